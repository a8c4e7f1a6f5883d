package com.jallelor.sdk.core

/**
 * Kind of the frame a VideoData carries, from the flags of the encoder's output buffer: codec
 * configuration, the end of the stream, or else a frame.
 */
enum class FrameSource { FRAME, CODEC_CONFIG, END_OF_STREAM }
