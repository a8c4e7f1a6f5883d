package com.jallelor.sdk.codec2;

import com.jallelor.sdk.value.ResultItem;

/**
 * Implementations name the type of a single result item.
 */
public interface StringDecoder {

    String typeName(ResultItem value);
}
