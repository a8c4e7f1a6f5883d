package com.jallelor.sdk.socket

import com.jallelor.sdk.net.WebSocketConnector
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * The BufferSink over the websocket: writes go to the server as binary messages, and what the
 * socket receives or suffers is told to the listener.
 */
class WebSocketSink(
    private val connector: WebSocketConnector,
    private val listener: BufferSink.SinkListener
) : BufferSink {

    fun connect() = connector.connect(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = listener.onConnected()
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) = listener.onBinaryMessage(bytes.toByteArray())
        override fun onMessage(webSocket: WebSocket, text: String) = listener.onTextMessage(text)
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = listener.onDisconnected()
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
            listener.onError(t.message ?: t.toString())
    })

    override fun write(data: ByteArray) = connector.send(data)

    fun close(reason: String) = connector.close(reason)
}
