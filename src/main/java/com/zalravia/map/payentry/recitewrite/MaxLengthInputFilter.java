/*
 * Caps a text field at maxLength chars by trimming each incoming edit. It calls the listener's
 * onInputBlocked when text is inserted at offset maxLength.
 */
package com.zalravia.map.payentry.recitewrite;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthInputFilter implements InputFilter {

    private final int maxLength;
    private LimitListener limitListener;

    public MaxLengthInputFilter(int maxLength,LimitListener limitListener) {
        this.maxLength = maxLength;
        this.limitListener = limitListener;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // 在末尾输入且已达maxLength长度时 dstart/dend相同 回调长度达限制
        if (dstart == maxLength && dend == maxLength) {
            if (limitListener != null) {
                limitListener.onInputBlocked();
            }
        }
        // keep is the room left once the replaced range is freed. For example, maxLength 10 with
        // length 8 and two chars selected gives 10 - 6 = 4, so a five-char paste keeps its first
        // four.
        int keep = getMaxLength() - (dest.length() - (dend - dstart));

        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            keep += start;
            // Backs the cut off a high surrogate so a surrogate pair is never split in half.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
    interface LimitListener{

        void onAtLimit();

        void onInputBlocked();
    }
}
