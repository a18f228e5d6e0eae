package biz.welnorix.solmevan;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.solmevan.arda.R;

import logging.Logger;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every screen: hands the Calligraphy font configured by GuidesApplication on to its
 * views, swaps the fragments of its R.id.fragment_container, keeps its top views clear of the
 * system bars and logs the screens' analytics events.
 */
public class JecoActivity extends AppCompatActivity {

    private static final String TAG = "Analytics";

    /**
     * What a screen shows, passed as the EXTRA_MODE extra.
     */
    public enum Mode {
        ALL, AROUND_ME, NEWS, PREVIEW
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Installs the screen's R.id.toolbar as its action bar, with the up arrow.
     */
    protected void setupActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The up arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    public void showFragment(Fragment fragment) {
        replaceFragment(fragment);
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Pads the view by the system bars' insets, so that its content stays clear of them.
     */
    public void applyWindowInsets(View view) {
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(left + bars.left, top + bars.top, right + bars.right, v.getPaddingBottom());
            return insets;
        });
    }

    public void setupTopView(View view) {
        applyWindowInsets(view);
    }

    public void setupToolbar(Toolbar toolbar) {
        applyWindowInsets(toolbar);
    }

    public void setupTitleLayout(LinearLayout titleLayout) {
        applyWindowInsets(titleLayout);
    }

    public void setupCloseButton(ImageView closeButton) {
        applyWindowInsets(closeButton);
    }

    public void setupSettingsMenu(TextView settingsMenu) {
        applyWindowInsets(settingsMenu);
    }

    /**
     * Called by ContactsView once it shows a place's or an event's contacts.
     */
    public void onContactsBound() {
    }

    public void logAnalyticsEvent(String name, Bundle params) {
        Logger.info(TAG, name + " " + params);
    }
}
