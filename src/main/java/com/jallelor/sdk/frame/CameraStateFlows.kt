/*
 * Bundles camera, session, phase, progress and error streams supplied by the caller and exposes
 * each one, unchanged, through the matching StateStreams property. The class creates no flow and
 * holds no state of its own, so every reader and writer of a property shares the same instance the
 * constructor received. Properties typed as MutableSharedFlow or MutableStateFlow let code that
 * holds only the StateStreams view emit into the caller's flows; the others are read-only views.
 * No call order is required, since every value is fixed at construction.
 */
package com.jallelor.sdk.frame

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.session3.SessionConfig
import com.jallelor.sdk.state.CropRect
import com.jallelor.sdk.state.Mode
import com.jallelor.sdk.state.ProveState
import com.jallelor.sdk.state.StateStreams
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
 * Each constructor parameter is a private val, so the flow behind a property cannot be swapped
 * after construction; property names differ from parameter names, as with timerValue returning
 * cameraConfig.
 */
class CameraStateFlows(
    private val cameraConfig: CaptureConfig.SessionOptions,
    private val surfaceTextures: MutableSharedFlow<SurfaceTexture?>,
    private val cameraState: StateFlow<CameraInfoProvider?>,
    private val previewSize: StateFlow<Size?>,
    private val eventCodes: MutableSharedFlow<Int?>,
    private val sessionState: StateFlow<SessionConfig?>,
    private val orientation: MutableStateFlow<Orientation?>,
    private val deviceOrientation: MutableStateFlow<Orientation?>,
    private val qualityState: MutableStateFlow<Timestamp?>,
    private val targetSize: MutableStateFlow<Size?>,
    private val cropRects: SharedFlow<CropRect?>,
    private val visibilityState: StateFlow<PhaseState?>,
    private val trackingState: StateFlow<ProgressState?>,
    private val resultEvents: MutableSharedFlow<PhaseUpdate>,
    private val frameEvents: SharedFlow<PhaseEvent>,
    private val overlayEvents: SharedFlow<PhaseChange>,
    private val alertEvents: SharedFlow<ProgressEvent>,
    private val progressEvents: SharedFlow<ProgressUpdate>,
    private val modes: SharedFlow<Mode>,
    private val errors: MutableSharedFlow<ProveState>,
    private val statusText: StateFlow<String?>,
    private val snapshot: StateFlow<Bitmap?>
) : StateStreams {
    override val timerValue: CaptureConfig.SessionOptions
        get() = cameraConfig

    override val surfaceEvents: MutableSharedFlow<SurfaceTexture?>
        get() = surfaceTextures

    /**
     * Stored at construction rather than read through a getter; because cameraState is itself an
     * immutable val, both forms return the same instance.
     */
    override val cameraStateFlow: StateFlow<CameraInfoProvider?> = cameraState
    /**
     * viewSizeFlow is the read-only previewSize, while viewSizeValue below is the separate,
     * writable targetSize; the two are not linked here.
     */
    override val viewSizeFlow: StateFlow<Size?>
        get() = previewSize
    override val countFlow: MutableSharedFlow<Int?>
        get() = eventCodes
    override val sessionStateFlow: StateFlow<SessionConfig?>
        get() = sessionState
    /**
     * Returns the flow passed as orientation; deviceOrientationFlow below returns the one passed as
     * deviceOrientation.
     */
    override val orientationFlow: MutableStateFlow<Orientation?>
        get() = orientation
    override val deviceOrientationFlow: MutableStateFlow<Orientation?>
        get() = deviceOrientation
    /**
     * metricsFlow is backed by the MutableStateFlow passed as qualityState, so it keeps one
     * current Timestamp, which may be null, and setting a value equal to the current one does not
     * re-emit.
     */
    override val metricsFlow: MutableStateFlow<Timestamp?>
        get() = qualityState
    override val viewSizeValue: MutableStateFlow<Size?>
        get() = targetSize
    override val cropRectFlow: SharedFlow<CropRect?>
        get() = cropRects
    override val visibilityFlow: StateFlow<PhaseState?>
        get() = visibilityState
    override val trackingFlow: StateFlow<ProgressState?>
        get() = trackingState
    /**
     * Of the non-nullable event flows, only resultEventFlow and errorFlow can be emitted into;
     * frameEventFlow, overlayEventFlow, alertEventFlow, progressEventFlow and modeFlow are exposed
     * read-only.
     */
    override val resultEventFlow: MutableSharedFlow<PhaseUpdate>
        get() = resultEvents
    override val frameEventFlow: SharedFlow<PhaseEvent>
        get() = frameEvents
    override val overlayEventFlow: SharedFlow<PhaseChange>
        get() = overlayEvents
    override val alertEventFlow: SharedFlow<ProgressEvent>
        get() = alertEvents
    override val progressEventFlow: SharedFlow<ProgressUpdate>
        get() = progressEvents
    override val modeFlow: SharedFlow<Mode>
        get() = modes
    override val errorFlow: MutableSharedFlow<ProveState>
        get() = errors
    override val statusFlow: StateFlow<String?>
        get() = statusText
    /**
     * bitmapFlow exposes the snapshot StateFlow read-only; a null Bitmap is passed on as is.
     */
    override val bitmapFlow: StateFlow<Bitmap?>
        get() = snapshot
}
