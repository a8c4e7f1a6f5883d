package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.ListenerRegistry
import com.jallelor.sdk.flag.FrameCheckpointData

class SubscriptionRegistrar(
    private val hub: EventStatsReporter
) : ListenerRegistry {
    override fun register(provider: FrameCheckpointData) {
        // Providers go straight to the checkpoint registry; none are kept here.
        hub.viewport.registries().checkpointRegistry().register(provider)
    }
}
