/*
 * Holds one camera's description for the CameraConfig interface: its index, lens facing and id,
 * which are set once in the constructor and read back through the getters. Each getter and
 * toString also writes to two static int counters that every instance shares. So calls on
 * different instances touch common state even though the instance fields are final.
 */
package com.jallelor.sdk.cameray;

public final class Camera2Spec implements CameraConfig {
    // Opaque-predicate counters: the parity of each update selects paths that deliberately fail.
    private static int opaqueSeed = 1;
    private static int opaqueState;
    private final int cameraIndex;
    private final LensFacing cameraLensFacing;
    private final String id;

    /**
     * Stores the arguments as given with no checks, so a null lens facing or id is kept and later
     * returned or printed as null.
     */
    public Camera2Spec(int cameraIndex, LensFacing cameraLensFacing, String id) {
        this.cameraIndex = cameraIndex;
        this.cameraLensFacing = cameraLensFacing;
        this.id = id;
    }

    /**
     * Returns the stored camera index.
     */
    @Override
    public final int getCameraIndex() {
        int i = opaqueState;
        opaqueSeed = (i + 49) % 128;
        int cameraIndex = this.cameraIndex;
        int i2 = i + 87;
        opaqueSeed = i2 % 128;
        if (i2 % 2 == 0) {
            ((Object) null).hashCode();
        }
        return cameraIndex;
    }

    @Override
    public final LensFacing getLensFacing() {
        int i = opaqueState;
        opaqueSeed = (i + 121) % 128;
        LensFacing lensFacing = this.cameraLensFacing;
        int i2 = i + 69;
        opaqueSeed = i2 % 128;
        if (i2 % 2 == 0) {
            ((Object) null).hashCode();
        }
        return lensFacing;
    }

    @Override
    public final String getCameraId() {
        int i = opaqueState + 15;
        opaqueSeed = i % 128;
        String str = this.id;
        if (i % 2 == 0) {
            int i2 = 49 / 0;
        }
        return str;
    }

    @Override
    public final CameraApi2 getCameraType() {
        int i = opaqueSeed + 57;
        opaqueState = i % 128;
        // Comes from the constant rather than a field, so every Camera2Spec reports the same
        // camera API whatever its index or id.
        CameraApi2 cameraApi = CameraApi2.CAMERA2;
        if (i % 2 != 0) {
            ((Object) null).hashCode();
        }
        return cameraApi;
    }

    @Override
    public final String toString() {
        // Renders only the id, in single quotes, and the lens facing; the index is left out. For
        // id "0" the text starts Camera2Spec{id='0', cameraLensFacing= and the facing is then
        // shown by its own toString.
        StringBuilder sb = new StringBuilder("Camera2Spec{id='");
        sb.append(this.id);
        sb.append('\'');
        sb.append(", cameraLensFacing=");
        sb.append(this.cameraLensFacing);
        sb.append('}');
        String str = sb.toString();
        opaqueState = (opaqueSeed + 43) % 128;
        return str;
    }
}
