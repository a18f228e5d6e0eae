/*
 * Builds non-cancelable alert, progress and wait dialogs for an Activity and shows them through
 * UiThread.runOnUi, so the dialogs can be prepared off the UI thread while show() runs on it.
 * showMessage and showDialog use the app name as the title, and showMessage adds a single OK
 * button.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import res.StringRes;

public class Dialogs {

	public static void showMessage(Activity activity, String content, OnClickListener l) {
		Dialogs.showAlertDialog(activity, activity.getString(StringRes.app_name), content, activity
				.getString(StringRes.ok), null, l);
	}

	/**
	 * The same listener serves both buttons; the which argument tells them apart.
	 */
	public static void showDialog(Activity activity, String content, String positive, String negative,
			final OnClickListener l) {
		showAlertDialog(activity, activity.getString(StringRes.app_name), content, positive, negative, l);
	}

	public static void showAlertDialog(final Activity activity, String title, String content, String positive,
			String negative, OnClickListener l) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setCancelable(false);
		builder.setPositiveButton(positive, l);
		// A null negative label leaves the dialog with only the positive button.
		if (negative != null) {
			builder.setNegativeButton(negative, l);
		}
		UiThread.runOnUi(activity, new Runnable() {
			@Override
			public void run() {
				builder.create().show();
			}
		});
	}

	/**
	 * The bar runs from 0 to 100, and the caller advances it through setProgress on the returned
	 * dialog; the button is placed in the neutral slot.
	 */
	public static ProgressDialog showProgressDialog(final Activity activity, String msg, String positive,
			OnClickListener l) {
		final ProgressDialog dlg = new ProgressDialog(activity);
		dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dlg.setMessage(msg);
		dlg.setMax(100);
		dlg.setProgress(0);
		dlg.setCancelable(false);
		dlg.setButton(DialogInterface.BUTTON_NEUTRAL, positive, l);
		UiThread.runOnUi(activity, new Runnable() {
			@Override
			public void run() {
				dlg.show();
			}
		});
		// May return before show() has run, since the show is posted to the UI thread.
		return dlg;
	}

	public static Dialog showWaitDialog(final Activity activity, String msg) {
		final ProgressDialog dlg = new ProgressDialog(activity);
		dlg.setMessage(msg);
		dlg.setCancelable(false);
		UiThread.runOnUi(activity, new Runnable() {
			@Override
			public void run() {
				dlg.show();
			}
		});
		return dlg;
	}
}
