package com.jallelor.sdk.state

import com.jallelor.sdk.utils.StoppableCoroutineScope

/**
 * The camera side of a session (frame/CameraEvents).
 */
interface ScanListener : StoppableCoroutineScope
