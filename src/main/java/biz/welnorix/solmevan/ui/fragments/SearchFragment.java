/*
 * Search screen with two tabs, a proximity list and a map, both created with Mode.ALL and no
 * title. Typing in the search field is debounced: each change restarts a short timer, and when the
 * timer finishes while the list tab is shown, the list is reset and reloaded with the current
 * text. Changing tabs shows the search field only on the list tab and hides the keyboard. Location
 * updates start at view creation only when fine-location permission is already granted.
 */
package biz.welnorix.solmevan.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import biz.welnorix.solmevan.BaseFragment;
import biz.welnorix.solmevan.JecoActivity.Mode;
import biz.welnorix.solmevan.adapters.TabPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;
import butterknife.OnTextChanged;

import com.google.android.material.tabs.TabLayout;
import com.solmevan.arda.R;

import ui.LocationHelper;

public class SearchFragment extends BaseFragment {

  @BindView(R.id.search_edittext) EditText editText;
  @BindView(R.id.pager) ViewPager pager;
  @BindView(R.id.tabs_layout) TabLayout tabLayout;
  private TabPagerAdapter pagerAdapter;
  /**
   * The pending debounce timer; null until the first text change.
   */
  private CountDownTimer searchTimer;

  public static SearchFragment newInstance() {
    return new SearchFragment();
  }

  @OnTextChanged(value = R.id.search_edittext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void afterTextChanged(CharSequence text) {
    // Each change cancels the previous timer and starts a new 400 ms one. Typing "abc" quickly
    // cancels the timers for "a" and "ab", so only one search runs.
    if (searchTimer != null) {
      searchTimer.cancel();
    }
    // reset the timer
    searchTimer = new CountDownTimer(400, 500) {
      public void onTick(long millisUntilFinished) {
      }

      public void onFinish() {
        // Searches only while the list tab is shown; page 0 is the ListFragment added first in
        // onViewCreated.
        if (pager.getCurrentItem() == 0) {
          ListFragment listFragment = (ListFragment) pagerAdapter.getItem(0);
          // The text is the field's live content, read when the timer fires. Three or more
          // characters run a search, and an empty field reloads with an empty query. One or two
          // characters do nothing and leave the previous results.
          if (text.length() > 2) {
            // Resetting before setting the query and loading makes the new query start from an
            // empty list.
            listFragment.reset();
            listFragment.setQuery(text.toString());
            listFragment.loadPage();
          } else if (text.length() == 0) {
            listFragment.reset();
            listFragment.setQuery(text.toString());
            listFragment.loadPage();
          }
        }
      }
    };
    searchTimer.start();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_search, container, false);

    ButterKnife.bind(this, view);

    return view;
  }

  @OnPageChange(value = R.id.pager, callback = OnPageChange.Callback.PAGE_SELECTED)
  void onPageSelected(int position) {

    // The field is shown only on the list tab; the keyboard is hidden on every page change.
    editText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
  }

  @Override
  public void onPause() {
    super.onPause();
    // A pending search is dropped so it doesn't fire while the fragment is paused.
    if (searchTimer != null) {
      searchTimer.cancel();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setToolbarTitle(R.string.search);

    // start location updates only if the permission is already granted
    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      LocationHelper.getInstance().start(getActivity());
    }

    // Title order must match the order fragments are added below: index 0 is the list, index 1 is
    // the map.
    String[] titlesList = new String[]{getString(R.string.proximity_list), getString(R.string.map)};
    pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), titlesList, false);
    pagerAdapter.addFragment(ListFragment.newInstance(null, Mode.ALL));
    pagerAdapter.addFragment(MapFragment.newInstance(null, Mode.ALL));
    pager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(pager);

    TabLayout.Tab tab;
    // Runs from the last tab to the first, so the final select() leaves the first tab selected.
    for (int i = tabLayout.getTabCount() - 1; i >= 0; i--) {
      tab = tabLayout.getTabAt(i);
      tab.setCustomView(pagerAdapter.getTabView(i));
      tab.select();
    }
  }
}
