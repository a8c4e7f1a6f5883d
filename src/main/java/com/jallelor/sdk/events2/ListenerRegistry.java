/*
 * Takes HoldCheckpointData objects through one register method; what happens to them is up to
 * implementers.
 */
package com.jallelor.sdk.events2;

import com.jallelor.sdk.flag.HoldCheckpointData;

public interface ListenerRegistry {
    void register(HoldCheckpointData frameCheckpointData);
}
