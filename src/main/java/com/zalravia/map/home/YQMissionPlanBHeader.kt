/*
 * Header B for the map page: hands its banner, list, headline, page control and pager to
 * YQMissionBaseHeader, and sets the identity title and click handler once. When the base reports
 * which sections the loaded metadata contains, it resizes itself and toggles the carousel and
 * function rows.
 */
package com.zalravia.map.home

import android.app.FragmentTransaction
import android.view.View
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.YQChangeTargetDialog
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.databinding.LayoutMissionPlanBHeaderBinding
import com.zalravia.logicprocessor.model.message.YQMetaAdsTargetsModel
import kotlin.properties.Delegates

class YQMissionPlanBHeader(activity: YQBaseActivity, dataBing: LayoutMissionPlanBHeaderBinding) :
        YQMissionBaseHeader(dataBing.lifecycleBanner, dataBing.recyclerView, dataBing.headlineView, null, dataBing.pageControl, dataBing.viewPager, false),
        View.OnClickListener {
    private var dataBinding by Delegates.notNull<LayoutMissionPlanBHeaderBinding>()
    private var activity by Delegates.notNull<YQBaseActivity>()

    init {
        this.activity = activity
        dataBinding = dataBing
        // The title is built once from the activity, so it is not rebuilt when later metadata
        // loads.
        dataBing.title.text = IdentityTitleBuilder().buildIdentityTitle(activity)
        dataBing.clickHandler = MapHomeClickHandler(activity)
    }

    /**
     * Uses the framework fragment manager rather than the support one. With isCancelable false,
     * the dialog cannot be dismissed by back or by touching outside.
     */
    private fun showChangeTargetDialog() {
        // 打开切换目标的对话框
        val ft: FragmentTransaction = activity.fragmentManager.beginTransaction()
        val changeTargetDialog = YQChangeTargetDialog()
        changeTargetDialog.setForwardTag("YQChangeTargetDialog_Mine")
        changeTargetDialog.isCancelable = false
        ft.add(changeTargetDialog, "changeTargetDialog")
        ft.commitAllowingStateLoss()
    }

    /**
     * Height is 215 dp with news, otherwise 107.5 dp, set on the existing params object. With
     * news, the carousel row shows only when the carousel exists, and its arrow only when the
     * domain test also does; a domain test also clears the headline background.
     */
    override fun onMetaLoaded(model: YQMetaAdsTargetsModel, hasFunctionalDomainTest: Boolean, hasNews: Boolean, hasMapCarousel: Boolean) {
        collectExposeAds(model)
        dataBinding.hasNews = hasNews
        dataBinding.hasFunctionalDomainTest = hasFunctionalDomainTest
        dataBinding.hasMapCarousel = hasMapCarousel
        val headerLayout = dataBinding.headerContainer
        val ll = headerLayout.layoutParams
        if (hasNews) {
            ll.height = AppConfig.getInstance().dpToPxApply(215.0f)
            if (hasMapCarousel) {
                dataBinding.mapCarouselLayout.visibility = View.VISIBLE
                dataBinding.mapCarouselArrow.visibility = if (hasFunctionalDomainTest) View.VISIBLE else View.GONE
            } else {
                dataBinding.mapCarouselLayout.visibility = View.GONE
            }
            if (hasFunctionalDomainTest) {
                dataBinding.headlineView.setBackgroundResource(0);
            }
        } else {
            ll.height = AppConfig.getInstance().dpToPxApply(107.5f)
        }
        if (hasFunctionalDomainTest) {
            dataBinding.functionList.visibility = View.VISIBLE
        } else {
            dataBinding.functionList.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if (ClickThrottle.isRapidClick()) {
            activity.showToast(R.string.fast_text)
            return
        }

        v?.id
    }
}
