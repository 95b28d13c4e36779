/*
 * Draws a row or column of filled dots along the view's length, with the axis chosen by the
 * LinearLayout orientation. The constructor reads colour, radius and spacing from XML attributes.
 * Each size change then works out how many dots fit and how much room is left over. onDraw spreads
 * that leftover equally before the first dot and after the last one. Any orientation other than
 * horizontal or vertical throws in both onSizeChanged and onDraw.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alsavik.questionbank.R;

public class VoucherDashLineView extends LinearLayout {

	/**
	 * Spare length that is too short for one more dot plus its gap. It is computed only while
	 * still zero, so the value from the first sizing is kept for later sizes.
	 */
	private float leftover;
	private int dotColor;
	private Paint dotPaint;
	private int dotRadius;
	private float dotSpacing;
	private int dotCount;

	public VoucherDashLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default, so without this call no dots would be drawn.
		setWillNotDraw(false);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.VoucherDashLineView, 0, 0);		
		try {
			// Attributes are read by their index in the styleable array. Without a value, the
			// colour defaults to white and the radius and spacing default to -1.
			dotColor = typedArray.getColor(0, Color.WHITE);
			dotRadius = typedArray.getDimensionPixelSize(1, -1);
			dotSpacing = typedArray.getDimensionPixelSize(2, -1);
		} catch (Exception e) {
		} finally {
			typedArray.recycle();
		}

		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setDither(true);
		dotPaint.setColor(dotColor);
		dotPaint.setStyle(Paint.Style.FILL);
	}

	private void layoutDots(int length) {
		if (leftover == 0) {
			// Each dot takes one gap plus one diameter, and one extra gap sits before the first
			// dot. With length 100, spacing 10 and radius 5, the step is 20 and (100-10)%20 leaves
			// 10.
			leftover = (length - dotSpacing) % (dotRadius * 2 + dotSpacing);
		}
		// With the same numbers, 90/20 = 4.5, which truncates to 4 dots.
		dotCount = (int) ((length - dotSpacing) / (dotRadius * 2 + dotSpacing));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (getOrientation()) {
		case LinearLayout.HORIZONTAL:
			for (int i = 0; i < dotCount; i++) {
				// Dot centres in that example fall at 20, 40, 60 and 80. Adding leftover/2 = 5 at
				// each end fills the 100 pixels exactly.
				float cx = dotSpacing + dotRadius + leftover / 2f + (dotSpacing + (dotRadius << 1)) * i;
				// Setting the centre to the radius puts each dot against the top edge.
				float cy = dotRadius;
				float radius = dotRadius;
				//画圆
				canvas.drawCircle(cx, cy, radius, dotPaint);
			}
			break;
		case LinearLayout.VERTICAL:
			for (int i = 0; i < dotCount; i++) {
				float cx = dotRadius;
				float cy = dotSpacing + dotRadius + leftover / 2f + (dotSpacing + (dotRadius << 1)) * i;
				float radius = dotRadius;
				//画圆
				canvas.drawCircle(cx, cy, radius, dotPaint);
			}
			break;
		default:
			throw new RuntimeException("VoucherDashLineView must have an orientation");
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		switch (getOrientation()) {
		case LinearLayout.HORIZONTAL:
			layoutDots(w);
			break;
		case LinearLayout.VERTICAL:
			layoutDots(h);
			break;
		default:
			throw new RuntimeException("VoucherDashLineView must have an orientation");
		}
	}
}
