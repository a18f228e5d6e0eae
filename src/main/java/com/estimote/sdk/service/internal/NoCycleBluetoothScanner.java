/*
 * Keeps one Bluetooth scan running and uses the alarm only as a periodic tick. Each cycle() posts
 * a runnable to the ScanExecutor that restarts the delegate once it has run more than five
 * seconds, reports onScanCycle and re-arms the alarm for scanPeriod. start() records lastScanTime
 * and arms the first tick, while stop() and finish() cancel it. finish(), start() and stop() are
 * synchronized on the instance; cycle() and setScanPeriods() are not.
 */
package com.estimote.sdk.service.internal;

import android.content.Context;
import android.os.SystemClock;

import com.estimote.sdk.internal.Preconditions;
import com.estimote.sdk.internal.utils.Logger;
import com.estimote.sdk.service.BeaconService;

/**
 * Bluetooth scanner that scans continuously and restarts the underlying scan when it has been
 * running for more than five seconds.
 */
public class NoCycleBluetoothScanner implements BluetoothScanner {

    private enum State {
        INITIALIZED,
        SCANNING,
        WAITING
    }

    private final ScanExecutor handler;
    private final Context context;
    private final ScanCallback callback;
    private final ScanDelegate scanner;

    private ScanPeriodData scanPeriods;
    /**
     * SystemClock.elapsedRealtime() of the last delegate start, set by start() and by each restart
     * in cycle().
     */
    private long lastScanTime;
    private State state;

    public NoCycleBluetoothScanner(Context context, ScanExecutor handler, ScanPeriodData scanPeriods, ScanDelegate scanner, ScanCallback callback) {
        Preconditions.checkNotNull(handler, "handler == null");
        this.handler = handler;
        Preconditions.checkNotNull(context, "context == null");
        this.context = context;
        Preconditions.checkNotNull(scanPeriods, "scanPeriods == null");
        this.scanPeriods = scanPeriods;
        Preconditions.checkNotNull(callback, "callback != null");
        this.callback = callback;
        this.scanner = scanner;
        this.state = State.INITIALIZED;
    }

    @Override
    synchronized public void finish() {
        state = State.INITIALIZED;
        BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
        scanner.shutdown();
    }

    @Override
    public void cycle() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                long timeSinceLastScan = SystemClock.elapsedRealtime() - lastScanTime;

                // Restart the scan once it has been running for more than five seconds
                if (state == State.SCANNING && timeSinceLastScan > 5000L) {
                    // For example, with ticks every 2 s after start(), the ticks at 2 and 4 s pass
                    // through and the 6 s tick restarts the scan (6000 > 5000), so the next
                    // restart falls on the 12 s tick.
                    scanner.stop();
                    scanner.start();
                    lastScanTime = SystemClock.elapsedRealtime();
                }

                // The callback and the re-arm run in any state; only SCANNING triggers the restart
                // above.
                callback.onScanCycle();

                BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.scanPeriod);
            }
        });
    }


    @Override
    public void setScanPeriods(ScanPeriodData scanPeriods) {
        // Only scanPeriod drives the alarm here, so a changed waitTime alone reschedules nothing,
        // and outside SCANNING the new period is just stored for the next start().
        if (this.scanPeriods.scanPeriod != scanPeriods.scanPeriod && state == State.SCANNING) {
            BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
            BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.scanPeriod);
        }

        this.scanPeriods = scanPeriods;
    }

    @Override
    synchronized public boolean start() {
        if (state == State.SCANNING) {
            return true;
        }

        BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.scanPeriod);

        if (!scanner.start()) {
            Logger.debug("Could not start Bluetooth scanning");
            return false;
        }

        lastScanTime = SystemClock.elapsedRealtime();

        state = State.SCANNING;

        return true;
    }

    @Override
    synchronized public void stop() {
        if (state == State.INITIALIZED) {
            return;
        }

        // As in finish(), the alarm is cancelled so cycle() is not driven while idle; start() arms it
        // again.
        BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);

        state = State.INITIALIZED;

        scanner.stop();
    }
}
