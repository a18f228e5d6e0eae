/*
 * Hosts one selected guide inside a navigation drawer. onCreate reads the guide id, mode, optional
 * version and language from the launching intent and loads the guide, closing the screen when no
 * id is given or loading returns null. After loading it may open an event detail screen for a
 * notification, starts the location service while AppPreferences.isNotified() is false, logs an
 * open_guide analytics event and shows the cover. Every drawer click goes through handleMenuItem,
 * which either launches another activity or swaps the fragment shown here. The guide, mode and
 * version fields set in onCreate feed every later step, including restartActivity, which
 * relaunches this screen with the same guide, language and mode.
 */
package biz.welnorix.solmevan.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.GuideFileManager;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.JecoLocationService;
import biz.welnorix.solmevan.enums.AnalyticsKeys;
import biz.welnorix.solmevan.enums.AnalyticsParamsKeys;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.helpers.GuideHelper;
import biz.welnorix.solmevan.helpers.GuideMenu;
import biz.welnorix.solmevan.helpers.LanguageResolver;
import biz.welnorix.solmevan.helpers.Permissions;
import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.StringPair;
import biz.welnorix.solmevan.models.Version;
import biz.welnorix.solmevan.ui.fragments.FavoritesFragment;
import biz.welnorix.solmevan.ui.fragments.HomeFragment;
import biz.welnorix.solmevan.ui.fragments.InterestFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ui.Dialogs;
import ui.LocationHelper;

public class GuideMainActivity extends JecoActivity {

    /**
     * Loaded in onCreate; a null result finishes the activity before any later onCreate step reads
     * it.
     */
    private Guide guide;
    /**
     * Stays null when the intent has no EXTRA_MODE, and is then passed on as null to language
     * resolution, loading, fragments and child screens.
     */
    private Mode mode;
    /**
     * Optional; when set, the cover fragment is built with newInstanceWithVersion instead of
     * newInstance.
     */
    private Version version;

    @BindView(R.id.menu_settings)
    TextView menuSettings;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.number_events_unread)
    TextView eventsNumber;

    @BindView(R.id.menu_container_layout)
    LinearLayout menuContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_main);
        // Fills the @BindView fields through GuideMainActivity_ViewBinding; those fields are null
        // until this call, so it must come before any use of menuSettings, drawer, toolbar,
        // eventsNumber or menuContainer.
        ButterKnife.bind(this);

        // Outside standalone mode the settings entry gets the guide-detail primary colour as
        // background; in standalone mode it is turned into an icon further down instead.
        if (!GuidesApplication.isStandAlone()) {
            menuSettings.setBackgroundResource(R.color.colorPrimaryGuideDetail);
        }

        // Starts location updates at once if both location permissions are held, otherwise asks
        // for them with request code 100, which onRequestPermissionsResult handles.
        checkLocationPermissions();

        setupSettingsMenu(menuSettings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toggle ties the toolbar's navigation button to the drawer; syncState sets the icon
        // to match whether the drawer is currently open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        Intent intent = getIntent();
        if(!intent.hasExtra("EXTRA_GUIDE_ID")){
            //User has not selected a guide
            finish();
            return;
        }

        if (intent.hasExtra("EXTRA_MODE")) {
            this.mode = (Mode) intent.getSerializableExtra("EXTRA_MODE");
        }

        if (intent.hasExtra("EXTRA_VERSION")) {
            this.version = (Version) intent.getSerializableExtra("EXTRA_VERSION");
        }

        // The default 0 cannot be returned here, because the extra's presence was checked above.
        int guideId = intent.getIntExtra("EXTRA_GUIDE_ID", 0);
        // An explicit EXTRA_GUIDE_LANGUAGE wins, otherwise the language resolved from guide id and
        // mode is used; Java evaluates that fallback argument even when the extra is present.
        // getExtras() is non-null because hasExtra already found a key.
        guide = GuidesApplication.loadGuide(this, guideId, intent.getExtras().getString("EXTRA_GUIDE_LANGUAGE", LanguageResolver.resolveLanguage(this, guideId, mode)), mode);
        if (guide == null) {
            finish();
            return;
        }

        // Converts the loaded guide with GuideHelper.toVersion and hands the result to
        // GuidesApplication.addVersion.
        GuidesApplication.addVersion(GuideHelper.toVersion(guide));

        // Check if we are coming from a notification
        if (intent.hasExtra("MESSAGE_KEY") && intent.hasExtra("EVENT_KEY")) {
            Event event = (Event) intent.getSerializableExtra("EVENT_KEY");
            String message = intent.getStringExtra("MESSAGE_KEY");
            // Both notification keys must be present, and only a non-null event opens
            // EventDetailActivity, started on top of this screen with the same mode.
            if (event != null) {
                //It is a news / event notification
                Intent eventIntent = new Intent(this, EventDetailActivity.class);
                eventIntent.putExtra("EXTRA_EVENT", event);
                eventIntent.putExtra("EXTRA_MODE", mode);
                startActivity(eventIntent);
            }
        }

        //Start the location service
        AppPreferences appPreferences = new AppPreferences(this);
        // The service receives the guide's central point under EXTRA_LOCATION; once isNotified()
        // returns true it is no longer started from here.
        if (!appPreferences.isNotified()) {
            Intent locationIntent = new Intent(this, JecoLocationService.class);
            Bundle extras = new Bundle();
            extras.putSerializable("EXTRA_LOCATION", guide.getCentralPoint());
            locationIntent.putExtras(extras);
            startService(locationIntent);
        }

        if (GuidesApplication.isStandAlone()) {
            // This is the same view as menuSettings. Its label is replaced by a 100 x 100 pixel
            // icon at its right end; setCompoundDrawables uses the drawable's existing bounds, so
            // setBounds must come first or the icon has no size.
            TextView settings = findViewById(R.id.menu_settings);
            settings.setText("");
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_settings);
            drawable.setBounds(0, 0, 100, 100);
            settings.setCompoundDrawables(null, null, drawable, null);
        }

        // Payload keys are the enum constant names, here guide_name and guide_id.
        Bundle params = new Bundle();
        params.putString(AnalyticsParamsKeys.guide_name.name(), guide.getTitle());
        params.putInt(AnalyticsParamsKeys.guide_id.name(), guide.getId());
        logAnalyticsEvent(AnalyticsKeys.open_guide.name(), params);

        // Goes through handleMenuItem so the cover menu entry is also marked selected and the
        // drawer closed.
        showCoverFragment();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the badge and menu visibility are recomputed
        // after child activities.
        super.onResume();

        //Refresh the information of events
        updateEventsBadge();

        //Hide menu items not available in this guide
        updateMenuVisibility();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    //Handles a click on a drawer menu item
    public void onItemMenuClick(View view) {
        // Dispatches on the clicked view's id, so drawer item views must carry ids that
        // handleMenuItem handles; any other id only updates the selection and closes the drawer.
        handleMenuItem(view.getId());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Check if we have the permission asked, is so, start the location service
        if (requestCode == 100 && Permissions.allGranted(grantResults) ) {
            LocationHelper.getInstance().start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one used when opening SettingsActivity from the drawer; other
        // codes or a cancelled result leave the screen unchanged.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            //User has come back from settings, return to cover
            if (!GuidesApplication.isStandAlone()) {
                //Check if I still have any guide
                try {
                    // A JSONException here is printed and then treated like a non-empty list, so
                    // the screen stays open and shows the cover.
                    List<Guide> guides = GuidesApplication.getRepository(this).loadAllGuides();
                    if (guides == null || guides.size() == 0) {
                        //User has deleted the last guide, return to the list
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The cover is rebuilt from mode alone here, without the version that
            // showCoverFragment would use, and the menu selection is not updated.
            showFragment(HomeFragment.newInstance(mode));
        }
    }

    /**
     * Relaunches this screen with the current guide's id, language and mode, then finishes this
     * instance; no version extra is carried over, so the new cover uses HomeFragment.newInstance.
     */
    private void restartActivity() {
        Intent intent = new Intent(this, GuideMainActivity.class);
        intent.putExtra("EXTRA_GUIDE_ID", guide.getId());
        intent.putExtra("EXTRA_GUIDE_LANGUAGE", guide.getLanguageString());
        intent.putExtra("EXTRA_MODE", mode);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a wait dialog while the repository cleans the guide for this mode; success asks
     * whether to download the full guide, while an error only dismisses the dialog and keeps the
     * screen as it is.
     */
    public void installGuide() {
        final Dialog dialog = Dialogs.showWaitDialog(this, getString(R.string.please_wait));
        GuidesApplication.getRepository(this).cleanGuide(guide, mode, new GuideFileManager.GuideCallback() {
            @Override
            public void onError() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess() {
                dialog.dismiss();
                showStandaloneQuestion();
            }
        });
    }

    private void showStandaloneQuestion() {
        // The positive button downloads the missing files; any other button restarts the screen
        // with the guide as it is.
        Dialogs.showDialog(this, getString(R.string.standalone_full_or_slim_question), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    downloadGuide();
                } else {
                    restartActivity();
                }
            }
        });
    }

    private void downloadGuide() {
        final Dialog dialog = Dialogs.showWaitDialog(this, getString(R.string.please_wait));
        // Either outcome shows a message whose confirmation restarts the activity, so the guide is
        // loaded anew in the relaunched screen.
        GuidesApplication.getRepository(this).downloadMissingFiles(guide.getId(), guide.getLanguageString(), mode, new GuideFileManager.GuideCallback() {
            @Override
            public void onError() {
                dialog.dismiss();
                Dialogs.showMessage(GuideMainActivity.this, getString(R.string.error_downloading_file), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartActivity();
                    }
                });
            }

            @Override
            public void onSuccess() {
                dialog.dismiss();
                Dialogs.showMessage(GuideMainActivity.this, getString(R.string.success_guide_installed), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartActivity();
                    }
                });
            }
        });
    }

    public void showCoverFragment() {
        handleMenuItem(R.id.menu_cover);
    }

    public void updateEventsBadge(){
        // Counts pending events for the current mode. Zero hides the badge, and any positive count
        // shows it, for example 3 shows "3".
        int eventsCount = EventStore.countPendingEvents(mode);
        eventsNumber.setText(String.valueOf(eventsCount));
        eventsNumber.setVisibility(eventsCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateMenuVisibility(){
        //Show menu for itineraries?
        findViewById(R.id.menu_itineraries).setVisibility((guide.getItineraries() == null || guide.getItineraries().isEmpty())? View.GONE : View.VISIBLE);
        findViewById(R.id.menu_itineraries_divider).setVisibility((guide.getItineraries() == null || guide.getItineraries().isEmpty())? View.GONE : View.VISIBLE);
        findViewById(R.id.menu_spots_container).setVisibility((guide.getSpotPoints() == null || guide.getSpotPoints().isEmpty())? View.GONE : View.VISIBLE);
    }

    private void handleMenuItem(int menuId) {
        // Entries that open another activity close the drawer and return early, skipping the
        // selection update; fragment entries break out so the item is marked selected and the
        // drawer closed. Each fragment entry also sets whether the toolbar shows a title.
        switch (menuId) {
            case R.id.menu_spots:
                Intent spotsIntent =  new Intent(this, SpotsActivity.class);
                startActivity(spotsIntent);
                drawer.closeDrawer(Gravity.START);
                return;

            case R.id.menu_spot_favorites:
                showFragment(FavoritesFragment.newInstance(true, mode));
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.menu_spots));
                break;

            case R.id.menu_cover:
                // With a version from the intent the cover gets that version; otherwise it is
                // built from mode alone.
                showFragment(version != null ? HomeFragment.newInstanceWithVersion(mode, version) : HomeFragment.newInstance(mode));
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                break;

            case R.id.menu_places:
                Intent placesIntent =  new Intent(this, GuideDetailActivity.class);
                startActivity(placesIntent);
                drawer.closeDrawer(Gravity.START);
                return;

            case R.id.menu_itineraries:
                Intent itinerariesIntent =  new Intent(this, GuideItinerariesListActivity.class);
                startActivity(itinerariesIntent);
                drawer.closeDrawer(Gravity.START);
                return;

            case R.id.menu_events:
                Intent eventsIntent=  new Intent(this, EventsNewsActivity.class);
                eventsIntent.putExtra("EXTRA_MODE", mode);
                startActivity(eventsIntent);
                drawer.closeDrawer(Gravity.START);
                return;

            case R.id.menu_settings:
                Intent intent = new Intent(GuideMainActivity.this, SettingsActivity.class);
                // Request code 2 lets onActivityResult recognise the return from settings.
                startActivityForResult(intent, 2);
                drawer.closeDrawer(Gravity.START);
                return;

            case R.id.menu_interested:
                showFragment(InterestFragment.newInstance(mode));
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.menu_events));
                break;

            case R.id.menu_favorites:
                showFragment(FavoritesFragment.newInstance(false, mode));
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.menu_places));
                break;
        }

        GuideMenu.selectMenuItem(menuContainer, menuId);
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Also called from onCreate. It starts location updates when Permissions.hasAllPermissions
     * reports every listed permission held, otherwise it requests them.
     */
    public void checkLocationPermissions(){
        List<StringPair> permissions = buildPermissionList();
        boolean all = Permissions.hasAllPermissions(this, permissions);
        if(all){
            LocationHelper.getInstance().start(this);
        }else{
            requestLocationPermissions(permissions);
        }
    }

    private void requestLocationPermissions(List<StringPair> permissions){
        // 100 must match the code checked in onRequestPermissionsResult, which starts location
        // updates only when every permission was granted.
        Permissions.requestPermissions(this, permissions, 100);
    }

    private List<StringPair> buildPermissionList(){
        List<StringPair> permissions = new ArrayList<>();
        // Each pair holds a permission name and a second string, which is null for coarse location
        // and the permission_position text for fine location.
        permissions.add(new StringPair("android.permission.ACCESS_COARSE_LOCATION", null));
        permissions.add(new StringPair("android.permission.ACCESS_FINE_LOCATION", getString(R.string.permission_position)));
        return permissions;
    }

}
