/*
 * Wraps one Camera1 device. The constructor opens the camera by index and applies, in a single
 * parameter set, the chosen preview size, NV21 format, zoom and, when asked, centre metering; if
 * any of that throws, the camera is released first. The first setPreviewTexture call installs the
 * frame callback (unless idle), starts the preview, then reports readiness and one set of exposure
 * data. onIdle and onReady switch the frame callback off and on, and release stops and frees the
 * camera. These methods are synchronized and share the previewing and idle flags.
 */
package com.jallelor.sdk.cameray;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A camera run through android.hardware.Camera. The camera opens here and its preview starts when
 * the first texture is bound; each NV21 preview frame goes to the callback as a frame unless idle.
 */
@SuppressWarnings("deprecation")
final class Camera1Session implements CameraController, CameraInfoProvider {
    private final Camera camera;
    private final LensFacing lensFacing;
    private final Orientation orientation;
    private final Float focalLength;
    /**
     * Filled once in the constructor from every supported preview size; previewSizes hands out a
     * read-only view of it.
     */
    private final List<Size> sizes = new ArrayList<>();
    private final Size previewSize;
    private final CameraCallback callback;
    private final Camera.PreviewCallback previewCallback;
    /**
     * Set once startPreview has run and cleared by release, so a later setPreviewTexture only
     * rebinds the surface and does not start the preview or report onReady again.
     */
    private boolean previewing;
    /**
     * True between onIdle and onReady; it is read when the preview starts, so a camera idled
     * before its first texture starts with no frame callback.
     */
    private boolean idle;

    Camera1Session(int cameraIndex, boolean shouldConfigureAe, LensFacing lensFacing, CameraCallback callback, SizeChooser sizeChooser, ExposureSettings exposureSettings) throws CameraException2 {
        this.lensFacing = lensFacing;
        this.callback = callback;
        try {
            // Camera.open signals a missing or busy camera with a RuntimeException; it becomes a
            // CameraException2 carrying the platform's message.
            this.camera = Camera.open(cameraIndex);
        } catch (RuntimeException e) {
            throw new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, e.getLocalizedMessage());
        }
        // A set-up that fails releases the opened camera before the failure goes on
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraIndex, cameraInfo);
            this.orientation = Orientation.fromDegrees(cameraInfo.orientation);
            Camera.Parameters parameters = camera.getParameters();
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                sizes.add(new Size(size.width, size.height));
            }
            // Whatever the chooser returns becomes the preview size and also fixes the width and
            // height every frame is built with.
            this.previewSize = sizeChooser.chooseSize(sizes);
            parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
            parameters.setPreviewFormat(ImageFormat.NV21);
            this.focalLength = focalLength(parameters);
            if (parameters.isZoomSupported()) {
                // The zoom index comes from ExposureSettings, given this API, the focal length
                // (which may be null) and the device's zoom ratio table.
                parameters.setZoom(exposureSettings.getZoomIndex(CameraApi2.CAMERA1, focalLength, parameters.getZoomRatios()));
            }
            if (shouldConfigureAe && parameters.getMaxNumMeteringAreas() > 0) {
                // Camera1 areas run from -1000 to 1000: this is the centre half, where the face is
                parameters.setMeteringAreas(Collections.singletonList(new Camera.Area(new Rect(-500, -500, 500, 500), 1000)));
            }
            // All settings are applied in one call; a device that rejects the combination throws
            // here and the camera is released below.
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            camera.release();
            throw e;
        }
        // Errors the camera reports later become failures naming the camera index and the platform
        // error code.
        camera.setErrorCallback((error, cam) -> callback.onFailure(
                new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, "Camera " + cameraIndex + " error " + error)));
        // Built once and reused by setPreviewTexture and onReady; every NV21 buffer is wrapped
        // with the fixed preview size.
        this.previewCallback = (data, cam) -> callback.onFrame(new FrameConverter(previewSize.getWidth(), previewSize.getHeight(), data));
    }

    // A camera that does not tell its focal length gives null
    private static Float focalLength(Camera.Parameters parameters) {
        try {
            return parameters.getFocalLength();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public List<Size> previewSizes() {
        return Collections.unmodifiableList(sizes);
    }

    @Override
    public CameraApi2 cameraApi() {
        return CameraApi2.CAMERA1;
    }

    @Override
    public CameraInfoProvider info() {
        return this;
    }

    @Override
    public LensFacing getLensFacing() {
        return lensFacing;
    }

    @Override
    public Orientation getOrientation() {
        return orientation;
    }

    @Override
    public Float getFocalLength() {
        return focalLength;
    }

    @Override
    public synchronized void setPreviewTexture(SurfaceTexture surface) {
        try {
            camera.setPreviewTexture(surface);
        } catch (IOException | RuntimeException e) {
            // A surface that cannot be bound is reported as a failure, and neither the size nor a
            // preview start follows.
            callback.onFailure(e);
            return;
        }
        // Reported on every bind, including rebinds after the preview has started.
        callback.onPreviewSizeChanged(this, previewSize);
        if (!previewing) {
            camera.setPreviewCallback(idle ? null : previewCallback);
            camera.startPreview();
            previewing = true;
            callback.onReady();
            // Camera1 gives no per-frame results, so this is the only CameraEvent the session
            // sends.
            callback.onEvent(exposureData(camera.getParameters()));
        }
    }

    private CameraEvent exposureData(Camera.Parameters parameters) {
        int[] fpsRange = new int[2];
        parameters.getPreviewFpsRange(fpsRange);
        // Compensation is index times step, e.g. index 2 with step 0.5 gives 1.0 EV; an fps range
        // of {15000, 30000} gives 15.0 and 30.0.
        return new CameraEvent(
                (double) (parameters.getExposureCompensation() * parameters.getExposureCompensationStep()),
                null, null, null, null, null,
                // Camera1 gives frame rates in thousandths
                fpsRange[0] / 1000.0d,
                fpsRange[1] / 1000.0d,
                null,
                focalLength != null ? focalLength.doubleValue() : null,
                null, null, null, null, null, null, null, null, null, null);
    }

    @Override
    public synchronized void release(Runnable onReleased) {
        // The frame callback is removed before the preview stops, so no frame arrives while the
        // camera is torn down; onReleased then runs on the caller's thread.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        previewing = false;
        onReleased.run();
    }

    @Override
    public synchronized void onIdle() {
        idle = true;
        // Frames stop at once while the preview keeps running.
        camera.setPreviewCallback(null);
    }

    @Override
    public synchronized void onReady() {
        idle = false;
        // Before the preview starts, only the flag changes; setPreviewTexture installs the
        // callback when it starts the preview.
        if (previewing) {
            camera.setPreviewCallback(previewCallback);
        }
    }

    @Override
    public synchronized void setExposureLock(boolean locked) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isAutoExposureLockSupported()) {
            parameters.setAutoExposureLock(locked);
            camera.setParameters(parameters);
        }
        // Reports the value the camera reads back, so a camera without lock support reports its
        // own state, not the one asked for.
        callback.onExposureLockChanged(camera.getParameters().getAutoExposureLock());
    }
}
