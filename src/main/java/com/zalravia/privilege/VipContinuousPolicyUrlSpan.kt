/*
 * A clickable link span that ignores rapid clicks with a toast and otherwise has the fragment open
 * the VIP repay URL, titled with the pay agreement string.
 */
package com.zalravia.privilege

import android.view.View
import com.zalravia.R
import com.zalravia.base.UrlConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.ToastUtils2

class VipContinuousPolicyUrlSpan(val fragment: YQVipPrivilegeDetailFragment, link: String) : YQVipPrivilegeDetailFragment.URLSpanNoUnderline(link) {
    override fun onClick(widget: View) {
        if (ClickThrottle.isRapidClick()) {
            ToastUtils2.showResToast(R.string.fast_text)
            return
        }
        fragment.openWebView(UrlConfig.getVipRepayUrl(), fragment.getString(R.string.vip_pay_agreement_title))
    }
}
