/*
 * Runs a batch of shader passes over an input texture and draws the result to the framebuffer
 * bound when output is drawn. Another thread hands over a new batch with setPending, and
 * renderFrame picks it up under the same lock through takeBatch. Each frame first sizes two
 * offscreen targets to the frame, then chains passes through them. Each pass goes to renderSingle
 * or renderPair, and the last pass is drawn by drawQuad.
 */
package com.jallelor.sdk.accumulator;

import android.opengl.GLES20;

import com.jallelor.sdk.gl.ExternalTextureRenderer;
import com.jallelor.sdk.gl.RenderTarget;

import java.util.ArrayList;
import java.util.Iterator;

public final class GlShapeRenderer extends ExternalTextureRenderer {
    /**
     * Batch handed over by setPending; takeBatch moves it to active and clears it.
     */
    private ItemCollector pending;
    /**
     * Batch reused every frame until a newer pending batch replaces it.
     */
    private ItemCollector active;
    /**
     * Offscreen targets rebuilt by ensureTargets whenever the frame size changes.
     */
    private RenderTarget primaryTarget;
    private RenderTarget secondaryTarget;

    public GlShapeRenderer(float[] customTexCoords) {
        super(customTexCoords);
    }

    /**
     * Returns the newest batch, or the previous one when nothing new was set, so frames keep
     * rendering with the last batch.
     */
    private synchronized ItemCollector takeBatch() {
        if (this.pending != null) {
            this.active = this.pending;
            this.pending = null;
        }
        return this.active;
    }

    public final synchronized void setPending(ItemCollector itemCollector) {
        this.pending = itemCollector;
    }

    @Override
    public final void renderFrame(int textureId, int width, int height) {
        ArrayList<CallDispatcher> list = takeBatch().items;
        ensureTargets(width, height);
        int size = list.size();
        Iterator<CallDispatcher> it = list.iterator();
        int index = 0;
        RenderTarget target = null;
        while (it.hasNext()) {
            int texId;
            CallDispatcher dispatcher = it.next();
            index++;
            // The first item reads the input texture; later items ping-pong between the two targets.
            if (index == 1) {
                target = this.primaryTarget;
                texId = textureId;
            } else if (target == this.primaryTarget) {
                target = this.secondaryTarget;
                texId = this.primaryTarget.getTextureId();
            } else {
                texId = this.secondaryTarget.getTextureId();
                target = this.primaryTarget;
            }
            // The last pass is drawn straight out without an offscreen target. For three items:
            // input to primary, primary to secondary, then secondary is drawn out. A single item
            // renders into primary and is then drawn out from the input texture.
            if (index == size) {
                if (size == 1) {
                    drawItem(dispatcher, width, height, texId, textureId, target);
                }
                drawQuad(dispatcher, width, height, texId);
                return;
            }
            drawItem(dispatcher, width, height, texId, textureId, target);
        }
    }

    /**
     * Finished dispatchers also get the frame's original input texture as a second source; others
     * get only the chained texture.
     */
    private void drawItem(CallDispatcher callDispatcher, int width, int height, int textureId, int fallbackTextureId, RenderTarget target) {
        if (callDispatcher.isDone()) {
            this.renderPair(callDispatcher, width, height, textureId, fallbackTextureId, target);
        } else {
            this.renderSingle(callDispatcher, width, height, textureId, target);
        }
    }

    private void ensureTargets(int width, int height) {
        // Each target is checked separately, so a size change rebuilds both but a null one is
        // simply created.
        if (this.primaryTarget == null || this.primaryTarget.getHeight() != height || this.primaryTarget.getWidth() != width) {
            // GL_TEXTURE4 and GL_TEXTURE5 keep the two targets on separate texture units. A
            // replaced target is deleted first.
            if (this.primaryTarget != null) {
                this.primaryTarget.release();
            }
            this.primaryTarget = new RenderTarget(width, height, GLES20.GL_TEXTURE4);
        }
        if (this.secondaryTarget != null && this.secondaryTarget.getHeight() == height && this.secondaryTarget.getWidth() == width) {
            return;
        }
        if (this.secondaryTarget != null) {
            this.secondaryTarget.release();
        }
        this.secondaryTarget = new RenderTarget(width, height, GLES20.GL_TEXTURE5);
    }

    private void renderSingle(CallDispatcher callDispatcher, int width, int height, int textureId, RenderTarget target) {
        this.drawChannels(callDispatcher.getProgram(), new int[]{textureId}, new int[][]{new int[]{width, height}, new int[]{width, height}});
        callDispatcher.dispatch();
        target.attachToFramebuffer();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Four vertices of a triangle strip form one full-screen quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        RenderTarget.unbindFramebuffer();
        // Clears again after unbinding, on whatever framebuffer is then bound.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    private void renderPair(CallDispatcher callDispatcher, int width, int height, int textureId, int inputTextureId, RenderTarget target) {
        this.drawChannels(callDispatcher.getProgram(), new int[]{textureId, inputTextureId}, new int[][]{new int[]{width, height}, new int[]{width, height}});
        callDispatcher.dispatch();
        target.attachToFramebuffer();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        RenderTarget.unbindFramebuffer();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Neither binds a target nor clears, so the quad lands on the framebuffer currently bound.
     */
    private void drawQuad(CallDispatcher callDispatcher, int width, int height, int textureId) {
        this.drawChannels(callDispatcher.getProgram(), new int[]{textureId}, new int[][]{new int[]{width, height}, new int[]{width, height}});
        callDispatcher.dispatch();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
