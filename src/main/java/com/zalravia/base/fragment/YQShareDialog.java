/*
 * Builds a bottom-sheet dialog that shares either a link card or an image to Weibo, to WeChat
 * chats or the WeChat timeline, or copies the link to the clipboard. initData first sets default
 * content and then lets the first matching argument key override it. That key also picks the mode:
 * a link card, a poster composed from a view in the host activity, or a ready-made poster bitmap
 * passed in the arguments. Each tap runs behind a permission check, tells the optional listener
 * the chosen share type, reports the channel to the user repository unless the link was copied,
 * and then dismisses the dialog.
 */
package com.zalravia.base.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MediaObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ToastUtils3;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.ui.AgreementUtils;
import com.zalravia.base.view.YQRoundImageView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class YQShareDialog extends YQBaseDialogFragment implements View.OnClickListener {

    /**
     * Side length in pixels of the square thumbnail that goes with a WeChat link card.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Fixed height of image thumbnails; the width is scaled from the source so the aspect ratio is
     * kept.
     */
    private static final int THUMB_MAX_HEIGHT = 320;

    /**
     * Static, so every instance shares it; newInstance and initWeiboApi overwrite it. While it is
     * null, the Weibo share methods build their message but send nothing.
     */
    private static IWBAPI weiboApi = null;

    /**
     * Zero means a link card is shared; a nonzero view id makes the link-share methods draw that
     * view from the host activity into a poster image instead.
     */
    private int layoutId2;
    /**
     * Must be set through setActivity before any share runs, because resource decoding and poster
     * drawing read from it.
     */
    private AppCompatActivity activity;
    private boolean isCourseDetail = false;
    private boolean isTextBook = false;
    private boolean isRecite = false;
    private String shareTitle, shareContent, shareUrl, imagePath;

    private int thumbResId;
    private int realLevelId;
    /**
     * Last chosen channel as passed to the listener: 1 Weibo, 2 WeChat chat, 3 WeChat timeline, 5
     * copied link.
     */
    private int shareType;

    private File imageFile;

    /**
     * Set only from the SHARE_KEY_POSTER argument. When isPoster is true, the image-only share
     * paths send this bitmap unchanged.
     */
    private Bitmap posterBitmap;
    private boolean isPoster = false;

    private ShareListener shareListener;
    private String examName;

    private int marginBottom, marginLeft, marginRight, marginTop;
    private int courseId;
    private boolean needsRefresh;

    /**
     * Reads through the activity field, so it fails if setActivity was never called.
     */
    protected String getAppNameMore() {
        return activity.getString(R.string.app_name_more);
    }

    protected String getRecommendTitle(boolean boo) {
        if (boo) {
            return getString(R.string.recommend_title);
        }
        return getString(R.string.share_notice_desc);
    }

    /**
     * Flags are checked in a fixed order: recommend beats entry, and entry beats success. For
     * example, (true, true, false) gives the entry title and the success flag is ignored.
     */
    protected String getShareTitle(boolean isSuccess, boolean isEntry, boolean isRecommend) {
        if (isRecommend) {
            return getString(R.string.recommend_title);
        }
        if (isEntry) {
            return getString(R.string.entry_share_title);
        }
        if (isSuccess) {
            return getString(R.string.recommend_title_success);
        }
        return getString(R.string.recommend_title_failure);
    }

    protected int getShareIconResId(boolean boo) {
        if (boo) {
            return R.drawable.logo_square;
        }
        return R.drawable.simulation_share;
    }

    private int getRecitePosterResId() {
        return R.drawable.ic_recite_short_answer;
    }

    protected String getRecommendSuccessTitle() {
        return getResources().getString(R.string.recommend_title_success);
    }

    protected String getRecommendFailureTitle() {
        return getResources().getString(R.string.recommend_title_failure);
    }

    protected String getShareUrl() {
        return "http://a.app.qq.com/o/simple.jsp?pkgname=com.alsavik.questionbank";
    }

    /**
     * Refreshes the shared static Weibo handle from AppConfig before creating the instance.
     */
    public static YQShareDialog newInstance() {
        weiboApi = AppConfig.getInstance().getWbApi();

        return new YQShareDialog();
    }

    /**
     * Reloads the static handle for an existing instance, for cases where AppConfig now returns a
     * different one than it did at creation.
     */
    public YQShareDialog initWeiboApi() {
        weiboApi = AppConfig.getInstance().getWbApi();
        return this;
    }

    // Default share content, overridden by the arguments below
    private void initShareContent() {
        // The recommend variant is the baseline; every argument branch below changes only the
        // fields it sets.
        shareTitle = getShareTitle(false, false, true);
        shareContent = getRecommendTitle(true);
        thumbResId = getShareIconResId(true);
        shareUrl = getShareUrl();
    }

    /**
     * Order matters here: the defaults come first, then only the first matching key in the else-if
     * chain applies. A bundle that holds both SHARE_SUCCESS and SHARE_NOTICE_URL gets only the
     * success/failure texts.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        initShareContent();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The success branch changes only the title and summary; the URL and thumbnail keep
            // their defaults.
            if (bundle.containsKey("SHARE_SUCCESS")) {
                boolean isMissionChallengeEnabled = bundle.getBoolean("ARG_FORWARD_MISSION_CHALLENGE");
                boolean success = bundle.getBoolean("SHARE_SUCCESS");
                if (success) {
                    shareTitle = getRecommendSuccessTitle();
                    shareContent = getResources().getString(R.string.recommend_summary_success);
                } else {
                    shareTitle = getRecommendFailureTitle();
                    shareContent = getResources().getString(R.string.recommend_summary_failure);
                }
            } else if (bundle.containsKey("SHARE_LAYOUT_ID")) {
                // Keeps the default title, content and URL, but a nonzero id here switches both
                // WeChat and Weibo link shares to a composed poster image.
                layoutId2 = bundle.getInt("SHARE_LAYOUT_ID");
                bundle.containsKey("ARG_MISSION_INFO_SHARE_ID");
            } else if (bundle.containsKey("SHARE_NOTICE_URL")) {
                shareTitle = bundle.getString("SHARE_NOTICE_NAME");
                shareContent = getRecommendTitle(false);
                shareUrl = bundle.getString("SHARE_NOTICE_URL");
            } else if (bundle.containsKey("SHARE_EXAM_URL")) {
                shareUrl = bundle.getString("SHARE_EXAM_URL");
                shareTitle = bundle.getString("SHARE_EXAM_TITLE");
                thumbResId = getShareIconResId(false);
                // The key tested and read here includes a trailing space, so it must match callers
                // exactly or the default exam description is used.
                if (bundle.containsKey("SHARE_EXAM_DESC ")) {
                    shareContent = bundle.getString("SHARE_EXAM_DESC ");
                } else {
                    shareContent = getResources().getString(R.string.share_exam_desc);
                }
            } else if (bundle.containsKey("SHARE_ENTRY_URL")) {
                shareUrl = bundle.getString("SHARE_ENTRY_URL");
                shareTitle = getShareTitle(false, true, false);
                shareContent = bundle.getString("SHARE_ENTRY_CONTENT");
            } else if (bundle.containsKey("ARG_SHARE_COURSE_DETAIL_TITLE")) {
                isCourseDetail = true;
                shareTitle = bundle.getString("ARG_SHARE_COURSE_DETAIL_TITLE");
                courseId = bundle.getInt("course_id");
                shareContent = bundle.getString("ARG_SHARE_COURSE_DETAIL_CONTENT");
                shareUrl = bundle.getString("ARG_SHARE_COURSE_DETAIL_URL");
            } else if (bundle.containsKey("TEXT_BOOK_MATERIAL_URL")) {
                isTextBook = true;
                shareUrl = bundle.getString("TEXT_BOOK_MATERIAL_URL");
                // Textbook shares use this fixed text as the description and ignore any content
                // argument.
                String simpleShareContent = "试讲没思路？看真题学套路，快来点击链接学习吧";
                shareContent = (simpleShareContent);
                shareTitle = bundle.getString("TEXT_BOOK_MATERIAL_TITLE");
                examName = bundle.getString("TEXT_BOOK_MATERIAL_EXAM");
                // realLevelId and examName are added to the URL later by appendExamToUrl, at share
                // time.
                realLevelId = bundle.getInt("TEXT_BOOK_MATERIAL_REAL_LEVEL_ID");
                thumbResId = getShareIconResId(true);
            } else if (bundle.containsKey("RECITE_BUY_SHARE_URL")){
                isRecite = true;
                shareTitle = bundle.getString("RECITE_BUY_SHARE_TITLE");
                shareUrl = bundle.getString("RECITE_BUY_SHARE_URL");
                shareContent = bundle.getString("RECITE_BUY_SHARE_CONTENT");
                thumbResId = getRecitePosterResId();
            }else if (bundle.containsKey("RECITE_SHORT_SHARE_URL")){
                isRecite = true;
                shareTitle = bundle.getString("RECITE_BUY_SHARE_TITLE");
                shareUrl = bundle.getString("RECITE_SHORT_SHARE_URL");
                shareContent = bundle.getString("RECITE_BUY_SHARE_CONTENT");
                thumbResId = getRecitePosterResId();
            } else if (bundle.containsKey("SHARE_KEY_POSTER")) {
                isPoster = true;
                posterBitmap = bundle.getParcelable("SHARE_KEY_POSTER");
            }
        }

    }

    /**
     * Changes the URL only for textbook shares; the shareType argument is not read. For example, a
     * URL ending in "id=" with level 12 and exam "A" becomes "...id=12&exam=A".
     */
    private void appendExamToUrl(int shareType) {
        if (isTextBook) {
            shareUrl = shareUrl + realLevelId + "&exam=" + examName;
        }
    }

    /**
     * Each channel method follows the same order: record the type, finish the URL, notify the
     * listener, then send either the passed-in poster or the link/composed content.
     */
    private void shareWeibo() {
        shareType = 1;
        appendExamToUrl(shareType);
        if (shareListener != null) {
            shareListener.onShareTypeChanged(shareType);
        }
        if (isPoster) {
            shareImageToWeibo();
        } else {
            shareToWeibo();
        }
    }

    /**
     * Passes the session scene constant as the flag; shareToWeChat turns flag 0 into the session
     * scene.
     */
    private void shareWeChatSession() {
        shareType = 2;
        appendExamToUrl(shareType);
        if (shareListener != null) {
            shareListener.onShareTypeChanged(shareType);
        }
        if (isPoster) {
            shareImageToWeChat(SendMessageToWX.Req.WXSceneSession);
        } else {
            shareToWeChat(SendMessageToWX.Req.WXSceneSession);
        }
    }

    /**
     * Passes the timeline constant; any flag other than 0 selects the timeline scene in the
     * senders.
     */
    private void shareWeChatTimeline() {
        shareType = 3;
        appendExamToUrl(shareType);
        if (shareListener != null) {
            shareListener.onShareTypeChanged(shareType);
        }
        if (isPoster) {
            shareImageToWeChat(SendMessageToWX.Req.WXSceneTimeline);
        } else {
            shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
        }
    }

    /**
     * Uses the context held by AppConfig rather than the dialog's activity to resolve the string
     * and show the toast.
     */
    private void showToast(@StringRes int shareStringId) {
        Toast.makeText(AppConfig.getInstance().getContext(), AppConfig.getInstance().getContext().getString(shareStringId), Toast.LENGTH_SHORT).show();
    }

    /**
     * 微信分享
     *
     * @param flag 0:分享到微信好友；1:分享到微信朋友圈。
     */
    private void shareToWeChat(int flag) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(AppConfig.getInstance().getContext(), getWeChatAppId());
        // When WeChat is not installed, nothing is sent and only a toast is shown.
        if (wxApi.isWXAppInstalled()) {
            wxApi.registerApp(getWeChatAppId());
            WXMediaMessage mediaMessage;
            // Link card: the thumbnail icon is decoded, scaled to 150 by 150, and the full-size
            // decode is recycled right away once the scaled copy exists.
            if (layoutId2 == 0) {
                Bitmap original = BitmapFactory.decodeResource(activity.getResources(), thumbResId);
                Bitmap thumb = Bitmap.createScaledBitmap(original, THUMB_SIZE, THUMB_SIZE, true);
                original.recycle();
                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                wxWebpageObject.webpageUrl = shareUrl;
                mediaMessage = new WXMediaMessage(wxWebpageObject);
                mediaMessage.title = shareTitle;
                mediaMessage.description = shareContent;
                mediaMessage.thumbData = ImageUtils.toJpegBytes(thumb, true);
            } else {
                // A poster that failed to compose comes back null; the thumbnail is then skipped
                // and the image object gets the null bitmap.
                Bitmap shareBitmap = createPosterBitmap();
                WXImageObject imageObject = new WXImageObject(shareBitmap);
                mediaMessage = new WXMediaMessage(imageObject);

                if (shareBitmap != null && shareBitmap.getHeight() != 0) {
                    int height = THUMB_MAX_HEIGHT;
                    // Keeps the aspect ratio at a fixed height. For a 1080 by 2160 poster, the
                    // width is 1080 * 320 / 2160 = 160. The integer multiply runs before the
                    // divide so small ratios do not round to zero.
                    int width = shareBitmap.getWidth() * height / shareBitmap.getHeight();
                    mediaMessage.thumbData = ImageUtils.toJpegBytes(Bitmap.createScaledBitmap(shareBitmap, width, height, true), false);
                }
            }

            SendMessageToWX.Req request = new SendMessageToWX.Req();
            request.message = mediaMessage;
            // The request scene is chosen again from the flag, so callers may pass either the
            // plain 0/1 value or the SDK's scene constants.
            request.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(request);
        } else {
            showToast(R.string.please_install_wechat);
        }
    }

    /**
     * 微信分享图片
     *
     * @param flag 0:分享到微信好友；1:分享到微信朋友圈。
     */
    private void shareImageToWeChat(int flag) {
        // Poster mode with no bitmap in the arguments returns silently: no toast and no request.
        if (posterBitmap == null) {
            return;
        }
        IWXAPI wxApi = WXAPIFactory.createWXAPI(AppConfig.getInstance().getContext(), getWeChatAppId());
        if (wxApi.isWXAppInstalled()) {
            wxApi.registerApp(getWeChatAppId());
            Bitmap shareBitmap = posterBitmap;
            WXImageObject imageObject = new WXImageObject(shareBitmap);
            WXMediaMessage mediaMessage = new WXMediaMessage(imageObject);

            if (shareBitmap != null && shareBitmap.getHeight() != 0) {
                int height = THUMB_MAX_HEIGHT;
                int width = shareBitmap.getWidth() * height / shareBitmap.getHeight();
                mediaMessage.thumbData = ImageUtils.toJpegBytes(
                        Bitmap.createScaledBitmap(shareBitmap, width, height, true), false);
            }

            SendMessageToWX.Req request = new SendMessageToWX.Req();
            request.message = mediaMessage;
            request.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(request);
        } else {
            showToast(R.string.please_install_wechat);
        }

    }

    protected String getWeChatAppId() {
        return ThemeViewHelper.getInstance().getWechatAppId();
    }

    protected String getWeChatAppSecret() {
        return ThemeViewHelper.getInstance().getSecondaryAppId();
    }

    private void shareToWeibo() {
        // Every throwable, including checked ones, leaves this method through rethrowUnchecked
        // unchanged, so the caller in onClick sees it without a declared throws clause.
        try {
            // 1. 初始化微博的分享消息
            ImageObject imageObject = new ImageObject();
            // The text object holds the share title, while the webpage object holds the content as
            // its title, an empty description and the link.
            MediaObject mediaObject = new WebpageObject();
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            if (layoutId2 == 0) {
                Bitmap original = BitmapFactory.decodeResource(activity.getResources(), thumbResId);
                TextObject textObject = new TextObject();
                textObject.text = shareTitle;

                imageObject.setImageData(original);

                // A random UUID gives each share a fresh identifier.
                mediaObject.identify = UUID.randomUUID().toString();
                mediaObject.title = shareContent;
                mediaObject.description = "";

                ByteArrayOutputStream out = null;
                try {
                    out = new ByteArrayOutputStream();
                    // The full-size icon, not a scaled copy, is compressed to JPEG at quality 85
                    // as the link thumbnail; a compression failure is only printed and leaves
                    // thumbData unset.
                    original.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    mediaObject.thumbData = out.toByteArray();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                mediaObject.actionUrl = shareUrl;


                weiboMessage.mediaObject = mediaObject;
                weiboMessage.textObject = textObject;
            } else {
                // Composed-poster branch: only the image object is attached, so Weibo gets the
                // picture with no text or link.
                Bitmap shareBitmap = createPosterBitmap();
                imageObject.setImageData(shareBitmap);
            }


            // 2. 发送请求消息到微博，唤起微博分享界面
            weiboMessage.imageObject = imageObject;
            if (weiboApi != null) {
                weiboApi.shareMessage(getActivity(), weiboMessage, false);
            }

        } catch (Throwable throwable) {
            // Declared to return RuntimeException only so that this line can use throw; the helper
            // itself always throws.
            throw rethrowUnchecked(throwable);
        }
    }

    private void shareImageToWeibo() {
        // Image-only Weibo share: the poster bitmap goes alone as an image object, and the method
        // returns early if no bitmap was passed.
        if (posterBitmap == null) {
            return;
        }
        ImageObject imageObject = new ImageObject();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        imageObject.setImageData(posterBitmap);
        weiboMessage.imageObject = imageObject;

        if (weiboApi != null) {
            weiboApi.shareMessage(getActivity(), weiboMessage, false);
        }
    }


    private Bitmap createPosterBitmap() {
        try {
            // The target view must already be laid out in the host activity, because its current
            // height sets the content band of the poster.
            ViewGroup shareContent = activity.findViewById(layoutId2);//具体的分享页面布局
            View shareHeaderView = activity.getLayoutInflater().inflate(R.layout.share_header, null);
            YQRoundImageView userPhoto = shareHeaderView.findViewById(R.id.user_photo);
            // With no avatar in the session, a default head image is used, chosen by night mode.
            if (UserSession.getInstance().getAvatar() == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                        AppState.getInstance().isNightMode() ? R.drawable.head_big_night : R.drawable.head_big);
                userPhoto.setImage(bitmap);
            } else {
                userPhoto.setImage(UserSession.getInstance().getAvatar());
            }
            ((TextView) shareHeaderView.findViewById(R.id.share_title)).setText(activity.getString(R.string.mission_share_title, UserSession.getInstance().getUsername()));
            int screenWidth = ScreenUtils2.getInstance().getWidth();
            int headerHeight = activity.getResources().getDimensionPixelSize(R.dimen.share_view_header_height);
            int footerHeight = activity.getResources().getDimensionPixelSize(R.dimen.share_view_footer_height);
            int contentHeight = shareContent.getHeight();
            // Caps the output width at 540 pixels and never scales up. For a screen 1080 wide,
            // factory is 0.5 and the poster is 540 wide; for one 480 wide, factory is 1.125 and
            // scale stays 1. Math.max guards against dividing by a zero width.
            final float factory = 540f / Math.max(screenWidth, 1);
            float scale = 1;
            if (factory > 1) {
                scale = 1;
            } else {
                scale = factory;
            }
            // The final height is the three bands added together and then scaled, e.g. (200 + 150
            // + 1500) * 0.5 = 925 pixels.
            Bitmap bitmap = Bitmap.createBitmap((int) (screenWidth * scale), (int) ((headerHeight + footerHeight + contentHeight) * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
            // The inflated header is not attached to any window, so it must be measured and laid
            // out here at exact sizes before it can draw.
            shareHeaderView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY));
            shareHeaderView.layout(0, 0, shareHeaderView.getMeasuredWidth(), shareHeaderView.getMeasuredHeight());
            Bitmap headerBitmap = Bitmap.createBitmap(screenWidth, headerHeight, Bitmap.Config.ARGB_8888);
            Canvas headerCanvas = new Canvas(headerBitmap);
            shareHeaderView.draw(headerCanvas);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Each band is drawn at full screen size into its own bitmap, shrunk by the matrix
            // onto the poster, and recycled at once to limit peak memory.
            canvas.drawBitmap(headerBitmap, matrix, null);
            headerBitmap.recycle();
            Bitmap contentBitmap = Bitmap.createBitmap(screenWidth, contentHeight, Bitmap.Config.ARGB_8888);
            Canvas contentCanvas = new Canvas(contentBitmap);
            // For the content band the scale is set on the band's own canvas instead, so the view
            // draws already shrunk into the top-left of a full-size bitmap, which is then placed
            // below the header.
            contentCanvas.setMatrix(matrix);
            shareContent.draw(contentCanvas);
            canvas.drawBitmap(contentBitmap, 0, headerHeight * scale, null);
            contentBitmap.recycle();
            Bitmap footerBitmap = Bitmap.createBitmap(screenWidth, footerHeight, Bitmap.Config.ARGB_8888);
            Canvas footerCanvas = new Canvas(footerBitmap);
            int footerHeightSpec = View.MeasureSpec.makeMeasureSpec(footerHeight, View.MeasureSpec.EXACTLY);
            View shareFooterView = activity.getLayoutInflater().inflate(R.layout.share_footer, null);
            shareFooterView.measure(widthSpec, footerHeightSpec);
            shareFooterView.layout(0, 0, shareFooterView.getMeasuredWidth(), shareFooterView.getMeasuredHeight());
            shareFooterView.draw(footerCanvas);
            // postTranslate runs after the existing scale, so the footer is shrunk first and then
            // moved down by the scaled header plus content heights.
            matrix.postTranslate(0, (headerHeight + contentHeight) * scale);
            canvas.drawBitmap(footerBitmap, matrix, null);
            footerBitmap.recycle();
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as a missing view for layoutId2 or a zero-height band, yields
            // null; the share methods accept this instead of crashing.
            return null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share;
    }

    /**
     * Returns this so it can be chained after newInstance; share calls need it, so it must come
     * before the dialog is used.
     */
    public YQShareDialog setActivity(AppCompatActivity activity) {
        this.activity = activity;
        return this;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Guards against taps that arrive after the dialog has been detached from its activity.
        if (getActivity() == null) {
            return;
        }
        // Rapid repeat taps are rejected with a toast, before any share or dismiss happens.
        if (ClickThrottle.isRapidClick()) {
            ToastUtils3.showResourceToast(R.string.fast_text);
            return;
        }
        boolean copyLink = false;
        String channel = null;
        try {
            switch (v.getId()) {
                // Taps on the panel areas return before the dismiss at the end, so they do not
                // close the dialog.
                case R.id.ll_share_top:
                case R.id.ll_share_bottom:
                    // Clicks on the share panel itself are swallowed
                    return;
                case R.id.rl_share_details:
                    dismissAllowingStateLoss();
                    return;

                case R.id.sina:
                    // The share runs as a callback only after the helper's permission check with
                    // its numeric code. The channel label is set right away, so the share is
                    // reported whether or not the callback ends up running.
                    PermissionDialogHelper.Companion.checkPermissionAndRun(5, activity, this::shareWeibo);
                    channel = "weibo";
                    break;
                case R.id.wechat:
                    PermissionDialogHelper.Companion.checkPermissionAndRun(4, activity, this::shareWeChatSession);
                    channel = "weixin";
                    break;
                case R.id.wechat_friends:
                    PermissionDialogHelper.Companion.checkPermissionAndRun(4, activity, this::shareWeChatTimeline);
                    channel = "wx_timeline";
                    break;
                case R.id.copy_link:
                    // Copying the link does not run appendExamToUrl, so textbook URLs are copied
                    // without the level and exam suffix.
                    shareType = 5;
                    if (shareListener != null) {
                        shareListener.onShareTypeChanged(shareType);
                    }
                    copyLink = true;
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", shareUrl);
                    clipboardManager.setPrimaryClip(clipData);
                    showToast(R.string.copy_success);
                    break;
                default:
                    break;
            }

            // Only the three share buttons reach the report here; the response callbacks ignore
            // both the result and any error.
            if (!copyLink) {
                com.zalravia.logicprocessor.model.Injection.provideUserRepository().userShare(channel, new YQResponseCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(ApiException e) {
                    }
                });
            }

            // Runs after every share or copy branch. A share whose permission callback runs later
            // still finishes, because it uses the held activity and application context rather
            // than the dialog's view.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to PermissionManager so that checks it started can go on to
        // their callbacks.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * Because of generic erasure the cast to T is never checked, so any Throwable, checked or not,
     * is thrown as it is without being wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw ((T) t);
    }

    /**
     * The sharePicture flag picks a fixed file name that is overwritten each time; otherwise the
     * name is the server time formatted as yyyyMMddHHmmss, e.g. 20240101120000.jpg. Either way the
     * data is written as PNG despite the .jpg name.
     */
    private void saveBitmap(Bitmap bitmap, boolean sharePicture) {
        long seconds = TimeUtils.getInstance().getServerTimeSeconds();
        if (sharePicture) {
            imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/shareImage.jpg";
        } else {
            imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"
                    + TimeUtils.getInstance().formatWithPattern(seconds, "yyyyMMddHHmmss") + ".jpg";
        }

        // Nothing is written unless external storage reports MEDIA_MOUNTED; in any other state the
        // user only sees a toast.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            imageFile = new File(imagePath);
            // An existing file at the same path is deleted first, so the new stream starts with an
            // empty file.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            showToast(R.string.sd_card_is_abnormal);
        }
    }


    /**
     * Called with the shareType code (1, 2, 3 or 5) before each share is sent or the link is
     * copied.
     */
    public interface ShareListener {
        void onShareTypeChanged(int shareType);
    }

    /**
     * Returns this for chaining; the four values are only stored on the instance.
     */
    public YQShareDialog setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
        return this;
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment fragment) {
        // The sheet is pinned to the bottom and shown full screen. The dialog itself handles every
        // clickable id registered below, and onClick tells them apart by id.
        setGravityBottom(true);
        setFullScreen(true);
        holder.setOnClickListener(R.id.rl_share_details, this);
        holder.setOnClickListener(R.id.sina, this);
        holder.setOnClickListener(R.id.wechat_friends, this);
        holder.setOnClickListener(R.id.wechat, this);
        holder.setOnClickListener(R.id.ll_share_bottom, this);
        holder.setOnClickListener(R.id.ll_share_top, this);
        holder.setOnClickListener(R.id.copy_link, this);

        // Only recite shares force the copy-link button visible; other modes leave it as the
        // layout defines it.
        if (isRecite) {
            holder.setVisible(R.id.copy_link, true);
        }

        AgreementUtils.updateAgreementView(holder.findView(R.id.sina));
    }

    protected String getWeiboAppKey() {
        return ThemeViewHelper.getInstance().getQqAppId();
    }

}
