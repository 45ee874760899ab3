/*
 * Gathers the view, menu item and layer ids into static fields, each copied once from R in the
 * static initialiser. Field names do not always match resource names, so look up layouts and menus
 * by the R name assigned below, not by the field name.
 */
package app.core;

import ch.feller.thermostat.R;

/**
 * Holds the view, menu item and layer ids that the code uses, fixed when the class is initialised.
 */
public final class IdRes {
    /**
     * Assigned in the static block, so no field here is a compile-time constant: code that
     * branches on these ids must compare them with if/else, not use them as switch case labels.
     */
    public static final int COLOR_LAYER;
    public static final int DELETE;
    public static final int MENU_BUTTON;
    public static final int OVERLAY_DARK;
    public static final int OVERLAY_LIGHT;
    public static final int TEXT;
    public static final int WEB_VIEW;
    public static final int blinkingView;
    public static final int cardNumberId;
    public static final int closeId;
    public static final int colorSwatchId;
    public static final int fragmentContainer;
    public static final int gridId;
    public static final int hourPickerId;
    public static final int indexId;
    public static final int keyboardId;
    public static final int menuAbout;
    /**
     * The blink-code menu ids come in two numbered runs, 1 to 5 and 102 to 106, and the numbers
     * are taken unchanged from the resource names.
     */
    public static final int menuBlinkCode1;
    public static final int menuBlinkCode2;
    public static final int menuBlinkCode3;
    public static final int menuBlinkCode4;
    public static final int menuBlinkCode5;
    public static final int menuBlinkCode102;
    public static final int menuBlinkCode103;
    public static final int menuBlinkCode104;
    public static final int menuBlinkCode105;
    public static final int menuBlinkCode106;
    public static final int menuDeleteConfiguration;
    public static final int menuDeviceAbout;
    public static final int menuLoadConfiguration;
    public static final int menuReadBackCode;
    public static final int menuRenameConfiguration;
    public static final int menuStoreConfiguration;
    public static final int menuTransmit;
    public static final int minutePickerId;
    public static final int numberPickerId;
    public static final int serialNumberId;
    public static final int statusText;
    public static final int textInputId;
    public static final int titleId;
    public static final int toolbar;
    public static final int toolbarTitle;

    static {
        COLOR_LAYER = R.id.color_layer;
        DELETE = R.id.delete;
        MENU_BUTTON = R.id.menu_button;
        OVERLAY_DARK = R.id.overlay_dark;
        OVERLAY_LIGHT = R.id.overlay_light;
        TEXT = R.id.text;
        WEB_VIEW = R.id.web_view;
        blinkingView = R.id.blinking_view;
        cardNumberId = R.id.card_number;
        closeId = R.id.close;
        colorSwatchId = R.id.color_swatch;
        fragmentContainer = R.id.fragment_container;
        // gridId and indexId are bound to color_grid and color_index, so the field names drop the
        // colour part of their resources.
        gridId = R.id.color_grid;
        hourPickerId = R.id.hour_picker;
        indexId = R.id.color_index;
        keyboardId = R.id.keyboard;
        menuAbout = R.id.menu_about;
        menuBlinkCode1 = R.id.menu_blink_code_1;
        menuBlinkCode2 = R.id.menu_blink_code_2;
        menuBlinkCode3 = R.id.menu_blink_code_3;
        menuBlinkCode4 = R.id.menu_blink_code_4;
        menuBlinkCode5 = R.id.menu_blink_code_5;
        menuBlinkCode102 = R.id.menu_blink_code_102;
        menuBlinkCode103 = R.id.menu_blink_code_103;
        menuBlinkCode104 = R.id.menu_blink_code_104;
        menuBlinkCode105 = R.id.menu_blink_code_105;
        menuBlinkCode106 = R.id.menu_blink_code_106;
        menuDeleteConfiguration = R.id.menu_delete_configuration;
        // Named menuDeviceAbout but bound to menu_device_information, one of the cases where field
        // and resource names differ.
        menuDeviceAbout = R.id.menu_device_information;
        menuLoadConfiguration = R.id.menu_load_configuration;
        menuReadBackCode = R.id.menu_read_back_code;
        menuRenameConfiguration = R.id.menu_rename_configuration;
        menuStoreConfiguration = R.id.menu_store_configuration;
        menuTransmit = R.id.menu_transmit;
        minutePickerId = R.id.minute_picker;
        numberPickerId = R.id.number_picker;
        serialNumberId = R.id.serial_number;
        statusText = R.id.status_text;
        textInputId = R.id.text_input;
        // SimpleDialogFragment and TimePickerFragment inflate the dialog title layout and look up
        // this id in it to set their title. That layout must keep a view with this id, or
        // findViewById returns null and the setText call throws.
        titleId = R.id.dialog_title;
        toolbar = R.id.toolbar;
        toolbarTitle = R.id.toolbar_title;
    }
}
