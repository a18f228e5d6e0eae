/*
 * Builds the home screen for the current guide. It reads the mode and an optional version from the
 * fragment arguments, loads the current guide for that mode, and fills the header image, summary,
 * gallery, contents, extras, credits, share, update, review and report widgets from it. An event
 * download is started; its success callback shows up to three upcoming events as alerts and only
 * then fills the category and itinerary lists. ButterKnife-bound click handlers open other screens
 * with the same mode extra, dial, send mail, open the site, download missing files or delete the
 * guide. The guide, guideManager and mode fields are set in onViewCreated and read by the handlers
 * afterwards.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.welnorix.solmevan.BaseFragment;
import biz.welnorix.solmevan.GuideFileManager;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.adapters.ItineraryAdapter;
import biz.welnorix.solmevan.adapters.LevelAdapter;
import biz.welnorix.solmevan.enums.AnalyticsKeys;
import biz.welnorix.solmevan.enums.AnalyticsParamsKeys;
import biz.welnorix.solmevan.helpers.DateFormats;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.helpers.GuideHelper;
import biz.welnorix.solmevan.helpers.TextSizes;
import biz.welnorix.solmevan.helpers.ToolbarScroll;
import biz.welnorix.solmevan.helpers.UnitUtils;
import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.Itinerary;
import biz.welnorix.solmevan.models.Level;
import biz.welnorix.solmevan.models.LevelParent;
import biz.welnorix.solmevan.models.Version;
import biz.welnorix.solmevan.ui.EventDetailActivity;
import biz.welnorix.solmevan.ui.GuideDetailActivity;
import biz.welnorix.solmevan.ui.GuideItinerariesListActivity;
import biz.welnorix.solmevan.ui.GuideMainActivity;
import biz.welnorix.solmevan.ui.SpotsActivity;
import biz.welnorix.solmevan.ui.widget.ExtraLayout;
import biz.welnorix.solmevan.ui.widget.GalleryPreviewLayout;
import biz.welnorix.solmevan.ui.widget.ReportButton;
import biz.welnorix.solmevan.ui.widget.ReviewButton;
import biz.welnorix.solmevan.ui.widget.ShareView;
import biz.welnorix.solmevan.ui.widget.UpdateButtonView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmevan.arda.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ui.Dialogs;

/**
 * Home tab of the guide screen. The host activity must be a GuideMainActivity, because onAttach
 * casts the context to it.
 */
public class HomeFragment extends BaseFragment {

    @BindView(R.id.subtitle_textview)
    TextView subtitle;
    @BindView(R.id.thumb_imageview)
    ImageView thumb;
    @BindView(R.id.title_textview)
    TextView title;
    @BindView(R.id.thumb_titles_layout)
    LinearLayout thumbTitles;

    @BindView(R.id.under_title_layout)
    LinearLayout underTitleLayout;
    @BindView(R.id.guide_summary)
    TextView summary;
    @BindView(R.id.gallery_preview)
    GalleryPreviewLayout galleryPreview;
    @BindView(R.id.guide_content)
    TextView content;
    @BindView(R.id.extra_layout)
    ExtraLayout extrasLayout;

    @BindView(R.id.credits_site)
    TextView creditsSite;
    @BindView(R.id.credits_phone)
    TextView creditsPhone;
    @BindView(R.id.credits_email)
    TextView creditsEmail;
    @BindView(R.id.credits_others)
    TextView creditsOthers;
    @BindView(R.id.download_guide)
    TextView downloadGuide;

    @BindView(R.id.share_view)
    ShareView shareView;
    @BindView(R.id.update_view)
    UpdateButtonView updateButtonView;

    @BindView(R.id.remove_guide)
    TextView removeGuide;
    @BindView(R.id.central_point_image)
    ImageView centralImage;

    @BindView(R.id.review)
    ReviewButton reviewButton;
    @BindView(R.id.feedback)
    ReportButton feedbackButton;

    @BindView(R.id.alerts_container)
    LinearLayout alertsContainer;
    @BindView(R.id.first_element)
    LinearLayout firstElement;

    @BindView(R.id.first_alert)
    TextView firstAlert;
    @BindView(R.id.second_alert)
    TextView secondAlert;
    @BindView(R.id.third_alert)
    TextView thirdAlert;
    @BindView(R.id.report)
    ReportButton reportButton;

    @BindView(R.id.full_version_banner)
    View fullVersionBanner;

    @BindView(R.id.home_itineraries_list)
    RecyclerView itinerariesList;
    @BindView(R.id.home_itineraries_label)
    TextView itinerariesListLabel;
    @BindView(R.id.see_all_itineraries)
    TextView itinerariesListSeeAllLabel;

    @BindView(R.id.home_categories_list)
    RecyclerView poiCategoryList;
    @BindView(R.id.home_categories_label)
    TextView categoriesListLabel;
    @BindView(R.id.see_all_levels)
    TextView categoriesListSeeAllLabel;

    /**
     * Host activity stored in onAttach; used for analytics, the itinerary list layout manager and
     * its adapter.
     */
    private GuideMainActivity mainActivity;
    /**
     * Guide returned by GuidesApplication.getCurrentGuide for the mode in onViewCreated; stays
     * null if that returns null, and onViewCreated then stops early.
     */
    private Guide guide;
    /**
     * Repository obtained in onViewCreated after the guide null check; used for image loading,
     * guide size and missing-file downloads.
     */
    private GuideFileManager guideManager;
    /**
     * Mode read from the arguments; stays null when the arguments carry no EXTRA_MODE, and is
     * forwarded unchanged as EXTRA_MODE to every activity this fragment starts.
     */
    private JecoActivity.Mode mode;
    /**
     * Only consulted in PREVIEW mode, where the update button compares the guide against it.
     */
    private Version version;

    /**
     * The tapped event travels as EXTRA_EVENT, together with the mode, so the detail screen can
     * show it without looking it up again.
     */
    private void openEventDetail(Event event) {
        Intent i = new Intent(getActivity(), EventDetailActivity.class);
        i.putExtra("EXTRA_EVENT", event);
        i.putExtra("EXTRA_MODE", mode);
        startActivity(i);
    }

    /**
     * Runs only from the event download success callback, so the alerts and both lists below stay
     * empty until a download succeeds.
     */
    private void showAlerts() {

        // Reads the events already held by EventStore for this mode, which the download that
        // triggered this call has just refreshed.
        List<Event> events = EventStore.getEventsByType(null, mode);
        List<Event> visibleEvents = new ArrayList<>();

        for (Event event : events) {

            // Only events with a start that is now or later are kept; the three earliest of them
            // are shown, once sorted below.
            if (event.getStart() != null && !event.getStart().before(new Date())) {
                visibleEvents.add(event);
            }
        }

        // The whole alert block is hidden when no event starts now or later.
        alertsContainer.setVisibility(visibleEvents.isEmpty() ? View.GONE : View.VISIBLE);

        List<TextView> alertViews = new ArrayList<>();
        alertViews.add(firstAlert);
        alertViews.add(secondAlert);
        alertViews.add(thirdAlert);

        // The filter above admitted only events with a non-null start, so compareTo never receives
        // null here; the sort is ascending by start.
        Collections.sort(visibleEvents, new Comparator<Event>() {
            @Override
            public int compare(Event event, Event other) {
                return event.getStart().compareTo(other.getStart());
            }
        });

        // Only the first three, the earliest, fill the three alert views.
        for (int i = 0; i < visibleEvents.size() && i < alertViews.size(); i++) {

            final Event alertEvent = visibleEvents.get(i);

            // Each line reads as the formatted start date, a colon and the title. The event is
            // captured as final so the click listener opens that exact event.
            String alert = String.format("%s: %s", DateFormats.formatDate(alertEvent.getStart()), alertEvent.getTitle());
            alertViews.get(i).setText(alert);
            alertViews.get(i).setVisibility(View.VISIBLE);
            alertViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openEventDetail(alertEvent);
                }
            });
        }

        // Divider views sit between the alert rows. For example, with two events line1 shows and
        // line2 is hidden; with three or more, both show.
        alertsContainer.findViewById(R.id.line1).setVisibility(visibleEvents.size() > 1 ? View.VISIBLE : View.GONE);
        alertsContainer.findViewById(R.id.line2).setVisibility(visibleEvents.size() > 2 ? View.VISIBLE : View.GONE);

        // Both lists are rebuilt each time alerts are shown, after the event data is in place.
        setupCategoriesList();
        setupItinerariesList();
    }

    /**
     * The adapter receives the list label and the see-all label views. A tapped itinerary opens
     * the itinerary list screen on that itinerary.
     */
    private void setupItinerariesList() {
        itinerariesList.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false));

        ItineraryAdapter itineraryAdapter = new ItineraryAdapter(mainActivity, mode, itinerariesListLabel, itinerariesListSeeAllLabel);
        itinerariesList.setAdapter(itineraryAdapter);

        itineraryAdapter.setListener(new ItineraryAdapter.OnItineraryClickListener() {
            @Override
            public void onItineraryClick(Itinerary itinerary) {
                openItineraryDetail(itinerary);
            }
        });
    }

    /**
     * Collects the current guide's levels that have visible points, in their original order, and
     * hands them to a new adapter.
     */
    private void setupCategoriesList() {

        poiCategoryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        LevelAdapter levelAdapter = new LevelAdapter();
        levelAdapter.setListener(new LevelAdapter.OnLevelClickListener() {
            @Override
            public void onLevelClick(Level level) {
                openLevelDetail(level);
            }
        });

        List<Level> levels = new ArrayList<>();

        for (LevelParent level : GuidesApplication.getCurrentGuide(mode).getLevels()) {
            // The size check runs before each add, so adds happen while the size is 0 through 5
            // and at most six levels are kept. Later levels are skipped, even if they have visible
            // points.
            if (GuideHelper.hasVisiblePoints(level, mode) && levels.size() <= 5) {
                levels.add(level);
            }
        }

        // With no qualifying level, both the header and its see-all link disappear, so no empty
        // section header is left.
        categoriesListLabel.setVisibility(levels.size() == 0 ? View.GONE : View.VISIBLE);
        categoriesListSeeAllLabel.setVisibility(levels.size() == 0 ? View.GONE : View.VISIBLE);

        levelAdapter.setLevels(levels);

        poiCategoryList.setAdapter(levelAdapter);
    }

    /**
     * Same target screen as seeAllItineraries, but with EXTRA_ITINERARY_DETAIL set, so the chosen
     * itinerary is passed along.
     */
    private void openItineraryDetail(Itinerary itinerary) {
        Intent i = new Intent(getActivity(), GuideItinerariesListActivity.class);
        i.putExtra("EXTRA_ITINERARY_DETAIL", itinerary);
        i.putExtra("EXTRA_MODE", mode);
        startActivity(i);
    }

    /**
     * EXTRA_GO_TO_LEVEL plus the level itself make the detail screen open at that level;
     * seeAllLevels sends the flag without a level.
     */
    private void openLevelDetail(Level level) {
        Intent i = new Intent(getActivity(), GuideDetailActivity.class);
        i.putExtra("EXTRA_GO_TO_LEVEL", true);
        i.putExtra("EXTRA_GO_TO_LEVEL_DETAIL", level);
        i.putExtra("EXTRA_MODE", mode);
        startActivity(i);
    }

    /**
     * Factory without a version; equivalent to passing null, so no EXTRA_VERSION key is stored.
     */
    public static HomeFragment newInstance(JecoActivity.Mode mode) {
        return newInstanceWithVersion(mode, null);
    }

    /**
     * Null values are left out of the bundle rather than stored. onViewCreated checks containsKey,
     * so an absent mode leaves the field null.
     */
    public static HomeFragment newInstanceWithVersion(JecoActivity.Mode mode, Version version) {

        HomeFragment fragment = new HomeFragment();

        Bundle args = new Bundle();

        if (mode != null) {
            args.putSerializable("EXTRA_MODE", mode);
        }

        if (version != null) {
            args.putSerializable("EXTRA_VERSION", version);
        }

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fills the credits block from the guide's organization and central point.
     */
    private void bindCredits() {

        // Shows the organization name in bold, a line break, then the central point URL, parsed as
        // HTML.
        creditsSite.setText(Html.fromHtml(String.format("<b>%s</b><br>%s", guide.getOrganization().getName(), guide.getCentralPoint().getUrl())));

        String email = guide.getCentralPoint().getEmail();

        // Email and phone rows are made visible only for non-null, non-empty values; otherwise
        // they keep the visibility set in the layout.
        if (email != null && email.length() > 0) {
            creditsEmail.setText(email);
            creditsEmail.setVisibility(View.VISIBLE);
        }

        String phone = guide.getCentralPoint().getPhone();

        if (phone != null && phone.length() > 0) {
            creditsPhone.setText(phone);
            creditsPhone.setVisibility(View.VISIBLE);
        }

        // Builds the publication date, a blank line, then the dimension label and the guide's size
        // formatted by UnitUtils; the size is cast to int first.
        String others = String.format("%s\n\n%s %s",
                DateFormats.formatDate(guide.getPublicationDate()),
                getString(R.string.dimension),
                UnitUtils.formatFileSize((int) guideManager.getGuideSize(guide.getId(), guide.getLanguageString(), mode)));

        creditsOthers.setText(others);
    }

    /**
     * Tapping the phone row prefills the dialer with the central point's number.
     */
    @OnClick(R.id.credits_phone)
    public void call(View v) {

        // ACTION_DIAL only opens the dialer with the number; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + guide.getCentralPoint().getPhone()));
        startActivity(intent);
    }

    /**
     * Downloads the guide's missing files while a wait dialog blocks the screen, and logs an
     * open_guide analytics event with the guide title and id first.
     */
    @OnClick(R.id.download_guide)
    public void downloadFiles() {

        final Dialog progressDialog = Dialogs.showWaitDialog(getActivity(), getString(R.string.downloading_file));

        Bundle data = new Bundle();

        data.putString(AnalyticsParamsKeys.guide_name.name(), guide.getTitle());
        data.putInt(AnalyticsParamsKeys.guide_id.name(), guide.getId());

        mainActivity.logAnalyticsEvent(AnalyticsKeys.open_guide.name(), data);

        // Both outcomes dismiss the wait dialog, show a message and hide the full version banner;
        // they differ only in the message text.
        guideManager.downloadMissingFiles(guide.getId(), guide.getLanguageString(), mode, new GuideFileManager.GuideCallback() {
            @Override
            public void onSuccess() {

                progressDialog.dismiss();
                Dialogs.showMessage(getActivity(), getString(R.string.success_guide_installed), null);
                fullVersionBanner.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

                progressDialog.dismiss();
                Dialogs.showMessage(getActivity(), getString(R.string.error_downloading_file), null);
                fullVersionBanner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the central point's site in a viewer. An empty or null URL makes the tap do nothing.
     */
    @OnClick(R.id.credits_site)
    public void goToSite(View view) {

        String url = guide.getCentralPoint().getUrl();

        if (url == null || url.length() == 0) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);

        if (!url.startsWith("http")) {

            url = "http://" + url;
        }

        i.setData(Uri.parse(url));

        startActivity(i);
    }

    /**
     * Each of the three entry links is hidden in onViewCreated when the guide has no matching
     * points, itineraries or spots.
     */
    @OnClick(R.id.enter_places_textview)
    public void guideDetail(View view) {
        Intent i = new Intent(getActivity(), GuideDetailActivity.class);
        i.putExtra("EXTRA_MODE", mode);
        startActivity(i);
    }

    @OnClick(R.id.enter_itineraries_textview)
    public void guideItineraries(View view) {
        Intent i = new Intent(getActivity(), GuideItinerariesListActivity.class);
        i.putExtra("EXTRA_MODE", mode);
        startActivity(i);
    }

    @OnClick(R.id.enter_spots_textview)
    public void guideSpots(View view) {
        Intent i = new Intent(getActivity(), SpotsActivity.class);
        i.putExtra("EXTRA_MODE", mode);
        startActivity(i);
    }

    /**
     * Runs before onCreateView and onViewCreated. A host that is not a GuideMainActivity makes
     * this cast throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (GuideMainActivity) context;
    }

    /**
     * The layout root must be a NestedScrollView, because it is cast so the toolbar can react to
     * its scrolling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Binds the annotated views and click handlers to this inflated layout; the fields are
        // unusable before this call.
        ButterKnife.bind(this, rootView);

        ToolbarScroll.bindNestedScrollView(getToolbar(), (NestedScrollView) rootView);

        return rootView;
    }

    /**
     * Reads the arguments, loads the guide, then binds each section in turn. A missing current
     * guide leaves every section at its layout defaults.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // setNestedScrollingEnabled on View exists from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setNestedScrollingEnabled(false);
        }

        Bundle args = getArguments();

        if (args != null && args.containsKey("EXTRA_MODE")) {
            mode = (JecoActivity.Mode) args.get("EXTRA_MODE");
        }

        if (args != null && args.containsKey("EXTRA_VERSION")) {
            version = (Version) args.get("EXTRA_VERSION");
        }

        // The guide is looked up by mode, so a null mode is passed through as null.
        guide = GuidesApplication.getCurrentGuide(mode);

        if (guide == null) {
            return;
        }

        // Entry links for itineraries, spots and places are hidden when the matching collection is
        // null or empty.
        if (guide.getItineraries() == null || guide.getItineraries().isEmpty()) {
            view.findViewById(R.id.enter_itineraries_textview).setVisibility(View.GONE);
        }
        if (guide.getSpotPoints() == null || guide.getSpotPoints().isEmpty()) {
            view.findViewById(R.id.enter_spots_textview).setVisibility(View.GONE);
        }
        if (guide.getPoints() == null || guide.getPoints().isEmpty()) {
            view.findViewById(R.id.enter_places_textview).setVisibility(View.GONE);
        }

        guideManager = GuidesApplication.getRepository(getActivity());

        // The thumbnail title block is hidden and the large central image shown instead.
        thumbTitles.setVisibility(View.GONE);
        centralImage.setVisibility(View.VISIBLE);

        // If a file comes back, it is shown through a FileProvider content URI built with the
        // app's authority string; for a null result, no URI is set here.
        File file = guideManager.getOrLoadPoiImage( getContext(), guide.getId(), guide.getLanguageString(), guide.getCentralPoint(), centralImage, mode);
        if (file != null) {
            Uri photoURI = FileProvider.getUriForFile(getActivity(), getString(R.string.file_provider_authority), file);
            centralImage.setImageURI(photoURI);
        }

        // Replaces the layout params of the block under the title to give it a top margin from
        // home_margin_image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) getResources().getDimension(R.dimen.home_margin_image), 0, 0);
        underTitleLayout.setLayoutParams(params);

        // LinkMovementMethod lets links inside the HTML summary respond to taps.
        summary.setMovementMethod(LinkMovementMethod.getInstance());
        summary.setClickable(true);

        // Android N added the flags overload of Html.fromHtml; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            summary.setText(Html.fromHtml(guide.getSummary(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            summary.setText(Html.fromHtml(guide.getSummary()));
        }

        TextSizes.applyTextSize(getActivity(), summary);

        galleryPreview.showGallery(guide.getCentralPoint().getExtras(), guide.getId(), guide.getLanguageString(), mode);

        content.setText(Html.fromHtml(guide.getContents()));
        TextSizes.applyTextSize(getActivity(), content);

        extrasLayout.showExtras(guide.getCentralPoint().getExtras(), mode);

        bindCredits();

        shareView.sharePoint(getActivity(), guide.getCentralPoint(), true, mode);

        // In PREVIEW mode the update check compares against the version passed in the arguments;
        // other modes run the plain update check.
        if (mode == JecoActivity.Mode.PREVIEW) {
            updateButtonView.checkUpdateAgainst(guide, version, mode);
        } else {
            updateButtonView.checkForUpdate(guide, mode);
        }

        // The remove link is hidden in stand-alone builds.
        removeGuide.setVisibility(GuidesApplication.isStandAlone() ? View.GONE : View.VISIBLE);

        reviewButton.loadRating(guide.getId(), guide.getLanguageString(), guide.getIdVersion());

        feedbackButton.setup(guide.getId());
        reportButton.setup(null);

        // The full version banner is shown only for preview-only guides outside single-guide builds
        boolean fullVersion = GuidesApplication.isStandAlone() || !GuidesApplication.getRepository(getContext()).hasMissingFiles(guide, mode);

        // fullVersion is true in stand-alone builds or when the repository reports no missing
        // files; its negation is passed as the last argument. Errors are ignored, so the alerts
        // and lists stay unfilled.
        EventStore.downloadEvents(getActivity(), null, true, false, new EventStore.DownloadCallback() {

            @Override
            public void onError() {
            }

            @Override
            public void onSuccess() {

                HomeFragment.this.showAlerts();

                // The activity is checked again inside the callback because it may be gone, or of
                // another type, by the time the download finishes.
                if (HomeFragment.this.getActivity() != null &&
                        HomeFragment.this.getActivity() instanceof GuideMainActivity) {
                    ((GuideMainActivity) HomeFragment.this.getActivity()).updateEventsBadge();
                }
            }
        }, mode, !fullVersion);

        // The banner appears only when fullVersion is false, which is the same condition whose
        // negation was passed to the event download.
        fullVersionBanner.setVisibility(fullVersion ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks for confirmation; only the positive button deletes anything.
     */
    @OnClick(R.id.remove_guide)
    public void removeGuide(final View view) {

        Dialogs.showDialog(getActivity(), "Vuoi eliminare la guida?", getString(R.string.yes), getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // Unsubscribes from the guide's channel, deletes its files for this mode,
                        // then drops its stored events, all keyed by id and language, before the
                        // current guide is cleared.
                        GuidesApplication.unsubscribeChannel(guide.getId(), guide.getLanguageString());
                        GuidesApplication.getRepository(getActivity()).deleteGuide(guide.getId(), guide.getLanguageString(), mode);
                        EventStore.removeGuideEvents(guide.getId(), guide.getLanguageString());

                        GuidesApplication.clearCurrentGuide();

                        // The host is closed because the current guide it shows has just been
                        // cleared.
                        getActivity().finish();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Nothing to do
                        break;
                }

            }
        });
    }

    /**
     * Opens the full itinerary list without a preselected itinerary.
     */
    @OnClick(R.id.see_all_itineraries)
    public void seeAllItineraries() {

        Intent i = new Intent(getActivity(), GuideItinerariesListActivity.class);
        i.putExtra("EXTRA_MODE", mode);
        startActivity(i);
    }

    /**
     * Opens the detail screen on its level view without a specific level.
     */
    @OnClick(R.id.see_all_levels)
    public void seeAllLevels() {

        Intent i = new Intent(getActivity(), GuideDetailActivity.class);
        i.putExtra("EXTRA_GO_TO_LEVEL", true);
        i.putExtra("EXTRA_MODE", mode);
        startActivity(i);
    }

    /**
     * Starts a text/plain send with the central point's email as the only recipient in
     * EXTRA_EMAIL.
     */
    @OnClick(R.id.credits_email)
    public void sendEmail(View view) {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{guide.getCentralPoint().getEmail()});

        startActivity(intent);
    }
}
