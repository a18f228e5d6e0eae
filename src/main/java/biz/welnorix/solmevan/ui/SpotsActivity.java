package biz.welnorix.solmevan.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.adapters.TabPagerAdapter;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.ui.fragments.SpotAroundMeFragment;
import biz.welnorix.solmevan.ui.fragments.SpotLevelsFragment;

import com.google.android.material.tabs.TabLayout;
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
        mode = (Mode) getIntent().getSerializableExtra("EXTRA_MODE");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_spots);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(),
                new String[]{getString(R.string.spot_levels), getString(R.string.menu_around_me)}, false);
        pagerAdapter.addFragment(SpotLevelsFragment.newInstance());
        pagerAdapter.addFragment(SpotAroundMeFragment.newInstance(mode));
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs_layout);
        tabLayout.setupWithViewPager(pager);
        for (int i = tabLayout.getTabCount() - 1; i >= 0; i--) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i));
            tab.select();
        }
    }

    public Guide getGuide() {
        return GuidesApplication.getCurrentGuide(mode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
