/*
 * Closed set of two singleton states, Ready and Active, so a `when` needs no else branch.
 */
package com.jallelor.sdk.state

sealed class Mode {
    object Ready : Mode()

    object Active : Mode()
}
