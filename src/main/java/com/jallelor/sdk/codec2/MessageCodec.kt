package com.jallelor.sdk.codec2

import com.google.protobuf.Value
import com.jallelor.sdk.factory.ProtoConverter
import com.jallelor.sdk.network.model.proto.AckMessageOuterClass.AckMessage
import com.jallelor.sdk.utils.Base64Encoder
import com.jallelor.sdk.value.Datum
import com.jallelor.sdk.value.ResultItem
import com.jallelor.sdk.value.Value2
import org.json.JSONArray
import org.json.JSONObject

/**
 * The codec of the server messaging: every message either way is an AckMessage. A request is sent
 * with its id and a struct of its type and fields; an acknowledgement (TimedValue) is the ack
 * message itself. A server message comes back as a PairValue whose tail is the id it answers and
 * whose datum is its data; a message without data is an EmptyValue.
 */
internal object MessageCodec : ByteCodec, StringDecoder {

    override fun decode(data: ByteArray): Value2 {
        val message = AckMessage.parseFrom(data)
        if (!message.hasData()) return Value2.EmptyValue
        val value = message.data
        val datum = when (value.kindCase) {
            Value.KindCase.STRUCT_VALUE -> Datum.JsonDatum(ProtoConverter.structToJson(value.structValue))
            Value.KindCase.NUMBER_VALUE -> Datum.DoubleDatum(value.numberValue)
            Value.KindCase.BOOL_VALUE -> Datum.BooleanDatum(value.boolValue)
            Value.KindCase.STRING_VALUE -> Datum.StringDatum(value.stringValue)
            else -> Datum.NoDatum
        }
        return Value2.PairValue(value.kindCase.number, datum, message.id)
    }

    override fun encode(result: ResultItem, id: Int): ByteArray {
        if (result is ResultItem.TimedValue) return ProtoConverter.buildAckMessage(result.value, result.count).toByteArray()
        val json = JSONObject().put("type", typeName(result))
        when (result) {
            is ResultItem.JsonHolder -> json.put("data", result.json)
            is ResultItem.StringHolder -> json.put("text", result.text)
            is ResultItem.CaptureResultHolder -> json.put("data", ProtoConverter.toJson(result.result))
            is ResultItem.CaptureResult -> json.put("label", result.label).put("width", result.width)
                .put("height", result.height).put("camera", result.camera.toString())
                .put("processor", result.processor.toString()).put("rotation", result.rotation)
                .put("mirrored", result.mirrored).put("source", result.source.toString())
                .put("points", result.points?.let { points ->
                    JSONArray(points.filterNotNull().map {
                        JSONObject().put("id", it.getSensorId()).put("first", it.getFirstTimestampMs())
                            .put("last", it.getLastTimestampMs())
                    })
                })
                .put("bounds", result.bounds?.let { ProtoConverter.rectToJsonArray(it) })
                .put("timestamp", result.timestamp).put("text", result.text)
                .put("data", Base64Encoder.encode(result.data))
            is ResultItem.JsonSession -> json.put("data", result.json).put("token", result.client.token)
                .put("publicKey", result.client.publicKeyString).put("signature", result.client.signatureString)
                .put("featureFlags", JSONArray(result.client.featureFlags.toList()))
                .put("assuranceTypes", JSONArray(result.client.assuranceTypes.map { it.toString() }))
                .put("settingKeys", JSONArray(result.client.settingKeys.toList()))
                .put("signingState", result.client.signingState)
            is ResultItem.TimedValue -> Unit
        }
        return AckMessage.newBuilder().setId(id)
            .setData(Value.newBuilder().setStructValue(ProtoConverter.jsonToStruct(json.toString())))
            .build().toByteArray()
    }

    /** The item's type name; the router reports it when the answer to that item times out. */
    override fun typeName(value: ResultItem): String = value.javaClass.simpleName
}
