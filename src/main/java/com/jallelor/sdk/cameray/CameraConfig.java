package com.jallelor.sdk.cameray;

/**
 * Selects a camera by id, lens facing, API type and frame rate.
 */
public interface CameraConfig {

    int getFrameRate();

    String getCameraId();

    LensFacing getSensorInfo();

    CameraApi2 getCameraType();
}
