/*
 * Drives the read-back code dialog of MainActivity as the on-screen keyboard would, by calling its
 * action listener directly. open picks the menu item and fetches both number fields and the
 * listener. enter clears both fields, types the two numbers and presses done. idle runs queued
 * main-thread work, so that fragment changes and dialogs have taken effect before each assertion.
 * Key -5 deletes, -4 is done, -3 is cancel, and 100 moves the focus to the other field.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import app.caption.style.ExtendedCaptionStyle;
import app.core.BaseApplication;
import app.core.IdRes;
import ch.feller.vlc.activities.MainActivity;

/** Read back code: the typed card and serial numbers are checked and decoded into the settings. */
@RunWith(RobolectricTestRunner.class)
public class ReadBackCodeTest {

    // XOR of all digits is 1 in both; the first digit of each is free for it
    private static final String CARD = "25A3C4E733428AB1";
    private static final String SERIAL = "5C578A29EF2";

    private MainActivity main;
    private EditText card;
    private EditText serial;
    private KeyboardView.OnKeyboardActionListener keys;

    @Test
    public void validCodeIsDecodedIntoTheSettings() {
        open();
        enter(CARD, SERIAL);
        FragmentManager fragments = main.getSupportFragmentManager();
        // A valid code closes the entry dialog and raises no error dialog.
        assertNull(fragments.findFragmentByTag("ReadBackCodeEntry"));
        assertNull(fragments.findFragmentByTag("SimpleDialogFragment"));

        ExtendedCaptionStyle settings = (ExtendedCaptionStyle) BaseApplication.getInstance().getSettings();
        ExtendedCaptionStyle expected = new ExtendedCaptionStyle();
        expected.decode(CARD, SERIAL);
        // Decoding the same digits into a fresh style gives the reference, so every value must
        // match, not just those checked below.
        assertEquals(expected.toJson(), settings.toJson());
        // 25 A3 -> days of period 1 = 45; 33 -> first period 6 sub 3 and the schedule on; C5 -> relay on, mode 1; F2 -> 30, 2
        assertEquals(45, settings.getPeriod1Days());
        assertEquals(1, settings.getEnabled());
        assertEquals(6, settings.getBandLow());
        assertEquals(3, settings.getBandLowSub());
        assertEquals(0, settings.getFloorSensorValue());
        assertEquals(1, settings.getRelayOutput());
        assertEquals(30, settings.getFloorSensorCalibration());
        assertEquals(2, settings.getRoomSensorCalibration());
    }

    @Test
    public void badChecksumOrLengthShowsTheErrorAndKeepsTheSettings() {
        open();
        // Taken before any entry, so each failed attempt can be compared with the untouched
        // settings.
        String defaults = BaseApplication.getInstance().getSettings().toJson();
        String cardError = main.getString(app.core.StringIds.cardNumberErrorTitle);
        String serialError = main.getString(app.core.StringIds.serialNumberErrorTitle);
        // Each row holds a card, a serial and the expected error title. A bad checksum and a wrong
        // length are both reported for the field at fault.
        String[][] cases = {
                {"25A3C4E733428AB2", SERIAL, cardError},   // checksum
                {"25A3C4E7428AB1", SERIAL, cardError},     // 14 digits, checksum right
                {CARD, "5C578A29EF3", serialError},        // checksum
                {CARD, "7C578A29EF", serialError},         // 10 digits, checksum right
                {"", SERIAL, cardError},
        };
        for (String[] entry : cases) {
            enter(entry[0], entry[1]);
            DialogFragment error = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment");
            AlertDialog dialog = (AlertDialog) error.getDialog();
            assertEquals(entry[0] + " " + entry[1], entry[2], ((TextView) dialog.findViewById(IdRes.titleId)).getText().toString());
            // The positive button closes only the error dialog; the entry dialog stays open for
            // another try.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertNull(main.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment"));
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("ReadBackCodeEntry").isAdded());
            assertEquals(defaults, BaseApplication.getInstance().getSettings().toJson());
        }

        // Cancel closes the entry without decoding
        card.requestFocus();
        keys.onKey(-3, null);
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ReadBackCodeEntry"));
        assertEquals(defaults, BaseApplication.getInstance().getSettings().toJson());
    }

    @Test
    public void keysTypedRightAfterOpeningGoToTheCardNumber() {
        open();
        type("12");
        // The focus moves to the serial field, so "3" lands there even though no field was focused
        // by the test before typing.
        keys.onKey(100, null);
        type("3");
        assertEquals("12", card.getText().toString());
        assertEquals("3", serial.getText().toString());
    }

    @Test
    public void typingIsFormattedWithDashesAndDeleteSkipsADash() {
        open();
        card.requestFocus();
        type("1234");
        // After a full group of four, the dash is added at once and the cursor moves past it to 5.
        assertField(card, "1234-", 5);
        type("56789ABCDEF0");
        assertField(card, "1234-5678-9ABC-DEF0", 19);
        // The card holds 16 digits, so a 17th is ignored and the cursor stays at 19.
        type("1");
        assertField(card, "1234-5678-9ABC-DEF0", 19);
        delete(4);
        assertField(card, "1234-5678-9ABC-", 15);
        // With the cursor right after a dash, one delete removes the dash and the digit "C" before
        // it, leaving the cursor at 13.
        delete(1);
        assertField(card, "1234-5678-9AB", 13);
        card.setSelection(2);
        // A digit inserted at 2 pushes the later digits across the groups, which are formed again.
        // The cursor ends right after the new digit, at 3.
        type("7");
        assertField(card, "1273-4567-89AB-", 3);

        keys.onKey(100, null);
        assertTrue(serial.hasFocus());
        type("1234567");
        // The serial is grouped 3, 4, 4, so after seven digits two dashes are in place and the
        // cursor is at 9.
        assertField(serial, "123-4567-", 9);
        delete(1);
        assertField(serial, "123-456", 7);
        type("78901");
        assertField(serial, "123-4567-8901", 13);
        // The serial holds 11 digits, so this twelfth one is dropped.
        type("2");
        assertField(serial, "123-4567-8901", 13);
        serial.setSelection(4);
        // At 4, just past the first dash, delete takes out the dash and "3". The rest regroups to
        // "124-5678-901" and the cursor goes back to 2.
        delete(1);
        assertField(serial, "124-5678-901", 2);
        keys.onKey(100, null);
        assertTrue(card.hasFocus());
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menuReadBackCode));
        idle();
        CardEntryDialogFragment entry = (CardEntryDialogFragment) main.getSupportFragmentManager().findFragmentByTag("ReadBackCodeEntry");
        AlertDialog dialog = (AlertDialog) entry.getDialog();
        assertTrue(dialog.isShowing());
        card = dialog.findViewById(IdRes.cardNumberId);
        serial = dialog.findViewById(IdRes.serialNumberId);
        // What the keyboard's key presses go to (protected on KeyboardView)
        keys = ReflectionHelpers.callInstanceMethod((KeyboardView) dialog.findViewById(IdRes.keyboardId), "getOnKeyboardActionListener");
    }

    /** Empties both fields with the delete key, types both numbers and presses done. */
    private void enter(String cardDigits, String serialDigits) {
        card.requestFocus();
        // Delete acts at the cursor, so the cursor goes to the end first. Pressing delete as many
        // times as the text is long clears it, even when one press also takes a dash.
        card.setSelection(card.length());
        delete(card.length());
        type(cardDigits);
        keys.onKey(100, null);
        serial.setSelection(serial.length());
        delete(serial.length());
        type(serialDigits);
        keys.onKey(-4, null);
        idle();
    }

    private void type(String digits) {
        // Each character is sent as its own text, one key press at a time.
        for (char digit : digits.toCharArray()) keys.onText(String.valueOf(digit));
    }

    private void delete(int times) {
        for (int i = 0; i < times; i++) keys.onKey(-5, null);
    }

    private static void assertField(EditText field, String text, int cursor) {
        assertEquals(text, field.getText().toString());
        assertEquals(cursor, field.getSelectionStart());
    }

    private static void idle() {
        // Runs every task queued on the main looper, which Robolectric otherwise leaves pending.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
