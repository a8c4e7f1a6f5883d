package com.jallelor.sdk.imaging;

/**
 * Supplies the expressions FaceSignalProcessor evaluates on each frame (RatioParser syntax).
 */
public interface Callback {
    /** Too close (tc): 1 when the face is too close. */
    String getTooCloseExpression();

    /** Too far (tf): 1 when the face is too far. */
    String getTooFarExpression();

    /** Too bright (tb): 1 when the face is too bright. */
    String getTooBrightExpression();

    /** The scale (sd) reported by getScale. */
    String getScaleExpression();

    /** The v estimate (ev) used on the Camera1 path. */
    String getVEstimateExpression();

    /** Timeout (su) of the torch-lit phase, with p the elapsed seconds. */
    String getTimeoutExpression();

    /** Settled (sl) checkpoint of the unlit phase, with p the elapsed seconds. */
    String getSettledExpression();

    /** The pulse sample (cl) added to c. */
    String getPulseSampleExpression();
}
