/*
 * Header A for the map page: passes its banner, list, headline and page layout to
 * YQMissionBaseHeader. When the base reports loaded metadata, it decides which sections, dividers
 * and entries show. The same flags are written into the binding for the layout's expressions.
 */
package com.zalravia.map.home

import android.view.View
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.databinding.LayoutMissionPlanAHeaderBinding
import com.zalravia.logicprocessor.model.message.YQMetaAdsTargetsModel
import kotlin.properties.Delegates

class YQMissionPlanAHeader(activity: YQBaseActivity, dataBing: LayoutMissionPlanAHeaderBinding) :
        YQMissionBaseHeader(dataBing.banner, dataBing.recyclerView, dataBing.headlineView, dataBing.pageLayout, null, null, true),
        View.OnClickListener {
    private var dataBinding by Delegates.notNull<LayoutMissionPlanAHeaderBinding>()
    private var activity by Delegates.notNull<YQBaseActivity>()

    init {
        this.activity = activity
        dataBinding = dataBing
    }

    /**
     * The function entry shows whenever the domain test exists and the map carousel does not, with
     * or without news. Example: test and carousel both present with no news hides the entry, shows
     * the news divider, sets a 17 dp bottom margin on the page layout and leaves the background
     * unset. Every other combination sets the theme background. The bottom bar always shows.
     */
    override fun onMetaLoaded(model: YQMetaAdsTargetsModel, hasFunctionalDomainTest: Boolean, hasNews: Boolean, hasMapCarousel: Boolean) {
        collectExposeAds(model)
        dataBinding.hasNews = hasNews
        dataBinding.hasFunctionalDomainTest = hasFunctionalDomainTest
        dataBinding.hasMapCarousel = hasMapCarousel
        if (hasFunctionalDomainTest && !hasNews && !hasMapCarousel) {
            dataBinding.functionEntry.visibility = View.VISIBLE
        } else if (hasFunctionalDomainTest && hasNews && !hasMapCarousel) {
            dataBinding.functionEntry.visibility = View.VISIBLE
        } else {
            dataBinding.functionEntry.visibility = View.GONE
        }
        if (!hasNews) {
            if (hasMapCarousel) {
                dataBinding.newsDivider.visibility = View.VISIBLE
                dataBinding.carouselDivider.visibility = View.GONE
            } else {
                if (hasFunctionalDomainTest) {
                    dataBinding.carouselDivider.visibility = View.VISIBLE
                } else {
                    dataBinding.carouselDivider.visibility = View.GONE
                }
            }
        }
        if (hasFunctionalDomainTest && hasMapCarousel) {
            dataBinding.newsDivider.visibility = View.VISIBLE
            var layoutParams = dataBinding.pageLayout.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = AppConfig.getInstance().dpToPxContext(activity, 17.0f)
            dataBinding.pageLayout.layoutParams = layoutParams
        }
        if (hasNews || !hasFunctionalDomainTest || !hasMapCarousel) {
            dataBinding.rootLayout.setBackgroundResource(ThemeViewHelper.getInstance().resolveThemeValue(activity, R.attr.color_ffffff_1b1b1b).resourceId)
        }
        dataBinding.bottomBar.visibility = View.VISIBLE
    }

    /**
     * Throttled. Only the search id is handled, and it opens course search tagged as coming from
     * the map.
     */
    override fun onClick(v: View?) {
        if (ClickThrottle.isRapidClick()) {
            activity.showToast(R.string.fast_text)
            return
        }

        when (v?.id) {
            R.id.iv_search -> {// 搜索
                ARouter.getInstance().build("/search/course_search")
                        .withString("INTENT_FORWARD_TAG", "SEARCH_FROM_MAP")
                        .navigation()
            }
        }
    }
}
