/*
 * Boots the app once in a Robolectric JVM and dumps what its first screen shows. start() fills the
 * preferences editor and ConfigManager from system properties, commits, resolves an Intent and
 * builds its activity, runs the main looper for a while, and then hands the activity's decor view,
 * and the newest showing dialog's, to printTexts. printTexts walks that view tree depth first.
 */
package com.evvolin.kiosoft2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolin.kiosoft2.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.WashboardStubServer;

/**
 * The README's start command (not part of the test run): starts the app under Robolectric as
 * Android would, saves the settings given as -Dpref.KEY=VALUE into its preferences (cycleList and
 * cycleStatus go to MMKV) as earlier use would have, starts the stub server on loopback, launches
 * the launcher activity or the one named by -Dactivity=, and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Both properties have defaults. With -Dport=0 the server picks any free port, so the URL
        // below is built from getPort() and not from the property.
        WashboardStubServer server = WashboardStubServer.start(Integer.getInteger("port", 8089),
                new File(System.getProperty("data", "stubs/washboard-data.json")));
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = app.getSharedPreferences(MyApplication.PREFS_NAME, Context.MODE_PRIVATE).edit();
        // This is put before the loop, so a -Dpref.washboard_url property wins: a later put of the
        // same key in the same editor overrides it.
        editor.putString("washboard_url", "http://127.0.0.1:" + server.getPort());
        for (String name : System.getProperties().stringPropertyNames()) {
            if (!name.startsWith("pref.")) {
                continue;
            }
            // Drops the five-character "pref." prefix. For example, -Dpref.room_num=3 gives key
            // room_num and value "3".
            String key = name.substring(5);
            String value = System.getProperty(name);
            // room_num is stored as an int, so a non-numeric value throws NumberFormatException
            // and ends the run. Any other key is stored as a string.
            if (key.equals("cycleList")) {
                ConfigManager.saveCycleList(value);
            } else if (key.equals("cycleStatus")) {
                ConfigManager.saveCycleStatus(value);
            } else if (key.equals("room_num")) {
                editor.putInt(key, Integer.parseInt(value));
            } else {
                editor.putString(key, value);
            }
        }
        // The values are committed before initData runs, so the settings it loads at startup
        // include them.
        editor.commit();
        ConfigManager.initData();

        // An empty name means the launcher activity. A name starting with "." is appended to the
        // package name. Any other name is used as a full class name.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        // A class that is not an Activity fails here with ClassCastException.
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the views exist before
        // the looper is idled.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Thirty rounds of idle plus a real 100 ms sleep give about 3 seconds. This lets work that
        // other threads post to the main looper reach the UI before the texts are read.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("== " + activityClass.getSimpleName() + " ==");
        printTexts(activity.getWindow().getDecorView());
        // Only the most recent dialog is looked at; earlier dialogs are never printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            printTexts(dialog.getWindow().getDecorView());
        }
        server.stop();
    }

    /**
     * Depth first, in child order. A view that is not VISIBLE is skipped together with its whole
     * subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint, so an empty input field prints its
            // placeholder. A view with neither prints nothing.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
