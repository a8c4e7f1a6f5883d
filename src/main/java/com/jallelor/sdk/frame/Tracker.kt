package com.jallelor.sdk.frame

import android.content.Context
import android.util.Size
import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.state.CropRect
import com.jallelor.sdk.utils.Timestamp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Built with the session's camera, frame-rate, face and status flows; nothing reads them back.
 */
internal class Tracker(
    context: Context,
    camera: StateFlow<CameraInfoProvider?>,
    previewSize: StateFlow<Size?>,
    statusText: StateFlow<String?>,
    cameraApi: StateFlow<CameraApi2?>,
    cameraFps: StateFlow<Timestamp?>,
    levelFps: StateFlow<Timestamp?>,
    sendFps: StateFlow<Timestamp?>,
    faceFps: StateFlow<Timestamp?>,
    viewSize: StateFlow<Size?>,
    cropRect: StateFlow<CropRect?>,
    messages: SharedFlow<String>,
    faceFeatures: SharedFlow<FaceFeature>,
    status: MutableStateFlow<String>
)
