/*
 * Keeps one TextView in step with the SmartRefreshLayout load states and tracks a noMoreData flag
 * that overrides them. While the flag is set, state changes leave the text alone and onFinish
 * writes nothing. The text is built by YQRefreshHeader's shared addStateText helper, with 14dp
 * vertical padding.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.zalravia.R;

/**
 * The pull-up footer of the watch-log and library lists: a line of text that follows the load
 * state. The page tag names the screen; a tag containing "NOT_FOOT" shows no text once there is
 * no more data.
 */
public class YQRefreshFoot extends SimpleComponent implements RefreshFooter {
    private final TextView stateText;
    private final String pageTag;
    private boolean noMoreData;

    public YQRefreshFoot(Context context, String pageTag) {
        super(context, null, 0);
        this.pageTag = pageTag;
        stateText = YQRefreshHeader.addStateText(this, 14, R.string.refresh_foot_pull_up);
        // Translate moves the footer together with the content as it is pulled.
        mSpinnerStyle = SpinnerStyle.Translate;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a change of the flag rewrites the text, so repeated calls with the same value leave
        // it as it is.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                showNoMoreData();
            } else {
                stateText.setText(R.string.refresh_foot_pull_up);
            }
        }
        // Returning true tells the layout that this footer shows the no-more-data state itself.
        return true;
    }

    private void showNoMoreData() {
        if (pageTag != null && pageTag.contains("NOT_FOOT")) {
            stateText.setText("");
        } else {
            stateText.setText(R.string.refresh_foot_no_more);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Once there is no more data, the no-more text, or the empty text for NOT_FOOT pages,
        // stays through every later state.
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                stateText.setText(R.string.refresh_foot_pull_up);
                break;
            case ReleaseToLoad:
                stateText.setText(R.string.refresh_foot_release);
                break;
            case Loading:
            case LoadReleased:
                stateText.setText(R.string.refresh_foot_loading);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (!noMoreData) {
            stateText.setText(success ? R.string.refresh_foot_finish : R.string.refresh_foot_failed);
            // Milliseconds the finish or failure text stays before the footer closes. With no more
            // data the text is left alone and the footer closes at once.
            return 300;
        }
        return 0;
    }
}
