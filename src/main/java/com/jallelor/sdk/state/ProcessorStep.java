package com.jallelor.sdk.state;

import com.jallelor.sdk.cameray.FrameSource;
import com.jallelor.sdk.utils.StoppableCoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ProcessorStep extends StoppableCoroutineScope {
    /**
     * Suspend function: completion with Unit is signalled through the continuation.
     */
    Object advance(FrameSource frameSource, Continuation<? super Unit> continuation);

    int getStepCount();
}
