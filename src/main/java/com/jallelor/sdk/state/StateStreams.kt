/*
 * Lists the session streams a consumer collects. StateFlow members such as visibility, status,
 * bitmap, camera, session, view size and tracking give a new collector the latest value at once.
 * SharedFlow members such as phase and progress events, crop rectangle and mode deliver only what
 * is emitted after collection starts, unless built with replay. Element types tie the streams to
 * the phase and progress sealed classes and to camera, orientation and frame-rate types.
 */
package com.jallelor.sdk.state

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.frame.CaptureConfig
import com.jallelor.sdk.session3.SessionConfig
import com.jallelor.sdk.state.phase.PhaseChange
import com.jallelor.sdk.state.phase.PhaseEvent
import com.jallelor.sdk.state.phase.PhaseState
import com.jallelor.sdk.state.phase.PhaseUpdate
import com.jallelor.sdk.state.progress.ProgressEvent
import com.jallelor.sdk.state.progress.ProgressState
import com.jallelor.sdk.state.progress.ProgressUpdate
import com.jallelor.sdk.utils.Timestamp
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Mostly read-only SharedFlow and StateFlow views. Members typed MutableSharedFlow or
 * MutableStateFlow stay writable, so any holder can emit into them.
 */
interface StateStreams {
    val surfaceEvents: MutableSharedFlow<SurfaceTexture?>

    val resultEventFlow: MutableSharedFlow<PhaseUpdate>

    val frameEventFlow: SharedFlow<PhaseEvent>

    val visibilityFlow: StateFlow<PhaseState?>

    /**
     * Typed as SharedFlow, so there is no current crop to read without collecting, and null
     * elements can be emitted.
     */
    val cropRectFlow: SharedFlow<CropRect?>

    val overlayEventFlow: SharedFlow<PhaseChange>

    val modeFlow: SharedFlow<Mode>

    val alertEventFlow: SharedFlow<ProgressEvent>

    val statusFlow: StateFlow<String?>

    val progressEventFlow: SharedFlow<ProgressUpdate>

    val bitmapFlow: StateFlow<Bitmap?>

    val errorFlow: MutableSharedFlow<ProveState>

    val cameraStateFlow: StateFlow<CameraInfoProvider?>

    val sessionStateFlow: StateFlow<SessionConfig?>

    /**
     * Holds Timestamp frame-rate figures and always has a current value, which may be null.
     */
    val metricsFlow: MutableStateFlow<Timestamp?>

    /**
     * A plain value rather than a flow, so it is read once and not observed.
     */
    val timerValue: CaptureConfig.SessionOptions

    val viewSizeFlow: StateFlow<Size?>

    val trackingFlow: StateFlow<ProgressState?>

    val countFlow: MutableSharedFlow<Int?>

    val deviceOrientationFlow: MutableStateFlow<Orientation?>

    val orientationFlow: MutableStateFlow<Orientation?>

    val viewSizeValue: MutableStateFlow<Size?>
}
