/*
 * Wraps the shown text in a view of the same length in which every character reads as an asterisk.
 */
package com.zalravia.base.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows typed characters as "*" (the platform shows dots).
 */
public class PasswordMaskTransformation extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // The wrapper holds the source and reads its length on each call, so it follows edits to
        // that text.
        return new Masked(source);
    }

    private static class Masked implements CharSequence {
        private final CharSequence source;

        Masked(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            // The index is not checked; every position answers '*', so only the length comes from
            // the source.
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Slices stay masked: a source slice from 2 to 5 gives three asterisks.
            return new Masked(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(length());
            for (int i = 0; i < length(); i++) {
                builder.append('*');
            }
            return builder.toString();
        }
    }
}
