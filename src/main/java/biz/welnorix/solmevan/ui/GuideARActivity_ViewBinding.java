/*
 * Looks up the ten views GuideARActivity needs by id and stores them in its fields, then sets them
 * all to null on unbind. It attaches no listeners, because the activity wires its own seek bar,
 * preview and overlay callbacks in onCreate.
 */
package biz.welnorix.solmevan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solmevan.arda.R;

import it.app3.android.ar.camera.CameraPreview;
import it.app3.android.ar.ui.widgets.EagleEyeView;
import it.app3.android.ar.ui.widgets.RadarView;

public class GuideARActivity_ViewBinding implements Unbinder {
  private GuideARActivity target;

  public GuideARActivity_ViewBinding(GuideARActivity target, View source) {
    this.target = target;

    // firstElement needs no type check because its field is a plain View. The other views are
    // checked against their declared types, and any missing id fails at bind time.
    target.firstElement = Utils.findRequiredView(source, R.id.first_element, "field 'firstElement'");
    target.radarSeekBar = Utils.findRequiredViewAsType(source, R.id.radius_seekbar, "field 'radarSeekBar'", SeekBar.class);
    target.eagleEyeView = Utils.findRequiredViewAsType(source, R.id.ar_view, "field 'eagleEyeView'", EagleEyeView.class);
    target.radarView = Utils.findRequiredViewAsType(source, R.id.points_view, "field 'radarView'", RadarView.class);
    target.gpsAccTextView = Utils.findRequiredViewAsType(source, R.id.gps_acc_textview, "field 'gpsAccTextView'", TextView.class);
    target.radius = Utils.findRequiredViewAsType(source, R.id.radius_textview, "field 'radius'", TextView.class);
    target.cameraPreview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'cameraPreview'", CameraPreview.class);
    target.gps = Utils.findRequiredViewAsType(source, R.id.gps_imageview, "field 'gps'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description_textview, "field 'description'", TextView.class);
    target.rotateImage = Utils.findRequiredViewAsType(source, R.id.rotate_image, "field 'rotateImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuideARActivity target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstElement = null;
    target.radarSeekBar = null;
    target.eagleEyeView = null;
    target.radarView = null;
    target.gpsAccTextView = null;
    target.radius = null;
    target.cameraPreview = null;
    target.gps = null;
    target.description = null;
    target.rotateImage = null;
  }
}
