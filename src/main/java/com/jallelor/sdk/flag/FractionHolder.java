package com.jallelor.sdk.flag;

public final class FractionHolder {
    private int denominator;
    private int numerator;

    /**
     * Float division, so a zero denominator yields NaN or Infinity rather than an exception;
     * numerator 3 and denominator 4 give 0.75.
     */
    public final float ratio() {
        float numerator = this.numerator;
        float denominator = this.denominator;
        return numerator / denominator;
    }

    // Returns the current numerator, then increments it.
    public final int getAndIncrementNumerator() {
        int previous = this.numerator;
        this.numerator = previous + 1;
        return previous;
    }

    // Returns the current denominator, then increments it.
    public final int getAndIncrementDenominator() {
        int previous = this.denominator;
        this.denominator = previous + 1;
        return previous;
    }

    /**
     * True after any getAndIncrementDenominator call.
     */
    public final boolean isDenominatorSet() {
        return this.denominator != 0;
    }
}
