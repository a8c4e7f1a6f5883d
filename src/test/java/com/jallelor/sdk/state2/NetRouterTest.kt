/*
 * Tests MessageRouter, which encodes ResultItem requests, writes them to a sink and hands each
 * incoming acknowledgement to the callbacks of the request with the same id. The first test runs
 * it over a real WebSocketSink to the stub server. The second writes requests into a list and
 * answers them by hand to exercise the per-request timeout, with DelayedTask checked alongside.
 * The third feeds malformed and unknown bytes to the error callback and checks ErrorClassifier's
 * label match. The last covers encodeWithChunks.
 */
package com.jallelor.sdk.state2

import com.jallelor.sdk.codec2.MessageCodec
import com.jallelor.sdk.factory.HttpClientFactory
import com.jallelor.sdk.factory.ProtoConverter
import com.jallelor.sdk.frame.CaptureConfig.ConnectionSettings
import com.jallelor.sdk.network.model.proto.AckMessageOuterClass.AckMessage
import com.jallelor.sdk.session2.DelayedTask
import com.jallelor.sdk.session2.ErrorClassifier
import com.jallelor.sdk.session2.MessageDispatcher
import com.jallelor.sdk.socket.BufferSink
import com.jallelor.sdk.socket.WebSocketSink
import com.jallelor.sdk.stubs.StubServer
import com.jallelor.sdk.value.Datum
import com.jallelor.sdk.value.ResultItem
import com.jallelor.sdk.value.Value2
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NetRouterTest {
    /**
     * Uses MessageCodec for both codec arguments and an empty dispatcher map; the tests change
     * only timeoutSeconds, to 1 in the timeout test.
     */
    private fun router(timeoutSeconds: Long = 10, onTimeout: (String?) -> Unit = {}) =
        MessageRouter(ConnectionSettings(timeoutSeconds), onTimeout, MessageCodec, MessageCodec, MessageDispatcher(HashMap()))

    /**
     * Each request's JSON carries n, so an answer's tailValue can be checked against the request
     * it belongs to (1 and 3 below).
     */
    private fun item(n: Int) = ResultItem.JsonHolder(JSONObject().put("n", n))

    /** Over a websocket to the stub server, each answer reaches the handler of the request with its id. */
    @Test
    fun answersAreRoutedByIdToTheirHandlers() = runBlocking {
        val server = StubServer().start()
        val router = router()
        val open = CompletableDeferred<Unit>()
        val errors = CopyOnWriteArrayList<Exception>()
        val sink = WebSocketSink(
            HttpClientFactory.createClient(server.endpoint(), RuntimeEnvironment.getApplication(), ConnectionSettings()),
            object : BufferSink.SinkListener {
                // Binary frames go straight to the router; any decode failure goes into errors,
                // which must stay empty.
                override fun onBinaryMessage(bytes: ByteArray) = router.receiveBytes(bytes) { errors += it }
                override fun onTextMessage(text: String) = Unit
                override fun onConnected() { open.complete(Unit) }
                override fun onDisconnected() = Unit
                // A connection error fails the wait below at once, instead of leaving it to run
                // out its 5 s.
                override fun onError(message: String) { open.completeExceptionally(Exception(message)) }
            })
        sink.connect()
        // Nothing is sent until the socket reports it is open.
        withTimeout(5000) { open.await() }
        val first = CompletableDeferred<Value2.PairValue>()
        val third = CompletableDeferred<Value2.PairValue>()
        var sent = 0
        // The byte-count callback adds to sent; the answer handler completes first.
        router.send(item(1), sink, { sent += it }, { first.complete(it) }) { fail("$it") }
        // This request has no answer handler and sits between the other two, so the answers to
        // items 1 and 3 must be matched by id rather than by the order they were sent.
        router.send(ResultItem.StringHolder("unanswered"), sink, null, null) { fail("$it") }
        router.send(item(3), sink, null, { third.complete(it) }) { fail("$it") }
        val answers = withTimeout(5000) { listOf(first.await(), third.await()) }
        assertEquals(listOf(1, 3), answers.map { it.tailValue })
        // The stub server's answer carries a received field, which must be positive.
        assertTrue((answers[0].datum as Datum.JsonDatum).json.getDouble("received") > 0)
        assertTrue(sent > 0)
        assertTrue(errors.isEmpty())
        sink.close("done")
        server.shutdown()
    }

    /** An unanswered request times out with the latest request's name; an answer restarts the wait for the rest. */
    @Test
    fun timeoutFiresWhenNoAnswerComes() = runBlocking {
        val timedOut = CompletableDeferred<String?>()
        // A one-second timeout whose callback records the name it reports.
        val router = router(1) { timedOut.complete(it) }
        val delayed = CompletableDeferred<Unit>()
        val fired = AtomicInteger()
        // DelayedTask is tested on its own here: even though it is started twice, its action must
        // run once.
        val task = DelayedTask { fired.incrementAndGet(); delayed.complete(Unit) }
        task.start()
        task.start() // replaces the pending timeout
        val written = mutableListOf<ByteArray>()
        val answered = CompletableDeferred<Value2.PairValue>()
        router.send(item(1), { written += it }, null, { answered.complete(it) }) { fail("$it") }
        router.send(ResultItem.StringHolder("late"), { written += it }, null, { fail("answered") }) { fail("$it") }
        // Acknowledges only the first request, reading its id back from the bytes written for it,
        // so the StringHolder request is left waiting.
        router.receiveBytes(ProtoConverter.buildAckMessage(5, AckMessage.parseFrom(written[0]).id).toByteArray()) { fail("$it") }
        assertEquals(1, answered.await().tailValue)
        // The request still waiting must time out within three seconds, reported by its type name.
        assertEquals("StringHolder", withTimeout(3000) { timedOut.await() })
        assertTrue(task.isActive)
        withTimeout(3000) { delayed.await() }
        // An extra wait, so that a second firing from the replaced start would show up as a count
        // of 2.
        delay(300)
        assertEquals(1, fired.get())
        task.stop()
        assertFalse(task.isActive)
    }

    /** Bytes that are no message, or a message without data, go to the error callback; error labels are classified. */
    @Test
    fun badMessagesReachTheErrorCallback() {
        val router = router()
        val errors = mutableListOf<Exception>()
        // Two bytes that do not parse as a message give the first error.
        router.receiveBytes(byteArrayOf(0x7f, 0x01)) { errors += it }
        // An AckMessage with an id but no data gives the second error, whose message is checked
        // below.
        router.receiveBytes(AckMessage.newBuilder().setId(4).build().toByteArray()) { errors += it }
        // A well-formed ack for an id no request used adds no error, which is why the count stays
        // at 2.
        router.receiveBytes(ProtoConverter.buildAckMessage(5, 99).toByteArray()) { errors += it }
        assertEquals(2, errors.size)
        assertEquals("Received unknown message", errors[1].message)
        assertTrue(ErrorClassifier.isTimeoutOrUnsupported(Value2.LabeledValue(0, false, "user_timeout")))
        assertTrue(ErrorClassifier.isTimeoutOrUnsupported(Value2.LabeledValue(0, false, "not_supported")))
        // The label match is case-sensitive.
        assertFalse(ErrorClassifier.isTimeoutOrUnsupported(Value2.LabeledValue(0, false, "User_timeout")))
    }

    /** Non-final chunks pass through unchanged; the final chunk ends in the hidden lookup's refusal. */
    @Test
    fun chunkedEncoderPassesChunksAndRefusesTheFinalOne() {
        val router = router()
        val chunk = byteArrayOf(1, 2, 3)
        // A non-final chunk comes back as the same bytes.
        assertArrayEquals(chunk, router.encodeWithChunks(chunk, false, "challenge"))
        try {
            router.encodeWithChunks(byteArrayOf(4), true, "challenge")
            fail("final chunk encoded")
        } catch (e: UnsupportedOperationException) {
            assertTrue(e.message!!.contains("cannot be resolved"))
        }
    }
}
