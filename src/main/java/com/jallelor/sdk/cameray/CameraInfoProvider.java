package com.jallelor.sdk.cameray;

/**
 * Boxed Float return lets an implementation report no exposure value as null.
 */
public interface CameraInfoProvider {
    LensFacing getCameraSettings();

    Orientation getOrientation();

    Float getExposureValue();
}
