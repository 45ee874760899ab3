package app.ui;

import android.content.Context;

import app.caption.style.ExtendedCaptionStyle;
import app.dialog.NumberPickerFragment;
import ch.feller.thermostat.R;

/**
 * Gives the advanced settings rows, by title, their labels, picker index and shown value.
 * Choice rows show the label of their value; number rows show the stored number.
 */
public class ValueFormatter
{
    private final ExtendedCaptionStyle settings;
    private final Context context;


    public ValueFormatter(ExtendedCaptionStyle settings, Context context)
    {
        this.settings = settings;
        this.context  = context;
    }


    /**
     * Returns the label ids of a choice row, in index order, or null for a number row.
     */
    private static int[] getChoiceLabels(int titleRes)
    {
        // The index of a label is its picker index, so the order must match the stored values and
        // the offsets in getCurrentValue.
        switch (titleRes)
        {
            case R.string.str_sensor_mode:
                return new int[] {R.string.str_sensor_mode_room, R.string.str_sensor_mode_floor, R.string.str_sensor_mode_both};
            case R.string.str_relay_output:
                return new int[] {R.string.str_relay_output_0, R.string.str_relay_output_1};
            case R.string.str_floor_sensor_value:
                return new int[] {R.string.str_floor_sensor_type_0, R.string.str_floor_sensor_type_1,
                                  R.string.str_floor_sensor_type_2, R.string.str_floor_sensor_type_3};
            case R.string.str_valve_protection:
                return new int[] {R.string.str_off, R.string.str_on};
        }
        // Every other title, the number rows included, has no labels.
        return null;
    }


    /**
     * Returns the stored number of a number row. The calibrations are read sign-extended in their
     * field width (3 bits room, 5 bits floor), so a code read from the device, which gives them
     * unsigned, shows the same as a value set here.
     */
    private int getNumber(int titleRes)
    {
        switch (titleRes)
        {
            case R.string.str_max_room_temperature:     return settings.getMaxRoomTemperature();
            case R.string.str_min_room_temperature:     return settings.getMinRoomTemperature();
            case R.string.str_max_floor_temperature:    return settings.getMaxFloorTemperature();
            case R.string.str_min_floor_temperature:    return settings.getMinFloorTemperature();
            // A 3-bit code of 6 becomes -2 and 3 stays 3; the room field holds -4 to 3.
            case R.string.str_room_sensor_calibration:  return (settings.getRoomSensorCalibration() << 29) >> 29;
            // A 5-bit code of 30 becomes -2 and 15 stays 15; the floor field holds -16 to 15.
            case R.string.str_floor_sensor_calibration: return (settings.getFloorSensorCalibration() << 27) >> 27;
        }
        // Choice rows and unknown titles give 0.
        return 0;
    }


    /**
     * Returns the picker index of the row's current value; the offsets match
     * AdvancedSettingsFragment.onValueSelected.
     */
    public int getCurrentValue(int titleRes)
    {
        switch (titleRes)
        {
            // Sensor mode is stored 1 room, 2 floor, 3 both.
            case R.string.str_sensor_mode:        return settings.getSensorMode() - 1;
            // These three are stored as their picker index, with no offset.
            case R.string.str_relay_output:       return settings.getRelayOutput();
            case R.string.str_floor_sensor_value: return settings.getFloorSensorValue();
            case R.string.str_valve_protection:   return settings.getValveProtection();
            // The temperature limits start at 5 °C.
            case R.string.str_max_room_temperature:
            case R.string.str_min_room_temperature:
            case R.string.str_max_floor_temperature:
            case R.string.str_min_floor_temperature:
                // 21 °C gives index 16, matching the labels that start at 5 in getChoices.
                return getNumber(titleRes) - 5;
            // The offset moves the lowest label to index 0: -3 here and -9 for the floor both give
            // 0.
            case R.string.str_room_sensor_calibration:  return getNumber(titleRes) + 3;
            case R.string.str_floor_sensor_calibration: return getNumber(titleRes) + 9;
        }
        return 0;
    }


    /**
     * Returns the labels the row's dialog offers, in index order.
     */
    public String[] getChoices(int titleRes)
    {
        int[] labels = getChoiceLabels(titleRes);
        if (labels != null)
        {
            String[] choices = new String[labels.length];
            for (int i = 0; i < labels.length; i++)
            {
                choices[i] = context.getString(labels[i]);
            }
            return choices;
        }

        // Only number rows get here; the unit starts with a space so it follows the number.
        String unit = " " + context.getString(R.string.str_celsius);
        switch (titleRes)
        {
            case R.string.str_max_room_temperature:
            case R.string.str_min_room_temperature:
                // Each range's start must equal the offset in getCurrentValue, or the picker opens
                // on the wrong entry.
                return NumberPickerFragment.buildValueLabels(5, 35, 1, unit);
            case R.string.str_max_floor_temperature:
            case R.string.str_min_floor_temperature:
                return NumberPickerFragment.buildValueLabels(5, 45, 1, unit);
            case R.string.str_room_sensor_calibration:
                return NumberPickerFragment.buildValueLabels(-3, 3, 1, unit);
            case R.string.str_floor_sensor_calibration:
                return NumberPickerFragment.buildValueLabels(-9, 9, 1, unit);
        }
        // A title with neither labels nor a range gives null.
        return null;
    }


    /**
     * Returns the string id of a choice row's current label, or 0 for a number row.
     */
    public int getUnitRes(int titleRes)
    {
        int[] labels = getChoiceLabels(titleRes);
        // The stored value must lie within the label list, or the lookup throws
        // ArrayIndexOutOfBoundsException; a sensor mode of 0 gives -1.
        return labels != null ? labels[getCurrentValue(titleRes)] : 0;
    }


    /**
     * Returns the stored number of a number row as text, without unit.
     */
    public String formatValue(int titleRes)
    {
        // Choice rows give "0"; calibrations show signed, e.g. -2.
        return String.valueOf(getNumber(titleRes));
    }
}
