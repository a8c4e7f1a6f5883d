package com.jallelor.sdk.core.exception;

import android.content.Context;

/**
 * Wraps a failure the SDK did not anticipate; the cause keeps the original exception.
 */
public class UnexpectedErrorException extends JalleLorException {

    public UnexpectedErrorException(Context context, Throwable cause) {
        super("Unexpected error", cause);
    }
}
