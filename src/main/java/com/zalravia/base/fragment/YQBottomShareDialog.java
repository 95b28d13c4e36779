/*
 * Shows a bottom dialog of share targets and sends the current content to WeChat (chat or
 * timeline) or Weibo, or saves an image to the device. onCreateDialog inflates the layout, and
 * initViews fills the title, description, url, logo and channel names from the arguments Bundle,
 * with defaults. setupChannels turns the channel names into grid tiles, and loadThumbnail prepares
 * the card thumbnail. Each tap passes through ClickThrottle, runs the share inside
 * SdkInitializer.helper.runWithSdk, reports a tag through userShare and dismisses the dialog. When
 * SHARE_LAYOUT_ID equals imageType, shares send the Base64 image held in baseImagePath instead of
 * a webpage card.
 */
package com.zalravia.base.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sina.weibo.sdk.api.ImageObject;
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
import com.zalravia.account.AppContext;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQShareBottomDialogAdapter;
import com.zalravia.base.model.ShareChannel;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ImageUtils;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.ShareAvailability;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The lint suppression covers the constructors that take arguments. When the platform recreates a
 * fragment it uses the no-arg constructor, so after recreation activity and baseImagePath are
 * null. setupChannels then adds no tiles, and the getters that read activity would throw.
 */
@SuppressLint("ValidFragment")
public class YQBottomShareDialog extends DialogFragment implements View.OnClickListener,
        YQShareBottomDialogAdapter.OnItemClickListener {

    /**
     * Edge length in pixels of the square webpage thumbnail sent to WeChat. Any source image is
     * stretched to 150x150 whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Scene codes passed to shareToWechat. Only SCENE_SESSION selects a chat, and any other value
     * selects the timeline.
     */
    private static final int SCENE_TIMELINE = 1;
    private static final int SCENE_SESSION = 2;
    /**
     * Target height in pixels for the thumbnail of an image share; the width is scaled to keep the
     * aspect ratio.
     */
    private static final int IMAGE_SHARE_TYPE = 320;
    /**
     * One-slot array so the anonymous Glide callback can store the loaded bitmap. Every share
     * reads slot 0, so initViews must have run first.
     */
    private Bitmap[] thumbnails;
    private String title;
    private String description;
    private String url;
    /**
     * Set from SHARE_LAYOUT_ID in onCreateDialog. Equal to imageType means image mode; any other
     * value, including the default 0, means webpage mode.
     */
    private int layoutId;
    private String imageUrl;
    private int logoResId;
    private IWBAPI weiboApi;
    /**
     * Written only by saveBitmapToFile and saveBitmap.
     */
    private String imagePath;
    private File imageFile;
    private ShareListener shareListener;
    private DismissListener dismissListener;
    private final int imageType = 1000;
    /**
     * Handed to ImageUtils.decodeBase64Bitmap everywhere it is read, so it holds encoded image
     * data, not a file path.
     */
    private String baseImagePath;
    /**
     * These are constant variables (final, initialised with literals), which is what lets them
     * serve as case labels in the string switches.
     */
    private final String sinaChannel = "sina";
    private final String wechatChannel = "wechat";
    private final String friendsChannel = "friends";
    private final String qqZoneChannel = "qqzone";
    private final String qqChannel = "qq";
    private final String saveChannel = "save";
    /**
     * Channel names from SHARE_WEB_VIEW_CHANNEL. An empty list makes setupChannels show the
     * default set.
     */
    private ArrayList<String> channels;
    private RecyclerView recyclerView;
    private YQBaseActivity activity;
    private YQShareBottomDialogAdapter adapter;
    /**
     * Tile order here is the adapter's position order, so onItemClick can index this list with the
     * clicked position.
     */
    private List<ShareChannel> shareItems = new ArrayList<>();
    private boolean enabled;

    /**
     * Leaves activity null, so this form only suits code paths that never read activity.
     */
    public YQBottomShareDialog() {
        this.weiboApi = AppConfig.getInstance().getWbApi();
    }

    public YQBottomShareDialog(YQBaseActivity activity) {
        this.weiboApi = AppConfig.getInstance().getWbApi();
        this.activity = activity;
    }

    public YQBottomShareDialog(YQBaseActivity activity, String baseImagePath) {
        this.weiboApi = AppConfig.getInstance().getWbApi();
        this.activity = activity;
        this.baseImagePath = baseImagePath;
    }

    /**
     * The default... getters are protected so subclasses can change the fallback content. Those
     * that call activity.getString need a non-null activity.
     */
    protected int getDefaultLogoResId() {
        return R.drawable.logo_square;
    }

    protected String getDefaultTitle() {
        return activity.getString(R.string.app_name_more);
    }

    protected String getMoreTitle() {
        return activity.getString(R.string.app_name_more);
    }

    /**
     * Picks the recommendation text when true and the notice text when false; the shown callers
     * always pass false.
     */
    protected String getDefaultDesc(boolean isShareAppContent) {
        if (isShareAppContent) {
            return activity.getString(R.string.recommend_title);
        } else {
            return activity.getString(R.string.share_notice_desc);
        }
    }

    protected String getDefaultUrl() {
        return "http://a.app.qq.com/o/simple.jsp?pkgname=com.alsavik.questionbank";
    }

    protected String getWechatAppId() {
        return ThemeViewHelper.getInstance().getWechatAppId();
    }

    /**
     * Returns the id ThemeViewHelper provides as its QQ app id; neither this nor getQqAppKey is
     * called in the shown code.
     */
    protected String getWeiboAppKey() {
        return ThemeViewHelper.getInstance().getQqAppId();
    }

    protected String getQqAppKey() {
        return ThemeViewHelper.getInstance().getSecondaryAppId();
    }


    /**
     * Fills thumbnails[0] either from imageUrl through Glide or from the logo resource. The Glide
     * path needs the application context to be non-null.
     */
    private void loadThumbnail(boolean trimTitle, Bundle share) {
        thumbnails = new Bitmap[1];
        if (imageUrl != null && AppContext.getInstance().getContext() != null) {
            final Bitmap[] bitmap = new Bitmap[1];
            Glide.with(AppContext.getInstance().getContext()).load(imageUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            bitmap[0] = drawableToBitmap(resource);
                            thumbnails[0] = (bitmap[0]);
                        }
                    });
            thumbnails[0] = (bitmap[0]);
        } else {
            thumbnails[0] = BitmapFactory.decodeResource(activity.getResources(), logoResId);
        }
    }

    /**
     * Creates and registers a WeChat API client on every call and returns with a toast if WeChat
     * is not installed. It then builds either an image message or a webpage card and sends it to
     * the chat or timeline scene.
     */
    private void shareToWechat(int scence) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getActivity(), getWechatAppId());
        if (!wxApi.isWXAppInstalled()) {
            showToast(R.string.please_install_wechat);
            return;
        }

        wxApi.registerApp(getWechatAppId());

        WXWebpageObject webPage = new WXWebpageObject();
        WXMediaMessage message;

        if (layoutId == imageType) {
            Bitmap bitmap = ImageUtils.decodeBase64Bitmap(baseImagePath);
            WXImageObject imageObject = new WXImageObject(bitmap);
            message = new WXMediaMessage(imageObject);
            // The zero-height check guards the division below. Example: a 1080x1920 image gives a
            // width of 1080*320/1920 = 180, so the thumbnail is scaled to 180x320. Multiplying
            // before dividing keeps the precision of integer arithmetic.
            if (bitmap != null && bitmap.getHeight() != 0) {
                message.thumbData = ImageUtils.compressToSize(
                        Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * IMAGE_SHARE_TYPE / bitmap.getHeight(),
                                IMAGE_SHARE_TYPE, true), 32);
            }

        } else {
            webPage.webpageUrl = url;
            message = new WXMediaMessage(webPage);

            message.title = title;
            message.description = description;


            // In webpage mode the thumbnail is optional. If the Glide result has not arrived and
            // no logo was decoded, the card is sent without thumbData.
            if (thumbnails[0] != null) {
                Bitmap thumb = Bitmap.createScaledBitmap(thumbnails[0], THUMB_SIZE, THUMB_SIZE, true);
                message.thumbData = ImageUtils.toJpegBytes(thumb, true);
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = scence == SCENE_SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);
    }


    /**
     * Builds a multi-part Weibo message. Image mode carries only the decoded image, while webpage
     * mode adds a text object holding the title and a webpage object. Nothing is sent when
     * weiboApi is null, but the callers still report the share to shareListener.
     */
    private void shareToWeibo() {
        ImageObject localImg = new ImageObject();
        WebpageObject webObject = new WebpageObject();

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject;

        if (layoutId == imageType) {
            Bitmap bitmap = ImageUtils.decodeBase64Bitmap(baseImagePath);
            localImg.setImageData(bitmap);


        } else {
            textObject = new TextObject();
            textObject.text = title;

            if (thumbnails[0] != null) {

                localImg.setImageData(thumbnails[0]);
                ByteArrayOutputStream output = null;

                try {
                    output = new ByteArrayOutputStream();
                    // Quality 85 JPEG bytes of the same thumbnail become the card's thumbData,
                    // while the full bitmap goes into the image object above.
                    thumbnails[0].compress(Bitmap.CompressFormat.JPEG, 85, output);
                    webObject.thumbData = output.toByteArray();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }

            }

            // A fresh UUID per share gives each webpage object a distinct identify value.
            webObject.identify = UUID.randomUUID().toString();
            // The card title takes the description field here, while the title field goes into the
            // text object.
            webObject.title = description;
            webObject.description = "";
            webObject.actionUrl = url;

            weiboMessage.mediaObject = webObject;
            weiboMessage.textObject = textObject;


        }
        // Set in both modes. In webpage mode without a thumbnail the image object carries no data.
        weiboMessage.imageObject = localImg;
        if (weiboApi != null) {
            weiboApi.shareMessage(activity, weiboMessage, false);
        }
    }

    /**
     * Delegates to the host activity, which shows the explanation texts and asks for
     * READ_EXTERNAL_STORAGE under the named preference key. The result arrives in
     * onPermissionResult, so nothing is saved until that callback runs.
     */
    private void requestStoragePermission() {
        String explainTitle = getString(R.string.allow_start_read_permission);
        String explainContent = getString(R.string.allow_start_read_permission_share);
        activity.checkGovAgreementWithList(activity, new String[]{Manifest.permission
                .READ_EXTERNAL_STORAGE}, new String[]{"PREFERENCE_EXTERNAL_ACTIVE_SAVES_IMAGES"},
                explainTitle, explainContent,
                (granted, rational) -> onPermissionResult(granted, rational));
    }

    /**
     * Runs on a new thread because decoding and writing a full-quality JPEG are slow. It prefers
     * the attached activity and falls back to the one from the constructor, and returns before
     * showing the loading dialog if both are null.
     */
    private void saveImageToAlbum() {
        final YQBaseActivity hostActivity = getActivity() != null ? (YQBaseActivity) getActivity() : activity;
        if (hostActivity == null) {
            return;
        }
        hostActivity.showLoadingDialog();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Any exception from decoding through the broadcast, including a null bitmap,
                    // lands in the outer catch and ends the save silently.
                    Bitmap bitmap = ImageUtils.decodeBase64Bitmap(baseImagePath);
                    String sdcardPath = String.valueOf(Environment.getExternalStorageDirectory());

                    String alBumPath = sdcardPath + File.separator + Environment.DIRECTORY_DCIM
                            + File.separator + "Camera" + File.separator;
                    if (!TextUtils.isEmpty(alBumPath)) {
                        // The file goes into the app-specific pictures directory and is named from
                        // the current time in seconds, so two saves within one second share a
                        // name. The existing file is deleted first so the new one replaces it.
                        String filePath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + TimeUtils.getInstance().formatDateTimeFull(System.currentTimeMillis() / 1000) + ".jpeg";
                        final File file = new File(filePath);

                        if (file.exists()) {
                            file.delete();
                        }
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            FileOutputStream opss = new FileOutputStream(file);
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, opss);

                                // Called only after compress returns without throwing, before the
                                // stream is closed.
                                hostActivity.submitText();
                            } finally {
                                opss.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Adds the bitmap to the system image store under the file path as title,
                        // separately from the file written above.
                        MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, file.toString(), null);
                        // 最后通知图库更新
                        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The scan broadcast asks the media scanner to index the written file so
                        // it appears in gallery apps.
                        Uri uri = Uri.fromFile(file);
                        scan.setData(uri);
                        activity.sendBroadcast(scan);
                        // Toast.makeText needs a thread with a Looper, and this worker thread has
                        // none, so the toast is shown on the main thread.
                        hostActivity.runOnUiThread(() -> Toast.makeText(activity, R.string.save_image_to_system_photo, Toast.LENGTH_SHORT).show());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    /**
     * Writes a bitmap as a full-quality JPEG into the public pictures directory, named from the
     * server time in yyyyMMddHHmmss form. It records the path in imagePath and imageFile. A null
     * bitmap does nothing, and an unmounted external storage only shows a toast.
     */
    private void saveBitmapToFile(Bitmap bitmap) {
        if (bitmap != null) {
            FileOutputStream opss = null;
            long millis = TimeUtils.getInstance().getServerTimeSeconds();

            imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + TimeUtils.getInstance().formatDate(millis, "yyyyMMddHHmmss") + ".jpg";

            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                imageFile = new File(imagePath);
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                try {
                    opss = new FileOutputStream(imageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // If the FileOutputStream could not be opened, opss is null here and compress and
                // close receive a null stream.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, opss);
                try {
                    opss.flush();
                    opss.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(R.string.sd_card_is_abnormal);
            }
        }
    }

    /**
     * Like saveBitmapToFile, but with sharePic true it always writes shareImage.jpg, replacing the
     * previous share image. With sharePic false it uses a timestamped name.
     */
    private void saveBitmap(Bitmap bitmap, boolean sharePic) {
        FileOutputStream opss = null;

        long millis = TimeUtils.getInstance().getServerTimeSeconds();

        if (sharePic) {
            imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/shareImage.jpg";
        } else {
            imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + TimeUtils.getInstance().formatDate(millis, "yyyyMMddHHmmss") + ".jpg";
        }

        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            imageFile = new File(imagePath);
            if (imageFile.exists()) {
                imageFile.delete();
            }
            try {
                opss = new FileOutputStream(imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A null bitmap shows the storage toast, but the stream is still flushed and closed,
            // so the created file stays empty.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, opss);
            } else {
                showToast(R.string.sd_card_is_abnormal);
            }

            try {
                opss.flush();
                opss.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            showToast(R.string.sd_card_is_abnormal);
        }
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Draws a drawable into a new bitmap of its intrinsic size. Opaque drawables use RGB_565 at 2
     * bytes per pixel instead of 4. For example, 150x150 takes 45,000 bytes rather than 90,000. A
     * drawable with no intrinsic size reports -1, and Bitmap.createBitmap throws for sizes not
     * above zero.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes baseImagePath and shows it in the preview view; an empty or null value leaves the
     * view untouched.
     */
    private void showBaseImage(View v) {
        if (!TextUtils.isEmpty(baseImagePath)) {
            ImageView img = v.findViewById(R.id.baseImage);
            Bitmap map = ImageUtils.decodeBase64Bitmap(baseImagePath);
            img.setImageBitmap(map);
        }
    }

    /**
     * Wires the fixed buttons in the layout to onClick. The sina button is also passed to
     * ShareAvailability.AgreementUtils.updateAgreementView.
     */
    private void bindClickListeners(View v) {
        v.findViewById(R.id.sina).setOnClickListener(this);

        v.findViewById(R.id.we_chat_zone).setOnClickListener(this);
        v.findViewById(R.id.we_chat).setOnClickListener(this);

        v.findViewById(R.id.save_photo).setOnClickListener(this);
        ShareAvailability.AgreementUtils.updateAgreementView(v.findViewById(R.id.sina));
    }

    /**
     * Uses the context held by AppConfig rather than the fragment, so it does not depend on the
     * fragment being attached.
     */
    private void showToast(int id) {
        Toast.makeText(AppConfig.getInstance().getContext(), AppConfig.getInstance().getContext().getString(id), Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves the share content from the arguments. The notice branch is chosen when
     * SHARE_NOTICE_URL is present, and its title comes from SHARE_NOTICE_NAME with no fallback.
     * The web-view branch replaces each empty value with its default. Without arguments, every
     * field takes its default. imageUrl is set only in the web-view branch, so the other branches
     * use the logo as thumbnail.
     */
    private void initViews(View v) {
        recyclerView = v.findViewById(R.id.share_recycler_view);
        v.findViewById(R.id.bottom_parent).setOnClickListener(this);


        Bundle share = getArguments();
        if (share != null) {

            if (share.containsKey("SHARE_NOTICE_URL")) {
                title = share.getString("SHARE_NOTICE_NAME");

                description = getDefaultDesc(false);
                url = share.getString("SHARE_NOTICE_URL");
                logoResId = getDefaultLogoResId();
                this.channels = new ArrayList<>();

            } else {
                title = share.getString("SHARE_WEB_VIEW_TITLE");
                if (TextUtils.isEmpty(title)) {
                    title = getDefaultTitle();
                }
                description = share.getString("SHARE_WEB_VIEW_DESC");
                if (TextUtils.isEmpty(description)) {
                    description = getDefaultDesc(false);
                }
                url = share.getString("SHARE_WEB_VIEW_URL");
                if (TextUtils.isEmpty(url)) {
                    url = getDefaultUrl();
                }
                logoResId = getDefaultLogoResId();
                this.imageUrl = share.getString("SHARE_WEB_VIEW_IMG");
                this.channels = share.getStringArrayList("SHARE_WEB_VIEW_CHANNEL");
                if (this.channels == null) {
                    this.channels = new ArrayList<>();
                }
            }
        } else {
            title = getDefaultTitle();
            description = getDefaultDesc(false);
            logoResId = getDefaultLogoResId();
            url = getDefaultUrl();
            this.channels = new ArrayList<>();

        }

        // Order matters: logoResId and imageUrl must be set before loadThumbnail reads them.
        setupChannels(v);
        loadThumbnail(false, null);
        showBaseImage(v);
    }

    /**
     * Builds the three-column share grid. An empty channel list gives the default tiles: WeChat
     * chat, WeChat timeline, Weibo only when updateAgreementView(null) returns true, and save.
     * Otherwise tiles follow the order of channels. Names with no case, such as the qq and qqzone
     * constants, are skipped, and duplicates give duplicate tiles.
     */
    private void setupChannels(View v) {
        if (activity == null) return;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new YQShareBottomDialogAdapter(activity);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // One TypedValue is reused; each resolveAttribute call overwrites it, and resourceId is
        // read right after.
        TypedValue typedValue = new TypedValue();

        if (channels.size() == 0) {
            activity.getTheme().resolveAttribute(R.attr.act_share_wechat, typedValue, true);
            shareItems.add(new ShareChannel("微信好友", wechatChannel, typedValue.resourceId));
            activity.getTheme().resolveAttribute(R.attr.act_share_wechat_zone, typedValue, true);
            shareItems.add(new ShareChannel("微信朋友圈", friendsChannel, typedValue.resourceId));
            if (ShareAvailability.AgreementUtils.updateAgreementView(null)) {
                activity.getTheme().resolveAttribute(R.attr.act_share_weibbo, typedValue, true);
                shareItems.add(new ShareChannel("新郎微博", sinaChannel, typedValue.resourceId));
            }

            activity.getTheme().resolveAttribute(R.attr.act_save_phone, typedValue, true);
            shareItems.add(new ShareChannel("保存到手机", saveChannel, typedValue.resourceId));

        } else {
            for (int i = 0; i < channels.size(); i++) {
                String link = channels.get(i);

                switch (link) {
                    case wechatChannel:
                        activity.getTheme().resolveAttribute(R.attr.act_share_wechat, typedValue, true);
                        shareItems.add(new ShareChannel("微信好友", wechatChannel, typedValue.resourceId));
                        break;

                    case friendsChannel:
                        activity.getTheme().resolveAttribute(R.attr.act_share_wechat_zone, typedValue, true);
                        shareItems.add(new ShareChannel("微信朋友圈", friendsChannel, typedValue.resourceId));
                        break;

                    case sinaChannel:
                        activity.getTheme().resolveAttribute(R.attr.act_share_weibbo, typedValue, true);
                        shareItems.add(new ShareChannel("新郎微博", sinaChannel, typedValue.resourceId));
                        break;

                    case saveChannel:
                        activity.getTheme().resolveAttribute(R.attr.act_save_phone, typedValue, true);
                        shareItems.add(new ShareChannel("保存到手机", saveChannel, typedValue.resourceId));
                        break;

                }
            }
        }
        // Items are appended to the shareItems field, so a second call adds to the earlier entries
        // rather than replacing them.
        adapter.setItems(shareItems);
    }

    /**
     * Handles the fixed buttons. Rapid repeat taps only show a toast. Share buttons run through
     * runWithSdk, then report their tag via userShare and dismiss immediately without waiting for
     * the report's result. Save asks for permission and keeps the dialog open, and the background
     * area dismisses without a report. Any other id reaches the report with a null tag.
     */
    @Override
    public void onClick(final View v) {
        if (ClickThrottle.isRapidClick()) {
            if (getActivity() != null) {
                ((YQBaseActivity) getActivity()).showToast(R.string.fast_text);
            }
            return;
        }

        String s = null;

        int id = v.getId();
        if (id == R.id.sina) {
            s = "weibo";
            SdkInitializer.helper.runWithSdk(5, (YQBaseActivity) getActivity(), () -> onWeiboClick());
        } else if (id == R.id.we_chat) {
            s = "weixin";
            SdkInitializer.helper.runWithSdk(4, (YQBaseActivity) getActivity(), () -> onWechatClick());
        } else if (id == R.id.we_chat_zone) {
            s = "wx_timeline";
            SdkInitializer.helper.runWithSdk(4, (YQBaseActivity) getActivity(), () -> onWechatZoneClick());
        } else if (id == R.id.save_photo) {
            requestStoragePermission();
            if (shareListener != null) {
                shareListener.onShare(true, "save", 5);
            }
            return;
        } else if (id == R.id.bottom_parent) {
            dismiss();
            return;
        }

        Injection.provideUserRepository().userShare(s, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException e) {
            }

            @Override
            public void onSuccess() {
            }
        });
        dismiss();
    }

    /**
     * Same flow as onClick for grid tiles, chosen by the tile's channel name. Save skips only the
     * userShare report; unlike the save button, it still dismisses the dialog.
     */
    @Override
    public void onItemClick(int position) {
        if(getActivity()==null) return;
        if (ClickThrottle.isRapidClick()) {
            if (getActivity() != null) {
                ((YQBaseActivity) getActivity()).showToast(R.string.fast_text);
            }
            return;
        }

        String s = null;
        boolean saved = false;

        switch (shareItems.get(position).getLink()) {
            case wechatChannel:
                s = "weixin";
                SdkInitializer.helper.runWithSdk(4, activity, () -> onWechatItemClick());
                break;

            case friendsChannel:
                s = "wx_timeline";
                SdkInitializer.helper.runWithSdk(4, activity, () -> onWechatZoneItemClick());
                break;
            case sinaChannel:

                s = "weibo";
                SdkInitializer.helper.runWithSdk(5, activity, () -> onWeiboItemClick());
                break;

            case saveChannel:
                requestStoragePermission();
                if (shareListener != null) {
                    shareListener.onShare(true, "save", 5);
                }
                saved = true;
                break;
        }

        if (!saved) {
            Injection.provideUserRepository().userShare(s, new YQResponseCallback() {
                @Override
                public void onFailure(ApiException e) {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
        dismiss();
    }

    /**
     * The album save runs only when both flags from the activity's callback are true; any other
     * combination does nothing.
     */
    private void onPermissionResult(boolean granted, boolean rational) {
        if (granted && rational) {
            saveImageToAlbum();
        }
    }

    /**
     * Each share handler sends first and then reports to shareListener. The report is made even
     * when shareToWechat returned early because WeChat is missing. Type codes in the shown calls:
     * wechat 0, friends 1, sina 4, save 5.
     */
    private void onWechatClick() {
        shareToWechat(SCENE_SESSION);

        if (shareListener != null) {
            shareListener.onShare(true, "wechat", 0);
        }
    }

    private void onWechatZoneClick() {
        shareToWechat(SCENE_TIMELINE);
        if (shareListener != null) {
            shareListener.onShare(true, "friends", 1);
        }
    }

    private void onWechatItemClick() {
        shareToWechat(SCENE_SESSION);
        if (shareListener != null) {
            shareListener.onShare(true, "wechat", 0);
        }
    }

    private void onWechatZoneItemClick() {
        shareToWechat(SCENE_TIMELINE);
        if (shareListener != null) {
            shareListener.onShare(true, "friends", 1);
        }
    }


    private void onWeiboClick() {
        shareToWeibo();
        if (shareListener != null) {
            shareListener.onShare(true, "sina", 4);
        }
    }


    private void onWeiboItemClick() {
        shareToWeibo();
        if (shareListener != null) {
            shareListener.onShare(true, "sina", 4);
        }
    }


    /**
     * getArguments() is dereferenced here, so arguments must be set before the dialog is shown.
     * Errors while inflating or binding are caught, and the dialog is then built without a view.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BottomTranslucentDialog);

        if (this.getArguments().containsKey("SHARE_LAYOUT_ID")) {
            layoutId = this.getArguments().getInt("SHARE_LAYOUT_ID");
        }
        try {
            //获取界面
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share_bottom, null);
            initViews(dialogView);
            bindClickListeners(dialogView);
            //将界面添加到Dialog中
            builder.setView(dialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to the full display width and centres it. This runs on every
        // resume because the window only exists once the dialog is shown.
        if (getDialog() != null) {
            Window win = getDialog().getWindow();
            Display display = win.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = display.getWidth();
            lp.gravity = Gravity.CENTER;
            win.setAttributes(lp);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The default onDismiss forwards to onDismissed, so implementers may override either;
     * overriding onDismiss bypasses onDismissed.
     */
    public interface DismissListener {
        default void onDismiss() {
            onDismissed();
        }

        /** The name some screens implement for onDismiss. */
        default void onDismissed() {
        }
    }

    /**
     * The default onShare forwards to onShared with the same arguments, so implementers may
     * override either.
     */
    public interface ShareListener {
        default void onShare(boolean granted, String channel, int type) {
            onShared(granted, channel, type);
        }

        /** The name some screens implement for onShare. */
        default void onShared(boolean granted, String channel, int type) {
        }
    }
}
