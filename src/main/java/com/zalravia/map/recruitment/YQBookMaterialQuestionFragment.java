/*
 * Shows one question material inside a WebView that loads a local HTML page, which receives the
 * material as JSON once the page finishes loading. A feedback block and an ad block are built from
 * separate layouts and appended below the page. A recommended-course card is bound from a course
 * query. The host activity supplies the text-book model, ad lists, layout heights and ad-state
 * flags, so it must be attached before any view work. Scrolling near the bottom, or a page short
 * enough to need no scrolling, sends a single exposure report. All clicks go through one onClick
 * that dispatches on view id.
 */
package com.zalravia.map.recruitment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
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

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.GlideImageLoader;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UrlBuilder;
import com.zalravia.base.view.YQScrollView;
import com.zalravia.base.view.YQSemiCircleImageView;
import com.zalravia.base.view.ChildScrollHelper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.message.YQAd;
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel;
import com.zalravia.logicprocessor.model.mission.YQContentElementModel;
import com.zalravia.logicprocessor.model.mission.YQContentModel;
import com.zalravia.logicprocessor.model.mission.YQDocumentContentModel;
import com.zalravia.logicprocessor.model.mission.YQMaterialModel;
import com.zalravia.logicprocessor.model.mission.YQTextBookMaterialModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the scroll provider for its parent by handing out the scroll view, and as the single
 * click listener for the course card, ad image and feedback controls.
 */
public class YQBookMaterialQuestionFragment extends YQBaseFragment implements ChildScrollHelper.ContentViewProvider, View.OnClickListener {

    public static final int TYPE_DEFAULT = 0;
    /**
     * Shares the value 0 with TYPE_DEFAULT, so a comparison by value cannot tell these two apart.
     */
    public static final int TYPE_NONE = 0;
    /**
     * Exam-type codes 1 to 4 are read by setVipTypeIcon and getExamTypeName; any other value
     * leaves the icon untouched or yields a null name.
     */
    private static final int TYPE_CERTIFICATION_WRITTEN = 1;
    private static final int TYPE_CERTIFICATION_INTERVIEW = 2;
    private static final int TYPE_RECRUITMENT_WRITTEN = 3;
    private static final int TYPE_RECRUITMENT_INTERVIEW = 4;
    private static final int TYPE_WRITTEN_FIRST = 1;
    private static final int REQUEST_COURSE_ID_CODE = 2;
    private static final int REQUEST_SUGGESTION_CODE = 3;
    private YQScrollView scrollView;
    private WebView webView;
    private ImageView courseImage;
    /**
     * Set by the cast in onAttach; nearly every method reads fields or calls methods on it, so the
     * fragment is only usable while attached to this activity type.
     */
    private YQTextBookMaterialActivity textBookActivity;
    private View rootView;
    private View rewardIcon;
    private ImageView vipIcon;
    private ImageView vipFreeIcon;
    private TextView priceText;
    private TextView seatText;
    private TextView courseTimeText;
    private View vipLayout;
    /**
     * Copied from the activity in loadQuestionMaterial; it supplies the question material id and
     * the recommended course ids used for the course query and the detail route.
     */
    private YQTextBookMaterialModel textBookModel;
    /**
     * Chosen by id from the text-book materials; it stays null when no material matches, which
     * makes recordAdExposure do nothing and openFeedback show an error toast.
     */
    private YQMaterialModel materialModel;
    /**
     * Lets loadIfVisible trigger the ad load only once per fragment instance.
     */
    private boolean firstLoad = true;
    /**
     * Last value passed to setUserVisibleHint; onResume reloads the bottom ads only while this is
     * true.
     */
    private boolean userVisible = false;
    /**
     * Assigned on a successful course query; the bind methods read it without null checks, so they
     * may only run after it is set.
     */
    private YQCourseQuery courseQuery;
    private LinearLayout imageLayout;
    private View adBottomView;
    private RelativeLayout contentLayout;
    private RelativeLayout chapterParent;
    /**
     * Set by bindAd only when the returned ad has a non-empty background URL; onAdClick and
     * recordAdExposure read it.
     */
    private YQAd adItem;
    private RelativeLayout sendFlowLayout;
    private RelativeLayout suggestionLayout;
    private RelativeLayout receiveFlowLayout;
    private RelativeLayout adviceLayout;
    private RelativeLayout feedbackParent;
    /**
     * Inflated without a parent and hidden at first; the click targets inside it are looked up in
     * initBottomViews.
     */
    private View feedbackBottomView;

    /**
     * Becomes true once bindAd shows an ad image. It raises the bottom threshold in
     * isScrolledToBottom from 35dp to 60dp and the short-page limit in setUserVisibleHint from
     * 1300 to 1800 pixels.
     */
    private boolean hasAd;
    /**
     * Keeps the exposure report to one per fragment instance, whether scrolling or the short-page
     * check triggers it.
     */
    private boolean exposed;
    private LinearLayout collageGroupBuyLayout;
    private ImageView collageGroupBuyIcon;
    private ImageView protocolImage;
    public ArrayList<Integer> selectedIds;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other host.
        textBookActivity = (YQTextBookMaterialActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false so the fragment framework adds it; rootView
        // must be set before initView, which looks everything up inside it.
        rootView = inflater.inflate(R.layout.fragment_book_material_detail_question, container, false);
        initView();
        return rootView;
    }

    /**
     * Sends the material feedback exposure for the current material id and version, and also the
     * ad exposure when an ad is bound. The flag is set as soon as the calls are issued, not when
     * they succeed, so a failed request is not sent again.
     */
    private void recordAdExposure() {
        if (exposed) return;
        if (materialModel == null) return;
        hideProgressBar();
        Injection.provideMapFunctionRepository().getRecruitmentTextBookFeedbackExposure(materialModel.getId(), materialModel.getVersion(), new YQResponseCallback(){

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(e);
            }

            @Override
            public void onSuccess() {
                dismissLoading();
            }
        });

        // Both conditions come from bindAd; without an ad only the material exposure goes out.
        if (hasAd && adItem != null) {
            Injection.provideMessageRepository().adExposure(adItem);
        }
        exposed = true;
    }

    /**
     * 加载底部广告
     */
    private void loadBottomAds() {
        hideProgressBar();

        // The ad query runs inside the trigger listener, so nothing is requested until the trigger
        // fires.
        DelayedTrigger delayedTrigger = new DelayedTrigger();
        delayedTrigger.rescheduleDelayed(2.0F);
        delayedTrigger.setListener(new DelayedTrigger.TriggerListener() {
            @Override
            public void onTrigger() {
                dismissLoading();
                List<String> customUrls;
                // An owner of the interview map gets the lockAds list. Anyone else gets unlockAds,
                // has the course card hidden, and has the first-ad flag cleared.
                if (textBookActivity.isInterviewMapBought()) {
                    customUrls = textBookActivity.lockAds;
                } else {
                    customUrls = textBookActivity.unlockAds;
                    textBookActivity.firstAdState = false;
                    textBookActivity.updateAdStateFlags();
                    if (contentLayout != null) contentLayout.setVisibility(View.GONE);
                    // The new layout params carry no RelativeLayout rules, so any placement rules
                    // the scroll view had are dropped; only full width, wrap height and a 15dp
                    // bottom margin remain.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.bottomMargin = ResourceHelper.getInstance().dpToPxApply(15.0F);
                    if (scrollView != null) scrollView.setLayoutParams(layoutParams);
                }

                // Ads are queried by the activity's mission id and the chosen list. A failure is
                // ignored, so the ad image stays hidden and hasAd keeps its previous value.
                Injection.provideMessageRepository().getAdQueryByIds(textBookActivity.missionId, customUrls, new YQICourseCallback<YQMetaAdsModel>() {
                    @Override
                    public void onSuccess(final YQMetaAdsModel data) {
                        // The callback may arrive late; it binds nothing when the activity
                        // reference is null.
                        if (textBookActivity == null) return;
                        bindAd(data);
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
            }
        });
    }

    /**
     * When false, marks the first-ad state on the activity and lets it update its flags before
     * loading. When true, it only dismisses the loading indicator first.
     */
    private void refreshBottomAds(boolean dismissLoadingFirst) {
        if (!dismissLoadingFirst) {
            YQTextBookMaterialActivity activity = this.textBookActivity;
            activity.firstAdState = true;
            activity.updateAdStateFlags();
        } else {
            dismissLoading();
        }
        loadBottomAds();
    }

    private void bindProtocol() {
        // The protocol badge follows the query flag alone.
        protocolImage.setVisibility(courseQuery.isShowProtocolClass() ? View.VISIBLE : View.GONE);
    }

    private TypedValue getCollageAttr() {
        // Resolves the theme attribute so the group-buy icon matches the current theme.
        return AttrResolver.getInstance().resolveThemeValue(textBookActivity, R.attr.act_course_list_collage_group_buy);
    }

    private void bindCollage() {
        if (courseQuery.isShowCollage()) {
            collageGroupBuyLayout.setVisibility(View.VISIBLE);
        } else {
            collageGroupBuyLayout.setVisibility(View.GONE);
        }
        TypedValue typedValue = getCollageAttr();
        // The icon is set even when the layout is hidden, so it is already correct if the layout
        // is shown later.
        collageGroupBuyIcon.setImageResource(typedValue.resourceId);
    }


    /**
     * Maps only the two statuses that bindPrice passes in. Any other status leaves the TypedValue
     * unfilled, and its resourceId stays 0.
     */
    private TypedValue resolveStatusColorAttr(Context context, YQCourse.Status status) {
        TypedValue typedValue = new TypedValue();
        switch (status) {
            case LOCAL_NO_ORDER_ADD://已购买
                context.getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, typedValue, true);
                break;
            case LOCAL_NO_PRIVILEGE_ADD:
                context.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060_fd6060_fd6060, typedValue, true);
                break;
        }
        return typedValue;
    }

    /**
     * Sets a themed VIP image for exam types 1 to 4 and leaves the view untouched for other
     * values. The context must be an Activity because of the cast.
     */
    private void setVipTypeIcon(int type, ImageView view, Context context) {
        switch (type) {
            case TYPE_CERTIFICATION_WRITTEN:
                AttrResolver.getInstance().setThemeImage((Activity) context, view, R.attr.act_course_list_certification_written_vip);
                break;
            case TYPE_CERTIFICATION_INTERVIEW:
                AttrResolver.getInstance().setThemeImage((Activity) context, view, R.attr.act_course_list_certification_interview_vip);
                break;
            case TYPE_RECRUITMENT_WRITTEN:
                AttrResolver.getInstance().setThemeImage((Activity) context, view, R.attr.act_course_list_recruitment_written_vip);
                break;
            case TYPE_RECRUITMENT_INTERVIEW:
                AttrResolver.getInstance().setThemeImage((Activity) context, view, R.attr.act_course_list_recruitment_interview_vip);
                break;
        }
    }

    /**
     * Returns null for any type outside 1 to 4, so a caller must handle that before showing text.
     */
    private String getExamTypeName(int type, Context context) {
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
                return null;
        }
    }

    /**
     * All lookups run inside feedbackBottomView, not rootView, because that layout is inflated on
     * its own. The three registered views are handled in onClick as flow submission, revealing the
     * advice box, and opening the feedback screen.
     */
    private void initBottomViews() {
        chapterParent = feedbackBottomView.findViewById(R.id.chapter_parent);
        sendFlowLayout = feedbackBottomView.findViewById(R.id.send_flow);
        suggestionLayout = feedbackBottomView.findViewById(R.id.give_suggestion);
        receiveFlowLayout = feedbackBottomView.findViewById(R.id.has_receive_flow);
        adviceLayout = feedbackBottomView.findViewById(R.id.my_advice);
        feedbackParent = feedbackBottomView.findViewById(R.id.feedback_parent);
        TextView mSubmit = feedbackBottomView.findViewById(R.id.button_advice);
        sendFlowLayout.setOnClickListener(this);
        suggestionLayout.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    /**
     * A seat number of 0 means unlimited. With a limit, the text shows bought and total seats, and
     * the bought count is capped at the total: 30 bought of 50 gives 30 and 50, while 60 bought of
     * 50 gives 50 and 50. The two sale branches differ only in the argument to getBoughtNumberRes,
     * and both arguments map to the same resource.
     */
    private void setSeatText(TextView seatText, boolean onSale, Context context) {
        //是否有座位限制
        boolean hasLimit = courseQuery.getCourseData().getSeatNumber() != 0;
        long eggNum = courseQuery.getCourseData().getSeatNumber();
        //已购买学员数量
        long boughtNum = courseQuery.getCourseData().getPeopleNumber();

        if (hasLimit) {
            int strId = R.string.limit_buy_number_night;
            if (onSale) {
                // When the feature check is false, the non-night resource replaces the default
                // chosen above.
                if (!isFeatureEnabled())
                    strId = getBoughtNumberRes(1);
                if (eggNum - boughtNum > 0) {
                    seatText.setText(UrlBuilder.fromHtmlCompat(context.getString(strId, boughtNum, eggNum)));
                } else {
                    seatText.setText(UrlBuilder.fromHtmlCompat(context.getString(strId, eggNum, eggNum)));
                }
            } else {
                if (!isFeatureEnabled())
                    strId = getBoughtNumberRes(2);
                if (eggNum - boughtNum > 0) {
                    seatText.setText(UrlBuilder.fromHtmlCompat(context.getString(strId, boughtNum, eggNum)));
                } else {
                    seatText.setText(UrlBuilder.fromHtmlCompat(context.getString(strId, eggNum, eggNum)));
                }
            }
        } else {
            // Without a limit, only the bought count is passed to the format string.
            int strId = isFeatureEnabled() ? R.string.already_bought_number_night : getBoughtNumberRes(3);
            seatText.setText(UrlBuilder.fromHtmlCompat(context.getString(strId, boughtNum)));
        }
    }

    /**
     * 绑定课程
     */
    private void bindCourseView() {
        // Looks up the course views, fills them from courseQuery, then moves the card. courseQuery
        // must already be set, because its course data is read for the name before any null check.
        TextView courseName = rootView.findViewById(R.id.course_name);
        courseImage = rootView.findViewById(R.id.course_image);
        courseTimeText = rootView.findViewById(R.id.course_time);
        seatText = rootView.findViewById(R.id.course_seat);
        priceText = rootView.findViewById(R.id.course_price);
        rewardIcon = rootView.findViewById(R.id.icon_reward);
        vipIcon = rootView.findViewById(R.id.ic_vip);
        vipFreeIcon = rootView.findViewById(R.id.vip_free);
        vipLayout = rootView.findViewById(R.id.vip_layout);
        collageGroupBuyLayout = rootView.findViewById(R.id.collage_group_buy_ll);
        collageGroupBuyIcon = rootView.findViewById(R.id.collage_group_buy_icon);
        protocolImage = rootView.findViewById(R.id.agreement_image);
        contentLayout = rootView.findViewById(R.id.layout_content);
        CardView courseCard = rootView.findViewById(R.id.course_card);
        courseCard.setOnClickListener(this);
        // The card may have been hidden by loadBottomAds, so it is shown again on every bind.
        contentLayout.setVisibility(View.VISIBLE);

        courseName.setText(courseQuery.getCourseData().getName());
        // The sale-state text needs courseTimeText and seatText, so it must come after their
        // lookups above.
        bindSaleState();

        // The default themed image serves as both placeholder and error image, so a failed load
        // still shows a picture.
        RequestOptions requestOptions = new RequestOptions().placeholder(getDefaultImageAttr().resourceId)
                .error(getDefaultImageAttr().resourceId);
        if (courseQuery != null && !TextUtils.isEmpty(courseQuery.getCourseData().getBgUrl())) {
            GlideImageLoader.getInstance().loadUrlWithOptionsInContext(textBookActivity, courseQuery.getCourseData().getBgUrl(), requestOptions, courseImage);
        }
        bindCourseImageAlpha();
        bindPrice();
        bindRewards();
        bindVip();
        bindCollage();
        bindProtocol();

        // Posting waits for layout so getHeight returns the measured card height. The top margin
        // is bookParentHeight minus the sum of card, toolbar and indicator heights: 1200 minus
        // (400 + 150 + 100) gives 550. It goes negative when that sum is larger.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int albumHeight = contentLayout.getHeight() + textBookActivity.toolbarHeight + textBookActivity.indicatorHeight;
                params.topMargin = textBookActivity.bookParentHeight - albumHeight;
                contentLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * Fills the time and seat text for each sale state. Any exception, such as a short split in
     * setCountdownText, is printed and swallowed, which leaves the text as it was.
     */
    private void bindSaleState() {
        try {
            switch (courseQuery.getCourseSaleState()) {
                case BEFORE_SALE_TIME:
                    // The resId declared in this case is reused by the next one, because a Java
                    // switch shares one scope across its cases.
                    int resId = isFeatureEnabled() ? R.string.sale_start_time_night : getStartTimeRes(1);
                    setCountdownText(courseTimeText, courseQuery.getCourseData().getStartSaleTime(), resId, textBookActivity);
                    setSeatText(seatText, false, textBookActivity);
                    break;
                case BEFORE_START_TIME:
                    resId = isFeatureEnabled() ? R.string.course_start_time_night : getStartTimeRes(2);
                    setCountdownText(courseTimeText, courseQuery.getCourseData().getStartTime(), resId, textBookActivity);
                    setSeatText(seatText, true, textBookActivity);
                    break;
                case ON_SELLING:
                    courseTimeText.setText(getSaleCountdownText());
                    setSeatText(seatText, true, textBookActivity);
                    break;
                case ON_STARTING:
                    courseTimeText.setText(R.string.already_start_lesson);
                    setSeatText(seatText, true, textBookActivity);
                    break;
                case BEYOND_SALE_TIME:
                    courseTimeText.setText(R.string.beyond_sale_time);
                    setSeatText(seatText, true, textBookActivity);
                    break;
                case BEYOND_SALE_SEAT:
                    courseTimeText.setText(R.string.sale_out);
                    setSeatText(seatText, true, textBookActivity);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the given time with the pattern "MM:dd:HH:mm" and passes its four colon-separated
     * parts as format arguments. Callers pass the course start-sale time or the start time.
     */
    private void setCountdownText(TextView view, long remainTime, int stringIdRes, Context context) {
        String timeStr = TimeUtils.getInstance().formatTime(remainTime, "MM:dd:HH:mm");
        String[] times = timeStr.split(":");
        view.setText(UrlBuilder.fromHtmlCompat(context.getString(stringIdRes, times[0], times[1], times[2], times[3])));
    }

    private void bindPrice() {
        // When the app context is not ready, the VIP-free icon is hidden and any strike-through is
        // removed from the price.
        if (!AppContext.getInstance().isReady()) {
            vipFreeIcon.setVisibility(View.GONE);
            // Clears only the strike-through bit and keeps every other paint flag.
            priceText.getPaint().setFlags(priceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Statuses not listed here leave the price text and colour unchanged.
        switch (courseQuery.getStatus()) {
            case LOCAL_HAD_ORDER_ADD://已购买
            case LOCAL_NO_ORDER_ADD:
                priceText.setText(R.string.bought);
                TypedValue value = resolveStatusColorAttr(textBookActivity, YQCourse.Status.LOCAL_NO_ORDER_ADD);
                priceText.setTextColor(ContextCompat.getColor(textBookActivity, value.resourceId));
                break;
            case COURSE_NOT_ON_SALE_NO_PRIVILEGE_FREE:
            case COURSE_NOT_ON_SALE_NO_PRIVILEGE://未开售且没有特权
            case COURSE_NOT_ON_SALE_HAD_PRIVILEGE://未开售且有特权
                priceText.setText(R.string.coming_sale);
                setGreyPriceColor();
                break;
            case COURSE_HAS_FULL://已满员
                priceText.setText(R.string.sale_out);
                setGreyPriceColor();
                break;
            case COURSE_BEYOND_SALE_TIME://已过期
                priceText.setText(R.string.sale_end);
                setGreyPriceColor();
                break;
            case COURSE_PRIVILEGE_USER_HAS:
            case LOCAL_HAD_PRIVILEGE_ADD:
            case LOCAL_NO_PRIVILEGE_ADD:
            case COURSE_NOVICE_TRYING://新手体验
            case COURSE_BUY_PRICE://购买价钱
                DecimalFormat decimalFormat = new DecimalFormat(getString(R.string.decimal_format));
                // Converts the current price with yuanValue, then formats it with the decimal
                // pattern from resources inside the currency string.
                priceText.setText(getString(R.string.rmb_price, decimalFormat.format(ResourceHelper.getInstance().yuanValue(courseQuery.getCourseData().getCurrentPrice()))));
                TypedValue value1 = resolveStatusColorAttr(textBookActivity, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                priceText.setTextColor(ContextCompat.getColor(textBookActivity, value1.resourceId));

                break;
            case COURSE_BUY_FREE://免费
                priceText.setText(R.string.free_free);
                TypedValue value2 = resolveStatusColorAttr(textBookActivity, YQCourse.Status.LOCAL_NO_PRIVILEGE_ADD);
                priceText.setTextColor(ContextCompat.getColor(textBookActivity, value2.resourceId));
                break;
        }
    }

    private void bindCourseImageAlpha() {
        if (isFeatureEnabled()) {
            // 0xa5 is 165 of 255, roughly 65% opacity, when the feature check holds; otherwise the
            // image is fully opaque.
            courseImage.setImageAlpha(0xa5);
        } else {
            courseImage.setImageAlpha(0xff);
        }
    }

    private void bindRewards() {
        // A null or empty reward list hides the reward icon.
        if (courseQuery.getCourseData().getRewards() == null || courseQuery.getCourseData().getRewards().size() <= 0) {
            rewardIcon.setVisibility(View.GONE);
        } else {
            rewardIcon.setVisibility(View.VISIBLE);
        }
    }

    private void bindVip() {
        // The VIP icon itself is only ever made visible here; a non-VIP course hides the whole
        // layout instead.
        if (!courseQuery.getCourseData().isVip()) {
            vipLayout.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
            vipIcon.setVisibility(View.VISIBLE);
        }
    }

    private void setGreyPriceColor() {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme grey so that unavailable states match the current theme.
        textBookActivity.getTheme().resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true);
        priceText.setTextColor(ContextCompat.getColor(textBookActivity, typedValue.resourceId));
    }

    private TypedValue getDefaultImageAttr() {
        TypedValue typedValue = new TypedValue();
        textBookActivity.getTheme().resolveAttribute(R.attr.com_course_bg_course_default_image, typedValue, true);
        return typedValue;
    }

    /**
     * Checks connectivity first and shows a toast instead of navigating when offline.
     */
    private void onCourseCardClick() {
        if (!NetworkUtils.isConnected()) {
            textBookActivity.showNoNetworkToast();
            return;
        }
        openCourseDetails();
    }

    protected void openCourseDetails() {
        // Request code 75 is used when the speak course and the recommended course are the same
        // id, and 73 otherwise. The result is delivered to the activity passed to navigation.
        boolean fromMission = textBookModel.getLevelInfo().getMetadata().getRecommendSpeakCourseId() == textBookModel.getLevelInfo().getMetadata().getRecommendCourseId();
        int id = textBookModel.getLevelInfo().getMetadata().getRecommendSpeakCourseId();
        ARouter.getInstance()
                .build("/course_details/details")
                .withInt("INTENT_COURSE_ID", id)
                .withString("INTENT_FORWARD_TAG", "YQCourseAddFragment")
                .navigation(this.textBookActivity, fromMission ? 75 : 73);
    }

    @Override
    public View getContentView(boolean top) {
        // The same scroll view is returned whether the caller asks about the top or the bottom.
        return scrollView;
    }

    private void loadCourse() {
        // Queries the recommended speak course. On success it stores the query and binds the card;
        // on failure it only dismisses loading.
        Injection.provideCourseShowRepository().getCourseQuery(textBookModel.getLevelInfo().getMetadata().getRecommendSpeakCourseId(), new YQICourseCallback<YQCourseQuery>() {
            @Override
            public void onSuccess(YQCourseQuery query) {
                // Skips binding when the activity reference is null.
                if (textBookActivity == null) return;
                dismissLoading();
                courseQuery = query;
                bindCourseView();
            }

            @Override
            public void onFailure(ApiException e) {
                dismissLoading();
            }
        });
    }

    /**
     * Maps 1 and 2 to the same limited-purchase string and 3 to the plain bought-count string; any
     * other value yields 0.
     */
    private int getBoughtNumberRes(int type) {
        int res = 0;
        switch (type) {
            case 1:
            case 2:
                res = R.string.limit_buy_number;
                break;
            case 3:
                res = R.string.already_bought_number;
                break;
        }
        return res;
    }

    /**
     * Maps 1 to the sale-start string and 2 to the course-start string; any other value yields 0.
     */
    private int getStartTimeRes(int type) {
        int res = 0;
        switch (type) {
            case 1:
                res = R.string.sale_start_time;
                break;
            case 2:
                res = R.string.course_start_time;
                break;
        }
        return res;
    }

    private Spanned getSaleCountdownText() {
        // The remaining time is in seconds, because it is measured against server seconds. For
        // 90000 seconds: days = 1 and hours = 3600 / 3600 = 1. For 5000 seconds: hours = 1 and
        // minutes = 1400 / 60 = 23. Exactly 86400 seconds falls into the hour branch as 24 hours
        // and 0 minutes.
        long remainTime = courseQuery.getCourseData().getEndSaleTime() - TimeUtils.getInstance().getServerTimeSeconds();
        if (remainTime > 24 * 60 * 60) {
            long days = remainTime / (24 * 60 * 60);
            long hours = remainTime % (24 * 60 * 60) / (60 * 60);
            return UrlBuilder.fromHtmlCompat(getString(isFeatureEnabled() ? R.string.rest_sale_day_night : getRestSaleUnitRes(1), days, hours));
        }
        if (remainTime > 60 * 60) {
            long hours = remainTime / (60 * 60);
            long minutes = remainTime % (60 * 60) / 60;
            return UrlBuilder.fromHtmlCompat(getString(isFeatureEnabled() ? R.string.rest_sale_hour_night : getRestSaleUnitRes(2), hours, minutes));
        }
        int minutesNightId = R.string.rest_sale_minute_night;
        if (remainTime > 60) {
            long minutes = remainTime / 60;
            return UrlBuilder.fromHtmlCompat(getString(!isFeatureEnabled() ? getRestSaleUnitRes(3) : minutesNightId, minutes));
        }
        // Anything from 1 to 60 seconds still shows as one minute, so the text never reads zero
        // while the sale is open.
        if (remainTime > 0) {
            return UrlBuilder.fromHtmlCompat(getString(!isFeatureEnabled() ? getRestSaleUnitRes(3) : minutesNightId, 1));
        }
        return UrlBuilder.fromHtmlCompat(getString(R.string.beyond_sale_time));
    }

    /**
     * Maps 1 to the day string, 2 to the hour string and 3 to the minute string; any other value
     * yields 0.
     */
    private int getRestSaleUnitRes(int type) {
        int resId = 0;
        switch (type) {
            case 1:
                resId = R.string.rest_sale_day;
                break;
            case 2:
                resId = R.string.rest_sale_hour;
                break;
            case 3:
                resId = R.string.rest_sale_minute;
                break;
        }
        return resId;
    }

    /**
     * 加载题目素材
     */
    private void loadQuestionMaterial() {
        // Takes the model from the activity, finds the material whose id matches the question
        // material id, and then sets up the WebView. A null model or a null material list returns
        // before the WebView is configured.
        textBookModel = textBookActivity.getTextBookModel();
        if (textBookModel == null) return;
        int questionId = textBookModel.getLevelInfo().getMetadata().getQuestionMaterialId();
        if (textBookModel.getMaterials() == null) {
            return;
        }
        // The loop has no break, so when ids repeat the last match wins; no match leaves the
        // previous value in place.
        for (YQMaterialModel model : textBookModel.getMaterials()) {
            if (model.getId() == questionId) {
                this.materialModel = model;
            }
        }
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on because the page-finished callback calls nightMode() and init() in
        // the page.
        webSettings.setJavaScriptEnabled(true);
        webView.setBackgroundColor(ContextCompat.getColor(textBookActivity, R.color.transparent));
        YQBookMaterialQuestionFragment.MaterialWebViewClient client = new YQBookMaterialQuestionFragment.MaterialWebViewClient();
        webView.setWebViewClient(client);
        webView.setWebChromeClient(textBookActivity.createWebChromeClient());

        // View.setOnScrollChangeListener only exists from API 23; older devices use the custom
        // scroll view's listener. Both paths run the same bottom check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//API 23
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (isScrolledToBottom()) {
                        recordAdExposure();
                    }
                }
            });
        } else {
            scrollView.setScrollViewListener(new YQScrollView.ScrollChangeListener() {
                @Override
                public void onScrollChanged(int x, int y, int oldx, int oldy) {
                    if (isScrolledToBottom()) {
                        recordAdExposure();
                    }
                }
            });
        }

    }

    /**
     * Reports whether the visible bottom of the scroll view has reached the page height minus an
     * allowance for the bottom views. For example, a content height of 2000 at scale 1.5 gives
     * 3000 pixels. With an ad, 60dp at density 3 is 180 pixels, so 1800 of scroll plus 1200 of
     * height reaches 2820 and returns true.
     */
    public boolean isScrolledToBottom() {
        // SCale影响contentHeight！
        int contentHeight = (int) Math.floor(webView.getContentHeight() * webView.getScale());
        int scrollViewHeight = scrollView.getMeasuredHeight();
        int scrollPosition = scrollView.getScrollY();
        int adViewHeight = ResourceHelper.getInstance().dpToPxApply(hasAd ? 60.0F : 35.0F);
        return (scrollPosition + scrollViewHeight >= (contentHeight - adViewHeight));
    }

    private void bindAd(YQMetaAdsModel data) {

        final YQSemiCircleImageView adImage = adBottomView.findViewById(R.id.image_ad);
        ImageView adTestIcon = adBottomView.findViewById(R.id.iv_ad_icon);
        adImage.setOnClickListener(this);
        // The click listener is set before this return, so it is registered even when no ad is
        // shown.
        if (data.getAd() == null || TextUtils.isEmpty(data.getAd().getBgUrl())) return;

        adImage.setVisibility(View.VISIBLE);
        // The test icon appears only when the study data manager enables ad-icon testing.
        adTestIcon.setVisibility(!StudyDataManager.getInstance().isAdIconTest() ? View.GONE : View.VISIBLE);
        adItem = data.getAd();
        RequestOptions requestOptions = new RequestOptions().placeholder(getDefaultImageAttr().resourceId);
        GlideImageLoader.getInstance().loadUrlWithOptionsInContext(textBookActivity, adItem.getBgUrl(), requestOptions, adImage);

        // Set after the image load starts, not when it completes, so the larger bottom allowance
        // applies at once.
        hasAd = true;
    }


    /**
     * After the network and activity checks, a matching deep link is handled first; otherwise the
     * ad link opens in the web-view route with the ad id.
     */
    private void onAdClick() {
        if (!NetworkUtils.isConnected()) {
            textBookActivity.showNoNetworkToast();
            return;
        }
        if (textBookActivity == null || textBookActivity.isDestroyed()) return;
        YQAdsDeepLinkActivity activity = new YQAdsDeepLinkActivity(textBookActivity, "YQTextBookMaterialActivity", adItem);
        if (activity.matchDeepLink(adItem.getLink())) return;
        ARouter.getInstance().build("/base/web_view")
                .withString("URL", adItem.getLink())
                .withString("INTENT_FORWARD_TAG", "YQTextBookMaterialActivity")
                .withBoolean("INTENT_SHARE", true)
                .withInt("INTENT_AD_ID", adItem.getId())
                .navigation();
    }

    /**
     * After the local page loads, switches the page to night mode if needed and then hands it the
     * material model as a JSON object through init().
     */
    public class MaterialWebViewClient extends WebViewClient {

        MaterialWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (AppState.getInstance().isNightMode()) {
                // Runs before init so the page is in night mode before the material content is
                // rendered.
                view.loadUrl("javascript:nightMode()");
            }
            try {
                // The model goes through Gson, then JSONObject, and its string form is placed
                // directly into the JavaScript call. Any conversion error is swallowed, and then
                // init is not called.
                view.loadUrl("javascript:init(" + new JSONObject(YQGsonUtils.toJson(materialModel)) + ")");
            } catch (Exception e) {
            }
        }

    }

    /**
     * The bottom views are inflated with no parent, and initBottomViews must run right after
     * inflation. The feedback block is added before the ad block so it sits above it. The asset
     * page is loaded before loadQuestionMaterial sets the client and the material used in the
     * page-finished callback.
     */
    private void initView() {
        scrollView = rootView.findViewById(R.id.nested_scroll_view);
        imageLayout = rootView.findViewById(R.id.ll_image);
        adBottomView = getLayoutInflater().inflate(R.layout.item_web_bottom_view, null);
        feedbackBottomView = getLayoutInflater().inflate(R.layout.item_web_bottom_feedback_view, null);
        feedbackBottomView.setVisibility(View.GONE);
        initBottomViews();
        imageLayout.addView(feedbackBottomView);
        imageLayout.addView(adBottomView);
        webView = rootView.findViewById(R.id.material_html);
        webView.loadUrl("file:///android_asset/html/bmtkb.html");
        loadQuestionMaterial();
    }

    private void openFeedback() {

        // Without a material there is no id or version to send, so only a toast is shown.
        if (materialModel == null) {
            showToast(getString(R.string.exception_data));
            return;
        }
        String chapterName = materialModel.getName();
        // The chapter name defaults to the material name. It becomes the first text of the first
        // content of the first element of the first document only when each of those lists is
        // non-empty.
        if (materialModel.getDocumentContentList() != null && !materialModel.getDocumentContentList().isEmpty()) {
            YQDocumentContentModel documentModel = materialModel.getDocumentContentList().get(0);
            ArrayList<YQContentElementModel> contentElementList = documentModel.getContentElementList();
            if (contentElementList != null && !contentElementList.isEmpty()) {
                ArrayList<YQContentModel> contents = contentElementList.get(0).getContent();
                if (null != contents && !contents.isEmpty()) {
                    chapterName = contents.get(0).getText();
                }
            }

        }

        ARouter.getInstance().build("/mission/feed_back").withString("CHAPTER_NAME", chapterName)
                .withInt("MATERIAL_ID", materialModel.getId())
                .withInt("INTENT_VERSION", materialModel.getVersion())
                .withInt("INTENT_SCORE", 0)
                .withInt("INTENT_SOURCE", 2)
                .navigation(textBookActivity, 76);
    }

    public static YQBookMaterialQuestionFragment newInstance() {

        // The fragment reads no arguments; the bundle is empty.
        Bundle args = new Bundle();

        YQBookMaterialQuestionFragment fragment = new YQBookMaterialQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Stops loading and detaches the WebView from its parent before destroying it, and does
        // all of this before the super call.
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

        // Each resume while the fragment is visible reloads the bottom ads, not just the first
        // resume.
        if (userVisible) {
            loadBottomAds();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // Runs only after the views exist and while the activity's first-ad flag is false. The
        // posted check measures the scroll view with unspecified specs and records the exposure
        // when its height is below 1300 pixels, or 1800 with an ad.
        if (this.scrollView != null && !textBookActivity.firstAdState) {
            this.scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.measure(0, 0);
                    int height = scrollView.getMeasuredHeight();
                    boolean shortScroll = height < (hasAd ? 1800 : 1300);
                    if (shortScroll) {
                        recordAdExposure();
                    }
                }
            });
        }
    }

    private void loadIfVisible() {
        // Loads ads at most once, and only after the view exists while the fragment is visible.
        if (this.userVisible && this.rootView != null && firstLoad) {
            firstLoad = false;
            loadBottomAds();
        }
    }

    private void submitSendFlow() {
        hideProgressBar();
        // A missing material sends 0 for both id and version; the fixed 5 and 2 are passed through
        // as given. On success, the received-flow block replaces both the send-flow and suggestion
        // blocks.
        Injection.provideMapFunctionRepository().getRecruitmentTextBookFeedback(materialModel==null?0:materialModel.getId(), materialModel==null?0:materialModel.getVersion(), 5, 2, null, new YQResponseCallback() {
            @Override
            public void onFailure(ApiException e) {
                handleRequestError(e);
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                receiveFlowLayout.setVisibility(View.VISIBLE);
                suggestionLayout.setVisibility(View.GONE);
                sendFlowLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Ids not listed here are ignored.
        int i = v.getId();
        if (i == R.id.course_card) {
            onCourseCardClick();
        } else if (i == R.id.image_ad) {
            onAdClick();
        } else if (i == R.id.send_flow) {
            submitSendFlow();
        } else if (i == R.id.give_suggestion) {
            adviceLayout.setVisibility(View.VISIBLE);
        } else if (i == R.id.button_advice) {
            openFeedback();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed return from the feedback screen hides the chapter block and shows the
        // feedback block; chapterParent is set in initBottomViews.
        if (requestCode == 76 && resultCode == Activity.RESULT_OK) {
            chapterParent.setVisibility(View.GONE);
            feedbackParent.setVisibility(View.VISIBLE);
        }
    }
}
