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
     * All seven holders are built eagerly, once per factory, when the factory is constructed.
     * Every getter below returns that same instance, so state held in a component is shared by all
     * callers of this registry.
     */
    private val intComponent: FlowAndIntHolder = FlowAndIntHolder()
    private val newComponent: DiagnosticsAppState = DiagnosticsAppState()
    private val doComponent: ResultHolder = ResultHolder()
    private val forComponent: FlowAndSizesHolder = FlowAndSizesHolder()
    private val caseComponent: DefaultValueStateHolder = DefaultValueStateHolder()
    private val elseComponent: DefaultListProvider = DefaultListProvider()
    private val ifComponent: HolderSupplier = HolderSupplier()

    /**
     * Provider and component names do not pair up by word: getSessionProvider returns
     * intComponent, while getCameraStateProvider returns forComponent.
     */
    override fun getSessionProvider(): SessionProvider = getIntComponent()
    override fun getCameraStateProvider(): CameraStateProvider = getForComponent()
    override fun getValueStateHolder(): ValueStateHolder = getCaseComponent()
    override fun getAppStateProvider(): AppStateProvider = getNewComponent()
    override fun getListProvider(): ListProvider = getElseComponent()
    override fun getNestedProvider(): NestedProvider = getIfComponent()
    override fun getSessionComponents(): SessionComponents = getDoComponent()

    private fun getIntComponent(): FlowAndIntHolder = intComponent
    private fun getNewComponent(): DiagnosticsAppState = newComponent
    private fun getDoComponent(): ResultHolder = doComponent
    private fun getForComponent(): FlowAndSizesHolder = forComponent
    private fun getCaseComponent(): DefaultValueStateHolder = caseComponent
    private fun getElseComponent(): DefaultListProvider = elseComponent
    private fun getIfComponent(): HolderSupplier = ifComponent
}
