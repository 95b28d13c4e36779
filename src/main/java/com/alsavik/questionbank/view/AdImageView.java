/*
 * Banner image view that shows a theme placeholder, loads the ad image from a JSON ad through
 * RequestManager, and forwards clicks to a listener only when the ad has a usable link. The view
 * size seen on its first draw is kept for later image requests.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.alsavik.questionbank.R;
import com.alsavik.questionbank.util.RequestManager;

import org.json.JSONObject;

public class AdImageView extends ImageView implements View.OnClickListener,
		Response.Listener {

	/**
	 * Called on every click while the link is usable, so it must be set before such an ad is
	 * clicked.
	 */
	private OnAdClickListener clickListener;
	private String link;
	private int imageWidth;
	private int imageHeight;
	private int adId;

	public final int getAdId() {
		return adId;
	}

	public AdImageView(Context context) {
		super(context);
		initView(context);
	}

	public AdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AdImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * CENTER keeps the placeholder unstretched; onResponse switches to FIT_XY once a real image
	 * arrives.
	 */
	private void initView(Context context) {
		setClickable(true);
		setOnClickListener(this);
		setScaleType(ImageView.ScaleType.CENTER);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TypedValue placeholder = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.adImagePlaceholder,
				placeholder, true);
		setImageResource(placeholder.resourceId);
	}

	public final String getLink() {
		return link;
	}

	public final void setBitmapImage(Bitmap bitmap) {
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
	}

	public final void setAdClickListener(OnAdClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * A null ad is ignored. link and adId are updated even when the image URL is empty or the
	 * literal "null" (any case), in which case no request is made.
	 */
	public final void loadAd(JSONObject adJson) {
		if (adJson != null) {
			link = adJson.optString("link");
			String bgUrl = adJson.optString("bg_url");
			adId = adJson.optInt("id");
			if (!TextUtils.isEmpty(bgUrl)
					&& !bgUrl.equalsIgnoreCase("null")) {
				// The size fields stay 0 until the first draw, so a request made earlier passes 0
				// for both.
				ImageRequest request = new ImageRequest(bgUrl, this,
						imageWidth, imageHeight, null, null);
				request.setShouldCache(true);
				request.setShouldUseCache(true);
				request.setRetryCount(10);

				RequestManager.getInstance().addRequest(request);
			}
		}
	}

	@Override
	public void onResponse(Request request, Object response) {
		Bitmap bitmap = (Bitmap) response;
		setScaleType(ImageView.ScaleType.FIT_XY);
		setBitmapImage(bitmap);
	}

	@Override
	public void onClick(View v) {
		// Empty links and the exact, case-sensitive string "null" are ignored, while loadAd
		// compares the URL case-insensitively.
		if (!TextUtils.isEmpty(link) && !link.equals("null")) {
			clickListener.onAdClick((AdImageView) v);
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

}
