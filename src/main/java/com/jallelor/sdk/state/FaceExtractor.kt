package com.jallelor.sdk.state

import android.graphics.Bitmap
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.utils.StoppableCoroutineScope

interface FaceExtractor : StoppableCoroutineScope {
    /**
     * Suspend function: returns the FaceFeature found in the bitmap, or null.
     */
    suspend fun extractFeature(bitmap: Bitmap): FaceFeature?
}
