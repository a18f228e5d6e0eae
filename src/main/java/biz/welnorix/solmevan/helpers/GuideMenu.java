/*
 * Fills a navigation menu with one row per stored guide and marks menu entries as selected.
 * populateGuideMenu clears the container, inflates a row per guide whose title reports clicks to
 * the listener, and sends one version request per guide. When a response holds a version in the
 * guide's language with a higher id than the guide's own, that row's update badge is shown.
 * selectMenuItem walks the view tree and selects text views by id.
 */
package biz.welnorix.solmevan.helpers;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.models.Version;
import biz.welnorix.solmevan.network.VersionUpdateRequest;

import com.obtalor.blowfish.BlowFish;
import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.ResponseListener;
import com.solmevan.arda.R;

import java.util.List;

public class GuideMenu {

    private static final String TAG = GuideMenu.class.getSimpleName();

    public interface OnGuideClickListener {
        void onGuideClick(Guide guide);
    }

    public static void populateGuideMenu(Activity activity, LinearLayout layoutMenu, final OnGuideClickListener listener) {
        // Clearing first lets the menu be rebuilt without duplicate rows.
        layoutMenu.removeAllViews();

        try {
            // Any exception while loading or building stops the remaining rows and is only logged;
            // rows already added stay.
            List<Guide> guides =
                GuidesApplication
                    .getRepository(activity)
                    .loadAllGuides();

            for(final Guide guide : guides) {
                // A null parent means the layout params of the row's XML root are not applied.
                View guideLayout = LayoutInflater.from(activity).inflate(R.layout.menu_item_guide, null);
                TextView textTitle = (TextView) guideLayout.findViewById(R.id.menu_title_guide);
                // Captured per row, so each asynchronous response updates the badge of its own
                // guide's row.
                final ImageView badge = ((ImageView) guideLayout.findViewById(R.id.badge_update));

                textTitle.setText(guide.getTitle());
                textTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onGuideClick(guide);
                    }
                });

                layoutMenu.addView(guideLayout);

                // Requests are queued as rows are built, and their responses may arrive in any
                // order.
                Request<List<Version>> request = new VersionUpdateRequest(guide.getId());
                request.setOnFinishListener(new ResponseListener<List<Version>>() {
                    @Override
                    public void onResponse(List<Version> response, boolean fromCache) {
                        for (Version version : response) {
                            // Example: a guide at version 5 in "it" with response entries it/4 and
                            // it/7 shows the badge at it/7 and stops; an en/9 entry alone would
                            // not.
                            if (
                                // Controllo che sia lo stesso pacchetto
                                version.getLanguage().equals(guide.getLanguageString()) &&
                                // P.O.i che sia più nuova della mia
                                guide.getIdVersion() < version.getId()
                                ) {
                                if (badge != null) {
                                    try {
                                        badge.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {

                                    }
                                }

                                break;
                            }
                        }
                    }
                });

                BlowFish.addRequest(request);
            }
        } catch(Exception e) {
            Log.d(TAG, "Error in load guides");
        }
    }

    /**
     * Recursive. Text views with the guide-title id are always deselected, other text views are
     * selected only when their id equals id, and nested LinearLayouts are searched the same way.
     * Other views are left alone.
     */
    public static void selectMenuItem(LinearLayout base, int id) {
        for(int i = 0; i < base.getChildCount(); i++) {
            View current = base.getChildAt(i);

            if(current instanceof TextView) {
                if(current.getId() == R.id.menu_title_guide) {
                    current.setSelected(false);
                } else if(current.getId() == id) {
                    current.setSelected(true);
                } else {
                    current.setSelected(false);
                }
            } else if(current instanceof LinearLayout) {
                selectMenuItem((LinearLayout) current, id);
            }
        }
    }

}
