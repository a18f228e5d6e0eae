package it.app3.android.ar.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the camera preview is drawn on; tells a listener when its size changes, so that the
 * views drawn over it can follow.
 */
public class CameraPreview extends SurfaceView {

    public interface OnSizeChangeListener {
        void onSizeChange(int width, int height);
    }

    private OnSizeChangeListener onSizeChangeListener;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        onSizeChangeListener = listener;
    }

    /**
     * Runs on every layout size change, the first layout from 0×0 included.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the last listener set is told. Setting null stops the calls.
        if (onSizeChangeListener != null) {
            onSizeChangeListener.onSizeChange(w, h);
        }
    }
}
