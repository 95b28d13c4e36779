/*
 * Shows one reply textbook material in a WebView, with a feedback bar and an ad image stacked in a
 * container below it. The host YQTextBookMaterialActivity is set in onAttach and supplies the book
 * model, ad id lists, layout heights and the shared fourthAdState flag. initView loads a local
 * HTML page and picks the reply material; when the page finishes, the material is passed to the
 * page's script as JSON. Each time the fragment becomes visible it shows loading, loads ads after
 * a delay and sets up the pay-status overlay, which pins scrolling to the top. Reaching the
 * bottom, or content short enough not to need scrolling, reports feedback and ad exposure once.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.HtmlUtils;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.base.view.PingPlusCallback;
import com.zalravia.base.view.YQMissionPayStatusView;
import com.zalravia.base.view.YQScrollView;
import com.zalravia.base.view.YQSemiCircleImageView;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel;
import com.zalravia.logicprocessor.model.mission.YQContentElementModel;
import com.zalravia.logicprocessor.model.mission.YQContentModel;
import com.zalravia.logicprocessor.model.mission.YQDocumentContentModel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMaterialModel;
import com.zalravia.logicprocessor.model.mission.YQProgressInMap;
import com.zalravia.logicprocessor.model.mission.YQTextBookMaterialModel;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A page inside YQTextBookMaterialActivity; it also serves the scroll view to ChildScrollHelper
 * and handles its own clicks.
 */
public class YQBookMaterialReplyFragment extends YQBaseFragment
        implements ChildScrollHelper.ContentViewProvider, View.OnClickListener {

    public static final int ADS_POSITION_NONE = 0;
    public static final int ADS_POSITION_TEXTBOOK = 3;

    // 课程类型
    private static final int TYPE_CERTIFICATION_WRITTEN = 1; // 证书笔试
    private static final int TYPE_CERTIFICATION_INTERVIEW = 2; // 证书面试
    private static final int TYPE_RECRUITMENT_WRITTEN = 3; // 聘书笔试
    private static final int TYPE_RECRUITMENT_INTERVIEW = 4; // 聘书面试

    private static final int COUNTDOWN_DAY = 1; // 剩余时长 天、小时、分钟
    private static final int COUNTDOWN_HOUR = 2;
    private static final int COUNTDOWN_MINUTE = 3;

    /**
     * Read from the arguments in initView, so it stays 0 until the view is created;
     * setUserVisibleHint relies on that to skip the pay view before then.
     */
    private int missionId;
    private int realLevelId;

    /**
     * Last value given to setUserVisibleHint; onResume only reloads ads and the pay view while
     * this is true.
     */
    private boolean userVisible = false;
    /**
     * Makes the first visible hint start the delayed ad load only once; onResume handles later
     * reloads.
     */
    private boolean hasBeenShown = false;

    /**
     * Set by showAd once an ad image is loaded; it raises both bottom-detection thresholds and
     * allows the ad exposure report.
     */
    private boolean hasAd;

    private View rootView;

    /**
     * Set by casting the context in onAttach, so attaching to any other activity type throws
     * ClassCastException.
     */
    private YQTextBookMaterialActivity materialActivity;

    private WebView webView;

    /**
     * Both are inflated without a parent in initView and appended to imageContainer, feedback
     * first and ad below it.
     */
    private View adBottomView, feedbackBottomView;

    private YQScrollView scrollView;

    private LinearLayout imageContainer;

    private RelativeLayout contentLayout;
    private YQMissionPayStatusView payStatusView;

    private RelativeLayout chapterParent;
    private RelativeLayout feedbackParent;
    private RelativeLayout sendFlow, giveSuggestion, hasReceiveFlow, myAdvice;
    public ArrayList<Integer> selectedIndices;

    /**
     * The book material whose id equals the level's reply material id; stays null when none
     * matches, which the feedback and exposure paths check.
     */
    private YQMaterialModel replyMaterial;

    /**
     * Set as soon as the exposure requests are sent, not on success, so the report goes out at
     * most once per fragment instance even if it fails.
     */
    private boolean exposureReported;

    /**
     * Given by the pay-status view through its callback; onActivityResult hands it the payment
     * result.
     */
    private YQPingPlusResponseListener payListener;

    private YQTextBookMaterialModel bookModel;

    private YQCourseQuery recommendCourse;

    /**
     * The ad last shown by showAd; openAdLink reads its link and id.
     */
    private YQAd ad;

    /**
     * The argument keys must match the ones initView reads; an absent key reads back as 0.
     */
    public static YQBookMaterialReplyFragment newInstance(int missionId, int realLevelId) {
        YQBookMaterialReplyFragment fragment = new YQBookMaterialReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MISSION_ID", missionId);
        bundle.putInt("REAL_LEVEL_ID", realLevelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View getContentView(boolean hasHeader) {
        // Returns null until onCreateView has run initView; hasHeader does not change the result.
        return scrollView;
    }

    /**
     * Maps a course type to a string resource; any other type, including
     * TYPE_RECRUITMENT_INTERVIEW (4), yields 0, which is not a valid resource id.
     */
    private int getLimitBuyTextRes(int classId) {
        switch (classId) {
            case TYPE_CERTIFICATION_WRITTEN:
            case TYPE_CERTIFICATION_INTERVIEW:
                return R.string.limit_buy_number;
            case TYPE_RECRUITMENT_WRITTEN:
                return R.string.already_bought_number;
            default:
                return 0;
        }
    }

    /**
     * Only the two certification types have a label; every other type yields 0.
     */
    private int getSaleTimeLabelRes(int classId) {
        switch (classId) {
            case TYPE_CERTIFICATION_WRITTEN:
                return R.string.sale_start_time;
            case TYPE_CERTIFICATION_INTERVIEW:
                return R.string.course_start_time;
            default:
                return 0;
        }
    }

    /**
     * Maps a countdown unit to its string resource, with 0 for an unknown unit.
     */
    private int getSaleCountdownUnitRes(int unit) {
        switch (unit) {
            case COUNTDOWN_DAY:
                return R.string.rest_sale_day;
            case COUNTDOWN_HOUR:
                return R.string.rest_sale_hour;
            case COUNTDOWN_MINUTE:
                return R.string.rest_sale_minute;
            default:
                return 0;
        }
    }

    /**
     * Opens course details for the level's recommended reply course through the activity with
     * request code 86, so the result goes back through materialActivity.
     */
    protected void openCourseDetails() {
        int courseId = bookModel.getLevelInfo().getMetadata().getRecommendReplyCourseId();
        ARouter.getInstance().build(
                        "/course_details/details")
                .withInt("INTENT_COURSE_ID", courseId)
                .withString(
                        "INTENT_FORWARD_TAG", "YQCourseAddFragment")
                .navigation(materialActivity, 86);
    }

    /**
     * WebView content height is in CSS pixels, so it is scaled to screen pixels before comparing.
     * Example: content height 2000 at scale 2.0 gives 4000; with an ad and 60 dp at density 3 (180
     * px) the threshold is 3820, so scrollY 3000 plus height 900 = 3900 counts as the bottom.
     */
    public boolean isScrolledToBottom() {
        int webHeight = (int) Math.floor(webView.getContentHeight() * webView.getScale());
        int scrollViewHeight = scrollView.getMeasuredHeight();
        return (scrollView.getScrollY() + scrollViewHeight)
                >= (webHeight - AppConfig.getInstance().dpToPxApply(hasAd ? 60.0F : 35.0F));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 87 comes from openFeedback; a successful submission swaps the chapter
        // prompt for the feedback-received section.
        if (requestCode == 87 && resultCode == Activity.RESULT_OK) {
            chapterParent.setVisibility(View.GONE);
            feedbackParent.setVisibility(View.VISIBLE);
        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (data != null && data.getExtras() != null) {
                data.getExtras().getString("pay_result", "");
            }
            // The listener only gets the result for RESULT_OK; a cancel, a failure or a missing
            // listener shows a toast asking the user to check the order state.
            if (payListener != null && resultCode == Activity.RESULT_OK) {
                payListener.onPingPlusCallback(data);
            } else {
                showResToast(R.string.please_check_order_state);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.materialActivity = (YQTextBookMaterialActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_ad) {
            openAdLink();
        } else if (id == R.id.send_flow) {
            submitFeedbackRequest();
        } else if (id == R.id.give_suggestion) {
            myAdvice.setVisibility(View.VISIBLE);
        } else if (id == R.id.button_advice) {
            openFeedback();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_book_material_detail_reply, container,
                /* attachToRoot= */ false);
        // initView reads views from rootView, so rootView must be assigned first.
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Loading is stopped and the WebView is detached from its parent before destroy is called
        // on it.
        if (webView != null) {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the delayed ad load and the pay-view setup on each resume while the page is the
        // visible one.
        if (userVisible) {
            showLoadingThenLoadAds();
            setupPayStatusView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // May run before onCreateView; the delayed ad load still starts then, while the
        // view-dependent steps below are skipped by their null and zero checks.
        if (isVisibleToUser && !hasBeenShown) {
            hasBeenShown = true;
            showLoadingThenLoadAds();
        }
        if (missionId != 0 && isVisibleToUser) {
            setupPayStatusView();
        }
        // This is skipped while materialActivity.fourthAdState is set, which is while the pay view
        // covers the content. It is posted so that it runs after the pending layout pass.
        if (scrollView != null && !materialActivity.fourthAdState) {
            scrollView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // measure(0, 0) passes an UNSPECIFIED spec, so the measured height
                            // reflects the full content rather than the on-screen size. Example:
                            // measured 1500 px reports at once with an ad (below 1800) but waits
                            // for scrolling without one (not below 1300).
                            scrollView.measure(0, 0);
                            // 内容较短、无需滚动即可看到底部时直接上报曝光
                            boolean canScroll = scrollView.getMeasuredHeight() < (hasAd ? 1800 : 1300);
                            if (canScroll) {
                                requestFeedbackExposure();
                            }
                        }
                    });
        }
    }

    /**
     * Sends the feedback exposure for the reply material's id and version, and the ad exposure
     * when an ad was shown; a missing material defers the report until a later call.
     */
    private void requestFeedbackExposure() {
        if (exposureReported || replyMaterial == null) {
            return;
        }
        showLoading();
        Injection.provideMapFunctionRepository()
                .getRecruitmentTextBookFeedbackExposure(
                        replyMaterial.getId(),
                        replyMaterial.getVersion(),
                        new YQResponseCallback() {
                            @Override
                            public void onFailure(ApiException apiException) {
                                handleRequestError(apiException);
                            }

                            @Override
                            public void onSuccess() {
                                dismissLoading();
                            }
                        });
        if (hasAd && ad != null) {
            Injection.provideMessageRepository().adExposure(ad);
        }
        exposureReported = true;
    }

    private void loadAds() {
        List<String> ids;
        // Chooses between the activity's two ad id lists depending on whether the interview map is
        // bought; the result goes to showAd.
        if (materialActivity.isInterviewMapBought()) {
            ids = materialActivity.lockAds;
        } else {
            ids = materialActivity.unlockAds;
        }
        Injection.provideMessageRepository()
                .getAdQueryByIds(
                        materialActivity.missionId,
                        ids,
                        new YQICourseCallback<YQMetaAdsModel>() {
                            @Override
                            public void onSuccess(YQMetaAdsModel adQuery) {
                                if (materialActivity == null) {
                                    return;
                                }
                                showAd(adQuery);
                            }

                            // A failed ad query leaves the ad area as it was.
                            @Override
                            public void onFailure(ApiException apiException) {

                            }
                        });
    }

    /**
     * Each call makes a new trigger, so repeated resumes each schedule their own ad load. The
     * listener is set after scheduling, so the load happens only if the trigger fires later, not
     * inside rescheduleDelayed.
     */
    private void showLoadingThenLoadAds() {
        showLoading();
        DelayedTrigger timer = new DelayedTrigger();
        timer.rescheduleDelayed(2.0F);
        timer.setListener(
                new DelayedTrigger.TriggerListener() {
                    @Override
                    public void onTrigger() {
                        dismissLoading();
                        loadAds();
                    }
                });
    }

    /**
     * Only checks connectivity: offline shows the activity's toast, otherwise course details open.
     */
    private void checkLoginAndOpenCourse() {
        if (!NetworkUtils.isConnected()) {
            materialActivity.showNoNetworkToast();
            return;
        }
        openCourseDetails();
    }

    private void showAd(YQMetaAdsModel adQuery) {
        YQSemiCircleImageView adIv = adBottomView.findViewById(R.id.image_ad);
        ImageView adTagIv = adBottomView.findViewById(R.id.iv_ad_icon);
        // The click listener is set before the ad check; the image is made visible only when an ad
        // with a background URL exists.
        adIv.setOnClickListener(this);
        // No ad or an empty background URL returns early and leaves hasAd and ad unchanged.
        if (adQuery.getAd() == null || TextUtils.isEmpty(adQuery.getAd().getBgUrl())) {
            return;
        }
        adIv.setVisibility(View.VISIBLE);
        adTagIv.setVisibility(StudyDataManager.getInstance().isAdIconTest() ? View.VISIBLE : View.GONE);
        ad = adQuery.getAd();
        // The theme's default course image is the placeholder while Glide loads the ad background.
        RequestOptions options = new RequestOptions().placeholder(getDefaultImageAttr().resourceId);
        GlideImageLoader.getInstance()
                .loadUrlWithOptionsAndEnableAnim(materialActivity, ad.getBgUrl(), options, adIv);
        hasAd = true;
    }

    /**
     * Must run after feedbackBottomView is inflated; onClick, onActivityResult and the feedback
     * success callback use these fields.
     */
    private void bindFeedbackViews() {
        chapterParent = feedbackBottomView.findViewById(R.id.chapter_parent);
        sendFlow = feedbackBottomView.findViewById(R.id.send_flow);
        giveSuggestion = feedbackBottomView.findViewById(R.id.give_suggestion);
        hasReceiveFlow = feedbackBottomView.findViewById(R.id.has_receive_flow);
        myAdvice = feedbackBottomView.findViewById(R.id.my_advice);
        feedbackParent = feedbackBottomView.findViewById(R.id.feedback_parent);
        TextView giveAdvice = feedbackBottomView.findViewById(R.id.button_advice);
        sendFlow.setOnClickListener(this);
        giveSuggestion.setOnClickListener(this);
        giveAdvice.setOnClickListener(this);
    }

    private void adjustContentLayout() {
        contentLayout = rootView.findViewById(R.id.layout_content);
        contentLayout.setVisibility(View.VISIBLE);
        // Posted so contentLayout has been laid out and getHeight returns its real height.
        contentLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, -1);
                        int height =
                                contentLayout.getHeight() + materialActivity.toolbarHeight + materialActivity.indicatorHeight;
                        // Pushes the content down so its height plus toolbar and indicator heights
                        // fill bookParentHeight. Example: parent 2000, content 400, toolbar 150,
                        // indicator 100 gives a top margin of 1350.
                        params.topMargin = materialActivity.bookParentHeight - height;
                        contentLayout.setLayoutParams(params);
                    }
                });
    }

    /**
     * The time is formatted as "MM:dd:HH:mm" and split on colons; the format resource must take
     * four arguments, and the formatted time must yield four parts or the array access throws.
     */
    private void setCountdownText(
            TextView tv, long timestampSeconds, int fmt, Context context) {
        String difference = TimeUtils.getInstance().formatTime(timestampSeconds, "MM:dd:HH:mm");
        String[] items = difference.split(":");
        String text = context.getString(fmt, items[0], items[1], items[2], items[3]);
        tv.setText(HtmlUtils.fromHtml(text));
    }

    private void setupPayStatusView() {
        // With no cached map for the mission the overlay state is left untouched.
        YQMap yqMap = AppConfig.getInstance().getYqMap(missionId);
        if (yqMap == null) {
            return;
        }
        // A map that passes the bought-expiration check, or an activity allowing a trial, hides
        // the overlay and unpins scrolling.
        if (yqMap.isBoughtInterViewMapExpirationInDetail() || materialActivity.canTry) {
            dismissLoading();
            resetPayStatusLayout();
            return;
        }
        // While materialActivity.fourthAdState is true, both scroll listeners pin the scroll
        // position to the top, and setUserVisibleHint skips its exposure check.
        materialActivity.fourthAdState = true;
        // The activity is told each time the flag changes; resetPayStatusLayout does the same
        // after clearing it.
        materialActivity.updateAdStateFlags();
        adjustContentLayout();
        payStatusView.setVisibility(View.VISIBLE);
        payStatusView.setRealLevelId(realLevelId);
        payStatusView.bind(yqMap, materialActivity);
        YQSourceInfo source = new YQSourceInfo(materialActivity);
        payStatusView.setSourceInfo(source);
        payStatusView.setCallBack(
                new PingPlusCallback() {
                    @Override
                    public void setResponseListener(@NonNull YQPingPlusResponseListener listener) {
                        payListener = listener;
                    }

                    @Override
                    public void reset() {
                        // Hides the overlay, then marks the cached map bought with an expiration
                        // one day after server time, e.g. server time 1,000,000 gives 1,086,400.
                        // putYqMap writes the map back so later getYqMap calls for this mission
                        // see it as bought.
                        resetPayStatusLayout();
                        final long SEC_1_DAY = 86400;
                        long expiration = TimeUtils.getInstance().getServerTimeSeconds() + SEC_1_DAY;
                        // A missing progress object is created so that both the map and its
                        // progress carry the same bought flag and expiration.
                        if (yqMap.getProgress() == null) {
                            YQProgressInMap progress = new YQProgressInMap();
                            progress.setExpiration(expiration);
                            progress.setIsBought(1);
                            yqMap.setProgress(progress);
                        } else {
                            yqMap.getProgress().setExpiration(expiration);
                            yqMap.getProgress().setIsBought(1);
                        }
                        yqMap.setBought(1);
                        yqMap.setExpiration(expiration);
                        AppConfig.getInstance().putYqMap(yqMap);
                    }
                });
    }

    private void loadBookMaterial() {
        bookModel = materialActivity.getTextBookModel();
        if (bookModel == null) {
            return;
        }
        // Stops without configuring the WebView when the book model or its material list is
        // missing, so the page then never gets its data.
        int materialId = bookModel.getLevelInfo().getMetadata().getReplyMaterialId();
        if (bookModel.getMaterials() == null) {
            return;
        }
        for (YQMaterialModel material : bookModel.getMaterials()) {
            // With duplicate ids the last matching material wins.
            if (material.getId() == materialId) {
                replyMaterial = material;
            }
        }
        // loadUrl in initView returns before the page loads, so the client set here still receives
        // onPageFinished.
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the nightMode and init calls made from
        // PageFinishedWebViewClient.
        webSettings.setJavaScriptEnabled(true);
        webView.setBackgroundColor(ContextCompat.getColor(materialActivity, R.color.transparent));
        webView.setWebViewClient(new PageFinishedWebViewClient());
        webView.setWebChromeClient(materialActivity.createWebChromeClient());
        // API 23 and later use the platform scroll listener; older versions use YQScrollView's own
        // listener with the same body.
        if (Build.VERSION.SDK_INT >= 23) {
            scrollView.setOnScrollChangeListener(
                    (View.OnScrollChangeListener)
                            (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                                // While the pay overlay is shown every scroll is snapped back to
                                // the top, and the bottom check still runs afterward.
                                if (materialActivity.fourthAdState) {
                                    scrollView.scrollTo(scrollX, 0);
                                }
                                if (isScrolledToBottom()) {
                                    requestFeedbackExposure();
                                }
                            });
        } else {
            scrollView.setScrollViewListener(
                    (scrollX, scrollY, oldScrollX, oldScrollY) -> {
                        if (materialActivity.fourthAdState) {
                            scrollView.scrollTo(scrollX, 0);
                        }
                        if (isScrolledToBottom()) {
                            requestFeedbackExposure();
                        }
                    });
        }
    }

    /**
     * Arguments are read first so missionId and realLevelId are set before anything uses them.
     */
    private void initView() {
        if (getArguments() != null) {
            this.missionId = getArguments().getInt("MISSION_ID", 0);
            this.realLevelId = getArguments().getInt("REAL_LEVEL_ID", 0);
        }
        payStatusView = rootView.findViewById(R.id.pay_status_view);
        scrollView = rootView.findViewById(R.id.nested_scroll_view);
        imageContainer = rootView.findViewById(R.id.ll_image);
        adBottomView = getLayoutInflater().inflate(R.layout.item_web_bottom_view, null);
        feedbackBottomView =
                getLayoutInflater().inflate(R.layout.item_web_bottom_feedback_view, null);
        bindFeedbackViews();
        // Feedback is added before the ad, so it sits above the ad below the web content.
        imageContainer.addView(feedbackBottomView);
        imageContainer.addView(adBottomView);
        webView = rootView.findViewById(R.id.material_html);
        webView.loadUrl("file:///android_asset/html/bmtkb.html");
        loadBookMaterial();
    }

    /**
     * Rechecks network and activity state before using the ad stored by showAd; a link the
     * deep-link handler does not take opens in the web view route with sharing enabled and the ad
     * id.
     */
    private void openAdLink() {
        if (!NetworkUtils.isConnected()) {
            materialActivity.showNoNetworkToast();
            return;
        }
        if (materialActivity == null || materialActivity.isDestroyed()) {
            return;
        }
        // 先尝试按深度链接处理，未处理时打开网页
        YQAdsDeepLinkActivity adsDeepLinkActivity =
                new YQAdsDeepLinkActivity(materialActivity, "YQTextBookMaterialActivity", ad);
        boolean handled = adsDeepLinkActivity.matchDeepLink(ad.getLink());
        if (handled) {
            return;
        }
        ARouter.getInstance().build("/base/web_view")
                .withString(
                        "URL", ad.getLink())
                .withString(
                        "INTENT_FORWARD_TAG", "YQTextBookMaterialActivity")
                .withBoolean("INTENT_SHARE", true)
                .withInt("INTENT_AD_ID", ad.getId())
                .navigation();
    }

    /**
     * Shows an error toast and stops when no reply material was found.
     */
    private void openFeedback() {
        if (replyMaterial == null) {
            showToast(getString(R.string.exception_data));
            return;
        }
        String chapterName = replyMaterial.getName();
        // The chapter name defaults to the material name and is replaced by the text of the first
        // content node of the first element of the first document when each of those lists is
        // non-empty.
        if (replyMaterial.getDocumentContentList() != null
                && !replyMaterial.getDocumentContentList().isEmpty()) {
            YQDocumentContentModel documentItemList = replyMaterial.getDocumentContentList().get(0);
            ArrayList<YQContentElementModel> itemList = documentItemList.getContentElementList();
            if (itemList != null && !itemList.isEmpty()) {
                ArrayList<YQContentModel> itemNodeList = itemList.get(0).getContent();
                if (itemNodeList != null && !itemNodeList.isEmpty()) {
                    chapterName = itemNodeList.get(0).getText();
                }
            }
        }
        int materialId = replyMaterial.getId();
        int feedbackType = 2;
        // Request code 87 matches the branch in onActivityResult that shows the feedback-received
        // section.
        ARouter.getInstance().build("/mission/feed_back")
                .withString("CHAPTER_NAME", chapterName)
                .withInt("MATERIAL_ID", materialId)
                .withInt("INTENT_VERSION", replyMaterial.getVersion())
                .withInt("INTENT_SCORE", 0)
                .withInt("INTENT_SOURCE", feedbackType)
                .navigation(materialActivity, 87);
    }

    /**
     * Without a reply material, 0 is sent for both id and version.
     */
    private void submitFeedbackRequest() {
        showLoading();
        Injection.provideMapFunctionRepository()
                .getRecruitmentTextBookFeedback(
                        replyMaterial == null ? 0 : replyMaterial.getId(),
                        replyMaterial != null ? replyMaterial.getVersion() : 0,
                        5,
                        2,
                        null,
                        new YQResponseCallback() {
                            @Override
                            public void onFailure(ApiException apiException) {
                                handleRequestError(apiException);
                            }

                            @Override
                            public void onSuccess() {
                                // On success the send and suggestion rows are hidden and the
                                // received row is shown.
                                dismissLoading();
                                hasReceiveFlow.setVisibility(View.VISIBLE);
                                giveSuggestion.setVisibility(View.GONE);
                                sendFlow.setVisibility(View.GONE);
                            }
                        });
    }

    /**
     * Fetches the recommended reply course, stores it and runs adjustContentLayout again; the
     * result is dropped if the activity is finishing or the fragment is detached, and a failure
     * only dismisses loading.
     */
    private void loadRecommendCourse() {
        int courseId = bookModel.getLevelInfo().getMetadata().getRecommendReplyCourseId();
        Injection.provideCourseShowRepository()
                .getCourseQuery(
                        courseId,
                        new YQICourseCallback<YQCourseQuery>() {
                            @Override
                            public void onSuccess(YQCourseQuery course) {
                                if (materialActivity == null || materialActivity.isFinishing() || !isAdded()) {
                                    return;
                                }
                                dismissLoading();
                                recommendCourse = course;
                                adjustContentLayout();
                            }

                            @Override
                            public void onFailure(ApiException apiException) {
                                dismissLoading();
                            }
                        });
    }

    /**
     * Resolves the group-buy theme attribute against the host activity's theme.
     */
    private TypedValue getCourseGroupBuyAttr() {
        return AttrResolver.getInstance().resolveThemeValue(
                materialActivity, R.attr.act_course_list_collage_group_buy);
    }

    /**
     * resolveRefs is true, so resourceId points at the final drawable that Glide uses as a
     * placeholder.
     */
    private TypedValue getDefaultImageAttr() {
        TypedValue defaultImageAttr = new TypedValue();
        materialActivity.getTheme().resolveAttribute(R.attr.com_course_bg_course_default_image,
                defaultImageAttr, true);
        return defaultImageAttr;
    }

    /**
     * The context is cast to Activity; a type outside the four known ones leaves the image
     * unchanged.
     */
    private void loadVipBadge(int type, ImageView ivVip, Context context) {
        switch (type) {
            case TYPE_CERTIFICATION_WRITTEN:
                AttrResolver.getInstance().setImageViewByAttr((Activity) context, ivVip,
                        R.attr.act_course_list_certification_written_vip);
                break;
            case TYPE_CERTIFICATION_INTERVIEW:
                AttrResolver.getInstance().setImageViewByAttr((Activity) context, ivVip,
                        R.attr.act_course_list_certification_interview_vip);
                break;
            case TYPE_RECRUITMENT_WRITTEN:
                AttrResolver.getInstance().setImageViewByAttr((Activity) context, ivVip,
                        R.attr.act_course_list_recruitment_written_vip);
                break;
            case TYPE_RECRUITMENT_INTERVIEW:
                AttrResolver.getInstance().setImageViewByAttr((Activity) context, ivVip,
                        R.attr.act_course_list_recruitment_interview_vip);
                break;
        }
    }

    /**
     * Returns null for any type other than the four known ones.
     */
    private String getTypeTitle(int type, Context context) {
        switch (type) {
            case TYPE_CERTIFICATION_WRITTEN:
                return context.getString(R.string.certification_written);
            case TYPE_CERTIFICATION_INTERVIEW:
                return context.getString(R.string.certification_interview);
            case TYPE_RECRUITMENT_WRITTEN:
                return context.getString(R.string.recruitment_written);
            case TYPE_RECRUITMENT_INTERVIEW:
                return context.getString(R.string.recruitment_interview);
            default:
        }
        return null;
    }

    /**
     * Clears the shared flag so scrolling is no longer pinned, hides the overlay and content, and
     * gives the scroll view match-parent width, wrap-content height and a 15 dp bottom margin.
     * contentLayout is only set in adjustContentLayout, hence the null check.
     */
    private void resetPayStatusLayout() {
        materialActivity.fourthAdState = false;
        materialActivity.updateAdStateFlags();
        payStatusView.setVisibility(View.GONE);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.bottomMargin = AppConfig.getInstance().dpToPxApply(15.0F);
        if (scrollView != null) {
            scrollView.setLayoutParams(params);
        }
    }

    /**
     * Once the asset page finishes, night mode is applied first when active, then the page's init
     * script gets the reply material serialized to JSON.
     */
    public class PageFinishedWebViewClient extends WebViewClient {
        PageFinishedWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (AppState.getInstance().isNightMode()) {
                view.loadUrl("javascript:nightMode()");
            }
            // If serialization or JSON parsing throws, init is not called and the page keeps no
            // material data.
            try {
                // 页面加载完成后把材料数据传给页面脚本
                JSONObject jsonObject = new JSONObject(YQGsonUtils.toJson(replyMaterial));
                view.loadUrl("javascript:init(" + jsonObject + ")");
            } catch (Exception ignored) {
            }
        }
    }
}
