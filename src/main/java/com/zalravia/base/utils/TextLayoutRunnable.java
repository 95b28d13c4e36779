/*
 * Second posted step of expanding text: compares the labelled text's line count with the earlier
 * one, sets max lines, shows the content and switches the toggle's label.
 */
package com.zalravia.base.utils;

class TextLayoutRunnable implements Runnable {
    @Override
    public void run() {
        int currentLines = resetRunnable.textView.getLineCount();

        // If the labelled text needs more lines, the content gets a trailing newline and the max
        // rises to that count.
        if (currentLines > lineCount) {
            resetRunnable.collapsedText.append("\n");
            resetRunnable.textView.setMaxLines(currentLines);

        } else {
            resetRunnable.textView.setMaxLines(lineCount);
        }
        resetRunnable.textView.setText(resetRunnable.collapsedText.toString());
        resetRunnable.toggleView.setText("　　收起");
    }


    final TextResetRunnable resetRunnable;
    final int lineCount;

    TextLayoutRunnable(TextResetRunnable textResetRunnable, int i) {
        this.resetRunnable = textResetRunnable;
        this.lineCount = i;
    }

}
