package factory;

import android.opengl.GLSurfaceView;

import app.callbacks.StringCallback;

/**
 * The renderer of the blink screen: it sends the telegram of one rule by showing each of its
 * frames lit or dark.
 */
public interface ComponentFactory extends GLSurfaceView.Renderer {

    /**
     * Chooses the rule whose telegram is sent.
     */
    void setRuleIndex(int ruleIndex);

    /**
     * While a callback is set, every frame reports its status to it; null stops the reports.
     */
    void setStatusCallback(StringCallback callback);

    /**
     * Chooses how lit and dark frames are coloured.
     */
    void setBlinkingType(int blinkingType);
}
