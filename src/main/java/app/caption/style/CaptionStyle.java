/*
 * Holds caption display settings, builds them from defaults or JSON, and serializes them back with
 * Gson. The fields red, green, blue and brightness are derived from color, so reset, loadJson and
 * setColor each recompute them right after color changes. decode parses nothing and returns false.
 */
package app.caption.style;

import android.graphics.Color;
import android.util.Log;

import com.google.gson.Gson;

public class CaptionStyle extends StyleBase {

    private boolean enabled;
    private int mode;
    private int size;
    private int color;
    private int outline;
    private int edgeWidth;
    private int opacity;
    private int offsetY;
    private int spacing;
    private int bgOpacity;
    private int thickness;
    private int blur;
    private int fontWeight;
    private int rotation;
    private int maxScale = 100;
    private int minScale = 0;

    private int red, green, blue, brightness;

    public CaptionStyle() {
        reset();
    }

    @Override
    public boolean decode(String token, String formatted) {
        return false;
    }

    @Override
    public boolean loadJson(String json) {

        CaptionStyle value;
        Gson gson = new Gson();
        try {
            // Gson fills a separate instance first, so a parse error leaves this object untouched
            // and the method returns false.
            value = gson.fromJson(json, CaptionStyle.class);
        } catch (Exception err) {
            value = null;
            Log.e("PIR160", "gson.fromJson(): " + err.getMessage());
        }

        if (value != null) {
            this.mode = value.mode;
            size = value.size;
            color = value.color;
            outline = value.outline;
            edgeWidth = value.edgeWidth;
            opacity = value.opacity;
            offsetY = value.offsetY;
            spacing = value.spacing;
            bgOpacity = value.bgOpacity;
            thickness = value.thickness;
            blur = value.blur;
            fontWeight = value.fontWeight;
            rotation = value.rotation;
            // color has just been replaced, so the channels and brightness are refreshed from it;
            // otherwise they would keep the values read from the JSON or left from the previous
            // color.
            int[] colors = getRgbChannels();
            red = colors[0];
            green = colors[1];
            blue = colors[2];
            brightness = computeBrightness();

            return true;
        } else
            return false;
    }

    @Override
    public void reset() {

        size = 0x01;
        color = Color.YELLOW;
        outline = 0x00;
        edgeWidth = 15;
        opacity = 40;
        offsetY = 0;
        spacing = 3;
        bgOpacity = 0x00;
        thickness = 3;
        blur = 1;
        fontWeight = 0;
        rotation = 0;
        enabled = true;
        // Must follow the color assignment because both helpers read color; the yellow default
        // gives channels 255, 255, 0 and brightness 100.
        int[] colors = getRgbChannels();
        red = colors[0];
        green = colors[1];
        blue = colors[2];
        brightness = computeBrightness();
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        // Every non-transient field is written, including the derived channel and brightness
        // fields.
        return gson.toJson(this, CaptionStyle.class);
    }

    public int getEdgeWidth() {
        return edgeWidth;
    }

    /**
     * Takes the HSV value component (0..1) and scales it to a whole percent by truncation, so 0.5
     * gives 50, while values at or below 0.01 give 0. colorToHSV overwrites the array's initial
     * contents.
     */
    public int computeBrightness() {
        float[] hsv = new float[]{0, 0, 1};
        Color.colorToHSV(color, hsv);
        float val = hsv[2];
        if (val <= 0.01)
            return 0;
        else
            return (int) (val * 100);
    }

    public int[] getRgbChannels() {
        // Reads the packed ARGB int: bits 16–23 are red, 8–15 green and 0–7 blue, and the masks
        // drop the alpha byte.
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return new int[]{r, g, b};
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean e) {
        this.enabled = e;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColor(int color) {
        this.color = color;
        // Keeps the derived fields in step with the new color.
        int[] colors = getRgbChannels();
        red = colors[0];
        green = colors[1];
        blue = colors[2];
        brightness = computeBrightness();
    }

    public void setEdgeWidth(int edgeWidth) {
        this.edgeWidth = edgeWidth;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setBgOpacity(int bgOpacity) {
        this.bgOpacity = bgOpacity;
    }
}
