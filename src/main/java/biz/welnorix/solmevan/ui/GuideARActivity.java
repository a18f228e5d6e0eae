/*
 * Runs a camera-based augmented reality view of a guide's points. The camera preview sits behind
 * an EagleEyeView overlay and a RadarView, and both are fed by an EagleEye engine. onCreate picks
 * the points by id from the current guide, loads them into the engine, and wires location updates
 * and a radius seek bar. onStart starts the camera once permission allows it, then lets the device
 * orientation decide whether AR runs. While AR runs, a background thread polls the
 * OrientationSensor about every 60 ms and redraws both views, and tapping a point's description
 * returns that point to the caller.
 */
package biz.welnorix.solmevan.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.eagleeye.EagleEye;
import app.eagleeye.EagleEyePoint;
import app.eagleeye.sensor.LocationProvider;
import app.eagleeye.sensor.OrientationSensor;
import ui.Dialogs;

import biz.welnorix.solmevan.AppPreferences;
import biz.welnorix.solmevan.GuidesApplication;
import biz.welnorix.solmevan.JecoActivity;
import biz.welnorix.solmevan.helpers.Permissions;
import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.models.StringPair;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solmevan.arda.R;

import it.app3.android.ar.camera.CameraManager;
import it.app3.android.ar.camera.CameraPreview;
import it.app3.android.ar.ui.widgets.EagleEyeView;
import it.app3.android.ar.ui.widgets.RadarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuideARActivity extends JecoActivity {

	protected static final String TAG = GuideARActivity.class.getSimpleName();

	@BindView(R.id.rotate_image) ImageView rotateImage;
	@BindView(R.id.camera_preview) CameraPreview cameraPreview;
	@BindView(R.id.ar_view) EagleEyeView eagleEyeView;
	@BindView(R.id.points_view) RadarView radarView;
	@BindView(R.id.gps_imageview) ImageView gps;
	@BindView(R.id.radius_seekbar) SeekBar radarSeekBar;
	@BindView(R.id.radius_textview) TextView radius;
	@BindView(R.id.description_textview) TextView description;
	@BindView(R.id.gps_acc_textview) TextView gpsAccTextView;
	@BindView(R.id.first_element) View firstElement;

	private Mode mode;
	private List<JecoPoint> points;
	/**
	 * This is set when the user taps a description. Once it is non-null, configuration changes go
	 * through handleOrientation instead of handleConfigChange.
	 */
	private JecoPoint selectedPoint;

	private OrientationSensor orientationSensor;
	private EagleEye arEngine;
	private EagleEyePoint userLocation;

	/**
	 * startAr and stopAr write this flag and the AR loop reads it. Being volatile, the loop sees a
	 * stop request on its next pass.
	 */
	private volatile boolean stopRequested;
	private Thread arThread;

	/**
	 * Called from the AR thread loop, not the UI thread, which is why the views refresh through
	 * postInvalidate. Nothing happens until the first location fix has set userLocation.
	 */
	public void onSensorUpdate(double azimuth, double pitch, double roll) {
		if ( userLocation == null )
			return;

		arEngine.setHeading(azimuth);
		arEngine.setTilt(roll);
		arEngine.setBearing(pitch);

		eagleEyeView.setAzimuthAngle(azimuth);
		eagleEyeView.setRollAngle(roll);
		eagleEyeView.setPitchAngle(pitch);
		radarView.setRollAngle(roll);

		// recalculate runs after the new angles are set and before the visible and radar points
		// are read.
		arEngine.recalculate();
		eagleEyeView.setItems(arEngine.getVisiblePoints(), eagleEyeListener);
		eagleEyeView.postInvalidate();
		radarView.setPoints(arEngine.getPoints());
		radarView.postInvalidate();
	}

	/**
	 * Landscape hides the rotate hint and starts AR. Portrait stops AR and shows a hint to turn
	 * the device horizontal. Any other orientation value changes nothing.
	 */
	private void handleConfigChange(Configuration conf) {
		final int orientation = conf.orientation;
		if ( orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			rotateImage.setVisibility(View.GONE);
            startAr();
		} else if ( orientation == Configuration.ORIENTATION_PORTRAIT ) {
			stopAr();
			rotateImage.setImageResource(R.drawable.rotate_device_horizontal);
			rotateImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used only once a point is selected. Landscape shows the vertical-rotation hint and starts
	 * AR, while portrait ends the screen with the selected point as its result.
	 */
	private void handleOrientation() {
		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			rotateImage.setImageResource(R.drawable.rotate_device_vertical);
			rotateImage.setVisibility(View.VISIBLE);
            startAr();
		} else if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
			returnResult();
		}
	}

	/**
	 * Seek bar progress is used directly as the range, except that the top position stands for
	 * unlimited and sets 200000. With a max of 100000, progress 100000 gives 200000 and progress
	 * 35000 gives 35000.
	 */
	private void applyRadius() {
		arEngine.setMaxRange(radarSeekBar.getProgress() == radarSeekBar.getMax() ?
				200000.0 :
				radarSeekBar.getProgress());
	}

	/**
	 * Progress is treated as meters, and integer division drops the remainder: progress 45600
	 * shows 45km. The top position shows the infinite text instead.
	 */
	private void updateRadiusLabel() {
		final String radiusStr = radarSeekBar.getProgress() == radarSeekBar.getMax() ?
				getString(R.string.infinite) : ((radarSeekBar.getProgress() / 1000) + "km");
		radius.setText(String.format(getString(R.string.radius_s), radiusStr));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if ( selectedPoint != null ) {
            handleOrientation();
        } else {
            handleConfigChange(newConfig);
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_ar);
		ButterKnife.bind(this);

		final Intent intent = getIntent();

		setupTopView(firstElement);

		if (intent.hasExtra("EXTRA_MODE")) {
            mode = (Mode) intent.getSerializableExtra("EXTRA_MODE");
        }

		// Ids are matched against the current guide's points, so the list follows the order of the
		// ids. An id with no matching point is skipped, and a repeated id adds its point again.
		if (intent.hasExtra("EXTRA_POINTS")) {
			final List<Integer> pointsIds = (List<Integer>) intent.getSerializableExtra("EXTRA_POINTS");
			points = new ArrayList<>();
			for (Integer id : pointsIds) {
				for (JecoPoint point : GuidesApplication.getCurrentGuide(mode).getPoints()) {
                    if (id.equals(point.getId())) {
                        points.add(point);
                    }
                }
			}
		}

		orientationSensor = new OrientationSensor(this);
		AppPreferences preferences = new AppPreferences(this);

		// The engine starts with a range of 20000, which also sets the seek bar's starting
		// position further down.
		arEngine = new EagleEye(userLocation, 20000.0);
        // The setting keeps the position of its choice: 20, 35 or 50 points.
        arEngine.setMaxResults(new int[] {20, 35, 50}[preferences.getPoiNumber()]);

		// Each fix moves the engine's eye, reapplies the radius, and refreshes the radar range,
		// overlay density and GPS icon. The text views are changed inside runOnUiThread.
		LocationProvider.getInstance().setListener(new LocationProvider.LocationCallback() {

			@Override
			public void onLocationChanged(final Location location) {
				arEngine.setUserLocation(location);
				userLocation = new EagleEyePoint(location.getLatitude(), location.getLongitude(), (int) location.getAltitude());
				arEngine.setEye(userLocation);
				applyRadius();
				radarView.setRange(arEngine.getEyeLatitude());
				eagleEyeView.updateDensity(arEngine.getMaxRange(), userLocation.getAltitudeMt());
				updateGpsIcon(location);
				runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gpsAccTextView.setText(String.format(getString(R.string.gps_acc_d), location.getAccuracy()));
                        applyRadius();
                        updateRadiusLabel();
                    }
                });
            }
		});

		radarView.flip();
		eagleEyeView.flip();
		eagleEyeView.setKeepScreenOn(true);
		// The seek bar spans 0 to 100000 and starts at the engine's current range.
		radarSeekBar.setMax(100000);
		radarSeekBar.setProgress((int) arEngine.getMaxRange());

		radarSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// The radius is applied only when the finger lifts, not on every progress change.
				// Without a location only the label is updated.
				if ( userLocation == null ) {
					updateRadiusLabel();
					return;
				}
				applyRadius();
				updateRadiusLabel();
				radarView.setRange(arEngine.getEyeLatitude());
				eagleEyeView.updateDensity(arEngine.getMaxRange(), userLocation.getAltitudeMt());
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {}

		});
		radius.setText(String.format(getString(R.string.radius_s), (arEngine.getMaxRange() / 1000) + "km"));
		loadPoints();

		// Keeps the AR overlay the same size as the camera preview whenever the preview changes
		// size.
		cameraPreview.setOnSizeChangeListener(new CameraPreview.OnSizeChangeListener() {

			@Override
			public void onSizeChange(final int width, final int height) {
				if ( eagleEyeView != null ) {
					Log.d(TAG, "onSizeChange " + width + "x" + height);
					eagleEyeView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Camera and AR are both released on stop and restarted from onStart.
		stopCamera();
        stopAr();
	}

	/**
	 * Any failure while opening the camera is logged and swallowed, so the screen stays open
	 * without a preview. The field of view is read from the camera only after the preview has
	 * started.
	 */
	protected void startCamera(boolean controlFocus) {
		try {
			CameraManager.getInstance().startPreview(cameraPreview);
			if ( controlFocus )
				CameraManager.getInstance().enableFocusControl();
			updateCameraOrientation();
		} catch ( Exception e ) {
			Log.w(TAG, "unexpected error initializating camera: " + e.getMessage());
		}
	}

	protected void stopCamera() {
		CameraManager.getInstance().release();
	}

	/**
	 * Converts the camera's view angles from degrees to radians for the engine, and keeps the
	 * engine's current value whenever the camera reports 0. It then copies the engine's field of
	 * view to the overlay and refreshes the density and radar range.
	 */
	protected void updateCameraOrientation() {
		if ( CameraManager.getInstance().getHorizontalViewAngle() != 0f )
			arEngine.setHorizontalFov(Math.toRadians(CameraManager.getInstance().getHorizontalViewAngle()));
		if ( CameraManager.getInstance().getVerticalViewAngle() != 0f )
			arEngine.setVerticalFov(Math.toRadians(CameraManager.getInstance().getVerticalViewAngle()));
		arEngine.setMaxRange(arEngine.getMaxRange());

		// updating eagleEyeView
		eagleEyeView.setHorizontalFocal(arEngine.getHorizontalFov());
		eagleEyeView.setVerticalFocal(arEngine.getVerticalFov());
		if ( userLocation != null )
            eagleEyeView.updateDensity(arEngine.getMaxRange(), userLocation.getAltitudeMt());

		// updating radarView
		radarView.setRange(arEngine.getEyeLatitude());
	}

	/**
	 * AR starts only if the location provider starts. Otherwise a dialog offers the location
	 * settings, and declining closes the screen. Each start builds a new thread, since a Java
	 * Thread can run only once.
	 */
	protected void startAr() {
		Log.d(TAG, "starting ar");
		if ( LocationProvider.getInstance().start(this) ) {
			orientationSensor.register();
			stopRequested = false;
			createArThread();
			arThread.start();
		} else {
			Dialogs.showDialog(this, getString(R.string.gps_question), getString(R.string.yes), getString(R.string.no),
                    new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if ( which == DialogInterface.BUTTON_POSITIVE )
								startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							else finish();
						}
					});
		}
	}

	/**
	 * This only raises the stop flag. The AR thread finishes its current frame and exits on its
	 * own, and it is not joined.
	 */
	protected void stopAr() {
		Log.d(TAG, "stopping ar");
		stopRequested = true;
		LocationProvider.getInstance().stop();
		orientationSensor.unregister();
	}

	protected void createArThread() {
		arThread = new Thread(new Runnable() {
			@Override
			public void run() {
                // Frame pacing example: an update that takes 15 ms is followed by a 45 ms sleep,
                // and an update of 60 ms or more starts the next one at once. An interrupt only
                // cuts the sleep short.
                final long frameTime = 60;
				while ( !stopRequested ) {
					final long t = SystemClock.uptimeMillis();
					onSensorUpdate(orientationSensor.getAzimuth(), orientationSensor.getPitch(),
                            orientationSensor.getRoll());
					final long dt = SystemClock.uptimeMillis() - t;
					if ( dt < frameTime ) {
						try {
							Thread.sleep(frameTime - dt);
						} catch ( InterruptedException e ) {
						}
					}
				}
				Log.d(TAG, "ar thread exiting");
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// The camera runs once the user has allowed it.
		List<StringPair> camera = Collections.singletonList(
				new StringPair(android.Manifest.permission.CAMERA, getString(R.string.permission_camera)));
		if (Permissions.hasAllPermissions(this, camera)) {
			startCamera(false);
		} else {
			Permissions.requestPermissions(this, camera, 102);
		}
		// Orientation is checked on every start, so AR resumes in landscape after onStop has
		// stopped it.
		handleConfigChange(getResources().getConfiguration());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 102 is the request code passed in onStart. A denial leaves the camera off and asks
		// nothing further.
		if (requestCode == 102 && Permissions.allGranted(grantResults)) {
			startCamera(false);
		}
	}

	/**
	 * Replaces the engine's points with every loaded point, each colored green. Without an
	 * EXTRA_POINTS list nothing is loaded.
	 */
	public void loadPoints() {
		if ( points == null )
            return;

		arEngine.clearPoints();
		for (JecoPoint p : points) {
			EagleEyePoint arPoint = new EagleEyePoint(p.getLatitude(), p.getLongitude(), p.getAltitude(), p.getTitle(),
					p.getId(), p.getSummary(), p.getMaxDistance());
			arPoint.setColor(Color.GREEN);
			arEngine.addPoint(arPoint);
		}
	}

	/**
	 * Selecting an item shows its description as HTML and makes that text clickable, and the click
	 * looks up the JecoPoint with the same id and returns it. Touching the background hides and
	 * empties the description.
	 */
	private final EagleEyeView.EagleEyeListener eagleEyeListener = new EagleEyeView.EagleEyeListener() {

		@Override
		public void onItemSelected(final EagleEyePoint selected) {
			description.setText(Html.fromHtml(selected.getDescription()));
			description.setVisibility(View.VISIBLE);
			description.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    for (final JecoPoint p : points) {
                        if (p.getId() == selected.getId()) {
                            selectedPoint = p;
                            returnResult();
                        }
                    }
                }
            });
		}

		@Override
		public void onBackgroundTouched() {
			description.setVisibility(View.GONE);
			description.setText("");
		}
	};

	/**
	 * The caller receives the selected point and the mode under EXTRA_POI_RESULT and EXTRA_MODE,
	 * together with RESULT_OK.
	 */
	private void returnResult() {
		final Intent i = new Intent();
		i.putExtra("EXTRA_POI_RESULT", selectedPoint);
		i.putExtra("EXTRA_MODE", mode);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Maps accuracy in meters to four icons: exactly 0, 30 or more, 10 up to 30, and under 10. For
	 * example, 12.5 picks ic_gps_2. The icon change is posted to the UI thread because this runs
	 * from the location callback.
	 */
	public void updateGpsIcon(final Location location) {
		final double accuracy = location.getAccuracy();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ( accuracy == 0.0 ) {
					gps.setImageResource(R.drawable.ic_gps_0);
				} else if ( accuracy >= 30.0 ) {
					gps.setImageResource(R.drawable.ic_gps_1);
				} else if ( accuracy >= 10.0 ) {
					gps.setImageResource(R.drawable.ic_gps_2);
				} else {
					gps.setImageResource(R.drawable.ic_gps_3);
				}
			}
		});
	}
}
