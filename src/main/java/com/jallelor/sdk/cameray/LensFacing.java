package com.jallelor.sdk.cameray;

/**
 * Which way a camera's lens faces.
 */
public enum LensFacing {
    FRONT,
    BACK,
    EXTERNAL
}
