/*
 * Turns each incoming push message into one system notification whose tap opens an activity. The
 * target is chosen in order. In a standalone build with a current guide, GuideMainActivity opens
 * for that guide. Otherwise, if the message data carries id, idPacchetto and lang, MainActivity
 * opens with those values as extras. Otherwise plain MainActivity opens. The notification goes to
 * channel "jeco", which is created on Android O and later, and it is always posted under id 0, so
 * each new message replaces the one shown before.
 */
package biz.welnorix.solmevan.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.models.Guide;
import biz.welnorix.solmevan.ui.GuideMainActivity;
import biz.welnorix.solmevan.ui.MainActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solmevan.arda.R;

public class JecoFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Notification arrived", "test");


        super.onMessageReceived(remoteMessage);

        showNotification(remoteMessage);
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(FirebaseInstanceId.getInstance().getToken());
    }

    /**
     * Only the presence of the keys is checked, not their values: a non-numeric id or idPacchetto
     * makes Integer.parseInt throw NumberFormatException while the intent is built.
     */
    private boolean hasRequiredData(RemoteMessage remoteMessage) {
        return remoteMessage.getData().containsKey("id") && remoteMessage.getData().containsKey("idPacchetto") && remoteMessage.getData().containsKey("lang");
    }

    private void showNotification(RemoteMessage remoteMessage) {

        Intent intent = null;
        // In standalone builds every notification opens the single bundled guide, ignoring the
        // message data, once that guide is installed.
        Guide standAloneGuide = GuidesApplication.isStandAlone() ? GuidesApplication.getCurrentGuide(null) : null;
        if (standAloneGuide != null) {
            intent = new Intent(this, GuideMainActivity.class);
            intent.putExtra("EXTRA_GUIDE_ID", standAloneGuide.getId());
            intent.putExtra("EXTRA_GUIDE_LANGUAGE", standAloneGuide.getLanguageString());
        } else if (hasRequiredData(remoteMessage)) {

            intent = new Intent(this, MainActivity.class);
            int idGuide = Integer.parseInt(remoteMessage.getData().get("idPacchetto"));
            String lang = remoteMessage.getData().get("lang");
            int id = Integer.parseInt(remoteMessage.getData().get("id"));

            Bundle b = new Bundle();
            b.putInt("id", id);
            b.putInt("idPacchetto", idGuide);
            b.putString("lang", lang);
            intent.putExtras(b);
        }

        // Messages without usable data, or a standalone build with no current guide, still get a
        // notification that opens the main screen.
        if (intent == null) {
            intent = new Intent(this, MainActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, and FLAG_IMMUTABLE prevents the
        // receiving side from filling in or changing its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The launcher icon is used before Lollipop, and the dedicated push icon from Lollipop on.
        int asset = R.mipmap.ic_launcher;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            asset = R.drawable.ic_firebase_push;
        }

        // A message with data only has no notification part: the app's name stands as its title.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // The channel id "jeco" has to match the channel created below, or the notification is not
        // shown on Android O and later.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "jeco")
                        .setSmallIcon(asset)
                        .setContentTitle(notification != null ? notification.getTitle() : getString(R.string.app_name))
                        .setContentText(notification != null ? notification.getBody() : null)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset its importance, so calling
            // this on every message leaves the user's channel settings in place.
            NotificationChannel channel = new NotificationChannel("jeco",
                    "Default channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }


        // Posting with the fixed id 0 replaces any earlier notification from this service instead
        // of adding another one.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
