/*
 * Requests Android runtime permissions as one batch, where each StringPair holds a permission and
 * an optional rationale. requestPermissions keeps only the permissions not yet granted and
 * collects the rationales the system says should be shown. If there are any, it shows them in one
 * dialog whose button fires the system request. hasAllPermissions checks the state before a
 * request and allGranted checks the results after it.
 */
package biz.welnorix.solmevan.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import biz.welnorix.solmevan.models.StringPair;

import com.solmevan.arda.R;

import java.util.ArrayList;
import java.util.List;

import ui.Dialogs;

public class Permissions {

	// Pair: permission; permission rationale
	public static void requestPermissions(final Activity activity, List<StringPair> permissions, final int requestCode) {
		// toAsk is final because the dialog listener reads it later, after the loop has filled it.
		final List<String> toAsk = new ArrayList<>();
		List<String> rationes = new ArrayList<>();

		for (StringPair permission : permissions) {
			collectPermission(activity, toAsk, permission.getFirst(), rationes, permission.getSecond());
		}

		// With no rationale to show, the request goes out at once without a dialog.
		if (!rationes.isEmpty()) {
			Dialogs.showMessage(activity, buildRationale(activity, rationes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(activity, toAsk.toArray(new String[toAsk.size()]), requestCode);
				}
			});
		} else {
			ActivityCompat.requestPermissions(activity, toAsk.toArray(new String[toAsk.size()]), requestCode);
		}
	}

	private static boolean shouldShowRationale(Activity activity, String permission) {
		return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
	}

	private static String buildRationale(Activity activity, List<String> rationes) {
		StringBuilder builder = new StringBuilder();

		builder.append(activity.getString(R.string.permissions_header));

		for (String rationale : rationes) {
			if (rationale != null) {
				builder.append("- " + rationale);
				builder.append("\n");
			}
		}

		return builder.toString();
	}

	private static void collectPermission(Activity activity, List<String> toAsk, String permission, List<String> rationes, String rationale) {
		if (!isGranted(activity, permission)) {
			toAsk.add(permission);
			// A rationale is kept only for a permission that is still missing, and only when
			// shouldShowRequestPermissionRationale returns true for it.
			if (rationale != null && shouldShowRationale(activity, permission)) {
				rationes.add(rationale);
			}
		}
	}

	private static boolean isGranted(Activity activity, String permission) {
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}


	public static boolean hasAllPermissions(Activity activity, List<StringPair> permissions) {
		for (StringPair permission : permissions) {
			if (!isGranted(activity, permission.getFirst())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * A result counts as a failure only if it equals PERMISSION_DENIED, so an empty array returns
	 * true.
	 */
	public static boolean allGranted(int[] grantResults) {
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}

		return true;
	}
}
