/*
 * Turns accelerometer and magnetometer readings into azimuth, pitch and roll, and keeps a short
 * stack of recent values for each angle so the getters return their average instead of one noisy
 * sample. The constructor looks up the sensors and the display rotation once. register starts
 * event delivery and unregister stops it. onSensorChanged writes the stacks and the getters read
 * them, each under that stack's own lock.
 */
package app.eagleeye.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import logging.Logger;

import java.util.Stack;

public class OrientationSensor implements SensorEventListener
{
  protected static final String TAG = OrientationSensor.class.getSimpleName();
  
  //sensors
  protected SensorManager sensorManager;
  protected Sensor accelerometer;
  protected Sensor magnetometer;
  protected Sensor gyroscope;
  /**
   * Each stack holds samples oldest first: push appends at the end, peek reads the newest, and
   * remove(0) drops the oldest.
   */
  protected Stack<Float> azimuths = new Stack<Float>();
  protected Stack<Float> pitches = new Stack<Float>();
  protected Stack<Float> rolls = new Stack<Float>();
  //Display
  protected int displayRotation;  
  
  /**
   * Latest accelerometer and magnetometer readings; null until each sensor has reported once, and
   * both are needed before any angle is computed.
   */
  protected float[] gravity;
  protected float[] geomagnetic;
  
  public OrientationSensor(Context context) {
    //monitoring via sensors
    sensorManager = (SensorManager) context
        .getSystemService(Context.SENSOR_SERVICE);
    accelerometer = sensorManager
        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    magnetometer = sensorManager
        .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);  
    gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

    //landscape / portrait
    displayRotation = getDisplayRotation(context);    
  }
  
  public void unregister() {
    sensorManager.unregisterListener(this);
  }
  
  public void register() {
    sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
    sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
  }
  
  public synchronized float getAzimuth()
  {
    float sum = 0;
    synchronized (azimuths)
    {
      for (Float f:azimuths)
      {
        sum += f;
      }
      // With an empty stack this is 0 divided by 0, so the result is NaN until the first azimuth
      // sample is stored.
      sum = sum / azimuths.size();
    }
    return sum;
  }

  protected int getDisplayRotation(Context context)
  {
    // get the display rotation
    
    final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    final android.content.res.Configuration conf = context.getResources().getConfiguration();
    final int swRot = wm.getDefaultDisplay().getRotation();
    // Returns 2 when the configured orientation and the rotation from the natural position
    // disagree, as on a display whose natural orientation is landscape; every other combination
    // gives 1.
    if ((conf.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE && 
        (swRot == Surface.ROTATION_0 || swRot == Surface.ROTATION_180))
        || 
        (conf.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT && 
            (swRot == Surface.ROTATION_90 || swRot == Surface.ROTATION_270))
        )
    {
      return 2; // landscape
    }
    else
    {
      return 1;
    }
    
  }

  public synchronized float getPitch()
  {
    float sum = 0;
    synchronized (pitches)
    {
      for (Float f:pitches)
      {
        sum += f;
      }
      sum = sum / pitches.size();
    }
    return sum;
  }

  public synchronized float getRoll()
  {
    float sum = 0;
    synchronized (rolls)
    {
      for (Float f:rolls)
      {
        sum += f;
      }
      sum = sum / rolls.size();
    }
    return sum;
  }
  
  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    Logger.info(TAG, "accuracy sensor " + sensor.getName() + ": " + accuracy);
    if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
    } else if (sensor.getType() == Sensor.TYPE_GYROSCOPE) {
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    
    float [] rMat;
    float gyroValues[] = null;
    
    switch (event.sensor.getType()) {
      case Sensor.TYPE_ACCELEROMETER:
        gravity = event.values.clone();
        break;
      case Sensor.TYPE_MAGNETIC_FIELD:
        geomagnetic = event.values.clone();
        break;
      case Sensor.TYPE_GYROSCOPE:
        gyroValues = event.values.clone();
        break;
      }
   
    // Nothing is computed until both readings exist; after that, an event of either type reuses
    // the other sensor's last reading.
    if (geomagnetic == null || gravity == null) return;
    
    rMat = new float[16];
    float[] outR = new float[16];
    float[] values = new float[3];    
    SensorManager.getRotationMatrix(rMat, null, gravity, geomagnetic);
    
    
    // Case 1 maps device Z to world X and minus X to world Y; case 2 maps X and Z. getOrientation
    // then reads the angles, in radians, from the remapped matrix.
    if (displayRotation == 1) {
      SensorManager.remapCoordinateSystem(rMat, SensorManager.AXIS_Z,
          SensorManager.AXIS_MINUS_X, outR);
    }
    else {
      SensorManager.remapCoordinateSystem(rMat, SensorManager.AXIS_X,
          SensorManager.AXIS_Z, outR);      
    }
    
    SensorManager.getOrientation(outR, values);
    
    //A small constant is added to the pitch. A stack of recent pitches is kept
    //and its average is used instead of a single sample.
    synchronized (pitches)
    {
      float previousPitch = 0;
      if (!pitches.isEmpty())
      {
        previousPitch = pitches.peek();
      }
      
      // The offset is added before the comparison, so the threshold test and the stored pitches
      // both use the shifted value.
      values[1] = values[1] + 0.03f;
      // A sample within 0.005 rad of the newest stored one is dropped, so a steady reading does
      // not flood the stack; an empty stack compares against 0.
      if (Math.abs(previousPitch - values[1]) > 0.005f)
      {
        //if the sign of the value flipped, clear the samples
        if (previousPitch > 0 && (values[1] + previousPitch) < previousPitch)
        {
          // Reached when the new pitch has the opposite sign of the newest stored one: previous
          // 0.2 and new -0.1 give 0.1 < 0.2, so averaging across the sign change is avoided.
          pitches.clear();
        }
        else if (previousPitch < 0 && (values[1] + previousPitch) > previousPitch)
        {
          pitches.clear();
        }
        
        pitches.push(values[1]);
        // Caps the stack at 8, so getPitch averages the last eight accepted samples.
        if (pitches.size() > 8) {
          pitches.remove(0);
        }
      }
    }
    
    synchronized (azimuths)
    {
      float previousAzimuth = 0;
      if (!azimuths.isEmpty())
      {
        previousAzimuth = azimuths.peek();
      }
      // Azimuth uses a wider 0.007 threshold and keeps up to 10 samples; the same sign test clears
      // the stack when the angle wraps across ±π, where getOrientation jumps from positive to
      // negative.
      if (Math.abs(previousAzimuth - values[0]) > 0.007f)
      {
        if (previousAzimuth > 0 && (values[0] + previousAzimuth) < previousAzimuth)
        {
          azimuths.clear();
        }
        else if (previousAzimuth < 0 && (values[0] + previousAzimuth) > previousAzimuth)
        {
          azimuths.clear();
        }
      
        azimuths.push(values[0]);
        if (azimuths.size() > 10) {
          azimuths.remove(0);
        }
      }

    }
    
    
    synchronized (rolls)
    {
      float previousRoll = 0;
      if (!rolls.isEmpty())
      {
        previousRoll = rolls.peek();
      }
      //'roll' is the tilt at the direction perpendicular to the line of the direction we're looking at
      values[2] = (float) (values[2] + Math.PI / 2d);
      // Roll is shifted by π/2 first, so the sign test and average work on the shifted value; a
      // raw roll of -π/2 is stored as 0.
      if (Math.abs(previousRoll - values[2]) > 0.005f)
      {
        if (previousRoll > 0 && (values[2] + previousRoll) < previousRoll)
        {
          rolls.clear();
        }
        else if (previousRoll < 0 && (values[2] + previousRoll) > previousRoll)
        {
          rolls.clear();
        }
        
        rolls.push(values[2]);
        if (rolls.size() > 8) {
          rolls.remove(0);
        }
      }
    }
  
  }
}
