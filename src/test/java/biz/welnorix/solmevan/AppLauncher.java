package biz.welnorix.solmevan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import biz.welnorix.solmevan.ui.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: Robolectric plays the device. It starts the Application from the
 * manifest, with the server stand-in running and the server setting pointing at it, then the
 * launcher activity, and follows the screens the app opens: for each it prints the title and the
 * visible texts and saves a picture under target/screens/. Surefire's default run leaves it out;
 * run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application " + app.getClass().getName() + " started");
        System.out.println("Server stand-in at " + rule.server.getUrl() + ", setting: " + GuidesApplication.getServerUrl());
        // the user allows the storage and the location that the app asks for
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Counts screens. The loop stops after five, so two screens that open each other cannot
        // run forever.
        int shown = 0;
        // only the app's own screens are followed
        while (intent != null && intent.getComponent() != null && shown < 5) {
            Activity activity = Screens.start(intent);
            final Activity current = activity;
            // Waits until the screen finishes, shows a dialog or starts another screen. Any screen
            // but the splash is captured at once; the splash is given time to move on.
            ServerRule.await(() -> current.isFinishing() || Screens.latestDialog() != null || Screens.next(current) != null
                    || !(current instanceof SplashActivity));
            shown++;
            System.out.println("== Screen " + shown + ": " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
            System.out.println("   " + Screens.texts(activity.getWindow().getDecorView()));
            // Numbered in the order shown, for example target/screens/1-SplashActivity.png,
            // relative to the working folder.
            Screens.save(activity.getWindow().getDecorView(), new File("target/screens/" + shown + "-" + activity.getClass().getSimpleName() + ".png"));
            Dialog dialog = Screens.latestDialog();
            if (dialog != null) {
                System.out.println("   dialog: " + Screens.texts(dialog.getWindow().getDecorView()));
            }
            // Only the first screen this one started is followed. Null ends the loop.
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }
}
