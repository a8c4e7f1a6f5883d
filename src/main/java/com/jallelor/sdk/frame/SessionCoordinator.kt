/*
 * Runs a capture session. Once both a session config and camera info are present, it checks the
 * filter options and then either configures the controller and keeps its processing step, or emits
 * an invalid-options failure on the error flow. After start, every frame from the frame flow goes
 * to the current step. The step is shared state: the config/camera collector sets it and doStop
 * clears it. Coroutine exceptions are also reported as failures on the error flow.
 */
package com.jallelor.sdk.frame

import android.content.Context
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.cameray.FrameSource
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.InvalidOptionsException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.events2.SessionLifecycle
import com.jallelor.sdk.session3.AssuranceType
import com.jallelor.sdk.session.SessionCoordinator as ISessionCoordinator
import com.jallelor.sdk.session3.SessionConfig
import com.jallelor.sdk.state.ManagedSession
import com.jallelor.sdk.state.Outcome2
import com.jallelor.sdk.state.ProcessorStep
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.LogTagUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class SessionCoordinator(
    private val context: Context,
    private val controller: ISessionCoordinator,
    private val options: CaptureConfig.SessionOptions,
    private val configFlow: StateFlow<SessionConfig?>,
    private val cameraFlow: StateFlow<CameraInfoProvider?>,
    private val frameFlow: SharedFlow<FrameSource>,
    private val errorFlow: MutableSharedFlow<Outcome2>,
    private val lifecycle: SessionLifecycle,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseCoroutineScope(dispatcher), ManagedSession {
    private var capture: ProcessorStep? = null

    init {
        // Sets up the session whenever both the config and the camera are available
        launch {
            // combine emits again whenever either flow changes, so runSession re-runs on each new
            // config or camera value and replaces the stored step.
            configFlow.filterNotNull()
                .combine(cameraFlow.filterNotNull()) { _, _ -> }
                .collect { runSession() }
        }
    }

    override fun doStop() {
        // The step is stopped before the field is cleared, so later frames find null and are
        // ignored.
        capture?.stop()
        capture = null
    }

    override fun start() {
        LogTagUtils.tagOf(this)
        lifecycle.prepare()

        launch {
            frameFlow.collect {
                // Frames that arrive before runSession sets a step, or after doStop, are skipped
                // by the safe call.
                capture?.advance(it)
            }
        }
    }

    override fun handleCoroutineException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        // tryEmit does not suspend, and it drops the failure if the shared flow has no room for
        // it. Exceptions that are not JalleLorException are wrapped with the context.
        errorFlow.tryEmit(
            Outcome2.Failure(
                (exception as? JalleLorException)
                    ?: UnexpectedErrorException(
                        this.context, exception
                    )
            )
        )

        super.handleCoroutineException(context, exception)
    }

    private suspend fun runSession() {
        val result = currentResult()
        if (result is SessionResult.SuccessResult) {
            // The assertions rely on both flows still holding non-null values, which the collector
            // only guarantees at the moment it emits.
            controller.configure(cameraFlow.value!!, configFlow.value!!)
            // The step is read only after configure has run.
            capture = controller.step
        } else if (result is SessionResult.FailureResult) {
            errorFlow.tryEmit(
                Outcome2.Failure(
                    InvalidOptionsException(context, result.message)
                )
            )
        }
    }

    // Checks the filter options against the assurance type and effect settings
    private fun currentResult(): SessionResult {
        // The current value is read here, not the combined one. A null config gives a null
        // assurance, so only the blur rule can fail.
        val value = configFlow.value
        val assurance = value?.assuranceType
        val filter = options.filter
        if (assurance == AssuranceType.GENUINE_PRESENCE_ASSURANCE
            && filter is CaptureConfig.Filter.Natural
        ) {
            return SessionResult.FailureResult("NaturalFilter is not available for Genuine Presence Assurance")
        }
        // For example, a Natural filter at BLUR level fails only when exterior effects are
        // disabled as well.
        if (filter is CaptureConfig.Filter.Natural
            && filter.blurLevel == CaptureConfig.CaptureState.BLUR && options.exteriorEffectsDisabled
        ) {
            return SessionResult.FailureResult("Blur filter cannot be used when exterior effects are disabled")
        }
        return SessionResult.SuccessResult
    }

    /**
     * FailureResult's message becomes the text of InvalidOptionsException; SuccessResult carries
     * no data.
     */
    private sealed class SessionResult {
        object SuccessResult : SessionResult()
        class FailureResult(val message: String) : SessionResult()
    }
}
