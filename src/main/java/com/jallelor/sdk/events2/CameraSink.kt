package com.jallelor.sdk.events2

import android.util.Size
import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.utils.Timestamp

interface CameraSink {

    fun setPreviewSizes(sizes: List<Size>)

    fun setCameraApi(cameraApi: CameraApi2)

    fun getLatestTimestamp(): Timestamp

    /**
     * emitTimestamp is a suspend call: it returns once the timestamp has been taken in.
     */
    suspend fun emitTimestamp(timestamp: Timestamp)

    fun getAverageFps(): Float
}
