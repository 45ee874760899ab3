package app.ui;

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
import app.dialog.ChoiceDialogFragment;
import app.dialog.NumberPickerFragment;
import app.dialog.OnValueSelectedListener;
import util.ToolbarStyler;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to handle the advanced settings menu.
 */
public class AdvancedSettingsFragment
    extends
        BaseFragment
    implements
        AdapterView.OnItemClickListener,
        OnValueSelectedListener {
    private ListView listView;
    private AdvancedAdapter adapter;
    private List<SettingItem> items;
    private ValueFormatter formatter;

    /**
     * Called when one of the listed items has been clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
        // Get the setting item
        SettingItem item = items.get(position);
        // Extract contained data
        int title = item.getTitle();
        // The formatter turns the setting behind this title into the index the dialog should
        // preselect.
        int initialValue = formatter.getCurrentValue(title);
        String [] choices = formatter.getChoices(title);

        // Create the appropriate dialog fragment
        DialogFragment dialog = null;
        String tag = null;
        // Only kinds 1 and 2 open a dialog; any other kind ignores the click, which keeps dialog
        // non-null below.
        switch (item.getKind()) {
            default:
                return;
            case 1:
                dialog = ChoiceDialogFragment.newInstance(getString(items.get(position).getTitle()), initialValue, choices);
                tag = "RadioButtonsDialogFragment";
                break;
            case 2:
                dialog = NumberPickerFragment.newInstance(getString(item.getTitle()), initialValue, choices);
                tag = "NumberPickerDialogFragment";
                break;
        }
        // The list position is passed as the request code, so onValueSelected receives it back and
        // looks up the same item; the item list must not be rebuilt while a dialog is open.
        dialog.setTargetFragment(this, position);
        dialog.show(getParentFragmentManager(), tag);
    }

    /**
     * For every radio or numeric value, a fragment is created and displayed.
     * When the value has been chosen, this method is called.
     */
    @Override
    public void onValueSelected(Fragment fragment, int position, int value) {
        // Dispatch according to the item type
        switch (items.get(position).getTitle()) {
            case R.string.str_floor_sensor_calibration:
                // The picker index is shifted by 9, so index 0 stores -9 and index 9 stores 0.
                settings.setFloorSensorCalibration(value - 9);
                break;
            case R.string.str_floor_sensor_value:
                settings.setFloorSensorValue(value);
                break;
            case R.string.str_max_floor_temperature:
                // The picker index is offset by 5, so index 0 stores 5 and index 20 stores 25.
                settings.setMaxFloorTemperature(value + 5);
                // Keep the minimum floor temperature at or below the maximum
                settings.setMinFloorTemperature(Math.min(settings.getMaxFloorTemperature(), settings.getMinFloorTemperature()));
                break;
            case R.string.str_max_room_temperature:
                // Same offset of 5 as the floor maximum: index 15 stores 20.
                settings.setMaxRoomTemperature(value + 5);
                // Keep the minimum room temperature at or below the maximum
                settings.setMinRoomTemperature(Math.min(settings.getMaxRoomTemperature(), settings.getMinRoomTemperature()));
                break;
            case R.string.str_min_floor_temperature:
                settings.setMinFloorTemperature(value + 5);
                // Keep the maximum floor temperature at or above the minimum
                settings.setMaxFloorTemperature(Math.max(settings.getMaxFloorTemperature(), settings.getMinFloorTemperature()));
                break;
            case R.string.str_min_room_temperature:
                settings.setMinRoomTemperature(value + 5);
                // Keep the maximum room temperature at or above the minimum
                settings.setMaxRoomTemperature(Math.max(settings.getMaxRoomTemperature(), settings.getMinRoomTemperature()));
                break;
            case R.string.str_relay_output:
                settings.setRelayOutput(value);
                break;
            case R.string.str_room_sensor_calibration:
                // The picker index is shifted by 3, so index 0 stores -3 and index 3 stores 0.
                settings.setRoomSensorCalibration(value - 3);
                break;
            case R.string.str_sensor_mode:
                // Sensor mode is stored one above the selected index
                if (settings.getSensorMode() == value + 1) break;
                settings.setSensorMode(value + 1);
                // Bit 0 of the stored mode enables the room sensor and bit 1 the floor sensor;
                // with the +1 offset, index 0 stores 1 (room), index 1 stores 2 (floor) and index
                // 2 stores 3 (both).
                boolean sensor_room = (settings.getSensorMode() & 1) != 0;
                boolean sensor_floor = (settings.getSensorMode() & 2) != 0;
                if (!sensor_floor) {
                    // Without a floor sensor the floor sensor value is forced to 4 and valve
                    // protection to 1.
                    settings.setFloorSensorValue(4);
                    settings.setValveProtection(1);
                } else {
                    // With a floor sensor the stored value must stay below 4, so any value of 4 or
                    // more is lowered to 3.
                    if (settings.getFloorSensorValue() >= 4) {
                        settings.setFloorSensorValue(3);
                    }
                }
                if (!sensor_room) {
                    // Applied after the floor branch, so a mode with neither sensor ends with
                    // valve protection at 0.
                    settings.setValveProtection(0);
                }
                // The mode decides which rows exist, so the list is rebuilt before the adapter is
                // told to refresh.
                buildItems();
                break;
            case R.string.str_valve_protection:
                settings.setValveProtection(value);
                break;
        }
        // Force the fragment to be redisplayed with the modified data
        adapter.notifyDataSetChanged();
    }

    /**
     * Called during the fragment preparation.
     * List formatter and display items definitions initialisation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).setTitle(getString(R.string.str_advanced_settings));
        // The formatter needs the settings and the activity, so it and the item list are created
        // here rather than in onCreate; the list reads items from its adapter as soon as it gets
        // it, so the adapter is set only now.
        formatter = new ValueFormatter(settings, getActivity());
        buildItems();
        listView.setAdapter(adapter);
    }

    /**
     * Inflates the advanced settings menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.advanced_settings, menu);
    }

    /**
     * The fragment view is created here
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_list_view, container, false);

        // Feed the view with data
        listView = view.findViewById(R.id.list_view);
        adapter = new AdvancedAdapter();
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * List adapter to do the data binding between the items and the views.
     */
    private class AdvancedAdapter extends BaseAdapter {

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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Get the setting item
            SettingItem item = items.get(position);
            // Extract contained data
            int title = item.getTitle();
            int layout = item.getLayout();

            // Initialise a new view
            if (convertView == null || convertView.getTag(R.id.current_layout) == null ||
                    (int) convertView.getTag(R.id.current_layout) != layout) {
                // Check if an existing view can be reused, otherwise ...
                convertView = View.inflate(getActivity(), item.getLayout(), null);
                convertView.setTag(R.id.current_layout, layout);
            }

            // Update title and value
            ImageView image = convertView.findViewById(R.id.img);
            // Rows without these child views are skipped rather than failing, so each layout may
            // omit any of them.
            if (image != null) image.setImageResource(item.getIcon());

            TextView textView = convertView.findViewById(R.id.title);
            if (textView != null) textView.setText(title);

            textView = convertView.findViewById(R.id.value);
            if (textView != null) {
                int unit = formatter.getUnitRes(title);
                // When a unit resource exists, only the unit text is shown; otherwise the
                // formatted value is followed by " " and the Celsius string.
                String value = unit != 0 ? getString(unit)
                        : " " + getString(R.string.str_celsius);
                textView.setText((unit != 0 ? value :
                        formatter.formatValue(title) + value));
            }

            // Apply the text colours
            ToolbarStyler.setTextColor(convertView.findViewById(R.id.title), ToolbarStyler.getTitleColor(getActivity()));
            ToolbarStyler.setTextColor(convertView.findViewById(R.id.value), ToolbarStyler.getValueColor(getActivity()));

            return convertView;
        }
    }

    /**
     * Used to allow a factorised items definition for the list adapter.
     */
    private class SettingItem {
        int layout;
        int title;
        int icon;
        int kind;
        private SettingItem(int layout, int title, int icon, int kind) {
            this.layout = layout;
            this.title = title;
            this.icon = icon;
            this.kind = kind;
        }
        public int getLayout() { return layout; }
        public int getKind() { return kind; }
        public int getIcon() {return icon; }
        public int getTitle() { return title; }
    }

    /**
     * The list of items is created here in a single place.
     */
    public void buildItems() {
        // Get the sensor mode boolean flags
        boolean sensor_room = (settings.getSensorMode() & 1) != 0;
        boolean sensor_floor = (settings.getSensorMode() & 2) != 0;

        // Generate the items lists with some scrolling numbers and some with radio buttons
        items = new ArrayList<SettingItem>();
        // Kind 1 rows open a choice dialog and kind 2 rows a number picker; row order here defines
        // the positions used by the dialogs.
        items.add(new SettingItem(
                R.layout.list_item_symbol_title_one_value,
                R.string.str_sensor_mode,
                !sensor_room ? R.drawable.sensor_mode_floor :
                        !sensor_floor ? R.drawable.sensor_mode_room : R.drawable.sensor_mode,
                1));
        items.add(new SettingItem(
                R.layout.list_item_symbol_title_one_value,
                R.string.str_relay_output,
                R.drawable.relais_output,
                1));
        // Floor-only rows are added only while a floor sensor is enabled.
        if (sensor_floor) {
            items.add(new SettingItem(
                    R.layout.list_item_symbol_title_one_value,
                    R.string.str_floor_sensor_value,
                    R.drawable.sensor_typ,
                    1));
        }
        items.add(new SettingItem(
                R.layout.list_item_symbol_title_one_value,
                R.string.str_valve_protection,
                R.drawable.ventilschutz,
                1));
        // Room temperature limits are listed only while a room sensor is enabled.
        if (sensor_room) {
            items.add(new SettingItem(
                    R.layout.list_item_symbol_title_one_value,
                    R.string.str_max_room_temperature,
                    R.drawable.thermostat,
                    2));
            items.add(new SettingItem(
                    R.layout.list_item_symbol_title_one_value,
                    R.string.str_min_room_temperature,
                    R.drawable.thermostat,
                    2));
        }
        if (sensor_floor) {
            items.add(new SettingItem(
                    R.layout.list_item_symbol_title_one_value,
                    R.string.str_max_floor_temperature,
                    R.drawable.floor_heating,
                    2));
            items.add(new SettingItem(
                    R.layout.list_item_symbol_title_one_value,
                    R.string.str_min_floor_temperature,
                    R.drawable.floor_heating,
                    2));
        }
        items.add(new SettingItem(
                R.layout.list_item_symbol_title_one_value,
                R.string.str_room_sensor_calibration,
                R.drawable.thermostat,
                2));
        if (sensor_floor) {
            items.add(new SettingItem(
                    R.layout.list_item_symbol_title_one_value,
                    R.string.str_floor_sensor_calibration,
                    R.drawable.thermostat,
                    2));
        }
    }
}
