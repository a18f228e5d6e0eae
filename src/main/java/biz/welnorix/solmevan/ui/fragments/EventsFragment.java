/*
 * Shows the upcoming events of one mode as a list of day sections. newInstance stores the mode in
 * the arguments, and onCreateView reads it back and wires up the list and the tap handling. Each
 * onResume rebuilds the sections through refreshEvents, so the list is current again whenever the
 * fragment returns to the front. The adapter is created with the fragment itself, so a recreated
 * view reuses the same adapter.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.welnorix.solmevan.JecoActivity.Mode;
import biz.welnorix.solmevan.adapters.EventSectionAdapter;
import biz.welnorix.solmevan.helpers.DateParser;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.ui.EventDetailActivity;

import com.solmevan.arda.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The guide's upcoming events, one section a day.
 */
public class EventsFragment extends Fragment {

    /**
     * The events of one day.
     */
    public static class DateGroup {
        public Date date;
        public List<Event> events = new ArrayList<>();
    }

    private final EventSectionAdapter adapter = new EventSectionAdapter();
    private Mode mode;
    private View emptyView;

    public static EventsFragment newInstance(Mode mode) {
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_MODE", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        if (getArguments() != null) {
            // Without arguments, mode stays null and is passed on as null to the store and to the
            // detail screen.
            mode = (Mode) getArguments().getSerializable("EXTRA_MODE");
        }
        emptyView = view.findViewById(R.id.empty_textview);
        RecyclerView list = view.findViewById(R.id.events_container);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        adapter.setListener(event -> {
            Intent intent = new Intent(getActivity(), EventDetailActivity.class);
            intent.putExtra("EXTRA_EVENT", event);
            intent.putExtra("EXTRA_MODE", mode);
            startActivity(intent);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshEvents();
    }

    /**
     * Groups the stored upcoming events by the day they start, earliest first.
     */
    public void refreshEvents() {
        List<Event> events = new ArrayList<>();
        for (Event event : EventStore.getEventsByType(Event.Type.EVENT, mode)) {
            if (EventStore.isUpcoming(event)) {
                events.add(event);
            }
        }
        // Sorts by start time, earliest first; every kept event needs a non-null start, or the
        // comparison throws.
        Collections.sort(events, (a, b) -> a.getStart().compareTo(b.getStart()));
        List<DateGroup> groups = new ArrayList<>();
        for (Event event : events) {
            Date day = DateParser.addDays(event.getStart(), 0);
            // A new section starts whenever an event's day differs from the last section's day.
            // Only adjacent events can share a section, which is why the sort must come first. For
            // example, starts on Mon 09:00, Mon 18:00 and Tue 10:00 give a Monday section of two
            // and a Tuesday section of one, provided both Monday starts map to equal day values.
            if (groups.isEmpty() || !groups.get(groups.size() - 1).date.equals(day)) {
                DateGroup group = new DateGroup();
                group.date = day;
                groups.add(group);
            }
            groups.get(groups.size() - 1).events.add(event);
        }
        adapter.setSections(groups);
        // emptyView is assigned in onCreateView, so this method needs the view to exist before it
        // is called.
        emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
