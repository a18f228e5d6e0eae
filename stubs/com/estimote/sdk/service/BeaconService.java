/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * setAlarm schedules a one-shot wakeup broadcast to ScanAlarmBroadcastReceiver after delayMillis,
 * and cancelAlarm rebuilds the same PendingIntent to remove it; binding returns null.
 */
public class BeaconService extends Service {
  @Override public IBinder onBind(Intent intent) { return null; }

  public static class ScanAlarmBroadcastReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) { }

    private static PendingIntent operation(Context context) {
      Intent intent = new Intent(context, ScanAlarmBroadcastReceiver.class);
      return PendingIntent.getBroadcast(context, 0, intent,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void setAlarm(Context context, long delayMillis) {
      AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, operation(context));
    }

    public static void cancelAlarm(Context context) {
      AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      am.cancel(operation(context));
    }
  }
}
