package com.jallelor.sdk.state

import com.jallelor.sdk.utils.StoppableCoroutineScope

/**
 * The camera side of a session (frame/FrameEncoder).
 */
interface ScanListener : StoppableCoroutineScope
