/*
 * Checks that BrightnessController acts on the window it is given. After both calls, the window's
 * attributes must hold screen brightness 1 and the keep-screen-on flag.
 */
package com.jallelor.sdk.session4

import android.app.Activity
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceBrightnessTest {

    /** Full brightness and keep-screen-on on an activity's window. */
    @Test
    fun maximisesBrightnessAndKeepsTheScreenOn() {
        // setup takes the activity through create, start and resume, so its window and attributes
        // exist.
        val window = Robolectric.buildActivity(Activity::class.java).setup().get().window
        val controller = BrightnessController(window)
        controller.maximizeBrightness()
        controller.keepScreenOn()
        assertEquals(1f, window.attributes.screenBrightness, 0f)
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }
}
