/*
 * Fragment tab pager adapter that also builds custom tab views. attach links it to a ViewPager and
 * TabLayout, then gives each tab a text view. The tab's background depends on whether it is first,
 * last or in between, with a secondary style variant.
 */
package biz.welnorix.solmevan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.solmevan.arda.R;

import it.app3.android.ut.adapter.FragmentTabPagerAdapter;

public class TabPagerAdapter extends FragmentTabPagerAdapter {

    private String[] titles;

    private LayoutInflater inflater;

    private boolean secondary;

    public TabPagerAdapter(Context context, FragmentManager fragmentManager, String[] titles, boolean secondary) {
        super(fragmentManager);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.titles = titles;
        this.secondary = secondary;
    }

    /**
     * Shows this adapter's pages in the pager and their tab views in the tab layout, the first
     * tab selected.
     */
    public void attach(ViewPager pager, TabLayout tabLayout) {
        pager.setAdapter(this);
        tabLayout.setupWithViewPager(pager);
        // Walks the tabs from last to first and selects each one. The first tab is selected last,
        // so it ends selected.
        for (int i = tabLayout.getTabCount() - 1; i >= 0; i--) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(getTabView(i));
            tab.select();
        }
    }

    public View getTabView(int position) {

        // Inflated with no parent because the tab attaches the view itself.
        TextView tabView = (TextView) inflater.inflate(secondary ? R.layout.tab_pager_layout_secondary : R.layout.tab_pager_layout, null);

        // First and last tabs get their own rounded backgrounds
        if (position == 0)
            tabView.setBackgroundResource(secondary ? R.drawable.tab_left_secondary : R.drawable.tab_left);
        else if (position == titles.length - 1)
            tabView.setBackgroundResource(secondary ? R.drawable.tab_right_secondary : R.drawable.tab_right);
        else
            tabView.setBackgroundResource(secondary ? R.drawable.tab_center_secondary : R.drawable.tab_center);

        // Titles are indexed by tab position. With three titles, tabs 0, 1 and 2 get left, centre
        // and right backgrounds. A lone tab gets the left one.
        tabView.setText(titles[position]);

        return tabView;
    }
}
