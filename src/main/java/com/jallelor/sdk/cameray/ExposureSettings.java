package com.jallelor.sdk.cameray;

import java.util.List;

/**
 * Boxed Double from getZoom permits null, so check before unboxing.
 */
public interface ExposureSettings {
    Double getZoom();

    double getZoomFactor(CameraApi2 cameraApi, Float focalLength);

    int getZoomIndex(CameraApi2 cameraApi, Float focalLength, List<Integer> zoomRatios);
}
