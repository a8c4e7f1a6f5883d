package com.jallelor.sdk.events2

import com.jallelor.sdk.utils.Timestamp

interface SubmissionHandler {
    fun prepare()

    /**
     * submit is a suspend call; it returns once the timestamp has been taken in.
     */
    suspend fun submit(timestamp: Timestamp)
}
