/*
 * Builds one ComponentFactory as the registry, wraps seven event handlers around this reporter and
 * hands them out through the sinks provider. A fixed list of probes then reads the registry's
 * sources. onEvent passes a phase only to the phase filters, which starts and stops the
 * Connected-to-Streamed timer. transform asks each probe whether it supports the capability and
 * lets those that do add their fields to a fresh JSONObject. The probe list is built once at
 * construction from the registry's sources at that moment.
 */
package com.jallelor.sdk.diagnostics

import android.content.Context
import com.jallelor.sdk.events2.ByteSink
import com.jallelor.sdk.events2.CameraSink
import com.jallelor.sdk.events2.ComponentProvider
import com.jallelor.sdk.events2.LevelSource
import com.jallelor.sdk.events2.ListenerRegistry
import com.jallelor.sdk.events2.SessionLifecycle
import com.jallelor.sdk.events2.SubmissionHandler
import com.jallelor.sdk.events2.TimeRangeSink
import com.jallelor.sdk.probe.BaseEventFilter
import com.jallelor.sdk.probe.BatteryChargingProperty
import com.jallelor.sdk.probe.BatteryLevelProperty
import com.jallelor.sdk.probe.ConditionalFloatProperty
import com.jallelor.sdk.probe.ConditionalValueProbe
import com.jallelor.sdk.probe.LowRamProbe
import com.jallelor.sdk.probe.SessionEventFilter
import com.jallelor.sdk.probe.TypedValueProbe
import com.jallelor.sdk.providers.ComponentRegistry
import org.json.JSONObject

/**
 * Gathers the session's telemetry: the [sinks] feed the providers of [registry], and
 * [transform] writes the probes that support a Capability into one JSON object.
 */
class EventStatsReporter(context: Context) : Reporter<JSONObject> {

    /**
     * The handlers, phaseFilters and probes below read this during construction, and properties
     * initialize in declaration order, so it has to stay above them.
     */
    override val registry: ComponentRegistry = ComponentFactory()

    /**
     * Each handler receives this reporter while it is still being constructed, so at that point
     * only the properties declared above it, such as registry, are set.
     */
    private val flowEmitter = FlowEmitter(this)
    private val cleanupRunner = CleanupRunner(this)
    private val cameraStatsSink = EventStatsCameraSink(this)
    private val byteDispatcher = ByteDispatcher(this)
    private val levelReader = LevelReader(this)
    private val sampleEmitter = SampleEmitter(this)
    private val subscriptionRegistrar = SubscriptionRegistrar(this)

    /**
     * The getters return the fields rather than new objects, so every caller of a given getter
     * shares one handler instance.
     */
    override val sinks: ComponentProvider = object : ComponentProvider {
        override fun getTimeRangeSink(): TimeRangeSink = flowEmitter
        override fun getSessionLifecycle(): SessionLifecycle = cleanupRunner
        override fun getCameraSink(): CameraSink = cameraStatsSink
        override fun getByteSink(): ByteSink = byteDispatcher
        override fun getLevelSource(): LevelSource = levelReader
        override fun getSubmissionHandler(): SubmissionHandler = sampleEmitter
        override fun getListenerRegistry(): ListenerRegistry = subscriptionRegistrar
    }

    // Times the phase from the Connected event to the Streamed event.
    private val phaseFilters = listOf(
        SessionEventFilter("time_to_stream", registry.sessionComponents.firstTimer)
    )

    // Only LowRamProbe is kept to Connected; every other probe serves every Capability.
    private val every = Capability.values().toSet()

    /**
     * The phase filters are appended here, so the time_to_stream figure is written by transform as
     * well as driven by onEvent.
     */
    private val probes: List<BaseEventFilter> = listOf(
        BatteryLevelProperty(context),
        BatteryChargingProperty(context),
        LowRamProbe(context),
        CameraResolutionsInfo(registry.cameraStateProvider.sizeSource, every),
        CameraSdkEvent(registry.cameraStateProvider.cameraSource, every),
        IsCallbackEventFilter(every),
        StackTraceInfo(every),
        ConditionalValueProbe("session_start_time", registry.sessionComponents.nativeHandle),
        ConditionalValueProbe("face_search_start_time", registry.appStateProvider.nativeHandle),
        TypedValueProbe("face_found", registry.appStateProvider.flagState),
        ConditionalFloatProperty("face_ratio", registry.appStateProvider.fractionHolder),
        TypedValueProbe("samples_started", registry.sessionProvider.flagState),
        FrameStatsInfo(registry.nestedProvider.nestedSource, every),
        TotalSentBytesProbe(registry.listProvider.itemSource),
    ) + phaseFilters

    /**
     * Only the phase filters see the event; the other probes are never told about phases.
     */
    override fun onEvent(eventType: Capability) {
        phaseFilters.forEach { it.onEvent(eventType) }
    }

    override fun transform(capability: Capability): JSONObject {
        val json = JSONObject()
        // Probes write in list order into the same object, so a later probe writing a key an
        // earlier one wrote replaces its value.
        probes.filter { it.supports(capability) }.forEach { it.writeJson(json) }
        return json
    }
}
