/*
 * Limits typed input to a decimal format by building one regular expression from the two digit
 * limits and checking every proposed edit against it; an edit that would leave non-matching text
 * is undone.
 */
package com.dravoza.sidigeerp.component;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filter for a decimal quantity: at most digitsBeforeZero digits before the point and
 * digitsAfterZero after it (with 0 after it, no point is accepted).
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern mPattern;

    /**
     * With (3, 2) the pattern is [0-9]{0,3}(\.[0-9]{0,2})?, so "123.45" passes while "1234" and
     * "1.234" fail; with (3, 0) the decimal group is left out entirely.
     */
    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        String decimales = digitsAfterZero > 0 ? "(\\.[0-9]{0," + digitsAfterZero + "})?" : "";
        mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}" + decimales);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rebuilds the text as it would be after the edit: the part before dstart, the inserted
        // slice, then the part after dend. Deleting everything gives "", which matches because
        // both parts of the pattern are optional.
        String resultado = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Se rechaza el cambio cuando el texto resultante no cumple el formato
        return mPattern.matcher(resultado).matches() ? null : dest.subSequence(dstart, dend);
    }
}
