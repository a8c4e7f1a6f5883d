package com.jallelor.sdk.diagnostics;

import com.jallelor.sdk.providers.ComponentRegistry;
import com.jallelor.sdk.events2.ComponentProvider;

public interface Mapper<T> {
    /**
     * Converts one Capability into the mapped type T.
     */
    T transform(Capability capability);

    ComponentProvider getError();

    ComponentRegistry getViewport();
}
