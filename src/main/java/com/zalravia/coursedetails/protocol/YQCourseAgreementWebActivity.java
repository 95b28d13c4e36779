/*
 * Shows a course protocol's HTML in a web view for reading only. onCreate records page id 11400,
 * sets the layout and runs init. init reads the confirmable and target info from the intent and,
 * when a confirmable is present, queries the protocol. The success callback configures the web
 * view and loads the HTML. The agree button only closes the screen.
 */
package com.zalravia.coursedetails.protocol;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.api.YQProtocolnfoQueryModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;

@Route(path = "/course_details/protocol_web_details")
public class YQCourseAgreementWebActivity extends YQBaseActivity {

    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Supplies the query arguments; when the intent carries none, no query is made and the screen
     * stays without protocol content.
     */
    private YQCourseConfirmable confirmable;
    private YQTargetInfoInProgress targetInfo;

    /**
     * Network availability is checked again once the HTML arrives; if it is reported down, the
     * fail view is shown instead of the web view and nothing is loaded.
     */
    private void showProtocol(YQProtocolnfoQueryModel protocolModel) {
        if (!NetworkUtils.isNetworkAvailable()) {
            findViewById(R.id.view_fail).setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            showNoNetworkToast();
        } else {
            findViewById(R.id.view_fail).setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, protocolModel.getProtocolInfo(), "text/html", "utf-8", null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(YQProtocolnfoQueryModel protocolModel) {
        webView = findViewById(R.id.web_view);
        FrameLayout layout = findViewById(R.id.web_relative);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // In night mode, the container behind the web view is tinted with agree_layer at 40
        // percent opacity.
        if (isNightMode) {
            layout.setBackgroundColor(ContextCompat.getColor(this, R.color.agree_layer));
            layout.setAlpha(0.4f);
        }
        progressBar = findViewById(R.id.progress_bar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page finishes loading, the page's in_app() JavaScript function is
                // invoked, which is why JavaScript is enabled above.
                webView.loadUrl("javascript:in_app()");
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar reappears whenever a load reports less than 100 while the bar is hidden,
                // and it is hidden at 100. For example, 25 shows the bar at 25, and 100 sets it
                // full and then hides it.
                if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        showProtocol(protocolModel);
    }

    private void fetchProtocol() {
        // Returning before showParentLoading means a missing confirmable never leaves a loading
        // indicator waiting for a callback.
        if (null == confirmable) {
            return;
        }
        showParentLoading();
        // This is the same query as the agreement screen's, except that the fifth argument is 1
        // instead of 0. A success with a null model hides the loading without building the web
        // view.
        Injection.provideCourseShowRepository().getProtocolQuery(confirmable.getAgreeId(),
                confirmable.getObjectId(), confirmable.isDirectAgree() ? 0 : 1, targetInfo, 1, confirmable.isWrittenAgree(), confirmable.isCountryWrittenAgree(), new YQICourseCallback<YQProtocolnfoQueryModel>() {
                    @Override
                    public void onSuccess(YQProtocolnfoQueryModel protocolModel) {
                        hideParentLoading();
                        if (protocolModel != null) {
                            setupWebView(protocolModel);
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        handleRequestFailure(YQCourseAgreementWebActivity.this, exception);
                    }
                });
    }

    @SuppressLint("NewApi")
    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        confirmable = getIntent().getParcelableExtra("INTENT_CONFIRM");
        targetInfo = getIntent().getParcelableExtra("INTENT_COURSE_TARGET_INFO");
        fetchProtocol();
    }

    public void onClick(View v) {
        // When ClickThrottle reports a rapid click, a toast is shown and the click is ignored.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        // Agreeing here only finishes the activity; no result is set for the caller.
        if (v.getId() == R.id.agreement_immediately) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 11400);
        setContentView(R.layout.activity_course_web_agreement);
        init();
    }


}
