package com.jallelor.sdk.logging

import android.util.Log

/**
 * The SDK's log, over android.util.Log: log() at debug level, error() at error level.
 */
object IPLog {
    @JvmStatic
    fun log(tag: String, message: String?) {
        Log.d(tag, message ?: "null")
    }

    @JvmStatic
    fun error(tag: String, message: String?) {
        Log.e(tag, message ?: "null")
    }
}
