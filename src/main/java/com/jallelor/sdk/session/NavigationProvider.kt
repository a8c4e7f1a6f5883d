/*
 * Supplies a signing session whose kind depends on whether the camera check passes for the held
 * context.
 */
package com.jallelor.sdk.session

import android.content.Context
import com.jallelor.sdk.CameraSupport
import com.jallelor.sdk.api.AppContextHolder
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.frame.KeySession
import com.jallelor.sdk.frame.SigningScope
import com.jallelor.sdk.state.SigningSession

class NavigationProvider(override val context: Context) : AppContextHolder {
    /**
     * The getter runs on every read, so each access checks the camera again and builds a new
     * session: KeySession if the check passes, otherwise SigningScope.
     */
    override val session: SigningSession
        @Throws(UnexpectedErrorException::class)
        get() = if (CameraSupport.checkCamera(context)) KeySession(context) else SigningScope(context)
}
