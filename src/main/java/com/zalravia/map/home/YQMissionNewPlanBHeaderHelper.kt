/*
 * Fills a mission header from ad data and routes every click on it to a dialog, a mini program, an
 * app launch, a deep link or a web page. initialize must run first: it stores the activity,
 * fragment and exam arguments, registers this object for the fragment's pause and resume events,
 * and starts observing ads from YQMissionViewModel. Each ads update goes through
 * onMissionAdsChanged, which reports one batch exposure and then binds the function list, the news
 * headline and the carousel, in that order. The carousel layout reads the hasFunctionalAds and
 * hasNews flags set by the first two. exposedAdIds is shared by every exposure path, so each ad id
 * reaches adCallBack at most once per helper instance.
 */
package com.zalravia.map.home

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.R
import com.zalravia.base.YQAdsDeepLinkActivity
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.YQLifecycleBannerHelper
import com.zalravia.base.BannerListener
import com.zalravia.base.dialog.YQFreeWechatDialog
import com.zalravia.base.fragment.YQQQGroupDialog
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.view.ExposureTracker
import com.zalravia.cache.DatabaseManager
import com.zalravia.databinding.LayoutMissionHeaderBinding
import com.zalravia.logicprocessor.model.message.YQAd
import com.zalravia.logicprocessor.model.message.YQMetaAdsTargetsModel
import com.zalravia.map.home.viewmodel.YQMissionViewModel
import kotlin.properties.Delegates

/**
 * Implements LifecycleObserver so that pause and resume run on the fragment's ON_PAUSE and
 * ON_RESUME once initialize has registered it.
 */
class YQMissionNewPlanBHeaderHelper(
    private var context: Context,
    dataBing: LayoutMissionHeaderBinding
) : LifecycleObserver {

    /**
     * MODE_DEFAULT and MODE_ALT are compared against ResourceHelper's abTestQuestionExternal
     * value; any value other than MODE_DEFAULT takes the alternative layout branches.
     */
    companion object {
        const val MODE_DEFAULT = 0
        const val MODE_ALT = 1
    }

    /**
     * Set by initialize; observeMissionAds reads it, so it must not run before initialize.
     */
    lateinit var missionLiveModel: YQMissionViewModel
    private lateinit var activity: YQBaseActivity
    private lateinit var fragment: Fragment
    /**
     * Assigned either by bindMapCarousel (only when a carousel URL list exists) or by pause and
     * resume, which always pick bannerNew or banner from the A/B flag.
     */
    lateinit var banner: YQLifecycleBannerHelper
    /**
     * Optional; every report call checks isInitialized first, so exposures and clicks before it is
     * set are not sent.
     */
    lateinit var adCallBack: AdCallback
    /**
     * Written by bindFunctionList and bindNewsList and read by bindMapCarousel to choose
     * visibilities and margins.
     */
    private var hasFunctionalAds = false
    private var hasNews = false

    /**
     * A notNull delegate filled in init, so every later access sees the binding passed to the
     * constructor.
     */
    private var dataBinding: LayoutMissionHeaderBinding by Delegates.notNull()

    init {
        this.dataBinding = dataBing
    }

    /**
     * exam, testType and position throw IllegalStateException if read before initialize assigns
     * them.
     */
    private var exam: String by Delegates.notNull()

    private var testType: String by Delegates.notNull()

    private var position: Int by Delegates.notNull()

    /**
     * Replaced by reference with the model's mapCarousel list on each update; onPageSelected
     * indexes into it.
     */
    private var mapBannerAds = ArrayList<YQAd>()

    //用来存放曝光的广告
    private var exposedAdIds = ArrayList<Int>()

    /**
     * Handles carousel clicks and page changes. Unlike handleAdClick, a click here skips the
     * start/end time checks and the mini_program branch, and passes ad.link without extra exam
     * parameters.
     */
    val bannerListener = object : BannerListener {

        override fun onBannerClick(ad: YQAd) {
            // A rapid repeat click only shows a toast and is not reported as a click.
            if (ClickThrottle.isRapidClick()) {
                activity.showToast(R.string.fast_text)
                return
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                activity.showNoNetworkToast()
                return
            }
            // The click is reported before any navigation, so it is counted even if the dialog or
            // page fails to open.
            reportAdClick(ad)
            if (TextUtils.equals(ad.jumpType, "wx_number") &&
                !TextUtils.isEmpty(ad.wxNumber)
            ) {
                // fragmentManager may be null when the fragment is detached; the safe call then
                // skips the dialog.
                fragment.fragmentManager?.run {
                    val transaction = beginTransaction()
                    val freeWeChatDialog = YQFreeWechatDialog("3")
                    freeWeChatDialog.arguments = Bundle().apply {
                        putString("wxNumber", ad.wxNumber)
                    }
                    transaction.add(freeWeChatDialog, "freeWechat")
                    // commitAllowingStateLoss lets the dialog be added even after the state has
                    // been saved, at the cost of losing it on restore.
                    transaction.commitAllowingStateLoss()
                }
            } else if (ad.isQQGroup) {
                openQQGroupDialog(ad, "YQMyMissionFragment")
            } else {
                openAdUrl(
                    ad.link,
                    activity.getString(R.string.app_name),
                    "题库首页轮播广告",
                    ad,
                    0
                )
            }
        }

        // Maps the pager position onto the ad list. For example, position -1 with 3 ads gives -1 %
        // 3 = -1, which becomes 2; position 7 gives 1.
        override fun onPageSelected(position: Int) {
            var index = position % mapBannerAds.size
            if (index < 0) {
                index += mapBannerAds.size
            }
            val ad = mapBannerAds[index]
            // Exposing on each page change relies on the id check in exposeBannerAd, so revisiting
            // a page reports nothing new.
            exposeBannerAd(ad)
        }
    }

    /**
     * Shared click path for function-list items and the news headline. It checks the network,
     * reports the click, rejects ads outside their time window, then picks one destination by jump
     * type.
     */
    private fun handleAdClick(ad: YQAd, forward: String) {
        if (!NetworkUtils.isNetworkAvailable()) {
            activity.showNoNetworkToast()
            return
        }
        reportAdClick(ad)
        val serverNow = TimeUtils.getInstance().getServerTime()
        // An ad whose startTime is later than server time shows an opening-soon message with the
        // formatted start time and does not navigate.
        if (ad.startTime > serverNow) {
            activity.showMessage(
                0,
                activity.getString(
                    R.string.activity_opening_soon,
                    TimeUtils.getInstance().formatDateTimeMinute(ad.startTime)
                )
            )
            return
        }
        // An endTime of 0 means no end; any endTime from 1 up to the current server time counts as
        // ended.
        if (ad.endTime in 1..serverNow) {
            activity.showMessageRes(0, R.string.activity_is_over)
            return
        }

        var adLink: String = ad.link
        //my_assess 链接追加考试参数
        if (ad.link.contains("my_assess")) {
            // Splits position into two parameters: position 5 gives exam=2 and test_type=1,
            // position 4 gives exam=2 and test_type=0.
            adLink += "&exam=${position / 2}&test_type=${position % 2}"
        }

        if (ad.jumpType == "wx_number" &&
            !TextUtils.isEmpty(ad.wxNumber)
        ) {
            fragment.fragmentManager?.run {
                val freeWeChatDialog = YQFreeWechatDialog("2")
                val transaction = beginTransaction()
                freeWeChatDialog.arguments = Bundle().apply {
                    putString("wxNumber", ad.wxNumber)
                }
                transaction.add(freeWeChatDialog, "freeWechat")
                transaction.commitAllowingStateLoss()
            }
        } else if (TextUtils.equals(ad.jumpType, "mini_program")) {
            activity.launchWeChatMiniProgramFromActivity(activity, ad.jumpObj, ad.jumpParam)
        } else if (ad.isQQGroup) {
            openQQGroupDialog(ad, "2")
        } else {
            // Outside the test environment, links containing both "investigate" and "id=243"
            // launch an external package instead of opening a page.
            if (!activity.isTestEnv &&
                adLink.contains("investigate", false) &&
                adLink.contains("id=243", false)
            ) {
                // The !! below assumes getLaunchIntentForPackage returns an intent for any
                // installed package found by isPackageInstalled.
                if (isPackageInstalled("com.zhihu.gongkao.android")) {
                    //已经安装知乎题库
                    activity.startActivity(
                        activity.packageManager
                            .getLaunchIntentForPackage("com.zhihu.gongkao.android")!!
                    )
                } else {
                    //没有安装知乎题库
                    DatabaseManager.onOpenMarket()
                    val url = "market://details?id=com.zhihu.gongkao.android"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    activity.startActivity(intent)
                }
            } else {
                openAdUrl(adLink, ad.title, forward, ad, ad.id)
            }
        }
    }

    /**
     * 判断应用是否安装
     */
    private fun isPackageInstalled(packageName: String): Boolean {
        // getApplicationInfo throws NameNotFoundException for an unknown package, which is turned
        // into false; any other exception propagates.
        return try {
            activity.packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_UNINSTALLED_PACKAGES
            )
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * The LiveData key is exam and testType concatenated; observing with the fragment as owner
     * stops delivery once the fragment is destroyed.
     */
    private fun observeMissionAds(postfix: String) {
        val listLiveData = missionLiveModel.loadMetaAds(postfix)
        listLiveData.observe(fragment, { metaAdsModel ->
            onMissionAdsChanged(metaAdsModel)
        })
    }

    /**
     * A null model is ignored and leaves the current header unchanged.
     */
    private fun onMissionAdsChanged(metaAdsModel: YQMetaAdsTargetsModel?) {
        if (metaAdsModel == null) {
            return
        }
        val list = ArrayList<YQAd>()
        if (metaAdsModel.news.isNotEmpty()) {
            list.add(metaAdsModel.news[0])
        }
        if (metaAdsModel.mapCarousel.isNotEmpty()) {
            list.add(metaAdsModel.mapCarousel[0])
        }
        // Caps the batch at five function ads: with 8 function ads, one news and one carousel ad,
        // the batch holds 1 + 1 + 5 = 7 ads.
        val maxCount = minOf(metaAdsModel.functionalDomainTest.size, 5)
        metaAdsModel.functionalDomainTest.forEachIndexed { index, yqAd ->
            if (index < maxCount) {
                list.add(yqAd)
            }
        }
        // The batch goes through exposeFunctionAds, so ids already reported are dropped from it.
        exposeFunctionAds(list)

        // Order matters: bindFunctionList and bindNewsList set hasFunctionalAds and hasNews before
        // bindMapCarousel reads them.
        bindFunctionList(metaAdsModel.functionalDomainTest)
        bindNewsList(metaAdsModel.news)
        bindMapCarousel(metaAdsModel)
    }

    private fun bindMapCarousel(metaAdsModel: YQMetaAdsTargetsModel) {
        val mapAds = metaAdsModel.mapCarousel
        // Assigned before the banner is set up so that onPageSelected and setData use the new
        // list.
        mapBannerAds = mapAds
        if (mapAds.isNotEmpty()) {
            exposeBannerAd(mapAds[0])
        }

        val link = metaAdsModel.mapCarouselAdsUrl
        // Scales a 273:750 height ratio to screen width using integer math; a 1080 px wide screen
        // gives 273 * 1080 / 750 = 393 px.
        val height = 273 * ScreenUtils2.getInstance().screenWidth / 750
        val layoutParams: ViewGroup.MarginLayoutParams
        // Without carousel URLs no banner is set up; only the spacer views and list margins are
        // adjusted for the four combinations of function ads and news.
        if (link == null || link.size == 0) {
            //没有轮播图地址时不显示轮播
            if (ResourceHelper.getInstance().isAbTestQuestionGroupA) {
                if (hasFunctionalAds && hasNews) {
                    dataBinding.viewCOnlyHeadline.visibility = View.VISIBLE
                    dataBinding.viewCAllVisible.visibility = View.VISIBLE
                    dataBinding.viewCNoBanner.visibility = View.GONE
                } else if (!hasFunctionalAds && hasNews) {
                    dataBinding.viewCAllVisible.visibility = View.VISIBLE
                    dataBinding.viewCNoBanner.visibility = View.VISIBLE
                    dataBinding.viewCOnlyHeadline.visibility = View.GONE
                } else {
                    dataBinding.viewCAllVisible.visibility = View.VISIBLE
                    dataBinding.viewCNoBanner.visibility = View.GONE
                    dataBinding.viewCOnlyHeadline.visibility = View.GONE
                }
            } else {
                if (hasFunctionalAds) {
                    dataBinding.viewBNoBanner.visibility = View.VISIBLE
                    dataBinding.viewCAllVisible.visibility = View.VISIBLE
                } else {
                    dataBinding.viewCAllVisible.visibility = View.VISIBLE
                    dataBinding.viewBNoBanner.visibility = View.GONE
                }
                // In the non-A group with MODE_DEFAULT and news present, the bottom spacer is
                // hidden even though it was just made visible.
                if (hasNews && ResourceHelper.getInstance().abTestQuestionExternal == MODE_DEFAULT) {
                    dataBinding.viewCAllVisible.visibility = View.GONE
                }
            }
            // This block runs for both A/B groups when MODE_DEFAULT is active, overriding earlier
            // visibility choices when news is present.
            if (ResourceHelper.getInstance().abTestQuestionExternal == MODE_DEFAULT) {
                val containerParams =
                    dataBinding.clRightListLayout.layoutParams as LinearLayout.LayoutParams
                containerParams.topMargin = ResourceHelper.getInstance().dpToPxContext(activity, 0f)
                containerParams.leftMargin = ResourceHelper.getInstance().dpToPxContext(activity, 1f)
                containerParams.rightMargin = ResourceHelper.getInstance().dpToPxContext(activity, 1f)
                dataBinding.clRightListLayout.layoutParams = containerParams
                if (hasFunctionalAds and hasNews) {
                    val marginLayoutParams =
                        dataBinding.matchRecyclerView.layoutParams as RelativeLayout.LayoutParams
                    marginLayoutParams.bottomMargin =
                        ResourceHelper.getInstance().dpToPxContext(activity, 17f)
                    dataBinding.matchRecyclerView.layoutParams = marginLayoutParams
                }
                if (hasNews) {
                    dataBinding.viewALine.visibility = View.VISIBLE
                    dataBinding.viewCAllVisible.visibility = View.GONE
                }
            }
        } else {
            // With carousel URLs, the A group uses LinearLayout params and pulls the banner up by
            // 8 dp when function ads sit above it.
            if (ResourceHelper.getInstance().isAbTestQuestionGroupA) {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height
                )
                layoutParams.bottomMargin = ResourceHelper.getInstance().dpToPxContext(
                    activity,
                    if (hasNews) 0f else 13f
                )
                if (hasFunctionalAds) {
                    layoutParams.topMargin = ResourceHelper.getInstance().dpToPxContext(activity, -8f)
                }
                dataBinding.viewCAllVisible.visibility =
                    if (hasNews) View.VISIBLE else View.GONE
            } else {
                // The non-A group uses RelativeLayout params; the type must match the banner's
                // parent or setting layoutParams can fail with a ClassCastException at layout
                // time.
                when (ResourceHelper.getInstance().abTestQuestionExternal) {
                    MODE_DEFAULT -> {
                        layoutParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            height
                        )
                        if (hasFunctionalAds || hasNews) {
                            if (hasFunctionalAds && !hasNews) {
                                dataBinding.viewCAllVisible.visibility = View.VISIBLE
                            } else {
                                dataBinding.viewCAllVisible.visibility =
                                    if (hasNews) View.VISIBLE else View.GONE
                            }
                        } else {
                            // With neither function ads nor news, only a bottom margin separates
                            // the banner, 1 dp in MODE_DEFAULT and 13 dp otherwise.
                            layoutParams.bottomMargin =
                                ResourceHelper.getInstance().dpToPxContext(activity, 1f)
                        }
                        val containerParams =
                            dataBinding.clRightListLayout.layoutParams as LinearLayout.LayoutParams
                        containerParams.topMargin = ResourceHelper.getInstance().dpToPxContext(activity, 0f)
                        containerParams.leftMargin = ResourceHelper.getInstance().dpToPxContext(activity, 1f)
                        containerParams.rightMargin = ResourceHelper.getInstance().dpToPxContext(activity, 1f)
                        dataBinding.clRightListLayout.layoutParams = containerParams
                        if (hasFunctionalAds and hasNews) {
                            val marginLayoutParams =
                                dataBinding.matchRecyclerView.layoutParams as RelativeLayout.LayoutParams
                            marginLayoutParams.bottomMargin =
                                ResourceHelper.getInstance().dpToPxContext(activity, 17f)
                            dataBinding.matchRecyclerView.layoutParams = marginLayoutParams
                        }
                        if (hasNews) {
                            dataBinding.viewALine.visibility = View.VISIBLE
                            dataBinding.viewCAllVisible.visibility = View.GONE
                        }
                    }
                    else -> {
                        layoutParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            height
                        )
                        if (hasFunctionalAds || hasNews) {
                            if (hasFunctionalAds && !hasNews) {
                                dataBinding.viewCAllVisible.visibility = View.VISIBLE
                            } else {
                                dataBinding.viewCAllVisible.visibility =
                                    if (hasNews) View.VISIBLE else View.GONE
                            }
                        } else {
                            layoutParams.bottomMargin =
                                ResourceHelper.getInstance().dpToPxContext(activity, 13f)
                        }
                        // In the alternative mode the headline container loses its top margin only
                        // when news shows without function ads.
                        if (!hasFunctionalAds && hasNews) {
                            val containerParams =
                                dataBinding.clRightListLayout.layoutParams as LinearLayout.LayoutParams
                            containerParams.topMargin =
                                ResourceHelper.getInstance().dpToPxContext(activity, 0f)
                            dataBinding.clRightListLayout.layoutParams = containerParams
                        }
                    }
                }
            }
            // The banner view is chosen from the A/B flag, matching the choice pause and resume
            // make.
            if (ResourceHelper.getInstance().isAbTestQuestionGroupA) {
                banner = dataBinding.bannerNew
            } else {
                banner = dataBinding.banner
            }
            banner.layoutParams = layoutParams
            banner.setData(activity, "MISSION", mapBannerAds, bannerListener)
        }
        // banner can already be set by an earlier pause or resume even when no carousel was bound
        // here.
        if (::banner.isInitialized) {
            activity.lifecycle.addObserver(banner.banner)
        }
    }


    private fun onFunctionListExposed(expose: ExposureTracker<YQAd>) {
        bindExposeRecycler(dataBinding.matchRecyclerView, expose)
    }

    /**
     * Assumes every adapter item is a YQAd; the cast throws otherwise.
     */
    private fun onFunctionItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val ad = adapter.data[position] as YQAd
        handleAdClick(ad, "题库首页功能区")
    }

    /**
     * A headline with no link and none of the mini program, WeChat number or QQ group flags
     * ignores the click.
     */
    private fun onNewsClick(ad: YQAd, view: View) {
        if (ad.link.isNotEmpty() || ad.isMiniProgram || ad.isWeChatNumber || ad.isQQGroup) {
            handleAdClick(ad, "17头条文字广告第一条")
        }
    }


    /**
     * 打开广告Url
     */
    fun openAdUrl(url: String, title: String, forward: String, ad: YQAd, adId: Int) {
        if (!YQAdsDeepLinkActivity(
                activity,
                position,
                forward,
                ad,
                adId,
                exam,
                testType
            ).matchDeepLink(url)
        ) {
            ARouter.getInstance().build("/base/web_view")
                .withString("INTENT_FORWARD_TAG", forward)
                .withString("URL", url)
                .withString("INTENT_WEBVIEW_TITLE", title)
                .withBoolean("INTENT_SHARE", true)
                .withInt("INTENT_AD_ID", ad.id)
                .navigation()
        }
    }

    /**
     * Must be called once before any ads arrive; it fills every lateinit and notNull field except
     * adCallBack and banner.
     */
    fun initialize(
        viewModel: YQMissionViewModel,
        activity: YQBaseActivity,
        fragment: Fragment,
        exam: String,
        testType: String,
        position: Int
    ) {
        this.missionLiveModel = viewModel
        this.activity = activity
        this.fragment = fragment
        this.exam = exam
        this.testType = testType
        this.position = position
        // Registering here makes pause and resume follow the fragment, not the activity.
        fragment.lifecycle.addObserver(this)

        //banner UI
        if (ResourceHelper.getInstance().abTestQuestionExternal == MODE_DEFAULT) {
            dataBinding.viewCAllVisible.layoutParams.height =
                ResourceHelper.getInstance().dpToPxApply(15f)
            dataBinding.llAllHeaderView.setBackgroundResource(
                AttrResolver.getInstance()
                    .resolveThemeValue(context, R.attr.bg_bottom_12dp_ffffff_1b1b1b_shape)
                    .resourceId
            )
            dataBinding.viewAAllVisible.visibility = View.VISIBLE
            dataBinding.clRightListLayout
                .setBackgroundResource(
                    AttrResolver.getInstance()
                        .resolveThemeValue(context, R.attr.shape_corners_4dp_ffffff_1b1b1b)
                        .resourceId
                )
        }

        // Starts loading last, after all fields it needs are set.
        observeMissionAds("$exam$testType")
    }

    /***
     * Function:  打开QQ群跳转的Dialog
     */
    fun openQQGroupDialog(ad: YQAd, forward: String) {
        // Passes the ad's QQ group number, keys, id and forward tag to YQQQGroupDialog as
        // arguments.
        fragment.fragmentManager?.run {
            val transaction = beginTransaction()
            val dialog = YQQQGroupDialog()
            dialog.arguments = Bundle().apply {
                putString("QQ_NUMBER", ad.qqGroupNumber)
                putString("QQ_KEY_ANDROID", ad.qqGroupAndroidKey)
                putString("QQ_KEY_VALIDATE", ad.qqGroupValidate)
                putInt("OBJECT_ID", ad.id)
                putString("FORWARD_SOURCE", forward)
            }
            transaction.add(dialog, "qqGroup")
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * 曝光单个广告
     */
    fun exposeBannerAd(ad: YQAd) {
        //将已经曝光的广告id存储下来，如果已经曝光过了就不再重复曝光
        if (exposedAdIds.contains(ad.id)) {
            return
        }
        exposedAdIds.add(ad.id)
        if (::adCallBack.isInitialized) {
            adCallBack.onAdExpose(ad)
        }
    }

    /**
     * 批量曝光ad列表
     */
    fun exposeFunctionAds(ads: ArrayList<YQAd>) {
        // Filters out ids already exposed and records the new ones; adCallBack is still called
        // when the filtered list is empty.
        val result = ArrayList<YQAd>()
        ads.forEach {
            //如果已经曝光过了就不再重复曝光
            if (!exposedAdIds.contains(it.id)) {
                result.add(it)
                exposedAdIds.add(it.id)
            }
        }
        // adCallBack receives only the ads not reported before, never the full input list.
        if (::adCallBack.isInitialized) {
            adCallBack.onAdListExpose(result)
        }
    }

    /**
     * 统计广告点击
     */
    fun reportAdClick(ad: YQAd) {
        if (::adCallBack.isInitialized) {
            adCallBack.onAdClick(ad)
        }
    }

    fun bindExposeRecycler(
        recyclerView: RecyclerView,
        expose: ExposureTracker<YQAd>
    ) {
        // The tracker calls onExposed for items it sees; these go through exposeBannerAd, so ids
        // already reported are skipped.
        expose.attach(recyclerView, object : ExposureTracker.ExposureListener<YQAd> {
            override fun onExposed(ad: YQAd) = onAdExposed(ad)
        })
    }

    private fun onAdExposed(ad: YQAd) {
        exposeBannerAd(ad)
    }

    /**
     * Resolves the banner view again from the A/B flag, so pausing works even when bindMapCarousel
     * never assigned one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        if (ResourceHelper.getInstance().isAbTestQuestionGroupA) {
            banner = dataBinding.bannerNew
        } else {
            banner = dataBinding.banner
        }
        banner.pauseBanner()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        if (ResourceHelper.getInstance().isAbTestQuestionGroupA) {
            banner = dataBinding.bannerNew
        } else {
            banner = dataBinding.banner
        }
        banner.resumeBanner()
    }

    /**
     * An empty list hides the list panel and clears hasFunctionalAds; otherwise ads are sorted by
     * ascending priority and shown in a horizontal list.
     */
    fun bindFunctionList(functionAds: List<YQAd>) {
        if (functionAds.isEmpty()) {
            hasFunctionalAds = false
            dataBinding.setShowListPanel(false)
        } else {
            // sortedWith is stable, so ads with equal priority keep their server order.
            val functionAds = functionAds.sortedWith(AdPriorityComparator())
            val layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.HORIZONTAL, false
            )
            if (ResourceHelper.getInstance().isAbTestQuestionGroupA) {
                val layoutParams =
                    RelativeLayout.LayoutParams(dataBinding.matchRecyclerView.layoutParams)
                layoutParams.topMargin = ResourceHelper.getInstance().dpToPxContext(activity, 11f)
                layoutParams.bottomMargin = ResourceHelper.getInstance().dpToPxContext(activity, 0f)
                dataBinding.matchRecyclerView.layoutParams = layoutParams
            }

            dataBinding.matchRecyclerView.layoutManager = layoutManager

            hasFunctionalAds = true
            dataBinding.setShowListPanel(true)
            val adapter = YQFunctionAdapter(object : FinishListener {
                override fun onFinish() = Unit
            })

            val adList = ArrayList<YQAd>()
            adList.addAll(functionAds)
            // The adapter shows at most the first 10 sorted ads; for example, 12 ads display
            // indices 0 to 9.
            adapter.setNewData(if (adList.size > 10) adList.subList(0, 10) else adList)
            dataBinding.matchRecyclerView.adapter = adapter

            val expose = ExposureTracker<YQAd>(R.id.tag_ad)
            // Ids from all sorted ads are given to the tracker, including any beyond the 10 shown.
            val ids = arrayListOf<Int>()
            functionAds.forEach {
                ids.add(it.id)
            }
            expose.setExposeIds(ids)
            // The tracker is attached 200 ms later through the RecyclerView's message queue, not
            // during this call.
            dataBinding.matchRecyclerView.postDelayed(
                { onFunctionListExposed(expose) },
                200L
            )
            //功能广告点击监听
            adapter.setOnItemClickListener { a, view, position ->
                onFunctionItemClick(a, view, position)
            }
        }
    }

    /**
     * An empty list hides the headline block and clears hasNews; otherwise only the
     * lowest-priority-value ad is shown, exposed and made clickable.
     */
    fun bindNewsList(newsAds: List<YQAd>) {
        if (newsAds.isEmpty()) {
            hasNews = false
            dataBinding.setShowHeadlineBlock(false)
        } else {
            hasNews = true
            dataBinding.setShowHeadlineBlock(true)
            if (!ResourceHelper.getInstance().isAbTestQuestionGroupA) {
                val containerParams =
                    dataBinding.clRightListLayout.layoutParams as LinearLayout.LayoutParams
                // Outside the A group, a headline pushes the container down 17 dp; bindMapCarousel
                // may reset this margin later.
                containerParams.topMargin = ResourceHelper.getInstance().dpToPxContext(activity, 17f)
                dataBinding.clRightListLayout.layoutParams = containerParams
            }

            //展示第一条头条
            if (newsAds.isNotEmpty()) {
                val newsAds = newsAds.sortedWith(NewsPriorityComparator())
                val ad = newsAds[0]
                exposeBannerAd(ad)
                dataBinding.tvHeadlineContent.text = ad.content
                // Replaces any earlier listener, so only the newest headline ad responds to
                // clicks.
                dataBinding.clRightListLayout.setOnClickListener {
                    onNewsClick(ad, it)
                }
            }
        }

    }

    /**
     * Receives exposure and click reports; exposures are sent at most once per ad id per helper.
     */
    interface AdCallback {
        fun onAdExpose(ad: YQAd)

        fun onAdListExpose(ads: ArrayList<YQAd>)

        fun onAdClick(ad: YQAd)
    }

    /**
     * Orders ads by ascending priority with compareValues; NewsPriorityComparator below uses the
     * same rule for headlines.
     */
    private class AdPriorityComparator : Comparator<YQAd> {
        override fun compare(a: YQAd, b: YQAd): Int {
            return compareValues(a.priority, b.priority)
        }
    }

    private class NewsPriorityComparator : Comparator<YQAd> {
        override fun compare(a: YQAd, b: YQAd): Int {
            return compareValues(a.priority, b.priority)
        }
    }
}
