/*
 * Converts dp to pixels using the display density, formats byte counts in decimal units, and
 * converts kilometres to miles.
 */
package biz.welnorix.solmevan.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;

public class UnitUtils {

	public static float dpToPixels(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}
	
	public static String formatFileSize(int size) {
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		if (size <= 0) {
			return "0 B";
		}

		double value = size;
		// index of the unit (powers of 1000)
		int digitGroups = (int) (Math.log10(value) / Math.log10(1000.0));

	    DecimalFormat dec = new DecimalFormat("#,##0.##");

	    return dec.format(value / Math.pow(1000.0, digitGroups)) + " " + units[digitGroups];
	}
	
	public static float kmToMiles(float distance) {
		return 0.621f * distance;
	}
}
