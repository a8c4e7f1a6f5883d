/*
 * Renders an external OES texture into a shared offscreen framebuffer with a fixed pass-through
 * shader, then passes that framebuffer's texture to a subclass through renderFrame. The shader
 * program, framebuffer, vertex buffers and view size are static, so every instance shares them,
 * while the frame counter belongs to each instance. The constructor builds whatever shared state
 * is missing. drawFrame then sizes the framebuffer, draws the full-screen quad into it and calls
 * renderFrame, where a subclass can call drawChannels to set up its own program. release clears
 * the shared state so the next constructor rebuilds it.
 */
package com.jallelor.sdk.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Size;

import com.jallelor.sdk.geometry.FrameBounds;
import com.jallelor.sdk.render.Framebuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class ExternalTextureRenderer {

    /**
     * Direct, native-order copy of positionCoords, shared by drawFrame and drawChannels.
     */
    private static FloatBuffer positionBuffer;
    private static FloatBuffer texCoordBuffer;
    /**
     * Taken only from a constructor call that finds customTexCoordBuffer null, so arrays passed to
     * later constructors are ignored until release.
     */
    private static float[] customTexCoords;
    private static FloatBuffer customTexCoordBuffer;

    @SuppressWarnings({"PMD.AvoidArrayLoops", "SuspiciousNameCombination", "PMD.MagicNumber", "PMD.BooleanExpressionComplexity", "PMD.AvoidBranchingStatementAsLastInLoop", "PMD.NPathComplexity", "NestedTryStatement", "VariableFirstUsageInLoop"})
    public static int getHeight() {
        return framebuffer == null ? viewSize.getHeight() : framebuffer.getHeight();
    }

    @SuppressWarnings({"PMD.AvoidArrayLoops", "SuspiciousNameCombination", "PMD.MagicNumber", "PMD.BooleanExpressionComplexity", "PMD.AvoidBranchingStatementAsLastInLoop", "PMD.NPathComplexity", "NestedTryStatement", "VariableFirstUsageInLoop"})
    public static int getWidth() {
        return framebuffer != null ? framebuffer.getWidth() : viewSize.getWidth();
    }

    public final void resetFrameCount() {
        frameCount = 0;
    }

    /**
     * Uploaded as iFrame by drawChannels and advanced once per drawFrame.
     */
    private int frameCount = 0;


    @SuppressWarnings({"PMD.AvoidArrayLoops", "SuspiciousNameCombination", "PMD.MagicNumber", "PMD.BooleanExpressionComplexity", "PMD.AvoidBranchingStatementAsLastInLoop", "PMD.NPathComplexity", "NestedTryStatement", "VariableFirstUsageInLoop"})
    public ExternalTextureRenderer(float[] customTexCoordsIn) {
        if (positionBuffer == null) {
            initPositionBuffer();
        }
        if (texCoordBuffer == null) {
            initTexCoordBuffer();
        }
        if (customTexCoordBuffer == null) {
            customTexCoords = customTexCoordsIn;
            initCustomTexCoordBuffer();
        }
        if (program == 0) {
            String vertexShader =
                    "attribute vec4 vPosition;\n" +
                            "attribute vec4 vTexCoord;\n\n" +
                            "varying vec2 texCoord;\n\n" +
                            "void main() {\n" +
                            "    gl_Position = vPosition;\n" +
                            "    texCoord = vTexCoord.xy;\n" +
                            "}";
            String fragmentShader =
                    "#extension GL_OES_EGL_image_external : require\n" +
                            "precision mediump float;\n\n" +
                            "varying vec2                texCoord;\n" +
                            "uniform samplerExternalOES  iChannel0;\n\n" +
                            "void main() {\n" +
                            "    gl_FragColor = texture2D(iChannel0, texCoord);\n" +
                            "}";
            // Built once and reused by every instance until release sets program back to 0.
            program = GlShaderUtils.buildProgram(vertexShader, fragmentShader);
        }
    }

    /**
     * Called by drawFrame with the default framebuffer bound and cleared, receiving the offscreen
     * texture that holds the copied frame.
     */
    public abstract void renderFrame(int textureId, int width, int height);


    @SuppressWarnings({"PMD.AvoidArrayLoops", "SuspiciousNameCombination", "PMD.MagicNumber", "PMD.BooleanExpressionComplexity", "PMD.AvoidBranchingStatementAsLastInLoop", "PMD.NPathComplexity", "NestedTryStatement", "VariableFirstUsageInLoop"})
    private static void initPositionBuffer() {
        // GL reads this client memory directly, so it must be direct and in native byte order.
        // position(0) rewinds after put, which would otherwise leave GL reading from the end.
        positionBuffer = ByteBuffer.allocateDirect(positionCoords.length * Float.BYTES).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        positionBuffer.put(positionCoords);
        positionBuffer.position(0);
    }


    @SuppressWarnings({"PMD.AvoidArrayLoops", "SuspiciousNameCombination", "PMD.MagicNumber", "PMD.BooleanExpressionComplexity", "PMD.AvoidBranchingStatementAsLastInLoop", "PMD.NPathComplexity", "NestedTryStatement", "VariableFirstUsageInLoop"})
    private static void initTexCoordBuffer() {
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * Float.BYTES).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
    }


    @SuppressWarnings({"PMD.AvoidArrayLoops", "SuspiciousNameCombination", "PMD.MagicNumber", "PMD.BooleanExpressionComplexity", "PMD.AvoidBranchingStatementAsLastInLoop", "PMD.NPathComplexity", "NestedTryStatement", "VariableFirstUsageInLoop"})
    private static void initCustomTexCoordBuffer() {
        customTexCoordBuffer = ByteBuffer.allocateDirect(customTexCoords.length * Float.BYTES).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        customTexCoordBuffer.put(customTexCoords);
        customTexCoordBuffer.position(0);
    }


    @SuppressWarnings({"PMD.AvoidArrayLoops", "SuspiciousNameCombination", "PMD.MagicNumber", "PMD.BooleanExpressionComplexity", "PMD.AvoidBranchingStatementAsLastInLoop", "PMD.NPathComplexity", "NestedTryStatement", "VariableFirstUsageInLoop"})
    public final synchronized void drawFrame(int textureId, int width, int height, FrameBounds bounds) {
        // Recreate the offscreen framebuffer whenever the frame size changes
        if (framebuffer == null || framebuffer.getWidth() != width || framebuffer.getHeight() != height) {
            // Bounds are only applied when the framebuffer is recreated. A bounds change at the
            // same size has no effect. The old framebuffer is deleted first.
            if (framebuffer != null) {
                framebuffer.release();
            }
            framebuffer = new Framebuffer(width, height, bounds);
        }
        // The sampler must be bound on the GL_TEXTURE_EXTERNAL_OES target to match
        // samplerExternalOES in the fragment shader; unit 0 is its only unit.
        GLES20.glUseProgram(program);
        final int texUniform = GLES20.glGetUniformLocation(program, "iChannel0");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(texUniform, 0);
        final int posStream = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(posStream);
        if (positionBuffer == null) {
            initPositionBuffer();
        }
        // Stride 8 is two floats of 4 bytes each.
        GLES20.glVertexAttribPointer(posStream, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
        final int texStream = GLES20.glGetAttribLocation(program, "vTexCoord");
        GLES20.glEnableVertexAttribArray(texStream);
        // After release, this rebuilds from the last stored customTexCoords array.
        if (customTexCoordBuffer == null) {
            initCustomTexCoordBuffer();
        }
        GLES20.glVertexAttribPointer(texStream, 2, GLES20.GL_FLOAT, false, 8, customTexCoordBuffer);
        // The four vertices, drawn as a strip, form two triangles covering clip space from -1 to
        // 1, so the whole framebuffer is written.
        framebuffer.attachToFramebuffer();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Drawing returns to the default framebuffer, which is cleared before the subclass draws
        // into it.
        Framebuffer.unbindFramebuffer();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        renderFrame(framebuffer.getTextureId(), width, height);
        // Counted after renderFrame, so on the first frame a drawChannels call inside renderFrame
        // uploads iFrame 0.
        frameCount++;
    }


    @SuppressWarnings({"PMD.AvoidArrayLoops", "SuspiciousNameCombination", "PMD.MagicNumber", "PMD.BooleanExpressionComplexity", "PMD.AvoidBranchingStatementAsLastInLoop", "PMD.NPathComplexity", "NestedTryStatement", "VariableFirstUsageInLoop"})
    public final void drawChannels(int program, int[] textures, int[][] channelResolution) {
        if (positionBuffer == null) {
            initPositionBuffer();
        }
        if (texCoordBuffer == null) {
            initTexCoordBuffer();
        }
        bindUniforms(program, positionBuffer, texCoordBuffer, textures, channelResolution);
    }


    @SuppressWarnings({"PMD.AvoidArrayLoops", "SuspiciousNameCombination", "PMD.MagicNumber", "PMD.BooleanExpressionComplexity", "PMD.AvoidBranchingStatementAsLastInLoop", "PMD.NPathComplexity", "NestedTryStatement", "VariableFirstUsageInLoop"})
    private void bindUniforms(int program, FloatBuffer positionBuffer, FloatBuffer texCoordBuffer, int[] textures, int[][] channelResolution) {
        GLES20.glUseProgram(program);
        final int frameUniform = GLES20.glGetUniformLocation(program, "iFrame");
        GLES20.glUniform1i(frameUniform, frameCount);
        final int posStream = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(posStream);
        GLES20.glVertexAttribPointer(posStream, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);
        final int texStream = GLES20.glGetAttribLocation(program, "vTexCoord");
        GLES20.glEnableVertexAttribArray(texStream);
        GLES20.glVertexAttribPointer(texStream, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        // Channel i goes on texture unit i under the uniform iChannel<i>. Unit 0 is rebound with
        // GL_TEXTURE_2D, replacing drawFrame's external binding for this program. A name the
        // shader lacks gets location -1, and GL ignores uniform calls at -1.
        for (int i = 0; i < textures.length; i++) {
            final int iChannel = GLES20.glGetUniformLocation(program, "iChannel" + i);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(iChannel, i);
        }
        // One vec3 (width, height, 1) per channel
        float[] resolutions = new float[channelResolution.length * 3];
        // For example, {{640, 480}, {256, 256}} gives [640, 480, 1, 256, 256, 1]. Each inner array
        // needs at least two entries.
        for (int channel = 0; channel < channelResolution.length; channel = channel + 1) {
            final int base = channel * 3;
            resolutions[base] = channelResolution[channel][0];
            resolutions[base + 1] = channelResolution[channel][1];
            resolutions[base + 2] = 1.0f;
        }
        final int channelResUniform = GLES20.glGetUniformLocation(program, "iChannelResolution");
        // The count equals the number of channels, so the shader array must be at least that long.
        GLES20.glUniform3fv(channelResUniform, channelResolution.length, FloatBuffer.wrap(resolutions));
    }

    // True while neither the shader program nor the framebuffer is set up
    public static boolean isUninitialized() {
        return program == 0 && framebuffer == null;
    }

    @SuppressWarnings("PMD.AvoidSynchronizedStatement")
    public final synchronized void release() {
        // Sets every shared field except viewSize and customTexCoords back to its unbuilt state,
        // so isUninitialized returns true and the next constructor rebuilds the program and
        // buffers and takes its custom coordinates. frameCount is untouched.
        program = 0;
        framebuffer = null;
        positionBuffer = null;
        texCoordBuffer = null;
        customTexCoordBuffer = null;
    }

    private static int program = 0;

    private static Framebuffer framebuffer;
    private static Size viewSize = new Size(0, 0);

    /**
     * The vertex order bottom-right, bottom-left, top-right, top-left is what GL_TRIANGLE_STRIP
     * needs to cover the quad.
     */
    private static final float[] positionCoords = {
            1.0f, -1.0f,    -1.0f, -1.0f,    1.0f,  1.0f,    -1.0f,  1.0f
    };
    /**
     * Maps each vertex above to the matching texture corner, for example (1, -1) to (1, 0).
     */
    private static final float[] texCoords = {
            1.0f,  0.0f,    0.0f,  0.0f,    1.0f,  1.0f,    0.0f,  1.0f
    };

    /**
     * getWidth and getHeight read this only while no framebuffer exists.
     */
    public static void setViewSize(int width, int height) {
        viewSize = new Size(width, height);
    }

}
