/*
 * Applies the user's font size preference to a text view: 0, 1 or 2 select the small, medium or
 * large dimension, and any other value leaves the size unchanged.
 */
package biz.welnorix.solmevan.helpers;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import biz.welnorix.solmevan.AppPreferences;

import com.solmevan.arda.R;

public class TextSizes {

	public static void applyTextSize(Context context, TextView textView) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        // 0 = small, 1 = medium, 2 = large
        switch(new AppPreferences(context).getFontSize()) {
            case 0:
                // getDimension returns pixels, so dividing by scaledDensity turns the value back
                // into sp; e.g. 16sp at scaledDensity 2 is 32 px, and 32 / 2 gives 16 sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,context.getResources().getDimension(R.dimen.text_small)/scaledDensity);
                break;
            case 1:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,context.getResources().getDimension(R.dimen.text_medium)/scaledDensity);
                break;
            case 2:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,context.getResources().getDimension(R.dimen.text_large)/scaledDensity);
                break;
        }
	}
}
