/*
 * Smooths RSSI readings with a Kalman-style update that tracks an estimate and its rate of change,
 * scaling each step by the seconds elapsed since the previous reading. The first reading uses a
 * zero step, and a gap longer than the configured interval resets the state first.
 */
package com.estimote.sdk.service.internal.filter;

/**
 * Kalman filter that smooths RSSI readings over time.
 */
public class KalmanSignalFilter implements SignalFilter {

    private double intervalSeconds = 5;
    private Long lastTimestamp;

    /* Internal state */
    private double estimate;
    private double rate;
    private double filteredRssi;
    private double variance;
    private double cross;
    private double gain;
    private double uncertainty;

    /**
     * Converts milliseconds to seconds, so 5000 becomes 5.0, replacing the field default.
     */
    public KalmanSignalFilter(long intervalMillis) {
        intervalSeconds = intervalMillis / 1000.0;
        reset();
    }

    private void reset() {
        estimate = -128;
        rate = 0;
        filteredRssi = -128;

        // Variance and uncertainty start very large, so the first reading almost entirely replaces
        // the -128 starting estimate.
        variance = 100000000;

        uncertainty = 100000000;

        cross = 0;

        gain = 0;
    }

    @Override
    public int filter(int rssi, long timestamp) {
        // Readings above 20 are returned unchanged and leave the state untouched.
        if (rssi > 20) {
            return rssi;
        }

        if (rssi > 20) {
            return rssi;
        }

        double dt = 0;

        if (lastTimestamp != null) {
            dt = (timestamp - lastTimestamp) / 1000.0;

            // A gap longer than the interval starts the filter over
            if (dt > intervalSeconds) {
                reset();

                dt = 0;
            }
        }

        lastTimestamp = timestamp;

        /* Assign to short vars, for legibility: */
        double estimate = this.estimate;
        double rate = this.rate;
        double var = this.variance;
        double gain = this.gain;
        double cross = this.cross;
        double t = this.uncertainty;

        double dtT = dt * t;
        double predictedCross = dtT + cross;
        double res = -rssi + dt * rate + estimate;

        double denominator = ((predictedCross + gain) * dt + var + 81) * 0.5 + 2 * dt;

        this.rate = rate - predictedCross * 0.5 * res / denominator;

        double rssiEstimate = rssi + res * 40.5 / denominator;
        this.estimate = rssiEstimate;

        this.uncertainty = t + dt * 0.04 / 0.5 - (dtT + gain) * predictedCross * 0.5 / denominator;
        this.gain = this.cross = predictedCross * 81 * 0.5 / denominator;
        this.variance = 81 - 3280.5 / denominator;

        filteredRssi = rssiEstimate;
        // Math.floor rounds toward negative infinity: on a fresh or reset filter a reading of -70
        // gives about -70.00005 here, which returns -71.
        return (int) Math.floor(rssiEstimate);
    }
}
