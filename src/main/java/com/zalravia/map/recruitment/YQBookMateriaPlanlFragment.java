/*
 * Shows one teaching-plan material inside the textbook material screen. A WebView renders a
 * bundled HTML page and is then given the matching material as JSON. Below it, a container holds
 * navigation buttons, a feedback panel and an ad slot. The host activity supplies the textbook
 * model, ad location lists, view pager and flags, so the fragment only works when attached to
 * YQTextBookMaterialActivity. Ads load once the page is both visible and built, after a delay.
 * Reaching the bottom of the content, by scrolling or because the page is short, reports a single
 * exposure for the material and for any ad shown.
 */
package com.zalravia.map.recruitment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.view.ChildScrollHelper.ContentViewProvider;
import com.zalravia.base.view.YQScrollView;
import com.zalravia.base.view.YQSemiCircleImageView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel;
import com.zalravia.logicprocessor.model.mission.YQContentElementModel;
import com.zalravia.logicprocessor.model.mission.YQContentModel;
import com.zalravia.logicprocessor.model.mission.YQDocumentContentModel;
import com.zalravia.logicprocessor.model.mission.YQMaterialModel;
import com.zalravia.logicprocessor.model.mission.YQTextBookMaterialModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YQBookMateriaPlanlFragment extends YQBaseFragment implements ContentViewProvider, View.OnClickListener {

    public static final int DEFAULT_SOURCE = 1;


    /**
     * Set in onAttach by casting the context, so attaching to any other host throws
     * ClassCastException; most methods below read data and flags from it.
     */
    private YQTextBookMaterialActivity activity;


    private RelativeLayout sendFlow;
    private RelativeLayout giveSuggestion;
    private RelativeLayout chapterParent;
    private RelativeLayout feedbackParent;
    private RelativeLayout myAdvice;
    private RelativeLayout receivedFlow;
    private View adBottomView;
    private View rootView;
    private View buttonView;
    private View feedbackView;
    private LinearLayout imageContainer;
    /**
     * Becomes true only when showAd actually displays an ad image; it widens the bottom margin in
     * isScrolledToBottom, raises the short-page threshold in onPageFinished, and allows the ad
     * exposure report.
     */
    private boolean hasAd;
    private YQScrollView scrollView;
    /**
     * Chosen in selectMaterial by matching the plan material id; stays null if the book, its
     * material list or a matching entry is missing.
     */
    private YQMaterialModel material;
    /**
     * Guards reportExposure so the exposure calls go out at most once per fragment instance,
     * however often the bottom is reached.
     */
    private boolean exposed;
    private WebView webView;
    private YQAd ad;

    /**
     * The position is stored under "INTENT_POSITION" in the arguments, so it survives fragment
     * recreation.
     */
    public static YQBookMateriaPlanlFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("INTENT_POSITION", position);
        YQBookMateriaPlanlFragment fragment = new YQBookMateriaPlanlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (YQTextBookMaterialActivity) context;
    }

    @Override
    public View getContentView(boolean direction) {
        return this.scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.visibleToUser) {
            loadAds();
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from its parent before destroy() so the view tree no longer
        // holds it when it is torn down.
        if (webView != null) {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroyView();
    }


    /**
     * Called from both scroll listeners and from the short-page check in onPageFinished. The
     * material feedback exposure is sent only when a material was found, and the ad exposure only
     * when an ad is displayed.
     */
    private void reportExposure() {
        if (!this.exposed && this.material != null) {
            hideProgressBar();
            Injection.provideMapFunctionRepository().getRecruitmentTextBookFeedbackExposure(this.material.getId(), this.material.getVersion(), new YQResponseCallback() {
                @Override
                public void onFailure(ApiException requestException) {
                    YQBookMateriaPlanlFragment.this.handleRequestError(requestException);
                }

                @Override
                public void onSuccess() {
                    YQBookMateriaPlanlFragment.this.dismissLoading();
                }
            });
            if (this.hasAd && this.ad != null) {
                Injection.provideMessageRepository().adExposure(this.ad);
            }
            this.exposed = true;
        }
    }

    /**
     * Each call creates its own trigger; after the delay it picks the ad location list from the
     * activity by whether the interview map is bought and queries ads for the activity's mission.
     * Failures are ignored, leaving the ad slot unchanged.
     */
    private void loadAds() {
        hideProgressBar();
        DelayedTrigger trigger = new DelayedTrigger();
        trigger.rescheduleDelayed(2.0f);
        trigger.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                final List<String> locationList;
                YQBookMateriaPlanlFragment.this.dismissLoading();
                if (YQBookMateriaPlanlFragment.this.activity.isInterviewMapBought()) {
                    locationList = YQBookMateriaPlanlFragment.this.activity.lockAds;
                } else {
                    locationList = YQBookMateriaPlanlFragment.this.activity.unlockAds;
                }
                Injection.provideMessageRepository().getAdQueryByIds(YQBookMateriaPlanlFragment.this.activity.missionId, locationList, new YQICourseCallback<YQMetaAdsModel>() {
                    @Override
                    public void onSuccess(YQMetaAdsModel data) {
                        if (YQBookMateriaPlanlFragment.this.activity == null) {
                            return;
                        }
                        YQBookMateriaPlanlFragment.this.showAd(data);
                    }

                    @Override
                    public void onFailure(ApiException requestException) {
                    }
                });
            }
        });
    }

    /**
     * Nothing is shown unless the response has an ad with a non-empty background URL. In that case
     * the theme's default course image is the placeholder while Glide loads the URL, and the small
     * ad icon is shown only when the study-data flag says so.
     */
    private void showAd(YQMetaAdsModel yqMetaAdsModel) {
        YQSemiCircleImageView iv = this.adBottomView.findViewById(R.id.image_ad);
        ImageView iv_ad_icon = this.adBottomView.findViewById(R.id.iv_ad_icon);
        iv.setOnClickListener(this);
        if (yqMetaAdsModel.getAd() != null && !TextUtils.isEmpty(yqMetaAdsModel.getAd().getBgUrl())) {
            iv.setVisibility(View.VISIBLE);
            boolean in = StudyDataManager.getInstance().isAdIconTest();
            iv_ad_icon.setVisibility(in ? View.VISIBLE : View.GONE);
            this.ad = yqMetaAdsModel.getAd();
            RequestOptions options = new RequestOptions().placeholder(resolveDefaultImage().resourceId);
            GlideImageLoader.getInstance().loadUrlWithOptionsInActivity(this.activity, this.ad.getBgUrl(), options, iv);
            this.hasAd = true;
        }
    }

    private TypedValue resolveDefaultImage() {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute with resolveRefs true, so resourceId holds the drawable
        // reference used as the Glide placeholder.
        this.activity.getTheme().resolveAttribute(R.attr.com_course_bg_course_default_image, typedValue, true);
        return typedValue;
    }

    /**
     * Must run after feedbackView is inflated; it caches the panels that onClick, submitFeedback
     * and onActivityResult later toggle.
     */
    private void bindChapterViews() {
        this.chapterParent = (RelativeLayout) this.feedbackView.findViewById(R.id.chapter_parent);
        this.sendFlow = (RelativeLayout) this.feedbackView.findViewById(R.id.send_flow);
        this.giveSuggestion = (RelativeLayout) this.feedbackView.findViewById(R.id.give_suggestion);
        this.receivedFlow = (RelativeLayout) this.feedbackView.findViewById(R.id.has_receive_flow);
        this.myAdvice = (RelativeLayout) this.feedbackView.findViewById(R.id.my_advice);
        this.feedbackParent = (RelativeLayout) this.feedbackView.findViewById(R.id.feedback_parent);
        TextView advice = this.feedbackView.findViewById(R.id.button_advice);
        this.sendFlow.setOnClickListener(this);
        this.giveSuggestion.setOnClickListener(this);
        advice.setOnClickListener(this);
    }


    @SuppressLint({"InflateParams"})
    private void initView() {
        // The order matters here: all three bottom views are inflated before being appended under
        // the WebView, as buttons, then feedback, then ad. webView is assigned before
        // selectMaterial, because initWebView configures it and the scroll view. loadIfReady comes
        // last, because it needs rootView set.
        this.scrollView = (YQScrollView) this.rootView.findViewById(R.id.nested_scroll_view);
        this.imageContainer = (LinearLayout) this.rootView.findViewById(R.id.ll_image);
        this.adBottomView = getLayoutInflater().inflate(R.layout.item_web_bottom_view, null);
        this.buttonView = getLayoutInflater().inflate(R.layout.item_web_bottom_button_view, null);
        this.feedbackView = getLayoutInflater().inflate(R.layout.item_web_bottom_feedback_view, null);
        bindChapterViews();
        this.imageContainer.addView(this.buttonView);
        this.imageContainer.addView(this.feedbackView);
        this.imageContainer.addView(this.adBottomView);
        this.webView = (WebView) this.rootView.findViewById(R.id.material_html);
        this.webView.loadUrl("file:///android_asset/html/bmtkb.html");
        selectMaterial();
        initBottomButtons();
        loadIfReady();
    }

    private void initBottomButtons() {
        TextView previous = this.buttonView.findViewById(R.id.previous);
        TextView next = this.buttonView.findViewById(R.id.next);
        RelativeLayout question = this.buttonView.findViewById(R.id.question_bg);
        RelativeLayout tryBg = this.buttonView.findViewById(R.id.try_bg);
        // Outside the interview test map the left button gets different text and narrower padding;
        // for example, 17 and 26 dp instead of 25 and 34 dp.
        if (!this.activity.fromInterviewTestMap) {
            previous.setText(getString(R.string.see_speak_book));
            previous.setPadding(ResourceHelper.getInstance().dpToPxApply(17.0f), 0, ResourceHelper.getInstance().dpToPxApply(26.0f), 0);
        } else {
            previous.setPadding(ResourceHelper.getInstance().dpToPxApply(25.0f), 0, ResourceHelper.getInstance().dpToPxApply(34.0f), 0);
        }
        question.setOnClickListener(this);
        tryBg.setOnClickListener(this);
    }

    /**
     * If several materials share the id, the loop keeps the last one. initWebView, and with it the
     * scroll listeners, is skipped when the book or its material list is null.
     */
    private void selectMaterial() {
        YQTextBookMaterialModel book = this.activity.getTextBookModel();
        if (book == null) {
            return;
        }
        int materialId = book.getLevelInfo().getMetadata().getTeachPlanMaterialId();
        if (book.getMaterials() == null) {
            return;
        }
        for (YQMaterialModel m : book.getMaterials()) {
            if (m.getId() == materialId) {
                this.material = m;
            }
        }
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.transparent));
        this.webView.setWebViewClient(new MaterialWebViewClient());
        this.webView.setWebChromeClient(this.activity.createWebChromeClient());
        // From API 23 the platform scroll listener is used; older versions rely on YQScrollView's
        // own callback. Both apply the same two rules.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // While the activity is in its second-ad state, any vertical scroll is pushed
                    // back to the top and only the horizontal offset is kept.
                    if (YQBookMateriaPlanlFragment.this.activity.secondAdState) {
                        YQBookMateriaPlanlFragment.this.scrollView.scrollTo(scrollX, 0);
                    }
                    if (YQBookMateriaPlanlFragment.this.isScrolledToBottom()) {
                        YQBookMateriaPlanlFragment.this.reportExposure();
                    }
                }
            });
        } else {
            this.scrollView.setScrollViewListener(new YQScrollView.ScrollChangeListener() {

                @Override
                public void onScrollChanged(int x, int y, int oldx, int oldy) {
                    if (YQBookMateriaPlanlFragment.this.activity.secondAdState) {
                        YQBookMateriaPlanlFragment.this.scrollView.scrollTo(x, 0);
                    }
                    if (YQBookMateriaPlanlFragment.this.isScrolledToBottom()) {
                        YQBookMateriaPlanlFragment.this.reportExposure();
                    }
                }
            });
        }
    }

    /**
     * Compares the visible bottom with the scaled content height minus a margin, which is 60 dp
     * with an ad and 35 dp without. For example, content height 1000 at scale 2.0 gives 2000 px;
     * with an 800 px scroll view and a 180 px margin, the bottom counts as reached once scrollY is
     * at least 1020.
     */
    public boolean isScrolledToBottom() {
        int contentHeight = (int) Math.floor(this.webView.getContentHeight() * this.webView.getScale());
        int webViewHeight = this.scrollView.getMeasuredHeight();
        return this.scrollView.getScrollY() + webViewHeight >= contentHeight - ResourceHelper.getInstance().dpToPxApply(this.hasAd ? 60.0f : 35.0f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 77 is the request code openFeedback starts the feedback screen with, and -1 is
        // Activity.RESULT_OK. A successful return hides the chapter panel and shows the feedback
        // panel.
        if (requestCode == 77 && resultCode == -1) {
            this.chapterParent.setVisibility(View.GONE);
            this.feedbackParent.setVisibility(View.VISIBLE);
        }
    }

    private void onAdClick() {
        if (!NetworkUtils.isConnected()) {
            this.activity.showNoNetworkToast();
            return;
        }
        Activity activity = this.activity;
        // If the ad link matches a deep link, that handler takes over; otherwise the link opens in
        // the web view route, tagged with this screen and the ad id.
        if (activity != null && !activity.isDestroyed() && !new YQAdsDeepLinkActivity(this.activity, "YQTextBookMaterialActivity", this.ad).matchDeepLink(this.ad.getLink())) {
            ARouter.getInstance().build("/base/web_view").withString("URL", this.ad.getLink()).withString("INTENT_FORWARD_TAG", "YQTextBookMaterialActivity").withBoolean("INTENT_SHARE", true).withInt("INTENT_AD_ID", this.ad.getId()).navigation();
        }
    }

    /**
     * The title defaults to the material name but is replaced by the first text of the first
     * content element of the first document, when that chain is present. The screen is started
     * with request code 77 so onActivityResult can react.
     */
    private void openFeedback() {
        if (this.material == null) {
            showToast(getString(R.string.exception_data));
            return;
        }
        String title = this.material.getName();
        if (!(this.material.getDocumentContentList() == null || this.material.getDocumentContentList().isEmpty())) {
            ArrayList<YQContentElementModel> contentElements = ((YQDocumentContentModel) this.material.getDocumentContentList().get(0)).getContentElementList();
            if (!(contentElements == null || contentElements.isEmpty())) {
                ArrayList<YQContentModel> contents = contentElements.get(0).getContent();
                if (!(contents == null || contents.isEmpty())) {
                    title = contents.get(0).getText();
                }
            }
        }
        ARouter.getInstance().build("/mission/feed_back").withString("CHAPTER_NAME", title).withInt("MATERIAL_ID", this.material.getId()).withInt("INTENT_VERSION", this.material.getVersion()).withInt("INTENT_SCORE", 0).withInt("INTENT_SOURCE", 2).navigation(this.activity, 77);
    }

    public class MaterialWebViewClient extends WebViewClient {
        MaterialWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // In night mode the page's nightMode script runs before init is called.
            if (AppState.getInstance().isNightMode()) {
                view.loadUrl("javascript:nightMode()");
            }
            if (YQBookMateriaPlanlFragment.this.scrollView != null) {
                YQBookMateriaPlanlFragment.this.scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Measuring with 0, which is an unspecified MeasureSpec, yields the full
                        // content height. If that is under 1800 px with an ad, or 1300 px without,
                        // the page is treated as too short to scroll and exposure is reported
                        // immediately.
                        YQBookMateriaPlanlFragment.this.scrollView.measure(0, 0);
                        if ((YQBookMateriaPlanlFragment.this.scrollView.getMeasuredHeight() < (YQBookMateriaPlanlFragment.this.hasAd ? 1800 : 1300) ? 1 : null) != null) {
                            YQBookMateriaPlanlFragment.this.reportExposure();
                        }
                    }
                });
            }
            try {
                // The material is serialised with Gson, wrapped in a JSONObject and passed to the
                // page's init function; any exception here is swallowed, so the page simply stays
                // uninitialised.
                view.loadUrl("javascript:init(" + new JSONObject(YQGsonUtils.toJson(YQBookMateriaPlanlFragment.this.material)) + ")");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Updated by setUserVisibleHint; together with rootView it decides when the first ad load may
     * happen.
     */
    private boolean visibleToUser = false;
    /**
     * Cleared by the first successful loadIfReady, so the visibility-driven ad load runs once;
     * onResume still reloads ads whenever the page is visible.
     */
    private boolean loadPending = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // The hint can arrive before onCreateView; in that case rootView is null and the load
        // waits for the loadIfReady call at the end of initView.
        loadIfReady();
    }

    private void loadIfReady() {
        if (this.visibleToUser && this.rootView != null && this.loadPending) {
            this.loadPending = false;
            loadAds();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_ad) {
            onAdClick();
        } else if (id == R.id.send_flow) {
            submitFeedback();
        } else if (id == R.id.give_suggestion) {
            this.myAdvice.setVisibility(View.VISIBLE);
        } else if (id == R.id.button_advice) {
            openFeedback();
        } else if (id == R.id.question_bg) {
            // The question and try buttons switch the activity's pager to pages 0 and 2, and do
            // nothing if the activity or its pager is missing.
            if (this.activity != null && this.activity.viewPager != null) {
                this.activity.viewPager.setCurrentItem(0);
            }
        } else if (id == R.id.try_bg && this.activity != null && this.activity.viewPager != null) {
            this.activity.viewPager.setCurrentItem(2);
        }
    }

    private void submitFeedback() {
        // Without a material, id and version are sent as 0. On success the "received" panel
        // replaces both the send and suggestion panels.
        Injection.provideMapFunctionRepository().getRecruitmentTextBookFeedback(this.material == null ? 0 : this.material.getId(), this.material == null ? 0 : this.material.getVersion(), 5, 2, null, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException requestException) {
                YQBookMateriaPlanlFragment.this.handleRequestError(requestException);
            }

            @Override
            public void onSuccess() {
                YQBookMateriaPlanlFragment.this.receivedFlow.setVisibility(View.VISIBLE);
                YQBookMateriaPlanlFragment.this.giveSuggestion.setVisibility(View.GONE);
                YQBookMateriaPlanlFragment.this.sendFlow.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView needs rootView assigned first, since every lookup in it goes through rootView.
        this.rootView = inflater.inflate(R.layout.fragment_book_material_detail_plan, container, false);
        initView();
        return this.rootView;
    }
}
