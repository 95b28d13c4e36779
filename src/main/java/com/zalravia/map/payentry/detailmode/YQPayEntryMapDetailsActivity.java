/*
 * Shows the details of a purchasable map and handles its purchase. On creation it reads the
 * mission id and related intent extras, then queries the map and after that its plan progress. The
 * progress callback stores the progress data on the map, builds the pager pages and the tab strip,
 * and styles the bottom buy bar from the map's status and prices. The buy button asks the server
 * for an order. It then either submits a free charge or lets the user pick a payment channel and
 * runs a charge, and client payments come back through onActivityResult. On payment success it
 * updates the map, opens the recite plan route and finishes, while the side buttons add the map to
 * the user's list or share it.
 */
package com.zalravia.map.payentry.detailmode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.fragment.YQPayChannelDialog;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQChapter;
import com.zalravia.logicprocessor.model.mission.YQLevel;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.YQRecitePlanProgressBean;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.mission.YQUserPlanProgressBean;
import com.zalravia.logicprocessor.model.order.YQOrder;
import com.zalravia.logicprocessor.model.order.YQOrderGetModel;
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.pay.YQSubmitOrder;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the buy, add and share views itself in onClick. mapInfo stays null until the
 * map query succeeds, and each click path stops early while it is null.
 */
@Deprecated
public class YQPayEntryMapDetailsActivity extends ShareBaseActivity implements View.OnClickListener {
    /**
     * Read from the "MISSION_ID" extra, with 0 as the default. It keys every repository call, the
     * user-map checks and the share URL.
     */
    private int missionId;
    /**
     * Both exam strings come from intent extras. They are forwarded to the recite plan route and,
     * in addMapToList, matched by substring against the session's exam and test type.
     */
    private String examArr;
    private String examTypeArr;
    /**
     * Decides in both payment success paths whether the paid map is pushed to the top of the
     * user's maps. When it is empty, the map's added, bought and pay-time fields are also left
     * untouched.
     */
    private String forwardTag;
    /**
     * Sent as the payment channel in both order requests. It starts as "wx" and is replaced by the
     * channel the user picks, so a free order submits whatever value it currently holds.
     */
    private String payChannel = "wx";
    /**
     * Progress entries from the last plan progress response. hasFinishedOneChapter reads this
     * list, so it must be assigned before that call.
     */
    private ArrayList<YQUserPlanProgressBean> progressList;

    private YQViewPager viewPager;
    private ImageView hotIcon;
    private ImageView guideView;
    private RelativeLayout tabLayout;
    private ImageView addButton;
    private ImageView shareButton;
    private MagicIndicator magicIndicator;
    /**
     * Set only when the map has trial days above zero. onActivityResult forwards results to this
     * instance.
     */
    private YQPayMapWorkListFragment workListFragment;
    private TextView priceText;
    private TextView discountPriceText;
    private TextView timeNoticeText;
    private TextView buyButton;
    /**
     * Built in onCreate after initViews. It is sent with the order query in checkUserBuyMap, which
     * runs only on a buy click.
     */
    private YQSourceInfo sourceInfo;

    /**
     * Set by the map query callback, which also sets it to null when the query returns no map.
     * Shared by the page fragments and by the share, add and payment paths.
     */
    private YQMap mapInfo;
    /**
     * Listener handed over by the charge flow before the client payment is launched.
     * onActivityResult passes the payment result to it.
     */
    private YQPingPlusResponseListener pingListener;
    private YQMapsRepository mapsRepository;

    /**
     * The theme is set before setContentView so the layout and later resolveAttribute calls pick
     * the day or night attributes. initViews already starts the async map load, so sourceInfo is
     * created while that request may still be pending.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(isNightMode ? R.style.NightModeProject : R.style.DayModeProject);
        setContentView(R.layout.activity_pay_map_details);

        initViews();

        sourceInfo = new YQSourceInfo(this);
    }

    /**
     * Second loading step, called only from the map query's success path, so mapInfo is non-null
     * here. The loading dialog is hidden on both outcomes, and a null response leaves the pages
     * and buy bar unbuilt. The progress list is stored before hasFinishedOneChapter reads it, and
     * the pages and buy bar are built only after the map holds the progress data.
     */
    private void loadPlanProgress() {
        mapsRepository.getRecitePlanProgress(missionId, new YQMapsDataSource.RecitePlanProgressCallback() {
            @Override
            public void onSuccess(YQRecitePlanProgressBean response) {
                hideLoading();

                if (response != null) {
                    progressList = response.getProgress();
                    mapInfo.setProgressList(progressList);
                    mapInfo.setHasFinishOneChapter(hasFinishedOneChapter());
                    mapInfo.setUserMap(response.getUserMap());

                    setupViewPager();

                    refreshBuyButton();
                }
            }

            @Override
            public void onFailure(ApiException e) {
                hideLoading();
            }
        });
    }

    /**
     * Styles the buy bar from mapInfo.getMapCurrentStatus(). Each branch picks a button label and
     * a background attribute; every status except 5 and 6 also picks a text color attribute. A
     * resource id left at zero later means "keep the current one". Statuses 5 and 6 disable the
     * button and hide the notice. Status 2 and any unlisted status share the countdown notice but
     * get different labels, and statuses 3 and 4 show the sale start time.
     */
    @SuppressLint("SetTextI18n")
    private void refreshBuyButton() {
        int bgRes = 0;
        String noticeText = "";
        TypedValue backgroundValue = new TypedValue();
        TypedValue primaryColorValue = new TypedValue();
        TypedValue extraColorValue = new TypedValue();
        // The difference between end-sale time and server seconds is cast to int before
        // formatting. An empty formatted string hides the notice instead of showing a countdown.
        long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
        String endTimeString = TimeUtils.getInstance().formatSecondsDaysHours(
                (int) (mapInfo.getEndSaleTime() - serverTime));

        switch (mapInfo.getMapCurrentStatus()) {
            default:
                buyButton.setEnabled(true);
                getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_red_selector, backgroundValue, true);
                getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, primaryColorValue, true);

                if (TextUtils.isEmpty(endTimeString)) {
                    timeNoticeText.setVisibility(View.GONE);
                } else {
                    noticeText = getString(R.string.how_far_stop_time) + endTimeString;
                }

                bgRes = R.string.to_buy;
                break;
            case 2:
                buyButton.setEnabled(true);
                getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_red_selector, backgroundValue, true);
                getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, primaryColorValue, true);

                if (TextUtils.isEmpty(endTimeString)) {
                    timeNoticeText.setVisibility(View.GONE);
                } else {
                    noticeText = getString(R.string.how_far_stop_time) + endTimeString;
                }

                bgRes = R.string.buy_complete;
                break;
            case 4:
                buyButton.setEnabled(true);
                getTheme().resolveAttribute(R.attr.act_course_details_bottom_soon_sale_remind_after_button, backgroundValue, true);
                getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, primaryColorValue, true);

                // The sale start time is formatted and followed by a fixed suffix string, so this
                // notice is never empty.
                noticeText = TimeUtils.getInstance().formatChineseShortDateHour(mapInfo.getStartSaleTime())
                        + getString(R.string.start_sale_string);
                bgRes = R.string.after_remind_me;
                break;
            case 3:
                buyButton.setEnabled(true);
                getTheme().resolveAttribute(R.attr.bg_see_rank, backgroundValue, true);
                getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, primaryColorValue, true);

                noticeText = TimeUtils.getInstance().formatChineseShortDateHour(mapInfo.getStartSaleTime())
                        + getString(R.string.start_sale_string);
                bgRes = R.string.remind_string;
                break;
            case 5:
                getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_red_selector, backgroundValue, true);
                buyButton.setEnabled(false);
                timeNoticeText.setVisibility(View.GONE);

                bgRes = R.string.sale_end;
                break;
            case 6:
                getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_red_selector, backgroundValue, true);
                buyButton.setEnabled(false);
                timeNoticeText.setVisibility(View.GONE);

                bgRes = R.string.sale_end;
                break;
        }

        // Colors the notice. For statuses 1 and 2 the span starts at character 4, which leaves the
        // first four characters plain; for 3 and 4 the whole text is colored; any other status
        // gets plain text. An empty notice leaves whatever text the view already had.
        if (!TextUtils.isEmpty(noticeText)) {
            if (mapInfo.getMapCurrentStatus() == 1
                    || mapInfo.getMapCurrentStatus() == 2) {
                getTheme().resolveAttribute(R.attr.color_fd6060_fd6060_fd6060_fd6060, extraColorValue, true);
                timeNoticeText.setText(StringUtils.getInstance().setColorSpan(this,
                        noticeText, extraColorValue.resourceId, 4, noticeText.length()));
            } else if (mapInfo.getMapCurrentStatus() == 3
                    || mapInfo.getMapCurrentStatus() == 4) {
                getTheme().resolveAttribute(R.attr.color_fd6060_fd6060_fd6060_fd6060, extraColorValue, true);
                timeNoticeText.setText(StringUtils.getInstance().setColorSpan(this,
                        noticeText, extraColorValue.resourceId, 0, noticeText.length()));
            } else {
                timeNoticeText.setText(noticeText);
            }
        }

        // Every switch branch assigns a label, so this block always runs. With a non-zero discount
        // price, the original price is shown struck through and the discount becomes the current
        // price.
        if (bgRes != 0) {
            double currentPrice = 0;

            if (mapInfo.getDiscountInfo() != null && mapInfo.getDiscountInfo().getCurrentPrice() != 0) {
                discountPriceText.setVisibility(View.VISIBLE);
                discountPriceText.setText(getString(R.string.origin_price) + trimTrailingZeros(String.valueOf(mapInfo.getRMBPrice(mapInfo.getPrice()))));
                discountPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                currentPrice = mapInfo.getRMBPrice(mapInfo.getDiscountInfo().getCurrentPrice());
            } else {
                currentPrice = mapInfo.getRMBPrice(mapInfo.getPrice());
            }

            buyButton.setText(bgRes);

            // Example: a current price of 12.5 gives "¥ 12.5". The span from index 1 to the end
            // enlarges everything after the currency sign by a factor of 1.4.
            String currentPriceString = "¥ " + trimTrailingZeros(String.valueOf(currentPrice));

            priceText.setText(StringUtils.getInstance().relativeSizeSpan(this,
                    currentPriceString,
                    1,
                    currentPriceString.length(),
                    1.4f));
        }

        // Zero means the switch resolved no attribute; statuses 5 and 6 never resolve a text
        // color, so the button keeps its previous color.
        if (primaryColorValue.resourceId != 0) {
            buyButton.setTextColor(ContextCompat.getColor(this, primaryColorValue.resourceId));
        }

        if (backgroundValue.resourceId != 0) {
            buyButton.setBackground(ContextCompat.getDrawable(this, backgroundValue.resourceId));
        }
    }

    /**
     * Strips trailing zeros, then a dangling dot, from a decimal string. Each pass removes one
     * trailing "0" only while the string contains "."; the first pass that ends in another
     * character returns. Examples: "12.50" becomes "12.5", "12.0" becomes "12", and "10.00"
     * becomes "10" once the shrinking length reaches the loop index. "100" comes back unchanged
     * because it has no dot, and an empty string is returned as is.
     */
    public String trimTrailingZeros(String value) {
        for (int i = 0; i < value.length(); i++) {
            String stringValue = value.substring(value.length() - 1);

            if (stringValue.equals("0") && value.contains(".")) {
                value = value.substring(0, value.length() - 1);

                String endString = value.substring(value.length() - 1);
                if (endString.equals(".")) {
                    value = value.substring(0, value.length() - 1);
                }
            } else {
                return value;
            }
        }

        return value;
    }

    /**
     * Called from onClick for statuses 3 and 4. The body does nothing, so those clicks only pass
     * the click throttle.
     */
    private void onBuyUnavailable(boolean peepMap) {
        // No action is taken for maps that are not on sale yet.
    }

    /**
     * Registered on the pager in setupViewPager. Every callback is empty, so page changes trigger
     * nothing here.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Builds the tab strip and binds it to viewPager with ViewPagerHelper, so the highlighted tab
     * and the shown page follow each other. Tapping a title jumps to its page.
     */
    private void setupTabIndicator(List<String> titles) {
        CommonNavigator commonNavigator = new CommonNavigator(this);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line is a fixed 11dp wide and 3dp tall with a 2dp corner radius. The
                // accelerating start and decelerating end interpolators shape how it slides
                // between tabs.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                TypedValue value = ThemeViewHelper.getInstance().resolveThemeValue(YQPayEntryMapDetailsActivity.this,
                        R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe);

                indicator.setColors(ContextCompat.getColor(YQPayEntryMapDetailsActivity.this, value.resourceId));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 11.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));

                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.2f));

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                YQScaleTransitionPagerTitleView titleView = new YQScaleTransitionPagerTitleView(context);

                titleView.setText(titles.get(index));

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int windowWidth = dm.widthPixels;
                int leftRightPadding = AppConfig.getInstance().dpToPxContext(YQPayEntryMapDetailsActivity.this, 30.0F);
                // Each title gets an equal share of the window width minus 30dp. Example: on a
                // 1080px window where 30dp converts to 90px, two titles get (1080 - 90) / 2 =
                // 495px each. titles always holds at least the intro title, so the division is
                // never by zero.
                titleView.setWidth((windowWidth - leftRightPadding) / titles.size());

                titleView.setTextSize(15.0F);

                TypedValue normalColorValue = ThemeViewHelper.getInstance().resolveThemeValue(YQPayEntryMapDetailsActivity.this, R.attr.color_666666_7c7c7c);
                titleView.setNormalColor(ContextCompat.getColor(YQPayEntryMapDetailsActivity.this, normalColorValue.resourceId));

                TypedValue selectedColorValue = ThemeViewHelper.getInstance().resolveThemeValue(YQPayEntryMapDetailsActivity.this, R.attr.color_222222_e0e0e0);
                titleView.setSelectedColor(ContextCompat.getColor(YQPayEntryMapDetailsActivity.this, selectedColorValue.resourceId));

                titleView.setMinScale(0.9f);

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return titleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Builds one or two pages, and the intro page always comes first. A map with trial days above
     * zero adds the trial work list and shows the hot icon. Otherwise, a map whose recitation
     * metadata flag equals 1 adds a task list, and with neither the tab row is hidden. The trial
     * check wins when both hold.
     */
    private void setupViewPager() {
        boolean hasTaskList = mapInfo.getMetaData().getRecitation().getIsDisplayTaskList() == 1;
        boolean freeTry = mapInfo.getTrialDays() > 0;

        List<String> titles = new ArrayList<>();
        List<YQBaseFragment> fragments = new ArrayList<>();

        titles.add(getString(R.string.short_desc));
        fragments.add(YQPayMapIntroduceDetailFragment.newInstance());

        if (freeTry) {
            workListFragment = YQPayMapWorkListFragment.newInstance();
            workListFragment.setMap(mapInfo);
            titles.add(getString(R.string.free_try_learn));
            fragments.add(workListFragment);

            hotIcon.setVisibility(View.VISIBLE);
        } else if (hasTaskList) {
            YQPayMapWorkListFragment workListFragment = YQPayMapWorkListFragment.newInstance();
            workListFragment.setMap(mapInfo);

            titles.add(getString(R.string.task_list));
            fragments.add(workListFragment);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        YQPayEntryDetailPagerAdapter adapter = new YQPayEntryDetailPagerAdapter(this, getSupportFragmentManager(),
                fragments, titles);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every page stays alive while switching.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Titles are added in step with fragments, so each tab index matches its page index.
        setupTabIndicator(titles);
    }

    /**
     * Reads the intent extras and binds the views before anything uses them. showPayGuide,
     * updateAddButton and loadMap all touch views, and loadMap also needs missionId and
     * mapsRepository, so those three calls run last.
     */
    private void initViews() {
        initToolbarTitle();
        initActionBar();

        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        examArr = getIntent().getStringExtra("INTENT_EXAM_ARR");
        examTypeArr = getIntent().getStringExtra("INTENT_EXAM_TYPE_ARR");
        forwardTag = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        mapsRepository = Injection.provideMapsRepository();

        viewPager = findViewById(R.id.detail_viewpager);
        magicIndicator = findViewById(com.alsavik.questionbank.R.id.tabs);
        hotIcon = findViewById(R.id.iv_hot);
        tabLayout = findViewById(R.id.tab);
        addButton = findViewById(R.id.side_add_text);
        guideView = findViewById(R.id.guide);
        shareButton = findViewById(R.id.side_share_text);
        priceText = findViewById(R.id.price);
        discountPriceText = findViewById(R.id.discount_price);
        timeNoticeText = findViewById(R.id.time_notice);
        buyButton = findViewById(R.id.buy_button);

        // All three views route to this activity's onClick.
        buyButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        showPayGuide();
        updateAddButton();
        loadMap();
    }

    /**
     * Shows the guide overlay only on the first visit. The preference flag is written as soon as
     * the overlay appears, so later openings skip it even if this screen closes early. The trigger
     * hides the overlay after a delay of 3.0 and then cancels itself.
     */
    private void showPayGuide() {
        boolean payGuideShown = PreferenceStore.getInstance().getBoolean2("PREFERENCE_PAY_GUIDE", false);

        if (!payGuideShown) {
            guideView.setVisibility(View.VISIBLE);
            PreferenceStore.getInstance().putBoolean("PREFERENCE_PAY_GUIDE", true);
            final DelayedTrigger delayedTrigger = new DelayedTrigger();
            delayedTrigger.rescheduleDelayed(3.0F);
            delayedTrigger.setListener(new DelayedTrigger.TriggerListener() {
                @Override
                public void onTrigger() {
                    guideView.setVisibility(View.GONE);
                    delayedTrigger.cancel();
                }
            });
        }

    }

    /**
     * Reflects the local added state. An already added map gets the themed added icon and a
     * disabled button; otherwise the button stays clickable with its layout icon.
     */
    private void updateAddButton() {
        if (YQUserMaps.getInstance().isMapAdded(missionId)) {
            TypedValue value = new TypedValue();
            getTheme().resolveAttribute(R.attr.added_pay_map_button, value, true);
            addButton.setImageDrawable(ContextCompat.getDrawable(this, value.resourceId));
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
    }

    /**
     * First loading step. It shows the loading dialog, queries the map by missionId and, on
     * success, hands over to loadPlanProgress, which hides the dialog. A null map hides the dialog
     * and shows an error toast, and a request failure goes to handleRequestError.
     */
    private void loadMap() {
        showLoadingDialog();

        mapsRepository.getMapQuery(missionId, new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onMapQueryLoaded(YQMap map) {
                // Stored before the null check, so a null result also clears mapInfo.
                mapInfo = map;

                if (map == null) {
                    hideLoading();
                    showToast(R.string.error);
                    return;
                }

                if (!TextUtils.isEmpty(map.getName())) {
                    setTextTitleText(map.getName());
                }

                long nowTime = TimeUtils.getInstance().getServerTimeSeconds();
                long endSaleTime = map.getEndSaleTime();
                // A zero time counts as unset, so each test applies only when its value is
                // non-zero. When the map has not started, has ended, or its sale has ended, the
                // share button is hidden. The add button is then pinned as a 21dp square to the
                // parent's right edge, vertically centered, with a 15dp margin.
                if ((map.getStartTime() != 0 && map.getStartTime() > nowTime) ||
                        (map.getEndTime() != 0 && map.getEndTime() < nowTime) ||
                        (endSaleTime < nowTime && endSaleTime != 0)) {
                    shareButton.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            AppConfig.getInstance().dpToPxApply(21.0F),
                            AppConfig.getInstance().dpToPxApply(21.0F));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.rightMargin = AppConfig.getInstance().dpToPxApply(15.0F);
                    addButton.setLayoutParams(layoutParams);
                }

                loadPlanProgress();
            }

            @Override
            public void onDataNotAvailable(ApiException e) {
                handleRequestError(YQPayEntryMapDetailsActivity.this, e);
            }
        });
    }


    /**
     * Rapid repeated clicks are rejected with a toast before any view is dispatched. The buy
     * button does nothing until the map has loaded. Statuses 1 and 2 need a network connection
     * before the order is checked, statuses 3 and 4 go to onBuyUnavailable, and 5, 6 or any other
     * status do nothing.
     */
    @Override
    public void onClick(View view) {
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }

        int atomicInteger = view.getId();
        if (atomicInteger == R.id.side_add_text) {
            // The added check avoids a second add request for a map already in the user's list.
            if (!YQUserMaps.getInstance().isMapAdded(missionId)) {
                addMapToList(true);
            }
        } else if (atomicInteger == R.id.side_share_text) {
            shareMap();
        } else if (atomicInteger == R.id.buy_button) {
            if (mapInfo == null) return;
            long serverTime = TimeUtils.getInstance().getServerTimeSeconds();
            String endTimeString = TimeUtils.getInstance().formatSecondsDaysHours((int) (mapInfo.getEndSaleTime() - serverTime));

            switch (mapInfo.getMapCurrentStatus()) {
                case 1:
                case 2:
                    if (!NetworkUtils.isNetworkConnected()) {
                        showNoNetworkToast();
                        return;
                    }
                    checkUserBuyMap();
                    break;
                case 4:
                    onBuyUnavailable(false);
                    break;
                case 3:
                    onBuyUnavailable(true);
                    break;
                case 5:
                    break;
                case 6:
                    break;
            }
        }
    }

    /**
     * Asks the server for the user's order for this map, tagged with sourceInfo. A missing model
     * or order shows an error toast. A price of 0 goes straight to freeCharge with the current
     * payChannel. Any other price opens the channel dialog, whose selection is stored in
     * payChannel before chargeOrder runs.
     */
    private void checkUserBuyMap() {
        showLoadingDialog();

        YQQuestionSceneRepository.getInstance().getUserBuyMap(missionId, sourceInfo, new YQICourseCallback<YQOrderGetModel>() {
            @Override
            public void onSuccess(final YQOrderGetModel orderGetModel) {
                hideLoading();

                if (orderGetModel == null || orderGetModel.getOrder() == null) {
                    showToast(R.string.error);
                    return;
                }

                if (orderGetModel.getOrder().getPrice() == 0) {
                    freeCharge(orderGetModel.getOrder());
                } else {
                    YQPayChannelDialog payChannelDialog = new YQPayChannelDialog();
                    showPayChannelDialog(payChannelDialog, new YQPayChannelDialog.PayChannelCallback() {
                        @Override
                        public void onChannelSelected(String channel) {
                            payChannel = channel;
                            chargeOrder(orderGetModel.getOrder());
                        }
                    });

                }
            }

            @Override
            public void onFailure(ApiException error) {
                handleRequestError(YQPayEntryMapDetailsActivity.this, error);
            }
        });
    }

    /**
     * Submits a zero-price order with the body {"order_id": id, "payment": {"channel":
     * payChannel}}. A JSONException is only logged, and the request is still sent with whatever
     * fields were put. The client-payment callback is empty, so this path never launches a payment
     * screen.
     */
    private void freeCharge(YQOrder order) {
        showLoading(false);
        YQSubmitOrder submitOrderEntity = new YQSubmitOrder();
        submitOrderEntity.setId(order.getId());
        submitOrderEntity.setCurrentPrice(order.getPrice());
        submitOrderEntity.setPayChannel(payChannel);

        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("order_id", order.getId());

            JSONObject paymentJson = new JSONObject();
            paymentJson.put("channel", payChannel);
            msgJson.put("payment", paymentJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Injection.provideBuyGoodsRespoitory().payMapFreeCharge(msgJson, new YQOrderPayListener() {
            @Override
            public void onPingPayListener(String charge, YQPingPlusResponseListener listener) {

            }

            @Override
            public void onPaySuccessListener() {
                showToast(R.string.pay_success);
                // Without a forward tag, none of the map's local fields change. The map is put on
                // top of the user's maps only when the tag is not the home tag and the map is not
                // already there.
                if (!TextUtils.isEmpty(forwardTag)) {
                    if (!forwardTag.equals("INTENT_FORWARD_MISSION_TYPE_HOME") &&
                            !YQUserMaps.getInstance().isMapAdded(missionId)) {
                        YQUserMaps.getInstance().addMapToTop(mapInfo);
                    }

                    mapInfo.setAdd(true);
                    mapInfo.getProgress().setIsBought(1);
                    // Pay time is stored in milliseconds from the device clock, not from the
                    // server time used elsewhere in this class.
                    mapInfo.setPayTime(System.currentTimeMillis());
                }

                hideLoading();

                // navigateToRecite calls finish(), but this method keeps running, so the broadcast
                // below still goes out with the map id.
                navigateToRecite();

                ListenerManagerEase.getInstance().sendBroadCast("payMapSuccess", mapInfo.getId());
            }

            @Override
            public void onPayFailListener(String errorMessage) {
                showErrorMessage(errorMessage);
                hideLoading();
            }

            @Override
            public void onNetworkError(ApiException e) {
                hideLoading();

                handleRequestError(YQPayEntryMapDetailsActivity.this, e);
            }
        }, "order");
    }

    /**
     * Sends the same request body as freeCharge, but through the repository's charge call. When
     * the server answers with a client charge, onPingPayListener keeps the response listener and
     * launches the payment. The result arrives in onActivityResult, which passes it back to that
     * listener.
     */
    private void chargeOrder(YQOrder order) {
        showLoading(false);
        YQSubmitOrder submitOrderEntity = new YQSubmitOrder();
        submitOrderEntity.setId(order.getId());
        submitOrderEntity.setCurrentPrice(order.getPrice());
        submitOrderEntity.setPayChannel(payChannel);

        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("order_id", order.getId());

            JSONObject paymentJson = new JSONObject();
            paymentJson.put("channel", payChannel);
            msgJson.put("payment", paymentJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Injection.provideBuyGoodsRespoitory().charge(msgJson, new YQOrderPayListener() {

            @Override
            public void onNetworkError(ApiException e) {
                hideLoading();

                handleRequestError(YQPayEntryMapDetailsActivity.this, e);
            }

            @Override
            public void onPaySuccessListener() {
                showToast(R.string.pay_success);
                if (!TextUtils.isEmpty(forwardTag)) {
                    if (!forwardTag.equals("INTENT_FORWARD_MISSION_TYPE_HOME") &&
                            !YQUserMaps.getInstance().isMapAdded(missionId)) {
                        YQUserMaps.getInstance().addMapToTop(mapInfo);
                    }

                    mapInfo.setAdd(true);
                    mapInfo.getProgress().setIsBought(1);
                    mapInfo.setPayTime(System.currentTimeMillis());
                }

                hideLoading();

                // Same ordering as the free path: the loading dialog is hidden first, then the
                // route opens and the activity finishes before the broadcast is sent.
                navigateToRecite();

                ListenerManagerEase.getInstance().sendBroadCast("payMapSuccess", mapInfo.getId());
            }

            @Override
            public void onPayFailListener(String errorMessage) {
                showErrorMessage(errorMessage);
                hideLoading();
            }

            @Override
            public void onPingPayListener(String charge, YQPingPlusResponseListener listener) {
                try {
                    // The listener is stored before launching, so it is already set when the
                    // result returns. If launching throws, the error is logged and the activity
                    // closes.
                    pingListener = listener;
                    Pingpp.createPayment(YQPayEntryMapDetailsActivity.this, charge);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }, "order");
    }

    /**
     * Posts the recite plan finish event and opens the "/recite/plan" route with the mission and
     * exam extras and INTENT_FROM_PAY_MAP set to true. It then finishes, so Back does not return
     * to this screen.
     */
    private void navigateToRecite() {
        EventPublisher.getInstance().postRecitePlanFinish();
        ARouter.getInstance().build("/recite/plan")
                .withInt("MISSION_ID", missionId)
                .withString("INTENT_EXAM_ARR", examArr)
                .withString("INTENT_EXAM_TYPE_ARR", examTypeArr)
                .withBoolean("INTENT_FROM_PAY_MAP", true)
                .navigation(this);
        finish();
    }

    /**
     * Decides whether any chapter counts as finished. For each chapter with levels, every progress
     * entry whose parsed real level id matches a level copies its status onto that level, so
     * mapInfo's levels are updated in place. A later matching entry overwrites an earlier one. A
     * non-numeric id makes Integer.parseInt throw NumberFormatException out of this method.
     */
    private boolean hasFinishedOneChapter() {
        ArrayList<YQChapter> mChapterList = mapInfo.getChapterData();
        boolean hasFineshedOne = false;
        for (int i = 0; i < mChapterList.size(); i++) {
            YQChapter chapter = mChapterList.get(i);
            if (chapter != null && chapter.getLevels() != null && !chapter.getLevels().isEmpty()) {
                for (int j = 0; j < chapter.getLevels().size(); j++) {
                    if (!progressList.isEmpty()) {
                        for (int k = 0; k < progressList.size(); k++) {
                            YQUserPlanProgressBean progressEntity = progressList.get(k);
                            int realLevelId = Integer.parseInt(progressEntity.getRealLevelId());
                            if (chapter.getLevels().get(j).getRealLevelId() == realLevelId) {
                                chapter.getLevels().get(j).setCompletedStatus(progressEntity.getStatus());
                            }
                        }
                    }
                }

                // Counts elective levels at status 1 and compares that count with the chapter's
                // obligatory total. Example: a total of 3 with three elective levels at status 1
                // sets the result, and so does a total of 0 with no such levels. Once the result
                // is true it stays true, while the remaining chapters still get their level
                // statuses updated.
                int obligatoryLevelSum = chapter.getObligatoryTotalAmount();
                int struggleDoneSum = 0;
                int battleDoneSum = 0;
                for (int m = 0; m < chapter.getLevels().size(); m++) {
                    YQLevel levelEntity = chapter.getLevels().get(m);
                    if (levelEntity.isElective()) {
                        if (levelEntity.getCompletedStatus() == 1) {
                            struggleDoneSum++;
                        }
                        if (levelEntity.getCompletedStatus() == 2) {
                            battleDoneSum++;
                        }
                    }
                }
                if (struggleDoneSum == obligatoryLevelSum) {
                    hasFineshedOne = true;
                }
            }
        }

        return hasFineshedOne;
    }

    /**
     * Adds mapInfo to the user's maps. On success it shows the toast only when showTip is true,
     * switches the add button to the themed added icon and disables it. It may then offer a target
     * change and broadcasts "addMapSuccess" with the map id. Failures go to handleRequestError.
     */
    public void addMapToList(boolean showTip) {
        showLoadingDialog();
        if (mapInfo == null) return;

        mapsRepository.addMap(mapInfo, new YQMapsDataSource.GetUserAddMapCallback() {
            @Override
            public void onSuccess() {
                if (showTip) showToast(R.string.has_add_map_list);

                hideLoading();
                TypedValue value = new TypedValue();
                getTheme().resolveAttribute(R.attr.added_pay_map_button, value, true);
                addButton.setImageDrawable(ContextCompat.getDrawable(YQPayEntryMapDetailsActivity.this, value.resourceId));
                addButton.setEnabled(false);

                // The last reminder time is kept in milliseconds, so server seconds are converted
                // before the same-week check. When no time has been stored, it reads as 0.
                long studySaveTime = PreferenceStore.getInstance().getLong2("LAST_CHANGE_TARGET_REMIND", 0L);
                boolean sameWeek = TimeUtils.getInstance().isWithinSameWeek(studySaveTime, TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));

                boolean isSameExamTarget = false;
                boolean isSameTestType = false;

                String examTrated = UserSession.getInstance().getExam();
                String testType = UserSession.getInstance().getTestType();

                // Matching is by substring: the map's exam string must occur inside the session's
                // exam string, and the same holds for test type. A null on either side counts as
                // no match.
                if (examTrated != null && examArr != null && examTrated.contains(examArr)) {
                    isSameExamTarget = true;
                }

                if (testType != null && examTypeArr != null && testType.contains(examTypeArr)) {
                    isSameTestType = true;
                }

                // The dialog appears only when the last reminder is not in the current week and
                // either the exam or the test type differs.
                if (!sameWeek && (!isSameExamTarget || !isSameTestType)) {
                    showChangeTargetDialog();
                }

                ListenerManagerEase.getInstance().sendBroadCast("addMapSuccess", mapInfo.getId());
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(YQPayEntryMapDetailsActivity.this, e);
            }
        });
    }

    /**
     * Records the reminder time before showing the dialog, so the same-week check in addMapToList
     * suppresses further prompts until the week changes. Confirming needs a network connection. A
     * test environment then opens the choose-exam-target route; otherwise the exam target route
     * opens with pageTitle as forward tag and the from-home flag set.
     */
    private void showChangeTargetDialog() {
        PreferenceStore.getInstance().putLong("LAST_CHANGE_TARGET_REMIND", TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));
        showCustomDialog(R.string.change_exam_target, getString(R.string.change_target_for_scene),
                R.string.confirm, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetworkUtils.isNetworkConnected()) {
                            showToast(R.string.network_error);
                            return;
                        } else {
                            if (isTestEnv) {
                                ARouter.getInstance().build("/login/choose_exam_target")
                                        .navigation();
                            } else {
                                ARouter.getInstance().build("/login/exam_target")
                                        .withString("INTENT_FORWARD_TAG", pageTitle)
                                        .withBoolean("INTENT_FROM_HOME", true).navigation();
                            }
                        }

                    }
                },
                null, false);
    }

    /**
     * Opens the share dialog with the map name, the share URL and a message made of the username
     * followed by a fixed recommendation text. Nothing happens before the map loads, and the
     * dialog is shown only if it is not already added.
     */
    private void shareMap() {
        if (mapInfo == null) return;

        String content = UserSession.getInstance().getUsername() + "给你推荐了一个搞定简答的超强计划，点击看看吧～";
        YQShareDialog mShareDialog = createShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("RECITE_BUY_SHARE_TITLE", mapInfo.getName());
        bundle.putString("RECITE_BUY_SHARE_URL", getShareUrl());
        bundle.putString("RECITE_BUY_SHARE_CONTENT", content);
        mShareDialog.setArguments(bundle);
        if (!mShareDialog.isAdded()) {
            mShareDialog.showDirect(getSupportFragmentManager());
        }
    }

    /**
     * Formats the UrlConfig URL pattern with missionId. The method is protected, so a subclass can
     * return another URL.
     */
    protected String getShareUrl() {
        return String.format(UrlConfig.getRecitationBagBuyUrl(), missionId);
    }

    /**
     * Handles the client payment result. With a stored listener and RESULT_OK the intent goes to
     * pingListener; otherwise a toast asks the user to check the order state. Every result,
     * payment or not, is then also passed to the trial work list fragment when it exists, and any
     * exception there is only logged.
     */
    @Override
    @RequiresApi(api = 19)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (data != null && data.getExtras() != null) {
                data.getExtras().getString("pay_result", "");
            }

            if (pingListener != null && resultCode == Activity.RESULT_OK) {
                pingListener.onPingPlusCallback(data);
            } else {
                showToast(R.string.please_check_order_state);
            }
        }

        try {
            if (workListFragment != null) {
                workListFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposes the pager to code that holds this activity.
     */
    public YQViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Returns null until the map query succeeds, and also after a query that returned no map.
     */
    public YQMap getMap() {
        return mapInfo;
    }
}
