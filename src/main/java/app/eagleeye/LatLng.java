/*
 * Immutable latitude and longitude pair; both fields are final and set once in the constructor,
 * and toString prints both for logging.
 */
package app.eagleeye;

/**
 * Simple latitude-longitude coordinates representation.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;
    
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
	return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
    
}
