/*
 * Tracks a set of string ids whose presence marks the registry as active. It also returns the
 * location packets from a packet source, sorted by signal strength.
 */
package com.estimote.sdk.location.internal;

import com.estimote.sdk.connection.internal.PacketType;
import com.estimote.sdk.location.EstimoteLocation;
import com.estimote.sdk.service.internal.PacketCollector;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationRegistry {

  /**
   * Sorts by descending rssi, so a location at -50 comes before one at -70.
   */
  private static final Comparator<EstimoteLocation> STRONGEST_FIRST = new Comparator<EstimoteLocation>() {
    @Override
    public int compare(EstimoteLocation lhs, EstimoteLocation rhs) {
      return rhs.rssi < lhs.rssi ? -1 : (rhs.rssi == lhs.rssi ? 0 : 1);
    }
  };

  private final Set<String> ids = new HashSet<String>();

  public boolean hasEntries() {
    return !ids.isEmpty();
  }

  public boolean isActive() {
    return !ids.isEmpty();
  }

  /**
   * Sorts the collector's list in place and returns that same list. The registered ids are not
   * used to filter it.
   */
  public List<EstimoteLocation> getLocations(PacketCollector.PacketSource collector) {
    List<EstimoteLocation> scan = collector.getPackets(PacketType.LOCATION);
    Collections.sort(scan, STRONGEST_FIRST);
    return scan;
  }

  public void addId(String id) {
    ids.add(id);
  }

  public void removeId(String id) {
    ids.remove(id);
  }
}
