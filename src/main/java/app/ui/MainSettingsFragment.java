/*
 * Shows the top-level settings menu as a list of four entries and opens the matching screen when
 * one is tapped. onActivityCreated builds the titles and attaches MenuAdapter, which picks an icon
 * by row position. onListItemClick maps the same positions to fragments, so these three places
 * must stay in step. The fourth entry is gated: it opens directly if a password was accepted
 * within the last hour, judged by a timestamp kept in the default shared preferences. Otherwise it
 * shows a text-input dialog whose result returns through onTextEntered with request code 4, and a
 * correct entry opens the screen and records the current time.
 */
package app.ui;

import app.dialog.SimpleDialogFragment;
import app.dialog.TextInputFragment;
import app.fragments.BaseFragment;
import util.ToolbarStyler;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import ch.feller.thermostat.R;
import ch.feller.vlc.activities.MainActivity;

import java.util.ArrayList;

public class MainSettingsFragment extends ListFragment implements TextInputFragment.OnTextEnteredListener {

    /**
     * List rows with an icon per fixed position. The positions must stay in the same order as
     * menuTitles built in onActivityCreated.
     */
    class MenuAdapter extends ArrayAdapter<String> {

        /**
         * Loaded once in the constructor and reused for every row, instead of being looked up on
         * each getView call.
         */
        private Typeface typeface;

        MenuAdapter(ArrayList<String> menuTitles) {
            super(getActivity(), R.layout.list_item_symbol_title, R.id.title, menuTitles);
            typeface = ToolbarStyler.getTypeface(getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or recycles the row and sets its title text. Because rows are
            // recycled, the icon must be set again for each position.
            View listItem = super.getView(position, convertView, parent);

            ImageView imageView = listItem.findViewById(R.id.img);
            switch(position) {
                case 0:
                    imageView.setImageResource(R.drawable.thermostat);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.auto);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.holidays);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.configuration);
                    break;
            }

            ToolbarStyler.applyTypeface(listItem.findViewById(R.id.title), typeface);

            return listItem;
        }
    }

    private ArrayList<String> menuTitles;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        BaseFragment baseFragment = null;
        String title = (String)l.getItemAtPosition(position);

        // Positions 0 to 2 open their screen directly through the shared call below. Position 3
        // leaves baseFragment null because it handles its own navigation.
        switch(position) {
            case 0:
                baseFragment = new BasicSettingsFragment();
                break;

            case 1:
                baseFragment = new WeeklyProgrammingFragment();
                break;

            case 2:
                baseFragment = new HolidayProgrammingFragment();
                break;

            case 3:
                long now = System.currentTimeMillis();

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // A missing key defaults to 0, so the elapsed time is huge and the password dialog
                // is shown.
                long advancedSettingsPasswordValidity = preferences.getLong("AdvancedSettingsPasswordValidityKey", 0);

                // An entered password stays valid for one hour
                if((now - advancedSettingsPasswordValidity) < (60 * 60 * 1000)) {
                    ((MainActivity) getActivity()).showFragment(new AdvancedSettingsFragment());
                } else  {
                    // The password input type masks the characters and turns off suggestions.
                    TextInputFragment tif = TextInputFragment.newInstance(getString(R.string.str_advanced_settings), "",
                            getString(R.string.str_msg_enter_password), getString(R.string.str_ok), 0,
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    // Request code 4 is the value onTextEntered checks before acting on the
                    // result.
                    tif.setTargetFragment(this, 4);
                    tif.show(getParentFragmentManager(), "EditTextDialogFragment");
                }
                break;
        }

        if(baseFragment != null) {
            ((MainActivity) getActivity()).showFragment(baseFragment);
        }
    }

    @Override
    public void onTextEntered(Fragment target, int requestCode, String text) {
        if(requestCode == 4) {
            // A null or non-matching entry shows an error dialog and leaves the stored timestamp
            // unchanged. The comparison ignores case.
            if(text == null || text.compareToIgnoreCase("ADVANCED_SETTINGS_PASSWORD") != 0) {
                SimpleDialogFragment sdf = SimpleDialogFragment.newInstance(getString(R.string.str_advanced_settings), getString(R.string.str_msg_password_invalid), getString(R.string.str_ok));
                sdf.show(getParentFragmentManager(), "SimpleDialogFragment");
            } else {
                ((MainActivity) getActivity()).showFragment(new AdvancedSettingsFragment());
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Stamping the current time starts a new one-hour window. commit writes
                // synchronously before returning.
                preferences.edit()
                        .putLong("AdvancedSettingsPasswordValidityKey", System.currentTimeMillis())
                        .commit();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity)getActivity()).setTitle(getString(R.string.str_home));
        // The order of the titles fixes each entry's position, and both the adapter's icons and
        // onListItemClick rely on it.
        menuTitles = new ArrayList<>();
        menuTitles.add(getString(R.string.str_basic_settings));
        menuTitles.add(getString(R.string.str_weekly_programming));
        menuTitles.add(getString(R.string.str_holiday_programming));
        menuTitles.add(getString(R.string.str_advanced_settings));
        ListAdapter adapter = new MenuAdapter(menuTitles);
        setListAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu would not be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_reno, menu);
    }
}
