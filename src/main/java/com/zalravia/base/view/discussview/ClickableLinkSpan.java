/*
 * Clickable span that, when tapped with a listener set, installs the shared
 * ClickAwareLinkMovementMethod on the tapped TextView and reports the span's stored text to the
 * listener. It draws without underline.
 */
package com.zalravia.base.view.discussview;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

class ClickableLinkSpan extends ClickableSpan {
    private Context context;
    private String text;
    private int color;
    private SpanClickListener listener;

    public ClickableLinkSpan(Context context, String text, SpanClickListener listener) {
        this.context = context;
        this.text = text;
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            ((TextView) widget).setMovementMethod(ClickAwareLinkMovementMethod.getSharedInstance());
            listener.onSpanClick(widget, text);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A color of 0 falls back to the paint's current link color.
        ds.setColor(color != 0 ? color : ds.linkColor);
        ds.setUnderlineText(false);  // 取消下划线
    }


    public interface SpanClickListener {
        void onSpanClick(View widget, String link);
    }

}
