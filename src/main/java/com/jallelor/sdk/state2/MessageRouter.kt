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
    private val callback: (String?) -> Unit,
    private val encoder: ByteCodec,
    private val requestFactory: StringDecoder,
    private val sender: MessageDispatcher
) {

    private var token: String? = null
    private val timer = ChunkedByteEncoder()
    private val metrics = CounterState()

    private val handlers = HashMap<Int, (PairValue) -> Unit>()

    private val scheduler: TimeoutScheduler

    init {
        // Seconds become milliseconds, e.g. 10 → 10000.
        scheduler = TimeoutScheduler(connectionSettings.timeoutSeconds * 1_000)
        // Incoming responses are routed to the handler registered for their request id
        sender.handlers[PairValue::class] = { handleResponse(it as PairValue) }
    }

    private fun registerHandler(id: Int, function: (PairValue) -> Unit) {
        handlers[id] = function
        scheduleCheck()
    }

    private fun handleResponse(result: PairValue) {
        // The handler is removed before it runs, so a repeated or unknown request id finds none
        // and nothing is invoked.
        val function = handlers[result.tailValue]
        handlers.remove(result.tailValue)

        // The timeout stops only when no request is still awaiting a response; otherwise it is
        // restarted for the remaining ones.
        if (handlers.isEmpty())
            stopScheduler()
        else
            scheduleCheck()

        function?.invoke(result)
    }

    private fun setToken(s: String) {
        token = s
    }

    val retryLimit = 5



    fun sendBytes(bs: ByteArray, function: (Exception) -> Unit) {
        // Encoding or dispatch failures go to the callback instead of being thrown.
        try {
            val msg = encoder.decode(bs)
            sender.dispatch(msg)

        } catch (th: Exception) {
            function(th)
        }
    }

    fun send(
        resultItem: ResultItem,
        sink: BufferSink,
        reporter: ByteSink?,
        function: ((PairValue) -> Unit)?,
        function1: (Exception) -> Unit
    ) {
        // A fresh id is taken for every send, even without a handler.
        var id = metrics.getSequence().incrementAndGet()
        if (function != null) {
            registerHandler(id, function)
            // Each send with a handler overwrites the token, so a timeout reports the token of the
            // latest such request.
            setToken(requestFactory.typeName(resultItem))
        }
        try {
            val msg = encoder.encode(resultItem, id)
            sink.write(msg)
            if (reporter != null)
                reporter.onBytesSent(msg.size)
        } catch (th: Exception) {
            function1(th)
        }
    }

    fun processBytes(bs: ByteArray, flag: Boolean, label: String): ByteArray =
        timer.encodeWithChunks(bs, flag, label)

    fun scheduleCheck() {
        scheduler.schedule {
            callback(token)
        }
    }

    /**
     * Cancels the pending response timeout.
     */
    fun stopScheduler() {
        scheduler.cancelTimer()
    }

    fun getStartTime(): Long = timer.value

    fun getLatency(): Double = metrics.getRatio()

    /**
     * Counter 3 and offset 6 give 0.5 × 0.5 = 0.25.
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
        // A percentage becomes a fraction, e.g. 75 → 0.75.
        metrics.setRatio(i.toDouble() / 100.0)
    }

    fun recordValue(i: Int) {
        metrics.setOffset(i)
    }

    fun adjustTime(l: Long) {
        timer.value += l
    }


}
