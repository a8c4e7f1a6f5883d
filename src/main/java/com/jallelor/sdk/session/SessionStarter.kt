package com.jallelor.sdk.session

import android.content.Context
import com.jallelor.sdk.JalleLorSession
import com.jallelor.sdk.core.AssuranceInfo
import com.jallelor.sdk.frame.CaptureConfig

/**
 * The entry a host app calls: builds the session for its context, token, server endpoint, options
 * and assurance information, sets its parts going and hands back its handle. The handle's states
 * are published on ComponentRegistry.sessionStateFlow (Connecting first) and the session's UI
 * streams are ComponentRegistry.current().
 */
object SessionStarter {
    fun start(
        context: Context,
        token: String,
        endpoint: String,
        config: CaptureConfig,
        assuranceInfo: AssuranceInfo
    ): JalleLorSession = SessionImpl(NavigationProvider(context), token, endpoint, config, assuranceInfo).sessionHandle.apply { start() }
}
