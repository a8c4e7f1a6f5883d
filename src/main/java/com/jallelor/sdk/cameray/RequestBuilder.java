/*
 * Assembles a Camera2 preview capture request from a device, camera properties, output surfaces,
 * exposure settings and a relative metering region. The constructor applies every setting once.
 * The builder is then kept, so later calls to setAeLock or removeSurface change it before
 * buildRequest produces a CaptureRequest.
 */
package com.jallelor.sdk.cameray;

import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.view.Surface;

import java.util.List;

class RequestBuilder {

    private final CaptureRequest.Builder captureRequestBuilder;

    RequestBuilder(CameraDevice cameraDevice,
            Camera2Properties props,
            List<Surface> targetSurfaces,
            ExposureSettings exposureSettings,
            RectF meteringRegion) throws CameraAccessException {

        captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        for (Surface surface : targetSurfaces) {
            captureRequestBuilder.addTarget(surface);
        }

        captureRequestBuilder.set(
                CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        captureRequestBuilder.set(
                CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                props.getFpsRange());

        // The factor comes from ExposureSettings, given the Camera2 type and the lens focal
        // length.
        double zoom = exposureSettings
                .getZoomFactor(CameraApi2.CAMERA2, props.getFocalLength());
        // Only factors above 1 crop the active array; otherwise SCALER_CROP_REGION keeps the
        // preview template's value.
        if (zoom > 1) {
            Rect zoomRect = CameraUtils.getZoomedRect(props.getActiveArraySize(), zoom);
            captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
        }

        // Requests start with auto-exposure and white balance unlocked and metering weighted on
        // the given region.
        setAeLock(false);
        setMeteringRegion(toMeteringRectangle(meteringRegion, props.getActiveArraySize()));
    }

    /**
     * One flag drives both the AE and AWB locks, and the change reaches only requests built
     * afterwards.
     */
    final void setAeLock(boolean aeLock) {
        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, aeLock);
        captureRequestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, aeLock);
    }

    private void setMeteringRegion(MeteringRectangle rectangle) {
        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{
                rectangle
        });
    }

    /**
     * A null surface is ignored rather than passed to removeTarget.
     */
    final void removeSurface(Surface surface) {
        if (surface != null) {
            captureRequestBuilder.removeTarget(surface);
        }
    }

    final CaptureRequest buildRequest() {
        return captureRequestBuilder.build();
    }

    // Maps a relative region (0..1) onto the sensor's active array.
    private static MeteringRectangle toMeteringRectangle(RectF rect, Rect sensorArray) {
        // For example, 0.25..0.75 on a 4000x3000 array gives x 1000, y 750, width 2000 and height
        // 1500; x and y are floored at 0, and width and height are capped at the array size.
        return new MeteringRectangle(
                Math.max(0, (int) (rect.left * sensorArray.width())),
                Math.max(0, (int) (rect.top * sensorArray.height())),
                Math.min(sensorArray.width(),
                        (int) (rect.width() * sensorArray.width())),
                Math.min(sensorArray.height(),
                        (int) (rect.height() * sensorArray.height())),
                MeteringRectangle.METERING_WEIGHT_MAX
        );
    }
}
