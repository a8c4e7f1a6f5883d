package com.jallelor.sdk.diagnostics

/**
 * The session phases a telemetry payload is built for.
 */
enum class Capability {
    Connected,
    Streamed,
}
