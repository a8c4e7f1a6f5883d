/*
 * Gathers the Android context, session data, feature source, component provider and scan state
 * flows that a camera component is built from, in one interface.
 */
package com.jallelor.sdk.api

import android.content.Context
import com.jallelor.sdk.events2.ComponentProvider
import com.jallelor.sdk.session4.SessionData
import com.jallelor.sdk.state.FeatureSource
import com.jallelor.sdk.state.ScanStateFlows

interface CameraDependencies {
    val context: Context

    val session: SessionData

    val telemetry: FeatureSource

    val scheduler: ComponentProvider

    val cameraConfig: ScanStateFlows
}
