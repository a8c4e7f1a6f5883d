package com.jallelor.sdk.events2;

import com.jallelor.sdk.flag.FrameCheckpointData;

/**
 * Receives frame checkpoint data; register is the only entry point this interface defines.
 */
public interface ListenerRegistry {
    void register(FrameCheckpointData frameCheckpointData);
}
