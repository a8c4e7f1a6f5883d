package com.jallelor.sdk.pinning

import okhttp3.CertificatePinner

object CertificatePinFactory {

    // Pins every SHA-256 certificate hash of the given pin to its hostname.
    @JvmStatic
    fun buildCertificatePinner(pin: CertificatePin): CertificatePinner {
        val builder = CertificatePinner.Builder()
        // Hashes must be base64 without a prefix; an empty set leaves the hostname unpinned.
        pin.certs.forEach { builder.add(pin.hostname, "sha256/$it") }
        return builder.build()
    }

    data class CertificatePin(val hostname: String, val certs: Set<String>)
}
