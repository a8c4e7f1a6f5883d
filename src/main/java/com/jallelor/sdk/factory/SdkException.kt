package com.jallelor.sdk.factory

/**
 * An SDK operation failed; the cause holds the original exception.
 */
class SdkException(cause: Throwable) : Exception(cause)
