/*
 * Draws Snapshot markers on a Google Map through the clustering library, with animation turned
 * off. Every single snapshot shares one icon rendered once from a layout, while each cluster shows
 * its item count, drawn through a reusable label view. Groups of three or more are clustered.
 */
package biz.welnorix.solmevan.map;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.solmevan.arda.R;

/**
 * Cluster renderer class for snapshots.
 */
public class SnapshotClusterRenderer extends DefaultClusterRenderer<SnapshotClusterItem> {
	private BitmapDescriptor icon;

	/**
	 * Its content view is clusterLabel, so onBeforeClusterRendered sets the text before rendering;
	 * a cluster of 7 sets "7" and gets an icon showing it.
	 */
	private IconGenerator iconGenerator;
	private TextView clusterLabel;

	public SnapshotClusterRenderer(Activity context, GoogleMap map, ClusterManager<SnapshotClusterItem> clusterManager) {
		super(context, map, clusterManager);

		setAnimation(false);
		
		IconGenerator iconGenerator = new IconGenerator(context);
		iconGenerator.setBackground(null);
		iconGenerator.setContentView(context.getLayoutInflater().inflate(R.layout.snapshot_marker_view, null));
		icon = BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon());

		this.iconGenerator = new IconGenerator(context);
		this.iconGenerator.setBackground(null);
		clusterLabel = (TextView) context.getLayoutInflater().inflate(R.layout.cluster_view, null);
		this.iconGenerator.setContentView(clusterLabel);
	}

	@Override
	protected void onBeforeClusterItemRendered(SnapshotClusterItem item, MarkerOptions markerOptions) {
		markerOptions.icon(icon);
	}

	@Override
	protected void onBeforeClusterRendered(Cluster<SnapshotClusterItem> cluster, MarkerOptions markerOptions) {
		String name = String.valueOf(cluster.getSize());
		clusterLabel.setText(name);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(name)));
	}

	@Override
	protected boolean shouldRenderAsCluster(Cluster<SnapshotClusterItem> cluster) {
		// A pair stays as two separate markers; three items or more collapse into one cluster.
		return cluster.getSize() > 2;
	}

}
