package com.jallelor.sdk.imaging;

/**
 * A frame could not be analysed; the cause tells why.
 */
public class AnalysisException extends Exception {

    public AnalysisException(Throwable cause) {
        super(cause);
    }
}
