/*
 * A clickable link span that ignores rapid clicks with a toast and otherwise has the fragment open
 * the VIP agreement URL, titled by joining two string resources.
 */
package com.zalravia.privilege

import android.view.View
import com.zalravia.R
import com.zalravia.base.UrlConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.ToastUtils2

class BottomPolicyUrlSpan(val fragment: YQVipPrivilegeDetailFragment, link: String) : YQVipPrivilegeDetailFragment.URLSpanNoUnderline(link) {
    override fun onClick(widget: View) {
        if (ClickThrottle.isRapidClick()) {
            ToastUtils2.showResToast(R.string.fast_text)
            return
        }
        fragment.openWebView(UrlConfig.getVipAgreementUrl(), fragment.getString(R.string.app_name_more) + fragment.getString(R.string.vip_agreement_title))
    }
}
