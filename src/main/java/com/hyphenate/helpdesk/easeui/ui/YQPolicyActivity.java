/*
 * Shows a web page in a WebView and offers the same policy as a PDF to open in another app.
 * onCreate sets the layout and then calls init. init reads the page address from the launching
 * intent, reveals the download controls, sets a fixed heading and calls loadWebView. onClick
 * either closes the screen or sends an ACTION_VIEW intent for the PDF.
 */
package com.hyphenate.helpdesk.easeui.ui;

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

import androidx.core.content.ContextCompat;

import com.hyphenate.helpdesk.R;

public class YQPolicyActivity extends BaseActivity{

    private String bg_url;
    private String title;

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView() {
        if(!TextUtils.isEmpty(bg_url)) {
            WebView mRichContent = (WebView)findViewById(R.id.policy_detail);
            //设置背景
            mRichContent.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ffffff));
            WebSettings settings = mRichContent.getSettings();
            // 支持javascript
            settings.setJavaScriptEnabled(true);
            // 启用DOM存储
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            // 支持viewport
            settings.setUseWideViewPort(true);
            // 页面缩放至适应屏幕宽度
            settings.setLoadWithOverviewMode(true);
            // 混合内容使用兼容模式
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            //允许加载网络图片
            settings.setBlockNetworkImage(false);
            // Setting any WebViewClient keeps link navigation inside this WebView instead of
            // handing it to another app; both overrides just defer to the defaults.
            mRichContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                }
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }
            });
            mRichContent.loadUrl(bg_url);
        }
    }

    public void init() {
        bg_url = getIntent().getStringExtra("INTENT_URL");
        title = getIntent().getStringExtra("INTENT_WEBVIEW_TITLE");
        findViewById(R.id.layout_download).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_download).setVisibility(View.VISIBLE);
        TextView titleName = this.findViewById(R.id.tv_title);
        titleName.setText("下载隐私政策");
        loadWebView();
    }

    public void onClick(View v) {
        // Every view other than back that reaches this handler opens the PDF, not only the
        // download button.
        if (v.getId() == R.id.back) finish();
        else{
            Uri uri = Uri.parse("https://cdn.vendor.example/agreement/privacyPolicy-211123.pdf");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views by id.
        setContentView(R.layout.activity_policy_ease);
        init();
    }


}
