/*
 * Lists news events from EventStore for the mode given in the arguments and opens the detail
 * screen when a row is tapped. onCreateView reads the mode and onViewCreated creates the adapter,
 * so refreshNews, which fills the list, can only run after both. When the user returns from a
 * detail screen, onResume copies the favorite flag of the last opened event from the store back
 * into its row.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import biz.welnorix.solmevan.JecoActivity.Mode;
import biz.welnorix.solmevan.adapters.NewsAdapter;
import biz.welnorix.solmevan.helpers.EventStore;
import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.ui.EventDetailActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.solmevan.arda.R;

public class NewsFragment extends Fragment {

  @BindView(R.id.listview)
  ListView listView;
  private NewsAdapter adapter;
  /**
   * Index of the last opened row; null until a row is clicked, and kept afterwards.
   */
  private Integer selectedPosition;
  /**
   * Stays null when the arguments carry no mode; it is still passed to EventStore and to the
   * detail screen.
   */
  private Mode mode;

  /**
   * Replaces the contents: it clears the list, adds every NEWS event for the mode and then redraws
   * once.
   */
  public void refreshNews() {
    adapter.clear();
    for (Event event : EventStore.getEventsByType(Event.Type.NEWS, mode)) {
      adapter.add(event);
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_news, container, false);

    ButterKnife.bind(this, view);

    Bundle bundle = getArguments();
    if (bundle!=null && bundle.containsKey("EXTRA_MODE")) {

      mode = (Mode) bundle.getSerializable("EXTRA_MODE");
    }
    return  view;
  }

  @OnItemClick(R.id.listview)
  void onNewsClick(int position) {

    // Remembered so onResume can refresh this row's favorite flag.
    selectedPosition = position;
    Intent intent = new Intent(getActivity(), EventDetailActivity.class);
    intent.putExtra("EXTRA_EVENT", adapter.getItem(position));
    intent.putExtra("EXTRA_MODE", mode);
    startActivity(intent);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Skipped until a row has been opened at least once.
    if (adapter!=null && selectedPosition!=null) {

      // refresh the favorite flag of the last opened event
      Event selectedEvent = EventStore.findEvent(adapter.getItem(selectedPosition).getId(), mode);
      // If the store no longer finds the event, the row is left unchanged.
      if (selectedEvent!=null) {

        adapter.getItem(selectedPosition).setFavorite(selectedEvent.isFavorite());
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The adapter starts empty; rows appear only after refreshNews is called.
    adapter = new NewsAdapter(getActivity());
    listView.setAdapter(adapter);
  }
}
