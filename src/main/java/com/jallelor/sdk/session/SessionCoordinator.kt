/*
 * Turns a camera and a session configuration into one processing step, picking a liveness step or
 * a genuine-presence step by the configuration's assurance type. configure is the only public
 * entry: under a mutex it stores both inputs, then builds the step from them and the shared camera
 * dependencies. Callers read the result through step. The feature extractor, constant settings and
 * capture session are created on first use and reused by any later step this coordinator builds.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.api.CameraDependencies
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.frame.CaptureSession
import com.jallelor.sdk.frame.ConstSettings
import com.jallelor.sdk.frame.FeatureExtractor
import com.jallelor.sdk.frame.GenuinePresenceStep
import com.jallelor.sdk.frame.LivenessStep
import com.jallelor.sdk.session3.AssuranceType
import com.jallelor.sdk.session3.SessionConfig
import com.jallelor.sdk.state.ProcessorStep
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SessionCoordinator(val components: CameraDependencies) {

    private var camera: CameraInfoProvider? = null
    private var sessionConfig: SessionConfig? = null
    /**
     * Stays null until configure has run, and each configure call replaces it with a new step;
     * outside code can only read it.
     */
    var step: ProcessorStep? = null
        private set

    /**
     * Guards camera, sessionConfig and step as a group, so one configure call finishes its three
     * assignments before another call starts.
     */
    private val mutex = Mutex()

    /**
     * Built on the first step build and kept, so a second configure hands the same extractor to
     * its new step.
     */
    private val featureExtractor by lazy { FeatureExtractor(components.scheduler.timeRangeSink) }

    /**
     * Only the genuine-presence branch reads these settings, so sessions that only build liveness
     * steps never construct them.
     */
    private val constSettings by lazy {
        ConstSettings(
            components.context,
            components.cameraConfig.jalleLorState.asStateFlow(),
            components.cameraConfig.outcome2Events,
            components.cameraConfig.statusText.asStateFlow(),
            components.cameraConfig.cameraEvents2.asSharedFlow(),
            components.session
        )
    }

    /**
     * Only the liveness branch reads this capture session.
     */
    private val captureSession by lazy {
        CaptureSession(components.cameraConfig.frameSnapshots, components.scheduler.listenerRegistry)
    }

    private fun setCamera(camera: CameraInfoProvider) {
        this.camera = camera
    }

    private fun setSessionConfig(sessionConfig: SessionConfig) {
        this.sessionConfig = sessionConfig
    }

    // Builds the step for the session's assurance type once both camera and session are set.
    private fun createStep() {
        // Neither field is null when called from configure, so these early returns only matter for
        // other callers, where step keeps its previous value.
        val camera = camera ?: return
        val sessionConfig = sessionConfig ?: return
        step = when (sessionConfig.assuranceType) {
            // The flows are passed through asStateFlow or asSharedFlow, so the step gets read-only
            // views while the mutable originals stay in cameraConfig.
            AssuranceType.LIVENESS -> LivenessStep(
                components.context,
                camera,
                sessionConfig,
                featureExtractor,
                components.cameraConfig.hintLabel,
                components.cameraConfig.cameraEvents,
                components.cameraConfig.previewSize.asStateFlow(),
                components.cameraConfig.phaseState,
                components.cameraConfig.phaseChanges,
                components.cameraConfig.phaseEvents,
                components.cameraConfig.progressState.asStateFlow(),
                components.cameraConfig.frameSnapshots.asSharedFlow(),
                components.cameraConfig.codecSelector.asStateFlow(),
                components.cameraConfig.cameraApi.asStateFlow(),
                components.cameraConfig.cameraStates,
                components.cameraConfig.outcome3Events,
                components.cameraConfig.frames,
                components.cameraConfig.previewFrame,
                components.cameraConfig.progress,
                components.cameraConfig.faceFeatures,
                components.telemetry,
                captureSession,
                components.cameraConfig.messageEvents
            )

            // Unlike the liveness branch, this step gets the constant settings and the scheduler's
            // level source and submission handler, not the capture session.
            AssuranceType.GENUINE_PRESENCE_ASSURANCE -> GenuinePresenceStep(
                components.context,
                camera,
                sessionConfig,
                constSettings,
                featureExtractor,
                components.cameraConfig.frames,
                components.cameraConfig.cropRect,
                components.cameraConfig.phaseUpdates.asSharedFlow(),
                components.cameraConfig.progressEvents,
                components.cameraConfig.progressUpdates,
                components.scheduler.levelSource,
                components.scheduler.submissionHandler,
                components.cameraConfig.outcome2Events,
                components.cameraConfig.previewFrame,
                components.cameraConfig.codecSelector.asStateFlow(),
                components.cameraConfig.cameraStates,
                components.cameraConfig.outcome3Events,
                components.cameraConfig.frames,
                components.cameraConfig.progress,
                components.cameraConfig.messages,
                components.cameraConfig.faceFeatures,
                components.cameraConfig.surfaceEvents
            )
        }
    }

    /**
     * Suspends until the mutex is free instead of blocking the thread.
     */
    suspend fun configure(camera: CameraInfoProvider, sessionConfig: SessionConfig) {
        mutex.withLock {
            setCamera(camera)
            setSessionConfig(sessionConfig)
            // Runs after both setters, so its early returns never fire here. For example,
            // configuring with LIVENESS and then with GENUINE_PRESENCE_ASSURANCE leaves step as a
            // GenuinePresenceStep that shares the first call's feature extractor.
            createStep()
        }
    }
}
