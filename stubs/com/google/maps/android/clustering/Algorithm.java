/*
 * Stand-in for the Maps SDK for Android Utility Library class of this name, built on the Google
 * Maps stand-in in stubs/com/google/android/gms/maps.
 */
package com.google.maps.android.clustering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The items a cluster manager holds.
 */
public class Algorithm<T extends ClusterItem> {
    /**
     * Algorithm is an interface in the library, not a class.
     */
    private final List<T> items = new ArrayList<>();

    public Collection<T> getItems() {
        return items;
    }
}
