/*
 * Shows one order agreement and lets the user save it as an image. onCreate binds the views, reads
 * the protocol and order ids from the launching intent, then loadContract fetches the contract: a
 * contract image URL is shown in a SubsamplingScaleImageView, otherwise the contract HTML goes
 * into a WebView. The fetched contractUrl is then the state that decides what tapping the title
 * saves: with a URL the image is fetched again through Glide and written to a file, without one
 * the visible layout is drawn into a bitmap and written instead. Both save paths ask for storage
 * permission on API 23 and up, run on a plain background thread, write under the app's external
 * pictures directory, insert the bitmap into MediaStore and post a toast back to the main thread
 * when they succeed.
 */
package com.zalravia.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.CircleCropTransformation;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.permission.PermissionCallback;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.account.AppContext;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.order.YQOrderContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Registered with ARouter under this path, so callers open it by route and pass the
 * INTENT_PROTOCOL_ID and INTENT_ORDER_ID extras read in initViews.
 */
@Route(path = "/order/my_agreement")
public class YQMyAgreementActivity extends YQBaseActivity implements View.OnClickListener {

    /**
     * Used both as the fallback order id when the intent has no extra and as the left and top of
     * the drawable bounds in drawableToBitmap.
     */
    private static final int  DEFAULT_VALUE=0;
    private static final int  VALUE_TWO=2;
    private static final int  VALUE_THREE=3;
    /**
     * Stays 0 when the intent carries no order id; it is only reported through trackPageEvent.
     */
    private int orderId;
    private String protocolId;
    /**
     * Null until loadContract succeeds, and empty when the contract has no image; onClick reads
     * it, so a tap before the response arrives takes the layout-capture path.
     */
    private String contractUrl;
    private SubsamplingScaleImageView contentImage;
    private ImageView qrCodeImage;
    private TextView privacyText,titleText;
    private WebView agreementWebView;
    private RelativeLayout webContainer;

    /**
     * Even though the HTML is passed in as a string, nothing is loaded while the network is
     * unavailable; the WebView is hidden and the no-network toast is shown instead.
     */
    private void loadContent(String html) {
        if (!NetworkUtils.isNetworkAvailable()) {
            agreementWebView.setVisibility(View.GONE);
            showNoNetworkToast();
        } else {
            agreementWebView.loadDataWithBaseURL(null,html,
                    "text/html", "utf-8", null);
        }
    }

    /**
     * The layout bitmap is only captured after the grant callback fires, and a denial does nothing
     * at all. Below API 23 there are no runtime permissions, so the capture and save happen at
     * once.
     */
    private void checkPermissionAndSave() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager.getInstance().requestPermissionsWithRationale(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new String[]{"PREFERENCE_EXTERNAL_MY_PROTOCOL_SAVES_PICTURES"}, new PermissionCallback() {
                        @Override
                        public void onAllPermissionsGranted() {

                            saveBitmapToGallery(captureLayoutBitmap());
                        }

                        @Override
                        public void onPermissionDenied(String permission) {

                        }
                    }, getString(R.string.allow_start_write_permission),
                    getString(R.string.permission_start_write_save));

        } else {
            saveBitmapToGallery(captureLayoutBitmap());
        }
    }

    /**
     * Renders a drawable at its intrinsic size. Bitmap.createBitmap rejects a width or height of
     * zero or less, so a drawable without a positive intrinsic size makes this throw.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();

        // An opaque drawable needs no alpha channel, so it gets the smaller 16-bit RGB_565 format;
        // anything with transparency keeps full ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 建立对应bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
        drawable.setBounds(DEFAULT_VALUE, DEFAULT_VALUE, width, height);
        drawable.draw(canvas); // 把drawable内容画到画布中

        return bitmap;
    }

    /**
     * Shows the loading indicator, then asks the order repository for the contract of protocolId,
     * which initViews must already have read.
     */
    private void loadContract() {
        showLoading();
        Injection.provideOrderRepository()
                .getOrderContract(protocolId, new YQICourseCallback<YQOrderContract>() {

                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(YQOrderContract orderContract) {
                        // Stored for onClick, which chooses between re-downloading this image and
                        // capturing the layout.
                        contractUrl = orderContract.getContractUrl();
                        // The refund image is optional; when present it is loaded into the QR-code
                        // ImageView.
                        if (!TextUtils.isEmpty(orderContract.getRefundImg())) {
                            GlideImageLoader.getInstance()
                                    .loadUrlInContext(YQMyAgreementActivity.this, orderContract.getRefundImg(), qrCodeImage);
                        }
                        // The title text is also the save button (initViews gives it this click
                        // listener), so it is relabelled once the contract is available.
                        titleText.setText(R.string.save_the_long_figure);

                        // No image URL means the contract exists only as HTML: the image view is
                        // hidden, the WebView shown, loading ends at once, and HTML is loaded only
                        // if the contract text is non-empty.
                        if (TextUtils.isEmpty(contractUrl)) {
                            contentImage.setVisibility(View.GONE);
                            agreementWebView.setVisibility(View.VISIBLE);
                            hideLoading();
                            if (!TextUtils.isEmpty(orderContract.getContractInto())) {
                                loadHtmlContent(orderContract.getContractInto());
                            }
                        } else {
                            RequestOptions options = new RequestOptions()
                                    .transform(new CircleCropTransformation());
                            // downloadOnly fetches the file itself into Glide's cache, so the
                            // large contract image can be handed to the subsampling view as a file
                            // URI instead of a decoded bitmap; loading ends only once that file is
                            // ready.
                            Glide.with(YQMyAgreementActivity.this)
                                    .load(contractUrl)
                                    .apply(options)
                                    .downloadOnly(new SimpleTarget<File>() {
                                        @Override
                                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                            contentImage.setImage(ImageSource.uri(Uri.fromFile(resource)));
                                            hideLoading();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // On failure the shared base-class handler deals with the error.
                        handleApiError(YQMyAgreementActivity.this, e);
                    }
                });

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Both ids come from the launching intent; a missing protocol id stays null and is passed
        // on to the repository as is.
        protocolId = getIntent().getStringExtra("INTENT_PROTOCOL_ID");
        orderId = getIntent().getIntExtra("INTENT_ORDER_ID", DEFAULT_VALUE);
        contentImage = findViewById(R.id.agreement_content);
        qrCodeImage = findViewById(R.id.agreement_qr_code);
        titleText=findViewById(R.id.side_text_title);
        // Double-tap zoom animates over 200 ms, and the EXIF orientation of the downloaded file
        // decides how the image is rotated.
        contentImage.setDoubleTapZoomDuration(200);
        contentImage.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        agreementWebView =findViewById(R.id.tv_agreement);
        webContainer =findViewById(R.id.re_web);
        privacyText =findViewById(R.id.tv_agreement_privacy);
        titleText.setOnClickListener(this);
        // In night mode an extra overlay view is made visible over the content.
        if (isNightMode) {
            findViewById(R.id.alpha_view).setVisibility(View.VISIBLE);
        }
        // Returning true consumes every touch on the image view, so its own pan and zoom gesture
        // handling never receives the events.
        contentImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        String url = "https://www.company.example/agreement/deviceInformationSharing.html";
        String text = getString(R.string.my_agreement_perm_text);
        // 链接只覆盖文案末尾的几个字
        int start=isTestEnv?(text.length()-12):(text.length()-11);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        // onClick is overridden, so tapping the span opens the privacy page through
        // openPrivacyPolicy instead of opening the span's own URL.
        ssb.setSpan(new URLSpanNoUnderline(url) {
            @Override
            public void onClick(@NonNull View arg0) {
                openPrivacyPolicy();
            }
        }, start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setText(ssb);
        // The order id and protocol id are attached to page tracking after both are read from the
        // intent.
        trackPageEvent("order_id", orderId);
        putPageParam("protocol_id", protocolId);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("SetJavaScriptEnabled")
    private void loadHtmlContent(String htmlContent){
        FrameLayout agreeLayer=findViewById(R.id.web_relative);
        // The WebView is drawn on a hardware layer. In night mode the surrounding layer gets a
        // theme colour at 40% alpha, which dims the page.
        agreementWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if(isNightMode){
            agreeLayer.setBackgroundColor(ContextCompat.getColor(this,R.color.agree_layer));
            agreeLayer.setAlpha((float) 0.4);
        }
        WebSettings webSettings = agreementWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // JavaScript has to be on for the in_app() call made in onPageFinished, and DOM storage is
        // enabled alongside it.
        webSettings.setJavaScriptEnabled(true);
        // Below API 23 the page is laid out with a wide viewport and zoomed out to fit the screen
        // width.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        }
        // Mixed content mode is set from API 21 on.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // Compatibility mode lets the page load some insecure sub-resources, such as images,
            // while it is served over HTTPS.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBlockNetworkImage(false);
        // After each page finishes loading, the page's in_app() JavaScript function is called.
        agreementWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                agreementWebView.loadUrl("javascript:in_app()");
            }
        });
        loadContent(htmlContent);
    }

    /**
     * A null bitmap from captureLayoutBitmap ends the save silently. File and MediaStore work runs
     * on a new thread, so every toast is posted back through runOnUiThread.
     */
    private void saveBitmapToGallery(final Bitmap bitmap) {
        if (bitmap == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TimeUtils.getInstance().getServerTimeSeconds();
                    String savePath;
                    File file;
                    String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                            + File.separator + "Camera" + File.separator;
                    if (!TextUtils.isEmpty(path)) {
                        // The file name is the current time in seconds formatted by TimeUtils,
                        // with a .jpeg suffix. Two saves within the same second get the same name,
                        // and the older file is deleted first.
                        savePath =getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/"
                                + TimeUtils.getInstance().formatDateTimeFull(System.currentTimeMillis() / 1000) + ".jpeg";
                        // 判断SD卡是否已挂载
                        String storage = Environment.getExternalStorageState();
                        // If external storage is not mounted, the user sees the storage error
                        // toast and nothing is written.
                        if (storage.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                            file = new File(savePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            runOnUiThread(() -> showToast(R.string.sd_card_is_abnormal));
                            return;
                        }
                        FileOutputStream outputStream = null;
                        try {
                            // If the file cannot be opened for writing, the save stops and shows
                            // the same storage error toast.
                            outputStream = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            runOnUiThread(() -> showToast(R.string.sd_card_is_abnormal));
                            return;
                        }
                        // Quality 100 is the highest JPEG quality, so the capture is kept with as
                        // little loss as JPEG allows.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        try {
                            outputStream.flush();
                            hideLoading();
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // insertImage adds its own copy of the bitmap to the system gallery, and
                        // the scan broadcast then asks the media scanner to index the file just
                        // written.
                        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, file.toString(), null);
                        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        YQMyAgreementActivity.this.sendBroadcast(intent);
                        // Toast must be shown on the main thread, so it is posted there.
                        runOnUiThread(() -> Toast.makeText(YQMyAgreementActivity.this, R.string.already_save_in_gallery, Toast.LENGTH_SHORT).show());
                    }
                } catch (Exception e) {
                    // Any other failure ends loading and is only logged; no toast is shown.
                    hideLoading();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Glide's FutureTarget.get() blocks until the image is decoded, which is why the whole
     * download runs on its own thread. The image is requested at the full screen width and height
     * from ScreenUtils2.
     */
    private void downloadImage(String url){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String savePath;
                File file;
                try {
                    FutureTarget<Drawable> future = Glide.with(AppContext.getInstance().getContext())
                            .load(url)
                            .into(ScreenUtils2.getInstance().getWidth(), ScreenUtils2.getInstance().getHeight());
                    // The drawable from Glide is copied into a bitmap so it can be compressed to a
                    // file and passed to MediaStore.
                    final Bitmap b=drawableToBitmap(future.get());
                    String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                            + File.separator + "Camera" + File.separator;
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    savePath =getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/"
                            + TimeUtils.getInstance().formatDateTimeFull(System.currentTimeMillis() / 1000) + ".jpeg";
                    file = new File(savePath);
                    // Any file left by an earlier save in the same second is replaced; a failure
                    // to create the new file is only logged and the write is still tried.
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        // The image is compressed as PNG at quality 100, although the name built
                        // above ends in .jpeg.
                        b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        hideLoading();
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MediaStore.Images.Media.insertImage(getContentResolver(), b, file.toString(), null);
                    final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    YQMyAgreementActivity.this.sendBroadcast(intent);
                    runOnUiThread(() -> Toast.makeText(YQMyAgreementActivity.this, R.string.save_image_to_system_photo, Toast.LENGTH_SHORT).show());
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Draws the large_ll container into a bitmap at most 540 pixels wide, keeping the aspect
     * ratio. For a 1080 by 3000 view, scale is 540/1080 = 0.5 and the result is 540 by 1500; a
     * view narrower than 540 keeps scale 1. Math.max keeps an unmeasured zero width from dividing
     * by zero, though the zero-sized bitmap that follows then throws and yields null.
     */
    public Bitmap captureLayoutBitmap() {
        try {
            ViewGroup rView = findViewById(R.id.large_ll);
            int width = rView.getWidth();
            int height = rView.getHeight();
            float scale = 540 / (float) (Math.max(width, 1));
            if (scale > 1f) {
                scale = 1f;
            }
            int newWidth = (int) (width * scale);
            int newHeight = (int) (height * scale);
            Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resizedBitmap);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The view is drawn through the scaling matrix onto a full-size canvas, so the shrunk
            // image sits in its top-left corner and copying from 0,0 into the smaller bitmap keeps
            // just that part.
            Bitmap originBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas originCanvas = new Canvas(originBitmap);
            originCanvas.setMatrix(matrix);
            rView.draw(originCanvas);
            canvas.drawBitmap(originBitmap, 0, 0, null);
            // The full-size intermediate bitmap is released right away, since only the resized
            // copy is returned.
            originBitmap.recycle();
            return resizedBitmap;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Opens the privacy policy through the ARouter route /login/policy, passing the page URL, a
     * forward tag and a title as string extras.
     */
    protected void openPrivacyPolicy() {
        ARouter.getInstance().build("/login/policy")
                .withString("INTENT_FORWARD_TAG", "用户隐私协议")
                .withString("URL", "https://www.company.example/agreement/privacyPolicy.html")
                .withString("INTENT_WEBVIEW_TITLE", "隐私政策")
                .navigation();
    }

    @Override
    public void onClick(View v) {
        // Only the title text is registered with this listener, so it is the one click handled.
        if(v.getId()==R.id.side_text_title) {
            // With a contract image URL the original image is downloaded and saved; otherwise the
            // on-screen layout is captured instead. On API 23 and up both paths wait for the
            // storage permission, and only the download path shows loading first.
            if(!TextUtils.isEmpty(contractUrl)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionManager.getInstance().requestPermissionsWithRationale(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            new String[]{"PREFERENCE_EXTERNAL_MY_PROTOCOL_SAVES_PICTURES"}, new PermissionCallback() {
                                @Override
                                public void onAllPermissionsGranted() {
                                    showLoading();
                                    downloadImage(contractUrl);
                                }

                                @Override
                                public void onPermissionDenied(String permission) {

                                }
                            }, getString(R.string.allow_start_write_permission),
                            getString(R.string.permission_start_write_save));

                } else {
                    downloadImage(contractUrl);
                }
            }else {
                checkPermissionAndSave();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page event is sent before the layout is inflated. setContentView must come before
        // initViews because initViews looks up views, and initViews must come before loadContract,
        // which needs protocolId.
        trackPageEvent("page_id", 18400);
        setContentView(R.layout.activity_my_agreement);
        setToolbarTitle();
        initActionBar();
        initViews();
        loadContract();
    }

    /**
     * A link span drawn without an underline and in a colour taken from the current theme
     * attribute.
     */
    class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // The colour is resolved from the theme attribute at draw time, so it follows the
            // active theme.
            ds.setColor(ContextCompat.getColor(YQMyAgreementActivity.this, AttrResolver.getInstance().resolveThemeValue(YQMyAgreementActivity.this, R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0).resourceId));
        }
    }
}
