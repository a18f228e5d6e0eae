/*
 * Robolectric tests, with native graphics, of the store, account and settings screens. They cover
 * browsing and searching the catalogue in MainActivity, buying or cancelling a guide download from
 * GuidePreviewActivity, login, registration and password reset, and changing settings or logging
 * out. Every helper acts on Screens.latestDialog() or the menu: tap clicks a button by view id,
 * choices reads a choice list, awaitDialog waits until a dialog shows a given string, and done
 * sends the menu_done item. Server state comes from ServerRule, whose server can also drop a user
 * during a test.
 */
package biz.welnorix.solmevan.ui;

import static biz.welnorix.solmevan.ui.MissingScreensTest.open;
import static biz.welnorix.solmevan.ui.MissingScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.GuideFileManagerTest;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.Screens;
import biz.welnorix.solmevan.ServerRule;
import biz.welnorix.solmevan.models.Snapshot;

import com.solmevan.arda.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreAccountTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Maps BUTTON_POSITIVE to button1, BUTTON_NEGATIVE to button2 and any other value to button3.
     * Going through findViewById works on any Dialog class, unlike getButton.
     */
    private static void tap(int button) {
        Screens.latestDialog().findViewById(button == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1
                : button == DialogInterface.BUTTON_NEGATIVE ? android.R.id.button2 : android.R.id.button3).performClick();
        ServerRule.await(() -> true);
    }

    private static ListView choices() {
        // Only an appcompat AlertDialog is accepted here; a framework dialog makes the cast fail.
        return ((androidx.appcompat.app.AlertDialog) Screens.latestDialog()).getListView();
    }

    private static void awaitDialog(Activity activity, int message) {
        // The null check comes first, so the wait keeps polling while no dialog is shown yet
        // instead of failing on it.
        ServerRule.await(() -> Screens.latestDialog() != null
                && Screens.texts(Screens.latestDialog().getWindow().getDecorView()).contains(activity.getString(message)));
    }

    private static void done(Activity activity) {
        // Calls onOptionsItemSelected directly with a Robolectric menu item holding menu_done, so
        // no menu has to be inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
    }

    @Test
    public void storeListsTheCatalogueAndSearchesIt() throws Exception {
        MainActivity main = (MainActivity) open(MainActivity.class);
        main.onItemMenuClick(main.findViewById(R.id.menu_authoring));
        // The list view exists only once the store page is built, hence the null check before
        // counting its six entries.
        ServerRule.await(() -> main.findViewById(R.id.listview) != null
                && ((ListView) main.findViewById(R.id.listview)).getCount() == 6);
        ListView catalogue = main.findViewById(R.id.listview);
        // Position 5 is the sixth and last catalogue entry.
        assertEquals("Old town of Verona", ((Snapshot) catalogue.getItemAtPosition(5)).getTitle());

        main.onItemMenuClick(main.findViewById(R.id.menu_search));
        ServerRule.await(() -> main.findViewById(R.id.search_edittext) != null);
        ((EditText) main.findViewById(R.id.search_edittext)).setText("ville");
        // Advances the main looper by 600 ms of virtual time, so any work the text change
        // schedules with a delay runs before the results are read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView results = main.findViewById(R.id.listview);
        ServerRule.await(() -> results.getCount() == 1);
        assertEquals("Le ville del lago", ((Snapshot) results.getItemAtPosition(0)).getTitle());

        // Clicks row 0 at position 0 with id 0, which must start the preview of that snapshot.
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent preview = Screens.next(main);
        assertEquals(GuidePreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void previewDownloadsTheGuideOrCancels() throws Exception {
        // a guide of the catalogue, light
        Activity preview = open(GuidePreviewActivity.class, "EXTRA_SNAPSHOT", GuideFileManagerTest.snapshot(7102));
        assertTrue(texts(preview).contains("The lake villas"));
        // The price opens a confirmation. The two positive taps below accept it and the dialog
        // after it, and only then is the installed message awaited.
        preview.findViewById(R.id.price).performClick();
        tap(DialogInterface.BUTTON_POSITIVE);
        tap(DialogInterface.BUTTON_POSITIVE);
        awaitDialog(preview, R.string.success_guide_installed);
        // Snapshot 7102 belongs to guide 593, and the install subscribes to its English channel.
        assertTrue(GuidesApplication.isSubscribed(593, "en"));
        tap(DialogInterface.BUTTON_POSITIVE);
        Intent home = Screens.next(preview);
        assertEquals(GuideMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(593, home.getIntExtra("EXTRA_GUIDE_ID", 0));
        // Starts the activity from the intent, so the guide home's text can be checked.
        Activity guide = Screens.start(home);
        ServerRule.await(() -> texts(guide).contains("Gardens and historic villas on the shore."));

        // Snapshot 7002 is guide 592, which is checked as absent in English at the end.
        Activity light = open(GuidePreviewActivity.class, "EXTRA_SNAPSHOT", GuideFileManagerTest.snapshot(7002));
        light.findViewById(R.id.price).performClick();
        tap(DialogInterface.BUTTON_POSITIVE);
        // the download starts, and the user cancels it straight away
        Screens.latestDialog().findViewById(android.R.id.button1).performClick();
        // Steps the main looper one task at a time until the progress layout shows, so the cancel
        // below hits a download that is still running.
        while (!light.findViewById(R.id.progress_layout).isShown()) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        light.findViewById(R.id.download_cancel_textview).performClick();
        ServerRule.await(() -> !light.findViewById(R.id.progress_layout).isShown());
        // After the cancel, nothing of guide 592 in English is left installed.
        assertFalse(GuidesApplication.getRepository(light).isPacchettoPresent(592, "en", null));
    }

    @Test
    public void loginKeepsTheUserAndItsErrorsShow() throws Exception {
        Activity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.emailEditText)).setText("not an address");
        // The typed text has no @ or domain, so validation fails and login_email_error shows.
        done(login);
        awaitDialog(login, R.string.login_email_error);

        ((EditText) login.findViewById(R.id.emailEditText)).setText("anna@example.org");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("secret1");
        done(login);
        // Success finishes the login screen with RESULT_OK. The current user's login name is
        // YOUR_API_USERNAME, not the typed address.
        ServerRule.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertEquals("YOUR_API_USERNAME", GuidesApplication.getCurrentUser().getLoginName());
        // MainActivity shows the current user's display name in its username view.
        Activity main = open(MainActivity.class);
        assertEquals(GuidesApplication.getCurrentUser().getDisplayName(),
                ((android.widget.TextView) main.findViewById(R.id.username)).getText().toString());

        // Once the user is removed on the server, the next login is answered with the 401 error.
        rule.server.removeUser("YOUR_API_USERNAME");
        Activity refused = open(LoginActivity.class);
        ((EditText) refused.findViewById(R.id.emailEditText)).setText("anna@example.org");
        // Only the address was typed on this fresh screen, so the password field is empty.
        done(refused);
        awaitDialog(refused, R.string.login_login_401_error);
    }

    @Test
    public void registrationAndPasswordResetReachTheServer() throws Exception {
        Activity registration = open(RegistrationActivity.class);
        ((EditText) registration.findViewById(R.id.emailEditText)).setText("luca@example.org");
        ((EditText) registration.findViewById(R.id.passwordEditText)).setText("secret123");
        ((EditText) registration.findViewById(R.id.confirmPasswordEditText)).setText("secret124");
        done(registration);
        // The two passwords differ only in their last character, which is enough to stop at the
        // mismatch dialog.
        awaitDialog(registration, R.string.registration_password_mismatch);
        ((EditText) registration.findViewById(R.id.confirmPasswordEditText)).setText("secret123");
        done(registration);
        awaitDialog(registration, R.string.registration_registration_success);
        // Unlike login, registration keeps the typed address as the login name.
        assertEquals("luca@example.org", GuidesApplication.getCurrentUser().getLoginName());

        Activity forgot = open(ForgotPasswordActivity.class);
        ((EditText) forgot.findViewById(R.id.emailEditText)).setText("luca@example.org");
        done(forgot);
        awaitDialog(forgot, R.string.retrieve_password_success);
    }

    @Test
    public void settingsChangeLanguageSizesUnitsAndLogOut() throws Exception {
        // Both versions are installed in slim form, so guide 592 offers more than one language.
        GuideFileManagerTest.install(7001, "slim");
        GuideFileManagerTest.install(7002, "slim");
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.setLanguage("en");
        Activity settings = open(SettingsActivity.class);

        settings.findViewById(R.id.settings_lang).performClick();
        // The checked position is the index of "it" in listGuideLanguages, so the dialog rows must
        // follow that list's order.
        choices().setItemChecked(GuidesApplication.getRepository(settings).listGuideLanguages(592, null).indexOf("it"), true);
        tap(DialogInterface.BUTTON_POSITIVE);
        // The choice changes both the current guide's language and the stored preference.
        assertEquals("it", GuidesApplication.getCurrentGuide(null).getLanguageString());
        assertEquals("it", preferences.getLanguage());

        settings.findViewById(R.id.settings_fontsize).performClick();
        // The font size and unit dialogs store the checked position itself: row 2 gives font size
        // 2, and row 1 gives unit 1.
        choices().setItemChecked(2, true);
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, preferences.getFontSize());
        settings.findViewById(R.id.settings_uom).performClick();
        choices().setItemChecked(1, true);
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, preferences.getUom());

        // Setting a User before opening the settings gives the user row a confirmation whose
        // positive button logs out.
        GuidesApplication.setUser(new biz.welnorix.solmevan.models.User());
        Activity logged = open(SettingsActivity.class);
        logged.findViewById(R.id.settings_user).performClick();
        tap(DialogInterface.BUTTON_POSITIVE);
        // A confirmed logout finishes the settings screen, returns the app to guest and removes
        // every installed guide.
        assertTrue(logged.isFinishing());
        assertTrue(GuidesApplication.isGuest());
        assertTrue(GuidesApplication.getRepository(logged).loadAllGuides().isEmpty());
    }

    @Test
    public void cancellingTheLogoutKeepsTheGuidesNotifications() throws Exception {
        GuideFileManagerTest.install(7002, "slim");
        GuidesApplication.subscribeChannel(592, "en");
        GuidesApplication.setUser(new biz.welnorix.solmevan.models.User());
        Activity settings = open(SettingsActivity.class);
        settings.findViewById(R.id.settings_user).performClick();
        // The negative button leaves the settings open and keeps the 592 English subscription.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(settings.isFinishing());
        assertTrue(GuidesApplication.isSubscribed(592, "en"));

        // logging out drops the installed guides' topics with the guides
        settings.findViewById(R.id.settings_user).performClick();
        // The positive button logs out, closing the screen and ending that subscription.
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.isFinishing());
        assertFalse(GuidesApplication.isSubscribed(592, "en"));
    }
}
