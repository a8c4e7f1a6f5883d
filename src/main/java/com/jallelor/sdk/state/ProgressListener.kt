package com.jallelor.sdk.state

import com.jallelor.sdk.utils.StoppableCoroutineScope

/**
 * The preview side of a session (preview/PreviewBinder).
 */
interface ProgressListener : StoppableCoroutineScope
