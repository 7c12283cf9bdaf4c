/*
 * Changes only how text is shown; the field's stored text keeps its original case.
 */
package com.gamesdk.baselibs.utils;

import android.text.method.ReplacementTransformationMethod;

/** Shows the letters a-z of a field as A-Z. */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public static AllCapTransformationMethod newInstance() {
        return new AllCapTransformationMethod();
    }

    /**
     * ReplacementTransformationMethod maps each char here to the char at the same index in
     * getReplacement.
     */
    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    /**
     * Must keep the same length and order as LOWER; digits and other characters stay unchanged.
     */
    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
