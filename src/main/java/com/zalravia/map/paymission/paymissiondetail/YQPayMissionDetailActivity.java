/*
 * Shows one paid study map, chosen by the MISSION_ID intent extra, and lets the user add it to
 * their list, share it or buy it. loadMapInfo fetches the map into the `map` field, and its
 * callback then builds the tab pager, the share and add buttons, and the price and buy button for
 * the map's sale status. Buying fetches an order first. A zero price goes to the free-charge call;
 * otherwise a pay channel is picked and chargePay hands a server charge string to Ping++, whose
 * result returns through onActivityResult to the stored listener. Every handler that reads `map`
 * depends on that load having finished, because the field stays null until then.
 */
package com.zalravia.map.paymission.paymissiondetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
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
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.fragment.YQPayChannelDialog;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.DelayedTrigger;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.view.YQScaleTransitionPagerTitleView;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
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
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for the add, share and buy views. Intent extras are
 * read in initViews, and the map arrives later in the loadMapInfo callback.
 */
@Deprecated
public class YQPayMissionDetailActivity extends ShareBaseActivity implements View.OnClickListener {

    private ImageView addButton;
    private ImageView guideView;
    private MagicIndicator magicIndicator;
    private RelativeLayout tabLayout;
    private TextView buyButton;
    private TextView priceText;
    private TextView timeNotice;
    private TextView timeNotice1;
    private TextView timeNotice2;
    private TextView discountPriceText;

    private ImageView shareButton;
    private YQViewPager viewPager;
    /**
     * Null until loadMapInfo's callback runs, and set to null again if that callback receives no
     * map, so click paths check it before use.
     */
    private YQMap map;
    private ArrayList<YQUserPlanProgressBean> progressList;

    /**
     * Starts as "wx" and is replaced only when the pay channel dialog reports a choice, so the
     * free-charge path sends whatever value is current.
     */
    private String payChannel = "wx";
    private String forwardTag;
    private String examTypeArr;
    private String entryType;
    private List<YQBaseFragment> fragments;
    private YQMapsRepository mapsRepository;
    /**
     * Kept only when the map has trial days, so that onActivityResult can forward results to this
     * plan page.
     */
    private YQPayMissionPlanFragment planFragment;
    /**
     * Set when the charge call returns a Ping++ payment string, and read in onActivityResult once
     * the Ping++ screen returns.
     */
    private YQPingPlusResponseListener pingListener;
    /**
     * Defaults to 0 when the intent has no MISSION_ID. It is used for the map query, the order
     * request, the share URL and the question bank route.
     */
    private int missionId;
    private YQSourceInfo sourceInfo;


    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    };

    /**
     * Builds the tab strip with one scaled title per entry in tabsList and binds it to viewPager,
     * so a swipe moves the indicator and a tap moves the pager. It must run after the pager has
     * its adapter.
     */
    private void initMagicIndicator(final List<String> tabsList) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabsList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline colour comes from a theme attribute, which is resolved to a colour
                // resource id for the current theme.
                indicator.setColors(ContextCompat.getColor(YQPayMissionDetailActivity.this, AttrResolver.getInstance().resolveThemeValue(YQPayMissionDetailActivity.this, R.attr.color_4bcbbe_27c2b2_44b6fe_44b6fe).resourceId));
                // MODE_EXACTLY draws the line at the fixed 11dp width set below instead of
                // stretching it to the title's width.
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
                YQScaleTransitionPagerTitleView pagerTitleView = new YQScaleTransitionPagerTitleView(context);
                pagerTitleView.setText(tabsList.get(index));
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                // Tabs share the screen width less 30dp equally, using integer division. For
                // example, a 1080px screen where 30dp is 90px gives two tabs (1080 - 90) / 2 =
                // 495px each.
                pagerTitleView.setWidth((metric.widthPixels - ResourceHelper.getInstance().dipToPx(YQPayMissionDetailActivity.this, 30.0f)) / tabsList.size());
                pagerTitleView.setTextSize(15.0f);
                pagerTitleView.setNormalColor(ContextCompat.getColor(YQPayMissionDetailActivity.this, AttrResolver.getInstance().resolveThemeValue(YQPayMissionDetailActivity.this, R.attr.color_666666_7c7c7c).resourceId));
//                下边选中颜色
                pagerTitleView.setSelectedColor(ContextCompat.getColor(YQPayMissionDetailActivity.this, AttrResolver.getInstance().resolveThemeValue(YQPayMissionDetailActivity.this, R.attr.color_222222_e0e0e0).resourceId));
                pagerTitleView.setMinScale(0.9f);
                // Tapping a title selects the pager page at the same index.
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Needs a loaded map. The description page is always first. The plan tab is added when trial
     * days are above 0, and that fragment is kept in planFragment. It is also added when the
     * recitation display flag equals 1, but then no reference is kept. With neither condition the
     * tab strip is hidden and only one page remains. Example: trialDays 3 gives two tabs with
     * planFragment set.
     */
    private void initViewPager(){


        boolean isShowPlan = map.getMetaData().getRecitation().getIsDisplayTaskList() == 1;
        boolean isShowFreeSection = map.getTrialDays() > 0;
        List<String> list = new ArrayList<>();
        fragments = new ArrayList<>();
        list.add(getString((R.string.short_desc)));
        fragments.add(YQPayMissionDetailFragment.newInstance());
        if (isShowFreeSection) {
            planFragment =  YQPayMissionPlanFragment.newInstance();
            planFragment.setMap(map);
            list.add(getString(R.string.training_plan));
            fragments.add(planFragment);
        } else if (isShowPlan) {
            YQPayMissionPlanFragment fragment = YQPayMissionPlanFragment.newInstance();
            fragment.setMap(map);
            list.add(getString(R.string.training_plan));
            fragments.add(fragment);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        YQPayMissionDetailPagerAdapter adapter = new YQPayMissionDetailPagerAdapter(this,getSupportFragmentManager(), fragments, list);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count (1 or 2), so every page stays alive after its
        // first creation.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The titles list passed here has the same order and count as fragments, so tab index and
        // page index match.
        initMagicIndicator(list);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reads the intent extras before loadMapInfo, because the query uses missionId. All views are
     * looked up before the request, since its callback writes to them.
     */
    private void initViews(){
        initToolbarTitle();
        initActionBar();
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        entryType = getIntent().getStringExtra("ENTRY_TYPE");
        examTypeArr = getIntent().getStringExtra("INTENT_EXAM_TYPE_ARR");
        forwardTag = getIntent().getStringExtra("INTENT_FORWARD_TAG");
        mapsRepository = Injection.provideMapsRepository();

        viewPager = (YQViewPager) findViewById(R.id.detail_viewpager);
        // The tab strip id is taken from the R class of the com.alsavik.questionbank package, not
        // from this app's R.
        magicIndicator = findViewById(com.alsavik.questionbank.R.id.tabs);
        tabLayout = (RelativeLayout) findViewById(R.id.tab);
        addButton = (ImageView) findViewById(R.id.side_add_text);
        guideView = (ImageView) findViewById(R.id.guide);
        shareButton = (ImageView) findViewById(R.id.side_share_text);
        priceText = (TextView) findViewById(R.id.price);
        discountPriceText = (TextView) findViewById(R.id.discount_price);
        timeNotice = (TextView) findViewById(R.id.time_notice);
        timeNotice1 = (TextView) findViewById(R.id.time_notice1);
        timeNotice2 = (TextView) findViewById(R.id.time_notice2);
        buyButton = (TextView) findViewById(R.id.buy_button);
        buyButton.setOnClickListener(this);

        addButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // With no network, loadMapInfo finishes the activity at once. sourceInfo, created just
        // after, is read only in loadBuyOrder.
        loadMapInfo();

        sourceInfo = new YQSourceInfo(this);

    }

    /**
     * Routes to the question bank with this mission's id and exam extras. entryType travels under
     * the key INTENT_EXAM_ARR. The activity then finishes, so Back does not return to the purchase
     * page.
     */
    private void navigateToQuestionBank() {
        ARouter.getInstance().build("/question/bank").withString("INTENT_FORWARD_TAG", "YQPayMissionDetailActivity")
                .withInt("MISSION_ID", missionId).withString("INTENT_EXAM_ARR", entryType)
                .withString("INTENT_EXAM_TYPE_ARR", examTypeArr).withBoolean(("INTENT_FROM_PAY_MAP"), true).navigation(this);

        finish();
    }

    /**
     * Requests the user's order for this map. If there is no data or no order, an error toast is
     * shown. A price of exactly 0 goes to freeChargePay; any other price first opens the channel
     * picker.
     */
    private void loadBuyOrder(){
        showLoading();
        YQQuestionSceneRepository.getInstance().getUserBuyMap(missionId, sourceInfo, new YQICourseCallback<YQOrderGetModel>() {
            @Override
            public void onSuccess(final YQOrderGetModel data) {
                hideLoading();
                if (data == null || data.getOrder() == null) {
                    showToast(R.string.error);
                } else {
                    // if the price of the course is 0 ,pay for free
                    if (data.getOrder().getPrice() == 0) {
                        freeChargePay(data.getOrder());
                    } else {
                        showPayChannelDialog(new YQPayChannelDialog(), new YQPayChannelDialog.PayChannelCallback() {
                            @Override
                            public void onChannelSelected(String payChannel) {
                                // Stores the chosen channel in the field, because chargePay builds
                                // its request body from the field and not from a parameter.
                                YQPayMissionDetailActivity.this.payChannel = payChannel;
                                chargePay(data.getOrder());
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(YQPayMissionDetailActivity.this, e);
            }
        });

    }

    /**
     * Saves the reminder time in milliseconds, converted from server seconds, before the dialog
     * opens. This means the same-week check in addMapToList suppresses repeats whether the user
     * confirms or cancels.
     */
    private void showChangeTargetDialog() {
        UserPreferences.getInstance().putLong("LAST_CHANGE_TARGET_REMIND", ServerTimeProvider.getInstance().toMillis(
                ServerTimeProvider.getInstance().getServerTimeSeconds()));
        showCustomDialog(R.string.change_exam_target, getString(R.string.change_target_for_scene), R.string.confirm, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, it stops with a toast when offline. Otherwise it opens the target
                // chooser, which is a different route in the test environment, and passes
                // pageTitle as the forward tag in the other case.
                if (!NetworkUtils.isNetworkAvailable()) {
                    showToast(R.string.network_error);
                    return;
                }
                if (isTestEnv) {
                    ARouter.getInstance().build("/login/choose_exam_target").navigation();
                } else {
                    ARouter.getInstance().build("/login/exam_target").withString("INTENT_FORWARD_TAG", pageTitle)
                            .withBoolean("INTENT_FROM_HOME", true).navigation();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, false);
    }

    private void handleBuyAction(boolean remindMe) {
    }


    /**
     * Does nothing until the map is loaded. The dialog receives the map name, the share URL and a
     * message that starts with the current username, under the RECITE_BUY_SHARE keys.
     */
    private void showShareDialog() {
        if (map == null) {
            return;
        }
        String shareContent = UserSession.getInstance().getUsername() + "给你推荐了一个搞定简答的超强计划，点击看看吧～";

        YQShareDialog dialog = createShareDialog();

        Bundle bundle = new Bundle();
        bundle.putString("RECITE_BUY_SHARE_TITLE", map.getName());
        bundle.putString("RECITE_BUY_SHARE_URL", getShareUrl());
        bundle.putString("RECITE_BUY_SHARE_CONTENT", shareContent);
        dialog.setArguments(bundle);
        // The isAdded check keeps a dialog that is already attached from being shown a second
        // time.
        if (!dialog.isAdded()) {
            dialog.showDirect(getSupportFragmentManager());
        }
    }

    //Charging for free
    private void freeChargePay(YQOrder order) {
        // Both pay paths post the same body: {"order_id": id, "payment": {"channel": payChannel}}.
        // If a put throws JSONException, it is only printed, and the request still goes out with
        // the keys added so far.
        showProgressDialog(false);
        YQSubmitOrder submitOrderModel = new YQSubmitOrder();
        submitOrderModel.setId(order.getId());
        submitOrderModel.setCurrentPrice(order.getPrice());
        submitOrderModel.setPayChannel(payChannel);
        JSONObject submitOrderJson = new JSONObject();
        try {
            submitOrderJson.put("order_id", order.getId());
            JSONObject payChannelJson = new JSONObject();
            payChannelJson.put("channel", payChannel);
            submitOrderJson.put("payment", payChannelJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The free-charge path has no Ping++ step, so the payment-string callback is empty here.
        Injection.provideBuyGoodsRespoitory().payMapFreeCharge(submitOrderJson, new YQOrderPayListener() {
            @Override
            public void onPingPayListener(String pingPayString, YQPingPlusResponseListener pingPlusResponseListener) {
            }

            @Override
            public void onPayFailListener(String message) {
                showMessage(message);
                hideLoading();
            }

            @Override
            public void onPaySuccessListener() {
                showToast(R.string.pay_success);
                // Only when pageTitle equals the home forward tag is the cached map marked as
                // added and bought and moved to the top of the user's maps.
                if (!TextUtils.isEmpty(pageTitle)) {
                    if (pageTitle.equals("INTENT_FORWARD_MISSION_TYPE_HOME")) {
                        map.setAdd(true);
                        map.getProgress().setIsBought(1);
                        YQUserMaps.getInstance().addMapToTop(map);
                    }
                }
                hideLoading();
                // navigateToQuestionBank finishes the activity, but the map field is still
                // readable, so the "payMapSuccess" broadcast after it carries the map id.
                navigateToQuestionBank();
                ListenerManagerEase.getInstance().sendBroadCast("payMapSuccess", map.getId());
            }

            @Override
            public void onNetworkError(ApiException e) {
                hideLoading();
                handleRequestError(YQPayMissionDetailActivity.this, e);
            }
        }, "order");
    }

    // charge
    private void chargePay(YQOrder order) {
        // Sends the same order and channel body as freeChargePay to the charge endpoint. The
        // server's reply arrives as a Ping++ payment string in onPingPayListener.
        showProgressDialog(false);
        YQSubmitOrder submitOrderModel = new YQSubmitOrder();
        submitOrderModel.setId(order.getId());
        submitOrderModel.setCurrentPrice(order.getPrice());
        submitOrderModel.setPayChannel(payChannel);
        JSONObject submitOrderJson = new JSONObject();
        try {
            submitOrderJson.put("order_id", order.getId());
            JSONObject payChannelJson = new JSONObject();
            payChannelJson.put("channel", payChannel);
            submitOrderJson.put("payment", payChannelJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Injection.provideBuyGoodsRespoitory().charge(submitOrderJson, new YQOrderPayListener() {
            @Override
            public void onPingPayListener(String pingPayString, YQPingPlusResponseListener pingPlusResponseListener) {
                // Keeps the listener before starting Ping++, because Ping++ returns its result to
                // onActivityResult with REQUEST_CODE_PAYMENT. If createPayment throws, the
                // activity finishes.
                try {
                    pingListener = pingPlusResponseListener;
                    Pingpp.createPayment(YQPayMissionDetailActivity.this, pingPayString);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onPayFailListener(String message) {
                showMessage(message);
                hideLoading();
            }

            @Override
            public void onPaySuccessListener() {
                showToast(R.string.pay_success);

                // Runs only when forwardTag is non-empty. If the tag is not the home tag and the
                // map is not yet added, the map is put at the top of the user's maps. For every
                // non-empty tag, the map is then marked added and bought.
                if (!TextUtils.isEmpty(forwardTag)) {
                    if (!forwardTag.equals("INTENT_FORWARD_MISSION_TYPE_HOME")) {
                        if (!map.isAdd()) {// Not in my study plan yet, add it to the top first
                            YQUserMaps.getInstance().addMapToTop(map);
                        }
                    }

                    map.setAdd(true);
                    map.getProgress().setIsBought(1);
                    // The pay time uses the device clock in milliseconds, whereas the sale checks
                    // in this class use server seconds.
                    map.setPayTime(System.currentTimeMillis());
                }
                hideLoading();
                navigateToQuestionBank();
                ListenerManagerEase.getInstance().sendBroadCast("payMapSuccess", map.getId());

            }

            @Override
            public void onNetworkError(ApiException e) {
                hideLoading();
                handleRequestError(YQPayMissionDetailActivity.this, e);
            }
        }, "order");
    }

    @SuppressLint("SetTextI18n")
    private void updateBuyButton(){
        int buttonTextId;
        TypedValue resID = new TypedValue();
        TypedValue resBg = new TypedValue();

        long currentTime = ServerTimeProvider.getInstance().getServerTimeSeconds();
        // Seconds left until the end of sale, as an int. For example, endSaleTime = now + 90000
        // passes 90000, which is 25 hours. An empty formatted result hides every notice in the
        // default and status 2 branches.
        String TimeNotice = ServerTimeProvider.getInstance().formatSecondsDaysHours((int) (map.getEndSaleTime() - currentTime));
        switch (map.getMapCurrentStatus()) {
            default:
                buyButton.setEnabled(true);
                getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_red_selector, resBg, true);
                getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, resID, true);
                buttonTextId = R.string.to_buy;
                // Only timeNotice1 is made visible here, and timeNotice keeps the visibility it
                // had.
                if (!TextUtils.isEmpty(TimeNotice)) {
                    timeNotice1.setVisibility(View.VISIBLE);
                    timeNotice2.setVisibility(View.GONE);
                } else {
                    timeNotice.setVisibility(View.GONE);
                    timeNotice1.setVisibility(View.GONE);
                    timeNotice2.setVisibility(View.GONE);
                    TimeNotice = null;
                }
                break;
            case 2:
                buyButton.setEnabled(true);
                getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_red_selector, resBg, true);
                getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, resID, true);
                buttonTextId = R.string.buy_complete;
                if (!TextUtils.isEmpty(TimeNotice)) {
                    timeNotice1.setVisibility(View.VISIBLE);
                    timeNotice2.setVisibility(View.GONE);
                } else {
                    timeNotice.setVisibility(View.GONE);
                    timeNotice1.setVisibility(View.GONE);
                    timeNotice2.setVisibility(View.GONE);
                    TimeNotice = null;

                }
                break;
            case 4:
                buyButton.setEnabled(true);
                getTheme().resolveAttribute(R.attr.act_course_details_bottom_soon_sale_remind_after_button, resBg, true);
                getTheme().resolveAttribute(R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0, resID, true);
                buttonTextId = R.string.after_remind_me;
                timeNotice1.setVisibility(View.GONE);
                timeNotice2.setVisibility(View.VISIBLE);
                // For status 4, and status 3 below, the notice shows the formatted sale start time
                // instead of the countdown.
                TimeNotice = ServerTimeProvider.getInstance().formatChineseShortDateHour(map.getStartSaleTime());
                break;
            case 3:
                buyButton.setEnabled(true);
                getTheme().resolveAttribute(R.attr.bg_see_rank, resBg, true);
                getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, resID, true);
                buttonTextId = R.string.remind_string;
                timeNotice1.setVisibility(View.GONE);
                timeNotice2.setVisibility(View.VISIBLE);
                TimeNotice = ServerTimeProvider.getInstance().formatChineseShortDateHour(map.getStartSaleTime());
                break;
            case 5:
                // Statuses 5 and 6 resolve only the background, so resID stays unresolved and the
                // text colour check further down leaves the current colour.
                getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_red_selector, resBg, true);
                buyButton.setEnabled(false);
                buttonTextId = R.string.sale_end;
                timeNotice1.setVisibility(View.GONE);
                timeNotice2.setVisibility(View.GONE);
                timeNotice.setVisibility(View.GONE);
                TimeNotice = null;
                break;
            case 6:
                buttonTextId = R.string.sale_end;
                getTheme().resolveAttribute(R.attr.com_bg_course_details_bottom_red_selector, resBg, true);
                buyButton.setEnabled(false);
                timeNotice1.setVisibility(View.GONE);
                timeNotice2.setVisibility(View.GONE);
                timeNotice.setVisibility(View.GONE);
                TimeNotice = null;
                break;
        }
        // An empty notice leaves the previous text in timeNotice, which the branches above have
        // already hidden.
        if (!TextUtils.isEmpty(TimeNotice)) {
            timeNotice.setText(TimeNotice);
        }
        double discountPrice;

        if (buttonTextId != 0) {

            // A discount with a non-zero current price shows the original price struck through and
            // charges the converted discount price. Otherwise the converted list price is shown.
            if (map.getDiscountInfo() != null && map.getDiscountInfo().getCurrentPrice() != 0) {
                discountPriceText.setVisibility(View.VISIBLE);
                discountPriceText.setText(getString(R.string.origin_price) + map.getRMBPrice(map.getPrice()));
                discountPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//middle line
                discountPrice = map.getRMBPrice(map.getDiscountInfo().getCurrentPrice());
            } else {
                discountPrice = map.getRMBPrice(map.getPrice());
            }
            buyButton.setText(buttonTextId);
            // The double is joined directly into the string, so 29.9 becomes "¥ 29.9". The span
            // from index 1 to the end enlarges everything after the ¥ sign by 1.4x.
            String finPrice = "¥ " + discountPrice;
            priceText.setText(StringUtils.getInstance().relativeSizeSpan(this, finPrice, 1, finPrice.length(), 1.4f));
        }

        // The colour and background are applied only when resolveAttribute filled in a resource
        // id, since it stays 0 when no attribute was resolved.
        if (resID.resourceId != 0) {
            buyButton.setTextColor(ContextCompat.getColor(this, resID.resourceId));
        }

        if (resBg.resourceId != 0) {
            buyButton.setBackground(ContextCompat.getDrawable(this, resBg.resourceId));
        }
    }

    // show the guide view once, if the map has not been bought
    private void showPayGuide() {

        // The preference flag is set as soon as the guide appears, so it shows at most once per
        // preference store, and only while the map is not bought.
        if (!UserPreferences.getInstance().getBoolean("PREFERENCE_PAY_GUIDE", false) && map.getBought() != 1) {
            guideView.setVisibility(View.VISIBLE);
            UserPreferences.getInstance().putBoolean("PREFERENCE_PAY_GUIDE", true);
            // hide the guide mask automatically after the delay
            final DelayedTrigger delayedTrigger = new DelayedTrigger();
            // The listener hides the guide and cancels the trigger once it fires after a delay of
            // 3.0.
            delayedTrigger.rescheduleDelayed(3.0f);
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
     * An added map gets the added drawable and a disabled button. Otherwise the button is only
     * enabled and its image stays as it is.
     */
    private void updateAddButton() {
        if (map.isAdd()) {
            TypedValue resID = new TypedValue();
            getTheme().resolveAttribute(R.attr.added_pay_map_button, resID, true);
            addButton.setImageDrawable(ContextCompat.getDrawable(this, resID.resourceId));
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
    }

    //This is the API that sends the request
    public void loadMapInfo() {

        // With no network, a toast appears and the activity closes, so the screen never runs
        // without a map request.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast();
            finish();
            return;
        }
        showLoading();
        mapsRepository.getMapQuery(missionId, new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onMapQueryLoaded(YQMap map) {

                hideLoading();
                // The result is stored before the null check, so a failed load leaves map null and
                // every click path returns early.
                YQPayMissionDetailActivity.this.map = map;
                if (map == null) {
                    // data error
                    showToast(R.string.error);
                    return;
                }
                if (!TextUtils.isEmpty(map.getName())) {
                    setTextTitleText(map.getName());
                }
                updateAddButton();
                long startTime = map.getStartTime();
                long endTime = map.getEndTime();
                long now = ServerTimeProvider.getInstance().getServerTimeSeconds();
                long endSaleTime = map.getEndSaleTime();
                // A zero start, end or end-of-sale time counts as unset. Sharing is hidden when
                // the map has not started, has ended, or its sale has ended. Example: startTime 0,
                // endTime 0 and endSaleTime = now - 10 hides it.
                if ((startTime != 0 && startTime > now) || (endTime != 0 && endTime < now) || (endSaleTime < now && endSaleTime != 0)) {
                    //no share
                    shareButton.setVisibility(View.GONE);
                    // With the share button gone, the add button becomes a 21dp square at the
                    // right edge with a 15dp margin, in the share button's place.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ResourceHelper.getInstance().dpToPx(21.0f), ResourceHelper.getInstance().dpToPx(21.0f));
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.rightMargin = ResourceHelper.getInstance().dpToPx(15.0f);
                    addButton.setLayoutParams(params);
                }

                // A bought map (getBought() == 1) hides the add button and never shows the pay
                // guide.
                if (map.getBought() != 1) {
                    addButton.setVisibility(View.VISIBLE);
                    showPayGuide();
                } else {
                    addButton.setVisibility(View.GONE);
                }
                // The pager and the buy button are built only after the map is present, because
                // both read its fields.
                initViewPager();
                updateBuyButton();
            }

            @Override
            public void onDataNotAvailable(ApiException e) {
                hideLoading();
                handleRequestError(YQPayMissionDetailActivity.this, e);
            }
        });
    }


    /**
     * The URL template from UrlConfig gets missionId as its only format argument.
     */
    protected String getShareUrl() {
        return String.format(UrlConfig.getRecitationBagBuyUrl(), missionId);
    }


    /**
     * Handles the Ping++ return. The stored listener gets the intent only when the result is
     * RESULT_OK and a charge has set the listener; any other outcome shows a toast asking the user
     * to check the order state.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            String result = "";
            if (data != null && data.getExtras() != null) {
                result = data.getExtras().getString("pay_result", "");
            }
            if (pingListener != null && resultCode == Activity.RESULT_OK) {
                pingListener.onPingPlusCallback(data);
            } else {
                showToast(R.string.please_check_order_state);
            }
        }

        // Every result, payment or not, is also passed to planFragment when it exists, and
        // exceptions from it are only printed.
        try {
            if (planFragment != null) {
                planFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {


        // Rapid repeat clicks are refused with a toast before any view is handled.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }

        if(view.getId() == R.id.side_add_text){
            // Adding is ignored until the map has loaded, and also once it is already in the list.
            if (map != null && !map.isAdd()){
                addMapToList(true);
            }
        }else if (view.getId() == R.id.side_share_text){
            showShareDialog();
        }else if (view.getId() == R.id.buy_button){
            if (map == null) {
                return;
            }
            UserPreferences.getInstance().loadPayMapRemindIds(ResourceHelper.getInstance().getContext(), "PREFERENCE_PAY_MAP_REMIND");
            long currentTime = ServerTimeProvider.getInstance().getServerTimeSeconds();

            ServerTimeProvider.getInstance().formatSecondsDaysHours((int) (map.getEndSaleTime() - currentTime));

            // Statuses 1 and 2 start the order flow when online. Statuses 3 and 4 call
            // handleBuyAction with remindMe true and false. Statuses 5, 6 and any other value do
            // nothing.
            switch (map.getMapCurrentStatus()){
                case 1:
                case 2:
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showNoNetworkToast();
                        return;
                    }
                    loadBuyOrder();
                    break;
                case 3:
                    handleBuyAction(true);
                    break;
                case 4:
                    handleBuyAction(false);
                    break;
                case 5:
                case 6:
                    default:
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view in it.
        setContentView(R.layout.activity_pay_mission_detail);
        initViews();
    }

    public YQViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Returns null until loadMapInfo's callback has stored a map.
     */
    public YQMap getMap() {
        return map;
    }


    /**
     * Adds the loaded map to the user's list. On success it shows the added icon, broadcasts
     * "addMapSuccess" with the map id, and may open the change-target dialog.
     */
    public void addMapToList(final boolean showToast) {

        showLoading();
        if (map == null) {
            return;
        }

        mapsRepository.addMap(map, new YQMapsDataSource.GetUserAddMapCallback() {
            @Override
            public void onSuccess() {

                if (showToast) {
                    showToast(R.string.has_add_map_list);
                }
                hideLoading();
                TypedValue resID = new TypedValue();
                getTheme().resolveAttribute(R.attr.added_pay_map_button, resID, true);
                addButton.setImageDrawable(ContextCompat.getDrawable(YQPayMissionDetailActivity.this, resID.resourceId));
                addButton.setEnabled(false);

                // Compares the last reminder time, 0 when never saved, with the current server
                // time in milliseconds, to limit the dialog to once per week.
                boolean remindInLastWeek = ServerTimeProvider.getInstance().isWithinSameWeek(UserPreferences.getInstance().getLong("LAST_CHANGE_TARGET_REMIND", 0L), ServerTimeProvider.getInstance().toMillis(
                        ServerTimeProvider.getInstance().getServerTimeSeconds()));
                boolean isExamTargetMeet;
                String examTarget = UserSession.getInstance().getExam();
                String examtype = UserSession.getInstance().getTestType();

                // The target matches when the user's exam string contains entryType, or when
                // entryType is null and the exam is not. Example: exam "A,B" with entryType "B"
                // matches.
                if (examTarget == null || (entryType != null && !examTarget.contains(entryType))) {
                    isExamTargetMeet = false;
                } else {
                    isExamTargetMeet = true;
                }

                boolean isExamTypeMeet;
                // The type matches only when the user's test type is non-null and contains
                // examTypeArr.
                if (examtype == null || !examtype.contains(examTypeArr)) {
                    isExamTypeMeet = false;
                } else {
                    isExamTypeMeet = true;
                }

                // The dialog opens only if none was shown this week and at least one of the two
                // checks failed.
                if (!remindInLastWeek) {
                    if (!isExamTargetMeet || !isExamTypeMeet) {
                        showChangeTargetDialog();
                    }
                }

                ListenerManagerEase.getInstance().sendBroadCast("addMapSuccess", map.getId());
            }

            @Override
            public void onFailure(ApiException e) {
                handleRequestError(YQPayMissionDetailActivity.this, e);
            }
        });
    }

}
