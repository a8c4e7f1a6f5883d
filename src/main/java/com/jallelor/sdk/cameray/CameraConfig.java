package com.jallelor.sdk.cameray;

/**
 * Selects a camera by id, lens facing, API type and index.
 */
public interface CameraConfig {

    int getCameraIndex();

    String getCameraId();

    LensFacing getLensFacing();

    CameraApi2 getCameraType();
}
