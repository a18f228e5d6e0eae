package it.app3.android.ut.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter over the fragments added to it, one page each, in the order they were added;
 * a page is told when it becomes visible to the user.
 */
public class FragmentTabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentTabPagerAdapter(FragmentManager fragmentManager) {
        // With this behaviour a page gets setUserVisibleHint(true) when it becomes the current
        // page.
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    /**
     * Add pages before the pager uses the adapter. Later pages need notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when its fragment is not already in the
        // manager. A restored page can therefore be another instance than the one in this list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
