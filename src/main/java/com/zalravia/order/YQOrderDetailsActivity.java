/*
 * Shows one order fetched by id and lets the user pay for it, cancel it, change its delivery
 * address, follow its logistics, and start or withdraw refund and after-sales requests. onCreate
 * calls init, which reads the id and order type from the launching Intent, takes a group-order
 * snapshot from AppConfig, binds the views and calls loadOrder. The success callback of loadOrder
 * stores the result in the order field and calls bindOrder, which fills the page sections in a
 * fixed order and then decides which buttons show. A successful address update, refund withdrawal
 * or return from screen 65 calls loadOrder again, while a successful payment or cancel finishes
 * the activity. A background thread posts a tick to timerHandler every second, counting down the
 * remaining payment time while timerRun stays true.
 */
package com.zalravia.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQOrderAfterDialog;
import com.zalravia.base.fragment.YQPayChannelDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.common.YQExpress;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource;
import com.zalravia.logicprocessor.model.order.YQOrder;
import com.zalravia.logicprocessor.model.order.YQOrderGetModel;
import com.zalravia.logicprocessor.model.order.YQOrderRepository;
import com.zalravia.logicprocessor.model.pay.YQBuyGoodsRepository;
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.pay.YQSubmitOrder;

import java.text.DecimalFormat;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Registered with ARouter under this path. The launching Intent carries INTENT_ORDER_ID and may
 * carry INTENT_ORDER_TYPE and INTENT_ORDER_DETAILS_PROTOCOL_NUMBER, which init and
 * showAgreementNumber read.
 */
@Route(path = "/order/order_details")
public class YQOrderDetailsActivity extends YQBaseActivity implements View.OnClickListener {
    /**
     * The Message.what value that the countdown thread posts; timerHandler ignores messages with
     * any other value.
     */
    private final static int TICK_MESSAGE = 1;
    private View wordLine;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    /**
     * Read from INTENT_ORDER_ID in init, defaulting to 0. Every call to loadOrder fetches this
     * same id again.
     */
    private int orderId;
    private int cancelReasonCode;
    /**
     * Holds the latest result of loadOrder and is replaced on each reload. Most handlers and bind
     * helpers dereference it directly, so they depend on running only after a load has succeeded.
     */
    private YQOrder order;
    /**
     * Snapshot read from AppConfig in init. When orderType is 1 and this is non-null, it stands in
     * for order in applyRefund, updateButtons, showAfterSalesDialog and the course-id fallback.
     */
    private YQOrder groupOrder;
    private TextView statusView;
    private TextView orderNumberView;
    private ImageView changeAddressView;
    private TextView consultView;
    private LinearLayout receiveGoodLayout;
    private LinearLayout payLayout;
    private RelativeLayout alipayTimeLayout;
    private TextView itemNameView;
    private TextView itemPhoneView;
    private TextView itemAddressView;
    private TextView goodsNameView;
    private TextView goodsTypeView;
    private TextView objectTypeView;
    private TextView examTypeView;
    private TextView createTimeView;
    private TextView rewardView;
    private LinearLayout catelogsLayout;
    private TextView originPriceView;
    private TextView distantPriceView;
    private TextView diamondPriceView;
    private TextView replacePriceView;
    private TextView promotionPriceView;
    private TextView truePriceView;
    private TextView seeExpressStateView;
    private TextView collageDetailView;
    private TextView submitResultView;
    private TextView refuseReasonView;
    private LinearLayout refuseReasonLayout;
    private RelativeLayout fillExpressLayout;
    private TextView cancelPayView;
    private TextView reapplyView;
    private TextView seeExpressView;
    private TypedValue priceColorValue;
    private TextView collageTimeView;
    private Intent changeAddressIntent;
    private YQOrderRepository orderRepository;
    private YQBuyGoodsRepository buyGoodsRepository;
    /**
     * The channel id sent by payOrder. The pay-channel dialog overwrites it before paying; a
     * zero-price order skips the dialog and sends whatever value it currently holds.
     */
    private String payChannel = "wx";
    /**
     * Read from INTENT_ORDER_TYPE, defaulting to 0. A value of 1 makes isGroupOrderType true.
     */
    private int orderType = 0;
    /**
     * The remaining payment time, split into three parts. bindOrder seeds them from the order and
     * tickCountdown decrements them once per handler tick.
     */
    private long hoursLeft = 0;
    private long minutesLeft = 0;
    private long secondsLeft = 0;
    /**
     * Cleared when the countdown reaches its last second or the page is destroyed, and never set
     * back in this class. The worker loop in startCountdown exits once it reads false.
     */
    private volatile boolean timerRun = true;
    /**
     * The type codes that resolveColorForType compares against to pick one of two theme colors.
     */
    public int colorTypeFirst = 1;
    public int colorTypeSecond = 2;
    /**
     * Set in the onPingPayListener callback of payOrder. onActivityResult hands it the result
     * Intent when a Ping++ payment returns with RESULT_OK.
     */
    private YQPingPlusResponseListener pingPlusListener;
    /**
     * Kept so that onPause can dismiss the after-sales dialog when the page leaves the foreground.
     */
    private YQOrderAfterDialog afterSalesDialog;
    private TextView feeLabel;
    private TextView cancelRefundView;
    private TextView buyAgainView;
    /**
     * Built with the no-argument Handler constructor, so it runs handleMessage on the looper of
     * the thread that creates the activity. That lets the countdown worker thread change views
     * safely by posting here instead of touching them itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == TICK_MESSAGE) {
                // Decrements before rendering, so the first tick already shows one second less
                // than the value bindOrder copied from the order.
                tickCountdown();
                // Pads each part to two digits, so 5 hours shows as "05:" and 12 as "12:".
                if(hoursLeft < 10) {
                    hourView.setText("0" + hoursLeft + ":");
                } else {
                    hourView.setText(hoursLeft + ":");
                }
                if(minutesLeft < 10) {
                    minuteView.setText("0" + minutesLeft + ":");
                } else {
                    minuteView.setText(minutesLeft + ":");
                }
                if (secondsLeft < 10) {
                    // Worked case: at 0:00:02 the next tick decrements to 0:00:01 and clears
                    // timerRun here. The block below then replaces the text with 00:00:00, so the
                    // display jumps from 00:00:02 straight to zero.
                    if (hoursLeft == 0 && minutesLeft == 0 && secondsLeft == 1) {
                        timerRun = false;
                    }
                    secondView.setText("0" + secondsLeft);
                } else {
                    secondView.setText("" + secondsLeft);
                }
                // Runs once the countdown has stopped. It forces the display to 00:00:00 and gives
                // the pay button the same disabled background, grey text and non-clickable state
                // that bindOrder uses when no time remains.
                if (!timerRun) {
                    hourView.setText("00:");
                    minuteView.setText("00:");
                    secondView.setText("00");
                    TypedValue bgValue = new TypedValue();
                    TypedValue value = new TypedValue();
                    getTheme().resolveAttribute(R.attr.com_act_order_detail_cancel_order_bg_drawable, bgValue, true);
                    seeExpressView.setBackgroundResource(bgValue.resourceId);
                    getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, value, true);
                    seeExpressView.setTextColor(ContextCompat.getColor(YQOrderDetailsActivity.this, value.resourceId));
                    seeExpressView.setClickable(false);
                }

            }
        }
    };

    /**
     * bindOrder starts a countdown thread only while this is false. Only onRestart sets it to
     * true, so the reload that follows a restart does not start another thread.
     */
    private boolean timerIsStart = false;
    /**
     * An ImageSpan that centres its drawable on the middle of the text line rather than sitting it
     * on the baseline. setGoodsNameWithIcon uses it for the arrow after the goods name.
     */
    public class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Takes the midpoint of the font's ascent-to-descent box and subtracts half the
            // drawable height. Example: baseline y=100, ascent -30 and descent 8 give a centre of
            // 89; a drawable whose bounds end at 20 is moved to top 79, so it covers 79 to 99.
            // This assumes the bounds start at 0, which setGoodsNameWithIcon ensures.
            int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
            // save and restore undo the translate, so text drawn after this span is not shifted.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        public CenteredImageSpan(Drawable drawable) {
            super(drawable);
        }
    }

    /**
     * Stores the map in AppConfig before routing, so the target screen can read it. The callers in
     * this class pass the map's mission type as the second argument: 3 goes to the recruitment
     * interview route and any other value to map_interview.
     */
    private void navigateToMap(YQMap map,int objectType) {
        AppConfig.getInstance().saveMap(map);
        if(objectType == 3) {
            String exam = map.getExam();
            int missionType = map.getType();
            // A mission type of 1 gets the written label and every other value gets the interview
            // label. The extra INTENT_FROM_INTERVIEW_TEST_MAP flag below is added only when the
            // exam text equals the teacher_certification string and the label is interview.
            String examType = missionType == 1 ? getString(R.string.written)
                    : getString(R.string.interview);
            if (TextUtils.equals(exam,getString(R.string.teacher_certification)) && TextUtils.equals(examType,getString(R.string.interview))) {
                ARouter.getInstance().build("/mission/rectuitment_interview")
                        .withInt("MISSION_ID", map.getId())
                        .withBoolean("INTENT_FROM_INTERVIEW_TEST_MAP", true)
                        .withString("INTENT_FORWARD_TAG","YQOrderDetailsActivity").navigation();
            } else {
                ARouter.getInstance().build("/mission/rectuitment_interview")
                        .withInt("MISSION_ID", map.getId())
                        .withString("INTENT_FORWARD_TAG","YQOrderDetailsActivity").navigation();
            }
        } else {
            ARouter.getInstance().build("/mission/map_interview")
                    .withString("INTENT_FORWARD_TAG","YQOrderDetailsActivity")
                    .withInt("MISSION_ID",map.getId())
                    .navigation();
        }
    }
    /**
     * Opens the long-term route for one mission. INTENT_FROM_PAY_MAP is false because the user
     * arrives here from an order, not from the pay flow.
     */
    private void navigateLongTerm(int missionId,String missionName,String examType) {
        ARouter.getInstance().build("/long/term")
                .withString("INTENT_FORWARD_TAG","YQOrderDetailsActivity")
                .withInt("MISSION_ID",missionId)
                .withString("INTENT_EXAM_ARR",missionName)
                .withString("INTENT_EXAM_TYPE_ARR",examType)
                .withBoolean("INTENT_FROM_PAY_MAP",false)
                .navigation();
    }
    // 申请退款
    private void applyRefund() {
        // Returns without doing anything if the first load has not finished yet.
        if(order == null) {
            return;
        }
        // Group orders that have a snapshot send the snapshot's ids, refund ids and refund end
        // time; all other orders send those of the loaded order.
        YQOrder realOrder = isGroupOrderType() && groupOrder != null ? groupOrder : order;
        ARouter.getInstance().build("/order/user_info_refund")
                .withString("INTENT_FORWARD_TAG","YQMyExpressActivity")
                .withInt("INTENT_ORDER_ID",realOrder.getId())
                .withInt("GROUP_ID",realOrder.getRefundId())
                .withInt("TYPE",realOrder.getOrderType())
                .withInt("INTENT_TO_REFUND_FORM_COLLECT_ID", realOrder.getFormCollectId())
                .withInt("INTENT_TO_REFUND_APPLY_ID",realOrder.getRefundApplyId())
                .withLong("END_TIME",realOrder.getRefundEndTime())
                .navigation();
    }
    private void navigateDetailMode(int missionId,String missionName,String examType) {
        ARouter.getInstance().build("/detail/mode")
                .withString("INTENT_FORWARD_TAG","YQOrderDetailsActivity")
                .withInt("MISSION_ID",missionId)
                .withString("INTENT_EXAM_ARR",missionName)
                .withString("INTENT_EXAM_TYPE_ARR",examType)
                .navigation();
    }
    /**
     * Builds a web URL carrying the session token, an in-app flag and both group-buy ids, then
     * opens it in the shared web view. In test mode the host comes from UrlConfig instead of the
     * built-in one.
     */
    private void openCollageDetail(int activityCode, int collageId) {
        String host = AppState.getInstance().isTestMode() ? UrlConfig.getCollageProfileUrl() : "https://www.edu-portal.example/Collage/profile";
        String url = host + "?token=" + UserSession.getInstance().getToken() + "&isInApp=1" + "&collageId=" + collageId
                + "&courseActivityId=" + activityCode;
        ARouter.getInstance().build("/base/web_view").withString("INTENT_FORWARD_TAG","订单详情页团购")
                .withString("URL",url)
                .withBoolean("INTENT_IS_COLLAGE_AFTER",true).navigation();
    }
    private boolean hasActivityProgress() {
        return order != null && order.getActivityProgress() != null;
    }
    /**
     * The only check for group orders: orderType equals 1.
     */
    private boolean isGroupOrderType() {
        return orderType == 1;
    }

    /**
     * The confirm callback for withdrawing a refund. It needs order.getOrderRefundData() to be
     * non-null for the id it sends. On success it reloads, so the status and buttons show the
     * withdrawn state.
     */
    private void confirmCancelRefund(DialogInterface dialog,int which) {
        showLoading();
        Injection.provideOrderRepository().setWithdrawnOrderRefund(order.getOrderRefundData().getId(), new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data) {
                hideLoading();
                loadOrder();
            }

            @Override
            public void onFailure(ApiException mException) {
                showApiError(YQOrderDetailsActivity.this,mException);
            }
        });
    }

    private void navigateQuestionBank(int missionId,String missionName,String missionType) {
        ARouter.getInstance().build("/question/bank")
                .withString("INTENT_FORWARD_TAG","YQOrderDetailsActivity")
                .withInt("MISSION_ID",missionId)
                .withString("INTENT_EXAM_ARR",missionName)
                .withString("INTENT_EXAM_TYPE_ARR",missionType)
                .withBoolean("INTENT_FROM_PAY_MAP",false)
                .navigation();
    }
    private void navigateRecitePlan(int missionId,String missionName,String missionType) {
        ARouter.getInstance().build("/recite/plan")
                .withInt("MISSION_ID",missionId)
                .withString("INTENT_EXAM_ARR",missionName)
                .withString("INTENT_EXAM_TYPE_ARR",missionType)
                .withBoolean("INTENT_FROM_PAY_MAP",false)
                .navigation();
    }

    /**
     * The pay flow that onClick runs behind the action gate. Orders with an attachment must have a
     * usable delivery address first; a price of 0 skips the channel dialog and pays at once.
     */
    private void submitPayment() {
        if(order.getHasAttachment() == 1){
            YQExpress express = order.getExtraInfo().getExpress();
            // The address passes only if UserSession accepts the express and both the address and
            // the recipient are non-empty after trimming. Otherwise a hint is shown and payment
            // stops.
            if(!(UserSession.getInstance().isExpressAddressValid(express) && !TextUtils.isEmpty(express.getAddress().trim()) && !TextUtils.isEmpty(express.getRecipient().trim()))) {
               showHint(getString(R.string.perfect_user_address));
               return;
            }
        }
        if(order.getPrice() != 0) {
            // 支付
            showPayChannelDialogWithFlag(new YQPayChannelDialog(), new YQPayChannelDialog.PayChannelCallback() {
                @Override
                public void onChannelSelected(String payChannel1) {
                    payChannel = payChannel1;
                    payOrder();
                }
            },order.getExtraInfo().isSign());
        } else {
            payOrder();
        }
    }

    /**
     * Logs event 9402 with the object and order ids, then queries the course again. An on-sale
     * course with ON_SELLING state opens its details page. Anything else, including a null result,
     * clears the task and opens home with the course-mall flag.
     */
    private void buyAgain() {
        Map<String, String> params = getPageParams();
        params.put("object_id", String.valueOf(order.getObjectId()));
        params.put("order_id", String.valueOf(order.getId()));
        ActiveLogHelper.logWithParams(9402, params);
        // The order's object id is used directly as the course id.
        int course = order.getObjectId();
        Injection.provideCourseRepository().getCourseQuery(course, false, new YQICourseCallback<YQMyCourseQuery>() {
            @Override
            public void onSuccess(YQMyCourseQuery data) {
                if (data !=null){
                    if (data.getCourseData().isOnSale()&&data.getCourseSaleState() == YQCourse.SaleStatus.ON_SELLING){
                        ARouter.getInstance().build("/course_details/details")
                                .withString("INTENT_FORWARD_TAG",pageTitle)
                                .withInt("INTENT_COURSE_ID",course)
                                .navigation();
                    }else {
                        ARouter.getInstance().build("/homeactivity/home").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .withString("INTENT_FORWARD_TAG",pageTitle)
                                .withBoolean("IS_FROM_COURSE_MALL_DEEP_LINK",true)
                                .navigation();
                    }
                }else {
                    ARouter.getInstance().build("/homeactivity/home").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .withString("INTENT_FORWARD_TAG",pageTitle)
                            .withBoolean("IS_FROM_COURSE_MALL_DEEP_LINK",true)
                            .navigation();
                }

            }

            @Override
            public void onFailure(ApiException mException) {
                showApiError(YQOrderDetailsActivity.this,mException);
            }
        });
    }

    /**
     * Logs event 9401 with the same two ids. Orders with an attachment go through the consent and
     * login check with the after-sales tag. Other orders ask for confirmation and then call
     * confirmCancelRefund.
     */
    private void cancelRefund() {
        Map<String, String> params = getPageParams();
        params.put("object_id", String.valueOf(order.getObjectId()));
        params.put("order_id", String.valueOf(order.getId()));
        ActiveLogHelper.logWithParams(9401, params);
        if (order.hasAttachment()) {
            checkLoginSilentlyAfterConsent(this, "订单与售后");
        } else {
            showCancelableDialog(this, 0,  getString(R.string.are_you_cancel_refund),
                    R.string.ok, (d, id) -> confirmCancelRefund(d, id));
        }
    }

    /**
     * Hides all four action buttons first, so a reload never leaves a stale one on screen, then
     * shows each one whose flag the given order sets. The refuse-reason row is shown only when its
     * flag is set and the reason is non-empty; this method does not hide it again.
     */
    private void updateActionButtons(YQOrder order) {
        submitResultView.setVisibility(View.GONE);
        reapplyView.setVisibility(View.GONE);
        cancelRefundView.setVisibility(View.GONE);
        buyAgainView.setVisibility(View.GONE);
        if (order.isShowSubmitResultButton()) {
            submitResultView.setVisibility(View.VISIBLE);
            submitResultView.setOnClickListener(this);
        }
        if (order.isShowReapplyButton()) {
            reapplyView.setVisibility(View.VISIBLE);
            reapplyView.setOnClickListener(this);
        }
        if (order.isShowReapplyFailureCause() && !TextUtils.isEmpty(order.getRefuseReason())) {
            refuseReasonLayout.setVisibility(View.VISIBLE);
            refuseReasonView.setText(order.getRefuseReason());
        }
        if (order.isShowCancelRefundButton()) {
            cancelRefundView.setVisibility(View.VISIBLE);
            cancelRefundView.setOnClickListener(this);
        }
        if (order.isShowBuyAgainButton()) {
            buyAgainView.setVisibility(View.VISIBLE);
            buyAgainView.setOnClickListener(this);
        }
    }

    /**
     * Builds the goods label with the theme accent color and places a CenteredImageSpan over its
     * last character. It attaches onClick, which routes by object type when the name is tapped.
     */
    private void setGoodsNameWithIcon(int resId) {
        SpannableString spanText = AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.goods_name_skip,
                order.getSubject() + "  "), 5,
                R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0);
        int textLength = spanText.length();
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        // Sets the bounds to the drawable's intrinsic size. ImageSpan draws within the bounds, and
        // CenteredImageSpan reads bounds.bottom as the drawable height.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        spanText.setSpan(new CenteredImageSpan(drawable), textLength - 1,
                textLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        goodsNameView.setText(spanText);
        goodsNameView.setOnClickListener(this);
    }

    /**
     * Folds statuses 1003 and 1005 into 1007. 1007 has no case in updateStatusView, so all three
     * render through its default branch. 1008 and every other status pass through unchanged.
     */
    private int getDisplayStatus() {
        if (order.getOrderStatus() == 1007) {
            return 1007;
        } else if (order.getOrderStatus() == 1008) {
            return 1008;
        } else if (order.getOrderStatus() == 1005 || order.getOrderStatus() == 1003) {
            return 1007;
        }
        return order.getOrderStatus();
    }
    /**
     * Sets the status text, color and optional forward arrow for the display status. statusView
     * starts disabled, and only the branches that show an arrow enable it again; an enabled
     * statusView opens refund details through onClick.
     */
    private void updateStatusView() {
        TypedValue colorValue = new TypedValue();
        TypedValue iconValue = new TypedValue();
        statusView.setEnabled(false);
        switch (getDisplayStatus()) {
            // The awaiting-payment state. Of all the code in bindOrder, this is the only place
            // that makes the countdown row and the cancel and pay buttons visible again after
            // bindOrder reset them. The address block appears only for orders with an attachment.
            case 1001:
                alipayTimeLayout.setVisibility(View.VISIBLE);
                cancelPayView.setVisibility(View.VISIBLE);
                seeExpressView.setVisibility(View.VISIBLE);
                cancelPayView.setOnClickListener(this);
                seeExpressView.setOnClickListener(this);
                getTheme().resolveAttribute(R.attr.color_ff8f64_fd6060_f8726c_fd6060, colorValue, true);
                statusView.setText(R.string.wait_paid);
                if (order.getHasAttachment() == 1) {
                    receiveGoodLayout.setVisibility(View.VISIBLE);
                    changeAddressView.setVisibility(View.VISIBLE);
                    changeAddressView.setOnClickListener(this);
                    showExpressRecipient();
                } else {
                    receiveGoodLayout.setVisibility(View.GONE);
                }
                break;
            case 1002:
                getTheme().resolveAttribute(R.attr.color_27c2b2_7c7c7c_38b0fb_7c7c7c, colorValue, true);
                statusView.setText(R.string.pay_after);
                statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 1008:
                getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, colorValue, true);
                statusView.setText(R.string.do_refund_review);
                statusView.setEnabled(true);
                getTheme().resolveAttribute(R.attr.ic_forward_next_red, iconValue, true);
                statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconValue.resourceId, 0);
                break;
            case 1004:
                getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, colorValue, true);
                statusView.setText(R.string.refund_fail);
                statusView.setEnabled(true);
                getTheme().resolveAttribute(R.attr.ic_forward_next_red, iconValue, true);
                statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconValue.resourceId, 0);
                break;
            case 1006:
                getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, colorValue, true);
                statusView.setText(R.string.do_refund_review);
                statusView.setEnabled(true);
                getTheme().resolveAttribute(R.attr.ic_forward_next_red, iconValue, true);
                statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconValue.resourceId, 0);
                break;
            // 已提交成绩
            case 1009:
                getTheme().resolveAttribute(R.attr.color_27c2b2_7c7c7c_38b0fb_7c7c7c, colorValue, true);
                statusView.setText(R.string.has_submit_exam_result);
                break;
            case 1010:
                statusView.setText(R.string.has_refund_submit_result_request);
                getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, colorValue, true);
                break;
            default:
                getTheme().resolveAttribute(R.attr.color_27c2b2_7c7c7c_38b0fb_7c7c7c, colorValue, true);
                statusView.setText(R.string.has_repaid);
                // 将已退款按钮设置为可点态，图标设置为向右的箭头
                statusView.setEnabled(true);
                getTheme().resolveAttribute(R.attr.ic_forward_next_gray, iconValue, true);
                statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconValue.resourceId, 0);
        }
        // Every branch, including default, resolves colorValue, so the color is applied once here
        // after the switch.
        statusView.setTextColor(ContextCompat.getColor(this,colorValue.resourceId));
    }

    /**
     * Starts a worker thread that sleeps one second and then posts a tick, repeating until
     * timerRun is false. The flag is checked before each sleep, so one more tick can arrive after
     * it is cleared; the handler's zero block still shows 00:00:00 in that case.
     */
    private void startCountdown() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (timerRun){
                    try {
                        Thread.sleep(1000);
                        Message msg = Message.obtain();
                        msg.what = TICK_MESSAGE;
                        timerHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Saves an address for this order on the server and reloads on success, so the page shows the
     * stored value. Failures only show a toast. Passing null resends the address already on the
     * order.
     */
    private void updateExpress(YQExpress express) {
        if (express != null) {
            orderRepository.getOrderUpdateExpressByUserModel(express, order.getId(), new YQResponseCallback() {
                @Override
                public void onSuccess() {
                    loadOrder();
                }

                @Override
                public void onFailure(ApiException mException) {
                    showToastMessage(YQOrderDetailsActivity.this, mException.getMessage());
                }
            });
        } else {
            orderRepository.getOrderUpdateExpressByUserModel(order.getExtraInfo().getExpress(), order.getId(),
                    new YQResponseCallback() {
                        @Override
                        public void onSuccess() {
                            loadOrder();
                        }

                        @Override
                        public void onFailure(ApiException mException) {
                            showToastMessage(YQOrderDetailsActivity.this, mException.getMessage());
                        }
                    });
        }
    }

    /**
     * Receives the same object that loadOrder just stored in the field; the helpers called below
     * read the field. The steps are ordered: countdown and pay-button style first, then a reset of
     * the optional rows, then the section helpers, so their VISIBLE settings win over the reset.
     */
    private void bindOrder(YQOrder order) {
        hoursLeft = order.getHourLeft();
        minutesLeft = order.getMinuteLeft();
        secondsLeft = order.getSecondLeft();
        // Only hours and minutes count toward remaining time. An order with 0 h 0 min 45 s left
        // takes the else branch: the pay button turns grey and no countdown starts.
        if ((hoursLeft * 60 + minutesLeft) > 0) {
            //计时器未启动时启动计时器
            if (!timerIsStart) {
                startCountdown();
            }
            TypedValue value = new TypedValue();
            TypedValue bgValue = ThemeViewHelper.getInstance().resolveThemeValue(YQOrderDetailsActivity.this, R.attr.act_common_pay_button_bg_drawable);
            seeExpressView.setBackgroundResource(bgValue.resourceId);
            getTheme().resolveAttribute(R.attr.color_ffffff_e0e0e0, value, true);
            seeExpressView.setTextColor(getResources().getColor(value.resourceId));
            seeExpressView.setClickable(true);
        } else {
            TypedValue bgValue = new TypedValue();
            TypedValue value = new TypedValue();
            getTheme().resolveAttribute(R.attr.com_act_order_detail_cancel_order_bg_drawable, bgValue, true);
            seeExpressView.setBackgroundResource(bgValue.resourceId);
            getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, value, true);
            seeExpressView.setTextColor(getResources().getColor(value.resourceId));
            seeExpressView.setClickable(false);
        }
        SpannableString spanText = AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.express_order_number, order.getId()), 5, R.attr.color_222222_e0e0e0);
        orderNumberView.setText(spanText);
        updateConsultVisibility();
        if (order.isHasLogisticsMessage()) {
            seeExpressStateView.setOnClickListener(this);
            seeExpressStateView.setVisibility(View.VISIBLE);
        } else {
            seeExpressStateView.setVisibility(View.GONE);
        }
        // Resets the pay row, address block and buttons before updateStatusView runs; its 1001
        // branch shows them again for orders awaiting payment.
        alipayTimeLayout.setVisibility(View.GONE);
        cancelPayView.setVisibility(View.GONE);
        seeExpressView.setVisibility(View.GONE);
        receiveGoodLayout.setVisibility(View.GONE);
        if (order.isShowRefundExpressNumber()) {
            fillExpressLayout.setVisibility(View.VISIBLE);
        } else {
            fillExpressLayout.setVisibility(View.GONE);
        }
        // 更新订单状态
        updateStatusView();
        // 显示订单详细信息
        showOrderDetailItems();
        // 显示订单价格详细信息
        showPriceInfo();
        // 更新按钮状态
        updateButtons();
        // 显示协议编号
        showAgreementNumber();
    }
    /**
     * Outside the test environment it goes through the consent and login check. In the test
     * environment it first checks service working hours with the after-sales tag.
     */
    private void contactService() {
        if (!isTestEnv) {
            checkLoginSilentlyAfterConsent(YQOrderDetailsActivity.this, "订单与售后");
        } else {
            checkWorkTimeAndLeave(YQOrderDetailsActivity.this,true, 0,"","订单与售后","YQOrderDetailsActivity");
        }
    }
    //计时逻辑
    private void tickCountdown() {
        // Borrows like a clock: 1:00:00 becomes 0:59:59. A seconds underflow takes one minute and
        // a minutes underflow takes one hour. Hours are not checked here; the handler stops the
        // countdown when the time reaches 0:00:01.
        secondsLeft--;
        if (secondsLeft < 0) {
            minutesLeft--;
            secondsLeft = 59;
            if (minutesLeft < 0) {
                minutesLeft = 59;
                hoursLeft--;
            }
        }
    }
    @SuppressLint({"StringFormatMatches", "NewApi"})
    private void showExpressInfo(YQExpress express) {
        if (express != null) {
            itemNameView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.express_item_person, express.getRecipient()), 3, R.attr.color_666666_7c7c7c));
            itemPhoneView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.express_order_person_phone, Long.valueOf(express.getMobile())), 4, R.attr.color_666666_7c7c7c));
            itemAddressView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.good_recieve_address, express.getCity() + express.getAddress()),
                    4, R.attr.color_666666_7c7c7c));
            updateExpress(express);
        }
    }
    /**
     * The steps run in this order because loadOrder's callback uses both the repositories and the
     * views, so they must be ready before the fetch starts.
     */
    private void init() {
        initToolbarTitle();
        initActionBar();
        orderId = getIntent().getIntExtra("INTENT_ORDER_ID", 0);
        // Takes whatever snapshot AppConfig holds at launch; showAfterSalesDialog writes a
        // snapshot back to AppConfig.
        groupOrder = AppConfig.getInstance().getOrderSnapshot();
        orderType = getIntent().getIntExtra("INTENT_ORDER_TYPE", 0);
        orderRepository = Injection.provideOrderRepository();
        buyGoodsRepository = Injection.provideBuyGoodsRespoitory();
        bindViews();
        loadOrder();
    }

    /**
     * Prices arrive as whole cents and are divided by 100 for display, so 12900 becomes 129 in the
     * decimal_format pattern. Channel orders show the original price as the amount paid.
     */
    private void showPriceInfo() {
        DecimalFormat decimalFormat = new DecimalFormat(getString(R.string.decimal_format));
        String price;
        // 是渠道单 显示原价即可
        if (order.isChannelAdd()) {
            price = decimalFormat.format(((float) order.getOriginalPrice()) / 100);
        } else {
            price = decimalFormat.format(((float) order.getPrice()) / 100);
        }
        float originPrice = (float) (order.getOriginalPrice()) / 100;
        originPriceView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.good_origen, decimalFormat.format(originPrice)), 5, R.attr.color_666666_7c7c7c));
        // The discount row appears only for orders that are not group-buy and have discount info,
        // that were created before the discount ended or have object type 9, and whose paid price
        // is at most the discount price. Example: a paid price of 99.00 with currentPrice 9900
        // passes, and the row shows the original price minus 99.00.
        if (order.getDiscountInfo() != null && !order.isCollageOrder() && (order.getCreateTime() <= order.getDiscountInfo().getEndTime() || order.getObjectType() == 9) && (Float.parseFloat(price) <= (float) order.getDiscountInfo().getCurrentPrice() / 100)) {
            distantPriceView.setVisibility(View.VISIBLE);
            String distantPrice = decimalFormat.format(originPrice - ((float) order.getDiscountInfo().getCurrentPrice() / 100));
            distantPriceView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.good_distant, distantPrice), 5, R.attr.color_666666_7c7c7c));
        } else {
            distantPriceView.setVisibility(View.GONE);
        }
        // Amounts of the same deduction type are added together: two vouchers of 500 and 300 cents
        // give one voucher row for 800 cents. Types other than the three listed are ignored, and a
        // row is set visible only when its total is above zero.
        if (order.getDeductions() == null || order.getDeductions().size() == 0){
            diamondPriceView.setVisibility(View.GONE);
            replacePriceView.setVisibility(View.GONE);
            promotionPriceView.setVisibility(View.GONE);
        } else {
            int diamondDistance = 0;
            int promotionDistance = 0;
            int replaceDistance = 0;
            for (int i = 0; i <order.getDeductions().size() ; i++) {
                switch (order.getDeductions().get(i).getType()){
                    case "crystals" :
                        diamondDistance += order.getDeductions().get(i).getAmount();
                        break;
                    case "voucher" :
                        replaceDistance+= order.getDeductions().get(i).getAmount();
                        break;
                    case "promotion" :
                        promotionDistance+=order.getDeductions().get(i).getAmount();
                        break;
                }
            }
            if (diamondDistance > 0){
                String diamondPrice  = decimalFormat.format((float)diamondDistance / 100);
                diamondPriceView.setVisibility(View.VISIBLE);
                diamondPriceView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.good_diamond_distant, diamondPrice), 5, R.attr.color_666666_7c7c7c));
            }
            if (promotionDistance > 0){
                String promotionPrice  = decimalFormat.format((float)promotionDistance / 100);
                promotionPriceView.setVisibility(View.VISIBLE);
                promotionPriceView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.good_assistant_distant, promotionPrice), 5, R.attr.color_666666_7c7c7c));
            }
            if (replaceDistance > 0){
                String replacePrice  = decimalFormat.format((float)replaceDistance / 100);
                replacePriceView.setVisibility(View.VISIBLE);
                replacePriceView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.good_replace_money, replacePrice), 5, R.attr.color_666666_7c7c7c));
            }

        }
        // Replaces the placeholder TypedValue created in bindViews with the theme price color used
        // for the paid-price text.
        priceColorValue = ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_ff8f64_fd6060_f8726c_fd6060);
        String realPrice = getResources().getString(R.string.good_true_price, price);
        truePriceView.setText(AppConfig.getInstance().buildColorSpan(this , realPrice, 5, priceColorValue.resourceId));
    }

    /**
     * Looks up the mission map asynchronously and picks a destination from it; a null map or a
     * failed lookup does nothing. onClick passes the order's status as the second argument, so the
     * status is what gets compared with 3 here.
     */
    private void navigateToCourseItem(int missionId,int objectType) {
        Injection.provideMapsRepository().getMapQuery(missionId, new YQMapsDataSource.GetMapQueryCallback() {
            @Override
            public void onMapQueryLoaded(YQMap map) {
                if (map == null) return;
                int missionType =  map.getType();
                String missionName = map.getExam();
                String examType = missionType == 1 ? getString(R.string.written)
                        : getString(R.string.interview);
                boolean isBuy = false;
                if (map.getBought() == 1){
                    isBuy = true;
                }
                // Types 2 and 3 always go to navigateToMap. When the second argument is 3, every
                // other type opens detail mode. Otherwise, at display status 1002 or when the map
                // is bought, type 4 opens the recite plan, type 6 the long-term plan and the rest
                // the question bank; an unbought map outside 1002 falls back to detail mode.
                if(objectType == 3) {
                    if(missionType == 2) {
                        navigateToMap(map, missionType);
                    } else if (missionType == 3){
                        navigateToMap(map, missionType);
                    }else {
                        navigateDetailMode(missionId,missionName,examType);
                    }
                } else {
                    if (getDisplayStatus() == 1002){
                        if (missionType == 4){
                            navigateRecitePlan(missionId,missionName,examType);
                        }else if (missionType == 6){
                            navigateLongTerm(missionId,missionName,examType);
                        }
                        else if(missionType == 2) {
                            navigateToMap(map, missionType);
                        } else if (missionType == 3){
                            navigateToMap(map, missionType);
                        }else {
                            navigateQuestionBank(missionId,missionName,examType);
                        }
                    }
                    else if (isBuy){
                        if (missionType == 4){
                            navigateRecitePlan(missionId,missionName,examType);
                        }else if (missionType == 6){
                            navigateLongTerm(missionId,missionName,examType);
                        }else if(missionType == 2) {
                                navigateToMap(map, missionType);
                        } else if (missionType == 3){
                            navigateToMap(map, missionType);
                        }else {
                            navigateQuestionBank(missionId,missionName,examType);
                        }

                    }
                    else {
                        if(missionType == 2) {
                            navigateToMap(map, missionType);
                        } else if (missionType == 3){
                            navigateToMap(map, missionType);
                        }else {
                            navigateDetailMode(missionId,missionName,examType);
                        }
                    }
                }

            }

            @Override
            public void onDataNotAvailable(ApiException mException) {
            }
        });
    }

    /**
     * Object types 1, 3, 6, 7 and 9 get a clickable name with an arrow. Any other type gets plain
     * text, and no click listener is attached here.
     */
    private void showOrderDetailItems() {
        TypedValue nextIconValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.order_next_icon, nextIconValue, true);
        if (order.getObjectType() == 1 || order.getObjectType() == 6) {
            setGoodsNameWithIcon(nextIconValue.resourceId);
        } else if(order.getObjectType() == 3 || order.getObjectType() == 9) {
            setGoodsNameWithIcon(nextIconValue.resourceId);
        } else if (order.getObjectType() == 7) {
            setGoodsNameWithIcon(nextIconValue.resourceId);
        }else {
            goodsNameView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.goods_name, order.getSubject()), 5, R.attr.color_666666_7c7c7c));
        }
        goodsTypeView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.express_item_type, order.getObjectTypeString()), 5, R.attr.color_666666_7c7c7c));
        objectTypeView = findViewById(R.id.express_item_object_type);
        // Segment and course are joined with ";" when both are present, and either one is shown
        // alone. When both are missing the row is hidden. This requires getExtraInfo() and
        // getTargetInfo() to be non-null.
        if (order.getExtraInfo().getTargetInfo().getSegment() != null && order.getExtraInfo().getTargetInfo().getCourse() != null) {
            objectTypeView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.target_info, order.getExtraInfo().getTargetInfo().getSegment()
                    + ";" + order.getExtraInfo().getTargetInfo().getCourse()), 5, R.attr.color_666666_7c7c7c));
        } else if (order.getExtraInfo().getTargetInfo().getSegment() != null && order.getExtraInfo().getTargetInfo().getCourse() == null) {
            objectTypeView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.target_info,order.getExtraInfo().getTargetInfo().getSegment()), 5, R.attr.color_666666_7c7c7c));
        } else if(order.getExtraInfo().getTargetInfo().getSegment() == null && order.getExtraInfo().getTargetInfo().getCourse() != null){
            objectTypeView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.target_info, order.getExtraInfo().getTargetInfo().getCourse()), 5, R.attr.color_666666_7c7c7c));

        } else {
            objectTypeView.setVisibility(View.GONE);
        }
        examTypeView = findViewById(R.id.express_item_exam_type);
        createTimeView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.express_order_create_time, TimeUtils.getInstance().formatDateTimeMinute(order.getCreateTime())), 5, R.attr.color_666666_7c7c7c));
        // Reward descriptions are joined one per line. This first pass hides the reward block for
        // group orders.
        if (order.getRewards() != null && order.getRewards().size() != 0 && !isGroupOrderType()) {
            feeLabel.setVisibility(View.VISIBLE);
            rewardView.setVisibility(View.VISIBLE);
            wordLine.setVisibility(View.VISIBLE);
            StringBuffer rewardString = new StringBuffer();
            for (int i = 0; i < order.getRewards().size(); i++) {
                rewardString.append(order.getRewards().get(i).getDesc());
                rewardString.append("\n");
            }
            rewardView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.express_item_name_no, rewardString), 0, R.attr.color_666666_7c7c7c));
        } else {
            rewardView.setVisibility(View.GONE);
            wordLine.setVisibility(View.GONE);
            feeLabel.setVisibility(View.GONE);
        }
        // Rebuilds the catalog rows from scratch on each bind. When there are no entries, the
        // reward block is hidden again, even if rewards were just shown; the check below decides
        // its final state.
        if (order.getExtraInfo().getCatelogs() != null && order.getExtraInfo().getCatelogs().size() != 0) {
            catelogsLayout.removeAllViews();
            for (int i = 0; i < order.getExtraInfo().getCatelogs().size(); i++){
                TextView textView = new TextView(this);
                textView.setTextSize(14);
                textView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.express_item_name_no,order.getExtraInfo().getCatelogs().get(i).getKey() +":"+ order.getExtraInfo().getCatelogs().get(i).getValue() + "\n"), 0, R.attr.color_666666_7c7c7c));
                catelogsLayout.addView(textView);
            }

        } else {
            rewardView.setVisibility(View.GONE);
            wordLine.setVisibility(View.GONE);
            feeLabel.setVisibility(View.GONE);
        }

        // Decides the reward block's final state: it is shown whenever rewards or catalog entries
        // exist, whatever the order type. Example: a group order with rewards and no catalog is
        // hidden twice above and then shown here. showAgreementNumber can still hide it later.
        if ((order.getRewards() != null && order.getRewards().size() != 0) || (order.getExtraInfo().getCatelogs()!= null && order.getExtraInfo().getCatelogs().size() != 0)) {
            feeLabel.setVisibility(View.VISIBLE);
            rewardView.setVisibility(View.VISIBLE);
            wordLine.setVisibility(View.VISIBLE);
        } else {
            rewardView.setVisibility(View.GONE);
            wordLine.setVisibility(View.GONE);
            feeLabel.setVisibility(View.GONE);
        }
        if (order.getPromotionCode() != null && order.getPromotionCode().length() > 0){
            TextView promotionCode = findViewById(R.id.referral_code);
            promotionCode.setVisibility(View.VISIBLE);
            promotionCode.setText(getString(R.string.referral_code_so,order.getPromotionCode()));
        }
        // Runs last, so the group-buy labels can overwrite the status text that updateStatusView
        // set.
        updateCollageStatus();
    }

    @SuppressLint("StringFormatMatches")
    private void showExpressRecipient() {
        itemNameView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.express_item_person, order.getExtraInfo().getExpress().getRecipient()), 3, R.attr.color_666666_7c7c7c));
        itemPhoneView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.express_order_person_phone, Long.valueOf(order.getExtraInfo().getExpress().getMobile())), 4, R.attr.color_666666_7c7c7c));
        itemAddressView.setText(AppConfig.getInstance().buildSpan(this, getResources().getString(R.string.good_recieve_address, order.getExtraInfo().getExpress().getCity() + order.getExtraInfo().getExpress().getAddress()),
                5, R.attr.color_666666_7c7c7c));
    }

    //显示协议编号
    private void showAgreementNumber() {
        TextView agreementTextView = findViewById(R.id.agreement_number);
        if(!TextUtils.isEmpty(getIntent().getStringExtra("INTENT_ORDER_DETAILS_PROTOCOL_NUMBER"))){
            agreementTextView.setText(getString(R.string.agreement_number,getIntent().getStringExtra("INTENT_ORDER_DETAILS_PROTOCOL_NUMBER")));
            agreementTextView.setVisibility(View.VISIBLE);
            if (isGroupOrderType()){
                feeLabel.setVisibility(View.GONE);
                rewardView.setVisibility(View.GONE);
                wordLine.setVisibility(View.GONE);
            }else{
                distantPriceView.setVisibility(View.GONE);
            }
        }else {
            agreementTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Group orders that have a snapshot take their button flags from the snapshot rather than the
     * loaded order.
     */
    private void updateButtons() {
        if (isGroupOrderType() && groupOrder != null) {
            updateActionButtons(groupOrder);
        } else {
            updateActionButtons(order);
        }
    }

    /**
     * Acts only on orders with activity progress. It shows the group-buy detail link unless the
     * user exited or was refunded. It leaves the status text alone when a refund record exists or
     * the status is 1009 or 1010, and otherwise replaces it with a label chosen from the user's
     * activity status.
     */
    private void updateCollageStatus() {
        if (order != null && order.getActivityProgress() != null) {
            if (!order.getActivityProgress().isExitOrRefundCollage()) {
                collageDetailView.setVisibility(View.VISIBLE);
                collageDetailView.setOnClickListener(this);
                if(payLayout.getVisibility() !=View.VISIBLE){
                  payLayout.setVisibility(View.VISIBLE);
                }
            } else {
                collageDetailView.setVisibility(View.GONE);
            }
            if (order.getOrderRefundData() != null) {
                return;
            }
            if (order.getOrderStatus() == 1009 || order.getOrderStatus() == 1010) {
                return;
            }
            if (order.getOrderStatus() == 1008) {
                statusView.setText(R.string.do_refund_review);
                TypedValue orderStatusColor = new TypedValue();
                getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, orderStatusColor, true);
                statusView.setTextColor(ContextCompat.getColor(this, orderStatusColor.resourceId));
            } else if (order.getActivityProgress() != null) {
                // Statuses 1 to 4 show a time row with a formatted timestamp. Status 0 and unknown
                // values hide that row. The text color set by updateStatusView is kept.
                switch (order.getActivityProgress().getUserActivityStatus()) {
                    case 0:
                        statusView.setText(R.string.collage);
                        collageTimeView.setVisibility(View.GONE);
                        break;
                    case 1:
                        statusView.setText(R.string.collage_success);
                        collageTimeView.setVisibility(View.VISIBLE);
                        collageTimeView.setText(getString(R.string.collage_success_time, TimeUtils.getInstance().formatDateTimeMinute(order.getActivityProgress().getSuccessTime())));
                        break;
                    case 2:
                        statusView.setText(R.string.quit_collage);
                        collageTimeView.setVisibility(View.VISIBLE);
                        collageTimeView.setText(getString(R.string.quit_collage_time, TimeUtils.getInstance().formatDateTimeMinute(order.getActivityProgress().getInitRefundTime())));
                        break;
                    case 3:
                        statusView.setText(R.string.has_repaid);
                        collageTimeView.setVisibility(View.VISIBLE);
                        collageTimeView.setText(getString(R.string.quit_collage_time, TimeUtils.getInstance().formatDateTimeMinute(order.getActivityProgress().getInitRefundTime())));
                        break;
                    case 4:
                        statusView.setText(R.string.collage_fail);
                        collageTimeView.setVisibility(View.VISIBLE);
                        collageTimeView.setText(getString(R.string.collage_fail_time, TimeUtils.getInstance().formatDateTimeMinute(order.getActivityProgress().getInitRefundTime())));
                        break;
                    default:
                        collageTimeView.setVisibility(View.GONE);
                        break;
                }
            } else {
                collageTimeView.setVisibility(View.GONE);
                return;
            }
            // An exit or refund with no refund time (0 or less) hides the time row that the switch
            // above may have shown.
            if (order.getActivityProgress().isExitOrRefundCollage() && order.getActivityProgress().getInitRefundTime() <= 0) {
                collageTimeView.setVisibility(View.GONE);
            }
        } else {
            collageTimeView.setVisibility(View.GONE);
            collageDetailView.setVisibility(View.GONE);
        }
    }
    /**
     * Shows the after-sales entry when the original price is at least 4900 cents or the order has
     * an attachment. For those orders the pay row is hidden when the status is not 0 or activity
     * progress exists.
     */
    private void updateConsultVisibility() {
        if (order.getOriginalPrice() >= 4900||order.getHasAttachment() == 1) {
            payLayout.setVisibility(View.VISIBLE);
            consultView.setOnClickListener(this);
            consultView.setVisibility(View.VISIBLE);
            if (order.getStatus() != 0 || (order.getStatus() == 0 && hasActivityProgress())) {
                alipayTimeLayout.setVisibility(View.GONE);
                cancelPayView.setVisibility(View.GONE);
                seeExpressView.setVisibility(View.GONE);
            }
        } else {
            consultView.setVisibility(View.GONE);
        }
    }
    /**
     * Submits a pay request of order type 11 for this order on payChannel and keeps the loading
     * spinner up until the listener answers. A network error or pay failure shows a message. A
     * direct success sets RESULT_OK and finishes. A Ping++ charge opens the Ping++ payment screen,
     * whose result comes back through onActivityResult.
     */
    private void payOrder() {
        showLoading();
        YQSubmitOrder submitOrder = new YQSubmitOrder();
        submitOrder.setOrderType(11);
        submitOrder.setOrderId(order.getId());
        submitOrder.setPayChannel(payChannel);
        buyGoodsRepository.getOrderPay(submitOrder, new YQOrderPayListener() {
            @Override
            public void onNetworkError(ApiException mException) {
                hideLoading();
               showApiError(YQOrderDetailsActivity.this,mException);
            }

            @Override
            public void onPayFailListener(String message) {
                showErrorMessage(message);
                hideLoading();
            }

            @Override
            public void onPaySuccessListener() {
                hideLoading();
                showToastRes(YQOrderDetailsActivity.this,R.string.pay_success);
                setResult(RESULT_OK);
                YQOrderDetailsActivity.this.finish();
            }

            @Override
            public void onPingPayListener(String charge,YQPingPlusResponseListener pingPlusListener) {
                try {
                    // Stores the listener before launching, because onActivityResult needs it to
                    // report the outcome. If creating the payment throws, the page closes.
                    YQOrderDetailsActivity.this.pingPlusListener = pingPlusListener;
                    Pingpp.createPayment(YQOrderDetailsActivity.this, charge);
                } catch (Exception e) {
                    e.printStackTrace();
                    YQOrderDetailsActivity.this.finish();
                }
            }
        });
    }

    private void cancelOrder2() {
        // Cancels with cancelReasonCode and closes the page on success. A failure leaves the page
        // unchanged without any message.
        Injection.provideBuyGoodsRespoitory().cancelOrder(order.getId(), cancelReasonCode, new YQResponseCallback() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure(ApiException mException) {
            }
        });
    }

    /**
     * Fetches orderId and rebinds the whole page. Tracking parameters are set only for a non-null
     * order, while bindOrder is called in both cases.
     */
    private void loadOrder() {
        showLoading();
        orderRepository.getOrderGet(orderId, new YQICourseCallback<YQOrderGetModel>() {
            @Override
            public void onSuccess(YQOrderGetModel data) {
                hideLoading();
                order = data.getOrder();
                if (order != null) {
                    trackPageEvent("order_id", order.getId());
                    trackPageEvent("object_type", order.getObjectType());
                    // onCreate turned tracking off until the order id and object type were known.
                    // Turning it back on here lets trackPageStart record the page with those
                    // parameters.
                    setSkipTracking(false);
                    trackPageStart();
                }
                bindOrder(order);
            }
            @Override
            public void onFailure(ApiException mException) {
                showApiError(YQOrderDetailsActivity.this,mException);
            }

        });
    }

    private void bindViews() {
        hourView = findViewById(R.id.tv_hour);
        minuteView = findViewById(R.id.tv_minute);
        secondView = findViewById(R.id.tv_second);
        feeLabel = findViewById(R.id.tv_fu);
        wordLine = findViewById(R.id.word_line);
        statusView = findViewById(R.id.express_order_status);
        orderNumberView = findViewById(R.id.express_order_number);
        changeAddressView = findViewById(R.id.change_address);
        consultView = findViewById(R.id.consult);
        cancelPayView = findViewById(R.id.cancle_pay);
        seeExpressView = findViewById(R.id.see_express);
        catelogsLayout = findViewById(R.id.catelogs_info);
        receiveGoodLayout = findViewById(R.id.recieve_good);
        payLayout = findViewById(R.id.layout_pay);
        alipayTimeLayout = findViewById(R.id.re_alipy_time);
        itemNameView = findViewById(R.id.express_item_name);
        itemPhoneView = findViewById(R.id.express_item_phone);
        itemAddressView = findViewById(R.id.express_item_address);
        goodsNameView = findViewById(R.id.good_item_name);
        goodsTypeView = findViewById(R.id.good_item_type);
        objectTypeView = findViewById(R.id.express_item_object_type);
        examTypeView = findViewById(R.id.express_item_exam_type);
        createTimeView = findViewById(R.id.express_order_create_time);
        rewardView = findViewById(R.id.extro_give_info);
        originPriceView = findViewById(R.id.origen_price);
        distantPriceView = findViewById(R.id.distant_price);
        diamondPriceView = findViewById(R.id.diamond_price);
        replacePriceView = findViewById(R.id.replace_price);
        promotionPriceView = findViewById(R.id.promotion_price);
        truePriceView = findViewById(R.id.truce_price);
        seeExpressStateView = findViewById(R.id.see_express_state);
        collageTimeView = findViewById(R.id.express_order_collage_time);
        collageDetailView = findViewById(R.id.collage_order_detial);
        submitResultView = findViewById(R.id.submit_exam_result);
        reapplyView = findViewById(R.id.reapply);
        refuseReasonView = findViewById(R.id.tv_refuse_reason);
        refuseReasonLayout = findViewById(R.id.layout_refuse_reason);
        fillExpressLayout = findViewById(R.id.layout_fill_express_number);
        cancelRefundView = findViewById(R.id.tv_cancel_refund);
        buyAgainView = findViewById(R.id.tv_buy_again);
        // A placeholder until showPriceInfo resolves the theme price color.
        priceColorValue = new TypedValue();
    }

    /**
     * Object type 4 sends the material_object label and every other type the course label. The
     * screen opens with request code 64, the same code navigateToAddress uses.
     */
    protected void navigateToSeeExpress(YQOrder order) {
        String orderType = getString(R.string.course);
        if(order.getObjectType() == 4) {
            orderType = getString(R.string.material_object);
        }else if (order.getObjectType() == 1)
            orderType =getString(R.string.course);
        ARouter.getInstance().build("/order/see_express")
                .withString("INTENT_FORWARD_TAG","YQOrderDetailsActivity")
                .withInt("INTENT_ORDER_ID",order.getId())
                .withString("TYPE",orderType)
                .withInt("GROUP_ID",order.getObjectId())
                .navigation(this, 64);
    }
    /**
     * Passes the refund record as a Parcelable, so order.getOrderRefundData() should be set
     * whenever the fill-express row is clickable.
     */
    private void navigateToFillExpress() {
        ARouter.getInstance().build("/order/submit_refund_info")
                .withParcelable("INTENT_REFUND_DETAILS_DATA", order.getOrderRefundData())
                .navigation(this);
    }
    /**
     * The chosen address comes back to onActivityResult under request code 64 as the
     * INTENT_CHANGE_ADDRESS_EXPRESS parcelable.
     */
    protected void navigateToAddress() {
        ARouter.getInstance().build("/myaddress/my_address")
                .withString("INTENT_FORWARD_TAG","YQOrderDetailsActivity")
                .navigation(this, 64);
    }
    public void navigateToRefundDetails() {
        ARouter.getInstance().build("/order/refund_details")
                .withParcelable("INTENT_REFUND_DETAILS_DATA", order.getOrderRefundData())
                .navigation(this);
    }
    protected TypedValue getStatusColorAttr() {
        return ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_27c2b2_7c7c7c_38b0fb_7c7c7c);
    }
    /**
     * Puts the order into AppConfig before adding the dialog (the group snapshot as "other", or
     * the single order as "sigle"), because the dialog's arguments carry only that TYPE string.
     * commitAllowingStateLoss avoids an exception if state is already saved. The dialog's submit
     * and contact actions call back into applyRefund and contactService.
     */
    public void showAfterSalesDialog() {
        String orderType;
        if (isGroupOrderType() && groupOrder != null) {
            AppConfig.getInstance().setOrderSnapshot(groupOrder);
            orderType = "other";
        } else {
            AppConfig.getInstance().setOrder(order);
            orderType = "sigle";
        }
        FragmentManager manager = getSupportFragmentManager();
        afterSalesDialog = new YQOrderAfterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("TYPE", orderType);
        afterSalesDialog.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(afterSalesDialog, "YQOrderAfterDialog");
        transaction.commitAllowingStateLoss();
        afterSalesDialog.setListener(new YQOrderAfterDialog.OrderActionListener() {
            @Override
            public void onSubmit() {
                applyRefund();
            }
            @Override
            public void onContactService() {
                contactService();
            }
        });
    }
    /**
     * Returns an empty TypedValue with resourceId 0 when the type matches neither code.
     */
    public TypedValue resolveColorForType(int type) {
        TypedValue value = new TypedValue();
        if (type == colorTypeFirst){
            getTheme().resolveAttribute(R.attr.color_ff8f64_e0e0e0_f8726c_e0e0e0, value, true);
        }else if (type ==colorTypeSecond){
            getTheme().resolveAttribute(R.attr.color_f65619_e0e0e0_f8726c_e0e0e0, value, true);
        }
        return value;
    }
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hideLoading();
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK && pingPlusListener != null) {
                pingPlusListener.onPingPlusCallback(data);
            }
        } else {
            if (requestCode == 64) {
                if (resultCode == RESULT_OK) {
                    changeAddressIntent = data;
                    YQExpress express = changeAddressIntent.getParcelableExtra(
                            "INTENT_CHANGE_ADDRESS_EXPRESS");
                    showExpressInfo(express);
                }
            } else if (requestCode == 65) {
                loadOrder();
            }
        }
    }
    @Override
    public void onClick(View v) {
        // checkFastClick drops quick repeat taps before any dispatch. Most branches read order
        // directly, which they can do because their listeners are attached only by the bind
        // helpers after a load.
        if (checkFastClick()){
            return;
        }

        int id = v.getId();
        if (id == R.id.see_express_state) {
            navigateToSeeExpress(order);
        } else if (id == R.id.consult) {
            showAfterSalesDialog();
        } else if (id == R.id.change_address) {
            if (!TextUtils.isEmpty(order.getExtraInfo().getRemark())) {
                navigateToAddress();
            } else {
                navigateToAddress();
            }
        } else if (id == R.id.cancle_pay) {
            showConfirmDialog(R.string.prompt, getString(R.string.whether_cancel_order), R.string.now_cancle,
                    R.string.think_about_it, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelOrder2();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (id == R.id.see_express) {
            // Compares the current Unix time in seconds with the order's expiry. At or before the
            // expiry the pay flow runs behind action gate 6; after it, a timeout toast is shown.
            long timeDifferent  = System.currentTimeMillis() / 1000L;
            if (timeDifferent <= order.getExpireTime()){
                seeExpressView.setClickable(true);
                SdkInitializer.ActionGateHolder.runAfterCheck(6, YQOrderDetailsActivity.this, () -> submitPayment());
            } else {
                showToastMessage(this,getString(R.string.order_has_been_overtime));
            }
        } else if (id == R.id.collage_order_detial) {
            if (!NetworkUtils.isConnected()){
                showNoNetworkToast();
                return;
            }
            // The listener for this view is attached only when activity progress exists (see
            // updateCollageStatus), so getActivityProgress() is non-null here.
            openCollageDetail(order.getActivityProgress().getCourseActivityId(), order.getActivityProgress().getCourseActivityGroupId());
        } else if (id == R.id.submit_exam_result || id == R.id.reapply) {
            applyRefund();
        } else if (id == R.id.good_item_name) {
            if (!NetworkUtils.isConnected()){
                showNoNetworkToast();
                return;
            }
            if(order.getObjectType() == 1 ||order.getObjectType() == 6) {
                navigateToCourseDetails(order.getObjectType() == 6);
            } else if(order.getObjectType() == 3){
                ARouter.getInstance().build("/privilege/vip_detail")
                        .withInt("INTENT_VIP_ID",order.getVipId())
                        .withInt("INTENT_VIP_FROM_ORDER",-100)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
            } else if (order.getObjectType() == 9){
                ARouter.getInstance().build("/privilege/vip_detail")
                        .withInt("INTENT_VIP_ID",order.getVipId())
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation();
            } else if (order.getObjectType() == 7){
                // Passes the order's status as the second argument, which navigateToCourseItem
                // compares with 3.
                navigateToCourseItem(order.getObjectId(), order.getStatus());
            }
        } else if (id == R.id.layout_fill_express_number) {
            navigateToFillExpress();
        } else if (id == R.id.express_order_status) {
            navigateToRefundDetails();
        } else if (id == R.id.tv_cancel_refund) {
            cancelRefund();
        } else if (id == R.id.tv_buy_again) {
            buyAgain();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSkipTracking(true);
        trackPageEvent("page_id", 12200);
        setContentView(R.layout.activity_order_detials);
        init();
    }
    @Override
    public void onPause() {
        super.onPause();
        if (afterSalesDialog != null) {
            afterSalesDialog.dismissAllowingStateLoss();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerRun = false;
        timerHandler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        timerIsStart = true;
        loadOrder();
    }

    @Override
    protected void trackPageStart() {
        if (pageTracker != null && !isSkipTracking) {
            pageTracker.onPageEnter();
            showDebugPageId();
        }
    }
    @Override
    protected void onPageMissing(String configInfo) {
        super.onPageMissing(configInfo);
        if (isTestEnv){
            ARouter.getInstance().build("/service/chat")
                    .withString("extra_queue_info", configInfo)
                    .withBoolean("IS_FROM_CHOOSE",true)
                    .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                    .withBoolean("IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY", true)
                    .withString("INTENT_FORWARD_TAG","YQMyExpressActivity")
                    .navigation();
        }else{
            ARouter.getInstance().build("/service/chat")
                    .withString("extra_queue_info", configInfo)
                    .withBoolean("IS_FROM_CHOOSE",true)
                    .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                    .withString("INTENT_FORWARD_TAG","YQMyExpressActivity")
                    .navigation();
        }
    }
    /**
     * Picks the course id: object type 1 uses the order's object id. Otherwise it uses the
     * protocol data's course id if present, then the group snapshot's object id, then the order's
     * own object id.
     */
    private void navigateToCourseDetails(boolean isUpgrade) {
        ARouter.getInstance().build("/course_details/details")
                .withString("INTENT_FORWARD_TAG","YQMyExpressActivity")
                .withInt("INTENT_COURSE_ID",order.getObjectType() == 1 ? order.getObjectId() : (order.getProtocolData() == null ? (groupOrder == null ? order.getObjectId() : groupOrder.getObjectId()) : order.getProtocolData().getCourseId()))
                .withBoolean("INTENT_IS_UP_GRADE", isUpgrade)
                .navigation();
    }
}
