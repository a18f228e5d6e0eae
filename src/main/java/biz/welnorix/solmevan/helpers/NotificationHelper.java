/*
 * Posts a notification that opens GuideMainActivity. The intent carries the event and message,
 * and, when the event exists, its guide id and language. Any failure is caught and only printed.
 */
package biz.welnorix.solmevan.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import biz.welnorix.solmevan.models.Event;
import biz.welnorix.solmevan.ui.GuideMainActivity;

import com.solmevan.arda.R;

public class NotificationHelper {

    public static void showEventNotification(Context context, Event event, String message) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context, GuideMainActivity.class);

            if(event != null) {
                // Passo l'id della guida
                notificationIntent.putExtra("EXTRA_GUIDE_ID", event.getIdGuide());

                // Passo il linguaggio della guida
                notificationIntent.putExtra("EXTRA_GUIDE_LANGUAGE", event.getLanguage());
            }

            // Put even when event is null; the putExtra overload used requires Event to be
            // Serializable or Parcelable.
            notificationIntent.putExtra("EVENT_KEY", event);
            notificationIntent.putExtra("MESSAGE_KEY", message);

            // With request code 0 and FLAG_UPDATE_CURRENT, each call replaces the extras of the
            // previous pending intent. FLAG_IMMUTABLE stops the receiver from filling them in.
            PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // Android O and later show a notification only through a channel; the app's is "jeco".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second one, so doing
                // it on each call is harmless.
                mNotificationManager.createNotificationChannel(new NotificationChannel("jeco",
                    "Default channel", NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder notification = new NotificationCompat.Builder(
                context, "jeco"
            );

            notification.setContentIntent(contentIntent);
            notification.setSmallIcon(R.drawable.ic_push);
            notification.setLargeIcon(BitmapFactory.decodeResource(
                context.getResources(), R.mipmap.ic_launcher)
            );
            notification.setTicker(context.getString(R.string.app_name));
            notification.setWhen(System.currentTimeMillis());
            notification.setContentTitle(context.getString(R.string.app_name));
            notification.setContentText(message);

            Notification notif = notification.build();
            // Adds default sound and vibration, and auto-cancel so a tap removes the notification.
            notif.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            notif.flags |= Notification.FLAG_AUTO_CANCEL;

            // The fixed id 0 makes each call replace the previous notification instead of adding
            // another.
            mNotificationManager.notify(0, notif);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
