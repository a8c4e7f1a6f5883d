/*
 * Callback that receives one AssuranceType value through onResult.
 */
package com.jallelor.sdk.state;

import com.jallelor.sdk.session3.AssuranceType;

public interface ResultListener {
    void onResult(AssuranceType assurance);
}
