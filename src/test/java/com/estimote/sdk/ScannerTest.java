package com.estimote.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import com.estimote.sdk.service.internal.*;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
  Context ctx;
  ShadowAlarmManager alarms;
  int starts, stops, shutdowns, cycles;
  boolean startResult = true;
  final ScanDelegate delegate = new ScanDelegate() {
    public boolean start() { starts++; return startResult; }
    public void stop() { stops++; }
    public void shutdown() { shutdowns++; }
  };
  final ScanCallback callback = () -> cycles++;
  final ScanExecutor now = Runnable::run;

  @Before public void setUp() {
    ctx = RuntimeEnvironment.getApplication();
    alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
  }

  long nextAlarmIn() {
    List<ShadowAlarmManager.ScheduledAlarm> all = alarms.getScheduledAlarms();
    assertEquals(1, all.size());
    assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, all.get(0).type);
    return all.get(0).triggerAtTime - SystemClock.elapsedRealtime();
  }

  @Test public void cycleScanner() {
    CycleBluetoothScanner s = new CycleBluetoothScanner(ctx, now, new ScanPeriodData(1000, 3000), delegate, callback);
    s.cycle();                                  // idle: ignored
    assertEquals(0, starts); assertTrue(alarms.getScheduledAlarms().isEmpty());
    assertTrue(s.start());
    assertEquals(1, starts); assertEquals(1000, nextAlarmIn());
    s.cycle();                                  // alarm while scanning -> stop, onScanCycle, wait
    assertEquals(1, stops); assertEquals(1, cycles); assertEquals(3000, nextAlarmIn());
    s.cycle();                                  // alarm while waiting -> start again
    assertEquals(2, starts); assertEquals(1000, nextAlarmIn());
    s.stop();
    assertEquals(2, stops); assertTrue(alarms.getScheduledAlarms().isEmpty());
    s.cycle();
    assertEquals(2, starts);
    s.finish();
    assertEquals(1, shutdowns);
  }

  @Test public void zeroWaitRestartsAtOnce() {
    CycleBluetoothScanner s = new CycleBluetoothScanner(ctx, now, new ScanPeriodData(1000, 0), delegate, callback);
    s.start(); s.cycle();
    assertEquals(2, starts); assertEquals(1, stops); assertEquals(1, cycles); assertEquals(1000, nextAlarmIn());
  }

  @Test public void failedStartLeavesAlarmArmed() {
    startResult = false;
    CycleBluetoothScanner s = new CycleBluetoothScanner(ctx, now, new ScanPeriodData(1000, 3000), delegate, callback);
    assertFalse(s.start());
    assertEquals(1000, nextAlarmIn());
  }

  @Test public void noCycleScanner() {
    NoCycleBluetoothScanner s = new NoCycleBluetoothScanner(ctx, now, new ScanPeriodData(2000, 0), delegate, callback);
    assertTrue(s.start());
    assertEquals(1, starts); assertEquals(2000, nextAlarmIn());
    s.cycle();                                   // < 5 s since start: no restart
    assertEquals(1, starts); assertEquals(1, cycles); assertEquals(2000, nextAlarmIn());
    ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
    s.cycle();                                   // > 5 s: stop + start
    assertEquals(2, starts); assertEquals(1, stops); assertEquals(2, cycles);
    s.stop();
    assertEquals(2, stops);
    assertTrue(alarms.getScheduledAlarms().isEmpty());     // stop() cancels the alarm
    s.finish();
    assertTrue(alarms.getScheduledAlarms().isEmpty()); assertEquals(1, shutdowns);
  }
}
