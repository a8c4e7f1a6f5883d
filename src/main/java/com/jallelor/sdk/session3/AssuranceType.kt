package com.jallelor.sdk.session3

/** The kind of check a session runs, as the server assigns it. */
enum class AssuranceType {
    LIVENESS,
    GENUINE_PRESENCE_ASSURANCE
}
