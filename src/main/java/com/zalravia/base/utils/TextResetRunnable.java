/*
 * First posted step of expanding text. It records the current line count, swaps in the text with
 * the collapse label, and posts TextLayoutRunnable so that text's line count is read only after
 * the next layout.
 */
package com.zalravia.base.utils;

import android.widget.TextView;

class TextResetRunnable implements Runnable {

    @Override
    public void run() {
        int lineCount = this.textView.getLineCount();
        this.textView.setText(this.expandedText.toString());
        this.textView.post(new TextLayoutRunnable(this, lineCount));
    }

    final TextView textView;
    final StringBuilder expandedText;
    final StringBuilder collapsedText;
    final TextView toggleView;
    final ExpandableTextHelper2 helper;

    TextResetRunnable(ExpandableTextHelper2 helper, TextView textView, StringBuilder expandedText, StringBuilder collapsedText, TextView toggleView) {
        this.helper = helper;
        this.textView = textView;
        this.expandedText = expandedText;
        this.collapsedText = collapsedText;
        this.toggleView = toggleView;
    }

}
