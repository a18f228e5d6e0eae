/*
 * Robolectric tests of the second page of SpotsActivity, which lists the guide spots whose beacons
 * are heard nearby. Setup installs version 7002 in its slim form, grants fine location, enables
 * GPS, starts LocationHelper and clears BeaconScanner's static instance, so the page builds its
 * scanner inside this test. advertise() pushes hand-built iBeacon scan results into every callback
 * registered on the shadow LE scanner, and listed() reads the titles back from the list. One test
 * checks listing, opening a spot and dropping a silent beacon; the other checks the request shown
 * when Bluetooth is off.
 */
package biz.welnorix.solmevan.ui;

import static biz.welnorix.solmevan.ui.MissingScreensTest.click;
import static biz.welnorix.solmevan.ui.MissingScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import biz.welnorix.solmevan.GuideFileManagerTest;
import biz.welnorix.solmevan.Screens;
import biz.welnorix.solmevan.ServerRule;
import biz.welnorix.solmevan.models.JecoPoint;

import com.solmevan.arda.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ui.LocationHelper;

@RunWith(RobolectricTestRunner.class)
public class SpotsAroundMeTest {

    private static final UUID REGION = UUID.fromString("c6ef51a1-9093-4cdc-aff9-2ef31d009a27");

    @Rule
    public ServerRule rule = new ServerRule();

    private BluetoothAdapter bluetooth;

    @Before
    public void phoneWithLocationAndBluetooth() throws Exception {
        GuideFileManagerTest.install(7002, "slim");
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationHelper.getInstance().start(app);
        bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Sets the private static field instance to null by reflection, so a scanner kept from an
        // earlier test is not reused.
        java.lang.reflect.Field scanner = biz.welnorix.solmevan.beacon.BeaconScanner.class.getDeclaredField("instance");
        scanner.setAccessible(true);
        scanner.set(null, null);
    }

    /** An iBeacon advertisement of the region's UUID, as the radio hands it over. */
    private static ScanResult advertisement(int major, int minor, int rssi) {
        // Holds 30 bytes in big-endian order: a fixed 9-byte prefix, the 16 UUID bytes with the
        // most significant half first, major and minor as two bytes each, and one final byte.
        // Major and minor are cut to short, so only their low 16 bits are sent. The ScanResult has
        // no device and a zero timestamp.
        ByteBuffer data = ByteBuffer.allocate(30);
        data.put(new byte[] {2, 0x01, 0x06, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        data.putLong(REGION.getMostSignificantBits()).putLong(REGION.getLeastSignificantBits());
        data.putShort((short) major).putShort((short) minor).put((byte) -59);
        return new ScanResult(null, ScanRecord.parseFromBytes(data.array()), rssi, 0);
    }

    private Activity aroundMe() throws Exception {
        Activity spots = open(SpotsActivity.class);
        ((ViewPager) spots.findViewById(R.id.pager)).setCurrentItem(1);
        ServerRule.await(() -> true);
        return spots;
    }

    private void advertise(ScanResult... results) {
        // Each result reaches each registered callback. With no callback registered, nothing is
        // delivered, which is why the test first waits for the scanner to register one.
        for (ScanCallback callback : Shadows.shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks()) {
            for (ScanResult result : results) {
                callback.onScanResult(ScanSettingsCallbackType.ALL, result);
            }
        }
    }

    private static class ScanSettingsCallbackType {
        static final int ALL = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }

    private static List<String> listed(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Assumes every adapter item is a JecoPoint; the cast fails otherwise.
            titles.add(((JecoPoint) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void theSpotsOfTheBeaconsAroundAreListedAndOpen() throws Exception {
        Shadows.shadowOf(bluetooth).setEnabled(true);
        Activity spots = aroundMe();
        ServerRule.await(() -> !Shadows.shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // All three advertisements carry REGION, yet only two rows appear, so the 7/7
        // advertisement adds none. The later steps show that 100/2 is the nets' beacon and 100/1
        // is the boat's (spot 201). The first row thus comes from the weaker -80 signal, so the
        // list is not ordered strongest first.
        advertise(advertisement(100, 1, -60), advertisement(100, 2, -80), advertisement(7, 7, -50));
        // Advances the main looper by five seconds of virtual time, so work posted with a delay
        // after the scan results can run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ListView list = spots.findViewById(R.id.beacon_listview);
        ServerRule.await(() -> list.getCount() == 2);
        assertEquals(List.of("Nets and tools", "Fishing boat"), listed(list));
        // Clears earlier started activities, so the intent read after the click can only come from
        // the click.
        Shadows.shadowOf(spots).clearNextStartedActivities();
        click(list, 1);
        assertEquals(201, ((JecoPoint) Screens.next(spots).getSerializableExtra("EXTRA_POI")).getId());

        // the nets' beacon goes quiet for longer than the scanner keeps a beacon, the boat's goes on
        Thread.sleep(6500);
        advertise(advertisement(100, 1, -60));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ServerRule.await(() -> list.getCount() == 1);
        assertEquals(List.of("Fishing boat"), listed(list));
    }

    @Test
    public void withBluetoothOffTheUserIsAskedToTurnItOn() throws Exception {
        // Bluetooth is switched off on the shadow adapter before the page opens, so the page sees
        // it disabled from the start.
        Shadows.shadowOf(bluetooth).setEnabled(false);
        Activity spots = aroundMe();
        assertTrue(Screens.texts(Screens.latestDialog().getWindow().getDecorView())
                .contains(spots.getString(R.string.enable_bluetooth_request)));
    }
}
