/*
 * Builds the Mine tab (plan B): a header, a function grid, an assessment card and a child course
 * list, and sends each tap to a screen by its route path. The view model supplies the function
 * groups and a message signal, and each signal redraws the header from the user session and the
 * unread count. MineCourseHelper is created in onAttach, before the views and the child course
 * list exist. The host calls onTabSelected and onLeaveTab as tabs change. onStart may schedule the
 * exam target popup to appear 1.5 s later, and popupEnabled decides whether that scheduled popup
 * still opens.
 */
package com.zalravia.homeactivity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.zalravia.R
import com.zalravia.base.ExamTargetPopup
import com.zalravia.base.YQChangeTargetDialog
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.fragment.YQBaseFragment
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.GlideImageLoader
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.base.view.CircleCropTransform
import com.zalravia.cache.MessageCacheDao
import com.zalravia.databinding.LayoutScrollMineBinding
import com.zalravia.homeactivity.mine.AssessCardHolder
import com.zalravia.homeactivity.mine.AssessClickCallback
import com.zalravia.homeactivity.mine.YQMineCourseFragment
import com.zalravia.homeactivity.viwemodel.YQMineViewModel
import com.zalravia.logicprocessor.model.YQMineFunctionBean
import com.zalravia.logicprocessor.model.user.YQUserAssessModel

/**
 * Mine tab, plan B (chosen when my courses are exposed on the Mine page): the user header with
 * crystals, VIP card, messages and sign-in, the function grid in pages of five, the assessment
 * card, and the user's courses below it (YQMineCourseFragment, which reaches this page through
 * courseHelper).
 */
class YQMinePlanBFragment : YQBaseFragment(), View.OnClickListener {

    /**
     * Bound in onCreateView. refreshUserInfo checks that it is initialized first, because the
     * message observer that calls it is registered in onCreate, before the view exists.
     */
    private lateinit var headerBinding: LayoutScrollMineBinding
    private lateinit var viewModel: YQMineViewModel
    /**
     * Kept so the assessment card and the delayed popup have a view to attach to; it is null until
     * onCreateView runs.
     */
    private var rootView: View? = null
    private var appBarLayout: AppBarLayout? = null
    /**
     * Either newly added or found again after the child fragment manager restores it.
     * adjustScrollBehavior and onTabSelected reach the list through it.
     */
    private var courseFragment: YQMineCourseFragment? = null
    private var assessCardHolder: AssessCardHolder? = null
    private var examTargetPopup: ExamTargetPopup? = null
    /**
     * Gives refreshUserInfo the unread message count for the badge.
     */
    private var unreadCounter: MessageCacheDao? = null
    /**
     * Read by the delayed popup task. It is cleared when the user changes the target in the popup
     * and set again on every onStart.
     */
    private var popupEnabled = true
    /**
     * Main-thread handler for the delayed popup task, so onLeaveTab can cancel a popup that has
     * not appeared yet.
     */
    private val popupHandler = Handler(Looper.getMainLooper())

    /**
     * Shared with the course list; created when the page is attached.
     */
    var courseHelper: MineCourseHelper? = null

    /**
     * The exam target popup while it is shown, else null.
     */
    fun getPopupWindow(): PopupWindow? = examTargetPopup

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created here so the helper exists before onCreateView adds the course list that uses it.
        courseHelper = MineCourseHelper(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recordPageParam("page_id", 8200)
        recordPageParam("ab_mode", 1)
        // Scoped to this fragment, so the same view model is returned for as long as the fragment
        // lives.
        viewModel = ViewModelProviders.of(this).get(YQMineViewModel::class.java)
        unreadCounter = MessageCacheDao()
        // Observed with the fragment's own lifecycle, so every message signal redraws the header
        // while the fragment is started.
        viewModel.messageSent.observe(this, Observer { refreshUserInfo() })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mine_plan_b, container, false)
        rootView = view
        appBarLayout = view.findViewById(R.id.app_bar_mine)
        // The header is an included layout, bound through its own root view. The !! fails at once
        // if the layout lacks that view.
        headerBinding = LayoutScrollMineBinding.bind(view.findViewById<View>(R.id.layout_scroll_mine)!!)
        initHeader()
        initFunctions()
        initAssess()
        // After recreation the child fragment manager has already restored the course list, so
        // adding another would stack two lists; the existing one is reused instead.
        if (childFragmentManager.findFragmentById(R.id.fl_mine_course) == null) {
            val fragment = YQMineCourseFragment.newInstance()
            childFragmentManager.beginTransaction().add(R.id.fl_mine_course, fragment).commitAllowingStateLoss()
            courseFragment = fragment
        } else {
            courseFragment = childFragmentManager.findFragmentById(R.id.fl_mine_course) as YQMineCourseFragment
        }
        return view
    }

    private fun initHeader() {
        headerBinding.setting.setOnClickListener(this)
        headerBinding.message.setOnClickListener(this)
        headerBinding.myPhoto.setOnClickListener(this)
        headerBinding.llMineNickName.setOnClickListener(this)
        headerBinding.mineLoginOrReg.setOnClickListener(this)
        headerBinding.layoutDiamondCount.setOnClickListener(this)
        headerBinding.rlSignIn.setOnClickListener(this)
        headerBinding.rlGoVip.setOnClickListener(this)
        headerBinding.ivVipLogo.setOnClickListener(this)
        VipStatusCard(activity, headerBinding.ivVipLogo, headerBinding.rlGoVip)
    }

    /**
     * The function grid: one page per group of five entries, taps routed by the entry's label.
     */
    private fun initFunctions() {
        // Each emission rebuilds the grid from scratch: the old pager is removed and a new one is
        // created. The emission is ignored when it is null or the fragment is no longer added.
        viewModel.loadFunctionGroups().observe(this, Observer { groups ->
            if (groups == null || !isAdded) {
                return@Observer
            }
            val layoutFunction = headerBinding.layoutFunction
            layoutFunction.removeAllViews()
            val pager = YQWrapContentViewPager(activity)
            // The pager takes its height from its pages, which it adds in the adapter's order.
            pager.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View?, child: View?) {
                    // A newly added page is the pager's last child, so childCount - 1 is its
                    // index. For example, the second page arrives with index 1.
                    pager.addChildView(child, pager.childCount - 1)
                }

                override fun onChildViewRemoved(parent: View?, child: View?) {}
            })
            val adapter = YQMinePageAdapter(activity, groups)
            adapter.callBack = object : MineFunctionCallback {
                override fun onFunctionClick(bean: YQMineFunctionBean) {
                    openFunction(bean)
                }
            }
            pager.adapter = adapter
            // WRAP_CONTENT height lets the pager grow to the height of its pages instead of
            // filling the layout.
            layoutFunction.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
    }

    private fun initAssess() {
        // Without a view there is nothing to host the card, so no holder is created.
        val root = rootView ?: return
        assessCardHolder = AssessCardHolder(root, activity, viewModel, object : AssessClickCallback {
            override fun onAssessSelected(userAssess: YQUserAssessModel) {
                openAssess(userAssess)
            }
        })
    }

    private fun openAssess(assess: YQUserAssessModel) {
        // An assessment that is not history starts the first assessment, which needs the network;
        // its result returns to the activity with request code 84. A history one opens its detail
        // page by userAssessId.
        if (assess.isNotHistory) {
            if (!NetworkUtils.isConnected()) {
                activity.showNoNetworkToast()
                return
            }
            ARouter.getInstance().build("/assess/first")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_FIRST_ASSESS_FROM_MINE")
                .navigation(activity, 84)
        } else {
            ARouter.getInstance().build("/assess/detail")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_ASSESS_DETAIL_ASSESS")
                .withString("USER_ASSESS_ID", assess.userAssessId)
                .navigation()
        }
    }

    private fun openFunction(bean: YQMineFunctionBean) {
        // Rapid taps are dropped with a toast before any navigation happens.
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text)
            return
        }
        // A label not listed here does nothing. Error set, collections, note book, offline
        // download and exam target open without a network check; the other entries need a
        // connection.
        when (bean.label) {
            "ERROR_SET" -> {
                // The error library flag in AppConfig decides between the plan B screen and the
                // default one.
                val path = if (AppConfig.getInstance().isErrorLibraryAb) "/mine/error_knowledge_set_plan_b" else "/mine/error_knowledge_set"
                ARouter.getInstance().build(path).withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation()
            }
            "COLLECTIONS" -> ARouter.getInstance().build("/mine/favorite")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation()
            "NOTE_BOOK" -> ARouter.getInstance().build("/mine/note_book").navigation()
            "MY_PLAN" -> {
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast()
                    return
                }
                ARouter.getInstance().build("/mine/my_plan").navigation()
            }
            "BOOK_E" -> {
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast()
                    return
                }
                ARouter.getInstance().build("/privilege/e_book_list").withInt("INTENT_SOURCE", 3).navigation()
            }
            "MY_EXPRESS" -> {
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast()
                    return
                }
                ARouter.getInstance().build("/order/my_express")
                    .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation()
            }
            "OFFLINE_DOWNLOAD" -> ARouter.getInstance().build("/setting/video_management")
                .withString("INTENT_FORWARD_TAG", "YQSettingActivity").navigation(activity, 23)
            "COURSE_VOUCHER" -> {
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast()
                    return
                }
                ARouter.getInstance().build("/voucher/my_voucher")
                    .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation()
            }
            "EXAM_TARGET" -> openChangeTargetDialog()
            "HELP_CENTER" -> {
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast()
                    return
                }
                ARouter.getInstance().build("/mine/help_center")
                    .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation()
                // The help center tap is logged with the page parameters after navigation starts.
                ActiveLogHelper.logWithParams(8215, pageParams)
            }
        }
    }

    private fun openChangeTargetDialog() {
        // The dialog goes through the activity's framework fragment manager. It is tagged
        // changeTargetDialog and committed even after state was saved.
        val ft = activity.fragmentManager.beginTransaction()
        val changeTargetDialog = YQChangeTargetDialog()
        changeTargetDialog.setForwardTag("YQChangeTargetDialog_Mine")
        // Back and outside taps cannot close it, so the user has to finish or leave it from its
        // own controls.
        changeTargetDialog.isCancelable = false
        ft.add(changeTargetDialog, "changeTargetDialog")
        ft.commitAllowingStateLoss()
    }

    override fun onClick(view: View) {
        // Header taps share the rapid-click check with the function grid.
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text)
            return
        }
        // All other registered views land in the else branch: the photo, the nickname and the
        // login-or-register view. Each opens the user info page.
        when (view.id) {
            R.id.setting -> ARouter.getInstance().build("/setting/setting")
                .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation()
            R.id.message -> {
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast()
                    return
                }
                // Starts the notice page with request code 0, so its result returns to the host
                // activity.
                ARouter.getInstance().build("/homeactivity/notice")
                    .withString("INTENT_FORWARD_TAG", "YQMineActivity")
                    .navigation(getActivity(), 0)
            }
            R.id.layout_diamond_count -> {
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast()
                    return
                }
                ARouter.getInstance().build("/diamond/consumption_diamond")
                    .withString("INTENT_FORWARD_TAG", "YQMineActivity").navigation(activity, 94)
            }
            R.id.rl_sign_in -> {
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast()
                    return
                }
                ARouter.getInstance().build("/diamond/make_diamond")
                    .withString("INTENT_FORWARD_TAG", "YQMineActivity").withBoolean("INTENT_SIGN_IN_ENTER", true)
                    .navigation(activity, 94)
            }
            R.id.rl_go_vip, R.id.iv_vip_logo -> {
                if (!NetworkUtils.isConnected()) {
                    activity.showNoNetworkToast()
                    return
                }
                // Nulls become empty strings before joining. For example, exam "X" with no test
                // type gives "X".
                val examTestType = (UserSession.getInstance().exam ?: "") + (UserSession.getInstance().testType ?: "")
                // INTENT_VIP_FROM_ORDER is 1 when the go-VIP bar was tapped and 0 when the VIP
                // logo was tapped.
                ARouter.getInstance().build("/privilege/vip_detail")
                    .withString("INTENT_FORWARD_TAG", "YQMineActivity")
                    .withInt("INTENT_VIP_FROM_ORDER", if (view.id == R.id.rl_go_vip) 1 else 0)
                    .withString("INTENT_EXAM_TEST_TYPE", examTestType)
                    .navigation(getActivity(), 99)
            }
            else -> ARouter.getInstance().build("/mine/user_info_test").navigation()
        }
    }

    private fun refreshUserInfo() {
        // The header may not exist yet when the message observer fires.
        if (!::headerBinding.isInitialized) {
            return
        }
        headerBinding.mineNickName.text = UserSession.getInstance().username
        headerBinding.diamondCount.text = UserSession.getInstance().crystals.toString()
        headerBinding.ivUserIdentity.visibility =
            if (UserSession.getInstance().hasUserIdentityOne()) View.VISIBLE else View.GONE
        // The placeholder and the error image are the same default head, and every image is
        // cropped to a circle.
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.head_big)
            .error(R.drawable.head_big)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(CircleCropTransform())
        // With no photo URL, the default head is loaded through the same options, so it is
        // circle-cropped like a real photo.
        if (TextUtils.isEmpty(UserSession.getInstance().photoUrl)) {
            GlideImageLoader.getInstance().loadResourceWithOptionsInContext(
                AppConfig.getInstance().appContext, R.drawable.head_big, requestOptions, headerBinding.myPhoto)
        } else {
            GlideImageLoader.getInstance().loadUrlWithOptionsInContext(
                AppConfig.getInstance().appContext, UserSession.getInstance().photoUrl, requestOptions, headerBinding.myPhoto)
        }
        // A missing counter counts as no unread messages, which hides the badge.
        val unread = unreadCounter?.countUnreadUserMessages() ?: 0
        if (unread > 0) {
            headerBinding.messageCount.visibility = View.VISIBLE
            // Counts above 99 show a fixed overflow text instead of the number. For example, 7
            // shows "7", while 120 shows the overflow text.
            headerBinding.messageCount.text = if (unread > 99) "···" else unread.toString()
        } else {
            headerBinding.messageCount.visibility = View.GONE
        }
    }

    /**
     * Lets the header collapse with the course list only when the list is longer than the space
     * left for it; a short list keeps the header fixed.
     */
    fun adjustScrollBehavior() {
        val header = headerBinding.root
        // If the header is not laid out inside an AppBarLayout there are no scroll flags to set,
        // so the method returns.
        val params = header.layoutParams as? AppBarLayout.LayoutParams ?: return
        val list = courseFragment?.dataBinding?.rvCourse
        // canScrollVertically(1) checks whether the list can move down and (-1) whether it can
        // move up. A list whose binding is not ready counts as not scrollable.
        val canScroll = list != null && (list.canScrollVertically(1) || list.canScrollVertically(-1))
        // Scroll plus exit-until-collapsed lets the header leave with the list. A value of 0 pins
        // the header.
        params.scrollFlags = if (canScroll) {
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        } else {
            0
        }
        // The params are assigned back so the new flags take effect on the next layout.
        header.layoutParams = params
        if (!canScroll) {
            // Once the flags are cleared the header can no longer scroll, so it is expanded at
            // once, without animation, in case it was left collapsed.
            appBarLayout?.setExpanded(true, false)
        }
    }

    /**
     * Logs a tap on the new-user gift list (8228, as on the my-courses page): type 1 the gift
     * button, 2 a course entry, 3 another entry.
     */
    fun reportPlanType(type: Int) {
        val params = pageParams
        // The type is sent as a string, for example 2 becomes "2".
        params["type"] = type.toString()
        ActiveLogHelper.logWithParams(8228, params)
    }

    fun reportMoreCourseClick() {
        ActiveLogHelper.logWithParams(8226, pageParams)
    }

    /**
     * The Mine tab was chosen: logs the tab exposure and reloads the course list when it was
     * marked stale.
     */
    fun onTabSelected() {
        ActiveLogHelper.logWithParams(7201, pageParams)
        val helper = courseHelper
        if (helper != null && helper.isNeedRefresh()) {
            // The flag is cleared before reloading, so one stale mark causes exactly one reload.
            helper.setNeedRefresh(false)
            // Passes false to the course list's refresh.
            courseFragment?.refreshCourses(false)
        }
    }

    /**
     * Another tab was chosen: closes the exam target popup.
     */
    fun onLeaveTab() {
        // Cancels a popup task that is still waiting, so leaving within the 1.5 s delay stops the
        // popup from appearing.
        popupHandler.removeCallbacksAndMessages(null)
        examTargetPopup?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // The reference is cleared whether or not the popup was showing, so getPopupWindow returns
        // null afterwards.
        examTargetPopup = null
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start. popupEnabled is set after scheduling, which is enough because
        // the scheduled task only reads it 1.5 s later.
        checkExamTargetPopup()
        viewModel.loadUserMessage()
        popupEnabled = true
    }

    override fun onResume() {
        super.onResume()
        // pageIndex holds the second the page was resumed. onPause subtracts it, so resuming at
        // 1000 and pausing at 1042 logs 42.
        pageIndex = (System.currentTimeMillis() / 1000L).toInt()
        refreshUserInfo()
        assessCardHolder?.observeLatestAssess()
    }

    override fun onPause() {
        super.onPause()
        // Usage is logged only while the fragment is added and visible, so a hidden tab logs
        // nothing.
        if (isAdded && isVisible) {
            ActiveLogHelper.logPageUsage(8200, (System.currentTimeMillis() / 1000L - pageIndex).toInt())
        }
    }

    /**
     * Asks for the missing province (or city, except for teacher certification) in a popup, on
     * the first day it is due and again on the same day, unless the target was changed more than
     * three times.
     */
    private fun checkExamTargetPopup() {
        val userId = UserSession.getInstance().id
        // Once the stored change count passes 3, that is from 4 upward, the popup is never checked
        // again for this user.
        if (PreferenceStore.getInstance().getInt2("KEY_CLICK_EXAM_TARGET$userId", 0) > 3) {
            return
        }
        try {
            val currentTime = com.zalravia.base.utils.TimeUtils.getInstance().getCurrentDate(3)
            val showTime = PreferenceStore.getInstance().getString2("KEY_EXAM_TARGET_POP$userId", "")
            // The popup continues only when no date was stored or the stored date is today. A date
            // from any earlier day ends the check.
            if (!TextUtils.isEmpty(showTime) && !com.zalravia.base.utils.TimeUtils.getInstance().isToday(showTime)) {
                return
            }
            // The show date is written before province and city are checked, whether or not a
            // popup follows.
            PreferenceStore.getInstance().putString("KEY_EXAM_TARGET_POP$userId", currentTime)
            val exam = UserSession.getInstance().exam
            // A missing province asks for the province. Otherwise a missing city asks for the
            // city, except when the exam is teacher certification.
            if (TextUtils.isEmpty(UserSession.getInstance().province)) {
                showExamTargetPopup(true)
            } else if (exam != getString(R.string.teacher_certification) && TextUtils.isEmpty(UserSession.getInstance().city)) {
                showExamTargetPopup(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showExamTargetPopup(isProvince: Boolean) {
        // Runs 1500 ms later on the main thread.
        popupHandler.postDelayed({
            val root = rootView
            // Everything is checked again when the task runs, because within the delay the
            // fragment may have been detached, the activity may be finishing or the popup may have
            // been disabled.
            if (!popupEnabled || !isAdded || activity == null || activity.isFinishing || root == null) {
                return@postDelayed
            }
            // Closes any popup already showing before opening the new one.
            onLeaveTab()
            val content = View.inflate(activity, R.layout.pop_change_exam_target, null)
            val popup = ExamTargetPopup(activity, content, isProvince)
            popup.setListener(object : ExamTargetPopup.ExamTargetListener {
                override fun onTargetChanged() {
                    // Once the target is changed, no more popups appear until the next onStart
                    // turns them back on.
                    popupEnabled = false
                }
            })
            // Dismissing the popup clears the reference that getPopupWindow returns.
            popup.setOnDismissListener { examTargetPopup = null }
            examTargetPopup = popup
            // Shown at the top of the window that holds the fragment's root view.
            popup.showAtLocation(root, Gravity.TOP, 0, 0)
        }, 1500)
    }

    companion object {
        /**
         * Lets Java callers reach newInstance as a static method.
         */
        @JvmStatic
        fun newInstance(): YQMinePlanBFragment = YQMinePlanBFragment()
    }
}
