package com.jallelor.sdk.cameray;

/**
 * Boxed Float return lets an implementation report no focal length as null.
 */
public interface CameraInfoProvider {
    LensFacing getLensFacing();

    Orientation getOrientation();

    Float getFocalLength();
}
