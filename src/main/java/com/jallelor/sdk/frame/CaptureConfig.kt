package com.jallelor.sdk.frame

/**
 * The options a host app gives a session: which camera (sensorOptions), the capture options
 * (cameraOptions) and how to reach the server (connectionSettings).
 */
class CaptureConfig(
    val sensorOptions: CameraOptions.CameraConfig = CameraOptions.CameraConfig(CameraOptions.CameraDirection.FRONT),
    val cameraOptions: SessionOptions = SessionOptions(),
    val connectionSettings: ConnectionSettings = ConnectionSettings()
) {

    /**
     * The capture options: the preview filter (none by default) and whether exterior effects are
     * off (= ScanTimer, the plain value the UI streams hand out).
     */
    class SessionOptions(val filter: Filter? = null, val exteriorEffectsDisabled: Boolean = false)

    sealed class Filter {
        /** The natural preview, sharp or blurred inside the oval. */
        class Natural(val blurLevel: CaptureState = CaptureState.CLEAR) : Filter()
    }

    /**
     * The blur of the preview inside the oval: CLEAR leaves it sharp, BLUR blurs it like the rest
     * (the BlurLevel of a filter, and CaptureSession's CaptureState).
     */
    enum class CaptureState { CLEAR, BLUR }

    /** The colour theme of the capture screen. */
    enum class ThemeStyle { SHADED, VIBRANT, CLASSIC }

    /**
     * How the session reaches its server: the connect and response timeout in seconds and the
     * certificate pins (base64 SHA-256 hashes) bound to the endpoint's host.
     */
    class ConnectionSettings(val timeoutSeconds: Long = 10, val pins: List<Pin> = emptyList()) {
        class Pin(val pin: String)
    }
}
