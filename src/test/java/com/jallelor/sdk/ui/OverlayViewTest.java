/*
 * Robolectric tests, with native graphics so that drawing really happens, of the SDK's overlay
 * views. They cover RectOverlayView's coloured rectangles, ShimmerImageView's measured size and
 * timed light sweep, ShapePath's full and partial outline bounds, and AnimatorListenerAdapter2
 * forwarding animator callbacks to overrides that call super. Pixels are read from bitmaps made by
 * draw, and time moves forward through step, one main-looper task at a time.
 */
package com.jallelor.sdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Layout comes first so the view draws at width by height; a new ARGB_8888 bitmap starts
     * transparent, so pixels left undrawn read 0.
     */
    private static Bitmap draw(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.layout(0, 0, width, height);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Steps frames one by one for the given time: the sweep restarts itself, so idling would never end. */
    private static void step(long millis) {
        // The loop is bounded both by the clock and by a count of millis tasks, so it ends even if
        // the clock stops advancing.
        long until = SystemClock.uptimeMillis() + millis;
        for (int i = 0; i < millis && SystemClock.uptimeMillis() < until; i++) ShadowLooper.runMainLooperOneTask();
    }

    /** Halfway through a 2 s sweep the band lies at 0.5..0.7 of the width; the rest is dimmed. */
    private static void assertBandHalfway(ShimmerImageView shimmer, int w, int h) {
        Bitmap lit = draw(shimmer, w, h);
        int brightest = 0;
        // Scans the middle row for the reddest pixel; the image is white, so the red channel
        // follows brightness.
        for (int x = 0; x < w; x++) if (Color.red(lit.getPixel(x, h / 2)) > Color.red(lit.getPixel(brightest, h / 2))) brightest = x;
        // For w = 360, the peak must fall in 181..251 and be nearly white, with red above 0xf0
        // (240).
        assertTrue(brightest + " of " + w, brightest > w / 2 && brightest < w * 7 / 10 && Color.red(lit.getPixel(brightest, h / 2)) > 0xf0);
        // A quarter of the way across lies outside the band, where the white image is dimmed to
        // light grey.
        assertEquals(Color.LTGRAY, lit.getPixel(w / 4, h / 2));
    }

    @Test
    public void overlaysDrawTheirShapes() {
        RectOverlayView rects = new RectOverlayView(app);
        rects.setGreenRect(new Rect(10, 10, 100, 100));
        rects.setRedRect(new Rect(20, 20, 50, 50));
        rects.setBlueRect(new Rect(30, 30, 60, 60));
        rects.setMagentaRect(new Rect(120, 120, 150, 150));
        rects.refresh();
        Bitmap drawn = draw(rects, 200, 200);
        // Outlines with a dot at each centre but magenta's; blue, drawn after red, covers it.
        int[][] pixels = {{10, 80, Color.GREEN}, {55, 55, Color.GREEN}, {20, 25, Color.RED}, {35, 35, Color.RED},
                {50, 30, Color.BLUE}, {45, 45, Color.BLUE}, {120, 135, Color.MAGENTA}, {135, 135, 0}, {75, 75, 0}};
        // Each triple is x, y and the expected colour; 0 means transparent, where nothing was
        // drawn.
        for (int[] p : pixels) assertEquals(Arrays.toString(p), p[2], drawn.getPixel(p[0], p[1]));

        ShimmerImageView shimmer = new ShimmerImageView(app);
        // The FrameLayout parent supplies the layout params whose bottom margin the measure call
        // is checked to set.
        new FrameLayout(app).addView(shimmer, new FrameLayout.LayoutParams(0, 0));
        Bitmap white = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        shimmer.setImageBitmap(white);
        shimmer.setScaleType(ImageView.ScaleType.FIT_XY);
        shimmer.measure(0, 0);
        // The expected width is a third of the screen, and the height is that width divided by
        // 3.390625, truncated. On a 1080-pixel-wide display that is 360 by 106, with a bottom
        // margin of 106.
        int w = app.getResources().getDisplayMetrics().widthPixels / 3, h = (int) (w / 3.390625f);
        assertArrayEquals(new int[]{w, h, h}, new int[]{shimmer.getMeasuredWidth(), shimmer.getMeasuredHeight(),
                ((FrameLayout.LayoutParams) shimmer.getLayoutParams()).bottomMargin});
        shimmer.layout(0, 0, w, h);
        shimmer.startShimmer();
        // One second is half of a 2 s sweep.
        step(1000);
        assertBandHalfway(shimmer, w, h);
        shimmer.stopShimmer();
        // Once stopped, the image draws without dimming.
        assertEquals(Color.WHITE, draw(shimmer, w, h).getPixel(w / 4, h / 2));
        // Started again, it still sweeps again 2 s after each sweep; stopped while it waits, a new
        // start sweeps at once.
        shimmer.startShimmer();
        // Five seconds is a 2 s sweep, a 2 s pause and half of the next sweep.
        step(5000);
        assertBandHalfway(shimmer, w, h);
        // Two seconds later, at 7 s, it is in the pause after that sweep, where it is stopped and
        // restarted.
        step(2000);
        shimmer.stopShimmer();
        shimmer.startShimmer();
        step(1000);
        assertBandHalfway(shimmer, w, h);
        shimmer.stopShimmer();

        // The 300x400 outline, scaled by 2 from (10, 20); half its length runs clockwise from the
        // top centre down the right side.
        ShapePath shape = new ShapePath();
        shape.setScale(2f);
        shape.setAnchor(10f, 20f);
        RectF whole = new RectF(), half = new RectF();
        // computeBounds with exact set to true measures the curve itself, not its control points.
        shape.getPath().computeBounds(whole, true);
        shape.getPartialPath(0.5f).computeBounds(half, true);
        // The whole outline spans 10 + 2 * 300 = 610 and 20 + 2 * 400 = 820. The half starts at
        // the top centre, 10 + 300 = 310, and covers the full height.
        assertArrayEquals(new float[]{10, 20, 610, 820, 310, 20, 610, 820}, new float[]{whole.left, whole.top,
                whole.right, whole.bottom, half.left, half.top, half.right, half.bottom}, 1f);
    }

    @Test
    public void listenerAdapterTakesEveryCallbackOfAnAnimator() {
        List<String> seen = new ArrayList<>();
        // With one repeat, the first run must report start, repeat and end.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(100);
        animator.setRepeatCount(1);
        animator.addListener(new AnimatorListenerAdapter2() {
            @Override public void onAnimationStart(Animator a) { super.onAnimationStart(a); seen.add("start"); }
            @Override public void onAnimationRepeat(Animator a) { super.onAnimationRepeat(a); seen.add("repeat"); }
            @Override public void onAnimationEnd(Animator a) { super.onAnimationEnd(a); seen.add("end"); }
        });
        animator.start();
        // 300 ms covers both 100 ms runs.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        animator.start();
        // Cancelling the second run reports end without any repeat, which gives the last two
        // entries.
        animator.cancel();
        assertEquals(Arrays.asList("start", "repeat", "end", "start", "end"), seen);
    }
}
