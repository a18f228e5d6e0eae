/*
 * Shows the current guide's spot points that belong to the level passed in the launching intent,
 * sorted with a PointComparator built from the best known location. The list is refiltered by the
 * search box text, which must appear, ignoring case, in a point's title or tag. Tapping a row
 * opens POIDetailActivity with that point and the same mode. Without a level extra, onCreate
 * returns before any adapter is created.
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

public class SpotPOIListActivity extends JecoActivity {
    @BindView(R.id.poi_listview) ListView listView;
    @BindView(R.id.search_edittext) EditText editText;
    @BindView(R.id.toolbar) Toolbar toolbar;

    private POIAdapter adapter;
    private LevelParent level;
    /**
     * Stays null when EXTRA_MODE is absent. It is passed unchanged to getCurrentGuide, the adapter
     * and the detail screen.
     */
    private Mode mode;

    private void filterPois() {
        // The adapter is rebuilt from scratch on every call. The sort uses the location available
        // at that moment, so the order is recomputed on each filter.
        adapter.clear();

        List<JecoPoint> spotList = GuidesApplication.getCurrentGuide(mode).getSpotPoints();
        PointComparator comparator = new PointComparator(LocationHelper.getBestLocation());
        Collections.sort(spotList, comparator);

        for (JecoPoint point : spotList) {
            // Example: the query "CAS" keeps a point titled "Castle" or tagged "castello", but
            // only if its level id is in the chosen level.
            if (level.containsLevelId(point.getIdLevel())) {
                if (point.getTitle().toLowerCase().contains(editText.getText().toString().toLowerCase()) ||
                        point.getTag().toLowerCase().contains(editText.getText().toString().toLowerCase())) {
                    adapter.add(point);
                }
            }
        }

        // A single notify after all the adds redraws the list once, rather than once per point.
        adapter.notifyDataSetChanged();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_spot_poi_list);
        ButterKnife.bind(this);
        setupToolbar();

        Intent intent = getIntent();

        // Without a level there is nothing to filter by, so the activity stays open with an empty
        // list and a null adapter.
        if (!intent.hasExtra("EXTRA_LEVEL")) {
            return;
        }

        if (intent.hasExtra("EXTRA_MODE")) {
            mode = (Mode) intent.getSerializableExtra("EXTRA_MODE");
        }

        level = (LevelParent) intent.getSerializableExtra("EXTRA_LEVEL");
        adapter = new POIAdapter(this, mode);
        listView.setAdapter(adapter);

        filterPois();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow simply closes this screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @OnItemClick(R.id.poi_listview)
    void onPoiClick(int position) {
        Intent newIntent = new Intent(SpotPOIListActivity.this, POIDetailActivity.class);
        newIntent.putExtra("EXTRA_POI", adapter.getItem(position));
        newIntent.putExtra("EXTRA_MODE", mode);
        startActivity(newIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null when onCreate returned early because the level was missing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @OnTextChanged(R.id.search_edittext)
    void onTextChanged(CharSequence charSequence) {
        // Filters on an empty query, which shows every point of the level, or from three
        // characters on. Typing "c" and then "ca" leaves the previous list; "cas" filters;
        // clearing the box restores the full list.
        if (charSequence.length() == 0 || charSequence.length() > 2) {
            filterPois();
        }
    }
}
