/*
 * Shows the analysis of one practice question, either in a WebView loaded from a bundled HTML page
 * or, for questions judged to be in text-render mode, as a placeholder panel with a single button.
 * The question must be set with setQuestion before the view is created, because initView checks
 * its mode and the page-finished callback serializes it to JSON for the page's init function. Font
 * size from user preferences and night mode from app state are pushed into the page as JavaScript
 * calls, both right after loading starts and again once loading finishes.
 */
package com.zalravia.lightlearn.details.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.QuestionJudge;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.EntryPagerListeners;
import com.zalravia.base.view.YQContinueSlideScrollView;
import com.zalravia.base.view.YQQWebView;
import com.zalravia.logicprocessor.model.mission.YQQuestion;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import org.json.JSONObject;

/**
 * 解析结果webview
 */
public class YQAnalyzePracticeResultFragment extends YQBaseFragment {

    private static final String QUESTION_BEAN_KEY = "QUESTION_BEAN";
    private static final String INDEX_KEY = "INDEX";

    private View rootView;
    private YQContinueSlideScrollView scrollView;
    private YQQWebView webView;
    /**
     * Read from app state in initView, before loadAnalysisPage and the page callback use it.
     */
    public boolean nightMode = false;
    private RelativeLayout newTopicLayout;
    private Button newTopicButton;
    private YQLightLearnDetailsActivity activity32;
    private YQQuestion question;
    /**
     * Read from the arguments in onCreate; newInstance stores only this index, not the question.
     */
    private int index;

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        newTopicLayout.setVisibility(View.GONE);
    }

    private void loadAnalysisPage() {
        // WebView loading is asynchronous; the script calls below are issued right away and
        // repeated in onPageFinished.
        webView.loadUrl("file:///android_asset/html/analytical.html");

        // Used when no font size has been saved in preferences.
        final int defaultSize = 1;
        // 设置字号
        int currentFontSize = UserPreferences.getInstance().getInt2("CURRENT_FONT_SIZE", defaultSize);
        webView.loadUrl("javascript:fsize_change(" + currentFontSize + ")");

        if (nightMode) {
            webView.loadUrl("javascript:nightMode()");
        }
    }

    public static Fragment newInstance(int index) {
        Fragment fragment = new YQAnalyzePracticeResultFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX_KEY, index);
        fragment.setArguments(args);
        return fragment;
    }

    private void showPlaceholder() {
        webView.setVisibility(View.GONE);
        newTopicLayout.setVisibility(View.VISIBLE);
    }

    private void initView() {
        scrollView = rootView.findViewById(R.id.analyze_scroll_view);
        webView = rootView.findViewById(R.id.analyze_web_view);
        newTopicLayout = rootView.findViewById(R.id.rl_challenge_new_topic);
        newTopicButton = newTopicLayout.findViewById(R.id.btn_challenge_new_topic);
        // Of the placeholder panel's parts only the button stays visible; the tag text and the
        // continue button are hidden.
        View tagView = newTopicLayout.findViewById(R.id.tv_challenge_new_topic);
        tagView.setVisibility(View.GONE);
        View followAlongButton = newTopicLayout.findViewById(R.id.btn_challenge_new_topic_continue);
        followAlongButton.setVisibility(View.GONE);

        nightMode = AppState.getInstance().isNightMode();
        // Text-render questions get the placeholder; all others get the WebView.
        if (QuestionJudge.getInstance().isTextRenderMode(question)) {
            showPlaceholder();
        } else {
            showWebView();
        }

        new EntryPagerListeners(webView, null);

        webView.setWebViewClient(new WebViewClient() {


            // Runs after the HTML has loaded, so the page's init function exists when called. The
            // question goes in as JSON, and the font size and night mode are applied again after
            // init. Any failure here is only printed.
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    JSONObject object = new JSONObject(YQGsonUtils.toJson(question));
                    // The question JSON is embedded directly as a script object literal; the other
                    // two arguments are fixed.
                    webView.loadUrl("javascript:init(" + object + ", '',1)");
                    webView.loadUrl("javascript:fsize_change(" + UserPreferences.getInstance().getInt2("CURRENT_FONT_SIZE", 1) + ")");
                    if (nightMode) {
                        webView.loadUrl("javascript:nightMode()");
                    }

                    webView.onContentLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        newTopicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked because the click can arrive after the fragment has left its activity.
                if (getActivity() != null) {
                    ((YQLightLearnDetailsActivity) getActivity()).checkVersionUpdate();
                }

            }
        });
    }

    public void setQuestion(YQQuestion question) {
        this.question = null;
        this.question = question;
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a YQLightLearnDetailsActivity; any other context makes this cast throw
        // ClassCastException.
        activity32 = (YQLightLearnDetailsActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt(INDEX_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_analyze_practice_result, container, false);

        // initView must run first because it binds webView and sets nightMode, and
        // loadAnalysisPage uses both.
        initView();
        loadAnalysisPage();
        return rootView;
    }
}
