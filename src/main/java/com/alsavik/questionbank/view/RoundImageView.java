/*
 * Shows an image clipped to a circle with a thin coloured ring, either from a bitmap given to
 * setCircleImage or from a URL fetched with a Volley ImageRequest in loadImage. onResponse feeds
 * the fetched bitmap into setCircleImage, which draws a new square bitmap sized from the layout
 * width and also stores it as the user photo. The ring colour is the night colour when the
 * NIGHT_MODE setting is true, else borderColor.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.model.UserInfo;

/**
 * 圆形图片视图
 */
public class RoundImageView extends ImageView implements Response.Listener
{
	// 画笔
	private Paint paint;
	// 圆的边框宽度
	private float borderWidth;
	/**
	 * SRC_IN keeps the photo only where the filled circle has already been drawn.
	 */
	private PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	/**
	 * DST_ATOP keeps existing pixels inside the outer circle, fills the transparent ring with the
	 * border colour and clears everything outside it.
	 */
	private PorterDuffXfermode dstAtopXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
	/**
	 * The last composed circular bitmap, replaced on each setCircleImage call.
	 */
	private Bitmap roundBitmap = null;
	private int borderColor = Color.WHITE;
	private boolean nightMode = false;
	private int nightBorderColor = Color.rgb(76,99,130);
	
	/**
	 * 创建圆形图片视图
	 * 
	 * @param context 上下文对象
	 */
	public RoundImageView(Context context)
	{
		super(context);

		// 初始化画笔
		initPaint();
	}

	/**
	 * 创建圆形图片视图
	 * 
	 * @param context 上下文对象
	 * @param attrs 参数集合
	 */
	public RoundImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// 初始化画笔
		initPaint();
	}

	/**
	 * 创建圆形图片视图
	 * 
	 * @param context 上下文对象
	 * @param attrs 参数集合
	 * @param defStyle 默认样式
	 */
	public RoundImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// 初始化画笔
		initPaint();
	}

	/**
	 * 初始化画笔
	 */
	private void initPaint()
	{
		// 开启视图点击功能
		this.setClickable(true);

		// 创建画笔
		this.paint = new Paint();
		// Anti-aliasing, bitmap filtering and dithering smooth the circle edges and the scaled
		// photo.
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		this.paint.setDither(true);
		this.paint.setStyle(Paint.Style.FILL);

		// 边框宽度为1dp
		this.borderWidth = AppSettings.getInstance().dpToPx(1.0F);
	}

	public final void setBorderColor(int borderColor)
	{
		this.borderColor = borderColor;
	}
	
	/**
	 * 绘制圆形图片
	 * 
	 * @param bitmap 原始图片
	 */
	public final void setCircleImage(final Bitmap bitmap)
	{
		// The night-mode setting is read on every call, so a change takes effect the next time an
		// image is set.
		nightMode = AppSettings.getInstance().getBoolean("NIGHT_MODE",
				false);
		if (bitmap != null)
		{
			// The layout params width must be a positive pixel size, as Bitmap.createBitmap
			// rejects zero or negative sizes such as MATCH_PARENT or WRAP_CONTENT.
			final int w = this.getLayoutParams().width;
			final int h = this.getLayoutParams().width;

			// 计算图片和边框距离
			float space = this.borderWidth * 2.0F;

			// 创建圆形图片
			this.roundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			// 创建画布
			Canvas canvas = new Canvas(roundBitmap);

			// 图片绘制区域
			final Rect rect = new Rect((int) this.borderWidth,
					(int) this.borderWidth,
					w - (int) this.borderWidth,
					h - (int) this.borderWidth);

			// First a filled circle inset by the border on each side; for w = 100 and a 3-pixel
			// border, space is 6 and the radius is (100 − 6) / 2 = 47.
			this.paint.setColor(nightMode ? nightBorderColor : borderColor);
			canvas.drawCircle(w / 2, h / 2, (w - (int) space) / 2, paint);
			// The photo is scaled into the rectangle inset by the border, for example (3, 3, 97,
			// 97), and only its pixels inside the radius-47 circle survive.
			this.paint.setXfermode(srcInXfermode);
			canvas.drawBitmap(bitmap, null, rect, this.paint);
			this.paint.setXfermode(dstAtopXfermode);
			// The full circle of radius 50 fills the 3-pixel band between radius 47 and 50 with
			// the border colour and clears the corners.
			canvas.drawCircle(w / 2, h / 2, w / 2, paint);
			this.paint.setXfermode(null);

			// 设置圆形图片
			UserInfo.getInstance().setUserPhoto(this.roundBitmap);
			// The bitmap is also stored on the user-info singleton before it is shown.
			this.setImageBitmap(this.roundBitmap);
		}
	}
	
	/**
	 * 加载头像
	 * 
	 * @param userPhoto 头像图片地址
	 */
	public final void loadImage(String userPhoto)
	{
		// Empty URLs and the literal text "null" are skipped, leaving the current image unchanged.
		if(!TextUtils.isEmpty(userPhoto) && !userPhoto.equalsIgnoreCase("null")){
		    // 获取图片宽度
		    final int width  = this.getLayoutParams().width;
		    final int height = this.getLayoutParams().width;
		    		    
		    // 创建图片请求
		    ImageRequest imageRequest = new ImageRequest(
		    	userPhoto,
		        this,
		        width,
		        height,
		        null,
		        null
		    );
		
		    // The response goes to onResponse through this view as the listener, with the layout
		    // width as both maximum sizes and no error listener.
		    imageRequest.setShouldCache(true);
		    imageRequest.setShouldUseCache(true);
		    
		    // 发送网络请求
		    NetworkUtils.getInstance().addRequest(imageRequest);
		}
	}
	
	/**
	 * 图片加载完成接口侦听器回调
	 * 
	 * @param request 图片请求
	 * @param response 图片响应
	 */
	@Override
	public void onResponse(Request request, Object response)
	{
		// 显示圆形头像
		setCircleImage((Bitmap)response);
	}
}
