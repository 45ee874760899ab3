package ch.feller.thermostat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.IdRes;

/**
 * Starts the app as Android would, with Robolectric as its host: the application named in the
 * manifest, then the manifest's launcher activity; prints what the first screen shows.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity, so the class is found rather
        // than named here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed on so the activity gets what a launcher start would give it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Application: " + context.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row prints through its item's toString.
            System.out.println("Row: " + list.getItemAtPosition(i));
        }
        printMenu(((Toolbar) activity.findViewById(IdRes.toolbar)).getMenu(), "Menu: ");
    }

    private static void printMenu(Menu menu, String prefix) {
        for (int i = 0; i < menu.size(); i++) {
            System.out.println(prefix + menu.getItem(i).getTitle());
            // Each submenu level is indented two more spaces.
            if (menu.getItem(i).hasSubMenu()) printMenu(menu.getItem(i).getSubMenu(), "  " + prefix);
        }
    }
}
