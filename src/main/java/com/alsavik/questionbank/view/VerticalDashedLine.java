package com.alsavik.questionbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.alsavik.questionbank.common.AppSettings;

public class VerticalDashedLine extends View
{
	private int nightLineColor = Color.rgb(24, 42, 70);
	private int dayLineColor = Color.rgb(215, 215, 215);
	
	private final Paint paint = new Paint();
	/**
	 * Dashes 5 units on and 3 units off, with the pattern shifted by 1.
	 */
	private final PathEffect dashEffect = new DashPathEffect(new float[]{5f, 3f, 5f, 3f},1f);
	private final Path linePath = new Path();
	
	public VerticalDashedLine(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// The path runs from (0, 0) straight down to (0, 1000), so the canvas clips it to the
		// view's height.
		linePath.lineTo(0, 1000);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		paint.setStyle(Paint.Style.STROKE);

		// The setting is read on every draw, so an invalidate after a mode change picks up the new
		// colour.
		boolean nightMode = AppSettings.getInstance().getBoolean(
			"NIGHT_MODE", false);

		if (nightMode)
		{
			paint.setColor(nightLineColor);
		}
		else
		{
			paint.setColor(dayLineColor);
		}
		
		paint.setStrokeWidth(AppSettings.getInstance().dpToPx(1F));
		paint.setPathEffect(dashEffect);
		canvas.drawPath(linePath, paint);
	}
}
