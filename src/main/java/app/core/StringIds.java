/*
 * Gathers the string resource ids into static fields, each set once in the static initialiser.
 * Several fields point to the same resource, so editing one string changes the text of every field
 * that points to it.
 */
package app.core;

import ch.feller.thermostat.R;

/**
 * Holds the string resource ids that the code uses, fixed when the class is initialised.
 */
public final class StringIds {
    public static final int LANGUAGE;
    /**
     * NAME_HINT and configurationName both hold str_configuration_name.
     */
    public static final int NAME_HINT;
    public static final int NEW_FILE;
    /**
     * OK and confirmLabel both hold str_ok. TimePickerFragment uses confirmLabel for its positive
     * button.
     */
    public static final int OK;
    public static final int RENAME;
    public static final int TITLE_DELETE;
    public static final int TITLE_LOAD;
    public static final int TITLE_RENAME;
    public static final int aboutTitle;
    public static final int blinkCodeConfirm;
    public static final int blinkCodeDetail;
    public static final int blinkCodeMessage;
    public static final int blinkCodeTitle;
    /**
     * TimePickerFragment passes cancelLabel and confirmLabel directly to AlertDialog.Builder,
     * which takes resource ids as button text.
     */
    public static final int cancelLabel;
    public static final int cardEntryTitle;
    public static final int cardNumberErrorTitle;
    public static final int configurationExists;
    public static final int configurationName;
    public static final int confirmLabel;
    public static final int errorMessage;
    public static final int mainTitle;
    public static final int overwriteDetail;
    /**
     * All four device information titles resolve to str_device_information, so they show the same
     * text whichever field a caller uses.
     */
    public static final int pir160Title;
    public static final int pirios180RecoTitle;
    public static final int pirios180RecoplusTitle;
    public static final int pirios360RecoTitle;
    public static final int pressBackAgain;
    public static final int serialNumberErrorTitle;
    public static final int storeConfiguration;
    public static final int storeFailed;

    static {
        LANGUAGE = R.string.str_language;
        NAME_HINT = R.string.str_configuration_name;
        NEW_FILE = R.string.str_new_configuration;
        OK = R.string.str_ok;
        RENAME = R.string.str_rename;
        TITLE_DELETE = R.string.str_delete_configuration;
        TITLE_LOAD = R.string.str_load_configuration;
        TITLE_RENAME = R.string.str_rename_configuration;
        aboutTitle = R.string.str_about;
        // blinkCodeConfirm and blinkCodeTitle are bound to str_transmit and str_blink_code_5.
        // Their field names differ from their resources, so search by the resource name.
        blinkCodeConfirm = R.string.str_transmit;
        blinkCodeDetail = R.string.str_blink_code_detail;
        blinkCodeMessage = R.string.str_blink_code_message;
        blinkCodeTitle = R.string.str_blink_code_5;
        cancelLabel = R.string.str_cancel;
        cardEntryTitle = R.string.str_read_back_code;
        cardNumberErrorTitle = R.string.str_card_number_invalid;
        configurationExists = R.string.str_configuration_exists;
        configurationName = R.string.str_configuration_name;
        confirmLabel = R.string.str_ok;
        errorMessage = R.string.str_msg_check_number;
        mainTitle = R.string.str_home;
        overwriteDetail = R.string.str_overwrite_detail;
        pir160Title = R.string.str_device_information;
        pirios180RecoTitle = R.string.str_device_information;
        pirios180RecoplusTitle = R.string.str_device_information;
        pirios360RecoTitle = R.string.str_device_information;
        pressBackAgain = R.string.str_press_back_again;
        serialNumberErrorTitle = R.string.str_serial_number_invalid;
        storeConfiguration = R.string.str_store_configuration;
        storeFailed = R.string.str_store_failed;
    }
}
