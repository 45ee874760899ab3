/*
 * Holds a block of integer settings that can be unpacked from two encoded tokens, reset to
 * defaults, or copied from and written to JSON with Gson. decode is the bit-level parser, reset
 * supplies the values that decode and JSON leave alone, and loadJson overwrites fields by
 * reflection. Many accessors read a field under a different name, so a getter/setter pair shares
 * one field rather than one name; for example getComfortTemperature and setComfortTemperature both
 * use speed.
 */
package app.caption.style;

import android.util.Log;

import java.lang.reflect.Field;

import com.google.gson.Gson;
import util.DigitUtils;

public class ExtendedCaptionStyle extends StyleBase {

    // The field names are the keys of the stored configurations; the accessors name the settings.
    private int levelA;
    private int levelC;
    private int levelX;
    private int revision;
    private int presetIndex;
    private int presetType;
    private int presetBand;
    private int presetLevel;
    private int bandLow;
    private int bandLowSub;
    private int bandMid;
    private int bandMidSub;
    private int bandHigh;
    private int bandHighSub;
    private int bandTop;
    private int bandTopSub;
    private int speed;
    private int delay;
    private int angle;
    private int gain;
    private int offset;
    private int ratio;
    private int limit;
    private int depth;
    private int radius;
    private int strength;
    private int tolerance;
    private int threshold;
    private int flagY;
    private int flagZ;
    private int countD;
    private int codeE;
    private int codeF;
    private int codeG;
    private int indexH;
    private int indexI;
    private int enabled;

    public ExtendedCaptionStyle() {
        reset();
    }

    public int getHolidayStartDay() {
        return this.depth;
    }

    public int getHolidayStartMonth() {
        return this.radius;
    }

    public int getHolidayTemperature() {
        return angle;
    }

    public int getSensorMode() {
        return levelC;
    }

    public int getPeriod1Days() {
        return presetIndex;
    }

    public int getPeriod2Days() {
        return presetType;
    }

    public int getPeriod3Days() {
        return presetBand;
    }

    public int getPeriod4Days() {
        return presetLevel;
    }

    public int getFrostTemperature() {
        return gain;
    }

    public int getRelayOutput() {
        return levelX;
    }

    public int getMaxRoomTemperature() {
        return countD;
    }

    public int getMinRoomTemperature() {
        return codeE;
    }

    public int getValveProtection() {
        return flagZ;
    }

    public int getFlagY() {
        return flagY;
    }

    public int getEnabled() {
        return enabled;
    }

    /**
     * True when any of the three end-date parts is non-zero; all three must be 0 for there to be
     * no end date.
     */
    public boolean hasHolidayEndDate() {
        return (getHolidayEndYear() != 0 || getHolidayEndMonth() != 0 || getHolidayEndDay() != 0);
    }

    /**
     * Same rule for the start date, read from radius, depth and limit.
     */
    public boolean hasHolidayStartDate() {
        return (getHolidayStartMonth() != 0 || getHolidayStartDay() != 0 || getHolidayStartYear() != 0);
    }

    public void setEnabled(int value) {
        this.enabled = value;
    }

    @Override
    public boolean decode(String leftToken, String rightToken) {

        int[] bits0;
        int[] bits1;

        // Every index used below must exist: the left token must yield at least eight values, and
        // the right token at least five after its first character is dropped. The shifts without
        // masks expect each value to fit in eight bits.
        bits0 = DigitUtils.toByteValues(leftToken);
        bits1 = DigitUtils.toByteValues(rightToken.substring(1)); // skip the first character

        // Bytes 0–3 carry four 7-bit values after a 4-bit prefix that is masked away: the low 4
        // bits of byte 0 plus the top 3 bits of byte 1, and so on, each next field taking one more
        // bit from its first byte and one fewer from the following byte. Example: bytes 0x01, 0x40
        // give (1 << 3) | (0x40 >> 5) = 8 | 2 = 10.
        presetIndex = ((bits0[0] & 0xF) << 3) | (bits0[1] >> 5);
        presetType = ((bits0[1] & 0x1F) << 2) | (bits0[2] >> 6);
        presetBand = ((bits0[2] & 0x3F) << 1) | (bits0[3] >> 7);
        presetLevel = ((bits0[3] & 0x7F));
        // A 0xFF in any of bytes 4–7 marks the band block as absent: enabled becomes 0 and the
        // eight band fields keep whatever values they had before this call.
        boolean hasValues = bits0[4] != 0xFF && bits0[5] != 0xFF && bits0[6] != 0xFF && bits0[7] != 0xFF;
        enabled = hasValues ? 1 : 0;

        if (hasValues) {

            // Each byte splits into a 5-bit high part and a 3-bit low part; 0x33 (51) gives
            // bandLow 6 and bandLowSub 3.
            bandLow = (bits0[4] >> 3);
            bandLowSub = (bits0[4] & 0x7);
            bandMid = (bits0[5] >> 3);
            bandMidSub = (bits0[5] & 0x7);
            bandHigh = (bits0[6] >> 3);
            bandHighSub = (bits0[6] & 0x7);
            bandTop = (bits0[7] >> 3);
            bandTopSub = (bits0[7] & 0x7);

        }

        // Right byte 0 is a bit field: bit 7 flagY, bit 6 flagZ, bits 5–3 levelA, bit 2 levelX,
        // bits 1–0 levelC. Example: 0xB6 (1011 0110) gives flagY 1, flagZ 0, levelA 6, levelX 1
        // and levelC 2.
        flagY = (bits1[0] >> 7);
        flagZ = (bits1[0] >> 6) & 0x01;
        levelA = (bits1[0] >> 3) & 0x07;
        levelX = (bits1[0] >> 2) & 0x01;
        levelC = bits1[0] & 0x03;
        // Bytes 1–3 hold four 6-bit values in order: countD is the top 6 bits of byte 1, codeE
        // takes byte 1's low 2 bits and byte 2's high 4, codeF takes byte 2's low 4 and byte 3's
        // high 2, and codeG is byte 3's low 6. Example: bytes 0x79, 0x42 give countD 30 and codeE
        // (1 << 4) | 4 = 20.
        countD = bits1[1] >> 2;
        codeE = ((bits1[1] & 0x03) << 4) | ((bits1[2] >> 4) & 0x0F);
        codeF = ((bits1[2] & 0x0F) << 2) | ((bits1[3] >> 6) & 0x03);
        codeG = (bits1[3] & 0x3F);
        // Byte 4 splits into a 5-bit indexH and a 3-bit indexI.
        indexH = bits1[4] >> 3;
        indexI = bits1[4] & 0x07;
        // Reports success unconditionally. Fields that neither token covers, such as speed, delay
        // and those behind the holiday getters, are left as they were.
        return true;
    }

    @Override
    public void reset() {

        // Defaults for every int field. The constructor calls this, and Gson builds through the
        // no-argument constructor, so keys missing from JSON in loadJson fall back to these values
        // too.
        presetIndex = 0;
        presetType = 0;
        presetBand = 0;
        presetLevel = 0;
        bandLow = 6;
        bandLowSub = 0;
        bandMid = 8;
        bandMidSub = 0;
        bandHigh = 17;
        bandHighSub = 0;
        bandTop = 22;
        bandTopSub = 0;
        speed = 42;
        delay = 38;
        angle = 34;
        gain = 14;
        offset = 6;
        ratio = 4;
        limit = 0;
        depth = 0;
        radius = 0;
        strength = 0;
        tolerance = 0;
        threshold = 0;
        flagY = 1;
        flagZ = 1;
        levelA = 4;
        levelX = 0;
        levelC = 1;
        countD = 30;
        codeE = 5;
        codeF = 40;
        codeG = 5;
        indexH = 0;
        indexI = 0;
        enabled = 0;
        revision = 0;
    }

    @Override
    public boolean loadJson(String json) {

        ExtendedCaptionStyle value;
        Gson gson = new Gson();
        try {
            // Parsing into a separate instance means a malformed string leaves this object
            // unchanged and the method returns false.
            value = gson.fromJson(json, ExtendedCaptionStyle.class);
        } catch (Exception err) {
            value = null;
            Log.e("PIR160", "gson.fromJson(): " + err.getMessage());
        }

        if (value != null) {
            // Copies every declared field of primitive int type from the parsed instance by
            // reflection, so a new int field is picked up without editing this loop. If copying a
            // field throws, that field is skipped silently and keeps its current value.
            Field[] fields = ExtendedCaptionStyle.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    if (field.getType() == Integer.TYPE) {
                        field.setInt(this, field.getInt(value));
                    }
                } catch (Exception ignored) {
                }
            }
            return true;
        } else
            return false;

    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        // Field names, not accessor names, become the JSON keys, which is what loadJson reads
        // back.
        return gson.toJson(this, ExtendedCaptionStyle.class);
    }

    public int getFloorSensorCalibration() {
        return indexH;
    }

    public int getRoomSensorCalibration() {
        return indexI;
    }

    public int getMaxFloorTemperature() {
        return codeF;
    }

    public int getMinFloorTemperature() {
        return codeG;
    }

    public int getDimming() {
        return this.ratio;
    }

    public int getTheme() {
        return this.offset;
    }

    public int getComfortTemperature() {
        return this.speed;
    }

    public int getHolidayStartYear() {
        return this.limit;
    }

    public int getHolidayEndDay() {
        return this.strength;
    }

    public int getHolidayEndMonth() {
        return this.tolerance;
    }

    public int getHolidayEndYear() {
        return this.threshold;
    }

    public void setHolidayEndDay(int strength) {
        this.strength = strength;
    }

    public void setHolidayEndMonth(int tolerance) {
        this.tolerance = tolerance;
    }

    public void setHolidayEndYear(int threshold) {
        this.threshold = threshold;
    }

    public void setHolidayStartYear(int limit) {
        this.limit = limit;
    }

    public void setHolidayStartDay(int depth) {
        this.depth = depth;
    }

    public void setHolidayStartMonth(int radius) {
        this.radius = radius;
    }

    public void setMaxRoomTemperature(int countD) {
        this.countD = countD;
    }

    public void setHolidayTemperature(int angle) {
        this.angle = angle;
    }

    public void setFrostTemperature(int gain) {
        this.gain = gain;
    }

    public void setBandLow(int bandLow) {
        this.bandLow = bandLow;
    }

    public void setBandLowSub(int bandLowSub) {
        this.bandLowSub = bandLowSub;
    }

    public int getBandLow() {
        return this.bandLow;
    }

    public int getBandLowSub() {
        return this.bandLowSub;
    }

    public void setBandMid(int bandMid) {
        this.bandMid = bandMid;
    }

    public void setBandMidSub(int bandMidSub) {
        this.bandMidSub = bandMidSub;
    }

    public int getBandMid() {
        return this.bandMid;
    }

    public int getBandMidSub() {
        return this.bandMidSub;
    }

    public void setBandHigh(int bandHigh) {
        this.bandHigh = bandHigh;
    }

    public void setBandHighSub(int bandHighSub) {
        this.bandHighSub = bandHighSub;
    }

    public int getBandHigh() {
        return this.bandHigh;
    }

    public int getBandHighSub() {
        return this.bandHighSub;
    }

    public void setBandTop(int bandTop) {
        this.bandTop = bandTop;
    }

    public void setBandTopSub(int bandTopSub) {
        this.bandTopSub = bandTopSub;
    }

    public int getBandTop() {
        return this.bandTop;
    }

    public int getBandTopSub() {
        return this.bandTopSub;
    }

    public void setComfortTemperature(int speed) {
        this.speed = speed;
    }

    public void setEcoTemperature(int delay) {
        this.delay = delay;
    }

    public int getEcoTemperature() {
        return delay;
    }

    public void setSensorMode(int levelC) {
        this.levelC = levelC;
    }

    public void setPeriod1Days(int presetIndex) {
        this.presetIndex = presetIndex;
    }

    public void setPeriod2Days(int presetType) {
        this.presetType = presetType;
    }

    public void setPeriod3Days(int presetBand) {
        this.presetBand = presetBand;
    }

    public void setPeriod4Days(int presetLevel) {
        this.presetLevel = presetLevel;
    }

    public void setRelayOutput(int levelX) {
        this.levelX = levelX;
    }

    public void setValveProtection(int flagZ) {
        this.flagZ = flagZ;
    }

    public void setFloorSensorValue(int levelA) {
        this.levelA = levelA;
    }

    public void setMinRoomTemperature(int codeE) {
        this.codeE = codeE;
    }

    public void setMaxFloorTemperature(int codeF) {
        this.codeF = codeF;
    }

    public void setMinFloorTemperature(int codeG) {
        this.codeG = codeG;
    }

    public void setFloorSensorCalibration(int indexH) {
        this.indexH = indexH;
    }

    public void setRoomSensorCalibration(int indexI) {
        this.indexI = indexI;
    }

    public void setTheme(int offset) {
        this.offset = offset;
    }

    public void setDimming(int ratio) {
        this.ratio = ratio;
    }

    public void setHolidayEnabled(int revision) {
        this.revision = revision;
    }

    public int getHolidayEnabled() {
        return revision;
    }

    public int getFloorSensorValue() {
        return levelA;
    }

}
