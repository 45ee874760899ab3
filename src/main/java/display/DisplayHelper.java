package display;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Makes the blink activity full screen and keeps its screen on while the blink surface exists.
 */
public final class DisplayHelper
{
    /**
     * Created eagerly; the static apply writes its window, which start and stop then use.
     */
    private static final DisplayHelper instance = new DisplayHelper();

    /**
     * The window of the activity last passed to apply.
     */
    private Window window;


    /**
     * Returns the one helper.
     */
    public static DisplayHelper getInstance()
    {
        return instance;
    }


    /**
     * Makes the activity full screen, without a title, and keeps its window for start and stop.
     * Must be called before the activity's content view is set.
     */
    public static void apply(Activity activity)
    {
        // The window throws if a feature is requested after content is added, hence the required
        // order.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                      WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A later apply replaces the window; start and stop act on the newest one.
        instance.window = activity.getWindow();
    }


    /**
     * Keeps the screen of the window from apply on.
     */
    public void start()
    {
        // apply must have run first, as the window is only set there.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Lets the screen of the window from apply turn off again.
     */
    public void stop()
    {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
