/*
 * Stand-in for the Google Maps SDK class of this name (the renderer needs Google Play services,
 * which no machine here has): it keeps what the app gives it and draws no map.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
