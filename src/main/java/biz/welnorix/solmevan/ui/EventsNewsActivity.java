package biz.welnorix.solmevan.ui;

import android.os.Bundle;

import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.adapters.TabPagerAdapter;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.ui.fragments.EventsFragment;
import biz.welnorix.solmevan.ui.fragments.NewsFragment;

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

        setupActionBar();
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
        pagerAdapter.attach(findViewById(R.id.pager), findViewById(R.id.tabs_layout));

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

}
