package com.jallelor.sdk.codec2;

import com.jallelor.sdk.value.Value2;
import com.jallelor.sdk.value.ResultItem;

public interface ByteCodec {

    /**
     * Decodes the given bytes into a value; encode goes the other way.
     */
    Value2 decode(byte[] data);

    /**
     * Encode a value into a byte array, sent under the given message id.
     */
    byte[] encode(ResultItem result, int id);
}
