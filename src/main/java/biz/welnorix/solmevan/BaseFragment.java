/*
 * Base fragment that finds the host activity's toolbar when attached and offers helpers to push
 * content below the action bar and to set the toolbar title, showing a custom title view only
 * inside MainActivity.
 */
package biz.welnorix.solmevan;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import biz.welnorix.solmevan.ui.MainActivity;

import com.solmevan.arda.R;

public abstract class BaseFragment extends Fragment {
    private Toolbar toolbar;

    protected void applyToolbarPadding(View view) {
        TypedValue tv = new TypedValue();
        // If the theme does not resolve actionBarSize nothing changes; otherwise its pixel height
        // is added to the current top padding, so calling this twice on one view adds it twice.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    getResources().getDisplayMetrics());
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + actionBarHeight,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    protected void setToolbarTitle(int resId) {
        boolean inMainActivity = false;
        if (getActivity() instanceof MainActivity) {
            inMainActivity = true;
        }
        // Nothing happens when the toolbar was not found or resId is not positive; MainActivity
        // gets the text in its title view, while other activities hide that view and use the
        // toolbar's own title.
        if (toolbar != null && resId > 0) {
           TextView title = toolbar.findViewById(R.id.title);
           if (title != null) {
                title.setVisibility(inMainActivity ? View.VISIBLE : View.GONE);
           }
            if (inMainActivity && title != null)
                title.setText(resId);
            else
                toolbar.setTitle(resId);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The toolbar is looked up in the activity's view hierarchy, so it stays null unless the
        // activity has set a content view containing that id before the fragment attaches.
        if (context instanceof Activity)
            toolbar = ((Activity)context).findViewById(com.solmevan.arda.R.id.toolbar);
    }
}
