/*
 * Defines a checked exception that carries a short reason string alongside the usual message and
 * cause, and renders the reason, message and cause in toString. getReason and toString also read
 * and write two static int fields. These fields are shared by every instance, so calls on
 * different instances, or on different threads, touch the same values.
 */
package com.jallelor.sdk.core.exception;

public class JalleLorException extends Exception {

    // Counters driving the control-flow checks.
    private static int flowCounter = 1;
    private static int flowSeed = 0;
    /**
     * Set once by each constructor, so getReason can return a value that differs from getMessage.
     */
    private final String reason;

    /**
     * Reason and message stay distinct here: getReason returns reason, while getMessage returns
     * message.
     */
    public JalleLorException(String reason, String message) {
        super(message);
        this.reason = reason;
    }

    /**
     * The reason also becomes the superclass message, so for this and the Throwable overload,
     * getMessage returns the same text as getReason.
     */
    public JalleLorException(String reason, Exception cause) {
        super(reason, cause);
        this.reason = reason;
    }

    public JalleLorException(String reason, Throwable cause) {
        super(reason, cause);
        this.reason = reason;
    }

    /**
     * Returns the stored reason string after updating the shared static fields.
     */
    public String getReason() {
        int seed = flowSeed;
        int next = ((seed ^ 0x7b | seed & 0x7b) << 1) - (0x7b & ~seed | seed & ~0x7b);
        flowCounter = next % 128;
        int parity = next % 2;
        String str = this.reason;
        int masked = seed & 0x59;
        int check = masked + (seed ^ 0x59 | masked);
        flowCounter = check % 128;
        if ((check % 2 != 0 ? 0 : 1) != 0) {
            try {
                int i = 54 / 0;
                return str;
            } catch (Throwable th) {
                throw th;
            }
        }
        return str;
    }

    /**
     * Output looks like "JalleLorException: reason = [r], message = [m] cause = [IOException:
     * message = [e]]". A subclass shows its own simple name.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        String reason = getReason();
        // A null reason makes length() throw NullPointerException, so toString needs a non-null
        // reason.
        int length = reason.length();
        int fallback = 0;
        // With an empty reason, the whole reason-and-message part is skipped, leaving only the
        // class name plus any cause part.
        if ((length > 0 ? 1 : 0) != 0) {
            int counter = flowCounter;
            int next = ((counter | 0x7b) << 1) - ~-(counter ^ 0x7b) - 1;
            flowSeed = next % 128;
            int parity = next % 2;
            builder.append(": reason = [");
            builder.append(reason);
            builder.append("], message = [");
            builder.append(getMessage());
            builder.append("]");
            int counterAfter = flowCounter;
            int masked = counterAfter & 0x15;
            int combined = -(-(counterAfter ^ 0x15 | masked));
            int nextAfter = (masked ^ combined) + ((combined & masked) << 1);
            flowSeed = nextAfter % 128;
            int parityAfter = nextAfter % 2;
        }
        Throwable cause = getCause();
        // The cause part is added only for a non-null cause. For example, reason "r", message "m"
        // and no cause give "JalleLorException: reason = [r], message = [m]".
        if ((cause != null ? 29 : 62) == 29) {
            int counter = flowCounter;
            int next = ((counter | 0x71) << 1) - (counter ^ 0x71);
            flowSeed = next % 128;
            if ((next % 2 == 0 ? 1 : fallback) != 0) {
                builder.append(" cause = [");
                builder.append(cause.getClass().getSimpleName());
                builder.append(": message = [");
                // A cause with a null message is appended as the text "null", because
                // StringBuilder writes null that way.
                builder.append(cause.getMessage());
                builder.append("]]");
            } else {
                builder.append(" cause = [");
                builder.append(cause.getClass().getSimpleName());
                builder.append(": message = [");
                builder.append(cause.getMessage());
                builder.append("]]");
                try {
                    ((Object) null).hashCode();
                } catch (Throwable th) {
                    throw th;
                }
            }
            int seed = flowSeed;
            int sum = (seed ^ 0xc) + ((seed & 0xc) << 1);
            int nextAfter = (sum & ~0) + (sum | 0xffffffff);
            flowCounter = nextAfter % 128;
            int parityAfter = nextAfter % 2;
        }
        String sb = builder.toString();
        int seed = flowSeed;
        int sum = (seed & 0xc) + (seed | 0xc);
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        flowCounter = next % 128;
        int parity = next % 2;
        return sb;
    }
}
