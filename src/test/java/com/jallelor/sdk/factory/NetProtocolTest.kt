/*
 * Checks the protocol conversions: JSON to protobuf Struct and back, rect arrays, the ack message,
 * encoded result items with the lux summary, launch params and hex helpers. Result items pass
 * through wire(), which encodes them, parses the bytes as an AckMessage and turns the Struct back
 * into JSON, so each assertion reads what a receiver would. The second test builds a pinned client
 * for a URL that has a port.
 */
package com.jallelor.sdk.factory

import android.graphics.RectF
import com.jallelor.sdk.codec2.MessageCodec
import com.jallelor.sdk.core.AssuranceInfo
import com.jallelor.sdk.encoding.HexEncoder
import com.jallelor.sdk.frame.CaptureConfig.ConnectionSettings
import com.jallelor.sdk.imaging.CaptureState
import com.jallelor.sdk.imaging.LuxData
import com.jallelor.sdk.network.model.proto.AckMessageOuterClass.AckMessage
import com.jallelor.sdk.value.Datum
import com.jallelor.sdk.value.ResultItem
import com.jallelor.sdk.value.Value2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NetProtocolTest {
    /**
     * Fails at once if the parsed id differs from the encoded one, so each caller also checks that
     * the id travels.
     */
    private fun wire(item: ResultItem, id: Int): JSONObject =
        AckMessage.parseFrom(MessageCodec.encode(item, id)).also { assertEquals(id, it.id) }
            .let { ProtoConverter.structToJson(it.data.structValue) }

    /** A verdict's figures (field i holds i; Double field 25 is NaN) in their summary. */
    private fun luxData(sLux: Float?): LuxData {
        // single() makes the helper fail if CaptureState has more than one declared constructor.
        val constructor = CaptureState::class.java.declaredConstructors.single().apply { isAccessible = true }
        // Each argument is its own index, so a summary figure shows the position it came from;
        // Boolean positions get true when even, and every other parameter must accept a Double.
        val args = constructor.parameterTypes.mapIndexed { i, type ->
            if (type == java.lang.Boolean.TYPE) i % 2 == 0 else if (i == 25) Double.NaN else i.toDouble()
        }
        return LuxData(constructor.newInstance(*args.toTypedArray()) as CaptureState, 42L, "READY", sLux)
    }

    /** JSON through Struct and back, the ack message, rect arrays, the lux summary, params and hex values. */
    @Test
    fun protocolValuesRoundTrip() {
        // The source mixes every JSON kind, including a null member, a list of lists and a list of
        // mixed kinds.
        val source = JSONObject("""{"s":"x","b":true,"z":null,"o":{"n":2.5,"l":[[1,2],[3]]},"a":[{"k":"v"},{"k":"w"}],"m":[1,"two",true,null]}""")
        val json = ProtoConverter.structToJson(ProtoConverter.jsonToStruct(source.toString()))
        assertEquals("x", json.getString("s"))
        // The null member must survive as a present key, not be dropped.
        assertTrue(json.getBoolean("b") && json.isNull("z") && json.has("z"))
        assertEquals(2.5, json.getJSONObject("o").getDouble("n"), 0.0)
        assertEquals(3, json.getJSONObject("o").getJSONArray("l").getJSONArray(1).getInt(0))
        assertEquals("w", json.getJSONArray("a").getJSONObject(1).getString("k"))
        // Each element of a list by its own kind
        assertEquals("""[1,"two",true,null]""", json.getJSONArray("m").toString())

        // A rect from (10,20) to (110,70) gives left, top, width 110 - 10 = 100 and height 70 - 20
        // = 50.
        assertEquals(listOf(10.0, 20.0, 100.0, 50.0), ProtoConverter.rectToJsonArray(RectF(10f, 20f, 110f, 70f)).let { a -> (0..3).map { a.getDouble(it) } })

        // The decoded ack is a pair: the id as its tail and a JSON datum holding received.
        val ack = MessageCodec.decode(ProtoConverter.buildAckMessage(123_456L, 7).toByteArray()) as Value2.PairValue
        assertEquals(7, ack.tailValue)
        assertEquals(123_456.0, (ack.datum as Datum.JsonDatum).json.getDouble("received"), 0.0)
        assertEquals(123_456.0, wire(ResultItem.TimedValue(123_456L, 8), 8).getDouble("received"), 0.0)

        val lux = wire(ResultItem.CaptureResultHolder(luxData(3.5f)), 9)
        assertEquals("CaptureResultHolder", lux.getString("type"))
        val summary = lux.getJSONObject("data")
        assertEquals(listOf(0.0, 1.0, 2.0, 1.0, 0.0, 24.0, 26.0), listOf("F", "A", "a", "qi", "tc", "p", "sb").map { summary.getDouble(it) })
        assertFalse(summary.has("sa"))
        assertEquals(42L, summary.getLong("time"))
        assertEquals("READY", summary.getString("state"))
        assertEquals(3.5, summary.getDouble("sLux"), 0.0)
        // Without sLux the key is left out rather than written as null.
        assertFalse(ProtoConverter.toJson(luxData(null)).has("sLux"))

        val app = RuntimeEnvironment.getApplication()
        // Params join the user agent, the application's package name and each entry of the
        // assurance info.
        val params = ProtoConverter.buildParamsJson(app, "agent/1", AssuranceInfo(mapOf("nonce" to "n1")))
        assertEquals(listOf("agent/1", app.packageName, "n1"), listOf("userAgent", "packageName", "nonce").map { params.getString(it) })

        assertEquals("19", HexEncoder.toHex(1, 5))
        assertEquals("28", HexEncoder.toHexWide(2))
        assertEquals(setOf("a"), HexEncoder.ensureHexSet(setOf("a"), 100))
        // An empty set gets one generated value, whose hex reading lies in 83 to 98 for a limit of
        // 100.
        assertTrue(HexEncoder.ensureHexSet(emptySet(), 100).single().toInt(16) in 83 until 99)
    }

    /** Pins bind to the endpoint's host without its port: a pinned URL with a port builds its client. */
    @Test
    fun pinningAUrlWithAPort() {
        assertEquals("verify.example", extractHost("wss://verify.example:8443/session"))
        val pins = listOf(ConnectionSettings.Pin("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="))
        // The test passes if createClient returns without throwing.
        HttpClientFactory.createClient("wss://verify.example:8443/session", RuntimeEnvironment.getApplication(), ConnectionSettings(5, pins))
    }
}
