package cc.ibooker.richtext.jlatexmath.core;

import android.content.Context;

/**
 * Stand-in for RichText's AjLatexMath (cc.ibooker.richtext, not served on Maven Central): the
 * one-time set-up of formula rendering. It keeps the application context; formulas themselves are
 * not rendered by this stand-in (RichTextView shows them as text).
 */
public final class AjLatexMath {

    private static Context sContext;

    private AjLatexMath() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
