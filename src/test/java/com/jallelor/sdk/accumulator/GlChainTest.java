/*
 * Runs the preview filter chain under Robolectric with GLES20 shadowed by Gles. Gles hands out ids
 * from one counter and builds each program's source from its attached shaders. It also checks
 * every uniform and attribute lookup against that source and logs each draw with its bound state.
 * The tests read that draw log and the last uniform values per program. They check that each
 * filter reads the texture the step before drew, that targets follow the frame size, and how blur
 * uniforms depend on the capture state. Gles keeps its records in static fields, and setUp clears
 * only the draw log.
 */
package com.jallelor.sdk.accumulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.opengl.GLES20;
import android.util.Size;

import com.jallelor.sdk.R;
import com.jallelor.sdk.callbacks.PreviewController;
import com.jallelor.sdk.cameray.Orientation;
import com.jallelor.sdk.frame.CaptureConfig;
import com.jallelor.sdk.geometry.FrameBounds;
import com.jallelor.sdk.preview.ImageMath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Robolectric routes GLES20 calls to the Gles shadow, so no GL context is needed and every call
 * lands in the static records below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlChainTest.Gles.class)
public class GlChainTest {

    /** Recording GLES20: names looked up must be declared by the program, values fit their type. */
    @Implements(GLES20.class)
    public static class Gles {
        /**
         * Last value uploaded per uniform, keyed program:name. A later upload overwrites it, and
         * program ids are never reused, so keys from other tests do not collide.
         */
        public static final Map<String, float[]> values = new HashMap<>();
        /**
         * Parallel lists: a location handed out by locate is the index of its program:name and of
         * its declared type.
         */
        static final List<String> names = new ArrayList<>(), types = new ArrayList<>();
        /**
         * Shader and program sources by id; a program's source is its shaders' sources joined in
         * attach order.
         */
        static final Map<Integer, String> sources = new HashMap<>();
        /**
         * Texture attached to each framebuffer, so a draw's input texture can be traced to the
         * draw that filled it.
         */
        static final Map<Integer, Integer> attached = new HashMap<>();
        /**
         * One row per draw: program, framebuffer, textures on units 0 and 1, then viewport x, y,
         * width and height.
         */
        static final List<int[]> draws = new ArrayList<>();
        static final List<Integer> deleted = new ArrayList<>();
        static final int[] units = new int[8], viewport = new int[4];
        /**
         * One counter supplies shader, program, texture and framebuffer ids, so no two objects
         * share an id. The first id is 101, so none equals 0, the default framebuffer that draws
         * to the screen.
         */
        static int ids = 100, program, framebuffer, unit;

        @Implementation protected static int glCreateShader(int t) { return ++ids; }
        @Implementation protected static void glShaderSource(int s, String src) { sources.put(s, src); }
        /**
         * Reports success for every status query, so each shader counts as compiled.
         */
        @Implementation protected static void glGetShaderiv(int s, int n, int[] out, int at) { out[at] = 1; }
        @Implementation protected static int glCreateProgram() { sources.put(++ids, ""); return ids; }
        @Implementation protected static void glAttachShader(int p, int s) { sources.put(p, sources.get(p) + sources.get(s)); }
        @Implementation protected static void glGenTextures(int n, int[] out, int at) { out[at] = ++ids; }
        @Implementation protected static void glGenFramebuffers(int n, int[] out, int at) { out[at] = ++ids; }
        @Implementation protected static void glDeleteFramebuffers(int n, int[] ids, int at) { deleted.add(ids[at]); }
        @Implementation protected static void glUseProgram(int p) { program = p; }
        @Implementation protected static void glBindFramebuffer(int t, int fb) { framebuffer = fb; }
        @Implementation protected static void glFramebufferTexture2D(int t, int a, int tt, int tex, int l) { attached.put(framebuffer, tex); }
        @Implementation protected static void glActiveTexture(int u) { unit = u - GLES20.GL_TEXTURE0; }
        @Implementation protected static void glBindTexture(int t, int tex) { units[unit] = tex; }
        @Implementation protected static void glViewport(int x, int y, int w, int h) { System.arraycopy(new int[]{x, y, w, h}, 0, viewport, 0, 4); }
        /**
         * Copies the bound state at the moment of drawing, so later binds leave a logged row
         * unchanged.
         */
        @Implementation protected static void glDrawArrays(int m, int f, int c) { draws.add(new int[]{program, framebuffer, units[0], units[1], viewport[0], viewport[1], viewport[2], viewport[3]}); }
        @Implementation protected static int glGetUniformLocation(int p, String name) { return locate(p, "uniform", name); }
        @Implementation protected static int glGetAttribLocation(int p, String name) { return locate(p, "attribute", name); }
        @Implementation protected static void glUniform1i(int at, int v) { put(at, "int|sampler", new float[]{v}); }
        @Implementation protected static void glUniform1f(int at, float v) { put(at, "float", new float[]{v}); }
        @Implementation protected static void glUniform1fv(int at, int n, FloatBuffer v) { put(at, "float", v.array()); }
        @Implementation protected static void glUniform2fv(int at, int n, FloatBuffer v) { put(at, "vec2", v.array()); }
        @Implementation protected static void glUniform3fv(int at, int n, FloatBuffer v) { put(at, "vec3", v.array()); }
        @Implementation protected static void glUniform4fv(int at, int n, FloatBuffer v) { put(at, "vec4", v.array()); }

        private static void put(int at, String type, float[] v) {
            // The declared type must begin with one of the given alternatives: glUniform1i accepts
            // int or any sampler type, glUniform2fv only vec2. A mismatch fails with the name and
            // type.
            assertTrue(names.get(at) + " is a " + types.get(at), types.get(at).matches("(" + type + ")\\w*"));
            values.put(names.get(at), v);
        }

        private static int locate(int p, String kind, String name) {
            // Looks for a declaration such as uniform vec2 uWindow in the program's combined
            // source; the word boundary keeps a name from matching a longer one that starts with
            // it.
            Matcher declared = Pattern.compile(kind + "\\s+(\\w+)\\s+" + name + "\\b").matcher(sources.get(p));
            assertTrue(kind + " " + name + " not in program " + p, declared.find());
            names.add(p + ":" + name);
            types.add(declared.group(1));
            // The location is the index just added, so each lookup yields a new location even for
            // a name seen before.
            return names.size() - 1;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller shared by every filter built in a test, so state set on it reaches all their
     * programs.
     */
    private final PreviewController preview = new PreviewController();
    // 1280x720 frames in a 1080x1920 portrait view: 1080x607 at (0, 656)
    private final FrameBounds fit = ImageMath.computeFitBounds(new Size(1280, 720), 1080, 1920, Orientation.fromDegrees(0));

    @Before
    public void setUp() {
        new GlShapeRenderer(new float[8]).release(); // another test's program or framebuffer must not carry over
        Gles.draws.clear();
        // Gives the controller the view size and fit bounds that the uniform checks below expect,
        // such as iResolution 1080, 1920.
        preview.onPreviewConfigured(1080, 1920, fit, true);
        // The first colour is the one later read back as nextRGB.
        preview.setColors(new float[]{1, 0, 0}, new float[]{0, 1, 0});
    }

    private String raw(int id) throws Exception {
        // Reads a raw shader resource whole as text, to compare with the source a program was
        // built from.
        return new String(app.getResources().openRawResource(id).readAllBytes());
    }

    private static float[] sent(int program, String name) {
        return Gles.values.get(program + ":" + name);
    }

    @Test
    public void chainDrawsEachFilterIntoTheNextWithItsProgramAndUniforms() throws Exception {
        // Set before the chain draws, so the blur step uploads an innerHovalBlurFactor of 1,
        // checked after the loop.
        preview.setCaptureState(CaptureConfig.CaptureState.BLUR);
        CallDispatcher[] filters = {new CropFilter(app, preview), new BlurFilter(app, preview), new CropRenderer(app, preview),
                new VignetteFilter(app, preview), new SobelFilter(app, preview), new NormalizingFilter(app, preview),
                new RoundCornersFilter(app, preview), new FlashingFilter(app, preview)};
        int[][] shaders = {{R.raw.vertex_crop, R.raw.fragment_crop}, {R.raw.vertex_default, R.raw.fragment_blur_with_hoval},
                {R.raw.vertex_crop, R.raw.fragment_composed_lite}, {R.raw.vertex_default, R.raw.fragment_vignette},
                {R.raw.vertex_default, R.raw.fragment_sobel_lite}, {R.raw.vertex_default, R.raw.fragment_normalizing},
                {R.raw.vertex_default, R.raw.fragment_round_corners_mask}, {R.raw.vertex_default, R.raw.fragment_flashing_lite}};
        int[] programs = new int[filters.length];
        ItemCollector batch = new ItemCollector();
        for (int i = 0; i < filters.length; i++) {
            programs[i] = filters[i].getProgram();
            // The program source equals vertex text then fragment text, so both shaders were
            // attached in that order.
            assertEquals(raw(shaders[i][0]) + raw(shaders[i][1]), Gles.sources.get(programs[i]));
            batch.addItem(filters[i]);
        }
        // Four x, y pairs: (1,0), (0,0), (1,1), (0,1).
        GlShapeRenderer renderer = new GlShapeRenderer(new float[]{1, 0, 0, 0, 1, 1, 0, 1});
        renderer.setPending(batch);
        // Three frames show that per-frame state advances: iFrame must be 0, 1 and 2 in turn for
        // every program.
        for (int frame = 0; frame < 3; frame++) {
            Gles.draws.clear();
            renderer.drawFrame(7, 1080, 1920, fit);
            assertEquals(filters.length + 1, Gles.draws.size());
            // The camera texture is first copied into the fit bounds of an offscreen target.
            int[] copy = Gles.draws.get(0);
            assertArrayEquals(new int[]{7, 0, 656, 1080, 607}, new int[]{copy[2], copy[4], copy[5], copy[6], copy[7]});
            for (int i = 0; i < filters.length; i++) {
                int[] before = Gles.draws.get(i), draw = Gles.draws.get(i + 1);
                assertEquals(programs[i], draw[0]);
                assertEquals(frame, sent(programs[i], "iFrame")[0], 0);
                assertEquals(Gles.attached.get(before[1]).intValue(), draw[2]); // reads what the step before drew
                // A filter never draws into the framebuffer whose texture it reads.
                assertNotEquals(before[1], draw[1]);
                assertEquals(i == filters.length - 1, draw[1] == 0); // only the last one draws to the screen
            }
            // CropRenderer composes over the camera copy, its second channel.
            assertEquals(Gles.attached.get(copy[1]).intValue(), Gles.draws.get(3)[3]);
        }
        // CropFilter scales x by 1920 / 607, about 3.163, the view height over the fitted height,
        // and offsets y by 0.5.
        assertArrayEquals(new float[]{1920f / 607, 0.5f}, new float[]{sent(programs[0], "scaleX")[0], sent(programs[0], "offsetY")[0]}, 1e-4f);
        assertEquals(1f, sent(programs[1], "innerHovalBlurFactor")[0], 0);
        assertArrayEquals(new float[]{1, 0, 0}, sent(programs[2], "nextRGB"), 0);
        assertArrayEquals(new float[]{1080, 1920, 1}, sent(programs[3], "iResolution"), 0);
        assertArrayEquals(new float[]{1080, 1920}, sent(programs[4], "uWindow"), 0);
    }

    @Test
    public void framesOfAnotherSizeGetNewTargetsAndBounds() {
        ItemCollector batch = new ItemCollector();
        batch.addItem(new SobelFilter(app, preview));
        GlShapeRenderer renderer = new GlShapeRenderer(new float[8]);
        renderer.setPending(batch);
        renderer.drawFrame(7, 1080, 1920, fit);
        renderer.drawFrame(7, 1080, 1920, new FrameBounds(540, 960, 0, 0)); // same size: bounds kept
        // A new frame size, 720x1280, with bounds 720 wide and 405 high at y 437.
        renderer.drawFrame(7, 720, 1280, new FrameBounds(720, 405, 0, 437));
        // Each frame: the copy, then a lone filter drawn offscreen and again to the screen.
        assertEquals(9, Gles.draws.size());
        int[][] d = Gles.draws.toArray(new int[0][]);
        assertEquals(0, d[2][1]);
        // The second frame reuses both framebuffers. Its copy viewport still has width 1080 and y
        // 656 from the first bounds, not 540 and 0.
        assertArrayEquals(new int[]{d[0][1], d[1][1], 1080, 656}, new int[]{d[3][1], d[4][1], d[3][6], d[3][5]});
        // The third frame copies into the new bounds: x 0, y 437, width 720, height 405.
        assertArrayEquals(new int[]{0, 437, 720, 405}, new int[]{d[6][4], d[6][5], d[6][6], d[6][7]});
        assertNotEquals(d[0][1], d[6][1]);
        assertTrue(Gles.deleted.contains(d[0][1])); // the copy's old target is deleted
        // The filter's target is replaced for the new size as well.
        assertNotEquals(d[1][1], d[7][1]);
    }

    /** The blur step's first draw sends no image edges: its shader takes that empty rectangle as no mask. */
    @Test
    public void blurMasksNothingBeforeItsImageEdgesCome() throws Exception {
        BlurFilter blur = new BlurFilter(app, preview);
        blur.dispatch();
        // imageTop was never uploaded, so every edge keeps GLSL's default of 0, the empty
        // rectangle the shader checks for.
        assertNull(sent(blur.getProgram(), "imageTop"));
        // Cuts the body of outsideImage out of the fragment shader text, from after its opening
        // line up to the first line that starts with a closing brace.
        String outsideImage = raw(R.raw.fragment_blur_with_hoval).split("bool outsideImage\\(\\) \\{")[1].split("\n}")[0];
        assertTrue(outsideImage, outsideImage.contains("if (low.x == high.x || low.y == high.y) return false;"));
    }

    @Test
    public void innerBlurFollowsTheCaptureState() {
        int blur = new BlurFilter(app, preview).getProgram();
        preview.setCaptureState(CaptureConfig.CaptureState.BLUR); // 1 until an inner blur factor comes (see the chain test)
        preview.setInnerBlurFactor(0.4f);
        preview.loadInnerBlurFactor(blur);
        assertEquals(0.4f, sent(blur, "innerHovalBlurFactor")[0], 0);
        // While CLEAR, loadInnerBlurFactor sends nothing, setInnerBlurFactor is ignored and the factor is 0.
        preview.setCaptureState(CaptureConfig.CaptureState.CLEAR);
        preview.loadInnerBlurFactor(blur);
        // Still 0.4, because values keeps the last upload and no new one came.
        assertEquals(0.4f, sent(blur, "innerHovalBlurFactor")[0], 0);
        preview.setInnerBlurFactor(0.7f);
        preview.loadBlurKernel(blur);
        // The 0 arrives through loadBlurKernel.
        assertEquals(0f, sent(blur, "innerHovalBlurFactor")[0], 0);
    }
}
