/*
 * Shows a question's stem, answer options and HTML analysis in a full-screen dialog, then turns
 * the visible card into one image that can be sent to WeChat or Weibo, saved to the gallery, or
 * handed to the community post page. The host must call setQuestion before the dialog is shown,
 * because onCreateView reads the copied question fields while it binds views and converts the
 * custom markup tags to HTML spans. Each share action calls createCardBitmap, which captures the
 * header layout and the whole scroll view and stacks them vertically. The question's user answer
 * is cleared for display and restored in onDismiss, and the activity captured in onAttach supplies
 * the context for themes, files and UI-thread posting.
 */
package com.zalravia.base.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.internal.LinkedHashTreeMap;
import com.luck.picture.lib.entity.LocalMedia;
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
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ScreenshotUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.utils.permission.PermissionRequest;
import com.zalravia.base.utils.ui.AgreementUtils;
import com.zalravia.base.view.answer.YQAnswerSelectionAdapter;
import com.zalravia.base.view.answer.YQSelectedAnswerView;
import com.zalravia.base.view.htmltotextview.HtmlImageUtils;
import com.zalravia.base.view.htmltotextview.LinkTouchMovementMethod;
import com.zalravia.base.view.htmltotextview.UnderlineTextView;
import com.zalravia.base.view.htmltotextview.YQCustomLinkView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for every share button that bindShareClicks registers; onClick
 * dispatches on the view id.
 */
public class YQGenerateParseCardDialog extends DialogFragment implements View.OnClickListener  {


    /**
     * Argument keys read in initShareContent; an empty value for any of the three falls back to
     * the matching getDefault method.
     */
    private static final String EXTRA_SHARE_TITLE = "SHARE_WEB_VIEW_TITLE";
    private static final String EXTRA_SHARE_DESC = "SHARE_WEB_VIEW_DESC";
    private static final String EXTRA_SHARE_URL = "SHARE_WEB_VIEW_URL";
    /**
     * Local scene codes; shareToWeChat maps SCENE_SESSION to a chat message and any other value to
     * the timeline.
     */
    private static final int SCENE_TIMELINE = 1;

    private static final int SCENE_SESSION = 2;

    /**
     * Target height in pixels of the WeChat thumbnail; its width is scaled so the card keeps its
     * aspect ratio.
     */
    private static final int THUMB_HEIGHT = 320;

    /**
     * Platform names passed to ShareListener.onShared together with a numeric code for the same
     * channel.
     */
    private final String sinaPlatform = "sina";
    private final String wechatPlatform = "wechat";
    private final String friendsPlatform = "friends";
    private final String qqZonePlatform = "qqzone";
    private final String qqPlatform = "qq";
    private final String savePlatform = "save";
    @Nullable
    private DismissListener dismissListener;
    @Nullable
    private ShareListener shareListener;
    @Nullable
    private String shareTitle;
    @Nullable
    private String shareDesc;
    @Nullable
    private String shareUrl;
    @Nullable
    private String shareImageUrl;
    private int shareIcon;
    /**
     * Read once when the fragment object is built; refreshWeiboApi reads it again, and
     * shareToWeibo sends nothing while it is null.
     */
    @Nullable
    private IWBAPI weiboApi = ResourceHelper.getInstance().getWbApi();

    public void setShareListener(@Nullable ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setDismissListener(@Nullable DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Written only by saveBitmapToFile; saveAndShare writes to a file object of its own.
     */
    private String imagePath;
    private File imageFile;

    /**
     * Resolves the string through the context held by ResourceHelper, not through the fragment's
     * own context.
     */
    private void showToast(int resString) {
        Toast.makeText(ResourceHelper.getInstance().getContext(), ResourceHelper.getInstance().getContext().getString(resString), Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the card image, and with shareOut also forwards it to the community page. On API 23
     * and above it first asks for storage access: write access below Android 10, read access from
     * Android 10 on.
     */
    private void requestStoragePermissionAndSave(final boolean shareOut) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager.getInstance().requestPermissionsWithDialog(
                    this,
                    new String[]{Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE},
                    new String[]{"PREFERENCE_EXTERNAL_SHARE_AND_SAVE_CARDS"},
                    new PermissionRequest() {
                        @Override
                        public void onAllPermissionsGranted() {
                            // The card bitmap is captured only after the grant, so the captured
                            // views reflect the dialog's state at that moment.
                            saveAndShare(createCardBitmap(), shareOut);
                        }

                        // A denial leaves the dialog open and saves nothing.
                        @Override
                        public void onPermissionDenied(String permission) {

                        }
                    },
                    getString(R.string.allow_start_write_permission),
                    getString(R.string.permission_start_write_save)
            );
        } else {
            // Below API 23 permissions are granted at install time, so the card is captured and
            // saved at once.
            saveAndShare(createCardBitmap(), shareOut);
        }
    }

    /**
     * Sends the card as an image message through the WeChat SDK. When WeChat is missing it shows a
     * toast and returns before registering the app id.
     */
    private void shareToWeChat(int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), getWeChatAppId());
        if (!api.isWXAppInstalled()) {
            showToast(R.string.please_install_wechat);
            return;
        }

        try {
            api.registerApp(getWeChatAppId());
            Bitmap context = createCardBitmap();
            // The full-size card becomes the message body; the thumbnail below is a scaled copy of
            // it.
            WXImageObject imgObj = new WXImageObject(context);
            WXMediaMessage msg = new WXMediaMessage(imgObj);
            // Skips the thumbnail for a null or zero-height bitmap, which also avoids dividing by
            // zero in the width formula.
            if (context != null && context.getHeight() != 0) {
                // Keeps the aspect ratio at a fixed height: for a 1080×2400 card the width is
                // 1080*320/2400 = 144, giving a 144×320 thumbnail.
                Bitmap bmp = Bitmap.createScaledBitmap(context, context.getWidth() * THUMB_HEIGHT / context.getHeight(), THUMB_HEIGHT, true);
                msg.thumbData = ImageUtils.toJpegBytes(bmp, false);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // SCENE_SESSION selects a one-to-one chat; any other value selects the timeline.
            req.scene = scene == SCENE_SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in onAttach; saving, theming, toasts and the Weibo share all go through it, so it must
     * be attached before any of them run.
     */
    private YQBaseActivity activity;
    /**
     * Builds a Weibo message that carries the card image when capture succeeds and passes it to
     * the SDK with the host activity.
     */
    private void shareToWeibo() {
        ImageObject imageObject = new ImageObject();
        WebpageObject webpageObject = new WebpageObject();

        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        Bitmap context = createCardBitmap();
        if (context != null) {
            imageObject.setImageData(context);
            weiboMultiMessage.imageObject = imageObject;
        }

        if (weiboApi != null) {
            weiboApi.shareMessage(activity, weiboMultiMessage, false);
        }
    }

    /**
     * Renders a drawable at its intrinsic size into a new bitmap. It needs a positive intrinsic
     * width and height, because Bitmap.createBitmap throws on sizes of zero or less.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints into its bounds, which start out empty, so without setBounds the draw
        // call would leave the bitmap blank.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds the image address from a fixed host path, a bucket number and the key. The bucket is
     * the sum of the first two characters modulo 8: for key "ab", (97 + 98) % 8 = 3. Keys shorter
     * than two characters throw StringIndexOutOfBoundsException.
     */
    private String buildImageUrl(String key) {
        // 按 key 前两个字符计算分桶目录
        int value = (key.charAt(0) + key.charAt(1)) % 8;
        boolean isTestMode = (AppState.getInstance().isTestMode());
        String urlImaget = "";
        if (isTestMode) {
            Integer type = UserPreferences.getInstance().getInt2("PREFERENCE_TYPE_OF_API_HOST", 0);
            if (type == 0 || type == 2) {
                urlImaget = "https://cdn.questionbank.example/questions/" + value + "/" + key;
            } else {
                urlImaget = "https://cdn.questionbank.example/questions/" + value + "/" + key;
            }
        } else {
            urlImaget = "https://cdn.questionbank.example/questions/" + value + "/" + key;
        }
        return urlImaget;
    }

    /**
     * Copied from the question in setQuestion; bindViews and renderHtmlText read these copies
     * rather than the question itself.
     */
    private YQQuestion question;
    private String analysis;
    private int renderMode;
    private String questionTrunk;
    private String questionType;
    private int materialId;
    private String material;
    private String userAnswer = "";
    /**
     * Set by setupAnswerView so that onDismiss knows it must put userAnswer back on the question.
     */
    private boolean answerSelectionChanged = false;
    private int topLayoutId;
    private int scrollViewId;
    /**
     * Read in onClick: when this button is checked, the share type is 1, otherwise 0.
     */
    private RadioButton justLookAtParsing;

    /**
     * A single-slot array, so the Glide callback in loadShareImage can replace its content after
     * the method returns.
     */
    private Bitmap[] bitmap;

    /**
     * Shows the option list for render modes 1 and 2 as a read-only, share-styled view with no
     * selection.
     */
    private void setupAnswerView(View mContentView, YQSelectedAnswerView selectedAnswerView, YQQuestion question) {
        answerSelectionChanged = true;
        // Clears the stored answer so the card shows no choice; the original value kept in
        // userAnswer is restored in onDismiss.
        question.getUser_answer().setUser_answer("");
        selectedAnswerView.setItemNotClickable(true);
        selectedAnswerView.setShowUserAnswer(false);
        //选择传过来的数据
        selectedAnswerView.setQuestionData(question);
        selectedAnswerView.setShare(true);
        selectedAnswerView.setVisibility(View.VISIBLE);
        selectedAnswerView.resetSelectionStatus();
    }

    /**
     * Picks the header icon, fills the share title, description, link and icon from the arguments
     * or from the defaults, then binds the question views and loads the share image.
     */
    private void initShareContent(View mContentView) {
        View view = mContentView.findViewById(R.id.rv_share_content);
        ImageView viewById = mContentView.findViewById(R.id.tv_icon);
        // The icon depends on whether AppContext reports itself ready.
        if (AppContext.getInstance().isReady()){
            viewById.setImageResource(R.drawable.desk_icon);
        }else {
            viewById.setImageResource(R.drawable.app_icon);
        }
        // The overlay view is only made visible here and is never hidden again, so in night mode
        // it stays shown.
        if (AppState.getInstance().isNightMode()) {
            view.setVisibility(View.VISIBLE);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A notice share takes its title and link from the notice keys, always uses the
            // default description, and sets no image address.
            if (arguments.containsKey("SHARE_NOTICE_URL")) {
                shareTitle = arguments.getString("SHARE_NOTICE_NAME");
                shareDesc = getDefaultShareDesc(false);
                shareUrl = arguments.getString("SHARE_NOTICE_URL");
                shareIcon = getDefaultShareIcon();
            } else {
                // A regular share reads each field from its own key and falls back to the default
                // when the value is null or empty.
                shareTitle = arguments.getString(EXTRA_SHARE_TITLE);
                if (TextUtils.isEmpty(shareTitle)) shareTitle = getDefaultShareTitle();

                shareDesc = arguments.getString(EXTRA_SHARE_DESC);
                if (TextUtils.isEmpty(shareDesc)) shareDesc = getDefaultShareDesc(false);

                shareUrl = arguments.getString(EXTRA_SHARE_URL);
                if (TextUtils.isEmpty(shareUrl)) shareUrl = getDefaultShareUrl();

                shareIcon = getDefaultShareIcon();
                shareImageUrl =arguments.getString("SHARE_WEB_VIEW_IMG");
            }
        } else {
            shareTitle = getDefaultShareTitle();
            shareDesc = getDefaultShareDesc(false);
            shareIcon = getDefaultShareIcon();
            shareUrl = getDefaultShareUrl();
        }
        // The share fields and the question copies must be set before this call, since bindViews
        // renders from them.
        bindViews(mContentView);
        loadShareImage(false, null);
    }

    /**
     * Routes each share button, the community entry and the empty backdrop to onClick.
     */
    private void bindShareClicks(View mContentView) {
        mContentView.findViewById(R.id.tv_sina).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_we_chat_friends).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_we_chat).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_save_local).setOnClickListener(this);
        mContentView.findViewById(R.id.view_empty).setOnClickListener(this);
        mContentView.findViewById(R.id.layout_community).setOnClickListener(this);
        AgreementUtils.updateAgreementView(mContentView.findViewById(R.id.tv_sina));
    }

    /**
     * Dispatches the Weibo share and then reports it to the listener at once, without waiting for
     * the SDK result; id arrives as the checkBoxType value.
     */
    private void shareToSina(int id) {
        shareToWeibo();
        if (shareListener != null) {
            shareListener.onShared(true, sinaPlatform, 4,id);
        }
    }

    /**
     * Chat share, reported with the platform code 0.
     */
    private void shareToWeChatSession(int id) {
        shareToWeChat(SCENE_SESSION);
        if (shareListener != null) {
            shareListener.onShared(true, wechatPlatform, 0,id);
        }
    }

    /**
     * Timeline share, reported with the platform code 1.
     */
    private void shareToWeChatTimeline(int id) {
        shareToWeChat(SCENE_TIMELINE);
        if (shareListener != null) {
            shareListener.onShared(true, friendsPlatform, 1, id);
        }
    }

    /*
      上下拼接两张 bitmap
     * */
    private Bitmap concatBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        // Returns null when either input is null. The result takes the first bitmap's width and
        // the summed height, with the second bitmap drawn directly below the first.
        if (bitmap1 != null && bitmap2 != null) {
            Bitmap com = Bitmap.createBitmap(
                    bitmap1.getWidth(),
                    bitmap1.getHeight() + bitmap2.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(com);
            canvas.drawBitmap(bitmap1, 0, 0, null);
            canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);
            return com;
        }
        return null;
    }

    /**
     * Writes the bitmap as a JPEG into the public Pictures folder under a name built from the
     * server time, for example 20240101093005.jpg.
     */
    private void saveBitmapToFile(Bitmap context) {
        if (context != null) {
            long now = TimeUtils.getInstance().getServerTimeSeconds();
            imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + TimeUtils
                    .getInstance()
                    .formatWithPattern(now, "yyyyMMddHHmmss") + ".jpg";
            String sdState = Environment.getExternalStorageState();
            // Stops with a toast when external storage is not mounted, before any file is created.
            if (!sdState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                showToast(R.string.sd_card_is_abnormal);
                return;
            }
            imageFile = new File(imagePath);
            // Two saves in the same second map to the same name; the older file is deleted first.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Quality 100 keeps the JPEG as close as possible to the captured card.
            context.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Writes the card on a worker thread and adds it to the gallery. With shareOut it also caches
     * the path and opens the community post page; otherwise it shows a saved toast. A null bitmap
     * skips all file work.
     */
    private void saveAndShare(Bitmap context, boolean shareOut) {
        if (shareOut) {
            // The loading indicator is only shown for the community hand-off.
            activity.showLoading();
        }
        if (context != null) {
            // The file and MediaStore work runs off the UI thread; every UI step inside it is
            // posted back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TimeUtils.getInstance().getServerTimeSeconds();
                        String DCIM = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                        if (!TextUtils.isEmpty(DCIM)) {
                            // Files go in the app-specific external Pictures folder and are named
                            // from the current time in seconds.
                            String mPictureName = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + TimeUtils.getInstance().formatDateTimeFull(System.currentTimeMillis() / 1000) + ".jpeg";
                            if (shareOut) {
                                // The community hand-off uses a separate name format with a fixed
                                // suffix, so its files cannot overwrite a plain save.
                                mPictureName = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/" + TimeUtils.getInstance().formatFileTimestamp(System.currentTimeMillis() / 1000) + "_otherSceneImage.jpeg";
                            }
                            String sdState = Environment.getExternalStorageState();
                            if (!sdState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                                // Toasts have to be shown on the UI thread, so the storage warning
                                // is posted there before the worker returns.
                                activity.runOnUiThread(() -> showToast(R.string.sd_card_is_abnormal));
                                return;
                            }
                            // This local file shadows the imageFile field, so the field is left
                            // unchanged here.
                            File imageFile = new File(mPictureName);
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(imageFile);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            context.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Inserts a copy of the bitmap into the MediaStore image collection,
                            // then asks the media scanner to index the written file as well.
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(), context, imageFile.toString(), null);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(imageFile);
                            intent.setData(uri);
                            activity.sendBroadcast(intent);
                            // The Toast below and the community hand-off run on the UI thread.
                            final String picturePath = mPictureName;
                            // The toast, the dismissal and the navigation touch views and
                            // fragments, so they run on the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                            if(shareOut){
                                // Wraps the saved path as a single compressed LocalMedia entry and
                                // stores the list as JSON under a preference key before the
                                // community page is opened.
                                List<LocalMedia> localMediaList = new ArrayList<>();
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setCompressed(true);
                                localMedia.setCompressPath(picturePath);
                                localMediaList.add(localMedia);
                                String compressTextureString = YQGsonUtils.toJson(localMediaList);
                                PreferenceHelper.getInstance().putString("KEY_SQUARE_POSTS_CACHE_IMAGES", compressTextureString);
                                activity.refreshPage();
                                // Allows dismissal even if the host has already saved its state.
                                YQGenerateParseCardDialog.this.dismissAllowingStateLoss();
                                // Opens the community post route through ARouter, marking the
                                // entry as coming from a generated card.
                                ARouter.getInstance().build("/flutter/base_community")
                                        .withString("FROM_TYPE", "INTENT_TYPE_GENERATE")
                                        .withString("TYPE", "INTENT_COMMUNITY_POST")
                                        .navigation();
                            }else {
                                Toast.makeText(activity, R.string.already_save_in_gallery, Toast.LENGTH_SHORT).show();
                            }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private TypedValue themeColorValue;

    /**
     * Binds the stem, answer or link view and the analysis, then wires the radio group that
     * switches between the full card and the analysis-only card.
     */
    private void bindViews(View mContentView) {
        RadioGroup rgGenerate = mContentView.findViewById(R.id.rg_generate);
        justLookAtParsing = mContentView.findViewById(R.id.rb_just_look_at_parsing);
        RadioButton radioButton = mContentView.findViewById(R.id.rb_problem_and_analysis);
        // The card starts with the stem and the analysis both shown.
        radioButton.setChecked(true);
        themeColorValue = new TypedValue();
        // Must run before renderHtmlText, which reads themeColorValue.resourceId for the highlight
        // color.
        activity.getTheme().resolveAttribute(
                R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, themeColorValue, true);
        UnderlineTextView questionTrunkTv = mContentView.findViewById(R.id.question_trunk);
        YQCustomLinkView lv = mContentView.findViewById(R.id.lv_link);
        lv.setVisibility(View.GONE);
        YQSelectedAnswerView selectedAnswerView = mContentView.findViewById(R.id.gap_answer_selected);
        selectedAnswerView.setShowCorrectAnswer(false);
        selectedAnswerView.setChangeTextSize(false);
        selectedAnswerView.setShare(true);
        // A no-op listener, so tapping an image inside an option does nothing on the card.
        selectedAnswerView.getmAnswerAdapter().setImageClickListener(new YQAnswerSelectionAdapter.ImageClickListener() {
            @Override
            public void onImageClick() {
            }
        });
        selectedAnswerView.setVisibility(View.GONE);
        UnderlineTextView analyzeTv = mContentView.findViewById(R.id.tv_question_analyze);
        // An empty or null analysis shows a fixed placeholder string instead of going through the
        // HTML conversion.
        if(TextUtils.isEmpty(analysis)){
            analyzeTv.setText(R.string.not_parsing);
        }else {
            // Style 999 is passed through to setHighlightText for the analysis text; the stem
            // below passes renderMode instead.
            renderHtmlText(analysis, analyzeTv, 999,"");
        }
        try {
            // Modes 1 and 2 show the option list, mode 4 shows the link view, and any other mode
            // shows only the stem.
            switch (renderMode) {
                case 1:
                case 2:
                    setupAnswerView(mContentView, selectedAnswerView, question);
                    break;
                case 4:
                    lv.setVisibility(View.VISIBLE);
                    lv.setAnswer(false);
                    lv.setCanSelect(false);
                    lv.bindQuestion(question, false);
                    break;
            }
            // The stem is rendered for every mode, prefixed with the question type in parentheses.
            renderHtmlText(questionTrunk, questionTrunkTv, renderMode, questionType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The analysis-only choice hides the stem, the options and the link view; the other choice
        // shows the stem again and only the views that fit renderMode.
        rgGenerate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_just_look_at_parsing){
                    questionTrunkTv.setVisibility(View.GONE);
                    selectedAnswerView.setVisibility(View.GONE);
                    lv.setVisibility(View.GONE);
                }else {
                    questionTrunkTv.setVisibility(View.VISIBLE);
                    if (renderMode == 1 || renderMode == 2) {
                        selectedAnswerView.setVisibility(View.VISIBLE);
                    }
                    if (renderMode == 4) {
                        lv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    /**
     * Fills bitmap[0] with the share image: the icon resource when there is no image address or no
     * context, otherwise the drawable that Glide delivers through the callback.
     */
    private void loadShareImage(boolean placeIcon, Bundle arguments) {
        bitmap = new Bitmap[1];
        if (shareImageUrl==null ||  AppContext.getInstance().getContext() == null) {
            bitmap[0] = BitmapFactory.decodeResource(getResources(), shareIcon);
        }else {
            final Bitmap[] imageUrlBah = new Bitmap[1];
            // Glide loads asynchronously; the callback writes the converted bitmap into bitmap[0]
            // whenever the resource arrives.
            Glide.with(AppContext.getInstance().getContext())
                    .load(shareImageUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            imageUrlBah[0]=drawableToBitmap(drawable);
                            bitmap[0] = imageUrlBah[0];
                        }
                    });
            bitmap[0] = imageUrlBah[0];
        }
    }
    /**
     * Call after the Weibo SDK instance changes so that later shares use the current one.
     */
    public void refreshWeiboApi(){
        weiboApi = ResourceHelper.getInstance().getWbApi();
    }
    /**
     * Maps the start offset of each dot-tag text to its end offset in the converted string; it is
     * created once and cleared on every render.
     */
    private Map<Integer, Integer> styleMap;
    /**
     * Converts the custom question markup into HTML, parses it into spans and hands them to the
     * text view. Two strings are built side by side: one for display and one that also carries a
     * marker after each image, used to find where the image ends up in the parsed text.
     */
    private void renderHtmlText(final String analysis, final UnderlineTextView contentTextView, int style, String questionType) {
        // Every opening formula tag, with or without attributes, becomes "$$"; closing tags are
        // replaced just after.
        Pattern p = Pattern.compile("<formula.*?>");
        String revisedContent = analysis;
        Matcher m = p.matcher(analysis);
        while (m.find()) {
            String formula = m.group();
            revisedContent = revisedContent.replace(formula, "$$");
        }
        revisedContent = revisedContent.replace("<formula>", "$$")
                .replace("</formula>", "$$");
        // CRLF pairs are converted before bare LF, so "a\r\nb" becomes "a<br><br>b" rather than
        // leaving a stray "\r".
        if (revisedContent.contains("\r\n")) {
            revisedContent = revisedContent.replace("\r\n", "<br><br>");
        }
        if (revisedContent.contains("\n")) {
            revisedContent = revisedContent.replace("\n", "<br>");
        }
        // Only a non-empty type is wrapped; a null type adds nothing, and an empty one adds an
        // empty string.
        if(!TextUtils.isEmpty(questionType)){
            questionType = "(" + questionType + ")";
        }
        String formulaContentString = "";
        formulaContentString = (questionType == null ? "" : questionType) + revisedContent;
        String htmlContentString = (questionType == null ? "" : questionType) + revisedContent;
        // Dot tags are renamed to line tags here, so the line step below underlines their text as
        // well.
        htmlContentString = htmlContentString.replace("<dot>", "<line>");
        htmlContentString = htmlContentString.replace("</dot>", "</line>");

        // Any span whose text contains a color style gets its opening tag replaced with a red one,
        // e.g. <span style="color:#333">x</span> becomes <span style="color:red">x</span>.
        p = Pattern.compile("<span.*?span>");
        m = p.matcher(htmlContentString);
        while (m.find()) {
            String needReplace = m.group();
            if(m.group().contains("style=\"color")){
                String colorString = m.group();
                colorString = "<span style=\"color:red\">" + colorString.substring(colorString.indexOf(">")+1);
                htmlContentString = htmlContentString.replace(needReplace, colorString);
                formulaContentString = formulaContentString.replace(needReplace, colorString);
            }
        }

        // Custom red tags become red spans: <red>x</red> becomes <span style="color:red">x</span>.
        p = Pattern.compile("<red.*?red>");
        m = p.matcher(htmlContentString);
        while (m.find()) {
            String needReplace = m.group();
            String replaceTo = "<span style=\"color:red\">" + needReplace.substring(needReplace.indexOf(">")+1);
            htmlContentString = htmlContentString.replace(needReplace, replaceTo.contains("</red>") ? replaceTo.replace("</red>", "</span>") : replaceTo);
            formulaContentString = formulaContentString.replace(needReplace, replaceTo.contains("</red>") ? replaceTo.replace("</red>", "</span>") : replaceTo);
        }
        // A centered block becomes a div that wraps a centered span with a line height of 1.5em.
        p = Pattern.compile("<tcenter.*?tcenter>");
        m = p.matcher(htmlContentString);
        while (m.find()) {
            String needReplace = m.group();
            String temp = needReplace.substring(needReplace.indexOf(">")+1);
            temp = temp.replace("</tcenter>", "");
            String replaceTo = "<div><span style = \"display: block;text-align: center;line-height: 1.5em;\">" + temp + "</span></div>";
            htmlContentString = htmlContentString.replace(needReplace, replaceTo);
            formulaContentString = formulaContentString.replace(needReplace, replaceTo);
        }
        // Line tags become underline tags: <line>x</line> becomes <u>x</u>.
        p = Pattern.compile("<line.*?line>");
        m = p.matcher(htmlContentString);
        while (m.find()) {
            String needReplace = m.group();
            String temp = needReplace.substring(needReplace.indexOf(">")+1);
            temp = temp.replace("</line>", "");
            String replaceTo = "<u>" + temp + "</u>";
            htmlContentString = htmlContentString.replace(needReplace, replaceTo);
            formulaContentString = formulaContentString.replace(needReplace, replaceTo);
        }
        // Image references are stored inside HTML comments and become img tags that point at
        // buildImageUrl(key).
        p = Pattern.compile("<!--.*?-->");
        m = p.matcher(htmlContentString);
        Map<String, String> imageMap = new LinkedHashTreeMap<>();
        while (m.find()) {
            // For a comment such as <!--[img]abc(w:100,h:50,x)[/img]--> the text after the first
            // "]" with the closing part removed is "abc(w:100,h:50,x)"; splitting at "(" gives key
            // "abc", w "100" and h "50".
            String key = m.group().substring(m.group().indexOf("]")+1).replace("[/img]-->", "");
            String w = m.group().substring(m.group().indexOf("]")+1).replace("[/img]-->", "");
            String h = m.group().substring(m.group().indexOf("]")+1).replace("[/img]-->", "");
            if(key.contains("(")){
                String temp[] = key.split("\\(");
                key = temp[0];
                String baseInfo = temp[1];
                w = baseInfo.substring(baseInfo.indexOf("w:"),baseInfo.indexOf(",")).substring(2);
                h = baseInfo.substring(baseInfo.indexOf("h:"),baseInfo.lastIndexOf(",")).substring(2);
            }
            String urlImage = buildImageUrl(key);
            String temp = "<img src=\"";
            String replaceTo = temp + urlImage + "\" />";
            String imageKey = "*@@*";
            // The formula string also gets the marker plus the address right after the image, so
            // the image's position can be found in the parsed plain text.
            String replaceToAndKey = temp + urlImage + "\" />" + imageKey + urlImage;
            LogUtils2.logError("lll" + urlImage);
            htmlContentString = htmlContentString.replace(m.group(), replaceTo);
            formulaContentString = formulaContentString.replace(m.group(), replaceToAndKey);
            // One entry per address; a repeated image keeps a single entry and gets a single
            // clickable span.
            imageMap.put(urlImage, replaceToAndKey);
        }

        // Each dot pair is replaced by its inner text, and its start and end offsets are recorded,
        // e.g. "ab<dot>cd</dot>" records 2 → 4.
        p = Pattern.compile("<dot.*?dot>");
        m = p.matcher(htmlContentString);
        if(styleMap == null){
            styleMap = new LinkedHashTreeMap<>();
        }
        styleMap.clear();
        while (m.find()) {
            String needReplace = m.group();
            String temp = needReplace.substring(needReplace.indexOf(">")+1);
            temp = temp.replace("</dot>", "");
            styleMap.put(htmlContentString.indexOf(m.group()), htmlContentString.indexOf(m.group())+ temp.length());
            htmlContentString = htmlContentString.replace(needReplace, temp);
        }
        // Transparent highlight and link colors keep the clickable image spans from tinting or
        // flashing on tap.
        contentTextView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        contentTextView.setLinkTextColor(activity.getResources().getColor(android.R.color.transparent));
        contentTextView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
        SpannableString spannable;
        // Without images the text is converted once and no clickable spans are added.
        if (imageMap.isEmpty()) {
            spannable = new SpannableString(UrlBuilder.fromHtmlCompat(htmlContentString));
        } else {
            Spanned spanned;
            Spanned contentSpanned;
            // API 24 added the flags argument; both branches load images through the same network
            // getter bound to this text view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(htmlContentString, Html
                        .FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, contentTextView), null);
                contentSpanned = Html.fromHtml(formulaContentString, Html
                        .FROM_HTML_MODE_LEGACY, new HtmlImageUtils.NetworkImageGetter(activity, contentTextView), null);
            } else {
                spanned = Html.fromHtml(
                        htmlContentString,
                        new HtmlImageUtils.NetworkImageGetter(activity, contentTextView),
                        null);
                contentSpanned = Html.fromHtml(
                        formulaContentString,
                        new HtmlImageUtils.NetworkImageGetter(activity, contentTextView),
                        null);
            }
            // The clickable spans go on the display text, and the positions are measured in the
            // marker-carrying text.
            spannable = new SpannableString(spanned);
            Spannable contentSpannable = new SpannableString(contentSpanned);
            String content = contentSpannable.toString();
            contentTextView.setMovementMethod(LinkTouchMovementMethod.obtainInstance());
            // 图片位置前一个字符可点击，点击打开大图
            for (final Map.Entry<String, String> entry : imageMap.entrySet()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        openImagePage("YQMistakeExplainActivity", entry.getKey());
                    }
                };
                String imageKey = "*@@*" + entry.getKey();
                if (content.contains(imageKey)) {
                    int start = content.indexOf(imageKey);
                    // Removing each marker once it has been found keeps the positions of the later
                    // images in line with the display text, which has no markers.
                    content = content.replace(imageKey, "");
                    LogUtils2.logError("33333"+imageKey);
                    LogUtils2.logError(start + "][]]" +content );
                    // Spans are only set when the position fits inside the display text.
                    if (start <= spannable.length()) {
                        spannable.setSpan(clickableSpan, start - 1, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }
        int color = ContextCompat.getColor(activity, themeColorValue.resourceId);
        // The final spans, theme color, style code and type prefix all go to the custom text view,
        // which does the last layout.
        contentTextView.setHighlightText(spannable, false, color, style,questionType);
    }

    /**
     * Swaps both backgrounds for their card versions, captures the header and the full scroll
     * content, restores the backgrounds, and returns the two images stacked. rootView must already
     * be inflated.
     */
    public Bitmap createCardBitmap() {
        RelativeLayout relitiveLayout = rootView.findViewById(topLayoutId);
        LinearLayout ll_generate_pars_bottom = rootView.findViewById(R.id.ll_generate_pars_bottom);

        relitiveLayout.setBackgroundResource(R.drawable.bg_save_generate_parse_card);       //临时改变背景图，截图后恢复
        ll_generate_pars_bottom.setBackgroundResource(R.drawable.bg_save_generate_parse_card2);       //临时改变背景图，截图后恢复
        //截取解析部分
        Bitmap topBitmap = captureView((ViewGroup) rootView.findViewById(topLayoutId), false);
        // The scroll view is captured through ScreenshotUtils so that its whole content is drawn,
        // not just the part on screen.
        Bitmap midBitmap = captureView((ViewGroup) rootView.findViewById(scrollViewId), true);

        relitiveLayout.setBackgroundResource(R.drawable.bg_generate_parse_card_top);        //恢复背景图
        ll_generate_pars_bottom.setBackgroundResource(R.drawable.bg_generate_parse_card);        //恢复背景图

        // Returns null when either capture failed, and every share path checks for null before
        // using the result.
        return concatBitmaps(topBitmap, midBitmap);
    }

    /**
     * Captures a view as a bitmap. Nested scroll views are delegated to ScreenshotUtils; any other
     * view is drawn at its current size.
     */
    public Bitmap captureView(ViewGroup view, boolean isNested) {
        try {
            if (isNested) {
                return ScreenshotUtils.captureScrollView((NestedScrollView) view);
            } else {
                int w = view.getWidth();
                int h = view.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                Matrix m = new Matrix();
                int mPaddingLeft = 0;
                int mPaddingBottom = 0;
                int mPaddingTop = 0;
                int mPaddingRight = 0;
                // All paddings are zero, so the intermediate bitmap has the same size as the view
                // and is copied at the origin.
                Bitmap drawBitmap = Bitmap.createBitmap(w - mPaddingLeft - mPaddingRight,
                        h - mPaddingTop - mPaddingBottom,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(drawBitmap);
                canvas.setMatrix(m);
                view.draw(canvas);
                c.drawBitmap(drawBitmap, 0, 0, null);
                // The intermediate bitmap is recycled once it has been copied into the result.
                drawBitmap.recycle();
                return bitmap;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Inflated in onCreateView; createCardBitmap looks up both captured views through it.
     */
    @SuppressLint("InflateParams")
    private View rootView;

    /**
     * Opens the full-size image page, passing the caller tag and the image address as extras.
     */
    public void openImagePage(String fromTag, String url) {
        ARouter.getInstance().build("/question/image")
                .withString("INTENT_FORWARD_TAG", fromTag)
                .withString("INTENT_IMAGE_URL", url).navigation();
    }

    /**
     * 当前app的名字
     */
    protected String getAppName() {
        return getString(R.string.app_name_more);
    }

    /**
     * Uses the same string resource as getAppName.
     */
    protected String getDefaultShareTitle() {
        return getString(R.string.app_name_more);
    }

    /**
     * Every call in this class passes false, so the notice description is the one used.
     */
    protected String getDefaultShareDesc(boolean isStudyNote) {
        if (isStudyNote)
            return getString(R.string.recommend_title);
        else
            return getString(R.string.share_notice_desc);
    }

    /**
     * Returns the QQ app id from AttrResolver.
     */
    protected String getAppKey() {
        return AttrResolver.getInstance().getQqAppId();
    }


    /**
     * 默认分享app的图标
     */
    protected int getDefaultShareIcon() {
        return R.drawable.logo_square;
    }

    /**
     * Fallback link used when the arguments carry none.
     */
    protected String getDefaultShareUrl() {
        return "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.questionbank";
    }

    /**
     * 默认的微信AppID
     */
    protected String getWeChatAppId() {
        return AttrResolver.getInstance().getWechatAppId();
    }

    /**
     * 默认的QQAppId
     */
    protected String getQqAppId() {
        return AttrResolver.getInstance().getSecondaryAppId();
    }

    /**
     * Copies the parts of the question that the views need and keeps the user's original answer so
     * onDismiss can restore it. Must be called before the view is created, and the question's
     * answer and user-answer objects must not be null.
     */
    public void setQuestion(YQQuestion question) {
        this.question = question;
        analysis = question.getAnswer().getParse();
        renderMode = question.getRenderMode();
        questionTrunk = question.getQuestionTrunk();
        questionType = question.getType();
        materialId = question.getMaterialId();
        material = question.getMaterial();
        userAnswer = question.getUser_answer().getUser_answer();
    }

    /**
     * The host must be a YQBaseActivity; any other activity makes this cast throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (YQBaseActivity) activity;
    }

    /**
     * Handles every registered click; it ignores taps that come too quickly, picks the share type
     * from the radio buttons, runs the share for the chosen channel and reports the channel to the
     * user repository.
     */
    @Override
    public void onClick(View v) {
        // A throttled tap shows a toast and returns before any share or report.
        if(ClickThrottle.isRapidClick()){
            if(getActivity() != null){
                ((YQBaseActivity) getActivity()).showToast(R.string.fast_text);
            }
            return ;
        }
        String share_channel = null;
        final int share_type = justLookAtParsing.isChecked() ? 1 : 0;
        final int finalShare_type = share_type;
        final int id = v.getId();

        if (id == R.id.tv_sina) {

            // The share runs only through the permission helper's callback; the channel name is
            // set right away, whether or not the share then runs.
            PermissionDialogHelper.helper.checkPermissionInBaseActivity(5, activity,
                    () ->shareToSina(finalShare_type));
            share_channel = "weibo";
        } else if (id == R.id.tv_we_chat) {
            PermissionDialogHelper.helper.checkPermissionInBaseActivity(4, activity,
                    () -> shareToWeChatSession(finalShare_type));
            share_channel = "weixin";
        } else if (id == R.id.tv_we_chat_friends) {
            PermissionDialogHelper.helper.checkPermissionInBaseActivity(4, activity,
                    () ->  shareToWeChatTimeline(finalShare_type));
            share_channel = "wx_timeline";
        } else if (id == R.id.tv_save_local) {
            requestStoragePermissionAndSave(false);
            if (shareListener != null) {
                shareListener.onShared(true, savePlatform, 5, share_type);
            }
            return;
        } else if (id == R.id.layout_community){
            requestStoragePermissionAndSave(true);
        } else if (id == R.id.view_empty){
            dismiss();
            return;
        }
        // The share report is sent without waiting for the share, and both of its outcomes are
        // ignored.
        Injection.provideUserRepository().userShare(share_channel, new YQResponseCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(ApiException error) {

            }
        });
    }

    /**
     * A normal dialog style with the translucent share theme.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AssessShareTranslucentDialog);
    }

    /**
     * Inflates the card layout, fixes the ids of the two captured views, then fills the content
     * and wires the clicks; a failure is printed, and the inflated view, or null, is returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_generate_parse_card, container, false);
            scrollViewId = R.id.ns_generate;
            topLayoutId = R.id.rv_share_view_top;

            initShareContent(rootView);
            bindShareClicks(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Notifies the dismiss listener, then restores the user answer that setupAnswerView cleared.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        // The flag is reset first, so the answer is restored only once per display.
        if (answerSelectionChanged) {
            answerSelectionChanged = false;
            question.setUserAnswer(userAnswer);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stretches the dialog window to the full screen with no decor padding before the base class
     * resumes.
     */
    @Override
    public void onResume() {
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getDialog().getWindow().setAttributes(layoutParams);
        }
        super.onResume();
    }

    /**
     * Gets the platform name, that platform's numeric code, and the share type from the radio
     * buttons (1 for analysis only, otherwise 0).
     */
    public interface ShareListener {
        void onShared(boolean success, String platform, int shareType,int checkBoxType);
    }

    /**
     * Called from onDismiss after the base dismissal and before the answer is restored.
     */
    public interface DismissListener {
        void onDismissed();
    }



}
