package com.jallelor.sdk.providers;

import com.jallelor.sdk.flag.FrameCheckpointData;
import com.jallelor.sdk.flag.Holder;

/**
 * Nested source arrives wrapped in a Holder of FrameCheckpointData.
 */
public interface NestedProvider {

    Holder<FrameCheckpointData> getNestedSource();
}
