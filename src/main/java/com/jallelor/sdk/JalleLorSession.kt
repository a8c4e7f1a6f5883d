package com.jallelor.sdk

import java.util.UUID

/** A session as the host app sees it. */
interface JalleLorSession {
    val token: String
    val state: JalleLorState
    val uuid: UUID
    val isActive: Boolean

    fun cancel()
}
