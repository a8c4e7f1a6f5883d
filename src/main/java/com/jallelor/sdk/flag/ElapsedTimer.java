package com.jallelor.sdk.flag;

public final class ElapsedTimer {
    private long stopTime;
    private boolean stopped;
    private long startTime;

    public final boolean isStopped() {
        return this.stopped;
    }

    /**
     * Each call overwrites startTime, and it must run before stop() records anything.
     */
    public final void start() {
        this.startTime = System.currentTimeMillis();
    }

    // Records stopTime once, and only after start() has set startTime.
    public final void stop() {
        if (this.startTime != 0) {
            if (!this.stopped) {
                this.stopped = true;
                this.stopTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Milliseconds from startTime to stopTime.
     */
    public final long getElapsed() {
        return this.stopTime - this.startTime;
    }
}
