package com.jallelor.sdk.core.exception;

import android.content.Context;

/**
 * A camera failure reported to the session; the cause keeps the camera's own exception.
 */
public class CameraException extends JalleLorException {

    public CameraException(Context context, Throwable cause) {
        super("Camera error", cause);
    }
}
