/*
 * Gives the EventHub's current session, either by direct call or through invoke.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.events.EventHub
import com.jallelor.sdk.session4.SessionData

internal object SessionProvider : Function0<SessionData> {
    override fun invoke(): SessionData = sessionSnapshot()

    /**
     * Reads at call time, so each call reflects the hub's session then.
     */
    fun sessionSnapshot(): SessionData = EventHub.getInstance().currentSession()
}
