package com.jallelor.sdk.events2;

import android.util.Size;

import com.jallelor.sdk.cameray.CameraApi2;
import com.jallelor.sdk.utils.Timestamp;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface CameraSink {

    void setPreviewSizes(List<Size> ps);

    void attachCamera(CameraApi2 camera);

    Timestamp getLatestTimestamp();

    /**
     * seekTo is a Kotlin suspend call; its Object result may be the coroutine suspension marker
     * rather than Unit.
     */
    Object seekTo(Timestamp timestamp, Continuation<? super Unit> continuation);

    float getZoom();
}
