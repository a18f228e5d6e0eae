/*
 * Tests drive the AR screen under Robolectric with native graphics in landscape. Setup supplies a
 * fake camera with 60 by 45 degree view angles and registered motion sensors. Simulated GPS fixes
 * and sensor events then place the user and turn the phone toward a bearing. Assertions read
 * private fields of GuideARActivity and EagleEyeView through reflection (placements, corners,
 * arThread, arEngine) to learn which points were placed and where. The controller field keeps the
 * opened activity so the @After method can destroy it and join its AR thread. Further tests cover
 * the places map opening the AR view for a result, and the dialog shown when GPS is off.
 */
package biz.welnorix.solmevan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;

import app.eagleeye.EagleEye;
import app.eagleeye.EagleEyePoint;
import app.eagleeye.sensor.LocationProvider;

import biz.welnorix.solmevan.GuideFileManagerTest;
import biz.welnorix.solmevan.Screens;
import biz.welnorix.solmevan.ServerRule;
import biz.welnorix.solmevan.models.JecoPoint;

import it.app3.android.ar.camera.CameraManager;
import it.app3.android.ar.ui.widgets.EagleEyeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class GuideARActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private ActivityController<GuideARActivity> controller;

    private static Object field(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    @Before
    public void phone() throws Exception {
        GuideFileManagerTest.install(7002, "full");
        // Clearing these singletons lets each test build them against its own shadow services, not
        // against those of a previous test.
        for (Class<?> single : new Class<?>[] {LocationProvider.class, CameraManager.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // the device's camera sees 60 by 45 degrees
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("horizontal-view-angle", "60");
        parameters.set("vertical-view-angle", "45");
        camera.setParameters(parameters);
        camera.release();
        // The shadow SensorManager starts with no sensors; these three are added so
        // getDefaultSensor returns them.
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
            shadowOf(sensors()).addSensor(ShadowSensor.newInstance(type));
        }
    }

    @After
    public void stopTheArLoop() throws Exception {
        // Pauses, stops and destroys an activity that is still alive, then waits up to a second
        // for the AR thread to end.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
            Thread loop = (Thread) field(controller.get(), GuideARActivity.class, "arThread");
            if (loop != null) {
                loop.join(1000);
            }
        }
    }

    private GuideARActivity open(boolean gps) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideARActivity.class);
        // Eight point ids, 101 to 108. The list is an ArrayList so it travels in the Intent as a
        // Serializable.
        intent.putExtra("EXTRA_POINTS", new ArrayList<>(List.of(101, 102, 103, 104, 105, 106, 107, 108)));
        // The GPS provider state is set between create and start, so every later lifecycle step
        // already sees it.
        controller = Robolectric.buildActivity(GuideARActivity.class, intent).create();
        LocationManager location = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The user stands still, the phone upright in landscape, the camera towards the bearing. */
    private static void standAt(GuideARActivity ar, double latitude, double longitude, double bearing) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(210);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) ar.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Gravity lies along the device x axis, which means upright in landscape. The horizontal
        // magnetic part turns in the y-z plane with the bearing. For 270 degrees, sin is -1 and
        // cos is about 0, giving values of about (-42, -22, 0).
        double t = Math.toRadians(bearing);
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {9.81f, 0f, 0f}).build());
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[] {-42f, (float) (22 * Math.sin(t)), (float) (-22 * Math.cos(t))}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setProgress does not call onStopTrackingTouch, so the listener's stop callback is invoked by
     * hand, as the release of a drag would do.
     */
    private static void setRange(GuideARActivity ar, int metres) {
        ar.radarSeekBar.setProgress(metres);
        shadowOf(ar.radarSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(ar.radarSeekBar);
    }

    /**
     * Only pixels exactly equal to Color.GREEN count, so antialiased edges are left out; the test
     * needs just a count above zero.
     */
    private static int greenDots(android.view.View radar) {
        Bitmap bitmap = Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888);
        radar.draw(new Canvas(bitmap));
        int green = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == android.graphics.Color.GREEN) {
                    green++;
                }
            }
        }
        return green;
    }

    /** The ids of the points whose balloons the view shows. */
    private static List<Integer> shown(EagleEyeView view) {
        List<Integer> ids = new ArrayList<>();
        try {
            List<?> placements = (List<?>) field(view, EagleEyeView.class, "placements");
            // Reads under the list's own lock, so the read does not interleave with any code that
            // holds the same lock while changing the list.
            synchronized (placements) {
                for (Object placed : placements) {
                    ids.add(((EagleEyePoint) field(placed, placed.getClass(), "item")).getId());
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Ascending order, so comparing with List.of does not depend on the order in which
        // balloons were placed.
        ids.sort(null);
        return ids;
    }

    @Test
    public void pointsInFrontWithinTheRangeShowAndATappedOneReturns() throws Exception {
        GuideARActivity ar = open(true);
        // west of the lakefront, looking west
        standAt(ar, 45.8640, 9.3987, 270);
        setRange(ar, 500);
        // From this spot 102 and 104 show at 500 m, and 101 to 104 at 1000 m. Points 105 to 108
        // never show here.
        ServerRule.await(() -> shown(ar.eagleEyeView).equals(List.of(102, 104)));
        setRange(ar, 1000);
        ServerRule.await(() -> shown(ar.eagleEyeView).equals(List.of(101, 102, 103, 104)));
        // with fewer points allowed, the nearest ones show
        EagleEye engine = (EagleEye) field(ar, GuideARActivity.class, "arEngine");
        // A limit of 2 keeps the nearest two, 102 and 104, the same pair that the 500 m range
        // allows.
        engine.setMaxResults(2);
        ServerRule.await(() -> shown(ar.eagleEyeView).equals(List.of(102, 104)));
        engine.setMaxResults(20);
        setRange(ar, 500);
        ServerRule.await(() -> shown(ar.eagleEyeView).equals(List.of(102, 104)));
        // the radar draws the points in range as green dots
        ServerRule.await(() -> greenDots(ar.radarView) > 0);

        // the AR loop stops, so the balloons stay where they are drawn
        Field stop = GuideARActivity.class.getDeclaredField("stopRequested");
        stop.setAccessible(true);
        stop.set(ar, true);
        ((Thread) field(ar, GuideARActivity.class, "arThread")).join(1000);
        EagleEyeView view = ar.eagleEyeView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        float[] corners = null;
        List<Double> widths = new ArrayList<>();
        // Each corners array holds four x,y points. Indices 0 to 3 are the top two, so their
        // distance is the balloon's width.
        for (Object placed : (List<?>) field(view, EagleEyeView.class, "placements")) {
            float[] placedCorners = (float[]) field(placed, placed.getClass(), "corners");
            widths.add(Math.hypot(placedCorners[2] - placedCorners[0], placedCorners[3] - placedCorners[1]));
            if (((EagleEyePoint) field(placed, placed.getClass(), "item")).getId() == 102) {
                corners = placedCorners;
            }
        }
        // each balloon carries its own name ("Civic Tower", "Lakefront"), so they differ in width
        assertEquals(2, widths.size());
        assertNotEquals(widths.get(0), widths.get(1));
        // Only ACTION_DOWN is sent, at the midpoint of corners 0 and 2, which is the balloon's
        // centre. That is enough to select point 102 and show its description.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (corners[0] + corners[4]) / 2, (corners[1] + corners[5]) / 2, 0));
        assertEquals("View over the lake", ar.description.getText().toString());
        // Clicking the description finishes the screen with RESULT_OK and point 102 as
        // EXTRA_POI_RESULT.
        ar.description.performClick();
        assertTrue(ar.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ar).getResultCode());
        assertEquals(102, ((JecoPoint) shadowOf(ar).getResultIntent().getSerializableExtra("EXTRA_POI_RESULT")).getId());
    }

    @Test
    public void anUnflippedViewAnchorsAPointStraightAheadAtItsCentre() throws Exception {
        // A bare view, with no location or orientation fed to it. Laid out at 400 by 200, its
        // centre is 200,100, and the tip must land there to within 1 pixel.
        EagleEyeView view = new EagleEyeView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 400, 200);
        view.setItems(new ArrayList<>(List.of(new EagleEyePoint(45.864, 9.398, 0, "Ahead", 1, "", 0))), null);
        view.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        Object placed = ((List<?>) field(view, EagleEyeView.class, "placements")).get(0);
        float[] corners = (float[]) field(placed, placed.getClass(), "corners");
        // the balloon's tip, the middle of its bottom edge
        assertEquals(200, (corners[4] + corners[6]) / 2, 1);
        assertEquals(100, (corners[5] + corners[7]) / 2, 1);
    }

    @Test
    public void thePlacesMapOpensTheArViewAndFocusesThePointItReturns() throws Exception {
        // The map shows markers for all 8 points before the AR menu item is used.
        GuideDetailActivity places = (GuideDetailActivity) MissingScreensTest.open(GuideDetailActivity.class);
        com.google.android.gms.maps.GoogleMap map = MapsTest.mapOf(places.mapFragment);
        ServerRule.await(() -> MapsTest.markersWithTitles(map).size() == 8);
        // The AR menu item starts GuideARActivity for result with request code 985, passing all 8
        // point ids.
        places.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(com.solmevan.arda.R.id.menu_ar));
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(places).getNextStartedActivityForResult();
        assertEquals(985, opened.requestCode);
        assertEquals(GuideARActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(8, ((List<?>) opened.intent.getSerializableExtra("EXTRA_POINTS")).size());

        JecoPoint tower = places.getGuide().getPointById(102);
        // Returning point 102 as the result makes the map show it within bounds less than 0.01
        // degrees of latitude tall.
        shadowOf(places).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_POI_RESULT", tower));
        com.google.android.gms.maps.model.LatLngBounds shown = map.getProjection().getVisibleRegion().latLngBounds;
        assertTrue(shown.contains(new com.google.android.gms.maps.model.LatLng(tower.getLatitude(), tower.getLongitude())));
        assertTrue(shown.northeast.latitude - shown.southwest.latitude < 0.01);
    }

    @Test
    public void aScreenOverTheArViewForAMomentLeavesItRunning() {
        GuideARActivity ar = open(true);
        // paused but not stopped, as under the system's permission request
        controller.pause().resume();
        standAt(ar, 45.8640, 9.3987, 270);
        setRange(ar, 500);
        ServerRule.await(() -> shown(ar.eagleEyeView).equals(List.of(102, 104)));
    }

    @Test
    public void withTheGpsOffTheUserIsAskedToTurnItOn() {
        // With GPS off, opening the screen shows a dialog with the gps_question text. Its button1,
        // the positive button, starts the location source settings.
        GuideARActivity ar = open(false);
        assertTrue(Screens.texts(Screens.latestDialog().getWindow().getDecorView())
                .contains(ar.getString(com.solmevan.arda.R.string.gps_question)));
        Screens.latestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(ar).getNextStartedActivity().getAction());
    }
}
