package com.jallelor.sdk.session3

/** The session set-up the server sends: [assuranceType] is the assurance type to run. */
data class SessionConfig(val assuranceType: AssuranceType)
