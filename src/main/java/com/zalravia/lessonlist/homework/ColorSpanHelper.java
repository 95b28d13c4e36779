/*
 * Singleton helper that colours the start of a string with a colour taken from the current theme.
 * buildHighlightSpan asks resolveColorAttr for the theme value, uses its resource id to load the
 * colour, and applies that colour to the first seven characters.
 */
package com.zalravia.lessonlist.homework;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.ThemeViewHelper;

/**
 *
 * 文字改颜色
 */
public class ColorSpanHelper {

    private static final ColorSpanHelper INSTANCE = new ColorSpanHelper();

    public static ColorSpanHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Precondition: text must be at least seven characters long, because the span end is fixed at
     * 7 and SpannableString.setSpan throws when the end is past the length. INCLUSIVE_EXCLUSIVE
     * extends the colour to text inserted at index 0 but not to text inserted at index 7.
     */
    public Spannable buildHighlightSpan(Context context, String text) {
        SpannableString spanStr = new SpannableString(text);
        // colour the first seven characters
        spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                ColorSpanHelper.getInstance().resolveColorAttr(context).resourceId)), 0, 7,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    public TypedValue resolveColorAttr(Context context) {
        return ThemeViewHelper.getInstance()
                .resolveThemeValue(context, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
    }

}
