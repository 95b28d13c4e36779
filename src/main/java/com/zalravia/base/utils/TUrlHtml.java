package com.zalravia.base.utils;

import android.text.Spanned;

/**
 * HTML text to styled text (HtmlUtils), under the name one screen uses.
 */
public class TUrlHtml {

    private TUrlHtml() {
    }

    public static Spanned fromHtmlCompat(String html) {
        return HtmlUtils.fromHtml(html);
    }
}
