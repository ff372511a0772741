package com.belrofen.module_core.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets an EditText hold only a decimal number with at most intDigits digits before the point and
 * decimalDigits after it (no point when decimalDigits is 0). An edit that breaks this is dropped.
 */
public class DecimalFilter implements InputFilter {
    private final Pattern pattern;

    public DecimalFilter(int intDigits, int decimalDigits) {
        String regex = "\\d{0," + intDigits + "}";
        if (decimalDigits > 0) {
            regex += "(\\.\\d{0," + decimalDigits + "})?";
        }
        pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (pattern.matcher(result).matches()) {
            return null;
        }
        return "";
    }
}
