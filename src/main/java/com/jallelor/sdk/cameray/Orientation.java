package com.jallelor.sdk.cameray;

/**
 * A rotation in quarter turns, clockwise from the device's natural orientation.
 */
public enum Orientation {
    ROTATION_0(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270);

    private final int degrees;

    Orientation(int degrees) {
        this.degrees = degrees;
    }

    /**
     * The orientation of a multiple of 90 degrees (any sign, any number of turns).
     */
    public static Orientation fromDegrees(int degrees) {
        int normalized = ((degrees % 360) + 360) % 360;
        for (Orientation orientation : values()) {
            if (orientation.degrees == normalized) {
                return orientation;
            }
        }
        throw new IllegalArgumentException("Not a multiple of 90 degrees: " + degrees);
    }

    public int getDegrees() {
        return degrees;
    }

    /**
     * True for no turn or a half turn, where width and height keep their places; false for a
     * quarter turn either way, where they swap.
     */
    public boolean keepsWidthAndHeight() {
        return degrees % 180 == 0;
    }
}
