package com.jallelor.sdk.state

/**
 * The motion sensors a session records (frame/SessionStateMachine).
 */
interface SessionStateHolder : ManagedSession
