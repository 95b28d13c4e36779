/*
 * Shows one full-screen zoomable image loaded from the URL in the intent, and closes when the
 * image is tapped. onCreate queues a Volley ImageRequest. On success the bitmap becomes the view's
 * background; on error a toast is shown.
 */
package com.alsavik.questionbank;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.view.ZoomImageView;

public class ImageActivity extends BaseActivity2 {

	ZoomImageView imageView;
	
	private Listener<Bitmap> successListener = new Listener<Bitmap>() {

		@Override
		public void onResponse(Bitmap bitmap) {
            Drawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
            // The bitmap is set as the view's background, not through setImageDrawable.
            imageView.setBackgroundDrawable(drawable);
		}
		
	};
	
	private ErrorListener errorListener = new ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ImageActivity.this.showToast(R.string.load_image_fail);
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image);
		// The orientation follows the device sensor, so the image can be viewed in landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		imageView = (ZoomImageView) findViewById(R.id.origin_image_view);
		imageView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});

		String url = getIntent().getStringExtra("INTENT_IMAGE_URL");
	    // In Volley, a max width and height of 0 mean the bitmap is not scaled down; a null config
	    // uses the default.
	    ImageRequest request = new ImageRequest(url, successListener, 0, 0, null, errorListener);
	    request.setShouldUseCache(true);
	    // The response is both read from and written to the Volley cache.
	    request.setShouldCache(true);
	    NetworkUtils.getInstance().addRequest(request);
	    trackRequest(request);
	}
	
	
}
