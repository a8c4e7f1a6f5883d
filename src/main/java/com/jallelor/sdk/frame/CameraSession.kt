/*
 * Sets up a camera controller that captures with the lens facing chosen by the options. It passes
 * the controller's preview sizes, camera API and info to the sink and the state flows. Each
 * controller callback that emits launches a coroutine in this scope, so a failure in it reaches
 * handleCoroutineException and becomes a CameraState.Failure on errorFlow. Stopping the scope
 * releases the controller and then the surface texture.
 */
package com.jallelor.sdk.frame

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Size

import com.jallelor.sdk.cameray.CameraApi2
import com.jallelor.sdk.cameray.CameraController
import com.jallelor.sdk.cameray.CameraControllerImpl
import com.jallelor.sdk.cameray.CameraEvent
import com.jallelor.sdk.cameray.CameraInfoProvider
import com.jallelor.sdk.cameray.FrameSource
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.core.CameraErrorHandler
import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.state.CameraEvent2
import com.jallelor.sdk.state.CameraState
import com.jallelor.sdk.events.EventSource
import com.jallelor.sdk.cameray.CameraProvider
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.session4.SessionData
import com.jallelor.sdk.events2.CameraSink
import com.jallelor.sdk.preview.FrameTimer
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.LogTagUtils

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class CameraSession(
    internal val context: Context,
    private val cameraState: MutableStateFlow<CameraInfoProvider?>,
    internal val previewSize: MutableStateFlow<Size?>,
    private val signalFlow: SharedFlow<CameraEvent2>,
    internal val errorFlow: MutableSharedFlow<CameraState>,
    private val frameFlow: MutableSharedFlow<FrameSource>,
    private val cameraSink: CameraSink,
    private val cameraApiFlow: MutableStateFlow<CameraApi2?>,
    private val textureFlow: SharedFlow<SurfaceTexture?>,
    internal val commandFlow: MutableSharedFlow<com.jallelor.sdk.state.CameraEvent>,
    options: CameraOptions.CameraConfig,
    sessionData: SessionData,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseCoroutineScope(dispatcher), EventSource {
    /**
     * Cleared only after its release succeeds in doStop; a release that throws leaves it set.
     */
    internal var surfaceTexture: SurfaceTexture? = null
    private val frameTimer = FrameTimer()
    internal val cameraController: CameraController
    /**
     * Callbacks come from the controller; the ones that emit do so in launched coroutines, so the
     * controller's call returns without waiting on a suspended emit.
     */
    private val cameraCallback = object : CameraController.CameraCallback {
        override fun onPreviewSizeChanged(cameraInfo: CameraInfoProvider, size: Size) {
            launch { SizeEmitter(this@CameraSession, size, cameraInfo).emit(this) }
        }

        override fun onFailure(e: Exception) {
            launch { ErrorEmitter(e, this@CameraSession)() }
        }

        // Error info is only logged and printed here; nothing goes on errorFlow.
        override fun onCameraErrorInfo(errorInfo: CameraController.CameraErrorInfo, e: Exception) {
            IPLog.log(LogTagUtils.tagOf(this), errorInfo.toString())
            e.printStackTrace()
        }

        override fun onExposureLockChanged(locked: Boolean) {
            launch { FlagEmitter(this@CameraSession, locked).emit(this) }
        }

        override fun onEvent(event: CameraEvent) {
            launch { emitSetExifData(event) }
        }

        override fun onFrame(frame: FrameSource) {
            // The pause begun at onReady ends with the first frame; each frame then ticks the
            // camera rate, whose figures go to the sink with the frame.
            frameTimer.stop()
            frameTimer.tick()
            // The figures are read before the launch, so a coroutine that runs later still sends
            // the stats of this frame and not of a later tick.
            val stats = frameTimer.stats
            launch {
                // emitTimestamp returns once the timestamp is taken in, so the sink holds it
                // before the frame reaches frameFlow collectors.
                cameraSink.emitTimestamp(stats)
                frameFlow.emit(frame)
            }
        }

        override fun onReady() {
            frameTimer.start()
        }
    }

    init {
        val lensFacing = when {
            // The lens options go to the controller as varargs in this order, for example FRONT
            // gives [FRONT] and BACK gives [EXTERNAL, BACK].
            options.direction() == CameraOptions.CameraDirection.FRONT -> arrayOf(LensFacing.FRONT)
            else -> arrayOf(LensFacing.EXTERNAL, LensFacing.BACK)
        }
        cameraController = CameraControllerImpl(
            sessionData,
            cameraCallback,
            CameraErrorHandler(sessionData),
            *lensFacing
        )
            .initialize(context, CameraProvider.createCameraApi())
        // The sink gets the sizes and API before the flows publish the API and info, so it holds
        // them by the time flow collectors react.
        cameraSink.setPreviewSizes(cameraController.previewSizes())

        cameraSink.setCameraApi(cameraController.cameraApi())
        cameraApiFlow.tryEmit(cameraController.cameraApi())
        // tryEmit on a MutableStateFlow sets the value and cannot fail, so the returned flag needs
        // no check.
        cameraState.tryEmit(cameraController.info())

        // The texture collector starts once the controller is built, so a texture it collects,
        // a replayed one too, can be bound.
        launch { textureFlow.collect(SurfaceTextureCollector(this, this@CameraSession)) }
        launch { signalFlow.collect(ErrorEventCollector(this@CameraSession)) }
    }

    internal fun bindPreviewTexture(surface: SurfaceTexture) {
        cameraController.setPreviewTexture(surface)
    }

    override fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        // Every uncaught failure in this scope is wrapped as a CameraException before the base
        // handling runs.
        errorFlow.tryEmit(CameraState.Failure(CameraException(this.context, exception)))
        super.handleCoroutineException(context, exception)
    }

    override fun doStop() {
        // The texture is released from the block handed to the controller's release; an exception
        // there is swallowed.
        cameraController.release {
            surfaceTexture?.apply {
                try {
                    release()
                    surfaceTexture = null
                } catch (e: Exception) {
                }
            }
        }
    }
}
