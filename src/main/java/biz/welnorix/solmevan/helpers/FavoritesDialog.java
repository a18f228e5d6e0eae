/*
 * Shows a dialog, styled with the app theme, that explains event or place favorites with an image,
 * a close button and a checkbox. Each checkbox listener stores the inverse of the checked state
 * into its own message preference: events or places.
 */
package biz.welnorix.solmevan.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import biz.welnorix.solmevan.AppPreferences;

import com.solmevan.arda.R;

public class FavoritesDialog {

	public static void showEventsFavorites(final Context context) {
		FavoritesDialog.showFavoritesDialog(
			context,
			context.getString(R.string.message_events_favorites),
            R.drawable.ic_events_favorites,
            new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
                    // A CheckBox toggles before its click listener runs, so isChecked already
                    // holds the new state; checked stores false.
                    boolean enable = !((CheckBox) view).isChecked();
                    new AppPreferences(context).setEventsMessage(enable);
			    }
			}
		);
	}

	public static void showPlacesFavorites(final Context context) {
		FavoritesDialog.showFavoritesDialog(
			context,
			context.getString(R.string.message_places_favorites),
            R.drawable.ic_places_favorites,
            new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
                    boolean enable = !((CheckBox) view).isChecked();
                    new AppPreferences(context).setPlacesMessage(enable);
			    }
			}
		);
	}

	private static void showFavoritesDialog(
		Context context,
		String message,
        int image,
		View.OnClickListener onCheckboxAction
	) {
		final Dialog dialog = new Dialog(context, R.style.AppTheme);
		dialog.setContentView(R.layout.dialog_meassage_favorites);
        dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
		((TextView) dialog.findViewById(R.id.message)).setText(message);
        ((ImageView) dialog.findViewById(R.id.image)).setImageResource(image);
        // The checkbox keeps the layout's initial state; it is not set from the saved preference.
        dialog.findViewById(R.id.checkbox).setOnClickListener(onCheckboxAction);
		dialog.show();
	}
}
