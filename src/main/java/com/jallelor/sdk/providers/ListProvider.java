/*
 * Supplies a shared AtomicCounter, wrapped in a Holder, through one getter.
 */
package com.jallelor.sdk.providers;

import com.jallelor.sdk.flag.AtomicCounter;
import com.jallelor.sdk.flag.Holder;

public interface ListProvider {

    Holder<AtomicCounter> getItemSource();
}
