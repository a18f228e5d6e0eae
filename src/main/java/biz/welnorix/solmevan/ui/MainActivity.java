/*
 * Runs the home screen: a toolbar with a navigation drawer whose menu swaps fragments (around me
 * map, authoring preview list, search, news) into the fragment container, opens settings for a
 * result, and lists installed guides that each open GuideMainActivity. onCreate binds views, asks
 * for fine location permission, sets up the drawer toggle, shows the map, and then opens an event
 * if the launching intent carries event extras. onResume refreshes the user header and the guide
 * menu so changes made in other screens show up. Back from any non-map fragment returns to the
 * map.
 */
package biz.welnorix.solmevan.ui;

import androidx.core.view.ViewCompat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.helpers.GuideMenu;
import biz.welnorix.solmevan.helpers.Permissions;
import biz.welnorix.solmevan.helpers.UnitUtils;
import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.User;
import biz.welnorix.solmevan.ui.fragments.ListFragment;
import biz.welnorix.solmevan.ui.fragments.MapFragment;
import biz.welnorix.solmevan.ui.fragments.SearchFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;

import ui.LocationHelper;

import org.json.JSONException;

public class MainActivity extends JecoActivity {

    /***
     *    VIEWS
     */

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.decorator)
    View toolBarDecorator;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.menu_container_layout)
    LinearLayout menuContainer;

    @BindView(R.id.menu_container_guide)
    LinearLayout menuContainerGuide;

    @BindView(R.id.menu_header_layout)
    LinearLayout menuHeaderLayout;

    @BindView(R.id.username)
    TextView usernameTextView;

    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    @BindView(R.id.authoring_item_layout)
    LinearLayout authoring;

    private void openEventFromExtras(Bundle extras) {
        // Bundle defaults apply to missing keys: ints read as 0 and the language as null.
        int guideId = extras.getInt("idPacchetto");
        String lang = extras.getString("lang");
        int eventId = extras.getInt("id");
        // The guide from the extras is loaded before the event is looked up by id.
        GuidesApplication.loadGuide(getApplicationContext(), guideId, lang, null);
        Event event = EventStore.findEvent(eventId, null);
        Intent intent = new Intent(this, EventDetailActivity.class);
        intent.putExtra("EXTRA_EVENT", event);
        this.startActivity(intent);
    }

    /*
    * Select a menu item by its view id
    * */

    private void selectMenuItem(int menuItem) {
        // Unlisted ids change no fragment but still reach the highlight and drawer-closing steps
        // below.
        switch (menuItem) {
            case R.id.menu_around_me:
                replaceFragment(MapFragment.newInstance(R.string.menu_around_me, Mode.AROUND_ME));
                break;
            case R.id.menu_authoring:
                replaceFragment(ListFragment.newInstance(R.string.authoring, Mode.PREVIEW));
                break;
            case R.id.menu_search:
                replaceFragment(SearchFragment.newInstance());
                break;
            case R.id.menu_news:
                replaceFragment(ListFragment.newInstance(R.string.menu_news, Mode.NEWS));
                break;
            case R.id.menu_settings:
                // Settings is an activity, not a fragment, so it returns early and the highlighted
                // item stays on the current fragment; request code 2 is matched in
                // onActivityResult.
                startActivityForResult(new Intent(this, SettingsActivity.class), 2);
                drawerLayout.closeDrawer(GravityCompat.START);
                return;
        }
        // Highlights the chosen item in the drawer menu before the drawer closes.
        GuideMenu.selectMenuItem(menuContainer, menuItem);
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /*
    * Opens the guide chosen in the guide menu
    * */

    private GuideMenu.OnGuideClickListener guideSelectListener = new GuideMenu.OnGuideClickListener() {
        @Override
        public void onGuideClick(Guide guide) {
            Intent selectGuideIntent = new Intent(MainActivity.this, GuideMainActivity.class);
            selectGuideIntent.putExtra("EXTRA_GUIDE_ID", guide.getId());
            selectGuideIntent.putExtra("EXTRA_GUIDE_LANGUAGE", guide.getLanguageString());
            MainActivity.this.startActivity(selectGuideIntent);
        }
    };

    /*
    * Menubar interaction
    * */

    public void onItemMenuClick(View menuItem) {
        // Routes the tapped view's id through selectMenuItem, the same path openSearch and
        // onCreate use.
        selectMenuItem(menuItem.getId());
    }

    private void updateUserHeader() {
        User user = GuidesApplication.getCurrentUser();
        // With no current user the header shows a greeting and the authoring entry is hidden; with
        // one it shows the display name and the entry.
        if (user == null) {
            usernameTextView.setText(getString(R.string.username_hello));
        } else {
            usernameTextView.setText(user.getDisplayName());
        }
        authoring.setVisibility(user != null ? View.VISIBLE : View.GONE);
    }
    /*
    * Requests the location permission, or starts location updates if already granted
    * */

    public void ensureLocationPermission() {
        // When permission is missing, request code 100 is sent and location updates start later in
        // onRequestPermissionsResult; when already granted they start at once.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    100);
        } else {
            LocationHelper.getInstance().start(this);
        }
    }

    /*
    * Programmatically select the searchMenuItem
    * */

    public void openSearch() {
        selectMenuItem(R.id.menu_search);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from settings refreshes the header and resets to the map; a cancelled
        // settings screen leaves the current fragment as it was.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            updateUserHeader();
            selectMenuItem(R.id.menu_around_me);
        }
    }

    @Override
    public void onBackPressed() {
        // Only the map leaves the activity; any other fragment is replaced by a new map, so
        // exiting from news takes two back presses.
        if (getCurrentFragment() instanceof MapFragment) {
            super.onBackPressed();
        } else {
            replaceFragment(MapFragment.newInstance(R.string.menu_around_me, Mode.AROUND_ME));
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        applyWindowInsets(menuHeaderLayout);
        applyWindowInsets(fragmentContainer);
        // The permission answer arrives later through onRequestPermissionsResult, so the rest of
        // the setup does not wait for it.
        ensureLocationPermission();
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Aligns the drawer icon with the drawer's current open or closed state.
        toggle.syncState();
        // setElevation takes pixels, so 4dp is converted for this screen's density.
        ViewCompat.setElevation(toolbar, UnitUtils.dpToPixels(4f, this));
        ViewCompat.setElevation(toolBarDecorator, UnitUtils.dpToPixels(4f, this));

        // The map is selected before any event extras are handled, so the event detail opens on
        // top of the main screen.
        selectMenuItem(R.id.menu_around_me);
        // Open an event passed in the extras

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (EventStore.hasEventExtras(extras)) {
                openEventFromExtras(extras);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
                                          , int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100
                && Permissions.allGranted(grantResults)) {
            LocationHelper.getInstance().start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUserHeader();
        // If loadAllGuides throws a JSONException, the stack trace is printed and both the section
        // visibility and the guide list stay as they were.
        try {
            // Hides the installed guides section when the repository holds no guides.
            findViewById(R.id.installed_guides_item_layout).setVisibility(GuidesApplication.getRepository
                   (this).loadAllGuides().isEmpty() ? View.GONE : View.VISIBLE);
            GuideMenu.populateGuideMenu(this, menuContainerGuide, guideSelectListener);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

}
