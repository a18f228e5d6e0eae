/*
 * Tests KalmanSignalFilter and RssiFilterManager. KalmanSignalFilter's constructor takes a gap in
 * milliseconds, beyond which earlier readings no longer count. RssiFilterManager keeps one filter
 * per device, picks the gap by packet type, and skips filtering when a flag in the estimote shared
 * preferences is set.
 */
package com.estimote.sdk;

import static org.junit.Assert.*;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.estimote.sdk.connection.internal.PacketType;
import com.estimote.sdk.service.internal.filter.KalmanSignalFilter;
import com.estimote.sdk.service.internal.filter.RssiFilterManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
  @Test public void kalmanBasics() {
    KalmanSignalFilter f = new KalmanSignalFilter(5000);
    assertEquals(-61, f.filter(-60, 0));   // floor of -60.0000x
    assertEquals(25, f.filter(25, 100));   // > 20 passes through
    // The readings at 0 and 1000 ms give -61, while the one at 2000 ms gives -60.
    assertEquals(-61, f.filter(-60, 1000));
    assertEquals(-60, f.filter(-60, 2000));
  }

  @Test public void afterGapBehavesLikeFreshFilter() {
    KalmanSignalFilter gapped = new KalmanSignalFilter(5000), fresh = new KalmanSignalFilter(5000);
    gapped.filter(-70, 0);
    // 600000 ms far exceeds the 5000 ms gap, so the -70 reading leaves no trace, and this output
    // and the next match a fresh filter's.
    assertEquals(fresh.filter(-60, 600000), gapped.filter(-60, 600000));
    int f = fresh.filter(-40, 600100), g = gapped.filter(-40, 600100);
    assertEquals(f, g);
  }

  @Test public void manager() {
    Context ctx = RuntimeEnvironment.getApplication();
    BluetoothAdapter ad = ((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    BluetoothDevice a = ad.getRemoteDevice("AA:BB:CC:DD:EE:01"), b = ad.getRemoteDevice("AA:BB:CC:DD:EE:02");
    RssiFilterManager m = new RssiFilterManager(ctx);
    // A first reading of -90 gives -91, just as -60 gave -61 above.
    assertEquals(-91, m.filterRssi(a, -90, 0, PacketType.TELEMETRY));
    assertEquals(-41, m.filterRssi(b, -40, 100, PacketType.TELEMETRY));  // own filter
    // NEARABLE: 10 s gap tolerance -> equals a KalmanSignalFilter(10000)
    KalmanSignalFilter ref = new KalmanSignalFilter(10000);
    BluetoothDevice c = ad.getRemoteDevice("AA:BB:CC:DD:EE:03");
    // The 7000 ms step from 1000 to 8000 exceeds 5000 but not 10000, so the NEARABLE filter must
    // keep its history to match ref.
    long[] ts = {0, 1000, 8000, 8500};
    int[] rs = {-60, -62, -80, -79};
    for (int i = 0; i < ts.length; i++) assertEquals(ref.filter(rs[i], ts[i]), m.filterRssi(c, rs[i], ts[i], PacketType.NEARABLE));
    // commit() writes synchronously, and the same manager then returns the raw -33. The flag is
    // therefore read on each call, not only when the manager is built.
    ctx.getSharedPreferences("estimote", Context.MODE_PRIVATE).edit().putBoolean("flag_DISABLE_SIGNAL_FILTERING", true).commit();
    assertEquals(-33, m.filterRssi(a, -33, 200, PacketType.TELEMETRY));
  }
}
