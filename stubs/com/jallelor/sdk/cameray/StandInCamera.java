package com.jallelor.sdk.cameray;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.Size;

import java.util.Collections;
import java.util.List;

/**
 * STAND-IN CAMERA, not a device. On the JVM (Robolectric) no camera delivers frames, so this
 * offers one NV21 camera (Camera1 style) facing the given way and delivers as its frames the
 * bitmaps or NV21 buffers a test or the example hands to deliver(). install() has
 * CameraProvider.createCameraApi() return it in place of the device's cameras. Frames go out
 * only while the camera runs: after a preview texture is bound, before release, and not idle.
 */
public final class StandInCamera implements CameraApi {
    private final LensFacing lensFacing;
    private final Size size;
    private volatile Session session;

    public StandInCamera(LensFacing lensFacing, int width, int height) {
        this.lensFacing = lensFacing;
        this.size = new Size(width, height);
    }

    public void install() {
        CameraProvider.standIn = this;
    }

    public static void uninstall() {
        CameraProvider.standIn = null;
    }

    /**
     * Delivers the bitmap, scaled to the camera's size and turned into NV21 as a device camera
     * gives it (BT.601 full range, JFIF), as one frame. Returns false when no frame could go out.
     */
    public boolean deliver(Bitmap bitmap) {
        int width = size.getWidth();
        int height = size.getHeight();
        Bitmap scaled = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int pixel = pixels[row * width + col];
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                nv21[row * width + col] = (byte) clamp((77 * r + 150 * g + 29 * b + 128) >> 8);
                // One V,U pair per 2x2 block, taken from its top left pixel
                if (row % 2 == 0 && col % 2 == 0) {
                    int uv = width * height + (row / 2) * width + col;
                    nv21[uv] = (byte) clamp(((128 * r - 107 * g - 21 * b + 128) >> 8) + 128);
                    nv21[uv + 1] = (byte) clamp(((-43 * r - 85 * g + 128 * b + 128) >> 8) + 128);
                }
            }
        }
        return deliver(nv21);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * Delivers an NV21 buffer of the camera's size (luma, then V,U pairs) as one frame. Returns
     * false when no frame could go out.
     */
    public boolean deliver(byte[] nv21) {
        Session current = session;
        return current != null && current.deliver(nv21);
    }

    @Override
    public CameraHandle openCamera(Context context) {
        return CameraHandle.CAMERA1;
    }

    @Override
    public CameraSpecs getCameraInfo(Context context, CameraApi2 apiLevel) {
        return new CameraSpecs(apiLevel, Collections.singletonList(new Camera1Spec(0, lensFacing)));
    }

    @Override
    public CameraController createRequestBuilder(Context context, boolean shouldConfigureAe, CameraConfig cameraConfig,
            CameraController.CameraCallback callback, SizeChooser sizeChooser, ExposureSettings exposureSettings) {
        Session created = new Session(callback);
        session = created;
        return created;
    }

    private final class Session implements CameraController, CameraInfoProvider {
        private final CameraCallback callback;
        private boolean running;
        private boolean idle;

        Session(CameraCallback callback) {
            this.callback = callback;
        }

        synchronized boolean deliver(byte[] nv21) {
            if (!running || idle) {
                return false;
            }
            callback.onFrame(new FrameConverter(size.getWidth(), size.getHeight(), nv21));
            return true;
        }

        @Override
        public List<Size> previewSizes() {
            return Collections.singletonList(size);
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
        public LensFacing getCameraSettings() {
            return lensFacing;
        }

        @Override
        public Orientation getOrientation() {
            return Orientation.fromDegrees(0);
        }

        @Override
        public Float getExposureValue() {
            return null;
        }

        @Override
        public synchronized void setPreviewTexture(SurfaceTexture surface) {
            surface.setDefaultBufferSize(size.getWidth(), size.getHeight());
            callback.onPreviewSizeChanged(this, size);
            if (!running) {
                running = true;
                callback.onReady();
            }
        }

        @Override
        public synchronized void release(Runnable onReleased) {
            running = false;
            onReleased.run();
        }

        @Override
        public synchronized void onIdle() {
            idle = true;
        }

        @Override
        public synchronized void onReady() {
            idle = false;
        }

        @Override
        public void setExposureLock(boolean locked) {
            callback.onFlag(locked);
        }
    }
}
