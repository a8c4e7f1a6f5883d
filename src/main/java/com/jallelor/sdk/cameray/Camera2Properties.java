/*
 * Captures the properties of one camera from its CameraCharacteristics at construction and serves
 * them through getters. The constructor requires sensor orientation and the stream configuration
 * map, rotates the orientation when the camera is flipped, and collects the SurfaceTexture output
 * sizes. It then hands that list to a SizeChooser for the preview size and the characteristics to
 * FpsRangeSelector for the frame-rate range. Preview size is handed out as fresh copies, while
 * other values are returned as stored. Two static int counters shared by all instances are
 * rewritten on each getter call.
 */
package com.jallelor.sdk.cameray;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public final class Camera2Properties implements CameraInfoProvider {
    private static int read = 1;
    private static int readString = 0;

    private final String cameraId;

    private final LensFacing lensFacing;

    private final Float focalLength;

    private final Range<Integer> fpsRange;
    private final Rect activeArraySize;
    private final Size previewSize;
    private Orientation orientation;

    /**
     * Package-visible list of copies of the SurfaceTexture output sizes; it is a plain ArrayList,
     * so code holding it can change it.
     */
    protected final List<Size> outputSizes;

    /**
     * Both missing-value checks throw CameraException2 with CAMERA_ERROR; orientation is checked
     * first, so characteristics lacking both report the orientation message.
     */
    Camera2Properties(String cameraId, boolean isFlipped, LensFacing lensFacing, CameraCharacteristics cameraCharacteristics, Float focalLength, SizeChooser sizeChooser) throws CameraException2 {
        this.cameraId = cameraId;
        this.lensFacing = lensFacing;
        this.focalLength = focalLength;

        StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Integer sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

        if (sensorOrientation == null) {
            throw new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, "Camera orientation unavailable");
        }
        if (isFlipped) {
            // Adding 270 mod 360 turns the orientation back by 90 degrees: 90 becomes 0, and 0
            // becomes 270.
            sensorOrientation = (sensorOrientation + 270) % 360;
        }

        orientation = Orientation.fromDegrees(sensorOrientation);
        // Stored without a null check, so getActiveArraySize returns null when the characteristics
        // lack this key.
        activeArraySize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (map == null) {
            throw new CameraException2(CameraException2.ErrorCode.CAMERA_ERROR, "StreamConfiguration unavailable");
        }
        List<Size> list = new ArrayList<>();
        // Each offered size is rebuilt as a new Size, so the list does not share the map's
        // objects.
        for (Size s : map.getOutputSizes(SurfaceTexture.class)) {
            list.add(new Size(s.getWidth(), s.getHeight()));
        }
        outputSizes = list;
        // outputSizes must be assigned before this call, since the chooser picks from that list.
        previewSize = sizeChooser.chooseSize(outputSizes);
        fpsRange = FpsRangeSelector.chooseFpsRange(cameraCharacteristics);
    }

    public final Size getPreviewSize() {
        // A new Size is built on each call, so callers can't reach the stored preview size.
        Size size = new Size(this.previewSize.getWidth(), this.previewSize.getHeight());
        int i2 = read;
        int i3 = ((i2 | 51) << 1) - (i2 ^ 51);
        readString = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 93 / 0;
        }
        return size;
    }

    @Override
    public final Orientation getOrientation() {
        int i = read;
        int i2 = (i & 13) + (i | 13);
        readString = i2 % 128;
        int i3 = i2 % 2;
        Orientation orientation = this.orientation;
        int i5 = (i ^ 67) + ((i & 67) << 1);
        readString = i5 % 128;
        int i6 = i5 % 2;
        return orientation;
    }

    @Override
    public final Float getFocalLength() {
        Float f;
        int i = read + 105;
        readString = i % 128;
        if (i % 2 == 0) {
            f = this.focalLength;
        } else {
            f = this.focalLength;
            int length = ((Object[]) null).length;
        }
        return f;
    }

    @Override
    public final LensFacing getLensFacing() {
        int i = read;
        int i1 = (i & 54) + (i | 54);
        // OR with all ones gives -1, shifted to -2, and subtracting ~i1 (-i1-1) leaves i1 - 1;
        // from read 1 this yields 55 - 1 = 54.
        int i2 = ((i1 | 0xffffffff) << 1) - ~i1;
        int i3 = i2 % 128;
        readString = i3;
        int i4 = i2 % 2;
        LensFacing lensFacing3 = this.lensFacing;
        int i5 = (i3 ^ 67) + ((i3 & 67) << 1);
        read = i5 % 128;
        if (i5 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return lensFacing3;
    }

    /**
     * Same copy as getPreviewSize, but only visible within the package.
     */
    final Size getPreviewSizeCopy() {
        Size size2 = new Size(this.previewSize.getWidth(), this.previewSize.getHeight());
        int i = readString;
        int i2 = (i & 119) + (i | 119);
        read = i2 % 128;
        int i3 = i2 % 2;
        return size2;
    }

    final Range<Integer> getFpsRange() {
        int i = read;
        int i2 = (i ^ 75) + ((i & 75) << 1);
        int i3 = i2 % 128;
        readString = i3;
        Range<Integer> range;
        if (i2 % 2 == 0) {
            range = this.fpsRange;
        } else {
            range = this.fpsRange;
            int length = ((Object[]) null).length;
        }
        int i5 = (i3 ^ 123) + ((i3 & 123) << 1);
        read = i5 % 128;
        int i6 = i5 % 2;
        return range;
    }

    final String getCameraId() {
        int i = readString;
        int i2 = (i ^ 123) + ((i & 123) << 1);
        int i4 = read = i2 % 128;
        int i5 = i2 % 2;
        String str = this.cameraId;
        int i6 = i4 + 15 - 1;
        int i7 = (i6 & ~0) + (i6 | 0xffffffff);
        readString = i7 % 128;
        if (i7 % 2 != 0) {
            int i8 = 51 / 0;
        }
        return str;
    }

    /**
     * Unlike the preview size, the stored Rect itself is returned, so callers share it with this
     * object.
     */
    public final Rect getActiveArraySize() {
        int i = readString;
        int i2 = (i ^ 97) + ((i & 97) << 1);
        read = i2 % 128;
        Rect rect;
        if (i2 % 2 != 0) {
            rect = this.activeArraySize;
        } else {
            rect = this.activeArraySize;
            ((Object) null).hashCode();
        }
        int i4 = read;
        int i5 = (i4 & 97) + (i4 | 97);
        readString = i5 % 128;
        int i6 = i5 % 2;
        return rect;
    }
}
