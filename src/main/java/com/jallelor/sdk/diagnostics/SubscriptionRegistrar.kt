package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.ListenerRegistry
import com.jallelor.sdk.flag.HoldCheckpointData

class SubscriptionRegistrar(
    private val hub: EventStatsReporter
) : ListenerRegistry {
    override fun register(provider: HoldCheckpointData) {
        // Only the latest checkpoint is kept, in the nested provider's holder.
        hub.registry.nestedProvider.nestedSource.value = provider
    }
}
