/*
 * Image view that stretches to fill its bounds and loads a picture from a URL through
 * RequestManager. The canvas size from its first draw becomes the size passed to later requests.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.alsavik.questionbank.util.RequestManager;

public class CourseImageView extends ImageView implements Response.Listener {

	private int imageWidth, imageHeight;

	public CourseImageView(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public CourseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public final void loadImage(String url) {
		// Empty URLs and the literal "null" in any case are skipped; a request made before the
		// first draw passes 0 for width and height.
		if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase("null")) {
			ImageRequest request = new ImageRequest(url, this, imageWidth,
					imageHeight, null, null);
			request.setShouldCache(true);
			request.setShouldUseCache(true);
			request.setRetryCount(10);
			RequestManager.getInstance().addRequest(request);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (imageWidth == 0) {
			imageWidth = canvas.getWidth();
			imageHeight = canvas.getHeight();
		}
	}

	@Override
	public void onResponse(Request request, Object response) {
		Bitmap bitmap = (Bitmap) response;
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
	}
}
