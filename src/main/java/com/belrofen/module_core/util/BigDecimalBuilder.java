/*
 * Chains decimal arithmetic on a running result that starts at 0. Operations apply left to right,
 * with no operator precedence. For example, add(10).div(3).multiple(3) gives 3.33 and then 9.99.
 * value and toString round the result to two decimals, half-up.
 */
package com.belrofen.module_core.util;

import java.math.BigDecimal;

public class BigDecimalBuilder {
    private static final int divScale  = 2;
    private static final int roundMode = BigDecimal.ROUND_HALF_UP;
    private BigDecimal result = new BigDecimal("0");


    public BigDecimalBuilder add(double p) {
        // valueOf goes through Double.toString, so 0.1 is taken as exactly 0.1 rather than its
        // binary expansion.
        result = result.add(BigDecimal.valueOf(p));
        return this;
    }

    public BigDecimalBuilder sub(double p) {
        result = result.subtract(BigDecimal.valueOf(p));
        return this;
    }

    public BigDecimalBuilder multiple(double p) {
        result = result.multiply(BigDecimal.valueOf(p));
        return this;
    }

    public BigDecimalBuilder div(double p) {
        // Each division rounds to 2 decimals half-up right away; a zero divisor throws
        // ArithmeticException.
        result = result.divide(BigDecimal.valueOf(p), divScale, roundMode);
        return this;
    }


    public BigDecimalBuilder add(String p) {
        // The text must be a valid decimal number, otherwise a NumberFormatException is thrown.
        result = result.add(new BigDecimal(p));
        return this;
    }

    public BigDecimalBuilder sub(String p) {
        result = result.subtract(new BigDecimal(p));
        return this;
    }

    public BigDecimalBuilder multiple(String p) {
        result = result.multiply(new BigDecimal(p));
        return this;
    }

    public BigDecimalBuilder div(String p) {
        result = result.divide(new BigDecimal(p), divScale, roundMode);
        return this;
    }


    public double value() {
        // Converts to double before rounding, so results beyond double precision lose digits.
        return BigDecimalUtil.formatDouble(result.doubleValue());
    }

    @Override
    public String toString() {
        return BigDecimalUtil.format(result.doubleValue());
    }
}
