/*
 * Holds one process-wide SDK configuration in static fields: the context and credentials set by
 * init, switches for scanning and monitoring, and three service endpoints that start at their
 * defaults. Only code in the same package can change it, through the package-private setters; all
 * other code reads it through the public getters.
 */
package com.estimote.sdk;

import android.content.Context;

public class SdkConfig {

  public static final String DEFAULT_CLOUD_ENDPOINT = "https://api.sdk-vendor.example";
  public static final String DEFAULT_LOOKUP_ENDPOINT = "https://cloud.estimote.com";
  public static final String DEFAULT_GOOGLE_ENDPOINT = "https://proximitybeacon.googleapis.com/v1beta1/";

  private static Context context;
  private static String appId;
  private static String appToken;
  private static String appKey;

  /**
   * Only init sets this to true, and nothing here sets it back to false.
   */
  private static boolean initialized;
  private static boolean scanningEnabled;
  private static boolean monitoringEnabled;

  private static String cloudEndpoint = DEFAULT_CLOUD_ENDPOINT;
  private static String lookupEndpoint = DEFAULT_LOOKUP_ENDPOINT;
  private static String googleEndpoint = DEFAULT_GOOGLE_ENDPOINT;

  public static String getAppId() {
    return appId;
  }

  public static String getAppToken() {
    return appToken;
  }

  public static Context getContext() {
    return context;
  }

  public static String getAppKey() {
    return appKey;
  }

  public static boolean isMonitoringEnabled() {
    return monitoringEnabled;
  }

  public static boolean isInitialized() {
    return initialized;
  }

  public static boolean isScanningEnabled() {
    return scanningEnabled;
  }

  public static String getCloudEndpoint() {
    return cloudEndpoint;
  }

  public static String getLookupEndpoint() {
    return lookupEndpoint;
  }

  public static String getGoogleEndpoint() {
    return googleEndpoint;
  }

  /**
   * Stores the context and credentials and marks the config as initialized; before this call their
   * getters return null.
   */
  static void init(Context ctx, String id, String token) {
    context = ctx;
    appId = id;
    appToken = token;
    initialized = true;
  }

  static void setAppKey(String key) {
    appKey = key;
  }

  static void setScanningEnabled(boolean on) {
    scanningEnabled = on;
  }

  static void setMonitoringEnabled(boolean on) {
    monitoringEnabled = on;
  }

  /**
   * Replaces all three endpoints at once, each with the value given, so a caller that wants to
   * keep a default must pass its DEFAULT_ constant.
   */
  static void setEndpoints(String cloud, String lookup, String google) {
    cloudEndpoint = cloud;
    lookupEndpoint = lookup;
    googleEndpoint = google;
  }
}
