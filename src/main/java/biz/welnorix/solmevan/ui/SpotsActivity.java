package biz.welnorix.solmevan.ui;

import android.os.Bundle;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.adapters.TabPagerAdapter;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.ui.fragments.SpotAroundMeFragment;
import biz.welnorix.solmevan.ui.fragments.SpotLevelsFragment;

import com.solmevan.arda.R;

/**
 * The guide's spots: their levels, and the spots whose beacons are around the user.
 */
public class SpotsActivity extends JecoActivity {

    private Mode mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spots);
        // Null when the intent carries no "EXTRA_MODE". The same value goes to the around-me tab
        // and to getGuide(), so both work on one guide.
        mode = (Mode) getIntent().getSerializableExtra("EXTRA_MODE");

        setupActionBar();
        getSupportActionBar().setTitle(R.string.menu_spots);

        // The titles match the addFragment order below: levels first, around-me second.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(),
                new String[]{getString(R.string.spot_levels), getString(R.string.menu_around_me)}, false);
        pagerAdapter.addFragment(SpotLevelsFragment.newInstance());
        pagerAdapter.addFragment(SpotAroundMeFragment.newInstance(mode));
        // Attached after both pages are added, so the pager and the tabs see two pages.
        pagerAdapter.attach(findViewById(R.id.pager), findViewById(R.id.tabs_layout));
    }

    /**
     * The guide for the mode this screen was started with.
     */
    public Guide getGuide() {
        return GuidesApplication.getCurrentGuide(mode);
    }

}
