/*
 * Shows VIP privilege details as tabs, with one fragment page for each item of the VIP list.
 * onCreate reads the exam test type, VIP id and toast flag from the intent, then initViews fetches
 * the VIP status. When the intent gave neither a type nor an id, that status decides examTestType;
 * loadVipLists then picks selectedPosition, and setupViewPager builds the pages and the styled
 * tabs. The same status fetch, called with request true, instead hands its result to the callback
 * stored by requestVipStatus. Payment results go only to the visible page, and all other activity
 * results go to every page.
 */
package com.zalravia.privilege

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pingplusplus.android.Pingpp
import com.zalravia.R
import com.zalravia.base.UrlConfig
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.fragment.YQBaseFragment
import com.zalravia.base.model.UserExamInfo
import com.zalravia.base.utils.PreferenceUtils
import com.zalravia.base.utils.SyncStateManager
import com.zalravia.databinding.ActivityPrivilegeVipDetailBinding
import com.zalravia.extensible.request.ApiException as RequestError
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.privilege.YQPrivilegeRepository
import com.zalravia.logicprocessor.model.privilege.YQVipListModel
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel
import com.zalravia.map.home.YQFragmentPagerAdapter
import com.zalravia.privilege.vipprivilegedetail.VipStatusCallback

@Route(path = "/privilege/vip_detail")
class YQVipPrivilegeDetailActivity : YQBaseActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate; most methods check isInitialized before touching it.
     */
    lateinit var dataBinding: ActivityPrivilegeVipDetailBinding
    private lateinit var fragmentList: ArrayList<YQBaseFragment>
    lateinit var vipRequestCallBack: VipStatusCallback
    /**
     * Index of the page shown first and of the tab styled as selected; set by loadVipLists and
     * updated on each tab selection.
     */
    var selectedPosition: Int = 0
    var vipRequested = false
    var showToast = false
    val tabTitles = ArrayList<String>()
    /**
     * An empty string means the intent gave no type, which lets loadVipStatus infer one.
     */
    var examTestType = ""
    /**
     * -1 means no VIP id was passed.
     */
    var vipId = -1
    var trackInited = false

    private fun loadVipLists() {
        if (!::dataBinding.isInitialized) return
        YQPrivilegeRepository.getInstance().getVipLists(object : YQICourseCallback<YQVipListModel> {
            override fun onSuccess(model: YQVipListModel?) {
                model ?: return
                // A vipId match wins. Without one, the last item whose examTestType contains
                // examTestType wins.
                var vipMatched = false
                // Example: items with ids 5, 7 and 9 and vipId 7 give selectedPosition 1, even if
                // item 0 matched by type first, because the id branch overwrites it and blocks
                // later type matches.
                model.list.forEachIndexed { index, item ->
                    if (vipId != -1 && vipId == item.id) {
                        selectedPosition = index
                        vipMatched = true
                    } else {
                        if (!vipMatched && item.examTestType!!.contains(examTestType)) {
                            selectedPosition = index
                        }
                    }
                }
                // Runs after the loop because setupViewPager reads selectedPosition for the first
                // page and the tab styling.
                setupViewPager(model)
            }

            override fun onFailure(error: RequestError?) {
                // On failure, or on a null model, no pages are built.
                error?.let { handleError(this@YQVipPrivilegeDetailActivity, it) }
            }
        })
    }

    private fun initViews() {
        if (!::dataBinding.isInitialized) return

        dataBinding.ivBack.setOnClickListener(this)
        dataBinding.sideImgTitle.setOnClickListener(this)
        dataBinding.sideImgTitle1.setOnClickListener(this)

        // Passing false takes the path that ends in loadVipLists.
        loadVipStatus(false)
    }

    private fun setupViewPager(model: YQVipListModel) {
        if (!::dataBinding.isInitialized) return

        // Titles and fragments are rebuilt from scratch, so a repeated call replaces the old
        // pages.
        tabTitles.clear()
        fragmentList = ArrayList()
        model.list.forEachIndexed { index, item ->
            fragmentList.add(YQVipPrivilegeDetailFragment.Factory.newInstance(item.id, item.name, item.examTestType, index))
            tabTitles.add(item.name)
        }
        dataBinding.vipViewPager.adapter = YQFragmentPagerAdapter(this, fragmentList)
        // The mediator makes one tab per page; the custom views set below replace the plain tab
        // content.
        TabLayoutMediator(dataBinding.vipTab, dataBinding.vipViewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

        // Each custom view is styled from selectedPosition as it stands now, so the initial tab
        // looks selected without going through the listener.
        for (i in tabTitles.indices) {
            if (dataBinding.vipTab.getTabAt(i) != null) {
                dataBinding.vipTab.getTabAt(i)?.customView = createTabView(i)
            }
        }

        increaseTabTouchSlop()

        // The listener is added after this call, so this first selection does not trigger it;
        // false jumps without a scroll animation.
        dataBinding.vipViewPager.setCurrentItem(selectedPosition, false)

        dataBinding.vipTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedPosition = tab.position
                // Keeps the pager in step with a tab tapped directly.
                dataBinding.vipViewPager.setCurrentItem(tab.position)

                tab.customView?.findViewById<TextView>(R.id.rl_vip_select_icon)?.visibility = View.VISIBLE
                tab.customView?.findViewById<TextView>(R.id.tv_vip_tab_title)?.setTextColor(ContextCompat.getColor(this@YQVipPrivilegeDetailActivity, selectedTabColor))
                tab.customView?.findViewById<TextView>(R.id.tv_vip_tab_title)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

                tab.customView?.findViewById<TextView>(R.id.rl_vip_select_icon)?.visibility = View.INVISIBLE
                tab.customView?.findViewById<TextView>(R.id.tv_vip_tab_title)?.setTextColor(ContextCompat.getColor(this@YQVipPrivilegeDetailActivity, unselectedTabColor))
                tab.customView?.findViewById<TextView>(R.id.tv_vip_tab_title)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        dataBinding.vipViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        })
    }

    /**
     * Passes the URL, the title and a forward tag to the web view route as string extras.
     */
    private fun openWebView(protocolUrl: String, title: String) {
        ARouter.getInstance()
                .build("/base/web_view")
                .withString("INTENT_FORWARD_TAG", "YQMakeDiamondActivity")
                .withString("URL", protocolUrl)
                .withString("INTENT_WEBVIEW_TITLE", title)
                .navigation()
    }

    // Triples the touch slop of ViewPager2's internal RecyclerView via reflection
    private fun increaseTabTouchSlop() {
        try {
            // The private field names are read by reflection; if either lookup or cast fails, the
            // exception is swallowed and the slop stays at its default. Example: a slop of 8
            // becomes 24.
            val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView = recyclerViewField[dataBinding.vipViewPager] as RecyclerView

            val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            val touchSlop = touchSlopField[recyclerView] as Int
            touchSlopField[recyclerView] = touchSlop * 3
        } catch (ignore: Exception) {
        }
    }

    /**
     * Forwards to the base class page tracking, for callers outside this activity.
     */
    fun trackEvent(eventName: String?, pageId: Int) {
        super.trackPageEvent(eventName, pageId)
    }

    /**
     * Inflated with no parent. If tabTitles is empty, the title keeps its layout text. Colour,
     * weight and icon follow whether position equals selectedPosition.
     */
    fun createTabView(position: Int): View {
        val view: View = layoutInflater.inflate(R.layout.item_vip_detail_tab, null)
        val viewIcon = view.findViewById<TextView>(R.id.rl_vip_select_icon)!!
        val viewTitle = view.findViewById<TextView>(R.id.tv_vip_tab_title)!!
        if (tabTitles.isNotEmpty()) {
            viewTitle.text = tabTitles[position]
        }
        viewTitle.setTextColor(ContextCompat.getColor(this, if (position == selectedPosition) selectedTabColor else unselectedTabColor))
        viewTitle.typeface = Typeface.defaultFromStyle(if (position == selectedPosition) Typeface.BOLD else Typeface.NORMAL)
        viewIcon.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE

        return view
    }

    /**
     * Both getters return colour resource ids, which are resolved with ContextCompat.getColor
     * where they are used.
     */
    private val selectedTabColor: Int
        get() = R.color.color_fdc467

    private val unselectedTabColor: Int
        get() = R.color.color_c89c60

    /**
     * The request flag picks the path. false infers examTestType and then loads the list; true
     * only hands the model to vipRequestCallBack.
     */
    fun loadVipStatus(request: Boolean) {
        showLoading()

        Injection.provideUserRepository().getVip(object : YQICourseCallback<YQVIPStatusModel> {
            override fun onSuccess(model: YQVIPStatusModel?) {
                dismissLoading()

                if (!request) {
                    model?.let {
                        // Inference runs only when the intent supplied neither a type nor an id.
                        if (examTestType == "" && vipId == -1) {
                            // A null exam or test type counts as an empty string.
                            val exam = if (UserExamInfo.getInstance().exam == null) "" else UserExamInfo.getInstance().exam
                            val testType = if (UserExamInfo.getInstance().testType == null) "" else UserExamInfo.getInstance().testType
                            // With no VIPs, the user's exam and test type are joined. For example,
                            // "X" and "Y" give "XY".
                            if (it.vipList.size == 0) {
                                examTestType = "$exam$testType"
                            } else if (it.vipList.size == 1) {
                                // With one VIP, its first type is used if it has any.
                                if (it.vipList.get(0).examTestType?.isNotEmpty() == true) {
                                    examTestType = it.vipList.get(0).examTestType!![0]
                                }
                            } else {
                                val vipList: ArrayList<YQVIPStatusModel.VIPBean> = ArrayList()
                                // The last VIP whose types contain the joined exam and test type
                                // wins; every VIP is also copied for the fallback below.
                                for (vip in it.vipList) {
                                    vipList.add(vip)
                                    if (vip.examTestType?.isNotEmpty() == true) {
                                        if (vip.examTestType!!.contains(exam + testType)) {
                                            examTestType = vip.examTestType!![0]
                                        }
                                    }
                                }
                                if (examTestType == "") {
                                    // Fallback: sorting the copy by ascending endTime picks the
                                    // VIP that ends first and takes its first type. The model's
                                    // own list stays unsorted.
                                    vipList.sortBy { vip -> vip.endTime }
                                    if (vipList[0].examTestType?.isNotEmpty() == true) {
                                        examTestType = vipList[0].examTestType!![0]
                                    }
                                }
                            }
                        }
                    }

                    // Runs even when the model is null, so pages are built with whatever
                    // examTestType holds.
                    loadVipLists()
                } else {
                    // If no callback was ever stored, the result is dropped; this path never
                    // builds pages.
                    if (this@YQVipPrivilegeDetailActivity::vipRequestCallBack.isInitialized) {
                        vipRequestCallBack.onVipStatusLoaded(model)
                    }
                }
            }

            override fun onFailure(error: RequestError) {
                dismissLoading()

                handleError(this@YQVipPrivilegeDetailActivity, error)
                if (!request) {
                    // A failed status fetch still loads the list, using the intent values or their
                    // defaults.
                    loadVipLists()
                }
            }
        })
    }

    /**
     * Only starts page tracking in the base class.
     */
    fun hideProgress() {
        super.trackPageStart()
    }

    /** Loads the VIP status again and hands it to the callback. */
    fun requestVipStatus(callback: VipStatusCallback) {
        // Each call replaces the stored callback, so only the latest caller receives the next
        // result.
        vipRequestCallBack = callback
        loadVipStatus(true)
    }

    fun setPayVipDetailEntryVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the entry takes no space when hidden.
        dataBinding.sideImgTitle1.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive before the pages exist are dropped.
        if (!::fragmentList.isInitialized) return
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (!::dataBinding.isInitialized) return
            // Guards against the current item being past the fragment list.
            if (fragmentList.size > dataBinding.vipViewPager.currentItem) {
                fragmentList[dataBinding.vipViewPager.currentItem].onActivityResult(requestCode, resultCode, data)
            }
        } else {
            // Any non-payment result is sent to every page.
            fragmentList.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> this.finish()

            // Night mode appends a mode query to the Q&A URL.
            R.id.side_img_title -> openWebView(UrlConfig.getPrivilegeQaUrl() + if (isNightMode) "?mode=1" else "", getString(R.string.normal_question))

            // Opens the pay VIP detail route with FROM_TYPE set to 1.
            R.id.side_img_title1 -> ARouter.getInstance().build("/privilege/pay_vip_detail").withInt("FROM_TYPE", 1).navigation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSkipTracking(true)
        trackPageEvent("page_id", 6200)

        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_privilege_vip_detail)
        // Missing extras fall back to "" and -1, the markers that let loadVipStatus infer a type.
        examTestType = intent.getStringExtra("INTENT_EXAM_TEST_TYPE") ?: ""
        vipId = intent.getIntExtra("INTENT_VIP_ID", -1)
        showToast = intent.getBooleanExtra("INTENT_SHOW_TOAST", false)
        // Runs after the extras are read because the status callback checks examTestType and
        // vipId.
        initViews()

        hideKeyboardForView(findViewById(com.alsavik.questionbank.R.id.tool_bar))

        // Tracks the stored A/B test value, which is 0 if it was never saved.
        trackPageEvent("my_ab_test", PreferenceUtils.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0))
        if (showToast) {
            // The message is shown only when the intent sets the flag.
            showMessage(R.string.tommorrow_login)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the shared syncing flag on every resume.
        SyncStateManager.getInstance().setSyncing(false)
    }
}
