package com.jallelor.sdk.callbacks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.util.Size;

import com.jallelor.sdk.R;
import com.jallelor.sdk.accumulator.GlChainTest.Gles;
import com.jallelor.sdk.accumulator.GlShapeRenderer;
import com.jallelor.sdk.cameray.Orientation;
import com.jallelor.sdk.geometry.FrameBounds;
import com.jallelor.sdk.gl.ExternalTextureRenderer;
import com.jallelor.sdk.gl.GlShaderUtils;
import com.jallelor.sdk.preview.ImageMath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Gles.class)
public class PreviewGeometryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreviewController preview = new PreviewController();
    private int mask;

    @Before
    public void setUp() {
        new GlShapeRenderer(new float[8]).release(); // PreviewScaler reads the view size while no framebuffer exists
        ExternalTextureRenderer.setViewSize(1080, 1920);
        mask = GlShaderUtils.loadProgram(app, R.raw.vertex_crop, R.raw.fragment_round_corners_mask);
    }

    private static float[] bounds(FrameBounds b) {
        return new float[]{b.getWidth(), b.getHeight(), b.getX(), b.getY()};
    }

    /** The zoom and mask uniforms as the crop and mask filters send them. */
    private float[] sent(String... names) {
        preview.loadTransform(mask);
        preview.loadMask(mask);
        float[] out = new float[names.length];
        for (int i = 0; i < names.length; i++) out[i] = Gles.values.get(mask + ":" + names[i])[0];
        return out;
    }

    @Test
    public void previewZoomsToTheFaceAndMasksWhatLiesOutsideTheImage() {
        FrameBounds fit = ImageMath.computeFitBounds(new Size(1280, 720), 1080, 1920, Orientation.fromDegrees(0));
        assertArrayEquals(new float[]{1080, 607, 0, 656}, bounds(fit), 0);
        // Unzoomed, the mask frames the letterboxed image.
        preview.onPreviewConfigured(1080, 1920, fit, false);
        assertArrayEquals(new float[]{1, 0.5f, 0.658f, 0.342f, 0, 1},
                sent("scaleX", "offsetY", "imageTop", "imageBottom", "imageLeft", "imageRight"), 1e-3f);
        // The first configuration zooms the image to the view's height: nothing is masked.
        preview.onPreviewConfigured(1080, 1920, fit, true);
        assertArrayEquals(new float[]{1920f / 607, 1, 0}, sent("scaleX", "imageTop", "imageBottom"), 1e-3f);
        // A face 320 px wide at the image's centre: zoomed to the view's width, its bottom at the
        // view's bottom (face bottom 656.5 + 200 * 607 / 720 px up, over 1920 * 4 / 3); the mask
        // keeps equal bands and rounds its corners.
        preview.zoomTo(new Rect(480, 200, 800, 520), new Size(1280, 720));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertArrayEquals(new float[]{4, 0.5f, 0.5730f, 0.9133f, 0.0867f, 0.1f},
                sent("scaleX", "offsetX", "offsetY", "imageTop", "imageBottom", "cornerRadius"), 1e-3f);
    }

    @Test
    public void portraitFramesArePillarboxedAndZoomedByTheFaceHeight() {
        assertArrayEquals(new float[]{450, 800, 275, 0},
                bounds(ImageMath.computeFitBounds(new Size(1280, 720), 1000, 800, Orientation.fromDegrees(90))), 0);
        assertArrayEquals(new float[]{450, 800, 275, 0},
                bounds(ImageMath.computeFitBounds(new Size(1280, 720), -1000, -800, Orientation.fromDegrees(90))), 0);
        preview.onPreviewConfigured(1080, 1920, new FrameBounds(1080, 1920, 0, 0), false);
        preview.zoomTo(new Rect(200, 300, 600, 800), new Size(720, 1280));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // 500 of 1280 rows fill 1920: scale 2.56; left edge 300 of 1080 px, bottom 720 of 1920 px.
        assertArrayEquals(new float[]{2.56f, 300f / 1080 * 2.56f / 1.56f, 720f / 1920 * 2.56f / 1.56f},
                sent("scaleX", "offsetX", "offsetY"), 1e-4f);
    }

    @Test
    public void ovalAndBlendFollowTheUiState() throws InterruptedException {
        int oval = GlShaderUtils.loadProgram(app, R.raw.vertex_default, R.raw.fragment_blur_with_hoval);
        int blend = GlShaderUtils.loadProgram(app, R.raw.vertex_crop, R.raw.fragment_composed_lite);
        String size = oval + ":hovalSize", width = oval + ":hovalRelativeWidth";
        PreviewController landscape = new PreviewController();
        landscape.onPreviewConfigured(1920, 1080, new FrameBounds(1920, 1080, 0, 0), false);
        landscape.loadOval(oval);
        assertArrayEquals(new float[]{729, 972}, Gles.values.get(size), 1e-3f); // 3:4, 0.9 of the height
        preview.onPreviewConfigured(1080, 1920, new FrameBounds(1080, 1920, 0, 0), false);
        Gles.values.remove(size);
        preview.loadActiveOval(oval); // dropped while the oval is inactive
        assertNull(Gles.values.get(size));
        preview.loadOval(oval);
        assertArrayEquals(new float[]{972, 1296}, Gles.values.get(size), 1e-3f);
        assertArrayEquals(new float[]{0.05f, 0.1625f}, Gles.values.get(oval + ":hovalOffset"), 1e-4f);
        // A new view size resizes the oval, its width unchanged.
        preview.onPreviewConfigured(1920, 1080, new FrameBounds(1920, 1080, 0, 0), false);
        preview.loadOval(oval);
        assertArrayEquals(new float[]{729, 972}, Gles.values.get(size), 1e-3f);
        preview.onPreviewConfigured(1080, 1920, new FrameBounds(1080, 1920, 0, 0), false);
        // Once active, the oval widens from 0.9 with wall-clock time (up to 0.5 more).
        preview.setOvalActive(true);
        preview.loadActiveOval(oval);
        Thread.sleep(60);
        preview.loadActiveOval(oval);
        float grown = Gles.values.get(width)[0];
        assertTrue(grown + "", grown > 0.9f && grown <= 1.4f);
        // Activated again, it widens from 0.9 anew.
        preview.setOvalActive(false);
        preview.setOvalActive(true);
        preview.loadActiveOval(oval);
        assertEquals(0.9f, Gles.values.get(width)[0], 1e-6f);
        preview.setBlendAlpha(0.3f);
        preview.loadBlendAlpha(blend);
        assertEquals(0.3f, Gles.values.get(blend + ":blendAlpha")[0], 0);
    }
}
