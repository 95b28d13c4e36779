/*
 * Shows the page named by the INTENT_URL extra in a WebView, with a download bar whose action
 * opens a fixed policy PDF in another app. onCreate sets the layout and calls init. init reads the
 * extras, shows the download views and a fixed title, and then calls loadWebView. loadWebView
 * turns on JavaScript, DOM storage, wide viewport and mixed content before loading the URL.
 */
package com.luck.picture.lib;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * 说明：隐私协议页面
 */

public class YQPolicyActivity extends AppCompatActivity{
    private String title;
    private String policyUrl;

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView() {

        // 加载网页
        if (!TextUtils.isEmpty(policyUrl)) {
            WebView webView = findViewById(R.id.policy_detail);
            webView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ffffff));

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // 设置混合内容
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            //设置允许加载图片
            settings.setBlockNetworkImage(false);

            // Both overrides only call super, so default WebViewClient behaviour is kept. Because
            // a client is set, followed links load in this WebView rather than in a browser.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageCommitVisible(
                        WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                                            WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }
            });

            webView.loadUrl(policyUrl);
        }
    }

    public void init() {
        policyUrl = getIntent().getStringExtra("INTENT_URL");
        title = getIntent().getStringExtra("INTENT_WEBVIEW_TITLE");
        findViewById(R.id.layout_download).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_download).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_title)).setText("下载隐私政策");
        this.loadWebView();
    }

    public void onClick(View view) {
        int id = view.getId();
        // Any view other than back opens the PDF through ACTION_VIEW in whatever app handles it.
        if(id==R.id.back){
            finish();
        }else{
            Uri uri = Uri.parse("https://cdn.company.example/agreement/privacyPolicy-211123.pdf");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_ease);
        this.init();
    }

}
