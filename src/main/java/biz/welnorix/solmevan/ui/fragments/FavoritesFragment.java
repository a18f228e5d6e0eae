/*
 * Lists the favourite points of the current guide for one mode: its spot points or its ordinary
 * points, as the spots flag chooses. newInstance puts the flag and the mode in the arguments, and
 * onCreateView reads them and builds the adapter. onResume refills the adapter from the guide each
 * time the fragment comes back, so points unmarked elsewhere drop out of the list.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import biz.welnorix.solmevan.BaseFragment;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity.Mode;
import biz.welnorix.solmevan.adapters.POIAdapter;
import biz.welnorix.solmevan.helpers.FavoritePlaces;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.ui.POIDetailActivity;

import com.solmevan.arda.R;

import java.util.List;

/**
 * The current guide's favourite places, or its favourite spots; a tap opens the point.
 */
public class FavoritesFragment extends BaseFragment {

    private boolean spots;
    private Mode mode;
    private POIAdapter adapter;
    private View emptyView;

    public static FavoritesFragment newInstance(boolean spots, Mode mode) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_SPOTS", spots);
        args.putSerializable("EXTRA_MODE", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        applyToolbarPadding(view);
        // The arguments must already be set, as newInstance does; a fragment built any other way
        // throws here.
        spots = getArguments().getBoolean("EXTRA_SPOTS");
        mode = (Mode) getArguments().getSerializable("EXTRA_MODE");
        emptyView = view.findViewById(R.id.empty_textview);
        adapter = new POIAdapter(getActivity(), mode);
        ListView list = view.findViewById(R.id.listview);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> {
            Intent intent = new Intent(getActivity(), POIDetailActivity.class);
            // The tapped position indexes the adapter directly, because the adapter holds exactly
            // the rows shown.
            intent.putExtra("EXTRA_POI", adapter.getItem(position));
            intent.putExtra("EXTRA_MODE", mode);
            startActivity(intent);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps a point from appearing twice across resumes.
        adapter.clear();
        Guide guide = GuidesApplication.getCurrentGuide(mode);
        // With no current guide, the list stays empty and the empty message shows.
        if (guide != null) {
            List<JecoPoint> points = spots ? guide.getSpotPoints() : guide.getPoints();
            for (JecoPoint point : points) {
                if (FavoritePlaces.isFavorite(point)) {
                    adapter.add(point);
                }
            }
        }
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
