/*
 * Draws a circular hue and saturation wheel and lets touches pick a colour from it, kept as an HSV
 * triple in hsv. onSizeChanged derives every radius from the width, then builds the wheel bitmap
 * and two half-circle paths. onDraw paints the wheel, fills one path with the current colour and
 * shades the other with a black-to-colour gradient. A touch sets hue from its angle and saturation
 * from its distance to the centre, while brightness comes from value, floored at 0.01.
 */
package ch.feller.vlc.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import callbacks.ColorChangeListener;

public class ColorPicker extends View {


    private int margin;
    private int inset;
    private int outerRadius;
    private int wheelRadius;
    private int bodyRadius;

    /**
     * Brightness as last set from outside; hsv[2] holds the floored copy from getV_value.
     */
    private float value;
    /**
     * Hue in degrees, then saturation and brightness from 0 to 1, the layout Color.HSVToColor
     * expects.
     */
    private float[] hsv;

    private Bitmap wheelBitmap;
    private Matrix rotationMatrix;

    private Paint wheelPaint;
    private Paint indicatorPaint;
    private Paint valuePaint;
    private Paint mBoardPaint;
    private Paint mGrayPaint;
    private Paint mBlackPainter;

    private RectF innerRect;
    private RectF outerRect;
    private RectF spareBounds;
    private Path indicatorPath;
    private Path valueArcPath;
    private Path clipPath;

    private final int initialHue = 0;
    private final int initialSaturation = 0;

    public ColorPicker(Context context, AttributeSet attr) {

        super(context, attr);
        hsv = new float[]{initialHue, initialSaturation, 1};
        value = 1;

        initPaints();
    }

    /**
     * Reads wheelRadius, so onSizeChanged must set the radius before calling this.
     */
    private Bitmap createWheelBitmap(int width, int height) {

        Bitmap src = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Get a bitmap shader and setup the stroke/fill paint attributes
        int[] colors = new int[13];
        float[] hsvTemp = new float[]{0,1,1};
        // Thirteen stops 30 degrees apart, starting at hue 90, so the stop at three o'clock
        // matches the hue that onTouchEvent gives a touch right of the centre.
        for (int i = 0; i < 13; i++) {
            int hue = (90 + (i * 30)) % 360;
            hsvTemp[0] = hue;
            colors[i] = Color.HSVToColor(hsvTemp);
        }
        // The last stop equals the first, so the sweep closes without a seam.
        colors[12] = colors[0];

        SweepGradient sweep = new SweepGradient(width/2, height/2, colors, null);
        // Fades from opaque white at the centre to transparent at the rim, so colours wash toward
        // white near the middle, as low saturation does.
        RadialGradient radial = new RadialGradient(width/2, height/2, wheelRadius, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composed = new ComposeShader(sweep,radial, PorterDuff.Mode.SRC_OVER);

        wheelPaint.setShader(composed);
        Canvas canvas = new Canvas(src);
        canvas.drawCircle(width/2, height/2, wheelRadius, wheelPaint);
        return src;
    }

    private void initPaints() {

        mBoardPaint = new Paint();
        mBoardPaint.setStyle(Paint.Style.STROKE);
        mBoardPaint.setStrokeWidth(2);
        mBoardPaint.setARGB(128,0,0,0);
        mGrayPaint = new Paint();
        mGrayPaint.setStyle(Paint.Style.STROKE);
        mGrayPaint.setStrokeWidth(2);

        mBlackPainter = new Paint();

        wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setDither(true);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);

        indicatorPath = new Path();
        valueArcPath = new Path();
        clipPath = new Path();

        innerRect = new RectF();
        outerRect = new RectF();
        spareBounds = new RectF();
    }

    /**
     * Floors brightness at 0.01; value 0 gives 0.01, and 0.5 stays 0.5.
     */
    private float getV_value() {

        if (value < 0.01) return 0.01f;
        else return value;
    }

    public void setOnColorChangeListener(ColorChangeListener ccl) {
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
    }

    public int getColor() {

        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // wheelBitmap and rotationMatrix exist only after onSizeChanged has run.
        int hShift = getWidth()/2;
        int vShift = getHeight()/2;
        canvas.drawBitmap(wheelBitmap, hShift - wheelRadius, vShift - wheelRadius, null);
        indicatorPaint.setColor(Color.HSVToColor(hsv));
        canvas.drawPath(indicatorPath, indicatorPaint);

        // Same hue and saturation as the current colour, but at brightness 1.
        float[] fullSatHue = new float[3];
        fullSatHue[0] = hsv[0];
        fullSatHue[1] = hsv[1];
        fullSatHue[2] = 1;

        // Three stops spaced evenly; after the 270 degree rotation, black sits at the top and the
        // colour at the bottom, across the right-hand arc.
        SweepGradient sweep = new SweepGradient(hShift, vShift, new int[]{Color.BLACK, Color.HSVToColor(fullSatHue), Color.WHITE}, null);
        sweep.setLocalMatrix(rotationMatrix);

        valuePaint.setShader(sweep);
        canvas.drawPath(valueArcPath, valuePaint);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        // Takes the smaller of the two offered sizes and ignores the spec modes, so the view is
        // always square.
        int viewSize = Math.min(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
        setMeasuredDimension(viewSize, viewSize);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle;
        if (state instanceof Bundle) {
            bundle = (Bundle)state;
            // Reads the "color" key that onSaveInstanceState writes; value follows the restored
            // brightness.
            this.hsv = bundle.getFloatArray("color");
            value = hsv[2];
            state = bundle.getParcelable("super");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putFloatArray("color", this.hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {

        int hShift = width/2;
        int vShift = height/2;
        // margin and inset come out as 0, so all three radii equal half the width; for width 400
        // every radius is 200.
        margin = width * 0/100;
        inset = margin;
        outerRadius = hShift - margin;
        bodyRadius = outerRadius;
        wheelRadius = outerRadius - margin;

        innerRect.set(hShift-outerRadius, vShift-outerRadius, hShift+outerRadius, vShift+outerRadius);
        outerRect.set(hShift-bodyRadius, vShift-bodyRadius, hShift+bodyRadius, vShift+bodyRadius);

        wheelBitmap = createWheelBitmap(wheelRadius*2, wheelRadius*2);

        rotationMatrix = new Matrix();
        // Turns the value gradient so that it starts at the top instead of at three o'clock.
        rotationMatrix.preRotate(270,hShift,vShift);

        // The arcs are drawn anew for each size.
        indicatorPath.reset();
        valueArcPath.reset();
        // Angles run clockwise from three o'clock, so 270 is the top: indicatorPath covers the
        // left half and valueArcPath the right half.
        indicatorPath.arcTo(innerRect,270,-180);
        indicatorPath.arcTo(outerRect,90,180);
        valueArcPath.arcTo(innerRect,270,180);
        valueArcPath.arcTo(outerRect,90,-180);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touch position relative to the view's centre, with y growing downward.
                final int x = (int)e.getX() - getWidth() / 2;
                final int y = (int)e.getY() - getHeight() / 2;
                final double touchRadius = Math.sqrt(x * x + y * y);
                final double radiusClipped = Math.min(touchRadius, wheelRadius);
                // Angle mapped onto the wheel's hue layout: a touch to the right gives -90, so hue
                // 90; below gives 0, so hue 180; left gives 90, so hue 270.
                final double r = Math.toDegrees(Math.atan2(-x, y));
                hsv[0] = (float) (r + 180);
                // Distance as a fraction of the wheel radius, capped at the rim; with radius 200,
                // a touch 100 away gives saturation 0.5.
                hsv[1] = Math.max(0f, Math.min(1f, (float) (radiusClipped / wheelRadius)));
                hsv[2] = getV_value();
                invalidate();
                return true;
        }
        return super.onTouchEvent(e);
    }

    public void setV_value(float v_value) {

        value = v_value;
        hsv[2] = getV_value();
    }

    public void setColor(int color) {

        // Fills hsv in place; value takes the brightness unfloored.
        Color.colorToHSV(color, hsv);
        value = hsv[2];
        invalidate();
    }
}
