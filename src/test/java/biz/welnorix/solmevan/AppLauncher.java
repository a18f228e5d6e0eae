package biz.welnorix.solmevan;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: Robolectric plays the device. It starts the Application from the
 * manifest with the server stand-in running and the server setting pointing at it, and prints
 * what it did. Surefire's default run leaves it out; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application " + app.getClass().getName() + " started");
        System.out.println("Server stand-in at " + rule.server.getUrl() + ", setting: " + GuidesApplication.getServerUrl());
    }
}
