/*
 * Applies one KalmanSignalFilter per BluetoothDevice, unless the DISABLE_SIGNAL_FILTERING flag is
 * on. A device's filter is created on first sighting, with a 10 s interval for nearable packets
 * and 5 s otherwise. Each call may also sweep out filters whose device went unseen for over 30 s,
 * at most once per 30 s of timestamps.
 */
package com.estimote.sdk.service.internal.filter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.estimote.sdk.connection.internal.PacketType;
import com.estimote.sdk.internal.Flags;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a separate signal filter per device and drops filters of devices not seen for 30 seconds.
 */
public class RssiFilterManager {

    private static class DeviceFilter {
        long lastSeen;
        SignalFilter filter;
    }

    private Map<BluetoothDevice, DeviceFilter> filters = new ConcurrentHashMap<>();
    /**
     * Null until the first filterRssi call, so that call always runs a sweep.
     */
    private Long lastCleanup;
    private Context context;

    public RssiFilterManager(Context context) {
        this.context = context;
    }

    private void removeStale(long timestamp) {
        Set<BluetoothDevice> staleAddresses = new HashSet<>();

        for (Map.Entry<BluetoothDevice, DeviceFilter> entry : filters.entrySet()) {
            // Keys are gathered first and removed afterwards. For example, a device last seen at
            // 10000 is dropped by a sweep at 45000, and its next reading starts a fresh filter.
            if (timestamp - entry.getValue().lastSeen > 30000) {
                staleAddresses.add(entry.getKey());
            }
        }

        for (BluetoothDevice device : staleAddresses) {
            filters.remove(device);
        }
    }

    public int filterRssi(BluetoothDevice device, int rssi, long timestamp, PacketType type) {
        if (Flags.DISABLE_SIGNAL_FILTERING.isEnabled(context)) {
            return rssi;
        }

        DeviceFilter deviceFilter = filters.get(device);
        if (deviceFilter == null) {
            deviceFilter = new DeviceFilter();
            deviceFilter.filter = new KalmanSignalFilter(type == PacketType.NEARABLE ? 10000 : 5000);

            filters.put(device, deviceFilter);
        }

        // Updated before the sweep, so the device being filtered is never removed by it.
        deviceFilter.lastSeen = timestamp;

        if (lastCleanup == null || timestamp - lastCleanup > 30000) {
            removeStale(timestamp);
            lastCleanup = timestamp;
        }

        return deviceFilter.filter.filter(rssi, timestamp);
    }
}
