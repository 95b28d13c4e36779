/*
 * Draws an image with a dark translucent mask over everything outside a centred square and a white
 * outline on the square's edge, as a crop frame. The square's side is two thirds of the view
 * width, and both rectangles are computed on the first draw and reused afterwards.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ScalePhotoLayerView extends ImageView
{
	private Paint paint = new Paint();
	private Rect outerRect = null;
	private Rect innerRect = null;
	private int cachedHeight = 0;
	private PorterDuffXfermode overlayXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
	
	public ScalePhotoLayerView(Context context)
	{
		super(context);
		// The view renders in a software layer.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	public ScalePhotoLayerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		// The rectangles are computed only while cachedHeight is 0, so a later size change keeps
		// the first frame. For a 300×400 view the inner side is 200, the left offset 50 and the
		// top offset 100, giving an inner square of (50, 100, 250, 300).
		if(cachedHeight==0)
		{
			cachedHeight = this.getHeight();
			int cachedWidth = this.getWidth();
			int innerWidth = (cachedWidth<<1)/3;
			final int innerLeft = (cachedWidth-innerWidth)/2;
			final int innerTop = (cachedHeight-innerWidth)/2;
			outerRect = new Rect(0,0,cachedWidth,cachedHeight);
			innerRect = new Rect(innerLeft,innerTop,cachedWidth-innerLeft,cachedHeight-innerTop);
		}
		super.onDraw(canvas);
		paint.setARGB(160, 20, 20, 20);
		paint.setStyle(Paint.Style.FILL);
		// Clipping out the inner square makes the dark fill cover only the area around it; the
		// clip stays active for the outline as well.
		canvas.clipRect(innerRect, Region.Op.DIFFERENCE);
		canvas.drawRect(outerRect, paint);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		paint.setXfermode(overlayXfermode);
		canvas.drawRect(innerRect, paint);
	}
}
