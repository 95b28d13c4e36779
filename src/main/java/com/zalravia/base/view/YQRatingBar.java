/*
 * Builds five fixed-size star ImageViews in the constructor and redraws all of them from the
 * rating field whenever the rating or the star drawable changes. A tap sets the rating to that
 * star's position and then notifies the listener; calling setRating directly does not notify
 * anyone.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars the user taps to rate: the tapped star and those before it are filled,
 * the rest show faded. The listener hears the new rating (1..5).
 */
public class YQRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    /**
     * Alpha, out of 255, for the stars past the rating, about 30% opacity.
     */
    private static final int EMPTY_ALPHA = 77;
    private Drawable starFillDrawable;
    private OnRatingChangeListener onRatingChangeListener;
    private int rating;

    public YQRatingBar(Context context) {
        this(context, null);
    }

    public YQRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (int i = 0; i < STAR_COUNT; i++) {
            // Captured separately for each star, so tapping the third star rates 3.
            final int starRating = i + 1;
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            // Every star gets the 4dp right margin, the last one included.
            params.rightMargin = spacing;
            star.setLayoutParams(params);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(starRating);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(starRating);
                    }
                }
            });
            addView(star);
        }
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
        showRating();
    }

    public void setRating(int rating) {
        // Clamped to 0..5: 0 fades every star, and 7 fills all five.
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        showRating();
    }

    private void showRating() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            // Each star gets a fresh mutated copy from the constant state, so its alpha and bounds
            // are its own. Without a constant state, the one instance is set on every star. A null
            // drawable leaves all the stars empty.
            Drawable drawable = starFillDrawable == null ? null : starFillDrawable.getConstantState() == null
                    ? starFillDrawable : starFillDrawable.getConstantState().newDrawable().mutate();
            star.setImageDrawable(drawable);
            star.setImageAlpha(i < rating ? 255 : EMPTY_ALPHA);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }
}
