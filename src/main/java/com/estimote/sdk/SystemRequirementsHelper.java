/*
 * Decides whether the app can scan for beacons by chaining static checks that share no state.
 * meetsScanningRequirements first requires both Bluetooth permissions and a resolvable
 * BeaconService declaration, and below API 23 that is enough. From API 23 the location setting
 * must be on, and then the app's target SDK decides: a target of 23 or more needs a location
 * permission, while a lower target passes when the app is in the foreground or has a location
 * permission. Each failing check logs a warning and yields false.
 */
package com.estimote.sdk;

import android.Manifest.permission;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import com.estimote.sdk.internal.utils.Logger;
import com.estimote.sdk.service.BeaconService;

import java.util.List;

public class SystemRequirementsHelper {

  /**
   * A convenience method to check whether the system contains the right privileges and services
   * to scan for beacons.
   *
   * Note that this method doesn't check for the Bluetooth availability on the device.
   *
   * @param context Context used to verify system requirements.
   * @return {@code true} if the system meets requirements, {@code false} otherwise.
   */
  public static boolean meetsScanningRequirements(Context context) {
    // Both checks run in order and short-circuit, so a missing Bluetooth permission skips the
    // service lookup; either failing falls through to the final false.
    if (hasBluetoothPermissions(context) && isBeaconServiceDeclared(context)) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return true;
      } else {
        // Checked before any permission test, so with location off the method returns false even
        // if every permission is granted.
        if (!isLocationServiceForBluetoothLeEnabled(context)) {
          Logger.warning("On Android M and above detecting beacons requires Location "
              + "to be turned on. You should ask user to enable it. See "
              + "SystemRequirementsHelper#isLocationServiceForBluetoothLeEnabled.");
          return false;
        }

        // The rule follows the app's target SDK, not the device level: a target of 22 on an API 23
        // device takes the else branch.
        if (isTargetingAndroidM(context)) {
          if (hasAnyLocationPermission(context)) {
            return true;
          } else {
            Logger.warning("Your app is targeting Android M (SDK 23). You need to acquire one "
                + "the location permissions: ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION");
            return false;
          }
        } else {
          // A foreground app passes without any location permission; the warning is logged on
          // every pass through this branch.
          if (isAppInForeground(context) || hasAnyLocationPermission(context)) {
            Logger.warning("Although your app is not targeting Android M (SDK 23) in "
                + "order to scan in background you need to acquire one of the location permissions: "
                + "ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION");
            return true;
          } else {
            return false;
          }
        }

      }
    }
    return false;
  }

  /**
   * Checks whether the user has granted one of the BLE supported permissions.
   *
   * @return {@code true} if one of the BLE permissions were already granted,
   * {@code false} if not.
   */
  public static boolean hasAnyLocationPermission(Context context) {
    // Fine or coarse location alone is enough; the result is true if at least one of them is
    // granted.
    int fineLocationPermission = context.checkCallingOrSelfPermission(permission.ACCESS_FINE_LOCATION);
    int coarseLocationPermission = context.checkCallingOrSelfPermission(permission.ACCESS_COARSE_LOCATION);
    return fineLocationPermission == PackageManager.PERMISSION_GRANTED
        || coarseLocationPermission == PackageManager.PERMISSION_GRANTED;
  }

  private static boolean hasBluetoothPermissions(Context context) {
    int bluetooth = context.checkCallingOrSelfPermission(permission.BLUETOOTH);
    int bluetoothAdmin = context.checkCallingOrSelfPermission(permission.BLUETOOTH_ADMIN);
    // Both BLUETOOTH and BLUETOOTH_ADMIN must be granted; lacking either one returns false.
    if (bluetooth != PackageManager.PERMISSION_GRANTED || bluetoothAdmin != PackageManager.PERMISSION_GRANTED) {
      Logger.warning("AndroidManifest.xml does not contain android.permission.BLUETOOTH or "
          + "android.permission.BLUETOOTH_ADMIN permissions. "
          + "You need to have declared both permissions.");
      return false;
    }
    return true;
  }

  private static boolean isBeaconServiceDeclared(Context context) {
    Intent intent = new Intent(context, BeaconService.class);
    PackageManager packageManager = context.getPackageManager();
    // Resolves an explicit intent to BeaconService; an empty result means the manifest declares no
    // matching service.
    List<ResolveInfo> list =
        packageManager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
    if (list.size() == 0) {
      Logger.warning("AndroidManifest.xml does not contain BeaconService declaration.");
      return false;
    }
    return true;
  }

  private static boolean isTargetingAndroidM(Context context) {
    return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
  }

  public static boolean isAppInForeground(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    try {
      // Asks for at most one task, the top one, and compares its top activity's package with this
      // app's; an empty list counts as background.
      List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1 /* maxNum */);
      return !tasks.isEmpty() && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    } catch (SecurityException e) {
      Logger.warning("Checking if app is in foreground stopped working. " +
          "Please notify Estimote at contact@sdk-vendor.example.");
      return true;
    }
  }

  public static boolean isLocationServiceForBluetoothLeEnabled(Context context) {
    // Below API 23 the location setting is not checked, so the result is true without reading
    // settings.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }

    try {
      // Any location mode other than off counts as enabled; a missing setting is treated as
      // disabled.
      return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE)
          != Settings.Secure.LOCATION_MODE_OFF;
    } catch (Settings.SettingNotFoundException e) {
      return false;
    }
  }

  public static boolean shouldShowLocationPermissionRationale(Activity activity) {
    // Only coarse location is queried; below API 23 the result is always false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return activity.shouldShowRequestPermissionRationale(permission.ACCESS_COARSE_LOCATION);
    } else {
      return false;
    }
  }
}
