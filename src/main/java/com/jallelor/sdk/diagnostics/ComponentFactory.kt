/*
 * Implements the component registry by building one instance of each of seven components when the
 * factory is constructed, then returning that same instance from every getter. Nothing is created
 * lazily or per call, so all callers of one factory share each component's state. The internal
 * constructor limits creating factories to this module.
 */
package com.jallelor.sdk.diagnostics

import com.jallelor.sdk.providers.AppStateProvider
import com.jallelor.sdk.providers.CameraStateProvider
import com.jallelor.sdk.providers.ComponentRegistry
import com.jallelor.sdk.providers.ListProvider
import com.jallelor.sdk.providers.NestedProvider
import com.jallelor.sdk.providers.SessionComponents
import com.jallelor.sdk.providers.SessionProvider
import com.jallelor.sdk.providers.ValueStateHolder

/**
 * Holds a single instance of each component, created together with the registry.
 */
class ComponentFactory internal constructor() : ComponentRegistry {

    /**
     * All seven fields are initialized in declaration order during construction, before any getter
     * can run.
     */
    private val flowAndIntHolder: FlowAndIntHolder = FlowAndIntHolder()
    private val diagnosticsAppState: DiagnosticsAppState = DiagnosticsAppState()
    private val resultHolder: ResultHolder = ResultHolder()
    private val flowAndSizesHolder: FlowAndSizesHolder = FlowAndSizesHolder()
    private val defaultValueStateHolder: DefaultValueStateHolder = DefaultValueStateHolder()
    private val defaultListProvider: DefaultListProvider = DefaultListProvider()
    private val holderSupplier: HolderSupplier = HolderSupplier()

    /**
     * Provider and component names do not pair up by word: getSessionProvider returns
     * flowAndIntHolder, while getCameraStateProvider returns flowAndSizesHolder.
     */
    override fun getSessionProvider(): SessionProvider = flowAndIntHolder
    override fun getCameraStateProvider(): CameraStateProvider = flowAndSizesHolder
    override fun getValueStateHolder(): ValueStateHolder = defaultValueStateHolder
    override fun getAppStateProvider(): AppStateProvider = diagnosticsAppState
    override fun getListProvider(): ListProvider = defaultListProvider
    override fun getNestedProvider(): NestedProvider = holderSupplier
    /**
     * Session components come from resultHolder, and the nested provider above comes from
     * holderSupplier.
     */
    override fun getSessionComponents(): SessionComponents = resultHolder
}
