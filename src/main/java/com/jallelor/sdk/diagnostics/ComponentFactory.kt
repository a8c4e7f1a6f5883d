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
    private val newComponent: NewHolder = NewHolder()
    private val doComponent: ResultHolder = ResultHolder()
    private val forComponent: FlowAndSizesHolder = FlowAndSizesHolder()
    private val caseComponent: CaseHolder = CaseHolder()
    private val elseComponent: ElseHolder = ElseHolder()
    private val ifComponent: HolderSupplier = HolderSupplier()

    /**
     * Provider and component names do not pair up by word: getForProvider returns intComponent,
     * while getIntProvider returns forComponent.
     */
    override fun getForProvider(): SessionProvider = getIntComponent()
    override fun getIntProvider(): CameraStateProvider = getForComponent()
    override fun getCharProvider(): ValueStateHolder = getCaseComponent()
    override fun getNewProvider(): AppStateProvider = getNewComponent()
    override fun getElseProvider(): ListProvider = getElseComponent()
    override fun getIfProvider(): NestedProvider = getIfComponent()
    override fun getDoProvider(): SessionComponents = getDoComponent()

    private fun getIntComponent(): FlowAndIntHolder = intComponent
    private fun getNewComponent(): NewHolder = newComponent
    private fun getDoComponent(): ResultHolder = doComponent
    private fun getForComponent(): FlowAndSizesHolder = forComponent
    private fun getCaseComponent(): CaseHolder = caseComponent
    private fun getElseComponent(): ElseHolder = elseComponent
    private fun getIfComponent(): HolderSupplier = ifComponent
}
