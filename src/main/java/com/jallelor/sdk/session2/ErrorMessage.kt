package com.jallelor.sdk.session2

import com.jallelor.sdk.frame.CaptureConfig.ConnectionSettings

/**
 * Only message is readable outside; connectionSettings stays private to this class.
 */
class ErrorMessage(val message: String, private val connectionSettings: ConnectionSettings)
