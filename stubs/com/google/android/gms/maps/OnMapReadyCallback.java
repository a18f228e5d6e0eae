/*
 * Stand-in for the Google Maps SDK class of this name (the renderer needs Google Play services,
 * which no machine here has): it keeps what the app gives it and draws no map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
