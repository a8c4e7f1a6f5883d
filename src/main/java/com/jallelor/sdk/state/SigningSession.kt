/*
 * A stoppable signer that also holds a cipher key.
 */
package com.jallelor.sdk.state

import com.jallelor.sdk.crypto.CipherKey
import com.jallelor.sdk.utils.StoppableCoroutineScope

interface SigningSession : KeySigner, StoppableCoroutineScope {
    val cipher: CipherKey
}
