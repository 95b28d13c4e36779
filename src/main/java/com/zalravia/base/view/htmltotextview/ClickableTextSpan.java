/*
 * Clickable text span that carries an id, a type and a link text. On click it passes the text and
 * its stored start and end offsets to an optional listener. It draws its text red and without an
 * underline.
 */
package com.zalravia.base.view.htmltotextview;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字
 */
public class ClickableTextSpan extends ClickableSpan {

    private int spanId;

    private int spanType;

    private String linkText;

    private OnSpanClickListener listener;

    /**
     * startOffset and endOffset hold only what the setters stored, zero by default. They are not
     * read from the text buffer.
     */
    private int startOffset;

    private int endOffset;

    /**
     * Leaves linkText null and every int at zero until the setters run.
     */
    public ClickableTextSpan() { }

    public ClickableTextSpan(int spanId, int spanType) {
        // Uses an empty link text, so a click reports "" rather than null.
        this(spanId, spanType, "");
    }

    public ClickableTextSpan(int spanId, int spanType, String linkText) {
        this.spanId = spanId;
        this.spanType = spanType;
        this.linkText = linkText;
    }

    public int getSpanType() {
        return spanType;
    }

    public int getSpanId() {
        return spanId;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setSpanType(int spanType) {
        this.spanType = spanType;
    }

    public void setListener(OnSpanClickListener listener) {
        this.listener = listener;
    }

    public void setSpanId(int spanId) {
        this.spanId = spanId;
    }

    public void setStartOffset(int offset) {
        this.startOffset = offset;
    }

    public void setEndOffset(int offset) {
        this.endOffset = offset;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a click is ignored.
        if (listener != null) {
            listener.onSpanClick(widget, linkText, startOffset, endOffset);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Calls super first so the standard link styling is applied, then overrides the underline
        // and the color.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(Color.RED);
    }

    public interface OnSpanClickListener {
        void onSpanClick(View view, String text, int startOffset, int endOffset);
    }
}
