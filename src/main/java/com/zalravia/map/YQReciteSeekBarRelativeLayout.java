/*
 * A RelativeLayout that holds a SeekBar and a percentage label, and moves the label so it sits
 * centered over the thumb. bindViews must run after the children exist: it finds both views,
 * resets the bar to 0 and records the label's starting left margin. Before that, the other methods
 * do nothing or return 0. setProgress waits for the next global layout so that widths are
 * measured, then caps the value at 100, sets the bar and moves the label.
 */
package com.zalravia.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zalravia.R;
import com.zalravia.base.utils.LogUtils.LogUtils2;

public class YQReciteSeekBarRelativeLayout extends RelativeLayout {

    private SeekBar progressBar;

    private RelativeLayout percentageLayout;
    //percentageLayout在布局中原始的leftMargin值,单位px
    private int baseMargin = 0;
    private Context context;

    public YQReciteSeekBarRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public YQReciteSeekBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public YQReciteSeekBarRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 计算并且修改百分比布局的leftMargin值
     */
    private void setMarginLeftForTextView(int progress) {
        // Does nothing until bindViews has run.
        if (progressBar == null || percentageLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) percentageLayout.getLayoutParams();
        int width = progressBar.getWidth() - progressBar.getPaddingLeft() - progressBar.getPaddingRight();
        // Example: a 600 px bar with 20 px padding on each side has a 560 px track; progress 50 of
        // max 100 gives 280. With an 80 px label and a base margin of 10, the margin becomes 280 +
        // (20 - 40 + 10) = 270.
        int marginLeft = (int) (width * ((float) progress / progressBar.getMax()));
        layoutParams.leftMargin = marginLeft + (progressBar.getPaddingLeft() - percentageLayout.getWidth() / 2 + this.baseMargin);
        percentageLayout.setLayoutParams(layoutParams);
    }

    /**
     * Call once: a second call after the label has moved would record the moved margin as the
     * base.
     */
    public void bindViews() {

        progressBar = (SeekBar) findViewById(R.id.recite_progress_bar);
        percentageLayout = (RelativeLayout) findViewById(R.id.rl_recite_seek_bar_percentage);

        progressBar.setProgress(0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) percentageLayout.getLayoutParams();
        baseMargin = layoutParams.leftMargin;
    }

    /**
     * Returns 0 before bindViews.
     */
    public int getProgress() {
        if (progressBar != null) {
            return progressBar.getProgress();
        }
        return 0;
    }

    /**
     * Enables or disables only the bar and does not call super, so this layout's own enabled state
     * is unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
    }

    public void setProgress(final int progress) {
        if (progressBar != null) {
            progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int totalProgress = 100;
                    // Only values above 100 are capped, whatever the bar's max: 130 becomes 100.
                    int realProgress = (progress > totalProgress) ? totalProgress : progress;
                    LogUtils2.logError("定时===里面" + realProgress);
                    progressBar.setProgress(realProgress);
                    setMarginLeftForTextView(realProgress);

                    // Removing the listener makes each setProgress call apply once, at the first
                    // layout pass after it.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }
}
