package com.jallelor.sdk.events

import com.jallelor.sdk.utils.StoppableCoroutineScope

/**
 * The camera hub as the session holds it: a scope the session stops.
 */
interface EventSource : StoppableCoroutineScope
