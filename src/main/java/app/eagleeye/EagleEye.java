package app.eagleeye;

import android.location.Location;

import geo.GeoMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EagleEye
{
  /**
   * Observer position; bounds and all projections are relative to it, so recalculate does nothing
   * while it is null.
   */
  protected EagleEyePoint eye;
  protected LatLng eyePoint;
  protected LatLng offsetPoint;
  
  //fov in radians
  protected double horizontalFov = 1.1d;
  protected double verticalFov = 1.1d;
  //radians
  protected double heading = 0d;
  protected double tilt = 0d;
  
  //the bearing is the angle of the directioning of our view, in radians
  protected double bearing = 0d;
  //this is the maximum range the eye can see (in meters)
  protected double maxRange = 1e5;
  //the vertical and lateral bounds of the view at the end of the range
  //they are computed
  protected double lateralLimit;
  protected double verticalLimit;
  //the maximum number of points the view is allowed to return
  protected int maxResults = 40;
  //the points of interest, surrounding the user 
  protected List<EagleEyePoint> nearbyPoints = new ArrayList<EagleEyePoint>();
  //the points within the range of the eye
  protected List<EagleEyePoint> pointsInRange = new ArrayList<EagleEyePoint>();  
  //only the visible points
  protected List<EagleEyePoint> visiblePoints = new ArrayList<EagleEyePoint>();
  
  //the user location
  protected Location userLocation;
  
  /**
   * The range goes through setMaxRange so the cap and bounds apply from the start.
   */
  public EagleEye(EagleEyePoint eye, double maxRange)
  {
    this.eye = eye;
    setMaxRange(maxRange);
  }
  
  public void addPoint(EagleEyePoint mPoint)
  {
    nearbyPoints.add(mPoint);
  }

  
  /**
   * This method is the core of the eyeDistance calculation. It transforms the points to projections to a surface
   * plane, whose projection is what the user sees in his viewport
   */
  protected void projectPoints(List<EagleEyePoint> points)
  {
    //for all the point, we translate their longitude-latitude coordinate system to 
    //a more traditional cartesian one, since for short distances this is quite accurate
    for (EagleEyePoint mPoint: points) 
    {	
      //in this case longitude, latitude take the place of x,y
      LatLng offsetProjection = new LatLng(mPoint.getLatitude(),
          mPoint.getLongitude());
      //apply transformation
      LatLng moved = GeoMath.applyInset(eye, offsetProjection);
      // Rotation by heading makes the eyeLatitude axis point along the line of sight, which is the
      // axis the front test in recalculate uses.
      LatLng rotated = GeoMath.rotatePoint(moved, heading);
      
      mPoint.setEyeLatitude(rotated.latitude);
      mPoint.setEyeLongitude(rotated.longitude);
      
      // Euclidean length in degree units; converted to meters in recalculate.
      mPoint.setEyeDistance(Math.sqrt(
          Math.pow(rotated.latitude, 2d) + Math.pow(rotated.longitude, 2d)
          ));
    }
  }
  
  /**
   * Must run after computeEyeAngles, which fills the two projected values rotated here by tilt.
   */
  protected void projectToEye(EagleEyePoint point)
  {

    ScreenPoint eyeProjection;
    
    eyeProjection = new ScreenPoint(point.getEyePrjLongitudeMt(),  point.getEyePrjAltitudeMt());
    eyeProjection = GeoMath.rotateVector(eyeProjection, tilt);
    
    point.setEyePrjAltitudeMt(eyeProjection.y);
    point.setEyePrjLongitudeMt(eyeProjection.x);
    
    
  }
  
  /**
   * The virtual limit at the end of the range
   */
  protected void computeBounds(EagleEyePoint eye, double range)
  {
    //this is a large circle around the eye location. The edge
    //of this circle is the end of our viewing range
    double lineOfSightLatitude = eye.getLatitude() + range/6.378E06 * 57.29d;
    
    //in this case it's longitude,latitude that take the place of x, y.
    offsetPoint = new LatLng(lineOfSightLatitude, - lineOfSightLatitude);
    
    //This is a translated (local) coordinate system and it translates 
    //the point to a projection of the eye.
    eyePoint = GeoMath.applyInset(this.eye, offsetPoint);
    // A small margin is added so a point lying exactly at the range edge still passes the strict
    // less-than front test.
    eyePoint = new LatLng(eyePoint.latitude + 0.001d, -eyePoint.latitude - 0.001d );
  }

  /**
   * Here we calculate the eye angle and the projections of a point
   */
  protected void computeEyeAngles(EagleEyePoint point)
  {
    double latOffset = 0.7;
    
    //the angle of the eye. when it's negative it is to the left of the center
    //and when it's positive it is to the right of the eye
    double eyeAngle = Math.atan(point.getEyeLongitude() / point.getEyeLatitude());
    point.setEyeAngle(eyeAngle);
    
    //take the end of the range and move it back towards the point in order to
    //create the intermediate projection
    double eyeProjectionLatitude = eyePoint.latitude * latOffset + point.getEyeLatitude() * 0.3;
    //put it inside the point to simulate that it is in the eye
    point.setEyePrjLatitude(eyeProjectionLatitude);
    point.setEyePrjLatitudeMt(GeoMath.latitudeToMeters(eyeProjectionLatitude));
    //once we'll have both the point and the eye projection's coords, we can now
    //re-draw the original point to the new system
    double eyeProjectionLongitude = eyePoint.latitude * Math.tan(eyeAngle) ;
    point.setEyePrjLongitude(eyeProjectionLongitude);  
    point.setEyePrjLongitudeMt(GeoMath.latitudeToMeters(eyeProjectionLongitude));

    //now we calculate the eye distance from the point of view.
    point.setEyeAltitudeMt(computeVerticalOffset(point));
    double viewAngle = Math.atan(point.getEyeAltitudeMt()/ 
        GeoMath.latitudeToMeters(eyeProjectionLatitude));
    //there is no division with the radius of the earth since it has a visual purpose.
    //it encapsulates angular scales
    point.setEyePrjAltitudeMt((int)(maxRange * Math.tan(viewAngle) ));
  }
  
  /**
   * As long as we relate all points in small geographical areas, the euclidean
   * geometry that we use will turn out to be quite accurate. Also notice that for
   * heading getEyeLongitude() takes the place of 'X' and getEyeLatitude() takes the place of 'Y'
   */
  
  public synchronized void recalculate()
  {
    // Without an eye there are no bounds to project against.
    if (eye == null) return;
    
    // With no user location the Location keeps its default coordinates and distances are taken
    // from there.
    Location myLoc = new Location("user");
    if (userLocation != null)
    {
      myLoc.setLatitude(userLocation.getLatitude());
      myLoc.setLongitude(userLocation.getLongitude());
    }
    
  	//first we calculate the absolute distances from all the points around us...
  	pointsInRange.clear();
  	for (EagleEyePoint mPoint: nearbyPoints) {	
  	  Location pLoc = new Location("point");
  	  pLoc.setLatitude(mPoint.getLatitude());
  	  pLoc.setLongitude(mPoint.getLongitude());
  	  // Copies are added, so the projections below never change the points that were registered.
  	  if (myLoc.distanceTo(pLoc) < maxRange)
  	    pointsInRange.add(new EagleEyePoint(mPoint));
  	}
    
  	
  	
  	//we calculate the projection onto a fictional plane
  	projectPoints(pointsInRange);
    
  	// Points are ordered by absolute depth along the line of sight, nearest first, so any trim
  	// keeps the nearest ones.
  	if (maxResults != 0) 
  	{
      //order the points by their depth in front of the eye
      Collections.sort(pointsInRange, new DepthComparator());
  	}    
    
    // Everything below rebuilds the visible list from scratch on each call.
    visiblePoints.clear();
    //we determine what is visible by the eye among the "near-range" ones.
    //This is done with relatively simple euclidean geometry.
    for (EagleEyePoint mPoint: pointsInRange)
    {
      //convert the eye distance to meters
      mPoint.setEyeDistanceMt(GeoMath.latitudeToMeters(mPoint.getEyeDistance()));
      
      // When the range is at the 200000 cap, this meter cutoff is not applied.
      if (!(mPoint.getEyeDistanceMt() < maxRange) && maxRange != 200000)
        continue;
      
      // Strict less-than: a point exactly at its own maximum distance is dropped.
      if ((mPoint.getMaxDistanceMt() != 0) && (!(mPoint.getEyeDistanceMt() < mPoint.getMaxDistanceMt())))
        continue;
      
      // Must run before the front test, which reads eyePoint from computeBounds.
      computeEyeAngles(mPoint);

      //ignore the points on the back of us. All the ones on the front have positive coordinates
      if (
          (mPoint.getEyeLatitude() > 0) 
          && 
          (mPoint.getEyeLatitude() < eyePoint.latitude) 
          )
      {
        //check that the point lies within the view bounds
        if (Math.abs(mPoint.getEyePrjAltitudeMt()) < verticalLimit
            &&
            Math.abs(mPoint.getEyePrjLongitudeMt()) < lateralLimit
            &&
            Math.abs(mPoint.getEyeAngle()) < horizontalFov/2d + 0.1d  
            )
        {
          projectToEye(mPoint);
          mPoint.setVisible(true);
          visiblePoints.add(mPoint);
        }
      }
    }
    
    if (visiblePoints.size() > maxResults)
    {
      visiblePoints.subList(maxResults, visiblePoints.size()).clear();
    }
  }
  
  /**
   * visiblePoints is left untouched until the next recalculate.
   */
  public void clearPoints() {
    nearbyPoints.clear();
    pointsInRange.clear();
  }
  
  /**
   * Orders by absolute depth only; the lateral offset plays no part.
   */
  public class DepthComparator implements Comparator<EagleEyePoint>
  {
    @Override
    public int compare(EagleEyePoint lhs, EagleEyePoint rhs)
    {
      Double leftEyeLatitude = Math.abs(lhs.getEyeLatitude());
      Double rightEyeLatitude = Math.abs(rhs.getEyeLatitude());

      return leftEyeLatitude.compareTo(rightEyeLatitude);
    }
  }

  /**
   * This method specifies if the vertical of a point, 
   * would be lower than that of the eye, if the comparison
   * was done on a side view.
   * 
   * If greater than zero the point is above the level of the eye
   * if not, it is below
   */
  protected double computeVerticalOffset(EagleEyePoint point)
  {
    // Positive when the point sits above the eye.
    double altitudeOffset = point.getAltitudeMt() - eye.getAltitudeMt();
    double hyp;
    double dAngle;
    if (altitudeOffset == 0)
    {
      //in this case we have an 'relative' altitudeOffset of 0 degrees, which is approximated 
      //by the eyeAngle the eye has to the left or right of the view. This provides
      //the global possibility to rotate the view by up to 90 degrees and still have a realistic result
      hyp = point.getEyeDistanceMt();
      // With no height difference the result is distance times sin(bearing), so a bearing of 0
      // gives 0.
      dAngle = bearing;
    }
    else
    {
      if (bearing == 0)
      {
        // With no bearing the plain height difference in meters is used.
        return altitudeOffset;
      }
      
      hyp = Math.sqrt(Math.pow(altitudeOffset,2d) + Math.pow(point.getEyeDistanceMt(), 2d));

      //angle at the level of the eye
      double angle = Math.acos(Math.abs(altitudeOffset) / hyp);

      //up
      if (altitudeOffset > 0)
      {
        if (bearing > 0)
        {
          //this is complementary of angle that we had to the east
          //the eyeAngle has a 90 degree flip from what it was before
          dAngle = Math.PI/2d + bearing - Math.abs(angle); 
        }
        else
        {
          dAngle = Math.PI/2d - Math.abs(angle) + bearing;
        }
      }
      else
      {
        dAngle = Math.PI/2d - Math.abs(angle) + bearing;
      }
    }
    
    return hyp * Math.sin(dAngle);
  }
  
  public double getMaxRange()
  {
    return maxRange;
  }
  
  public double getEyeLatitude() {
    // Throws NullPointerException if no eye was set, because eyePoint is only built by
    // computeBounds.
    return eyePoint.latitude;
  }
  
  /**
   * The points in range
   */
  public List<EagleEyePoint> getPoints()
  {
    // Returns the live list, which the next recalculate clears and refills.
    return pointsInRange;
  }
  
  /**
   * @return the horizontalFov
   */
  public double getHorizontalFov()
  {
    return horizontalFov;
  }
  
  /**
   * @return the verticalFov
   */
  public double getVerticalFov()
  {
    return verticalFov;
  }
  
  public List<EagleEyePoint> getVisiblePoints()
  {
    return visiblePoints;
  }
  
  public void setHeading(double heading)
  {
    this.heading = heading;
  }

  /**
   * Re-runs setMaxRange so the bounds follow the new eye.
   */
  public void setEye(EagleEyePoint eye)
  {
    this.eye = eye;
    setMaxRange(maxRange);
  }
  
  public void setUserLocation(Location loc)
  {
    this.userLocation = loc;
  }
  
  public void setMaxRange(double maxRange)
  {
    // Caps the range at 200000 m; larger requests are clamped.
    if (maxRange > 200000) 
      this.maxRange = 200000;
    else
      this.maxRange = maxRange;
    
    if (eye != null)
    {
      computeBounds(eye, this.maxRange);
      // Each limit is half the extent of its field of view at the end of the range.
      verticalLimit = Math.abs(Math.tan(verticalFov / 2d) * this.maxRange);
      lateralLimit = Math.abs(Math.tan(horizontalFov / 2d) * this.maxRange); 
    }
  }
  
  /**
   * @param pointLimit the pointLimit to set
   */
  public void setMaxResults(int pointLimit)
  {
    this.maxResults = pointLimit;
  }
  
  public void setBearing(double bearing)
  {
    this.bearing = bearing;
  }
  
  /**
   * @param tilt The tilt to set
   */
  public void setTilt(double tilt)
  {
    this.tilt = tilt;
  }
  
  /**
   * @param horizontalFov the horizontalFov to set
   */
  public void setHorizontalFov(double horizontalFov)
  {
    this.horizontalFov = horizontalFov;
  }
  /**
   * @param verticalFov the verticalFov to set
   */
  public void setVerticalFov(double verticalFov)
  {
    this.verticalFov = verticalFov;
  }
  
}
