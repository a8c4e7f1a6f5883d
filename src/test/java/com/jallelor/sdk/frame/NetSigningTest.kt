/*
 * Builds a SignedToken start packet, encodes it as a JsonSession with MessageCodec and reads it
 * back through AckMessage and Struct-to-JSON, as a receiver would. It then checks the token,
 * signing state, flags, assurance types and public key, and verifies the signature over the token
 * with the device's EC public key.
 */
package com.jallelor.sdk.frame

import android.hardware.Sensor
import com.jallelor.sdk.codec2.MessageCodec
import com.jallelor.sdk.core.AssuranceInfo
import com.jallelor.sdk.crypto.CipherKey
import com.jallelor.sdk.factory.ProtoConverter
import com.jallelor.sdk.network.model.proto.AckMessageOuterClass.AckMessage
import com.jallelor.sdk.session4.SessionData
import com.jallelor.sdk.stubs.SoftwareKeyStore
import com.jallelor.sdk.value.ResultItem
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NetSigningTest {

    /** The start packet, read as the codec puts it on the wire, carries a token signature the device key verifies. */
    @Test
    fun startPacketIsSignedByTheDeviceKey() {
        // The software key store must be installed before SigningScope creates or loads its key.
        SoftwareKeyStore.install()
        val app = RuntimeEnvironment.getApplication()
        val signer = SigningScope(app)
        val settings = SessionData.SessionDataBuilder("id", "label", "code").build()
        assertEquals("label", settings.label)
        val packet = SignedToken(
            "token-9", CaptureConfig(), settings,
            MutableStateFlow(SensorTypes(setOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE))), signer, AssuranceInfo()
        )
        // The params come from the packet's own assurance info.
        val params = ProtoConverter.buildParamsJson(app, "agent", packet.assuranceInfo)
        val wire = AckMessage.parseFrom(MessageCodec.encode(ResultItem.JsonSession(packet, params), 1))
        val json = ProtoConverter.structToJson(wire.data.structValue)

        assertEquals("JsonSession", json.getString("type"))
        assertEquals("token-9", json.getString("token"))
        assertEquals(CipherKey.EC.code, json.getInt("signingState"))
        assertEquals(listOf(1, 0, 1, 0), json.getJSONArray("featureFlags").let { f -> (0..3).map { f.getInt(it) } })
        assertEquals("[\"GENUINE_PRESENCE_ASSURANCE\",\"LIVENESS\"]", json.getJSONArray("assuranceTypes").toString())
        // The publicKey field is the Base64 of the signer's DER encoding.
        val der = Base64.getDecoder().decode(json.getString("publicKey"))
        assertArrayEquals(signer.publicKey.der, der)
        // The PEM body, with its header and footer lines dropped and the rest joined, decodes to a
        // second form of the key the signature must verify against.
        val pem = signer.publicKey.pem.lines().filterNot { it.startsWith("-----") }.joinToString("")
        val signature = Base64.getDecoder().decode(json.getString("signature"))
        // Both encodings of the one key must verify the same signature.
        for (encoded in listOf(der, Base64.getDecoder().decode(pem))) {
            // Each key form gets a fresh verifier that checks a SHA-256 ECDSA signature over the
            // token's bytes.
            val verifier = Signature.getInstance("SHA256withECDSA")
            verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(encoded)))
            verifier.update("token-9".toByteArray())
            assertTrue(verifier.verify(signature))
        }
    }
}
