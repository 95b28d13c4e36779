package com.zalravia.base.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.zalravia.R;

/**
 * The pull-up footer of the watch-log and library lists: a line of text that follows the load
 * state. The page tag names the screen; a tag containing "NOT_FOOT" shows no text once there is
 * no more data.
 */
public class YQRefreshFoot extends LinearLayout implements RefreshFooter {
    private final TextView stateText;
    private final String pageTag;
    private boolean noMoreData;

    public YQRefreshFoot(Context context, String pageTag) {
        super(context);
        this.pageTag = pageTag;
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        stateText = new TextView(context);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        stateText.setText(R.string.refresh_foot_pull_up);
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                showNoMoreData();
            } else {
                stateText.setText(R.string.refresh_foot_pull_up);
            }
        }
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
            return 300;
        }
        return 0;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
            if (colors.length > 1) {
                stateText.setTextColor(colors[1]);
            }
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
