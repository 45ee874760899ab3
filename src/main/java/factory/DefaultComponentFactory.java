package factory;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.callbacks.StringCallback;
import app.caption.style.ExtendedCaptionStyle;
import app.core.BaseApplication;

/**
 * Sends a telegram by clearing the whole surface lit or dark, one frame per drawn frame, and
 * repeats it until the view goes away. The telegram is at least 10 dark frames, then each byte as
 * a lit start frame, 8 data frames with the most significant bit first (lit = 1) and a dark stop
 * frame: the rule index, for rule 0 the settings, then the XOR of all bytes before it.
 */
public class DefaultComponentFactory implements ComponentFactory {

    /**
     * A new boolean array is all false, so the leading frames are dark without being written.
     */
    private static final int PREAMBLE_FRAMES = 10;

    // Set from the UI thread, read on the GL thread
    private volatile int ruleIndex;
    private volatile int blinkingType;
    private volatile StringCallback statusCallback;

    /**
     * Only touched on the GL thread, so these need not be volatile.
     */
    private boolean[] frames;
    private int position;

    @Override
    public void setRuleIndex(int ruleIndex) {
        this.ruleIndex = ruleIndex;
    }

    @Override
    public void setStatusCallback(StringCallback callback) {
        this.statusCallback = callback;
    }

    @Override
    public void setBlinkingType(int blinkingType) {
        this.blinkingType = blinkingType;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The settings are read again each time the telegram starts over
        if (position == 0) {
            // Rebuilding only at position 0 keeps a telegram whole: a new rule or setting waits
            // until the current telegram ends.
            frames = buildFrames(buildBytes(ruleIndex));
        }
        boolean lit = frames[position];
        // Type 0 shows a lit frame white; any other type inverts the colours
        float level = lit == (blinkingType == 0) ? 1.0f : 0.0f;
        GLES20.glClearColor(level, level, level, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Read once, so a null set from the UI thread between the check and the call is never
        // used.
        StringCallback callback = statusCallback;
        if (callback != null) {
            callback.onString("rule " + ruleIndex + " frame " + position + "/" + frames.length + " " + (lit ? "lit" : "dark"));
        }
        // After the last frame this wraps to 0, and the telegram is rebuilt and sent again.
        position = (position + 1) % frames.length;
    }

    /**
     * The bytes of a telegram: the rule, the settings for rule 0, then the XOR of all of them.
     */
    private static List<Integer> buildBytes(int rule) {
        List<Integer> bytes = new ArrayList<>();
        // Only the low byte of the rule index is sent.
        bytes.add(rule & 0xFF);
        if (rule == 0) {
            ExtendedCaptionStyle style = (ExtendedCaptionStyle) BaseApplication.getInstance().getSettings();
            addSettings(bytes, style);
        }
        // XOR of every byte, so the whole telegram, this byte included, XORs to 0. Rule 3 alone
        // gives bytes 3, 3.
        int check = 0;
        for (int value : bytes) {
            check ^= value;
        }
        bytes.add(check);
        return bytes;
    }

    /**
     * Lays out the settings as ExtendedCaptionStyle.decode reads them: 8 bytes of the card, the 5
     * bytes of the serial, then the values decode does not carry, one byte each.
     */
    private static void addSettings(List<Integer> bytes, ExtendedCaptionStyle style) {
        // Four 7-bit day sets after 4 unused bits
        int presets = (style.getPeriod1Days() & 0x7F) << 21 | (style.getPeriod2Days() & 0x7F) << 14
                | (style.getPeriod3Days() & 0x7F) << 7 | (style.getPeriod4Days() & 0x7F);
        // Four bytes, high byte first. Only 28 bits are used, so all days 0x7F give 0F FF FF FF.
        for (int shift = 24; shift >= 0; shift -= 8) {
            bytes.add((presets >> shift) & 0xFF);
        }
        // While the schedule is off, the period bytes are 0xFF
        boolean enabled = style.getEnabled() > 0;
        // The band sits above a 3-bit sub: band 6 with sub 3 gives 0x33.
        bytes.add(enabled ? style.getBandLow() << 3 | (style.getBandLowSub() & 0x7) : 0xFF);
        bytes.add(enabled ? style.getBandMid() << 3 | (style.getBandMidSub() & 0x7) : 0xFF);
        bytes.add(enabled ? style.getBandHigh() << 3 | (style.getBandHighSub() & 0x7) : 0xFF);
        bytes.add(enabled ? style.getBandTop() << 3 | (style.getBandTopSub() & 0x7) : 0xFF);

        // decode skips the serial's first digit, so the 5 bytes follow directly
        bytes.add((style.getFlagY() & 0x1) << 7 | (style.getValveProtection() & 0x1) << 6 | (style.getFloorSensorValue() & 0x7) << 3
                | (style.getRelayOutput() & 0x1) << 2 | (style.getSensorMode() & 0x3));
        // Four 6-bit values
        int limits = (style.getMaxRoomTemperature() & 0x3F) << 18 | (style.getMinRoomTemperature() & 0x3F) << 12
                | (style.getMaxFloorTemperature() & 0x3F) << 6 | (style.getMinFloorTemperature() & 0x3F);
        // Three bytes, high first: max room 30, min 5, max floor 40 and min floor 5 give 78 5A 05.
        for (int shift = 16; shift >= 0; shift -= 8) {
            bytes.add((limits >> shift) & 0xFF);
        }
        // Calibrations in two's complement: 5 bits for the floor, 3 bits for the room
        bytes.add((style.getFloorSensorCalibration() & 0x1F) << 3 | (style.getRoomSensorCalibration() & 0x7));

        // The order must match the reader. Each value keeps only its low 8 bits, so it must be
        // 0-255 to arrive unchanged.
        int[] values = {style.getComfortTemperature(), style.getEcoTemperature(), style.getHolidayTemperature(),
                style.getFrostTemperature(), style.getTheme(), style.getDimming(), style.getHolidayEnabled(),
                style.getHolidayStartDay(), style.getHolidayStartMonth(), style.getHolidayStartYear(),
                style.getHolidayEndDay(), style.getHolidayEndMonth(), style.getHolidayEndYear()};
        for (int value : values) {
            bytes.add(value & 0xFF);
        }
    }

    /**
     * Ten frames per byte follow the preamble. Rule 3 gives 2 bytes and 30 frames; rule 0 gives 28
     * bytes and 290 frames.
     */
    private static boolean[] buildFrames(List<Integer> bytes) {
        boolean[] result = new boolean[PREAMBLE_FRAMES + bytes.size() * 10];
        int index = PREAMBLE_FRAMES;
        for (int value : bytes) {
            // Each byte opens with a lit start frame.
            result[index++] = true;
            for (int bit = 7; bit >= 0; bit--) {
                // 0x33 gives dark, dark, lit, lit, dark, dark, lit, lit.
                result[index++] = ((value >> bit) & 1) != 0;
            }
            // The stop frame stays dark
            index++;
        }
        return result;
    }
}
