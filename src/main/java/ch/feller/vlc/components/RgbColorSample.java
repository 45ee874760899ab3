/*
 * Shows a colour swatch built from a layered drawable whose colour layer takes the given colour.
 * One of two overlay layers is made visible, according to how bright that colour is.
 */
package ch.feller.vlc.components;

import core.DrawableRes;
import app.core.IdRes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

public class RgbColorSample extends AppCompatImageButton {

    public RgbColorSample(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    private LayerDrawable createLayerDrawable(int drawableRes, int color) {

        // mutate gives this button its own drawable state, so recolouring does not change other
        // users of the same resource.
        LayerDrawable result = (LayerDrawable) ContextCompat.getDrawable(getContext(), drawableRes).mutate();
        GradientDrawable colorDrawable = (GradientDrawable) result.findDrawableByLayerId(IdRes.COLOR_LAYER);
        colorDrawable.setColor(color);

        float[] hsv = {0, 0, 1};
        Color.colorToHSV(color,hsv);

        double value = hsv[2];

        Drawable lightOverlay = result.findDrawableByLayerId(IdRes.OVERLAY_LIGHT);

        // Bright colours (HSV brightness above 0.9) show the dark overlay and all others the light
        // one; white (1.0) gets the dark overlay, while grey 0x808080 (about 0.5) gets the light
        // one.
        if (value > 0.9) {
            lightOverlay.setAlpha(0);
            result.findDrawableByLayerId(IdRes.OVERLAY_DARK).setAlpha(255);
        }
        else {
            lightOverlay.setAlpha(255);
            result.findDrawableByLayerId(IdRes.OVERLAY_DARK).setAlpha(0);
        }
        result.setDrawableByLayerId(IdRes.COLOR_LAYER, colorDrawable);
        return result;
    }

    public void setColor(int color) {

        setImageDrawable(createLayerDrawable(DrawableRes.RGB_SAMPLE, color));
    }
}
