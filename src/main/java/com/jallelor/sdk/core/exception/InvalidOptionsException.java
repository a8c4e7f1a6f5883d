package com.jallelor.sdk.core.exception;

import android.content.Context;

/**
 * Raised when the capture options cannot be used together; the message says which rule failed.
 */
public class InvalidOptionsException extends JalleLorException {

    public InvalidOptionsException(Context context, String message) {
        super("Invalid options", message);
    }
}
