/*
 * Shows the detail page for one point passed in the intent, which may be a spot or a plain point:
 * image, title, texts, contacts, share, gallery, extras, a favourites toggle and a find button.
 * onCreate reads the point and an optional mode, resolves the current guide for that mode, binds
 * the views and fills them. For non-spot points it also downloads events; on success it lists up
 * to three upcoming ones, each opening EventDetailActivity. Analytics are logged on every
 * favourite toggle and when a non-spot point is opened, and the mode is passed on to each screen
 * and helper used.
 */
package biz.welnorix.solmevan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.enums.AnalyticsKeys;
import biz.welnorix.solmevan.enums.AnalyticsParamsKeys;
import biz.welnorix.solmevan.helpers.DateFormats;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.helpers.FavoritePlaces;
import biz.welnorix.solmevan.helpers.FavoritesDialog;
import biz.welnorix.solmevan.helpers.LanguageResolver;
import biz.welnorix.solmevan.helpers.TextSizes;
import biz.welnorix.solmevan.helpers.ToolbarScroll;
import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.ui.widget.ContactsView;
import biz.welnorix.solmevan.ui.widget.ExtraLayout;
import biz.welnorix.solmevan.ui.widget.GalleryPreviewLayout;
import biz.welnorix.solmevan.ui.widget.ShareView;
import biz.welnorix.solmevan.ui.widget.SpotExtraLayout;
import biz.welnorix.solmevan.ui.widget.ToggleView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmevan.arda.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class POIDetailActivity extends JecoActivity {

    @BindView(R.id.scrollView)
    ScrollView scrollview;

    @BindView(R.id.first_element)
    LinearLayout firstElement;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.subtitle)
    TextView subtitle;

    @BindView(R.id.summary)
    TextView summary;

    @BindView(R.id.find)
    TextView find;

    @BindView(R.id.poi_image)
    ImageView imageBg;

    @BindView(R.id.content)
    TextView content;

    @BindView(R.id.contacts_view)
    ContactsView contactsView;

    @BindView(R.id.gallery_preview)
    GalleryPreviewLayout galleryPreview;

    @BindView(R.id.extra_layout)
    ExtraLayout extrasLayout;

    @BindView(R.id.spot_extra_layout)
    SpotExtraLayout spotExtrasLayout;

    @BindView(R.id.share_view)
    ShareView shareView;

    @BindView(R.id.favorites_toggle)
    ToggleView favoriteToggle;

    @BindView(R.id.events)
    LinearLayout eventsLayout;

    @BindView(R.id.events_container)
    LinearLayout eventsContainer;

    /***
     *       VARIABLES
     */

    private JecoPoint poi;

    private Guide guide;

    /**
     * Stays null when the intent has no EXTRA_MODE, and is then passed on as null.
     */
    private Mode mode;

    /***
     *    HANDLERS
     */

    private void loadEvents() {
        // Sorts by start time, earliest first; any pair where either start is null compares as
        // equal.
        List<Event> upcomingEvents = EventStore.getUpcomingEvents(poi.getId(), mode);
        Collections.sort(upcomingEvents, new Comparator<Event>() {
            @Override
            public int compare(Event left, Event right) {
                return left.getStart() != null && right.getStart() != null
                        ? left.getStart().compareTo(right.getStart()) : 0;
            }
        });

        // The events section is hidden when there are no upcoming events.
        eventsLayout.setVisibility(upcomingEvents.size() > 0 ? View.VISIBLE : View.GONE);

        // At most three rows are shown, however many events there are.
        int maxOccurrencies = 3;
        Picasso picasso = Picasso.with(this);

        // screenIndex is advanced inside the body, by the divider check, not in the loop header.
        for (int screenIndex = 0; screenIndex < upcomingEvents.size() && screenIndex < maxOccurrencies; ) {
            Event event = upcomingEvents.get(screenIndex);
            View eventView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.event, eventsContainer, false);

            // With no image URL, a non-null path is still given, so the placeholder and error
            // drawables cover the missing image.
            picasso
                    .load(event.getImageUrl() != null ? EventStore.getEventUrl(event) : "-")
                    .placeholder(R.drawable.placeholder_thumb)
                    .error(R.drawable.placeholder_thumb)
                    .into(((ImageView) eventView.findViewById(R.id.event_image)));

            ((TextView) eventView.findViewById(R.id.event_title)).setText(event.getTitle());

            // Items that are events show their start to end range; other items show their push
            // date.
            String dateRepresentation = event.isEvent()
                    ? DateFormats.formatDateRange(event.getStart(), event.getEnd())
                    : DateFormats.formatDate(event.getPushDate());

            ((TextView) eventView.findViewById(R.id.event_date)).setText(dateRepresentation);

            ((TextView) eventView.findViewById(R.id.event_address)).setText(event.getAddress());

            // The pre-increment turns screenIndex into the count of rows built, so the divider
            // hides only when that count equals the whole list size. For example, with 2 events
            // the second row hides it (2 == 2), but with 5 events the third visible row still
            // shows it (3 != 5).
            eventView.findViewById(R.id.extra_bottom_line).setVisibility(++screenIndex == upcomingEvents.size() ? View.GONE : View.VISIBLE);

            eventView.setOnClickListener(createEventClickListener(event));
            eventsContainer.addView(eventView);
        }
    }

    private View.OnClickListener createEventClickListener(final Event event) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent eventDetailIntent = new Intent(POIDetailActivity.this, EventDetailActivity.class);
                eventDetailIntent.putExtra("EXTRA_EVENT", event);
                eventDetailIntent.putExtra("EXTRA_MODE", mode);
                startActivity(eventDetailIntent);
            }
        };
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ToolbarScroll.applyToolbarPadding(toolbar, firstElement);
        ToolbarScroll.bindScrollView(toolbar, scrollview);
    }

    /***
     *    ON CLICK
     */

    @OnClick(R.id.find)
    void find() {
        // A spot opens the detail of the point it references in the current guide; any other point
        // opens GuideDetailActivity with this point as its result.
        if (poi.isSpot()) {
            Intent intent = new Intent(this, POIDetailActivity.class);
            intent.putExtra("EXTRA_POI", GuidesApplication.getCurrentGuide(mode).getPointById(poi.getReference()));
            intent.putExtra("EXTRA_MODE", mode);
            startActivity(intent);
        } else {
            Intent findIntent = new Intent(this, GuideDetailActivity.class);
            findIntent.putExtra("EXTRA_POI_RESULT", poi);
            findIntent.putExtra("EXTRA_MODE", mode);
            startActivity(findIntent);
        }
    }

    /***
     *     LIFECYCLE
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_detail);

        // validating intent

        Intent createIntent = getIntent();

        if (!createIntent.hasExtra("EXTRA_POI")) {
            finish();
        }

        if (createIntent.hasExtra("EXTRA_MODE")) {
            mode = (Mode) createIntent.getSerializableExtra("EXTRA_MODE");
        }

        poi = (JecoPoint) createIntent.getSerializableExtra("EXTRA_POI");
        // The guide supplies the id, language and title used by the image, gallery and analytics
        // steps below.
        guide = GuidesApplication.getCurrentGuide(mode);

        // binding views

        ButterKnife.bind(this);
        setupToolbar();

        // setup views

        File imageFile = GuidesApplication
                .getRepository(this)
                .getOrLoadPoiImage(this, guide.getId(), LanguageResolver.resolveLanguage(this, guide.getId(), mode), poi, imageBg, mode);

        // A stored image is shown through a FileProvider content URI using the authority from
        // resources; a null or missing file falls back to the placeholder image.
        if (imageFile != null && imageFile.exists()) {
            imageBg.setImageURI(FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), imageFile));
        } else {
            imageBg.setImageResource(R.drawable.placeholder_image);
        }

        title.setText(poi.getTitle());
        // Spots show their level name as the subtitle instead of their own subtitle.
        subtitle.setText(poi.isSpot() ? poi.getLevel().getName() : poi.getSubtitle());
        contactsView.bindPoint(this, poi);
        shareView.sharePoint(this, poi, false, mode);
        // Summary and content hold HTML, so they are rendered with Html.fromHtml and then sized to
        // the user's text size.
        summary.setText(Html.fromHtml(poi.getSummary()));
        TextSizes.applyTextSize(this, summary);

        galleryPreview.showGallery(poi.getExtras(), guide.getId(), guide.getLanguageString(), mode);

        content.setText(Html.fromHtml(poi.getContent()));
        TextSizes.applyTextSize(this, content);

        extrasLayout.showExtras(poi.getExtras(), mode);
        spotExtrasLayout.loadExtras(poi.getId(), mode);
        // The toggle starts from the stored favourite state of this point.
        favoriteToggle.setChecked(FavoritePlaces.isFavorite(poi));
        favoriteToggle.setOnToggleChangeListener(new ToggleView.OnToggleChangeListener() {
            @Override
            public void onToggle(boolean checked) {
                Bundle bundle = new Bundle();
                bundle.putString(AnalyticsParamsKeys.guide_name.name(), guide.getTitle());
                bundle.putInt(AnalyticsParamsKeys.guide_id.name(), guide.getId());
                bundle.putString(AnalyticsParamsKeys.poi_name.name(), poi.getTitle());
                bundle.putInt(AnalyticsParamsKeys.poi_id.name(), poi.getId());
                if (poi.isSpot()) {
                    bundle.putString(AnalyticsParamsKeys.beacon_id.name(), poi.getBeacon());
                }
                // Picks one of four keys by added or removed and spot or not; for example,
                // unchecking a spot logs remove_beacon_favorite.
                logAnalyticsEvent(checked
                        ? poi.isSpot() ? AnalyticsKeys.add_beacon_favorite.name() : AnalyticsKeys.add_poi_favorite.name()
                        : poi.isSpot() ? AnalyticsKeys.remove_beacon_favorite.name() : AnalyticsKeys.remove_poi_favorite.name(), bundle);
                if (checked) {
                    FavoritePlaces.addFavorite(poi);
                    // On adding, this preference decides between showing the favourites dialog and
                    // a short toast.
                    if (new AppPreferences(POIDetailActivity.this).isPlacesMessage()) {
                        FavoritesDialog.showPlacesFavorites(POIDetailActivity.this);
                    } else {
                        Toast.makeText(POIDetailActivity.this, "Aggiunto alla lista \"Preferiti\"", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    FavoritePlaces.removeFavorite(poi);
                    Toast.makeText(POIDetailActivity.this, "Rimosso dalla lista \"Preferiti\"", Toast.LENGTH_SHORT).show();
                }
            }
        });
        find.setText(poi.isSpot() ? getString(R.string.find_venue) : getString(R.string.find_in_map));
        // Hidden for hidden points, and for spots whose reference is 0, since find has no target
        // point for them.
        find.setVisibility(poi.isHidden() || (poi.isSpot() && poi.getReference() == 0)
                ? View.GONE : View.VISIBLE);

        // Spots stop here, so they get no event download and no open analytics event.
        if (poi.isSpot()) return;

        // True when the app is standalone or this guide's package is not stored for its language
        // and mode; downloadEvents receives it.
        boolean inNavigation = GuidesApplication.isStandAlone()
                || !GuidesApplication.getRepository(this).isPacchettoPresent(guide.getId(), guide.getLanguageString(), mode);

        // Events arrive asynchronously and rows are built only in onSuccess; on error the events
        // section stays as laid out.
        EventStore.downloadEvents(this, poi.getId(), true, false,
                new EventStore.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        loadEvents();
                    }
                    @Override
                    public void onError() {/* Ignore */}
                }, mode, inNavigation);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsParamsKeys.guide_name.name(), guide.getTitle());
        bundle.putInt(AnalyticsParamsKeys.guide_id.name(), guide.getId());
        bundle.putString(AnalyticsParamsKeys.poi_name.name(), poi.getTitle());
        bundle.putInt(AnalyticsParamsKeys.poi_id.name(), poi.getId());
        if (poi.isSpot()) {
            bundle.putString(AnalyticsParamsKeys.beacon_id.name(), poi.getBeacon());
        }
        logAnalyticsEvent(poi.isSpot() ? AnalyticsKeys.open_beacon.name() : AnalyticsKeys.open_poi.name(), bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up closes the screen, then still falls through to the superclass and returns its
                // result.
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
