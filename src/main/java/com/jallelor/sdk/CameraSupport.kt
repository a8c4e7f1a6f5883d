package com.jallelor.sdk

import android.content.Context
import java.security.Security

object CameraSupport {
    /**
     * True where this device cannot sign: it has no AndroidKeyStore provider, so the session runs
     * with the session that does not sign (KeySession).
     */
    @JvmStatic
    fun checkCamera(context: Context): Boolean = Security.getProvider("AndroidKeyStore") == null
}
