package com.jallelor.sdk.flag

/**
 * Starts null, so an unset holder looks the same as one holding null.
 */
internal class Holder<T>(var value: T? = null)
