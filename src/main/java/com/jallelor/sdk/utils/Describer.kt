/*
 * Turns a session config and an identity into short strings.
 */
package com.jallelor.sdk.utils

import com.jallelor.sdk.core.Identity
import com.jallelor.sdk.session3.SessionConfig

/** Short texts for outcomes' toString. */
object Describer {
    /**
     * Only assuranceType appears, after the label limit=.
     */
    @JvmStatic
    fun describeSessionConfig(config: SessionConfig): String = "limit=${config.assuranceType}"

    @JvmStatic
    fun describeIdentity(identity: Identity): String = identity.toString()
}
