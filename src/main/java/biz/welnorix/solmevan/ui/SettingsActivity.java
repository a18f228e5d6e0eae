/*
 * Settings screen for language, map type, number of POIs, distance unit and font size, plus
 * per-guide notification switches and login/logout. Every choice uses one shared single-choice
 * dialog; its Done handler decides what to store from the id of the view that opened it. The mode
 * passed in the intent is used for every guide lookup, and AppPreferences holds the stored values.
 * Most exits set RESULT_OK, so the calling screen can react to changes. The language row and the
 * guide-language list exist only in stand-alone mode, and the user/logout row only outside it.
 */
package biz.welnorix.solmevan.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.GuideFileManager;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.helpers.EventStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.solmevan.arda.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ui.Dialogs;

public class SettingsActivity extends JecoActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.settings_lang)
    TextView lang;
    @BindView(R.id.settings_user)
    TextView user;
    @BindView(R.id.user_layout)
    LinearLayout userLayout;
    @BindView(R.id.version)
    TextView version;

    /**
     * Read from "EXTRA_MODE" in onCreate; it stays null when the extra is absent and is passed on
     * unchanged.
     */
    private Mode mode;
    /**
     * Filled only in stand-alone mode; setLanguage and the language case of the dialog need it to
     * be non-null.
     */
    private List<String> languages;

    private AppPreferences preferences;

    /**
     * OK starts downloadGuide(); any other button only sets RESULT_OK.
     */
    private void confirmStandaloneChoice() {
        Dialogs.showDialog(
                this,
                getString(R.string.standalone_full_or_slim_question),
                getString(R.string.ok),
                getString(R.string.cancel),
                (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE)
                        downloadGuide();
                    else
                        setResult(Activity.RESULT_OK);
                });
    }

    private void downloadGuide() {
        // The current guide for this mode is needed for its id and language; guide.getId() assumes
        // one is set.
        Guide guide = GuidesApplication.getCurrentGuide(mode);
        Dialog dialog = Dialogs.showWaitDialog(this, getString(R.string.please_wait));

        // The wait dialog is dismissed and RESULT_OK is set in both callbacks, so a failed
        // download still reports a change to the caller.
        GuidesApplication.getRepository(null).downloadMissingFiles(guide.getId(),
                guide.getLanguageString(), mode, new GuideFileManager.GuideCallback() {

                    @Override
                    public void onError() {
                        dialog.dismiss();
                        Dialogs.showMessage(SettingsActivity.this, getString(R.string.download_error), null);
                        setResult(Activity.RESULT_OK);
                    }

                    @Override
                    public void onSuccess() {
                        dialog.dismiss();
                        setResult(Activity.RESULT_OK);
                    }
                });
    }

    private void logout() {
        // Any button other than the positive one returns without changing anything.
        Dialogs.showDialog(this, getString(R.string.profile_logout_are_you_sure), getString(R.string.logout), getString(R.string.cancel), (dialog, which) -> {
            if (which!= DialogInterface.BUTTON_POSITIVE)
                return;

            // Credentials, channel subscriptions, stored guides, the current guide and local
            // events are all cleared, before the screen reports RESULT_OK and closes.
            GuidesApplication.clearCredentials();
            GuidesApplication.unsubscribeGuideChannels();
            GuidesApplication.getRepository(this).deleteAllGuides();
            GuidesApplication.clearCurrentGuide();
            EventStore.clearLocalEvents();
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @OnClick(R.id.settings_user)
    void goToProfile() {
        // Guests are sent to the login screen, with a flag asking it to create the main activity;
        // signed-in users get the logout confirmation instead.
        if (GuidesApplication.isGuest()) {
            Intent intent = new Intent(this, LoginRegistrationActivity.class);
            intent.putExtra("extra_create_main_activity", true);
            startActivity(intent);
        } else {
            logout();
        }
    }

    private void populateNotifications() {
        LinearLayout linearLayout = findViewById(R.id.notification_container);
        List<Guide> guides;

        Guide guide = GuidesApplication.getCurrentGuide(mode);

        // If the stored guides cannot be parsed, the list is treated as empty, which hides the
        // notification section.
        try {
            guides = GuidesApplication.getRepository(this).loadAllGuides();
        } catch (JSONException e) {
            e.printStackTrace();
            guides = new ArrayList<>();
        }

        // Visibility is decided from all stored guides, before the stand-alone replacement below.
        // For example, with three stored guides in stand-alone mode the section is shown with a
        // single row for the current guide.
        linearLayout.setVisibility(guides.size() == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.notification).setVisibility(guides.isEmpty() ? View.GONE : View.VISIBLE);

        // In stand-alone mode only the current guide gets a row, and none at all if there is no
        // current guide.
        if (GuidesApplication.isStandAlone()) {
            guides = new ArrayList<>();
            if (guide!= null)
                guides.add(guide);
        }

        for (final Guide item : guides) {
            // Each row is inflated without a parent and then attached to the container at the end
            // of the loop.
            View child = LayoutInflater.from(this).inflate(R.layout.guide_notification_row, null, false);
            ((ImageView) child.findViewById(R.id.guide_icon)).setImageResource(R.drawable.ic_menu_pin);
            ((TextView) child.findViewById(R.id.guide_name)).setText(item.getTitle());
            ((TextView) child.findViewById(R.id.guide_organization)).setText(item.getOrganization().getName());

            SwitchCompat switchCompat = child.findViewById(R.id.notification_switch);
            // The switch is set to the current subscription before the listener is attached, so
            // setting it does not subscribe or unsubscribe anything.
            switchCompat.setChecked(GuidesApplication.isSubscribed(item.getId(), item.getLanguageString()));
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        GuidesApplication.subscribeChannel(item.getId(), item.getLanguageString());
                    else
                        GuidesApplication.unsubscribeChannel(item.getId(), item.getLanguageString());
                }
            });

            linearLayout.addView(child);
        }
    }

    /**
     * Turns a dialog position into a map type, in the order standard, satellite, hybrid, terrain;
     * any position outside 1 to 3 gives the normal map.
     */
    private int toMapType(int position) {
        switch (position) {
            case 1:
                return GoogleMap.MAP_TYPE_SATELLITE;
            case 2:
                return GoogleMap.MAP_TYPE_HYBRID;
            case 3:
                return GoogleMap.MAP_TYPE_TERRAIN;
                default:
                return GoogleMap.MAP_TYPE_NORMAL;
        }
    }

    /**
     * Reverse of toMapType, used to preselect the dialog; a map type not listed here preselects
     * index 1.
     */
    private int toMapIndex(int mapType) {
        switch (mapType) {
            case GoogleMap.MAP_TYPE_NORMAL:
                return 0;
            case GoogleMap.MAP_TYPE_SATELLITE:
                return 1;
            case GoogleMap.MAP_TYPE_HYBRID:
                return 2;
            case GoogleMap.MAP_TYPE_TERRAIN:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * actionId is the id of the view that was clicked and selects which setting Done stores. Taps
     * inside the list are not handled; only the checked position at the moment Done is pressed
     * counts. Cancel closes the dialog without storing anything.
     */
    private void showChoiceDialog(Context context, String title, final String[] items, final int selectedIndex, final int actionId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setSingleChoiceItems(items, selectedIndex, null);
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alertDialogBuilder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListView listView = ((AlertDialog) dialog).getListView();
                int choice = listView.getCheckedItemPosition();

                switch (actionId) {
                    case R.id.settings_lang:
                        // items was copied from languages in the same order, so items[choice] and
                        // languages.get(choice) name the same language. The guide with id 592 is
                        // reloaded in that language, its local events are cleared and its channel
                        // is subscribed for it, before the download question is asked.
                        preferences.setLanguage(languages.get(choice));
                        GuidesApplication.loadGuide(context, 592, preferences.getLanguage(), mode);
                        EventStore.clearLocalEvents();
                        GuidesApplication.subscribeChannel(592, items[choice]);
                        confirmStandaloneChoice();
                        break;
                    case R.id.settings_map:
                        // Stored as a map type, not an index. For example, choice 3 stores
                        // MAP_TYPE_TERRAIN.
                        preferences.setMapType(toMapType(choice));
                        break;
                    case R.id.settings_poi_number:
                        // This case and the two below store the raw index, so the order of each
                        // label array is the stored value. For example, "Large" is stored as 2.
                        preferences.setPoiNumber(choice);
                        break;
                    case R.id.settings_uom:
                        preferences.setUom(choice);
                        break;
                    case R.id.settings_fontsize:
                        preferences.setFontSize(choice);
                        // Only the font size sets a result here; the other cases rely on the
                        // result set when the screen is left.
                        setResult(Activity.RESULT_OK);
                        break;
                }
            }
        });

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
    }

    @OnClick(R.id.settings_fontsize)
    void setFontSize(View view) {
        // getFontSize() is used directly as the preselected index, so it matches positions 0 to 2
        // of these labels.
        String[] fontSizes = {"Small", "Medium", "Large"};
        showChoiceDialog(this, getString(R.string.settings_fontsize),
                fontSizes, preferences.getFontSize(), view.getId());

    }
    @OnClick(R.id.settings_poi_number)
    void setPoiNumber(View view) {
        String[] poiNumbers = {
                getString(R.string._20_punti),
                getString(R.string._35_punti),
                getString(R.string._50_punti)};

        showChoiceDialog(this, getString(R.string.settings_poi_number),
                poiNumbers, preferences.getPoiNumber(), view.getId());
    }

    @OnClick(R.id.settings_lang)
    void setLanguage(View v) {
        // The labels copy languages in order. If no entry equals the stored language, the first
        // one is preselected; if several are equal, the last one wins.
        String[] langs = new String[languages.size()];
        int selectedIndex = 0;
        for (int i = 0; i < languages.size(); i++) {
            langs[i] = languages.get(i);
            if (preferences.getLanguage().equals(languages.get(i))) {
                selectedIndex = i;
            }
        }

        showChoiceDialog(this, getString(R.string.settings_language), langs, selectedIndex, v.getId());
    }

    @OnClick(R.id.settings_map)
    void setMapType(View view) {
        String[] mapTypes = {
                getString(R.string.standard),
                getString(R.string.satellite),
                getString(R.string.hybrid),
                getString(R.string.terrain),
        };

        // For example, a stored MAP_TYPE_HYBRID preselects index 2 ("hybrid").
        showChoiceDialog(this, getString(R.string.settings_map_view), mapTypes,
                toMapIndex(preferences.getMapType()), view.getId());
    }

    @OnClick(R.id.settings_uom)
    void setUom(View view) {
        String[] uomes = {
                getString(R.string.distance_in_meters),
                getString(R.string.distance_in_miles)};

        showChoiceDialog(this, getString(R.string.settings_uom), uomes,
                preferences.getUom(), view.getId());
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed(), which finishes the activity, so the
        // caller receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // mode must be read before populateNotifications() and listGuideLanguages, which both use
        // it.
        if (intent.hasExtra("EXTRA_MODE"))
            mode = (Mode) intent.getSerializableExtra("EXTRA_MODE");
        setContentView(R.layout.activity_settings);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Created before any code on this screen reads or stores a setting.
        preferences = new AppPreferences(this);

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Fills the version label with the version name and code; if the package lookup fails,
            // the error is only logged and the label is left as it is.
            version.setText(String.format(getString(R.string.version), packageInfo.versionName, String.valueOf(packageInfo.versionCode)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (GuidesApplication.isStandAlone()) {
            lang.setVisibility(View.VISIBLE);
            // The language list is loaded for guide 592 in the current mode, and only in
            // stand-alone mode.
            languages = GuidesApplication.getRepository(this).listGuideLanguages(592, mode);
        }

        if (! GuidesApplication.isStandAlone()) {
            userLayout.setVisibility(View.VISIBLE);

            // Signed-in users see "logout" on the user row; guests keep the layout's own text.
            if (! GuidesApplication.isGuest())
                user.setText(R.string.logout);
        }

        populateNotifications();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Done always reports RESULT_OK and closes, even if nothing changed; the method still
        // returns the result of the super call.
        if (item.getItemId() == R.id.menu_done) {
            setResult(Activity.RESULT_OK);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
