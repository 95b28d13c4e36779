package com.zalravia.map.home

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zalravia.base.BannerListener
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.YQLifecycleBannerHelper
import com.zalravia.base.view.YQAutoVerticalLayout
import com.zalravia.base.view.YQViewPager
import com.zalravia.homeactivity.YQPageControlView
import com.zalravia.logicprocessor.model.message.YQAd
import com.zalravia.logicprocessor.model.message.YQMetaAdsTargetsModel
import com.zalravia.map.home.viewmodel.YQMissionViewModel

/**
 * Shared part of the mission page headers: loads the mission-map ads for the exam target and
 * fills the carousel banner, the headline strip and the function area (a horizontal list when
 * useFunctionList is set, otherwise pages of four with a page control). Exposures are reported
 * once per ad id through the AdCallBack; the subclass lays out its own views in onMetaLoaded.
 */
abstract class YQMissionBaseHeader(
    private val banner: YQLifecycleBannerHelper,
    private val functionListView: RecyclerView,
    private val headlineView: YQAutoVerticalLayout,
    private val pageLayout: LinearLayout?,
    private val pageControl: YQPageControlView?,
    private val functionPager: YQViewPager?,
    private val useFunctionList: Boolean
) : LifecycleObserver {

    private var adCallBack: AdCallBack? = null
    private var activity: YQBaseActivity? = null
    private var observedFragment: Fragment? = null
    private var mapBannerAds: List<YQAd> = ArrayList()
    private val exposedAdIds = ArrayList<Int>()

    /**
     * Lays out the header views once the ads are known.
     */
    abstract fun onMetaLoaded(model: YQMetaAdsTargetsModel, hasFunctionalDomainTest: Boolean, hasNews: Boolean, hasMapCarousel: Boolean)

    interface AdCallBack {
        /** One ad came into view for the first time. */
        fun onAdClick(ad: YQAd)

        /** Several ads came into view for the first time. */
        fun onAdsExpose(ads: ArrayList<YQAd>)

        /** An ad was tapped. */
        fun onAdReport(ad: YQAd)

        /** A countdown shown on a function ad has run out. */
        fun onPlanFinished()
    }

    fun setAdCallBack(callBack: AdCallBack) {
        adCallBack = callBack
    }

    /**
     * Requests the ads for exam + testType; every answer rebinds the header. The fragment is the
     * lifecycle owner, and it also pauses and resumes the banner.
     */
    fun loadData(viewModel: YQMissionViewModel, activity: YQBaseActivity, fragment: Fragment, exam: String, testType: String, position: Int) {
        this.activity = activity
        if (observedFragment !== fragment) {
            observedFragment = fragment
            fragment.lifecycle.addObserver(this)
        }
        viewModel.loadMetaAds("$exam$testType").observe(fragment, Observer { model ->
            if (model != null) {
                bindAds(model)
            }
        })
    }

    private fun bindAds(model: YQMetaAdsTargetsModel) {
        val hasFunctionalDomainTest = model.functionalDomainTest.isNotEmpty()
        val hasNews = model.news.isNotEmpty()
        val hasMapCarousel = model.mapCarousel.isNotEmpty()
        bindFunctionAds(model)
        bindNews(model.news)
        bindCarousel(model.mapCarousel)
        onMetaLoaded(model, hasFunctionalDomainTest, hasNews, hasMapCarousel)
    }

    /**
     * Reports the ads shown right away: the first headline, the first carousel ad and up to five
     * function ads.
     */
    fun collectExposeAds(model: YQMetaAdsTargetsModel) {
        val list = ArrayList<YQAd>()
        if (model.news.isNotEmpty()) {
            list.add(model.news[0])
        }
        if (model.mapCarousel.isNotEmpty()) {
            list.add(model.mapCarousel[0])
        }
        val functionAds = model.functionalDomainTest
        for (index in 0 until minOf(functionAds.size, 5)) {
            list.add(functionAds[index])
        }
        exposeAds(list)
    }

    private fun bindFunctionAds(model: YQMetaAdsTargetsModel) {
        val functionAds = model.functionalDomainTest
        val finishListener = object : FinishListener {
            override fun onFinish() {
                adCallBack?.onPlanFinished()
            }
        }
        if (useFunctionList || functionPager == null) {
            pageLayout?.visibility = if (functionAds.isEmpty()) View.GONE else View.VISIBLE
            val context = functionListView.context
            functionListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val adapter = YQFunctionAdapter(finishListener)
            adapter.setNewData(ArrayList(functionAds))
            adapter.setOnItemClickListener { a, _, position ->
                clickAd(a.data[position] as YQAd)
            }
            functionListView.adapter = adapter
        } else {
            val pages = model.function2
            functionPager.adapter = YQMissionFunctionPageAdapter(functionPager.context, pages, finishListener, object : AdShowListener {
                override fun onAdShow(ad: YQAd) {
                    clickAd(ad)
                }
            })
            pageControl?.setPageCount(pages.size)
            pageControl?.setCurrentPage(0)
            pageControl?.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
            functionPager.clearOnPageChangeListeners()
            functionPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    pageControl?.setCurrentPage(position)
                    exposeAds(ArrayList(pages[position]))
                }
            })
        }
    }

    private fun bindNews(news: List<YQAd>) {
        headlineView.visibility = if (news.isEmpty()) View.GONE else View.VISIBLE
        headlineView.setOnViewChangeListener(object : YQAutoVerticalLayout.OnViewChangeListener {
            override fun onItemSelected(ad: YQAd) {
                exposeAd(ad)
            }

            override fun onItemClick(index: Int, ad: YQAd) {
                clickAd(ad)
            }
        })
        headlineView.setData(news)
        headlineView.start()
    }

    private fun bindCarousel(ads: List<YQAd>) {
        mapBannerAds = ads
        val currentActivity = activity ?: return
        if (ads.isEmpty()) {
            banner.visibility = View.GONE
            return
        }
        banner.visibility = View.VISIBLE
        banner.setData(currentActivity, "MISSION", ads, object : BannerListener {
            override fun onBannerClick(ad: YQAd) {
                clickAd(ad)
            }

            override fun onPageSelected(position: Int) {
                if (mapBannerAds.isEmpty()) {
                    return
                }
                var index = position % mapBannerAds.size
                if (index < 0) {
                    index += mapBannerAds.size
                }
                exposeAd(mapBannerAds[index])
            }
        })
    }

    private fun clickAd(ad: YQAd) {
        adCallBack?.onAdReport(ad)
    }

    /**
     * Reports one ad, once per id.
     */
    fun exposeAd(ad: YQAd) {
        if (exposedAdIds.contains(ad.id)) {
            return
        }
        exposedAdIds.add(ad.id)
        adCallBack?.onAdClick(ad)
    }

    /**
     * Reports the ads of the list not reported before.
     */
    fun exposeAds(ads: ArrayList<YQAd>) {
        val result = ArrayList<YQAd>()
        for (ad in ads) {
            if (!exposedAdIds.contains(ad.id)) {
                exposedAdIds.add(ad.id)
                result.add(ad)
            }
        }
        if (result.isNotEmpty()) {
            adCallBack?.onAdsExpose(result)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        banner.pauseBanner()
        headlineView.stop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        banner.resumeBanner()
        headlineView.resume()
    }
}
