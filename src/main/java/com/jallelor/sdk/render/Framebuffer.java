package com.jallelor.sdk.render;

import android.opengl.GLES20;

import com.jallelor.sdk.geometry.FrameBounds;
import com.jallelor.sdk.gl.RenderTarget;

/**
 * The offscreen target ExternalTextureRenderer copies the camera texture into: a RenderTarget on
 * texture unit 3 whose viewport is the frame's fit bounds, so the frame keeps its aspect ratio.
 */
public class Framebuffer extends RenderTarget {
    private final FrameBounds bounds;

    public Framebuffer(int width, int height, FrameBounds bounds) {
        super(width, height, GLES20.GL_TEXTURE3);
        this.bounds = bounds;
    }

    @Override
    public void setViewport() {
        // The base call keeps RenderTarget's counters moving; the bounds then replace its viewport.
        super.setViewport();
        GLES20.glViewport(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }
}
