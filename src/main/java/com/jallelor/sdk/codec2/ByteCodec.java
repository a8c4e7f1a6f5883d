package com.jallelor.sdk.codec2;

import com.jallelor.sdk.data.DecodedData;
import com.jallelor.sdk.value.ResultItem;

public interface ByteCodec {

    /**
     * Builds a decoder over the given bytes; encode goes the other way.
     */
    DecodedData createDecoder(byte[] data);

    /**
     * Encode a value into a byte array.
     */
    byte[] encode(ResultItem result, int mode);
}
