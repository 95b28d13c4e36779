package com.zalravia.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Collapsible text: the content view shows at most maxLines lines (ellipsized) while collapsed,
 * and the "open" view is shown only when the text is cut. Tapping the open view asks to expand,
 * tapping the expanded content asks to collapse; the listener gets the wanted state and the line
 * count, and the caller renders it with setContent (so list rows can keep the state).
 */
public class ExpandableTextHelper {

    /** Asked for a new state: expanded or not, and the collapsed line count. */
    public interface ExpandStateListener {
        void onExpandStateChanged(boolean expand, int lines);
    }

    private final TextView contentView;
    private final TextView openView;
    private int maxLines = 2;
    private boolean expandEnabled = true;
    private boolean expanded;
    private ExpandStateListener listener;

    public ExpandableTextHelper(Context context, TextView contentView, TextView openView) {
        this.contentView = contentView;
        this.openView = openView;
        openView.setOnClickListener(v -> request(true));
        contentView.setOnClickListener(v -> {
            if (expanded) {
                request(false);
            }
        });
    }

    private void request(boolean expand) {
        if (!expandEnabled || listener == null) {
            return;
        }
        listener.onExpandStateChanged(expand, maxLines);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getVisibleMaxlineCount() {
        return maxLines;
    }

    public void setVisibleMaxlineCount(int maxLines) {
        this.maxLines = maxLines;
    }

    /** Whether taps may change the state. */
    public void setExpandEnabled(boolean enabled) {
        this.expandEnabled = enabled;
    }

    /** Same as setExpandEnabled. */
    public void setAnimateEnabled(boolean enabled) {
        this.expandEnabled = enabled;
    }

    public void setExpandStateListener(ExpandStateListener listener) {
        this.listener = listener;
    }

    /** Same as setExpandStateListener. */
    public void setOnExpandChangeListener(ExpandStateListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the text expanded, or collapsed to the given number of lines. The second argument
     * (animate) is accepted for the callers; the change is applied at once.
     */
    public void setContent(boolean expand, boolean animate, int lines, CharSequence text) {
        this.expanded = expand;
        if (lines > 0) {
            this.maxLines = lines;
        }
        contentView.setText(text);
        if (expand) {
            contentView.setMaxLines(Integer.MAX_VALUE);
            contentView.setEllipsize(null);
            openView.setVisibility(View.GONE);
            return;
        }
        contentView.setMaxLines(maxLines);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.post(() -> {
            boolean cut = contentView.getLayout() != null && contentView.getLineCount() > 0
                    && contentView.getLayout().getEllipsisCount(contentView.getLineCount() - 1) > 0;
            openView.setVisibility(cut ? View.VISIBLE : View.GONE);
        });
    }

    /** Same as setContent. */
    public void setText(boolean expand, boolean animate, int lines, CharSequence text) {
        setContent(expand, animate, lines, text);
    }

    /** Same as setContent. */
    public void updateContent(boolean expand, boolean animate, int lines, CharSequence text) {
        setContent(expand, animate, lines, text);
    }
}
