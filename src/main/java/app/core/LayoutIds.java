/*
 * Gathers the layout resource ids into static fields, each set once in the static initialiser, so
 * like the other id holders they are not compile-time constants.
 */
package app.core;

import ch.feller.thermostat.R;

/**
 * Holds the layout resource ids that the code uses, fixed when the class is initialised.
 */
public final class LayoutIds {
    public static final int ABOUT;
    public static final int EMPTY_LIST;
    public static final int MODE_ITEM;
    public static final int STATUS_ITEM;
    public static final int activityBlinking;
    public static final int activityMain;
    public static final int cardEntryLayout;
    public static final int colorCellLayout;
    public static final int colorPickerLayout;
    public static final int dialogTitleLayout;
    public static final int numberPickerLayout;
    public static final int textInputLayout;
    public static final int timePickerLayout;

    static {
        ABOUT = R.layout.fragment_about;
        EMPTY_LIST = R.layout.fragment_mode_list;
        MODE_ITEM = R.layout.list_item_mode;
        STATUS_ITEM = R.layout.list_item_status;
        activityBlinking = R.layout.activity_blinking;
        activityMain = R.layout.activity_main;
        cardEntryLayout = R.layout.dialog_card_entry;
        colorCellLayout = R.layout.dialog_color_cell;
        colorPickerLayout = R.layout.dialog_color_picker;
        // Both dialog fragments inflate this as their custom title and expect it to contain a view
        // with IdRes.titleId.
        dialogTitleLayout = R.layout.dialog_title;
        numberPickerLayout = R.layout.dialog_number_picker;
        textInputLayout = R.layout.dialog_text_input;
        // TimePickerFragment expects this layout to hold views with IdRes.hourPickerId and
        // IdRes.minutePickerId.
        timePickerLayout = R.layout.dialog_time_picker;
    }
}
