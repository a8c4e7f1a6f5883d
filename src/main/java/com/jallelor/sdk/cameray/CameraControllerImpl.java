package com.jallelor.sdk.cameray;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import com.jallelor.sdk.core.CameraErrorHandler;
import com.jallelor.sdk.session4.SessionData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Opens the camera the session asks for and hands every call on to the camera session it made.
 * Until a camera opens (or when none can) it shows nothing: no sizes, no info.
 */
public final class CameraControllerImpl implements CameraController {
    // Frames of about VGA size are enough to judge a face and cheap to convert
    private static final int PREFERRED_PIXELS = 640 * 480;
    private final SessionData sessionData;
    private final CameraCallback callback;
    private final CameraErrorHandler errorHandler;
    private final LensFacing[] lensFacings;
    private CameraApi2 cameraApi = CameraApi2.CAMERA2;
    private CameraController session;

    /**
     * @param lensFacings the lens facings to take, in order of preference; a lens facing the
     *                    session data names goes before them
     */
    public CameraControllerImpl(SessionData sessionData, CameraCallback callback, CameraErrorHandler errorHandler, LensFacing... lensFacings) {
        this.sessionData = sessionData;
        this.callback = callback;
        this.errorHandler = errorHandler;
        LensFacing preferred = sessionData.getLensFacing();
        if (preferred == null) {
            this.lensFacings = lensFacings;
        } else {
            this.lensFacings = new LensFacing[lensFacings.length + 1];
            this.lensFacings[0] = preferred;
            System.arraycopy(lensFacings, 0, this.lensFacings, 1, lensFacings.length);
        }
    }

    /**
     * Opens the preferred camera through the camera API the session data fixes, else the one its
     * hardware level suits. A start that fails tries the fallback the error handler gives (told to
     * onCameraErrorInfo); when none is left the failure goes to onFailure.
     *
     * @return this
     */
    public CameraController initialize(Context context, CameraApi api) {
        CameraApi2 type = null;
        while (true) {
            try {
                if (type == null) {
                    type = sessionData.hasCameraApi() ? sessionData.getCameraApi() : apiFor(context, api);
                }
                cameraApi = type;
                session = open(context, api, type);
                return this;
            } catch (Exception e) {
                CameraApi2 failed = type != null ? type : CameraApi2.CAMERA2;
                cameraApi = failed;
                type = errorHandler.fallbackFor(failed);
                if (type == null) {
                    callback.onFailure(e);
                    return this;
                }
                callback.onCameraErrorInfo(new CameraErrorInfo(failed, null), e);
            }
        }
    }

    private CameraController open(Context context, CameraApi api, CameraApi2 type) throws CameraException2 {
        CameraSpecs specs = api.getCameraInfo(context, type);
        CameraConfig camera = specs != null ? specs.findCamera(lensFacings) : null;
        if (camera == null) {
            throw new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, "No camera facing " + Arrays.toString(lensFacings) + " in " + specs);
        }
        return api.createController(context, true, camera, callback, CameraControllerImpl::chooseSize, errorHandler);
    }

    /**
     * The camera API for the Camera2 camera this controller would choose, by its own hardware
     * level: LEGACY cameras run over the Camera1 HAL, so they get Camera1, as do an unknown level
     * and no such camera.
     */
    private CameraApi2 apiFor(Context context, CameraApi api) throws CameraException2 {
        CameraSpecs specs = api.getCameraInfo(context, CameraApi2.CAMERA2);
        CameraConfig camera = specs != null ? specs.findCamera(lensFacings) : null;
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (camera == null || manager == null) {
            return CameraApi2.CAMERA1;
        }
        try {
            Integer level = manager.getCameraCharacteristics(camera.getCameraId()).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            return level == null || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY ? CameraApi2.CAMERA1 : CameraApi2.CAMERA2;
        } catch (CameraAccessException | RuntimeException e) {
            throw new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, e.getLocalizedMessage());
        }
    }

    /**
     * The size whose pixel count is nearest to VGA; the first of equals wins.
     */
    private static Size chooseSize(List<Size> choices) {
        Size best = null;
        for (Size size : choices) {
            if (best == null || Math.abs(size.getWidth() * size.getHeight() - PREFERRED_PIXELS) < Math.abs(best.getWidth() * best.getHeight() - PREFERRED_PIXELS)) {
                best = size;
            }
        }
        return best;
    }

    @Override
    public List<Size> previewSizes() {
        return session != null ? session.previewSizes() : Collections.emptyList();
    }

    @Override
    public CameraApi2 cameraApi() {
        return session != null ? session.cameraApi() : cameraApi;
    }

    @Override
    public CameraInfoProvider info() {
        return session != null ? session.info() : null;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surface) {
        if (session != null) {
            session.setPreviewTexture(surface);
        }
    }

    @Override
    public void release(Runnable onReleased) {
        if (session != null) {
            session.release(onReleased);
        } else {
            onReleased.run();
        }
    }

    @Override
    public void onIdle() {
        if (session != null) {
            session.onIdle();
        }
    }

    @Override
    public void onReady() {
        if (session != null) {
            session.onReady();
        }
    }

    @Override
    public void setExposureLock(boolean locked) {
        if (session != null) {
            session.setExposureLock(locked);
        }
    }
}
