/*
 * Groups the provider interfaces into one registry, so code holding it reaches every provider
 * below through a single object.
 */
package com.jallelor.sdk.providers;

public interface ComponentRegistry {

    SessionComponents getSessionComponents();

    NestedProvider getNestedProvider();

    ValueStateHolder getValueStateHolder();

    SessionProvider getSessionProvider();

    CameraStateProvider getCameraStateProvider();

    ListProvider getListProvider();

    AppStateProvider getAppStateProvider();
}
