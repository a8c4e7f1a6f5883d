package com.jallelor.sdk.cameray;

/**
 * The camera support a device offers: the old camera API, or Camera2 at its hardware level.
 */
public enum CameraHandle {
    CAMERA1,
    CAMERA2_LIMITED,
    CAMERA2_FULL,
    CAMERA2_LEGACY,
    CAMERA2_LEVEL3,
    CAMERA2_EXTERNAL
}
