package com.jallelor.sdk.core

import com.jallelor.sdk.frame.CaptureConfig
import com.jallelor.sdk.session3.AssuranceType

/**
 * The packet a client opens its session with: the token, the device key and the token's signature
 * (Base64), the five feature flags and what the client supports. frame.SignedToken implements it.
 */
interface ClientStartPacket {
    val token: String
    val assuranceInfo: AssuranceInfo
    val publicKeyString: String?
    val signatureString: String?
    val featureFlags: IntArray
    val assuranceTypes: Array<AssuranceType>
    val settingKeys: Array<String>
    val signingState: Int
    val certificate: CaptureConfig
}
