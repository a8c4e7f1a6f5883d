package com.jallelor.sdk.events

import com.jallelor.sdk.session4.SessionData

/**
 * Holds the SessionData (camera settings and codec) sessions start with. None is set from outside,
 * so every field of it is null and the camera parts fall back to their defaults.
 */
class EventHub private constructor() {
    private val session: SessionData = SessionData.SessionDataBuilder(null, null, null).build()

    fun currentSession(): SessionData = session

    companion object {
        private val instance = EventHub()

        @JvmStatic
        fun getInstance(): EventHub = instance
    }
}
