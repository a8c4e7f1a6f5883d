package com.jallelor.sdk.core;

/**
 * Flag handed to the hidden frame-bytes call.
 */
public enum Flag {
    AND1
}
