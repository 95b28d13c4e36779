/*
 * Shows the user's orders as groups of related orders and turns each button tap in a row into a
 * route, a payment, a refund action or a dialog. onCreate builds the recycler view and calls
 * loadOrders, which fetches the orders, stores the grouped result in orderListGroup and refreshes
 * the header/footer wrapper; every resume after the first reloads. onChildClick reads
 * orderListGroup by group index, so it depends on loadOrders having filled it. Payment first
 * stores the tapped order in selectOrder, may ask for a channel, then submitPayment calls the
 * repository; a Pingpp result comes back through onActivityResult to the listener saved in
 * pingPlusResponseListener.
 */
package com.zalravia.order;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.pingplusplus.android.Pingpp;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQBaseDialogFragment;
import com.zalravia.base.dialog.YQConfirmNoTitleDialog;
import com.zalravia.base.fragment.YQPayChannelDialog;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.UrlConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ServerTimeProvider;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.PermissionDialogHelper;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.base.view.YQHeaderFooterRecyclerViewWrapper;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.order.YQOrder;
import com.zalravia.logicprocessor.model.order.YQOrderMyModel;
import com.zalravia.logicprocessor.model.order.YQOrderRefundData;
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.pay.YQSubmitOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

@Route(path = "/order/my_express")
public class YQMyExpressActivity extends YQBaseActivity implements YQRecyclerViewAdapter.OnChildClickListener {
    /**
     * Set by the pay button in onChildClick and read by onPayClick, showPayChannelDialog and
     * submitPayment, so those must run only after it is set.
     */
    private YQOrder selectOrder;
    /**
     * Starts as "wx" and is replaced by the channel picked in the pay channel dialog; free orders
     * skip the dialog and keep whatever value is current.
     */
    private String payWay = "wx";
    /**
     * True until the first onResume, which skips the reload because init has already called
     * loadOrders.
     */
    private boolean isFromOnResume = true;
    /**
     * Each inner list is one group built by handleOrderList; the code treats index 0 as the
     * group's main order and index 1, when present, as its second order.
     */
    private List<List<YQOrder>> orderListGroup;
    private YQMyExpressListAdapter orderListAdapter;
    private YQHeaderFooterRecyclerViewWrapper mHeaderFooterRecyclerViewWrapper;
    private YQBaseRecyclerView recyclerView;

    /**
     * Saved in onPingPayListener and called from onActivityResult when the payment activity
     * returns RESULT_OK.
     */
    private YQPingPlusResponseListener pingPlusResponseListener;

    /**
     * Returns index 0 of the group, or index 1 when the group has more than one order and the
     * first fails a check. With isJudgeLines true the check is having a logistics message; with
     * false it is having activity progress. Example: a two-order group whose first order has no
     * logistics message gives the second order for getOrder(g, true). A one-order group always
     * gives its first order.
     */
    private YQOrder getOrder(int groupPosition, boolean isJudgeLines) {
        YQOrder maxOrder = orderListGroup.get(groupPosition).get(0);
        if (orderListGroup.get(groupPosition).size() > 1
                && (isJudgeLines && !maxOrder.isHasLogisticsMessage() || !isJudgeLines && maxOrder.getActivityProgress() == null)) {
            maxOrder = orderListGroup.get(groupPosition).get(1);
        }
        return maxOrder;
    }

    /**
     * submitPayment runs only from inside the PermissionDialogHelper callback for code 6, so
     * whether payment starts depends on that helper.
     */
    private void payOrderWithGuard() {
        PermissionDialogHelper.helper.runWithPermission(6, this, () -> {
                    submitPayment();
                }
        );
    }

    /**
     * Shows loading, then on success either shows the empty view and hides the list, or regroups
     * the orders and rebinds the adapter. On failure the error goes to handleRequestError and
     * hideLoading is not called here.
     */
    private void loadOrders() {
        showLoading();
        Injection.provideOrderRepository().getOrderMy(new YQICourseCallback<YQOrderMyModel>() {
            @Override
            public void onSuccess(YQOrderMyModel orderMyModel) {
                hideLoading();
                // With zero orders, orderListGroup is not replaced and keeps its earlier content.
                if (orderMyModel.getOrders().size() == 0) {
                    findViewById(R.id.express_empty).setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.express_empty).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    orderListGroup = orderMyModel.handleOrderList();

                    orderListAdapter.setItems(orderListGroup);
                    // The listener is set again on each load so clicks from the rebuilt rows reach
                    // onChildClick.
                    orderListAdapter.setChildClickListener(YQMyExpressActivity.this);
                    // The recycler view's adapter is the wrapper, so the wrapper is notified
                    // rather than orderListAdapter.
                    mHeaderFooterRecyclerViewWrapper.notifyDataSetChanged();

                    //将条目滑动到新增的订单
                    scrollToOrder();
                }
            }

            @Override
            public void onFailure(ApiException error) {
                handleRequestError(YQMyExpressActivity.this, error);
            }
        });
    }

    /**
     * Reads INTENT_ORDER_ID; 0, which is also the value when the extra is absent, means no scroll.
     * The loops count orders across groups in order and increment before each comparison, so the
     * target is the matching order's flat index plus one. Example: groups [[a,b],[c]] with c
     * matching count 1, 2, 3 and scroll to 3. With no match the target equals the total number of
     * orders.
     */
    private void scrollToOrder() {
        int orderId = getIntent().getIntExtra("INTENT_ORDER_ID", 0);
        if (orderId == 0) {
            return;
        }
        int targetPosition = 0;
        boolean isOrderId = false;
        for (int i = 0; i < orderListGroup.size(); i++) {
            for (int j = 0; j < orderListGroup.get(i).size(); j++) {
                targetPosition++;
                if (orderListGroup.get(i).get(j).getObjectId() == orderId) {
                    isOrderId = true;
                    break;
                }
            }
            if (isOrderId) {
                break;
            }
        }
        recyclerView.scrollToPosition(targetPosition);
    }

    /**
     * The adapter is wrapped so a footer can be added; the footer is added before the wrapper is
     * attached to the list.
     */
    private void initRecyclerView() {
        orderListAdapter = new YQMyExpressListAdapter(this);
        mHeaderFooterRecyclerViewWrapper = new YQHeaderFooterRecyclerViewWrapper(orderListAdapter);
        setFooter(getLayoutInflater().inflate(R.layout.footer_my_express_list, null));

        recyclerView = findViewById(R.id.list);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mHeaderFooterRecyclerViewWrapper);
        mHeaderFooterRecyclerViewWrapper.notifyDataSetChanged();
    }

    /**
     * Adds the view as a footer despite the parameter name; width is MATCH_PARENT and height -2,
     * the value of WRAP_CONTENT.
     */
    private void setFooter(View headerView) {
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, -2);
        headerView.setLayoutParams(headerParams);
        mHeaderFooterRecyclerViewWrapper.addFooterView(headerView);
    }

    private void openCourseDetails(int courseId) {
        ARouter.getInstance().build("/course_details/details")
                .withString("INTENT_FORWARD_TAG", "YQMyExpressActivity")
                .withInt("INTENT_COURSE_ID", courseId)
                .withBoolean("INTENT_IS_UP_GRADE", true)
                .navigation();
    }

    /**
     * Uses getOrder with the logistics check, so a group whose first order lacks logistics falls
     * back to its second. Object type 4 selects the material_object label, any other type the
     * course label.
     */
    private void openExpressDetails(int groupPosition) {
        YQOrder orderMy = getOrder(groupPosition, true);
        String goodsType;
        if (orderMy.getObjectType() == 4) {
            goodsType = this.getString(R.string.material_object);
        } else {
            goodsType = this.getString(R.string.course);
        }
        ARouter.getInstance().build("/order/see_express")
                .withInt("INTENT_ORDER_ID", orderMy.getId())
                .withString("INTENT_FORWARD_TAG", "YQMyExpressActivity")
                .withString("TYPE", goodsType)
                .withInt("GROUP_ID", orderMy.getObjectId())
                .navigation();
    }

    /**
     * Returns when orderListGroup is null. The order id comes from the second order when the group
     * has more than one, while the protocol id is passed in by the caller from the first order.
     */
    private void openAgreement(int groupPosition, String agreementProtocolNumber) {
        if (orderListGroup == null) {
            return;
        }
        YQOrder maxOrder = orderListGroup.get(groupPosition).get(0);
        int targetOrderId = maxOrder.getId();
        if (orderListGroup.get(groupPosition).size() > 1) {
            targetOrderId = orderListGroup.get(groupPosition).get(1).getId();
        }
        ARouter.getInstance().build("/order/my_agreement")
                .withString("INTENT_PROTOCOL_ID", agreementProtocolNumber)
                .withInt("INTENT_ORDER_ID", targetOrderId)
                .navigation();
    }

    /**
     * The order id always comes from the second order when the group has one. The refund apply id
     * comes from the second order when addNumber is true (reapply) and from the first otherwise.
     * Example: a two-order group with reapply sends the second order's id and apply id; plain
     * apply sends the second order's id with the first order's apply id. Refund id, type, form
     * collect id and end time always come from the first order.
     */
    private void applyRefund(int groupIndex, boolean addNumber) {
        YQOrder maxOrder = orderListGroup.get(groupIndex).get(0);
        int applyRefundOrderId, refundId;
        if (orderListGroup.get(groupIndex).size() > 1) {
            YQOrder minOrder = orderListGroup.get(groupIndex).get(1);
            applyRefundOrderId = minOrder.getId();
            refundId = addNumber ? minOrder.getRefundApplyId() : maxOrder.getRefundApplyId();
        } else {

            applyRefundOrderId = maxOrder.getId();
            refundId = maxOrder.getRefundApplyId();
        }
        // At or after the first order's refund end time, by server time, a dialog that can't be
        // closed by tapping outside is shown; both buttons dismiss it and refresh the list.
        // Otherwise the refund form opens.
        if (ServerTimeProvider.getInstance().getServerTime() >= maxOrder.getRefundEndTime()) {
            YQConfirmNoTitleDialog.newInstance().setListener(new YQConfirmNoTitleDialog.ConfirmListener() {
                @Override
                public void onCancel(YQBaseDialogFragment fragment) {
                    fragment.dismiss();
                    mHeaderFooterRecyclerViewWrapper.notifyDataSetChanged();
                }

                @Override
                public void onConfirm(YQBaseDialogFragment fragment) {
                    fragment.dismiss();
                    mHeaderFooterRecyclerViewWrapper.notifyDataSetChanged();
                }
            }).setContent(getString(R.string.over_refund_end_time)).setHorizontalMargin(40).setCancelableOutside(false).showDialog(getSupportFragmentManager());
        } else {
            ARouter.getInstance().build("/order/user_info_refund")
                    .withString("INTENT_FORWARD_TAG", "YQMyExpressActivity")
                    .withInt("INTENT_ORDER_ID", applyRefundOrderId)
                    .withInt("GROUP_ID", maxOrder.getRefundId())
                    .withInt("TYPE", maxOrder.getOrderType())
                    .withInt("INTENT_TO_REFUND_FORM_COLLECT_ID", maxOrder.getFormCollectId())
                    .withInt("INTENT_TO_REFUND_APPLY_ID", refundId)
                    .withLong("END_TIME", maxOrder.getRefundEndTime())
                    .navigation();
        }
    }

    /**
     * Debug mode takes the base address from UrlConfig, otherwise a fixed address. The query
     * carries the session token, isInApp=1, the group id as collageId and the activity id.
     */
    private void openCollageDetails(int courseActivityId, int courseActivityGroupId) {
        String mallUrl;
        String url;
        mallUrl = (AppState.getInstance().isDebugMode() ? UrlConfig.getCollageProfileUrl() : "https://www.school.example/Collage/profile");
        url = mallUrl + "?" + "token=" + UserSession.getInstance().getToken() + "&isInApp=1&collageId="
                + courseActivityGroupId + "&courseActivityId=" + courseActivityId;
        ARouter.getInstance().build("/collage/details")
                .withString("INTENT_FORWARD_TAG", "我的订单列表团购")
                .withString("URL", url)
                .withBoolean("INTENT_IS_COLLAGE_AFTER", true)
                .navigation();
    }

    /**
     * Builds the request with order type 11, the id of selectOrder and the channel in payWay.
     * Network errors and pay failures hide loading and show a toast. Success marks the result
     * RESULT_OK and reloads the list. The Pingpp path saves the listener for onActivityResult and
     * starts the payment; if createPayment throws, the activity finishes.
     */
    private void submitPayment() {
        YQSubmitOrder yqSubmitOrder = new YQSubmitOrder();
        yqSubmitOrder.setPayChannel(payWay);
        yqSubmitOrder.setOrderType(11);
        yqSubmitOrder.setOrderId(selectOrder.getId());
        Injection.provideBuyGoodsRespoitory().getOrderPay(yqSubmitOrder, new YQOrderPayListener() {
            @Override
            public void onNetworkError(ApiException error) {
                String errorInfo = error.getMessage();
                YQMyExpressActivity.this.hideLoading();
                showToast(errorInfo);
            }

            @Override
            public void onPayFailListener(String message) {
                YQMyExpressActivity.this.hideLoading();
                showToast(message);
            }

            @Override
            public void onPaySuccessListener() {
                YQMyExpressActivity.this.hideLoading();
                setResult(Activity.RESULT_OK);
                loadOrders();
            }

            @Override
            public void onPingPayListener(String payInfo, YQPingPlusResponseListener pingPlusResponseListener) {
                YQMyExpressActivity.this.pingPlusResponseListener = pingPlusResponseListener;
                try {
                    Pingpp.createPayment(YQMyExpressActivity.this, payInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    YQMyExpressActivity.this.finish();
                }
            }
        });
    }

    /**
     * Withdraws by the refund data's id; success hides loading and reloads the list so the row
     * shows its new state.
     */
    private void withdrawRefund(YQOrder refundOrder, DialogInterface dialog, int which) {
        showLoading();
        Injection.provideOrderRepository().setWithdrawnOrderRefund(refundOrder.getOrderRefundData().getId(), new YQICourseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody yqCloseRefundData) {
                YQMyExpressActivity.this.hideLoading();
                loadOrders();
            }

            @Override
            public void onFailure(ApiException error) {
                handleRequestError(YQMyExpressActivity.this, error);
            }
        });
    }

    /**
     * An order with attachment flag 1 and an address marked as not correct only shows a toast
     * asking for the address. Otherwise a non-zero price opens the channel dialog, and a zero
     * price goes straight to the guarded payment with the current payWay.
     */
    private void onPayClick() {
        if (selectOrder.getHasAttachment() == 1 && selectOrder.getExtraInfo().isUnCorrectAddress()) {
            showToastRes(R.string.perfect_user_address);
        } else {
            if (selectOrder.getPrice() != 0) {
                showPayChannelDialog();
            } else {
                payOrderWithGuard();
            }
        }
    }

    /**
     * Logs event 9402 with the object and order ids, then queries the course by object id.
     */
    private void buyAgain(YQOrder buyAgainOrder) {
        Map<String, String> logParams = getLogParams();
        logParams.put("object_id", String.valueOf(buyAgainOrder.getObjectId()));
        logParams.put("order_id", String.valueOf(buyAgainOrder.getId()));
        ActiveLogHelper.logWithParams(9402, logParams);
        // 点击之后判断课程的销售状态，如果没有开售，就返回首页，如果已经开售就回到购买页
        int objectId = buyAgainOrder.getObjectId();
        Injection.provideCourseRepository().getCourseQuery(objectId, false, new YQICourseCallback<YQMyCourseQuery>() {
            @Override
            public void onSuccess(YQMyCourseQuery yqCourseQuery) {
                // A null query, a course not on sale, or any sale state other than ON_SELLING
                // leads to the home page, opened with NEW_TASK and CLEAR_TASK so the existing task
                // stack, including this activity, is cleared.
                if (yqCourseQuery != null && yqCourseQuery.getCourseData().isOnSale()
                        && yqCourseQuery.getCourseSaleState() == YQCourse.SaleStatus.ON_SELLING) {
                    // 回到课程购买页
                    ARouter.getInstance()
                            .build("/course_details/details")
                            .withString("INTENT_FORWARD_TAG", pageTitle)
                            .withInt("INTENT_COURSE_ID", objectId)
                            .navigation();
                } else {
                    // 退回首页
                    ARouter.getInstance()
                            .build("/homeactivity/home")
                            .withFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                            )
                            .withString("INTENT_FORWARD_TAG", pageTitle)
                            .withBoolean("IS_FROM_COURSE_MALL_DEEP_LINK", true)
                            .navigation();
                }
            }

            @Override
            public void onFailure(ApiException error) {
                YQMyExpressActivity.this.handleRequestError(YQMyExpressActivity.this, error);
            }
        });
    }

    /**
     * Logs event 9401 first. An order with an attachment opens a consultation instead of
     * withdrawing; otherwise a confirm dialog runs withdrawRefund on OK.
     */
    private void confirmCancelRefund(YQOrder withdrawnOrder) {
        Map<String, String> logParams = getLogParams();
        logParams.put("object_id", String.valueOf(withdrawnOrder.getObjectId()));
        logParams.put("order_id", String.valueOf(withdrawnOrder.getId()));
        ActiveLogHelper.logWithParams(9401, logParams);
        if (withdrawnOrder.hasAttachment()) {
            startConsult(this, "订单与售后");
        } else {
            showConfirmDialog(this, 0
                    , getString(R.string.are_you_cancel_refund),
                    R.string.ok, (dialog, which) -> withdrawRefund(withdrawnOrder, dialog, which));
        }
    }

    /**
     * The order's isSign flag is passed to the dialog as its extra flag.
     */
    private void showPayChannelDialog() {
        showPayChannelDialogWithFlag(new YQPayChannelDialog(), new YQPayChannelDialog.PayChannelCallback() {
            @Override
            public void onChannelSelected(String payType) {
                payWay = payType;
                // Payment goes ahead only while getTimeSince on the creation time is at most 120 minutes;
                // past that, the overlay dialog is shown instead.
                if (ServerTimeProvider.getInstance().getTimeSince(selectOrder.getCreateTime()) <= 120) {
                    // 可以支付的情况
                    payOrderWithGuard();
                } else {
                    // Uses the framework FragmentManager, and commitAllowingStateLoss avoids an
                    // exception when state is already saved; the overlay's listener reloads the
                    // orders.
                    FragmentManager fm = getFragmentManager();
                    YQOrderOverlyDialog yqOrderOverlyDialog = new YQOrderOverlyDialog();
                    yqOrderOverlyDialog.setListener(view -> loadOrders());
                    FragmentTransaction transition = fm.beginTransaction();
                    transition.add(yqOrderOverlyDialog, "orderoverly");
                    transition.commitAllowingStateLoss();
                }

            }
        }, selectOrder.getExtraInfo().isSign());
    }

    /**
     * The snapshot is cleared first so none from an earlier call is left behind; only an order
     * with a protocol id stores orderMyClone and gets the protocol extras. onChildClick passes
     * null, so from there the snapshot stays null. The page opens for result 92, which
     * onActivityResult turns into RESULT_OK for this activity.
     */
    public void openOrderDetails(YQOrder order, boolean isUpgradeClass, YQOrder orderMyClone) {
        ResourceHelper.getInstance().setOrderSnapshot(null);
        Postcard postcard = ARouter.getInstance()
                .build("/order/order_details")
                .withInt("INTENT_ORDER_ID", order.getId());
        if (!TextUtils.isEmpty(order.getProtocolId())) {
            ResourceHelper.getInstance().setOrderSnapshot(orderMyClone);
            postcard.withString("INTENT_ORDER_DETAILS_PROTOCOL_NUMBER", order.getProtocolId())
                    .withInt("INTENT_ORDER_TYPE", isUpgradeClass ? 1 : 0)
                    .withBoolean("INTENT_ORDER_DETAILS_UP_AGREEMENT_PROTOCOL_GIVE_COURSE", isUpgradeClass);
        }
        postcard.navigation(this, 92);
    }

    /**
     * A null argument does nothing; onChildClick passes the view tag cast to refund data.
     */
    public void openRefundDetails(YQOrderRefundData refundData) {
        if (null == refundData) {
            return;
        }
        ARouter.getInstance()
                .build("/order/refund_details")
                .withParcelable("INTENT_REFUND_DETAILS_DATA", refundData)
                .navigation(this);
    }

    /**
     * A null argument does nothing; express_number taps pass the view tag here.
     */
    public void openSubmitRefundInfo(YQOrderRefundData refundData) {
        if (null == refundData) {
            return;
        }
        ARouter.getInstance()
                .build("/order/submit_refund_info")
                .withParcelable("INTENT_REFUND_DETAILS_DATA", refundData)
                .navigation(this);
    }

    /**
     * Fast repeated clicks are dropped and every path returns false. index is a group index into
     * orderListGroup; most branches take that group's first order, while express, collage and
     * refund branches may use the second.
     */
    @Override
    public boolean onChildClick(View v, int index) {
        if (isFastClick()) {
            return false;
        }
        int id = v.getId();
        if (id == R.id.see_order_detail) {
            // showLoading runs before navigating; this method doesn't hide it.
            showLoading();
            openOrderDetails(this.orderListGroup.get(index).get(0), false, null);
        } else if (id == R.id.see_express) {
            openExpressDetails(index);
        } else if (id == R.id.now_go_pay) {
            // selectOrder must be set before onPayClick, since that and the payment steps read it.
            selectOrder = this.orderListGroup.get(index).get(0);
            onPayClick();
        } else if (id == R.id.collage_order_detial) {
            // Checks the network first; getOrder with false picks the order that has activity
            // progress when the first lacks it.
            if (!NetworkUtils.isNetworkConnected()) {
                showNoNetworkToast();
            } else {
                YQOrder agreementMaxOrder = getOrder(index, false);
                openCollageDetails(agreementMaxOrder.getActivityProgress().getCourseActivityId(), agreementMaxOrder.getActivityProgress().getCourseActivityGroupId());
            }
        } else if (id == R.id.agreement_class_up_entry) {
            //跳转详情 看课
            openCourseDetails(orderListGroup.get(index).get(0).getObjectId());
        } else if (id == R.id.my_agreement_entry) {
            //跳转 我的协议
            openAgreement(index, this.orderListGroup.get(index).get(0).getProtocolId());
        } else if (v.getId() == R.id.submit_result || v.getId() == R.id.submit_result2) {
            //申请退款
            applyRefund(index, false);
        } else if (v.getId() == R.id.reapply || id == R.id.reapply2) {
            //重新申请
            applyRefund(index, true);
        } else if (v.getId() == R.id.express_number || v.getId() == R.id.express_number2) {
            openSubmitRefundInfo((YQOrderRefundData) v.getTag());
        } else if (id == R.id.buy_again) {
            // Both buy_again and cancel_refund read the order from the view tag, and a null tag
            // ends the click without action.
            YQOrder buyAgainOrder = (YQOrder) v.getTag();
            if (buyAgainOrder == null) {
                return false;
            }
            buyAgain(buyAgainOrder);
        } else if (id == R.id.cancel_refund) {
            YQOrder withdrawnOrder = (YQOrder) v.getTag();
            if (withdrawnOrder == null) {
                return false;
            }
            confirmCancelRefund(withdrawnOrder);
        }
        return false;
    }

    /**
     * A Pingpp result is forwarded only with RESULT_OK and a saved listener. A RESULT_OK from
     * request 92 is passed on to this activity's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && pingPlusResponseListener != null) {
            pingPlusResponseListener.onPingPlusCallback(intent);
        }
        if (requestCode == 92 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
        }
    }

    /**
     * The first resume follows init, which already loaded, so only later resumes reload;
     * exceptions are caught and printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!isFromOnResume) {
                loadOrders();
            }
            isFromOnResume = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both branches open the chat page with the queue info; when isTestEnv is set,
     * IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY is added.
     */
    @Override
    protected void onPageMissing(String extraQueueInfo) {
        super.onPageMissing(extraQueueInfo);
        if (isTestEnv) {
            ARouter.getInstance()
                    .build("/service/chat")
                    .withString("extra_queue_info", extraQueueInfo)
                    .withBoolean("IS_FROM_CHOOSE", true)
                    .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                    .withBoolean("IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY", true)
                    .withString("INTENT_FORWARD_TAG", "YQMyExpressActivity")
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build("/service/chat")
                    .withString("extra_queue_info", extraQueueInfo)
                    .withBoolean("IS_FROM_CHOOSE", true)
                    .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                    .withString("INTENT_FORWARD_TAG", "YQMyExpressActivity")
                    .navigation();
        }
    }

    /**
     * Logs page event 9400, and the layout is set before init because init looks up views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 9400);
        setContentView(R.layout.activity_my_express);
        initToolbarTitle();
        initActionBar();
        init();
    }

    /**
     * orderListGroup starts as an empty list so it is non-null before the first load returns.
     */
    private void init() {
        orderListGroup = new ArrayList<>();
        initRecyclerView();
        loadOrders();
    }
}
