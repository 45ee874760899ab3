package ch.feller.vlc.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class NonLinearSeekBar extends AppCompatSeekBar {

    private double power;
    private int maximumValue;
    private int minimumValue;

    public NonLinearSeekBar(Context context, AttributeSet attrs) {

        super(context, attrs);
        applyDefaultMax();
    }

    /**
     * 1024 steps give a fine enough linear scale before the power curve is applied.
     */
    void applyDefaultMax() {

        super.setMax(1024);
    }

    public int getNonLinearProgress() {
        // Linear position 0..1 raised to power, then scaled into minimum..maximum and rounded, so
        // that setNonLinearProgress gives the value back. Example: power 2, progress 512/1024 and
        // range 0..100 give 25.
        double linearProgress = (double) super.getProgress() / (double) getMax();
        double nonLinearProgress = Math.pow(linearProgress, power);
        return (int) Math.round(nonLinearProgress * (maximumValue - minimumValue) + minimumValue);
    }

    public void setMaximumValue (int maximumValue) {
        this.maximumValue = maximumValue;
    }

    public void setMinimumValue (int minimumValue) {
        this.minimumValue = minimumValue;
    }

    public void setNonLinearProgress(int value) {
        // Inverse of getNonLinearProgress, using the power-th root. Minimum and maximum must
        // differ, and power must not be 0.
        double nonLinearValue = (double)(value - minimumValue) / (double)(maximumValue - minimumValue);
        double linearValue = Math.pow(nonLinearValue, 1d / power);
        super.setProgress((int) Math.round(linearValue * getMax()));
    }

    /**
     * Pass down the non linear power attribute in order to get the desired non linearity effect
     * for the scrolling
     * @param power the non linearity factor for the seek bar
     */
    public void setPower(double power) {
        this.power = power;
    }
}
