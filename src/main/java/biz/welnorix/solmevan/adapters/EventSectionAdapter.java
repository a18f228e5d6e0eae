/*
 * Shows events grouped by date. Each section row has a heading and a nested vertical list, built
 * by an EventAdapter from that section's events. The heading reads today or tomorrow when the
 * section date equals the addDays result for an offset of 0 or 1 from now; any other date is
 * formatted. The listener held here is passed into every nested adapter, so event clicks from all
 * sections reach one listener.
 */
package biz.welnorix.solmevan.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.welnorix.solmevan.helpers.DateFormats;
import biz.welnorix.solmevan.helpers.DateParser;
import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.ui.fragments.EventsFragment;

import com.solmevan.arda.R;

import java.util.Date;
import java.util.List;

public class EventSectionAdapter extends RecyclerView.Adapter<EventSectionAdapter.SectionViewHolder> {

    /**
     * Null until setSections is called. getItemCount then counts no sections.
     */
    private List<EventsFragment.DateGroup> sections;

    private OnEventClickListener listener;

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        EventsFragment.DateGroup section = sections.get(position);
        String title = sectionTitle(holder, section);

        holder.titleView.setText(title);
        // A fresh nested adapter and layout manager are attached on every bind. A recycled section
        // row therefore shows only its new section's events and the current listener.
        holder.eventsContainer.setAdapter(new EventAdapter(section.events, listener));
        holder.eventsContainer.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.VERTICAL, false));
    }

    private String sectionTitle(SectionViewHolder holder, EventsFragment.DateGroup section) {
        String title;
        // Date.equals matches only an exact instant, so the section date must equal the addDays
        // result exactly. For example, a group dated with the value addDays gives for offset 1 is
        // titled tomorrow.
        if (section.date.equals(DateParser.addDays(new Date(), 0)))
            title = holder.itemView.getContext().getString(R.string.today);
        else if (section.date.equals(DateParser.addDays(new Date(), 1)))
            title = holder.itemView.getContext().getString(R.string.tomorrow);
        else
            title = DateFormats.formatDate(section.date);

        return title;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_section, parent, false);

        return new SectionViewHolder(view);
    }

    public void setSections(List<EventsFragment.DateGroup> sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    /**
     * The full refresh rebinds visible sections, and each rebind builds a new nested adapter. That
     * is how a new listener reaches rows already on screen.
     */
    public void setListener(OnEventClickListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sections == null ? 0 : sections.size();
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        RecyclerView eventsContainer;

        public SectionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.section);
            eventsContainer = (RecyclerView) itemView.findViewById(R.id.events_container);
        }
    }

    /**
     * Receives the Event of the row that was tapped, from whichever section holds it.
     */
    public interface OnEventClickListener {
        void onEventClick(Event event);
    }
}
