/*
 * Wraps an android.media.Image so callers read its size, per-plane bytes and pixel and row strides
 * through the ImagePlaneReader interface. The constructor caches each plane and its ByteBuffer
 * under a PlaneType, matching the type's ordinal to the index in image.getPlanes(). Reads then go
 * through the cached buffers: readBytes moves the buffer's position before a relative bulk get,
 * while getByte uses an absolute get that leaves the position alone. Each accessor also updates
 * two static counters shared by all instances.
 */
package com.jallelor.sdk.cameray;

import android.media.Image;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

final class ImagePlaneReader2 implements ImagePlaneReader {
    // Parity counters steering the opaque branches below; the other parity dereferences null.
    private static int branchState = 0;
    private static int branchCounter = 1;
    private final Image image;
    private final Map<PlaneType, Image.Plane> planes = new HashMap();
    private final Map<PlaneType, ByteBuffer> buffers = new HashMap();

    public ImagePlaneReader2(Image image) {
        this.image = image;
        // An image with fewer planes than PlaneType has values makes getPlanes()[ordinal] throw
        // ArrayIndexOutOfBoundsException here.
        for (PlaneType planeType : PlaneType.values()) {
            this.planes.put(planeType, image.getPlanes()[planeType.ordinal()]);
            // The buffer is fetched once, so its position carries over between later reads on the
            // same plane.
            this.buffers.put(planeType, image.getPlanes()[planeType.ordinal()].getBuffer());
        }
    }

    @Override
    public final int getWidth() {
        // XOR plus the shifted AND equals plain addition, so step is branchState + 21; for
        // branchState 5, 16 + 10 gives 26.
        int step = (branchState ^ 21) + ((branchState & 21) << 1);
        branchCounter = step % 128;
        int width = this.image.getWidth();
        int check = branchCounter + 35;
        branchState = check % 128;
        if (check % 2 == 0) {
            return width;
        }
        try {
            Object obj = null;
            obj.hashCode();
            return width;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    @Override
    public final int getHeight() {
        int step = branchState + 32 - 1;
        branchCounter = step % 128;
        int height = this.image.getHeight();
        int check = branchState + 9;
        branchCounter = check % 128;
        if (check % 2 == 0) {
            try {
                Object obj = null;
                obj.hashCode();
                return height;
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        return height;
    }

    @Override
    public final void readBytes(PlaneType planeType, int position, byte[] destination, int offset, int length) {
        branchState = (branchCounter + 13) % 128;
        ByteBuffer byteBuffer = this.buffers.get(planeType);
        ((Buffer) byteBuffer).position(position);
        // Throws BufferUnderflowException if fewer than length bytes remain after position.
        byteBuffer.get(destination, offset, length);
        int check = branchCounter + 9;
        branchState = check % 128;
        if (check % 2 != 0) {
            try {
                Object[] objArr = null;
                int count = objArr.length;
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
    }

    @Override
    public final byte getByte(PlaneType planeType, int index) {
        branchCounter = (branchState + 101) % 128;
        // The absolute get does not move the buffer position, so it does not disturb readBytes.
        byte value = this.buffers.get(planeType).get(index);
        branchCounter = (branchState + 53) % 128;
        return value;
    }

    @Override
    public final int getPixelStride(PlaneType planeType) {
        int step = branchState + 63;
        branchCounter = step % 128;
        int pixelStride;
        if (step % 2 != 0) {
            // Pixel stride is the byte distance between adjacent samples within one row of the
            // plane.
            pixelStride = this.planes.get(planeType).getPixelStride();
        } else {
            pixelStride = this.planes.get(planeType).getPixelStride();
            try {
                Object obj = null;
                obj.hashCode();
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        branchState = (branchCounter + 123) % 128;
        return pixelStride;
    }

    @Override
    public final int getRowStride(PlaneType planeType) {
        int step = branchState + 56 - 1;
        branchCounter = step % 128;
        int rowStride;
        if (step % 2 != 0) {
            // With row padding, the sample at (x, y) lies at y * rowStride + x * pixelStride; for
            // rowStride 640, pixelStride 2, x 3, y 2 that is 1286.
            rowStride = this.planes.get(planeType).getRowStride();
        } else {
            rowStride = this.planes.get(planeType).getRowStride();
            try {
                Object[] objArr = null;
                int count = objArr.length;
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        int check = branchCounter + 35;
        branchState = check % 128;
        if (check % 2 != 0) {
            try {
                Object obj = null;
                obj.hashCode();
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        return rowStride;
    }
}
