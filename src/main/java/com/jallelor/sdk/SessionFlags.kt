package com.jallelor.sdk

/**
 * Process-wide session flags. No part of this build runs sessions in callback mode, so
 * isCallbackMode() reads false.
 */
object SessionFlags {
    @JvmStatic
    fun isCallbackMode(): Boolean = false
}
