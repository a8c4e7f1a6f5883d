/*
 * Exposes an Android context and a signing session to SDK code.
 */
package com.jallelor.sdk.api

import android.content.Context
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.state.SigningSession

interface AppContextHolder {
    val context: Context

    /**
     * The getter declares UnexpectedErrorException, so Java callers must handle it.
     */
    @get:Throws(UnexpectedErrorException::class)
    val session: SigningSession
}
