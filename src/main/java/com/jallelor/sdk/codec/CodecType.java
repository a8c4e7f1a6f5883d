package com.jallelor.sdk.codec;

/**
 * A video encoding, by its MIME type. The ordinal doubles as the MediaCodecList kind
 * CodecSelector reads (0 = REGULAR_CODECS).
 */
public enum CodecType {
    H264("video/avc");

    public final String mimeType;

    CodecType(String mimeType) {
        this.mimeType = mimeType;
    }
}
