/*
 * Wraps an EncodedFrame as a value whose equality, hash and text all come from that frame, so two
 * wrappers match exactly when their frames do.
 */
package com.jallelor.sdk.state

class FrameEncoded(val encodedFrame: EncodedFrame) {

    override fun toString(): String {
        return "FrameEncoded(encodedFrame=" + this.encodedFrame + ")"
    }

    override fun hashCode(): Int {
        return this.encodedFrame.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FrameEncoded) {
            return false
        }
        // Relies on the frame's own equals, which keeps equal wrappers consistent with the
        // frame-based hashCode above.
        if (!(this.encodedFrame == other.encodedFrame)) {
            return false
        }
        return true
    }
}
