/*
 * Drives a camera2 device through a chain of callbacks on its own HandlerThread. setPreviewTexture
 * sizes and wraps the surface, then either opens the device or rebuilds the capture session.
 * onOpened leads to createSession, and its onConfigured starts a repeating request and reports
 * onReady. Each completed capture reports a CameraEvent, and each reader image reports a frame.
 * The idle and exposure-lock flags live in fields so every rebuilt request picks them up. The
 * released flag makes callbacks that arrive after release close what they got instead of using it.
 * Fields change only in posted tasks or in callbacks registered on the handler.
 */
package com.jallelor.sdk.cameray;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A camera run through android.hardware.camera2. The device opens when the first preview texture
 * is bound; the repeating request feeds the texture and, unless idle, a YUV ImageReader whose
 * images go to the callback as frames. Every camera call runs on the session's own thread.
 */
final class Camera2Session implements CameraController {
    // The centre of the image, where the face is, meters the exposure when asked to
    private static final RectF CENTRE = new RectF(0.25f, 0.25f, 0.75f, 0.75f);
    /**
     * Used as the metering region when centre metering is not asked for.
     */
    private static final RectF WHOLE = new RectF(0f, 0f, 1f, 1f);
    private final CameraManager cameraManager;
    private final String cameraId;
    private final CameraCharacteristics characteristics;
    /**
     * Holds facing, focal length, output sizes and the chosen preview size; info() and
     * onPreviewSizeChanged hand it out.
     */
    private final Camera2Properties properties;
    private final boolean shouldConfigureAe;
    private final CameraCallback callback;
    private final ExposureSettings exposureSettings;
    /**
     * Started in the constructor and quit at the end of release; posted tasks run on it in order,
     * so a release posted after setPreviewTexture runs after it.
     */
    private final HandlerThread thread = new HandlerThread("Camera2Session");
    private final Handler handler;
    /**
     * Created by the first createSession and kept across session rebuilds, so its size stays the
     * preview size it was made with.
     */
    private ImageReader imageReader;
    private Surface previewSurface;
    private CameraDevice device;
    private CameraCaptureSession captureSession;
    /**
     * Null until the first session is configured and again after fail; onIdle and setExposureLock
     * reuse it only when present.
     */
    private RequestBuilder requestBuilder;
    private boolean idle;
    /**
     * Remembered so that a request rebuilt by onReady or by a new session keeps the lock.
     */
    private boolean exposureLocked;
    /**
     * Set first in release; open and configure callbacks arriving later check it and close what
     * they receive.
     */
    private boolean released;

    Camera2Session(Context context, boolean shouldConfigureAe, String cameraId, LensFacing lensFacing, CameraCallback callback, SizeChooser sizeChooser, ExposureSettings exposureSettings) throws CameraException2 {
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.cameraId = cameraId;
        this.shouldConfigureAe = shouldConfigureAe;
        this.callback = callback;
        this.exposureSettings = exposureSettings;
        try {
            // Read once; exposureData also takes the AE compensation step from it.
            this.characteristics = cameraManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException | RuntimeException e) {
            throw new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, e.getLocalizedMessage());
        }
        this.properties = new Camera2Properties(cameraId, false, lensFacing, characteristics, CameraUtils.getFocalLength(characteristics), sizeChooser);
        // The thread must run before getLooper, or the handler would have no looper.
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    @Override
    public List<Size> previewSizes() {
        return Collections.unmodifiableList(properties.outputSizes);
    }

    @Override
    public CameraApi2 cameraApi() {
        return CameraApi2.CAMERA2;
    }

    @Override
    public CameraInfoProvider info() {
        return properties;
    }

    /**
     * Sizes the texture to the preview size, reports that size and (re)starts the camera on it.
     */
    @Override
    public void setPreviewTexture(SurfaceTexture surface) {
        handler.post(() -> {
            // A texture bound after release is ignored.
            if (released) {
                return;
            }
            Size size = properties.getPreviewSizeCopy();
            // The texture's buffers match the chosen preview size, so the camera writes frames at
            // that size.
            surface.setDefaultBufferSize(size.getWidth(), size.getHeight());
            // The old Surface wraps the previous texture and is freed before the new one replaces
            // it.
            if (previewSurface != null) {
                previewSurface.release();
            }
            previewSurface = new Surface(surface);
            callback.onPreviewSizeChanged(properties, size);
            // The device is null on the first bind and after fail; otherwise only the session is
            // rebuilt, because its outputs are fixed when it is created and the new Surface must
            // be one of them.
            if (device == null) {
                openDevice();
            } else {
                createSession();
            }
        });
    }

    private void openDevice() {
        try {
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    // A device that opens after release is closed at once instead of used.
                    device = camera;
                    if (released) {
                        camera.close();
                    } else {
                        createSession();
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    fail(camera, "Camera " + cameraId + " disconnected");
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    fail(camera, "Camera " + cameraId + " error " + error);
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            callback.onFailure(e);
        }
    }

    private void fail(CameraDevice camera, String message) {
        // Clearing the device, session and builder makes the next setPreviewTexture open the
        // device again, and makes onIdle and setExposureLock skip the request.
        camera.close();
        device = null;
        captureSession = null;
        requestBuilder = null;
        callback.onFailure(new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, message));
    }

    private void createSession() {
        if (imageReader == null) {
            Size size = properties.getPreviewSizeCopy();
            // Holds two YUV images; onImageAvailable takes only the latest, dropping older ones.
            imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, 2);
            imageReader.setOnImageAvailableListener(this::onImageAvailable, handler);
        }
        try {
            // Both surfaces are outputs even while idle, so onReady can add the reader back to the
            // request without a new session.
            device.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    if (released) {
                        session.close();
                        return;
                    }
                    captureSession = session;
                    // onReady is reported only once the repeating request is accepted; otherwise
                    // startRequest has already reported the failure.
                    if (startRequest()) {
                        callback.onReady();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    // A session that cannot be configured ends as a failure, with no retry.
                    callback.onFailure(new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, "Camera " + cameraId + " capture session not configured"));
                }
            }, handler);
        } catch (CameraAccessException | RuntimeException e) {
            callback.onFailure(e);
        }
    }

    /**
     * Builds a new request for the preview, the frame reader unless idle, and the exposure lock,
     * and repeats it.
     */
    private boolean startRequest() {
        List<Surface> targets = new ArrayList<>();
        targets.add(previewSurface);
        if (!idle) {
            targets.add(imageReader.getSurface());
        }
        try {
            // A fresh builder each time, metering CENTRE when centre metering is asked for.
            requestBuilder = new RequestBuilder(device, properties, targets, exposureSettings, shouldConfigureAe ? CENTRE : WHOLE);
        } catch (CameraAccessException | RuntimeException e) {
            callback.onFailure(e);
            return false;
        }
        // The lock is applied again from the field because the builder is new.
        requestBuilder.setAeLock(exposureLocked);
        return repeat();
    }

    private boolean repeat() {
        try {
            // The request reflects the builder's current targets and lock, and replaces any
            // repeating request set before.
            captureSession.setRepeatingRequest(requestBuilder.buildRequest(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    // Every completed capture sends an event, so events arrive at the frame rate.
                    callback.onEvent(exposureData(result));
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    // A single lost capture is only reported as error info; the repeating request
                    // goes on.
                    callback.onCameraErrorInfo(new CameraErrorInfo(CameraApi2.CAMERA2, cameraId),
                            new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, "Capture failed, reason " + failure.getReason()));
                }
            }, handler);
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            callback.onFailure(e);
            return false;
        }
    }

    private void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        // No new image since the last one means nothing is sent.
        if (image == null) {
            return;
        }
        try {
            // YuvImageFrame copies the planes, so the image can go back to the reader at once
            callback.onFrame(new YuvImageFrame(image));
        } finally {
            image.close();
        }
    }

    private CameraEvent exposureData(CaptureResult result) {
        Integer compensation = result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION);
        Rational step = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        Long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
        Long frameDuration = result.get(CaptureResult.SENSOR_FRAME_DURATION);
        Range<Integer> fpsRange = result.get(CaptureResult.CONTROL_AE_TARGET_FPS_RANGE);
        // Compensation is steps times step size, e.g. 2 × 1/3 ≈ 0.67 EV; times in nanoseconds
        // become seconds, e.g. 33333333 ns gives about 0.033 s.
        return new CameraEvent(
                compensation != null && step != null ? compensation * step.doubleValue() : null,
                toDouble(result.get(CaptureResult.SENSOR_SENSITIVITY)),
                toDouble(result.get(CaptureResult.LENS_APERTURE)),
                null,
                exposureTime != null ? exposureTime / 1e9 : null,
                null,
                fpsRange != null ? toDouble(fpsRange.getLower()) : null,
                fpsRange != null ? toDouble(fpsRange.getUpper()) : null,
                frameDuration != null ? frameDuration / 1e9 : null,
                toDouble(result.get(CaptureResult.LENS_FOCAL_LENGTH)),
                toDouble(result.get(CaptureResult.LENS_FOCUS_DISTANCE)),
                null, null, null, null, null, null, null, null, null);
    }

    private static Double toDouble(Number number) {
        return number != null ? number.doubleValue() : null;
    }

    @Override
    public void release(Runnable onReleased) {
        handler.post(() -> {
            // Set before anything closes, so open and configure callbacks that run later on this
            // thread see it.
            released = true;
            if (captureSession != null) {
                // The session and device close before the reader and surface they write into are
                // freed.
                captureSession.close();
                captureSession = null;
            }
            if (device != null) {
                device.close();
                device = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
            if (previewSurface != null) {
                previewSurface.release();
                previewSurface = null;
            }
            // onReleased runs on this thread once all is closed; quitSafely then ends the thread
            // after the tasks already queued.
            onReleased.run();
            thread.quitSafely();
        });
    }

    /**
     * Takes the frame reader out of the request, so only the preview goes on.
     */
    @Override
    public void onIdle() {
        handler.post(() -> {
            idle = true;
            // The reader is removed from the existing builder and the request repeated; the
            // builder is kept, so the lock stays.
            if (requestBuilder != null && imageReader != null) {
                requestBuilder.removeSurface(imageReader.getSurface());
                repeat();
            }
        });
    }

    @Override
    public void onReady() {
        handler.post(() -> {
            idle = false;
            // Before any session exists only the flag changes; the first startRequest reads it.
            if (captureSession != null) {
                startRequest();
            }
        });
    }

    @Override
    public void setExposureLock(boolean locked) {
        handler.post(() -> {
            exposureLocked = locked;
            // Without a request, the lock is only stored and reported at once; it takes effect
            // when a request starts.
            if (requestBuilder != null) {
                requestBuilder.setAeLock(locked);
                // If the repeat fails, onFailure has already been called and no lock change is
                // reported.
                if (!repeat()) {
                    return;
                }
            }
            callback.onExposureLockChanged(locked);
        });
    }
}
