/*
 * Shows a full-screen sign-in result dialog with the user's streak and today's award, and lets the
 * user share a snapshot of that dialog to Weibo or WeChat. onCreateView inflates the layout.
 * readArguments then fills the share fields from the argument bundle and calls bindViews to fill
 * the award views, and bindClickListeners wires the buttons. Each share renders the container view
 * into a bitmap through captureShareBitmap when the button is tapped, so the shared image is
 * whatever the dialog shows at that moment. onAttach must run first, because default strings and
 * resources are read through hostActivity.
 */
package com.zalravia.base.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.permission.PermissionRequest;
import com.zalravia.base.utils.ui.AgreementUtils;
import com.zalravia.base.view.RadioImageView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.crystal.ConsecutiveAwards;
import com.zalravia.logicprocessor.model.crystal.CumulativeAwards;
import com.zalravia.logicprocessor.model.crystal.YQSignInActivityListModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YQSignInReceiveShareDialog extends DialogFragment implements View.OnClickListener {

	private String shareTitle;
	private String shareDesc;
	private String shareUrl;
	private int shareIconRes;
	private boolean hasImage;
	private String shareImageUrl;
	/**
	 * Sign-in activities from the INTENT_SIGIN_IN_RECEIVE argument. bindViews takes the last entry
	 * of type 1 for the consecutive streak and the last of type 2 for the cumulative count, and
	 * skips the award views entirely when this is null.
	 */
	private List<YQSignInActivityListModel.ActivityLists> activityList;

	@SuppressLint("InflateParams")
	private View rootView;
	/**
	 * Id of the view that captureShareBitmap renders. It is set in onCreateView right after
	 * inflation, so a capture before that finds no container and yields null.
	 */
	private int containerId;
	// 分享结果监听接口
	private ShareResultListener shareResultListener;
	private DismissListener dismissListener;

	/**
	 * Set in onAttach by casting the host, so the dialog must be attached to a YQBaseActivity.
	 * Resource lookups in readArguments, bindViews and loadShareIcon go through it.
	 */
	private YQBaseActivity hostActivity;

	private final static int THUMB_HEIGHT = 320;
	private final static int SCENE_SESSION = 1;
	private final static int SCENE_TIMELINE = 2;

	private final static int TYPE_IMAGE = 1;
	private final static int TYPE_WEB = 2;

	private final String channelWeibo = "sina";
	private final String channelWechat = "wechat";
	private final String channelFriends = "friends";
	private final String channelQzone = "qqzone";
	private final String channelQq = "qq";

	private final String channelSave = "save";
	// 新浪微博
	private IWBAPI weiboApi;

	private File imageFile;

	private String imagePath;


	private String unusedUrl;

	/**
	 * One-slot array, so the Glide callback in loadShareIcon can store the decoded icon after
	 * loadShareIcon has returned.
	 */
	private Bitmap[] bitmaps;

	/**
	 * Set by bindViews when an award matches today's day count. Together the two flags decide
	 * whether the divider and the bonus panel are shown.
	 */
	private boolean hasConsecutiveBonus = false;
	private boolean hasCumulativeBonus =false;

	/**
	 * 分享结果监听
	 */
	public interface ShareResultListener {

		/**
		 * 分享结果回调函数
		 *
		 * @param result
		 *            是否成功
		 * @param channel
		 *            分享渠道
		 * @param bonusPoint
		 *            渠道对应的数值
		 */
		void onShareResult(boolean result, String channel, int bonusPoint);

	}

	/**
	 * 分享dismiss监听
	 */
	public interface DismissListener {

		void onDismissed();
	}

	/**
	 * 分别绑定一键分享的点击事件
	 *
	 * @param view
	 */
	private void bindClickListeners(View view) {



		// 微博分享
		View weiboShare = view.findViewById(R.id.tv_sina);
		weiboShare.setOnClickListener(this);

		// 朋友圈分享
		View wechatFriendShare = view.findViewById(R.id.tv_we_chat_friends);
		wechatFriendShare.setOnClickListener(this);

		// 微信分享
		View wechatShare = view.findViewById(R.id.tv_we_chat);
		wechatShare.setOnClickListener(this);

		view.findViewById(R.id.iv_dialog_sign_in_close).setOnClickListener(this);
		AgreementUtils.updateAgreementView(view.findViewById(R.id.tv_sina));
	}

	private void showToast(int resId) {
		Toast.makeText(AppConfig.getInstance().getContext(), AppConfig.getInstance().getContext().getString(resId),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 读取传参
	 *
	 * @param view
	 */
	private void readArguments(View view) {
		// 其他参用默认值
		Bundle bundle = getArguments();
		// There are two argument shapes: a notice share keyed by SHARE_NOTICE_URL, or a web-view
		// share whose empty fields fall back to defaults. With no bundle every field takes its
		// default and shareImageUrl stays null.
		if (bundle != null) {

			// In the notice branch the title and URL are taken as given, even when empty, and no
			// share image URL is read.
			if (bundle.containsKey("SHARE_NOTICE_URL")) {
				shareTitle = bundle.getString("SHARE_NOTICE_NAME");
				shareDesc = getShareDesc(false);
				shareUrl = bundle.getString("SHARE_NOTICE_URL");
				shareIconRes = getDefaultIconRes();
			} else {
				shareTitle = bundle.getString("SHARE_WEB_VIEW_TITLE");
				if (TextUtils.isEmpty(shareTitle)) {
					shareTitle = getDefaultTitle();
				}
				shareDesc = bundle.getString("SHARE_WEB_VIEW_DESC");
				if (TextUtils.isEmpty(shareDesc)) {
					shareDesc = getShareDesc(false);
				}
				shareUrl = bundle.getString("SHARE_WEB_VIEW_URL");
				if (TextUtils.isEmpty(shareUrl)) {
					shareUrl = getDefaultShareUrl();
				}

				shareIconRes = getDefaultIconRes();
				shareImageUrl = bundle.getString("SHARE_WEB_VIEW_IMG");
			}

			// Read before bindViews runs, because the award section is filled from it.
			activityList = bundle.getParcelableArrayList("INTENT_SIGIN_IN_RECEIVE");

		} else {
			shareTitle = getDefaultTitle();
			shareDesc = getShareDesc(false);
			shareIconRes = getDefaultIconRes();
			shareUrl = getDefaultShareUrl();
		}
		// bindViews needs activityList from above, and loadShareIcon needs shareImageUrl and
		// shareIconRes, so both run only after the fields are set.
		bindViews(view);
		loadShareIcon(false, null);
	}

	/**
	 * 点击微博分享
	 */
	private void onSinaShareClick() {
		// The listener is told the share succeeded as soon as the request is handed to the SDK; no
		// result from the Weibo app is awaited. The last argument is a fixed value for each
		// channel.
		shareToWeibo();
		if (shareResultListener != null) {
			shareResultListener.onShareResult(true, channelWeibo, 4);
		}
	}

	/**
	 * 点击微信分享
	 */
	private void onWechatShareClick() {
		// Both WeChat buttons pass SCENE_TIMELINE, which shareToWechat maps to WXSceneSession. The
		// two buttons differ only in the channel reported to the listener.
		shareToWechat(SCENE_TIMELINE);
		if (shareResultListener != null) {
			shareResultListener.onShareResult(true, channelWechat, 0);
		}
	}

	/**
	 * 点击朋友圈分享
	 */
	private void onFriendsShareClick() {
		shareToWechat(SCENE_TIMELINE);
		if (shareResultListener != null) {
			shareResultListener.onShareResult(true, channelFriends, 1);
		}

	}

	/**
	 * 返回默认的title
	 *
	 * @return
	 */
	protected String getDefaultTitle() {
		return hostActivity.getResources().getString(R.string.app_name_more);
	}

	/**
	 * 分享描述
	 *
	 * @param isRecommended
	 *            是否是获取推荐内容
	 * @return
	 */
	protected String getShareDesc(boolean isRecommended) {
		if (isRecommended) {   // 推荐内容
			return hostActivity.getResources().getString(R.string.recommend_title);
		} else {
			return hostActivity.getResources().getString(R.string.share_notice_desc);
		}
	}

	protected int getDefaultIconRes() {

		return R.drawable.logo_square;
	}

	/**
	 * 默认的分享链接
	 *
	 * @return
	 */
	protected String getDefaultShareUrl() {
		return "http://a.app.qq.com/o/simple.jsp?pkgname=com.alsavik.questionbank";
	}

	/**
	 * 初始化新浪微博分享的WbApi对象
	 */
	public void initWeiboApi() {
		weiboApi = AppConfig.getInstance().getWbApi();
	}

	protected String getWechatAppId() {
		return ThemeViewHelper.getInstance().getWechatAppId();
	}

	protected String getWechatAppSecret() {
		return ThemeViewHelper.getInstance().getQqAppId();
	}

	protected String getWeiboAppKey() {
		return ThemeViewHelper.getInstance().getSecondaryAppId();
	}

	protected String getAppName() {
		return hostActivity.getResources().getString(R.string.app_name_more);
	}

	/**
	 * 分享到微信朋友圈或朋友
	 *
	 * @param scene
	 */
	private void shareToWechat(int scene) {
		// A new IWXAPI is built for every share using the configured app id. If WeChat is not
		// installed, the user gets a toast and nothing is registered or sent.
		IWXAPI wxapi = WXAPIFactory.createWXAPI(getActivity(), getWechatAppId());
		boolean isWxInstalled = wxapi.isWXAppInstalled();
		if (!isWxInstalled) {
			showToast(R.string.please_install_wechat);
			return;
		}
		wxapi.registerApp(getWechatAppId());

		// 创建微信的图片对象
		Bitmap bmp = captureShareBitmap();
		WXImageObject imageObject = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage(imageObject);
		if (bmp != null && bmp.getHeight() != 0) {
			// Scales the thumbnail to 320 px high, keeping the aspect ratio. A 540x960 capture
			// gives a width of 540*320/960 = 180, so the thumbnail is 180x320. The height check
			// above keeps this from dividing by zero.
			Bitmap tempBitmap = Bitmap.createScaledBitmap(bmp, bmp.getWidth()
					* THUMB_HEIGHT / bmp.getHeight(), THUMB_HEIGHT, true);
			msg.thumbData = ImageUtils.toJpegBytes(tempBitmap, false);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// Any scene other than SCENE_TIMELINE maps to WXSceneTimeline; SCENE_TIMELINE itself maps
		// to WXSceneSession.
		req.scene = (scene != SCENE_TIMELINE) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxapi.sendReq(req);
	}

	/**
	 * 分享到微博
	 */
	private void shareToWeibo() {

		ImageObject imageObject = new ImageObject();
		WebpageObject webpageObject = new WebpageObject();
		WeiboMultiMessage multiMessage = new WeiboMultiMessage();
		// The captured dialog image is the only content attached to the Weibo message. Nothing is
		// sent if initWeiboApi has not run, since weiboApi then stays null.
		Bitmap bitmap = captureShareBitmap();
		imageObject.setImageData(bitmap);
		multiMessage.imageObject = imageObject;

		// 发送请求给第三方应用
		if (weiboApi != null) {
			weiboApi.shareMessage(hostActivity, multiMessage, false);
		}
	}

	private void saveShareImage() {

		// From API 23 on, storage access is a runtime permission, so the save waits until
		// PermissionManager reports all permissions granted; a denial does nothing. Older versions
		// save directly.
		if(Build.VERSION.SDK_INT >= 23) {
			PermissionManager.getInstance().requestPermissionsWithRationale(((YQBaseActivity)getActivity()), new String[] {
							Manifest.permission.READ_EXTERNAL_STORAGE },
					new String[] { "PREFERENCE_EXTERNAL_CENTER_SHARES" }, new PermissionRequest() {

						@Override
						public void onAllPermissionsGranted() {

							saveBitmap(captureShareBitmap(), true);
						}

						@Override
						public void onPermissionDenied(String failed) {
						}
					}, hostActivity.getResources().getString(R.string.allow_start_write_permission),
					hostActivity.getResources().getString(R.string.permission_start_write_share));
		}else {
			saveBitmap(captureShareBitmap(), true);

		}
	}



	/**
	 * Renders any drawable at its intrinsic size. It uses ARGB_8888 unless the drawable reports
	 * itself opaque, in which case RGB_565 halves the memory. A drawable with no intrinsic size
	 * reports -1, and createBitmap then throws.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
				Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	private void saveBitmapToGallery(Bitmap bitmap) {

		if(bitmap != null){
			// The file name comes from the server clock formatted as yyyyMMddHHmmss. Two saves
			// within the same second therefore target the same path, and the older file is deleted
			// first.
			long millis = TimeUtils.getInstance().getServerTimeSeconds();
			imagePath = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES) + "/"+
					TimeUtils.getInstance().formatWithPattern(millis,"yyyyMMddHHmmss")+".jpg";
			// External storage must be mounted; otherwise a toast is shown and nothing is written.
			String state = Environment.getExternalStorageState();
			if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				// SD 卡异常
				showToast(R.string.sd_card_is_abnormal);
				return;
			}
			imageFile = new File(imagePath);
			if (imageFile.exists()) {
				imageFile.delete();
			}
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(imageFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			try {
				outputStream.flush();
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存图片到SD卡
	 *
	 * @param bitmap   要保存的图片对象
	 * @param isShare  是否是分享图片,是的话使用固定的文件名
	 */
	private void saveBitmap(Bitmap bitmap, boolean isShare) {
		long seconds = TimeUtils.getInstance().getServerTimeSeconds();
		// Share images always go to the fixed shareImage.jpg in the public Pictures directory,
		// replacing the previous one. Other saves get a timestamped name.
		imagePath = isShare ? Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES) + "/shareImage.jpg"
				:Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES) + "/"+
				TimeUtils.getInstance().formatWithPattern(seconds,"yyyyMMddHHmmss")+".jpg";
		String state = Environment.getExternalStorageState();
		if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
		    // SD 卡异常
			showToast(R.string.sd_card_is_abnormal);
			return;
		}
		imageFile = new File(imagePath);
		if (imageFile.exists()) {
			imageFile.delete();
		}
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(imageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A null bitmap, which captureShareBitmap returns on failure, shows the same storage toast
		// and writes no image data.
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		} else {
			showToast(R.string.sd_card_is_abnormal);
		}

		try {
			outputStream.flush();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载分享的提示图标
	 */
	private void loadShareIcon(boolean showQrCode, Bundle qrCodeBitmap) {
		// 如果没有传入图片地址，就设置应用图标，否则加载传进来的图片
		bitmaps = new Bitmap[1];
		// With an image URL, Glide loads it asynchronously and its callback converts the drawable
		// and stores it in bitmaps[0]. The assignment after the call only copies whatever the
		// callback has produced by then. Without a URL, the default icon resource is decoded
		// synchronously.
		if(shareImageUrl != null && AppContext.getInstance().getContext() != null){
			final Bitmap[] bitmap = new Bitmap[1];
			Glide.with(AppContext.getInstance().getContext()).load(shareImageUrl).into(new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
					bitmap[0] = YQSignInReceiveShareDialog.drawableToBitmap(resource);
					bitmaps[0] = bitmap[0];
				}
			});
			bitmaps[0] = bitmap[0];
		}else {
			bitmaps[0] = BitmapFactory.decodeResource(
					hostActivity.getResources(), shareIconRes);
		}

	}

	private RadioImageView exclusiveImageView;

	private void bindViews(View view) {
		exclusiveImageView = view.findViewById(R.id.iv_sign_in_exclusive);
		loadExclusiveImage();
		setCancelable(true);

		/**
		 * 添加成功图标
		 */
		GlideImageLoader.getInstance().loadGifInContext(hostActivity, R.drawable.bg_gif_topic_result_success,
				new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter(),
				(ImageView) view.findViewById(R.id.iv_gif_topic_result_success), 1);

		// Without activity data the award views keep their layout defaults; only the exclusive
		// image and the success animation are set.
		if (activityList == null) {
			return;
		}

		TextView tvContinuousDay = view.findViewById(R.id.tv_continuous_day);
		tvContinuousDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		List<ConsecutiveAwards> consecutiveAwards = new ArrayList<>();
		int mConsecutiveDay = 0;

		List<CumulativeAwards> cumulativeAwards = new ArrayList<>();
		int mCumulativeDay=0;
		// For each type the last matching entry wins. Type 1 supplies the consecutive awards and
		// the streak shown in the day text; type 2 supplies the cumulative awards and day count.
		for (YQSignInActivityListModel.ActivityLists activityLists : activityList) {

			if(activityLists.getType() == 1){
				consecutiveAwards = activityLists.getConsecutiveAwards();
				mConsecutiveDay = activityLists.getConsecutiveDay();
				tvContinuousDay.setText(UrlBuilder.fromHtmlCompat(
						getString(R.string.continuous_sign_in, activityLists.getConsecutiveDay())));
			}else if(activityLists.getType() == 2){
				cumulativeAwards = activityLists.getCumulativeAwards();
				mCumulativeDay = activityLists.getCumulativeDay();
			}
		}

		TextView tvConsecutiveBonus = view.findViewById(R.id.tv_consecutive_bonus);

		TextView tvCumulativeBonus = view.findViewById(R.id.tv_cumulative_bonus);

		// An award shows only when its day equals the current streak; for example, an award for
		// day 7 appears on the seventh consecutive day. Object type 4 is shown as diamonds and any
		// other type as VIP days. A later match overwrites an earlier match's text.
		for (ConsecutiveAwards consecutiveAward : consecutiveAwards) {

			if(consecutiveAward.getDay() == mConsecutiveDay){
				tvConsecutiveBonus.setVisibility(View.VISIBLE);
				hasConsecutiveBonus = true;
				if (consecutiveAward.getObjectType() == 4){
					tvConsecutiveBonus.setCompoundDrawablesWithIntrinsicBounds(
							0, R.drawable.ic_today_award_diamonds, 0, 0);
					tvConsecutiveBonus.setText(getString(R.string.receive_diamond, consecutiveAward.getObjectNum()));
				} else {
					tvConsecutiveBonus.setCompoundDrawablesWithIntrinsicBounds(
							0, R.drawable.ic_today_award_vip_card, 0, 0);
					tvConsecutiveBonus.setText(getString(R.string.vip_days, consecutiveAward.getObjectNum()));
				}
			}
		}
		for (CumulativeAwards cumulativeAward : cumulativeAwards) {

			// A cumulative match only makes the view visible; its text comes from the layout.
			if(cumulativeAward.getDay() == mCumulativeDay) {
				hasCumulativeBonus = true;
				tvCumulativeBonus.setVisibility(View.VISIBLE);
			}
		}


		// The divider needs both kinds of bonus, while the bonus panel needs only one.
		view.findViewById(R.id.view_line).setVisibility(hasConsecutiveBonus && hasCumulativeBonus ? View.VISIBLE : View.GONE);

		view.findViewById(R.id.today_bonus_view).setVisibility(hasConsecutiveBonus || hasCumulativeBonus ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.rl_qr_code).setVisibility(View.VISIBLE);
		view.findViewById(R.id.tv_good_sign).setVisibility(View.GONE);
	}

	public void loadExclusiveImage() {
		// Shows the user's sign-in photo when UserSession has a URL for it, otherwise the bundled
		// default image.
		if (TextUtils.isEmpty(UserSession.getInstance().getSignInGodPhotoUrl())) {
			GlideImageLoader.getInstance().loadResourceInContext(AppConfig.getInstance().getContext(), R.drawable.nomal_gad, exclusiveImageView);
		} else {
			GlideImageLoader.getInstance().loadUrlInContext(AppConfig.getInstance().getContext(), UserSession.getInstance().getSignInGodPhotoUrl(), exclusiveImageView);
		}
	}

	/**
	 * Draws the container at most 540 px wide. For a 1080x1920 container the rate is 540/1080 =
	 * 0.5, giving a 540x960 bitmap. A 400 px wide container gives 1.35, which is clamped to 1, so
	 * the capture is full size. The view is drawn scaled into a full-size scratch bitmap, whose
	 * top-left part is copied into the output before the scratch is recycled. Any exception
	 * returns null, including from createBitmap on a zero-size container before layout.
	 */
	public Bitmap captureShareBitmap() {
		try {
			ViewGroup container = rootView.findViewById(containerId);
			int sourceWidth = container.getWidth();
			int sourceHeight = container.getHeight();
			int targetWidth = 540;
			// Math.max keeps a width of 0, as before layout, from dividing by zero.
			float scaleWidthRate = targetWidth / (float) Math.max(sourceWidth, 1);
			if (scaleWidthRate > 1) {
				scaleWidthRate = 1;
			}

			Bitmap output = Bitmap.createBitmap((int) (sourceWidth * scaleWidthRate),
					(int) (sourceHeight * scaleWidthRate), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidthRate, scaleWidthRate);
			Bitmap newBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas2 = new Canvas(newBitmap);
			canvas2.setMatrix(matrix);
			container.draw(canvas2);
			canvas.drawBitmap(newBitmap, 0, 0, null);
			newBitmap.recycle();
			return output;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = (YQBaseActivity) activity;
	}

	@Override
	public void onClick(View v) {

		// Repeated taps within the ClickThrottle window only show a toast.
		if(ClickThrottle.isRapidClick()){
			if(getActivity() != null) {
				((YQBaseActivity)getActivity()).showToast(R.string.fast_text);
			}
			return;
		}

		String shareChannel = null;
		if (v.getId() == R.id.tv_sina) {

			// Each share runs through SdkInitializer.helper with action code 5. The channel name
			// reported to the server below is set whether or not the share goes ahead.
			SdkInitializer.helper.runWithAction(5, hostActivity, () -> onSinaShareClick());
			shareChannel = "weibo";

		} else if (v.getId() == R.id.tv_we_chat) {

			SdkInitializer.helper.runWithAction(5, hostActivity, () -> onWechatShareClick());
			shareChannel = "weixin";

		} else if (v.getId() == R.id.tv_we_chat_friends) {
			SdkInitializer.helper.runWithAction(5, hostActivity, () -> onFriendsShareClick());
			shareChannel = "wx_timeline";

		} else if (v.getId() == R.id.iv_dialog_sign_in_close) {

			// Closing returns before the share report, so only the share buttons reach the server
			// call below.
			dismiss();
			return;
		}

		// Reports the share channel to the server. Both outcomes are ignored, and the dialog is
		// dismissed without waiting for a reply.
		Injection.provideUserRepository().userShare(shareChannel, new YQResponseCallback() {
			@Override
			public void onFailure(ApiException customException) {

			}

			@Override
			public void onSuccess() {

			}
		});
		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.AssessShareTranslucentDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		try {
			// Any failure while inflating or binding is printed and swallowed, so the returned
			// view may be null or only partly bound.
			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sign_in_share, container, false);
			containerId = R.id.ll_sign_in_dialog;
			// 读取传参
			readArguments(rootView);
			// 绑定点击事件
			bindClickListeners(rootView);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismissed();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		if(getDialog() != null) {
			// Stretches the dialog window to full screen with no decor padding before the fragment
			// resumes.
			WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
			getDialog().getWindow().setAttributes(lp);
		}
		super.onResume();
	}

	public void setShareResultListener(ShareResultListener shareResultListener) {
		this.shareResultListener = shareResultListener;
	}

	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
}
