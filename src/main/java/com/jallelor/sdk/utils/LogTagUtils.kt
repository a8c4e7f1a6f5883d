package com.jallelor.sdk.utils

/**
 * Log tags: an object's tag is its class's simple name (the enclosing class's for anonymous
 * classes and lambdas). The other names are the same helper under the names callers use.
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

    @JvmStatic
    fun getTag(owner: Any): String = tagOf(owner)

    @JvmStatic
    fun getLogTag(owner: Any): String = tagOf(owner)

    @JvmStatic
    fun setTag(owner: Any): String = tagOf(owner)

    @JvmStatic
    fun logScope(owner: Any): String = tagOf(owner)

    @JvmStatic
    fun checkScope(owner: Any): String = tagOf(owner)
}
