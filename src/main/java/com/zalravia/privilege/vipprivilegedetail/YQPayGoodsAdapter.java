/*
 * Draws each VIP goods card in the goods dialog's horizontal list: name, shown price, a
 * struck-through original price when a discount applies, an optional tag badge and the selected
 * highlight. Prices are stored in hundredths and divided by 100 before formatting. Margins depend
 * on position and list size, so the first and last cards get 15 dp outer edges and the inner gaps
 * depend on whether there are more than three cards. Selection is kept on the model objects, which
 * the dialog changes before calling notifyDataSetChanged.
 */
package com.zalravia.privilege.vipprivilegedetail;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.logicprocessor.model.privilege.YQVipGoodsModel;

import java.util.List;

public class YQPayGoodsAdapter extends BaseQuickAdapter<YQVipGoodsModel.VipGoods, BaseViewHolder> {
    public YQPayGoodsAdapter(@Nullable List<YQVipGoodsModel.VipGoods> data) {
        super(R.layout.item_pay_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YQVipGoodsModel.VipGoods item) {
        LinearLayout goodsLayout = (LinearLayout) helper.getView(R.id.ll_goods);

        helper.setText(R.id.tv_goods_name, item.getName());
        // By default the shown price is discountPrice when nonzero and price otherwise; the type 1
        // case below may overwrite it.
        if (item.getDiscountPrice() == 0) {
            helper.setText(R.id.tv_goods_price, AppConfig.formatDecimal((float) item.getPrice() / 100, false));
        } else {
            helper.setText(R.id.tv_goods_price, AppConfig.formatDecimal((float) item.getDiscountPrice() / 100, false));
        }
        TextView originalPrice = (TextView) helper.getView(R.id.tv_discount_price);
        // The strike-through flag is added on every bind, so the original-price view always draws
        // crossed out when it is visible.
        originalPrice.getPaint().setFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // In these calls setGone with true makes the view visible and with false hides it.
        switch (item.getType()) {
            case 0:
                if (item.getDiscountPrice() == 0) {
                    helper.setGone(R.id.tv_discount_price, false);
                } else {
                    helper.setGone(R.id.tv_discount_price, true);
                    helper.setText(R.id.tv_discount_price, mContext.getString(R.string.rmb_price, AppConfig.formatDecimal((float) item.getPrice() / 100, false)));
                }
                break;
            case 1:
                // Signed or undiscounted type 1 items show the full price with no crossed price,
                // matching the dialog's pay button. Example: price 3000 and discount 1500 shows 15
                // with a crossed 30 when unsigned, and 30 alone when signed.
                if (item.getDiscountPrice() == 0 || item.isSign()) {
                    helper.setGone(R.id.tv_discount_price, false);
                    helper.setText(R.id.tv_goods_price, AppConfig.formatDecimal((float) item.getPrice() / 100, false));
                } else {
                    helper.setGone(R.id.tv_discount_price, true);
                    helper.setText(R.id.tv_discount_price, mContext.getString(R.string.rmb_price, AppConfig.formatDecimal((float) item.getPrice() / 100, false)));
                }
                break;
            case 2:
                helper.setGone(R.id.tv_discount_price, false);
                break;
            default:
                break;
        }
        // The tag badge is shown only when getTag is non-empty, and it displays the tag as its
        // text.
        if (TextUtils.isEmpty(item.getTag())) {
            helper.setGone(R.id.iv_free_status, false);
        } else {
            helper.setGone(R.id.iv_free_status, true);
            helper.setText(R.id.iv_free_status, item.getTag());
        }

        // The card's selected state drives its highlight and mirrors the flag set by the dialog.
        goodsLayout.setSelected(item.isSelected());

        // The first card gets a 15 dp left margin and the last a 15 dp right margin; the branches
        // below then set the inner sides.
        if (helper.getAdapterPosition() == 0) {
            LinearLayout.LayoutParams goodsLayoutParams = (LinearLayout.LayoutParams) goodsLayout.getLayoutParams();
            goodsLayoutParams.leftMargin = AppConfig.getInstance().dpToPxContext(mContext, 15);
            goodsLayout.setLayoutParams(goodsLayoutParams);
        }
        if (helper.getAdapterPosition() >= getData().size() - 1) {
            LinearLayout.LayoutParams goodsLayoutParams = (LinearLayout.LayoutParams) goodsLayout.getLayoutParams();
            goodsLayoutParams.rightMargin = AppConfig.getInstance().dpToPxContext(mContext, 15);
            goodsLayout.setLayoutParams(goodsLayoutParams);
        }
        // Example with 5 items: position 0 gets 15 left and 5 right, positions 1 to 3 get 5 on
        // both sides, and position 4 gets 5 left and 15 right. With 3 items the gaps use 7
        // instead: 15/7, 7/7, 7/15.
        if (getData().size() > 3) {
            if (helper.getAdapterPosition() == 0) {
                LinearLayout.LayoutParams goodsLayoutParams = (LinearLayout.LayoutParams) goodsLayout.getLayoutParams();
                goodsLayoutParams.rightMargin = AppConfig.getInstance().dpToPxContext(mContext, 5);
                goodsLayout.setLayoutParams(goodsLayoutParams);
            } else if (helper.getAdapterPosition() >= getData().size() - 1) {
                LinearLayout.LayoutParams goodsLayoutParams = (LinearLayout.LayoutParams) goodsLayout.getLayoutParams();
                goodsLayoutParams.leftMargin = AppConfig.getInstance().dpToPxContext(mContext, 5);
                goodsLayoutParams.rightMargin = AppConfig.getInstance().dpToPxContext(mContext, 15);
                goodsLayout.setLayoutParams(goodsLayoutParams);
            } else {
                LinearLayout.LayoutParams goodsLayoutParams = (LinearLayout.LayoutParams) goodsLayout.getLayoutParams();
                goodsLayoutParams.leftMargin = AppConfig.getInstance().dpToPxContext(mContext, 5);
                goodsLayoutParams.rightMargin = AppConfig.getInstance().dpToPxContext(mContext, 5);
                goodsLayout.setLayoutParams(goodsLayoutParams);
            }
        } else {
            // 固定每个item展示的样式
            if (helper.getAdapterPosition() == 0) {
                LinearLayout.LayoutParams goodsLayoutParams = (LinearLayout.LayoutParams) goodsLayout.getLayoutParams();
                goodsLayoutParams.rightMargin = AppConfig.getInstance().dpToPxContext(mContext, 7);
                goodsLayout.setLayoutParams(goodsLayoutParams);
            } else {
                LinearLayout.LayoutParams goodsLayoutParams = (LinearLayout.LayoutParams) goodsLayout.getLayoutParams();
                goodsLayoutParams.leftMargin = AppConfig.getInstance().dpToPxContext(mContext, 7);
                // The last card keeps its 15 dp outer right margin here, because this branch would
                // otherwise overwrite it with 7.
                goodsLayoutParams.rightMargin = AppConfig.getInstance().dpToPxContext(mContext, helper.getAdapterPosition() >= getData().size() - 1 ? 15 : 7);
                goodsLayout.setLayoutParams(goodsLayoutParams);
            }
        }
    }
}
