package biz.welnorix.solmevan;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import backend.GuideServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in on the sample data, points the app's server setting at it, and
 * gives each test a fresh GuidesApplication state (the test runner keeps static fields between
 * tests, a process would not).
 */
public class ServerRule extends ExternalResource {

    public GuideServer server;

    @Override
    protected void before() throws Throwable {
        // Robolectric keeps these static fields between tests. Nulling them makes the app build
        // them again for the new application.
        for (String name : new String[] {"repository", "currentGuide"}) {
            Field field = GuidesApplication.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The LocationHelper singleton would otherwise keep the previous test's state in the same
        // way.
        Field location = ui.LocationHelper.class.getDeclaredField("instance");
        location.setAccessible(true);
        location.set(null, null);
        // FileProvider keeps the folders of the first app it served
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // the device's shared storage is mounted, as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new GuideServer(new File("sample"));
        // The app reaches the server only through this preference, so it is set before any request
        // is made.
        new AppPreferences(RuntimeEnvironment.getApplication()).setServerUrl(server.getUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, for the background work to deliver.
     */
    public static void await(BooleanSupplier done) {
        // A 20 second limit, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // time passes on the main thread too: frames are drawn, timers fire
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // A real sleep, so background threads get time to finish their work.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle delivers anything that was posted after the condition became true.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
