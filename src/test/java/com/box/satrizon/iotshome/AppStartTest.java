package com.box.satrizon.iotshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.box.satrizon.standin.StandInPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the host creates the Application from the manifest and launches the
 * MAIN/LAUNCHER activity, with the stand-in peer running; the logo forwards to the main screen,
 * which shows the devices of the stand-in's box and server account. Prints the screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTheMainScreenWithTheStandInDevices() throws Exception {
        try (StandInPeer peer = AppHost.startPeer()) {
            Application app = RuntimeEnvironment.getApplication();
            AppHost.wifi("HomeWifi");
            // A returning user: the box password and the server account are stored.
            AppHost.boxPassword(1001, "1234");
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("SERVER_NAME", "demo").putString("SERVER_PASSWORD", "demo1234").commit();

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull(launch);
            Activity logo = AppHost.launch(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch);
            print(logo);
            AppHost.waitFor(logo::isFinishing, 10000);
            Intent next = AppHost.started(logo);
            assertNotNull("the logo did not forward", next);
            Activity main = AppHost.launch(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next);
            assertEquals(ActivityUserNoBoxMain.class, main.getClass());
            // Shutter is on the local box, CottagePlug on a box reached through the server account.
            AppHost.waitFor(() -> AppHost.texts(main.getWindow().getDecorView()).containsAll(
                    java.util.Arrays.asList("Shutter", "CottagePlug")), 60000);
            List<String> texts = print(main);
            assertTrue(texts.toString(), texts.contains("Shutter") && texts.contains("CottagePlug"));
        }
    }

    @Test
    public void developerMenuOpensFromALauncherEntryOfItsOwn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo r : app.getPackageManager().queryIntentActivities(launcher, 0)) entries.add(r.activityInfo.name);
        assertTrue(entries.toString(), entries.contains(ActivityMain.class.getName()));
        assertNotNull(AppHost.launch(ActivityMain.class, launcher).findViewById(R.id.button1));
    }

    static List<String> print(Activity screen) {
        List<String> texts = AppHost.texts(screen.getWindow().getDecorView());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String t : texts) System.out.println("  " + t.replace('\n', ' '));
        return texts;
    }
}
