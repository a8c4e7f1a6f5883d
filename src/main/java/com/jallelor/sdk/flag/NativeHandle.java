package com.jallelor.sdk.flag;

import com.jallelor.sdk.session2.UtcClock;

public final class NativeHandle {
    private long startTime;
    private boolean initialized;

    public final boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Returns 0 until initialize() has run.
     */
    public final long getStartTime() {
        return this.startTime;
    }

    // Only the first call fetches the start time; later calls do nothing.
    public final void initialize() {
        if (this.initialized) {
            return;
        }
        // The start time is a UTC millisecond timestamp, fixed at first initialization.
        this.startTime = UtcClock.currentUtcMillis();
        this.initialized = true;
    }
}
