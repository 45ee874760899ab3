/*
 * A ScrollView that leaves a gesture's down event to the child when the touch lands on one of the
 * views in childViews. Every other event goes through ScrollView's own interception.
 */
package ch.feller.vlc.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class PirScrollView extends ScrollView {

    private List<View> childViews = new ArrayList<>();
    private boolean touchOnChild;

    public PirScrollView(final Context context, final AttributeSet attrs) {

        super(context, attrs);
    }

    private boolean isTouchOnChild(MotionEvent ev) {

        // Raw coordinates are screen-based, which matches getLocationOnScreen below.
        float x = ev.getRawX();
        float y = ev.getRawY();

        // The touch is compared on screen with each child's on-screen bounds.
        for (View child : childViews) {
            Rect childRect = new Rect();
            int[] childCoordinates = new int[2];
            child.getDrawingRect(childRect);
            child.getLocationOnScreen(childCoordinates);
            childRect.offset(childCoordinates[0], childCoordinates[1]);
            if (childRect.contains((int) x, (int) y)) {
                return true;
            }
        }
        return false;
    }

    private boolean isTouchOutsideChildren(MotionEvent ev) {

        return !isTouchOnChild(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Reset on every call, so only a down event over a child skips ScrollView's check; later
        // move events still go to super, which may take over a drag.
        touchOnChild = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !isTouchOutsideChildren(ev)) {
            touchOnChild = true;
        }
        if (touchOnChild) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
