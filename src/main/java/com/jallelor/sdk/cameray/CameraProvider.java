/*
 * Hands out a new CameraFactory as the CameraApi on each call.
 */
package com.jallelor.sdk.cameray;

public final class CameraProvider {

    public static CameraApi createCameraApi() {
        return new CameraFactory();
    }
}
