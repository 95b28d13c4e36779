/*
 * Shows the user's own courses in two lists that share one screen: a grouped course list with a
 * strip of group tabs, and a VIP list fed by the expired-courses data and switched on by a
 * separate title tab. The ViewModel arranges courses from userCoursesModel, and the LiveData
 * observers set up in observeViewModel push tabs, group visibility, the sorted list and the VIP
 * list into the views. A scroll listener and a tab listener keep the tab strip and the list in
 * step, and the isScrolling and isTabSelecting flags stop each one from setting off the other. Row
 * taps and row popups set courseId, data and selectedCourse, which the dialogs and navigation
 * helpers read afterwards. onCreateView runs initView first. initData must then set
 * userCoursesModel before setupListeners or refreshCourses will do anything.
 */
package com.zalravia.homeactivity.mine

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.zalravia.R
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.dialog.YQCoursePrivilegeExpiredDialog
import com.zalravia.base.fragment.YQLifecycleBaseFragment
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.CourseDetailState
import com.zalravia.base.utils.log.LogUtils
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.view.PrivacyDialogHelper
import com.zalravia.databinding.FragmentMineCourseBinding
import com.zalravia.cache.CourseDao
import com.zalravia.extensible.request.ApiException
import com.zalravia.homeactivity.YQMinePlanBFragment
import com.zalravia.homeactivity.viwemodel.YQMineViewModel
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.YQCourse
import com.zalravia.logicprocessor.model.course.YQCourseCheckMyCourseModel
import com.zalravia.logicprocessor.model.course.YQCourseNoviceQueryModel
import com.zalravia.logicprocessor.model.course.YQCourseTabBean
import com.zalravia.logicprocessor.model.course.YQGather
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery
import com.zalravia.logicprocessor.model.course.YQUserCourse
import com.zalravia.logicprocessor.model.course.api.YQCourseUserOfflineInfoModel
import com.zalravia.logicprocessor.model.course.api.YQUserCoursesModel
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.logicprocessor.model.utils.YQGsonUtils

/**
 * Fragment for the course tab of the mine page. onClick reacts only to the VIP tab title, and row
 * child clicks from both adapters arrive at the empty onItemChildClick.
 */
class YQMineCourseFragment : YQLifecycleBaseFragment(), View.OnClickListener,
    BaseQuickAdapter.OnItemChildClickListener {
    companion object {
        /**
         * Values for currentTabIndex: TAB_NORMAL (0) means the grouped list is active, and TAB_VIP
         * (1) means the VIP list is active.
         */
        const val TAB_NORMAL = 0x000
        const val TAB_VIP = 0x001
        private const val DEFAULT_TAB = TAB_NORMAL

        @JvmStatic
        fun newInstance(): YQMineCourseFragment = YQMineCourseFragment()
    }

    lateinit var dataBinding: FragmentMineCourseBinding
    lateinit var viewModel: YQMineViewModel
    lateinit var userCoursesModel: YQUserCoursesModel

    /**
     * isScrolling is true while the scroll listener runs, so that selectTab, when reached through
     * tab.select(), does not scroll the list back. isTabSelecting is true while selectTab scrolls,
     * so that the scroll listener does not pick a tab during that scroll.
     */
    var isScrolling = false
    var isTabSelecting = false

    /**
     * When true, openCourse opens the course details page for courseId and ignores its argument.
     * When false, it opens the lesson list for the given course.
     */
    private var forceBuy = false
    private var currentTabIndex = DEFAULT_TAB
    /**
     * Number of pinned courses, taken from viewModel.topCount. onCourseListChanged passes it minus
     * one to the adapter, and highlightTopCourse flashes the row at this position.
     */
    private var topCourseCount = 0
    /**
     * Stays false while onTabsLoaded rebuilds the tabs, so the selections fired by addTab do not
     * call the parent's adjustScrollBehavior.
     */
    private var tabsLoaded = false
    /**
     * True only until the first tab build ends. During that build, the tab whose pos is 0 gets the
     * selected look in its custom view.
     */
    private var firstTabSelect = true
    private var fromFullAccess = false
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    /**
     * Id of the course last acted on. The delete, details, lesson list, offline info and learn
     * analysis paths all read this field rather than a parameter.
     */
    private var courseId: Int = 0
    private lateinit var data: YQUserCourse
    /**
     * Name of the tab to restore after the tabs are rebuilt. It holds "VIP" while the VIP list is
     * showing.
     */
    private var selectedTabName: String = ""

    private lateinit var adapter: YQMineCourseListAdapter
    private lateinit var vipCourseListAdapter: YQMineVipCourseListAdapter

    /**
     * Set once initVipList has built the VIP adapter and wired its callbacks, so later calls only
     * refresh the status model.
     */
    private var vipAdapterReady = false
    private var showNewUserGift = false
    /**
     * Set by the pin action in the popup. onCourseListChanged schedules the highlight only while
     * this is true, and onTopChanged clears it again right after refreshCourses returns.
     */
    private var pendingScroll = false

    /**
     * Course picked through a row popup. The refund and sale-query paths read it, and
     * refreshCourses passes it to arrangeCourses.
     */
    private var selectedCourse: YQUserCourse? = null
    private var selectedPosition = 0

    /**
     * The VIP title tab switches to VIP mode. Because updateVisibility gets null courses here, the
     * VIP adapter data stays as it is and only the list visibility follows currentTabIndex.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_history_tab_title -> {
                currentTabIndex = TAB_VIP
                updateVisibility(false, null)
            }
        }
    }

    /**
     * Builds the custom view for one group tab. An empty title keeps the layout's own text. A
     * selected tab gets bold text, the selected theme color and a visible icon, and the same rules
     * as updateTabStyle apply.
     */
    private fun createTabView(title: String, isSelected: Boolean): View {
        return layoutInflater.inflate(R.layout.item_mine_history_tab, null).apply {
            val icon = findViewById<TextView>(R.id.rl_history_select_icon)
            val label = findViewById<TextView>(R.id.tv_history_tab_title)

            if (title.isNotEmpty()) {
                label.text = title
            }
            label.setTextColor(ContextCompat.getColor(activity, if (isSelected) getSelectedColor() else getUnselectedColor()))
            label.typeface = Typeface.defaultFromStyle(if (isSelected) Typeface.BOLD else Typeface.NORMAL)
            icon.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        }
    }

    // 显示课程已过期弹框
    private fun showExpiredDialog() {
        // The remove choice goes on to the delete confirmation dialog. The repurchase choice is
        // throttled, then sets forceBuy so that openCourse(null) opens the details page for
        // courseId.
        YQCoursePrivilegeExpiredDialog.newInstance()
            .setMessageResId(R.string.course_beyond_expiration)
            .setListener(object : YQCoursePrivilegeExpiredDialog.ExpiredListener {
                override fun onRemove() {
                    showDeleteDialog()
                }

                override fun onRepurchase() {
                    if (ClickThrottle.isRapidClick()) {
                        showResToast(R.string.fast_text)
                        return
                    }
                    forceBuy = true
                    openCourse(null)
                }
            }).showDirect(activity.supportFragmentManager)
    }

    /**
     * Does nothing until dataBinding, viewModel and userCoursesModel are all set, so a call before
     * initData has loaded userCoursesModel is a no-op.
     */
    private fun setupListeners() {
        if (::dataBinding.isInitialized && ::viewModel.isInitialized && ::userCoursesModel.isInitialized) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // View.setOnScrollChangeListener needs API 23. On older devices, scrolling the
                // list never moves the tab selection.
                dataBinding.rvCourse.setOnScrollChangeListener { _, _, _, _, _ ->
                    isScrolling = true
                    val layoutManager = dataBinding.rvCourse.layoutManager as LinearLayoutManager
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    // -1 means no row is visible, and then nothing is synced.
                    if (firstVisibleItem != -1) {
                        val courseList = viewModel.sortedCourses.value
                        if (courseList == null) {
                            isScrolling = false
                            return@setOnScrollChangeListener
                        }
                        if (courseList.size == 0) {
                            isScrolling = false
                            return@setOnScrollChangeListener
                        }
                        // Keeps the lookup in range. For example, with 3 sorted courses and a
                        // first visible position of 3, the handler returns before calling get(3).
                        if (courseList.size <= firstVisibleItem) {
                            isScrolling = false
                            return@setOnScrollChangeListener
                        }

                        val course = viewModel.sortedCourses.value?.get(firstVisibleItem)
                        val tag = course?.tag
                        if (tag != null) {
                            // A tab's index matches its group's index in gatherList. A group that
                            // is not found gives -1, and getTabAt(-1) returns null, so no tab is
                            // chosen. A null gatherList falls back to tab 0.
                            val position = viewModel.gatherList.value?.indexOf(tag) ?: 0
                            LogUtils.e("tag" + tag.name + position + "===" + viewModel.gatherList.value?.size)
                            val tab = dataBinding.tabLayout.getTabAt(position)
                            if (!isTabSelecting && tab != null) {
                                // The tab tag is the list position that selectTab scrolls to. The
                                // first tab, whose tag is 0, is selected from scrolling only when
                                // row 0 is on top. For example, with tags 0, 4 and 9 and a first
                                // visible row 5 in the second group, the tab with tag 4 is
                                // selected.
                                val tagValue = tab.tag as Int
                                if ((firstVisibleItem == 0 || tagValue > 0) && !tab.isSelected) {
                                    tab.select()
                                }
                            }
                        }
                    }

                    isScrolling = false
                }
            }

            // setupListeners runs on every refreshData, so the earlier listener is removed first
            // to keep tab events from being handled twice.
            tabSelectedListener?.let { dataBinding.tabLayout.removeOnTabSelectedListener(it) }
            val listener = object : TabLayout.OnTabSelectedListener {
                // With a single group, reselecting its tab jumps to the top. In VIP mode,
                // reselecting the current tab goes back to the grouped list through selectTab.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    if (viewModel.gatherList.value?.size == 1) {
                        val layoutManager = dataBinding.rvCourse.layoutManager as LinearLayoutManager
                        layoutManager.scrollToPositionWithOffset(0, 0)
                    }
                    if (currentTabIndex == TAB_VIP) {
                        selectTab(tab)
                    }
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    selectTab(tab)
                    // selectTab still runs for the selections made while tabs are rebuilt, but the
                    // parent is told only after tabsLoaded is set again.
                    if (parentFragment != null && tabsLoaded) {
                        (parentFragment as YQMinePlanBFragment).adjustScrollBehavior()
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    updateTabStyle(tab, false)
                }
            }
            tabSelectedListener = listener
            dataBinding.tabLayout.addOnTabSelectedListener(listener)
        }
    }

    /**
     * On confirm, the row position is stored for deleteCurrentCourse's range check, and courseId
     * is deleted through observeDeleteCourse.
     */
    private fun showRemoveDialog(position: Int) {
        activity.showConfirmDialog(
            0,
            getString(R.string.course_beyond_expiration_off_sale),
            R.string.remove_course,
            R.string.cancel,
            DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                selectedPosition = position
                observeDeleteCourse()
            },
            null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Page id 8200 goes into pageParams, which the later logWithParams calls send along with
        // their own keys.
        recordPageParam("page_id", 8200)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_mine_course,
            container,
            false
        )
        // The ViewModel is scoped to this fragment. The observers registered by observeViewModel
        // are tied to the view's lifecycle, so they go away with the view.
        viewModel = ViewModelProviders.of(this).get(YQMineViewModel::class.java)
        // initView reads both dataBinding and viewModel, so it has to come after they are
        // assigned.
        initView()
        return dataBinding.root
    }

    /**
     * Creates a new adapter each time it is called. The novice gift flows call it again to put the
     * course adapter back in place of the novice adapter. Both row callbacks go to the same
     * handlers that the VIP list uses.
     */
    private fun initCourseList() {
        if (!::dataBinding.isInitialized) {
            return
        }
        val binding = dataBinding
        binding.rvCourse.layoutManager = LinearLayoutManager(activity)
        adapter = YQMineCourseListAdapter()
        adapter.setOnItemChildClickListener(this)
        binding.rvCourse.adapter = adapter
        adapter.setCourseClickCallback(object : CourseItemListener {
            override fun onItemAction(position: Int, view: View) {
                showCourseItemAction(adapter, view, position)
            }

            override fun onCourseItemShow(
                view: View,
                currentTop: Boolean,
                currentExtendTime: Boolean,
                currentNotice: Boolean,
                course: YQUserCourse,
                isServiceStatus: Boolean,
                name: String,
                position: Int
            ) {
                showCoursePopup(
                    activity,
                    view,
                    currentTop,
                    currentExtendTime,
                    currentNotice,
                    course,
                    isServiceStatus,
                    name,
                    position
                )
            }
        })
    }

    /**
     * Sends event 8227 with the current courseId and the stored A/B value, which is 0 when it was
     * never set.
     */
    private fun reportCourseClick() {
        val map = pageParams
        map.put("course_id", courseId.toString())
        map.put("ab_mode", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0).toString())
        ActiveLogHelper.logWithParams(8227, map)
    }

    /**
     * Expects selectedCourse to be set, as onBuyAgain checks it before calling this method. A
     * course that is on sale and whose sale state is ON_SELLING opens its details page. Any other
     * result, null included, opens the home screen in a cleared task.
     */
    private fun observeCourseQuery() {
        if (!::dataBinding.isInitialized || !::viewModel.isInitialized || !::adapter.isInitialized) {
            return
        }
        val map = pageParams
        map.put("object_id", selectedCourse!!.courseData.id.toString())
        ActiveLogHelper.logWithParams(9402, map)
        val id = selectedCourse!!.courseData.id
        viewModel.loadCourseQuery(id).observe(
            activity
        ) { courseQuery: YQMyCourseQuery? ->
            if (courseQuery != null && courseQuery.courseData.isOnSale && courseQuery.courseSaleState == YQCourse.SaleStatus.ON_SELLING) {
                ARouter.getInstance().build("/course_details/details")
                    .withString("INTENT_FORWARD_TAG", "YQMineActivity")
                    .withInt("INTENT_COURSE_ID", id)
                    .navigation()
            } else {
                ARouter.getInstance().build("/homeactivity/home")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .withString("INTENT_FORWARD_TAG", "YQMineActivity")
                    .withBoolean("IS_FROM_COURSE_MALL_DEEP_LINK", true)
                    .navigation()
            }
        }
    }

    /**
     * Logs event 9401. A course with an attachment goes through the activity's silent login check
     * with a fixed label. Any other course asks for confirmation and then runs refundStep for the
     * row.
     */
    private fun cancelRefund(position: Int) {
        if (!::dataBinding.isInitialized || !::viewModel.isInitialized || !::adapter.isInitialized) {
            return
        }
        if (selectedCourse == null) {
            return
        }
        val map = pageParams
        map.put("object_id", selectedCourse!!.courseData.id.toString())
        ActiveLogHelper.logWithParams(9401, map)
        if (selectedCourse!!.isHasAttachment) {
            activity.checkLoginSilentlyAfterConsent(activity, "\u8ba2\u5355\u4e0e\u552e\u540e")
        } else {
            activity.showCancelableDialog(
                activity,
                0,
                getString(R.string.are_you_cancel_refund),
                R.string.ok,
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> refundStep(position) })
        }
    }

    // 退款相应
    private fun refundStep(position: Int) {
        // Sets up three observers on the activity. The refund result resets the refund delay
        // status of the selected course and redraws its row. The refreshed user courses copy the
        // matching course's progress into selectedCourse. A failure shows the error and the empty
        // state.
        hideProgressBar()
        viewModel.refundOrder(selectedCourse!!.courseData.id).observe(activity) { _: Boolean? ->
            val course = selectedCourse
            if (course != null) {
                if (course.progress != null) {
                    if (course.progress.extraInfo != null) {
                        course.progress.extraInfo.setRefundDelayStatus(0)
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        }
        // Old observers on the shared results are removed first, so a second refund does not run
        // the earlier row's handler as well.
        viewModel.userCoursesResult.removeObservers(activity)
        viewModel.userCoursesResult.observe(activity) { userCoursesModel: YQUserCoursesModel ->
            dismissProgress()
            for (course in userCoursesModel.courses) {
                if (selectedCourse!!.courseData.id == course.courseData.id) {
                    selectedCourse!!.progress = course.progress
                    break
                }
            }
            adapter.notifyItemChanged(position)
        }
        viewModel.userCoursesFailure.removeObservers(activity)
        viewModel.userCoursesFailure.observe(activity) { apiException: ApiException ->
            handleRequestError(apiException)
            showEmptyState()
            adapter.notifyDataSetChanged()
        }
    }

    private fun observeNoviceQuery() {
        if (!::viewModel.isInitialized) {
            return
        }
        viewModel.loadCheckMyCourse().observe(activity) { model: YQCourseCheckMyCourseModel? ->
            onCheckMyCourse(model)
        }
    }

    /**
     * A null model leaves the flag unchanged. The gift shows only when the server sets isShowPack,
     * isLoggedIn is false and the gift-bag config flag is set, and the result is saved to
     * preferences before the novice list loads.
     */
    private fun onCheckMyCourse(model: YQCourseCheckMyCourseModel?) {
        if (model != null) {
            showNewUserGift = model.showStatus.isShowPack && !isLoggedIn && AppConfig.getInstance().isNewGiftBagZero
            PreferenceStore.getInstance().putBoolean("PREFERENCE_GET_NEW_USER_GIFT", showNewUserGift)
            if (showNewUserGift) {
                loadNoviceCourses()
            }
        }
    }

    /**
     * Deletes the course in courseId. On success, deleteCurrentCourse removes it from the local
     * model and arranges the list again. Error messages observed after this point appear as
     * toasts.
     */
    private fun observeDeleteCourse() {
        if (!::viewModel.isInitialized) {
            return
        }
        viewModel.deleteCourse3(courseId)
            .observe(this) { _: Boolean? -> deleteCurrentCourse() }
        viewModel.errorMessage.removeObservers(this)
        // An error still pending from before is delivered at once while observing and skipped.
        var skipStale = true
        viewModel.errorMessage.observe(
            this
        ) { s: String? ->
            if (!skipStale) {
                showToast(s)
            }
        }
        skipStale = false
    }

    /**
     * While the grouped list is showing, a selectedPosition past the end of a non-empty adapter
     * list stops the local delete. For example, with 3 rows and position 3 it returns early.
     * Otherwise the course is removed from the model, the model is shared through
     * CourseDetailState, the list is arranged again and the parent's helper is marked for refresh.
     * Any exception is only printed.
     */
    private fun deleteCurrentCourse() {
        if (!::dataBinding.isInitialized || !::viewModel.isInitialized || !::userCoursesModel.isInitialized) {
            return
        }
        val binding = dataBinding
        try {
            if (binding.rvVipCourse.visibility != View.VISIBLE) {
                if (::adapter.isInitialized) {
                    if (adapter.data != null) {
                        if (!adapter.data.isEmpty()) {
                            if (selectedPosition >= adapter.data.size) {
                                return
                            }
                        }
                    }
                }
            }
            userCoursesModel.deleteCourseById(courseId)
            CourseDetailState.getInstance().setUserCoursesModel(userCoursesModel)
            refreshCourses(false)
            if (parentFragment != null) {
                val helper = (parentFragment as YQMinePlanBFragment).courseHelper
                helper?.setNeedRefresh(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With forceBuy false and a null course, nothing happens.
     */
    private fun openCourse(course: YQUserCourse?) {
        if (forceBuy) {
            openCourseDetails()
        } else {
            if (course != null) {
                openLessonListFor(courseId, course)
            }
        }
    }

    /**
     * Requires a network connection and a click that is not too fast. It then opens the personal
     * lesson list for courseId.
     */
    private fun openLearnAnalysis() {
        if (!NetworkUtils.isConnected()) {
            activity.showNetworkError()
            return
        }
        if (activity.checkFastClick()) {
            return
        }
        ARouter.getInstance().build("/lessonlist/LESSON_PERSONAL_LIST")
            .withInt("INTENT_COURSE_ID", courseId)
            .withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
            .navigation()
    }

    /**
     * On success with a non-empty list, the novice adapter takes the place of the course adapter
     * on rvCourse and the tab bar is hidden. An empty list or a failure leaves the screen as it
     * is.
     */
    private fun loadNoviceCourses() {
        if (!::dataBinding.isInitialized) {
            return
        }
        Injection.provideCourseShowRepository()
            .getCourseNoviceQuery(object : YQICourseCallback<YQCourseNoviceQueryModel> {
                override fun onSuccess(model: YQCourseNoviceQueryModel) {
                    val binding = dataBinding
                    val courseNovices = model.courseNovices
                    if (courseNovices.isEmpty()) {
                        return
                    }
                    val yqCourseNoviceListAdapter = YQCourseNoviceListAdapter()
                    yqCourseNoviceListAdapter.setNewData(courseNovices)
                    binding.rvCourse.setAdapter(yqCourseNoviceListAdapter)
                    binding.rvCourse.layoutManager = LinearLayoutManager(context)

                    // click listener
                    yqCourseNoviceListAdapter.setClickCallback(object : YQCourseNoviceListAdapter.NoviceClickCallback {
                        // When isLoggedIn is true, this goes to the intercept screen with
                        // agreement. Otherwise it claims the gift without a callback and puts the
                        // course adapter back.
                        override fun onClick() {
                            (parentFragment as YQMinePlanBFragment).reportPlanType(1)
                            if (parentFragment != null) {
                                if (isLoggedIn) {
                                    navigateToInterceptWithAgreement(997, "INTENT_CLICK_LOGIN", true)
                                } else {
                                    (parentFragment as YQMinePlanBFragment).courseHelper?.receiveNoviceGift(null)
                                    initCourseList()
                                }
                            }
                        }
                    })
                    // Reports plan type 2 for an entry with course data and 3 for any other entry.
                    // After the gift is claimed, the course adapter comes back, and the entry's
                    // course opens its lesson list while its voucher opens the matching course
                    // list. An entry with both opens both screens.
                    yqCourseNoviceListAdapter.setOnItemClickListener { _, _, position ->
                        if (position < 0) {
                            return@setOnItemClickListener
                        }
                        (parentFragment as YQMinePlanBFragment)
                            .reportPlanType(if (courseNovices[position].courseData != null) 2 else 3)
                        if (isLoggedIn) {
                            navigateToInterceptWithAgreement(997, "INTENT_CLICK_LOGIN", true)
                            return@setOnItemClickListener
                        }
                        (parentFragment as YQMinePlanBFragment).courseHelper?.receiveNoviceGift(
                            object : SuccessCallback {
                                override fun onSuccess() {
                                    initCourseList()
                                    if (courseNovices[position].courseData != null) {
                                        val postcard = ARouter.getInstance().build("/lesson/lesson_list")
                                            .withString("INTENT_FORWARD_TAG", "YQMineActivity")
                                        val courseData = courseNovices[position].courseData!!
                                        postcard.withInt("INTENT_COURSE_ID", courseData.id).navigation()
                                    }
                                    if (courseNovices[position].voucher != null) {
                                        val voucher = courseNovices[position].voucher!!
                                        ARouter.getInstance().build("/course_list/list")
                                            .withInt("VOUCHER_ID", voucher.id)
                                            .withInt("REAL_VOUCHER_ID", voucher.voucherId)
                                            .withIntegerArrayList(
                                                "INTENT_RECOMMEND_COURSE_IDS",
                                                voucher.allowedObjectIds
                                            )
                                            .navigation(context)
                                    }
                                }
                            })
                    }

                    binding.layoutTab.visibility = View.GONE
                    binding.divider.visibility = View.GONE
                    binding.rvCourse.visibility = View.VISIBLE
                }

                override fun onFailure(error: ApiException) {}
            })
    }

    /**
     * Both adapters send row child clicks here, and they are ignored. Row actions arrive through
     * the adapters' own callbacks instead.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {}

    override fun onFirstResume() {}

    /**
     * Both routes open the same chat screen. Online mode only adds the flag that allows moving on
     * to the consult chooser.
     */
    protected fun openChat(queueInfo: String?) {
        if (isOnlineMode) {
            ARouter.getInstance().build("/service/chat")
                .withString("extra_queue_info", queueInfo)
                .withBoolean("IS_FROM_CHOOSE", true)
                .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                .withBoolean("IS_CAN_INTENT_TO_CHOOSE_CONSULT_ACTIVITY", true)
                .withString("INTENT_FORWARD_TAG", "YQMyExpressActivity")
                .navigation()
        } else {
            ARouter.getInstance().build("/service/chat")
                .withString("extra_queue_info", queueInfo)
                .withBoolean("IS_FROM_CHOOSE", true)
                .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
                .withString("INTENT_FORWARD_TAG", "YQMyExpressActivity")
                .navigation()
        }
    }

    /**
     * Reads the field courseId and asks the details page to show its VIP bottom bar.
     */
    protected fun openCourseDetails() {
        val postcard = ARouter.getInstance().build("/course_details/details")
        postcard.withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
        postcard.withInt(
            "INTENT_COURSE_ID",
            courseId
        )
        postcard.withBoolean("INTENT_SHOW_VIP_BOTTOM", true)
        postcard.navigation()
    }

    /**
     * The lesson list uses the parameter, but the offline check reads the field courseId.
     * openCourse passes that field, so both ids are the same on that path.
     */
    protected fun openLessonListFor(courseId: Int, course: YQUserCourse) {
        if (course.isOfflineCourse) {
            val courseName: String = course.courseData.name
            checkOfflineUserInfo(courseName)
        } else {
            ARouter.getInstance().build("/lesson/lesson_list")
                .withInt("INTENT_COURSE_ID", courseId)
                .withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
                .navigation()
        }
    }

    /**
     * When the offline user info has no user record, a privacy dialog appears, and agreeing opens
     * the offline info form for courseId and courseName. When a record exists, the lesson list
     * opens directly.
     */
    private fun checkOfflineUserInfo(courseName: String) {
        if (!::viewModel.isInitialized) {
            return
        }
        viewModel.loadOfflineInfo(courseId).observe(
            this
        ) { model: YQCourseUserOfflineInfoModel ->
            if (model.groundUser == null) {
                PrivacyDialogHelper(
                    activity,
                    "YQContainerActivity",
                    getString(R.string.offline_user_info_perm_text),
                    object : PrivacyDialogHelper.PrivacyDialogCallback {
                        override fun onClickAgree() {
                            val bundle = Bundle()
                            bundle.putParcelable(
                                "INTENT_COURSE_USER_DATA",
                                model.groundUser
                            )
                            ARouter.getInstance().build("/base/offline_user_info")
                                .with(bundle)
                                .withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
                                .withInt("INTENT_COURSE_ID", courseId)
                                .withString("INTENT_COURSE_NAME", courseName)
                                .navigation()
                        }

                        override fun onClickDisagree() {}
                    }).showPrivacyDialog()
            } else {
                ARouter.getInstance().build("/lesson/lesson_list")
                    .withInt("INTENT_COURSE_ID", courseId)
                    .withString("INTENT_FORWARD_TAG", "YQMyCourseFragment")
                    .navigation()
            }
        }
    }

    /**
     * Showing the VIP list hides the grouped list, sets selectedTabName to "VIP" so that a tab
     * rebuild keeps VIP mode, and restyles the current group tab, or tab 0, as unselected. Hiding
     * it shows the grouped list again. The VIP title style follows the flag in both cases.
     */
    private fun updateVipView(isVisible: Boolean) {
        if (!::dataBinding.isInitialized || !::viewModel.isInitialized) {
            return
        }
        val binding = dataBinding
        binding.includeVipTab.rlHistorySelectIcon.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        if (isVisible) {
            selectedTabName = "VIP"
            binding.rvVipCourse.visibility = View.VISIBLE
            binding.rvCourse.visibility = View.GONE
            val tab = binding.tabLayout.getTabAt(binding.tabLayout.selectedTabPosition)
            if (tab != null) {
                updateTabStyle(tab, false)
            } else {
                val firstTab = binding.tabLayout.getTabAt(0)
                if (firstTab != null) {
                    updateTabStyle(firstTab, false)
                }
            }
        } else {
            binding.rvVipCourse.visibility = View.GONE
            binding.rvCourse.visibility = View.VISIBLE
        }
        binding.includeVipTab.tvHistoryTabTitle.setTypeface(
            Typeface.defaultFromStyle(if (isVisible) Typeface.BOLD else Typeface.NORMAL)
        )
        binding.includeVipTab.tvHistoryTabTitle.setTextColor(
            ContextCompat.getColor(
                activity,
                if (isVisible) getSelectedColor() else getUnselectedColor()
            )
        )
    }

    /**
     * Returns a color resource id resolved from a theme attribute, which callers pass to
     * ContextCompat.getColor. The unselected color is resolved the same way.
     */
    private fun getSelectedColor(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(activity, R.attr.color_222222_e0e0e0).resourceId
    }

    private fun getUnselectedColor(): Int {
        val theme = ThemeViewHelper.getInstance()
        return theme.resolveThemeValue(activity, R.attr.color_666666_a0a0a0).resourceId
    }

    /**
     * Needs adapter, which initCourseList creates. It hides the tab bar and gives the adapter an
     * empty view, which appears whenever the adapter has no rows. The view height is the screen
     * minus the bars minus 100dp. For example, a 2000px screen with bars of 60px and 120px, at 3x
     * density, gives 2000 - 60 - 120 - 300 = 1520.
     */
    fun showEmptyState() {
        if (showNewUserGift && parentFragment != null) {
            val helper = (parentFragment as YQMinePlanBFragment).courseHelper
            helper?.setShowNewUserGift(false)
        }
        if (!::dataBinding.isInitialized) {
            return
        }
        val binding = dataBinding
        binding.layoutTab.visibility = View.GONE
        binding.divider.visibility = View.GONE
        adapter.setEmptyView(R.layout.layout_course_empty, binding.rvCourse)
        val emptyView = adapter.emptyView

        val moreCourseView = emptyView.findViewById<TextView>(R.id.tv_more_course)
        moreCourseView.setOnClickListener {
            (parentFragment as YQMinePlanBFragment).reportMoreCourseClick()
            ARouter.getInstance().build("/homeactivity/home")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withString("INTENT_FORWARD_TAG", "YQMineActivity")
                .withInt("CURRENT_INDEX", UserSession.getInstance().userCategory)
                .withBoolean("IS_FROM_COURSE_MALL_DEEP_LINK", true)
                .navigation()
        }
        val params = emptyView.layoutParams
        params.height = ScreenUtils2.getInstance().screenHeight - ScreenUtils2.getInstance().statusBarHeight -
                ScreenUtils2.getInstance().navigationBarHeight - AppConfig.getInstance().dpToPx(100f)
        emptyView.layoutParams = params
        binding.rvCourse.visibility = View.VISIBLE
    }

    /**
     * Picks one action per tap, checking the cases in order. For example, a bought course that has
     * expired but is still on sale fails the first four checks, reaches the last branch, shows the
     * expired dialog and is not reported. An unbought course with no VIP that is neither novice
     * nor expired in the normal list does nothing, but its click is still reported.
     */
    fun showCourseItemAction(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        if (position < 0) {
            return
        }
        // These fields outlast the tap, because the dialogs and navigation helpers read them
        // later.
        data = adapter.getItem(position) as YQUserCourse
        courseId = data.courseData.id
        var expiredDialogShown = false
        if (data.isLearnAnalysis) {
            openLearnAnalysis()
        } else if (data.progress.isBought == 0 && !data.progress.isVip && !data.isUserHasCourseVips) {
            if (currentTabIndex == TAB_VIP) {
                openCourseDetails()
            } else if (data.isNoviceTrying) {
                forceBuy = false
                openCourse(data)
            } else if (data.courseData.isExpirationEnd) {
                showExpiredDialog()
                expiredDialogShown = true
            }
        } else if (data.courseData.isExpirationEnd && !data.courseData.isOnSale) {
            if (currentTabIndex == TAB_VIP) {
                openCourseDetails()
            } else {
                showRemoveDialog(position)
            }
        } else if (data.progress.isBought == 0 && data.progress.isVip &&
            data.userMaxEndTimeInCourseVips < TimeUtils.getInstance().currentTime
        ) {
            openCourseDetails()
        } else if (!data.courseData.isExpirationEnd) {
            if (ClickThrottle.isRapidClick()) {
                showResToast(R.string.fast_text)
            } else {
                forceBuy = false
                openCourse(data)
            }
        } else {
            showExpiredDialog()
            expiredDialogShown = true
        }
        if (!expiredDialogShown) {
            reportCourseClick()
        }
    }

    fun showCoursePopup(
        activity: Context,
        view: View,
        currentTop: Boolean,
        currentExtendTime: Boolean,
        currentNotice: Boolean,
        course: YQUserCourse,
        isServiceStatus: Boolean,
        name: String,
        position: Int
    ) {
        // Keeps the popup's course for the refund and sale-query paths that read selectedCourse.
        selectedCourse = course
        val popup = CourseMenuPopup(activity, view, currentTop, currentExtendTime, currentNotice, isServiceStatus, name)
        popup.showAtLocation(view, 0, 0, 0)
        popup.callBack = (object : CourseMenuCallBack {
            // A live course cannot be pinned from the grouped list, but it can be pinned while the
            // VIP list is showing.
            override fun onTopChanged(scrollAfterTop: Boolean) {
                if (course.isCourseLiveNow && dataBinding.rvVipCourse.visibility != View.VISIBLE) {
                    showToast(getString(R.string.live_course_no_support))
                    return
                }
                pendingScroll = scrollAfterTop

                val setTopTime = course.progress.getSetTopTime()
                var newTopTime = 0L
                // 置顶或取消置顶时平移分组 id，以改变排序
                if (setTopTime > 0L) {
                    // Shifting the group id by a fixed amount moves the course's sort place. For
                    // example, group id 5 with no pin time becomes 214748369 and gets the current
                    // time as its pin time, and unpinning subtracts the same amount to give 5
                    // again.
                    course.courseData.setGatherId(course.courseData.getGatherId() - 214748364)
                } else {
                    course.courseData.setGatherId(course.courseData.getGatherId() + 214748364)
                    newTopTime = TimeUtils.getInstance().currentTime
                }
                course.progress.setSetTopTime(newTopTime)
                // The group tag is cleared, and the cached course and pin time are updated before
                // viewModel.topCourse runs and the list is arranged again with delay.
                course.setTag(null)
                CourseDao.getInstance().updateCourse(course)
                CourseDao.getInstance().updateSetTopTime(course.courseData.id, newTopTime)
                hideProgressBar()
                viewModel.topCourse(course, newTopTime)
                selectedCourse = course
                refreshCourses(true)
                pendingScroll = false
                dataBinding.rvCourse.scrollToPosition(0)
            }

            // Live courses cannot be deleted. For any other course, the id is stored for the
            // confirmation dialog to delete.
            override fun onDelete() {
                if (course.isCourseLiveNow) {
                    showToast(getString(R.string.live_course_no_support))
                    return
                }
                courseId = course.courseData.id
                showDeleteDialog()
            }

            // 取消退款，或重新购买
            override fun onBuyAgain() {
                if (ClickThrottle.isRapidClick()) {
                    showResToast(R.string.fast_text)
                    return
                }
                // The popup's cancel-refund label leads to cancelRefund for a refunding course, or
                // to the sale query for a refunded one, and does nothing in other states. Any
                // other label opens the details page through forceBuy.
                if (name == getString(R.string.cancel_refund)) {
                    if (selectedCourse == null) {
                        return
                    }
                    if (selectedCourse!!.isCourseRefunding) {
                        cancelRefund(position)
                        return
                    }
                    if (selectedCourse!!.isCourseRefundSuccess) {
                        observeCourseQuery()
                        return
                    }
                } else {
                    forceBuy = true
                    openCourse(null)
                }
            }
        })
    }

    /**
     * Always returns to the grouped list. It scrolls to the tab's tag position unless the scroll
     * listener started the call, and a tab with no tag returns before the styling step.
     */
    fun selectTab(tab: TabLayout.Tab) {
        selectedTabName = tab.text.toString()
        currentTabIndex = TAB_NORMAL
        updateVipView(false)
        // Raised around the programmatic scroll so that any scroll callback during it does not
        // select another tab.
        isTabSelecting = true
        if (!isScrolling) {
            if (tab.tag == null) {
                return
            }
            val target = tab.tag as Int
            val layoutManager = dataBinding.rvCourse.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(target, 0)
        }
        isTabSelecting = false
        updateTabStyle(tab, true)
    }

    /**
     * Tabs without a custom view are left alone.
     */
    private fun updateTabStyle(tab: TabLayout.Tab, isSelected: Boolean) {
        val customView = tab.customView ?: return
        val icon = customView.findViewById<TextView>(R.id.rl_history_select_icon)
        val label = customView.findViewById<TextView>(R.id.tv_history_tab_title)
        icon.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        label.typeface = Typeface.defaultFromStyle(if (isSelected) Typeface.BOLD else Typeface.NORMAL)
        label.setTextColor(ContextCompat.getColor(activity, if (isSelected) getSelectedColor() else getUnselectedColor()))
    }

    /**
     * The positive button deletes the course stored in courseId, and cancel only closes the
     * dialog.
     */
    fun showDeleteDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.confirm_delete_course)
        builder.setMessage(R.string.message_delete_course)
        builder.setPositiveButton(R.string.remove_error) { _: DialogInterface?, _: Int -> observeDeleteCourse() }
        builder.setNegativeButton(R.string.cancel, null)
        builder.create().show()
    }

    /**
     * Clears the gift flag both in memory and in the saved preference.
     */
    fun clearNewUserGift() {
        if (!::viewModel.isInitialized) {
            return
        }
        showNewUserGift = false
        PreferenceStore.getInstance().putBoolean("PREFERENCE_GET_NEW_USER_GIFT", false)
    }

    /**
     * Scrolls only when the expired list is loaded and empty, so it has no effect while the VIP
     * list has courses. scrollToPosition follows the same rule.
     */
    fun scrollToTop() {
        if (!::dataBinding.isInitialized || !::viewModel.isInitialized || viewModel.expiredCourses.value == null) {
            return
        }
        if (viewModel.expiredCourses.value!!.size <= 0) {
            dataBinding.rvCourse.scrollToPosition(0)
        }
    }

    fun scrollToPosition(position: Int) {
        if (!::dataBinding.isInitialized || !::viewModel.isInitialized || viewModel.expiredCourses.value == null) {
            return
        }
        if (viewModel.expiredCourses.value!!.size <= 0) {
            dataBinding.rvCourse.scrollToPosition(position)
        }
    }

    /**
     * The privilege status model is read again and handed to an existing adapter on every call.
     * The title, layout, adapter and callbacks are set up only on the first call.
     */
    private fun initVipList() {
        val yqVipStatusModel = YQUserPrivilege.getInstance().model
        if (!::dataBinding.isInitialized) {
            return
        }
        if (::vipCourseListAdapter.isInitialized) {
            vipCourseListAdapter.statusModel = yqVipStatusModel
        }
        if (vipAdapterReady) {
            return
        }
        val binding = dataBinding
        binding.includeVipTab.tvHistoryTabTitle.text = getString(R.string.vip_course)
        binding.includeVipTab.tvHistoryTabTitle.setOnClickListener(this)
        binding.rvVipCourse.layoutManager = LinearLayoutManager(activity)
        binding.rvVipCourse.itemAnimator = DefaultItemAnimator()
        vipCourseListAdapter = YQMineVipCourseListAdapter()
        vipCourseListAdapter.statusModel = yqVipStatusModel
        vipCourseListAdapter.setOnItemChildClickListener(this)
        binding.rvVipCourse.adapter = vipCourseListAdapter
        vipCourseListAdapter.vipCallBack = (object : CourseItemActionListener {
            // A helper index of 0, or no helper at all, gives position 0, and any other index is
            // shifted down by one. For example, index 3 opens position 2. A missing VIP entry
            // sends id 0. A non-VIP status opens the VIP detail page instead.
            override fun onCourseStatusChanged(isVip: Boolean, examTestType: String) {
                var courseExamPackIndex = 0

                parentFragment?.let {
                    val helper = (it as YQMinePlanBFragment).courseHelper
                    if (helper != null) {
                        courseExamPackIndex = helper.courseExamPackIndex
                    }
                }
                if (isVip) {
                    val vipDetailBean = YQUserPrivilege.getInstance().vipListModel.getVip(examTestType)
                    val vipId = vipDetailBean?.id ?: 0
                    ARouter.getInstance().build("/course_list/vip_list")
                        .withString("INTENT_EXAM_TEST_TYPE", examTestType)
                        .withInt("INTENT_VIP_ID", vipId)
                        .withInt("INTENT_IS_POSITION", if (courseExamPackIndex != 0) courseExamPackIndex - 1 else 0)
                        .withBoolean("INTENT_FROM_VIP_DETAIL", true)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/privilege/vip_detail")
                        .withString("INTENT_EXAM_TEST_TYPE", examTestType)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation()
                }
            }

            override fun onItemAction(position: Int, view: View) {
                showCourseItemAction(vipCourseListAdapter, view, position)
            }

            override fun onCourseItemShow(
                view: View,
                currentTop: Boolean,
                currentExtendTime: Boolean,
                currentNotice: Boolean,
                course: YQUserCourse,
                isServiceStatus: Boolean,
                name: String,
                position: Int
            ) {
                showCoursePopup(
                    activity,
                    view,
                    currentTop,
                    currentExtendTime,
                    currentNotice,
                    course,
                    isServiceStatus,
                    name,
                    position
                )
            }
        })
        vipAdapterReady = true
    }

    /**
     * Every observer is tied to viewLifecycleOwner. The tab mode is set to scrollable so that many
     * groups fit in one strip.
     */
    private fun observeViewModel() {
        if (!::dataBinding.isInitialized || !::viewModel.isInitialized) {
            return
        }
        dataBinding.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        viewModel.expiredCourses.observe(viewLifecycleOwner) { courses: ArrayList<YQUserCourse> ->
            updateVisibility(courses.isEmpty(), courses)
        }

        viewModel.gatherList.observe(viewLifecycleOwner) { gatherList: ArrayList<YQGather> -> onGatherChanged(gatherList) }
        viewModel.topCount.observe(viewLifecycleOwner) { top: Int -> topCourseCount = top }
        viewModel.courseTabs.observe(viewLifecycleOwner) { tabs: ArrayList<YQCourseTabBean>? -> onTabsLoaded(tabs) }
        viewModel.sortedCourses.observe(viewLifecycleOwner) { courses: ArrayList<YQUserCourse> -> onCourseListChanged(courses) }
        viewModel.courseTopDone.observe(viewLifecycleOwner) { _: Boolean? -> dismissProgress() }
    }

    /**
     * True only when the expired-courses list is loaded and holds at least one course, so it also
     * answers whether the VIP list has content.
     */
    private fun hasCourses(): Boolean {
        if (!::viewModel.isInitialized) {
            return false
        }
        return viewModel.expiredCourses.value?.size ?: 0 > 0
    }

    private fun isVipTab(): Boolean = currentTabIndex == TAB_VIP

    /**
     * Entry point that loads the data. initVipList comes first so the VIP adapter exists when
     * updateVisibility checks for it. A pending full-access flag starts in VIP mode and is then
     * cleared so it applies only once.
     */
    fun initData() {
        initVipList()
        val model = CourseDetailState.getInstance()
        userCoursesModel = model.userCoursesModel
        fromFullAccess = model.hasFullAccess
        if (fromFullAccess) {
            currentTabIndex = TAB_VIP
            model.hasFullAccess = false
        }
        refreshData()
    }

    /**
     * The empty view is set before courses arrive. setupListeners runs last because it needs
     * userCoursesModel, which initData assigns just before this call.
     */
    private fun refreshData() {
        showEmptyState()
        refreshCourses(false)
        setupListeners()
    }

    /**
     * Does nothing until both userCoursesModel and viewModel are set. Plan id and name come from
     * the parent's helper and are null without a parent or helper.
     */
    fun refreshCourses(needDelay: Boolean) {
        if (::userCoursesModel.isInitialized && ::viewModel.isInitialized) {
            viewModel.arrangeCourses(
                userCoursesModel, needDelay, getPlanId(),
                getPlanName(), selectedCourse
            )
        }
    }

    private fun getPlanId(): String? {
        if (parentFragment == null) {
            return null
        }
        val helper = (parentFragment as YQMinePlanBFragment).courseHelper
        return helper?.planId
    }

    private fun getPlanName(): String? {
        if (parentFragment == null) {
            return null
        }
        val helper = (parentFragment as YQMinePlanBFragment).courseHelper
        return helper?.planName
    }

    /**
     * With no expired courses, the VIP title and list are hidden. With courses passed in, they
     * fill the VIP adapter. The list visibility then follows currentTabIndex.
     */
    private fun updateVisibility(isVisible: Boolean, courses: ArrayList<YQUserCourse>?) {
        if (!::dataBinding.isInitialized || !::viewModel.isInitialized || !::vipCourseListAdapter.isInitialized) {
            return
        }
        val binding = dataBinding
        val courseVisible = hasCourses()
        if (!courseVisible) {
            binding.includeVipTab.clHistoryTab.visibility = View.GONE
            binding.rvVipCourse.visibility = View.GONE
        } else {
            if (courses != null && courses.size > 0) {
                if (binding.includeVipTab.clHistoryTab.visibility != View.VISIBLE) {
                    binding.includeVipTab.clHistoryTab.visibility = View.VISIBLE
                }
                vipCourseListAdapter.setNewData(courses)
                vipCourseListAdapter.notifyDataSetChanged()
                // A resort flag that is false switches to VIP mode, but a null flag does not.
                if (viewModel.hasResortedCourses.value != null && viewModel.hasResortedCourses.value == false) {
                    currentTabIndex = TAB_VIP
                }
            }
            if (isVipTab()) {
                updateVipView(true)
            } else {
                updateVipView(false)
            }
        }
    }

    /**
     * Any groups show the tab strip. With no groups but some VIP courses, only the tab bar with
     * the VIP title shows. With neither, the tab bar and divider are hidden.
     */
    private fun onGatherChanged(gatherList: ArrayList<YQGather>) {
        println("=====" + gatherList.size + "Y===" + YQGsonUtils.toJson(gatherList))
        if (gatherList.size > 0) {
            dataBinding.tabLayout.visibility = View.VISIBLE
            dataBinding.layoutTab.visibility = View.VISIBLE
            dataBinding.divider.visibility = View.VISIBLE
        } else if (hasCourses()) {
            dataBinding.layoutTab.visibility = View.VISIBLE
            dataBinding.includeVipTab.clHistoryTab.visibility = View.VISIBLE
            dataBinding.divider.visibility = View.VISIBLE
        } else {
            dataBinding.layoutTab.visibility = View.GONE
            dataBinding.divider.visibility = View.GONE
        }
    }

    /**
     * Rebuilds every tab and restores the earlier choice by name, and when names repeat the last
     * match wins. For example, with tabs A, B and C at pos 0, 1 and 2 and "B" saved, B is added as
     * selected and selectTab scrolls to its tag. A saved "VIP" with VIP courses selects no group
     * tab and keeps VIP mode, while a helper reset selects tab 0.
     */
    private fun onTabsLoaded(courseTabs: ArrayList<YQCourseTabBean>?) {
        tabsLoaded = false
        dataBinding.tabLayout.removeAllTabs()
        if (courseTabs != null) {
            val vipSelected: Boolean
            var selectedTabIndex: Int
            if (selectedTabName == "VIP" && hasCourses()) {
                vipSelected = true
                selectedTabIndex = -1
            } else {
                selectedTabIndex = 0
                for ((index, tabBean) in courseTabs.withIndex()) {
                    if (tabBean.name == selectedTabName) {
                        selectedTabIndex = index
                    }
                }
                vipSelected = false
            }
            var resetByHelper = false
            if (parentFragment != null) {
                if ((parentFragment as YQMinePlanBFragment).courseHelper != null) {
                    val helper = (parentFragment as YQMinePlanBFragment).courseHelper
                    if (helper?.isResetTab() ?: false) {
                        (parentFragment as YQMinePlanBFragment).courseHelper?.setResetTab(false)
                        resetByHelper = true
                        selectedTabIndex = 0
                    }
                }
            }

            // 更新tab的样式
            for (tabBean in courseTabs) {
                // This only sets the custom view's look. The real selection is the addTab flag,
                // which compares each tab's pos with selectedTabIndex.
                val selected = firstTabSelect && tabBean.pos == 0
                dataBinding.tabLayout.addTab(
                    dataBinding
                        .tabLayout
                        .newTab()
                        .setText(tabBean.name)
                        .setTag(tabBean.tag)
                        .setCustomView(
                            createTabView(
                                tabBean.name,
                                selected
                            )
                        ),
                    selectedTabIndex != -1 && tabBean.pos == selectedTabIndex
                )
            }

            if (selectedTabIndex == -1) {
                currentTabIndex = TAB_VIP
                updateVisibility(false, null)
            }
            // Selecting tab 0 through addTab has already set normal mode through selectTab, so VIP
            // mode is set again here after a helper reset.
            if (resetByHelper && vipSelected && hasCourses()) {
                currentTabIndex = TAB_VIP
            }

            firstTabSelect = false
            tabsLoaded = true
        }
    }

    /**
     * When both lists are empty, the three saved exam choices are reset to the "all" string. The
     * pin limit is topCourseCount - 1, for example 1 with two pinned courses and -1 with none.
     */
    private fun onCourseListChanged(courses: ArrayList<YQUserCourse>) {
        if (courses.size == 0 && !hasCourses()) {
            PreferenceStore.getInstance().putString(
                "PREFERENCE_USER_CHOOSE_TARGET",
                activity.getString(R.string.all_of_exam)
            )
            PreferenceStore.getInstance().putString(
                "PREFERENCE_USER_CHOOSE_EXAM",
                activity.getString(R.string.all_of_exam)
            )
            PreferenceStore.getInstance().putString(
                "PREFERENCE_USER_CHOOSE_TEST_TYPE",
                activity.getString(R.string.all_of_exam)
            )
        }
        updateVisibility(courses.size == 0, null)
        adapter.setLimitPosition(topCourseCount - 1)
        adapter.setNewData(courses)
        adapter.notifyDataSetChanged()
        if (pendingScroll) {
            // The 200 ms delay gives the new rows time to lay out before findViewByPosition looks
            // for the pinned row.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ highlightTopCourse() }, 200)
        }
    }

    // 置顶后闪烁提示刚置顶的课程
    private fun highlightTopCourse() {
        // Returns when the row at topCourseCount is not laid out or is not a ViewGroup. It
        // animates the last ConstraintLayout child, or the row itself when there is none.
        val recyclerView = dataBinding.rvCourse
        val manager = recyclerView.layoutManager
        var itemView = manager?.findViewByPosition(topCourseCount)
        val group = itemView as? ViewGroup ?: return
        for (i in 0 until group.childCount) {
            if (group.getChildAt(i) is ConstraintLayout) {
                itemView = group.getChildAt(i)
            }
        }
        val transColor = TypedValue()
        activity.theme.resolveAttribute(R.attr.color_ffffff_1b1b1b, transColor, true)
        val color = ContextCompat.getColor(activity, transColor.resourceId)
        val transColor2 = TypedValue()
        activity.theme
            .resolveAttribute(
                if (isOnlineMode) R.attr.color_e8faf8_2f3332 else R.attr.color_ebf9ff_323538,
                transColor2,
                true
            )
        val color2 = ContextCompat.getColor(activity, transColor2.resourceId)
        // Flashes between the tint and the base color twice, then ends transparent, over 1000 ms
        // after a 300 ms wait. The ArgbEvaluator blends color channels instead of raw ints.
        val objectAnimator = ObjectAnimator.ofInt(
            itemView,
            "backgroundColor",
            *intArrayOf(
                color2,
                color,
                color2,
                color,
                ContextCompat.getColor(activity, R.color.transparent)
            )
        )
        objectAnimator.startDelay = 300
        objectAnimator.duration = 1000
        objectAnimator.setEvaluator(ArgbEvaluator())
        objectAnimator.repeatCount = 0
        objectAnimator.start()
    }

    /**
     * With isLoggedIn false, the server check decides whether the gift shows. With isLoggedIn true
     * and the gift-bag flag set, the novice list loads directly. With isLoggedIn true and the flag
     * unset, nothing is loaded.
     */
    private fun initView() {
        initCourseList()
        observeViewModel()
        if (!isLoggedIn || AppConfig.getInstance().isNewGiftBagZero) {
            showNewUserGift = isLoggedIn && AppConfig.getInstance().isNewGiftBagZero
            if (showNewUserGift) {
                loadNoviceCourses()
            } else {
                observeNoviceQuery()
            }
        }
    }
}
