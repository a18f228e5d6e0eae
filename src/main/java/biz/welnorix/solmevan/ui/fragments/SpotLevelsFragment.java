/*
 * Lists the spot levels of the guide held by the hosting SpotsActivity, and tapping one opens
 * SpotPOIListActivity with that level. onCreateView binds the views, and onViewCreated then
 * creates the adapter and calls loadLevels, which needs both. An empty level list shows the empty
 * message instead of the list.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import biz.welnorix.solmevan.adapters.LevelArrayAdapter;
import biz.welnorix.solmevan.models.LevelParent;
import biz.welnorix.solmevan.ui.SpotPOIListActivity;
import biz.welnorix.solmevan.ui.SpotsActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.solmevan.arda.R;

import java.util.List;

public class SpotLevelsFragment extends Fragment {

  @BindView(R.id.level_listview)
  ListView listView;

  @BindView(R.id.beacon_empty_message)
  public TextView emptyMessage;


  private LevelArrayAdapter levelAdapter;

  /**
   * Returns without changes when the host is not a SpotsActivity, leaving the list empty.
   */
  private void loadLevels() {
    if (!(getActivity() instanceof SpotsActivity)) {
      return;
    }
    levelAdapter.clear();
    List<LevelParent> items = ((SpotsActivity)getActivity()).getGuide().getSpotLevels();

    // A null level list leaves both views as they were, and the adapter stays cleared.
    if (items != null) {
      // An empty list hides the list and shows the message; any levels reverse that.
      listView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
      emptyMessage.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

      for (LevelParent level : items) {
        levelAdapter.add(level);
      }
    }
    levelAdapter.notifyDataSetChanged();
  }


  public static SpotLevelsFragment newInstance() {
    return new SpotLevelsFragment();
  }

  public SpotLevelsFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_spot_levels, container, false);
    ButterKnife.bind(this, view);

    return view;
  }

  @OnItemClick(R.id.level_listview)
  void onLevelClick(int position) {
    Intent levelIntent = new Intent(getActivity(), SpotPOIListActivity.class);
    // The tapped level is passed under "EXTRA_LEVEL".
    levelIntent.putExtra("EXTRA_LEVEL", levelAdapter.getItem(position));
    startActivity(levelIntent);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    levelAdapter = new LevelArrayAdapter(getActivity());
    listView.setAdapter(levelAdapter);

    //Load the levels
    loadLevels();
  }

}
