/*
 * Shows a success message after a VIP goods purchase, renewal or free claim. Callers set the type,
 * duration, unit and VIP name through the chained setters before showing. bindView picks a leading
 * phrase, a goods text and a closing phrase by type and passes all three into one HTML format
 * resource. It shows the extra description view only for renewals, and the confirm button only
 * dismisses.
 */
package com.zalravia.privilege.vipprivilegedetail;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.dialog.YQBaseDialogFragment;

public class YQGoodsSuccessDialog extends YQBaseDialogFragment {
    // 购买
    public static final int TYPE_PURCHASE = 0;
    // 续费
    public static final int TYPE_RENEW = 1;
    // 免费领取
    public static final int TYPE_FREE = 2;
    private String vipName = "VIP会员";  // 默认
    private int type;
    private int duration;
    /**
     * 0 selects the day word; any other value selects the month word when the goods text is built.
     */
    private int durationUnit;

    public static YQGoodsSuccessDialog newInstance() {
        return new YQGoodsSuccessDialog();
    }

    public YQGoodsSuccessDialog setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public YQGoodsSuccessDialog setDurationUnit(int durationUnit) {
        this.durationUnit = durationUnit;
        return this;
    }

    public YQGoodsSuccessDialog setType(int type) {
        this.type = type;
        return this;
    }

    public YQGoodsSuccessDialog setVipName(String vipName) {
        this.vipName = vipName;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_goods_success;
    }

    @Override
    public void bindView(ViewHolder viewHolder, YQBaseDialogFragment yqBaseDialogFragment) {
        TextView contentView = (TextView) viewHolder.findView(R.id.tv_content);
        TextView descView = (TextView) viewHolder.findView(R.id.tv_desc);

        // Example: TYPE_FREE with duration 7, durationUnit 0 and the default name gives "7", then
        // the day word, then the name; a nonzero unit swaps in the month word.
        if (type == TYPE_FREE) {
            descView.setVisibility(View.GONE);
            String gotTmp = "成功领取";
            String desc = "，快去免费体验吧";
            String goodsInfo = "";
            if (durationUnit == 0) {
                goodsInfo = duration + "天" + vipName;
            } else {
                goodsInfo = duration + "个月" + vipName;
            }
            contentView.setText(Html.fromHtml(context.getString(R.string.goods_scuccess_content, gotTmp, goodsInfo, desc)));
        } else if (type == TYPE_RENEW) {  // 续费并自动续费
            descView.setVisibility(View.VISIBLE);
            String gotTmp = "成功开通";
            String desc = "，快去体验吧";
            String goodsInfo = "连续包月" + vipName;
            contentView.setText(Html.fromHtml(context.getString(R.string.goods_scuccess_content, gotTmp, goodsInfo, desc)));
        } else {  // 购买
            descView.setVisibility(View.GONE);
            String gotTmp = "成功开通";
            String desc = "，快去体验吧";
            String goodsInfo = "";
            if (durationUnit == 0) {
                goodsInfo = duration + "天" + vipName;
            } else {
                goodsInfo = duration + "个月" + vipName;
            }
            contentView.setText(Html.fromHtml(context.getString(R.string.goods_scuccess_content, gotTmp, goodsInfo, desc)));
        }

        viewHolder.setOnClickListener(R.id.tv_got_it, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
