/*
 * Hosts an in-app browser that stacks one WebView per newly opened link inside a FrameLayout, so
 * the back key pops the top WebView and restores the previous page's title. Pages talk to the app
 * through JavaScript prompt messages. Each message is first offered to the deep-link handler and
 * otherwise mapped to an action such as sharing, group buying, customer-service dialogs, saving
 * images or closing. Group purchases run through loadCourseQuery and CourseQueryCallback, which
 * call back into addFreeCourse, startConfirmActivity and buildCollageUrl. A free or confirmed
 * purchase ends in onCollageSuccess, which queries the course again in after-sale mode. Query
 * flags of the initial URL, parsed in readIntentUrl, control token appending, external redirects
 * and the title.
 */
package com.zalravia.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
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
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ShareHelper;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.UrlBuilder;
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
 * 增加WebView，用于跳转外链
 */
@Route(path = "/base/add_web_view")
public class YQAddWebViewActivity extends ShareBaseActivity {

    private FrameLayout container;
    /**
     * Id reported by the last share dialog; sent back to the page in activity_share_success.
     */
    private String shareId = "";
    /**
     * Initial page URL from the URL intent extra; package-visible so CourseQueryCallback can
     * replace it with the group detail URL, and also the base of the link shared from the menu.
     */
    String url;
    /**
     * Cached child count of container, re-read at each back press before it is used.
     */
    private int childCount;
    /**
     * Query parameters of the initial URL only, parsed once in readIntentUrl; every stacked page
     * and every link is checked against these flags, not its own URL. Read without a null check,
     * so it must be set before openPage runs.
     */
    private Map<String, String> urlParams;
    private ProgressBar progressBar;
    /**
     * Top of the WebView stack; all JavaScript calls and share results go to it, and onBackPressed
     * moves it to the view underneath when popping.
     */
    private WebView webView;
    /**
     * Last JSON payload from share_config or save_image; the share dialog helpers open nothing
     * while it is null.
     */
    private JSONObject shareJson;
    private boolean pendingShareFlag;
    /**
     * Becomes true once the page sends share_config; only then is a share outcome reported back to
     * the page.
     */
    private boolean shareReady;
    /**
     * Reset to false before each share dialog opens, set by the dialog's share listener, and read
     * when the dialog is dismissed.
     */
    private boolean shareSucceeded;
    /**
     * True when share_config carried an empty image_base64; together with shareReady it makes the
     * menu share use the page's JSON rather than the URL.
     */
    private boolean noShareImage;
    private boolean showShareMenu; // 是否显示右上角的分享图标
    /**
     * Ad id from INTENT_AD_ID, passed to the deep-link handler; set to 0 on a notice-ad page once
     * its first prompt has been handled.
     */
    private int adId;
    /**
     * True until the first JavaScript prompt has been handled.
     */
    private boolean firstLoad = true;
    /**
     * True once the group purchase is done; makes CourseQueryCallback build the group detail URL
     * instead of placing an order.
     */
    boolean collageAfterSale = false;
    /**
     * From INTENT_FROM_EXAM: hides the title bar, injects user info after each load, and hands the
     * back key to the page.
     */
    private boolean fromExam;
    private int fromType;
    /**
     * Set when the forward tag is YQMakeDiamondActivity; enables page titles in the title bar,
     * in-WebView back history, and RESULT_OK on finish.
     */
    private boolean isMakeDiamond = false;
    /**
     * Last page title equal to one of the two guide titles; shown when no title is left after a
     * pop.
     */
    private String guideTitle;
    /**
     * URLs that were opened as new stacked WebViews; a link already in the list loads inside the
     * current WebView instead. One entry is dropped on each pop.
     */
    private ArrayList<String> visitedUrls = new ArrayList<>();
    /**
     * Page titles indexed by the WebView's position in container, so a page that reloads
     * overwrites its slot and a new page appends one.
     */
    private ArrayList<String> titleHistory = new ArrayList<>();
    /**
     * Course to query for group buying; set from the intent only for the four group-buy forward
     * tags, otherwise 0.
     */
    private int courseId;
    /**
     * Active id for the confirm page; comes from the intent and is replaced by the group info id
     * on each successful course query.
     */
    int collageActiveId;
    /**
     * Agent seat from the last easemob message, added to the chat route in onPageMissing when
     * non-empty.
     */
    private String seat;
    /**
     * 1 means pre-sale in the last easemob message; any other value means order and after-sale.
     */
    private int beforeOrAfterSale;
    private boolean joinStrangerCollage;
    /**
     * When non-empty, copied onto the confirmable before the confirm page opens.
     */
    private String assistantCode;

    /**
     * 打开跳转的页面
     * @param url 要跳转的页面的URL
     */
    private void openPage(final String url) {
        // Each call creates a WebView with JavaScript, DOM storage, wide viewport and mixed
        // content enabled, loads the URL, and pushes the view on top of container as the new
        // current webView.
        final WebView webView2 = new WebView(this);

        webView2.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings webSettings = webView2.getSettings();
        //是否支持DOM storage API，默认为false
        webSettings.setDomStorageEnabled(true);
        //是否支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //使用广泛视图。
        webSettings.setUseWideViewPort(true);
        //加载html页面调整至适合手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        //允许同时加载http和https
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an https page load some http content; the setter needs API
            // level 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBlockNetworkImage(false);

        webView2.setWebViewClient(new WebViewClient() {

            /**
             * 该方法实现了对跳转链接（url）的处理。返回值为false时，目的url由Android端的WebView处理（跳转）；返回值为true时，Android端的WebView不会处理（即不会跳转）
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With 17_redirect_out=1 on the initial URL, every link is handed to an external
                // ACTION_VIEW handler and nothing loads in the WebView.
                if (urlParams.containsKey("17_redirect_out") && urlParams.get("17_redirect_out").equals("1")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // 避免重复打开同一个url
                if (!visitedUrls.contains(url)) {
                    // Returning true after openPage stops this WebView from navigating, since the
                    // link now loads in a new view on top. A URL seen before returns false and
                    // loads in place.
                    openPage(url);
                    visitedUrls.add(url);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Same rules as the string overload, keyed on the request URL's string form.
                if (urlParams.containsKey("17_redirect_out") && urlParams.get("17_redirect_out").equals("1")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    startActivity(intent);
                    return true;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!visitedUrls.contains(request.getUrl().toString())){
                        openPage(request.getUrl().toString());
                        visitedUrls.add(request.getUrl().toString());
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                super.onPageFinished(view, finishedUrl);
                // Runs after every finished load, including loads in place, so a reloaded page
                // gets in_app and, for exam pages, the user info again.
                webView2.loadUrl("javascript:in_app()");
                if (fromExam) {
                    injectUserInfo();
                }

                if (!TextUtils.isEmpty(view.getTitle())) {
                    // The view's index in container doubles as its index in titleHistory. For
                    // example, the third stacked view (index 2) finishing while two titles are
                    // stored appends a third title, and a later reload of that view overwrites
                    // slot 2.
                    int viewIndex = container.indexOfChild(view);
                    if (viewIndex >= 0 && viewIndex < titleHistory.size()) {
                        titleHistory.set(viewIndex, view.getTitle());
                    } else {
                        titleHistory.add(view.getTitle());
                    }
                    updateTitle(view.getTitle());
                    // Only these two titles are kept as guideTitle, the fallback title once every
                    // stacked title has been popped.
                    if (view.getTitle().equals("备考指导")|| view.getTitle().equals("考情考务")) {
                        guideTitle = view.getTitle();
                    }
                }
            }
        });
        webView2.setWebChromeClient(new WebChromeClient() {
            /**
             * 实现js对Android的回调
             */
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                if (!UrlConfig.isAppPage(url)) { // 只响应本应用页面的消息
                    // Cancelling and returning true means a page that isAppPage rejects triggers
                    // no action at all.
                    result.cancel();
                    return true;
                }
                // After the first prompt on a notice-ad page, the title passed to deep links
                // becomes the notice web view string, and later deep links carry ad id 0.
                if (!firstLoad && pageTitle.equals("站内信通知广告")) {
                    pageTitle = getString(R.string.sensors_notice_web_view);
                    adId = 0;
                }
                // The deep-link handler sees every message first; only messages it declines reach
                // the two switches below.
                if (!dispatchDeepLink(message, defaultValue, pageTitle, adId)) {
                    try {
                        // Names map to an index first; an unknown name keeps -1, which matches no
                        // case and does nothing. For example, close_page gives 8, which finishes
                        // the activity.
                        int index = -1;
                        switch (message) {
                            case "user_info":
                                index = 0;
                                break;
                            case "back":
                                index = 1;
                                break;
                            case "close":
                                index = 2;
                                break;
                            case "share_config":
                                index = 3;
                                break;
                            case "share_button":
                                index = 4;
                                break;
                            case "collage_buy":
                                index = 5;
                                break;
                            case "visit_class":
                                index = 6;
                                break;
                            case "check_more_lesson":
                                index = 7;
                                break;
                            case "close_page":
                                index = 8;
                                break;
                            case "refresh_page":
                                index = 9;
                                break;
                            case "join_stranger_collage":
                                index = 10;
                                break;
                            case "easemob":
                                index = 11;
                                break;
                            case "qgroup":
                                index = 12;
                                break;
                            case "wxapplet":
                                index = 13;
                                break;
                            case "wechat":
                                index = 14;
                                break;
                            case "help":
                                index = 15;
                                break;
                            case "save_image":
                                index = 16;
                                break;
                            case "wx_scan_it":
                                index = 17;
                                break;
                            case "task":
                                index = 18;
                                break;
                            case "feedback":
                                index = 19;
                                break;
                        }
                        switch (index) {
                            case 0:
                                injectUserInfo();
                                break;
                            case 1:
                            case 2:
                                finish();
                                break;
                            case 3:
                                // share_config stores the page's share JSON and turns on result
                                // reporting; noShareImage records whether image_base64 is empty.
                                shareJson = new JSONObject(defaultValue);
                                LogUtils2.logError(shareJson.toString());
                                shareReady = true;
                                noShareImage = TextUtils.isEmpty(shareJson.optString("image_base64"));
                                break;
                            case 4:
                                // bottom 为 1 时从底部弹出分享
                                if (TextUtils.isEmpty(defaultValue)) {
                                    showShareDialog();
                                } else {
                                    // A bottom value other than 1, or no bottom key, falls back to
                                    // showShareDialog.
                                    JSONObject jsonObject1 = new JSONObject(defaultValue);
                                    if (jsonObject1.has("bottom")) {
                                        if (jsonObject1.optInt("bottom") == 1) {
                                            showBottomShare();
                                        } else {
                                            showShareDialog();
                                        }
                                    } else {
                                        showShareDialog();
                                    }
                                }
                                break;
                            case 5:
                                // The page JSON supplies target info and group id, while the
                                // course id comes from the intent.
                                handleCollageBuy(defaultValue);
                                break;
                            case 6:
                                openLessonList(new JSONObject(defaultValue).optInt("courseId"));
                                break;
                            case 7:
                                openCollageHome();
                                break;
                            case 8:
                                finish();
                                break;
                            case 9:
                                // refresh_page with isShowButton=1 shows the side title with the
                                // quit-group text and hides the share menu; any other value hides
                                // the side title.
                                JSONObject jsonObject = new JSONObject(defaultValue);
                                if (jsonObject.optInt("isShowButton") == 1) {
                                    setTitleVisibility(View.VISIBLE);
                                    setTitleText(R.string.quit_collage_before);
                                    showShareMenu = false;
                                } else {
                                    setTitleVisibility(View.GONE);
                                }
                                break;
                            case 10:
                                // Only a value of exactly 1 sets the flag; onActivityResult clears
                                // it after a confirmed purchase.
                                joinStrangerCollage = new JSONObject(defaultValue).optInt("joinStrangerCollage") == 1;
                                break;
                            case 11:
                                handleSaleType(defaultValue);
                                break;
                            case 12:
                                showQqDialog(defaultValue);
                                break;
                            case 13:
                                launchMiniProgram(defaultValue);
                                break;
                            case 14:
                                showWechatDialog(defaultValue);
                                break;
                            case 15:
                                openRoastOrFeedback(new JSONObject(defaultValue).optInt("course_id"));
                                break;
                            case 16:
                                // save_image replaces shareJson with the image payload, so later
                                // shares use this JSON until share_config arrives again.
                                shareJson = new JSONObject(defaultValue);
                                saveImageToAlbum();
                                break;
                            case 17:
                                shareNative();
                                break;
                            case 18:
                                finishIfMakeDiamond();
                                break;
                            case 19:
                                openGuidanceQuestionEdit();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (firstLoad) {
                    firstLoad = false;
                }
                // Cancelling answers the prompt with no value, and returning true keeps WebView
                // from showing its own prompt dialog.
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar reappears when a new load starts after it was hidden, tracks progress,
                // and hides again at 100.
                if (newProgress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                    // Exam pages get user info again once loading reaches 100, as well as in
                    // onPageFinished.
                    if (fromExam) {
                        injectUserInfo();
                    }
                }
            }
        });
        // Loading starts before the view is attached; when offline, loadPage shows the failure
        // view and loads nothing.
        loadPage(webView2, url);

        container.addView(webView2);
        // From here on the new view receives every JavaScript call and share result.
        webView = webView2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webView2.setLayoutParams(layoutParams);
    }

    /**
     * Records the outcome and id of a share from the web-view share dialog; the page is told only
     * when the dialog closes.
     */
    private YQWebViewShareDialog.ShareListener webShareListener = new YQWebViewShareDialog.ShareListener() {
        @Override
        public void onShared(boolean shareResult, String shareId) {
            YQAddWebViewActivity.this.shareSucceeded = shareResult;
            YQAddWebViewActivity.this.shareId = shareId;
        }
    };

    private YQWebViewShareDialog.ShareDismissListener webShareResultListener = new YQWebViewShareDialog.ShareDismissListener() {
        @Override
        public void onDismissed() {
            // The page hears the outcome only if it sent share_config; success passes the share id
            // as a double-quoted string argument.
            if (YQAddWebViewActivity.this.shareReady) {
                if (YQAddWebViewActivity.this.shareSucceeded) {
                    webView.loadUrl("javascript:activity_share_success(\"" + shareId + "\")");

                } else {
                    webView.loadUrl("javascript:activity_share_fail()");
                }
            }
        }
    };


    /**
     * Same as webShareListener, for the bottom share dialog; the share type is ignored.
     */
    private YQBottomShareDialog.ShareListener bottomShareListener = new YQBottomShareDialog.ShareListener() {
        @Override
        public void onShared(boolean shareResult, String shareId, int type) {
            YQAddWebViewActivity.this.shareSucceeded = shareResult;
            YQAddWebViewActivity.this.shareId = shareId;
        }
    };

    private YQBottomShareDialog.DismissListener bottomShareResultListener = new YQBottomShareDialog.DismissListener() {
        @Override
        public void onDismissed() {
            // Same reporting as the web-view share dialog's dismiss listener.
            if (YQAddWebViewActivity.this.shareReady) {
                if (YQAddWebViewActivity.this.shareSucceeded) {
                    webView.loadUrl("javascript:activity_share_success(\"" + shareId + "\")");

                } else {
                    webView.loadUrl("javascript:activity_share_fail()");
                }
            }
        }
    };

    /**
     * 拼团买课(比如拼团课程页，拼团的时候，会进入这里)
     */
    private void handleCollageBuy(String defaultValue) {
        try {
            JSONObject jsonObject = new JSONObject(defaultValue);

            // A missing courseActivityGroupId becomes 0 through optInt, and CourseQueryCallback
            // carries the group id and target info through to the confirm page or the free-add
            // request.
            loadCourseQuery(courseId, YQGsonUtils.fromJson(jsonObject.optJSONObject("targetInfo"), YQTargetInfoInProgress.class), jsonObject.optInt("courseActivityGroupId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void finishIfMakeDiamond() {
        // Only the make-diamond flow reports RESULT_OK and finishes; elsewhere the call does
        // nothing.
        if (isMakeDiamond) {
            setResult(RESULT_OK);
            finish();
        }
    }

    final void addFreeCourse(YQCourseQuery courseQuery, int groupId, YQTargetInfoInProgress progress) {
        // Sends target progress only when the course's target info has a positive size. On success
        // onCollageSuccess switches to after-sale mode; failure and network errors only show their
        // message as a toast.
        Injection.provideBuyGoodsRespoitory().getUserAddCourseByFree(courseQuery.getCourseData().getId(), courseQuery.getCourseData().getGroupInfo().getId(),
                groupId, courseQuery.getCourseData().getTargetInfo().getSize() <= 0 ? null : progress,
                null, new YQOrderPayListener() {
                    @Override
                    public void onPingPayListener(String id, YQPingPlusResponseListener listener) {

                    }

                    @Override
                    public void onPaySuccessListener() {
                        onCollageSuccess();
                    }

                    @Override
                    public void onPayFailListener(String message) {
                        showMessageToast(YQAddWebViewActivity.this, message);
                    }

                    @Override
                    public void onNetworkError(ApiException exception) {
                        showMessageToast(YQAddWebViewActivity.this, exception.getMessage());
                    }
                });
    }

    final void loadPage(WebView webView, String url) {
        // A null WebView is ignored, so nothing loads and the offline check is skipped.
        if (webView == null) {
            return;
        }
        // When offline, the failure view replaces the layout's own webview and nothing loads.
        if (!NetworkUtils.isConnected()) {
            findViewById(R.id.view_fail).setVisibility(View.VISIBLE);
            findViewById(R.id.webview).setVisibility(View.GONE);
            onNetworkUnavailable();
            return;
        } else {
            findViewById(R.id.view_fail).setVisibility(View.GONE);
            findViewById(R.id.webview).setVisibility(View.VISIBLE);
        }

        // The token is appended only when the initial URL has 17_add_token=1 and the URL being
        // loaded also contains the flag text.
        if (urlParams.containsKey("17_add_token")
                && urlParams.get("17_add_token").equals("1")
                && url.contains("17_add_token")) {
            url = UrlBuilder.getInstance().appendToken(url);
        }
        String title = getIntent().getStringExtra("INTENT_WEBVIEW_TITLE");
        // A page opened with the exam guide title loads as is; otherwise the dl version is
        // appended whenever 17_add_token is present, whatever its value.
        if (!TextUtils.isEmpty(title) && title.equals(getString(R.string.exam_guide_title))) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(urlParams.containsKey("17_add_token") ?
                    UrlBuilder.getInstance().appendDlVer(url) : url);
        }
    }

    private void readIntentUrl() {
        // Must run before openPage, since loadPage and the link handlers read urlParams without a
        // null check.
        url = getIntent().getStringExtra("URL");
        urlParams = UrlBuilder.getInstance().parseQuery(url);
    }

    /**
     * Hides the layout's own webview and shows the FrameLayout stack, then opens the intent URL as
     * the first stacked page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initViews3() {
        ((WebView) findViewById(R.id.webview)).setVisibility(View.GONE);
        container = findViewById(R.id.framelayout_main);
        container.setVisibility(View.VISIBLE);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_webview_drawable));

        openPage(url);
    }

    /**
     * 处理售前还是售后
     *
     * @param defaultValue
     */
    private void handleSaleType(String defaultValue) {
        try {
            // Stores the sale type and seat for onPageMissing, and labels the silent login check
            // as pre-sale when before_or_after is 1, or as order and after-sale otherwise.
            JSONObject jsonObject = new JSONObject(defaultValue);
            beforeOrAfterSale = jsonObject.optInt("before_or_after");
            seat = jsonObject.optString("seat");
            checkLoginSilentlyAfterConsent(this, beforeOrAfterSale == 1 ? "售前" : "订单与售后");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openGuidanceQuestionEdit() {
        ARouter.getInstance().build("/explain/guidance_question_edit").navigation();
    }

    private void openRoastOrFeedback(int courseId) {
        // A positive course id opens the course feedback page; 0, which a missing course_id also
        // gives, opens the general help feedback types.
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

    // 拉起小程序
    private void launchMiniProgram(String path) {
        try {
            JSONObject jsonObject = new JSONObject(path);

            // The mini program id comes from the id field. User parameters are appended to the
            // path only when url is non-empty; otherwise req.path stays unset. Any exception, bad
            // JSON included, is only logged.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = jsonObject.optString("id"); // 填小程序原始id
            String url = jsonObject.optString("url");
            if (!TextUtils.isEmpty(url)) {
                req.path = url + StringUtils.getInstance().getUserParams();  //拉起小程序页面的可带参路径
            }
            req.miniprogramType = 0;// 正式版
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareNative() {
        try {
            ShareHelper.getInstance().openWeChat(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void injectUserInfo() {
        // Reads the encrypted user_info saved in the USER preferences, decrypts it, and passes the
        // JSON to the page's set_user_info as a single-quoted string. Nothing is sent when no info
        // is stored.
        try {
            SharedPreferences sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
            String infoEncrypted = sharedPreferences.getString("user_info", null);
            if (infoEncrypted == null) {
                return;
            }
            String infoDecrypted = infoEncrypted;
            if (infoEncrypted != null) {
                infoDecrypted = AesDecryptor.decrypt(infoEncrypted);
            }
            JSONObject jsonObject = new JSONObject(infoDecrypted);
            webView.loadUrl("javascript:set_user_info('" + jsonObject.toString() + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveImageToAlbum() {
        // 申请读取存储权限
        requestPermissionWithNotice(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new String[]{"PREFERENCE_EXTERNAL_ACTIVE_SAVES_IMAGES"}, getString(R.string.allow_start_read_permission), getString(R.string.allow_start_read_permission_share),
                new AgreementResultCallback() {
                    @Override
                    public void onAgreementResult(boolean isAgreed, boolean dontRemoveNoTip) {
                        // The image is read from the img_base64 field of shareJson as it stood
                        // when save_image arrived.
                        ShareHelper.getInstance().saveImage(YQAddWebViewActivity.this, shareJson.optString("img_base64"), new ShareHelper.ShareCallback() {

                            @Override
                            public void onFailure() {
                                showToast(R.string.save_image_fail);
                            }

                            @Override
                            public void onSuccess() {
                                showToast(R.string.save_image_to_system_photo);
                                // The page's save_image_success gets the payload's type, 0 when
                                // absent, as a quoted string.
                                int type = shareJson.optInt("type");
                                webView.loadUrl("javascript:save_image_success(\"" + type + "\")");
                            }
                        });
                    }
                });
    }

    private void updateTitle(String title) {
        // Page titles reach the title bar only in make-diamond mode.
        if (isMakeDiamond) {
            setTextTitleText(title);
        }
    }

    private void showBottomShare() {
        // Resetting first means closing the dialog without sharing reports failure to the page.
        shareSucceeded = false;
        if (shareJson != null) {
            showBottomShareDialog(shareJson, bottomShareListener, bottomShareResultListener);
        }
    }

    // 打开联系客服qq
    private void showQqDialog(String defaultValue) {
        try {
            // Builds a one-entry contact list from qq, key and code and shows it at index 0;
            // commitAllowingStateLoss lets the commit go through even after state has been saved.
            JSONObject jsonObject = new JSONObject(defaultValue);
            YQContact contactModel = new YQContact();
            contactModel.setContactValue(jsonObject.optString("qq"));
            contactModel.setQqKeyAndroid(jsonObject.optString("key"));
            contactModel.setQqKeyValidate(jsonObject.optString("code"));
            List<YQContact> contacts = new ArrayList<>();
            contacts.add(contactModel);
            FragmentManager fm = getFragmentManager();
            YQQqDialog qqDialog = new YQQqDialog();
            qqDialog.setContacts(contacts, 0);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(qqDialog, "qq");
            ft.commitAllowingStateLoss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 联系客服wechat
    private void showWechatDialog(String defaultValue) {
        try {
            // Uses the support fragment manager, unlike the QQ dialog; the page's id field becomes
            // the wxNumber argument.
            androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
            Fragment wechatDialog = new YQFreeWechatDialog("8");
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle2 = new Bundle();
            JSONObject jsonObject = new JSONObject(defaultValue);
            bundle2.putString("wxNumber", jsonObject.optString("id"));
            wechatDialog.setArguments(bundle2);
            ft.add(wechatDialog, "freeWechat");
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showShareDialog() {
        // Resetting first means closing the dialog without sharing reports failure; with no
        // shareJson nothing opens.
        shareSucceeded = false;
        if (shareJson != null) {
            showWebViewShareDialogFromJson(shareJson, webShareListener, webShareResultListener);
        }
    }

    private void onCollageSuccess() {
        // After-sale mode is set before querying again, so CourseQueryCallback builds the group
        // detail URL instead of placing another order; the query uses empty progress and group id
        // 0.
        collageAfterSale = true;
        showShareMenu = false;
        setTitleRes(R.string.collage_detail);
        loadCourseQuery(courseId, new YQTargetInfoInProgress(), 0);
    }

    private void loadCourseQuery(int id, YQTargetInfoInProgress progress, int groupId) {
        // The callback holds this activity and calls back into addFreeCourse, startConfirmActivity
        // or buildCollageUrl depending on the result.
        Injection.provideCourseShowRepository().getCourseQuery(id, new CourseQueryCallback(this, progress, groupId));
    }

    /**
     * 启动确认页
     *
     * @param express         收货地址
     * @param courseConfirmed 要确认的课程
     * @param targetInfoInProgress
     * @param endTime         拼团结束时间
     * @param activeId        课程活动id
     * @param groupId
     */
    protected void startConfirmActivity(YQExpress express, YQCourseConfirmable courseConfirmed,
                                        YQTargetInfoInProgress targetInfoInProgress,
                                        String forward, long endTime, int activeId, int groupId) {
        // Target info goes along only when course, province or segment is set, express only when
        // non-null, and group id only when positive.
        Intent intent = new Intent(this, YQConfirmActivity.class);
        if (!TextUtils.isEmpty(assistantCode)) {
            courseConfirmed.setAssistantCode(assistantCode);
        }
        intent.putExtra("INTENT_CONFIRM", courseConfirmed);
        if (targetInfoInProgress != null && (targetInfoInProgress.getCourse() != null || targetInfoInProgress.getProvince() != null || targetInfoInProgress.getSegment() != null)) {
            intent.putExtra("INTENT_COURSE_TARGET_INFO", targetInfoInProgress);
        }
        if (express != null) {
            Bundle bundle2 = new Bundle();
            bundle2.putParcelable("INTENT_USER_EXPRESS", express);
            intent.putExtras(bundle2);
        }
        intent.putExtra("INTENT_FORWARD_TAG", forward);
        intent.putExtra("INTENT_COLLAGE_END_TIME", endTime);
        intent.putExtra("INTENT_COLLAGE_ACTIVE_ID", activeId);
        if (groupId > 0) {
            intent.putExtra("INTENT_COLLAGE_ACTIVE_GROUP_ID", groupId);
        }
        // Request code 17 is matched in onActivityResult to finish the purchase.
        startActivityForResult(intent, 17);
    }

    protected void openCollageHome() {
        ARouter.getInstance().build("/homeactivity/home")
                .withString("INTENT_FORWARD_TAG", "拼团详情-快去听课")
                .withBoolean("INTENT_FROM_COLLAGE", true)
                .navigation();
    }

    protected void openLessonList(int courseId) {
        ARouter.getInstance().build("/lesson/lesson_list")
                .withInt("INTENT_COURSE_ID", courseId)
                .withBoolean("INTENT_IS_BOUGHT_BY_COLLAGE", true)
                .withString("INTENT_FORWARD_TAG", "拼团详情-快去听课")
                .navigation();
        finish();
    }

    protected boolean dispatchDeepLink(String message, String defaultValue, String sideTitle, int adId) {
        // A new deep-link handler is built for each message with the current title and ad id.
        return new YQAdsDeepLinkActivity(this, sideTitle, new YQAd(adId, Integer.MAX_VALUE)).handleDeepLink(message, defaultValue);
    }

    protected String buildCollageUrl(int activeId, int groupId) {
        // Test mode takes the profile URL from UrlConfig and release uses a fixed host; both
        // append the session token, isInApp=1, groupId as collageId and activeId as
        // courseActivityId. For example, activeId 5 and groupId 9 end the query with
        // collageId=9&courseActivityId=5.
        if (AppState.getInstance().isTestMode()) {
            return UrlConfig.getCollageProfileUrl()
                    + "?token=" + UserSession.getInstance().getToken()
                    + "&isInApp=1&collageId=" + groupId
                    + "&courseActivityId=" + activeId;
        } else {
            return "https://www.school.example/Collage/profile?token=" + UserSession.getInstance().getToken() + "&isInApp=1&collageId=" + groupId
                    + "&courseActivityId=" + activeId;
        }
    }

    protected String getAppName() {
        return getString(R.string.app_name_more);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed purchase returns here; loading shows while onCollageSuccess queries the
        // course in after-sale mode, and the stranger-group flag is cleared.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            showLoadingDialog();
            onCollageSuccess();
            joinStrangerCollage = false;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            /*如果是来自考情考务页面，点击物理返回按钮的时候，先判断h5页面中是否还需要返回*/
            if (fromExam) {
                webView.loadUrl("javascript:android_back()");
            } else {
                // In make-diamond mode, the current WebView's own history is walked back first,
                // before any stacked view is popped.
                childCount = container.getChildCount();
                if (isMakeDiamond) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                        return;
                    }
                }
                // With more than one stacked view, the top one is removed and destroyed, the one
                // below becomes webView, and the last visited URL and title are dropped. For
                // example, with 3 views, index 2 is removed and index 1 becomes current.
                if (childCount > 1) {
                    childCount = container.getChildCount();
                    View removedView = container.getChildAt(childCount - 1);
                    container.removeViewAt(childCount - 1);
                    if (removedView instanceof WebView) {
                        ((WebView) removedView).destroy();
                    }
                    View topView = container.getChildAt(childCount - 2);
                    if (topView instanceof WebView) {
                        webView = (WebView) topView;
                    }
                    visitedUrls.remove(visitedUrls.size() - 1);
                    titleHistory.remove(titleHistory.size() - 1);
                    // Falls back to guideTitle when no page title remains.
                    if (!titleHistory.isEmpty()) {
                        setTextTitleText(titleHistory.get(titleHistory.size() - 1));
                    } else {
                        setTextTitleText(guideTitle);
                    }
                } else {
                    // With one view left, it is destroyed and the activity closes, reporting
                    // RESULT_OK first in make-diamond mode.
                    if (webView != null) {
                        webView.destroy();
                    }
                    finishIfMakeDiamond();
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            // Any failure while popping falls back to closing the activity after destroying the
            // current WebView.
            e.printStackTrace();
            if (webView != null) {
                webView.destroy();
            }
            finishIfMakeDiamond();
            super.onBackPressed();
        }
    }

    public void onClick(View view) {
        // The side title asks the page to leave the group through exitCollage, but only when the
        // network is connected.
        if (view.getId() == R.id.side_text_title) {
            if (!NetworkUtils.isConnected()) {
                onNetworkUnavailable();
                return;
            }

            webView.loadUrl("javascript:exitCollage()");
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        initBaseView();
        try {
            pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
            showShareMenu = getIntent().getBooleanExtra("INTENT_SHARE", false);
            fromExam = getIntent().getBooleanExtra("INTENT_FROM_EXAM", false);
            fromType = getIntent().getIntExtra("FROM_TYPE", -1);
            // The four group-buy forward tags read after-sale state, course id, active id and
            // assistant code from the intent; YQMakeDiamondActivity turns on make-diamond mode
            // instead.
            if (pageTitle.equals("课程详情页团购")
                    || pageTitle.equals("课程详情页拼团进度")
                    || pageTitle.equals("我的订单列表团购")
                    || pageTitle.equals("订单详情页团购")) {
                Intent intent = getIntent();
                collageAfterSale = intent.getBooleanExtra("INTENT_IS_COLLAGE_AFTER", false);
                courseId = intent.getIntExtra("INTENT_COURSE_ID", 0);
                collageActiveId = intent.getIntExtra("INTENT_COLLAGE_ACTIVE_ID", 0);
                assistantCode = intent.getStringExtra("INTENT_WEB_VIEW_ASSISTANT_CODE");
            } else if (pageTitle.equals("YQMakeDiamondActivity")) {
                isMakeDiamond = true;
            }
            adId = getIntent().getIntExtra("INTENT_AD_ID", 0);
            // Exam pages hide the title bar; other pages get the toolbar and side title, and
            // after-sale mode hides the share menu.
            if (!fromExam) {
                initToolbar();
                initSideTitle();
                if (collageAfterSale) {
                    showShareMenu = false;
                }
            } else {
                findViewById(R.id.title_bar).setVisibility(View.GONE);
            }
            // readIntentUrl runs before initViews3 because opening the first page reads urlParams.
            readIntentUrl();
            initViews3();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share icon comes from the theme's share notice attribute; without showShareMenu the
        // base menu is used.
        if (showShareMenu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_mission_info, menu);
            MenuItem menuItem = menu.findItem(R.id.share);
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.com_share_notice_icon, typedValue, true);
            menuItem.setIcon(typedValue.resourceId);
            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down goes through onBackPressed, so stacked pages are popped before the
        // activity closes.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.share) {
            // The menu shares the initial url, with the token appended when 17_forward_token=1.
            // When the page sent share_config without an image, the page's JSON is shared instead.
            String urlClone = url;
            if (urlParams.containsKey("17_forward_token") && urlParams.get("17_forward_token").equals("1")){
                urlClone = UrlBuilder.getInstance().appendToken(urlClone);
            }
            if (shareReady && noShareImage) {
                showShareDialog();
            } else {
                shareSucceeded = false;
                showWebViewShareDialog(webShareListener, webShareResultListener, urlClone);
            }

            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Title order: INTENT_WEBVIEW_TITLE, then a non-empty 17_title parameter, then a string
        // picked by forward tag, then the app name. Runs on every start, so it replaces titles set
        // by page loads.
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        if (getIntent().hasExtra("INTENT_WEBVIEW_TITLE")) {
            setTextTitleText(getIntent().getStringExtra("INTENT_WEBVIEW_TITLE"));
        } else if (urlParams != null && urlParams.get("17_title") != null && !TextUtils.isEmpty(urlParams.get("17_title"))) {
            setTextTitleText(urlParams.get("17_title"));
        } else {
            if (pageTitle.equals("课程详情页团购")) {
                setTitleRes(getIntent().getBooleanExtra("INTENT_IS_COLLAGE_AFTER", false) || collageAfterSale ? R.string.collage_detail : R.string.active_details);
            } else if (pageTitle.equals("课程详情页拼团进度")
                    || pageTitle.equals("我的订单列表团购")
                    || pageTitle.equals("订单详情页团购")) {
                setTitleRes(R.string.collage_detail);
            } else if (!TextUtils.isEmpty(getAppName())) {
                setTextTitleText(getAppName());
            }
        }
    }

    @Override
    protected void onPageMissing(String queueInfo) {
        // Opens the customer-service chat with the queue info; the pre-sale flag comes from the
        // last easemob message, and seat is added only when non-empty.
        Postcard postcard = ARouter.getInstance().build("/service/chat")
                .withString("INTENT_CODE_COURSE_NAME", counselKey)
                .withString("extra_queue_info", queueInfo)
                .withBoolean("INTENT_TEA_COURSE_DETAIL_TO_CHAT", true)
                .withBoolean("INTENT_PRE_SALE_AFTER_SALE", beforeOrAfterSale == 1).withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                .withString("INTENT_FORWARD_TAG", "YQCourseDetailsActivity");
        if (!TextUtils.isEmpty(seat)) {
            postcard.withString("TEA_COURSE_DETAIL_AGENT_IDENTITY", seat);
        }
        postcard.navigation();
    }

}
