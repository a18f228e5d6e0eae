/*
 * Collects beacon proximity events for analytics and uploads them in batches through the adapters'
 * CloudClient. recordEvent accepts only beacons present in knownBeacons, the set that
 * syncKnownBeacons fills from the cloud's device list. Until that sync succeeds, events are
 * dropped and a sync is started. Accepted events go into a shared synchronized pending list. A
 * batch of at most 100 is sent when no upload is in flight and either more than 20 s passed since
 * the previous event or 100 events are pending. Upload callbacks remove the sent events, or
 * discard the whole backlog once it reaches 500 after a failure.
 */
package com.estimote.sdk.cloud.adapters;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.provider.Settings;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.SdkConfig;
import com.estimote.sdk.SystemRequirementsHelper;
import com.estimote.sdk.Utils;
import com.estimote.sdk.cloud.CloudCallback;
import com.estimote.sdk.cloud.model.BeaconInfo;
import com.estimote.sdk.cloud.model.analytics.AnalyticsEvent;
import com.estimote.sdk.cloud.model.analytics.EventType;
import com.estimote.sdk.exception.EstimoteServerException;
import com.estimote.sdk.internal.utils.KnownUuids;
import com.estimote.sdk.internal.utils.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static com.estimote.sdk.internal.Preconditions.checkNotNull;

public class AnalyticsReporter {

  // Pending events are sent once this much time has passed since the previous event.
  private static final long sessionTimeoutMs = TimeUnit.SECONDS.toMillis(20);

  /**
   * Single shared reporter; the first context passed to getInstance decides which application
   * context it keeps.
   */
  private static AnalyticsReporter instance;

  /**
   * Compound updates such as add, removeAll and clear also lock on the list itself.
   */
  private final List<AnalyticsEvent> pendingEvents;
  private final String androidId;
  /**
   * Count of uploads in flight; recordEvent starts a new batch only when it reads zero.
   */
  private AtomicInteger pendingRequests;
  /**
   * Null until the first successful sync, which recordEvent treats as "not synced yet".
   */
  private Set<Beacon> knownBeacons;
  /**
   * True while a device-list request is outstanding; it blocks a second sync and makes recordEvent
   * drop events.
   */
  private boolean syncing;
  /**
   * Wall-clock time of the previous recorded event, or 0 if none, so the very first accepted event
   * never triggers an upload.
   */
  private long lastEventTime;
  private Context context;

  private final LocationManager locationManager;
  private final Criteria criteria;

  private AnalyticsReporter(Context context) {
    this.context = context;
    this.pendingEvents = Collections.synchronizedList(new LinkedList<AnalyticsEvent>());
    this.lastEventTime = 0;
    // This ANDROID_ID is stamped on every event as its deviceId.
    this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    pendingRequests = new AtomicInteger(0);

    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    criteria = new Criteria();
    // Coarse accuracy lets getBestProvider settle on a provider that only meets coarse precision.
    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
  }

  /**
   * Stamps the event with the current time and foreground state; location may be null.
   */
  private AnalyticsEvent createEvent(Beacon beacon, EventType eventType) {
    final AnalyticsEvent event = new AnalyticsEvent();

    event.timestamp = System.currentTimeMillis();
    event.appInForeground = isAppInForeground(context);
    event.proximityUUID = beacon.getProximityUUID();
    event.location = getLocation();
    event.deviceId = androidId;
    event.type = eventType;

    return event;
  }

  /**
   * Once an instance exists, later contexts are ignored and the same reporter is returned.
   */
  public static AnalyticsReporter getInstance(Context context) {
    if (instance == null) {
      synchronized (AnalyticsReporter.class) {
        instance = new AnalyticsReporter(context.getApplicationContext());
      }
    }

    return instance;
  }

  /**
   * Returns null when monitoring is off, no enabled provider fits the criteria, or that provider
   * has no cached fix; it never requests a fresh fix.
   */
  private AnalyticsEvent.EventLocation getLocation() {
    if (SdkConfig.isMonitoringEnabled() && locationManager != null) {
      final String provider = locationManager.getBestProvider(criteria, true);

      if (provider != null) {
        android.location.Location location = locationManager.getLastKnownLocation(provider);

        if (location != null) {
          return new AnalyticsEvent.EventLocation(location.getLatitude(), location.getLongitude());
        }
      }
    }

    return null;
  }

  private boolean isAppInForeground(Context context) {
    return SystemRequirementsHelper.isAppInForeground(context);
  }

  private void sendPendingEvents() {
    pendingRequests.incrementAndGet();
    // Takes the newest events: with 130 pending, count is 100 and the copy is subList(30, 130).
    final int count = Math.min(100, pendingEvents.size());
    final List<AnalyticsEvent> batch =
        new LinkedList<>(pendingEvents.subList(pendingEvents.size() - count, pendingEvents.size()));

    CloudClient.getInstance().uploadAnalytics(batch, new CloudCallback<Void>() {
      @Override
      public void onFailure(EstimoteServerException e) {
        Logger.debug("Failed to send Estimote analytics. Message: " + e.getMessage());
        // The failed batch stays in the list and is retried by a later send, unless the backlog
        // has reached 500, in which case everything is dropped.
        if (pendingEvents.size() >= 500) {
          synchronized (pendingEvents) {
            pendingEvents.clear();
            Logger.debug("Cannot send Estimote analytics. Dropping cached data.");
          }
        }
        pendingRequests.decrementAndGet();
      }

      @Override
      public void onSuccess(Void result) {
        Logger.debug("Sent " + count + " events for analytics.");
        synchronized (pendingEvents) {
          // Only the copied batch is removed, so events added while the request was in flight
          // remain pending.
          pendingEvents.removeAll(batch);
        }
        pendingRequests.decrementAndGet();
      }
    });
  }

  /**
   * IMMEDIATE, NEAR and FAR map one to one, and UNKNOWN or any other constant maps to
   * EventType.UNKNOWN.
   */
  public EventType toEventType(Utils.Proximity proximity) {
    switch (proximity) {
      case IMMEDIATE:
        return EventType.IMMEDIATE;
      case NEAR:
        return EventType.NEAR;
      case FAR:
        return EventType.FAR;
      case UNKNOWN:
      default:
        return EventType.UNKNOWN;
    }
  }

  public void syncKnownBeacons(final CloudCallback<Void> callback) {
    // Returns without calling the callback when the SDK is not initialized, scanning is disabled,
    // or a sync is already running.
    if (!SdkConfig.isInitialized() || !SdkConfig.isScanningEnabled()) {
      return;
    }

    if (syncing) {
      return;
    }

    syncing = true;

    CloudClient.getInstance().getBeacons(new CloudCallback<List<BeaconInfo>>() {
      @Override
      public void onFailure(EstimoteServerException e) {
        syncing = false;
        Logger.error("Unable to obtain owned devices for Analytics", e);
        if (callback != null)
          callback.onFailure(e);
      }

      @Override
      public void onSuccess(List<BeaconInfo> beacons) {
        // Each success replaces the set wholesale, so beacons removed from the account disappear
        // from analytics.
        knownBeacons = Collections.synchronizedSet(new HashSet<Beacon>());

        for (BeaconInfo info : beacons) {
          // recordEvent's contains check depends on these cloud-built Beacon objects comparing
          // equal to scanned ones.
          knownBeacons.add(new Beacon(info.uuid, info.macAddress, info.major, info.minor, 0, 0));
        }

        syncing = false;
        if (callback != null)
          callback.onSuccess(null);
      }
    });
  }

  public void onProximityChanged(Beacon beacon, Utils.Proximity proximity) {
    recordEvent(beacon, toEventType(proximity));
  }

  public void recordEvent(Beacon beacon, EventType eventType) {
    checkNotNull(beacon);
    checkNotNull(eventType);

    // The event is dropped while syncing, before any sync succeeds, or for an unknown beacon. A
    // sync starts only if none has succeeded and none is running, so after a failed sync the next
    // event retries it.
    if (syncing || knownBeacons == null || !knownBeacons.contains(beacon)) {
      if (knownBeacons == null && !syncing) {
        syncKnownBeacons(null);
      }
      return;
    }

    // Beacons using the default UUID are never reported, even when they belong to the account.
    if (beacon.getProximityUUID().equals(KnownUuids.DEFAULT_UUID)) {
      return;
    }

    synchronized (pendingEvents) {
      pendingEvents.add(createEvent(beacon, eventType));
    }

    // Example: previous event at 10 000 ms and now at 35 000 ms gives a 25 000 ms gap, more than
    // 20 000, so pending events are sent.
    if (pendingRequests.get() == 0) {
      if (lastEventTime != 0 &&
          (System.currentTimeMillis() - lastEventTime > sessionTimeoutMs || pendingEvents.size() >= 100)) {
        sendPendingEvents();
      }
    }

    // Updated after the check, so the timeout measures the gap between consecutive accepted
    // events.
    lastEventTime = System.currentTimeMillis();
  }

  /**
   * Each beacon is recorded separately with the same event type and goes through all of
   * recordEvent's filters.
   */
  public void recordEvents(Collection<Beacon> beacons, EventType eventType) {
    checkNotNull(beacons);

    for (Beacon beacon : beacons) {
      recordEvent(beacon, eventType);
    }
  }

}
