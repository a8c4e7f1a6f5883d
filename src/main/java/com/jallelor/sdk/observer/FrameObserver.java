package com.jallelor.sdk.observer;

/**
 * Observes the frames of a FrameConverter; FrameConverter keeps a list of them and calls none.
 */
public interface FrameObserver {
}
