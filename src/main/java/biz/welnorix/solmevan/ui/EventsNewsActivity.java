package biz.welnorix.solmevan.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.adapters.TabPagerAdapter;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.ui.fragments.EventsFragment;
import biz.welnorix.solmevan.ui.fragments.NewsFragment;

import com.google.android.material.tabs.TabLayout;
import com.solmevan.arda.R;

/**
 * The guide's events and news in two tabs, refreshed from the server when it opens.
 */
public class EventsNewsActivity extends JecoActivity {

    private Mode mode;
    private EventsFragment eventsFragment;
    private NewsFragment newsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_news);
        mode = (Mode) getIntent().getSerializableExtra("EXTRA_MODE");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_events);

        eventsFragment = EventsFragment.newInstance(mode);
        newsFragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_MODE", mode);
        newsFragment.setArguments(args);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(),
                new String[]{getString(R.string.menu_events), getString(R.string.menu_news)}, false);
        pagerAdapter.addFragment(eventsFragment);
        pagerAdapter.addFragment(newsFragment);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs_layout);
        tabLayout.setupWithViewPager(pager);
        for (int i = tabLayout.getTabCount() - 1; i >= 0; i--) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i));
            tab.select();
        }

        EventStore.downloadEvents(this, null, true, false, new Refresh(), mode, false);
        EventStore.downloadEvents(this, null, true, true, new Refresh(), mode, false);
    }

    /**
     * Shows what the store holds once a download ends, whether it succeeded or not.
     */
    private class Refresh implements EventStore.DownloadCallback {
        @Override
        public void onSuccess() {
            refresh();
        }

        @Override
        public void onError() {
            refresh();
        }
    }

    private void refresh() {
        if (isFinishing() || eventsFragment.getView() == null || newsFragment.getView() == null) {
            return;
        }
        eventsFragment.refreshEvents();
        newsFragment.refreshNews();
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
