/*
 * Static helpers for plane geometry on coordinates: rotating a lat/lng pair or a screen vector
 * about the origin, turning a latitude into a signed north-south distance, and shifting a point by
 * an inset. Angles go straight into Math.sin and Math.cos, so they are in radians.
 */
package geo;

import android.location.Location;

import app.eagleeye.EagleEyePoint;
import app.eagleeye.LatLng;
import app.eagleeye.ScreenPoint;

public class GeoMath {

    /**
     * Treats longitude as x and latitude as y in a counter-clockwise rotation; e.g. lat 0, lng 1
     * rotated by PI/2 gives lat 1, lng about 0.
     */
    public static LatLng rotatePoint(LatLng point, double angle) {
        double lng = (point.longitude * Math.cos(angle)) - (point.latitude * Math.sin(angle));
        double lat = (point.longitude * Math.sin(angle)) + (point.latitude * Math.cos(angle));
        return new LatLng(lat, lng);
    }

    public static ScreenPoint rotateVector(ScreenPoint point, double angle) {
        double x = (point.x * Math.cos(angle)) - (point.y * Math.sin(angle));
        double y = (point.x * Math.sin(angle)) + (point.y * Math.cos(angle));
        return new ScreenPoint(x, y);
    }

    /**
     * Measures from (latitude, 0) to (0, 0) with Location.distanceBetween, whose result is never
     * negative, so the sign is restored by hand; e.g. -10 gives the negative of the distance for
     * 10.
     */
    public static double latitudeToMeters(double latitude) {
        float result[] = new float[3];
        Location.distanceBetween(latitude, 0, 0, 0, result);
        if (latitude < 0) {
            return -result[0];
        }
        return result[0];
    }

    // Shifts each target coordinate by the inset; with a positive inset the target value is taken as its absolute value first.
    public static LatLng applyInset(EagleEyePoint inset, LatLng target) {
        double x = 0d;
        double y = 0d;
        // Example: inset latitude 2 with target latitude -5 gives 5 - 2 = 3; inset -2 with target
        // 5 gives 5 + (-2) = 3.
        if (inset.getLatitude() > 0) {
            if (target.latitude > 0) {
                y = target.latitude - inset.getLatitude();
            } else {
                y = -target.latitude - inset.getLatitude();
            }
        } else {
            y = target.latitude + inset.getLatitude();
        }
        if (inset.getLongitude() > 0) {
            if (target.longitude > 0) {
                x = target.longitude - inset.getLongitude();
            } else {
                x = -target.longitude - inset.getLongitude();
            }
        } else {
            x = target.longitude + inset.getLongitude();
        }
        return new LatLng(y, x);
    }
}
