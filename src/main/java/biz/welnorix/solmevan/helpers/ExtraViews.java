/*
 * Builds rows for a guide's extras and opens an extra when chosen. createExtraView inflates a row
 * with the extra's name, using a tinted play icon for audio and a circle otherwise, and appends it
 * to the container. openExtra sends links to a VIEW intent. For other types it shows a wait
 * dialog, gets the file from the repository for the current guide of mode, and opens it through a
 * FileProvider content URI with read permission granted to the receiving app.
 */
package biz.welnorix.solmevan.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.models.Extra;
import biz.welnorix.solmevan.models.Guide;

import com.solmevan.arda.R;

import java.io.File;

import ui.Dialogs;

public class ExtraViews {

	public static View createExtraView(Context context, ViewGroup extrasLayout, Extra extra) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
        	Context.LAYOUT_INFLATER_SERVICE
		);

        // Inflated with attachToRoot false so the container's layout params apply, then added to
        // the container explicitly below.
        View extraLayout = inflater.inflate(R.layout.extra, extrasLayout, false);
        ((TextView) extraLayout.findViewById(R.id.extra_title)).setText(extra.getName());
		ImageView image = (ImageView) extraLayout.findViewById(R.id.extra_image);

		if("audio/mpeg".equalsIgnoreCase(extra.getType())) {
			// SRC_IN keeps the icon's shape and fills it with the primary color.
			Drawable myIcon = context.getResources().getDrawable(R.drawable.ic_play_arrow);
			myIcon.setColorFilter(
				ContextCompat.getColor(context, R.color.colorPrimary),
				PorterDuff.Mode.SRC_IN
			);
			image.setImageDrawable(myIcon);
		} else {
			image.setImageResource(R.drawable.circle);
		}

        extrasLayout.addView(extraLayout);
        return extraLayout;
    }

    public static void openExtra(final Activity activity, final Extra extra,
                                 final JecoActivity.Mode mode) {
        //caso dei link
        if("application/link".equalsIgnoreCase(extra.getType())) {
            // Type matching is case-insensitive. The link is parsed as given, so it needs a scheme
            // for an app to handle the VIEW intent.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(extra.getLink()));
            activity.startActivity(browserIntent);
        } else {
            //apro il file
            final Guide guide = GuidesApplication.getCurrentGuide(mode);
            Dialog myCurrentDialog = Dialogs.showWaitDialog(
                    activity,
                    activity.getString(R.string.downloading_file)
            );

            // The returned file is used at once below. The wait dialog is dismissed only after the
            // content URI has been built.
            File file = GuidesApplication
                    .getRepository(activity)
                    .getOrDownloadExtra(
                    activity,
                    guide.getId(),
                    guide.getLanguageString(),
                    extra,
                    myCurrentDialog,
                    mode
            );

            try {
                // The authority must match the app's declared FileProvider, otherwise
                // getUriForFile throws IllegalArgumentException. That lands in the generic catch,
                // which shows the program error message; a NullPointerException is only printed.
                Uri myUri = FileProvider.getUriForFile(
                        activity,
                        activity.getString(R.string.file_provider_authority), file
                );
                Intent intent = new Intent(Intent.ACTION_VIEW);
                myCurrentDialog.dismiss();
                
                // PDF and audio get their exact MIME type. Every other type is opened as "image/"
                // plus the extension, e.g. ext "jpg" gives "image/jpg".
                if("application/pdf".equalsIgnoreCase(extra.getType())) {
                    intent.setDataAndType(myUri, "application/pdf");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                } else if("audio/mpeg".equalsIgnoreCase(extra.getType())) {
                    intent.setDataAndType(myUri, "audio/mpeg");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                } else {
                    intent.setDataAndType(myUri, "image/" + extra.getExt());
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                }
                
            } catch(NullPointerException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
                Dialogs.showMessage(
                        activity,
                        activity.getString(R.string.error_program),
                        null
                );
            }
        }
    }
}
