/*
 * Holds one captured frame's bitmap, optional face feature and face rectangle together with its
 * source, listener, slot, last-slot flag and stage. Equality and hashing combine all eight
 * constructor values, so two snapshots built from the same values compare equal although each
 * draws a different id from the companion counter.
 */
package com.jallelor.sdk.frame

import android.graphics.Bitmap
import android.graphics.RectF
import com.jallelor.sdk.analysis.FrameListener
import com.jallelor.sdk.cameray.FrameSource
import com.jallelor.sdk.face.model.FaceFeature

class FrameSnapshot(val camera: FrameSource, val bitmap: Bitmap, val faceFeature: FaceFeature?, val faceRect: RectF, @JvmField var listener: FrameListener, val slot: Int, val isLastSlot: Boolean, val stage: Int) {
    // Sequential id taken from the shared counter; not part of equals/hashCode
    val instanceId: Int = instanceCounter++

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FrameSnapshot) return false
        if (camera != other.camera) return false
        if (bitmap != other.bitmap) return false
        if (faceFeature != other.faceFeature) return false
        if (faceRect != other.faceRect) return false
        // The listener is compared by reference, not by equals, so snapshots holding distinct but
        // equal listeners differ. Because listener is a var, reassigning it changes both equals
        // and hashCode results.
        if (listener !== other.listener) return false
        if (slot != other.slot) return false
        if (isLastSlot != other.isLastSlot) return false
        if (stage != other.stage) return false
        return true
    }

    override fun hashCode(): Int {
        // The flag becomes 1 or 0 to join the 31-multiplier chain, which folds fields in
        // declaration order.
        val isLastSlotHashCode = if (isLastSlot) 1 else 0
        var hashCodeValue = camera.hashCode()
        hashCodeValue = 31 * hashCodeValue + bitmap.hashCode()
        hashCodeValue = 31 * hashCodeValue + (faceFeature?.hashCode() ?: 0)
        hashCodeValue = 31 * hashCodeValue + faceRect.hashCode()
        hashCodeValue = 31 * hashCodeValue + listener.hashCode()
        hashCodeValue = 31 * hashCodeValue + slot
        hashCodeValue = 31 * hashCodeValue + isLastSlotHashCode
        hashCodeValue = 31 * hashCodeValue + stage
        return hashCodeValue
    }

    override fun toString(): String {
        val cameraStr = "camera=$camera"
        val bitmapStr = "bitmap=$bitmap"
        val faceFeatureStr = "faceFeature=$faceFeature"
        val faceRectStr = "faceRect=$faceRect"
        val listenerStr = "listener=$listener"
        val slotStr = "slot=$slot"
        val isLastSlotStr = "isLastSlot=$isLastSlot"
        val stageStr = "stage=$stage"
        return "FrameSnapshot($cameraStr, $bitmapStr, $faceFeatureStr, $faceRectStr, $listenerStr, $slotStr, $isLastSlotStr, $stageStr)"
    }

    companion object {
        @JvmField
        var instanceCounter: Int = 0
    }
}
