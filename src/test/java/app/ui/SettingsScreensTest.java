/*
 * Robolectric tests that launch the main activity, click rows of the home list to reach the basic,
 * weekly, holiday and advanced settings screens, and drive each screen's dialogs by their fragment
 * tags the way taps would. Each step clicks a view, runs the main looper with idle() so the dialog
 * fragment is shown or dismissed, then checks the values stored on the application's settings
 * object and the text of the shown rows. The activity field is filled by open() or from a
 * controller, so open() runs before any helper that reads the screen. Row positions follow the
 * order each screen lists its rows in, which changes with the sensor mode on the advanced screen.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.caption.style.ExtendedCaptionStyle;
import app.core.BaseApplication;
import app.core.IdRes;
import app.dialog.ColorPickerFragment;
import app.dialog.NumberPickerFragment;
import ch.feller.thermostat.R;
import ch.feller.vlc.activities.MainActivity;

/**
 * The four settings screens, driven from the home list through their dialogs as a user would.
 * The tall screen keeps every list row laid out, so the rows read are the ones shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SettingsScreensTest {

    /**
     * Preference key holding the time in milliseconds of the last accepted password; the advanced
     * screen opens without asking while that stamp is under an hour old, as the 59 and 61 minute
     * cases below show.
     */
    private static final String PASSWORD_KEY = "AdvancedSettingsPasswordValidityKey";
    /**
     * Start-time views of the four weekly periods, indexed by slot number minus one in pickTime
     * and read in this order by starts().
     */
    private static final int[] SLOTS = {R.id.time_period_1, R.id.time_period_2, R.id.time_period_3, R.id.time_period_4};

    /**
     * Set by open() on first use or from a recreated controller; every view lookup goes through
     * this field, so it must be reassigned after each recreate.
     */
    private MainActivity activity;

    // ---- basic settings

    @Test
    public void basicSettingsPicksAreStoredAndShown() {
        open(0);
        // Temperatures are stored in half degrees, so the comfort value 42 reads 21.0 °C.
        assertEquals(Arrays.asList("Comfort temperature: 21.0 °C", "Eco temperature: 19 °C",
                "Holiday temperature: 17 °C", "Frost protection temperature: 7 °C", "Theme colour",
                "Display brightness: 40%"), rows());

        // The comfort picker index is the stored value minus 10: it opens on 32 for the stored 42,
        // and index 33 stores 43, shown as 21.5 °C.
        assertEquals(32, pick(0, 33));
        assertEquals(43, settings().getComfortTemperature());
        assertEquals("Comfort temperature: 21.5 °C", rows().get(0));

        // Row 4 opens a colour grid whose checked position is the stored theme, 6 before any pick.
        clickRow(4);
        GridView grid = dialog("ColorPickerDialogFragment").findViewById(IdRes.gridId);
        assertEquals(6, grid.getCheckedItemPosition());
        // Clicking grid item 2 stores theme 2 and closes the dialog with no OK press; idle lets
        // the dismissal run.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        idle();
        assertEquals(2, settings().getTheme());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ColorPickerDialogFragment"));
        // The row's swatch is a GradientDrawable filled with the colour at the same index of
        // ColorPickerFragment.colorIds.
        ImageView swatch = list().getChildAt(4).findViewById(R.id.image);
        assertEquals(activity.getColor(ColorPickerFragment.colorIds[2]),
                ((GradientDrawable) swatch.getDrawable()).getColor().getDefaultColor());
    }

    @Test
    public void eachBasicRowConvertsBetweenPickerIndexAndStoredValue() {
        open(0);
        // picker preselects the stored value; the pick is stored in half degrees / tens of percent
        assertEquals(14, pick(1, 15));
        // The whole-degree rows store 2 × index + 10: eco opens on 14 for 19 °C (stored 38) and
        // index 15 stores 40, while holiday opens on 12 for 17 °C and index 0 stores 10, shown as
        // 5 °C.
        assertEquals(12, pick(2, 0));
        // Frost opens on 2 for 7 °C (stored 14) and index 15 stores 40, the same 20 °C as eco.
        assertEquals(2, pick(3, 15));
        // The brightness index is the stored value minus one: 40% is stored 4 and opens on 3, and
        // index 0 stores 1, shown as 10%.
        assertEquals(3, pick(5, 0));
        assertEquals(40, settings().getEcoTemperature());
        assertEquals(10, settings().getHolidayTemperature());
        assertEquals(40, settings().getFrostTemperature());
        assertEquals(1, settings().getDimming());
        assertEquals(Arrays.asList("Comfort temperature: 21.0 °C", "Eco temperature: 20 °C",
                "Holiday temperature: 5 °C", "Frost protection temperature: 20 °C", "Theme colour",
                "Display brightness: 10%"), rows());
        // a fractional step still gives the last label, though the float sum runs past the end
        String[] tenths = NumberPickerFragment.buildValueLabels(0, 1, 0.1f, "");
        // One label for each tenth from 0 to 1, both ends included, and the last one is written as
        // 1 with no decimal part.
        assertEquals(11, tenths.length);
        assertEquals("1", tenths[10]);
    }

    // ---- weekly programming

    @Test
    public void weeklySwitchTimePickAndDayCell() {
        open(1);
        TextView slot1 = activity.findViewById(R.id.time_period_1);
        View monday1 = cell(1, 1);
        // The time slots and day cells stay disabled while the scheduler switch is off.
        assertFalse(slot1.isEnabled());
        assertFalse(monday1.isEnabled());

        // One click on the switch stores enabled = 1 and enables slots and cells together.
        activity.findViewById(R.id.switch_activate_scheduler).performClick();
        idle();
        assertEquals(1, settings().getEnabled());
        assertTrue(slot1.isEnabled());
        assertTrue(monday1.isEnabled());

        // Minutes go into the picker in tens, so 30 is set as 3 and stored as bandLowSub 3 beside
        // bandLow 7.
        pickTime(1, 7, 30);
        assertEquals(7, settings().getBandLow());
        assertEquals(3, settings().getBandLowSub());
        // Each slot shows its start over the next slot's start as its end; the last slot ends at
        // the first slot's start, so slot 4 reads 22:00 to 07:30.
        assertEquals("07:30\n08:00", slot1.getText().toString());
        assertEquals("22:00\n07:30", ((TextView) activity.findViewById(R.id.time_period_4)).getText().toString());

        // Row 1, column 1 sets bit 6 (0x40) of period 1; row r maps to bit 7 − r, so row 7 is bit
        // 0.
        monday1.performClick();
        assertTrue(monday1.isActivated());
        assertEquals(0x40, settings().getPeriod1Days());
    }

    @Test
    public void timePicksKeepTheFourPeriodsInOrder() {
        open(1);
        // Each pick moves only the neighbours it would overtake, so the four starts never go out
        // of order, though equal starts are allowed.
        assertEquals("06:00 08:00 17:00 22:00", starts());
        pickTime(1, 18, 0);   // later than slots 2 and 3: both pushed forward
        assertEquals("18:00 18:00 18:00 22:00", starts());
        pickTime(4, 12, 50);  // before slot 3: slots 3, 2 and 1 pulled back
        assertEquals("12:50 12:50 12:50 12:50", starts());
        pickTime(2, 14, 10);  // pushes 3 and 4, leaves 1
        assertEquals("12:50 14:10 14:10 14:10", starts());
        pickTime(3, 9, 20);   // pulls 2, then 1; leaves 4
        assertEquals("09:20 09:20 09:20 14:10", starts());
        pickTime(1, 0, 0);    // an earlier start moves nothing
        assertEquals("00:00 09:20 09:20 14:10", starts());
    }

    @Test
    public void eachDayCellTogglesItsOwnBit() {
        open(1);
        activity.findViewById(R.id.switch_activate_scheduler).performClick();
        idle();
        // All cells start inactive, so each click sets one bit; the outer loop fills period 1
        // first, then 2, 3 and 4.
        for (int col = 1; col <= 4; col++) {
            for (int row = 1; row <= 7; row++) {
                cell(row, col).performClick();
                for (int c = 1; c <= 4; c++) {
                    // After rows 1 to row of column col are clicked, earlier columns are full
                    // (0x7F), later ones empty, and column col has bits 6 down to 7 − row set; row
                    // 3 gives 0x7F & ~0x0F = 0x70.
                    int expected = c < col ? 0x7F : c > col ? 0 : 0x7F & ~((1 << (7 - row)) - 1);
                    assertEquals("row " + row + " col " + col + " bits of " + c, expected, bits(c));
                }
            }
        }
        cell(3, 2).performClick();     // Wednesday, second period: bit 4 cleared, the rest kept
        assertEquals(0x6F, settings().getPeriod2Days());
        assertEquals(0x7F, settings().getPeriod3Days());

        // the cells are read back from the stored bits
        settings().setPeriod4Days(0x01);
        // Leaving and reopening rebuilds the table, so the cells show bits set on the settings
        // object without any click.
        backHome();
        open(1);
        // 0x01 is bit 0, which is row 7, so only the last row of period 4 is active.
        assertTrue(cell(7, 4).isActivated());
        assertFalse(cell(6, 4).isActivated());
        assertFalse(cell(3, 2).isActivated());
        assertTrue(cell(2, 2).isActivated());
    }

    // ---- holiday programming

    @Test
    public void holidaySwitchAndDatePicks() {
        open(2);
        View startItem = activity.findViewById(R.id.start_date_item);
        assertFalse(startItem.isEnabled());
        // With holiday off, the date items are disabled and both unset dates read Undefined.
        assertEquals("Undefined - Undefined", dates());

        activity.findViewById(R.id.switch_activate_scheduler).performClick();
        idle();
        assertEquals(1, settings().getHolidayEnabled());
        assertTrue(startItem.isEnabled());
        assertTrue(activity.findViewById(R.id.end_date_item).isEnabled());

        // pickDate takes a 1-based month and hands DatePicker the 0-based one; the year 2024 is
        // stored as 24.
        pickDate(1, 2024, 3, 5);
        assertEquals("05.03.2024 - Undefined", dates());
        assertEquals(Arrays.asList(5, 3, 24), Arrays.asList(settings().getHolidayStartDay(), settings().getHolidayStartMonth(), settings().getHolidayStartYear()));
        pickDate(2, 2024, 3, 20);
        assertEquals("05.03.2024 - 20.03.2024", dates());
        assertEquals(Arrays.asList(20, 3, 24), Arrays.asList(settings().getHolidayEndDay(), settings().getHolidayEndMonth(), settings().getHolidayEndYear()));

        // the picker opens on the stored date
        startItem.performClick();
        idle();
        // The start picker's tag ends in 1 and the end picker's in 2; month 2 here is March in
        // DatePicker's 0-based months.
        DatePicker picker = ((DatePickerDialog) dialog("DatePickerDialogFragment1")).getDatePicker();
        assertEquals(Arrays.asList(2024, 2, 5), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
    }

    @Test
    public void holidayEndIsKeptAfterTheStart() {
        open(2);
        pickDate(2, 2025, 1, 10);   // end alone: the unset start stays undefined
        assertEquals("Undefined - 10.01.2025", dates());
        pickDate(1, 2025, 1, 10);   // start on the end: end moves to the next day
        assertEquals("10.01.2025 - 11.01.2025", dates());
        pickDate(1, 2025, 12, 31);  // start after the end: next day, across the year
        assertEquals("31.12.2025 - 01.01.2026", dates());
        pickDate(2, 2025, 3, 1);    // end before the start: start moves to the day before
        // The day before 1 March 2025 is 28 February, since 2025 is no leap year.
        assertEquals("28.02.2025 - 01.03.2025", dates());
        pickDate(2, 2025, 2, 28);   // end on the start: start moves to the day before
        assertEquals("27.02.2025 - 28.02.2025", dates());
        pickDate(2, 2025, 6, 1);    // a later end keeps the start
        assertEquals("27.02.2025 - 01.06.2025", dates());
    }

    // ---- advanced settings

    @Test
    public void rightPasswordOpensAdvancedSettingsForAnHour() {
        // The password is accepted here in lower case and in upper case by later tests, while a
        // shorter text is refused.
        enterPassword("advanced_settings_password");
        assertTrue(current() instanceof AdvancedSettingsFragment);
        assertEquals("Advanced settings", activity.getTitle().toString());
        // Acceptance writes the current time under PASSWORD_KEY; 0 means no password was accepted.
        long stamp = prefs().getLong(PASSWORD_KEY, 0);
        assertTrue(stamp > 0);

        backHome();
        // Moving the stamp 59 minutes back keeps it valid: row 3 opens the screen directly and no
        // password dialog is added.
        prefs().edit().putLong(PASSWORD_KEY, stamp - 59 * 60 * 1000).commit();
        open(3);
        assertTrue(current() instanceof AdvancedSettingsFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("EditTextDialogFragment"));
    }

    @Test
    public void wrongOrExpiredPasswordDoesNotOpenTheScreen() {
        // A wrong entry keeps the home fragment, shows an error dialog and writes no stamp.
        enterPassword("advanced");
        assertTrue(current() instanceof MainSettingsFragment);
        Dialog error = dialog("SimpleDialogFragment");
        assertEquals("The password is not valid.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, prefs().getLong(PASSWORD_KEY, 0));
        ok(error);

        // A stamp 61 minutes old has lapsed, so row 3 asks for the password again.
        prefs().edit().putLong(PASSWORD_KEY, System.currentTimeMillis() - 61 * 60 * 1000).commit();
        open(3);
        assertTrue(current() instanceof MainSettingsFragment);
        assertNotNull(dialog("EditTextDialogFragment"));
    }

    @Test
    public void sensorModeChangesRowsAndAppliesFloorSensorAndValveRules() {
        enterPassword("ADVANCED_SETTINGS_PASSWORD");
        // Room mode shows six rows: the floor type, floor limits and floor calibration are hidden.
        assertEquals(Arrays.asList("Sensor mode: Room", "Relay output: Normally open", "Valve protection: On",
                "Maximum room temperature: 30 °C", "Minimum room temperature: 5 °C",
                "Room sensor calibration: 0 °C"), rows());

        choose(0, 2);   // room and floor: floor type 4 (stored 4) lowered to 3
        // Choice index 2 is stored as sensor mode 3.
        assertEquals(3, settings().getSensorMode());
        // Floor type labels are the stored value plus one, so the lowered value 3 reads Type 4.
        assertEquals(3, settings().getFloorSensorValue());
        assertEquals(Arrays.asList("Sensor mode: Room and floor", "Relay output: Normally open",
                "Floor sensor type: Type 4", "Valve protection: On", "Maximum room temperature: 30 °C",
                "Minimum room temperature: 5 °C", "Maximum floor temperature: 40 °C",
                "Minimum floor temperature: 5 °C", "Room sensor calibration: 0 °C",
                "Floor sensor calibration: 0 °C"), rows());

        choose(2, 1);   // a floor type below 4 is kept
        choose(0, 1);   // floor only: no valve protection, no room limits
        // The floor type 1 chosen above survives the switch to floor mode and reads Type 2.
        assertEquals(1, settings().getFloorSensorValue());
        assertEquals(0, settings().getValveProtection());
        assertEquals(Arrays.asList("Sensor mode: Floor", "Relay output: Normally open",
                "Floor sensor type: Type 2", "Valve protection: Off", "Maximum floor temperature: 40 °C",
                "Minimum floor temperature: 5 °C", "Room sensor calibration: 0 °C",
                "Floor sensor calibration: 0 °C"), rows());

        choose(0, 0);   // room only: floor type forced to 4, valve protection on
        assertEquals(4, settings().getFloorSensorValue());
        assertEquals(1, settings().getValveProtection());
        // Room-only mode is back to six rows.
        assertEquals(6, list().getChildCount());

        choose(2, 0);   // valve protection off by hand, then the same mode again changes nothing
        choose(0, 0);
        assertEquals(0, settings().getValveProtection());
        // In room-only mode row 2 is valve protection, since the floor type row is hidden.
        assertEquals("Valve protection: Off", rows().get(2));
    }

    @Test
    public void minimumAndMaximumTemperaturesStayInOrder() {
        enterPassword("ADVANCED_SETTINGS_PASSWORD");
        // Room and floor mode puts maximum room, minimum room, maximum floor and minimum floor at
        // rows 4 to 7; each of these pickers uses index = stored value − 5, so a minimum of 5
        // opens on 0 and a maximum of 35 on 30.
        choose(0, 2);
        assertEquals(0, pick(5, 30));           // room minimum 35 raises the maximum
        assertEquals(Arrays.asList(35, 35), Arrays.asList(settings().getMaxRoomTemperature(), settings().getMinRoomTemperature()));
        assertEquals(30, pick(4, 5));           // room maximum 10 lowers the minimum
        assertEquals(Arrays.asList(10, 10), Arrays.asList(settings().getMaxRoomTemperature(), settings().getMinRoomTemperature()));
        assertEquals(0, pick(7, 40));           // floor minimum 45 raises the maximum
        assertEquals(Arrays.asList(45, 45), Arrays.asList(settings().getMaxFloorTemperature(), settings().getMinFloorTemperature()));
        assertEquals(40, pick(6, 15));          // floor maximum 20 lowers the minimum
        assertEquals(Arrays.asList(20, 20), Arrays.asList(settings().getMaxFloorTemperature(), settings().getMinFloorTemperature()));
        pick(6, 25);                            // a higher maximum keeps the minimum
        assertEquals(Arrays.asList(30, 20), Arrays.asList(settings().getMaxFloorTemperature(), settings().getMinFloorTemperature()));
        assertEquals(Arrays.asList("Maximum room temperature: 10 °C", "Minimum room temperature: 10 °C",
                "Maximum floor temperature: 30 °C", "Minimum floor temperature: 20 °C"), rows().subList(4, 8));
    }

    @Test
    public void valueColumnShowsChoiceLabelsAndSignedCalibrations() {
        enterPassword("ADVANCED_SETTINGS_PASSWORD");
        choose(0, 2);
        choose(1, 1);
        assertEquals(1, settings().getRelayOutput());
        // Room calibration index is the value + 3 and floor calibration index the value + 9, so
        // they open on 3 and 9 for a stored 0.
        assertEquals(3, pick(8, 0));            // room calibration -3
        assertEquals(9, pick(9, 18));           // floor calibration +9
        assertEquals(-3, settings().getRoomSensorCalibration());
        assertEquals(9, settings().getFloorSensorCalibration());
        assertEquals(Arrays.asList("Relay output: Normally closed"), rows().subList(1, 2));
        // Negative calibrations show a minus sign; positive ones show no plus sign.
        assertEquals(Arrays.asList("Room sensor calibration: -3 °C", "Floor sensor calibration: 9 °C"), rows().subList(8, 10));

        // a code read from the device gives the calibrations unsigned in 3 and 5 bits
        settings().setRoomSensorCalibration(5);
        // 5 in 3 bits reads as 5 − 8 = −3, and 23 in 5 bits as 23 − 32 = −9.
        settings().setFloorSensorCalibration(23);
        backHome();
        open(3);
        assertEquals(Arrays.asList("Room sensor calibration: -3 °C", "Floor sensor calibration: -9 °C"), rows().subList(8, 10));
        assertEquals(0, pick(9, 9));            // the picker opens on -9
        assertEquals(0, settings().getFloorSensorCalibration());
    }

    @Test
    public void recreatingKeepsBasicAndAdvancedSettingsAndTheirTitles() {
        // This test builds its own controller so it can recreate the activity, and reassigns
        // activity after each recreate since the old instance is destroyed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        open(0);
        activity = controller.recreate().get();
        // Both the shown fragment and the title come back after recreation.
        assertTrue(current() instanceof BasicSettingsFragment);
        assertEquals("Basic settings", activity.getTitle().toString());

        backHome();
        enterPassword("ADVANCED_SETTINGS_PASSWORD");
        activity = controller.recreate().get();
        assertTrue(current() instanceof AdvancedSettingsFragment);
        assertEquals("Advanced settings", activity.getTitle().toString());
    }

    // ---- driving the app

    private static void idle() {
        // Runs the tasks queued on the main looper, which is how fragment transactions and dialog
        // shows posted by a click take effect before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ExtendedCaptionStyle settings() {
        // Settings live on the application object, so values set here are the ones the screens
        // read and write.
        return (ExtendedCaptionStyle) BaseApplication.getInstance().getSettings();
    }

    /** Clicks a row of the home list, launching the app first. */
    private void open(int row) {
        // The activity is launched once per test; later calls reuse it and only click the row.
        if (activity == null) activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = activity.findViewById(android.R.id.list);
        // The position doubles as the item id.
        home.performItemClick(home.getChildAt(row), row, row);
        idle();
    }

    private void backHome() {
        // Pops the current screen; the assert makes sure later open() calls click the home list.
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof MainSettingsFragment);
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(IdRes.fragmentContainer);
    }

    private android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private Dialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag as message when no fragment with that tag exists.
        assertNotNull(tag, fragment);
        return fragment.getDialog();
    }

    private static void ok(Dialog dialog) {
        // Dialogs built with androidx and DatePickerDialog have different AlertDialog classes, so
        // each branch casts to its own.
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private ListView list() {
        return activity.findViewById(R.id.list_view);
    }

    private void clickRow(int row) {
        ListView list = list();
        list.performItemClick(list.getChildAt(row), row, row);
        idle();
    }

    /** The shown rows, as "title: value" (title alone for a row without a value). */
    private List<String> rows() {
        ListView list = list();
        // Fails when the adapter has rows that are not laid out as children, since the loop reads
        // children only.
        assertEquals(list.getCount(), list.getChildCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView value = list.getChildAt(i).findViewById(R.id.value);
            String title = ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
            rows.add(value == null ? title : title + ": " + value.getText());
        }
        return rows;
    }

    /** Sets the row's number picker to index and confirms; returns the index it opened on. */
    private int pick(int row, int index) {
        clickRow(row);
        Dialog dialog = dialog("NumberPickerDialogFragment");
        NumberPicker picker = dialog.findViewById(IdRes.numberPickerId);
        // Read before setValue so the index the picker opened on can be checked against the stored
        // value.
        int shown = picker.getValue();
        picker.setValue(index);
        ok(dialog);
        return shown;
    }

    /** Taps an item of the row's choice list. */
    private void choose(int row, int index) {
        clickRow(row);
        ((AlertDialog) dialog("RadioButtonsDialogFragment")).getListView().performItemClick(null, index, index);
        idle();
    }

    private void enterPassword(String text) {
        // Row 3 shows the password dialog unless a stamp under an hour old exists.
        open(3);
        Dialog dialog = dialog("EditTextDialogFragment");
        ((EditText) dialog.findViewById(IdRes.textInputId)).setText(text);
        ok(dialog);
    }

    private void pickTime(int slot, int hour, int minute) {
        activity.findViewById(SLOTS[slot - 1]).performClick();
        idle();
        // The dialog tag ends with the slot number; the minute picker holds tens of minutes, so
        // only multiples of 10 can be chosen.
        Dialog dialog = dialog("TimePickerDialogFragment" + slot);
        ((NumberPicker) dialog.findViewById(IdRes.hourPickerId)).setValue(hour);
        ((NumberPicker) dialog.findViewById(IdRes.minutePickerId)).setValue(minute / 10);
        ok(dialog);
    }

    /** The shown start times of the four periods. */
    private String starts() {
        StringBuilder starts = new StringBuilder();
        for (int id : SLOTS) {
            // Each slot text is start and end split by a newline; only the start is kept.
            starts.append(starts.length() > 0 ? " " : "").append(((TextView) activity.findViewById(id)).getText().toString().split("\n")[0]);
        }
        return starts.toString();
    }

    private View cell(int row, int col) {
        TableLayout table = activity.findViewById(R.id.week_table);
        // Callers count rows and columns from 1, so row 0 and column 0 of the table are never used
        // as cells here.
        return ((TableRow) table.getChildAt(row)).getChildAt(col);
    }

    private static int bits(int col) {
        ExtendedCaptionStyle s = settings();
        // Columns 1 to 4 map to the day masks of periods 1 to 4.
        return new int[]{s.getPeriod1Days(), s.getPeriod2Days(), s.getPeriod3Days(), s.getPeriod4Days()}[col - 1];
    }

    private void pickDate(int which, int year, int month, int day) {
        activity.findViewById(which == 1 ? R.id.start_date_item : R.id.end_date_item).performClick();
        idle();
        DatePickerDialog dialog = (DatePickerDialog) dialog("DatePickerDialogFragment" + which);
        dialog.updateDate(year, month - 1, day);
        ok(dialog);
    }

    private String dates() {
        return ((TextView) activity.findViewById(R.id.start_date)).getText() + " - "
                + ((TextView) activity.findViewById(R.id.end_date)).getText();
    }
}
