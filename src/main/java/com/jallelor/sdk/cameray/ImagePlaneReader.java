package com.jallelor.sdk.cameray;

/**
 * Reads the size and the Y, U and V planes of a YUV 4:2:0 image.
 */
interface ImagePlaneReader {

    /**
     * In the order Image.getPlanes() returns the planes of a YUV_420_888 image.
     */
    enum PlaneType {
        Y, U, V
    }

    int getWidth();

    int getHeight();

    /**
     * Copies length bytes of the plane, starting at position, into destination at offset.
     */
    void readBytes(PlaneType planeType, int position, byte[] destination, int offset, int length);

    byte getByte(PlaneType planeType, int index);

    int getPixelStride(PlaneType planeType);

    int getRowStride(PlaneType planeType);
}
