package com.estimote.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import com.estimote.sdk.service.BeaconService;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemRequirementsTest {
  Application app;

  @Before public void setUp() { app = RuntimeEnvironment.getApplication(); }

  void grantAll() {
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
    Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
  }

  @Test public void allMet() {
    // the app's manifest declares the SDK's BeaconService
    grantAll();
    assertTrue(SystemRequirementsHelper.meetsScanningRequirements(app));
  }

  @Test public void eachMissingOneFails() {
    grantAll();
    shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_ADMIN);
    assertFalse(SystemRequirementsHelper.meetsScanningRequirements(app));
    grantAll();
    shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    assertFalse(SystemRequirementsHelper.hasAnyLocationPermission(app));
    assertFalse(SystemRequirementsHelper.meetsScanningRequirements(app));
    grantAll();
    Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
    assertFalse(SystemRequirementsHelper.isLocationServiceForBluetoothLeEnabled(app));
    assertFalse(SystemRequirementsHelper.meetsScanningRequirements(app));
  }

  @Test public void noServiceDeclared() {
    shadowOf(app.getPackageManager()).removeService(new ComponentName(app, BeaconService.class));
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
    Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    assertFalse(SystemRequirementsHelper.meetsScanningRequirements(app));
  }

  @Test public void foreground() {
    ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    assertFalse(SystemRequirementsHelper.isAppInForeground(app));
    ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
    top.topActivity = new ComponentName(app.getPackageName(), "x.Main");
    shadowOf(am).setTasks(Collections.singletonList(top));
    assertTrue(SystemRequirementsHelper.isAppInForeground(app));
    top.topActivity = new ComponentName("other.pkg", "x.Main");
    assertFalse(SystemRequirementsHelper.isAppInForeground(app));
  }

  @Test public void rationale() {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    assertFalse(SystemRequirementsHelper.shouldShowLocationPermissionRationale(a));
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
    assertTrue(SystemRequirementsHelper.shouldShowLocationPermissionRationale(a));
  }
}
