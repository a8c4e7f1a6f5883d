/*
 * A mutable box around one nullable value, starting null, which any code holding the reference can
 * read or replace.
 */
package com.jallelor.sdk.flag

class Holder<T>(var value: T? = null)
