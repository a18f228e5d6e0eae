/*
 * Application class that sets up Firebase, the default font, logging and a persistent AndroidStore
 * at startup, and exposes static helpers sharing that state with the rest of the app. Push topics
 * are named "P<guideId>_<language>" and tracked as a list under the store key
 * SUBRSCRIBED_CHANNELS, beside a general "JC" topic joined on every start. Network configurations
 * are built from the server_url setting read through AppPreferences, with credentials added only
 * to the backend config. The static store and context are set in onCreate, so static methods using
 * them need the application to have been created first.
 */
package biz.welnorix.solmevan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import biz.welnorix.solmevan.helpers.LanguageResolver;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.User;
import biz.welnorix.solmevan.models.Version;

import com.obtalor.blowfish.NetworkConfig;
import com.obtalor.blowfish.auth.Credentials;
import com.obtalor.blowfish.auth.CredentialsAuthenticatorProvider;
import com.obtalor.blowfish.auth.NoAuthenticatorProvider;
import com.obtalor.blowfish.cache.NoCacheStore;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solmevan.arda.R;

import common.util.logging.core.DefaultLogListener;
import logging.Logger;

import it.app3.android.ut.store.AndroidStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class GuidesApplication extends Application {

    /**
     * Static state shared by all static methods; store and appContext stay null until onCreate
     * assigns them.
     */
    private static AndroidStore store;
    private static GuideFileManager repository;
    private static Context appContext;
    /**
     * Cached by loadGuide, reached through getCurrentGuide, and reset to null by
     * clearCurrentGuide.
     */
    private static Guide currentGuide;

    /**
     * Keeps at most one guide topic: every stored topic except "JC" is unsubscribed and dropped,
     * then this guide's topic, e.g. "P12_en" for guide 12 in "en", is added, saved and subscribed.
     */
    public static void subscribeChannel(int idGuide, String language) {
        List<String> channels = (List<String>) getStore().get("SUBRSCRIBED_CHANNELS", AndroidStore.StoreType.Persistent);
        if (channels != null) {
            // Drop every guide topic, the general "JC" topic stays subscribed
            Iterator<String> iterator = channels.iterator();
            while (iterator.hasNext()) {
                String channel = iterator.next();
                if (channel.equals("JC"))
                    continue;
                FirebaseMessaging.getInstance().unsubscribeFromTopic(channel);
                // Removing through the iterator is what allows deleting entries while looping over
                // the same list.
                iterator.remove();
            }
        } else
            channels = new ArrayList<>();

        final String topic = "P" + idGuide + "_" + language;
        channels.add(topic);

        getStore().put("SUBRSCRIBED_CHANNELS", channels, AndroidStore.StoreType.Persistent);
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    /**
     * Unsubscribes every locally stored guide from its topic. If loading
     * fails with a JSONException, the guide list stays empty and nothing changes.
     */
    public static void unsubscribeGuideChannels() {
        List<Guide> guides = new ArrayList<>();
        try {
            guides = getRepository(appContext).loadAllGuides();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (Guide guide : guides) {
            unsubscribeChannel(guide.getId(), guide.getLanguageString());
        }
    }

    /**
     * Removes only the first entry equal to this guide's topic; the method returns straight after
     * the removal, so the for-each loop never advances over the changed list. Nothing happens when
     * no list is stored or the topic is absent.
     */
    public static void unsubscribeChannel(int idGuide, String language) {
        final String topic = "P" + idGuide + "_" + language;
        List<String> channels = (List<String>) getStore().get("SUBRSCRIBED_CHANNELS", AndroidStore.StoreType.Persistent);

        if (channels != null) {
            for (String channel : channels) {
                if (!channel.equals(topic)) continue;

                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                channels.remove(channel);
                getStore().put("SUBRSCRIBED_CHANNELS", channels, AndroidStore.StoreType.Persistent);
                return;
            }
        }
    }

    /**
     * Keeps one version per language: the last stored entry with the same language is removed and
     * the new one appended, e.g. [en1, it1] plus en2 becomes [it1, en2], then the whole list is
     * saved.
     */
    public static void addVersion(Version version) {
        ArrayList<Version> versions = getVersions();
        if (versions.size() > 0) {
            for (int i = versions.size()-1; i >= 0; --i) {
                if (version.getLanguage().equals(versions.get(i).getLanguage())) {
                    versions.remove(i);
                    break;
                }
            }
        }
        versions.add(version);
        saveVersions(versions);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<Version> getVersions() {
        // A missing entry yields a new empty list that is not stored; changes are persisted with
        // saveVersions, as addVersion does.
        Object data = store.get("versions", AndroidStore.StoreType.Persistent);
        return data != null ?
                (ArrayList<Version>) data :
                new ArrayList<Version>();
    }

    public static void saveVersions(ArrayList<Version> versions) {
        store.put("versions", versions, AndroidStore.StoreType.Persistent);
    }

    public static boolean isSubscribed(int idGuide, String language) {
        final String topic = "P" + idGuide + "_" + language;
        List<String> channels = (List<String>) getStore().get("SUBRSCRIBED_CHANNELS", AndroidStore.StoreType.Persistent);
        if (channels != null) {
            for (String channel : channels) {
                if (channel.equals(topic))
                    return true;
            }
        }
        return false;
    }

    public static void setUser(User user) {
        store.put("user", user, AndroidStore.StoreType.Persistent);
    }

    public static void clearCurrentGuide() {
        currentGuide = null;
    }

    /**
     * Removes the stored username, password and user, after which isGuest returns true.
     */
    public static void clearCredentials() {
        store.remove("username", AndroidStore.StoreType.Persistent);
        store.remove("password", AndroidStore.StoreType.Persistent);
        store.remove("user", AndroidStore.StoreType.Persistent);
    }

    public static AndroidStore getStore() {
        return store;
    }

    /**
     * Adds a credentials authenticator only when both username and password are non-null; caching
     * is turned off with NoCacheStore.
     */
    public static NetworkConfig getNetworkConfig() {
        NetworkConfig networkConfig = createConfig("/v5/backend/api");

        String username = getUsername();
        String password = getPassword();
        if (username != null && password != null) {
            Credentials credentials = new Credentials(username, password);
            networkConfig.setAuthenticator(new CredentialsAuthenticatorProvider(credentials));
        }

        networkConfig.setCache(new NoCacheStore());

        return networkConfig;
    }

    /**
     * Targets the item download path with no authentication and no cache.
     */
    public static NetworkConfig getDownloadConfig() {
        NetworkConfig networkConfig = createConfig("/v5/Download/Item/");
        networkConfig.setAuthenticator(new NoAuthenticatorProvider());
        networkConfig.setCache(new NoCacheStore());
        return networkConfig;
    }

    /**
     * Same API path as getNetworkConfig but never sends credentials.
     */
    public static NetworkConfig getPublicConfig() {
        NetworkConfig networkConfig = createConfig("/v5/backend/api");
        networkConfig.setAuthenticator(new NoAuthenticatorProvider());
        networkConfig.setCache(new NoCacheStore());
        return networkConfig;
    }

    /**
     * The server's address, scheme://host[:port], from the server_url setting.
     */
    public static String getServerUrl() {
        // Builds a new AppPreferences on each call, so a changed server_url takes effect on the
        // next config or URL built.
        return new AppPreferences(appContext).getServerUrl();
    }

    private static NetworkConfig createConfig(String baseUrl) {
        Uri server = Uri.parse(getServerUrl());
        NetworkConfig networkConfig = NetworkConfig.create(server.getHost(), baseUrl,
                NetworkConfig.Scheme.valueOf(server.getScheme()));
        if (server.getPort() != -1) {
            networkConfig.setPort(server.getPort());
        }
        return networkConfig;
    }

    /**
     * Created on the first call with the context given then; if construction throws, the error is
     * printed, null is returned and the next call tries again.
     */
    public static GuideFileManager getRepository(Context context) {
        if (repository == null) {
            try {
                repository = new GuideFileManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return repository;
    }

    public static String getDownloadBaseUrl() {
        return getServerUrl() + File.separator + "/v5/Download";
    }

    public static String getDownloadItemUrl() {
        return getServerUrl() + File.separator + "/v5/Download/Item/";
    }

    public static String getDownloadFlagUrl() {
        return getServerUrl() + File.separator + "/v5/Download/Flag/";
    }

    public static Guide getCurrentGuide(JecoActivity.Mode mode) {
        // isStandAlone returns true, so with no cached guide this loads guide 592 in the language
        // LanguageResolver picks for the mode, and loadGuide caches it.
        if (currentGuide == null && isStandAlone())
            return loadGuide(appContext, 592, LanguageResolver.resolveLanguage(appContext, 592, mode), mode);
        return currentGuide;
    }

    private static String getPassword() {
        // Returns a fixed string while isStandAlone is true; the stored password is read only
        // otherwise.
        return isStandAlone()
                ? "YOUR_API_PASSWORD"
                : (String) store.get("password", AndroidStore.StoreType.Persistent);
    }

    public static User getCurrentUser() {
        return (User) store.get("user", AndroidStore.StoreType.Persistent);
    }

    private static String getUsername() {
        return isStandAlone()
                ? "YOUR_API_USERNAME"
                : (String) store.get("username", AndroidStore.StoreType.Persistent);
    }

    public static boolean isGuest() {
        // A guest is anyone with no user object in the store; setUser and clearCredentials change
        // this.
        return getCurrentUser() == null;
    }

    public static boolean isStandAlone() {
        return true;
    }

    public static Guide loadGuide(Context context, int idGuide, String language, JecoActivity.Mode mode) {
        // The repository's result replaces the cached current guide whatever it is.
        currentGuide = getRepository(context).loadGuide(idGuide, language, mode);
        return currentGuide;
    }

    public static void prepareActivity(Activity context) {
    }

    public static void saveCredentials(String username, String password) {
        // getNetworkConfig reads these back only when isStandAlone is false.
        store.put("username", username, AndroidStore.StoreType.Persistent);
        store.put("password", password, AndroidStore.StoreType.Persistent);
    }

    private void subscribeJecoTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("JC");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Firebase is initialized before subscribeJecoTopic, which uses FirebaseMessaging.
        FirebaseApp.initializeApp(this);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/HelveticaRoman.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        subscribeJecoTopic();

        // Static helpers that use appContext, such as getServerUrl, work only after this
        // assignment.
        appContext = getApplicationContext();

        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            // Check whether we do have a previous version and we need to make some changes
            AppPreferences preferences = new AppPreferences(appContext);
            // The upgrade hook runs only when the installed version code is higher than the stored
            // one, e.g. stored 0 on first install and versionCode 5 gives handleVersionUpgrade(0,
            // 5); the new code is stored right after, so the next launch skips it.
            if (packageInfo.versionCode > preferences.getVersionCode()) {
                handleVersionUpgrade(preferences.getVersionCode(), packageInfo.versionCode);
            }
            preferences.setVersionCode(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }

        Logger.setLevel(3);
        Logger.getListeners().add(new DefaultLogListener());

        // The store is created last, so store-backed static calls made earlier in startup would
        // see null.
        store = new AndroidStore(appContext);

        String guidePath = getExternalFilesDir(null) + "/guide/";
    }

    private void handleVersionUpgrade(int oldVersionCode, int newVersionCode) {
    }
}
