/*
 * Image span with an abstract click hook. It is not a ClickableSpan, so LinkTouchMovementMethod
 * looks it up separately and calls onClick when the touch is released.
 */
package com.zalravia.base.view.htmltotextview;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * 可点击图像
 */
public abstract class ClickableImageSpan extends ImageSpan {

    public ClickableImageSpan(Drawable drawable) {
        super(drawable);
    }

    public abstract void onClick(View widget);
}
