/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.telemetry;

import com.estimote.sdk.DeviceId;
import java.util.Date;

public class EstimoteTelemetry {
  public DeviceId deviceId;
  public Vector accelerometer;
  public Vector magnetometer;
  public Duration motionDuration;
  public Duration previousMotionDuration;
  public Duration uptime;
  public boolean motionState;
  public boolean[] gpio;
  public int protocolVersion;
  public boolean statusBit0;
  public boolean statusBit1;
  public Double ambientLight;
  public Double temperature;
  public Double batteryVoltage;
  public Integer reportedRssi;
  public int rssi;
  public Date timestamp;
}
