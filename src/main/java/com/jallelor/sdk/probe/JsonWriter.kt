package com.jallelor.sdk.probe

/**
 * Writes a probe's value into the payload it is given.
 */
interface JsonWriter<T> {
    fun writeJson(json: T)
}
