/*
 * Alternates a Bluetooth scan between scan and wait phases, each ended by an alarm from
 * BeaconService.ScanAlarmBroadcastReceiver lasting scanPeriod or waitTime. start() arms the first
 * alarm and enters SCANNING. Each later cycle() posts a runnable to the ScanExecutor that either
 * ends the scan phase or starts the next one. INITIALIZED marks an idle scanner, so cycle() does
 * nothing until start() succeeds.
 */
package com.estimote.sdk.service.internal;

import android.content.Context;

import com.estimote.sdk.internal.Preconditions;
import com.estimote.sdk.internal.utils.Logger;
import com.estimote.sdk.service.BeaconService;

/**
 * Bluetooth scanner that alternates between scan periods and wait periods, driven by alarms.
 */
public class CycleBluetoothScanner implements BluetoothScanner {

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
    private State state;

    public CycleBluetoothScanner(Context context, ScanExecutor handler, ScanPeriodData scanPeriods, ScanDelegate scanner, ScanCallback callback) {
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
    public void finish() {
        BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);
        state = State.INITIALIZED;
        scanner.shutdown();
    }


    @Override
    public void cycle() {
        // Alarms that still arrive after stop() or finish() end here, and the posted runnable
        // checks the state again when it runs.
        if (state == State.INITIALIZED) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == State.SCANNING) {
                    stop();
                    callback.onScanCycle();

                    // stop() has just reset the state to INITIALIZED, so WAITING must be set after
                    // it; otherwise the next cycle() would return early and scanning would never
                    // resume.
                    state = State.WAITING;

                    // With a zero wait time no alarm is set: the nested cycle() posts another
                    // runnable, which finds WAITING and calls start() at once.
                    if (scanPeriods.waitTime == 0) {
                        cycle();
                    } else {
                        BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.waitTime);
                    }
                } else if (state == State.WAITING) {
                    start();
                }
            }
        });
    }

    @Override
    public void setScanPeriods(ScanPeriodData scanPeriods) {
        // The alarm is rescheduled when the scan period or the wait time changes.
        if (this.scanPeriods.scanPeriod != scanPeriods.scanPeriod
                || this.scanPeriods.waitTime != scanPeriods.waitTime) {
            // Cancelling first leaves at most the one re-armed alarm, and an idle scanner gets
            // none.
            BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);

            if (state == State.SCANNING) {
                BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.scanPeriod);
            } else if (state == State.WAITING) {
                BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.waitTime);
            }
        }

        this.scanPeriods = scanPeriods;
    }

    @Override
    public boolean start() {
        if (state == State.SCANNING) {
            return true;
        }

        // The alarm is armed before the delegate starts; if the delegate returns false the state
        // is left unchanged.
        BeaconService.ScanAlarmBroadcastReceiver.setAlarm(context, scanPeriods.scanPeriod);

        if (!scanner.start()) {
            Logger.debug("Could not start Bluetooth scanning");
            return false;
        }

        state = State.SCANNING;

        return true;
    }

    @Override
    public void stop() {
        if (state == State.INITIALIZED) {
            return;
        }

        BeaconService.ScanAlarmBroadcastReceiver.cancelAlarm(context);

        state = State.INITIALIZED;

        scanner.stop();
    }
}
