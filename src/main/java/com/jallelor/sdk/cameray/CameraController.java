package com.jallelor.sdk.cameray;

import android.graphics.SurfaceTexture;
import android.util.Size;

import java.util.List;

/**
 * One opened camera: it shows its preview on the bound SurfaceTexture and reports frames, exposure
 * data and failures to its CameraCallback.
 */
public interface CameraController {

    /**
     * Told what the camera does; called on the camera's own thread.
     */
    interface CameraCallback {
        void onPreviewSizeChanged(CameraInfoProvider cameraInfo, Size size);

        /** The camera failed and delivers nothing more. */
        void onFailure(Exception e);

        /** Something went wrong that the camera got over (a fallback, a lost frame). */
        void onCameraErrorInfo(CameraErrorInfo errorInfo, Exception e);

        /** The auto exposure lock is now on (true) or off. */
        void onExposureLockChanged(boolean locked);

        void onEvent(CameraEvent event);

        void onFrame(FrameSource frame);

        /** The preview runs. */
        void onReady();
    }

    /**
     * Which camera and API an error came from.
     */
    final class CameraErrorInfo {
        private final CameraApi2 cameraApi;
        private final String cameraId;

        public CameraErrorInfo(CameraApi2 cameraApi, String cameraId) {
            this.cameraApi = cameraApi;
            this.cameraId = cameraId;
        }

        @Override
        public String toString() {
            return "CameraErrorInfo{cameraApi=" + cameraApi + ", cameraId=" + cameraId + '}';
        }
    }

    /** Every size the camera can preview in. */
    List<Size> previewSizes();

    CameraApi2 cameraApi();

    /** The camera's facing, orientation and focal length; null when no camera could be opened. */
    CameraInfoProvider info();

    /** Shows the preview on surface and starts the camera if it does not run yet. */
    void setPreviewTexture(SurfaceTexture surface);

    /** Closes the camera, then runs onReleased. */
    void release(Runnable onReleased);

    /** Stops delivering frames; the preview goes on. */
    void onIdle();

    /** Delivers frames again after onIdle. */
    void onReady();

    void setExposureLock(boolean locked);
}
