package com.zalravia.lessonlist.lessonlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;

/**
 * Bar shown to a user trying a course for free: how many free lessons are left (or that the free
 * tries are used up) and a button to buy the course.
 */
public class YQUserTryCountView extends LinearLayout {

    public interface OnBuyNowClickListener {
        void onBuyNowClick();
    }

    private final TextView countText;
    private final TextView buyButton;
    private OnBuyNowClickListener listener;

    public YQUserTryCountView(Context context) {
        this(context, null);
    }

    public YQUserTryCountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        countText = new TextView(context);
        addView(countText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buyButton = new TextView(context);
        buyButton.setText(R.string.to_buy);
        buyButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBuyNowClick();
            }
        });
        addView(buyButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnClickBuyNowListener(OnBuyNowClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the free tries left of the course: the course's free tries less those the user has
     * watched, read from the user's try info (none left when it is null). from: where the bar is
     * shown (1 video screen, 2 homework list).
     */
    public void bindData(int courseId, @Nullable YQMyCourseQuery tryInfo, int from) {
        int left = tryInfo == null ? 0 : tryInfo.getFreeTryTotalNumber() - tryInfo.getUserFreeTryNumber();
        bindTryCount(courseId, Math.max(left, 0), from);
    }

    /** Shows tryCount free tries left, or that the free tries are used up when it is 0. */
    public void bindTryCount(int courseId, int tryCount, int from) {
        if (tryCount > 0) {
            countText.setText(getContext().getString(R.string.tip_course_free_try_count, String.valueOf(tryCount)));
        } else {
            countText.setText(R.string.user_course_try_count_over);
        }
    }
}
