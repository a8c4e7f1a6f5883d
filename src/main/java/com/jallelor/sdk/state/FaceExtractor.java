package com.jallelor.sdk.state;

import android.graphics.Bitmap;

import com.jallelor.sdk.face.model.FaceFeature;
import com.jallelor.sdk.utils.StoppableCoroutineScope;

import kotlin.coroutines.Continuation;

public interface FaceExtractor extends StoppableCoroutineScope {
    /**
     * Suspend function: returns the FaceFeature directly or COROUTINE_SUSPENDED, then resumes the
     * continuation.
     */
    Object extractFeature(Bitmap bitmap, Continuation<? super FaceFeature> continuation);
}
