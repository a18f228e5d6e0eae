/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): it ranges iBeacon
 * advertisements through Android's own Bluetooth LE scanner.
 */
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Ranges a region: each iBeacon advertisement that the scanner hears and the region matches is
 * reported to the ranging listener.
 */
public class BeaconManager {

    /** The company id of iBeacon advertisements in the manufacturer data. */
    private static final int IBEACON_COMPANY = 0x004C;

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    private final Context context;
    private RangingListener rangingListener;
    private ScanCallback scanCallback;

    public BeaconManager(Context context) {
        this.context = context;
    }

    public void connect(final ServiceReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onServiceReady);
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    private BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return adapter == null ? null : adapter.getBluetoothLeScanner();
    }

    public void startRanging(final Region region) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) {
            return;
        }
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                Beacon beacon = parse(result);
                if (beacon != null && region.matches(beacon) && rangingListener != null) {
                    List<Beacon> beacons = new ArrayList<>(Collections.singletonList(beacon));
                    rangingListener.onBeaconsDiscovered(region, beacons);
                }
            }
        };
        scanner.startScan(scanCallback);
    }

    public void stopRanging(Region region) {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null && scanCallback != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
    }

    /**
     * An iBeacon frame: 0x02 0x15, the UUID, major and minor (big-endian), and the measured power.
     */
    private static Beacon parse(ScanResult result) {
        if (result.getScanRecord() == null) {
            return null;
        }
        byte[] data = result.getScanRecord().getManufacturerSpecificData(IBEACON_COMPANY);
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 21);
        UUID uuid = new UUID(buffer.getLong(), buffer.getLong());
        int major = buffer.getShort() & 0xFFFF;
        int minor = buffer.getShort() & 0xFFFF;
        return new Beacon(uuid, major, minor, buffer.get(), result.getRssi());
    }
}
