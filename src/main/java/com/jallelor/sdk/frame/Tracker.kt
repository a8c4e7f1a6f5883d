/*
 * Builds one status text from many live inputs. init starts three collectors undispatched, so all
 * of them subscribe during construction. Each collector ends in write(), which rebuilds the whole
 * text from current values and assigns it to status. The ten state flows only trigger a rebuild,
 * since write() reads their .value directly. Messages and face features are stored in the two
 * fields first, because a shared flow has no current value to read later.
 */
package com.jallelor.sdk.frame

import android.content.Context
import android.util.Size
import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.core.NumberFormatter
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.state.CropRect
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.Timestamp
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/**
 * Writes the session's status text, a line a figure, from the camera, frame-rate, face and status
 * flows it is built with, anew each time one of them changes.
 */
internal class Tracker(
    context: Context,
    private val camera: StateFlow<CameraInfoProvider?>,
    private val previewSize: StateFlow<Size?>,
    private val statusText: StateFlow<String?>,
    private val cameraApi: StateFlow<CameraApi2?>,
    private val cameraFps: StateFlow<Timestamp?>,
    private val levelFps: StateFlow<Timestamp?>,
    private val sendFps: StateFlow<Timestamp?>,
    private val faceFps: StateFlow<Timestamp?>,
    private val viewSize: StateFlow<Size?>,
    private val cropRect: StateFlow<CropRect?>,
    messages: SharedFlow<String>,
    faceFeatures: SharedFlow<FaceFeature>,
    private val status: MutableStateFlow<String>
) : BaseCoroutineScope() {
    /**
     * Latest message and face feature, each null until its flow first emits; a null prints as
     * "null" in the text.
     */
    private var message: String? = null
    private var face: FaceFeature? = null

    init {
        launch(start = CoroutineStart.UNDISPATCHED) {
            // write() also runs for each flow's current value when that flow is subscribed, not
            // only on later changes.
            merge(camera, previewSize, statusText, cameraApi, cameraFps, levelFps, sendFps, faceFps, viewSize, cropRect).collect { write() }
        }
        launch(start = CoroutineStart.UNDISPATCHED) { messages.collect { message = it; write() } }
        launch(start = CoroutineStart.UNDISPATCHED) { faceFeatures.collect { face = it; write() } }
    }

    private fun fps(name: String, timestamp: StateFlow<Timestamp?>) = "$name fps ${NumberFormatter.format(timestamp.value?.average)}"

    /**
     * Serialises the rebuilds that come from the three collectors.
     */
    @Synchronized
    private fun write() {
        // Nine lines joined by newlines; with no camera or API value yet, the first line reads
        // "camera null null null".
        status.value = listOf(
            "camera ${camera.value?.lensFacing} ${camera.value?.orientation?.degrees} ${cameraApi.value}",
            "preview ${previewSize.value} view ${viewSize.value}",
            fps("camera", cameraFps), fps("level", levelFps), fps("send", sendFps), fps("face", faceFps),
            "face ${NumberFormatter.format(face?.sample)} crop ${cropRect.value?.rect?.toShortString()}",
            "status ${statusText.value}",
            "message $message"
        ).joinToString("\n")
    }
}
