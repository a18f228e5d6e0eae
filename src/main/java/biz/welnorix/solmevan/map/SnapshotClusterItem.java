/*
 * Wraps a Snapshot as a map cluster item, fixing its position, title and snippet at construction
 * from the snapshot's coordinates, title and summary.
 */
package biz.welnorix.solmevan.map;

import biz.welnorix.solmevan.models.Snapshot;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Cluster item representing a Snapshot.
 */
public class SnapshotClusterItem implements ClusterItem {
	private Snapshot snapshot;
	private LatLng position;
	private String title;
	private String snippet;
	
	public SnapshotClusterItem(Snapshot snapshot) {
		this.snapshot = snapshot;
		this.position = new LatLng(snapshot.getLatitude(), snapshot.getLongitude());
		this.title = snapshot.getTitle();
		// A missing summary becomes an empty snippet rather than null.
		this.snippet = snapshot.getSummary() != null ? snapshot.getSummary() : "";
	}

	public Snapshot getSnapshot() {
		return snapshot;
	}

	@Override
	public LatLng getPosition() {
		return position;
	}

	@Override
	public String getSnippet() {
		return snippet;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
