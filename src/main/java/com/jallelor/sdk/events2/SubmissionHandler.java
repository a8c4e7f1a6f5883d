package com.jallelor.sdk.events2;

import com.jallelor.sdk.utils.Timestamp;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SubmissionHandler {
    void prepare();

    /**
     * submit is a Kotlin suspend call from Java; the Object return may signal suspension instead
     * of Unit.
     */
    Object submit(Timestamp timestamp, Continuation<? super Unit> continuation);
}
