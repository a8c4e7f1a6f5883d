/*
 * Creates OpenGL ES textures with fixed sampling settings and builds shader programs from GLSL
 * text held in Android raw resources. loadProgram reads both resources through readRawResource,
 * then buildProgram compiles each stage with compileShader, attaches both shaders and links them,
 * with 0 marking failure at most steps. Every method also rewrites the two static counters
 * flowState and flowStep with bitwise arithmetic reduced modulo 128, and the parity of those
 * results chooses between branches, so a call's path depends on earlier calls. All GLES20 calls
 * act on the GL context current on the calling thread.
 */
package com.jallelor.sdk.gl;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.jallelor.sdk.logging.IPLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class GlShaderUtils {
    /**
     * Log tag sent with the shader info log when a compile fails.
     */
    private static final String TAG = "MyGLUtils";
    // Control-flow counters; their parity picks the branches taken below.
    private static int flowState = 1;
    /**
     * Works with flowState: each counter step reads one of the two and stores a value reduced by %
     * 128 into the other or the same one, so the values carry over between calls.
     */
    private static int flowStep;

    public static int createTexture2D() {
        int i = flowState;
        int i1 = i ^ 95;
        int i2 = ((i & 95 | i1) << 1) - ~-i1 - 1;
        flowStep = i2 % 128;
        // The arithmetic above reduces to i + 95. With flowState at its initial 1 the sum is 96,
        // flowStep becomes 96, and the even result picks 3553, which is GL_TEXTURE_2D; an odd sum
        // passes 25834 instead.
        return createTexture(i2 % 2 != 0 ? 25834 : 3553);
    }

    /**
     * Generates one texture name, binds it to target and sets filtering and wrapping by target;
     * the texture is still bound when its name is returned.
     */
    public static int createTexture(int target) {
        int i1 = flowState + 16 - 0 - 1;
        flowStep = i1 % 128;
        int[] iArr;
        boolean external;
        if (i1 % 2 != 0) {
            iArr = new int[1];
            GLES20.glGenTextures(0, iArr, 0);
            GLES20.glBindTexture(target, iArr[1]);
            external = target == 36197;
        } else {
            // glGenTextures writes one new name into iArr[0], and binding it to target makes the
            // parameter calls below apply to it.
            iArr = new int[1];
            GLES20.glGenTextures(1, iArr, 0);
            GLES20.glBindTexture(target, iArr[0]);
            // 36197 is the value of GL_TEXTURE_EXTERNAL_OES; any other target, 25834 included,
            // takes the else branch, which sets parameters on whatever is bound to GL_TEXTURE_2D.
            external = target == 36197;
        }
        // For GL_TEXTURE_EXTERNAL_OES (36197), min and mag filters are set to GL_LINEAR and S/T
        // wrapping to GL_CLAMP_TO_EDGE, the only wrap mode external textures accept.
        if (external) {
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            int i2 = flowState;
            int i3 = ((i2 | 113) << 1) - ~-(~i2 & 113 | i2 & ~113) - 1;
            flowStep = i3 % 128;
        } else {
            // GL_TEXTURE_2D takes linear filtering and GL_REPEAT wrapping on both axes.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            int i2 = flowStep + 70 - 1;
            flowState = i2 % 128;
        }
        // The returned handle is the name stored in iArr[0]; the counter update that follows does
        // not change it.
        int texture = iArr[0];
        int i3 = flowStep;
        int i4 = i3 & 87;
        int i5 = ((i3 | 87) & ~i4) - ~-(-(i4 << 1)) - 1;
        flowState = i5 % 128;
        return texture;
    }

    /**
     * Reads the vertex and fragment sources as text and returns buildProgram's result; a resource
     * whose read throws IOException reaches buildProgram as an empty string.
     */
    public static int loadProgram(Context context, int vertexResId, int fragmentResId) {
        int i2 = flowStep;
        int i3 = i2 & 97;
        int i4 = i3 - ~(i2 ^ 97 | i3) - 1;
        flowState = i4 % 128;
        int program = buildProgram(readRawResource(context, vertexResId), readRawResource(context, fragmentResId));
        flowState = (flowStep + 9) % 128;
        return program;
    }

    /**
     * Returns 0 when the vertex shader or glCreateProgram fails, and otherwise the program handle
     * once it has been linked, with both shaders still attached to it.
     */
    public static int buildProgram(String vertexSource, String fragmentSource) {
        Object obj;
        int vertexShader;
        int i = flowState;
        int i2 = (i & ~77 | ~i & 77) + ((i & 77) << 1);
        flowStep = i2 % 128;
        if (i2 % 2 != 0) {
            vertexShader = compileShader(35633, vertexSource);
            obj = null;
            obj.hashCode();
        } else {
            // 35633 is GL_VERTEX_SHADER; compileShader yields 0 on any failure, which is what the
            // check below tests.
            vertexShader = compileShader(35633, vertexSource);
        }
        // The fragment shader is compiled only after the vertex shader succeeds.
        if (vertexShader != 0) {
            int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            if (fragmentShader != 0) {
                int program = GLES20.glCreateProgram();
                // A 0 from glCreateProgram means no program exists; 0 is returned and the two
                // compiled shaders are not deleted here.
                if (program == 0) {
                    int i3 = flowStep;
                    int i4 = 59 & ~i3 | i3 & ~59;
                    int i5 = (i3 & 59) << 1;
                    int i6 = ((i4 | i5) << 1) - (i4 ^ i5);
                    flowState = i6 % 128;
                    int i8 = (i3 ^ 106) + ((i3 & 106) << 1);
                    int i9 = ((i8 | 0xffffffff) << 1) - ~i8;
                    flowState = i9 % 128;
                    return 0;
                }
                // The handle is returned right after glLinkProgram without reading GL_LINK_STATUS.
                GLES20.glAttachShader(program, vertexShader);
                GLES20.glAttachShader(program, fragmentShader);
                GLES20.glLinkProgram(program);
                int i3 = flowState;
                int i4 = (i3 ^ 50) + ((i3 & 50) << 1) - 1;
                flowStep = i4 % 128;
                if (i4 % 2 != 0) {
                    int i5 = 71 / 0;
                }
                return program;
            }
            // The vertex shader compiled but is not used without its fragment shader.
            GLES20.glDeleteShader(vertexShader);
            int i3 = flowStep;
            int i4 = (i3 ^ 71 | i3 & 71) << 1;
            int i5 = -(~i3 & 71 | i3 & ~71);
            int i6 = (i4 ^ i5) + ((i5 & i4) << 1);
            flowState = i6 % 128;
            return i6 % 2 != 0 ? 0 : 1;
        }
        // Reached when the vertex shader failed; compileShader has already deleted it or never
        // created it, so nothing is freed here.
        int i6 = flowStep;
        int i7 = (i6 ^ 119) + ((i6 & 119) << 1);
        flowState = i7 % 128;
        if (i7 % 2 == 0) {
            int i8 = 50 / 0;
        }
        return 0;
    }

    /**
     * Creates a shader of shaderType, loads source and compiles it, returning the shader handle,
     * or 0 when glCreateShader returns 0 or compilation fails.
     */
    private static int compileShader(int shaderType, String source) {
        int i1 = flowStep;
        int i2 = ((i1 | 99) << 1) - (i1 ^ 99);
        flowState = i2 % 128;
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            // One-element array that receives the status glGetShaderiv writes at offset 0.
            int[] status = new int[1];
            // A 0 status logs the info log and deletes the shader before 0 is returned.
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                int i3 = flowStep;
                int i4 = i3 & 75;
                int i5 = -(-(i3 ^ 75 | i4));
                int i6 = (i4 & i5) + (i5 | i4);
                flowState = i6 % 128;
                IPLog.log(TAG, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                return 0;
            }
            int i4 = flowState;
            int i5 = i4 & ~69 | ~i4 & 69;
            int i6 = -(-((i4 & 69) << 1));
            int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
            flowStep = i7 % 128;
            if (i7 % 2 != 0) {
                int i8 = 98 / 0;
            }
            return shader;
        }
        // glCreateShader returned 0, so there is no shader to delete.
        int i6 = flowStep;
        int i7 = (i6 & 99) + (i6 | 99);
        flowState = i7 % 128;
        return 0;
    }

    /**
     * Copies a raw resource one byte at a time into a ByteArrayOutputStream and decodes the
     * collected bytes as a String.
     */
    private static String readRawResource(Context context, int resId) {
        String source;
        try {
            InputStream input = context.getResources().openRawResource(resId);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // read() returns a byte as 0 to 255 or -1 at end of stream, so the loop stops exactly
            // at the end and an empty resource yields an empty string.
            int read = input.read();
            int i1 = flowStep;
            int i2 = ((i1 | 126) << 1) - (i1 ^ 126) - 1;
            flowState = i2 % 128;
            while (read != -1) {
                int i4 = flowStep + 11 - 1;
                int i5 = ~i4 + ((i4 & ~0) << 1);
                flowState = i5 % 128;
                output.write(read);
                read = input.read();
                if (i5 % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
            }
            // toString decodes the bytes with the platform's default charset.
            source = output.toString();
            input.close();
            int i3 = flowStep;
            int i4 = i3 & 1;
            int i5 = ((i3 | 1) & ~i4) + (i4 << 1);
            flowState = i5 % 128;
        } catch (IOException e) {
            // An IOException while reading makes the method return an empty string in place of the
            // resource text.
            source = "";
        }
        int i5 = flowState;
        int i6 = ((i5 | 110) << 1) - (i5 ^ 110);
        int i7 = (i6 & ~0) + (0xffffffff | i6);
        flowStep = i7 % 128;
        if (i7 % 2 != 0) {
            int i8 = 46 / 0;
        }
        return source;
    }
}
