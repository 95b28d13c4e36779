/*
 * Shows a policy page in a WebView and, for three known page titles, offers a button that opens a
 * matching PDF in another app. onCreate calls init, which reads the URL, title and forward tag
 * from intent extras, sets the toolbar title, and shows or hides the download row by comparing the
 * title with string resources. It then registers the click listener and loads the page. onClick
 * repeats the title comparison to choose a PDF address, with the host chosen by AppContext's ready
 * flag.
 */
package com.zalravia.login.moduleSplash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.account.AppContext;

import org.jetbrains.annotations.NotNull;

/**
 * Opened by route path; callers pass the page address in the "URL" extra and the heading in
 * "INTENT_WEBVIEW_TITLE".
 */
@Route(path = "/login/policy")
public class YQPolicyActivity extends YQBaseActivity implements View.OnClickListener {

    /**
     * Set from the "URL" extra; when null or empty, loadWebView skips all setup and the WebView
     * stays blank.
     */
    private String url;

    /**
     * Holds the heading and also acts as the page kind, since init and onClick both branch on its
     * equality with string resources.
     */
    private String title;

    /**
     * Applies the theme background and web settings, then loads url; a WebViewClient is installed
     * first so navigation stays inside this WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView() {
        if (!TextUtils.isEmpty(url)) {
            TypedValue typedValue = new TypedValue();
            // With resolveRefs true, resourceId holds the color resource the theme attribute
            // points to, so the background follows the active theme.
            getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, typedValue, true);
            WebView webView = findViewById(R.id.policy_detail);
            webView.setBackgroundColor(ContextCompat.getColor(this, typedValue.resourceId));
            WebSettings webSetting = webView.getSettings();
            webSetting.setJavaScriptEnabled(true);

            webSetting.setDomStorageEnabled(true);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);
            //5.0以上开启混合模式加载
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only API 21 and later have this setting; compatibility mode lets a secure page
                // load some insecure subresources such as images.
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // 允许加载图片
            webSetting.setBlockNetworkImage(false);
            webView.setWebViewClient(new WebViewClient() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }
            });
            webView.loadUrl(url);
        }
    }


    /**
     * setContentView must run first, because every later findViewById and the toolbar setup need
     * the inflated layout.
     */
    public void init() {
        setContentView(R.layout.activity_policy);
        initToolbarTitle();
        initActionBar();
        pageTitle = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("INTENT_WEBVIEW_TITLE");
        setTextTitleText(title);
        // A title equal to title_activity_policy shows the download row with the privacy label.
        // Any title matching none of the three strings, including null, hides both views.
        if (TextUtils.equals(title, getString(R.string.title_activity_policy))) {
            findViewById(R.id.layout_download).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_download).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_title)).setText("下载隐私政策");
        } else if (TextUtils.equals(title, getString(R.string.title_activity_policy_login))) {
            findViewById(R.id.layout_download).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_download).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_title)).setText("下载登录政策");
        } else if (TextUtils.equals(title, getString(R.string.device_information))) {
            findViewById(R.id.layout_download).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_download).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_title)).setText("下载我们如何与第三方SDK共享您的设备信息");
        } else {
            findViewById(R.id.layout_download).setVisibility(View.GONE);
            findViewById(R.id.tv_download).setVisibility(View.GONE);
        }
        // Registered even when the view is GONE, which just means no click can arrive.
        findViewById(R.id.tv_download).setOnClickListener(this);
        loadWebView();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The clicked view is not inspected, because only tv_download has this listener. Any title not
     * matching privacy or device information falls through to the login policy PDF.
     */
    @Override
    public void onClick(@NotNull View v) {
        // This local shadows the field, so the address the WebView loaded is left unchanged.
        String url = "";
        if (TextUtils.equals(title, getString(R.string.title_activity_policy))) {
            //隐私政策
            url = AppContext.getInstance().isReady() ? "https://cdn.site-one.example/agreement/privacyPolicy-211123.pdf" : "https://cdn.site-two.example/agreement/privacyPolicy.pdf";
        } else if (TextUtils.equals(title, getString(R.string.device_information))) {
            //设备信息
            url = AppContext.getInstance().isReady() ? "https://cdn.site-one.example/agreement/sdkPolicy-211123.pdf" : "https://cdn.site-two.example/agreement/sdkPolicy.pdf";
        } else {
            //登录政策
            url = AppContext.getInstance().isReady() ? "https://cdn.site-one.example/agreement/loginPolicy-211123.pdf" : "https://cdn.site-two.example/agreement/loginPolicy.pdf";
        }
        Uri uri = Uri.parse(url);
        // Hands the PDF address to whichever app handles ACTION_VIEW; if none does, startActivity
        // throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));

    }

}
