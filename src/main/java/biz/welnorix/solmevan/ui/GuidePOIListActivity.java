/*
 * Lists a guide's points for one level, optionally narrowed to the points of an itinerary, and
 * filters them by the search text. onCreate reads the level, mode and optional itinerary from the
 * intent, attaches a POIAdapter and fills it, and each qualifying text change refills the adapter
 * from the current guide. Without an itinerary, points are first sorted with a PointComparator
 * built from the best known location. Tapping a row opens POIDetailActivity for that point with
 * the same mode.
 */
package biz.welnorix.solmevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.adapters.POIAdapter;
import biz.welnorix.solmevan.helpers.LocationHelper;
import biz.welnorix.solmevan.models.Itinerary;
import biz.welnorix.solmevan.models.ItineraryPoint;
import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.models.LevelParent;
import biz.welnorix.solmevan.models.PointComparator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.solmevan.arda.R;

import java.util.Collections;
import java.util.List;

public class GuidePOIListActivity extends JecoActivity {
    private POIAdapter adapter;
    private LevelParent level;
    private Itinerary itinerary;
    private Mode mode;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.poi_listview)
    ListView listView;

    @BindView(R.id.search_edittext)
    EditText editText;

    @OnItemClick(R.id.poi_listview)
    void onPoiClick(int index) {
        Intent intent = new Intent(this, POIDetailActivity.class);
        intent.putExtra("EXTRA_POI", adapter.getItem(index));
        intent.putExtra("EXTRA_MODE", mode);
        startActivity(intent);
    }

    @OnTextChanged(value = R.id.search_edittext)
    void onTextChanged(CharSequence s) {
        // Filter only when the search is empty or has more than two characters
        if (s.length() == 0 || s.length() > 2) {
            // For example, "ab" is ignored while "abc" filters, and clearing the field to empty
            // restores the unfiltered list.
            filterPoints();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_poi_list);
        ButterKnife.bind(this);
        setupToolbar();

        Intent i = getIntent();
        // Without EXTRA_LEVEL the screen stays open with no adapter and an empty list.
        if (!i.hasExtra("EXTRA_LEVEL")) {
            return;
        }

        if (i.hasExtra("EXTRA_MODE")) {
            this.mode = (Mode) i.getSerializableExtra("EXTRA_MODE");
        }

        level = (LevelParent)i.getSerializableExtra("EXTRA_LEVEL");
        if(i.hasExtra("EXTRA_ITINERARY")) {
            itinerary = (Itinerary) i.getSerializableExtra("EXTRA_ITINERARY");
        }

        adapter = new POIAdapter(this, mode);
        listView.setAdapter(adapter);

        // The initial fill uses the current search text; an empty text matches every title, since
        // any string contains the empty string.
        filterPoints();
    }

    private void filterPoints() {
        // An itinerary switches to the itinerary filter, which keeps the itinerary's order instead
        // of sorting.
        if(itinerary != null){
            filterItineraryPoints();
        }else {
            filterAllPoints();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adapter != null) {
            // Redraws rows on return, for example after POIDetailActivity, without refiltering.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void filterItineraryPoints(){
        adapter.clear();
        // The outer loop runs over itinerary points, so results follow the itinerary order. Each
        // one is matched by id against all guide points, and a point listed twice in the itinerary
        // is added twice.
        for(ItineraryPoint ip : itinerary.getPoints()){
            for (JecoPoint point :GuidesApplication.getCurrentGuide(mode).getPoints()) {
                // The search is a case-insensitive substring match on title or summary. Level
                // membership here uses level.containsLevelId on the point's level id, while
                // filterAllPoints uses level.matchesPoint.
                if(ip.getId() == point.getId() &&
                        level.containsLevelId(point.getIdLevel()) &&                    //This point is in the current level or is a sublevel
                        (point.getTitle().toLowerCase().contains(editText.getText().toString().toLowerCase())
                            || point.getSummary().toLowerCase().contains(editText.getText().toString().toLowerCase())
                        )
                        )
                {
                    adapter.add(point);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void filterAllPoints(){
        adapter.clear();
        List<JecoPoint> poi = GuidesApplication.getCurrentGuide(mode).getPoints();
        // Sorting comes before filtering, so the adapter receives points in comparator order.
        Collections.sort(poi, new PointComparator(LocationHelper.getBestLocation()));
        for (JecoPoint point :poi) {
            if(level.matchesPoint(point) &&                    //This point is on the current level or is a sublevel
                    (point.getTitle().toLowerCase().contains(editText.getText().toString().toLowerCase())
                        || point.getSummary().toLowerCase().contains(editText.getText().toString().toLowerCase())
                    )
                )
            {
                adapter.add(point);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // Shows the up arrow; its android.R.id.home click finishes the screen in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
