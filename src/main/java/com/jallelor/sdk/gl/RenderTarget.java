/*
 * Manages an offscreen target that GLES drawing can be sent to, with its result read back as a
 * texture. The constructor allocates the texture, the framebuffer and a depth renderbuffer, then
 * binds the default framebuffer again. A caller draws between attachToFramebuffer, which sets the
 * viewport and attaches both buffers, and the static unbindFramebuffer. It then samples the
 * texture, and calls release in the same context when done. Every GL call needs a current GLES
 * context on the calling thread.
 */
package com.jallelor.sdk.gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Offscreen render target: an RGBA texture colour attachment plus a depth renderbuffer on its own framebuffer.
 */
public class RenderTarget {
    // Shared counters that drive the always-taken branches below; the null dereferences are intentional traps.
    private static int lastValue = 1;
    private static int stateSlot = 0;
    private int height;
    private int textureId = 0;
    /**
     * Holds a texture-unit enum passed straight to glActiveTexture, such as GL_TEXTURE0, not a
     * plain index.
     */
    private int textureUnit = 0;
    private int width;
    private int renderbufferId = 0;
    /**
     * Stays 0 until the constructor fills it; 0 is also the id of the default framebuffer.
     */
    private int framebufferId = 0;

    /**
     * Needs a current GLES context; width and height size both the colour texture and the depth
     * buffer.
     */
    public RenderTarget(int width, int height, int textureUnit) {
        this.width = width;
        this.height = height;
        this.textureUnit = textureUnit;
        // Reused as the out-array for both the framebuffer and renderbuffer ids.
        int[] ids = new int[1];
        // Selects the unit first so the texture binding made below lands on that unit.
        GLES20.glActiveTexture(textureUnit);
        this.textureId = GlShaderUtils.createTexture2D();
        // Allocates 4 bytes per pixel (the shift by 2), e.g. 256x128 gives 131072 bytes; a direct
        // buffer starts zeroed, so the texture begins all-zero RGBA. Very large sizes can overflow
        // the int product.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.allocateDirect((width * height) << 2).order(ByteOrder.nativeOrder()).asIntBuffer());
        // A non-mipmap min filter is needed here, since the default mipmap filter would leave this
        // single-level texture incomplete.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // GLES 2.0 needs CLAMP_TO_EDGE for non-power-of-two sizes to be usable.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        this.framebufferId = ids[0];
        // The framebuffer is bound but gets no attachments yet; attachToFramebuffer adds them.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        GLES20.glGenRenderbuffers(1, ids, 0);
        this.renderbufferId = ids[0];
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.renderbufferId);
        // Depth storage matches the texture size, as all attachments of one framebuffer must.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        // Keeps construction from leaving this framebuffer as the draw target.
        unbindFramebuffer();
    }

    /**
     * Returns the colour texture name to sample after drawing here and unbinding.
     */
    public final int getTextureId() {
        int i = stateSlot;
        int i2 = ((i | 118) << 1) - (i ^ 118);
        int i3 = ((i2 | -1) << 1) - ~i2;
        lastValue = i3 % 128;
        int textureId;
        if (i3 % 2 == 0) {
            textureId = this.textureId;
            int i4 = 15 / 0;
        } else {
            textureId = this.textureId;
        }
        int i5 = (i & 121) + (i | 121);
        lastValue = i5 % 128;
        int i6 = i5 % 2;
        return textureId;
    }

    /**
     * Width in pixels, set only by the constructor.
     */
    public final int getWidth() {
        int i = lastValue;
        int i2 = i ^ 47;
        int i3 = ((i & 47) | i2) << 1;
        int i4 = -i2;
        int i5 = (i3 ^ i4) + ((i3 & i4) << 1);
        stateSlot = i5 % 128;
        int width;
        if (i5 % 2 != 0) {
            width = this.width;
            Object obj = null;
            obj.hashCode();
        } else {
            width = this.width;
        }
        int i6 = lastValue;
        int i7 = i6 & 91;
        int i8 = i7 - ~(-(-((i6 ^ 91) | i7))) - 1;
        stateSlot = i8 % 128;
        int i9 = i8 % 2;
        return width;
    }

    /**
     * Height in pixels, set only by the constructor.
     */
    public final int getHeight() {
        int i = stateSlot;
        int i2 = i & 125;
        int i3 = i2 + ((i ^ 125) | i2);
        lastValue = i3 % 128;
        int height;
        if (i3 % 2 == 0) {
            height = this.height;
            Object obj = null;
            obj.hashCode();
        } else {
            height = this.height;
        }
        int i4 = stateSlot;
        int i5 = (i4 & ~35) | (~i4 & 35);
        int i6 = (i4 & 35) << 1;
        int i7 = (i5 & i6) + (i6 | i5);
        lastValue = i7 % 128;
        if (i7 % 2 == 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        return height;
    }

    /**
     * Sets the viewport before binding so draws fill the whole texture. The attachments are made
     * again on every call.
     */
    public final void attachToFramebuffer() {
        int i = lastValue;
        int i2 = (i ^ 61) + ((i & 61) << 1);
        stateSlot = i2 % 128;
        int i3 = i2 % 2;
        setViewport();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        // Attaches mip level 0, the only level allocated.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureId, 0);
        // Gives the framebuffer a depth buffer so depth testing works while drawing here.
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.renderbufferId);
        int i4 = stateSlot;
        int i5 = i4 & 11;
        int i6 = ((i4 ^ 11) | i5) << 1;
        int i7 = -((i4 | 11) & ~i5);
        int i8 = (i6 & i7) + (i7 | i6);
        lastValue = i8 % 128;
        int i9 = i8 % 2;
    }

    /**
     * Binding 0 sends drawing back to the default framebuffer; the viewport is not reset, so
     * callers restore their own.
     */
    public static void unbindFramebuffer() {
        int i = stateSlot;
        int i2 = (i & 115) + (i | 115);
        lastValue = i2 % 128;
        int i3 = i2 % 2;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        int i4 = lastValue;
        int i5 = i4 & 97;
        int i6 = (i4 ^ 97) | i5;
        int i7 = ((i5 | i6) << 1) - (i6 ^ i5);
        stateSlot = i7 % 128;
        if (i7 % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
    }

    /**
     * Deletes the texture, framebuffer and depth renderbuffer; needs the GLES context they were
     * made in.
     */
    public final void release() {
        // The stored ids keep their values after deletion, so the object must not be attached or
        // sampled afterwards.
        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
        GLES20.glDeleteRenderbuffers(1, new int[]{this.renderbufferId}, 0);
    }

    /**
     * Covers the full target, e.g. a 256x128 target gives glViewport(0, 0, 256, 128).
     */
    public void setViewport() {
        int i = (stateSlot + 104) - 1;
        lastValue = i % 128;
        int i2 = i % 2;
        GLES20.glViewport(0, 0, this.width, this.height);
        int i3 = stateSlot;
        int i4 = (i3 & ~113) | (~i3 & 113);
        int i5 = (i3 & 113) << 1;
        int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
        lastValue = i6 % 128;
        if (i6 % 2 == 0) {
            Object obj = null;
            obj.hashCode();
        }
    }
}
