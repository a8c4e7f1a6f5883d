package com.jallelor.sdk

/** A session paired with the state it was in when published. */
data class JalleLorSessionState(val session: JalleLorSession, val state: JalleLorState)
