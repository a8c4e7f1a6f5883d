package com.jallelor.sdk.codec2;

import com.jallelor.sdk.value.Value2;
import com.jallelor.sdk.value.ResultItem;

public interface ByteCodec {

    /**
     * Builds a decoder over the given bytes; encode goes the other way.
     */
    Value2 createDecoder(byte[] data);

    /**
     * Encode a value into a byte array.
     */
    byte[] encode(ResultItem result, int mode);
}
