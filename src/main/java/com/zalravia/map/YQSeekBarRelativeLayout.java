/*
 * Wraps a seek bar and an indicator image in a relative layout and keeps the image centred over
 * the seek bar's current progress. setMode looks up both children, hides the image, resets
 * progress to 0, remembers the image's starting left margin and picks the image from a theme
 * attribute for each mode. Until setMode has run, setProgress and setEnabled do nothing and
 * getProgress returns 0. setProgress waits for the next global layout so the seek bar has a real
 * width, then moves the thumb and repositions the image through setMarginLeftForTextView.
 */
package com.zalravia.map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zalravia.R;

public class YQSeekBarRelativeLayout extends RelativeLayout {
    private ImageView indicatorImage;
    /**
     * Left margin from the layout, read in setMode and added to every computed position.
     */
    private int initialMarginLeft = 0;
    private SeekBar seekBar;
    private Context context;

    public static final int MODE_STUDY = 0;
    public static final int MODE_REVIEW = 1;
    public static final int MODE_WRITING = 2;
    public static final int MODE_TESTING = 3;

    public YQSeekBarRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public YQSeekBarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public YQSeekBarRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void setMarginLeftForTextView(final int progress) {
        if (this.seekBar != null && this.indicatorImage != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorImage.getLayoutParams();
            // Track width excludes padding: width 340 with padding 20 on each side gives 300, so
            // progress 50 of max 100 gives 150, then adding 20 padding, subtracting half of a 40px
            // image and adding an initial margin of 10 puts the image at 160.
            int seekBarRealWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
            params.leftMargin = (int) (((float) progress / (float) seekBar.getMax()) * seekBarRealWidth);
            params.leftMargin += seekBar.getPaddingLeft() - indicatorImage.getWidth() / 2 + initialMarginLeft;
            indicatorImage.setLayoutParams(params);
        }
    }

    public void setMode(int mode) {
        seekBar = findViewById(R.id.seek_bar_relative_layout_seek_bar);
        indicatorImage = findViewById(R.id.seek_bar_relative_layout_image_view);
        indicatorImage.setVisibility(INVISIBLE);
        seekBar.setProgress(0);
        initialMarginLeft = ((RelativeLayout.LayoutParams) indicatorImage.getLayoutParams()).leftMargin;
        TypedValue indicatorResourceId = new TypedValue();
        if (mode == MODE_STUDY) {
            context.getTheme().resolveAttribute(R.attr.study_ic_remember_progress_bar, indicatorResourceId, true);
        } else if (mode == MODE_REVIEW) {
            context.getTheme().resolveAttribute(R.attr.review_ic_review_progress_bar, indicatorResourceId, true);
        } else if (mode == MODE_TESTING) {
            context.getTheme().resolveAttribute(R.attr.testing_ic_testing_progress_bar, indicatorResourceId, true);
        } else {
            context.getTheme().resolveAttribute(R.attr.silent_writing_ic_testing_progress_bar, indicatorResourceId, true);
        }
        indicatorImage.setImageResource(indicatorResourceId.resourceId);
    }

    public int getProgress() {
        return this.seekBar != null ? this.seekBar.getProgress() : 0;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.seekBar != null) {
            this.seekBar.setEnabled(enabled);
        }

    }

    public void setProgress(final int progress) {
        if (this.seekBar != null) {
            this.seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int dealProgress = progress;
                    // Values over 100 are capped at 100 before being applied.
                    if (progress > 100) {
                        dealProgress = 100;
                    }
                    seekBar.setProgress(dealProgress);
                    setMarginLeftForTextView(dealProgress);
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // At 100 the indicator is hidden; any lower value shows it.
                    if (dealProgress == 100) {
                        indicatorImage.setVisibility(INVISIBLE);
                    } else {
                        indicatorImage.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }
}
