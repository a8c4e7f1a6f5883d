/*
 * Accepts outgoing bytes, and a nested listener receives binary and text messages, connection
 * changes and errors.
 */
package com.jallelor.sdk.socket;

public interface BufferSink {
    void write(byte[] data);
    interface SinkListener {
        void onBinaryMessage(byte[] bytes);
        void onTextMessage(String text);
        void onConnected();
        void onDisconnected();
        void onError(String message);
    }
}
