/*
 * Shows a lesson advertisement page in a WebView embedded in the video screen. The page URL
 * combines a base address chosen by test mode, the ad id from the host activity, the session token
 * and an optional mode flag. The page asks for native actions through JavaScript prompts: each
 * prompt pauses the video and hands its message to the deep-link handler. URL loads starting with
 * "weixin" go to an external app if its package is installed, and other URLs are offered to the
 * same deep-link matcher. While its view exists, the fragment listens on the shared
 * ListenerRegistry for "video_log" events that carry course and lesson ids.
 */
package com.zalravia.base.play.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.zalravia.R;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.play.YQBaseVideoActivity;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ListenerRegistry;
import com.zalravia.logicprocessor.model.message.YQAd;

import org.json.JSONObject;

/**
 * 课程页展示广告Fragment
 */
public class YQVideoAdFragment extends YQBaseFragment implements IListener {

    private String adUrl;

    private WebView webView;

    private YQBaseVideoActivity videoActivity;

    private int adId;

    private int courseId;
    private int lessonId;

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package name, and that
     * exception is what returns false.
     */
    private boolean isAppInstalled(String pkName) {
        PackageManager manager = videoActivity.getPackageManager();
        try {
            manager.getApplicationInfo(pkName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Takes no arguments; all of its state comes from the host activity after attach.
     */
    public static YQVideoAdFragment newInstance() {
        return new YQVideoAdFragment();
    }

    protected void openAdDeepLink(String deepLink,String lessonTitle) {
        // The placement label depends on isTogetherCourse, and the ad object wraps the ad id read
        // in onCreateView.
        YQAdsDeepLinkActivity adsDeepLinkActivity = new YQAdsDeepLinkActivity(videoActivity, videoActivity.isTogetherCourse()? "一起学课程播放页购课广告位":"课程播放页购课广告位",
                new YQAd(adId, Integer.MAX_VALUE));
        adsDeepLinkActivity.handleDeepLink(deepLink,lessonTitle);
    }

    protected boolean shouldOverrideUrl(String url) {
        // Scheme links are always consumed, either by an external ACTION_VIEW intent or by a
        // toast, so the WebView never tries to load them itself.
        if (url.startsWith("weixin")) {
            if(isAppInstalled("com.tencent.mm")){
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            }else{
                showToast("无法打开微信");
            }
            return true;
        }
        // Any other URL is consumed only if the deep-link handler recognises it; a false result
        // lets the WebView load it normally.
        YQAdsDeepLinkActivity adsDeepLinkActivity = new YQAdsDeepLinkActivity(videoActivity, videoActivity.isTogetherCourse()? "一起学课程播放页购课广告位":"课程播放页购课广告位",
                new YQAd(adId, Integer.MAX_VALUE));
        return adsDeepLinkActivity.matchDeepLink(url);
    }

    @Override
    public void notifyEvent(String key, Object object) {
        // Only "video_log" events with a JSONObject payload are used. If getInt throws on a
        // missing key, the error is printed and courseId may already be updated while lessonId
        // keeps its old value.
        if (!TextUtils.isEmpty(key) && key.equals("video_log")) {
            if (object instanceof JSONObject) {
                try {
                    JSONObject video = (JSONObject) object;
                    courseId = video.getInt("course_id");
                    lessonId = video.getInt("lesson_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting the host fails with ClassCastException unless the host is a YQBaseVideoActivity.
        videoActivity = (YQBaseVideoActivity) context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.activity_webview, container, false);
            // The listener added here is removed in onDestroyView, so events arrive only while the
            // view exists.
            ListenerRegistry.getInstance().addListener(this);
            webView = view.findViewById(R.id.webview);
            final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
            view.findViewById(R.id.title_bar).setVisibility(View.GONE);
            // Reading the ad id needs videoActivity, which onAttach sets before this runs.
            adId = videoActivity.getLessonAdId();
            // The two URLs differ only in the added mode=1 parameter.
            if (isFeatureEnabled()) {
                adUrl = getBaseUrl() + "lessonad/index.php?lesson_ad_id=" + adId + "&token=" + UserSession.getInstance().getToken() + "&mode=1&dl_ver=3";
            } else {
                adUrl = getBaseUrl() + "lessonad/index.php?lesson_ad_id=" + adId + "&token=" + UserSession.getInstance().getToken() + "&dl_ver=3";
            }
            WebSettings settings = webView.getSettings();
            // JavaScript is enabled because the page's prompts are how it asks for native deep
            // links.
            settings.setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setDomStorageEnabled(true);
            settings.setBlockNetworkImage(false);
            settings.setDomStorageEnabled(true);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String lessonTitle, final JsPromptResult result) {
                    // Rapid repeat prompts get a toast instead. In both branches the prompt is
                    // cancelled and true is returned, so the WebView shows no dialog of its own.
                    if (ClickThrottle.isRapidClick()) {
                        showResToast(R.string.fast_text);
                        result.cancel();
                        return true;
                    }
                    // The video is paused before the deep link opens.
                    videoActivity.pauseVideo();
                    videoActivity.pauseForDialog();
                    // The prompt text is the deep link, and the prompt's default-value argument
                    // carries the title.
                    openAdDeepLink(message,lessonTitle);
                    result.cancel();
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar reappears when a new load reports less than 100 and is hidden again
                    // once progress reaches 100.
                    if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Both overloads send the URL through the same decision, for older and newer
                    // WebView callback signatures.
                    return shouldOverrideUrl(url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return shouldOverrideUrl(request.getUrl().toString());
                }
            });
            webView.loadUrl(adUrl);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected String getBaseUrl() {
        // Test mode takes the configured base URL; otherwise a fixed production base is used.
        return AppState.getInstance().isTestMode() ? UrlConfig.getQbwebUrl() : "https://www.learning.example/qbweb/";
    }

    @Override
    public void onStart() {
        // The ad page is reloaded each time the fragment starts, using the URL built in
        // onCreateView; webView is null if view creation failed.
        if (webView != null) {
            webView.loadUrl(adUrl);
        }
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        ListenerRegistry.getInstance().removeListener(this);
        super.onDestroyView();
    }


}
