/*
 * Routes requests and responses. send gives each ResultItem a new sequence id, encodes it with
 * that id and writes it to the sink; if a handler is given, it is stored under the id first.
 * receiveBytes decodes incoming bytes and hands them to the dispatcher, which calls handleResponse
 * for PairValue results; handleResponse looks up the handler by tailValue. The timeout check is
 * scheduled again while handlers are pending and cancelled once none remain. The remaining methods
 * read and update counters in CounterState and the chunk encoder's value.
 */
package com.jallelor.sdk.state2

import com.jallelor.sdk.codec2.ByteCodec
import com.jallelor.sdk.codec2.StringDecoder
import com.jallelor.sdk.events2.ByteSink
import com.jallelor.sdk.frame.CaptureConfig.ConnectionSettings
import com.jallelor.sdk.value.Value2.PairValue
import com.jallelor.sdk.value.ResultItem
import com.jallelor.sdk.session2.ChunkedByteEncoder
import com.jallelor.sdk.session2.MessageDispatcher
import com.jallelor.sdk.session2.TimeoutScheduler
import com.jallelor.sdk.socket.BufferSink

internal class MessageRouter(
    connectionSettings: ConnectionSettings,
    private val onTimeout: (String?) -> Unit,
    private val codec: ByteCodec,
    private val requestFactory: StringDecoder,
    private val dispatcher: MessageDispatcher
) {

    private var lastRequestName: String? = null
    private val chunkEncoder = ChunkedByteEncoder()
    private val metrics = CounterState()

    /**
     * Pending response handlers keyed by request id; each entry is removed when its response
     * arrives.
     */
    private val handlers = HashMap<Int, (PairValue) -> Unit>()

    private val scheduler: TimeoutScheduler

    init {
        // Converts seconds to milliseconds, so a setting of 30 gives 30000.
        scheduler = TimeoutScheduler(connectionSettings.timeoutSeconds * 1_000)
        // Incoming responses are routed to the handler registered for their request id
        dispatcher.handlers[PairValue::class] = { handleResponse(it as PairValue) }
    }

    private fun registerHandler(id: Int, handler: (PairValue) -> Unit) {
        handlers[id] = handler
        scheduleCheck()
    }

    private fun handleResponse(result: PairValue) {
        // The handler is removed before it is invoked, so a second response with the same id finds
        // null and nothing is invoked.
        val handler = handlers[result.tailValue]
        handlers.remove(result.tailValue)

        // With no requests pending the timer is cancelled; otherwise the check is scheduled again.
        if (handlers.isEmpty())
            stopScheduler()
        else
            scheduleCheck()

        handler?.invoke(result)
    }

    private fun setLastRequestName(name: String) {
        lastRequestName = name
    }

    val retryLimit = 5



    fun receiveBytes(bytes: ByteArray, onError: (Exception) -> Unit) {
        try {
            // Decode and dispatch failures are passed to onError rather than thrown.
            val msg = codec.decode(bytes)
            dispatcher.dispatch(msg)

        } catch (th: Exception) {
            onError(th)
        }
    }

    fun send(
        resultItem: ResultItem,
        sink: BufferSink,
        byteSink: ByteSink?,
        handler: ((PairValue) -> Unit)?,
        onError: (Exception) -> Unit
    ) {
        var id = metrics.getSequence().incrementAndGet()
        // The handler is registered before the bytes are written, so it is already in place when
        // the response arrives.
        if (handler != null) {
            registerHandler(id, handler)
            // Each send with a handler overwrites the request name, so a timeout reports the name of
            // the latest such request.
            setLastRequestName(requestFactory.typeName(resultItem))
        }
        try {
            val msg = codec.encode(resultItem, id)
            sink.write(msg)
            if (byteSink != null)
                // Reports the encoded size only after the write has succeeded.
                byteSink.onBytesSent(msg.size)
        } catch (th: Exception) {
            onError(th)
        }
    }

    fun encodeWithChunks(chunk: ByteArray, final: Boolean, challenge: String): ByteArray =
        chunkEncoder.encodeWithChunks(chunk, final, challenge)

    fun scheduleCheck() {
        scheduler.schedule {
            onTimeout(lastRequestName)
        }
    }

    /**
     * Cancels the pending response timeout.
     */
    fun stopScheduler() {
        scheduler.cancelTimer()
    }

    fun getStartTime(): Long = chunkEncoder.value

    fun getLatency(): Double = metrics.getRatio()

    /**
     * Half of counter divided by offset; for example, a counter of 10 and an offset of 4 give 0.5
     * * 2.5 = 1.25. An offset of 0 gives infinity or NaN.
     */
    fun getRatio(): Double = 0.5 * (metrics.getCounter() / metrics.getOffset().toDouble())
    fun getCount(): Int = metrics.getLimit()

    fun finishMetrics() {
        metrics.getAndUpdateLimit()
    }

    fun resetMetrics() {
        metrics.getAndIncrementCounter()
    }

    fun setProgress(i: Int) {
        // Converts a percentage to a fraction, so 75 becomes 0.75.
        metrics.setRatio(i.toDouble() / 100.0)
    }

    fun recordValue(i: Int) {
        metrics.setOffset(i)
    }

    fun adjustTime(l: Long) {
        // Shifts the value that getStartTime returns by l.
        chunkEncoder.value += l
    }


}
