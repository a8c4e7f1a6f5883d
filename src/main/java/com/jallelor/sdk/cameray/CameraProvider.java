package com.jallelor.sdk.cameray;

public final class CameraProvider {

    /**
     * Set only by the stand-in camera of stubs/ (StandInCamera.install), for runs on a host with
     * no camera device; null on a device.
     */
    static volatile CameraApi standIn;

    /**
     * Returns a new CameraFactory on every call, so callers never share an instance; the installed
     * stand-in instead, if there is one.
     */
    public static CameraApi createCameraApi() {
        CameraApi api = standIn;
        return api != null ? api : new CameraFactory();
    }
}
