package com.jallelor.sdk

import android.content.Context
import android.content.pm.PackageManager

object CameraSupport {
    /** True when the device has a camera of any facing. */
    @JvmStatic
    fun checkCamera(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
}
