/*
 * Maps SmartRefreshLayout refresh states onto one centred TextView and shows a success or failure
 * line when refreshing ends. addStateText also builds the text for YQRefreshFoot, which passes
 * 14dp of padding where this header passes 16dp.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.zalravia.R;

/**
 * The app's default pull-down header: a line of text that follows the refresh state.
 */
public class YQRefreshHeader extends SimpleComponent implements RefreshHeader {
    /**
     * Created once by addStateText; each state change only swaps its string.
     */
    private final TextView stateText;

    public YQRefreshHeader(Context context) {
        this(context, null);
    }

    public YQRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        stateText = addStateText(this, 16, R.string.refresh_header_pull_down);
        mSpinnerStyle = SpinnerStyle.Translate;
    }

    /**
     * Centres one line of state text in a refresh header or footer and returns it.
     */
    static TextView addStateText(SimpleComponent component, int paddingDp, int textRes) {
        // SimpleComponent is a RelativeLayout, so gravity centres the single child both
        // horizontally and vertically.
        component.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, component.getResources().getDisplayMetrics());
        // Padding is added only above and below the text. For example, 16dp at density 3 is 48px
        // on each side, which sets the header's height around the text.
        component.setPadding(0, padding, 0, padding);
        TextView stateText = new TextView(component.getContext());
        // Sized in sp, so the text follows the user's font scale.
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        stateText.setText(textRes);
        component.addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return stateText;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Idle and pulling share the pull-down prompt, and Refreshing and RefreshReleased share
        // the refreshing text. Any other state keeps the current text.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                stateText.setText(R.string.refresh_header_pull_down);
                break;
            case ReleaseToRefresh:
                stateText.setText(R.string.refresh_header_release);
                break;
            case Refreshing:
            case RefreshReleased:
                stateText.setText(R.string.refresh_header_refreshing);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        stateText.setText(success ? R.string.refresh_header_finish : R.string.refresh_header_failed);
        // Milliseconds the finished text stays before the header closes.
        return 500;
    }
}
