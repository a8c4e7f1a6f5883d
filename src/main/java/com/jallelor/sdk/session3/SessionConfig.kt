package com.jallelor.sdk.session3

/** The session set-up the server sends: [limit] is the assurance type to run. */
data class SessionConfig(val limit: AssuranceType)
