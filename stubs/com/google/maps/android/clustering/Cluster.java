/*
 * Stand-in for the Maps SDK for Android Utility Library class of this name, built on the Google
 * Maps stand-in in stubs/com/google/android/gms/maps.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
