/*
 * Shows a list of basic thermostat settings and edits each one through a picker dialog.
 * onCreateView inflates the list, creates the adapter and registers the click listener.
 * onActivityCreated then builds the item list and attaches the adapter. A click opens a colour or
 * number picker for that item. The chosen picker index returns through onValueSelected, and
 * RangeSettingItem.setValue converts it into the stored setting. The adapter reads the shared
 * settings again each time it draws a row.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.fragments.BaseFragment;
import ch.feller.thermostat.R;
import ch.feller.vlc.activities.MainActivity;
import app.dialog.ColorPickerFragment;
import app.dialog.NumberPickerFragment;
import app.dialog.OnValueSelectedListener;
import util.ToolbarStyler;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to handle the basic settings menu.
 */
public class BasicSettingsFragment
    extends
        BaseFragment
    implements
        AdapterView.OnItemClickListener,
        OnValueSelectedListener {
    /**
     * Found in onCreateView; it receives the adapter only in onActivityCreated, once items exists.
     */
    private ListView listView;
    private BasicAdapter adapter;
    /**
     * Built in onActivityCreated; the adapter's getCount and getView read it, so it must be filled
     * before the adapter is attached.
     */
    private List<RangeSettingItem> items;

    /**
     * Called when one of the listed items has been clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View v, int itemPosition, long id) {
        DialogFragment dialogFragment = null;
        String tag = null;
        RangeSettingItem settingsRangeItem = items.get(itemPosition);
        // The theme item opens a colour picker and gets only its stored index. Every other item
        // gets a number picker whose labels come from the item's min, max, step and suffix.
        if (settingsRangeItem.getTitle() == R.string.str_theme) {
            // Dialog with discret colours
            dialogFragment = ColorPickerFragment.newInstance(getString(
                    settingsRangeItem.getTitle()), settingsRangeItem.getValue());
            tag = "ColorPickerDialogFragment";
        } else {
            // Dialog with some scrolling numbers
            String [] choices = NumberPickerFragment.buildValueLabels(settingsRangeItem.getMin(),
                    settingsRangeItem.getMax(), settingsRangeItem.getStep(),
                    settingsRangeItem.getSuffix());
            dialogFragment = NumberPickerFragment.newInstance(getString(
                    settingsRangeItem.getTitle()), settingsRangeItem.getValue(), choices);
            tag = "NumberPickerDialogFragment";
        }
        // The item position goes in as the request code. onValueSelected receives it back and uses
        // it to find which item to update.
        dialogFragment.setTargetFragment(this, itemPosition);
        dialogFragment.show(getParentFragmentManager(), tag);
    }

    /**
     * For every item, a fragment is created and displayed.
     * When the value has been chosen, this method is called.
     */
    @Override
    public void onValueSelected(Fragment fragment, int position, int value) {
        // The item holds no value of its own; setValue writes the picker index straight into
        // settings, converted per title.
        RangeSettingItem settingsRangeItem = items.get(position);
        settingsRangeItem.setValue(value);
        // Force redisplay with the selected value
        adapter.notifyDataSetChanged();
    }

    /**
     * Called during the fragment preparation.
     * Sets the title; settings items defined here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).setTitle(getString(R.string.str_basic_settings));

        // Build the item list to create the fragment
        items = new ArrayList<RangeSettingItem>();
        items.add(new RangeSettingItem(R.layout.list_item_symbol_title_one_value,
                R.string.str_comfort, R.drawable.present, 5.0f, 35.0f, 0.5f, " \u00B0C"));
        items.add(new RangeSettingItem(R.layout.list_item_symbol_title_one_value,
                R.string.str_eco, R.drawable.absent, 5.0f, 35.0f, 1.0f, " \u00B0C"));
        items.add(new RangeSettingItem(R.layout.list_item_symbol_title_one_value,
                R.string.str_holiday, R.drawable.holidays, 5.0f, 35.0f, 1.0f, " \u00B0C"));
        items.add(new RangeSettingItem(R.layout.list_item_symbol_title_one_value,
                R.string.str_frost, R.drawable.frost, 5.0f, 20.0f, 1.0f, " \u00B0C"));
        items.add(new RangeSettingItem(R.layout.list_item_symbol_title_image,
                R.string.str_theme, R.drawable.palette, 0.0f, 15.0f, 1.00f, ""));
        items.add(new RangeSettingItem(R.layout.list_item_symbol_title_one_value,
                R.string.str_dimming, R.drawable.day, 10.0f, 100.0f, 10.0f, "%"));
        // Attached only after items is filled, because getCount and getView dereference items as
        // soon as the list asks for rows.
        listView.setAdapter(adapter);
    }

    /**
     * Inflates the basic settings menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.basic_settings, menu);
    }

    /**
     * The fragment view is created here
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_list_view, container, false);

        // Feed the view with data
        listView = view.findViewById(R.id.list_view);
        // The adapter is created here but not yet attached. onActivityCreated attaches it once
        // items exists.
        adapter = new BasicAdapter();
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * List adapter to do the data binding between the items and the views.
     */
    private class BasicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are told apart by position, not by title. Cases 0 to 5 must follow the order in
         * which onActivityCreated adds the items.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the building block for the view
            RangeSettingItem settingsRangeItem = items.get(position);
            int layout = settingsRangeItem.getLayout();

            // Initialise a new view
            if (convertView == null || convertView.getTag(R.id.current_layout) == null ||
                    (int) convertView.getTag(R.id.current_layout) != layout) {
                // Check if an existing view can be reused, otherwise ...
                convertView = View.inflate(getActivity(), layout, null);
                // The layout tag lets a recycled row be reused only when it has the same layout.
                // The theme row uses a different layout from the others, so a mismatched view is
                // inflated afresh.
                convertView.setTag(R.id.current_layout, layout);
            }

            // Get the view containing the items to be created
            ImageView image = convertView.findViewById(R.id.img);
            TextView title = convertView.findViewById(R.id.title);
            // Either of these may be null, depending on which layout was inflated. The value text
            // and the colour swatch are therefore set only when present.
            TextView value = convertView.findViewById(R.id.value);
            ImageView colorImage = convertView.findViewById(R.id.image);

            // Apply the text colours
            ToolbarStyler.setTextColor(title, ToolbarStyler.getTitleColor(getActivity()));
            ToolbarStyler.setTextColor(value, ToolbarStyler.getValueColor(getActivity()));

            // Set the items proper values
            image.setImageResource(settingsRangeItem.getIcon());
            title.setText(settingsRangeItem.getTitle());
            // Stays empty for any position without a case, so that row shows a blank value.
            String textValue = "";
            switch (position) {
                case 0:
                    // Comfort is stored in half degrees and divided as a float, so 43 shows "21.5
                    // °C". The next three cases use integer division and drop the half.
                    textValue = settings.getComfortTemperature() / 2.0f + " \u00B0C";
                    break;
                case 1:
                    // With integer division, a stored 41 would show "20 °C".
                    textValue = settings.getEcoTemperature() / 2 + " \u00B0C";
                    break;
                case 2:
                    textValue = settings.getHolidayTemperature() / 2 + " \u00B0C";
                    break;
                case 3:
                    textValue = settings.getFrostTemperature() / 2 + " \u00B0C";
                    break;
                case 4:
                    if (value != null) {
                        // The theme is shown one-based, so theme 0 appears as "1".
                        textValue = "" + (settings.getTheme() + 1);
                    }
                    if (colorImage != null) {
                        // Create a round colour swatch
                        GradientDrawable colorDrawable = new GradientDrawable();
                        colorDrawable.mutate();
                        colorDrawable.setShape(GradientDrawable.OVAL);
                        // The theme must be a valid index into the colour table, or this throws.
                        colorDrawable.setColor(getResources().getColor(
                                ColorPickerFragment.colorIds[settings.getTheme()]));
                        // A 1 dp black outline, converted to pixels for the current screen
                        // density.
                        colorDrawable.setStroke(ToolbarStyler.dpToPx(getActivity(), 1), Color.BLACK);
                        colorImage.setImageDrawable(colorDrawable);
                    }
                    break;
                case 5:
                    // Dimming is stored in tens of percent, so 7 shows "70%".
                    textValue = settings.getDimming() * 10 + "%";
                    break;
                default:
                    break;
            }
            if (value != null) value.setText(textValue);

            return convertView;
        }
    }

    // Define everything needed to create the setting menu range items
    private class RangeSettingItem {
        int layout;
        int title;
        String suffix;
        int icon;
        float min;
        float max;
        float step;

        /**
         * For the theme item, min, max, step and suffix are never used, because onItemClick sends
         * it to the colour picker.
         */
        private RangeSettingItem(int layout, int title, int icon, float min, float max,
                                 float step, String suffix) {
            this.layout = layout;
            this.title = title;
            this.icon = icon;
            this.min = min;
            this.max = max;
            this.step = step;
            this.suffix = suffix;
        }

        public int getLayout() {
            return layout;
        }

        public float getMax() {
            return max;
        }

        public float getMin() {
            return min;
        }

        public float getStep() {
            return step;
        }

        public int getIcon() {
            return icon;
        }

        public int getTitle() {
            return title;
        }

        public String getSuffix() {
            return suffix;
        }

        // Converts the stored setting into the index shown by the picker
        public int getValue() {
            // Comfort index is stored minus 10, since 10 half degrees is the 5.0 °C minimum. For
            // example, stored 42 (21.0 °C) gives index 32, which is 32 steps of 0.5 above 5.0.
            // Eco, holiday and frost use whole-degree steps, so stored 40 gives (40 - 10) / 2 =
            // 15, or 5 + 15 = 20 °C. Dimming stored 1 to 10 maps to index 0 to 9.
            switch (title) {
                case R.string.str_comfort:
                    return settings.getComfortTemperature() - 10;
                case R.string.str_eco:
                    return (settings.getEcoTemperature() - 10) / 2;
                case R.string.str_holiday:
                    return (settings.getHolidayTemperature() - 10) / 2;
                case R.string.str_frost:
                    return (settings.getFrostTemperature() - 10) / 2;
                case R.string.str_dimming:
                    return settings.getDimming() - 1;
                case R.string.str_theme:
                    return settings.getTheme();
            }
            // Any title without a case opens its picker at index 0.
            return 0;
        }

        /**
         * Inverse of getValue, turning a picker index back into the stored unit. Comfort index 32
         * becomes 42 half degrees, and eco index 15 becomes 10 + 30 = 40. Dimming index 6 becomes
         * 7, which getView shows as "70%". The theme index is stored unchanged.
         */
        public void setValue(int value) {
            switch (title) {
                case R.string.str_comfort:
                    settings.setComfortTemperature(10 + value);
                    break;
                case R.string.str_eco:
                    settings.setEcoTemperature(10 + 2 * value);
                    break;
                case R.string.str_holiday:
                    settings.setHolidayTemperature(10 + 2 * value);
                    break;
                case R.string.str_frost:
                    settings.setFrostTemperature(10 + 2 * value);
                    break;
                case R.string.str_dimming:
                    settings.setDimming(1 + value);
                    break;
                case R.string.str_theme:
                    settings.setTheme(value);
                    break;
                // Titles without a case leave settings untouched. onValueSelected still redraws
                // the list afterwards.
                default:
                    break;
            }
        }
    }
}
