package biz.welnorix.solmevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.enums.AnalyticsKeys;
import biz.welnorix.solmevan.enums.AnalyticsParamsKeys;
import biz.welnorix.solmevan.helpers.DateFormats;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.helpers.FavoritesDialog;
import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.ui.widget.ContactsView;
import biz.welnorix.solmevan.ui.widget.ShareView;
import biz.welnorix.solmevan.ui.widget.ToggleView;

import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;

/**
 * One event or news item (EXTRA_EVENT): its texts, dates and contacts, sharing, and the favourite
 * toggle; opening it marks it read.
 */
public class EventDetailActivity extends JecoActivity {

    private Event event;
    private Mode mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        Intent intent = getIntent();
        event = (Event) intent.getSerializableExtra("EXTRA_EVENT");
        mode = (Mode) intent.getSerializableExtra("EXTRA_MODE");
        if (event == null) {
            finish();
            return;
        }

        setupActionBar();
        getSupportActionBar().setTitle(event.isNews() ? R.string.menu_news : R.string.menu_events);

        ((TextView) findViewById(R.id.event_title)).setText(event.getTitle());
        ((TextView) findViewById(R.id.event_date)).setText(DateFormats.formatDateRange(event.getStart(), event.getEnd()));
        ((TextView) findViewById(R.id.event_address)).setText(event.getAddress());
        ((TextView) findViewById(R.id.summary)).setText(event.getAbstractMessage());
        if (event.getMessage() != null) {
            ((TextView) findViewById(R.id.content)).setText(Html.fromHtml(event.getMessage()));
        }
        if (event.getImageUrl() != null) {
            Picasso.with(this).load(EventStore.getEventUrl(event)).placeholder(R.drawable.placeholder_image)
                    .into((ImageView) findViewById(R.id.event_image));
        }

        ToggleView favorite = findViewById(R.id.favorites_toggle);
        favorite.setChecked(event.isFavorite());
        favorite.setOnToggleChangeListener(checked -> {
            event.setFavorite(checked);
            EventStore.setEventFavorite(event, checked, mode);
            if (checked && new AppPreferences(this).isEventsMessage()) {
                FavoritesDialog.showEventsFavorites(this);
            }
            Bundle params = new Bundle();
            params.putString(event.isNews() ? AnalyticsParamsKeys.news_title.name() : AnalyticsParamsKeys.event_title.name(),
                    event.getTitle());
            logAnalyticsEvent((event.isNews()
                    ? (checked ? AnalyticsKeys.add_news_favorite : AnalyticsKeys.remove_news_favorite)
                    : (checked ? AnalyticsKeys.add_event_favorite : AnalyticsKeys.remove_event_favorite)).name(), params);
        });

        ((ContactsView) findViewById(R.id.contacts_view)).bindEvent(this, event);
        ((ShareView) findViewById(R.id.share_view)).shareEvent(this, event, mode);

        EventStore.markEventRead(event, mode);
        Bundle params = new Bundle();
        params.putString(event.isNews() ? AnalyticsParamsKeys.news_title.name() : AnalyticsParamsKeys.event_title.name(),
                event.getTitle());
        logAnalyticsEvent((event.isNews() ? AnalyticsKeys.open_news : AnalyticsKeys.open_event).name(), params);
    }

}
