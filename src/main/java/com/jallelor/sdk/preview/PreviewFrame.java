/*
 * Holds a preview frame's width and height, set together, and its orientation, set separately, for
 * callers to read back later.
 */
package com.jallelor.sdk.preview;

import com.jallelor.sdk.cameray.Orientation;

public final class PreviewFrame {

    private int width;
    private int height;
    /**
     * Null until setOrientation is called; sizes start at zero.
     */
    private Orientation orientation;

    /**
     * Stores both values as given, without checks.
     */
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final Orientation getOrientation() {
        return orientation;
    }
}
