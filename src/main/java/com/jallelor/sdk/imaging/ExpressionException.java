package com.jallelor.sdk.imaging;

/**
 * An expression could not be parsed or evaluated.
 */
public class ExpressionException extends Exception {

    public ExpressionException(String message) {
        super(message);
    }
}
