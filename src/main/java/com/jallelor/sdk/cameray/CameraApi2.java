package com.jallelor.sdk.cameray;

/**
 * The Android camera API a camera is driven through.
 */
public enum CameraApi2 {
    CAMERA1,
    CAMERA2
}
