/*
 * Paints a solid bar across the top of the view and a row of dots whose centres sit on the bar's
 * lower edge, so each dot overlaps the bar by half. Dot count and leftover space come from the
 * width in onSizeChanged, and onDraw uses both. Paint colours are applied on every draw, so a
 * colour change made through setBarColor shows on the next frame.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alsavik.questionbank.R;

public class VoucherDisplayView extends LinearLayout {

	private int barColor;
	private int dotColor;
	private float barHeight;
	private int dotRadius;
	private int dotSpacing;
	private float leftover;
	private int dotCount;
	private Paint barPaint;
	private Paint dotPaint;

	public VoucherDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// Attributes are read by position in the styleable array. Any attribute left unset
		// defaults to 0.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VoucherDisplayView, 0, 0);

		try {
			barColor = typedArray.getColor(0, 0);
			dotColor = typedArray.getColor(1, 0);
			barHeight = typedArray.getDimensionPixelSize(4, 0);
			dotRadius = typedArray.getDimensionPixelSize(2, 0);
			dotSpacing = typedArray.getDimensionPixelSize(3, 0);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			typedArray.recycle();
		}
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);		
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public final void setBarColor(int color) {
		barColor = color;
		// Only the stored colour changes here. onDraw copies it into barPaint, and invalidate
		// schedules that draw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		barPaint.setDither(true);
		barPaint.setColor(barColor);
		barPaint.setStyle(Paint.Style.FILL);

		dotPaint.setDither(true);
		dotPaint.setColor(dotColor);
		dotPaint.setStyle(Paint.Style.FILL);

		canvas.drawRect(0, 0, getWidth(), barHeight, barPaint);
		for (int i = 0; i < dotCount; i++) {
			// Each centre equals spacing + radius + leftover/2 + step*i. With width 100, spacing
			// 10 and radius 5, that gives dots at 20, 40, 60 and 80.
			canvas.drawCircle(dotSpacing + dotRadius + leftover / 2f + (dotSpacing + (dotRadius << 1)) * i, barHeight,
					dotRadius, dotPaint);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This runs only while leftover is still zero, so the first nonzero result is kept for
		// later widths.
		if (leftover == 0) {
			leftover = (w - dotSpacing) % (dotRadius * 2 + dotSpacing);
		}
		// Integer division drops any partial step. For example, (100-10)/20 gives 4.
		dotCount = (w - dotSpacing) / (dotRadius * 2 + dotSpacing);
	}
}
