/*
 * Supplies camera state: a mutable timestamp flow plus separate holders for a CameraApi2 instance
 * and a list of sizes.
 */
package com.jallelor.sdk.providers;

import android.util.Size;

import com.jallelor.sdk.cameray.CameraApi2;
import com.jallelor.sdk.flag.Holder;
import com.jallelor.sdk.utils.Timestamp;

import java.util.List;

import kotlinx.coroutines.flow.MutableStateFlow;

public interface CameraStateProvider {

    MutableStateFlow<Timestamp> getStateFlow();

    Holder<CameraApi2> getCameraSource();

    Holder<List<Size>> getSizeSource();
}
