/*
 * Binds one RecyclerView row for each group of orders. A group holds either a single order, or a
 * protocol order followed by further orders bought under it. onBindViewHolder first hides every
 * optional view, then fills either a single-order summary or a stack of child rows, sets the
 * status label, and last decides which action buttons to show. getDisplayStatus, getRefundData and
 * getPairedOrder pick between the first order and the second one when a pair exists. Taps on the
 * detail area and the status label come back to onClick and are forwarded to the owning activity,
 * which also supplies the theme for colors and icons.
 */
package com.zalravia.order;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AttrResolver;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.order.YQOrder;
import com.zalravia.logicprocessor.model.order.YQOrderRefundData;

import java.util.List;

/**
 * 我的快递单adapter
 */
public class YQMyExpressListAdapter extends YQRecyclerViewAdapter<List<YQOrder>, YQMyExpressListAdapter.ExpressViewHolder>
                                    implements View.OnClickListener {

    /**
     * Number of buttons allowed in the first action row. Once showButton reaches it, the
     * submit-result, reapply and express-number buttons use their second-row variants inside
     * layoutCheckExpress2 instead.
     */
    private static final int MAX_INLINE_BUTTONS = 3;

    /**
     * Owning screen, used for theme attribute lookups and for opening order and refund details.
     */
    private YQMyExpressActivity activity;
    /**
     * Scratch holder reused by every setRightIcon call; resolveAttribute overwrites it each time,
     * so no new object is allocated per icon.
     */
    private TypedValue typedValue;

    public YQMyExpressListAdapter(YQMyExpressActivity activity) {
        super(activity);
        this.activity = activity;
        typedValue = new TypedValue();
    }

    @Override
    public void onBindViewHolder(final ExpressViewHolder holder, int position) {
        // Each adapter item is a list of orders; element 0 is treated as the root order everywhere
        // below.
        List<YQOrder> orderList = items.get(position);
        // An empty group is skipped before any view is touched, because every branch below reads
        // element 0.
        if (orderList.size() <= 0) {
            return;
        }

        // The action row and divider start visible; bindButtons hides them again at its end when
        // none of the buttons it checks is shown.
        holder.layoutCheckExpress.setVisibility(View.VISIBLE);
        holder.bottomDivider.setVisibility(View.VISIBLE);

        // 先全部设置为隐藏
        holder.downTime.setVisibility(View.GONE);
        holder.payBefore.setVisibility(View.GONE);
        holder.myAgreementEntry.setVisibility(View.GONE);
        holder.agreementClassUpEntry.setVisibility(View.GONE);
        holder.nowGoPay.setVisibility(View.GONE);
        holder.seeExpress.setVisibility(View.GONE);
        holder.collageOrderDetail.setVisibility(View.GONE);
        holder.submitResult.setVisibility(View.GONE);
        holder.submitResult2.setVisibility(View.GONE);
        holder.reapply.setVisibility(View.GONE);
        holder.reapply2.setVisibility(View.GONE);
        holder.expressNumber.setVisibility(View.GONE);
        holder.expressNumber2.setVisibility(View.GONE);
        holder.cancelRefund.setVisibility(View.GONE);
        holder.buyAgain.setVisibility(View.GONE);
        // bindButtons only ever turns the second button row and the refund-reason row on, so a
        // recycled holder relies on this reset to hide them.
        holder.layoutCheckExpress2.setVisibility(View.GONE);
        holder.layoutRefundReason.setVisibility(View.GONE);

        // Resets the status color to the default, because bindStatus recolors only some statuses
        // and the holder may still carry a previous row's color.
        AttrResolver.getInstance().setTextViewColorByAttr(activity, holder.expressOrderStatus,
                R.attr.color_666666_7c7c7c);
        YQOrder orderRoot = orderList.get(0);
        // Single order: the summary block is shown, while labels and target info are hidden here
        // and re-shown by bindOrderInfo only when the order has them.
        if (orderList.size() == 1) {
            holder.layoutLabel.setVisibility(View.GONE);
            holder.targetInfo.setVisibility(View.GONE);
            holder.agreementUpAfter.setVisibility(View.GONE);
            holder.orderContent.setVisibility(View.VISIBLE);

            holder.layoutLabel.setTag(position);
            bindOrderInfo(holder, orderRoot);
            // Passing null as the second order makes bindStatus use the root's own status and
            // refund data.
            bindStatus(holder, orderRoot, null);
        } else {
            // In a multi-order group the summary block is hidden, so the detail-area listener left
            // by an earlier single-order binding is removed. The child rows are cleared and
            // rebuilt so that rebinding never stacks duplicates.
            holder.seeOrderDetail.setOnClickListener(null);
            holder.orderContent.setVisibility(View.GONE);
            holder.agreementUpAfter.setVisibility(View.VISIBLE);
            holder.agreementUpAfter.removeAllViews();

            bindAgreementOrders(holder, orderList);
            // With a pair, the status is resolved from both the root and the second order.
            bindStatus(holder, orderRoot, orderList.get(1));
        }

        // Buttons are decided last for both layouts, since they read the whole group.
        bindButtons(holder, orderList);
    }

    @Override
    public ExpressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ExpressViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_my_express, parent, false));
    }

    @Override
    public void onClick(final View v) {
        // The detail area's tag is the YQOrder that bindOrderInfo stored.
        if (v.getId() == R.id.see_order_detail) {
            activity.openOrderDetails((YQOrder) v.getTag(), false, null);
        } else if (v.getId() == R.id.express_order_status) {
            // The tag is whatever getRefundData returned in bindStatus. The label only fires taps
            // when setRightIcon re-enabled it, which needs a non-null tag, because a disabled view
            // does not call its click listener.
            YQOrderRefundData data = (YQOrderRefundData) v.getTag();
            activity.openRefundDetails(data);
        }
    }

    /**
     * Returns the second order when the group has one, else the root, so for a single order the
     * "refund" order and the root are the same object.
     */
    private YQOrder getPairedOrder(List<YQOrder> orderList) {
        return orderList.size() > 1 ? orderList.get(1) : orderList.get(0);
    }

    /**
     * 获取用于展示退款信息的退款数据
     */
    private Object getRefundData(YQOrder order, YQOrder refundOrder) {
        // Without a second order the root's refund data is used. With one, the second order's data
        // is chosen whenever that order has refund data, whatever the root has; otherwise the
        // root's data is used. Example: root flagged, second not flagged → the root's data.
        if (refundOrder == null) {
            return order.getOrderRefundData();
        }

        if (refundOrder.isHasOrderRefundData() && order.isHasOrderRefundData()) {
            return refundOrder.getOrderRefundData();
        } else if (refundOrder.isHasOrderRefundData() && !order.isHasOrderRefundData()) {
            return refundOrder.getOrderRefundData();
        } else {
            return order.getOrderRefundData();
        }
    }

    /**
     * 底层操作按钮
     */
    private void bindButtons(final ExpressViewHolder holder, List<YQOrder> orderList) {
        // Decides the bottom action buttons from the group's flags and statuses. onBindViewHolder
        // has already hidden them all, so this method mostly only turns views on.
        YQOrder orderRoot = orderList.get(0);

        if (orderList.size() > 1) {
            YQOrder orderRefund = getPairedOrder(orderList);
            // When the second order has status 1002, only my-agreement, submit-result and reapply
            // are considered, each by the root's flags. The early return skips the final check, so
            // the action row stays visible even if none of them shows.
            if (orderRefund.getOrderStatus() == 1002) {
                if (orderRoot.isShowMyAgreementButton()) {
                    holder.myAgreementEntry.setVisibility(View.VISIBLE);
                }
                if (orderRoot.isShowSubmitResultButton()) {
                    holder.submitResult.setVisibility(View.VISIBLE);
                }
                if (orderRoot.isShowReapplyButton()) {
                    holder.reapply.setVisibility(View.VISIBLE);
                }
                return;
            }
        }

        // Root status 1001 shows only the deadline, the pay-before text and the pay button.
        if (orderRoot.getOrderStatus() == 1001) {
            holder.downTime.setVisibility(View.VISIBLE);
            holder.payBefore.setVisibility(View.VISIBLE);
            holder.downTime.setText(
                    TimeUtils.getInstance().formatDotMonthDayMinute(orderRoot.getExpireTime()));
            holder.nowGoPay.setVisibility(View.VISIBLE);
            // Expire time is compared in seconds, so the millisecond clock is divided by 1000
            // first. Example: expire 5000 and clock 5000999 ms gives 5000 ≤ 5000, so the button is
            // clickable; at 5001000 ms it is not.
            holder.nowGoPay.setClickable((System.currentTimeMillis() / 1000) <= orderRoot.getExpireTime());
        } else {
            // showButton counts buttons placed in the first row so far.
            int showButton = 0;
            boolean isLogistics = false;
            boolean isCollage = false;
            // Logistics and collage-detail show if any order in the group asks for them, yet each
            // adds at most 1 to showButton however many orders set it.
            for (int i = 0; i < orderList.size(); ++i) {
                YQOrder order = orderList.get(i);
                if (order.isHasLogisticsMessage()) {
                    holder.seeExpress.setVisibility(View.VISIBLE);
                    isLogistics = true;
                }

                if (order.isShowCollageDetailsButton()) {
                    holder.collageOrderDetail.setVisibility(View.VISIBLE);
                    isCollage = true;
                }
            }
            showButton = showButton + (isLogistics ? 1 : 0) + (isCollage ? 1 : 0);
            if (orderRoot.isShowProtocolUpButton()) {
                holder.agreementClassUpEntry.setVisibility(View.VISIBLE);
                showButton += 1;
            }

            // My-agreement needs both the root flag and a root status of 1002, 1004 or 1005.
            if (orderRoot.isShowMyAgreementButton()
                    && (orderRoot.getOrderStatus() == 1002
                            || orderRoot.getOrderStatus() == 1005
                            || orderRoot.getOrderStatus() == 1004)) {
                holder.myAgreementEntry.setVisibility(View.VISIBLE);
                showButton += 1;
            }

            // The refund-side buttons below read the paired order, which is the second order when
            // present, else the root.
            YQOrder orderRefund = getPairedOrder(orderList);
            if (orderRefund.isShowSubmitResultButton()) {
                // Overflow example: logistics, collage and protocol-up already shown give
                // showButton 3, so submit-result goes to the second row as submitResult2. With the
                // count still at 3, reapply follows it there.
                if (showButton >= MAX_INLINE_BUTTONS) {
                    holder.layoutCheckExpress2.setVisibility(View.VISIBLE);
                    holder.submitResult2.setVisibility(View.VISIBLE);
                } else {
                    showButton += 1;
                    holder.submitResult.setVisibility(View.VISIBLE);
                }
            }

            if (orderRefund.isShowReapplyButton()) {
                if (showButton >= MAX_INLINE_BUTTONS) {
                    holder.layoutCheckExpress2.setVisibility(View.VISIBLE);
                    holder.reapply2.setVisibility(View.VISIBLE);
                } else {
                    showButton += 1;
                    holder.reapply.setVisibility(View.VISIBLE);
                }
            }

            // The flag is read from the root, while the button's tag carries the paired order's
            // refund data. The inline placement does not add to showButton.
            if (orderRoot.isShowRefundExpressNumber()) {
                if (showButton >= MAX_INLINE_BUTTONS) {
                    holder.layoutCheckExpress2.setVisibility(View.VISIBLE);
                    holder.expressNumber2.setVisibility(View.VISIBLE);
                    holder.expressNumber2.setTag(orderRefund.getOrderRefundData());
                } else {
                    holder.expressNumber.setVisibility(View.VISIBLE);
                    holder.expressNumber.setTag(orderRefund.getOrderRefundData());
                }
            } else {
                holder.expressNumber2.setVisibility(View.GONE);
                holder.expressNumber.setVisibility(View.GONE);
            }

            // The refusal-reason row needs both the flag and a non-empty reason text.
            if (orderRefund.isShowReapplyFailureCause() && !TextUtils.isEmpty(orderRefund
                    .getRefuseReason())) {
                holder.layoutRefundReason.setVisibility(View.VISIBLE);
                holder.reasonForRefund.setText(orderRefund.getRefuseReason());
            }

            // Showing cancel-refund or buy-again hides the protocol-up button. Each button's tag
            // carries the paired order.
            if (orderRefund.isShowCancelRefundButton()) {
                holder.agreementClassUpEntry.setVisibility(View.GONE);
                holder.cancelRefund.setVisibility(View.VISIBLE);
                holder.cancelRefund.setTag(orderRefund);
            } else {
                holder.cancelRefund.setVisibility(View.GONE);
            }

            if (orderRefund.isShowBuyAgainButton()) {
                holder.agreementClassUpEntry.setVisibility(View.GONE);
                holder.buyAgain.setVisibility(View.VISIBLE);
                holder.buyAgain.setTag(orderRefund);
            } else {
                holder.buyAgain.setVisibility(View.GONE);
            }
        }

        // If none of the listed first-row views is visible, the whole action row and its divider
        // are hidden. The second-row variants are not part of this check.
        if (holder.downTime.getVisibility() == View.GONE && holder.payBefore.getVisibility() == View.GONE
                && holder.agreementClassUpEntry.getVisibility() == View.GONE
                && holder.collageOrderDetail.getVisibility() == View.GONE
                && holder.myAgreementEntry.getVisibility() == View.GONE
                && holder.seeExpress.getVisibility() == View.GONE
                && holder.nowGoPay.getVisibility() == View.GONE && holder.reapply.getVisibility() == View.GONE
                && holder.submitResult.getVisibility() == View.GONE
                && holder.cancelRefund.getVisibility() == View.GONE
                && holder.buyAgain.getVisibility() == View.GONE
                && holder.expressNumber.getVisibility() == View.GONE) {
            holder.layoutCheckExpress.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 单独展示课程订单信息
     */
    private void bindOrderInfo(ExpressViewHolder holder, YQOrder order) {
        // Fills the single-order summary; protocol orders show their protocol id in place of the
        // order id.
        holder.expressItemName.setText(context.getString(R.string.express_item_name_no, order.getSubject()));
        holder.expressItemType.setText(context.getString(R.string.express_item_type, order.getObjectTypeString()));
        if (order.isProtocolOrder()) {
            holder.expressOrderNumber.setText(context.getString(R.string.agreement_number, order.getProtocolId()));
        } else {
            holder.expressOrderNumber.setText(context.getString(R.string.express_order_number, order.getId()));
        }
        holder.expressOrderCreateTime.setText(context.getString(R.string.express_order_create_time,
                TimeUtils.getInstance().formatDateTimeMinute(order.getCreateTime())));
        // Channel-added orders show the original price instead of the normal display price.
        holder.expressOrderPrice.setText(!order.isChannelAdd() ? order.getShowPrice() : order.getoriginShowPrice());

        // Labels are rebuilt only for a non-empty tag list; otherwise the label row stays hidden
        // from onBindViewHolder. Each label view is inflated with no parent and then added.
        if (order.getOrderTagList().size() != 0) {
            holder.layoutLabel.removeAllViews();
            holder.layoutLabel.setVisibility(View.VISIBLE);
            for (int i = 0; i < order.getOrderTagList().size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout
                        .item_order_list_add_label,
                        null);
                TextView labelText = view.findViewById(R.id.label_text);
                labelText.setText(order.getOrderTagList().get(i));
                holder.layoutLabel.addView(view);
            }
        }

        // Target info shows only when the target has a segment or course; otherwise it stays
        // hidden from onBindViewHolder.
        if (order.getExtraInfo().getTargetInfo().hasSegmentOrCourse()) {
            holder.targetInfo.setVisibility(View.VISIBLE);
            holder.targetInfo.setText(context.getString(R.string.target_info, order.getTargetInfoString()));
        }

        // The detail area is pointed at the adapter's onClick, which reads the order back from the
        // tag set next.
        holder.seeOrderDetail.setOnClickListener(this);
        holder.seeOrderDetail.setTag(order);
    }

    /**
     * 订单状态显示
     */
    private void bindStatus(ExpressViewHolder holder, YQOrder orderRoot, YQOrder orderRefund) {
        // The label starts disabled, with no icon and with the chosen refund data as its tag.
        // setRightIcon re-enables it, so only statuses that call it and have non-null refund data
        // become tappable.
        holder.expressOrderStatus.setEnabled(false);
        holder.expressOrderStatus.setOnClickListener(this);
        holder.expressOrderStatus.setTag(getRefundData(orderRoot, orderRefund));
        holder.expressOrderStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        switch (getDisplayStatus(orderRoot, orderRefund)) {
            case 1000:
                // For status 1000 the collage text comes from the second order when a pair exists,
                // else from the root.
                if (orderRefund != null) {
                    holder.expressOrderStatus.setText(getCollageStatusText(orderRefund));
                } else {
                    holder.expressOrderStatus.setText(getCollageStatusText(orderRoot));
                }
                break;
            case 1001:
                AttrResolver.getInstance().setTextViewColorByAttr(activity, holder.expressOrderStatus,
                        R.attr.color_f8726c_fd6060_f8726c_fd6060);
                holder.expressOrderStatus.setText(context.getString(R.string.wait_paid));
                break;
            case 1002:
                holder.expressOrderStatus.setText(R.string.pay_after);
                break;
            case 1004:
                AttrResolver.getInstance().setTextViewColorByAttr(activity, holder.expressOrderStatus,
                        R.attr.color_fd6060_fd6060);
                holder.expressOrderStatus.setText(context.getString(R.string.refund_fail));
                setRightIcon(holder.expressOrderStatus, R.attr.ic_forward_next_red);
                break;
            case 1006:
            case 1008:
                AttrResolver.getInstance().setTextViewColorByAttr(activity, holder.expressOrderStatus,
                        R.attr.color_fd6060_fd6060);
                holder.expressOrderStatus.setText(context.getString(R.string.do_refund_review));
                setRightIcon(holder.expressOrderStatus, R.attr.ic_forward_next_red);
                break;
            case 1007:
                AttrResolver.getInstance().setTextViewColorByAttr(activity, holder.expressOrderStatus,
                        R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe);
                holder.expressOrderStatus.setText(context.getString(R.string.protocol_back));
                setRightIcon(holder.expressOrderStatus, R.attr.common_icon_next_defaul_green);
                break;
            case 1009:
                holder.expressOrderStatus.setText(R.string.has_submit_exam_result);
                break;
            case 1010:
                AttrResolver.getInstance().setTextViewColorByAttr(activity, holder.expressOrderStatus,
                        R.attr.color_fd6060_fd6060);
                holder.expressOrderStatus.setText(R.string.has_refund_submit_result_request);
                break;
            // Any status not listed above, for example 1003 or 1005, shows the has_repaid text
            // with a gray arrow.
            default:
                holder.expressOrderStatus.setText(context.getString(R.string.has_repaid));
                setRightIcon(holder.expressOrderStatus, R.attr.ic_forward_next_gray);
                break;
        }
    }

    /**
     * 协议班上课之后，展示下面协议点购买的课程信息
     */
    private void bindAgreementOrders(ExpressViewHolder holder, final List<YQOrder> orderList) {
        // Builds one child row per order under the protocol header. The caller runs this only for
        // groups of two or more, and the click handler below reads index 1.
        holder.expressOrderNumber.setText(context.getString(R.string.agreement_number, orderList.get(0)
                .getProtocolId()));
        for (int i = 0; i < orderList.size(); i++) {
            final YQOrder order = orderList.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout
                    .item_order_list_agreement_after, null);
            TextView agreementGoodName = view.findViewById(R.id.agreement_good_name);
            TextView agreementOrderTime = view.findViewById(R.id.agreement_good_order_time);
            TextView agreementGoodPrice = view.findViewById(R.id.agreement_good_price);
            agreementGoodName.setText(order.getSubject());
            agreementOrderTime.setText(context.getString(R.string.express_order_create_time,
                    TimeUtils.getInstance().formatDotDateMinute(order.getCreateTime())));
            agreementGoodPrice.setText(ResourceHelper.getInstance().spanColored(context, context.getString(R
                            .string.good_true_price, order.getShowPrice()), 5,
                    R.attr.color_fd6060_fd6060_fd6060_fd6060));
            // Only the first child row shows its divider line.
            view.findViewById(R.id.agreement_line).setVisibility(i == 0 ? View.VISIBLE : View
                    .GONE);
            holder.agreementUpAfter.addView(view);
            view.setTag(order);
            // Copies the loop index into a final local so the anonymous listener can read it.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first row is paired with the second order, and every other row with the
                    // first. The boolean passed on is true only for the first row.
                    YQOrder withOrder = position == 0 ? orderList.get(1) : orderList.get(0);
                    activity.openOrderDetails((YQOrder) v.getTag(), position == 0, withOrder);
                }
            });
        }
    }

    private void setRightIcon(TextView textView, int attr) {
        // With no tag the label stays disabled and without an icon, as bindStatus left it.
        if (textView.getTag() == null) {
            return;
        }
        textView.setEnabled(true);
        // Resolves the theme attribute to a drawable resource id and sets it as the end-side
        // relative drawable.
        activity.getTheme().resolveAttribute(attr, typedValue, true);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, typedValue.resourceId, 0);
    }

    private int getCollageStatusText(YQOrder order) {
        // A missing activity progress counts as failure. Status values 0 to 3 map as below, and
        // any other value also falls to failure.
        if (order.getActivityProgress() == null) {
            return R.string.collage_fail;
        }
        switch (order.getActivityProgress().getUserActivityStatus()) {
            case 0:
                return R.string.collage;
            case 1: // 成功
                return R.string.collage_success;
            case 2: // 退团
                return R.string.quit_collage;
            case 3:
                return R.string.has_repaid;
            default: // 失败
                return R.string.collage_fail;
        }
    }

    /**
     * 获取主订单显示状态码
     */
    private int getDisplayStatus(YQOrder orderRoot, YQOrder orderRefund) {
        // Without a second order the root's status is used. If both orders have refund data, the
        // second order's status wins. Otherwise root 1007 or 1008 is kept, and root 1005 or 1003
        // with second 1002 becomes 1007. Any other case uses the second order's status. Example:
        // root 1005 without refund data, second 1002 → 1007.
        if (orderRefund == null) {
            return orderRoot.getOrderStatus();
        }

        if (orderRefund.isHasOrderRefundData() && orderRoot.isHasOrderRefundData()) {
            return orderRefund.getOrderStatus();
        }

        int rootStatus = orderRoot.getOrderStatus();
        if (rootStatus == 1007) {
            return 1007;
        } else if (rootStatus == 1008) {
            return 1008;
        } else if ((rootStatus == 1005 || rootStatus == 1003)
                && orderRefund.getOrderStatus() == 1002) {
            return 1007;
        } else {
            return orderRefund.getOrderStatus();
        }
    }

    /**
     * Looks up every view of the item layout once. The constructor registers the holder itself as
     * the click listener for the action buttons and the detail area. bindOrderInfo later re-points
     * the detail area to the adapter, and the multi-order branch clears it.
     */
    class ExpressViewHolder extends BaseViewHolder {
        TextView expressItemName; // 课程名称
        TextView expressItemType; // 类型
        TextView downTime; // 倒计时的时间
        TextView payBefore;
        TextView expressOrderNumber; // 订单号
        TextView expressOrderCreateTime; // 创建时间
        TextView expressOrderPrice; // 显示的购买价格
        TextView expressOrderStatus; // 订单状态
        TextView targetInfo; // 目标信息
        TextView seeExpress; // 查看物流
        TextView nowGoPay; // 立即支付
        Button agreementClassUpEntry; // 协议班上课
        Button myAgreementEntry; // 我的协议
        LinearLayout seeOrderDetail;
        Button collageOrderDetail;
        LinearLayout orderContent;
        LinearLayout agreementUpAfter; //协议下边购买的课程
        View layoutCheckExpress;
        View bottomDivider;
        LinearLayout layoutLabel; //标签
        Button submitResult;
        Button submitResult2;
        Button reapply;
        Button reapply2;
        Button expressNumber;
        Button expressNumber2;
        RelativeLayout layoutCheckExpress2;
        LinearLayout layoutRefundReason;
        TextView reasonForRefund;
        Button cancelRefund;
        Button buyAgain;

        ExpressViewHolder(View itemView) {
            super(itemView);
            expressItemName = itemView.findViewById(R.id.express_item_name);
            expressItemType = itemView.findViewById(R.id.express_item_type);
            downTime = itemView.findViewById(R.id.down_time);
            payBefore = itemView.findViewById(R.id.pay_before);
            expressOrderNumber = itemView.findViewById(R.id.express_order_number);
            expressOrderCreateTime = itemView.findViewById(R.id.express_order_create_time);
            expressOrderPrice = itemView.findViewById(R.id.express_order_price);
            expressOrderStatus = itemView.findViewById(R.id.express_order_status);
            targetInfo = itemView.findViewById(R.id.target_info);
            seeExpress = itemView.findViewById(R.id.see_express);
            nowGoPay = itemView.findViewById(R.id.now_go_pay);
            agreementClassUpEntry = itemView.findViewById(R.id.agreement_class_up_entry);
            myAgreementEntry = itemView.findViewById(R.id.my_agreement_entry);
            seeOrderDetail = itemView.findViewById(R.id.see_order_detail);
            collageOrderDetail = itemView.findViewById(R.id.collage_order_detial);
            orderContent = itemView.findViewById(R.id.order_content_ll);
            agreementUpAfter = itemView.findViewById(R.id.agreement_up_after_ll);
            layoutCheckExpress = itemView.findViewById(R.id.layout_check_express);
            bottomDivider = itemView.findViewById(R.id.bottom_divider);
            layoutLabel = itemView.findViewById(R.id.layout_label);
            submitResult = itemView.findViewById(R.id.submit_result);
            submitResult2 = itemView.findViewById(R.id.submit_result2);
            reapply = itemView.findViewById(R.id.reapply);
            reapply2 = itemView.findViewById(R.id.reapply2);
            expressNumber = itemView.findViewById(R.id.express_number);
            expressNumber2 = itemView.findViewById(R.id.express_number2);
            layoutCheckExpress2 = itemView.findViewById(R.id.layout_check_express2);
            layoutRefundReason = itemView.findViewById(R.id.layout_refund_reason);
            reasonForRefund = itemView.findViewById(R.id.reason_for_refund);
            cancelRefund = itemView.findViewById(R.id.cancel_refund);
            buyAgain = itemView.findViewById(R.id.buy_again);
            seeExpress.setOnClickListener(this);
            nowGoPay.setOnClickListener(this);
            collageOrderDetail.setOnClickListener(this);
            myAgreementEntry.setOnClickListener(this);
            agreementClassUpEntry.setOnClickListener(this);
            seeOrderDetail.setOnClickListener(this);
            submitResult.setOnClickListener(this);
            submitResult2.setOnClickListener(this);
            expressNumber.setOnClickListener(this);
            expressNumber2.setOnClickListener(this);
            reapply.setOnClickListener(this);
            reapply2.setOnClickListener(this);
            cancelRefund.setOnClickListener(this);
            buyAgain.setOnClickListener(this);
        }
    }
}
