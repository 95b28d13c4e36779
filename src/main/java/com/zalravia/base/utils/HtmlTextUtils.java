package com.zalravia.base.utils;

import android.text.Spanned;

/**
 * HTML text to styled text (HtmlUtils), under the names some screens use.
 */
public class HtmlTextUtils {

    private HtmlTextUtils() {
    }

    public static Spanned fromHtml(String html) {
        return HtmlUtils.fromHtml(html);
    }

    public static Spanned fromHtmlCompat(String html) {
        return HtmlUtils.fromHtml(html);
    }
}
