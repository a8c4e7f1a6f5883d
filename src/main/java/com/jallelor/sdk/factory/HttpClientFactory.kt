package com.jallelor.sdk.factory

import android.content.Context
import com.jallelor.sdk.frame.CaptureConfig
import com.jallelor.sdk.net.WebSocketConnector
import com.jallelor.sdk.pinning.CertificatePinFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Factory for creating HTTP clients.
 */
internal object HttpClientFactory {

    /**
     * Creates a new HTTP client to use with a given server.
     *
     * @param serverUrl full url of the server.
     * @param connection connection settings used to configure the client.
     * @return a connector with the new HTTP client and a request to the server.
     */
    fun createClient(
        serverUrl: String,
        context: Context,
        connection: CaptureConfig.ConnectionSettings
    ): WebSocketConnector {

        // The connect timeout applies whether or not pinning was set up; other timeouts keep
        // OkHttp defaults.
        val client = buildClientBuilder(serverUrl, connection)
            .connectTimeout(connection.timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .build()

        return WebSocketConnector(client,buildRequest(serverUrl))
    }

    private fun buildClientBuilder(
        serverUrl: String,
        connection: CaptureConfig.ConnectionSettings
    ): OkHttpClient.Builder {

        // with no pins set up, get a client without certificate pinning.
        val includedCertPins = connection.pins.map { it.pin }.toSet()
        // Duplicate pins collapse in the set; an empty set becomes null, so the client is built
        // without a certificate pinner.
        val certPins = if (includedCertPins.isEmpty()) { null } else { includedCertPins }

        return certPins?.let { applyPinning(serverUrl, it) } ?: OkHttpClient.Builder()
    }

    /**
     * Pins are bound only to the host taken from serverUrl.
     */
    private fun applyPinning(serverUrl: String, certPins: Set<String>) =
        OkHttpClient.Builder()
            .certificatePinner(
                CertificatePinFactory.buildCertificatePinner(
                    CertificatePinFactory.CertificatePin(
                        extractHost(serverUrl),
                        certPins
                    )
                )
            )

    /**
     * Request.Builder.url throws IllegalArgumentException for a url it cannot parse.
     */
    private fun buildRequest(serverUrl: String): Request =
            Request.Builder()
                .url(serverUrl)
                .build()
}
