/*
 * Supplies the User-Agent string and the private "estimote" SharedPreferences file used by the
 * cloud clients.
 */
package com.estimote.sdk.cloud.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class AppUtils {

  /**
   * Uses the app's label resource when it has one, otherwise the package name.
   */
  private static String getAppName(Context context) {
    if (context.getApplicationInfo().labelRes != 0) {
      return context.getString(context.getApplicationInfo().labelRes);
    } else {
      return context.getPackageName();
    }
  }

  private static String getDeviceName() {
    // This avoids repeating the manufacturer: with MANUFACTURER "Acme" and MODEL "Acme X1" the
    // result is "Acme X1". The check is case-sensitive.
    if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
      return Build.MODEL;
    } else {
      return Build.MANUFACTURER + " " + Build.MODEL;
    }
  }

  public static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences("estimote", Context.MODE_PRIVATE);
  }

  public static String getUserAgent(Context context) {
    return String.format("%s (%s; Android %s) EstimoteAndroidSDK/%s like EstimoteSDK/4.0.0",
                         getAppName(context), getDeviceName(), Build.VERSION.RELEASE, "0.10.4");
  }

}
