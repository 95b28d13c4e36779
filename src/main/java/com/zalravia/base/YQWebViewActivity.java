/*
 * Shows an in-app web page in a WebView and bridges it to native features. onCreate reads intent
 * extras and the URL's query parameters into urlParams, then initWebView sets up the view, and
 * loadPage loads the URL with token and version parameters appended. Pages call the app through
 * JavaScript prompts: onJsPrompt first offers each action to handleJsPrompt and otherwise
 * dispatches it by name. The app answers by loading "javascript:" URLs. Group buying goes through
 * queryCourse and UserAddressCallback to startConfirmActivity, whose result (request 17) reloads
 * the page in its after-sale state. shareJson, shareReady and shareSuccess carry share state
 * between prompts, the menu and the dialog callbacks.
 */
package com.zalravia.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalravia.R;
import com.zalravia.app.crypto.AesDecryptor;
import com.zalravia.base.dialog.YQFreeWechatDialog;
import com.zalravia.base.fragment.YQBottomShareDialog;
import com.zalravia.base.fragment.YQQqDialog;
import com.zalravia.base.fragment.YQWebViewShareDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ShareHelper;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQContact;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened by ARouter path. Callers must pass the URL extra and INTENT_FORWARD_TAG, because onCreate
 * and onStart call equals on the forward tag.
 */
@Route(path = "/base/web_view")
public class YQWebViewActivity extends ShareBaseActivity {
    /**
     * Request code for the image picker; onActivityResult and handleFileChooserResult both check
     * it.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 110;
    /**
     * Read directly by UserAddressCallback. It is set from the intent only for the four
     * group-purchase forward tags, and stays 0 otherwise.
     */
    int collageActivityId;
    String url;
    /**
     * Id reported by the last share callback, passed back to the page in activity_share_success.
     */
    private String shareResultId = "";
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Only records the outcome; the dismiss listener below is what reports it to the page.
     */
    private YQWebViewShareDialog.ShareListener shareDialogListener = new YQWebViewShareDialog.ShareListener() {
        @Override
        public void onShared(boolean shareSuccess, String resultId) {
            YQWebViewActivity.this.shareSuccess = shareSuccess;
            YQWebViewActivity.this.shareResultId = resultId;
        }
    };
    private JSONObject shareJson;
    /**
     * Every path that opens a share dialog clears shareReady first, so the page is told only if a
     * share_config prompt set it again while the dialog was open.
     */
    private YQWebViewShareDialog.ShareDismissListener shareDialogDoneListener = new YQWebViewShareDialog.ShareDismissListener() {
        @Override
        public void onDismissed() {
            if (shareReady) {
                if (shareSuccess) {
                    // The result id is inserted between double quotes so the page receives it as a
                    // string argument.
                    webView.loadUrl("javascript:activity_share_success(\"" + shareResultId + "\")");
                } else {
                    webView.loadUrl("javascript:activity_share_fail()");
                }
            }
        }
    };
    /**
     * Same bookkeeping as shareDialogListener; platformType is ignored.
     */
    private YQBottomShareDialog.ShareListener bottomShareListener = new YQBottomShareDialog.ShareListener() {
        @Override
        public void onShared(boolean shareSuccess, String resultId, int platformType) {
            YQWebViewActivity.this.shareSuccess = shareSuccess;
            shareResultId = resultId;
        }
    };
    /**
     * Mirrors shareDialogDoneListener for the bottom dialog.
     */
    private YQBottomShareDialog.DismissListener bottomShareDoneListener = new YQBottomShareDialog.DismissListener() {
        @Override
        public void onDismissed() {
            if (shareReady) {
                if (shareSuccess) {
                    webView.loadUrl("javascript:activity_share_success(\"" + shareResultId + "\")");
                } else {
                    webView.loadUrl("javascript:activity_share_fail()");
                }
            }
        }
    };
    /**
     * Set true by the share_config prompt and cleared whenever a share dialog is opened.
     */
    private boolean shareReady;
    private boolean shareSuccess;
    /**
     * Query parameters of url, parsed by readUrlParams. The prefixed keys (17_add_token,
     * 17_redirect_out, 17_forward_token, 17_title) switch behaviour on.
     */
    private Map<String, String> urlParams;
    private boolean shareEnabled;
    /**
     * Lets onJsPrompt tell the first prompt of the page apart from later ones.
     */
    private boolean firstPrompt = true; // 第一次 onJsPrompt 之前为 true
    /**
     * Ad id from the intent, passed to every deep-link handler; onJsPrompt may reset it to 0.
     */
    private int adId;
    /**
     * Exam pages hide the title bar, receive user info on load, and pass back presses to the page.
     */
    private boolean fromExam;
    private int fromType;
    private int saleType;
    private String agentSeat;
    /**
     * Single-URI chooser callback. It is only consumed in onActivityResult; nothing here assigns
     * it.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    private Uri cameraImageUri;
    /**
     * True when the share config has no image_base64, which lets the share menu use the web view
     * dialog.
     */
    private boolean imageBase64Empty;
    /**
     * Package-private; set from the intent for group-purchase tags and after a successful
     * purchase.
     */
    boolean collageAfterSale = false;
    private int courseId;
    private boolean joinStrangerCollage;
    /**
     * Set when opened with the make-diamond forward tag. It enables history back, title updates
     * and a RESULT_OK on exit.
     */
    private boolean returnToMakeDiamond = false;
    private String assistantCode;
    private boolean pendingFlag;

    /**
     * Enrolls the user in the course for free. The target info is sent only when the course's
     * target info size is positive; otherwise null is passed. On success the page switches to its
     * after-sale state, and errors are shown as toasts.
     */
    final void freeBuyCourse(YQCourseQuery courseQuery, final int groupId, final YQTargetInfoInProgress targetInfoInProgress) {
        Injection.provideBuyGoodsRespoitory().getUserAddCourseByFree(
                courseQuery.getCourseData().getId(),
                courseQuery.getCourseData().getGroupInfo().getId(),
                groupId,
                (courseQuery.getCourseData().getTargetInfo().getSize() <= 0) ? null : targetInfoInProgress,
                null,
                new YQOrderPayListener() {
                    // No payment step for a free enrollment, so the payment SDK hook does nothing.
                    @Override
                    public void onPingPayListener(String code, YQPingPlusResponseListener listener) {

                    }

                    @Override
                    public void onPaySuccessListener() {
                        reloadCollageAfterSale();
                    }

                    @Override
                    public void onPayFailListener(String errorMessage) {
                        showToastMessage(YQWebViewActivity.this, errorMessage);
                    }

                    @Override
                    public void onNetworkError(ApiException errorMessage) {
                        showToastMessage(YQWebViewActivity.this, errorMessage.getMessage());
                    }
                });
    }

    /**
     * getApplicationInfo throws NameNotFoundException for unknown packages, which is mapped to
     * false. The flag also matches packages removed but with data kept.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Loads url, or shows the failure view when there is no network. The button_reload click calls
     * this again.
     */
    final void loadPage() {
        if (!NetworkUtils.isNetworkAvailable()) {
            findViewById(R.id.view_fail).setVisibility(View.VISIBLE);
            findViewById(R.id.webview).setVisibility(View.GONE);
            showNoNetworkToast();
        } else {
            findViewById(R.id.view_fail).setVisibility(View.GONE);
            findViewById(R.id.webview).setVisibility(View.VISIBLE);
            String appVersionUrl = url;
            // The token is added only when 17_add_token is exactly "1".
            if (urlParams.containsKey("17_add_token") && urlParams.get("17_add_token").equals("1")) {
                appVersionUrl = UrlBuilder.getInstance().appendToken(url);
            }
            if (appVersionUrl.contains("?")) {
                appVersionUrl = UrlBuilder.getInstance().appendAppVersion(appVersionUrl);
            } else {
                appVersionUrl = UrlBuilder.getInstance().appendAppVersionQuery(appVersionUrl);
            }

            String title = getIntent().getStringExtra("INTENT_WEBVIEW_TITLE");
            // The exam guide page is loaded without the extra download-version parameter.
            if (!TextUtils.isEmpty(title) && title.equals(getString(R.string.exam_guide_title))) {
                webView.loadUrl(appVersionUrl);
            } else {
                // Here the mere presence of 17_add_token, with any value, or the normal-question
                // title adds the download version parameter.
                if (urlParams.containsKey("17_add_token") || !TextUtils.isEmpty(title) && title.equals(getString(R.string.normal_question))) {
                    appVersionUrl = UrlBuilder.getInstance().appendDlVer(appVersionUrl);
                }
                webView.loadUrl(appVersionUrl);
            }
        }
    }

    /**
     * 拼团购买按钮
     *
     * @param jsonString
     */
    private void handleCollageBuy(String jsonString) {
        // isPrivacyAgreed is inherited. In this branch the purchase is handed to
        // interceptBasicFunction with request code 998, whose RESULT_OK finishes this screen in
        // onActivityResult.
        if (isPrivacyAgreed) {
            AppConfig.getInstance().setPageSize(8);
            AppConfig.getInstance().setBatchSize(courseId);
            interceptBasicFunction(this, 998);
        } else {
            try {
                // optJSONObject and optInt tolerate missing keys; a missing courseActivityGroupId
                // becomes 0.
                JSONObject jsonObject = new JSONObject(jsonString);
                YQTargetInfoInProgress targetInfoInProgress = YQGsonUtils.fromJson(jsonObject.optJSONObject("targetInfo"),
                        YQTargetInfoInProgress.class);
                int collageActivityGroupId = jsonObject.optInt("courseActivityGroupId");
                queryCourse(courseId, targetInfoInProgress, collageActivityGroupId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the make-diamond entry returns RESULT_OK here. In every case onBackPressed then calls
     * super, which finishes the screen.
     */
    private void finishWithResult() {
        if (returnToMakeDiamond) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void queryCourse(int courseId, YQTargetInfoInProgress targetinfoinprogress, final int activityCourseGroupId) {
        // The result goes to CourseQueryCallback, which carries the target info and group id on to
        // the confirmation step.
        Injection.provideCourseShowRepository().getCourseQuery(courseId, new CourseQueryCallback(this, targetinfoinprogress, activityCourseGroupId));
    }

    /**
     * Switches the page to its after-sale view. shareEnabled is read only in onCreateOptionsMenu,
     * so the share item is not removed from a menu that is already built.
     */
    private void reloadCollageAfterSale() {
        collageAfterSale = true;
        // 重置页面样式为拼团后
        shareEnabled = false;
        setTitleRes(R.string.collage_detail);
        // 加载拼团后的页面
        queryCourse(courseId, new YQTargetInfoInProgress(), 0);
    }

    /**
     * Must run before loadPage and the WebView callbacks, which read urlParams without null
     * checks; onCreate calls it just before initWebView.
     */
    private void readUrlParams() {
        url = getIntent().getStringExtra("URL");
        urlParams = UrlBuilder.getInstance().parseQuery(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initWebView() {
        webView = findViewById(R.id.webview);
        // Draws the WebView through a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        progressBar = findViewById(R.id.progress_bar);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.progress_webview_drawable);
        progressBar.setProgressDrawable(drawable);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);   //开启DOM storage
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP content such as images instead
            // of blocking all mixed content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBlockNetworkImage(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.loadUrl("javascript:in_app()");
                if (isNightMode) {
                    webView.loadUrl("javascript:nightMode()");
                } else {
                    webView.loadUrl("javascript:daylightMode()");
                }
                if (fromExam) {
                    injectUserInfo();
                }
                if (!TextUtils.isEmpty(view.getTitle())) {
                    updateTitle(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // With 17_redirect_out=1, every link leaves the WebView through an ACTION_VIEW
                // intent. Returning true stops the WebView from loading it.
                if (urlParams.containsKey("17_redirect_out") && urlParams.get("17_redirect_out").equals("1")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    startActivity(intent);
                    return true;
                }
                // handleUrl returns false when it does not handle the URL, and the WebView then
                // loads it itself.
                return handleUrl(request.getUrl().toString(), adId);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (urlParams.containsKey("17_redirect_out") && urlParams.get("17_redirect_out").equals("1")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return handleUrl(url, adId);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String action, String jsonString, JsPromptResult result) {
                // Prompts from pages that UrlConfig does not recognize as app pages are dropped.
                if (!UrlConfig.isAppPage(url)) { // 只响应本应用页面的消息
                    result.cancel();
                    return true;
                }
                // After the first prompt, a page opened from a notification ad gets its sensors
                // title and ad id 0, so later prompts and link handling no longer carry the ad.
                if (!firstPrompt && pageTitle.equals("站内信通知广告")) {
                    pageTitle = getString(R.string.sensors_notice_web_view);
                    adId = 0;
                }
                // Shared deep-link actions take priority; the switch runs only when handleJsPrompt
                // returns false, and unknown actions are ignored.
                if (!handleJsPrompt(action, jsonString, pageTitle, adId)) {
                    try {
                        switch (action) {
                            case "user_info": {
                                injectUserInfo();
                                break;
                            }
                            case "back": {
                                finish();
                                break;
                            }
                            case "close": {
                                finish();
                                break;
                            }
                            case "share_button": {
                                // An empty argument or any value other than {"bottom":1} opens the
                                // web view share dialog; bottom 1 opens the bottom sheet.
                                if (TextUtils.isEmpty(jsonString)) {
                                    shareWithWebViewDialog();
                                } else {
                                    JSONObject object = new JSONObject(jsonString);
                                    if (object.has("bottom")) {
                                        if (object.optInt("bottom") == 1) {
                                            shareWithBottomDialog();
                                        } else {
                                            shareWithWebViewDialog();
                                        }
                                    } else {
                                        shareWithWebViewDialog();
                                    }
                                }
                                break;
                            }
                            case "share_config": {
                                // Stored for later share-button or menu use. LogUtils2.logError
                                // writes the whole share config to the error log.
                                shareJson = new JSONObject(jsonString);
                                LogUtils2.logError(shareJson.toString());
                                shareReady = true;
                                // Read by onOptionsItemSelected to choose the web view dialog over
                                // the bottom sheet.
                                imageBase64Empty = TextUtils.isEmpty(shareJson.optString("image_base64"));
                                break;
                            }
                            case "collage_buy": {
                                handleCollageBuy(jsonString);
                                break;
                            }
                            case "visit_class": {
                                // openLessonList also finishes this screen.
                                JSONObject object = new JSONObject(jsonString);
                                openLessonList(object.optInt("courseId"));
                                break;
                            }
                            case "check_more_lesson": {
                                openHomeListen();
                                break;
                            }
                            case "close_page": {
                                finish();
                                break;
                            }
                            case "refresh_page": {
                                JSONObject object = new JSONObject(jsonString);
                                // isShowButton 1 turns the side title into a quit-group button,
                                // whose click calls exitCollage in onClick.
                                if (object.optInt("isShowButton") == 1) {
                                    setTitleVisibility(View.VISIBLE);
                                    setTitleText(R.string.quit_collage_before);
                                    shareEnabled = false;
                                } else {
                                    setTitleVisibility(View.GONE);
                                }
                                break;
                            }
                            case "join_stranger_collage": {
                                JSONObject object = new JSONObject(jsonString);
                                // While true, the next back press reloads the page instead of
                                // leaving.
                                joinStrangerCollage = object.optInt("joinStrangerCollage") == 1;
                                break;
                            }
                            case "easemob": {
                                handleSaleType(jsonString);
                                break;
                            }
                            case "qgroup": {
                                showQqDialog(jsonString);
                                break;
                            }
                            case "wxapplet": {
                                launchMiniProgram(jsonString);
                                break;
                            }
                            case "wechat": {
                                showFreeWechatDialog(jsonString);
                                break;
                            }
                            case "help": {
                                JSONObject object = new JSONObject(jsonString);
                                openRoastOrFeedback(object.optInt("course_id"));
                                break;
                            }
                            case "save_image": {
                                // Replaces shareJson, so a later share reads this save-image
                                // payload instead of the share config.
                                shareJson = new JSONObject(jsonString);
                                saveImageToAlbum();
                                break;
                            }
                            case "wx_scan_it": {
                                scanWeChatCode();
                                break;
                            }
                            // task and task_center open the same screen.
                            case "task": {
                                openMakeDiamond();
                                break;
                            }
                            case "task_center": {
                                openMakeDiamond();
                                break;
                            }
                            case "feedback": {
                                openGuidanceQuestionEdit();
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (firstPrompt) {
                    firstPrompt = false;
                }
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                    if (fromExam) {
                        injectUserInfo();
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                filePathCallbacks = filePathCallback;
                chooseFile();
                return true;
            }
        });
        // Called last, so the first load already uses both clients.
        loadPage();
    }

    // 读取售前/售后类型与客服坐席
    private void handleSaleType(String jsonString) {
        try {
            JSONObject job = new JSONObject(jsonString);
            saleType = job.optInt("before_or_after");
            agentSeat = job.optString("seat");

            checkLoginSilentlyAfterConsent(this, saleType == 1 ? "售前" : "订单与售后");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openGuidanceQuestionEdit() {
        ARouter.getInstance().build("/explain/guidance_question_edit").navigation();
    }

    /**
     * optInt yields 0 for a missing course_id, which opens the general help and feedback screen
     * instead of the course's own feedback.
     */
    private void openRoastOrFeedback(int courseId) {
        if (courseId > 0) {
            ARouter.getInstance().build("/lessonlist/roast")
                    .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
                    .withInt("course_id", courseId)
                    .navigation();
        } else {
            ARouter.getInstance().build("/mine/help_feed_type")
                    .withString("INTENT_FORWARD_TAG", "YQWebViewActivity")
                    .navigation();
        }
    }

    /**
     * Static because it uses only the router.
     */
    private static void openMakeDiamond() {
        ARouter.getInstance().build("/diamond/make_diamond")
                .withString("INTENT_FORWARD_TAG", "YQQuestionBankJPushReceiver")
                .navigation();
    }

    /**
     * The JSON id becomes the mini program's user name. The user parameters are appended to the
     * path only when a url is given, otherwise the default page opens. Any exception, including
     * bad JSON, is only logged.
     */
    private void launchMiniProgram(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = object.optString("id");
            String tempPath = object.optString("url");
            if (!TextUtils.isEmpty(tempPath)) {
                req.path = tempPath + StringUtils.getInstance().getUserParams();
            }
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scanWeChatCode() {
        try {
            ShareHelper.getInstance().openWeChat(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No picker opens unless both flags are granted; this method does not release the pending
     * chooser callback.
     */
    private void openImageChooser(boolean isReadPermission, boolean isWritePermission) {
        if (isReadPermission && isWritePermission) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            Intent chooser = Intent.createChooser(intent, "Image Chooser");
            startActivityForResult(chooser, FILE_CHOOSER_REQUEST_CODE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallbacks == null) {
            return;
        }
        Uri[] uris = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                }
                // A single data URI, when present, replaces any array built from clip data.
                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                }
            } else if (cameraImageUri != null) {
                uris = new Uri[]{cameraImageUri};
            }
        }
        if (uris != null) {
            filePathCallbacks.onReceiveValue(uris);
            filePathCallbacks = null;
        } else {
            // On cancel, cameraImageUri is passed if set; otherwise null, which tells the WebView
            // the choice was cancelled.
            if (cameraImageUri != null) {
                uris = new Uri[]{cameraImageUri};
            }
            filePathCallbacks.onReceiveValue(uris);
            filePathCallbacks = null;
        }
    }

    /**
     * Reads the encrypted user JSON from the USER preferences, decrypts it, and passes it to
     * set_user_info. JSONObject.quote escapes it into a single JavaScript string literal. With
     * nothing stored it returns without calling the page.
     */
    private void injectUserInfo() {
        try {
            SharedPreferences sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
            String encrypted_json = sharedPreferences.getString("user_info", null);
            String decrypted_json;
            if (encrypted_json != null) {
                decrypted_json = AesDecryptor.decrypt(encrypted_json);
            } else {
                decrypted_json = encrypted_json;
            }
            if (decrypted_json == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(decrypted_json);
            webView.loadUrl("javascript:set_user_info(" + JSONObject.quote(jsonObject.toString()) + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveImageToAlbum() {
        // The storage permission is requested through the agreement flow keyed by
        // PREFERENCE_EXTERNAL_ACTIVE_SAVES_IMAGES. The image comes from img_base64 in shareJson,
        // which the save_image prompt has just set.
        checkGovAgreementWithList(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new String[]{"PREFERENCE_EXTERNAL_ACTIVE_SAVES_IMAGES"},
                getString(R.string.allow_start_read_permission), getString(R.string.allow_start_read_permission_share),
                new AgreementResultCallback() {
                    @Override
                    public void onAgreementResult(boolean permissionAgreed, boolean finallyAgreed) {
                        ShareHelper.getInstance().saveImage(YQWebViewActivity.this,
                                shareJson.optString("img_base64"), new ShareHelper.ShareCallback() {
                                    @Override
                                    public void onSuccess() {
                                        showToast(R.string.save_image_to_system_photo);
                                        int type = shareJson.optInt("type");
                                        // The type value from the payload is passed back to the
                                        // page as a string.
                                        webView.loadUrl("javascript:save_image_success(\"" + type + "\")");
                                    }

                                    @Override
                                    public void onFailure() {
                                        showToast(R.string.save_image_fail);
                                    }
                                });
                    }
                });
    }

    /**
     * Page titles replace the toolbar title only for the make-diamond entry.
     */
    private void updateTitle(String title) {
        if (returnToMakeDiamond) {
            setTextTitleText(title);
        }
    }

    private void shareWithBottomDialog() {
        // Cleared before the null check, so a pending share result is dropped even when no dialog
        // opens.
        shareReady = false;
        if (shareJson == null) {
            return;
        }
        showBottomShareDialog(shareJson, bottomShareListener, bottomShareDoneListener);
    }

    /**
     * Builds a one-entry contact list from the qq, key and code fields, and shows it with the
     * framework fragment manager. commitAllowingStateLoss lets the commit go through after the
     * state is saved instead of throwing.
     */
    private void showQqDialog(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            YQContact contact = new YQContact();
            contact.setContactValue(object.optString("qq"));
            contact.setQqKeyAndroid(object.optString("key"));
            contact.setQqKeyValidate(object.optString("code"));

            List<YQContact> contacts = new ArrayList<>();
            contacts.add(contact);

            FragmentManager fragmentManager = getFragmentManager();
            YQQqDialog qqDialog = new YQQqDialog();
            qqDialog.setContacts(contacts, 0);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(qqDialog, "qq");
            transaction.commitAllowingStateLoss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the support fragment manager and passes the id field as the wxNumber argument. Any
     * exception, including bad JSON, is only logged.
     */
    private void showFreeWechatDialog(String jsonString) {
        try {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = new YQFreeWechatDialog("8");
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            JSONObject object = new JSONObject(jsonString);
            String wxNumber = object.optString("id");
            bundle.putString("wxNumber", wxNumber);
            fragment.setArguments(bundle);
            transaction.add(fragment, "freeWechat");
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a stored share config, and always clears shareReady first.
     */
    private void shareWithWebViewDialog() {
        shareReady = false;
        if (shareJson == null) {
            return;
        }
        showWebViewShareDialogFromJson(shareJson, shareDialogListener, shareDialogDoneListener);
    }

    /**
     * Runs the storage-permission agreement flow. The grant callback opens the image picker, and
     * the finish callback answers a still-pending chooser with null so the WebView can open
     * another one later.
     */
    private void chooseFile() {
        checkGovAgreementWithListener(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new String[]{"PREFERENCE_EXTERNAL_WEBVIEW_LOCAL_PICTURE"},
                getString(R.string.allow_start_read_write_permission), getString(R.string.selecet_start_permision),
                (readPermission, writePermission) -> openImageChooser(readPermission, writePermission), new PermissionManager.FinishCallback() {
                    @Override
                    public void onFinish() {
                        if (filePathCallbacks != null) {
                            filePathCallbacks.onReceiveValue(null);
                            filePathCallbacks = null;
                        }
                    }
                });

    }

    /**
     * Returns -1 for a null map, a missing or empty value, or unparsable text; for example "12"
     * gives 12 and "abc" gives -1.
     */
    public int getIntParam(Map<String, String> params, String key) {
        if (params == null)
            return -1;
        if (params.get(key) == null || TextUtils.isEmpty(params.get(key)))
            return -1;
        try {
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Opens the order-confirmation screen with request code 17. The target info is attached only
     * when it names a course, province or segment, and the group id only when it is positive;
     * onActivityResult handles a RESULT_OK from it.
     */
    protected void startConfirmActivity(YQExpress expressInfo, YQCourseConfirmable courseConfirmable, YQTargetInfoInProgress targetinfoinprogress, String type, long endtime, int collageActivityId, int collageActivityGroupId) {
        Intent intent = new Intent(this, YQConfirmActivity.class);
        if (!TextUtils.isEmpty(assistantCode)) {
            courseConfirmable.setAssistantCode(assistantCode);
        }
        intent.putExtra("INTENT_CONFIRM", courseConfirmable);
        if (targetinfoinprogress != null && (targetinfoinprogress.getCourse() != null || targetinfoinprogress.getProvince() != null || targetinfoinprogress.getSegment() != null)) {
            intent.putExtra("INTENT_COURSE_TARGET_INFO", targetinfoinprogress);
        }
        if (expressInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("INTENT_USER_EXPRESS", expressInfo);
            intent.putExtras(bundle);
        }
        intent.putExtra("INTENT_FORWARD_TAG", type);
        intent.putExtra("INTENT_COLLAGE_END_TIME", endtime);
        intent.putExtra("INTENT_COLLAGE_ACTIVE_ID", collageActivityId);
        if (collageActivityGroupId > 0) {
            intent.putExtra("INTENT_COLLAGE_ACTIVE_GROUP_ID", collageActivityGroupId);
        }
        startActivityForResult(intent, 17);
    }

    /**
     * Opens the home screen flagged as coming from the group-purchase page.
     */
    protected void openHomeListen() {
        ARouter.getInstance().build("/homeactivity/home")
                .withString("INTENT_FORWARD_TAG", "拼团详情-快去听课")
                .withBoolean("INTENT_FROM_COLLAGE", true)
                .navigation();
    }

    /**
     * Finishes this page after routing, so back from the lesson list skips it.
     */
    protected void openLessonList(int courseId) {
        ARouter.getInstance().build("/lesson/lesson_list")
                .withInt("INTENT_COURSE_ID", courseId)
                .withBoolean("INTENT_IS_BOUGHT_BY_COLLAGE", true)
                .withString("INTENT_FORWARD_TAG", "拼团详情-快去听课")
                .navigation();
        finish();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration config = resources.getConfiguration();
            config.fontScale = 1.0f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Builds a fresh deep-link handler for each prompt, holding the current page title and ad. It
     * returns true when the action was handled.
     */
    protected boolean handleJsPrompt(String action, String jsonString, String pageTitle, int adId) {
        YQAdsDeepLinkActivity deepLinkActivity = new YQAdsDeepLinkActivity(this, pageTitle, new YQAd(adId, Integer.MAX_VALUE));
        return deepLinkActivity.handleDeepLink(action, jsonString);
    }

    /**
     * Two scheme prefixes open a specific app when installed, or else its website in the browser.
     * The "weixin" prefix opens WeChat if installed, or else shows a toast. Other URLs go to
     * matchDeepLink, whose result decides whether the WebView loads them.
     */
    protected boolean handleUrl(String url, int adId) {
        YQAdsDeepLinkActivity deepLinkActivity = new YQAdsDeepLinkActivity(this, pageTitle, new YQAd(adId, Integer.MAX_VALUE));
        if (url.startsWith("zhihugongkao") || url.startsWith("aigongkao")) { //响应 deep link
            String packageName = "com.zhihu.gongkao.android";
            if (isPackageInstalled(packageName)) {
                startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
            } else {
                Uri uri = Uri.parse("https://oig.zhihu.com/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            return true;
        } else if (url.startsWith("weixin")) { //响应微信deep link
            if (isPackageInstalled("com.tencent.mm")) {
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));//url为你要链接的地址
                startActivity(intent);
            } else {
                showToastText("无法打开微信");
            }
            return true;
        }
        return deepLinkActivity.matchDeepLink(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 17 is the confirmation screen. On RESULT_OK the page refreshes, switches to the
        // after-sale view and clears the stranger-group flag.
        if (requestCode == 17) {
            //从确认订单页返回
            if (resultCode == RESULT_OK) {
                refreshPage();
                reloadCollageAfterSale();
                joinStrangerCollage = false;
            }
        } else if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // Returns early when no chooser is pending, for example after the permission flow
            // already answered with null.
            if (filePathCallback == null && filePathCallbacks == null) return;
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            // The multi-URI callback takes priority and is handled by handleFileChooserResult.
            if (filePathCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
                return;
            }
            if (filePathCallback != null) {
                if (result == null) {
                    // A missing result falls back to cameraImageUri, which may be null.
                    filePathCallback.onReceiveValue(cameraImageUri);
                    filePathCallback = null;
                } else {
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                }
            }
        } else if (requestCode == 998) {
            // Request 998 comes from interceptBasicFunction in handleCollageBuy; success is passed
            // back to this screen's caller.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (fromExam) {
            webView.loadUrl("javascript:android_back()");
        } else {
            if (joinStrangerCollage) {
                loadPage();
                joinStrangerCollage = false;
            } else if (returnToMakeDiamond && webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                if (webView != null) {
                    // The WebView is destroyed before the screen finishes, so nothing may use it
                    // after this branch.
                    webView.destroy();
                }
                finishWithResult();
                super.onBackPressed();
            }
        }
    }

    /**
     * Reload retries loadPage. The side title asks the page to leave the group via exitCollage,
     * but only when the network is up.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_reload) {
            loadPage();
        } else if (id == R.id.side_text_title) {
            if (!NetworkUtils.isNetworkAvailable()) {
                showNoNetworkToast();
            } else {
                webView.loadUrl("javascript:exitCollage()");
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 11900);
        setContentView(R.layout.activity_webview);
        showTitleDivider();

        try {
            pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
            shareEnabled = getIntent().getBooleanExtra("INTENT_SHARE", false);
            fromExam = getIntent().getBooleanExtra("INTENT_FROM_EXAM", false);
            fromType = getIntent().getIntExtra("FROM_TYPE", -1);
            // equals on pageTitle needs the INTENT_FORWARD_TAG extra to be present.
            if (pageTitle.equals("课程详情页团购") ||
                    pageTitle.equals("课程详情页拼团进度") ||
                    pageTitle.equals("我的订单列表团购") ||
                    pageTitle.equals("订单详情页团购")) {
                Intent intent = getIntent();
                collageAfterSale = intent.getBooleanExtra("INTENT_IS_COLLAGE_AFTER", false);
                courseId = intent.getIntExtra("INTENT_COURSE_ID", 0);
                collageActivityId = intent.getIntExtra("INTENT_COLLAGE_ACTIVE_ID", 0);
                trackPageEvent("activity_id", collageActivityId);
                assistantCode = intent.getStringExtra("INTENT_WEB_VIEW_ASSISTANT_CODE");
            } else if (pageTitle.equals("YQMakeDiamondActivity")) {
                returnToMakeDiamond = true;
            }

            adId = getIntent().getIntExtra("INTENT_AD_ID", 0);
            if (!fromExam) {
                initToolbarTitle();
                initActionBar();

                if (collageAfterSale) {
                    shareEnabled = false;
                }
            } else {
                findViewById(R.id.title_bar).setVisibility(View.GONE);
            }
            // Must come before initWebView, because loadPage and the WebView callbacks read
            // urlParams.
            readUrlParams();
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (shareEnabled) {
            getMenuInflater().inflate(R.menu.menu_mission_info, menu);

            final MenuItem item = menu.findItem(R.id.share);
            TypedValue shareIcon = new TypedValue();
            getTheme().resolveAttribute(R.attr.com_share_notice_icon, shareIcon, true);
            item.setIcon(shareIcon.resourceId);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses go to onBackPressed, which decides between page, history and exit;
        // returning true consumes the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share menu. A share config without a base64 image opens the web view dialog. With no
        // config at all, a dialog built from url opens, with the token added when
        // 17_forward_token=1. Otherwise the config is shown in the bottom sheet.
        if (id == R.id.share) {
            String target_url = url;
            if (urlParams.containsKey("17_forward_token") && urlParams.get("17_forward_token").equals("1")) {
                target_url = UrlBuilder.getInstance().appendToken(url);
            }
            if (shareReady && imageBase64Empty) {
                shareWithWebViewDialog();
            } else {
                shareReady = false;
                if (shareJson == null) {
                    showWebViewShareDialog(shareDialogListener, shareDialogDoneListener, target_url);
                } else {
                    showBottomShareDialog(shareJson, bottomShareListener, bottomShareDoneListener);
                }
            }
            return true;
        } else if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        if (getIntent().hasExtra("INTENT_WEBVIEW_TITLE")) {
            setTextTitleText(getIntent().getStringExtra("INTENT_WEBVIEW_TITLE"));
        } else if (urlParams != null && urlParams.get("17_title") != null && !TextUtils.isEmpty(urlParams.get("17_title"))) {
            setTextTitleText(urlParams.get("17_title"));
        } else {
            if (pageTitle.equals("课程详情页团购")) {
                boolean isCollageAfter = getIntent().getBooleanExtra("INTENT_IS_COLLAGE_AFTER", false);
                // After-sale state comes from the intent or from a purchase made on this screen.
                setTitleRes(isCollageAfter || collageAfterSale ? R.string.collage_detail : R.string.active_details);
            } else if (pageTitle.equals("课程详情页拼团进度") ||
                    pageTitle.equals("我的订单列表团购") ||
                    pageTitle.equals("订单详情页团购")) {
                setTitleRes(R.string.collage_detail);
            } else if (!TextUtils.isEmpty(getDefaultTitle())) {
                setTextTitleText(getDefaultTitle());
            }
        }

        //这些页面不能分享
        if (url != null &&
                (url.contains("studyPlan") ||
                        url.contains("qbweb/reviews/result-for-report") ||
                        url.contains("qbweb/reviews/punishment"))) {
            shareEnabled = false;
        }
    }

    /**
     * Builds the group profile URL with the session token, isInApp=1, collageId and
     * courseActivityId. For example, groupId 5 and collage_id 9 give
     * "collageId=9&courseActivityId=5". Test mode swaps in the base from UrlConfig.
     */
    protected String buildCollageUrl(final int groupId, final int collage_id) {
        String webViewCollageUrl = "https://www.school.example/Collage/profile?" +
                "token=" + UserSession.getInstance().getToken() + "&isInApp=1&" +
                "collageId=" + collage_id + "&courseActivityId=" + groupId;
        if (AppState.getInstance().isTestMode()) {
            webViewCollageUrl = UrlConfig.getCollageProfileUrl() +
                    "?token=" + UserSession.getInstance().getToken() + "&isInApp=1&" +
                    "collageId=" + collage_id + "&courseActivityId=" + groupId;
        }

        return webViewCollageUrl;
    }

    /**
     * Subclasses can override the title used when no other title applies.
     */
    protected String getDefaultTitle() {
        return getString(R.string.app_name_more);
    }

    @Override
    protected void onPageMissing(String queueInfo) {
        Postcard postcard = ARouter.getInstance().build("/service/chat")
                .withString("INTENT_CODE_COURSE_NAME", counselKey)
                .withString("extra_queue_info", queueInfo)
                .withBoolean("INTENT_TEA_COURSE_DETAIL_TO_CHAT", true)
                .withBoolean("INTENT_PRE_SALE_AFTER_SALE", saleType == 1)
                .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                .withString("INTENT_FORWARD_TAG", "YQCourseDetailsActivity");
        if (!TextUtils.isEmpty(agentSeat)) {
            postcard.withString("TEA_COURSE_DETAIL_AGENT_IDENTITY", agentSeat);
        }
        postcard.navigation();
    }
}
