/*
 * Appends each CallDispatcher passed to addItem onto the public items list and updates the static
 * opIndex along the way.
 */
package com.jallelor.sdk.accumulator;

import java.util.ArrayList;

public final class ItemCollector {
    public final ArrayList<CallDispatcher> items = new ArrayList<>();

    // Call counters; an even result deliberately dereferences null after adding.
    private static int opIndex = 1;
    private static int opCounter;

    public final void addItem(CallDispatcher dispatcher) {

        int n = opCounter;
        int a = n & 99;
        int b = -(-(n | 99));
        // c works out to n + 99; with opCounter at 0, c is 99, which is odd, so the add returns
        // normally.
        int c = (a & b) + (b | a);
        opIndex = c % 128;

        if (c % 2 != 0) {
            items.add(dispatcher);
        } else {
            items.add(dispatcher);
            Object t = null;
            t.hashCode();
        }
    }
}
