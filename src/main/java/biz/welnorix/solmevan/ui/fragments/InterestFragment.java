/*
 * Shows the user's favorite events for one mode in a list, shows an empty message when there are
 * none, and opens an event's detail screen on tap. The mode travels through the fragment
 * arguments: newInstance stores it, onCreateView reads it back, and both the reload in onResume
 * and the click handler pass it on. The adapter is created in onViewCreated and refilled from
 * EventStore on every onResume, so coming back to the fragment shows the current favorites.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import biz.welnorix.solmevan.BaseFragment;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.adapters.InterestAdapter;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.helpers.ToolbarScroll;
import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.ui.EventDetailActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.solmevan.arda.R;

public class InterestFragment extends BaseFragment {

    /**
     * Stays null when no mode was given to newInstance, and is then passed as null to EventStore
     * and to the detail screen.
     */
    private JecoActivity.Mode mode;

    @BindView(R.id.events_listview)
    ListView listView;
    @BindView(R.id.first_element)
    LinearLayout firstElement;
    @BindView(R.id.empty_textview)
    TextView empty;
    
    private InterestAdapter adapter;
    
    /**
     * A null mode leaves the fragment without arguments, which onCreateView tolerates.
     */
    public static InterestFragment newInstance(JecoActivity.Mode mode) {
        InterestFragment interestFragment = new InterestFragment();

        if (mode != null) {
            Bundle params = new Bundle();
            params.putSerializable("EXTRA_MODE", mode);
            interestFragment.setArguments(params);
        }

        return interestFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interest, parent, false);
        ButterKnife.bind(this, view);

        ToolbarScroll.applyToolbarPadding(getToolbar(), firstElement);

        Bundle params = getArguments();
        
        if (params != null) { 
            if (params.containsKey("EXTRA_MODE")) {
                mode = (JecoActivity.Mode) params.get("EXTRA_MODE");
            }
        }

        return view;
    }

    @OnItemClick(R.id.events_listview)
    void onEventClick(int position) {
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        intent.putExtra("EXTRA_EVENT", adapter.getItem(position));
        intent.putExtra("EXTRA_MODE", mode);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared first so that repeated resumes do not add the same favorites twice.
        adapter.clear();

        for (Event event : EventStore.getFavoriteEvents(mode)) {
            adapter.add(event);
        }

        adapter.notifyDataSetChanged();
    
        // Exactly one of the list and the empty text is visible. With 0 favorites only the message
        // shows.
        listView.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        empty.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new InterestAdapter(getActivity());
        listView.setAdapter(adapter);
    }

}
