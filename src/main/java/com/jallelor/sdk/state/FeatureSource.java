package com.jallelor.sdk.state;

import com.jallelor.sdk.frame.SensorSample;
import com.jallelor.sdk.utils.StoppableCoroutineScope;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface FeatureSource extends StoppableCoroutineScope {
    Object loadFeatures(long currentTime, Continuation<? super List<SensorSample>> continuation);

    /**
     * A plain call, whereas loadFeatures suspends and reports through its continuation.
     */
    void store(long currentTime, int maxStored);
}
