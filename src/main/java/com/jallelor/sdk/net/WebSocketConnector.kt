/*
 * Opens one OkHttp websocket for a fixed request, sends binary frames through it and closes it,
 * also shutting down the client's dispatcher executor.
 */
package com.jallelor.sdk.net

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString

class WebSocketConnector(private val client: OkHttpClient,
                             private val request: Request) {

  /**
   * Set only by connect; calling send or close first throws UninitializedPropertyAccessException.
   */
  private lateinit var socket: WebSocket

  fun connect(listener: WebSocketListener) {
    socket = client.newWebSocket(request, listener)
  }

  fun close(reason: String) {
    // 1000 is the websocket normal closure status code
    socket.close(1000, reason)
    client.dispatcher.executorService.shutdown()
  }

  fun send(data: ByteArray) {
    socket.send(data.toByteString())
  }

  companion object

}
