package com.jallelor.sdk.utils

/** Priority of the threads an [ExecutorFactory] executor makes. */
enum class ThreadPriority(val value: Int) {
    MEDIUM(Thread.NORM_PRIORITY)
}
