package com.jallelor.sdk.imaging;

/**
 * Supplies the expressions FaceSignalProcessor evaluates on each frame (RatioParser syntax).
 */
public interface Callback {
    /** Too close (tc): 1 when the face is too close. */
    String getAttackExpression();

    /** Too far (tf): 1 when the face is too far. */
    String getTempExpression();

    /** Too bright (tb): 1 when the face is too bright. */
    String getWExpression();

    /** The scale (sd) reported by getScale. */
    String getZExpression();

    /** The v estimate (ev) used on the Camera1 path. */
    String getYExpression();

    /** Timeout (su) of the torch-lit phase, with p the elapsed seconds. */
    String getXExpression();

    /** Settled (sl) checkpoint of the unlit phase, with p the elapsed seconds. */
    String getSustainExpression();

    /** The pulse sample (cl) added to c. */
    String getDecayExpression();
}
