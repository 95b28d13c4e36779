/*
 * Shows a horizontal row of star ImageViews built from XML attributes. The constructor reads the
 * drawables, star size and count, then adds one clickable star per count; setRating fills the
 * first stars and empties the rest. editable and listener are package-private, so other classes in
 * this package can reach them.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.util.AppSettings;

/**
 * A consistent RatingBar of Android style.
 */
@SuppressWarnings("unused")
public class QRatingBar extends LinearLayout {

	boolean editable = true;

	private float starWidth;
	private float starHeight;
	private float starSpacing;
	private int starCount;

	private boolean defaultFilled = true;
	private Drawable emptyDrawable;
	private Drawable filledDrawable;

	OnRatingChangeListener listener;

	@SuppressWarnings("deprecation")
	public QRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);

		// Attributes are read by index into the R.styleable.QRatingBar array; if reading throws,
		// fields keep what was read before the failure, and a starCount still 0 adds no stars.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QRatingBar);
		try {
			emptyDrawable = a.getDrawable(3);
			filledDrawable = a.getDrawable(4);
			// The 28 defaults are raw pixels, since getDimension returns pixels.
			starWidth = a.getDimension(7, 28);
			starHeight = a.getDimension(8, 28);
			starSpacing = AppSettings.getInstance().dpToPx(4.0f);
			starCount = a.getInteger(1, 0);
			editable = a.getBoolean(6, true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			a.recycle();
		}

		for (int i = 0; i < starCount; i++) {
			final boolean filled = defaultFilled;
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams
					(Math.round(starWidth), Math.round(starHeight)));
			// Spacing is right padding inside each star's fixed box, so it shrinks the drawable
			// area rather than widening the row.
			imageView.setPadding(0, 0, Math.round(starSpacing), 0);
			// defaultFilled is true, so every star starts with emptyDrawable.
			imageView.setImageDrawable(filled ? emptyDrawable : filledDrawable);
			imageView.setOnClickListener(new StarClickListener(this));
			addView(imageView);
		}
	}

	public final void setRating(float value) {
		// Truncates toward zero, then clamps to 0..starCount. With 5 stars: 2.9 fills stars 0 and
		// 1 and empties 2 to 4, 7.2 fills all five, -1 empties all.
		int ratingScore = (int) value;
		ratingScore = ratingScore > starCount ? starCount : ratingScore;
		ratingScore = ratingScore < 0 ? 0 : ratingScore;
		// Children 0 to starCount-1 are taken to be the stars the constructor added.
		for (int i = 0; i < ratingScore; i++) {
			((ImageView) getChildAt(i)).setImageDrawable(filledDrawable);
		}

		for (int i = starCount - 1; i >= ratingScore; i--) {
			((ImageView) getChildAt(i)).setImageDrawable(emptyDrawable);
		}
	}

	public final void setOnRatingChangeListener(OnRatingChangeListener listener) {
		this.listener = listener;
	}
}
