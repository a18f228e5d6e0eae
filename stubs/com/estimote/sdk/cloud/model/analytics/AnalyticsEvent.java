/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.cloud.model.analytics;

import java.util.UUID;

public class AnalyticsEvent {
  public long timestamp;
  public boolean appInForeground;
  public UUID proximityUUID;
  public EventLocation location;
  public String deviceId;
  public EventType type;

  public static class EventLocation {
    public final double lat;
    public final double lng;
    public EventLocation(double lat, double lng) { this.lat = lat; this.lng = lng; }
  }
}
