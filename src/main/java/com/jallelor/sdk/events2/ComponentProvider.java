/*
 * Hands out each event component a caller needs, one getter per component type; nothing here fixes
 * how they are created or shared.
 */
package com.jallelor.sdk.events2;

public interface ComponentProvider {
    TimeRangeSink getTimeRangeSink();

    SessionLifecycle getSessionLifecycle();

    CameraSink getCameraSink();

    ByteSink getByteSink();

    LevelSource getLevelSource();

    SubmissionHandler getSubmissionHandler();

    ListenerRegistry getListenerRegistry();
}
