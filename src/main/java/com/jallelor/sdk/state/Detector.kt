package com.jallelor.sdk.state

/**
 * The server connection of a session (session/ServerConnection).
 */
interface Detector : ManagedSession
