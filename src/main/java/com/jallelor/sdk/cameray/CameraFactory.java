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
    public final CameraController createRequestBuilder(Context context, boolean z2, CameraConfig cameraConfig, CameraController.CameraCallback cameraCallback, SizeChooser sizeChooser, ExposureSettings exposureSettings) throws CameraException2 {
        CameraController camera1Session;
        // Every type other than CAMERA2 gets a Camera1 session, which takes the camera index instead
        // of a context and camera id.
        if (cameraConfig.getCameraType() == CameraApi2.CAMERA2) {
            camera1Session = new Camera2Session(context, z2, cameraConfig.getCameraId(), cameraConfig.getLensFacing(), cameraCallback, sizeChooser, exposureSettings);
        } else {
            camera1Session = new Camera1Session(cameraConfig.getCameraIndex(), z2, cameraConfig.getLensFacing(), cameraCallback, sizeChooser, exposureSettings);
        }
        return camera1Session;
    }

    @Override
    public final CameraHandle openCamera(Context context) throws CameraException2 {
        // Only the first Camera2 camera is probed, and finding no camera at all returns null
        // rather than CAMERA1.
        CameraConfig firstCamera = listCamera2Devices(context).firstCamera();
        if (firstCamera == null) {
            return null;
        }
        CameraManager cameraManager = (CameraManager) context.getSystemService("camera");
        if (cameraManager != null) {
            try {
                Integer num = (Integer) cameraManager.getCameraCharacteristics(firstCamera.getCameraId()).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (num != null) {
                    // These are the Camera2 hardware-level constants: 0 LIMITED, 1 FULL, 2 LEGACY,
                    // 3 LEVEL_3, 4 EXTERNAL.
                    switch (num.intValue()) {
                        case 0:
                            return CameraHandle.CAMERA2_LIMITED;
                        case 1:
                            return CameraHandle.CAMERA2_FULL;
                        case 2:
                            return CameraHandle.CAMERA2_LEGACY;
                        case 3:
                            return CameraHandle.CAMERA2_LEVEL3;
                        case 4:
                            return CameraHandle.CAMERA2_EXTERNAL;
                        default:
                            break;
                    }
                }
            } catch (CameraAccessException | RuntimeException e2) {
                e2.printStackTrace();
                throw new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, e2.getLocalizedMessage());
            }
        }
        // Unknown hardware level or no camera service: fall back to the legacy API
        return CameraHandle.CAMERA1;
    }

    @Override
    public final CameraSpecs getCameraInfo(Context context, CameraApi2 cameraApi2) throws CameraException2 {
        CameraSpecs cameraSpecs = null;
        // A null or unmatched API type returns null.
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
        List<CameraConfig> arrayList = new ArrayList<>();
        int numberOfCameras = Camera.getNumberOfCameras();
        int i4 = 0;
        while (i4 < numberOfCameras) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i4, cameraInfo);
            LensFacing lensFacing;
            // Camera1 reports 0 for a back camera and 1 for a front one, so any non-zero value is
            // treated as front.
            if (cameraInfo.facing != 0) {
                lensFacing = LensFacing.FRONT;
            } else {
                lensFacing = LensFacing.BACK;
            }
            arrayList.add(new Camera1Spec(i4, lensFacing));
            i4++;
        }
        return new CameraSpecs(CameraApi2.CAMERA1, arrayList);
    }

    private static CameraSpecs listCamera2Devices(Context context) throws CameraException2 {
        List<CameraConfig> arrayList = new ArrayList<>();
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService("camera");
            if (cameraManager != null) {
                String[] strArr = cameraManager.getCameraIdList();
                int length = strArr.length;
                int i2 = 0;
                while (i2 < length) {
                    String str = strArr[i2];
                    Integer num = (Integer) cameraManager.getCameraCharacteristics(str).get(CameraCharacteristics.LENS_FACING);
                    // Cameras that do not report a lens facing are skipped
                    if (num != null) {
                        // Uses the list size rather than i2, so indexes stay consecutive from 0
                        // even when cameras without a lens facing are skipped; the camera id
                        // string is kept alongside.
                        arrayList.add(new Camera2Spec(arrayList.size(), toLensFacing(num.intValue()), str));
                    }
                    i2++;
                }
            }
            return new CameraSpecs(CameraApi2.CAMERA2, arrayList);
        } catch (CameraAccessException | RuntimeException e2) {
            e2.printStackTrace();
            throw new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, e2.getLocalizedMessage());
        }
    }

    private static LensFacing toLensFacing(int i2) {
        LensFacing lensFacing;
        // Camera2 lens facing is 0 front, 1 back, 2 external; BACK also absorbs any unrecognised
        // value.
        switch (i2) {
            case 0:
                lensFacing = LensFacing.FRONT;
                break;
            case 2:
                lensFacing = LensFacing.EXTERNAL;
                break;
            default:
                lensFacing = LensFacing.BACK;
                break;
        }
        return lensFacing;
    }
}
