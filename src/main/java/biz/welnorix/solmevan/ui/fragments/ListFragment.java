/*
 * Shows a paged list of snapshots fetched through SnapshotNavigator, with a load-more footer while
 * more pages remain. onViewCreated reads the title and mode from the arguments, builds the adapter
 * and footer, and requests the first page. Each successful response appends its snapshots and
 * stores the next page number, and tapping the footer sends the following request. PREVIEW mode
 * loads every snapshot and shows an HTML tip above the list; other modes run a search with the
 * current query, adding the best known location only in ALL mode. Callers change the search with
 * setQuery and reset, then call loadPage.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import biz.welnorix.solmevan.BaseFragment;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.adapters.SnapshotAdapter;
import biz.welnorix.solmevan.helpers.LocationHelper;
import biz.welnorix.solmevan.helpers.SnapshotNavigator;
import biz.welnorix.solmevan.models.Snapshot;
import biz.welnorix.solmevan.models.SnapshotPaginated;

import butterknife.BindView;
import butterknife.ButterKnife;

import ui.Dialogs;

import com.obtalor.blowfish.exception.BlowFishError;
import com.solmevan.arda.R;

public class ListFragment extends BaseFragment implements SnapshotNavigator.SnapshotCallback,
        AdapterView.OnItemClickListener {

    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.empty_textview)
    TextView emptyLayout;
    @BindView(R.id.title)
    TextView title;

    /**
     * Footer view inflated in onViewCreated, then attached or detached by updateLoadMoreButton.
     */
    TextView loadMoreButton;
    private SnapshotAdapter adapter;

    private JecoActivity.Mode mode;
    private String query;
    /**
     * Page to request next. It starts at 1, and null means the response reported no further page.
     */
    private Integer nextPage = 1;

    public static ListFragment newInstance(Integer titleList, JecoActivity.Mode mode) {
        ListFragment listFragment = new ListFragment();

        Bundle params = new Bundle();
        if (titleList != null) {
            params.putInt("EXTRA_TITLE_LIST", titleList);
        }

        if (mode != null) {
            params.putSerializable("EXTRA_MODE_LIST", mode);
        }

        listFragment.setArguments(params);

        return listFragment;
    }

    private boolean isPreviewMode() {
        return mode == JecoActivity.Mode.PREVIEW;
    }

    /**
     * Treats the load-more button as the only footer, so the footer count tells whether it is
     * attached. Example: nextPage 3 with no footer adds it, and nextPage null with a footer
     * removes it; other combinations change nothing. The footer is added as not selectable.
     */
    private void updateLoadMoreButton() {
        if (nextPage == null && listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(loadMoreButton);
        } else if (nextPage != null && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(loadMoreButton, null, false);
        }
    }

    @Override
    public void onError(BlowFishError error) {
        Dialogs.showMessage(getActivity(), getActivity().getString(R.string.network_error), null);
    }

    /**
     * A response with no snapshots shows the empty text, hides the list, and keeps nextPage and
     * the footer as they were. Otherwise its snapshots are appended to those already shown.
     */
    @Override
    public void onSuccess(SnapshotPaginated paginatedSnapshot) {
        emptyLayout.setVisibility(paginatedSnapshot.snapshots.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(paginatedSnapshot.snapshots.isEmpty() ? View.GONE : View.VISIBLE);

        if (!paginatedSnapshot.snapshots.isEmpty()) {
            adapter.addAll(paginatedSnapshot.snapshots);
            adapter.notifyDataSetChanged();
            nextPage = paginatedSnapshot.nextPage;
            updateLoadMoreButton();
        }
    }

    /**
     * Requests nextPage, and the reply arrives through onSuccess or onError. query is still null
     * if setQuery was never called.
     */
    public void loadPage() {
        if (isPreviewMode()) {
            SnapshotNavigator.loadAllSnapshots(getActivity(), nextPage, this);
        } else {
            Location location = (mode == JecoActivity.Mode.ALL) ? LocationHelper.getBestLocation() : null;
            SnapshotNavigator.searchSnapshots(getActivity(), location, nextPage, query, this);
        }
    }


    /**
     * Fetches nothing and leaves the footer alone, so call loadPage afterwards to show the first
     * page again.
     */
    public void reset() {
        adapter.clear();
        nextPage = 1;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, parent, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Snapshot snapshot = adapter.getItem(position);
        SnapshotNavigator.openSnapshot(getActivity(), snapshot, mode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle params = getArguments();
        if (params != null) {
            if (params.containsKey("EXTRA_TITLE_LIST")) {
                setToolbarTitle(params.getInt("EXTRA_TITLE_LIST"));
                applyToolbarPadding(view);
            }
            if (params.containsKey("EXTRA_MODE_LIST")) {
                mode = (JecoActivity.Mode) params.get("EXTRA_MODE_LIST");
            }
        }

        // Built after mode is read from the arguments, because the adapter receives the mode.
        adapter = new SnapshotAdapter(getActivity(), mode);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        // Inflated without a parent, since it is attached later as a list footer.
        loadMoreButton = (TextView) getLayoutInflater().inflate(R.layout.load_more, null);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPage();
            }
        });

        title.setVisibility(isPreviewMode() ? View.VISIBLE : View.GONE);

        if(isPreviewMode()) {
            title.setText(Html.fromHtml(getString(R.string.authoring_tips)));
            title.setClickable(true);
            title.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Initial request for page 1. Without it the list stays empty until loadPage is called.
        loadPage();
    }
}
