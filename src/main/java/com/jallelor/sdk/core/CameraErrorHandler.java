package com.jallelor.sdk.core;

import com.jallelor.sdk.cameray.CameraApi2;
import com.jallelor.sdk.cameray.ExposureSettings;
import com.jallelor.sdk.session4.SessionData;

import java.util.List;

/**
 * How the camera runs on this device, as the session data sets it: the zoom it asks for (none
 * means 1) and whether a failed Camera2 start may fall back to Camera1 (only when
 * the session data fixes no camera API).
 */
public final class CameraErrorHandler implements ExposureSettings {
    private final SessionData sessionData;

    public CameraErrorHandler(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    /**
     * The camera API to try after failed could not start, or null when there is none.
     */
    public CameraApi2 fallbackFor(CameraApi2 failed) {
        if (failed == CameraApi2.CAMERA2 && !sessionData.hasCameraApi()) {
            return CameraApi2.CAMERA1;
        }
        return null;
    }

    /** The zoom the session data asks for, null when it asks for none. */
    @Override
    public Double getZoom() {
        return sessionData.getZoom();
    }

    /** The zoom factor to crop the sensor by; the API and focal length do not change it. */
    @Override
    public double getZoomFactor(CameraApi2 cameraApi2, Float value) {
        Double zoom = getZoom();
        return zoom != null ? zoom : 1.0d;
    }

    /**
     * The index of the Camera1 zoom ratio (in hundredths, as Camera.Parameters lists them) nearest
     * to the zoom factor.
     */
    @Override
    public int getZoomIndex(CameraApi2 cameraApi2, Float value, List<Integer> list) {
        double target = getZoomFactor(cameraApi2, value) * 100.0d;
        int best = 0;
        for (int i = 1; i < list.size(); i++) {
            if (Math.abs(list.get(i) - target) < Math.abs(list.get(best) - target)) {
                best = i;
            }
        }
        return best;
    }
}
