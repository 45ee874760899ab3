/*
 * Robolectric tests drive the main screen's menu into the blink screen and check what its renderer
 * sends, frame by frame. A menu item is selected, the resulting intent starts the blink activity,
 * and its renderer is then drawn manually. Each frame reports a status line through a callback,
 * and telegram() turns a whole run of those lines back into bytes. Because menu actions and status
 * updates go through the main looper, idle() must run between each step and its check. The touch
 * tests use the same activity to check the status toggle and the close-on-tap.
 */
package ch.feller.vlc.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.caption.style.ExtendedCaptionStyle;
import app.core.BaseApplication;
import app.core.IdRes;
import ch.feller.vlc.components.BlinkingGLView;
import factory.ComponentFactory;

/** Transmit: the blink screen sends the telegram of the settings or of a blink code. */
@RunWith(RobolectricTestRunner.class)
public class TransmitTest {

    /**
     * Parses one renderer status line into the rule number, the frame index, the frame count and
     * whether that frame is lit; telegram() relies on all four groups.
     */
    private static final Pattern STATUS = Pattern.compile("rule (\\d+) frame (\\d+)/(\\d+) (lit|dark)");

    @Test
    public void transmitSendsTheCurrentSettingsAndRepeats() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExtendedCaptionStyle settings = (ExtendedCaptionStyle) BaseApplication.getInstance().getSettings();
        settings.setEnabled(1);
        settings.setPeriod1Days(45); settings.setPeriod2Days(0x55); settings.setPeriod3Days(3); settings.setPeriod4Days(127);
        settings.setBandLow(7); settings.setBandLowSub(3); settings.setBandMid(12); settings.setBandMidSub(1);
        settings.setBandHigh(18); settings.setBandHighSub(2); settings.setBandTop(23); settings.setBandTopSub(5);
        settings.setValveProtection(0); settings.setFloorSensorValue(5); settings.setRelayOutput(1); settings.setSensorMode(3);
        settings.setMaxRoomTemperature(28); settings.setMinRoomTemperature(12); settings.setMaxFloorTemperature(35); settings.setMinFloorTemperature(20);
        settings.setFloorSensorCalibration(-2); settings.setRoomSensorCalibration(-3);
        int[] singles = {50, 40, 30, 20, 9, 5, 7, 2, 3, 4, 6, 8, 200};
        setSingles(settings, singles);

        // The telegram is 28 bytes: a leading rule byte of 0, eight schedule bytes, five
        // packed-setting bytes, the thirteen single values and a final checksum byte.
        ComponentFactory renderer = renderer(open(main, IdRes.menuTransmit).get());
        int[] bytes = telegram(renderer, 0);
        assertEquals(1 + 8 + 5 + 13 + 1, bytes.length);
        assertEquals(0, bytes[0]);
        // Bytes 14 to 26 carry the single values in the same order setSingles() assigns them.
        assertArrayEquals(singles, Arrays.copyOfRange(bytes, 14, 27));

        ExtendedCaptionStyle decoded = new ExtendedCaptionStyle();
        // The first string is bytes 1 to 8 as sixteen hex digits; the second is bytes 9 to 13 as
        // ten hex digits with a leading "0" added.
        decoded.decode(hex(bytes, 1, 9), "0" + hex(bytes, 9, 14));
        // Calibrations travel in two's complement (5 and 3 bits), as the rows show them
        decoded.setFloorSensorCalibration(decoded.getFloorSensorCalibration() << 27 >> 27);
        // For example, a floor calibration of -2 arrives as 30 (11110 in 5 bits); shifting it left
        // 27 and then arithmetically right 27 restores -2.
        decoded.setRoomSensorCalibration(decoded.getRoomSensorCalibration() << 29 >> 29);
        setSingles(decoded, Arrays.copyOfRange(bytes, 14, 27));
        // Comparing the JSON forms checks every setting at once, including the single values
        // copied back at the step above.
        assertEquals(settings.toJson(), decoded.toJson());

        // A second full draw must give identical bytes, so the telegram repeats without drifting.
        assertArrayEquals(bytes, telegram(renderer, 0));
    }

    @Test
    public void scheduleOffSendsBandBytesFFAndEachRepeatReadsTheSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExtendedCaptionStyle settings = (ExtendedCaptionStyle) BaseApplication.getInstance().getSettings();
        ComponentFactory renderer = renderer(open(main, IdRes.menuTransmit).get());
        int[] off = telegram(renderer, 0);
        // Bytes 5 to 8 are the band bytes; with the schedule disabled (the default here), each one
        // is 0xFF.
        assertArrayEquals(new int[]{0xFF, 0xFF, 0xFF, 0xFF}, Arrays.copyOfRange(off, 5, 9));
        ExtendedCaptionStyle decoded = new ExtendedCaptionStyle();
        decoded.decode(hex(off, 1, 9), "0" + hex(off, 9, 14));
        assertEquals(0, decoded.getEnabled());

        // Only the setting changes here; the same renderer is then drawn again, so the new bytes
        // prove that each repeat reads the settings afresh.
        settings.setEnabled(1);
        // Default periods 6:00, 8:00, 17:00, 22:00 as hour << 3 | sub
        assertArrayEquals(new int[]{0x30, 0x40, 0x88, 0xB0}, Arrays.copyOfRange(telegram(renderer, 0), 5, 9));
    }

    @Test
    public void blinkCodeItemsSendOnlyTheirCode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A blink code telegram is just the code twice; the status line's rule number equals the
        // code, and the XOR check holds because x ^ x = 0.
        assertArrayEquals(new int[]{3, 3}, telegram(renderer(open(main, IdRes.menuBlinkCode3).get()), 3));
        assertArrayEquals(new int[]{104, 104}, telegram(renderer(open(main, IdRes.menuBlinkCode104).get()), 104));
    }

    @Test
    public void blinkCode5StartsOnlyAfterConfirmation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menuBlinkCode5));
        idle();
        // Selecting the item only shows a dialog; no activity intent has been queued yet.
        assertNull(started());
        // Declining (the dialog has no Cancel button: back) starts nothing
        confirmation(main).onBackPressed();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment"));
        assertNull(started());

        main.onOptionsItemSelected(new RoboMenuItem(IdRes.menuBlinkCode5));
        idle();
        confirmation(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The blink screen is built from the intent that the confirmation started.
        assertArrayEquals(new int[]{5, 5}, telegram(renderer(Robolectric.buildActivity(BlinkingGLActivity.class, started()).setup().get()), 5));
    }

    @Test
    public void twoFingerHoldTogglesStatusAndTapCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<BlinkingGLActivity> controller = open(main, IdRes.menuTransmit);
        BlinkingGLActivity blink = controller.get();
        TextView status = blink.findViewById(IdRes.statusText);
        ComponentFactory renderer = renderer(blink);

        // A 1500 ms two-finger hold leaves the status hidden and does not close the screen.
        hold(blink, 1000, 1500);
        assertEquals(View.GONE, status.getVisibility());
        assertFalse(blink.isFinishing());

        // A 2100 ms hold shows the status; a further draw then posts a status text for frame 0.
        hold(blink, 5000, 2100);
        assertEquals(View.VISIBLE, status.getVisibility());
        renderer.onDrawFrame(null);
        idle();
        assertTrue(status.getText().toString(), status.getText().toString().startsWith("rule 0 frame 0/"));

        hold(blink, 9000, 2100);
        assertEquals(View.GONE, status.getVisibility());
        renderer.onDrawFrame(null);
        idle();
        // Even while hidden, the status text keeps updating; after another full cycle the renderer
        // is back at frame 0.
        assertTrue(status.getText().toString().startsWith("rule 0 frame 0/"));
        assertFalse(blink.isFinishing());

        // A single 100 ms tap with one finger finishes the activity.
        blink.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 20000));
        blink.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 20100));
        assertTrue(blink.isFinishing());
        // Tears the activity down through its lifecycle after the screen has finished.
        controller.pause().stop().destroy();
    }

    @Test
    public void statusTextFromTheRendererThreadIsShown() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BlinkingGLActivity blink = open(main, IdRes.menuTransmit).get();
        hold(blink, 1000, 2100);
        idle();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Draws on a separate thread the way the GL thread would; errors there would not fail the
        // test by themselves, so they are captured and asserted after join().
        Thread gl = new Thread(() -> {
            try { renderer(blink).onDrawFrame(null); } catch (Throwable e) { failure.set(e); }
        });
        gl.start();
        gl.join();
        assertNull(failure.get());
        // The text only appears after the main looper runs, which shows that the update is posted
        // to the UI thread.
        idle();
        TextView status = blink.findViewById(IdRes.statusText);
        assertTrue(status.getText().toString().startsWith("rule 0 frame 0/"));
    }

    /**
     * Selects a menu item, lets the looper deliver the resulting start request, checks that it
     * targets the blink activity and returns that activity already set up with the same intent.
     */
    private static ActivityController<BlinkingGLActivity> open(MainActivity main, int itemId) {
        main.onOptionsItemSelected(new RoboMenuItem(itemId));
        idle();
        Intent intent = started();
        assertEquals(BlinkingGLActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BlinkingGLActivity.class, intent).setup();
    }

    private static Intent started() {
        // Takes the next queued start request from the application, or null when none has been
        // queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ComponentFactory renderer(BlinkingGLActivity blink) {
        return ((BlinkingGLView) blink.findViewById(IdRes.blinkingView)).getRenderer();
    }

    private static AlertDialog confirmation(MainActivity main) {
        return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment")).getDialog();
    }

    /** Draws one whole telegram as the GL thread would and reads its bytes back from the frames. */
    private static int[] telegram(ComponentFactory renderer, int rule) {
        List<String> status = new ArrayList<>();
        renderer.setStatusCallback(status::add);
        renderer.onDrawFrame(null);
        Matcher first = STATUS.matcher(status.get(0));
        assertTrue(status.get(0), first.matches());
        // The frame count comes from the first status line, so exactly one cycle is drawn.
        int count = Integer.parseInt(first.group(3));
        for (int i = 1; i < count; i++) renderer.onDrawFrame(null);
        // Clearing the callback stops later draws in the same test from adding to this list.
        renderer.setStatusCallback(null);
        boolean[] lit = new boolean[count];
        for (int i = 0; i < count; i++) {
            Matcher frame = STATUS.matcher(status.get(i));
            assertTrue(status.get(i), frame.matches());
            // Checks that every frame belongs to the expected rule, is numbered in order from 0
            // and reports the same total.
            assertEquals(rule + " " + i + " " + count, frame.group(1) + " " + frame.group(2) + " " + frame.group(3));
            lit[i] = frame.group(4).equals("lit");
        }
        int position = 0;
        while (position < count && !lit[position]) position++;
        assertTrue("dark frames before the first byte: " + position, position >= 10);
        List<Integer> bytes = new ArrayList<>();
        int check = 0;
        for (; position < count; position += 10) {
            // Each ten-frame group must fit before the end and be framed by a lit start and a dark
            // stop frame.
            assertTrue("a whole byte at " + position, position + 10 <= count && lit[position] && !lit[position + 9]);
            int value = 0;
            for (int bit = 1; bit <= 8; bit++) value = value << 1 | (lit[position + bit] ? 1 : 0);
            bytes.add(value);
            check ^= value;
        }
        assertEquals("checksum", 0, check);
        return bytes.stream().mapToInt(Integer::intValue).toArray();
    }

    /** The one-byte values in telegram order: the basic settings, then the holiday switch and dates. */
    private static void setSingles(ExtendedCaptionStyle s, int[] v) {
        // v needs at least thirteen entries.
        s.setComfortTemperature(v[0]); s.setEcoTemperature(v[1]); s.setHolidayTemperature(v[2]);
        s.setFrostTemperature(v[3]); s.setTheme(v[4]); s.setDimming(v[5]);
        s.setHolidayEnabled(v[6]); s.setHolidayStartDay(v[7]); s.setHolidayStartMonth(v[8]);
        s.setHolidayStartYear(v[9]); s.setHolidayEndDay(v[10]);
        s.setHolidayEndMonth(v[11]); s.setHolidayEndYear(v[12]);
    }

    private static String hex(int[] bytes, int from, int to) {
        StringBuilder text = new StringBuilder();
        // Two lowercase hex digits per byte over [from, to); for example, 7 becomes "07" and 0x55
        // becomes "55".
        for (int i = from; i < to; i++) text.append(String.format("%02x", bytes[i]));
        return text.toString();
    }

    /** One finger down, then a second one, both lifted after the given time. */
    private static void hold(BlinkingGLActivity blink, long start, long millis) {
        blink.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, start));
        // The pointer index 1 shifted into the action marks this as the second finger going down;
        // the first and second finger are lifted at the same moment, after millis.
        blink.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, start));
        blink.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, start + millis));
        blink.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, start + millis));
    }

    /**
     * Builds an event with pointer ids 0 to pointers-1, placed 100 px apart on x so the fingers
     * are distinct; down time and event time are both set to time.
     */
    private static MotionEvent touch(int action, int pointers, long time) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 100 * i;
        }
        return MotionEvent.obtain(time, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void idle() {
        // Advances the main looper clock by 20 ms, running everything due by then, such as menu
        // handling, dialog changes and posted status texts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
