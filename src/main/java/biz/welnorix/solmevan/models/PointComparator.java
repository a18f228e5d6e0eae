package biz.welnorix.solmevan.models;

import android.location.Location;

import java.util.Comparator;

/**
 * Orders points by type, then by distance from a location or by id.
 */
public class PointComparator implements Comparator<JecoPoint> {

    private Location location;

    /**
     * @param location
     *            the location that will be used to compare with
     */
    public PointComparator(Location location) {
        this.location = location;
    }

    /**
     * Points are ordered by descending type; points of the same type are ordered by their
     * distance from the location, closest first, or by their id if no location is available.
     */
    @Override
    public int compare(JecoPoint lhs, JecoPoint rhs) {
        if (lhs.getType() == rhs.getType()) {
            if (location != null) {
                // Requires both points to have a non-null location whenever a location was given.
                return Float.compare(location.distanceTo(lhs.getLocation()), location.distanceTo(rhs.getLocation()));
            } else {
                // Plain subtraction could overflow only for ids of opposite sign near the int
                // limits.
                return lhs.getId() - rhs.getId();
            }
        } else {
            // Higher type values sort first.
            return rhs.getType() - lhs.getType();
        }
    }

}
