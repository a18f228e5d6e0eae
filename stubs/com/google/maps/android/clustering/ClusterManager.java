/*
 * Stand-in for the Maps SDK for Android Utility Library class of this name, built on the Google
 * Maps stand-in in stubs/com/google/android/gms/maps.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups its items by a grid over the map's visible region (eight cells across) and has its
 * renderer draw each group; it also serves as the map's camera, marker and info-window listener.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap map;
    private final Algorithm<T> algorithm = new Algorithm<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    /**
     * Only stores the new renderer, so the old renderer's markers stay on the map and nothing is
     * grouped again; the library's setRenderer detaches the old renderer and then calls cluster().
     */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public DefaultClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public Algorithm<T> getAlgorithm() {
        return algorithm;
    }

    public void addItem(T item) {
        algorithm.getItems().add(item);
    }

    public void addItems(Collection<T> items) {
        algorithm.getItems().addAll(items);
    }

    public void clearItems() {
        algorithm.getItems().clear();
    }

    /**
     * Groups at once on the calling thread, unlike the library, which runs its clustering on a
     * background task.
     */
    public void cluster() {
        LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        double cellLat = Math.max((visible.northeast.latitude - visible.southwest.latitude) / 8, 1e-9);
        double cellLng = Math.max((visible.northeast.longitude - visible.southwest.longitude) / 8, 1e-9);
        Map<String, StaticCluster<T>> cells = new LinkedHashMap<>();
        for (T item : algorithm.getItems()) {
            String key = (long) Math.floor(item.getPosition().latitude / cellLat) + ":"
                    + (long) Math.floor(item.getPosition().longitude / cellLng);
            StaticCluster<T> cell = cells.get(key);
            if (cell == null) {
                cell = new StaticCluster<>();
                cells.put(key, cell);
            }
            cell.items.add(item);
        }
        renderer.render(new ArrayList<>(cells.values()));
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        return cluster != null && clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null && itemInfoWindowClickListener != null) {
            itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
        }
    }

    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        final List<T> items = new ArrayList<>();

        /**
         * Averages the items' positions on every call, unlike the library's StaticCluster, which
         * returns the centre passed to its constructor.
         */
        @Override
        public LatLng getPosition() {
            double lat = 0;
            double lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            return new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
