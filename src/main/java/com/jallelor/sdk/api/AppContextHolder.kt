package com.jallelor.sdk.api

import android.content.Context
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.state.SigningSession

interface AppContextHolder {
    fun getContext(): Context

    @Throws(UnexpectedErrorException::class)
    fun getSession(): SigningSession?
}
