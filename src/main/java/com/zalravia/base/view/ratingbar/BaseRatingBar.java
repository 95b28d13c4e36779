package com.zalravia.base.view.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

/**
 * Five stars the user taps to rate: the stars up to the tapped one show the filled drawable, the
 * rest show it faded. The listener hears the new rating and that it came from the user.
 */
public class BaseRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private static final int EMPTY_ALPHA = 77;
    @DrawableRes
    private int filledDrawableRes;
    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < STAR_COUNT; i++) {
            final int starRating = i + 1;
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = spacing;
            star.setLayoutParams(params);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating = starRating;
                    showRating();
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChanged(BaseRatingBar.this, rating, true);
                    }
                }
            });
            addView(star);
        }
    }

    public void setFilledDrawableRes(@DrawableRes int filledDrawableRes) {
        this.filledDrawableRes = filledDrawableRes;
        showRating();
    }


    private void showRating() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            if (filledDrawableRes != 0) {
                star.setImageResource(filledDrawableRes);
            }
            star.setImageAlpha(i < rating ? 255 : EMPTY_ALPHA);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }
}
