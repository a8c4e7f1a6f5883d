/*
 * Converts one YUV 4:2:0 frame, a luma plane of width*height bytes followed by interleaved
 * two-byte chroma pairs, into encoder byte layouts, a colour ARGB bitmap and a subsampled grey
 * bitmap, and returns the time the frame was captured. The constructor records the capture time.
 * getFrameBytes reports a flag through a reflectively found method, then picks one of two static
 * rearrangers by codec colour format. The bitmap methods read the stored bytes directly. Every
 * method except the constructor and sneakyThrow rewrites the shared static ints phase and offset,
 * and their parity decides branches, so which path runs depends on earlier calls on any instance.
 */
package com.jallelor.sdk.cameray;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaCodecInfo;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.jallelor.sdk.core.ClassResolver;
import com.jallelor.sdk.core.Flag;
import com.jallelor.sdk.observer.FrameObserver;
import com.jallelor.sdk.utils.Base64Encoder;
import com.jallelor.sdk.utils.TimeSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class FrameConverter implements FrameSource {
    // Control-flow state shared by all methods; its parity picks the branch taken.
    private static int phase = 1;
    /**
     * Paired with phase: each method derives one from the other with bitwise arithmetic reduced
     * modulo 128.
     */
    private static int offset;
    private final List<FrameObserver> observers = new ArrayList<>();
    private final int width;
    private final int height;
    /**
     * Holds the luma plane followed by chroma, 1.5 times width*height bytes in all. The array
     * reference is stored as passed, so later writes by the caller are seen by every conversion.
     */
    private final byte[] data;
    private final long timestamp;

    FrameConverter(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
        // Captured once here, so getTimestamp returns the construction time however late it is
        // called.
        timestamp = TimeSource.INSTANCE.now();
    }

    @Override
    public final byte[] getFrameBytes(int format) {
        try {
            int seed = offset;
            // Because (a & b) + (a | b) equals a + b for any ints, this equals seed + 25; the same
            // identity, and (a | b) * 2 - (a ^ b) = a + b, reduce most mixing expressions in this
            // class to plain addition.
            int mixed = (seed & 0x19) + (seed | 0x19);
            phase = mixed % 128;
            int parity = mixed % 2;
            Flag flag = Flag.AND1;
            // Reports the flag through a reflectively resolved method.
            try {
                Object[] args = {flag};
                // The resolved Method is cached in the shared map under a fixed key, so resolution
                // runs only on the first call and later calls reuse it.
                Object method = ClassResolver.methodCache.get(-1165876702);
                if (method == null) {
                    int decodeOffset = TextUtils.indexOf("", "", 0, 0) + 31;
                    char decodeKey = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    float zero = PointF.length(0.0F, 0.0F);
                    // Looks up a public method named "for" that takes a Flag; it is later invoked
                    // with a null receiver, so it must be static.
                    method = ((Class) ClassResolver.resolveClass(decodeOffset, decodeKey,
                            154 - (zero > 0.0F ? 1 : zero == 0.0F ? 0 : -1)))
                            .getMethod("for", Flag.class);
                    ClassResolver.methodCache.put(-1165876702, method);
                }
                ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                // Method.invoke wraps the target's exception in InvocationTargetException;
                // rethrowing the cause lets callers see the target's own exception, and anything
                // without a cause is rethrown as is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Format 19 goes through packPlanar, and 21 and 2130706688 go through swapChromaPairs.
            // Any other value throws IllegalArgumentException.
            if (format != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                if (format != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar && format != MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
                    throw new IllegalArgumentException("Unsupported codec format ".concat(String.valueOf(format)));
                }
                byte[] result = swapChromaPairs(data);
                int seed2 = offset;
                int low2 = seed2 & 0x5b;
                int mixed2 = ((seed2 ^ 0x5b | low2) << 1) - ((seed2 | 0x5b) & ~low2);
                phase = mixed2 % 128;
                int parity2 = mixed2 % 2;
                return result;
            }
            byte[] result = packPlanar(data);
            int seed2 = offset;
            int mixed2 = ((seed2 ^ 0xb | seed2 & 0xb) << 1) - (~seed2 & 0xb | seed2 & ~0xb);
            phase = mixed2 % 128;
            if ((mixed2 % 2 == 0 ? 4 : 15) != 4) {
                return result;
            }
            try {
                int trap = 87 / 0;
                return result;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable undeclared) {
            // Checked throwables from reflection pass through sneakyThrow unchanged, so this
            // method needs no throws clause; the throw keyword tells the compiler the path ends
            // here.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final Bitmap getGreyThumbnail(int scale) {
        int seed = offset + 39 - 1;
        // ~seed + seed * 2 equals seed - 1, so phase becomes (offset + 37) % 128.
        int mixed = ~seed + ((seed & ~0) << 1);
        int next = mixed % 128;
        phase = next;
        int parity = mixed % 2;
        // One output pixel per scale*scale block; a scale of 0 makes this division throw
        // ArithmeticException.
        int[] pixels = new int[this.width * this.height / (scale * scale)];
        int low = next & 0x71;
        int mixed2 = low - ~(next ^ 0x71 | low) - 1;
        offset = mixed2 % 128;
        int parity2 = mixed2 % 2;
        int row = 0;
        int rowStart = 0;
        int pixelIndex = 0;
        while (true) {
            int height = this.height;
            int negScale = -scale;
            // The bound reduces to (height & -scale) + (height | -scale) = height - scale, so rows
            // 0, scale, 2*scale and so on are visited; for height 5 and scale 2 that is rows 0 and
            // 2, matching the bitmap height 5 / 2 = 2.
            if ((row <= (height & negScale) - ~-(-(height | negScale)) - 1 ? 0 : 1) != 0) {
                // Pixels were filled row-major, so the array maps directly onto a width/scale by
                // height/scale bitmap.
                Bitmap bitmap = Bitmap.createBitmap(pixels, this.width / scale, height / scale, Bitmap.Config.ARGB_8888);
                int endSeed = offset;
                int endSum = ((endSeed | 0x4e) << 1) - (endSeed ^ 0x4e);
                int endMixed = (endSum & ~0) + (endSum | 0xffffffff);
                phase = endMixed % 128;
                int endParity = endMixed % 2;
                return bitmap;
            }
            int seed2 = phase;
            int low2 = seed2 & 0x17;
            int mix2 = seed2 ^ 0x17 | low2;
            int sum2 = ((low2 | mix2) << 1) - (mix2 ^ low2);
            int next2 = sum2 % 128;
            offset = next2;
            int parity3 = sum2 % 2;
            int low3 = next2 & 0xb;
            int mix3 = next2 ^ 0xb | low3;
            int sum3 = (low3 & mix3) + (mix3 | low3);
            phase = sum3 % 128;
            int parity4 = sum3 % 2;
            int srcIndex = rowStart;
            int col = 0;
            int width;
            while (true) {
                width = this.width;
                int colMask = width & negScale;
                int colSum = -(-(width | negScale));
                // As with rows, the bound reduces to width - scale, so columns step by scale up to
                // the last full block.
                if ((col <= (colMask ^ colSum) + ((colMask & colSum) << 1) ? 1 : 0) == 0) {
                    break;
                }
                int flow = offset + 26 - 1;
                phase = flow % 128;
                if ((flow % 2 == 0 ? 0 : 1) != 0) {
                    // As in getBitmap, clamp gets the unsigned byte minus 16. Only luma is
                    // read, so the result is grey.
                    int value = data[srcIndex] & 0xff;
                    int high = value & ~0xf;
                    int lowBits = (value | 0xfffffff0) & ~high;
                    int doubledHigh = -(-(high << 1));
                    int luma = Base64Encoder.clamp((lowBits ^ doubledHigh) + ((lowBits & doubledHigh) << 1));
                    pixels[pixelIndex] = Color.rgb(luma, luma, luma);
                    // col and srcIndex each grow by scale, and pixelIndex by one. For a 4x4 frame
                    // at scale 2 this reads luma bytes 0 and 2, then 8 and 10, filling a 2x2
                    // bitmap.
                    int stride = -negScale;
                    int srcCommon = srcIndex & stride;
                    int colCommon = col & stride;
                    col = ((stride | col) & ~colCommon) + (colCommon << 1);
                    srcIndex = srcCommon - ~(srcIndex ^ stride | srcCommon) - 1;
                    pixelIndex++;
                    continue;
                }
                int luma = Base64Encoder.clamp((data[srcIndex] & 0x5778) % 117);
                int common = pixelIndex & 0x14;
                int combined = -(-(pixelIndex ^ 0x14 | common));
                pixels[pixelIndex] = Color.rgb(luma, luma, luma);
                srcIndex %= scale;
                int stride = -negScale;
                int colCommon = col & stride;
                int merged = stride ^ col | colCommon;
                col = (colCommon ^ merged) + ((merged & colCommon) << 1);
                pixelIndex = ((common | combined) << 1) - (common ^ combined);
            }
            // rowStart skips width*scale bytes and row grows by scale, so the next pass starts
            // scale luma rows further down.
            int rowBytes = -(-(width * scale));
            rowStart = (rowStart | rowBytes) + (rowStart & rowBytes);
            int stride = -negScale;
            int rowDiff = ~stride & row | ~row & stride;
            int rowCarry = -(-((row & stride) << 1));
            row = ((rowDiff | rowCarry) << 1) - (rowCarry ^ rowDiff);
            int loopSeed = offset;
            int loopMixed = (loopSeed ^ 0x57) + ((loopSeed & 0x57) << 1);
            phase = loopMixed % 128;
            int loopParity = loopMixed % 2;
        }
    }

    @Override
    public final Bitmap getBitmap() {
        int seed = phase;
        int low = seed & 5;
        int diff = (seed | 5) & ~low;
        int carry = low << 1;
        // diff + carry equals seed + 5. An even result takes the first branch, which allocates
        // width*height pixels and starts at the frame origin.
        int mixed = (diff ^ carry) + ((diff & carry) << 1);
        offset = mixed % 128;
        float halfWidth;
        int frameSize;
        int[] pixels;
        int rowStart;
        int row;
        int pixelIndex;
        if ((mixed % 2 != 0 ? 0 : 1) != 0) {
            int width = this.width;
            // Each chroma row holds width/2 pairs, one per two luma columns, so halfWidth is the
            // chroma row length in pairs.
            halfWidth = width / 2.0F;
            frameSize = width * this.height;
            pixels = new int[frameSize];
            rowStart = 0;
            row = 0;
            pixelIndex = 0;
        } else {
            int width = this.width;
            halfWidth = width - 0.0F;
            frameSize = width % this.height;
            pixels = new int[frameSize];
            rowStart = 1;
            row = 1;
            pixelIndex = 1;
        }
        int height;
        while (true) {
            height = this.height;
            if ((row <= height - 1 ? 1 : 0) == 0) {
                break;
            }
            int seed2 = offset;
            int mixed2 = ((seed2 | 0x13) << 1) - (seed2 ^ 0x13);
            phase = mixed2 % 128;
            int col;
            if ((mixed2 % 2 == 0 ? 13 : 60) != 60) {
                col = 1;
            } else {
                col = 0;
            }
            int low2 = seed2 & 0xb;
            int mixed3 = low2 + (seed2 ^ 0xb | low2);
            phase = mixed3 % 128;
            int parity = mixed3 % 2;
            int srcIndex = rowStart;
            while (true) {
                int width = this.width;
                // The bound reduces to width - 1, so every column of the row is converted.
                if ((col <= ((width | 0xffffffff) << 1) - (width & 0 | ~0 & ~width) ? 1 : 0) != 1) {
                    // rowStart grows by width and row by one. The next row reads its own luma
                    // bytes because srcIndex restarts from rowStart.
                    rowStart = (~width & rowStart | ~rowStart & width) - ~((rowStart & width) << 1) - 1;
                    row = ((row & 1) << 1) + (row ^ 1);
                    int seed3 = phase;
                    int low3 = seed3 & 0x57;
                    int mixed4 = low3 + (seed3 ^ 0x57 | low3);
                    offset = mixed4 % 128;
                    int parity2 = mixed4 % 2;
                    break;
                }
                int seed4 = phase;
                int mixed5 = (seed4 ^ 0x29) + ((seed4 & 0x29) << 1);
                offset = mixed5 % 128;
                int parity3 = mixed5 % 2;
                int yValue = this.data[srcIndex] & 0xff;
                int yHigh = yValue & ~0xf;
                int yLow = (yValue | 0xfffffff0) & ~yHigh;
                int yDouble = -(-(yHigh << 1));
                // The nibble arithmetic equals the unsigned byte minus 16, so a byte of 235
                // reaches clamp as 219.
                int y = Base64Encoder.clamp((yLow ^ yDouble) + ((yLow & yDouble) << 1));
                // One chroma pair serves each 2x2 block. The pair number is floor(row/2)*halfWidth
                // + col/2, truncated and doubled to a byte offset; for width 4, row 3 and col 3 it
                // is (2 + 1.5) truncated to 3, giving offset 6.
                int uvOffset = (int) ((int) (row / 2.0F) * halfWidth + col / 2.0F) << 1;
                byte[] data = this.data;
                int uvDiff = ~uvOffset & frameSize | uvOffset & ~frameSize;
                int uvCarry = -(-((frameSize & uvOffset) << 1));
                int uvBase = (uvDiff ^ uvCarry) + ((uvCarry & uvDiff) << 1);
                int uLow = uvBase & 1;
                int uSum = -(-(uvBase | 1));
                // This index reduces to frameSize + uvOffset + 1, while v below reads frameSize +
                // uvOffset, so each chroma pair is taken as V first, then U.
                int u = data[((uLow | uSum) << 1) - (uLow ^ uSum)] & 0xff;
                int vOffset = -(-uvOffset);
                int vLow = frameSize & vOffset;
                int vDiff = ~vLow & (vOffset | frameSize);
                int vCarry = -(-(vLow << 1));
                int v = data[((vDiff | vCarry) << 1) - (vDiff ^ vCarry)] & 0xff;
                int vRed = -(-(v * 1436 / 1024));
                int redSum = ((y | vRed) << 1) - (vRed ^ y);
                int redLow = redSum & ~0xb2;
                int redHigh = redSum ^ 0xffffff4d | redLow;
                int uGreen = -(46549 * u / 131072);
                int greenLow = y & uGreen;
                int greenMix = -(-(uGreen ^ y | greenLow));
                int greenSum = (greenLow & greenMix) + (greenLow | greenMix);
                int greenBits = greenSum & 0x2c;
                int vGreen = -(v * 93604 / 131072);
                int green = greenBits + (greenSum ^ 0x2c | greenBits) - (~vGreen & ~0 | vGreen & 0) - 1;
                int uBlue = u * 1814 / 1024;
                int blue = (y ^ uBlue) - ~((uBlue & y) << 1) - 1;
                // The expressions reduce to red = y + 1436v/1024 - 179, green = y - 46549u/131072
                // - 93604v/131072 + 135 and blue = y + 1814u/1024 - 227, each clamped. A luma byte
                // of 100 with u = v = 128 gives y 84 and colour (84, 83, 83), almost grey.
                pixels[pixelIndex] = Color.rgb(Base64Encoder.clamp((redLow ^ redHigh) + ((redLow & redHigh) << 1)),
                        Base64Encoder.clamp(((green | 0x5b) << 1) - (green ^ 0x5b)),
                        Base64Encoder.clamp((blue & ~0xe2) + (blue | 0xffffff1d)));
                int srcLow = srcIndex & 1;
                // Both expressions add one, moving to the next luma byte and column.
                srcIndex = (~srcLow & (srcIndex | 1)) + (srcLow << 1);
                int colDiff = col & ~1 | ~col & 1;
                int colCarry = -(-((col & 1) << 1));
                col = (colDiff ^ colCarry) + ((colDiff & colCarry) << 1);
                int seed5 = phase + 48 - 1;
                offset = seed5 % 128;
                int parity4 = seed5 % 2;
                pixelIndex++;
            }
        }
        // The bitmap is width by height, matching the row-major pixels array of width*height
        // entries.
        Bitmap bitmap = Bitmap.createBitmap(pixels, this.width, height, Bitmap.Config.ARGB_8888);
        int endSeed = offset;
        int endMixed = (endSeed & 0x53) + (endSeed | 0x53);
        phase = endMixed % 128;
        int endParity = endMixed % 2;
        return bitmap;
    }

    @Override
    public final long getTimestamp() {
        // phase becomes (offset + 17) % 128, and offset becomes phase + 35 reduced modulo 128;
        // neither changes the returned value.
        int seed = offset + 17;
        int next = seed % 128;
        phase = next;
        int parity = seed % 2;
        long timestamp = this.timestamp;
        int low = next & 0x23;
        int mixed = low + (next ^ 0x23 | low);
        offset = mixed % 128;
        if ((mixed % 2 != 0 ? 0 : 1) != 1) {
            try {
                int trap = 43 / 0;
                return timestamp;
            } catch (Throwable e) {
                throw e;
            }
        }
        return timestamp;
    }

    /**
     * mixed equals offset + 105. An odd value takes the second branch, which treats the luma plane
     * as length/1.5 bytes, copies it unchanged and then swaps the two bytes of every chroma pair.
     */
    private static byte[] swapChromaPairs(byte[] source) {
        int seed = offset;
        int low = seed & 0x69;
        int doubled = (seed ^ 0x69 | low) << 1;
        int negDiff = -((seed | 0x69) & ~low);
        int mixed = (doubled & negDiff) + (negDiff | doubled);
        phase = mixed % 128;
        int frameSize;
        int chromaSize;
        byte[] result;
        if ((mixed % 2 == 0 ? 0 : 1) != 1) {
            double length = source.length;
            frameSize = (int) (length % 1.5);
            int masked = frameSize & ~4;
            int inverted = ~masked & (frameSize | 0xfffffffb);
            int carry = -(-(masked << 1));
            chromaSize = ((inverted | carry) << 1) - (carry ^ inverted);
            result = new byte[source.length];
            System.arraycopy(source, 1, result, 1, frameSize);
        } else {
            double length = source.length;
            frameSize = (int) (length / 1.5);
            chromaSize = frameSize / 2;
            result = new byte[source.length];
            System.arraycopy(source, 0, result, 0, frameSize);
        }
        int index = frameSize;
        while (true) {
            int overlap = frameSize & chromaSize;
            // The bound reduces to frameSize + chromaSize, the end of the chroma region; when
            // length is divisible by 3 that is the array length.
            if ((index < (~overlap & (frameSize | chromaSize)) - ~-(-(overlap << 1)) - 1 ? 0 : 1) != 0) {
                int endSeed = offset;
                int endLow = endSeed & 0x49;
                int endDoubled = (endSeed ^ 0x49 | endLow) << 1;
                int endNegDiff = -((endSeed | 0x49) & ~endLow);
                int endMixed = ((endDoubled | endNegDiff) << 1) - (endNegDiff ^ endDoubled);
                phase = endMixed % 128;
                int endParity = endMixed % 2;
                return result;
            }
            int seed2 = offset + 49;
            int next = seed2 % 128;
            phase = next;
            int parity = seed2 % 2;
            result[index] = source[index + 2 - 1];
            // The target index reduces to index + 1, so the bytes at index and index + 1 trade
            // places. For a 4x2 frame of 12 bytes, the pairs (8,9) and (10,11) are swapped.
            result[((index | 2) << 1) - (index ^ 2) - 1] = source[index];
            index += 128;
            // After adding 128, this subtracts 1 and the next step subtracts 125, so the index
            // moves forward by exactly 2, one pair at a time.
            int decremented = ((index | 0xffffffff) << 1) - ~index;
            int masked = decremented & ~0x7c;
            index = (masked << 1) + ((decremented | 0xffffff83) & ~masked);
            int sum = ((next | 0x2c) << 1) - (next ^ 0x2c);
            int mixed2 = (sum & ~0) + (sum | 0xffffffff);
            offset = mixed2 % 128;
            int parity2 = mixed2 % 2;
        }
    }

    private static byte[] packPlanar(byte[] source) {
        // seed is offset + 73. An odd value takes the first branch, where quarterSize is one
        // chroma plane, frameSize / 4 bytes, and luma is copied unchanged.
        int seed = offset + 75 - 1 - 0 - 1;
        phase = seed % 128;
        int frameSize;
        int quarterSize;
        byte[] result;
        if ((seed % 2 == 0 ? 0 : 1) != 0) {
            double length = source.length;
            frameSize = (int) (length / 1.5);
            quarterSize = frameSize / 4;
            result = new byte[source.length];
            System.arraycopy(source, 0, result, 0, frameSize);
        } else {
            double length = source.length;
            frameSize = (int) (length + 1.5);
            quarterSize = frameSize + 2;
            result = new byte[source.length];
            System.arraycopy(source, 0, result, 0, frameSize);
        }
        int index = 0;
        while ((index < quarterSize ? 0 : 1) != 1) {
            int seed2 = phase;
            int low = seed2 & 0x55;
            int sum = -(-(seed2 | 0x55));
            int mixed = (low ^ sum) + ((sum & low) << 1);
            offset = mixed % 128;
            // mixed equals phase + 85. An even value splits the interleaved pairs into two
            // consecutive chroma planes.
            if ((mixed % 2 != 0 ? 1 : 0) != 1) {
                int pairOffset = -(-(index * 2));
                int overlap = frameSize & pairOffset;
                int pairIndex = ((pairOffset | frameSize) & ~overlap) - ~(overlap << 1) - 1;
                int nextIndex = -(~(index & ~0) & (index | 0xffffffff));
                // This reduces to result[frameSize + quarterSize + index] = source[frameSize +
                // 2*index], sending the first byte of each pair to the second plane.
                result[(frameSize ^ nextIndex) + ((nextIndex & frameSize) << 1) - 1 + quarterSize] = source[pairIndex];
                int common = frameSize & index;
                int either = frameSize | index;
                int nextPair = pairIndex | 1;
                // This reduces to result[frameSize + index] = source[frameSize + 2*index + 1]. For
                // a 12-byte 4x2 frame, bytes 8 to 11 become source bytes 9, 11, 8 and 10.
                result[(common & either) + (common | either)] = source[(nextPair << 1) - (~(pairIndex & 1) & nextPair)];
                int indexLow = index & 1;
                int indexMix = index ^ 1 | indexLow;
                // ((index & 1) | (index | 1)) * 2 - ((index | 1) ^ (index & 1)) equals index + 1.
                index = ((indexLow | indexMix) << 1) - (indexMix ^ indexLow);
                continue;
            }
            int shifted = frameSize << (4 >>> index);
            result[frameSize % index / quarterSize] = source[shifted];
            result[frameSize >> index] = source[shifted >> 1];
            index = (index ^ 0x5c) + ((index & 0x5c) << 1);
        }
        int endSeed = phase;
        int endDiff = endSeed & ~0x73 | ~endSeed & 0x73;
        int endCarry = -(-((endSeed & 0x73) << 1));
        int endMixed = (endDiff ^ endCarry) + ((endCarry & endDiff) << 1);
        offset = endMixed % 128;
        int endParity = endMixed % 2;
        return result;
    }

    /**
     * The cast to T is unchecked and erased, so the throwable leaves unchanged whatever its type,
     * and the caller infers T as an unchecked type that needs no throws clause. The method never
     * returns normally; its RuntimeException return type exists only so callers can write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
