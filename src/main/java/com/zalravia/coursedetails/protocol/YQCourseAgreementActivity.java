/*
 * Shows a course protocol as HTML fetched for the incoming confirmable and lets the user agree to
 * it before continuing. onCreate records page id 14000, then init copies the intent extras into
 * fields, starts the protocol query, wires the check box and records tracking values. The query's
 * success callback builds the web view and loads the HTML. Ticking the check box enables the agree
 * button. If isPrivacyAgreed is true, the button hands off through interceptBasicFunction with
 * request code 998, and an OK result for that code finishes this screen with OK. Otherwise a
 * privacy dialog appears, and choosing agree opens the person-info route.
 */
package com.zalravia.coursedetails.protocol;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.view.PrivacyDialogHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.common.YQTargetInfoInProgress;
import com.zalravia.logicprocessor.model.course.api.YQProtocolnfoQueryModel;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQCourseConfirmable;

import java.util.ArrayList;

@Route(path = "/course_details/protocol_details")
public class YQCourseAgreementActivity extends YQBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Button agreeButton;
    private ProgressBar progressBar;
    /**
     * Protocol id sent on to the person-info route and to tracking. It comes from the intent, or
     * from confirmable's agree id when that extra is missing or 0.
     */
    private int contractId;
    /**
     * When true, the check box is disabled and the agree button gets different text.
     */
    private boolean groupBuy;
    private YQExpress express;
    /**
     * Assigned only in setupWebView, which runs after a successful query with a non-null model;
     * showProtocol relies on it being set by then.
     */
    private WebView webView;
    private String examStrings;
    private YQCourseConfirmable confirmable;
    private YQTargetInfoInProgress targetInfo;
    private ArrayList<String> examTypes;

    /**
     * Network availability is checked again when the HTML arrives; if it is reported down, the
     * fail view replaces the web view and nothing is loaded. A null base URL means the HTML is
     * loaded with about:blank as its base.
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

    private void setupCheckBox() {
        CheckBox checkBox = findViewById(com.alsavik.questionbank.R.id.check_box);
        agreeButton = findViewById(R.id.agreement_immediately);
        // A disabled check box cannot be ticked by the user, so in group buys this listener never
        // changes the agree button's enabled state.
        if(groupBuy) {
            checkBox.setEnabled(false);
            agreeButton.setText(getString(R.string.colloge_not_agreement));
        }
        checkBox.setOnCheckedChangeListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(YQProtocolnfoQueryModel protocolModel) {
        webView = findViewById(R.id.web_view);
        FrameLayout layout = findViewById(R.id.web_relative);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // In night mode, the container behind the web view is tinted with agree_layer at 40
        // percent opacity.
        if(isNightMode) {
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
                // and it is hidden at 100. For example, 40 shows the bar at 40, and 100 sets it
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

    private void navigateToPersonInfo() {
        Bundle bundle = new Bundle();
        if (null != express) {
            bundle.putParcelable("INTENT_USER_EXPRESS", express);
        }
        Postcard postcard = ARouter.getInstance().build("/course_details/protocol_person_info");
        String assistantCode = getIntent().getStringExtra("INTENT_ASSISTANT_CODE");
        if (!TextUtils.isEmpty(assistantCode)) {
            postcard.withString("INTENT_ASSISTANT_CODE", assistantCode);
        }
        postcard.withString("INTENT_EXAM_STRINGS", examStrings);
        postcard.withBoolean("INTENT_IS_GROUP_BUY", groupBuy);
        postcard.withStringArrayList("INTENT_EXAM_TYPE_ARR", examTypes);
        postcard.with(bundle);
        postcard.withParcelable("INTENT_CONFIRM", confirmable);
        postcard.withParcelable("INTENT_COURSE_TARGET_INFO", targetInfo);
        postcard.withInt("INTENT_IS_CONTRACT_ID", contractId);
        // Uses the same mapping as the query's third argument: 0 when the confirmable is a direct
        // agreement, otherwise 1.
        postcard.withInt("INTENT_UPGRADE_PROTOCOL", confirmable.isDirectAgree() ? 0 : 1);
        postcard.navigation();
    }

    private void fetchProtocol() {
        showParentLoading();
        // The arguments are the agree id, the course object id, 0 for a direct agreement or 1
        // otherwise, the target info, 0 as the fifth argument (the web-only protocol screen passes
        // 1), and the written and country-written flags. A success with a null model hides the
        // loading but builds no web view.
        Injection.provideCourseShowRepository().getProtocolQuery(confirmable.getAgreeId(),
                confirmable.getObjectId(), confirmable.isDirectAgree() ? 0 : 1, targetInfo, 0, confirmable.isWrittenAgree(), confirmable.isCountryWrittenAgree(), new YQICourseCallback<YQProtocolnfoQueryModel>() {
                    @Override
                    public void onSuccess(YQProtocolnfoQueryModel protocolModel) {
                        hideParentLoading();
                        if (protocolModel != null) {
                            setupWebView(protocolModel);
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        handleRequestFailure(YQCourseAgreementActivity.this, exception);
                    }
                });
    }

    @SuppressLint("NewApi")
    private void init() {
        initToolbarTitle();
        initActionBar();
        showTitleDivider();
        groupBuy = getIntent().getBooleanExtra("INTENT_IS_GROUP_BUY", false);
        confirmable = getIntent().getParcelableExtra("INTENT_CONFIRM");
        targetInfo = getIntent().getParcelableExtra("INTENT_COURSE_TARGET_INFO");
        express = getIntent().getParcelableExtra("INTENT_USER_EXPRESS");
        examStrings = getIntent().getStringExtra("INTENT_EXAM_STRINGS");
        examTypes = getIntent().getStringArrayListExtra("INTENT_EXAM_TYPE_ARR");
        contractId = getIntent().getIntExtra("INTENT_IS_CONTRACT_ID", 0);
        // For example, a missing extra reads as 0, so with an agree id of 57 contractId becomes
        // 57; any non-zero extra is kept as given.
        if(contractId == 0 && confirmable != null) {
            contractId = confirmable.getAgreeId();
        }
        fetchProtocol();
        setupCheckBox();
        // protocol type for tracking: 0 written, 1 interview, 2 country written, 3 other
        int agreeType = 0;
        // The flags are checked in order and the first true one wins, so a confirmable that is
        // both written and interview is tracked as 0. The initial 0 is overwritten in every
        // branch.
        if (confirmable.isWrittenAgree()) {
            agreeType = 0;
        } else if (confirmable.isInterviewAgree()) {
            agreeType = 1;
        } else if (confirmable.isCountryWrittenAgree()) {
            agreeType = 2;
        } else {
            agreeType = 3;
        }

        trackPageEvent("course_id", confirmable.getObjectId());
        trackPageEvent("protocol_id", contractId);
        trackPageEvent("protocol_type", agreeType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 998, which the agree button starts, closes this screen and
        // passes OK back to the caller; other results leave it open.
        if(requestCode == 998 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The agree button is usable only while the check box is ticked; unticking it disables the
        // button again.
        agreeButton.setEnabled(isChecked);
    }

    public void onClick(View v) {
        // When ClickThrottle reports a rapid click, a toast is shown and the click is ignored.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        if (v.getId() == R.id.agreement_immediately) {
            if(isPrivacyAgreed) {
                // Before the hand-off, the course's object id is stored through
                // AppConfig.setBatchSize.
                AppConfig.getInstance().setBatchSize(confirmable.getObjectId());
                interceptBasicFunction(this, 998);
            } else {
                PrivacyDialogHelper dialogHelper = new PrivacyDialogHelper(this, "YQCourseAgreementActivity", getString(R.string.agree_perm_text), new PrivacyDialogHelper.PrivacyDialogCallback() {
                    @Override
                    public void onClickAgree() {
                        navigateToPersonInfo();
                    }

                    @Override
                    public void onClickDisagree() {

                    }
                });
                dialogHelper.showPrivacyDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page id is recorded before the layout is set and before init records the course,
        // protocol and type values.
        trackPageEvent("page_id", 14000);
        setContentView(R.layout.activity_course_agreement);
        init();
    }

}
