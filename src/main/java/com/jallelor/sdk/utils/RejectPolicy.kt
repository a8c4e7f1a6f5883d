package com.jallelor.sdk.utils

/** What an [ExecutorFactory] executor does with a task that arrives while it is busy. */
enum class RejectPolicy {
    /** The task runs only if the thread is idle; otherwise it is dropped. */
    RUN_TASK_ONLY_IF_IDLE
}
