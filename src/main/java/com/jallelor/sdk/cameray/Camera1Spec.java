/*
 * Describes one camera of the legacy API by a numeric index and a lens facing, both fixed at
 * construction. getCameraId derives the string id from the index through getCameraIndex, and
 * getCameraType reports CAMERA1. Two static int counters are shared by every instance and
 * rewritten, modulo 128, on each getter and toString call.
 */
package com.jallelor.sdk.cameray;

public final class Camera1Spec implements CameraConfig  {
    private static int read = 1;
    private static int write;
    /**
     * Numeric camera index; getCameraId returns its decimal form, so index 1 gives "1".
     */
    private final int index;
    private final LensFacing lensFacing;

    public Camera1Spec(int index, LensFacing lensFacing) {
        this.index = index;
        this.lensFacing = lensFacing;
    }

    @Override
    public final int getCameraIndex() {
        int i4 = read;
        int i = i4 + 95;
        write = i % 128;
        int i2 = i % 2;
        int i3 = this.index;
        // The XOR plus the shifted AND equals read + 83; with read 1 that is 82 + 2 = 84.
        int i5 = (i4 ^ 83) + ((i4 & 83) << 1);
        write = i5 % 128;
        if (i5 % 2 == 0) {
            return i3;
        }
        ((Object) null).hashCode();
        return i3;
    }

    @Override
    public final LensFacing getLensFacing() {
        LensFacing lensFacing2;
        int i = write;
        int i2 = (56 & i) + (56 | i) - 1;
        int i3 = i2 % 128;
        read = i3;
        if (i2 % 2 == 0) {
            LensFacing lensFacing3 = this.lensFacing;
            lensFacing2 = lensFacing3;
            int i4 = 60 / 0;
        } else {
            lensFacing2 = this.lensFacing;
        }
        int i6 = (i3 ^ 81) + ((i3 & 81) << 1);
        write = i6 % 128;
        if (i6 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return lensFacing2;
    }

    @Override
    public final String getCameraId() {
        String valueOf = String.valueOf(getCameraIndex());
        int i2 = write;
        int i3 = (i2 & 55) + (i2 | 55);
        read = i3 % 128;
        if (i3 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return valueOf;
    }

    @Override
    public final CameraApi2 getCameraType() {
        int i = read + 105;
        write = i % 128;
        CameraApi2 cameraApi2 = CameraApi2.CAMERA1;
        if (i % 2 != 0) {
            ((Object) null).hashCode();
        }
        return cameraApi2;
    }

    @Override
    public final String toString() {
        // Reads the fields directly, not through the getters; a null lensFacing is printed as
        // "null" by string concatenation.
        String sb = "Camera1Spec{index=" + this.index + ", cameraLensFacing=" + this.lensFacing + '}';
        int i = write;
        int i2 = ((85 & i) ^ (85 | i)) + ((i & 85) << 1);
        read = i2 % 128;
        int i3 = i2 % 2;
        return sb;
    }
}
