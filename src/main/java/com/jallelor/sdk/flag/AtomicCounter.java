/*
 * Holds one shared AtomicInteger that callers adjust atomically by any delta and read directly.
 */
package com.jallelor.sdk.flag;

import java.util.concurrent.atomic.AtomicInteger;

public final class AtomicCounter {
    private final AtomicInteger counter = new AtomicInteger();

    public final AtomicInteger getCounter() {
        return this.counter;
    }

    public final void add(int delta) {
        // Negative deltas decrement, and sums past int range wrap around.
        this.counter.addAndGet(delta);
    }
}
