package com.jallelor.sdk.state

/**
 * The server connection of a session (session/ProgressStreams).
 */
interface Detector : ManagedSession
