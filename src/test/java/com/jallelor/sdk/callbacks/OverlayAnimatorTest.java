package com.jallelor.sdk.callbacks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.jallelor.sdk.R;
import com.jallelor.sdk.accumulator.GlChainTest.Gles;
import com.jallelor.sdk.gl.GlShaderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Gles.class)
public class OverlayAnimatorTest {

    @Test
    public void flashRadiusFollowsTheSpringOnTheWallClock() throws InterruptedException {
        int flash = GlShaderUtils.loadProgram(RuntimeEnvironment.getApplication(), R.raw.vertex_default, R.raw.fragment_flashing_lite);
        String q = flash + ":q";
        PreviewController preview = new PreviewController();
        preview.setPoint(0.25f, 0.75f);
        preview.loadPoints(flash);
        assertArrayEquals(new float[]{0.25f, 0.75f}, Gles.values.get(flash + ":p"), 0);
        assertArrayEquals(new float[]{3, 3}, Gles.values.get(q), 0); // not started: at its limit
        // Shrinks towards 0.1 over 1000 ms of System.currentTimeMillis: the looper's clock does not move it.
        preview.startSpring();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        preview.loadPoints(flash);
        assertTrue(Gles.values.get(q)[0] > 1f);
        // After a timestamp of 80 the restart grows back to the limit in 80 * 15 / 80 = 15 ms.
        preview.setSpringStartMillis(80);
        preview.restartSpring();
        Thread.sleep(30);
        preview.loadPoints(flash);
        assertArrayEquals(new float[]{3, 3}, Gles.values.get(q), 0);
        // Without one it takes 1200 ms from 0.1.
        PreviewController fresh = new PreviewController();
        fresh.restartSpring();
        fresh.loadPoints(flash);
        assertTrue(Gles.values.get(q)[0] < 2f);
    }
}
