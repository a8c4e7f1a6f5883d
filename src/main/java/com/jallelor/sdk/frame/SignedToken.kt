/*
 * Builds a signed client start packet from a token, a capture config, session settings, a live
 * sensor-type flow and a signing session. Construction reads the signer's DER public key and signs
 * the token's UTF-8 bytes once. Later getters only Base64-encode those stored bytes, and both
 * encodings give null when the signer's cipher is UNSUPPORTED or encoding throws CryptoException.
 * Feature flags and assurance types read sensorTypes.value on every access, so they follow the
 * flow's current state. Every getter also rewrites two counters kept in the companion object,
 * which all instances share.
 */
package com.jallelor.sdk.frame

import android.hardware.Sensor
import com.jallelor.sdk.codec.SettingsReader
import com.jallelor.sdk.core.AssuranceInfo
import com.jallelor.sdk.core.ClientStartPacket
import com.jallelor.sdk.crypto.CipherKey
import com.jallelor.sdk.crypto.CryptoException
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.session4.SessionData
import com.jallelor.sdk.session3.AssuranceType
import com.jallelor.sdk.state.SigningSession
import com.jallelor.sdk.utils.Base64Encoder
import com.jallelor.sdk.utils.LogTagUtils
import kotlinx.coroutines.flow.StateFlow

/**
 * Client start packet whose public key and token signature come from the given signer. Feature
 * flags and assurance types are derived from sensorTypes each time they are read.
 */
class SignedToken(
    token: String,
    certificate: CaptureConfig,
    private val settings: SessionData,
    private val sensorTypes: StateFlow<SensorTypes>,
    private val signer: SigningSession,
    assuranceInfo: AssuranceInfo
) : ClientStartPacket {
    /**
     * Constructor arguments are kept in private backing fields because the overridden properties
     * reuse the parameter names. These three must stay declared above the init block, since Kotlin
     * runs initializers in declaration order and init reads the token.
     */
    private val tokenValue: String = token
    private val certificateValue: CaptureConfig = certificate
    private val assuranceInfoValue: AssuranceInfo = assuranceInfo
    /**
     * Filled once in init from signer.publicKey.der and re-encoded to Base64 on each read of
     * publicKeyString.
     */
    private val publicKeyDer: ByteArray
    /**
     * Signature over the token's UTF-8 bytes, computed once in init. A later change of the token's
     * source or of the signer does not update it.
     */
    private val signature: ByteArray

    override val token: String
        get() {
            val i = opaqueState
            // Adds 3 to the counter. For example, opaqueState 0 gives i1 = 3.
            val i1 = i + 3
            opaqueIndex = i1 % 128
            val tokenValue = this.tokenValue
            val i3 = i + 90
            // (i3 or -1) is always -1, so this reduces to i3 - 1, which makes i4 = opaqueState +
            // 89.
            val i4 = ((i3 or -1) shl 1) - i3.inv()
            opaqueIndex = i4 % 128
            if (i4 % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
            return tokenValue
        }

    override val assuranceInfo: AssuranceInfo
        get() {
            // The value is returned unchanged. Only the counter moves here, by 5.
            val i = opaqueState + 5
            opaqueIndex = i % 128
            val info = assuranceInfoValue
            if (i % 2 == 0) {
                val unused = 56 / 0
            }
            return info
        }

    override val publicKeyString: String?
        get() {
            val i = opaqueState
            // (i and 19) + (i or 19) equals i + 19, so opaqueState 0 stores 19.
            val i1 = (i and 19) + (i or 19)
            opaqueIndex = i1 % 128
            // When the signer has no supported cipher, the getter skips encoding and returns null.
            if (signer.cipher != CipherKey.UNSUPPORTED) {
                val i4 = opaqueState
                // Twice the OR minus the XOR equals the plain sum, so this is opaqueState + 55.
                val i5 = ((i4 or 55) shl 1) - (i4 xor 55)
                opaqueIndex = i5 % 128
                var encoded: String? = null
                try {
                    encoded = Base64Encoder.encode(publicKeyDer)
                    if (i5 % 2 == 0) {
                        (null as Any?)!!.hashCode()
                    }
                    val i7 = opaqueState
                    val i8 = (i7 and 97.inv()) or (i7.inv() and 97)
                    val i9 = (i7 and 97) shl 1
                    // i8 + i9 is written here as ((i8 or i9) shl 1) - (i8 xor i9). i8 and i9 are
                    // the XOR and twice the AND of i7 and 97, so the result is i7 + 97.
                    val i10 = ((i8 or i9) shl 1) - (i9 xor i8)
                    opaqueIndex = i10 % 128
                } catch (e: CryptoException) {
                    e.printStackTrace()
                    IPLog.error(LogTagUtils.tagOf(this), "Failed to add device assurance info:" + e.message)
                    encoded = null
                }
                val i11 = opaqueState
                val i12 = i11 and 63
                val i13 = -(-(i11 or 63))
                // i12 is a subset of i13's bits, so the sum is (i11 and 63) + (i11 or 63), which
                // is i11 + 63.
                val i14 = (i12 and i13) + (i13 or i12)
                opaqueIndex = i14 % 128
                if (i14 % 2 == 0) {
                    (null as Any?)!!.hashCode()
                }
                return encoded
            }
            val i4 = opaqueState + 109 - 1
            // i4.inv() + 2 * i4 equals i4 - 1, so the total step is opaqueState + 107.
            val i5 = i4.inv() + (i4 shl 1)
            opaqueIndex = i5 % 128
            return null
        }

    override val signatureString: String?
        get() {
            val i = opaqueState
            // Same sum identity as above: the result is opaqueState + 23.
            val i2 = ((i or 23) shl 1) - (i xor 23)
            opaqueIndex = i2 % 128
            val supported: Boolean
            // Both branches compare signer.cipher with UNSUPPORTED and give the same answer.
            if (i2 % 2 != 0) {
                supported = signer.cipher != CipherKey.UNSUPPORTED
            } else {
                val cipher = signer.cipher
                (null as Array<Any>?)!!.size
                supported = cipher != CipherKey.UNSUPPORTED
            }
            if (supported) {
                var signatureString: String? = null
                try {
                    signatureString = Base64Encoder.encode(signature)
                    val i4 = opaqueIndex
                    // The XOR plus twice the AND rebuilds the sum, so opaqueState becomes
                    // (opaqueIndex + 121) % 128. This getter reads opaqueIndex and writes
                    // opaqueState, the reverse of publicKeyString.
                    val i5 = ((i4 and 121.inv()) or (i4.inv() and 121)) - ((i4 and 121) shl 1).inv() - 1
                    opaqueState = i5 % 128
                } catch (e: CryptoException) {
                    e.printStackTrace()
                    IPLog.error(LogTagUtils.tagOf(this), "Failed to add device assurance info:" + e.message)
                }
                val i4 = opaqueIndex + 43 - 1
                // The same or -1 trick subtracts 1, so opaqueState becomes opaqueIndex + 41,
                // modulo 128.
                val i5 = ((i4 or -1) shl 1) - i4.inv()
                opaqueState = i5 % 128
                if (i5 % 2 != 0) {
                    val unused = 68 / 0
                }
                return signatureString
            }
            val i4 = opaqueIndex
            val i5 = (i4 and 57.inv()) or (i4.inv() and 57)
            val i6 = (i4 and 57) shl 1
            // i5 and i6 are the XOR and the doubled AND of opaqueIndex and 57, so i7 is
            // opaqueIndex + 57.
            val i7 = ((i5 or i6) shl 1) - (i6 xor i5)
            opaqueState = i7 % 128
            if (i7 % 2 != 0) {
                val unused = 81 / 0
            }
            return null
        }

    override val featureFlags: IntArray
        get() {
            val i = opaqueIndex
            val i2 = ((i or 11) shl 1) - (i xor 11)
            opaqueState = i2 % 128
            // Fixed order: 0 accelerometer, 1 linear acceleration, 2 gyroscope, 3 gravity, 4
            // rotation vector. Each slot holds 1 or 0.
            val flags = IntArray(5)
            val hasAccelerometer: Int
            // Each flag check reads sensorTypes.value afresh, so a state change during this
            // getter can mix flags from two different states.
            if (sensorTypes.value.enabledTypes().contains(Sensor.TYPE_ACCELEROMETER)) {
                val i6 = opaqueState
                val i7 = i6 and 71
                val i8 = (i6 xor 71) or i7
                // i7 is a subset of i8, and i8 is i6 or 71, so the sum is i6 + 71.
                val i9 = (i7 and i8) + (i8 or i7)
                val i10 = i9 % 128
                opaqueIndex = i10
                val i12 = ((i10 xor 51) or (i10 and 51)) shl 1
                val i13 = -((i10.inv() and 51) or (i10 and 51.inv()))
                val i14 = (i12 xor i13) + ((i13 and i12) shl 1)
                opaqueState = i14 % 128
                hasAccelerometer = 1
            } else {
                val i6 = opaqueIndex
                val i7 = (i6 xor 11) - ((i6 and 11) shl 1).inv() - 1
                opaqueState = i7 % 128
                hasAccelerometer = 0
            }
            flags[0] = hasAccelerometer
            val hasLinearAcceleration: Int
            if (sensorTypes.value.enabledTypes().contains(Sensor.TYPE_LINEAR_ACCELERATION)) {
                val i7 = opaqueState
                val i8 = ((i7 or 7) shl 1) - ((7 and i7.inv()) or (i7 and 7.inv()))
                opaqueIndex = i8 % 128
                val i10 = i7 + 25
                opaqueIndex = i10 % 128
                hasLinearAcceleration = 1
            } else {
                val i7 = opaqueState
                val i8 = (i7 and 36) + (i7 or 36)
                // After adding 36, the or -1 step subtracts 1, which gives opaqueState + 35.
                val i9 = ((i8 or -1) shl 1) - i8.inv()
                opaqueIndex = i9 % 128
                hasLinearAcceleration = 0
            }
            flags[1] = hasLinearAcceleration
            val hasGyroscope: Int
            if (!sensorTypes.value.enabledTypes().contains(Sensor.TYPE_GYROSCOPE)) {
                val i8 = opaqueState
                // XOR plus twice the AND gives opaqueState + 105.
                val i9 = (i8 xor 105) + ((i8 and 105) shl 1)
                opaqueIndex = i9 % 128
                hasGyroscope = 0
            } else {
                val i8 = opaqueIndex
                val i9 = (i8 and 82) + (i8 or 82)
                val i10 = i9.inv() + (i9 shl 1)
                val i11 = i10 % 128
                opaqueState = i11
                val i13 = i11 and 115
                val i14 = i13 - ((i11 xor 115) or i13).inv() - 1
                opaqueIndex = i14 % 128
                hasGyroscope = 1
            }
            flags[2] = hasGyroscope
            val hasGravity: Int
            if (sensorTypes.value.enabledTypes().contains(Sensor.TYPE_GRAVITY)) {
                val i9 = opaqueIndex
                val i10 = (i9 or 71) shl 1
                val i11 = -((i9 and 71.inv()) or (i9.inv() and 71))
                val i12 = ((i10 or i11) shl 1) - (i10 xor i11)
                opaqueState = i12 % 128
                val i14 = (i9 and 19.inv()) or (i9.inv() and 19)
                val i15 = (i9 and 19) shl 1
                val i16 = (i14 and i15) + (i15 or i14)
                opaqueState = i16 % 128
                hasGravity = 1
            } else {
                val i9 = opaqueIndex
                val i10 = ((i9 xor 103) or (i9 and 103)) shl 1
                val i11 = -((i9.inv() and 103) or (i9 and 103.inv()))
                val i12 = ((i10 or i11) shl 1) - (i11 xor i10)
                opaqueState = i12 % 128
                hasGravity = 0
            }
            flags[3] = hasGravity
            val hasRotationVector: Int
            if (sensorTypes.value.enabledTypes().contains(Sensor.TYPE_ROTATION_VECTOR)) {
                val i9 = opaqueIndex
                val i10 = (i9 and 44) + (i9 or 44) - 0 - 1
                opaqueState = i10 % 128
                hasRotationVector = if (i10 % 2 != 0) 0 else 1
            } else {
                val i9 = opaqueState
                val i10 = i9 xor 23
                val i11 = (((i9 and 23) or i10) shl 1) - (-i10).inv() - 1
                opaqueIndex = i11 % 128
                hasRotationVector = 0
            }
            flags[4] = hasRotationVector
            val i9 = opaqueIndex
            val i10 = i9 and 21
            val i11 = -(-(i9 or 21))
            val i12 = (i10 and i11) + (i11 or i10)
            opaqueState = i12 % 128
            return flags
        }

    override val assuranceTypes: Array<AssuranceType>
        get() {
            // Adds 69 to opaqueIndex and stores the result in opaqueState.
            val i = opaqueIndex + 70 - 1
            opaqueState = i % 128
            // Liveness depends only on motion sensors. If both accelerometer and linear
            // acceleration are missing, only GENUINE_PRESENCE_ASSURANCE is returned. For example,
            // with only the gyroscope enabled the result is a one-element array.
            if (!sensorTypes.value.enabledTypes().contains(Sensor.TYPE_ACCELEROMETER)) {
                val i1 = opaqueIndex + 56 - 0 - 1
                opaqueState = i1 % 128
                if (!sensorTypes.value.enabledTypes().contains(Sensor.TYPE_LINEAR_ACCELERATION)) {
                    val types = arrayOf(AssuranceType.GENUINE_PRESENCE_ASSURANCE)
                    val i3 = opaqueState + 25
                    opaqueIndex = i3 % 128
                    if (i3 % 2 == 0) {
                        (null as Any?)!!.hashCode()
                    }
                    return types
                }
            }
            // Reached when accelerometer or linear acceleration is enabled. Each call allocates a
            // new array.
            val types = arrayOf(AssuranceType.GENUINE_PRESENCE_ASSURANCE, AssuranceType.LIVENESS)
            val i1 = opaqueState
            val i2 = i1 and 41
            val i3 = i1 or 41
            val i4 = ((i2 or i3) shl 1) - (i3 xor i2)
            opaqueIndex = i4 % 128
            if (i4 % 2 == 0) {
                val unused = 53 / 0
            }
            return types
        }

    override val settingKeys: Array<String>
        get() {
            val i = opaqueIndex
            val i1 = i and 111
            val i2 = -(-((i xor 111) or i1))
            val i3 = ((i1 or i2) shl 1) - (i2 xor i1)
            opaqueState = i3 % 128
            // Keys are read from settings on every access, so no result is cached between calls.
            val readKeys: Array<String> = SettingsReader.readKeys(settings)
            if (i3 % 2 != 0) {
                val unused = 71 / 0
            }
            val i4 = opaqueState
            // Twice the OR minus the XOR again: opaqueIndex becomes opaqueState + 73.
            val i5 = (((i4 xor 73) or (i4 and 73)) shl 1) - ((i4.inv() and 73) or (i4 and 73.inv()))
            opaqueIndex = i5 % 128
            return readKeys
        }

    override val signingState: Int
        get() {
            val i = opaqueIndex
            val i1 = i and 45
            val i2 = (i or 45) and i1.inv()
            val i3 = i1 shl 1
            val i4 = ((i2 or i3) shl 1) - (i2 xor i3)
            opaqueState = i4 % 128
            // Reports the numeric code of the signer's current cipher. It is read live, unlike the
            // key and signature captured in init.
            val code = signer.cipher.code
            val i6 = opaqueState + 110 - 1
            opaqueIndex = i6 % 128
            return code
        }

    override val certificate: CaptureConfig
        get() {
            // Net step is opaqueIndex + 39.
            val i = opaqueIndex + 41 - 1 - 0 - 1
            opaqueState = i % 128
            val config = certificateValue
            if (i % 2 != 0) {
                (null as Any?)!!.hashCode()
            }
            return config
        }

    /**
     * Must run after the fields above are assigned. this.token goes through the getter, which
     * reads tokenValue, and signing uses that value's UTF-8 bytes.
     */
    init {
        publicKeyDer = signer.publicKey.der
        val bytes = this.token.toByteArray(Charsets.UTF_8)
        // Any exception thrown by signer.sign escapes the constructor, so no instance is created.
        signature = signer.sign(bytes)
    }

    private companion object {
        // Opaque-predicate counters updated on every call; their parity guards branches that throw.
        var opaqueIndex = 1
        /**
         * Companion fields are shared by every SignedToken, so getters on different instances move
         * the same two values.
         */
        var opaqueState = 0
    }
}
