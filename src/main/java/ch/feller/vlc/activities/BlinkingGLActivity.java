/*
 * Full-screen activity that shows a blinking GL view for one rule, picked from the menu item id
 * passed in the intent. While resumed it forces full screen brightness and keeps the screen on,
 * and it restores the previous brightness on pause. A long two-finger press toggles a status text
 * that receives strings from the renderer through onString. A final lift with no two-finger press
 * being timed closes the activity.
 */
package ch.feller.vlc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.StringCallback;
import app.caption.style.QualityLevel;
import app.core.IdRes;
import app.core.LayoutIds;

import ch.feller.vlc.components.BlinkingGLView;

import display.DisplayHelper;

public class BlinkingGLActivity extends FragmentActivity implements StringCallback{
    /**
     * Minimum hold, measured from the second finger going down to the final lift, that toggles the
     * status text.
     */
    private final long hideDelayMs=2000; // Long press duration in milliseconds
    /**
     * Event time of the two-finger press; 0 means no press is being timed.
     */
    private long touchDownTime=0;
    private float savedBrightness;
    private View rootView;

    /**
     * Called by the renderer while this activity is registered as its status callback; the update
     * is posted to the text view, so it runs on that view's thread about 10 ms later.
     */
    @Override public void onString(final String text) {
        final TextView textView=rootView.findViewById(IdRes.statusText);
        textView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        textView.setMovementMethod(new ScrollingMovementMethod());
                        textView.setText(text);
                    }
                },10
        );
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (QualityLevel.getInstance().isLegacy()) DisplayHelper.apply(this);

        final Intent intent=getIntent();
        final int itemId=intent.getIntExtra("menuItem",0);
        // A missing extra (default 0) or an unknown id keeps rule 0; each listed id maps to the
        // number in its name, e.g. menuBlinkCode3 gives 3.
        int ruleIndex=0;
        if (itemId==IdRes.menuBlinkCode1) ruleIndex=1;
        else if (itemId==IdRes.menuBlinkCode2) ruleIndex=2;
        else if (itemId==IdRes.menuBlinkCode3) ruleIndex=3;
        else if (itemId==IdRes.menuBlinkCode4) ruleIndex=4;
        else if (itemId==IdRes.menuBlinkCode5) ruleIndex=5;
        else if (itemId==IdRes.menuBlinkCode102) ruleIndex=102;
        else if (itemId==IdRes.menuBlinkCode103) ruleIndex=103;
        else if (itemId==IdRes.menuBlinkCode104) ruleIndex=104;
        else if (itemId==IdRes.menuBlinkCode105) ruleIndex=105;
        else if (itemId==IdRes.menuBlinkCode106) ruleIndex=106;

        rootView=getLayoutInflater().inflate(LayoutIds.activityBlinking,null);
        BlinkingGLView glView=rootView.findViewById(IdRes.blinkingView);
        glView.getRenderer().setRuleIndex(ruleIndex);

        setContentView(rootView);
    }

    @Override public void onPause() {
        super.onPause();
        Window window=getWindow();
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        layoutParams.screenBrightness=savedBrightness; // 0.0 = minimum, 1.0 = maximum
        window.setAttributes(layoutParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override public void onResume() {
        super.onResume();
        Window window=getWindow();
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        // Stores the brightness in force before the override so onPause can put it back.
        savedBrightness=layoutParams.screenBrightness;
        layoutParams.screenBrightness=1.0f; // 0.0 = minimum, 1.0 = maximum
        window.setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Touch events are processed
     * <ul>
     * <li>Second finger down with two pointers: start long press timing
     * <li>Up after that: toggle statusTextView if held longer than hideDelayMs
     * <li>Any other up: finish activity
     * </ul>
     */
    @Override public boolean onTouchEvent(final MotionEvent event) {
        final int action=event.getAction() & MotionEvent.ACTION_MASK;
        // Only the second finger landing starts the timing; getPointerCount already includes the
        // new pointer, so it is 2 here.
        if (event.getPointerCount()==2 && action==MotionEvent.ACTION_POINTER_DOWN) {
            touchDownTime=event.getEventTime();
            return true;
        }
        else if (touchDownTime!=0 && action==MotionEvent.ACTION_UP) {
            if ((event.getEventTime()-touchDownTime)>hideDelayMs) {
                TextView statusTextView=rootView.findViewById(IdRes.statusText);
                BlinkingGLView glView=rootView.findViewById(IdRes.blinkingView);
                // View.GONE is a non-zero flag that VISIBLE and INVISIBLE don't share, so the test
                // is true only when the text is GONE; showing it also registers this activity for
                // status strings, and hiding it unregisters.
                if ((statusTextView.getVisibility() & View.GONE)!=0) {
                    statusTextView.setVisibility(View.VISIBLE);
                    glView.getRenderer().setStatusCallback(this);
                }
                else {
                    statusTextView.setVisibility(View.GONE);
                    glView.getRenderer().setStatusCallback(null);
                }
            }
            // Reset so that the next single-finger lift finishes the activity again.
            touchDownTime=0;
            return true;
        }
        else if (action==MotionEvent.ACTION_UP) {
            finish();
            return true;
        }
        else return super.onTouchEvent(event);
    }
}
