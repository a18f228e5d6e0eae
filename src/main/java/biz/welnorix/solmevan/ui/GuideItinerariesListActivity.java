package biz.welnorix.solmevan.ui;

import android.content.Intent;
import android.view.View;

import biz.welnorix.solmevan.adapters.ItinerariesAdapter;

import com.solmevan.arda.R;

/**
 * The guide's itineraries; one of them (EXTRA_ITINERARY_DETAIL) opens as its map and levels.
 */
public class GuideItinerariesListActivity extends GuideDetailActivity {

    @Override
    protected void showContent(Intent intent) {
        if (itinerary != null) {
            super.showContent(intent);
            return;
        }
        getSupportActionBar().setTitle(R.string.menu_itineraries);
        findViewById(R.id.map_container).setVisibility(View.GONE);
        final ItinerariesAdapter adapter = new ItinerariesAdapter(this, mode);
        adapter.addAll(getGuide().getItineraries());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((list, view, position, id) -> {
            Intent detail = new Intent(this, GuideItinerariesListActivity.class);
            detail.putExtra("EXTRA_ITINERARY_DETAIL", adapter.getItem(position));
            detail.putExtra("EXTRA_MODE", mode);
            startActivity(detail);
        });
    }
}
