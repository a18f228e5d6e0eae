/*
 * Draws JecoPoint markers on a Google Map through the clustering library, with animation turned
 * off. A single point gets its marker image from ImageCache when that image is already cached, and
 * otherwise a default icon built once from a layout. A cluster shows its item count, and drawing
 * it triggers a prefetch of its items' marker images so they can be found in the cache when the
 * points are later drawn singly. Groups of more than five points are drawn as clusters.
 */
package biz.welnorix.solmevan.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.TextView;

import biz.welnorix.solmevan.helpers.ImageCache;
import biz.welnorix.solmevan.models.JecoPoint;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.solmevan.arda.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cluster renderer used by the cluster manager: tells the
 * cluster manager which items have to be clustered.
 */
public class PointClusterRenderer extends DefaultClusterRenderer<PointClusterItem> {
	private BitmapDescriptor defaultIcon;

	/**
	 * Reused for every cluster icon; its content view is clusterLabel, so the label text has to be
	 * set before each makeIcon call.
	 */
	private IconGenerator iconGenerator;
	private TextView clusterLabel;

	private ImageCache imageLoader;

	public PointClusterRenderer(Activity context, GoogleMap map, ClusterManager<PointClusterItem> clusterManager) {
		super(context, map, clusterManager);
		imageLoader = new ImageCache(context);
		setAnimation(false);
		
		// Separate generator used only here, to render the default marker icon once.
		IconGenerator iconGenerator = new IconGenerator(context);
		iconGenerator.setBackground(null);
		iconGenerator.setContentView(context.getLayoutInflater().inflate(R.layout.poi_marker_view, null));
		defaultIcon = BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon());

		this.iconGenerator = new IconGenerator(context);
		this.iconGenerator.setBackground(null);
		clusterLabel = (TextView) context.getLayoutInflater().inflate(R.layout.cluster_view, null);
		this.iconGenerator.setContentView(clusterLabel);
	}

	/**
	 * Uses the point's own marker URL and falls back to its level's; the result is null when
	 * neither is set.
	 */
	private String markerUrl(PointClusterItem item) {
		JecoPoint point = item.getPoint();

		String url = point.getMarkerUrl();
		
		if (url == null && point.getLevel() != null) {
			url = point.getLevel().getMarkerUrl();
		}
		return url;
	}

	@Override
	protected void onBeforeClusterItemRendered(PointClusterItem item, MarkerOptions markerOptions) {
		Bitmap image = imageLoader.getCachedBitmap(markerUrl(item));

		markerOptions.icon(image != null ? BitmapDescriptorFactory.fromBitmap(image) : defaultIcon);
		
	}

	@Override
	protected void onBeforeClusterRendered(Cluster<PointClusterItem> cluster, MarkerOptions markerOptions) {
		List<String> markerUrls = new ArrayList<String>();

		for (PointClusterItem item : cluster.getItems()) {
			markerUrls.add(markerUrl(item));
		}
		imageLoader.prefetch(markerUrls);

		String name = String.valueOf(cluster.getSize());
		clusterLabel.setText(name);
		// Rendering after setText bakes the count into the bitmap, e.g. a cluster of 12 items gets
		// an icon reading 12.
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(name)));
	}

	@Override
	protected boolean shouldRenderAsCluster(Cluster<PointClusterItem> cluster) {
		// Six or more items form a cluster; five or fewer are drawn as separate markers.
		return cluster.getSize() > 5;
	}

}
