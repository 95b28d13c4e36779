/*
 * Binds each order record to a row showing the goods name, price, creation time and a label for
 * the kind of order. When type is 1, the label is chosen from free claim, diamond exchange,
 * auto-renew and purchase in that order of priority, all in one colour. Any other type shows the
 * refund label in a different colour.
 */
package com.zalravia.privilege.vipprivilegedetail;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.account.AppContext;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.logicprocessor.model.user.YQVIPBuyListModel;

public class YQOrderBuyListAdapter extends BaseQuickAdapter<YQVIPBuyListModel.ListBean, BaseViewHolder> {

    public YQOrderBuyListAdapter() {
        super(R.layout.item_vip_order_bug);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQVIPBuyListModel.ListBean item) {
        helper.setText(R.id.tv_order_title, item.getGoodsName());
        // formatPercent is applied to the raw price before it fills the currency string resource.
        helper.setText(R.id.tv_order_price, mContext.getString(R.string.rmb_price, AppConfig.formatPercent(item.getPrice(), false)));
        helper.setText(R.id.tv_order_time, item.getCreateTime());
        // The time colour depends on whether AppContext reports that it is ready.
        helper.setTextColor(R.id.tv_order_time, ContextCompat.getColor(mContext, AppContext.getInstance().isReady() ? R.color.color_9b9b9b : R.color.color_666666));
        if (item.getType() == 1) {
            // goodsType 2:免费
            if (item.getGoodsType() == 2) {
                helper.setText(R.id.tv_order_type, "免费领取");
            } else if (item.getObjectType() == 5) {
                helper.setText(R.id.tv_order_type, "钻石兑换");
            } else if (item.getIsRenew()) {
                helper.setText(R.id.tv_order_type, "自动续费");
            } else {
                helper.setText(R.id.tv_order_type, "购买开通");
            }
            helper.setTextColor(R.id.tv_order_type, ContextCompat.getColor(mContext, R.color.color_754e1a));
        } else {
            helper.setText(R.id.tv_order_type, "已退款");
            helper.setTextColor(R.id.tv_order_type, ContextCompat.getColor(mContext, R.color.color_f8726c));
        }
    }
}
