package com.jallelor.sdk.events2;

/**
 * Called once when a capture session starts.
 */
public interface SessionLifecycle {
    void prepare();
}
