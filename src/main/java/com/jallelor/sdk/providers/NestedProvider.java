package com.jallelor.sdk.providers;

import com.jallelor.sdk.flag.HoldCheckpointData;
import com.jallelor.sdk.flag.Holder;

/**
 * Nested source arrives wrapped in a Holder of HoldCheckpointData.
 */
public interface NestedProvider {

    Holder<HoldCheckpointData> getNestedSource();
}
