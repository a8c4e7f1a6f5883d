/*
 * Sets a window to full brightness and keeps its screen on, both through the window's layout
 * attributes and flags. Each call also rewrites two static counters that every instance shares.
 */
package com.jallelor.sdk.session4;

import android.view.Window;
import android.view.WindowManager;

public final class BrightnessController {
    private static int stateA = 1;
    private static int stateB = 0;
    private Window window;

    public BrightnessController(Window window) {
        this.window = window;
    }

    public final void maximizeBrightness() {
        // The identity (x & n) + (x | n) = x + n makes this (stateB + 125) % 128, so from the
        // starting 0 it is 125.
        int i = ((stateB & 125) + (125 | stateB)) % 128;
        stateA = i;
        if (i % 2 == 0) {
        }
        // The params are changed, then passed back through setAttributes, which applies the new
        // brightness; 1.0f is the top of screenBrightness's 0 to 1 range.
        WindowManager.LayoutParams attributes = this.window.getAttributes();
        attributes.screenBrightness = 1.0f;
        this.window.setAttributes(attributes);
        int i2 = ((stateB & 95) + (95 | stateB)) % 128;
        stateA = i2;
    }

    public final void keepScreenOn() {
        int i = ((stateA & 13) + (stateA | 13)) % 128;
        stateB = i;
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int i3 = (stateB & 43) + (stateB | 43);
        stateA = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 43 / 0;
        }
    }
}
