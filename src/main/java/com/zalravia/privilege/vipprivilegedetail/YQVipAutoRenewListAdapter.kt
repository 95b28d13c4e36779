/*
 * Binds each auto-renew sign entry into an item_vip_auto_renew_list row with its title, price,
 * next deduction date and payment channel. The underlined cancel text is registered as a child
 * click, which the owning screen handles.
 */
package com.zalravia.privilege.vipprivilegedetail

import android.graphics.Paint
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.R
import com.zalravia.logicprocessor.model.order.YQVipSignDetailModel

class YQVipAutoRenewListAdapter : BaseQuickAdapter<YQVipSignDetailModel.SignBean, BaseViewHolder>(R.layout.item_vip_auto_renew_list)  {
    override fun convert(helper: BaseViewHolder, item: YQVipSignDetailModel.SignBean) {
        // The title is written only when goodsName is non-empty; otherwise the title view is left
        // untouched.
        if (!TextUtils.isEmpty(item.goodsName)){
            helper.setText(R.id.tv_pay_manage_title, item.vipName + "-" + item.goodsName)
        }
         val tv = helper.getView<TextView>(R.id.tv_cancel_pay)
         tv.paint.flags = Paint.UNDERLINE_TEXT_FLAG
         // Taps on this view go to the adapter's item-child click listener, not its row click
         // listener.
         helper.addOnClickListener(R.id.tv_cancel_pay)
         helper.setText(R.id.tv_vip_detail_content1, mContext.getString(R.string.rmb_price, (item.price / 100).toString()))
         helper.setText(R.id.tv_vip_detail_content2, item.nextDeductionDate)
         // A type of 1 shows the alipay label; every other value, including 0, shows wechat.
         helper.setText(R.id.tv_vip_detail_content3, if (item.type == 1){mContext.getString(R.string.alipay)}else{mContext.getString(R.string.wechat)})
    }
}
