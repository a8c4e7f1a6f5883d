/*
 * Times frames and reports rates: tick() stores each interval in seconds in a sample window, while
 * start() opens a pause and stop() closes it, adding the paused time so the next tick subtracts
 * it. getStats() turns the window's average and extremes into rates, and getRawStats() returns
 * them in seconds.
 */
package com.jallelor.sdk.preview;

import com.jallelor.sdk.utils.Timestamp;
import com.jallelor.sdk.utils.SampleWindow;

public final class FrameTimer {

    private final SampleWindow samples = new SampleWindow(500);
    /**
     * -1 until the first tick, so that tick only sets a baseline and stores no sample.
     */
    private long lastTickNanos = -1;
    private volatile long pauseStartNanos = -1;
    private long pausedNanos = 0;

    public final synchronized void start() {
        if (isPaused()) {
            return;
        }
        // A second start() while paused returns above, so the pause is timed from its first start.
        pauseStartNanos = System.nanoTime();
    }

    // Records the interval since the previous tick, excluding the time spent between start() and stop().
    public final synchronized void tick() {
        if (isPaused()) {
            return;
        }
        long nowNanos = System.nanoTime();
        if (lastTickNanos != -1) {
            // Example: ticks 0.05 s apart with 0.02 s paused between them store 0.03 s.
            samples.addSample(((nowNanos - lastTickNanos) - pausedNanos) / 1000000000.0d);
        }
        lastTickNanos = nowNanos;
        // Reset so paused time counts against the next interval only.
        pausedNanos = 0;
    }

    public final synchronized void stop() {
        if (isPaused()) {
            pausedNanos += System.nanoTime() - pauseStartNanos;
            pauseStartNanos = -1;
            return;
        }
    }

    private boolean isPaused() {
        return pauseStartNanos != -1;
    }

    private float getFrameRate() {
        // An empty window averages 0: no rate yet, as for the peak and low rates.
        if (samples.getAverage() == 0.0f) {
            return 0.0f;
        }
        return 1.0f / samples.getAverage();
    }

    private double getPeakRate() {
        if (samples.getMaximum() == 0.0d) {
            return 0.0d;
        }
        // The shortest interval gives the highest rate.
        return 1.0d / samples.getMinimum();
    }

    private double getLowRate() {
        if (samples.getMinimum() == 0.0d) {
            return 0.0d;
        }
        return 1.0d / samples.getMaximum();
    }

    public final Timestamp getStats() {
        return new Timestamp(getFrameRate(), getPeakRate(), getLowRate(), samples.getDeviation());
    }

    public final Timestamp getRawStats() {
        return new Timestamp(samples.getAverage(), samples.getMaximum(), samples.getMinimum(), samples.getDeviation());
    }
}
