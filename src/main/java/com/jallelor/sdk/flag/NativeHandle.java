package com.jallelor.sdk.flag;

import com.jallelor.sdk.session2.UtcClock;

public final class NativeHandle {
    private long handle;
    private boolean initialized;

    public final boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Returns 0 until initialize() has run.
     */
    public final long getHandle() {
        return this.handle;
    }

    // Only the first call fetches the handle; later calls do nothing.
    public final void initialize() {
        if (this.initialized) {
            return;
        }
        // The handle is a UTC millisecond timestamp, fixed at first initialization.
        this.handle = UtcClock.currentUtcMillis();
        this.initialized = true;
    }
}
