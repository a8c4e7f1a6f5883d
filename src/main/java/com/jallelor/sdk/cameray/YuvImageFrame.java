/*
 * Copies a camera Image's Y, U and V planes into packed arrays at construction, then builds grey
 * thumbnails, RGB bitmaps and codec input buffers from those copies. The planes and timestamp are
 * set once in the constructor, so every getter reads the same snapshot. getFrameBytes first
 * invokes a reflectively resolved static method, then lays the planes out in the order the
 * requested codec format needs.
 */
package com.jallelor.sdk.cameray;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Image;
import android.media.MediaCodecInfo;
import android.view.ViewConfiguration;

import com.jallelor.sdk.core.Flag;
import com.jallelor.sdk.core.ReflectionCache;
import com.jallelor.sdk.frame.SensorSample;
import com.jallelor.sdk.utils.Base64Encoder;
import com.jallelor.sdk.utils.TimeSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class YuvImageFrame implements FrameSource {
    private final List<SensorSample> frameCallbacks;
    private final int height;
    private final byte[] uPlane;
    private final byte[] vPlane;
    private final int width;
    private final byte[] yPlane;
    private final long timestamp;

    YuvImageFrame(Image image) {
        this(new ImagePlaneReader2(image));
    }

    private YuvImageFrame(ImagePlaneReader imagePlaneReader) {
        this.frameCallbacks = new ArrayList();

        this.width = imagePlaneReader.getWidth();
        this.height = imagePlaneReader.getHeight();
        // Each row reads only width bytes starting at row times the Y row stride, so padding is
        // dropped. With width 640 and stride 768, row 2 reads from 1536 and writes at 1280.
        this.yPlane = new byte[this.width * this.height];
        int dstOffset = 0;
        for (int row = 0; row < this.height; row++) {
            imagePlaneReader.readBytes(ImagePlaneReader.PlaneType.Y, row * imagePlaneReader.getRowStride(ImagePlaneReader.PlaneType.Y), this.yPlane, dstOffset, this.width);
            dstOffset += this.width;
        }
        int pixelStrideU = imagePlaneReader.getPixelStride(ImagePlaneReader.PlaneType.U);
        int rowStrideU = imagePlaneReader.getRowStride(ImagePlaneReader.PlaneType.U);
        // Chroma is subsampled two by two, so each plane holds a quarter of the luma count, 76800
        // bytes for 640x480.
        this.uPlane = new byte[(this.yPlane.length / 4)];
        this.vPlane = new byte[(this.yPlane.length / 4)];
        int uvDstOffset = 0;
        int uvFieldOffset = 0;
        // U's pixel and row strides are used to step through both U and V, so the code relies on
        // the two planes sharing one layout.
        for (int row = 0; row < this.height / 2; row++) {
            for (int col = 0; col < this.width / 2; col++) {
                this.uPlane[uvDstOffset] = imagePlaneReader.getByte(ImagePlaneReader.PlaneType.U, uvFieldOffset);
                this.vPlane[uvDstOffset] = imagePlaneReader.getByte(ImagePlaneReader.PlaneType.V, uvFieldOffset);
                uvDstOffset++;
                uvFieldOffset += pixelStrideU;
            }
            // Steps back over the half row just walked and forward one chroma row stride, landing
            // at the next row's start. With width 640, pixel stride 2 and row stride 640, the
            // offset goes from 640 back to 0 and on to 640.
            uvFieldOffset = (uvFieldOffset - (this.width / 2 * pixelStrideU)) + rowStrideU;
        }
        // Taken after the copy finishes, so it marks when the snapshot was made.
        this.timestamp = TimeSource.INSTANCE.now();
    }

    @Override // com.jallelor.sdk.cameray.FrameSource
    public final Bitmap getGreyThumbnail(int step) {
        // Sampling every step-th pixel of every step-th row yields width/step by height/step
        // values. Step 4 on 640x480 gives 160x120, 19200 entries.
        int[] pixels = new int[(this.yPlane.length / (step * step))];
        int pixelIndex = 0;
        int rowStart = 0;
        for (int row = 0; row <= this.height - step; row += step) {
            int srcIndex = rowStart;
            for (int col = 0; col <= this.width - step; col += step) {
                // Luma is reduced by 16 and passed through clamp before being used as equal red,
                // green and blue.
                int gray = Base64Encoder.clamp((this.yPlane[srcIndex] & 255) - 16);
                pixels[pixelIndex] = Color.rgb(gray, gray, gray);
                srcIndex += step;
                pixelIndex++;
            }
            rowStart += step * this.width;
        }
        return Bitmap.createBitmap(pixels, this.width / step, this.height / step, Bitmap.Config.ARGB_8888);
    }

    @Override // com.jallelor.sdk.cameray.FrameSource
    public final Bitmap getBitmap() {
        float halfWidth = this.width / 2.0f;
        int[] pixels = new int[this.yPlane.length];
        int row = 0;
        int pixelIndex = 0;
        int rowStart = 0;
        while (row < this.height) {
            int yIndex = rowStart;
            int col = 0;
            while (col < this.width) {
                // Each two by two pixel block shares one chroma sample. For width 640, row 3 and
                // column 5 give 1*320 + 2.5, truncated to 322.
                int uvIndex = (int) (((int) (row / 2.0f)) * halfWidth + col / 2.0f);
                int luma = Base64Encoder.clamp((this.yPlane[yIndex] & 255) - 16);
                int u = this.uPlane[uvIndex] & 255;
                int v = this.vPlane[uvIndex] & 255;
                // Fixed-point YUV to RGB conversion
                pixels[pixelIndex] = Color.rgb(Base64Encoder.clamp(luma + v * 1436 / 1024 - 179),
                        Base64Encoder.clamp(luma - 46549 * u / 131072 + 44 - v * 93604 / 131072 + 91),
                        Base64Encoder.clamp(luma + u * 1814 / 1024 - 227));
                pixelIndex++;
                yIndex++;
                col++;
            }
            rowStart += this.width;
            row++;
        }
        return Bitmap.createBitmap(pixels, this.width, this.height, Bitmap.Config.ARGB_8888);
    }

    @Override // com.jallelor.sdk.cameray.FrameSource
    public final byte[] getFrameBytes(int format) {
        try {
            byte[] frameBytes;

            Flag flag = Flag.AND1;
            // Invokes the cached static "for" method with the flag
            try {
                Object[] args = {flag};
                // The resolved Method is cached under a fixed key, so the lookup runs once and
                // later calls reuse it.
                Object method = ReflectionCache.cache.get(-1165876702);
                if (method == null) {
                    int classLength = (ViewConfiguration.getPressedStateDuration() >> 16) + 31;
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    method = ((Class) ReflectionCache.resolveClass(classLength,
                            (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                            154 - (ViewConfiguration.getTouchSlop() >> 8)))
                            .getMethod("for", Flag.class);
                    ReflectionCache.cache.put(-1165876702, method);
                }
                ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                // A failure inside the invoked method arrives wrapped, so its cause is thrown
                // instead; a throwable with no cause is thrown as is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Only planar and the two semi-planar YUV420 constants are handled; any other value
            // ends in IllegalArgumentException.
            switch (format) {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                    frameBytes = packPlanar();
                    break;
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                    frameBytes = interleaveChroma();
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported codec format ".concat(String.valueOf(format)));
            }
            return frameBytes;
        } catch (Throwable thrown) {
            // Sends checked throwables from the reflective call to the caller unchanged without
            // declaring them.
            throw rethrow(thrown);
        }
    }

    @Override // com.jallelor.sdk.cameray.FrameSource
    public final long getTimestamp() {
        return this.timestamp;
    }

    private byte[] interleaveChroma() {
        // Holds luma followed by alternating U and V bytes. For 640x480 that is 307200 plus
        // 2*76800, 460800 bytes.
        byte[] frame = new byte[(int) (this.width * this.height * 1.5f)];
        System.arraycopy(this.yPlane, 0, frame, 0, this.yPlane.length);
        int offset = this.yPlane.length;
        for (int index = 0; index < this.uPlane.length; index++) {
            frame[offset++] = this.uPlane[index];
            frame[offset++] = this.vPlane[index];
        }
        return frame;
    }

    private byte[] packPlanar() {
        // Holds all luma, then the whole U plane, then the whole V plane, at the same size as the
        // interleaved layout.
        byte[] frame = new byte[(int) (this.width * this.height * 1.5f)];
        System.arraycopy(this.yPlane, 0, frame, 0, this.yPlane.length);
        System.arraycopy(this.uPlane, 0, frame, this.yPlane.length, this.uPlane.length);
        System.arraycopy(this.vPlane, 0, frame, this.yPlane.length + this.uPlane.length, this.vPlane.length);
        return frame;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler lets any throwable
        // through. The return type lets callers write throw so the method is seen as ending there.
        throw (T) thrown;
    }
}
