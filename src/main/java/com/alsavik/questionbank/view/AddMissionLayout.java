/*
 * Draws a rounded card behind its children: a filled rounded rectangle, then a dashed outline of
 * the same shape, both inset by the stroke width. Stroke width, corner radius and dash pattern are
 * fixed in the constructor. The night-mode flag is also read there, once, so the colours follow
 * the setting as it stood when the view was created. The outline path is built on the first draw
 * and reused after that.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.common.AppSettings;

public class AddMissionLayout extends RelativeLayout {
	private Paint paint;
	private RectF rect;
	private Path path;
	private int height;
	private int strokeWidth;
	private float cornerRadius;
	private DashPathEffect dashEffect;
	private boolean nightMode;

	public AddMissionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		rect = null;
		height = 0;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		strokeWidth = context.getResources().getDimensionPixelSize(
				R.dimen.comment_add_mission_stroke_width);
		cornerRadius = getContext().getResources().getDimension(
				R.dimen.comment_item_round_corner_radius);
		// The dash pattern is 9dp drawn, then a 3dp gap, repeating from phase 0.
		dashEffect = new DashPathEffect(new float[] {
				AppSettings.getInstance().dpToPx(9.0F), AppSettings.getInstance().dpToPx(3.0F) },
				0);
		nightMode = AppSettings.getInstance().getBoolean("NIGHT_MODE",
				false);
		// ViewGroups skip onDraw by default, so clearing this flag is what makes the card get
		// painted.
		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Geometry is computed once, on the first draw while height is still zero. For example, a
		// 300x100 view with a 2px stroke gives rect (2,2,298,98), so the centred stroke stays
		// inside the bounds.
		if (height == 0) {
			height = getHeight();
			int width = getWidth();
			rect = new RectF(strokeWidth, strokeWidth,
					(width - strokeWidth), (height - strokeWidth));

			path = new Path();
			path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		if (nightMode) {
			paint.setColor(ContextCompat.getColor(getContext(), R.color.ui_night_60_9b));
		} else {
			paint.setColor(Color.WHITE);
		}
		paint.setStyle(Paint.Style.FILL);

		paint.setAntiAlias(true);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		if (nightMode) {
			paint.setColor(ContextCompat.getColor(getContext(), R.color.ui_night_60_66));
		} else {
			paint.setColor(ContextCompat.getColor(getContext(),
					R.color.ui_67_cacaca));
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);

		paint.setPathEffect(dashEffect);
		canvas.drawPath(path, paint);

		super.onDraw(canvas);
	}
}
