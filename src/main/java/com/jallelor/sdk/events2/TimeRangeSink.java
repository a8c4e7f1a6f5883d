package com.jallelor.sdk.events2;

import com.jallelor.sdk.utils.Timestamp;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * recordRange is a Kotlin suspend call seen from Java, taking two timestamps as one range.
 */
public interface TimeRangeSink {
    void release();
    void start();
    void stop();
    Object recordRange(Timestamp timestamp, Timestamp timestamp2, Continuation<? super Unit> continuation);
}
