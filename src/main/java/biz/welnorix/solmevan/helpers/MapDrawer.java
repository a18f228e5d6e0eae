/*
 * Draws a JecoPoint's route coordinates on a Google map: type 1 becomes a polyline in the point's
 * stroke colour, and type 2 becomes a polygon with the point's fill and stroke colours, both 11
 * pixels wide. Any other type, a null map or point, or a null or empty route list draws nothing.
 */
package biz.welnorix.solmevan.helpers;

import biz.welnorix.solmevan.models.JecoPoint;
import biz.welnorix.solmevan.models.Route;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class MapDrawer {

	public static void drawRoute(GoogleMap googleMap, JecoPoint point) {
		
		if (googleMap == null || point == null) 
			return;
		
		// Line
		if (point.getType() == 1) {
			
			if (point.getRoutes() == null || point.getRoutes().isEmpty()) {
				return;
			}
			
			PolylineOptions polylineOptions = new PolylineOptions();
			for (Route route : point.getRoutes()) {
				polylineOptions.add(new LatLng(route.getLatitude(), route.getLongitude()));
			}
			polylineOptions.color(point.getStrokeColor());
			polylineOptions.width(11);
			googleMap.addPolyline(polylineOptions);
		} 
		
		// Area
		else if (point.getType() == 2) {
			if (point.getRoutes() == null || point.getRoutes().isEmpty())
				return;

			PolygonOptions polygon = new PolygonOptions();

			// Above 1600 vertices only even indices are added, so 2000 routes give indices 0, 2, …
			// 1998, which is 1000 vertices.
			boolean remove = point.getRoutes().size() > 1600;

			for (int i = 0; i < point.getRoutes().size(); i++) {
				// on large areas keep only every other point
				if (!remove || i % 2 == 0) {
					polygon.add(new LatLng(point.getRoutes().get(i).getLatitude(), point.getRoutes().get(i).getLongitude()));
				}
			}

			polygon.fillColor(point.getFillColor());
			polygon.strokeColor(point.getStrokeColor());

			polygon.strokeWidth(11);

			googleMap.addPolygon(polygon);
		}
	}
}
