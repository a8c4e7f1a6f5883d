package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.events2.ListenerRegistry
import com.jallelor.sdk.flag.HoldCheckpointData

class SubscriptionRegistrar(
    private val reporter: EventStatsReporter
) : ListenerRegistry {
    override fun register(checkpoint: HoldCheckpointData) {
        // Only the latest checkpoint is kept, in the nested provider's holder.
        reporter.registry.nestedProvider.nestedSource.value = checkpoint
    }
}
