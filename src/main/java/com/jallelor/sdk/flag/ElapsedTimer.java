package com.jallelor.sdk.flag;

public final class ElapsedTimer {
    private long startTime;
    private boolean started;
    private long stopTime;

    public final boolean isStarted() {
        return this.started;
    }

    /**
     * Each call overwrites stopTime, and it must run before start() records anything.
     */
    public final void stop() {
        this.stopTime = System.currentTimeMillis();
    }

    // Records startTime once, and only after stop() has set stopTime.
    public final void start() {
        if (this.stopTime != 0) {
            if (!this.started) {
                this.started = true;
                this.startTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Milliseconds from stopTime to startTime.
     */
    public final long getElapsed() {
        return this.startTime - this.stopTime;
    }
}
