package ch.feller.vlc.components;

import app.core.BaseApplication;
import factory.ComponentFactory;
import app.caption.style.QualityLevel;
import display.DisplayHelper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Choreographer;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

/**
 * Drives the renderer from a dedicated thread's Choreographer so frames are requested on vsync at
 * a reduced, refresh-dependent rate instead of continuously.
 */
public class BlinkingGLView extends GLSurfaceView {

    private long frameCount;
    private long lastFrameTime;
    private long frameOffset;

    private ComponentFactory renderer = BaseApplication.getInstance().createRenderer();
    private Choreographer.FrameCallback frameCallback;
    Thread renderThread;

    public BlinkingGLView(Context context, AttributeSet attrs) {

        super(context, attrs);
        setRenderer(renderer);
        // Frames are drawn only when requestRender() is called from the frame callback below, so
        // the render rate is set by that callback.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }



    public ComponentFactory getRenderer() {
        return renderer;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (QualityLevel.getInstance().isLegacy()) {
            DisplayHelper.getInstance().stop();
        }
        // Stopping the loop depends on this interrupt: the callback checks the flag and stops
        // reposting itself. renderThread is only set in surfaceCreated, so without a surface
        // there is no loop to stop.
        if (renderThread != null) renderThread.interrupt();
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // The loop ends with its surface; surfaceCreated starts a new one.
        if (renderThread != null) renderThread.interrupt();
        super.surfaceDestroyed(holder);
    }

    public void setBlinkingType(final int blinkingType) {
        renderer.setBlinkingType(blinkingType);
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (QualityLevel.getInstance().isLegacy()) {
            DisplayHelper.getInstance().start();
        }

        WindowManager window = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        float mRefreshRate = display.getRefreshRate();
        // Rounded refresh rate in Hz, e.g. 59.94 becomes 60 and 119.88 becomes 120.
        int interval = Math.round(mRefreshRate);
        Log.e("PIR160", "Frame rate " + interval);

        // From API 31 the surface is pinned to 60 Hz, so the divisor is chosen as if the display
        // ran at 60.
        if (Build.VERSION.SDK_INT >= 31) {
            getHolder().getSurface().setFrameRate(60, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE, Surface.CHANGE_FRAME_RATE_ALWAYS);
            interval = 60;
        }

        // Divides vsync down to a render rate: 60 Hz gives every 2nd vsync (30 fps), 90 Hz every
        // 3rd (30 fps), 120 Hz every 4th (30 fps). Rates from 76 to 99 use 3 and 100 or above use
        // 4.
        int frameInterval = 2;
        if (interval > 75 && interval < 100) {
            frameInterval = 3;
        } else if (interval >= 100) {
            frameInterval = 4;
        }

        final int frameInterval1 = frameInterval;
        this.frameCount = 0;
        this.frameOffset = 0;
        // Each surface creation starts a new thread, and the counters are reset first so the
        // interval starts counting from zero.
        renderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // this will prepare a Looper for the current Thread and will handle each enqueued MessageQueue
                Looper.prepare();
                frameCallback = new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long nanos) {
                        // render only on every frameInterval1-th vsync
                        if (frameCount % frameInterval1 == 0) {
                            requestRender();
                        }
                        frameCount++;
                        lastFrameTime = nanos;
                        // The interrupt flag is the only exit; without reposting, the
                        // Choreographer stops calling back, and the Looper quits so the thread
                        // ends.
                        if (!Thread.currentThread().isInterrupted()) {
                            Choreographer.getInstance().postFrameCallback(frameCallback);
                        } else {
                            Log.d("PIR160", "Choreographer.FrameCallback terminated");
                            Looper.myLooper().quit();
                        }
                    }
                };

                Choreographer.getInstance().postFrameCallback(frameCallback);
                Looper.loop();
            }
        });
        renderThread.setPriority(Thread.MAX_PRIORITY);
        renderThread.start();
    }
}
