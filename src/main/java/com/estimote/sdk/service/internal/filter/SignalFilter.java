package com.estimote.sdk.service.internal.filter;

/**
 * Implementations may keep state between calls, so one instance should see readings from one
 * source.
 */
public interface SignalFilter {

    /**
     * Filter an input rssi-value, using a received timestamp
     * @param rssi measured RSSI value
     * @param timestamp time of the measurement in millis
     * @return filtered RSSI value
     */
     int filter(int rssi, long timestamp);



}
