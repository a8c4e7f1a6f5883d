package com.jallelor.sdk.codec2;

import com.jallelor.sdk.value.ResultItem;

/**
 * Implementations turn a single result item into its string form.
 */
public interface StringDecoder {

    String decodeString(ResultItem value);
}
