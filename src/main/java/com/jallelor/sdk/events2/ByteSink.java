package com.jallelor.sdk.events2;

/**
 * Told the size of every message sent to the server.
 */
public interface ByteSink {
    void onBytesSent(int size);
}
