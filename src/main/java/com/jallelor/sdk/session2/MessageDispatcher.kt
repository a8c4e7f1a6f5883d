/*
 * Routes each Value2 to the handler registered for its exact runtime class, so a subclass does not
 * match a parent's handler; EmptyValue and unregistered classes throw.
 */
package com.jallelor.sdk.session2

import com.jallelor.sdk.value.Value2
import kotlin.reflect.KClass

internal class MessageDispatcher(val handlers: HashMap<KClass<out Value2>, (Value2) -> Unit>) {

    fun dispatch(message: Value2) {
        when (message) {
            is Value2.EmptyValue -> throw Exception("Received unknown message")
            else -> if (handlers.containsKey(message::class)) {
                handlers[message::class]?.invoke(message)
            } else {
                throw Exception("Received unknown message")
            }
        }
    }

}
