package com.jallelor.sdk.events2

import android.util.Size
import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.utils.Timestamp

interface CameraSink {

    fun setPreviewSizes(ps: List<Size>)

    fun attachCamera(camera: CameraApi2)

    fun getLatestTimestamp(): Timestamp

    /**
     * seekTo is a suspend call: it returns once the timestamp has been taken in.
     */
    suspend fun seekTo(timestamp: Timestamp)

    fun getZoom(): Float
}
