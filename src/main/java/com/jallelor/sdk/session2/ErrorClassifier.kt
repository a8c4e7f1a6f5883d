/*
 * Tells whether a labeled result carries exactly user_timeout or not_supported; any other label,
 * even with different case, gives false.
 */
package com.jallelor.sdk.session2

import com.jallelor.sdk.value.Value2.LabeledValue

object ErrorClassifier {
    @JvmStatic
    fun isTimeoutOrUnsupported(result: LabeledValue): Boolean {
        if (result.label == "user_timeout") return true
        if (result.label == "not_supported") return true
        return false
    }
}
