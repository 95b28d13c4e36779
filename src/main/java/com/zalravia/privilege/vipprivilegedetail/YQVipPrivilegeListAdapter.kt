/*
 * Fills each privilege row with the bean's title and with its img, which setImageResource takes as
 * a drawable resource id.
 */
package com.zalravia.privilege.vipprivilegedetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.R
import com.zalravia.logicprocessor.model.privilege.YQVipPrivilegeBean

class YQVipPrivilegeListAdapter:BaseQuickAdapter<YQVipPrivilegeBean, BaseViewHolder>(R.layout.item_vip_privilege_list) {
    override fun convert(helper: BaseViewHolder, item: YQVipPrivilegeBean) {
        helper.setText(R.id.tv_title, item.title)
        // This id comes from the com.alsavik.questionbank R class, not this module's R.
        helper.setImageResource(com.alsavik.questionbank.R.id.iv_img, item.img)
    }
}
