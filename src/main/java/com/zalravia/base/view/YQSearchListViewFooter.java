package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalravia.R;

/**
 * The load-more footer of the course search and favourite lists: the search footer with states
 * for loading, no more data and a failed load that can be retried.
 */
public class YQSearchListViewFooter extends YQCourseSearchListViewFooter {

    public YQSearchListViewFooter(Context context) {
        super(context);
    }

    public YQSearchListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetState() {
        setState(STATE_NORMAL);
        setRetryVisible(false);
    }

    public void showNoMoreData() {
        setState(STATE_NO_MORE);
        setRetryVisible(false);
        showHint();
    }

    public void showLoadingState() {
        setState(STATE_LOADING);
        setRetryVisible(false);
    }

    public void showErrorState() {
        setState(STATE_NORMAL);
        setRetryVisible(true);
    }

    /** Builds the hint again, after the user's phone (login) status may have changed. */
    public void refreshState() {
        updateHintText();
    }

    public void setFooterText(int resId) {
        TextView hint = findViewById(R.id.xlistview_footer_hint_textview);
        hint.setText(resId);
    }

    private void setRetryVisible(boolean visible) {
        View retry = findViewById(R.id.xlistview_footer_retry_txt_textview);
        if (retry != null) {
            retry.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
