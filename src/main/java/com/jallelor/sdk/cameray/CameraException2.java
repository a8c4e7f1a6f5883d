package com.jallelor.sdk.cameray;

/**
 * Failure inside the camera layer, tagged with an error code.
 */
public class CameraException2 extends Exception {

    public enum ErrorCode {
        CAMERA_ERROR
    }

    private final ErrorCode errorCode;

    public CameraException2(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "CameraException2(" + errorCode + "): " + getMessage();
    }
}
