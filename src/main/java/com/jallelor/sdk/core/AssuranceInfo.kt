package com.jallelor.sdk.core

/**
 * Assurance information the host app hands to a session; its values go into the session's params
 * (session3.SessionParams).
 */
class AssuranceInfo(val values: Map<String, Any?> = emptyMap())
