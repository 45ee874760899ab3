/*
 * Supplies the application-wide pieces the base class asks for: one settings object, built lazily
 * and restored on first request, the fragment the main screen starts with, and a renderer factory.
 */
package ch.feller.thermostat;

import app.caption.style.ExtendedCaptionStyle;
import app.caption.style.StyleBase;
import app.core.BaseApplication;
import app.ui.MainSettingsFragment;

import androidx.fragment.app.Fragment;

import factory.ComponentFactory;
import factory.DefaultComponentFactory;

public class RenoApplication extends BaseApplication {
    private ExtendedCaptionStyle configStore=null;

    @Override
    public StyleBase getSettings() {
        if (configStore==null) {
            configStore=new ExtendedCaptionStyle();
            // Runs only once, right after creation, so later calls return the already restored
            // object unchanged.
            restoreSettings();
        }
        return configStore;
    }

    @Override
    public Fragment createFragment() {
        return new MainSettingsFragment();
    }

    @Override
    public ComponentFactory createRenderer() {
    	// Each call returns a new renderer.
    	return new DefaultComponentFactory();
    }
}
