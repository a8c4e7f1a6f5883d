package com.jallelor.sdk.imaging;

/**
 * One verdict summary for the server: the verdict's figures, when it was made, the verdict state
 * and the ambient light in lux (null when no light sensor reading exists).
 */
public final class LuxData {
    public final CaptureState capture;
    public final long time;
    public final String state;
    public final Float sLux;

    public LuxData(CaptureState capture, long time, String state, Float sLux) {
        this.capture = capture;
        this.time = time;
        this.state = state;
        this.sLux = sLux;
    }
}
