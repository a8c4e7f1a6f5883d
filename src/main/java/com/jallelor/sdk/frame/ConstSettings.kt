package com.jallelor.sdk.frame

import android.content.Context
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.session4.SessionData
import com.jallelor.sdk.state.CameraEvent2
import com.jallelor.sdk.state.Outcome2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * What a genuine-presence step is given beside its frames: the session state, the capture error
 * flow, the status text, the camera signals and the session's camera settings.
 */
internal class ConstSettings(
    context: Context,
    state: StateFlow<JalleLorState?>,
    errors: MutableSharedFlow<Outcome2>,
    statusText: StateFlow<String?>,
    signals: SharedFlow<CameraEvent2>,
    session: SessionData
)
