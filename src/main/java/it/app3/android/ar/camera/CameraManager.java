package it.app3.android.ar.camera;

import android.hardware.Camera;

import java.io.IOException;

/**
 * The one back camera that the AR view shows: opened on its preview surface, released on pause.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    /**
     * One instance per process, made lazily under the class lock.
     */
    private static CameraManager instance;

    private Camera camera;

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * Opens the camera, if it is not open, and shows its preview on the surface.
     */
    public synchronized void startPreview(CameraPreview preview) throws IOException {
        // An open camera is reused. Camera.open() gives the first back-facing camera, and null on
        // a device with none.
        if (camera == null) {
            camera = Camera.open();
        }
        camera.setPreviewDisplay(preview.getHolder());
        camera.startPreview();
    }

    public synchronized void enableFocusControl() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Set only when listed as supported, because setParameters throws on a mode the camera
            // does not support.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        }
    }

    /**
     * The preview is stopped before release. Nulling the field makes the next startPreview open
     * the camera again, and a second release does nothing.
     */
    public synchronized void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The camera's horizontal field of view in degrees, 0 while it is closed.
     */
    public synchronized float getHorizontalViewAngle() {
        return camera == null ? 0f : camera.getParameters().getHorizontalViewAngle();
    }

    /**
     * The vertical field of view in degrees, 0 while the camera is closed.
     */
    public synchronized float getVerticalViewAngle() {
        return camera == null ? 0f : camera.getParameters().getVerticalViewAngle();
    }
}
