/*
 * Abstract application base that records itself as the process-wide instance on creation and runs
 * a one-time rename of stored configuration files. It can also copy the settings object to and
 * from default shared preferences as JSON. Subclasses supply the settings, a renderer factory and
 * a fragment. getInstance returns null until onCreate has run.
 */
package app.core;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.fragment.app.Fragment;

import factory.ComponentFactory;
import app.caption.style.StyleBase;

public abstract class BaseApplication extends Application {
    protected static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Overwrites any earlier backup, and commit writes synchronously before returning.
     */
    public void backupSettings() {
        String json = getSettings().toJson();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("settingsSceneBackup", json).commit();
    }

    public abstract StyleBase getSettings();

    public abstract ComponentFactory createRenderer();

    public abstract Fragment createFragment();

    public void migrateConfigFiles() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as 0, so a fresh install also runs the rename step once.
        int migrationLevel = preferences.getInt("migrationLevel", 0);

        if (migrationLevel == 0) {
            Log.i("PIR160", "Perform migration level" + 1);
            // Give every legacy configuration file the ".vlc" suffix
            for (String str : fileList()) {
                // Files that already end with the suffix or have the excluded prefix are skipped;
                // a failed rename is only logged and does not stop the level from advancing.
                if (!str.endsWith(".vlc") && !str.startsWith("rList-ch.feller")
                        && !getFileStreamPath(str).renameTo(getFileStreamPath(str + ".vlc"))) {
                    Log.e("PIR160", "Migrating configuration file " + str + " failed");
                }
            }
            migrationLevel = 1;
        }

        // The level is written back on every start, even when it is unchanged.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("migrationLevel", migrationLevel).commit();
    }

    public void restoreSettings() {
        String string = PreferenceManager.getDefaultSharedPreferences(this).getString("settingsSceneBackup", null);
        // Without a stored backup, the current settings are left as they are.
        if (string != null) {
            getInstance().getSettings().loadJson(string);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before migration, so getInstance is non-null from here on.
        instance = this;
        migrateConfigFiles();
    }
}
