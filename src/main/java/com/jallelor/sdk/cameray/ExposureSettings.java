package com.jallelor.sdk.cameray;

import java.util.List;

/**
 * Boxed Double from getIso permits null, so check before unboxing.
 */
public interface ExposureSettings {
    Double getIso();

    double getFocusDistance(CameraApi2 cameraApi2, Float value);

    int getMeteringAreas(CameraApi2 cameraApi2, Float value, List<Integer> list);
}
