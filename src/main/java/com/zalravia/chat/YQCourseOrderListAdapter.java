/*
 * Binds each group of orders to one row of the course order list. A group with one order fills the
 * row's fixed fields through bindSingleOrder. A larger group hides those fields and inflates one
 * sub-view per order into agreementLayout through bindAgreementItems. In both cases the group's
 * first order decides the status text and colour in updateStatus, and bindActions runs last.
 */
package com.zalravia.chat;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.StringUtils;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.logicprocessor.model.order.YQOrder;

import java.util.List;

public class YQCourseOrderListAdapter extends YQRecyclerViewAdapter<List<YQOrder>, YQCourseOrderListAdapter.OrderViewHolder> {

    /**
     * Passed to ThemeViewHelper for theme colour calls; other lookups go through the inherited
     * context.
     */
    private YQBaseActivity activity;

    public YQCourseOrderListAdapter(YQBaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does no findViewById
     * calls.
     */
    class OrderViewHolder extends YQRecyclerViewAdapter.BaseViewHolder {

        TextView expressItemName;           // 课程名
        TextView expressItemType;           // 课程类型
        TextView orderNumber;               // 订单号
        TextView orderCreateTime;           // 创建时间
        TextView orderPrice;                // 支付金额
        TextView orderStatus;               // 订单状态
        LinearLayout detailLayout;
        View bottomDivider;
        LinearLayout contentLayout;         // 整条信息
        LinearLayout agreementLayout;       // 合并之后的订单列表
        TextView truePriceView;            // 真实支付金额
        TextView targetInfoView;            // 指定信息
        TextView priceMarkView;             // 金额前的表示.

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            expressItemName = itemView.findViewById(R.id.express_item_name);
            expressItemType = itemView.findViewById(R.id.express_item_type);
            orderNumber = itemView.findViewById(R.id.express_order_number);
            orderCreateTime = itemView.findViewById(R.id.express_order_create_time);
            orderPrice = itemView.findViewById(R.id.express_order_price);
            orderStatus = itemView.findViewById(R.id.express_order_status);
            detailLayout = itemView.findViewById(R.id.see_order_detail);
            contentLayout = itemView.findViewById(R.id.order_content_ll);
            agreementLayout = itemView.findViewById(R.id.agreement_up_after_ll);
            bottomDivider = itemView.findViewById(R.id.bottom_divider);
            truePriceView = itemView.findViewById(R.id.good_true_price);
            targetInfoView = itemView.findViewById(R.id.target_info);
            priceMarkView = itemView.findViewById(R.id.express_order_price_mark);
        }
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, as RecyclerView attaches
        // the row itself.
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        // items is the inherited list that the dialog fills through setItems.
        List<YQOrder> groups = items.get(position);
        // An empty group returns before any binding, so the recycled row keeps whatever it last
        // showed.
        if (groups.size() <= 0) return;
        holder.bottomDivider.setVisibility(View.VISIBLE);
        // The status colour is reset to the default attribute first. updateStatus overrides it
        // only for some codes; 1002, for instance, keeps this default.
        ThemeViewHelper.getInstance().setTextViewColorByAttr(activity, holder.orderStatus, R.attr.color_666666_7c7c7c);
        YQOrder order = groups.get(0);
        if (groups.size() == 1) {
            holder.targetInfoView.setVisibility(View.GONE);
            holder.agreementLayout.setVisibility(View.GONE);
            // 单个订单，隐藏协议订单
            holder.contentLayout.setVisibility(View.VISIBLE);
            bindSingleOrder(holder, order);
        } else {
            // 多个合并，显示协议订单
            holder.contentLayout.setVisibility(View.GONE);
            holder.agreementLayout.setVisibility(View.VISIBLE);
            // Rows are recycled, so sub-views left from an earlier bind are removed before new
            // ones are added.
            holder.agreementLayout.removeAllViews();
            bindAgreementItems(holder, groups);
        }
        // The first order's status stands for the whole group.
        updateStatus(holder, order);
        bindActions(holder, groups);
    }

    private void bindSingleOrder(OrderViewHolder holder, YQOrder order) {
        holder.expressItemName.setText(context.getString(R.string.express_item_name_no,
                order.getSubject()));
        holder.expressItemType.setText(context.getString(R.string.express_item_type, order.getObjectTypeString()));

        // 根据是否是协议订单，订单号和金额显示不同的数据
        if (order.isProtocolOrder()) {
            // 协议订单
            holder.orderNumber.setText(context.getString(R.string.agreement_number,
                    order.getProtocolId()));
            // Protocol orders hide the plain price and its mark and show the coloured true-price
            // view instead.
            holder.orderPrice.setVisibility(View.GONE);
            holder.truePriceView.setVisibility(View.VISIBLE);
            holder.priceMarkView.setVisibility(View.GONE);
            TypedValue themeColor = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.color_fd6060_fd6060, themeColor, true);
            String price = context.getString(R.string.good_true_price,
                    order.isChannelAdd() ? order.getoriginShowPrice() : order.getShowPrice());
            SpannableString string = StringUtils.getInstance()
                    .setColorSpan(context, price, themeColor.resourceId, 5, price.length());
            holder.truePriceView.setText(string);
        } else {
            // 非协议订单
            holder.orderNumber.setText(context.getString(R.string.express_order_number,
                    order.getId()));
            // Uses the same isChannelAdd choice as the protocol branch, but sets the raw price
            // text.
            holder.orderPrice.setText(order.isChannelAdd() ? order.getoriginShowPrice() : order.getShowPrice());
            holder.orderPrice.setVisibility(View.VISIBLE);
            holder.priceMarkView.setVisibility(View.VISIBLE);
            holder.truePriceView.setVisibility(View.GONE);
        }

        holder.orderCreateTime.setText(context.getString(R.string.express_order_create_time,
                TimeUtils.getInstance().formatDateTimeDoubleSpace(order.getCreateTime())));

        // 单个订单指定信息
        if (order.getExtraInfo().getTargetInfo().hasSegmentOrCourse()) {
            holder.targetInfoView.setVisibility(View.VISIBLE);
            holder.targetInfoView.setText(context.getString(R.string.target_info, order.getTargetInfoString()));
        }
    }

    private void bindAgreementItems(OrderViewHolder holder, List<YQOrder> items) {
        // 设置协议订单信息
        holder.orderNumber.setText(context.getString(R.string.agreement_number,
                items.get(0).getProtocolId()));
        // 设置多个商品信息
        for (int i = 0; i < items.size(); i++) {
            YQOrder order = items.get(i);
            // Inflated with no parent, so the XML root's layout params are not applied; addView
            // gives the view default params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_list_agreement_after, null);
            TextView agreementGoodName = view.findViewById(R.id.agreement_good_name);
            TextView agreementGoodTime = view.findViewById(R.id.agreement_good_order_time);
            TextView agreementGoodPrice = view.findViewById(R.id.agreement_good_price);
            TextView agreementDetail = view.findViewById(R.id.agreement_good_details);
            agreementDetail.setVisibility(View.GONE);
            agreementGoodName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            agreementGoodName.setText(order.getSubject());
            agreementGoodTime.setText(context.getString(R.string.express_order_create_time,
                    TimeUtils.getInstance().formatDotDateMinute(order.getCreateTime())));
            // This path always uses getShowPrice, whatever isChannelAdd returns.
            agreementGoodPrice.setText(AppConfig.getInstance().spanColored(context,
                    context.getString(R.string.good_true_price, order.getShowPrice()), 5, R.attr.color_fd6060_fd6060_fd6060_fd6060));
            View dividerLine = view.findViewById(R.id.agreement_line);
            // Only the first sub-view shows its divider line.
            if (i == 0) {
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                dividerLine.setVisibility(View.GONE);
            }
            holder.agreementLayout.addView(view);
        }
    }

    /**
     * 订单状态
     */
    private void updateStatus(OrderViewHolder holder, YQOrder order) {
        // Codes 1006 and 1008 share the refund-review text, and unknown codes fall through to
        // has_repaid. Only 1001, 1006, 1008 and 1007 change the colour.
        switch (order.getOrderStatus()) {

            // 未支付
            case 1001:
                ThemeViewHelper.getInstance().setTextViewColorByAttr(activity, holder.orderStatus, R.attr.color_f8726c_fd6060_f8726c_fd6060);
                holder.orderStatus.setText(context.getString(R.string.wait_paid));
                break;
            case 1002:
                // Uses the setText(int) resource overload, so the text comes straight from the
                // string resource.
                holder.orderStatus.setText(R.string.pay_after);
                break;
            //退款审核
            case 1006:
            case 1008:
                ThemeViewHelper.getInstance().setTextViewColorByAttr(activity, holder.orderStatus, R.attr.color_fd6060_fd6060);
                holder.orderStatus.setText(context.getString(R.string.do_refund_review));
                break;
            //协议订单
            case 1007:
                ThemeViewHelper.getInstance().setTextViewColorByAttr(activity, holder.orderStatus, R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe);
                holder.orderStatus.setText(context.getString(R.string.protocol_back));
                break;
            case 1010:
                holder.orderStatus.setText(R.string.has_refund_submit_result_request);
                break;
            case 1009:
                holder.orderStatus.setText(R.string.has_submit_exam_result);
                break;
            // 拼团订单
            case 1000:
                // getCollageStatusText returns a string resource id, which goes to setText(int).
                holder.orderStatus.setText(getCollageStatusText(order));
                break;
            default:
                holder.orderStatus.setText(context.getString(R.string.has_repaid));
                break;
        }
    }

    /*
     * 获取拼团订单状态文字
     */
    private int getCollageStatusText(YQOrder order) {
        // A null activity progress is shown as a failed group purchase. Status codes outside 0 to
        // 3 get the same text.
        if (order.getActivityProgress() == null) {
            return R.string.collage_fail;
        }
        switch (order.getActivityProgress().getUserActivityStatus()) {
            case 0:
                return R.string.collage;
            case 1:
                return R.string.collage_success;
            case 2:
                return R.string.quit_collage;
            case 3:
                return R.string.has_repaid;
            default: // 包含拼团失败
                return R.string.collage_fail;
        }
    }

    private void bindActions(OrderViewHolder holder, List<YQOrder> orders) {
        YQOrder order = orders.get(0);
        // Merged groups whose first order has status 1002 return here.
        if (orders.size() > 1 && order.getOrderStatus() == 1002) {
            return;
        }
        if (order.getOrderStatus() != 1001) {
            for (int i = 0; i < orders.size(); i++) {
                YQOrder yqOrder = orders.get(i);
            }
        }
    }

}
