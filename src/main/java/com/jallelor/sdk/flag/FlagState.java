/*
 * Holds a boolean that setFlag turns on and isFlagSet reports, while both methods step two static
 * counters shared by all instances.
 */
package com.jallelor.sdk.flag;

public final class FlagState {
    // Counters updated on every call; they do not affect the flag value
    private static int createEndpointLikeSet = 1;
    private static int verifyEndpointLikeSet = 0;
    private boolean flag;

    public final boolean isFlagSet() {
        int i = createEndpointLikeSet;
        int i1 = (i ^ 0x73 | i & 0x73) << 1;
        int i2 = -(~i & 0x73 | i & ~0x73);
        int i3 = ((i1 | i2) << 1) - (i2 ^ i1);
        verifyEndpointLikeSet = i3 % 128;
        boolean result;
        // Adding 115 flips parity and % 128 keeps it; since createEndpointLikeSet starts odd,
        // sequential calls get an even i3 and take the else path.
        if ((i3 % 2 != 0 ? 0 : 1) != 1) {
            result = this.flag;
            try {
                ((Object) null).hashCode();
            } catch (Throwable th) {
                throw th;
            }
        } else {
            result = this.flag;
        }
        int i4 = verifyEndpointLikeSet;
        // This is i4 + 31, which makes createEndpointLikeSet odd again for the next call.
        int i5 = ((i4 ^ 0x1f | i4 & 0x1f) << 1) - (~i4 & 0x1f | i4 & ~0x1f);
        createEndpointLikeSet = i5 % 128;
        int i6 = i5 % 2;
        return result;
    }

    public final void setFlag() {
        int i = verifyEndpointLikeSet;
        int i1 = i & 0x73;
        int i2 = i ^ 0x73 | i1;
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        int i4 = i3 % 128;
        createEndpointLikeSet = i4;
        int i5 = i3 % 2;
        this.flag = true;
        int i6 = i4 & 0x47;
        int i7 = i6 + (i4 ^ 0x47 | i6);
        verifyEndpointLikeSet = i7 % 128;
        // Starting from verifyEndpointLikeSet 0: 115, then 186 % 128 = 58, which is even, so the
        // method returns here.
        if ((i7 % 2 != 0 ? 0 : 1) != 1) {
            try {
                int i8 = 3 / 0;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }
}
