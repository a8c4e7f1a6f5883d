package com.jallelor.sdk.cameray;

import android.content.Context;

/**
 * Tells the hardware level, reads the camera specs and builds a controller; every operation can throw
 * CameraException2.
 */
public interface CameraApi {

    CameraHandle getHardwareLevel(Context context) throws CameraException2;

    CameraSpecs getCameraInfo(
            Context context,
            CameraApi2 apiLevel) throws CameraException2;

    CameraController createController(Context context,
            boolean shouldConfigureAe,
            CameraConfig cameraConfig,
            CameraController.CameraCallback callback,
            SizeChooser sizeChooser,
            ExposureSettings exposureSettings) throws CameraException2;
}
