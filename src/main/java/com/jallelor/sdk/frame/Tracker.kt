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
 * Holds the session's camera, frame-rate and face flows together with the status text flow the
 * UI streams show.
 */
internal class Tracker(
    val context: Context,
    val camera: StateFlow<CameraInfoProvider?>,
    val previewSize: StateFlow<Size?>,
    val statusText: StateFlow<String?>,
    val cameraApi: StateFlow<CameraApi2?>,
    val cameraFps: StateFlow<Timestamp?>,
    val levelFps: StateFlow<Timestamp?>,
    val sendFps: StateFlow<Timestamp?>,
    val faceFps: StateFlow<Timestamp?>,
    val viewSize: StateFlow<Size?>,
    val cropRect: StateFlow<CropRect?>,
    val messages: SharedFlow<String>,
    val faceFeatures: SharedFlow<FaceFeature>,
    val status: MutableStateFlow<String>
)
