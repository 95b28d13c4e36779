/*
 * Shows a bottom-sheet share panel and sends bitmaps to WeChat or Weibo through their SDKs. Taps
 * are routed by view id in onClick, which records the chosen target code in mType, asks for a
 * permission through PermissionDialogHelper and lets the granted callback pass mType to the
 * ShareListener; non-copy taps are also reported to the user repository. Share text, logo and link
 * are filled by overridable getters when initData runs. The Weibo client sits in a static field
 * set by newInstance or initWeiboApi, and saveBitmap writes a bitmap as a JPEG into the public
 * Pictures directory.
 */
package com.zalravia.base.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.ui.AgreementUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class YQPosterShareDialog extends YQBaseDialogFragment implements View.OnClickListener {

    /**
     * Thumbnail height in pixels; the width keeps the aspect ratio, e.g. a 1080x1920 bitmap gives
     * 320*1080/1920 = 180, so a 180x320 thumbnail.
     */
    private static final int THUMB_SIZE = 320;
    private static final int LOGO_SIZE = 150;

    private Activity mActivity;
    private String mShareTitle;
    private String mShareDesc;
    private int mShareLogo;
    private String mShareUrl;
    private boolean mEnable;

    private ShareListener mListener;
    /**
     * Code of the last tapped target: 1 Weibo, 2 WeChat chat, 3 timeline, 5 copy link; stays 0
     * until a target is tapped and is what ShareListener.onShare receives.
     */
    private int mType = 0;
    /**
     * Path and file of the last JPEG written by saveBitmap.
     */
    private String mImagePath;
    private File mFile;

    /**
     * Static, so whichever of newInstance or initWeiboApi ran last supplies the client for every
     * instance; shareToWeibo sends nothing while it is null.
     */
    private static IWBAPI weiboApi;

    public YQPosterShareDialog setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public YQPosterShareDialog initWeiboApi() {
        weiboApi = ResourceHelper.getInstance().getWbApi();
        return this;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Runs before the arguments are read; the getters call getString, so the fragment must
        // already be attached here.
        initShareContent();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("SHARE_KEY_POSTER")) {

            }
        }
    }

    private void initShareContent() {
        // With isRecommend true the title and description both resolve to recommend_title,
        // whatever the other flags are.
        mShareTitle = getShareTitle(false, false, true);
        mShareDesc = getShareDesc(true);
        mShareLogo = getShareLogo(true);
        mShareUrl = getShareUrl();
    }

    protected int getShareLogo(boolean isRecommend) {
        return isRecommend ? R.drawable.logo_square : R.drawable.simulation_share;
    }

    protected String getShareUrl() {
        return "http://a.app.qq.com/o/simple.jsp?pkgname=com.alsavik.questionbank";
    }

    protected String getShareDesc(boolean isRecommend) {
        return isRecommend ? getString(R.string.recommend_title) : getString(R.string.share_notice_desc);
    }

    /**
     * Priority runs isRecommend, then isHomeEntry, then finished; e.g. (true, false, false) falls
     * through the first two and yields recommend_title_success.
     */
    protected String getShareTitle(boolean finished, boolean isHomeEntry, boolean isRecommend) {
        return isRecommend ? getString(R.string.recommend_title) :
                isHomeEntry ? getString(R.string.entry_share_title) :
                        finished ? getString(R.string.recommend_title_success) :
                                getString(R.string.recommend_title_failure);
    }

    protected String getWeiboAppKey() {
        return AttrResolver.getInstance().getQqAppId();
    }

    protected String getWxAppId() {
        return AttrResolver.getInstance().getWechatAppId();
    }

    protected String getAppName() {
        return getString(R.string.app_name_more);
    }

    /**
     * Each of these three callbacks passes mType, which onClick set before requesting the
     * permission, so the listener learns which target was tapped.
     */
    private void onWeiboShared() {
        if (mListener != null) {
            mListener.onShare(mType);
        }
    }

    private void onWechatShared() {
        if (mListener != null) {
            mListener.onShare(mType);
        }
    }

    private void onTimelineShared() {
        if (mListener != null) {
            mListener.onShare(mType);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_share;
    }

    /**
     * Also refreshes the static Weibo client, so a dialog built here can call shareToWeibo without
     * initWeiboApi.
     */
    public static YQPosterShareDialog newInstance() {
        weiboApi = ResourceHelper.getInstance().getWbApi();
        return new YQPosterShareDialog();
    }

    /**
     * 分享到微信
     *
     * @param flag 0为微信，其他为朋友圈
     */
    public void shareToWechat(int flag, Bitmap bmp) {
        if (bmp == null)
            return;

        // If WeChat is not installed, only a toast is shown and nothing is registered or sent.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getActivity(), getWxAppId());
        if (!wxapi.isWXAppInstalled()) {
            showToast(R.string.please_install_wechat);
            return;
        }
        //需要先注册app到微信
        wxapi.registerApp(getWxAppId());

        // The full bitmap is the shared image; a scaled copy below becomes the preview thumbnail.
        WXImageObject imageObject = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage(imageObject);

        Bitmap thumbBmp;
        // A height of zero would divide by zero in the width calculation, so in that case the
        // message goes out without thumbData.
        if (null != bmp && bmp.getHeight() != 0) {
            thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE * bmp.getWidth() / bmp.getHeight(), THUMB_SIZE, true);
            byte[] bytes = ImageUtils.toJpegBytes(thumbBmp, false);
            msg.thumbData = bytes;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // flag 0 sends to a chat session; any other value sends to the timeline.
        req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        wxapi.sendReq(req);
    }

    /**
     * 分享到新浪微博
     */
    /** flag 0: WeChat chat, 1: moments, as in shareToWechat. */
    public void sharePosterTo(int flag, Bitmap bmp) {
        // Delegates unchanged to shareToWechat, so flag follows the same 0-or-other rule.
        shareToWechat(flag, bmp);
    }

    public void shareBitmap(int flag, Bitmap bmp) {
        shareToWechat(flag, bmp);
    }

    /**
     * Delegates unchanged to shareToWeibo.
     */
    public void sharePoster(Bitmap shareBitmap) {
        shareToWeibo(shareBitmap);
    }

    public void shareToWeibo(Bitmap shareBitmap) {
        if (shareBitmap == null)
            return;

        ImageObject imageObject = new ImageObject();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // Only the image is placed in the Weibo message; no text or link is attached.
        imageObject.setImageData(shareBitmap);
        weiboMessage.imageObject = imageObject;

        if (null != weiboApi) {
            weiboApi.shareMessage(getActivity(), weiboMessage, false);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // A detached fragment has no host, and the later casts to YQBaseActivity need one.
        if (getActivity() == null)
            return;

        // Rapid taps are rejected before mType changes, so a throttled tap leaves the previous
        // target code in place.
        if (ClickThrottle.isRapidClick()) {
            ((YQBaseActivity) getActivity()).showToast(R.string.fast_text);  // 操作过于频繁
            return;
        }
        // type stays null for any id outside the branches below, and such a tap still reaches the
        // userShare report.
        String type = null;
        int id = v.getId();
        boolean notPass = false;
        try {
            // Taps on the two panels return before the report; a tap on rl_share_details closes
            // the sheet instead.
            if (id == R.id.ll_share_bottom || id == R.id.ll_share_top) {
                return;
            } else if (id == R.id.rl_share_details) {
                dismissAllowingStateLoss();
                return;
            } else if (id == R.id.sina) {
                mType = 1;
                type = "weibo";
                // The listener is notified from the helper's callback rather than here, so it
                // fires only when the helper runs that callback.
                PermissionDialogHelper.helper.requestPermission(5,
                        (YQBaseActivity) getActivity(), () ->
                                onWeiboShared());
            } else if (id == R.id.wechat) {
                mType = 2;
                type = "weixin";
                PermissionDialogHelper.helper.requestPermission(4,
                        (YQBaseActivity) getActivity(), () ->
                                onWechatShared());
            } else if (id == R.id.wechat_friends) {
                mType = 3;
                type = "wx_timeline";
                PermissionDialogHelper.helper.requestPermission(4,
                        (YQBaseActivity) getActivity(), () ->
                                onTimelineShared());
            } else if (id == R.id.copy_link) {
                // Copy link notifies the listener at once, puts mShareUrl on the clipboard, and
                // sets notPass so this tap is not reported to the server.
                mType = 5;
                notPass = true;
                if (mListener != null) {
                    mListener.onShare(mType);
                }

                ClipboardManager copyLink = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData copyClip = ClipData.newPlainText("Label", mShareUrl);
                copyLink.setPrimaryClip(copyClip);
                showToast(R.string.copy_success);

            }

            // The report is sent straight after the permission request is made, before its
            // callback runs; both result handlers are empty, so the outcome is ignored.
            if (!notPass) {
                Injection.provideUserRepository().userShare(type, new YQResponseCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
            }
        } catch (Exception e) {
            // Any exception, including a failed cast of the host to YQBaseActivity, is printed and
            // the tap ends without further effect.
            e.printStackTrace();
        }
    }

    /**
     * Uses the context held by ResourceHelper rather than the fragment's, so it does not depend on
     * the fragment being attached.
     */
    private void showToast(int resId) {
        String s = ResourceHelper.getInstance().getContext().getString(resId);
        Toast toast = Toast.makeText(ResourceHelper.getInstance().getContext(), s, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void bindView(ViewHolder holder, YQBaseDialogFragment itself) {
        // Shown at the bottom, full screen; every id that onClick branches on is wired to this
        // fragment here.
        setGravityBottom(true);
        setFullScreen(true);

        holder.setOnClickListener(R.id.rl_share_details, this);
        holder.setOnClickListener(R.id.sina, this);
        holder.setOnClickListener(R.id.wechat_friends, this);
        holder.setOnClickListener(R.id.wechat, this);
        holder.setOnClickListener(R.id.ll_share_bottom, this);
        holder.setOnClickListener(R.id.ll_share_top, this);
        holder.setOnClickListener(R.id.copy_link, this);
        holder.setInvisible(R.id.copy_link, false);

        AgreementUtils.updateAgreementView(holder.findView(R.id.sina));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the default handling, the permission arrays are forwarded to the PermissionManager
        // singleton.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    /**
     * Receives the mType code of the tapped target.
     */
    public interface ShareListener {
        void onShare(int type);
    }

    public void setListener(ShareListener listener) {
        mListener = listener;
    }

    /**
     * true writes the fixed shareImage.jpg, replacing the previous one each time; false names the
     * file from server time with the yyyyMMddHHmmss pattern, so one name per second.
     */
    public void saveBitmap(Bitmap bitmap, boolean shareOrSaveFile) {
        long now = TimeUtils.getInstance().getServerTimeSeconds();
        mImagePath = shareOrSaveFile ?
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/shareImage.jpg" :
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" +
                        TimeUtils.getInstance().formatPattern(now, "yyyyMMddHHmmss") + ".jpg";

        // mImagePath is already updated at this point, so it changes even when storage is not
        // mounted and nothing is written.
        if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            showToast(R.string.sd_card_is_abnormal);
            return;
        }

        mFile = new File(mImagePath);
        if (mFile.exists()) {//如果该文件已经存在,则删除
            mFile.delete();
        }
        FileOutputStream fos = null;
        try {
            // If the file cannot be opened, the error is printed and no image is written.
            fos = new FileOutputStream(mFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Full JPEG quality, written straight into the open stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
