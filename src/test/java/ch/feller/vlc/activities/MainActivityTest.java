/*
 * Robolectric tests for the home screen's menu jobs and back handling: storing, loading, deleting
 * and renaming configuration files, the about page, the double-back exit and the settings backup
 * in preferences. Tests write files into the app's private file directory with store() or bare
 * streams, then call launch() so the activity sees them, pick menu items through
 * onOptionsItemSelected, idle the main looper, and check the title, list rows, dialogs, toasts and
 * files. The application object is taken in setUp and shared by the file and settings helpers,
 * while controller and activity are set by launch() and reassigned on recreate.
 */
package ch.feller.vlc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.caption.style.ExtendedCaptionStyle;
import app.core.BaseApplication;
import app.core.IdRes;

/** The jobs that start from the home screen's menu: configurations, about, back, and the start itself. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so tests can recreate or pause the activity; activity is reassigned after each
     * recreate.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BaseApplication app;

    @Before
    public void setUp() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    private void launch() {
        // setup() drives the new activity through create, start and resume before any check.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private ExtendedCaptionStyle settings() {
        return (ExtendedCaptionStyle) app.getSettings();
    }

    private void select(int itemId) {
        // Calls the menu handler directly with an item carrying only the id.
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null rather than failing when no fragment has the tag.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private void enterText(String text) {
        AlertDialog dialog = dialog("EditTextDialogFragment");
        ((EditText) dialog.findViewById(IdRes.textInputId)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private File file(String name) {
        // Configurations are stored as the name plus .vlc in the app's private file directory.
        return app.getFileStreamPath(name + ".vlc");
    }

    private void store(String name, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private ListView list() {
        return activity.findViewById(android.R.id.list);
    }

    @Test
    public void startShowsHomeAndMigratesOldFiles() throws Exception {
        launch();
        assertEquals("Home", activity.getTitle().toString());
        // Home lists four rows, the last being the advanced settings entry.
        assertEquals(4, list().getCount());
        assertEquals("Advanced settings", list().getItemAtPosition(3));
        assertNotNull(((androidx.appcompat.widget.Toolbar) activity.findViewById(IdRes.toolbar)).getMenu().findItem(IdRes.menuTransmit));

        // Level 1 renames old files once; files already named .vlc or of the list keep their names
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Resetting the level to 0 lets migrateConfigFiles run its first step again.
        preferences.edit().putInt("migrationLevel", 0).commit();
        new FileOutputStream(app.getFileStreamPath("Office")).close();
        new FileOutputStream(app.getFileStreamPath("rList-ch.feller.x")).close();
        // Office gains the .vlc suffix, the list file keeps its name, and the level becomes 1.
        app.migrateConfigFiles();
        assertTrue(file("Office").exists());
        assertTrue(app.getFileStreamPath("rList-ch.feller.x").exists());
        assertEquals(1, preferences.getInt("migrationLevel", 0));
        new FileOutputStream(app.getFileStreamPath("Later")).close();
        // At level 1 the step does not run again, so a file added afterwards keeps its bare name.
        app.migrateConfigFiles();
        assertFalse(file("Later").exists());
    }

    @Test
    public void storeConfigurationAsksBeforeOverwriting() throws Exception {
        launch();
        // The comfort temperature is written under the JSON key speed, which the file checks below
        // look for.
        settings().setComfortTemperature(50);
        select(IdRes.menuStoreConfiguration);
        enterText("Office");
        assertTrue(new String(Files.readAllBytes(file("Office").toPath())).contains("\"speed\":50"));

        // An existing name asks first: no keeps the file, yes overwrites it
        settings().setComfortTemperature(60);
        select(IdRes.menuStoreConfiguration);
        enterText("Office");
        // Answering no to the overwrite question leaves 50 in the file.
        dialog("SimpleDialogFragment").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new String(Files.readAllBytes(file("Office").toPath())).contains("\"speed\":50"));
        select(IdRes.menuStoreConfiguration);
        enterText("Office");
        dialog("SimpleDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new String(Files.readAllBytes(file("Office").toPath())).contains("\"speed\":60"));

        // the name and its confirmation go on when the screen turns while they are open
        settings().setComfortTemperature(70);
        select(IdRes.menuStoreConfiguration);
        // The name dialog survives the recreate, so enterText finds it on the new activity; the
        // second recreate does the same for the overwrite question.
        activity = controller.recreate().get();
        idle();
        enterText("Office");
        activity = controller.recreate().get();
        idle();
        dialog("SimpleDialogFragment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new String(Files.readAllBytes(file("Office").toPath())).contains("\"speed\":70"));

        // a name with a path separator is refused and said so
        select(IdRes.menuStoreConfiguration);
        enterText("Of/fice");
        // A refused name is reported through a toast.
        assertEquals("The configuration could not be stored.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadConfigurationListsNamesResetsAndLoads() throws Exception {
        ExtendedCaptionStyle stored = new ExtendedCaptionStyle();
        stored.setComfortTemperature(44);
        // toJson of settings with comfort 44 gives a loadable file; Attic holds an empty JSON
        // object.
        store("Office", stored.toJson());
        store("Attic", "{}");
        // A file without the .vlc suffix is not listed.
        new FileOutputStream(app.getFileStreamPath("Other.p180")).close();
        launch();

        select(IdRes.menuLoadConfiguration);
        assertEquals("Load configuration", activity.getTitle().toString());
        // New configuration comes first, then the stored names, here Attic and Office.
        assertEquals(3, list().getCount());
        assertEquals("New configuration", list().getItemAtPosition(0));
        assertEquals("Attic", list().getItemAtPosition(1));
        assertEquals("Office", list().getItemAtPosition(2));
        // Loading returns to home with the file's values applied.
        list().performItemClick(null, 2, 2);
        idle();
        assertEquals(44, settings().getComfortTemperature());
        assertEquals("Home", activity.getTitle().toString());

        select(IdRes.menuLoadConfiguration);
        // Row 0 resets the settings, where the comfort temperature is 42.
        list().performItemClick(null, 0, 0);
        idle();
        assertEquals(42, settings().getComfortTemperature());
    }

    @Test
    public void deleteConfigurationFromTheRowMenu() throws Exception {
        store("Attic", "{}");
        store("Office", "{}");
        launch();
        select(IdRes.menuDeleteConfiguration);
        assertEquals("Delete configuration", activity.getTitle().toString());
        // getView builds the row for position 1, Office, so its menu button can be clicked
        // directly.
        View row = list().getAdapter().getView(1, null, list());
        row.findViewById(IdRes.MENU_BUTTON).performClick();
        idle();
        // The row menu shows as a PopupWindow whose list is found by search; its item 0 deletes
        // the file and removes the row.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        findList(popup.getContentView()).performItemClick(null, 0, 0);
        idle();
        assertFalse(file("Office").exists());
        assertTrue(file("Attic").exists());
        assertEquals(1, list().getCount());
    }

    /**
     * Depth-first search for the first ListView in a view tree; null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void renameConfigurationRefusesAnExistingName() throws Exception {
        store("Attic", "{}");
        store("Office", "{}");
        launch();
        select(IdRes.menuRenameConfiguration);
        assertEquals("Rename configuration", activity.getTitle().toString());
        list().performItemClick(null, 1, 1);
        idle();
        // The rename dialog opens with the current name filled in.
        assertEquals("Office", ((EditText) dialog("EditTextDialogFragment").findViewById(IdRes.textInputId)).getText().toString());
        enterText("Cellar");
        assertFalse(file("Office").exists());
        assertTrue(file("Cellar").exists());
        assertEquals("Cellar", list().getItemAtPosition(1));

        // The latest dialog is noted first so the check below can tell a newly shown error from
        // the earlier dialogs.
        Dialog before = ShadowDialog.getLatestDialog();
        list().performItemClick(null, 0, 0);
        idle();
        enterText("Cellar");
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error != before && error.isShowing());
        assertTrue(file("Attic").exists());

        // a name with a path separator is refused
        list().performItemClick(null, 0, 0);
        idle();
        enterText("At/tic");
        assertTrue(file("Attic").exists());
        assertEquals("Attic", list().getItemAtPosition(0));
    }

    @Test
    public void aboutShowsTheVersion() {
        launch();
        select(IdRes.menuAbout);
        assertEquals("About", activity.getTitle().toString());
        WebView webView = activity.findViewById(IdRes.WEB_VIEW);
        // The page's HTML is checked for the version text.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("v1.0 (1)"));
        // No device page is shown while no quality level is active
        select(IdRes.menuDeviceAbout);
        assertEquals("About", activity.getTitle().toString());
    }

    @Test
    public void backReturnsHomeAndTwoBacksCloseTheApp() {
        launch();
        list().performItemClick(null, 0, 0);
        idle();
        assertEquals("Basic settings", activity.getTitle().toString());
        activity.onBackPressed();
        idle();
        assertEquals("Home", activity.getTitle().toString());
        // The back stack keeps one entry after returning home.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        // The first back at home only warns and keeps the activity.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Waiting 2001 ms lets the first press lapse, so the next back warns again instead of
        // closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A second back right after the warning finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsSurviveAPauseAndTheNextStart() {
        ExtendedCaptionStyle saved = new ExtendedCaptionStyle();
        saved.setComfortTemperature(50);
        saved.setMinFloorTemperature(7);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // A settings JSON under settingsSceneBackup is applied to the application's settings at
        // launch.
        preferences.edit().putString("settingsSceneBackup", saved.toJson()).commit();
        launch();
        assertEquals(50, settings().getComfortTemperature());
        assertEquals(7, settings().getMinFloorTemperature());

        settings().setComfortTemperature(60);
        // Pausing writes the current settings back under the same key, keeping the values restored
        // from it.
        controller.pause();
        ExtendedCaptionStyle restored = new ExtendedCaptionStyle();
        assertTrue(restored.loadJson(preferences.getString("settingsSceneBackup", null)));
        assertEquals(60, restored.getComfortTemperature());
        assertEquals(7, restored.getMinFloorTemperature());
    }
}
