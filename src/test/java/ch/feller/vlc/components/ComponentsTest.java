/*
 * Robolectric tests build each custom view directly with an empty attribute set inside a running
 * main activity and check its behaviour: touch-to-colour mapping, the nonlinear slider mapping,
 * overlay alphas against brightness, child placement and square measuring. The helpers at the end
 * read back HSV values, the layer alphas and colour, and build exact measure specs.
 */
package ch.feller.vlc.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.IdRes;
import ch.feller.vlc.activities.MainActivity;

/** The custom views, built as a layout would build them. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets a freshly set-up activity
     * as its context.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final AttributeSet attrs = Robolectric.buildAttributeSet().build();

    @Test
    public void colorPickerTouchGivesHueByAngleAndSaturationByDistance() {
        ColorPicker picker = new ColorPicker(activity, attrs);
        // A 300 by 200 exact spec yields 200 by 200, so the picker takes the smaller side as a
        // square.
        picker.measure(exactly(300), exactly(200));
        assertEquals(200, picker.getMeasuredWidth());
        assertEquals(200, picker.getMeasuredHeight());
        picker.layout(0, 0, 200, 200);
        assertEquals(Color.WHITE, picker.getColor());

        // Centre (100, 100), wheel radius 100: right edge is hue 90, full saturation, value as before
        assertHsv(picker, MotionEvent.ACTION_DOWN, 200, 100, 90, 1, 1);
        // Down-left at distance 42: hue 225
        assertHsv(picker, MotionEvent.ACTION_MOVE, 70, 130, 225, 0.42f, 1);
        // Far above the wheel: hue 0 (360), saturation clipped to 1
        assertHsv(picker, MotionEvent.ACTION_MOVE, 100, -100, 0, 1, 1);
        // Lifting the finger is not consumed, unlike down and move.
        assertFalse(picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 100, 0)));

        // Value comes from outside and never drops to black, so the hue survives
        picker.setV_value(0.5f);
        assertHsv(picker, MotionEvent.ACTION_DOWN, 100, 200, 180, 1, 0.5f);
        picker.setV_value(0);
        // A value of 0 is raised to 0.01 rather than black, where the hue would be lost.
        assertHsv(picker, MotionEvent.ACTION_DOWN, 100, 200, 180, 1, 0.01f);

        // A restored picker keeps the saved value
        picker.setV_value(0.4f);
        ColorPicker restored = new ColorPicker(activity, attrs);
        restored.layout(0, 0, 200, 200);
        restored.onRestoreInstanceState(picker.onSaveInstanceState());
        // The saved state must carry the 0.4 value, since the new picker never had it set.
        assertHsv(restored, MotionEvent.ACTION_DOWN, 200, 100, 90, 1, 0.4f);
    }

    @Test
    public void nonLinearSeekBarRoundTripsEveryValue() {
        NonLinearSeekBar bar = new NonLinearSeekBar(activity, attrs);
        bar.setPower(3);
        bar.setMinimumValue(0);
        bar.setMaximumValue(255);
        bar.setNonLinearProgress(255);
        assertEquals(bar.getMax(), bar.getProgress());
        // Half way along the bar is an eighth of the range with power 3
        bar.setProgress(bar.getMax() / 2);
        // With power 3, half the bar gives 255 × 0.5³ = 31.9, which comes out as 32.
        assertEquals(32, bar.getNonLinearProgress());
        // Every integer in 0 to 255 must survive the trip through bar progress and back.
        for (int value = 0; value <= 255; value++) {
            bar.setNonLinearProgress(value);
            assertEquals(value, bar.getNonLinearProgress());
        }
    }

    @Test
    public void rgbColorSampleOverlayFollowsBrightness() {
        RgbColorSample bright = new RgbColorSample(activity, attrs);
        RgbColorSample dark = new RgbColorSample(activity, attrs);
        bright.setColor(Color.rgb(240, 240, 200));
        dark.setColor(Color.rgb(40, 0, 90));
        LayerDrawable brightLayers = (LayerDrawable) bright.getDrawable();
        LayerDrawable darkLayers = (LayerDrawable) dark.getDrawable();
        // Each pair is {dark overlay alpha, light overlay alpha}: the bright sample shows only the
        // dark overlay, and the dark sample shows only the light one.
        assertArrayEquals(new int[]{255, 0}, overlays(brightLayers));
        assertArrayEquals(new int[]{0, 255}, overlays(darkLayers));
        // Each sample keeps its own colour
        assertEquals(Color.rgb(240, 240, 200), fill(brightLayers));
        assertEquals(Color.rgb(40, 0, 90), fill(darkLayers));
    }

    @Test
    public void luxScaleViewPlacesFiveSquareIconsAtFixedFractions() {
        LuxScaleView scale = new LuxScaleView(activity, attrs);
        assertEquals(5, scale.getChildCount());
        // Free width 664 - 64 - 64 = 536: icons at 0, 36.7 %, 49.7 %, 64.1 % and 98.2 % of it, after 32 px
        int[] lefts = {32, 228, 298, 375, 558};
        // Laying out at two different tops checks that the children do not take on the row's own
        // offset.
        for (int top : new int[]{0, 100}) {
            scale.layout(0, top, 664, top + 64);
            for (int i = 0; i < 5; i++) {
                View icon = scale.getChildAt(i);
                String where = "icon " + i + " in a row at " + top;
                assertEquals(where, lefts[i], icon.getLeft());
                assertEquals(where, 64, icon.getWidth());
                // children are placed in the row's own coordinates
                assertEquals(where, 0, icon.getTop());
                assertEquals(where, 64, icon.getBottom());
            }
        }
    }

    @Test
    public void squareImageViewStaysSquare() {
        SquareImageView image = new SquareImageView(activity, attrs);
        image.measure(exactly(120), exactly(40));
        assertEquals(120, image.getMeasuredWidth());
        // With both sides exact, the height follows the width: 40 becomes 120.
        assertEquals(120, image.getMeasuredHeight());
        image.measure(MeasureSpec.makeMeasureSpec(90, MeasureSpec.AT_MOST), exactly(400));
        // With an at-most 90 width, the 400 height is ignored and the height becomes 90.
        assertEquals(90, image.getMeasuredHeight());
    }

    private static void assertHsv(ColorPicker picker, int action, float x, float y, float hue, float saturation, float value) {
        assertTrue(picker.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)));
        float[] hsv = new float[3];
        Color.colorToHSV(picker.getColor(), hsv);
        String at = "touch at " + x + "," + y;
        assertEquals(at + ": value", value, hsv[2], 0.01f);
        // Taking the hue modulo 360 lets a measured 360 match an expected 0; hue is allowed 1.5
        // degrees of error, value 0.01 and saturation 0.02.
        assertEquals(at + ": hue", hue, hsv[0] % 360, 1.5f);
        assertEquals(at + ": saturation", saturation, hsv[1], 0.02f);
    }

    private static int[] overlays(LayerDrawable layers) {
        return new int[]{layers.findDrawableByLayerId(IdRes.OVERLAY_DARK).getAlpha(),
                layers.findDrawableByLayerId(IdRes.OVERLAY_LIGHT).getAlpha()};
    }

    private static int fill(LayerDrawable layers) {
        return ((GradientDrawable) layers.findDrawableByLayerId(IdRes.COLOR_LAYER)).getColor().getDefaultColor();
    }

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }
}
