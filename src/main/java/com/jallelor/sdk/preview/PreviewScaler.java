/*
 * Holds a uniform zoom scale and a pair of normalized offsets for an image drawn at the size
 * reported by ExternalTextureRenderer, and animates them so that a chosen rectangle of the source
 * image fills the view. animateToFit reads the view size, works out the target scale and offsets,
 * and then runs three 400 ms animators together. The animators' listeners write the fields, and
 * the getters return whatever values are current. setAspectScale sets the scale at once, without
 * animation.
 */
package com.jallelor.sdk.preview;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import com.jallelor.sdk.gl.ExternalTextureRenderer;

import java.util.Locale;

public final class PreviewScaler {
    /**
     * Both scales start at 1 and are always written together with the same value.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    /**
     * Both offsets start at 0.5. animateToFit replaces them with values from toNormalizedOffset.
     */
    private float offsetX = 0.5f;
    private float offsetY = 0.5f;

    public final float getScaleX() {
        return scaleX;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    /**
     * Casting to float keeps the fraction: 1920 and 1080 give about 1.778, not 1.
     */
    public final void setAspectScale(int width, int height) {
        setScale((float) width / height);
    }

    public final void animateToFit(Rect rect, Size size) {
        // imageAspect is the image's width/height ratio and viewAspect is the view's.
        float imageAspect = (float) size.getWidth() / size.getHeight();
        float viewAspect = (float) getViewWidth() / getViewHeight();
        Size displaySize;
        Size scaledSize;
        float toScale;
        float toOffsetX;
        float toOffsetY;
        // When the image is wider in aspect than the view, it is fitted to the view width with
        // bands above and below. Otherwise it is fitted to the height with bands left and right.
        if (viewAspect < imageAspect) {
            displaySize = new Size(getViewWidth(), (int) (getViewWidth() / imageAspect));
            int scaledWidth = (int) (displaySize.getWidth() * ((float) rect.width() / size.getWidth()));
            // The zoomed region keeps the view's aspect, so its height follows from the rect's
            // displayed width.
            scaledSize = new Size(scaledWidth, (int) (scaledWidth / viewAspect));
            toScale = (float) getViewHeight() / scaledSize.getHeight();
            toOffsetX = rect.left * (displaySize.getWidth() * 1f / size.getWidth());
            float bottomY = (size.getHeight() - rect.bottom) * (displaySize.getHeight() * 1f / size.getHeight());
            // Y is measured upward from the image bottom, plus the lower band, so the offsets use
            // a bottom-left origin.
            toOffsetY = (getViewHeight() - displaySize.getHeight()) / 2f + bottomY;
        } else {
            displaySize = new Size((int) (getViewHeight() * imageAspect), getViewHeight());
            int scaledHeight = (int) (displaySize.getHeight() * ((float) rect.height() / size.getHeight()));
            scaledSize = new Size((int) (scaledHeight * viewAspect), scaledHeight);
            // Example: view 1000x500, image 400x400, rect left 100, bottom 300, height 200. The
            // display size is 500x500, scaledHeight is 250 and toScale is 2. toOffsetX is
            // 250+125=375 and toOffsetY is 100*1.25=125.
            toScale = (float) getViewHeight() / scaledSize.getHeight();
            float leftX = rect.left * (displaySize.getWidth() * 1f / size.getWidth());
            toOffsetX = (getViewWidth() - displaySize.getWidth()) / 2f + leftX;
            toOffsetY = (size.getHeight() - rect.bottom) * (displaySize.getHeight() * 1f / size.getHeight());
        }
        // Continuing the example: 375/1000*2/1 gives 0.75 and 125/500*2/1 gives 0.5.
        toOffsetX = toNormalizedOffset(toOffsetX, getViewWidth(), toScale);
        toOffsetY = toNormalizedOffset(toOffsetY, getViewHeight(), toScale);
        ValueAnimator scaleAnimator = createScaleAnimator(this.scaleX, toScale);
        ValueAnimator offsetXAnimator = createFloatAnimator(this.offsetX, toOffsetX);
        ValueAnimator offsetYAnimator = createFloatAnimator(this.offsetY, toOffsetY);
        // The scale listener is attached inside createScaleAnimator, so only the offset listeners
        // are added here.
        offsetXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                PreviewScaler.this.onOffsetXUpdate(valueAnimator);
            }
        });
        offsetYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                PreviewScaler.this.onOffsetYUpdate(valueAnimator);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // All three animators share the same start and the same 400 ms duration, so scale and
        // offsets change in step.
        animatorSet.play(scaleAnimator).with(offsetXAnimator).with(offsetYAnimator);
        // A ValueAnimator needs a Looper thread, so starting on the main looper lets animateToFit
        // be called from any thread. The fields then change on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public final void run() {
                PreviewScaler.startAnimatorSet(animatorSet);
            }
        });
    }

    // Converts a pixel position along one axis into a normalized offset for the given scale.
    private static float toNormalizedOffset(float position, int extent, float scale) {
        return position / extent * scale / (scale - 1f);
    }

    private void onOffsetXUpdate(ValueAnimator valueAnimator) {
        this.offsetX = ((Float) valueAnimator.getAnimatedValue()).floatValue();
    }

    private void onOffsetYUpdate(ValueAnimator valueAnimator) {
        this.offsetY = ((Float) valueAnimator.getAnimatedValue()).floatValue();
    }

    private static void startAnimatorSet(AnimatorSet animatorSet) {
        animatorSet.start();
    }

    private ValueAnimator createScaleAnimator(float fromScale, float toScale) {
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{fromScale, toScale});
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                PreviewScaler.this.onScaleUpdate(valueAnimator);
            }
        });
        return animator;
    }

    /**
     * A single animated value feeds both scales, which keeps them equal.
     */
    private void onScaleUpdate(ValueAnimator valueAnimator) {
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.scaleX = value;
        this.scaleY = value;
    }

    private static ValueAnimator createFloatAnimator(float start, float end) {
        return ValueAnimator.ofFloat(new float[]{start, end}).setDuration(400);
    }

    private void setScale(float scale) {
        this.scaleX = scale;
        this.scaleY = scale;
    }

    /**
     * The size is read on every call, so each computation uses what the renderer reports at that
     * moment.
     */
    private static int getViewWidth() {
        return ExternalTextureRenderer.getWidth();
    }

    private static int getViewHeight() {
        return ExternalTextureRenderer.getHeight();
    }

    @Override
    public final String toString() {
        // Formats with the default locale to three decimals, so the decimal separator depends on
        // the device locale.
        return String.format(Locale.getDefault(), "{sX=%.3f,sY=%.3f,offX=%.3f,offY=%.3f", new Object[]{Float.valueOf(this.scaleX), Float.valueOf(this.scaleY), Float.valueOf(this.offsetX), Float.valueOf(this.offsetY)});
    }
}
