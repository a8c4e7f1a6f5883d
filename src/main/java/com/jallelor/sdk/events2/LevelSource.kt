/*
 * Offers one float reading, level, which callers read whenever needed.
 */
package com.jallelor.sdk.events2

interface LevelSource {
    val level: Float
}
