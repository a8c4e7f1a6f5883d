/*
 * Converts between org.json trees and protobuf Struct, Value and ListValue trees, and builds a few
 * JSON and protobuf payloads. structToJson and listValueToJson call each other to walk a protobuf
 * tree into JSON. jsonToStruct and jsonArrayValue walk the other way, with nested objects going
 * back through jsonToStruct. Every number becomes a double on the protobuf side. The object keeps
 * no state, so its methods can be called in any order.
 */
package com.jallelor.sdk.factory

import android.content.Context
import android.graphics.RectF
import com.google.protobuf.ListValue
import com.google.protobuf.NullValue
import com.google.protobuf.Struct
import com.google.protobuf.Value
import com.jallelor.sdk.core.AssuranceInfo
import com.jallelor.sdk.imaging.LuxData
import com.jallelor.sdk.network.model.proto.AckMessageOuterClass
import com.jallelor.sdk.session3.SessionParams
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal object ProtoConverter {

    /**
     * Fills a new, empty JSONObject through ResultJsonWriter.putSummary and returns it, so the
     * keys present are whatever that method writes.
     */
    fun toJson(luxData: LuxData): JSONObject {
        return JSONObject().also { ResultJsonWriter.putSummary(it, luxData) }
    }

    /**
     * The ack carries seq as its id. Its data is a Struct with one field, "received", holding
     * timeMicros converted to a double; for example, 1500000 is stored as 1500000.0.
     */
    fun buildAckMessage(timeMicros: Long, seq: Int): AckMessageOuterClass.AckMessage {
        return AckMessageOuterClass.AckMessage.newBuilder()
            .setId(seq)
            .setData(
                Value.newBuilder().setStructValue(
                    Struct.newBuilder().putFields(
                        "received",
                        Value.newBuilder().setNumberValue(timeMicros.toDouble()).build()
                    ).build()
                )
                    .build()
            )
            .build()
    }

    /**
     * Each protobuf kind is put under the same key with its JSON counterpart, recursing for
     * structs and lists. Both NULL_VALUE and KIND_NOT_SET become JSONObject.NULL, so an explicit
     * null and an unset value look the same in the result.
     */
    fun structToJson(struct: Struct): JSONObject = JSONObject().also {
        struct.fieldsMap.forEach { (key, value) ->
            when (value.kindCase) {
                Value.KindCase.STRUCT_VALUE -> it.put(
                    key,
                    structToJson(value.structValue)
                )
                Value.KindCase.BOOL_VALUE -> it.put(key, value.boolValue)
                Value.KindCase.NUMBER_VALUE -> it.put(key, value.numberValue)
                Value.KindCase.STRING_VALUE -> it.put(key, value.stringValue)
                Value.KindCase.NULL_VALUE -> it.put(key, JSONObject.NULL)
                Value.KindCase.LIST_VALUE -> it.put(
                    key,
                    listValueToJson(value.listValue)
                )
                Value.KindCase.KIND_NOT_SET -> it.put(key, JSONObject.NULL)
            }
        }
    }

    /**
     * The order is left, top, width, height, not right and bottom. For example, RectF(10, 20, 50,
     * 80) gives [10.0, 20.0, 40.0, 60.0]. JSONArray.put(double) throws JSONException for NaN or
     * infinite values.
     */
    @Throws(JSONException::class)
    fun rectToJsonArray(rect: RectF): JSONArray = JSONArray().also {
        it.put(rect.left.toDouble())
        it.put(rect.top.toDouble())
        it.put(rect.width().toDouble())
        it.put(rect.height().toDouble())
    }

    /**
     * Converts a JSON string into a protobuf Struct.
     */
    fun jsonToStruct(jsonString: String): Struct {
        val mutableStruct = Struct.newBuilder()
        // Throws JSONException when the text is not a JSON object.
        val jsonObject = JSONObject(jsonString)
        for (key in jsonObject.keys()) {
            // A value of any type not listed reaches the else branch and is skipped, so its key is
            // missing from the Struct. JSONObject.NULL is matched by equality rather than by type.
            when (val value = jsonObject[key]) {
                is Number -> mutableStruct.putFields(key, numberValue(value))
                is Boolean -> mutableStruct.putFields(key, booleanValue(value))
                is String -> mutableStruct.putFields(key, stringValue(value))
                is JSONObject -> mutableStruct.putFields(key, jsonObjectValue(value))
                is JSONArray -> mutableStruct.putFields(key, jsonArrayValue(value))
                JSONObject.NULL -> mutableStruct.putFields(key, nullValue())
                else -> null
            }
        }
        return mutableStruct.build()
    }

    private fun numberValue(number: Number): Value =
        Value.newBuilder().setNumberValue(number.toDouble()).build()

    private fun booleanValue(boolean: Boolean): Value =
        Value.newBuilder().setBoolValue(boolean).build()

    private fun stringValue(string: String): Value =
        Value.newBuilder().setStringValue(string).build()

    /**
     * A nested object is turned back into text and parsed again by jsonToStruct. As a result, each
     * level of nesting serializes and reparses its whole subtree.
     */
    private fun jsonObjectValue(jsonObject: JSONObject): Value =
        Value.newBuilder().setStructValue(jsonToStruct(jsonObject.toString())).build()

    private fun jsonArrayValue(jsonArray: JSONArray): Value {
        val jsonArrayValues = mutableListOf<Value>()
        for (index in 0 until jsonArray.length()) {
            // Uses the same kind mapping as jsonToStruct. Elements of other types are dropped
            // without a placeholder, so the list can be shorter than the array and later positions
            // shift down.
            when (val o = jsonArray.get(index)) {
                is Number -> jsonArrayValues.add(numberValue(o))
                is Boolean -> jsonArrayValues.add(booleanValue(o))
                is String -> jsonArrayValues.add(stringValue(o))
                is JSONObject -> jsonArrayValues.add(jsonObjectValue(o))
                is JSONArray -> jsonArrayValues.add(jsonArrayValue(o))
                JSONObject.NULL -> jsonArrayValues.add(nullValue())
            }
        }
        // An empty array still yields a Value holding an empty ListValue, not a null Value.
        return Value.newBuilder()
            .setListValue(ListValue.newBuilder().addAllValues(jsonArrayValues))
            .build()
    }

    /**
     * Used for JSONObject.NULL, so a JSON null round-trips through structToJson back to
     * JSONObject.NULL.
     */
    private fun nullValue(): Value =
        Value.newBuilder().setNullValue(NullValue.NULL_VALUE).build()

    // Every element is converted according to its own kind.
    private fun listValueToJson(listValue: ListValue): JSONArray {
        return JSONArray().also {
            if (listValue.valuesList.isNotEmpty()) {
                // Each element is read by its own kind. An empty list gives an empty array.
                for (value in listValue.valuesList) {
                    when (value.kindCase) {
                        Value.KindCase.STRUCT_VALUE -> it.put(
                            structToJson(value.structValue)
                        )
                        Value.KindCase.BOOL_VALUE -> it.put(value.boolValue)
                        Value.KindCase.NUMBER_VALUE -> it.put(value.numberValue)
                        Value.KindCase.STRING_VALUE -> it.put(value.stringValue)
                        Value.KindCase.NULL_VALUE -> it.put(JSONObject.NULL)
                        Value.KindCase.LIST_VALUE -> it.put(listValueToJson(value.listValue))
                        Value.KindCase.KIND_NOT_SET -> it.put(JSONObject.NULL)
                    }
                }
            }
        }
    }

    /**
     * Build JSON params object
     * @return JSON object
     */
    fun buildParamsJson(
        context: Context,
        userAgent: String,
        assuranceInfo: AssuranceInfo
    ): JSONObject {
        val params = SessionParams.buildParams(
            context,
            userAgent,
            assuranceInfo
        )
        // The cast throws ClassCastException if buildParams returns something other than a Map;
        // otherwise its entries become the top-level keys of the returned object.
        return JSONObject(params as Map<*, *>)
    }
}
