/*
 * Declares an empty public class: its body has no members.
 */
package com.jallelor.sdk.frame;

public class char$if$int_$$ExternalSynthetic0 {
}
