/*
 * Holds the cameras a device offers, together with the CameraApi2 instance they came from, and
 * answers lookups over that list. findCamera walks the requested lens facings in the caller's
 * order and, for each one, scans the camera list from the front, so the result is decided first by
 * facing preference and then by list position. firstCamera returns the head of the list, or null
 * when the list is empty, and toString renders every camera in list order. The two static counters
 * are shared by all instances and rewritten by each lookup method.
 */
package com.jallelor.sdk.cameray;

import java.util.Iterator;
import java.util.List;

/**
 * Contains information about a set of cameras available on a device.
 *
 * @see #findCamera(LensFacing...)
 */
public final class CameraSpecs {
    /**
     * Only toString reads this field; no lookup uses it.
     */
    private final CameraApi2 cameraSDK;
    /**
     * Order matters here, since firstCamera and findCamera both prefer earlier entries. The
     * reference is stored as given, so changes the caller later makes to the list are seen by
     * every lookup.
     */
    private final List<CameraConfig> cameras;

    // Call-state counters mixed on every call; they carry no camera data.
    private static int callState;
    private static int callCounter = 1;

    /**
     * Package-private, so instances are built inside this package. Neither argument is checked,
     * and a null list fails on the first lookup or toString.
     */
    CameraSpecs(CameraApi2 cameraSDK, List<CameraConfig> cameras) {
        this.cameraSDK = cameraSDK;
        this.cameras = cameras;
    }

    /**
     * Guard for firstCamera, so get(0) is never reached on an empty list.
     */
    private boolean hasNoCameras() {
        int i = callCounter;
        int i1 = i & 17;
        int i2 = i1 + (i ^ 17 | i1);
        callState = i2 % 128;
        int i3 = i2 % 2;
        boolean empty = this.cameras.isEmpty();
        int i4 = callState;
        int i5 = (i4 & ~23 | ~i4 & 23) + ((i4 & 23) << 1);
        callCounter = i5 % 128;
        int i6 = i5 % 2;
        return empty;
    }

    /**
     * Example: for cameras [back, front] this returns back; for an empty list it returns null
     * instead of throwing.
     */
    final CameraConfig firstCamera() {
        int i = callState;
        int i2 = ((i | 18) << 1) - (i ^ 18) - 1;
        callCounter = i2 % 128;
        int i3 = i2 % 2;
        if (!hasNoCameras()) {
            CameraConfig cameraConfig = this.cameras.get(0);
            int i4 = callCounter;
            int i5 = i4 & 79;
            int i6 = i4 ^ 79 | i5;
            int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
            callState = i7 % 128;
            if (i7 % 2 == 0) {
                return cameraConfig;
            }
            int length = ((Object[]) null).length;
            return cameraConfig;
        }
        int i4 = callCounter;
        int i5 = (i4 ^ 16) + ((i4 & 16) << 1) - 1;
        callState = i5 % 128;
        if (i5 % 2 != 0) {
            int i6 = 17 / 0;
        }
        return null;
    }

    /**
     * Picks the first camera whose lens facing matches one of the supplied {@link LensFacing}s. The facings are
     * tried in the given order, so later ones only serve as backups should the earlier ones not be available.
     *
     * @param lensFacings lens facings, in order of preference
     * @return the first camera that has one of the specified lens facings, or null if there is none
     */
    public final CameraConfig findCamera(LensFacing... lensFacings) {
        int i = callState + 6 - 1;
        int i1 = callCounter = i % 128;
        int i2 = i % 2;
        // With no facings passed, length is 0, so the outer loop exits at once and the result is
        // null even when cameras exist.
        int length = lensFacings.length;
        int i3 = i1 + 86;
        int i4 = ~i3 + ((i3 & ~0) << 1);
        callState = i4 % 128;
        int i5 = i4 % 2;
        int index = 0;
        // Example: for facings (FRONT, BACK) and cameras [back0, front0, back1], the FRONT pass
        // skips back0 and returns front0, and BACK is never tried. If no camera faces FRONT, the
        // BACK pass returns back0.
        while (true) {
            if (index >= length) {
                int i7 = callCounter;
                int i8 = i7 & 21;
                int i9 = -(-(i7 ^ 21 | i8));
                int i10 = (i8 & i9) + (i9 | i8);
                callState = i10 % 128;
                int i11 = i10 % 2;
                return null;
            }
            int i7 = callState;
            int i8 = (i7 & 71) + (i7 | 71);
            callCounter = i8 % 128;
            LensFacing lensFacing = lensFacings[index];
            // A fresh iterator for each facing restarts the scan at the first camera, so every
            // facing is checked against the whole list.
            Iterator<CameraConfig> iterator = this.cameras.iterator();
            if (i8 % 2 == 0) {
                int length1 = ((Object[]) null).length;
            }
            int i9 = callState;
            int i10 = (i9 ^ 36) + ((i9 & 36) << 1);
            int i11 = ~i10 + ((i10 & ~0) << 1);
            callCounter = i11 % 128;
            int i12 = i11 % 2;
            while (iterator.hasNext()) {
                int i13 = callCounter;
                int i14 = (i13 ^ 19) + ((i13 & 19) << 1);
                callState = i14 % 128;
                CameraConfig camera = iterator.next();
                LensFacing cameraFacing = camera.getLensFacing();
                if (i14 % 2 != 0) {
                    int length1 = ((Object[]) null).length;
                }
                // Facings are compared by reference, so a camera matches only when its lens facing
                // is the very same LensFacing instance as the requested one.
                if (cameraFacing == lensFacing) {
                    int i15 = callCounter + 110 - 1;
                    callState = i15 % 128;
                    if (i15 % 2 != 0) {
                        int length1 = ((Object[]) null).length;
                    }
                    return camera;
                }
                int i15 = callState;
                int i16 = i15 & 101;
                int i17 = i15 | 101;
                int i18 = (i16 & i17) + (i17 | i16);
                callCounter = i18 % 128;
                int i19 = i18 % 2;
            }
            // advances to the next lens facing
            int i13 = (index | 1) << 1;
            int i14 = -(~index & 1 | index & ~1);
            // This works out to index + 1. With index 2, i13 is 6 and i14 is -3; (i14 & i13) << 1
            // gives 8, i13 ^ i14 gives -5, and the sum is 3.
            index = ((i14 & i13) << 1) + (i13 ^ i14);
            int i15 = callCounter + 50 - 1;
            callState = i15 % 128;
            int i16 = i15 % 2;
        }
    }

    @Override
    public final String toString() {
        // sb gathers only the camera entries; the surrounding text is added once the loop ends.
        StringBuilder sb = new StringBuilder();
        Iterator<CameraConfig> iterator = this.cameras.iterator();
        int i = callCounter;
        int i1 = i & 27;
        int i2 = i1 + (i ^ 27 | i1);
        callState = i2 % 128;
        int i3 = i2 % 2;
        while (iterator.hasNext()) {
            int i4 = callState;
            int i5 = ((i4 ^ 83 | i4 & 83) << 1) - ~-(~i4 & 83 | i4 & ~83) - 1;
            callCounter = i5 % 128;
            int i6 = i5 % 2;
            CameraConfig camera = iterator.next();
            if (i6 == 0) {
                int i7 = 45 / 0;
            }
            // A separator goes before every entry except the first, so cameras [a, b] give "a, b"
            // with no trailing comma.
            if (sb.length() > 0) {
                int i8 = callCounter;
                int i9 = i8 ^ 99;
                int i10 = (i8 & 99 | i9) << 1;
                int i11 = -i9;
                int i12 = (i10 ^ i11) + ((i10 & i11) << 1);
                callState = i12 % 128;
                int i13 = i12 % 2;
                sb.append(", ");
                int i14 = callCounter;
                int i15 = i14 ^ 71;
                int i16 = (i14 & 71 | i15) << 1;
                int i17 = -i15;
                int i18 = (i16 ^ i17) + ((i16 & i17) << 1);
                callState = i18 % 128;
                int i19 = i18 % 2;
            }
            sb.append(camera.toString());
            int i8 = callState;
            int i9 = i8 & 9;
            int i10 = -(-(i8 ^ 9 | i9));
            int i11 = (i9 & i10) + (i10 | i9);
            callCounter = i11 % 128;
            int i12 = i11 % 2;
        }
        // cameraSDK goes through StringBuilder.append(Object), so a null SDK prints as "null". An
        // empty camera list yields "cameras=[]".
        String sb2 = new StringBuilder("CameraSpecs{cameraSDK=").append(this.cameraSDK).append(", cameras=[").append(sb).append("]}").toString();
        int i4 = callState + 114 - 1;
        callCounter = i4 % 128;
        if (i4 % 2 != 0) {
            return sb2;
        }
        int length = ((Object[]) null).length;
        return sb2;
    }
}
