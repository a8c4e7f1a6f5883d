/*
 * Static helpers that turn camera2 CameraCharacteristics values, boxed numbers or strings into
 * Double or Float results, and that compute a centred crop rectangle for a zoom factor. The
 * converters check for a null input and return null for it instead of converting. parseDouble also
 * returns null when Double.valueOf rejects the text. No method keeps per-call state, but all of
 * them write to two shared static counters.
 */
package com.jallelor.sdk.cameray;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import com.jallelor.sdk.imaging.RatioParser;

public final class CameraUtils {
    // Opaque-predicate counters: the parity of each update selects paths that deliberately fail.
    private static int opaqueSeed = 1;
    private static int opaqueState;

    public static Float getFocalLength(CameraCharacteristics cameraCharacteristics) {
        opaqueSeed = (opaqueState + 59) % 128;
        // The key gives the lens focal lengths in millimetres, and only the first listed one is
        // returned. A non-null but empty array would throw ArrayIndexOutOfBoundsException at index
        // 0.
        float[] focalLengths = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (focalLengths != null) {
            Float f = focalLengths[0];
            opaqueState = (opaqueSeed + 5) % 128;
            return f;
        }
        opaqueState = (opaqueSeed + 63) % 128;
        int i = opaqueState + 81;
        opaqueSeed = i % 128;
        if (i % 2 != 0) {
            return null;
        }
        ((Object) null).hashCode();
        return null;
    }

    public static Double parseDouble(String str) {
        int i = opaqueSeed + 61;
        opaqueState = i % 128;
        if (str != null) {
            // Any text containing a slash, such as "1/50", is treated as a ratio, and
            // RatioParser's result is returned directly.
            if (str.contains("/")) {
                Double ratio = new RatioParser().parse(str);
                opaqueState = (opaqueSeed + 81) % 128;
                return ratio;
            }
            Double valueOf;
            try {
                // Handles plain decimal text such as "2.8". Text that Double.valueOf rejects, such
                // as "f2.8", lands in the catch and yields null.
                valueOf = Double.valueOf(str);
            } catch (NumberFormatException e) {
                return null;
            }
            opaqueState = (opaqueSeed + 123) % 128;
            return valueOf;
        }
        opaqueSeed = (opaqueState + 87) % 128;
        int i2 = opaqueSeed + 97;
        opaqueState = i2 % 128;
        if (i2 % 2 == 0) {
            return null;
        }
        int i3 = 42 / 0;
        return null;
    }

    public static Double intToDouble(Integer num) {
        opaqueSeed = (opaqueState + 89) % 128;
        if (num != null) {
            Double valueOf;
            try {
                // Widening an int to double is exact, so 42 becomes 42.0 with no rounding.
                valueOf = (double) num.intValue();
            } catch (NumberFormatException e) {
                return null;
            }
            int i = opaqueSeed + 123;
            opaqueState = i % 128;
            if (i % 2 != 0) {
                ((Object) null).hashCode();
            }
            return valueOf;
        }
        opaqueState = (opaqueSeed + 27) % 128;
        int i2 = opaqueState + 21;
        opaqueSeed = i2 % 128;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return null;
    }

    public static Double floatToDouble(Float f) {
        int i = opaqueSeed + 75;
        opaqueState = i % 128;
        if (i % 2 != 0) {
            ((Object) null).hashCode();
        }
        if (f != null) {
            Double valueOf;
            try {
                // Widening is exact but exposes the float's binary value: 0.1f becomes
                // 0.10000000149011612, not 0.1.
                valueOf = (double) f.floatValue();
            } catch (NumberFormatException e) {
                return null;
            }
            int i2 = opaqueState + 43;
            opaqueSeed = i2 % 128;
            if (i2 % 2 == 0) {
                ((Object) null).hashCode();
            }
            return valueOf;
        }
        int i3 = opaqueSeed + 59;
        opaqueState = i3 % 128;
        if (i3 % 2 == 0) {
            return null;
        }
        int i4 = 41 / 0;
        return null;
    }

    // Shrinks the rect by the given factor, keeping it centred on the original.
    public static Rect getZoomedRect(Rect rect, Double zoom) {
        int width = rect.width();
        // A zoom above 1 shrinks each side, and the cast truncates toward zero. A null zoom throws
        // NullPointerException when unboxed.
        int zoomedWidth = (int) (width / zoom.doubleValue());
        int height = rect.height();
        int zoomedHeight = (int) (height / zoom.doubleValue());
        // Half of the removed width goes on each side. For rect (0,0,4000,3000) and zoom 2.0, the
        // sizes 2000 and 1500 give left 1000 and top 750, so the result is (1000,750,3000,2250). A
        // zoom below 1 enlarges the sides and makes the offsets negative, so the result then
        // reaches past the input rect.
        int left = rect.left + (width - zoomedWidth) / 2;
        int top = rect.top + (height - zoomedHeight) / 2;
        Rect zoomedRect = new Rect(left, top, left + zoomedWidth, top + zoomedHeight);
        opaqueState = (opaqueSeed + 3) % 128;
        return zoomedRect;
    }
}
