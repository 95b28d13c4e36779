/*
 * Shows a group-buy course page in a WebView and bridges it to native code. Intent extras set the
 * title, the share menu and the collage ids. Query flags on the intent URL decide token appending,
 * external redirects, the shared URL and the title. The page calls native code through prompt()
 * targets such as share, buy, navigate and close, and native code answers through javascript:
 * URLs. A buy runs a course query through CourseQueryCallback, then either the confirm screen or a
 * free claim. Both end in onCollageBought, which reloads the page in its after-purchase state.
 */
package com.zalravia.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.app.crypto.AesDecryptor;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.YQConfirmActivity;
import com.zalravia.base.fragment.YQWebViewShareDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/collage/details")
public class YQCollageWebViewActivity extends ShareBaseActivity {

    /**
     * Set from share_config when image_base64 is empty. Together with shareConfigReady it makes
     * the toolbar share use the page's config rather than the page URL.
     */
    private boolean shareImageMissing;
    private boolean firstLoad = true;
    /**
     * Read only when the options menu is built. It is turned off after purchase and when the page
     * asks for the quit button.
     */
    private boolean shareEnabled;
    /**
     * Set by the page's join_stranger_collage target. While it is true, back reloads the page once
     * instead of leaving.
     */
    private boolean joinStrangerCollage;
    /**
     * Holds the outcome of the last share. It is reset before each dialog opens and reported to
     * the page when the dialog closes.
     */
    private boolean shareSuccess;
    /**
     * CourseQueryCallback reads this to choose between reloading the profile URL (true) and
     * starting a purchase (false).
     */
    boolean collageAfter = false;
    /**
     * Exam pages hide the title bar, receive user info after loading and leave back handling to
     * the page.
     */
    private boolean fromExam;
    private int adId;

    private int courseId;
    /**
     * Package-private so CourseQueryCallback can overwrite it with the group info id and
     * AddressListCallback can pass it to the confirm screen.
     */
    int collageActivityId;
    /**
     * The code from the last onShared. It is inserted into the page's activity_share_success call.
     */
    private String shareMessage = "";
    /**
     * Read only for the four forward tags in onCreate. It is copied into the confirmable when not
     * empty.
     */
    private String assistantCode;

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * CourseQueryCallback replaces this with the profile URL before reloading. urlParams is not
     * parsed again, so the intent URL's flags still apply to the new address.
     */
    String url;
    private Map<String, String> urlParams;

    /**
     * The JSON last sent by the page through share_config. Without it, shareCollage opens nothing.
     */
    private JSONObject shareConfig;
    private boolean shareConfigReady;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 12100);
        setContentView(R.layout.activity_collage_webview);
        showTitleDivider();

        // Any exception while reading extras or building views is printed, and the remaining setup
        // steps are skipped.
        try {
            pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
            shareEnabled = getIntent().getBooleanExtra("INTENT_SHARE", false);
            fromExam = getIntent().getBooleanExtra("INTENT_FROM_EXAM", false);

            // Collage ids and the assistant code are read only for these four forward tags. For
            // any other tag they keep their defaults of false, 0 and null.
            if (pageTitle.equals("\u8bfe\u7a0b\u8be6\u60c5\u9875\u56e2\u8d2d")
                    || pageTitle.equals("\u8bfe\u7a0b\u8be6\u60c5\u9875\u62fc\u56e2\u8fdb\u5ea6")
                    || pageTitle.equals("\u6211\u7684\u8ba2\u5355\u5217\u8868\u56e2\u8d2d")
                    || pageTitle.equals("\u8ba2\u5355\u8be6\u60c5\u9875\u56e2\u8d2d")) {
                Intent intent = getIntent();
                collageAfter = intent.getBooleanExtra("INTENT_IS_COLLAGE_AFTER", false);
                courseId = intent.getIntExtra("INTENT_COURSE_ID", 0);
                collageActivityId = intent.getIntExtra("INTENT_COLLAGE_ACTIVE_ID", 0);
                trackPageEvent("activity_id", collageActivityId);
                assistantCode = intent.getStringExtra("INTENT_WEB_VIEW_ASSISTANT_CODE");
            }

            adId = getIntent().getIntExtra("INTENT_AD_ID", 0);

            // Pages opened from an exam hide the whole title bar. Other pages get the toolbar, and
            // sharing is turned off when the page is already past purchase.
            if (!fromExam) {
                initToolbarTitle();
                initActionBar();

                if (collageAfter) {
                    shareEnabled = false;
                }
            } else {
                (findViewById(R.id.title_bar)).setVisibility(View.GONE);
            }

            // readIntentUrl has to run first, because initWebView ends with loadPage, which reads
            // url and urlParams.
            readIntentUrl();
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the failure view instead of the WebView when offline. Otherwise it loads url,
     * appending the session token when the intent URL carried 17_add_token=1. It is used for the
     * first load, for retries and after a collage query.
     */
    final void loadPage() {
        if (!NetworkUtils.isNetworkAvailable()) {
            findViewById(R.id.view_fail).setVisibility(View.VISIBLE);
            findViewById(R.id.webview).setVisibility(View.GONE);
            showNoNetworkToast();
        } else {
            findViewById(R.id.view_fail).setVisibility(View.GONE);
            findViewById(R.id.webview).setVisibility(View.VISIBLE);
            String url_loaded = url;

            if (urlParams.containsKey("17_add_token")
                    && urlParams.get("17_add_token").equals("1")) {
                url_loaded = UrlBuilder.getInstance().appendToken(url);
            }

            webView.loadUrl(url_loaded);
        }
    }

    /**
     * Parses the page's collage_buy payload. targetInfo becomes the progress object, and
     * courseActivityGroupId becomes the group id, which is 0 when absent because optInt is used.
     * Malformed JSON is printed and no query starts.
     */
    private void buyCollageFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            loadCourseQuery(
                    courseId,
                    YQGsonUtils.fromJson(jsonObject.optJSONObject("targetInfo"), YQTargetInfoInProgress.class),
                    jsonObject.optInt("courseActivityGroupId")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadCourseQuery(int courseId, YQTargetInfoInProgress targetInfo, int activityGroupId) {
        // The query is asynchronous. CourseQueryCallback carries on the flow once it answers.
        Injection.provideCourseShowRepository()
                .getCourseQuery(courseId, new CourseQueryCallback(this, targetInfo, activityGroupId));
    }

    /**
     * 拼团成功
     */
    private void onCollageBought() {
        // collageAfter is set before the query, so CourseQueryCallback takes the reload path. It
        // gets an empty target info and group id 0.
        collageAfter = true;
        // 隐藏分享
        shareEnabled = false;
        setTitleRes(R.string.collage_detail);
        loadCourseQuery(courseId, new YQTargetInfoInProgress(), 0);
    }

    private void readIntentUrl() {
        url = getIntent().getStringExtra("URL");
        // Parsed once here from the intent URL. Later changes to url do not update these flags.
        urlParams = UrlBuilder.getInstance().parseQuery(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initWebView() {
        webView = findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_webview_drawable));
        WebSettings settings = webView.getSettings();

        settings.setDomStorageEnabled(true);
        // JavaScript must be on for the javascript: URLs this class uses to call into the page.
        settings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets a secure page still load some insecure subresources, as
            // WebView decides.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setBlockNetworkImage(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page finish, in_app() is called so the page knows it is running
                // inside the app. Exam pages also receive the user info here.
                webView.loadUrl("javascript:in_app()");

                if (fromExam) {
                    injectUserInfo();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the intent URL had 17_redirect_out=1, every navigation is handed to an
                // external viewer through ACTION_VIEW and the WebView skips it. Returning false
                // lets the WebView load it itself.
                if (urlParams.containsKey("17_redirect_out")
                        && urlParams.get("17_redirect_out").equals("1")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The same rule applies in the request-based overload that newer API levels call.
                if (urlParams.containsKey("17_redirect_out")
                        && urlParams.get("17_redirect_out").equals("1")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    startActivity(i);
                    return true;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String target, String data, JsPromptResult result) {
                // 网页通过 prompt 调用原生方法
                if (!handleAdDeepLink(target, data, pageTitle, adId)) {

                    try {
                        switch (target) {
                            case "share_button":
                                shareCollage();
                                break;

                            case "share_config":
                                // The config is kept for later shares. An empty image_base64 makes
                                // the toolbar share use it (see onOptionsItemSelected).
                                shareConfig = new JSONObject(data);
                                shareConfigReady = true;
                                shareImageMissing = TextUtils.isEmpty(shareConfig.optString("image_base64"));
                                break;

                            case "collage_buy":
                                buyCollageFromJson(data);
                                break;

                            case "visit_class":
                                openLessonList(new JSONObject(data).optInt("courseId"));
                                break;

                            case "check_more_lesson":
                                openHomeActivity();
                                break;

                            case "close_page":
                                finish();
                                break;

                            case "back":
                                finish();
                                break;

                            case "join_stranger_collage":
                                // A value of 1 means joined. Any other value or a missing key
                                // gives false.
                                joinStrangerCollage = new JSONObject(data).optInt("joinStrangerCollage") == 1;
                                break;

                            case "refresh_page":
                                // isShowButton=1 shows the title with the quit_collage_before text
                                // and turns off sharing. Any other value hides the title.
                                if (new JSONObject(data).optInt("isShowButton") == 1) {
                                    setTitleVisibility(View.VISIBLE);
                                    setTitleText(R.string.quit_collage_before);
                                    shareEnabled = false;
                                } else {
                                    setTitleVisibility(View.GONE);
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (firstLoad) {
                    firstLoad = false;
                }

                // Cancelling and returning true stops the WebView from showing its own prompt
                // dialog, so the page's prompt() gets no value back.
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows the bar again when a new load reports below 100 and hides it at 100. Exam
                // pages receive user info here too, so it can be sent twice per load.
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
        });

        loadPage();
    }

    /**
     * Reads the encrypted user_info from the USER preferences, decrypts it and passes it to the
     * page's set_user_info. A missing entry or a null decrypt result skips the call.
     */
    private void injectUserInfo() {
        try {
            Context context = AppConfig.getInstance().getContext();
            SharedPreferences preferences = context.getSharedPreferences("USER", MODE_PRIVATE);
            String cipher = preferences.getString("user_info", null);

            if (null != cipher) {
                cipher = AesDecryptor.decrypt(cipher);
            }

            if (null == cipher) {
                return;
            }

            // Parsing first means malformed data ends in JSONException rather than reaching the
            // page. quote() turns the JSON text into a JavaScript string literal, so the page
            // receives a string.
            JSONObject jsonObject = new JSONObject(cipher);
            webView.loadUrl("javascript:set_user_info(" + JSONObject.quote(jsonObject.toString()) + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void shareCollage() {
        // Reset before opening so that a dialog closed without sharing reports failure.
        shareSuccess = false;

        if (shareConfig == null) {
            return;
        }

        showWebViewShareDialogFromJson(shareConfig, shareListener, shareResultListener);
    }

    /**
     * Runs when either share dialog closes. It reports to the page only if the page has sent a
     * share_config, passing shareMessage on success.
     */
    private YQWebViewShareDialog.ShareDismissListener shareResultListener = new YQWebViewShareDialog.ShareDismissListener() {
        @Override
        public void onDismissed() {
            if (shareConfigReady) {
                if (shareSuccess) {
                    webView.loadUrl("javascript:activity_share_success(\"" + shareMessage + "\")");
                } else {
                    webView.loadUrl("javascript:activity_share_fail()");
                }
            }
        }
    };

    /**
     * Only records the outcome. shareResultListener sends it to the page when the dialog closes.
     */
    private YQWebViewShareDialog.ShareListener shareListener = new YQWebViewShareDialog.ShareListener() {

        @Override
        public void onShared(boolean success, String code) {
            shareSuccess = success;
            shareMessage = code;
        }
    };

    /**
     * Builds the confirm screen intent. Target info is attached only when at least one of course,
     * province or segment is set, and express only when it is non-null. The group id is attached
     * only when it is positive, so the 0 that comes from a missing courseActivityGroupId is left
     * out.
     */
    protected void startConfirmActivity(
            YQExpress express, YQCourseConfirmable confirmable, YQTargetInfoInProgress targetInfo, String forwardTag, long endTime,
            int activityId, int activityGroupId) {
        Intent intent = new Intent(this, YQConfirmActivity.class);
        // An empty or null code leaves the confirmable unchanged.
        if (!TextUtils.isEmpty(assistantCode)) {
            confirmable.setAssistantCode(assistantCode);
        }
        intent.putExtra("INTENT_CONFIRM", confirmable);
        if (targetInfo != null && (targetInfo.getCourse() != null || targetInfo.getProvince() != null || targetInfo.getSegment() != null)) {
            intent.putExtra("INTENT_COURSE_TARGET_INFO", targetInfo);
        }
        if (express != null) {
            Bundle data = new Bundle();
            data.putParcelable("INTENT_USER_EXPRESS", express);
            intent.putExtras(data);
        }
        intent.putExtra("INTENT_FORWARD_TAG", forwardTag);
        intent.putExtra("INTENT_COLLAGE_END_TIME", endTime);
        intent.putExtra("INTENT_COLLAGE_ACTIVE_ID", activityId);

        if (activityGroupId > 0) {
            intent.putExtra("INTENT_COLLAGE_ACTIVE_GROUP_ID", activityGroupId);
        }

        // onActivityResult matches this same request code.
        startActivityForResult(intent, 17);
    }

    protected void openHomeActivity() {
        // Routes through ARouter to the home screen, flagged as opened from a collage page.
        ARouter.getInstance().build("/homeactivity/home")
                .withString("INTENT_FORWARD_TAG", "\u62fc\u56e2\u8be6\u60c5-\u5feb\u53bb\u542c\u8bfe")
                .withBoolean("INTENT_FROM_COLLAGE", true)
                .navigation();
    }

    protected void openLessonList(int courseId) {
        // Routes through ARouter to the lesson list of the given course id sent by the page.
        ARouter.getInstance().build("/lesson/lesson_list")
                .withInt("INTENT_COURSE_ID", courseId)
                .withString("INTENT_FORWARD_TAG", "\u62fc\u56e2\u8be6\u60c5-\u5feb\u53bb\u542c\u8bfe")
                .navigation();
    }

    protected boolean handleAdDeepLink(String target, String data, String source, int adId) {
        // A new handler is built for every prompt call with the current source and adId. The
        // return value tells whether it consumed the target.
        YQAdsDeepLinkActivity ads = new YQAdsDeepLinkActivity(this, source, new YQAd(adId, Integer.MAX_VALUE));
        return ads.handleDeepLink(target, data);
    }

    protected String buildShareUrl(int activityId, int collageId) {
        // Test mode uses the configured profile base, and other builds use a fixed address; both
        // carry the session token. For example, activityId 12 and collageId 34 end in
        // isInApp=1&collageId=34&courseActivityId=12.
        if (AppState.getInstance().isTestMode()) {
            return UrlConfig.getCollageProfileUrl() + "?token=" + UserSession.getInstance().getToken()
                    + "&isInApp=1&collageId=" + collageId + "&courseActivityId=" + activityId;
        } else {
            return "https://www.school-app.example/Collage/profile?token=" + UserSession.getInstance().getToken()
                    + "&isInApp=1&collageId=" + collageId + "&courseActivityId=" + activityId;
        }
    }

    /**
     * Fallback title in onStart when no intent, URL or forward-tag rule applies.
     */
    protected String getDefaultTitle() {
        return getString(R.string.app_name_more);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the confirm screen switches to the bought state;
        // cancelling leaves the page as it is. Clearing joinStrangerCollage makes back leave the
        // page again.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            refreshPage();
            onCollageBought();
            joinStrangerCollage = false;
        }
    }

    /**
     * Claims a free group using the course id, the group info id and the page's group id. Target
     * info is sent only when the course defines target entries (size above 0). Success goes to
     * onCollageBought, and pay failures and network errors show a toast.
     */
    final void buyCollageFree(YQCourseQuery query, int groupId, YQTargetInfoInProgress targetInfo) {
        Injection.provideBuyGoodsRespoitory().getUserAddCourseByFree(
                query.getCourseData().getId(),
                query.getCourseData().getGroupInfo().getId(),
                groupId,
                query.getCourseData().getTargetInfo().getSize() <= 0 ? null : targetInfo,
                null,
                new YQOrderPayListener() {
                    @Override
                    public void onPayFailListener(String errMsg) {
                        showToastMessage(YQCollageWebViewActivity.this, errMsg);
                    }

                    @Override
                    public void onPaySuccessListener() {
                        onCollageBought();
                    }

                    @Override
                    public void onPingPayListener(String chargeStr, YQPingPlusResponseListener pingPlusResponseListener) {

                    }

                    @Override
                    public void onNetworkError(ApiException exception) {
                        showToastMessage(YQCollageWebViewActivity.this, exception.getMessage());
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        // Exam pages handle back themselves through android_back(). After a stranger-collage join,
        // back reloads the page once. Otherwise the WebView is destroyed before the activity
        // closes.
        if (fromExam) {
            webView.loadUrl("javascript:android_back()");
        } else if (joinStrangerCollage) {
            loadPage();
            joinStrangerCollage = false;
        } else {
            if (webView != null) {
                webView.destroy();
            }

            super.onBackPressed();
        }
    }

    public void onClick(View v) {
        // button_reload retries the load. side_text_title asks the page to run exitCollage(), but
        // only when the network is available.
        switch (v.getId()) {
            case R.id.button_reload:
                loadPage();
                break;

            case R.id.side_text_title:
                if (!NetworkUtils.isNetworkAvailable()) {
                    showNoNetworkToast();
                } else {
                    webView.loadUrl("javascript:exitCollage()");
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item appears only while shareEnabled is true. Its icon is resolved from a
        // theme attribute so it follows the current theme.
        if (shareEnabled) {
            getMenuInflater().inflate(R.menu.menu_mission_info, menu);
            MenuItem menuItem = menu.findItem(R.id.share);
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.com_share_notice_icon, typedValue, true);
            menuItem.setIcon(typedValue.resourceId);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.share) {
            // 分享页面
            String url_loaded = url;
            // The shared URL gets the token only when 17_forward_token=1, which is separate from
            // the 17_add_token flag used for loading.
            if (urlParams.containsKey("17_forward_token") && urlParams.get("17_forward_token").equals("1")) {
                url_loaded = UrlBuilder.getInstance().appendToken(url_loaded);
            }

            // A page config without a base64 image uses the config-based dialog. Otherwise the
            // dialog shares the page URL.
            if (shareConfigReady && shareImageMissing) {
                shareCollage();
            } else {
                shareSuccess = false;
                showWebViewShareDialog(shareListener, shareResultListener, url_loaded);
            }

            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is chosen in this order: the INTENT_WEBVIEW_TITLE extra, then a non-empty
        // 17_title, then the forward-tag rules, then the default. Running on every start lets the
        // title follow collageAfter after returning from the confirm screen.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        if (getIntent().hasExtra("INTENT_WEBVIEW_TITLE")) {
            setTextTitleText(getIntent().getStringExtra("INTENT_WEBVIEW_TITLE"));
        } else if (urlParams != null && urlParams.get("17_title") != null && !TextUtils.isEmpty(urlParams.get("17_title"))) {
            setTextTitleText(urlParams.get("17_title"));
        } else if (pageTitle.equals("\u8bfe\u7a0b\u8be6\u60c5\u9875\u56e2\u8d2d")) {
            boolean isCollageAfter = getIntent().getBooleanExtra("INTENT_IS_COLLAGE_AFTER", false);
            // For this tag, either the intent flag or a purchase made during this session selects
            // collage_detail.
            setTitleRes(isCollageAfter || collageAfter ? R.string.collage_detail : R.string.active_details);
        } else if (pageTitle.equals("\u8bfe\u7a0b\u8be6\u60c5\u9875\u62fc\u56e2\u8fdb\u5ea6")
                || pageTitle.equals("\u6211\u7684\u8ba2\u5355\u5217\u8868\u56e2\u8d2d")
                || pageTitle.equals("\u8ba2\u5355\u8be6\u60c5\u9875\u56e2\u8d2d")) {
            setTitleRes(R.string.collage_detail);
        } else if (!TextUtils.isEmpty(getDefaultTitle())) {
            setTextTitleText(getDefaultTitle());
        }
    }
}
