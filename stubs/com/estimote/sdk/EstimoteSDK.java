/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk;

import android.content.Context;

/** The initializer that SdkConfig's error texts name. */
public final class EstimoteSDK {
  private EstimoteSDK() {}

  public static void initialize(Context applicationContext, String appId, String appToken) {
    SdkConfig.init(applicationContext.getApplicationContext(), appId, appToken);
  }
  public static void setGoogleApiKey(String key) { SdkConfig.setAppKey(key); }
  public static void enableScanning(boolean on) { SdkConfig.setScanningEnabled(on); }
  public static void enableMonitoring(boolean on) { SdkConfig.setMonitoringEnabled(on); }
  /** Points all cloud clients at one base URL, e.g. the stand-in server's. */
  public static void setCloudEndpoint(String baseUrl) { SdkConfig.setEndpoints(baseUrl, baseUrl, baseUrl); }
}
