package com.jallelor.sdk.utils

/**
 * Log tags: an object's tag is its class's simple name (the enclosing class's for anonymous
 * classes and lambdas).
 */
object LogTagUtils {
    @JvmStatic
    fun tagOf(owner: Any): String {
        var type: Class<*> = owner.javaClass
        while (type.simpleName.isEmpty() && type.enclosingClass != null) {
            type = type.enclosingClass
        }
        return type.simpleName.ifEmpty { type.name }
    }
}
