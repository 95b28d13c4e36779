/*
 * Shows the detail page of a paid question-bank map and drives buying it. The page reads the map
 * id and exam filters from the intent, loads the map, then loads the user's vouchers. Only after
 * that voucher call returns, whether it succeeds or fails, does it bind the price, rewards,
 * contacts and image list. A buy click goes to buyMap. A zero-price order is settled by
 * freeChargeMap; any other order opens a pay dialog, whose chosen channel leads to chargeOrder
 * and, for Pingpp payments, back through onActivityResult. The fields currentMap, vouchers,
 * selectedVoucher and selectedVoucherIndex are shared by the voucher dialog, the pay dialog and
 * the price lines. A one-second Timer and a main-thread Handler show the reward and voucher bars
 * again after scrolling stops; onDestroy cancels both.
 */
package com.zalravia.map.paymapdetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.ShareBaseActivity;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQShareDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.loading.PushTagManager;
import com.zalravia.base.analytics2.DisposableManager;
import com.zalravia.base.analytics2.EventPublisher;
import com.zalravia.base.analytics2.RxBus;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.utils.PreferenceHelper;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.UserPreferences;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.api.AppConstants;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.common.YQReward;
import com.zalravia.logicprocessor.model.common.YQSourceInfo;
import com.zalravia.logicprocessor.model.course.coursedata.YQNewContact;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapsRepository;
import com.zalravia.logicprocessor.model.mission.YQQuestionSceneRepository;
import com.zalravia.logicprocessor.model.mission.YQUserMaps;
import com.zalravia.logicprocessor.model.order.YQOrder;
import com.zalravia.logicprocessor.model.order.YQOrderGetModel;
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.pay.YQSubmitOrder;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.logicprocessor.model.voucher.YQVoucher;
import com.zalravia.logicprocessor.model.voucher.YQVoucherMyModel;
import com.zalravia.map.dialog.YQMapConsultDialogFragment;
import com.zalravia.map.dialog.YQMapPayDialogFragment;
import com.zalravia.map.dialog.YQMapRewardsDialogFragment;
import com.zalravia.map.dialog.YQMapVoucherDialogFragment;
import com.zalravia.map.paymission.paymissiondetail.YQPayMissionDetailsImgListAdapter;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/*
    付费题库详情页Activity
 */
@Route(path = "/detail/mode")
public class YQPayMapDetailsActivity extends ShareBaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private static final int ZERO_CONSTANT = 0;
    private static final int ONE_CONSTANT = 1;
    /**
     * The what-code that ScrollIdleTask sends from the timer thread and that WeakActivityHandler
     * turns into showing the reward and voucher bars again.
     */
    private static final int MSG_SCROLL_IDLE = 1;

    // 题库名称
    private TextView mapNameView;

    /**
     * Price label beside the map name. bindMapInfo uses it only when there is no discount, the
     * name is under 20 characters and no vouchers are loaded; in every other case priceView inside
     * price_layout shows the price.
     */
    private TextView rightPriceView;

    private TextView priceView;

    /**
     * Secondary button next to the buy button. updateBuyButtons shows it only when the buy set is
     * enabled and the map is not VIP-added-but-unbought; its click takes the free_view branch of
     * onClick.
     */
    private LinearLayout freeViewLayout;

    // 原价
    private TextView discountPriceView;

    // 优惠券优惠后价格
    private TextView couponAfterView;

    // 来源页面标识
    private String forwardTag;

    // 存放题库ID
    private int missionId;

    private YQPayMissionDetailsImgListAdapter imgListAdapter;
    private FrameLayout bottomFunctionLayout;
    private RecyclerView imgList;
    /**
     * The same list instance is given to the adapter and later refilled. For type 5 maps any ad
     * images come first and the profile images follow, so adapter positions 0 to ads-1 are ads,
     * which onItemClick relies on.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * First of two button sets. updateBuyButtons shows this set only when the button is enabled
     * and the map is not VIP-added-but-unbought; otherwise the buttonOnly* set below is used. Both
     * layouts share one click handler.
     */
    private LinearLayout buttonBuyLayout;
    private TextView buttonBuy;
    private TextView buttonStartSaleTime;
    // 显示免费试学、VIP免费添加
    private TextView freeTextView;

    /**
     * Running sum of every scroll dy since the page opened, so it tracks the distance from the top
     * of the list. It is compared against a limit computed in initViews.
     */
    private int scrollOffset = ZERO_CONSTANT;
    private Toolbar toolBar;
    private LinearLayout backLayout;
    private ImageView shareButton;

    // 存储题库详情
    private YQMap currentMap;

    private RelativeLayout rewardsLayout;
    private TextView vipView;
    private LinearLayout voucherChildLayout;
    private TextView voucherCountView;
    private RelativeLayout voucherLayout;
    // 优惠券数据
    private ArrayList<YQVoucher> vouchers;

    private LinearLayout buttonOnlyBuyLayout;
    private TextView buttonOnlyBuy;
    private TextView buttonOnlyStartSaleTime;
    private TextView voucherLabelView;
    /**
     * Set only by showRewards, when the map shows rewards and has at least one; it stays null
     * otherwise, which showRewardsDialog and updateLayoutsOnScroll check for.
     */
    private ArrayList<YQReward> rewards;
    private TextView rewardCountView;
    private LinearLayout allBuyLayout;
    private TextView customerServiceView;

    private boolean adsLoaded = false;
    /**
     * Exam and exam-type strings from the intent. They are forwarded to the study pages and, in
     * addMapToList, tested as substrings of the user's own exam and test type.
     */
    private String examArr;
    private String examTypeArr;

    /**
     * Holds the id reported by the voucher dialog callbacks or voucher.getId(), not a list
     * position. It starts at 0, is sent to both dialogs as INTENT_SELECT_VOUCHER_ID, and is logged
     * as voucher_id.
     */
    private int selectedVoucherIndex = 0;
    /**
     * Null until the user picks a voucher or showPayDialog preselects the first one. While it is
     * non-null, chargeOrder attaches exactly this one voucher to the payment.
     */
    private YQVoucher selectedVoucher;

    // 题库数据仓储
    private YQMapsRepository mapsRepository;
    /**
     * Filled by showContactEntry from the loaded map; showConsultDialog does nothing while it is
     * null or empty.
     */
    private ArrayList<YQNewContact> contacts;
    private GifImageView loadingImage;
    // 来源入参
    private YQSourceInfo sourceInfo;
    /**
     * Set only when the product-ad request returns at least one ad; onItemClick uses it to map the
     * first list positions to ad links.
     */
    private YQHomeworkCompleteAdBean adBean;

    /**
     * Counts image-loaded callbacks from the adapter; the loading spinner is hidden once it equals
     * the adapter's item count.
     */
    private int loadedImageCount = 0;

    private ScrollIdleTask scrollIdleTask;
    /**
     * Written by the timer thread in ScrollIdleTask and reset to 0 by the scroll listener on the
     * main thread when scrolling stops.
     */
    private long scrollIdleMillis;
    private Handler uiHandler;

    // 选择的支付渠道
    private String payChannel = "wx";
    /**
     * Stored when the charge call asks for a Pingpp payment, and called from onActivityResult when
     * that payment activity returns.
     */
    private YQPingPlusResponseListener pingPlusListener;
    /**
     * The order last passed to showPayDialog, kept so that confirming a voucher can reopen the pay
     * dialog for the same order.
     */
    private YQOrder pendingOrder;

    private Timer timer;
    /**
     * Subscription made in initViews29 and handed to DisposableManager again in onDestroyHook.
     */
    private Disposable rxSubscription;

    /**
     * Settles an order whose price is 0, so the payload carries no voucher list. On success it
     * marks the map bought and added, routes to study and closes this page through
     * navigateToStudy(true).
     */
    private void freeChargeMap(YQOrder order) {
        showLoading(false);
        YQSubmitOrder submitOrder = new YQSubmitOrder();
        submitOrder.setId(order.getId());
        submitOrder.setCurrentPrice(order.getPrice());
        // 选择的支付渠道
        submitOrder.setPayChannel(payChannel);

        // Payload shape: {"order_id": id, "payment": {"channel": payChannel}}. A JSONException is
        // only printed, and the request is still sent with whatever was built.
        JSONObject chargeData = new JSONObject();
        try {
            chargeData.put("order_id", order.getId());
            JSONObject paymentData = new JSONObject();
            paymentData.put("channel", payChannel);
            chargeData.put("payment", paymentData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Injection.provideBuyGoodsRespoitory().payMapFreeCharge(chargeData, new YQOrderPayListener() {
            @Override
            public void onNetworkError(ApiException exception) {
                hideLoading();
                showNetworkError(YQPayMapDetailsActivity.this, exception);
            }

            @Override
            public void onPayFailListener(String error) {
                showMessage(error);
                hideLoading();
            }

            @Override
            public void onPaySuccessListener() {
                showToast(R.string.pay_success);
                // Local map state changes only when a forward tag came in the intent. A map opened
                // from the home tag is not pushed to the top of the user's map list but is still
                // flagged as added and bought.
                if (!TextUtils.isEmpty(forwardTag)) {
                    if (!forwardTag.equals("INTENT_FORWARD_MISSION_TYPE_HOME")) {
                        if (!currentMap.isAdd()) {
                            YQUserMaps.getInstance().addMapToTop(currentMap);
                        }
                    }
                    currentMap.setAdd(true);
                    currentMap.getProgress().setIsBought(1);
                    currentMap.setPayTime(System.currentTimeMillis());
                }
                hideLoading();
                // Called with true, so the study page opens and this activity finishes; the
                // broadcast below still runs because finish() does not stop the current callback.
                navigateToStudy(true);

                ListenerManagerEase.getInstance().sendBroadCast("payMapSuccess", currentMap.getId());
            }

            @Override
            public void onPingPayListener(String data, YQPingPlusResponseListener listener) {
            }
        }, "order");
    }
    /**
     * 上报开售提醒开关
     */
    private void trackRemindNotice(boolean isRemind) {
        // Logs event 1006 with is_notice set to "1" when the reminder is turned on and "0" when it
        // is turned off, on top of the common page parameters.
        Map<String, String> params = getPageParams();
        params.put("is_notice", isRemind ? "1" : "0");
        ActiveLogHelper.logWithParams(1006, params);
    }

    /**
     * Used only for type 5 maps. On success, ad background URLs go into imageUrls before the
     * profile images; on failure only the profile images are shown. Either way the adapter gets
     * its data and the bottom bar height.
     */
    private void loadProductAds() {
        // 产品广告位
        Injection.provideLessonRepository().getProductAd(currentMap.getId(), 1, "paid_question_detail", new YQICourseCallback<YQHomeworkCompleteAdBean>() {
            @Override
            public void onSuccess(YQHomeworkCompleteAdBean model) {
                if (model != null && model.getAds() != null && !model.getAds().isEmpty()) {
                    for (int i = 0; i < model.getAds().size(); i++) {
                        YQHomeworkCompleteAdBean.AdsBean adsBean = model.getAds().get(i);
                        imageUrls.add(adsBean.getBgUrl());
                    }
                    adBean = model;
                }
                imageUrls.addAll(currentMap.getProfileImgs());
                imgListAdapter.setNewData(imageUrls);
                // Posted so the height is read after the bottom bar has been laid out; read
                // directly here it could still be 0. The adapter sizes its bottom view to this
                // height.
                bottomFunctionLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = bottomFunctionLayout.getHeight();
                        imgListAdapter.setBottomViewHeight(height);
                    }
                });
            }

            @Override
            public void onFailure(ApiException exception) {
                imageUrls.addAll(currentMap.getProfileImgs());
                imgListAdapter.setNewData(imageUrls);
                bottomFunctionLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = bottomFunctionLayout.getHeight();
                        imgListAdapter.setBottomViewHeight(height);
                    }
                });
            }
        });
    }


    /**
     * Submits a paid order with the channel chosen in the pay dialog and the selected voucher, if
     * any. The result arrives either directly through onPaySuccessListener or, for Pingpp
     * payments, through onPingPayListener and then onActivityResult.
     */
    private void chargeOrder(YQOrder order) {

        showLoading(false);

        YQSubmitOrder submitOrder = new YQSubmitOrder();
        submitOrder.setId(order.getId());
        submitOrder.setCurrentPrice(order.getPrice());

        // 选择的支付渠道
        submitOrder.setPayChannel(payChannel);

        // Example with a voucher chosen: {"order_id": 7, "payment": {"channel": "wx",
        // "voucher_list": [{"object_type": t, "object_id": missionId, "voucher_id": v}]}}. Without
        // a voucher the voucher_list key is left out entirely.
        JSONObject chargeData = new JSONObject();
        try {
            chargeData.put("order_id", order.getId());
            JSONArray voucherList = null;
            if (selectedVoucher != null) {
                voucherList = new JSONArray();
                JSONObject voucherObject = new JSONObject();
                YQVoucher voucher = selectedVoucher;
                // 优惠券类型
                voucherObject.put("object_type", voucher.getObjectType());
                // 优惠券对象ID
                voucherObject.put("object_id", missionId);
                // 用户优惠券ID
                voucherObject.put("voucher_id", voucher.getId());
                voucherList.put(voucherObject);
            }

            JSONObject paymentData = new JSONObject();
            paymentData.put("channel", payChannel);
            if (voucherList != null) {
                paymentData.put("voucher_list", voucherList);
            }
            chargeData.put("payment", paymentData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The success path repeats the local bookkeeping of freeChargeMap and also sets RESULT_OK
        // for the caller.
        Injection.provideBuyGoodsRespoitory().charge(chargeData, new YQOrderPayListener() {
            @Override
            public void onNetworkError(ApiException exception) {
                hideLoading();
                showNetworkError(YQPayMapDetailsActivity.this, exception);
            }

            @Override
            public void onPayFailListener(String error) {
                showMessage(error);
                hideLoading();
            }

            @Override
            public void onPaySuccessListener() {
                showToast(R.string.pay_success);
                if (!TextUtils.isEmpty(forwardTag)) {
                    if (!forwardTag.equals("INTENT_FORWARD_MISSION_TYPE_HOME")) {
                        if (!currentMap.isAdd()) {
                            YQUserMaps.getInstance().addMapToTop(currentMap);
                        }
                    }
                    currentMap.setAdd(true);
                    currentMap.getProgress().setIsBought(1);
                    currentMap.setPayTime(System.currentTimeMillis());
                }
                hideLoading();
                navigateToStudy(true);

                ListenerManagerEase.getInstance().sendBroadCast("payMapSuccess", currentMap.getId());

                setResult(RESULT_OK);
            }

            @Override
            public void onPingPayListener(String data, YQPingPlusResponseListener listener) {
                try {
                    // The listener must be stored before createPayment starts the payment
                    // activity, because onActivityResult forwards the returned intent to it. If
                    // createPayment throws, the page finishes.
                    pingPlusListener = listener;

                    Pingpp.createPayment(YQPayMapDetailsActivity.this, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }, "order");

    }
    /**
     * Routes by map type: 4 goes to /recite/plan, 6 to /long/term, and any other type to
     * /question/bank. Each route passes the mission id, exam filters and fromPayMap. Start-study
     * tracking runs only for the last route when the call is not the result of a purchase or VIP
     * add.
     */
    private void navigateToStudy(boolean fromPayMap) {
        if (currentMap == null) return;

        if (currentMap.getType() == 4) {
            EventPublisher.getInstance().postRecitePlanFinish();
            ARouter.getInstance().build("/recite/plan")
                .withInt("MISSION_ID", missionId)
                .withString("INTENT_EXAM_ARR", examArr)
                .withString("INTENT_EXAM_TYPE_ARR", examTypeArr)
                .withBoolean("INTENT_FROM_PAY_MAP", fromPayMap)
                .navigation(this);
        } else if (currentMap.getType() == 6){
            ARouter.getInstance().build("/long/term")
                    .withString("INTENT_FORWARD_TAG", "YQPayMapDetailsActivity")
                    .withInt("MISSION_ID", missionId)
                    .withString("INTENT_EXAM_ARR", examArr)
                    .withString("INTENT_EXAM_TYPE_ARR", examTypeArr)
                    .withBoolean("INTENT_FROM_PAY_MAP", fromPayMap)
                    .navigation(this);
        } else {
            if (!fromPayMap) {
                // 埋点：开启学习
                trackStartStudy();
            }
            EventPublisher.getInstance().postQuestionBankPlanFinish();
            ARouter.getInstance().build("/question/bank")
                .withString("INTENT_FORWARD_TAG", "YQPayMapDetailsActivity")
                .withInt("MISSION_ID", missionId)
                .withString("INTENT_EXAM_ARR", examArr)
                .withString("INTENT_EXAM_TYPE_ARR", examTypeArr)
                .withBoolean("INTENT_FROM_PAY_MAP", fromPayMap)
                .navigation(this);
        }
        // After a purchase or VIP add the detail page is closed, so going back from the study page
        // skips it; a plain trial keeps it in the stack.
        if (fromPayMap) {
            finish();
        }
    }
    /**
     * Analytics helpers: 1004 customer service, 1005 share, 1001 start study, 1002 voucher bar
     * click, 1003 voucher chosen. All of them send the page parameters from getPageParams.
     */
    private void trackCustomerService() {
        ActiveLogHelper.logWithParams(1004, getPageParams());
    }
    private void trackShareEvent() {
        ActiveLogHelper.logWithParams(1005, getPageParams());
    }

    private void trackStartStudy() {
        ActiveLogHelper.logWithParams(1001, getPageParams());
    }

    private void trackVoucherClick() {
        ActiveLogHelper.logWithParams(1002, getPageParams());
    }

    private void trackVoucherSelected(int voucherId) {
        Map<String, String> p = getPageParams();
        p.put("voucher_id", String.valueOf(voucherId));
        ActiveLogHelper.logWithParams(1003, p);
    }


    // 滚动停止 2 秒后重新显示奖学金和优惠券栏
    private class ScrollIdleTask extends TimerTask {
        @Override
        public void run() {
            // Runs every 1000 ms on the Timer thread. Because the test is ==, the message is sent
            // once per idle period. Example: scrolling stops and the counter is reset to 0; the
            // next tick makes it 1000 and the one after makes it 2000, so the bars return 1 to 2
            // seconds after scrolling stops. Later ticks (3000 and up) send nothing.
            scrollIdleMillis += 1000;
            if (scrollIdleMillis == 2000) {
                uiHandler.sendEmptyMessage(MSG_SCROLL_IDLE);
            }
        }
    }

    /**
     * Built in initViews on the main thread with the no-argument Handler constructor, so its
     * messages are handled on that thread. This is how the timer thread's idle signal reaches the
     * views safely.
     */
    public class WeakActivityHandler extends Handler {

        private WeakReference<YQPayMapDetailsActivity> activityRef;

        public WeakActivityHandler(YQPayMapDetailsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Passing false makes updateLayoutsOnScroll show the reward and voucher bars
                // again, after onScrolled hid them.
                case MSG_SCROLL_IDLE:
                    updateLayoutsOnScroll(false);
                    break;
            }
        }
    }
    /**
     * Requests an order for this map, tagged with sourceInfo. A price of 0 skips the pay dialog
     * and settles the order through freeChargeMap; any other price opens the pay dialog. A
     * response with no order shows a generic error.
     */
    private void buyMap() {
        showLoadingDialog();
        YQQuestionSceneRepository.getInstance().getUserBuyMap(missionId, sourceInfo,
                new YQICourseCallback<YQOrderGetModel>() {
                    @Override
                    public void onSuccess(YQOrderGetModel model) {
                        hideLoading();
                        if (model != null && model.getOrder() != null) {
                            if (model.getOrder().getPrice() == 0) {
                                freeChargeMap(model.getOrder());
                            } else {
                                showPayDialog(model.getOrder());
                            }
                        } else {
                            showToast(R.string.error);
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        showNetworkError(YQPayMapDetailsActivity.this, exception);
                    }
                });
    }

    private void toggleSaleRemind(boolean isSet) {
        JSONArray tags = new JSONArray();
        // One push tag per map, for example "map_sale_reminder_123" for mission 123.
        tags.put("map_sale_reminder_" + missionId);

        // Turning the reminder off needs no permission, so the stored state and push tag are
        // cleared at once.
        if (!isSet) {
            setRemindEnabled(isSet);
            PushTagManager.getInstance().removeTags(tags);
            return;
        }
        // Turning the reminder on waits until notifications are enabled; onChoice does nothing, so
        // if the user does not enable them the reminder stays off.
        PermissionManager.getInstance().requestPushNotification(YQPayMapDetailsActivity.this, new PermissionManager.PushCallback() {
            @Override
            public void onNotificationEnabled() {
                setRemindEnabled(isSet);
                PushTagManager.getInstance().addTags(tags);
            }

            @Override
            public void onChoice(int choice) {
            }
        });
    }

    /**
     * Must run after setContentView. It reads the intent extras first because missionId and the
     * exam filters are needed by the loads started at the end. sourceInfo is created last, but it
     * is used only by buyMap, which runs on a later click.
     */
    private void initViews() {
        initToolbarTitle();

        initActionBar();

        // Defaults to 0 when the caller passes no MISSION_ID.
        missionId = getIntent().getIntExtra("MISSION_ID", ZERO_CONSTANT);
        examArr = getIntent().getStringExtra("INTENT_EXAM_ARR");
        examTypeArr = getIntent().getStringExtra("INTENT_EXAM_TYPE_ARR");
        forwardTag = getIntent().getStringExtra("INTENT_FORWARD_TAG");

        mapsRepository = Injection.provideMapsRepository();
        bottomFunctionLayout = findViewById(R.id.fl_bottom_function);
        toolBar = findViewById(com.alsavik.questionbank.R.id.tool_bar);
        backLayout = findViewById(R.id.ll_normal_back);
        shareButton = findViewById(R.id.side_share_text);
        imgList = findViewById(R.id.rv_img_list);
        mapNameView = findViewById(R.id.tv_map_name);
        rightPriceView = findViewById(R.id.tv_map_right_price);
        priceView = findViewById(R.id.price);
        discountPriceView = findViewById(R.id.discount_price);
        couponAfterView = findViewById(R.id.tv_coupon_after);
        loadingImage = findViewById(R.id.image_loading);
        // The spinner stays visible until every image in the adapter has reported loading, or
        // until the page closes.
        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(AttrResolver.getInstance().resolveThemeValue(this, R.attr.image_loading).resourceId);
        findViewById(R.id.ll_image_loading).setVisibility(View.VISIBLE);
        vipView = findViewById(R.id.layout_map_vip);

        voucherLayout = findViewById(R.id.layout_course_voucher);
        voucherCountView = findViewById(R.id.voucher_use_count);
        voucherChildLayout = findViewById(R.id.voucher_child_layout);
        rewardsLayout = findViewById(R.id.layout_rewards);
        voucherLabelView = findViewById(R.id.voucher);
        rewardCountView = findViewById(R.id.reward_count);


        backLayout.setVisibility(View.VISIBLE);
        toolBar.setVisibility(View.GONE);
        customerServiceView = findViewById(R.id.customer_service);
        allBuyLayout = findViewById(R.id.all_buy_layout);
        freeViewLayout = findViewById(R.id.free_view);
        freeTextView = findViewById(R.id.tv_free);

        buttonBuyLayout = findViewById(R.id.button_buy_layout);
        buttonOnlyBuyLayout = findViewById(R.id.button_only_buy_layout);

        buttonBuy = findViewById(R.id.button_buy);
        buttonStartSaleTime = findViewById(R.id.button_start_sale_time);
        buttonOnlyBuy = findViewById(R.id.button_only_buy);
        buttonOnlyStartSaleTime = findViewById(R.id.button_only_start_sale_time);

        buttonBuyLayout.setOnClickListener(this);
        buttonOnlyBuyLayout.setOnClickListener(this);

        imgList.setLayoutManager(new LinearLayoutManager(this));
        imgListAdapter = new YQPayMissionDetailsImgListAdapter(imageUrls);
        imgList.setAdapter(imgListAdapter);
        imgList.setVisibility(View.VISIBLE);

        imgListAdapter.setImageLoadedListener(new YQPayMissionDetailsImgListAdapter.OnImageLoadedListener() {
            @Override
            public void onImageLoaded() {
                // 增加对 imgListAdapter 空指针检查
                if (imgListAdapter == null) return;
                // Example: two ads and three profile images give 5 items, so the spinner hides on
                // the fifth callback. The != 0 check keeps an empty list from matching a count of
                // 0.
                loadedImageCount++;
                if (loadedImageCount == imgListAdapter.getData().size()
                        && loadedImageCount != 0) {
                    loadingImage.setVisibility(View.GONE);
                    findViewById(R.id.ll_image_loading).setVisibility(View.GONE);
                }
            }
        });

        // 试学
        freeViewLayout.setOnClickListener(this);
        customerServiceView.setOnClickListener(this);
        rewardsLayout.setOnClickListener(this);

        imgListAdapter.setOnItemClickListener(this);
        voucherLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // The idle task is scheduled with no delay and a 1000 ms period. It keeps ticking for the
        // page's whole life until onDestroy cancels it.
        scrollIdleTask = new ScrollIdleTask();
        // 滑动超过该距离后切换为顶部工具栏
        int visibleVerticalLimit = (ScreenUtils2.getInstance().getScreenHeight() - ScreenUtils2.getInstance().getStatusBarHeight()) / 15;
        // The limit above is one fifteenth of the height below the status bar; for example, a 2400
        // px screen with a 100 px status bar gives 2300 / 15 = 153 px of scrolling before the top
        // toolbar replaces the floating back button.
        uiHandler = new YQPayMapDetailsActivity.WeakActivityHandler(this);
        getTimer().schedule(scrollIdleTask, 0, 1000);

        imgList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动停止后重新开始计时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The idle counter restarts only when scrolling fully stops; while a fling is
                    // in progress the counter keeps growing past 2000, so no message is sent until
                    // after the next stop.
                    if (scrollIdleTask != null) {
                        scrollIdleMillis = 0;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling back up, so scrollOffset returns toward 0 as the
                // list nears its top.
                scrollOffset += dy;
                // 滑动后动态设置控件的可见性，出现一段滑动距离后消失。
                backLayout.setVisibility(scrollOffset > visibleVerticalLimit ? View.GONE : View.VISIBLE);
                toolBar.setVisibility(scrollOffset > visibleVerticalLimit ? View.VISIBLE : View.GONE);
                // Every scroll event away from the very top hides the reward and voucher bars;
                // ScrollIdleTask brings them back after scrolling stops.
                if (scrollOffset != ZERO_CONSTANT) {
                    updateLayoutsOnScroll(true);
                }
            }
        });

        trackPageEvent("map_id", missionId);
        // Stores the A/B test object as "map_id" followed by the id, for example "map_id123".
        PreferenceHelper.getInstance().putString("PREFERENCE_ABTEST_OBJECT_ID", "map_id" + missionId);

        // Starts the load chain: map query, then vouchers, then page binding.
        loadMapQuery();

        sourceInfo = new YQSourceInfo(this);
    }

    private void updateVipView() {
        // The view is hidden first, so every early return below leaves it hidden.
        vipView.setVisibility(View.GONE);
        if (currentMap == null) return;
        if (!currentMap.isAllowVips()) return;
        if (vipView == null) return;

        vipView.setVisibility(View.VISIBLE);

        TypedValue leftDrawableResId = new TypedValue();
        getTheme().resolveAttribute(R.attr.prompt_bar_vip_long_opened, leftDrawableResId, true);

        // The label names the first allowed VIP; when there is none it falls back to the map's
        // first exam test type.
        YQVIPStatusModel.VIPBean curVipBean = currentMap.getAllowedVipsFirstIndex();

        // A user who already holds an allowed VIP gets the text without an arrow and no click
        // action. Anyone else gets an arrow and a click that opens the VIP detail page with
        // request code 99.
        if (currentMap.isAllowVipsUserHas()) {
            vipView.setText(getString(R.string.vip_certification_free_add_no_scholarship, curVipBean == null ? currentMap.getExamTestTypeFirstIndex() : curVipBean.getVipName()));
            vipView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawableResId.resourceId, 0, 0, 0);
            vipView.setOnClickListener(null);

        } else {
            vipView.setText(getString(R.string.vip_certification_free_add, curVipBean == null ? currentMap.getExamTestTypeFirstIndex() : curVipBean.getVipName()));

            TypedValue rightDrawableResId = new TypedValue();
            getTheme().resolveAttribute(R.attr.common_icon_next_default, rightDrawableResId, true);
            vipView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawableResId.resourceId, 0, rightDrawableResId.resourceId, 0);
            vipView.setOnClickListener(this);
        }
    }

    private void showConsultDialog() {
        // Both guards are needed: contacts are filled only after the voucher call returns, and the
        // dialog takes its contact list from currentMap.
        if (contacts == null || contacts.size() == 0) return;
        if (currentMap == null) return;
        YQMapConsultDialogFragment dialog = new YQMapConsultDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("course_id", missionId);
        bundle.putInt("TYPE", 1);
        bundle.putString("INTENT_FORWARD_TAG", pageTitle);
        dialog.setArguments(bundle);
        dialog.setContacts(currentMap.getContactList(contacts, true));
        dialog.show(getSupportFragmentManager(), "consult");
    }

    /**
     * Without a network connection the page only shows a toast and loads nothing more, so the
     * spinner stays up. A map query error shows the network error and stops the chain.
     */
    private void loadMapQuery() {
        if (!NetworkUtils.isConnected()) {
            showNoNetworkToast();
            return;
        }
        mapsRepository.getMapQuery(missionId, new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onDataNotAvailable(ApiException exception) {
                showNetworkError(YQPayMapDetailsActivity.this, exception);
            }

            @Override
            public void onMapQueryLoaded(YQMap map) {
                // currentMap is assigned before the null check, so a null response also clears any
                // map held before.
                currentMap = map;
                if (map == null) {
                    showToast(R.string.error);
                    return;
                }
                // Page tracking is switched off in onCreate and switched on here, so the
                // page-start event carries the map_type parameter.
                setSkipTracking(false);
                trackPageEvent("map_type", map.getType());
                trackPageStart();
                loadVouchers(missionId);
                // VIP 提示是否显示在方法内部判断
                updateVipView();
            }
        });
    }

    private void showContactEntry() {
        if (currentMap == null) return;
        // Assumes getContacts returns a list. The entry is only ever made visible here and never
        // hidden again.
        contacts = currentMap.getContacts();
        if (contacts.size() > 0) {
            customerServiceView.setVisibility(View.VISIBLE);
        }
    }

    private void showRewards() {
        // Needs currentMap set. It is called only from the voucher callbacks, which run after
        // loadMapQuery has stored a non-null map.
        if (!currentMap.isShowReward() || currentMap.getRewards().size() == 0) return;

        rewards = currentMap.getRewards();
        rewardsLayout.setVisibility(View.VISIBLE);
        voucherLabelView.setVisibility(View.VISIBLE);
        rewardCountView.setText(this.getString(R.string.reward_count, currentMap.getRewards().size()));
    }

    public int getSourceCode() {
        // Maps the forward tag to a source code: null gives -1, unknown tags give 8, and the two
        // escaped string tags both give 5. For example, "YQOrderDetailsActivity" gives 4.
        if (forwardTag == null) return -1;

        int sourceCode;
        switch (forwardTag) {
            case "YQMyPlanActivity":
                sourceCode = 6;
                break;
            case "YQMissionTypeFragment":
                sourceCode = 1;
                break;
            case "INTENT_FORWARD_MISSION_TYPE_HOME":
                sourceCode = 0;
                break;
            case "YQQuestionBankPlanActivity":
                sourceCode = 3;
                break;
            case "\u4e00\u8d77\u5b66\u8bfe\u7a0b\u64ad\u653e\u9875\u8d2d\u8bfe\u5e7f\u544a\u4f4d":
            case "\u8bfe\u7a0b\u64ad\u653e\u9875\u8d2d\u8bfe\u5e7f\u544a\u4f4d":
                sourceCode = 5;
                break;
            case "YQOrderDetailsActivity":
                sourceCode = 4;
                break;
            case "INTENT_FORWARD_VOUCHER":
                sourceCode = 7;
                break;
            default:
                sourceCode = 8;
        }
        return sourceCode;
    }
    /**
     * 创建定时器
     */
    public Timer getTimer() {
        // Created on first use; onDestroy cancels it and clears the field.
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    /**
     * Adds the map to the user's list. On success it may ask the user to change their exam target.
     * setRemindEnabled(true) calls it with isShowToast false when the map is not yet added.
     */
    public void addMapToList(boolean isShowToast) {
        showLoadingDialog();
        if (currentMap == null) return;

        mapsRepository.addMap(currentMap, new YQMapsDataSource.GetUserAddMapCallback() {

            @Override
            public void onFailure(ApiException exception) {
                showNetworkError(YQPayMapDetailsActivity.this, exception);
            }

            @Override
            public void onSuccess() {
                if (isShowToast) {
                    showToast(R.string.has_add_map_list);
                }
                hideLoading();

                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.added_pay_map_button, typedValue, true);

                // 定义开关，作为提示 添加成功后，修改考试目标的条件。
                boolean notRemind = TimeUtils.getInstance().isWithinSameWeek(
                        UserPreferences.getInstance().getLong("LAST_CHANGE_TARGET_REMIND", 0L),
                        TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds())
                );

                //考试目标比较
                String userExamStr = UserSession.getInstance().getExam();
                // The change-target prompt appears only when no prompt was recorded in the current
                // week and the map's exam filters do not match the user's own exam target.
                String userGradeStr = UserSession.getInstance().getTestType();
                boolean isExamMatch = false;
                boolean isGradeMatch = false;
                // A missing map filter counts as a match and a missing user value counts as a
                // mismatch. For example, user exam "A,B" with examArr "B" matches because contains
                // is a substring test.
                if (userExamStr != null && (examArr == null || userExamStr.contains(examArr))) {
                    isExamMatch = true;
                }
                if (userGradeStr != null && (examTypeArr == null || userGradeStr.contains(examTypeArr))) {
                    isGradeMatch = true;
                }

                if (!notRemind && (!isExamMatch || !isGradeMatch)) {
                    showChangeTargetDialog();
                }

                // The broadcast is sent whether or not the prompt appears.
                ListenerManagerEase.getInstance().sendBroadCast("addMapSuccess", currentMap.getId());
            }
        });

    }



    public void updateBuyButtons() {
        // whiteColor holds the text color chosen in each branch and backgroundId the button
        // background. Both are theme attributes resolved into resource ids.
        TypedValue whiteColor = new TypedValue();
        TypedValue backgroundId = new TypedValue();
        new TypedValue();

        // Requires currentMap; it is called from bindMapInfo and setRemindEnabled, both of which
        // run after the map has loaded.
        int trialDays = currentMap.getTrialDays();
        boolean hasTrial = trialDays > 0;
        boolean isVipNoBought = currentMap.isVipAddedNoBought();

        // 先隐藏所有按钮
        buttonBuy.setVisibility(View.GONE);
        // All six button views are hidden first so only the chosen set is visible afterwards.
        buttonBuyLayout.setVisibility(View.GONE);
        buttonStartSaleTime.setVisibility(View.GONE);

        buttonOnlyBuy.setVisibility(View.GONE);
        buttonOnlyBuyLayout.setVisibility(View.GONE);
        buttonOnlyStartSaleTime.setVisibility(View.GONE);

        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        // The remaining sale time in seconds, endSaleTime minus server now, is cast to int and
        // formatted as days and hours. Only the default branch shows it, and only when the
        // formatted text is non-empty.
        String endSaleTimeText = TimeUtils.getInstance().formatSecondsDaysHours((int) (currentMap.getEndSaleTime() - currentTime));

        int textField;
        boolean buttonEnable;
        String saleTimeText = null;

        // Status 3 is not yet on sale with a reminder available, 4 is a reminder already set, and
        // 5 and 6 disable the button. Every other status takes the purchasable branch; onClick
        // buys only for 1 and 2.
        switch (currentMap.getMapCurrentStatus()) {
            case 3:
                // 未开售，可设置提醒
                getTheme().resolveAttribute(!isVipNoBought ? R.attr.com_bg_map_details_bottom_right_red_selector : R.attr.com_bg_course_details_bottom_red_selector, backgroundId, true);
                getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, whiteColor, true);
                textField = R.string.remind_string;
                saleTimeText = getString(R.string.on_sale_at, TimeUtils.getInstance().formatChineseShortDateHour(currentMap.getStartSaleTime()));
                buttonEnable = true;
                break;
            case 4:
                // 已设置提醒
                getTheme().resolveAttribute(!isVipNoBought ? R.attr.bg_has_remind : R.attr.bg_has_remind_two, backgroundId, true);
                getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, whiteColor, true);
                textField = R.string.after_remind_me;
                buttonEnable = true;
                break;
            case 5:
                getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, whiteColor, true);
                getTheme().resolveAttribute(R.attr.bg_sale_gone, backgroundId, true);
                textField = R.string.sale_end;
                buttonEnable = false;
                break;
            case 6:
                getTheme().resolveAttribute(R.attr.color_9b9b9b_a0a0a0, whiteColor, true);
                getTheme().resolveAttribute(R.attr.bg_sale_gone, backgroundId, true);
                textField = R.string.sale_gone;
                buttonEnable = false;
                break;
            default:
                // 可购买
                if (vouchers != null && vouchers.size() > 0) {
                    // With vouchers loaded the button offers buying with a coupon; this is why
                    // vouchers must be set before bindMapInfo calls this method.
                    textField = R.string.coupon_redemption_to_buy;
                } else {
                    textField = R.string.to_buy;
                }
                getTheme().resolveAttribute(!isVipNoBought ? R.attr.com_bg_map_details_bottom_right_red_selector : R.attr.com_bg_course_details_bottom_red_selector, backgroundId, true);
                getTheme().resolveAttribute(R.attr.color_ffffff_f3f3f3, whiteColor, true);

                // 停售时间
                if (!TextUtils.isEmpty(endSaleTimeText)) {
                    saleTimeText = getString(R.string.discontinued_time, endSaleTimeText);
                }
                buttonEnable = true;
                break;
        }

        // t is true only for an enabled button on a map that is not VIP-added-but-unbought. For
        // example, status 5 gives false, so the disabled grey button appears in the buttonOnly*
        // set and the free-trial button is hidden.
        boolean t = buttonEnable && !isVipNoBought;

        TextView usedButton = t ? buttonBuy : buttonOnlyBuy;
        View usedButtonLayout = t ? buttonBuyLayout : buttonOnlyBuyLayout;
        TextView usedStartSaleLayout = t ? buttonStartSaleTime : buttonOnlyStartSaleTime;
        usedButton.setText(textField);
        usedButton.setTextColor(ContextCompat.getColor(this, whiteColor.resourceId));

        // 显示了才能设置背景
        usedButton.setVisibility(View.VISIBLE);
        usedButtonLayout.setVisibility(View.VISIBLE);
        usedButtonLayout.setBackgroundResource(backgroundId.resourceId);

        // Only the TextView is disabled; the click listener sits on the surrounding layout.
        usedButton.setEnabled(t);
        if (saleTimeText != null) {
            usedStartSaleLayout.setText(saleTimeText);
            usedStartSaleLayout.setVisibility(View.VISIBLE);
        } else {
            usedStartSaleLayout.setVisibility(View.GONE);
        }
        freeViewLayout.setVisibility(t ? View.VISIBLE : View.GONE);

        // For the enabled set the free-button text is VIP-free-add when the user holds an allowed
        // VIP, otherwise free trial when trialDays > 0, otherwise training plan.
        boolean isVipValid = currentMap.isAllowVipsUserHas();
        if (t && isVipValid) {
            freeTextView.setText(R.string.vip_valid_free_add);
        } else if (t) {
            freeTextView.setText(hasTrial ? R.string.free_try_learn : R.string.training_plan);
        }
    }

    public void updateLayoutsOnScroll(boolean isHide) {
        // Only bars that have data are touched, so a bar with no rewards or vouchers is never
        // shown by scrolling.
        if (rewards != null && rewards.size() > 0) {
            rewardsLayout.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }
        if (vouchers != null && vouchers.size() > 0) {
            voucherLayout.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }
    }

    public void bindMapInfo() {
        // Fills the title, price block, share visibility and buy buttons. It reads vouchers, so it
        // runs inside the voucher callbacks after that field is set.
        if (currentMap == null) return;
        // 题库标题
        if (!TextUtils.isEmpty(currentMap.getName())) {
            setTextTitleText(currentMap.getName());
            mapNameView.setText(currentMap.getName());
            mapNameView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.rl_mission_bottom).setVisibility(View.VISIBLE);

        allBuyLayout.setVisibility(View.VISIBLE);

        // 当前价格
        String currentPrice;
        TextView showDiscountView;
        // A non-zero discount price is shown large, with the list price struck through beside it.
        // A current price of 0 counts as no discount.
        if (currentMap.getDiscountInfo() != null && currentMap.getDiscountInfo().getCurrentPrice() != 0) {
            showDiscountView = priceView;
            discountPriceView.setVisibility(View.VISIBLE);
            discountPriceView.setText(getString(R.string.rmb_price, String.valueOf(currentMap.getRMB1Price(currentMap.getPrice()))));
            discountPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            currentPrice = currentMap.getRMB1Price(currentMap.getDiscountInfo().getCurrentPrice());
            findViewById(R.id.price_layout).setVisibility(View.VISIBLE);
        } else {
            // Without a discount, the short-name case puts the price beside the name unless
            // vouchers need the price row. Names of 20 or more characters always use the price
            // row. getName() must be non-null here.
            if (currentMap.getName().length() < 20) {
                if (vouchers != null && vouchers.size() > 0) {
                    showDiscountView = priceView;

                    findViewById(R.id.price_layout).setVisibility(View.VISIBLE);
                } else {
                    showDiscountView = rightPriceView;
                }
            } else {
                showDiscountView = priceView;
                findViewById(R.id.price_layout).setVisibility(View.VISIBLE);
            }
            currentPrice = currentMap.getRMB1Price(currentMap.getPrice());
        }
        // The yen sign is prefixed, then the span from index 1 to the end is enlarged 1.76 times
        // and bolded. For example, in "¥99" only "99" is styled.
        currentPrice = "\u00a5" + currentPrice;
        showDiscountView.setVisibility(View.VISIBLE);
        showDiscountView.setText(StringUtils.getInstance().sizeAndBoldTail(this, currentPrice, 1, currentPrice.length(), 1.76f));

        long currentTime = TimeUtils.getInstance().getServerTimeSeconds();
        long endSaleTime = currentMap.getEndSaleTime();

        //开始前或者结束后，不可以分享
        if ((currentMap.getStartTime() != 0 && currentMap.getStartTime() > currentTime) ||
                (currentMap.getEndTime() != 0 && currentMap.getEndTime() < currentTime) ||
                (endSaleTime < currentTime && endSaleTime != 0)) {
            // Sharing is hidden before the start time, after the end time or after the end of the
            // sale. A zero value for any of these times means unset and is skipped.
            shareButton.setVisibility(View.GONE);
        }

        // The buy buttons are refreshed after the price, then the bottom bar that holds them is
        // shown.
        updateBuyButtons();
        bottomFunctionLayout.setVisibility(View.VISIBLE);
    }

    public void loadProfileImages() {
        if (currentMap == null) return;

        // Type 5 maps fetch product ads first; any other type shows its profile images at once.
        if (currentMap.getType() == 5) {
            loadProductAds();
        } else {
            imageUrls.addAll(currentMap.getProfileImgs());
            imgListAdapter.setNewData(imageUrls);
            bottomFunctionLayout.post(new Runnable() {
                @Override
                public void run() {
                    int height = bottomFunctionLayout.getHeight();
                    imgListAdapter.setBottomViewHeight(height);
                }
            });
        }
    }

    private void loadVouchers(int mapId) {
        // The same value 7 is passed both to the voucher request and to the sort filter on the
        // result.
        Injection.provideVoucherRepository().getVoucherMy(mapId, 7, AppConstants.PLATFORM, new YQICourseCallback<YQVoucherMyModel>() {
            @Override
            public void onSuccess(YQVoucherMyModel model) {
                if (model != null) {
                    // vouchers is assigned before showVouchers and bindMapInfo, which both read
                    // it.
                    vouchers = model.getSortVouchersByMapFilter(7);
                    showVouchers(model);
                } else {
                    voucherLayout.setVisibility(View.GONE);
                }
                // Both outcomes run the same four steps, so the page renders even when vouchers
                // fail to load; on failure vouchers stays null and the voucher bar is left as it
                // is.
                bindMapInfo();
                showRewards();
                showContactEntry();
                loadProfileImages();
            }

            @Override
            public void onFailure(ApiException exception) {
                bindMapInfo();
                showRewards();
                showContactEntry();
                loadProfileImages();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 1003 is the request code that onClick gives startBindPhone, so a 1002 result from phone
        // binding closes this page.
        if (requestCode == 1003 && resultCode == 1002) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (intent != null && intent.getExtras() != null) {
                intent.getExtras().getString("pay_result", "");
            }

            // A Pingpp result is passed on only when the listener was stored and the result is
            // RESULT_OK; any other outcome just asks the user to check the order state.
            if (pingPlusListener != null && resultCode == RESULT_OK) {
                pingPlusListener.onPingPlusCallback(intent);
            } else {
                showToast(R.string.please_check_order_state);
            }
        }


        // 99 is the VIP detail request from onClick. After a successful return the caller gets
        // RESULT_OK and the VIP line is redrawn.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            updateVipView();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The rapid-click guard applies to every view except the two buy layouts.
        if (id != R.id.button_buy_layout && id != R.id.button_only_buy_layout && ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text);
            return;
        }
        if (id == R.id.layout_course_voucher) {
            // 显示优惠券弹窗
            showVoucherDialog(vouchers, 0);
        } else if (id == R.id.layout_rewards) {
            // 显示奖学金弹框
            showRewardsDialog();
        } else if (id == R.id.customer_service) {
            // 埋点：客服按钮点击
            trackCustomerService();
            showConsultDialog();
        } else if (id == R.id.ll_normal_back) {
            finish();
        } else if (id == R.id.side_share_text) {
            shareMap();
        } else if (id != R.id.button_buy_layout && id != R.id.button_only_buy_layout) {
            // The free-trial button has three outcomes. A map added by a VIP that has expired goes
            // to study and closes the page. A map the user may add with a held VIP is added that
            // way. Anything else starts a plain trial that keeps this page.
            if (id == R.id.free_view) {
                boolean addedByVip = currentMap.isAllowVipsUserHas();
                boolean vipExpired = currentMap.isAddedMapByVipInExpiration();
                YQVIPStatusModel.VIPBean valid = currentMap.getUserValidMaxEndTimeVipBeanInMapVips();
                if (vipExpired) {
                    navigateToStudy(true);
                } else if (addedByVip && valid != null) {
                    // 未开售时不能用 VIP 添加
                    int status = currentMap.getMapCurrentStatus();
                    // Statuses 3 and 4 mean the sale has not started, so the VIP add is refused
                    // with a message.
                    if (status == 3 || status == 4) {
                        showMessage("\u9898\u5e93\u5f00\u552e\u540eVIP\u53ef\u514d\u8d39\u6dfb\u52a0");
                        return;
                    }

                    addMapByVip(valid.getVid());
                } else {
                    navigateToStudy(false);
                }
            } else if (id == R.id.layout_map_vip) {
                ARouter.getInstance().build("/privilege/vip_detail")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .withString("INTENT_EXAM_TEST_TYPE", currentMap.getExamTestTypeFirstIndex())
                        .navigation(this, 99);
            }
        } else {
            // A phone number is required before buying or setting a reminder; the bind-phone
            // result comes back with request code 1003.
            if (UserSession.getInstance().hasNoPhone()) {
                startBindPhone(this, 1003);
                return;
            }
            int status = currentMap.getMapCurrentStatus();
            // Statuses 1 and 2 buy, after a network check. Status 3 sets the sale reminder and 4
            // removes it. Any other status does nothing.
            if (status == 1 || status == 2) {
                if (!NetworkUtils.isConnected()) {
                    showNoNetworkToast();
                    return;
                }
                buyMap();
            } else if (status == 3) {
                toggleSaleRemind(true);
            } else if (status == 4) {
                toggleSaleRemind(false);
            }
        }
    }
    private void shareMap() {
        if (currentMap == null) return;
        String username = UserSession.getInstance().getUsername();
        // The share text is the user name followed by a fixed escaped message.
        String content = username + "\u7ed9\u4f60\u63a8\u8350\u4e86\u4e00\u4e2a\u641e\u5b9a\u7b80\u7b54\u7684\u8d85\u5f3a\u8ba1\u5212\uff0c\u70b9\u51fb\u770b\u770b\u5427\uff5e";
        YQShareDialog shareDialog = createShareDialog();
        Bundle args = new Bundle();
        args.putString("RECITE_BUY_SHARE_TITLE", currentMap.getName());
        // buildShareUrl is protected, so a subclass can supply its own link.
        String url = buildShareUrl();
        args.putString("RECITE_BUY_SHARE_URL", url);
        args.putString("RECITE_BUY_SHARE_CONTENT", content);
        shareDialog.setArguments(args);
        // The isAdded check keeps the dialog from being shown a second time if it is already
        // attached.
        if (!shareDialog.isAdded()) {
            shareDialog.showDialog(getSupportFragmentManager());
        }
        // 埋点：点击分享
        trackShareEvent();
    }
    public void addMapByVip(int vipId) {
        // Adds the map through a VIP the user holds. On success the map is flagged as VIP locally
        // and a message is shown. The same addMapSuccess broadcast as addMapToList is sent, then
        // the page routes to study and closes.
        showLoadingDialog();
        if (currentMap == null) return;
        mapsRepository.addMapByVip(currentMap, vipId, new YQMapsDataSource.GetUserAddMapCallback() {
            @Override
            public void onFailure(ApiException exception) {
                showNetworkError(YQPayMapDetailsActivity.this, exception);
            }

            @Override
            public void onSuccess() {
                currentMap.setIsVip(1);
                hideLoading();
                // A fixed escaped message followed by the single character built from that code
                // point.
                String s = "\u4f7f\u7528VIP\u6dfb\u52a0\u9898\u5e93\u6210\u529f" + new String(Character.toChars(9996));
                showMessage(s);
                ListenerManagerEase.getInstance().sendBroadCast("addMapSuccess", currentMap.getId());
                navigateToStudy(true);
            }
        });
    }
    // 显示奖学金弹窗
    private void showRewardsDialog() {
        // rewards is null until showRewards finds rewards to show, so the dialog never opens for a
        // map without them.
        if (rewards == null) return;
        Bundle args = new Bundle();
        args.putParcelableArrayList("INTENT_REWARDS", rewards);
        YQMapRewardsDialogFragment dialog = new YQMapRewardsDialogFragment();
        dialog.show(getSupportFragmentManager(), "rewards");
        dialog.setArguments(args);
    }


    // 显示选择优惠券弹窗
    private void showVoucherDialog(ArrayList<YQVoucher> data, final int type) {
        // type is 0 when opened from the voucher bar and 1 when opened from the pay dialog.
        if (data == null || data.isEmpty()) return;
        // 埋点
        trackVoucherClick();
        YQMapVoucherDialogFragment voucherDialog = new YQMapVoucherDialogFragment();
        Bundle dialogArgs = new Bundle();
        dialogArgs.putParcelableArrayList("VOUCHER_LIST", data);
        dialogArgs.putInt("MISSION_ID", missionId);
        // The previous choice is passed in so the dialog can mark it.
        dialogArgs.putInt("INTENT_SELECT_VOUCHER_ID", selectedVoucherIndex);
        dialogArgs.putInt("TYPE", type);
        voucherDialog.setArguments(dialogArgs);
        voucherDialog.show(getSupportFragmentManager(), "vouchers");
        voucherDialog.setListener(new YQMapVoucherDialogFragment.VoucherSelectListener() {
            @Override
            public void onVoucherPicked(int voucherId, YQVoucher voucher) {
                // Picking a voucher only updates the price shown after the coupon. Confirming one
                // also reopens the pay dialog for pendingOrder.
                selectedVoucherIndex = voucherId;
                selectedVoucher = voucher;
                updateCouponPrice(voucher.getDeductValue());
                // 埋点
                trackVoucherSelected(selectedVoucherIndex);
            }

            @Override
            public void onVoucherConfirmed(int voucherId, YQVoucher voucher) {
                // 选定优惠券后重新打开支付弹窗
                selectedVoucherIndex = voucherId;
                selectedVoucher = voucher;
                updateCouponPrice(voucher.getDeductValue());
                showPayDialog(pendingOrder);
                // 埋点
                trackVoucherSelected(selectedVoucherIndex);
            }
        });
    }

    private void showVouchers(YQVoucherMyModel model) {
        boolean hasVouchers = true;
        // The first check uses the model's full sorted list and the second uses the filtered
        // vouchers field. If the full list has entries but the filter leaves none, the method
        // returns without changing the bar.
        if (model == null || model.getSortVouchers().isEmpty()) {
            hasVouchers = false;
        }
        if (!hasVouchers) {
            voucherLayout.setVisibility(View.GONE);
            return;
        }

        if (vouchers == null || vouchers.size() == 0) return;
        // The after-coupon price starts from the first voucher in sorted order, the same one
        // showPayDialog preselects.
        updateCouponPrice(vouchers.get(0).getDeductValue());

        voucherLayout.setVisibility(View.VISIBLE);
        // The count covers all filtered vouchers. The loop below inflates a chip for each, but
        // only the first three are added; for example, 5 vouchers give a count of 5 and three
        // chips.
        voucherCountView.setText(getString(R.string.voucher_available_count, vouchers.size()));
        // 初始先删除子view，防止刷新后，未清除的view导致错乱
        voucherChildLayout.removeAllViews();
        for (YQVoucher v : vouchers) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_map_details_vouchers_child, null, false);
            TextView vPrice = view.findViewById(R.id.price);
            // 金额要带 ¥ 符号
            DecimalFormat decimalFormat = new DecimalFormat(this.getString(R.string.decimal_format));
            // The deduction is formatted with the pattern from the decimal_format string resource,
            // then placed into the rmb_price template.
            String price = this.getString(R.string.rmb_price, decimalFormat.format(v.getRMBDeductValue()));
            // The span from index 1 to the end is enlarged, leaving the first character at normal
            // size.
            vPrice.setText(StringUtils.getInstance().enlargeSpan(this, price, 1, price.length()));
            //优惠券最多显示3个，超出部分不给予显示
            if (voucherChildLayout.getChildCount() < 3) {
                voucherChildLayout.addView(view);
            }
        }
    }

    private void showChangeTargetDialog() {

        // 记录本次提醒时间
        UserPreferences.getInstance().putLong("LAST_CHANGE_TARGET_REMIND", TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()));

        // The reminder time is saved before the dialog is shown, so the once-a-week limit applies
        // even when the user cancels.
        showCustomDialog(R.string.change_exam_target,
                getString(R.string.change_target_for_scene),
                R.string.confirm,
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetworkUtils.isConnected()) {
                            showToast(R.string.network_error);
                            return;
                        }
                        // Confirming needs a network connection; isTestEnv picks which exam-target
                        // page opens.
                        if (isTestEnv) {
                            ARouter.getInstance().build("/login/choose_exam_target").navigation();
                        } else {
                            ARouter.getInstance().build("/login/exam_target")
                                    .withString("INTENT_FORWARD_TAG", pageTitle)
                                    .withBoolean("INTENT_FROM_HOME", true)
                                    .navigation();
                        }
                    }
                }, null,
                false);
    }

    public void showPayDialog(final YQOrder order) {
        // Opens the pay dialog for an order that has a price; buyMap sends zero-price orders to
        // freeChargeMap instead.
        if (currentMap == null) return;

        int currentPrice;
        // The same price rule as bindMapInfo is used: a non-zero discount price wins over the list
        // price. The raw value is sent to the dialog, not the yuan text.
        if (currentMap.getDiscountInfo() != null && currentMap.getDiscountInfo().getCurrentPrice() != 0) {
            currentPrice = currentMap.getDiscountInfo().getCurrentPrice();
        } else {
            currentPrice = currentMap.getPrice();
        }
        pendingOrder = order;
        // When vouchers exist and none is chosen, the first is preselected. selectedVoucherIndex
        // keeps its earlier value in that case.
        if (vouchers != null && vouchers.size() > 0 && selectedVoucher == null) {
            // 有优惠券且未选择时，预选第一张优惠券
            selectedVoucher = vouchers.get(0);
        }

        YQMapPayDialogFragment payDialog = new YQMapPayDialogFragment();
        Bundle arg = new Bundle();
        // The single selected voucher is sent under the key VOUCHER_LIST and may be null.
        arg.putParcelable("VOUCHER_LIST", selectedVoucher);
        arg.putInt("INTENT_SELECT_VOUCHER_ID", selectedVoucherIndex);
        arg.putInt("INTENT_PRICE", currentPrice);
        arg.putString("MISSION_NAME", currentMap.getName());
        payDialog.setArguments(arg);
        payDialog.show(getSupportFragmentManager(), "mapPayDialogFragment");
        payDialog.setPayListener(new YQMapPayDialogFragment.PayChannelListener() {
            @Override
            public void onPayChannelChosen(String channel) {
                // The chosen channel is stored before the permission check, so chargeOrder sends
                // it in the payment payload.
                payChannel = channel;
                PermissionDialogHelper.helper.checkPermissionThenRun(6, YQPayMapDetailsActivity.this, () -> {

                    payWithOrder(order);

                });
            }

            private void payWithOrder(YQOrder order){
                chargeOrder(order);
            }

            @Override
            public void onPayDialogClosed(YQVoucher voucher, int status) {
                // 跳转到优惠券使用情况
                if (status == 1) {
                    // Status 1 means the user asked to change the voucher, so the voucher dialog
                    // opens in mode 1. Its confirm callback later reopens this dialog.
                    showVoucherDialog(vouchers, 1);
                } else if (voucher != null) {
                    // Closing with a voucher adopts it and recomputes the price after the coupon.
                    selectedVoucherIndex = voucher.getId();
                    selectedVoucher = voucher;
                    // 计算优惠券金额
                    updateCouponPrice(selectedVoucher.getDeductValue());
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking stays off until loadMapQuery has the map type; page_id 1000 and the A/B channel
        // are added to the page parameters first.
        setSkipTracking(true);
        trackPageEvent("page_id", 1000);
        // 埋点: 收集题ab实验渠道
        trackPageEvent("map_ab_test", ResourceHelper.getInstance().getAbTestQuestionExternal());
        setContentView(R.layout.activity_pay_map_detail);

        // initViews looks up views, so it must follow setContentView.
        initViews();
        hideKeyboardForActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The idle task, its timer and any pending restore message are cleared, so nothing touches
        // the views after the page is destroyed.
        if (scrollIdleTask != null) {
            scrollIdleTask.cancel();
            scrollIdleTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only positions inside the ad count are handled. For example, with 2 ads, positions 0 and
        // 1 open a link, and positions 2 and up are profile images and do nothing.
        if (adBean != null && adBean.getAds().size() - 1 >= position) {
            YQHomeworkCompleteAdBean.AdsBean bean = adBean.getAds().get(position);
            if (bean != null && !TextUtils.isEmpty(bean.getLink())) {
                YQAdsDeepLinkActivity adsDeepLinkActivity = new YQAdsDeepLinkActivity(this, "YQRecitePlanActivity", null);
                // A link that matches an in-app deep link is handled by YQAdsDeepLinkActivity; any
                // other link opens the web view with the ad title.
                if (!adsDeepLinkActivity.matchDeepLink(bean.getLink())) {
                    // 活动广告位
                    ARouter.getInstance().build("/base/web_view")
                            .withString("INTENT_FORWARD_TAG", "YQRecitePlanActivity")
                            .withString("URL", bean.getLink())
                            .withString("INTENT_WEBVIEW_TITLE", bean.getTitle())
                            .navigation();
                }
            }
        }
    }

    @Override
    public void initViews29() {
        super.initViews29();
        // 背诵计划结束时关闭本页
        DisposableManager.addDisposable(rxSubscription = RxBus.getInstance().toObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String event) throws Exception {
                // Any String posted on RxBus reaches this consumer, but only "RECITE_PLAN_FINISH"
                // closes the page.
                if (event.equals("RECITE_PLAN_FINISH")) {
                    finish();
                }
            }
        }));
    }
    public void setRemindEnabled(boolean isSet) {

        // Loads the stored list of map ids that have sale reminders.
        List<Integer> tempRemindIds = UserPreferences
                .getInstance().loadPayMapRemindIds(ResourceHelper.getInstance().getContext(), "PREFERENCE_PAY_MAP_REMIND");

        // 埋点
        trackRemindNotice(isSet);

        if (isSet) {
            // Turning the reminder on also adds the map to the user's list, without a toast, when
            // it is not already there.
            tempRemindIds.add(missionId);
            UserPreferences.getInstance().savePayMapRemindIds(ResourceHelper.getInstance().getContext(), "PREFERENCE_PAY_MAP_REMIND", tempRemindIds);
            showToast(R.string.pay_map_notice_before_five_minutes);
            // 添加到题库列表
            if (!currentMap.isAdd()) {
                addMapToList(false);
            }
        } else {
            // The cast makes this remove(Object), which removes the value. For example, missionId
            // 3 removes the entry 3, not the element at index 3.
            tempRemindIds.remove((Integer) missionId);
            UserPreferences.getInstance().savePayMapRemindIds(ResourceHelper.getInstance().getContext(), "PREFERENCE_PAY_MAP_REMIND", tempRemindIds);
            showToast(R.string.course_notice_cancle);
        }
        // The buttons are redrawn from currentMap's status.
        updateBuyButtons();
    }

    // 选择优惠券后更新价格
    public void updateCouponPrice(int deductValue) {
        int afterCost;
        int tipsId = 0;
        // 优惠后的价格，折扣价格- 优惠券 或原价-优惠券 ,优惠券后的价格不小于0
        if (currentMap.getDiscountInfo() != null && currentMap.getDiscountInfo().getCurrentPrice() != 0) {
            // Example: a discount price of 5000 with a deduction of 1000 gives 4000. A deduction
            // of 6000 gives -1000, which is clamped to 0 below. The value then goes through
            // getRMB1Price for display.
            afterCost = currentMap.getDiscountInfo().getCurrentPrice() - deductValue;
            tipsId = R.string.coupon_after_a_discounted_price;
        } else {
            afterCost = currentMap.getPrice() - deductValue;
            tipsId = R.string.coupon_after_price;
        }
        afterCost = Math.max(afterCost, 0);
        couponAfterView.setVisibility(View.VISIBLE);
        couponAfterView.setText(getString(tipsId, String.valueOf(currentMap.getRMB1Price(afterCost))));
    }

    /*
        打开客服会话
     */
    @Override
    protected void onPageMissing(String title) {
        super.onPageMissing(title);
        // The route needs the map's price and name, so nothing opens before the map has loaded.
        if (currentMap == null) return;
        ARouter.getInstance().build("/service/chat")
                .withString("INTENT_CODE_COURSE_NAME", counselKey)
                .withString("extra_queue_info", title)
                .withInt("INTENT_COURSE_ID", missionId)
                .withDouble("INTENT_COURSE_PRICE", currentMap.getPrice())
                .withString("INTENT_COURSE_NAME", currentMap.getName())
                .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                .withString("INTENT_FORWARD_TAG", "YQCourseDetailsActivity")
                .navigation();
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Hands the RxBus subscription from initViews29 to DisposableManager during teardown.
        DisposableManager.addDisposableSafely(rxSubscription);
    }

    /*
      构造当前类的分享链接，如果子类有不同的，请覆写该方法
     */
    /** Test mode only: shows which payment channel the pay dialog chose. */
    public void showTestPayChannel(String channel) {
        showMessageToast(channel);
    }

    protected String buildShareUrl() {
        // Fills missionId into the format returned by UrlConfig.getMapShareUrlFormat.
        return String.format(UrlConfig.getMapShareUrlFormat(), missionId);
    }
}
