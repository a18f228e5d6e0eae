/*
 * Robolectric tests of SplashActivity's first start. A plain launch installs the bundled guide 592
 * in Italian and English, records versions 7001 and 7002, marks the assets as extracted and opens
 * GuideMainActivity. A version published on the server stops the launch at a dialog; once that
 * dialog is accepted, the new version replaces the English one. A cut-off zip placed in the temp
 * folder stops the launch at the unzip error, and accepting that error leads on to the server
 * check. Each test gets its server from ServerRule and starts through launch(), which returns null
 * when a dialog, not a next screen, ended the start-up.
 */
package biz.welnorix.solmevan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.GuideFileManager;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.Screens;
import biz.welnorix.solmevan.ServerRule;
import biz.welnorix.solmevan.models.Version;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private SplashActivity splash;

    @Before
    public void allowStorage() {
        // Grants the storage permission on the shadow application before every test, ahead of any
        // launch that writes guide files.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private GuideFileManager files() {
        return GuidesApplication.getRepository(RuntimeEnvironment.getApplication());
    }

    private Intent launch() {
        // setup() drives the activity through create, start and resume. The wait then ends on
        // whichever comes first, a shown dialog or a started activity, and the returned intent is
        // null in the dialog case.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ServerRule.await(() -> Screens.latestDialog() != null || Screens.next(splash) != null);
        return Screens.next(splash);
    }

    private static List<Integer> versionIds() {
        List<Integer> ids = new ArrayList<>();
        for (Version version : GuidesApplication.getVersions()) {
            ids.add(version.getId());
        }
        return ids;
    }

    /**
     * Casts to the framework AlertDialog and clicks by the DialogInterface button constant, so the
     * latest dialog must be of that class.
     */
    private static void tap(int button) {
        ((AlertDialog) Screens.latestDialog()).getButton(button).performClick();
    }

    @Test
    public void launchInstallsTheBundledGuideAndOpensItsHome() {
        Intent next = launch();
        assertEquals(GuideMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(592, next.getIntExtra("EXTRA_GUIDE_ID", 0));
        assertTrue(files().isPacchettoPresent(592, "it", null));
        assertTrue(files().isPacchettoPresent(592, "en", null));
        // containsAll still passes if other version ids are present beside the two bundled ones.
        assertTrue(versionIds().containsAll(List.of(7001, 7002)));
        assertTrue(new AppPreferences(RuntimeEnvironment.getApplication()).isAssetExtracted());
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
        // Published before launch, so the start-up check finds 7003 and stops at the update offer,
        // which launch() reports as null.
        rule.server.publish(592, "en", 7003);
        assertEquals(null, launch());
        tap(DialogInterface.BUTTON_POSITIVE);
        ServerRule.await(() -> versionIds().contains(7003));
        // With 7003 in and 7002 gone, the English version was replaced, not added beside the old
        // one.
        assertFalse(versionIds().contains(7002));
        assertTrue(new File(files().versionFilePath(592, 7003, "en", null)).exists());
        assertEquals(7003, files().loadGuide(592, "en", null).getIdVersion());
    }

    @Test
    public void aDamagedBundledZipReachesTheUnzipError() throws Exception {
        // Copies only the first 200 bytes of the bundled it7001.zip into temp as de7009.zip, a
        // cut-off archive that the start-up then tries to unzip.
        File temp = new File(files().getBaseDir(), "temp");
        temp.mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("guide/it7001.zip");
             FileOutputStream out = new FileOutputStream(new File(temp, "de7009.zip"))) {
            out.write(in.readNBytes(200));
        }
        assertEquals(null, launch());
        assertTrue(Screens.texts(Screens.latestDialog().getWindow().getDecorView()).contains(
                splash.getString(com.solmevan.arda.R.string.unzip_error)));
        // A failed unzip must leave the extracted flag unset.
        assertFalse(new AppPreferences(RuntimeEnvironment.getApplication()).isAssetExtracted());
        // the worker that unzipped does not stay waiting
        ServerRule.await(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> java.util.Arrays.toString(stack).contains("unzipGuides")));

        // going on checks the server, which offers the languages not installed
        android.app.Dialog error = Screens.latestDialog();
        tap(DialogInterface.BUTTON_POSITIVE);
        // latestDialog stays non-null while the error shows, so the wait compares against the
        // saved error dialog by identity to catch the next one.
        ServerRule.await(() -> Screens.latestDialog() != null && Screens.latestDialog() != error);
        assertTrue(Screens.texts(Screens.latestDialog().getWindow().getDecorView()).contains(
                splash.getString(com.solmevan.arda.R.string.update_guide_message_confirm)));
    }
}
