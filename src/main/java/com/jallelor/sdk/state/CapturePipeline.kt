package com.jallelor.sdk.state

/**
 * The session run that sets its parts going (session/MediaHost).
 */
interface CapturePipeline : ManagedSession
