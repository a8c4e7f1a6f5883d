/*
 * STAND-IN (stubs/), not part of the SDK: a small verification server on localhost for runs and
 * tests, over okhttp's MockWebServer. It speaks the client's wire format (codec2.MessageCodec): every
 * binary message is an AckMessage. A request (data with a "type") gets one answer with its id: a
 * start packet (JsonSession) has its signature checked against its public key and is answered with
 * the session's settings, {"assuranceType": ...}, picked from the types the packet offers; any
 * other request is acknowledged with the ack message {"received": micros}. The client's own
 * acknowledgements (no "type") get no answer. The endpoint comes from endpoint() after start();
 * closeSockets() closes the open websockets as a server ending its sessions would.
 */
package com.jallelor.sdk.stubs

import com.google.protobuf.Value
import com.jallelor.sdk.factory.ProtoConverter
import com.jallelor.sdk.network.model.proto.AckMessageOuterClass.AckMessage
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.json.JSONObject

/** @param assuranceType the type the session should run when the client offers it. */
class StubServer(private val assuranceType: String = "LIVENESS") : WebSocketListener() {
    private val server = MockWebServer()

    /** The data of every request received, in order. */
    val received = CopyOnWriteArrayList<JSONObject>()
    private val sockets = CopyOnWriteArrayList<WebSocket>()

    fun start(): StubServer = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().withWebSocketUpgrade(this@StubServer)
        }
        server.start()
    }

    /** The websocket address the server listens on. */
    fun endpoint(): String = server.url("/").toString().replaceFirst("http", "ws")

    fun shutdown() = server.shutdown()

    fun closeSockets() = sockets.forEach { it.close(1000, "closed by the server") }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        sockets += webSocket
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(code, null)
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        val message = AckMessage.parseFrom(bytes.toByteArray())
        val data = ProtoConverter.structToJson(message.data.structValue)
        if (!data.has("type")) return
        received += data
        val answer = if (data.getString("type") == "JsonSession") {
            if (!signatureHolds(data)) {
                webSocket.close(1008, "bad signature")
                return
            }
            val offered = data.optJSONArray("assuranceTypes")
            val types = List(offered?.length() ?: 0) { offered!!.getString(it) }
            val chosen = if (assuranceType in types || types.isEmpty()) assuranceType else types.first()
            AckMessage.newBuilder().setId(message.id).setData(
                Value.newBuilder().setStructValue(ProtoConverter.jsonToStruct(JSONObject().put("assuranceType", chosen).toString()))
            ).build()
        } else {
            ProtoConverter.buildAckMessage(System.currentTimeMillis() * 1000, message.id)
        }
        webSocket.send(answer.toByteArray().toByteString())
    }

    /** A packet without key (signing unsupported) passes; one with a key must carry its token's signature. */
    private fun signatureHolds(data: JSONObject): Boolean {
        val key = data.optString("publicKey").ifEmpty { return true }
        val publicKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getMimeDecoder().decode(key)))
        return Signature.getInstance("SHA256withECDSA").run {
            initVerify(publicKey)
            update(data.getString("token").toByteArray(Charsets.UTF_8))
            verify(Base64.getMimeDecoder().decode(data.optString("signature")))
        }
    }
}
