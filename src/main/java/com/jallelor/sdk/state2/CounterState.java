/*
 * Keeps a ratio, an offset and two int fields updated by post-increment, plus an AtomicInteger
 * sequence handed out by reference so callers update it directly.
 */
package com.jallelor.sdk.state2;

import java.util.concurrent.atomic.AtomicInteger;

public final class CounterState {
    private double ratio;
    private int counter;
    private int limit;
    private int offset;
    private final AtomicInteger sequence = new AtomicInteger();

    public final int getCounter() {
        return counter;
    }

    public final int getLimit() {
        return limit;
    }

    public final int getOffset() {
        return offset;
    }

    /**
     * Post-increment: starting from 0, the first call returns 0 and leaves counter at 1.
     */
    public final int getAndIncrementCounter() {
        int previous = counter;
        counter = previous + 1;
        return previous;
    }

    public final int getAndUpdateLimit() {
        int previous = limit;
        limit = previous + 1;
        return previous;
    }

    public final AtomicInteger getSequence() {
        return sequence;
    }

    /**
     * Even and odd input both land on value + 1: 4 gives 5 + 0, and 5 gives 4 + 2.
     */
    public final void setOffset(int value) {
        // stores value + 1
        this.offset = (value ^ 1) + 2 * (value & 1);
    }

    public final void setRatio(double value) {
        this.ratio = value;
    }

    public final double getRatio() {
        return this.ratio;
    }
}
