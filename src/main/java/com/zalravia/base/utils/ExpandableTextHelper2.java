/*
 * Collapses a TextView to one line when its text spans several, and makes a second TextView the
 * expand/collapse toggle. Expanding goes through TextResetRunnable and TextLayoutRunnable, which
 * are posted to the TextView so each line count is read after a layout pass.
 */
package com.zalravia.base.utils;

import android.view.View;
import android.widget.TextView;

public class ExpandableTextHelper2 {

    private static class SingletonHolder {
        public static final ExpandableTextHelper2 INSTANCE = new ExpandableTextHelper2();
    }

    public static ExpandableTextHelper2 getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private void toggleExpand(TextView textView, TextView tvExpand, String content) {
        StringBuilder sbLess = new StringBuilder(content);
        StringBuilder sbMore = new StringBuilder(content);
        // A maxLines of 1 or less counts as collapsed and starts an expand. Anything above 1 folds
        // back to one line.
        int maxLines = textView.getMaxLines();

        if (maxLines > 1) {
            textView.setMaxLines(1);
            tvExpand.setText("　　展开");
        } else {
            sbMore.append("　收起");
            // sbMore (content plus the collapse label) is passed as the text to measure and sbLess
            // (the bare content) as the text finally shown. Their order must match the
            // constructor's.
            textView.post(new TextResetRunnable(this, textView, sbMore, sbLess, tvExpand));
        }
    }

    /**
     * 判断文本是否折叠,绑定展开事件
     *
     * @param textView
     * @param tvExpand
     * @param content
     */
    public void bindExpandableText(TextView textView, TextView tvExpand, String content) {
        // getLineCount is 0 before layout, so this must run after the content is set and laid out.
        // Otherwise the toggle is hidden.
        int lines = textView.getLineCount();
        if (lines > 1) {
            textView.setMaxLines(1);
            tvExpand.setText("　　展开");
            tvExpand.setVisibility(View.VISIBLE);
            tvExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpand(textView, tvExpand, content);
                }
            });
        } else {
            tvExpand.setVisibility(View.GONE);
        }
    }

}
