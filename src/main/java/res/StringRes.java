/*
 * Exposes two string resource ids for the dialogs in the ui package.
 */
package res;

import com.solmevan.arda.R;

public final class StringRes {

	public static final int app_name = R.string.app_name;
	public static final int ok = R.string.ok;
}
