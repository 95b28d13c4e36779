/*
 * Shows a full-screen bottom dialog that renders an assessment result card and lets the user share
 * a snapshot of it to WeChat (chat or timeline) or Weibo, or save an image to the gallery.
 * onCreateView inflates the layout, and initContent reads the title, description, URL, image URL
 * and assessment bean from the arguments, with defaults, then fills the card. A click passes a
 * rapid-click throttle, runs the chosen share behind a permission check, reports the channel to
 * the user repository and dismisses. Each share draws the capture view into a bitmap at most 540
 * pixels wide. An optional ShareListener hears each share and a DismissListener hears dismissal.
 */
package com.zalravia.base.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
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
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.permission.PermissionCallback;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.ui.AgreementUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.user.YQAssessShareBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class YQBottomAssessShareDialog extends DialogFragment implements View.OnClickListener{
    @SuppressLint("InflateParams")
    private View shareView;
    private File saveFile;
    /**
     * Id of the view group that captureShareImage draws; assigned to rv_share_view in
     * onCreateView.
     */
    private int captureViewId;
    private Bitmap[] shareBitmaps;
    private String savePath;
    private boolean shareFlag;
    /**
     * Height in pixels of the WeChat thumbnail; its width is scaled to keep the snapshot's aspect
     * ratio.
     */
    private static final int THUMB_SIZE = 320;
    /**
     * Any scene value other than SCENE_SESSION is sent to the timeline in shareToWechat.
     */
    private static final int SCENE_TIMELINE = 1; //微信朋友圈
    private static final int SCENE_SESSION = 2; //微信好友
    /**
     * Base64 text of the picture shown in baseImage and written by saveImageToAlbum; nothing is
     * drawn or saved from it while it is empty.
     */
    private String imagePath;
    private YQAssessShareBean assessBean;

    /**
     * Host activity stored in onAttach; the save worker thread uses it for file paths, the content
     * resolver, the broadcast and the UI-thread toast.
     */
    Activity activity;

    private String shareTitle;
    private String shareDesc;
    private int logoRes;
    private String shareUrl;
    private String imageUrl;
    private ShareListener shareListener;
    private DismissListener dismissListener;
    /**
     * Stays null until initWeiboApi is called, and shareToWeibo sends nothing while it is null.
     */
    private IWBAPI weiboApi;

    /**
     * Receives the platform tag and a numeric event type for each share: 4 for Weibo, 0 for a
     * WeChat chat, 1 for the timeline and 5 for saving. Every shown call passes true as success.
     */
    public interface ShareListener {
        void onShared(boolean success, String platform, int eventType);
    }


    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Platform tags passed to ShareListener.onShared.
     */
    private final String platformSina = "sina";
    private final String platformWechat = "wechat";
    private final String platformFriends = "friends";
    private final String platformQqZone = "qqzone";
    private final String platformQq = "qq";
    private final String platformSave = "save";


    private void showToast(int p_res) {
        Toast.makeText(AppConfig.getInstance().getContext(), AppConfig.getInstance().getContext().getString(p_res), Toast.LENGTH_SHORT).show();
    }


    /**
     * Checks that WeChat is installed before registering the app id, then sends the captured card
     * as an image message. If the capture fails, the message carries no thumbnail.
     */
    private void shareToWechat(int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), getWechatAppId());
        if (!api.isWXAppInstalled()) {
            showToast(com.zalravia.R.string.please_install_wechat);
            return;
        }

        api.registerApp(getWechatAppId());
        Bitmap image = captureShareImage();
        WXImageObject imageObj = new WXImageObject(image);

        WXMediaMessage msg = new WXMediaMessage(imageObj);

        // Thumbnail keeps the aspect ratio at a height of 320: for a 540 by 960 capture the width
        // is 540 * 320 / 960 = 180. The zero-height check avoids a division by zero.
        if (image != null && image.getHeight() != 0) {
            int thumbHeight = THUMB_SIZE;
            int thumbWidth = image.getWidth() * thumbHeight / image.getHeight();

            Bitmap thumb = Bitmap.createScaledBitmap(image, thumbWidth, thumbHeight, true);
            msg.thumbData = ImageUtils.toJpegBytes(thumb, false);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene == SCENE_SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }



    /**
     * Wraps the captured card in an image object and hands it to the Weibo API without client-only
     * mode; with no API set, nothing is sent.
     */
    private void shareToWeibo() {
        ImageObject imageObject = new ImageObject();
        new WebpageObject();

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        //自定义分享图片转字节数组
        imageObject.setImageData(captureShareImage());//得到所要分享的分享图片
        weiboMessage.imageObject = imageObject;
        if (weiboApi != null) {
            weiboApi.shareMessage(activity, weiboMessage, false);
        }
    }


    /**
     * On API level 28 and below, writing to external storage needs a runtime grant, so the save
     * runs only after the permission manager reports all permissions granted. A denial does
     * nothing. Newer levels save straight away.
     */
    private void saveImageWithPermission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            PermissionManager manager = PermissionManager.getInstance();
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            String[] preferenceNames = {"PREFERENCE_EXTERNAL_SAVES_ASSESS"};
            manager.requestPermissionsWithRationale((YQBaseActivity) getActivity(), permissions, preferenceNames, new PermissionCallback() {
                @Override
                public void onAllPermissionsGranted() {
                    saveImageToAlbum();
                }

                @Override
                public void onPermissionDenied(String firstDeniedPermission) {
                }
            }, getString(com.zalravia.R.string.allow_start_read_permission), getString(R.string.allow_start_read_permission_assess));
        } else {
            saveImageToAlbum();
        }
    }

    /**
     * Shows the loading dialog, then decodes imagePath and writes the file on a worker thread so
     * the UI thread is not blocked by compression and disk work.
     */
    private void saveImageToAlbum(){
        ((YQBaseActivity)getActivity()).showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap= ImageUtils.decodeBase64Bitmap(imagePath);
                    String sdcardPath= Environment.getExternalStorageDirectory()+ File.separator+ Environment.DIRECTORY_DCIM+ File.separator+"Camera"+File.separator;
                    if (!TextUtils.isEmpty(sdcardPath)){
                        // The file name comes from the current time in seconds, so two saves
                        // within the same second share one name; the older file is deleted first.
                        String filePath=activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/"+ TimeUtils.getInstance().formatDateTimeFull(System.currentTimeMillis()/1000)+".jpeg";
                        File file=new File(filePath);
                        if (file.exists()){
                            file.delete();
                        }
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            FileOutputStream out= new FileOutputStream(file);
                            // Quality 100 writes JPEG at the highest quality setting.
                            bitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
                            ((YQBaseActivity)getActivity()).dismissLoadingDialog();
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Besides the private file, the bitmap is also inserted into the system
                        // image store with the file path as its title, and a media scan broadcast
                        // announces the file.
                        MediaStore.Images.Media.insertImage(activity.getContentResolver(),bitmap,file.toString(),null);
                        Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        activity.sendBroadcast(intent);
                        // A Toast needs a Looper on the calling thread, so it is shown on the
                        // main thread.
                        activity.runOnUiThread(() -> Toast.makeText(activity,R.string.save_image_to_system_photo,Toast.LENGTH_SHORT).show());
                    }
                } catch (Exception e) {
                    // Any failure in decoding or writing is only printed; the user then sees no
                    // toast.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Rasterises a drawable at its intrinsic size, using ARGB_8888 when it has transparency and
     * the smaller RGB_565 when it is opaque. A drawable with no intrinsic size reports -1, and
     * createBitmap rejects that size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Only the three share buttons are bound here; bottom_parent is bound in initContent.
     */
    private void bindClickListeners(View view) {
        view.findViewById(com.zalravia.R.id.sina).setOnClickListener(this);
        view.findViewById(com.zalravia.R.id.we_chat_zone).setOnClickListener(this);
        view.findViewById(com.zalravia.R.id.we_chat).setOnClickListener(this);
    }

    /**
     * Fills the share fields from the arguments and then populates the card. A bundle with
     * SHARE_NOTICE_URL takes the notice name as title with no fallback. Otherwise each empty
     * title, description or URL falls back to its default.
     */
    private void initContent(View view) {
        View wrapView=view.findViewById(R.id.rv_share_content);
        // In night mode the content wrapper is forced visible; otherwise it keeps the visibility
        // set in the layout.
        if (AppState.getInstance().isNightMode()){
            wrapView.setVisibility(View.VISIBLE);
        }
        view.findViewById(com.zalravia.R.id.bottom_parent).setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("SHARE_NOTICE_URL")) {
                shareTitle = bundle.getString("SHARE_NOTICE_NAME");
                shareDesc = getDefaultDesc(false);
                shareUrl = bundle.getString("SHARE_NOTICE_URL");
                logoRes = getDefaultLogoRes();
            } else {
                shareTitle = bundle.getString("SHARE_WEB_VIEW_TITLE");
                if (TextUtils.isEmpty(shareTitle)) {
                    shareTitle = getDefaultTitle();
                }

                shareDesc = bundle.getString("SHARE_WEB_VIEW_DESC");
                if (TextUtils.isEmpty(shareDesc)) {
                    shareDesc = getDefaultDesc(false);
                }

                shareUrl = bundle.getString("SHARE_WEB_VIEW_URL");
                if (TextUtils.isEmpty(shareUrl)) {
                    shareUrl = getDefaultShareUrl();
                }

                if (bundle.containsKey("INTENT_ASSESS_SHARE_BEAN")){
                    assessBean=bundle.getParcelable("INTENT_ASSESS_SHARE_BEAN");
                }
                logoRes = getDefaultLogoRes();
                imageUrl=bundle.getString("SHARE_WEB_VIEW_IMG");
            }
        } else {
            // With no arguments, every field takes its default and assessBean stays unset.
            shareTitle = getDefaultTitle();
            shareDesc = getDefaultDesc(false);
            logoRes = getDefaultLogoRes();
            shareUrl = getDefaultShareUrl();
        }
        setupPlatformButtons(view);

        // fillAssessInfo dereferences assessBean, so the bean must come in
        // INTENT_ASSESS_SHARE_BEAN. Otherwise the exception is swallowed by onCreateView's catch
        // and the remaining setup steps are skipped.
        fillAssessInfo(view);
        loadShareBitmap(false, null);
        loadBaseImage(view);
    }


    /**
     * These three wrappers run after the permission check grants. Each reports success with its
     * tag and event type as soon as the share request has been issued.
     */
    private void shareSinaAndNotify() {
        shareToWeibo();
        if (shareListener != null) {
            shareListener.onShared(true, platformSina, 4);
        }
    }

    private void shareWechatAndNotify() {
        shareToWechat(SCENE_SESSION);
        if (shareListener != null) {
            shareListener.onShared(true, platformWechat, 0);
        }
    }

    private void shareFriendsAndNotify() {
        shareToWechat(SCENE_TIMELINE);
        if (shareListener != null) {
            shareListener.onShared(true, platformFriends, 1);
        }

    }

    /**
     * Writes the bitmap as a JPEG to the public pictures folder, named from the server time as
     * yyyyMMddHHmmss. It does nothing for a null bitmap and shows a toast when storage is not
     * mounted.
     */
    private void saveBitmapAsJpeg(Bitmap mBitmap) {
        if (mBitmap != null) {
            TimeUtils timeUtils = TimeUtils.getInstance();
            long serverTimeSeconds = timeUtils.getServerTimeSeconds();
            String dateStr = timeUtils.formatTime(serverTimeSeconds, "yyyyMMddHHmmss");
            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + dateStr + ".jpg";
            String sdState = Environment.getExternalStorageState();
            if (!sdState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                showToast(com.zalravia.R.string.sd_card_is_abnormal);
                return;
            }

            saveFile = new File(savePath);

            if (saveFile.exists()) {
                saveFile.delete();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(saveFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With ignoreTime the file is always shareImage.jpg and each call overwrites it; otherwise it
     * is timestamped from the server time. A null bitmap shows the storage toast but the stream is
     * still flushed and closed.
     */
    private void saveShareImage(Bitmap bmp, boolean ignoreTime) {
        TimeUtils timeUtils = TimeUtils.getInstance();
        long serverTimeSeconds = timeUtils.getServerTimeSeconds();
        if (ignoreTime) {
            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/shareImage.jpg";
        } else {
            String dateStr = timeUtils.formatTime(serverTimeSeconds, "yyyyMMddHHmmss");
            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + dateStr + ".jpg";
        }
        String sdState = Environment.getExternalStorageState();
        if (!sdState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            showToast(com.zalravia.R.string.sd_card_is_abnormal);
            return;
        }

        saveFile = new File(savePath);

        if (saveFile.exists()) {
            saveFile.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bmp != null) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } else {
            showToast(com.zalravia.R.string.sd_card_is_abnormal);
        }
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void fillAssessInfo(View view) {
        TextView assessName = view.findViewById(R.id.share_assess_name);
        TextView assessCorrectRate=view.findViewById(R.id.tv_share_assess_correct_rate);
        TextView assessSpeed=view.findViewById(R.id.tv_share_assess_speed);
        TextView assessRange=view.findViewById(R.id.tv_share_assess_content);
        // Both figures are shown with enlarged digits: the rate span enlarges every character but
        // the last one three times. The speed span leaves the last three characters at normal
        // size, or enlarges the whole string when it has three characters or fewer.
        String rate= getString(R.string.percent,assessBean.getCorrectRate());
        String speed=getString(R.string.question_speed,assessBean.getSpeed());
        Spanned rateSpannable= StringUtils.getInstance().relativeSizeSpan(getActivity(),rate,0,rate.length()-1,3f);
        Spanned speedSpannable=StringUtils.getInstance().relativeSizeSpan(getActivity(),speed,0,speed.length()-3>0?speed.length()-3:speed.length(),3f);
        assessSpeed.setText(speedSpannable);
        // Headline combines the current user's name with the exam name from the bean.
        assessName.setText(activity.getString(R.string.assess_history_detail_result_title, UserSession.getInstance().getUsername(), assessBean.getExam()));
        assessCorrectRate.setText(rateSpannable);
        assessRange.setText(assessBean.getRange());
    }

    private void loadBaseImage(View view){
        if (!TextUtils.isEmpty(imagePath)){
            ImageView imageView=view.findViewById(R.id.baseImage);
            imageView.setImageBitmap(ImageUtils.decodeBase64Bitmap(imagePath));
        }
    }

    /**
     * With an image URL, Glide loads it asynchronously and the callback stores the rasterised
     * drawable in shareBitmaps[0]. Without one, the logo resource is decoded synchronously. The
     * parameters are not read.
     */
    private void loadShareBitmap(boolean async, Bundle bundle) {
        shareBitmaps = new Bitmap[1];
        if (imageUrl != null && AppContext.getInstance().getContext() != null) {
            Bitmap[] b = new Bitmap[1];
            Glide.with(AppContext.getInstance().getContext()).load(imageUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    //这里我们拿到了bitmap对象，但是我们要求同步返回一个Bitmap对象，所以需要强引用或数组对其进行保存即可，我这里采用的是数组。
                    b[0] = drawableToBitmap(resource);
                    shareBitmaps[0] = b[0];
                }
            });
            // Copies b[0] as it stands when into() returns; a later callback writes
            // shareBitmaps[0] itself.
            shareBitmaps[0] = b[0];
        } else {
            shareBitmaps[0] = BitmapFactory.decodeResource(getResources(), logoRes);
        }
    }

    private void setupPlatformButtons(View view) {
        AgreementUtils.updateAgreementView(view.findViewById(com.zalravia.R.id.sina));
        view.findViewById(com.zalravia.R.id.we_chat).setVisibility(View.VISIBLE);
        view.findViewById(com.zalravia.R.id.we_chat_zone).setVisibility(View.VISIBLE);
    }


    protected String getDefaultTitle() {
        return getString(com.zalravia.R.string.app_name_more);
    }

    /**
     * Every shown call passes false and so gets share_notice_desc.
     */
    protected String getDefaultDesc(boolean b) {
        if (b) {
            return getString(com.zalravia.R.string.recommend_title);
        }
        return getString(com.zalravia.R.string.share_notice_desc);
    }

    public void initWeiboApi() {
        weiboApi = AppConfig.getInstance().getWbApi();
    }

    protected String getWechatAppId() {
        return ThemeViewHelper.getInstance().getWechatAppId();
    }
    protected String getWechatSecret(){
        return ThemeViewHelper.getInstance().getSecondaryAppId();
    }




    /**
     * Draws the capture view scaled so its width is at most 540 pixels, with no upscaling. For
     * 1080 by 1920 the scale is 0.5, giving 540 by 960. The full-size bitmap with a scaling matrix
     * is needed because draw paints at view coordinates. A zero width clamps the scale to 1 and
     * then fails in createBitmap, so null is returned.
     */
    public Bitmap captureShareImage() {
        try {
            ViewGroup captureView = ((ViewGroup) shareView.findViewById(captureViewId));
            int width = captureView.getWidth();
            int height = captureView.getHeight();

            float maxSize = 540;
            float scale = maxSize / Math.max(width, 1);
            if (scale > 1) scale = 1;

            Bitmap bitLong = Bitmap.createBitmap((int) (width * scale), (int) (height * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitLong);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap bitOne = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas one = new Canvas(bitOne);
            one.setMatrix(matrix);
            captureView.draw(one);
            canvas.drawBitmap(bitOne, 0, 0, null);
            bitOne.recycle();
            return bitLong;


        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {

        // Too-rapid clicks show a toast and are ignored entirely.
        if (ClickThrottle.isRapidClick()) {
            if (getActivity() != null) {
                ((YQBaseActivity) getActivity()).showToast(com.zalravia.R.string.fast_text);
            }
            return;
        }

        String source = null;
        int id = v.getId();
        if (id == com.zalravia.R.id.sina) {
            // Request codes 5 and 4 select the permission set checked before Weibo and WeChat
            // shares; the share runs in the callback, possibly after this dialog is dismissed
            // below.
            SdkInitializer.helper.checkPermissionInBaseActivity(5, (YQBaseActivity) getActivity(), () -> shareSinaAndNotify());
            source = "weibo";
        } else if (id == com.zalravia.R.id.we_chat) {
            SdkInitializer.helper.checkPermissionInBaseActivity(4, (YQBaseActivity) getActivity(), () -> shareWechatAndNotify());
            source = "weixin";
        } else if (id == com.zalravia.R.id.we_chat_zone) {
            SdkInitializer.helper.checkPermissionInBaseActivity(4, (YQBaseActivity) getActivity(), () -> shareFriendsAndNotify());
            source = "wx_timeline";
        } else if (id == com.zalravia.R.id.save_photo) {
            saveImageWithPermission();
            if (shareListener != null) {
                shareListener.onShared(true, platformSave, 5);
            }
            return;
        } else if (id == com.zalravia.R.id.bottom_parent) {
            dismiss();
            return;
        }

        // Reports the share channel to the server regardless of whether the share succeeds;
        // results are ignored. Any other clicked id reaches this with source still null.
        Injection.provideUserRepository().userShare(source, new YQResponseCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(ApiException e) {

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflation and setup are wrapped so a failure leaves a possibly partially filled
            // view; the method returns whatever shareView holds, which is null if inflation itself
            // failed.
            shareView = LayoutInflater.from(getActivity()).inflate(com.zalravia.R.layout.dialog_share_bottom_assess, container, false);
            captureViewId = com.zalravia.R.id.rv_share_view;

            initContent(shareView);

            bindClickListeners(shareView);
        }catch (Exception e){
            e.printStackTrace();
        }
        return shareView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super. onDismiss (dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super. onRequestPermissionsResult (requestCode, permissions, grantResults);

    }

    @Override
    public void onResume() {
        // Expands the dialog window to fill the screen and removes the decor padding, so the
        // translucent layout covers the whole display and a tap on bottom_parent can dismiss it.
        if ( getDialog ()!= null) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().getDecorView().setPadding(0,0,0,0);
            getDialog().getWindow().setAttributes(lp);
        }
        super. onResume ();
    }

    protected String getDefaultShareUrl() {
        return "http://a.app.qq.com/o/simple.jsp?pkgname=com.alsavik.questionbank";
    }


    protected String getShareTitleFallback() {
        return getString(com.zalravia.R.string.app_name_more);
    }

    /**
     * The logo is used as the share bitmap when no image URL is given.
     */
    protected int getDefaultLogoRes() {
        return com.zalravia.R.drawable.logo_square;
    }



    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }




    protected String getWeiboAppKey() {
        return ThemeViewHelper.getInstance().getQqAppId();
    }
}
