@file:JvmName("UrlHostParser")

package com.jallelor.sdk.factory

/** Parses the given url in order to extract its host part. */
internal fun extractHost(url: String): String =
        url.replace("https://", "").replace("wss://", "").split("/")[0].substringBefore(":")
