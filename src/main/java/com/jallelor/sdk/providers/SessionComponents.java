/*
 * Groups session pieces: two separate ElapsedTimer instances and a NativeHandle, each from its own
 * getter.
 */
package com.jallelor.sdk.providers;

import com.jallelor.sdk.flag.ElapsedTimer;
import com.jallelor.sdk.flag.NativeHandle;

public interface SessionComponents {

    ElapsedTimer getFirstTimer();

    ElapsedTimer getSecondTimer();

    NativeHandle getNativeHandle();
}
