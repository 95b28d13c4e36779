/*
 * Draws the white corner brackets of a square scan frame and redraws itself nonstop. The first
 * onDraw works out the frame from the canvas size and a margin of one seventh of the screen width,
 * and that geometry then stays fixed. Each pass draws two short lines per corner plus points that
 * fill the corner joins, then asks for another redraw.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.alsavik.questionbank.util.AppSettings;

/**
 * 二维码扫描框
 */
@SuppressWarnings("unused")
public class QRCodeScanView extends View {
	private Paint paint;
	private PorterDuffXfermode xfermode;

	/**
	 * One seventh of the screen width, set in init and kept free on each side of the frame.
	 */
	private int margin;

	private int viewWidth;
	private int viewHeight;
	private int frameSize;
	private int frameLeft;
	private int frameTop;

	private int strokeWidth;

	public QRCodeScanView(Context context) {
		super(context);
		paint = new Paint();
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		init();
		invalidate();
	}

	public QRCodeScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		init();
	}

	private void init() {
		viewWidth = 0;
		viewHeight = 0;

		frameSize = 0;
		frameLeft = 0;
		frameTop = 0;

		strokeWidth = 3;

		margin = AppSettings.getInstance().getScreenWidth() / 7;
		strokeWidth = AppSettings.getInstance().dpToPx(2.0f);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// viewWidth 0 marks the first draw; later size changes keep the first geometry.
		if (viewWidth == 0) {
			viewWidth = canvas.getWidth();
			viewHeight = canvas.getHeight();
			// Example: a 1080 px wide screen gives margin 154; a 1080 x 1920 view gives frameSize
			// min(1612, 772) = 772, frameLeft (1080 - 772) / 2 = 154, and frameTop 154.
			frameSize = (Math.min(viewHeight - (margin << 1), viewWidth - (margin << 1)));
			frameLeft = (int) ((viewWidth - frameSize) / 2);
			// frameTop reuses the horizontal inset, so the frame sits that far from the top
			// instead of being centred vertically.
			frameTop = frameLeft;
		}

		// Each bracket arm is 30 dp long, converted again on every draw.
		int lineWidth = AppSettings.getInstance().dpToPx(30);

		paint.setColor(0xFFFFFFFF);
		paint.setXfermode(xfermode);

		float[] pts = new float[]{
				frameLeft, frameTop, frameLeft + lineWidth, frameTop,
				frameLeft, frameTop, frameLeft, frameTop + lineWidth,
				frameLeft + frameSize, frameTop, frameLeft + frameSize - lineWidth, frameTop,
				frameLeft + frameSize, frameTop, frameLeft + frameSize, frameTop + lineWidth,
				frameLeft, frameTop + frameSize, frameLeft + lineWidth, frameTop + frameSize,
				frameLeft, frameTop + frameSize, frameLeft, frameTop + frameSize - lineWidth,
				frameLeft + frameSize, frameTop + frameSize, frameLeft + frameSize - lineWidth, frameTop + frameSize,
				frameLeft + frameSize, frameTop + frameSize, frameLeft + frameSize, frameTop + frameSize - lineWidth
		};

		paint.setStrokeWidth(strokeWidth);

		// drawLines reads four floats per segment: eight segments, two per corner, each starting
		// at the corner point.
		canvas.drawLines(pts, paint);
		// Points at the corners, drawn with the same stroke width, fill the joint where two arms
		// meet.
		canvas.drawPoints(new float[]
				{
						frameLeft, frameTop,
						frameLeft, frameTop,
						frameLeft + frameSize, frameTop,
						frameLeft + frameSize, frameTop,
						frameLeft, frameTop + frameSize,
						frameLeft, frameTop + frameSize,
						frameLeft + frameSize, frameTop + frameSize,
						frameLeft + frameSize, frameTop + frameSize
				}, paint);

		// Asking for another frame from inside onDraw keeps the view redrawing for as long as it
		// is shown.
		postInvalidate();
		super.onDraw(canvas);
	}
}
