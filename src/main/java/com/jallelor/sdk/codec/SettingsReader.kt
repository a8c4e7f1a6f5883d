package com.jallelor.sdk.codec

import com.jallelor.sdk.session4.SessionData

/**
 * Reads the camera settings a session was given (lens facing, camera API, codec) as their names,
 * leaving out those not set.
 */
object SettingsReader {
    @JvmStatic
    fun readKeys(settings: SessionData): Array<String> =
        listOfNotNull(settings.lensFacing, settings.cameraApi, settings.codecType).map { it.name }.toTypedArray()
}
