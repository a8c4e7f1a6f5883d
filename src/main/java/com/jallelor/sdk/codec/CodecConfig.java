package com.jallelor.sdk.codec;

/**
 * What CodecSelector looks for: the codec type whose encoders it lists.
 */
public final class CodecConfig {
    private final CodecType codecType;

    public CodecConfig(CodecType codecType) {
        this.codecType = codecType;
    }

    public final CodecType getCodecType() {
        return this.codecType;
    }
}
