package com.jallelor.sdk.frame

import android.graphics.Bitmap
import com.jallelor.sdk.events2.TimeRangeSink
import com.jallelor.sdk.face.FaceDetector
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.preview.FrameTimer
import com.jallelor.sdk.state.FaceExtractor
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex

/**
 * Class is responsible scanning face from passed bitmap
 * constructor takes the following params:
 *      @param timeRangeSink where the face rates go
 *      @param dispatcher kotlinx scope dispatcher, [Dispatchers.Default] by default
 */
internal class FeatureExtractor(
    private val timeRangeSink: TimeRangeSink,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : FaceExtractor, BaseCoroutineScope(dispatcher) {

    private val frameTimer = FrameTimer()
    private val mutex = Mutex()
    private val faceDetector = FaceDetector()

    init {
        timeRangeSink.start()
    }

    /**
     * Method detects user face from passed bitmap
     * @param bitmap source for searching  face
     * @return found face or null otherwise
     */
    override suspend fun extractFeature(bitmap: Bitmap): FaceFeature? {
        // The mutex serialises calls, so concurrent frames never interleave timer and sink
        // steps. It is locked before the try, so unlock runs only after a successful lock.
        mutex.lock()
        return try {
            frameTimer.stop()
            timeRangeSink.release()

            val faceLandmarks = faceDetector.detect(bitmap)
            // stop is called only when a face was detected.
            faceLandmarks?.apply {
                timeRangeSink.stop()
            }

            // This runs whether or not a face was found, restarting the timer and recording stats
            // for every frame.
            reportFrameRate()
            faceLandmarks
        } finally {
            mutex.unlock()
        }
    }

    /**
     * The method ticks the frame timer and reports its rates
     */
    private suspend fun reportFrameRate() {
        frameTimer.tick()

        frameTimer.start()

        val stats = frameTimer.stats
        val rawStats = frameTimer.rawStats
        timeRangeSink.recordRange(stats, rawStats)
    }
}
