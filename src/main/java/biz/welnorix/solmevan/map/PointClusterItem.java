/*
 * Wraps a JecoPoint as a map cluster item, fixing its position, title and snippet at construction
 * from the point's coordinates, title and level name.
 */
package biz.welnorix.solmevan.map;

import biz.welnorix.solmevan.models.JecoPoint;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Cluster item showing a POI.
 */
public class PointClusterItem implements ClusterItem {
	private JecoPoint point;
	private LatLng position;
	private String title;
	private String snippet;

	public PointClusterItem(JecoPoint point) {
		this.point = point;

		position = new LatLng(point.getLatitude(), point.getLongitude());
		title = point.getTitle();

		// A point without a level leaves the snippet null.
		if (point.getLevel() != null)
			snippet = point.getLevel().getName();
	}

	public JecoPoint getPoint() {
		return point;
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
