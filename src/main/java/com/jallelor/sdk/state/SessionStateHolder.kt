package com.jallelor.sdk.state

/**
 * The motion sensors a session records (frame/MotionSensorListener).
 */
interface SessionStateHolder : ManagedSession
