package com.jallelor.sdk.session3

import android.content.Context
import com.jallelor.sdk.core.AssuranceInfo

/**
 * The params a session sends with its start packet: the user agent, the host app's package and the
 * host's assurance information.
 */
internal object SessionParams {
    @JvmStatic
    fun buildParams(context: Context, userAgent: String, assuranceInfo: AssuranceInfo): Map<String, Any?> =
        assuranceInfo.values + mapOf("userAgent" to userAgent, "packageName" to context.packageName)
}
