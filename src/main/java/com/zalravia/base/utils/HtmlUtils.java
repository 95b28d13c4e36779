/*
 * Converts HTML to a Spanned; null input becomes empty text instead of reaching Html.
 */
package com.zalravia.base.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * HTML text to styled text, on every Android version.
 */
public class HtmlUtils {

    private HtmlUtils() {
    }

    public static Spanned fromHtml(String html) {
        String source = html == null ? "" : html;
        // From Android 7 the flagged form is used; legacy mode keeps the older one-argument
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }
}
