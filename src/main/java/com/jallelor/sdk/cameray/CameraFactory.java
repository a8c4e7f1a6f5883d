/*
 * Creates camera controllers and lists camera devices for both Android camera APIs.
 * createController picks a Camera2Session or a Camera1Session from a CameraConfig. getCameraInfo
 * lists devices through either the legacy Camera class or CameraManager, wrapping each one in a
 * Camera1Spec or Camera2Spec. getHardwareLevel reuses the camera2 listing and maps the reported
 * hardware level of its first camera to a CameraHandle. Camera2 access errors and runtime failures
 * are rethrown as CameraException2 with CAMERA_ERROR, and nothing is stored between calls.
 */
package com.jallelor.sdk.cameray;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import java.util.ArrayList;
import java.util.List;

public class CameraFactory implements CameraApi {

    @Override
    public final CameraController createController(Context context, boolean shouldConfigureAe, CameraConfig cameraConfig, CameraController.CameraCallback cameraCallback, SizeChooser sizeChooser, ExposureSettings exposureSettings) throws CameraException2 {
        CameraController controller;
        // Every type other than CAMERA2 gets a Camera1 session, which takes the camera index instead
        // of a context and camera id.
        if (cameraConfig.getCameraType() == CameraApi2.CAMERA2) {
            controller = new Camera2Session(context, shouldConfigureAe, cameraConfig.getCameraId(), cameraConfig.getLensFacing(), cameraCallback, sizeChooser, exposureSettings);
        } else {
            controller = new Camera1Session(cameraConfig.getCameraIndex(), shouldConfigureAe, cameraConfig.getLensFacing(), cameraCallback, sizeChooser, exposureSettings);
        }
        return controller;
    }

    @Override
    public final CameraHandle getHardwareLevel(Context context) throws CameraException2 {
        // Only the first camera of the camera2 listing decides the result. An empty listing,
        // including one caused by a missing camera service, returns null rather than CAMERA1, and
        // listing failures propagate as CameraException2.
        CameraConfig firstCamera = listCamera2Devices(context).firstCamera();
        if (firstCamera == null) {
            return null;
        }
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager != null) {
            try {
                // The characteristic can be absent; a null level, like any level not matched
                // below, ends up returning CAMERA1.
                Integer level = cameraManager.getCameraCharacteristics(firstCamera.getCameraId()).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (level != null) {
                    switch (level.intValue()) {
                        case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                            return CameraHandle.CAMERA2_LIMITED;
                        case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                            return CameraHandle.CAMERA2_FULL;
                        case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                            return CameraHandle.CAMERA2_LEGACY;
                        case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3:
                            return CameraHandle.CAMERA2_LEVEL3;
                        case CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL:
                            return CameraHandle.CAMERA2_EXTERNAL;
                        default:
                            break;
                    }
                }
            } catch (CameraAccessException | RuntimeException e) {
                // Unlike an unknown level, an access error or runtime failure does not fall back
                // to CAMERA1; it aborts the call.
                e.printStackTrace();
                throw new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, e.getLocalizedMessage());
            }
        }
        // Unknown hardware level or no camera service: fall back to the legacy API
        return CameraHandle.CAMERA1;
    }

    @Override
    public final CameraSpecs getCameraInfo(Context context, CameraApi2 cameraApi2) throws CameraException2 {
        CameraSpecs cameraSpecs = null;
        // A null API, or any constant other than CAMERA1 and CAMERA2, leaves cameraSpecs null, so
        // callers must handle null as well as an empty listing.
        if (cameraApi2 != null) {
            switch (cameraApi2) {
                case CAMERA1:
                    cameraSpecs = listCamera1Devices();
                    break;
                case CAMERA2:
                    cameraSpecs = listCamera2Devices(context);
                    break;
                default:
                    break;
            }
        }
        return cameraSpecs;
    }

    private static CameraSpecs listCamera1Devices() {
        List<CameraConfig> cameras = new ArrayList<>();
        int numberOfCameras = Camera.getNumberOfCameras();
        int index = 0;
        // Each camera gets its loop index as its camera index, so two cameras yield indexes 0 and
        // 1.
        while (index < numberOfCameras) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(index, cameraInfo);
            LensFacing lensFacing;
            // Any facing value other than back, not just front, is reported as FRONT.
            if (cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_BACK) {
                lensFacing = LensFacing.FRONT;
            } else {
                lensFacing = LensFacing.BACK;
            }
            cameras.add(new Camera1Spec(index, lensFacing));
            index++;
        }
        return new CameraSpecs(CameraApi2.CAMERA1, cameras);
    }

    private static CameraSpecs listCamera2Devices(Context context) throws CameraException2 {
        List<CameraConfig> cameras = new ArrayList<>();
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // Without a camera service the method returns an empty CAMERA2 listing instead of
            // throwing.
            if (cameraManager != null) {
                String[] cameraIds = cameraManager.getCameraIdList();
                int length = cameraIds.length;
                int index = 0;
                // For ids "0", "1", "2" where "1" reports no facing, the result is index 0 for "0"
                // and index 1 for "2".
                while (index < length) {
                    String cameraId = cameraIds[index];
                    Integer facing = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
                    // Cameras that do not report a lens facing are skipped
                    if (facing != null) {
                        // Uses the list size rather than index, so indexes stay consecutive from 0
                        // even when cameras without a lens facing are skipped; the camera id
                        // string is kept alongside.
                        cameras.add(new Camera2Spec(cameras.size(), toLensFacing(facing.intValue()), cameraId));
                    }
                    index++;
                }
            }
            return new CameraSpecs(CameraApi2.CAMERA2, cameras);
        } catch (CameraAccessException | RuntimeException e) {
            // Because the catch wraps the whole loop, a failure reading any single camera discards
            // the cameras already collected and fails the listing.
            e.printStackTrace();
            throw new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, e.getLocalizedMessage());
        }
    }

    /**
     * Maps the camera2 facing constants onto LensFacing. FRONT and EXTERNAL keep their meaning,
     * while BACK and any unrecognised value both become BACK, so a lens is never left without a
     * facing.
     */
    private static LensFacing toLensFacing(int facing) {
        LensFacing lensFacing;
        switch (facing) {
            case CameraCharacteristics.LENS_FACING_FRONT:
                lensFacing = LensFacing.FRONT;
                break;
            case CameraCharacteristics.LENS_FACING_EXTERNAL:
                lensFacing = LensFacing.EXTERNAL;
                break;
            default:
                lensFacing = LensFacing.BACK;
                break;
        }
        return lensFacing;
    }
}
