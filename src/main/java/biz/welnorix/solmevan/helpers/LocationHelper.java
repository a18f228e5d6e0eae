/*
 * Returns ui.LocationHelper's last location, falling back to its last known location. Gives null
 * when both are null or any call throws.
 */
package biz.welnorix.solmevan.helpers;

import android.location.Location;

public class LocationHelper {

    public static Location getBestLocation() {
        Location location = null;

        try {
            if (ui.LocationHelper.getInstance().getLastLocation() != null) {
                location = ui.LocationHelper.getInstance().getLastLocation();
            } else if (ui.LocationHelper.getInstance().getLastKnownLocation() != null) {
                location = ui.LocationHelper.getInstance().getLastKnownLocation();
            }
        } catch (Exception e) {}

        return location;
    }
}
