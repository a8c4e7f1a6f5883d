/*
 * Class with a private startedAt field starting at -1 and an empty companion.
 */
package com.jallelor.sdk.constants

class StaticsHolder {
    private var startedAt: Long = -1

    companion object
}
