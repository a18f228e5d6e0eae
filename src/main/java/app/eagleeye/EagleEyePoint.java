package app.eagleeye;

public class EagleEyePoint
{
  /**
   * Sole key for equals, so two points with the same id are equal whatever their coordinates.
   */
  protected int id;
  protected String name;

  //this is the maximum distance that we display a marker
  protected double maxDistanceMt = 0;

  //geographical coords of the point
  protected double latitude;
  protected double longitude;
  protected double altitudeMt;
  
  protected String description;

  /**
   * The eye* fields are outputs written by EagleEye during recalculate, not inputs.
   */
  protected double eyeLatitude;
  protected double eyeLongitude;
  protected double eyeAltitudeMt;
  /**
   * Distance in degree units in the rotated local plane; eyeDistanceMt is the same value converted
   * to meters.
   */
  protected double eyeDistance;
  protected double eyeDistanceMt;
  protected double eyePrjLatitude;
  protected double eyePrjLongitude;
  protected double eyePrjLatitudeMt;
  protected double eyePrjLongitudeMt;
  protected double eyePrjAltitudeMt;
  /**
   * Angle in radians from the line of sight; negative is to the left, positive to the right.
   */
  protected double eyeAngle;
  /**
   * Only ever set to true by the shown code; a fresh copy starts false.
   */
  protected boolean visible;
  protected int color;
  
  /**
   * @return the altitudeMt
   */
  public double getAltitudeMt()
  {
    return altitudeMt;
  }

  /**
   * @return the color
   */
  public int getColor()
  {
    return color;
  }
  
  /**
   * @return the description
   */
  public String getDescription()
  {
    return description;
  }
  
  /**
   * @return the eyeAltitudeMt
   */
  public double getEyeAltitudeMt()
  {
    return eyeAltitudeMt;
  }

  /**
   * @return the eyeAngle
   */
  public double getEyeAngle()
  {
    return eyeAngle;
  }

  /**
   * @return the eyeDistance
   */
  public double getEyeDistance()
  {
    return eyeDistance;
  }

  /**
   * @return the eyeDistanceMt
   */
  public double getEyeDistanceMt()
  {
    return eyeDistanceMt;
  }

  /**
   * @return the eyeLatitude
   */
  public double getEyeLatitude()
  {
    return eyeLatitude;
  }

  /**
   * @return the eyeLongitude
   */
  public double getEyeLongitude()
  {
    return eyeLongitude;
  }

  /**
   * @return the eyePrjAltitudeMt
   */
  public double getEyePrjAltitudeMt()
  {
    return eyePrjAltitudeMt;
  }

  /**
   * @return the eyePrjLatitude
   */
  public double getEyePrjLatitude()
  {
    return eyePrjLatitude;
  }

  /**
   * @return the eyePrjLatitudeMt
   */
  public double getEyePrjLatitudeMt()
  {
    return eyePrjLatitudeMt;
  }

  /**
   * @return the eyePrjLongitude
   */
  public double getEyePrjLongitude()
  {
    return eyePrjLongitude;
  }

  /**
   * @return the eyePrjLongitudeMt
   */
  public double getEyePrjLongitudeMt()
  {
    return eyePrjLongitudeMt;
  }

  /**
   * @return the id
   */
  public int getId()
  {
    return id;
  }

  /**
   * @return the latitude
   */
  public double getLatitude()
  {
    return latitude;
  }

  /**
   * @return the longitude
   */
  public double getLongitude()
  {
    return longitude;
  }

  /**
   * @return the maxDistanceMt
   */
  public double getMaxDistanceMt()
  {
    return maxDistanceMt;
  }



  /**
   * @return the name
   */
  public String getName()
  {
    return name;
  }

  /**
   * @return the visible
   */
  public boolean isVisible()
  {
    return visible;
  }

  public EagleEyePoint()
  {
    
  }
  
  /**
   * Compares ids only, and hashCode is not overridden, so hash-based collections may hold
   * duplicates that compare equal.
   */
  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof EagleEyePoint)) return false;
    
    return ((EagleEyePoint)o).getId() == this.getId();
  }
  
  /**
   * @param color the color to set
   */
  public void setColor(int color)
  {
    this.color = color;
  }


  /**
   * @param eyeAltitudeMt the eyeAltitudeMt to set
   */
  public void setEyeAltitudeMt(double eyeAltitudeMt)
  {
    this.eyeAltitudeMt = eyeAltitudeMt;
  }

  /**
   * @param eyeAngle the eyeAngle to set
   */
  public void setEyeAngle(double eyeAngle)
  {
    this.eyeAngle = eyeAngle;
  }


  /**
   * @param eyeDistance the eyeDistance to set
   */
  public void setEyeDistance(double eyeDistance)
  {
    this.eyeDistance = eyeDistance;
  }

  /**
   * @param eyeDistanceMt the eyeDistanceMt to set
   */
  public void setEyeDistanceMt(double eyeDistanceMt)
  {
    this.eyeDistanceMt = eyeDistanceMt;
  }

  /**
   * @param eyeLatitude the eyeLatitude to set
   */
  public void setEyeLatitude(double eyeLatitude)
  {
    this.eyeLatitude = eyeLatitude;
  }

  /**
   * @param eyeLongitude the eyeLongitude to set
   */
  public void setEyeLongitude(double eyeLongitude)
  {
    this.eyeLongitude = eyeLongitude;
  }

  /**
   * @param eyePrjAltitudeMt the eyePrjAltitudeMt to set
   */
  public void setEyePrjAltitudeMt(double eyePrjAltitudeMt)
  {
    this.eyePrjAltitudeMt = eyePrjAltitudeMt;
  }

  /**
   * @param eyePrjLatitude the eyePrjLatitude to set
   */
  public void setEyePrjLatitude(double eyePrjLatitude)
  {
    this.eyePrjLatitude = eyePrjLatitude;
  }

  /**
   * @param eyePrjLatitudeMt the eyePrjLatitudeMt to set
   */
  public void setEyePrjLatitudeMt(double eyePrjLatitudeMt)
  {
    this.eyePrjLatitudeMt = eyePrjLatitudeMt;
  }

  /**
   * @param eyePrjLongitude the eyePrjLongitude to set
   */
  public void setEyePrjLongitude(double eyePrjLongitude)
  {
    this.eyePrjLongitude = eyePrjLongitude;
  }

  /**
   * @param eyePrjLongitudeMt the eyePrjLongitudeMt to set
   */
  public void setEyePrjLongitudeMt(double eyePrjLongitudeMt)
  {
    this.eyePrjLongitudeMt = eyePrjLongitudeMt;
  }

  /**
   * @param visible the visible to set
   */
  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  @Override
  public String toString()
  {
    return "EagleEyePoint [id=" + id + ", name=" + name
        + ", description=" + description 
        + ", maxDistanceMt=" + maxDistanceMt
        + ", latitude="
        + latitude + ", longitude=" + longitude + ", altitudeMt=" + altitudeMt
        + ", eyeLatitude=" + eyeLatitude + ", eyeLongitude=" + eyeLongitude + ", eyeAltitudeMt="
        + eyeAltitudeMt + ", eyeDistance=" + eyeDistance + ", eyeDistanceMt=" + eyeDistanceMt
        + ", eyePrjLatitude=" + eyePrjLatitude + ", eyePrjLongitude=" + eyePrjLongitude
        + ", eyePrjLatitudeMt=" + eyePrjLatitudeMt + ", eyePrjLongitudeMt=" + eyePrjLongitudeMt
        + ", eyePrjAltitudeMt=" + eyePrjAltitudeMt + ", eyeAngle=" + eyeAngle + ", color=" + color
        + ", visible=" + visible + "]";
  }

  /**
   * Copies every field so EagleEye can write projections into the copy without touching the
   * caller's point.
   */
  public EagleEyePoint(EagleEyePoint point)
  {
    this.id = point.id;
    this.name = point.name;
    this.maxDistanceMt = point.maxDistanceMt;
    this.latitude = point.latitude;
    this.longitude = point.longitude;
    this.altitudeMt = point.altitudeMt;
    this.eyeAltitudeMt = point.eyeAltitudeMt;
    this.eyeLatitude = point.eyeLatitude;
    this.eyeLongitude = point.eyeLongitude;
    this.eyePrjLatitude = point.eyePrjLatitude;
    this.eyePrjLongitude = point.eyePrjLongitude;
    this.eyePrjLatitudeMt = point.eyePrjLatitudeMt;
    this.eyePrjLongitudeMt = point.eyePrjLongitudeMt;
    this.eyePrjAltitudeMt = point.eyePrjAltitudeMt;
    this.eyeAngle = point.eyeAngle;
    this.visible = point.visible;
    this.color = point.color;
    this.eyeDistanceMt = point.eyeDistanceMt;
    this.eyeDistance = point.eyeDistance;
    this.description = point.description; 
  }
  
  /**
   * Leaves id at 0, name and description null and maxDistanceMt at 0, which means no distance
   * limit.
   */
  public EagleEyePoint(double latitude, double longitude, double altitudeMt)
  {
	    this.latitude = latitude;
	    this.longitude = longitude;
	    this.altitudeMt = altitudeMt;
  }
  
  /**
   * maxDistance is in meters; pass 0 to disable the per-point distance cutoff.
   */
  public EagleEyePoint(double latitude, double longitude, double altitudeMt,
      String name, int id, String description, double maxDistance)
  {
    //geographical
    this.latitude = latitude;
    this.longitude = longitude;
    this.altitudeMt = altitudeMt;
    this.name = name;
    this.id = id;
    this.maxDistanceMt = maxDistance;
    this.description = description;
  }
  
}
