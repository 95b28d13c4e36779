/*
 * Shows the home map page for one exam and test type. The page has a header chosen by mapAbTest, a
 * paged free-map list, a recite plan list, a today-study strip and a course entry that can resume
 * or buy the last lesson. Call order: onCreate reads arguments and records A/B params,
 * onCreateView picks the header, onFragmentReady runs initView and then refreshHeaderAndList, and
 * every onResume reloads maps through loadMissionData. Lists go from the view model into
 * renderMissionLists, which cuts them to pageSize unless expanded. adapterListener takes row
 * callbacks from YQMissionListPlanCAdapter and resumes practice or a challenge. Two RxBus
 * subscriptions live between onStartSubscribe and onStopSubscribe. A lesson plays after a room
 * lookup and access checks, through the base class's video navigation.
 */
package com.zalravia.map.home

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pingplusplus.android.Pingpp
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zalravia.R
import com.zalravia.base.YQAdsDeepLinkActivity
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.adapter.YQRecyclerViewAdapter
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.analytics.MockExposeRecorder
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.EventPublisher
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.bean.IntPair
import com.zalravia.base.dialog.YQCCLessonBuyDialog
import com.zalravia.base.dialog.YQFreeWechatDialog
import com.zalravia.base.dialog.YQVipOutDialog
import com.zalravia.base.fragment.YQBaseFragment
import com.zalravia.base.fragment.YQCommonBuyDialog
import com.zalravia.base.fragment.YQLifecycleBasePlayerFragment
import com.zalravia.base.model.UserSession
import com.zalravia.base.model.YQVideoIntentMessage
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.FormatUtils
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.base.utils.QuestionDataHolder
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.WatchProgressManager
import com.zalravia.base.view.ExposureTracker
import com.zalravia.base.view.MissionPlanPopupWindow
import com.zalravia.base.viewmodel.LessonAccessChecker
import com.zalravia.base.viewmodel.LessonIntentBuilder
import com.zalravia.base.viewmodel.LessonStatusResolver
import com.zalravia.chat.role.RoomStatusCodes
import com.zalravia.video.download.DownloadDatabase
import com.zalravia.video.download.DownloadStore
import com.zalravia.cache.CourseDao
import com.zalravia.cache.db.PlayerControl
import com.zalravia.cache.MockExamDao
import com.zalravia.cache.LocalCacheDb
import com.zalravia.databinding.ActivityMissionNewPlanCBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.homeactivity.MockExamReminder
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery
import com.zalravia.logicprocessor.model.course.YQLessonProgressUpdateBean
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.message.YQAd
import com.zalravia.logicprocessor.model.mission.YQChapter
import com.zalravia.logicprocessor.model.mission.YQLevel
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource
import com.zalravia.logicprocessor.model.mission.YQMapsRepository
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.mission.YQUserMaps
import com.zalravia.logicprocessor.model.mission.api.YQNewMapsModel
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener
import com.zalravia.logicprocessor.model.pay.YQSubmitOrder
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.logicprocessor.model.user.YQCheckMyPending
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import com.zalravia.map.home.viewmodel.YQMissionViewModel
import io.reactivex.disposables.Disposable
import org.json.JSONArray
import kotlin.properties.Delegates

class YQMissionNewPlanCFragment :
    YQLifecycleBasePlayerFragment(),
    YQRecyclerViewAdapter.OnItemClickListener<YQMap>,
    YQRecyclerViewAdapter.OnItemLongClickListener,
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemLongClickListener,
    OnRefreshListener,
    View.OnClickListener,
    RadioGroup.OnCheckedChangeListener,
    LifecycleObserver {
    /**
     * Delegates.notNull throws if read before the first write. onCreate writes exam, testType and
     * position only when arguments exist.
     */
    private var exam: String by Delegates.notNull()
    private var testType: String by Delegates.notNull()
    private var position: Int by Delegates.notNull()
    var repository: YQMapsRepository by Delegates.notNull()
    private var lastMissionId: Int by Delegates.notNull()
    private var mSubscription: Disposable by Delegates.notNull()
    private var mSubscriptionLesson: Disposable by Delegates.notNull()
    private var notifyDeletePosition: Int by Delegates.notNull()
    private var deletePosition: Int by Delegates.notNull()
    /**
     * These trackers are nullable and are set in initView according to the test type. Callers pass
     * them through null checks instead of isInitialized.
     */
    private var missionExposeTracker: ExposureTracker<YQMap>? = null
    private var reciteExposeTracker: ExposureTracker<YQMap>? = null
    private var interviewExposeTracker: ExposureTracker<YQMap>? = null
    private lateinit var dataBinding: ActivityMissionNewPlanCBinding
    private lateinit var headerView: YQMissionBaseHeader
    private lateinit var homeActivity: YQBaseActivity
    private lateinit var interviewListAdapter: YQInterviewListPlanCAdapter
    private lateinit var missionListAdapter: YQMissionListPlanCAdapter
    private lateinit var reciteListAdapter: YQReciteListPlanCAdapter
    /**
     * Rows shown before expanding: 3 when today-study is enabled, otherwise 5. initView sets it
     * before any list arrives.
     */
    private var pageSize: Int = PAGE_SIZE_COMPACT
    /**
     * Name of a new recite map reported by checkNewMaps2; an empty string means there is none.
     */
    private var mapName: String = ""

    lateinit var missionLiveModel: YQMissionViewModel
    private lateinit var reminderManager: MockExamReminder
    /**
     * The recite list last shown. renderMissionLists compares each new result with it and skips
     * unchanged ones.
     */
    private var reciteMissions = ArrayList<YQMap>()

    /**
     * Set from the sticky IntPair event. handleReciteModel switches to the plan tab when
     * pendingMissionId equals this page's position.
     */
    private var shouldRefreshRecite = false
    private var pendingMissionId = 0
    /**
     * isInitialLoad picks event 102 instead of 101 in reportTabChange. isFirstLoad stays true
     * until renderMissionLists first runs to its end.
     */
    var isInitialLoad = true
    var isFirstLoad = true
    /**
     * Limits the reload triggered by the header's plan-finished callback to one per fragment
     * instance.
     */
    private var hasReloadedHeader = false
    /**
     * The payment mode and price of the lesson order. submitOrder sets them, and reportPurchase
     * reads them afterwards.
     */
    var isDiamondBuy = false
    var buyPrice = 0
    private lateinit var myCourseQuery: YQMyCourseQuery
    private lateinit var intentResult: LessonIntentBuilder
    /**
     * Latest progress pushed over the bus. applyProgressUpdate copies it into the course query and
     * then clears it.
     */
    private var progressUpdateBean: YQLessonProgressUpdateBean? = null
    /**
     * findNextLevel sets these, and openChallenge reads them right after.
     */
    private var nextChapter: YQChapter? = null
    private var nextLevel: YQLevel? = null
    /**
     * The most recent local lesson, picked by showCourseEntry. Starting the lesson and buying it
     * both read it.
     */
    lateinit var currentLesson: YQLesson

    val recruitmentCheck: () -> Boolean = {
        exam == getString(R.string.teacher_recruitment) && testType == getString(R.string.interview)
    }

    /**
     * Receives the mission adapter's callbacks. The two report callbacks fire on every bind of the
     * first row, so the id lists limit each map to one report per fragment instance.
     */
    private val adapterListener: MapActionListener = object : MapActionListener {
        // Called for a first row that has a saved record; reportMapPause runs once per map id.
        override fun onMapSelected(mission: YQMap) {
            if (!exposedReciteIds.contains(mission.id)) {
                missionLiveModel.reportMapPause(mission, paramsMap)
                exposedReciteIds.add(mission.id)
            }
        }

        // Called for a first row offered to a new user; reportMapStart runs once per map id.
        override fun onMapUnlocked(mission: YQMap) {
            if (!exposedMissionIds.contains(mission.id)) {
                missionLiveModel.reportMapStart(mission, paramsMap)
                exposedMissionIds.add(mission.id)
            }
        }

        override fun onMapStarted(mission: YQMap) = onMissionClick(mission)

        // Resumes a challenge. The map's chapters are loaded, and if the saved chapter still
        // exists, the challenge is marked as entered and openChallenge opens the saved level, or
        // the next one if the saved one has stars.
        override fun onMapProgress(
            mission: YQMap,
            chapterId: Int,
            levelId: Int
        ) {
            stopPageTracking()
            missionLiveModel.reportMapLearn(mission, paramsMap)
            missionLiveModel.continueLastChallenge(mission, chapterId)
                .observe(this@YQMissionNewPlanCFragment, Observer<YQMap> { map ->
                    if (map.getChapterById(chapterId) != null) {
                        if (!PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_ENTER_CHALLENGE", false)) {
                            PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_CHALLENGE", true)
                        }
                        openChallenge(map, chapterId, levelId)
                    }
                })
        }

        // Quick start: logs the finish, starts practice from the beginning with empty stage
        // values, and writes false to the user's SHOW_RECENTLY_EXERCISE preference.
        override fun onMapFinished(mission: YQMap) {
            missionLiveModel.reportMapFinish(mission, paramsMap)
            missionLiveModel.startMapPractice(homeActivity, mission, true, 0, 0, "")
            PreferenceHelper.getInstance().putBoolean(
                "SHOW_RECENTLY_EXERCISEUSER_ID" + UserSession.getInstance().userId,
                false
            )
            // Marks this page in the shared per-position array. onResume of other pages then sees
            // a true entry and redraws their rows.
            AppConfig.getInstance().exerciseStatusChange[position] = true
        }

        // Receives the old expanded flag from a row's expand control. Example with pageSize 3 and
        // 7 maps: selected true shows the first 3, false shows all 7. With 3 or fewer maps the
        // full list always shows. Type 0 means the mission list; any other type means the
        // interview list.
        override fun onTabChanged(type: Int, selected: Boolean) {
            if (type == 0) {
                if (!::missionListAdapter.isInitialized) {
                    return
                }
                val adapter = missionListAdapter
                if (!::dataBinding.isInitialized) {
                    return
                }
                adapter.setNewData(
                    if (allFreeMap.size > pageSize && selected) {
                        allFreeMap.subList(0, pageSize)
                    } else {
                        allFreeMap
                    }
                )
                // notifyDataSetChanged runs only on the mission tab, because the plan tab shows
                // the other list.
                if (dataBinding.rbMission.isChecked) {
                    adapter.notifyDataSetChanged()
                }
            } else {
                val adapter = interviewListAdapter
                adapter.setNewData(
                    if (allInterViewFreeMap.size > pageSize && selected) {
                        allInterViewFreeMap.subList(0, pageSize)
                    } else {
                        allInterViewFreeMap
                    }
                )
                adapter.notifyDataSetChanged()
            }
        }

        // Resumes practice. stage, substage and stageType come straight from the saved practice
        // record and are passed to startMapPractice.
        override fun onMapAction(
            mission: YQMap,
            stage: Int,
            substage: Int,
            stageType: String
        ) {
            missionLiveModel.reportMapLearn(mission, paramsMap)
            missionLiveModel.startMapPractice(homeActivity, mission, false, stage, substage, stageType)
        }
    }
    private val reciteClickListener = object : YQReciteListPlanCAdapter.OnReciteClickListener {
        override fun onReciteClick() = openReciteOrPlanPage()
    }
    /**
     * The full lists before paging, kept so the expand callback and row removal can slice them
     * again. Reading one before renderMissionLists sets it throws; showCourseEntry guards with
     * isInitialized.
     */
    lateinit var allFreeMap: List<YQMap>
    lateinit var allInterViewFreeMap: List<YQMap>

    /**
     * Map ids already reported through onMapUnlocked and onMapSelected.
     */
    val exposedMissionIds = ArrayList<Int>()
    val exposedReciteIds = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so every observer registered with this owner
        // ends when the fragment does.
        missionLiveModel = ViewModelProviders.of(this).get(YQMissionViewModel::class.java)
        if (arguments != null) {
            exam = arguments?.getString(EXAM).toString()
            testType = arguments?.getString(TEST_TYPE).toString()
            // position defaults to 0 if missing. The page params and events also record A/B groups
            // 30 and 33.
            position = arguments?.getInt(POSITION) ?: 0
            recordPageParam("page_id", 100)
            recordPageParam("test_type", position)
            recordPageParam("map_ab_test", AppConfig.getInstance().mapAbTest)
            recordEvent("ab_test_30", AppConfig.getInstance().mapAbTest.toString())
            recordEvent("ab_test_33", AppConfig.getInstance().abTest33.toString())
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a YQBaseActivity. Every navigation, dialog
        // and toast here depends on homeActivity.
        homeActivity = context as YQBaseActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.activity_mission_new_plan_c,
            container,
            false
        )
        // Registers the fragment as its own lifecycle observer, so the ON_PAUSE and ON_RESUME
        // reminder methods below run.
        lifecycle.addObserver(this)
        // mapAbTest 1 shows header B; any other value shows header A. Both layouts are inflated,
        // the unused one is hidden, and headerView holds only the visible one.
        if (AppConfig.getInstance().mapAbTest == 1) {
            dataBinding.layoutMissionPlanBHeader.root.visibility = View.VISIBLE
            dataBinding.layoutMissionPlanAHeader.root.visibility = View.GONE
            headerView = YQMissionPlanBHeader(homeActivity, dataBinding.layoutMissionPlanBHeader)
        } else {
            dataBinding.layoutMissionPlanBHeader.root.visibility = View.GONE
            dataBinding.layoutMissionPlanAHeader.root.visibility = View.VISIBLE
            headerView = YQMissionPlanAHeader(homeActivity, dataBinding.layoutMissionPlanAHeader)
        }

        // onAdClick reports an impression plus the repository exposure. onAdsExpose does the same
        // for each ad in a batch. onAdReport logs the click and opens the ad.
        headerView.setAdCallBack(object : YQMissionBaseHeader.AdCallBack {
            override fun onAdClick(ad: YQAd) {
                missionLiveModel.reportAdImpression(ad, paramsMap)
                Injection.provideMessageRepository().adExposure(ad)
            }

            override fun onAdsExpose(ads: ArrayList<YQAd>) {
                Injection.provideMessageRepository().adExposure(ads)
                for (ad in ads) {
                    missionLiveModel.reportAdImpression(ad, paramsMap)
                }
            }

            override fun onAdReport(ad: YQAd) {
                missionLiveModel.reportAdClick(ad, paramsMap)
                openAd(ad)
            }

            override fun onPlanFinished() {
                // Reload the page once when the header reports its plan is done
                if (!hasReloadedHeader) {
                    refreshHeaderAndList()
                    hasReloadedHeader = true
                }
            }
        })

        return dataBinding.root
    }

    private fun initView() {
        applyThemeColors()
        // pageSize is fixed here before any list arrives; renderMissionLists and the expand
        // callback slice with it.
        pageSize = if (AppConfig.getInstance().isTodayStudyEnabled) PAGE_SIZE_COMPACT else PAGE_SIZE_DEFAULT
        repository = Injection.provideMapsRepository()
        if (!::dataBinding.isInitialized) {
            return
        }
        val binding = dataBinding
        binding.missionList.layoutManager = LinearLayoutManager(homeActivity)
        binding.missionList.itemAnimator = DefaultItemAnimator()
        binding.missionList.isNestedScrollingEnabled = false
        binding.reciteList.layoutManager = LinearLayoutManager(homeActivity)
        binding.reciteList.itemAnimator = DefaultItemAnimator()
        binding.reciteList.isNestedScrollingEnabled = false
        // Interview pages get only the interview adapter. Other pages get the mission and recite
        // adapters, and each page gets the trackers that match. All adapters send row callbacks to
        // adapterListener or the click listeners here.
        if (testType == homeActivity.getString(R.string.interview)) {
            interviewExposeTracker = ExposureTracker(R.id.all_mission_expose)
            interviewListAdapter = YQInterviewListPlanCAdapter()
            interviewListAdapter.setOnItemClickListener(this)
            interviewListAdapter.setOnItemLongClickListener(this)
            interviewListAdapter.missionPlanCallBack = adapterListener
            binding.missionList.adapter = interviewListAdapter
        } else {
            missionExposeTracker = ExposureTracker(R.id.all_mission_expose)
            reciteExposeTracker = ExposureTracker(R.id.all_mission_expose)
            missionListAdapter = YQMissionListPlanCAdapter()
            missionListAdapter.setOnItemClickListener(this)
            missionListAdapter.setOnItemLongClickListener(this)
            missionListAdapter.missionPlanCallBack = adapterListener
            // Last practised map per user. renderMissionLists reads it again on every load.
            lastMissionId = PreferenceStore.getInstance().getInt(
                "KEY_MISSION_QUESTION" + UserSession.getInstance().userId,
                0
            )
            missionListAdapter.currentMissionId = lastMissionId
            binding.missionList.adapter = missionListAdapter

            reciteListAdapter = YQReciteListPlanCAdapter()
            reciteListAdapter.setOnItemClickListener(this)
            reciteListAdapter.setLastMissionId(lastMissionId)
            reciteListAdapter.setNewData(reciteMissions)
            reciteListAdapter.setOnReciteClickListener(reciteClickListener)
            binding.reciteList.adapter = reciteListAdapter
        }
        // The today-study strip follows the config flag; updateTodayStudy may hide it later.
        binding.headerContainer.visibility = if (AppConfig.getInstance().isTodayStudyEnabled) View.VISIBLE else View.GONE
        binding.tvSecondLabel.setOnClickListener(this)
        binding.planCContainer.setOnClickListener(this)
        binding.tvNinthLabel.setOnClickListener(this)
        binding.contentLinear.setOnClickListener(this)
        binding.rlReciteNew.setOnClickListener(this)
        binding.tvFourthLabel.setOnClickListener(this)
        binding.missionEmptyViewPlanC.addMapText.setOnClickListener(this)
        binding.reciteEmptyViewPlanC.root.findViewById<View>(R.id.tv_recite_empty_add_recite)?.setOnClickListener(this)
        binding.emptyViewFail.reloadButton.setOnClickListener(this)
        binding.refreshableView.setOnRefreshListener(this)
        binding.refreshableView.setFooterHeight(0f)
        binding.rgMyMissionTab.setOnCheckedChangeListener(this)
        // Group 1 shows contentLinear, hides the ninth label and moves the tab group down by 8 dp.
        if (AppConfig.getInstance().mapAbTest == 1) {
            binding.contentLinear.visibility = View.VISIBLE
            binding.tvNinthLabel.visibility = View.GONE
            val params = binding.rgMyMissionTab.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = AppConfig.getInstance().dp2px(8f)
            binding.rgMyMissionTab.layoutParams = params
        } else {
            binding.contentLinear.visibility = View.GONE
            binding.tvNinthLabel.visibility = View.VISIBLE
        }
        // Restores the tab saved by onCheckedChanged. The binding's enabled variable is set here
        // only for the mission tab; recordReciteChange keeps it in step afterwards.
        if (PreferenceStore.getInstance().getInt(
                "PREFERENCE_MISSION_PLAN_A_TAB" + exam + testType,
                0
            ) == TAB_MISSION
        ) {
            binding.tvNinthLabel.text = getString(R.string.add_mission)
            binding.rbMission.isChecked = true
            binding.setEnabled(true)
        } else {
            binding.tvNinthLabel.text = getString(R.string.my_learning_plan)
            binding.rbReciteThePlan.isChecked = true
        }
        // View.setOnScrollChangeListener needs API 23, so older devices get no scroll-driven
        // exposure.
        if (Build.VERSION.SDK_INT >= 23) {
            binding.missionScroll.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, _, _, _ ->
                refreshAdapters()
            })
        }
    }

    override fun onClick(v: View?) {
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text)
            return
        }
        if (!::dataBinding.isInitialized) {
            return
        }
        when (v?.id) {
            R.id.rl_recite_new -> {
                dataBinding.rlReciteNew.visibility = View.GONE
                // The stored time is the last-click time that observeReciteList passes to
                // checkNewMaps2.
                PreferenceStore.getInstance().putLong(
                    "PREFERENCE_RECITE_LAST_CLICK_TIME" + UserSession.getInstance().userId,
                    TimeUtils.getInstance().currentTime
                )
                openReciteOrPlanPage()
            }
            R.id.button_reload -> refreshHeaderAndList()
            R.id.tv_right_menu -> {
                if (dataBinding.rbMission.isChecked) {
                    openReciteOrPlanPage()
                } else {
                    openMyPlan()
                }
            }
            // The popup's add item opens the type page without the recite option. Its delete item
            // only shows a toast pointing to long press.
            R.id.ll_plan_b_manager -> {
                val menuPopDialog = MissionPlanPopupWindow(homeActivity, v)
                menuPopDialog.listener = object : MissionPlanPopupWindow.MissionPlanListener {
                    override fun onAddMission() {
                        reportTabClick()
                        ARouter.getInstance()
                            .build("/mission/type")
                            .withString("ENTRY_TYPE", exam)
                            .withString("INTENT_EXAM_TYPE_ARR", testType)
                            .withBoolean("INTENT_SHOW_RECITE", false)
                            .navigation(homeActivity)
                    }

                    override fun onDeleteMission() {
                        showToast("长按题库名称可删除")
                    }
                }
                menuPopDialog.show()
            }

            R.id.tv_mission_empty_add_map,
            R.id.tv_recite_empty_add_recite,
            R.id.tv_go_plan ->
                openReciteOrPlanPage()
            // The today-study and course buttons both need a network connection before logging or
            // navigating.
            R.id.cl_today_study -> {
                if (!NetworkUtils.isConnected()) {
                    homeActivity.showNoNetworkToast()
                    return
                }
                reportStudyWeeklyClick()
                ARouter.getInstance()
                    .build("/mission/study_weekly")
                    .navigation()
            }
            R.id.tv_go_course -> {
                if (!NetworkUtils.isConnected()) {
                    homeActivity.showNoNetworkToast()
                    return
                }
                reportMyCourseClick()
                // The tag set by showCourseEntry picks the target: 1 opens my courses, 2 the home
                // page with the course mall flag, 4 continues the last lesson. Any other tag does
                // nothing.
                when (v.tag) {
                    1 -> openMyCourse()
                    2 -> openCourseDetail()
                    4 -> startLessonFromMyCourse()
                }
            }
            R.id.tv_mission_more_course -> openMyCourse()
        }
    }

    /**
     * Colors and shapes come from theme attributes, so the cards follow the active theme. Margins
     * and padding are converted from dp to pixels.
     */
    private fun applyThemeColors() {
        val binding = dataBinding
        binding.dividerTop.setBackgroundResource(
            ThemeViewHelper.getInstance().resolveAttribute(homeActivity, R.attr.segmentation_line_plan_a).resourceId
        )
        binding.planCContainer.setBackgroundResource(cardBackgroundRes())
        binding.planBContainer.setBackgroundResource(cardBackgroundRes())
        binding.tvFourthValue.setTextColor(ContextCompat.getColor(homeActivity, titleColorRes()))
        binding.tvFifthLabel.setTextColor(ContextCompat.getColor(homeActivity, titleColorRes()))
        binding.tvFifthValue.setTextColor(ContextCompat.getColor(homeActivity, titleColorRes()))
        binding.tvFourthLabel.setTextColor(ContextCompat.getColor(homeActivity, titleColorRes()))
        binding.tvThirdValue.setTextColor(ContextCompat.getColor(homeActivity, contentColorRes()))
        binding.tvSecondValue.setTextColor(ContextCompat.getColor(homeActivity, contentColorRes()))
        binding.tvThirdLabel.setTextColor(ContextCompat.getColor(homeActivity, contentColorRes()))
        binding.tvSecondLabel.setTextColor(ContextCompat.getColor(homeActivity, contentColorRes()))
        binding.tvSixthLabel.setTextColor(ContextCompat.getColor(homeActivity, contentColorRes()))
        binding.tvSeventhLabel.setTextColor(ContextCompat.getColor(homeActivity, contentColorRes()))
        binding.tvFirstLabel.setTextColor(ContextCompat.getColor(homeActivity, hintColorRes()))
        binding.tvTitle.setTextColor(ContextCompat.getColor(homeActivity, hintColorRes()))
        binding.tvSubtitle.setTextColor(ContextCompat.getColor(homeActivity, hintColorRes()))
        binding.tvFirstValue.setTextColor(ContextCompat.getColor(homeActivity, hintColorRes()))
        binding.tvSecondLabel.setBackgroundResource(
            ThemeViewHelper.getInstance().resolveAttribute(
                homeActivity,
                R.attr.bg_radius_10dp_stroke_1dp_color_666666_a0a0a0
            ).resourceId
        )
        binding.planDContainer.setBackgroundResource(
            ThemeViewHelper.getInstance().resolveAttribute(homeActivity, R.attr.bg_top_7dp_ffffff_242424_shape).resourceId
        )
        binding.planDContainer.setPadding(0, AppConfig.getInstance().dp2px(13f), 0, AppConfig.getInstance().dp2px(15f))
        (binding.planDContainer.layoutParams as LinearLayout.LayoutParams).setMargins(
            AppConfig.getInstance().dp2px(16f), 0, AppConfig.getInstance().dp2px(16f), 0
        )
        (binding.rgMyMissionTab.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            AppConfig.getInstance().dp2px(12f), 0, 0, 0
        )
        binding.dividerBottom.visibility = View.VISIBLE
        // Both lists share 16 dp side margins and no top margin, and both use the bottom-rounded
        // background.
        val missionParams = binding.missionList.layoutParams as LinearLayout.LayoutParams
        missionParams.topMargin = 0
        missionParams.leftMargin = AppConfig.getInstance().dp2px(16f)
        missionParams.rightMargin = AppConfig.getInstance().dp2px(16f)
        val reciteParams = binding.reciteList.layoutParams as LinearLayout.LayoutParams
        reciteParams.topMargin = 0
        reciteParams.leftMargin = AppConfig.getInstance().dp2px(16f)
        reciteParams.rightMargin = AppConfig.getInstance().dp2px(16f)
        binding.missionList.setBackgroundResource(
            ThemeViewHelper.getInstance().resolveAttribute(homeActivity, R.attr.bg_bottom_7dp_ffffff_242424_shape).resourceId
        )
        binding.reciteList.setBackgroundResource(
            ThemeViewHelper.getInstance().resolveAttribute(homeActivity, R.attr.bg_bottom_7dp_ffffff_242424_shape).resourceId
        )
    }

    /**
     * Each helper resolves a theme attribute to the resource id of the active theme.
     */
    private fun cardBackgroundRes(): Int =
        ThemeViewHelper.getInstance().resolveAttribute(homeActivity, R.attr.bg_12dp_ffffff_242424_shape).resourceId

    private fun titleColorRes(): Int =
        ThemeViewHelper.getInstance().resolveAttribute(homeActivity, R.attr.color_222222_e0e0e0).resourceId

    private fun contentColorRes(): Int =
        ThemeViewHelper.getInstance().resolveAttribute(homeActivity, R.attr.color_666666_a0a0a0).resourceId

    private fun hintColorRes(): Int =
        ThemeViewHelper.getInstance().resolveAttribute(homeActivity, R.attr.color_999999_7c7c7c).resourceId

    override fun onStartSubscribe() {
        super.onStartSubscribe()
        // A sticky IntPair with first == 1 asks for the plan tab on the page at position second.
        // Lesson progress events are stored until showCourseEntry applies them.
        mSubscription = RxBus.getDefault().toObservableSticky(IntPair::class.java).subscribe { event ->
            if (event.first == 1) {
                pendingMissionId = event.second
                shouldRefreshRecite = true
            }
        }
        mSubscriptionLesson = RxBus.getDefault().toObservable(YQLessonProgressUpdateBean::class.java).subscribe { bean ->
            progressUpdateBean = bean
        }
        DisposableManager.add(mSubscription)
        DisposableManager.add(mSubscriptionLesson)
    }

    /**
     * Disposes both subscriptions, so no event is handled while the fragment is stopped. A sticky
     * event posted in that time is delivered on the next start.
     */
    override fun onStopSubscribe() {
        super.onStopSubscribe()
        DisposableManager.dispose(mSubscription)
        DisposableManager.dispose(mSubscriptionLesson)
    }

    /**
     * Offline shows STATE_NO_DATA and loads nothing. Teacher interview plans load online maps
     * only. Other pages load user maps and then the recommended recite maps, each passed to
     * renderMissionLists with the other side null. Every result also refreshes the course entry.
     */
    fun loadMissionData() {
        if (!::dataBinding.isInitialized) {
            return
        }
        dataBinding.rgMyMissionTab.visibility = View.VISIBLE
        if (!NetworkUtils.isConnected()) {
            setEmptyState(STATE_NO_DATA)
            return
        }
        if (recruitmentCheck.invoke()) {
            missionLiveModel.loadUserMapsOnline(exam, testType).observe(this, Observer { list ->
                dataBinding.refreshableView.finishRefresh()
                renderMissionLists(list, null)
                observePendingStatus()
            })
        } else {
            missionLiveModel.loadUserMaps(exam, testType).observe(this, Observer { list ->
                dataBinding.refreshableView.finishRefresh()
                renderMissionLists(list, null)
                missionLiveModel.loadUserRecommendMaps(exam, testType).observe(this, Observer { reciteList ->
                    renderMissionLists(null, reciteList)
                })
                observePendingStatus()
            })
        }

        // Earlier error observers are removed first, so loading on every resume keeps a single
        // handler.
        missionLiveModel.getRecommendMapsErrorLiveData().removeObservers(this)
        missionLiveModel.getRecommendMapsErrorLiveData().observe(this, Observer { error ->
            handleRequestError(error)
            dataBinding.refreshableView.finishRefresh()
            setEmptyState(STATE_NO_DATA)
            observePendingStatus()
        })
    }

    override fun onResume() {
        super.onResume()
        try {
            val statusChanges = AppConfig.getInstance().exerciseStatusChange
            // Example: page 2 starts a quick practice and sets entry 2. When page 0 resumes, it
            // sees a true entry while its own is false, so it redraws its rows and marks itself.
            if (statusChanges.contains(true) && !AppConfig.getInstance().exerciseStatusChange[position]) {
                if (::missionListAdapter.isInitialized) {
                    missionListAdapter.notifyDataSetChanged()
                    AppConfig.getInstance().exerciseStatusChange[position] = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The maps are loaded again, so a map studied meanwhile shows its progress on its card.
        loadMissionData()
    }

    override fun onFragmentReady() {
        initView()
        refreshHeaderAndList()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) = refreshHeaderAndList()

    /**
     * Reloads the header, logs the new-map bar when it is visible, asks the parent container to
     * refresh this page and tracks exposure again. The cast throws if the parent is not a
     * YQContainerFragment.
     */
    fun refreshHeaderAndList() {
        if (::headerView.isInitialized) {
            headerView.loadData(missionLiveModel, homeActivity, this, exam, testType, position)
        }
        reportPurchaseExpose()
        if (parentFragment != null) {
            (parentFragment as YQContainerFragment).refreshCurrentFragment(true)
        }
        refreshAdapters()
    }

    override fun onItemClick(data: YQMap, index: Int) = onMissionClick(data)

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, index: Int) {
        onMissionClick(adapter.data[index] as YQMap)
    }

    /**
     * Returns true, so the long press is consumed and no click follows it.
     */
    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        index: Int
    ): Boolean {
        onItemLongClick(view, index)
        return true
    }

    /**
     * A negative index returns. A map whose bought interview period has expired returns with no
     * dialog, and a bought plan gets a toast. For a type 4 plan, trialDays 0 gives an empty title
     * and the delete text as the message.
     */
    override fun onItemLongClick(view: View?, index: Int) {
        if (view != null) {
            var hasTrial = true
            // Only plan rows carry R.id.tag_recite on the view passed in.
            val isRecite = view.tag != null && view.tag == R.id.tag_recite
            if (index <= -1) {
                return
            }
            notifyDeletePosition = index
            deletePosition = index
            val map: YQMap
            if (testType == getString(R.string.interview)) {
                map = interviewListAdapter.data[deletePosition]
            } else if (isRecite) {
                map = reciteListAdapter.data[deletePosition]
                if (map.trialDays == 0) {
                    hasTrial = false
                }
            } else {
                map = missionListAdapter.data[deletePosition]
            }
            if (map.isBoughtInterViewMapExpiration) {
                return
            }
            if (map.isBought && isRecite) {
                showResToast(R.string.deletion_is_not_supported)
                return
            }
            val builder = AlertDialog.Builder(homeActivity)
            if (isRecite) {
                if (map.type == MAP_TYPE_RECITE) {
                    builder.setTitle(if (hasTrial) R.string.delete_recite else R.string.empty_string)
                    builder.setMessage(if (hasTrial) R.string.delete_recite_content else R.string.delete_recite)
                } else {
                    builder.setTitle(R.string.delete_recite)
                    builder.setMessage(R.string.pay_mission_delete_content)
                }
                builder.setNegativeButton(R.string.cancel, null)
            } else {
                builder.setTitle(R.string.confirm_delete_mission)
                builder.setMessage(R.string.message_delete_mission)
            }
            // Confirming sends the captured map to deleteMission along with the list it came from.
            builder.setPositiveButton(R.string.ok) { _, _ -> deleteMission(map, isRecite) }
            builder.setNegativeButton(R.string.cancel, null)
            val dialog: Dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * stopPageTracking from the base class runs first. On success, the map's player data is
     * dropped and its row is removed at deletePosition. The error observer is reset, so only one
     * is attached.
     */
    fun deleteMission(map: YQMap, isRecite: Boolean) {
        stopPageTracking()
        missionLiveModel.deleteMap(map.id).observe(this, Observer {
            dismissLoading()
            PlayerControl.getInstance().deleteMap(map.id)
            removeDeletedMission(isRecite)
        })
        missionLiveModel.getDeleteMapErrorLiveData().removeObservers(this)
        missionLiveModel.getDeleteMapErrorLiveData().observe(this, Observer { error ->
            dismissLoading()
            handleRequestError(error)
        })
    }

    /**
     * Takes a new page from what is left unless the list is expanded. Example with pageSize 3:
     * four rows shown expanded, delete one, three remain. With three rows shown collapsed,
     * removing one leaves two, because the adapter holds only the page and not allFreeMap.
     */
    private fun removeDeletedMission(isRecite: Boolean) {
        val map: YQMap
        if (testType == getString(R.string.interview)) {
            if (deletePosition >= interviewListAdapter.data.size) {
                return
            }
            map = interviewListAdapter.data[deletePosition]
            val adapter = interviewListAdapter
            adapter.remove(deletePosition)
            // The remaining rows are copied into a new list before slicing, so the page is a view
            // of the copy rather than of the adapter's own list.
            val list = ArrayList<YQMap>()
            var shownList: List<YQMap> = list
            list.addAll(interviewListAdapter.data)
            if (!adapter.isExpanded && list.size > pageSize) {
                shownList = list.subList(0, pageSize)
            }
            adapter.setNewData(shownList)
            if (interviewListAdapter.data != null) {
                if (interviewListAdapter.data.size == 0) {
                    setEmptyState(STATE_INTERVIEW_EMPTY)
                }
            } else {
                setEmptyState(STATE_INTERVIEW_EMPTY)
            }
        } else if (isRecite) {
            if (deletePosition >= reciteListAdapter.data.size) {
                return
            }
            map = reciteListAdapter.data[deletePosition]
            reciteListAdapter.remove(deletePosition)
        } else {
            if (deletePosition >= missionListAdapter.data.size) {
                return
            }
            map = missionListAdapter.data[deletePosition]
            val adapter = missionListAdapter
            adapter.remove(deletePosition)
            val list = ArrayList<YQMap>()
            var shownList: List<YQMap> = list
            list.addAll(missionListAdapter.data)
            if (!adapter.expanded && list.size > pageSize) {
                shownList = list.subList(0, pageSize)
            }
            adapter.setNewData(shownList)
            if (missionListAdapter.data != null) {
                if (missionListAdapter.data.size == 0) {
                    setEmptyState(STATE_MISSION_EMPTY)
                }
            } else {
                setEmptyState(STATE_MISSION_EMPTY)
            }
        }
        // Keeps the shared user-map set in step with the removed row.
        YQUserMaps.getInstance().removeMap(map)
    }

    /**
     * Throttled, null-checked and network-checked before anything changes. Types up to 3 are
     * question maps opened through openMissionPage; higher types are plan maps routed by purchase
     * state.
     */
    fun onMissionClick(mission: YQMap?) {
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text)
            return
        }
        if (mission == null) return
        val hasNet = NetworkUtils.isConnected()
        if (!hasNet) {
            homeActivity.showNoNetworkToast()
            return
        }
        try {
            if (mission.type <= 3) {
                if (mission.isNew) {
                    repository.mapUsed(mission)
                    if (testType == getString(R.string.interview)) {
                        val list = interviewListAdapter.data
                        // The row is found by equality, so the flag is cleared on the list's own
                        // object before redrawing.
                        val index = list.indexOf(mission)
                        if (index >= 0) {
                            list[index].isNew = false
                        }
                        interviewListAdapter.setNewData(list)
                        interviewListAdapter.notifyDataSetChanged()
                    } else {
                        val list = missionListAdapter.data
                        val index = list.indexOf(mission)
                        if (index >= 0) {
                            list[index].isNew = false
                        }
                        missionListAdapter.setNewData(list)
                        missionListAdapter.notifyDataSetChanged()
                    }
                }
                if (!PreferenceStore.getInstance().getBoolean("PREFERENCE_HAS_ENTER_MISSION", false)) {
                    PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_MISSION", true)
                }
                openMissionPage(mission)
            } else {
                if (mission.isNew && repository != null) {
                    repository.mapUsed(mission)
                    if (testType != getString(R.string.interview)) {
                        if (::reciteListAdapter.isInitialized) {
                            if (reciteListAdapter.data != null) {
                                val list = reciteListAdapter.data
                                val index = list.indexOf(mission)
                                // If the tapped map is not in the recite list, the method returns
                                // here, and no routing below runs.
                                if (index < 0 || index >= list.size) {
                                    return
                                }
                                list[index].isNew = false
                                reciteListAdapter.setNewData(list)
                                reciteListAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                when {
                    mission.isVipAddedNoBought && !mission.isAllowVips && mission.isOffSale ->
                        showBuyDialog(mission)
                    mission.isVipAddedNoBought && !mission.isAllowVips -> {
                        showBuyDialog(mission)
                    }
                    // Given bought != 1, this branch reduces to a map that is not VIP-allowed and
                    // not on trial; it opens the detail page. Example: bought 0, not VIP-allowed,
                    // isTrial 1 falls to the else branch, and type 5 opens the question bank.
                    mission.bought != 1 && !mission.isVipAddedAndAllowVips && (mission.bought == 1 || mission.isTrial != 1) ->
                        openDetailMode(mission)
                    else -> when (mission.type) {
                        MAP_TYPE_QUESTION_BANK -> openQuestionBank(mission)
                        6 -> openLongTermPage(mission)
                        else -> openRecitePage(mission)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Nothing happens until both list adapters exist, so interview pages, which never create
        // them, ignore tab changes.
        if (::reciteListAdapter.isInitialized && ::missionListAdapter.isInitialized) {
            if (!::dataBinding.isInitialized) {
                return
            }
            if (checkedId == R.id.rb_mission) {
                PreferenceStore.getInstance().putInt(
                    "PREFERENCE_MISSION_PLAN_A_TAB" + exam + testType, TAB_MISSION
                )
                reportTabChange(TAB_MISSION, isInitialLoad)
                // Before the first load completes, the mission branch returns after saving and
                // logging, while the plan branch still runs its view work.
                if (isFirstLoad) {
                    return
                }
                applyListState(missionListAdapter, missionListAdapter.itemCount, false)
                // The new-map hint follows the tab: ivThird on the mission tab, the bar with the
                // name on the plan tab.
                if (mapName.isNotEmpty()) {
                    dataBinding.ivThird.visibility = View.VISIBLE
                }
                dataBinding.rlReciteNew.visibility = View.GONE
                dataBinding.tvNinthLabel.text = getString(R.string.add_mission)
            } else {
                PreferenceStore.getInstance().putInt(
                    "PREFERENCE_MISSION_PLAN_A_TAB" + exam + testType, TAB_RECITE
                )
                dataBinding.ivThird.visibility = View.GONE
                if (mapName.isNotEmpty()) {
                    dataBinding.rlReciteNew.visibility = View.VISIBLE
                    showMapName(mapName)
                } else {
                    dataBinding.rlReciteNew.visibility = View.GONE
                }
                applyListState(reciteListAdapter, reciteListAdapter.itemCount, false)
                if (!isFirstLoad) {
                    // This recite adapter has no footer, so an empty plan list means an itemCount
                    // of 0.
                    if (reciteListAdapter.itemCount == 0) {
                        setEmptyState(STATE_RECITE_EMPTY)
                    }
                }
                reportTabChange(TAB_RECITE, isInitialLoad)
                dataBinding.tvNinthLabel.text = getString(R.string.my_learning_plan)
            }

            // Swaps the visible list, updates the binding's enabled variable and tracks exposure
            // again.
            recordReciteChange()
        }
    }

    /**
     * With items: the mission adapter sets STATE_CONTENT, and the recite adapter does so only on
     * the plan tab. With no items: offline gives STATE_NO_DATA; online hides the failure view and
     * shows the empty view of the matching tab.
     */
    private fun <T> applyListState(adapter: T?, itemCount: Int, notify: Boolean) {
        if (adapter == null) {
            return
        }
        if (!::dataBinding.isInitialized) {
            return
        }
        if (itemCount > 0) {
            val isMissionAdapter = adapter is YQMissionListPlanCAdapter
            if (isMissionAdapter) {
                setEmptyState(STATE_CONTENT)
                if (notify) {
                    (adapter as YQMissionListPlanCAdapter).notifyDataSetChanged()
                }
            } else {
                if (notify) {
                    if (isMissionAdapter) {
                        (adapter as YQMissionListPlanCAdapter).notifyDataSetChanged()
                    } else if (adapter is YQReciteListPlanCAdapter) {
                        adapter.notifyDataSetChanged()
                    }
                }
                if (dataBinding.rbReciteThePlan.isChecked) {
                    setEmptyState(STATE_CONTENT)
                }
            }
        } else if (!NetworkUtils.isConnected()) {
            setEmptyState(STATE_NO_DATA)
        } else {
            dataBinding.emptyViewFail.root.visibility = View.GONE
            if (adapter is YQMissionListPlanCAdapter) {
                if (dataBinding.rbMission.isChecked) {
                    setEmptyState(STATE_MISSION_EMPTY)
                }
            } else if (adapter is YQReciteListPlanCAdapter) {
                if (dataBinding.rbReciteThePlan.isChecked) {
                    setEmptyState(STATE_RECITE_EMPTY)
                }
            }
        }
    }

    private fun recordReciteChange() {
        if (!::dataBinding.isInitialized) {
            return
        }
        if (dataBinding.rbMission.isChecked) {
            dataBinding.missionList.visibility = View.VISIBLE
            dataBinding.reciteList.visibility = View.GONE
        } else {
            dataBinding.missionEmptyViewPlanC.rootLayout.visibility = View.GONE
            dataBinding.missionList.visibility = View.GONE
            dataBinding.reciteList.visibility = View.VISIBLE
        }
        // The binding's enabled variable is true only on the mission tab.
        dataBinding.setEnabled(dataBinding.rbMission.isChecked)
        refreshAdapters()
    }

    /**
     * Uses request code 53 and the same routing as the other home page: interview maps by type and
     * exam channel, and question maps with the last-map and not-same-day animation flags.
     */
    private fun openMissionPage(data: YQMap) {
        if (testType == homeActivity.getString(R.string.interview)) {
            if (data.type == 2) {
                ARouter.getInstance()
                    .build("/mission/map_interview")
                    .withString("INTENT_FORWARD_TAG", "YQMyMissionFragment")
                    .withInt("MISSION_ID", data.id)
                    .navigation(activity, 53)
            } else if (exam == homeActivity.getString(R.string.teacher_certification) && data.type == 3) {
                ARouter.getInstance()
                    .build("/mission/rectuitment_interview")
                    .withString("INTENT_FORWARD_TAG", "YQMyMissionFragment")
                    .withInt("MISSION_ID", data.id)
                    .withBoolean("INTENT_FROM_INTERVIEW_TEST_MAP", true)
                    .withString(
                        "INTENT_FROM_INTERVIEW_TEST_MAP_NAME_CHANNEL",
                        "考证面试"
                    )
                    .navigation(activity, 53)
            } else {
                ARouter.getInstance()
                    .build("/mission/rectuitment_interview")
                    .withString("INTENT_FORWARD_TAG", "YQMyMissionFragment")
                    .withInt("MISSION_ID", data.id)
                    .withString(
                        "INTENT_FROM_INTERVIEW_TEST_MAP_NAME_CHANNEL",
                        "考编面试"
                    )
                    .navigation(homeActivity, 53)
            }
        } else {
            ARouter.getInstance()
                .build("/mission/question_mission_map")
                .withString("INTENT_FORWARD_TAG", "YQMyMissionFragment")
                .withInt("MISSION_ID", data.id)
                .withInt(
                    "KEY_MISSION_BEFORE_QUESTION",
                    if (lastMissionId != 0 && data.id == lastMissionId) 1 else 0
                )
                .withInt(
                    "KEY_MISSION_BEFORE_ANIMATION",
                    if (!TimeUtils.getInstance().isSameDay(data.sortTime, TimeUtils.getInstance().currentTime)) 1 else 0
                )
                .navigation(homeActivity, 53)
        }
    }

    /**
     * Starts the detail page for a result, using position as the request code.
     */
    private fun openDetailMode(data: YQMap) {
        ARouter.getInstance()
            .build("/detail/mode")
            .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME")
            .withInt("MISSION_ID", data.id)
            .withString("INTENT_EXAM_ARR", exam)
            .withString("INTENT_EXAM_TYPE_ARR", testType)
            .navigation(activity, position)
    }

    /**
     * Opens a header ad: a WeChat number in its dialog, a mini program, a QQ group, or else its
     * link, as a deep link when one matches and otherwise in the web view.
     */
    private fun openAd(ad: YQAd) {
        if (!NetworkUtils.isNetworkAvailable()) {
            homeActivity.showNoNetworkToast()
            return
        }
        if (TextUtils.equals(ad.jumpType, "wx_number") && !TextUtils.isEmpty(ad.wxNumber)) {
            val freeWeChatDialog = YQFreeWechatDialog("2")
            freeWeChatDialog.arguments = Bundle().apply {
                putString("wxNumber", ad.wxNumber)
            }
            homeActivity.supportFragmentManager.beginTransaction()
                .add(freeWeChatDialog, "freeWechat")
                .commitAllowingStateLoss()
        } else if (TextUtils.equals(ad.jumpType, "mini_program")) {
            launchMiniProgram(homeActivity, ad.jumpObj, ad.jumpParam)
        } else if (ad.isQQGroup) {
            showQqGroupDialog(ad, "YQMyMissionFragment")
        } else if (!YQAdsDeepLinkActivity(homeActivity, position, "题库首页轮播广告", ad, ad.id, exam, testType).matchDeepLink(ad.link)) {
            ARouter.getInstance().build("/base/web_view")
                .withString("INTENT_FORWARD_TAG", "题库首页轮播广告")
                .withString("URL", ad.link)
                .withString("INTENT_WEBVIEW_TITLE", ad.title)
                .withBoolean("INTENT_SHARE", true)
                .withInt("INTENT_AD_ID", ad.id)
                .navigation()
        }
    }

    private fun openRecitePage(data: YQMap) {
        ARouter.getInstance()
            .build("/recite/plan")
            .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME")
            .withInt("MISSION_ID", data.id)
            .withString("INTENT_EXAM_ARR", exam)
            .withString("INTENT_EXAM_TYPE_ARR", testType)
            .withBoolean("INTENT_FROM_PAY_MAP", false)
            .navigation(homeActivity)
    }

    private fun openQuestionBank(data: YQMap) {
        ARouter.getInstance()
            .build("/question/bank")
            .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME")
            .withInt("MISSION_ID", data.id)
            .withString("INTENT_EXAM_ARR", exam)
            .withString("INTENT_EXAM_TYPE_ARR", testType)
            .withBoolean("INTENT_FROM_PAY_MAP", false)
            .navigation(homeActivity)
    }

    private fun openLongTermPage(data: YQMap) {
        ARouter.getInstance()
            .build("/long/term")
            .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME")
            .withInt("MISSION_ID", data.id)
            .withString("INTENT_EXAM_ARR", exam)
            .withString("INTENT_EXAM_TYPE_ARR", testType)
            .withBoolean("INTENT_FROM_PAY_MAP", false)
            .navigation(homeActivity)
    }

    private fun openMyPlan() {
        ARouter.getInstance()
            .build("/mine/my_plan")
            .navigation()
    }

    /**
     * When the together tab exists, a sticky TAG_TOGETHER event is posted instead of navigating.
     * Otherwise the course container page opens.
     */
    private fun openMyCourse() {
        if (AppConfig.getInstance().hasTogetherTab()) {
            EventPublisher.getInstance().postStickyEvent("TAG_TOGETHER")
        } else {
            ARouter.getInstance()
                .build("/my_course/container")
                .withString("INTENT_FORWARD_TAG", "YQCourseFragment")
                .navigation()
        }
    }

    private fun openCourseDetail() {
        ARouter.getInstance()
            .build("/homeactivity/home")
            .withFlags(268468224)
            .withString("INTENT_FORWARD_TAG", "YQMissionMapActivity")
            .withInt("CURRENT_INDEX", position)
            .withInt("CATEGORY_ID", id)
            .withBoolean("IS_FROM_COURSE_MALL_DEEP_LINK", true)
            .navigation()
    }

    /**
     * fromType 1 tells the type page that it was opened from the plan tab. Offline shows the
     * no-network toast and logs nothing.
     */
    fun openReciteOrPlanPage() {
        val connected = NetworkUtils.isConnected()
        if (connected) {
            if (!::dataBinding.isInitialized) {
                return
            }
            val fromType = if (dataBinding.rbReciteThePlan.isChecked) 1 else 0
            reportTabClick()
            ARouter.getInstance()
                .build("/mission/type")
                .withString("ENTRY_TYPE", exam)
                .withString("INTENT_EXAM_TYPE_ARR", testType)
                .withBoolean("INTENT_SHOW_RECITE", true)
                .withInt("MISSION_TYPE_FROM_TYPE", fromType)
                .navigation(homeActivity)
        } else {
            homeActivity.showNoNetworkToast()
        }
    }

    /**
     * Logs event 104 only while the new-map bar is visible.
     */
    private fun reportPurchaseExpose() {
        if (::dataBinding.isInitialized) {
            if (dataBinding.rlReciteNew != null) {
                if (dataBinding.rlReciteNew.visibility == View.VISIBLE) {
                    ActiveLogHelper.logWithParams(104, paramsMap)
                }
            }
        }
    }

    /**
     * Event 102 for the first tab change this fragment logs, 101 afterwards.
     */
    private fun reportTabChange(index: Int, isFirst: Boolean) {
        val params = paramsMap
        params["tab_index"] = index.toString()
        if (isFirst) {
            ActiveLogHelper.logWithParams(102, params)
        } else {
            ActiveLogHelper.logWithParams(101, params)
        }
        isInitialLoad = false
    }

    /**
     * Logs event 108 with tab index 1 on the plan tab and 0 otherwise.
     */
    fun reportTabClick() {
        if (!::dataBinding.isInitialized) {
            return
        }
        val params = paramsMap
        params["tab_index"] = if (dataBinding.rbReciteThePlan.isChecked) "1" else "0"
        ActiveLogHelper.logWithParams(108, params)
    }

    private fun reportStudyWeeklyClick() {
        ActiveLogHelper.logWithParams(116, paramsMap)
    }

    /**
     * Logs event 109 for this position's mock exam at most once: MockExposeRecorder's exposed flag
     * blocks later reports. It also skips when the reminder manager has not been built yet.
     */
    private fun reportMockReminder() {
        val reported = MockExposeRecorder.getInstance().isExposed
        if (::reminderManager.isInitialized && !reported) {
            val mockExam = MockExamDao().getMockExam(position)
            if (mockExam != null) {
                val params = paramsMap
                params["activity_id"] = mockExam.activityId.toString()
                params["group_id"] = mockExam.groupId.toString()
                params["exam_id"] = mockExam.id.toString()
                ActiveLogHelper.logWithParams(109, params)
                MockExposeRecorder.getInstance().setExposed(true)
            }
        }
    }

    /**
     * Logs event 105 with the map's id and type and mapAbTest for each map the tracker reports as
     * shown.
     */
    private fun reportMapClick(map: YQMap) {
        val params = paramsMap
        params["map_id"] = map.id.toString()
        params["map_type"] = map.type.toString()
        params["map_ab_test"] = AppConfig.getInstance().mapAbTest.toString()
        ActiveLogHelper.logWithParams(105, params)
    }

    private fun reportMyCourseClick() = ActiveLogHelper.logWithParams(117, paramsMap)

    // Builds the purchase payload; it is not sent anywhere
    private fun reportPurchase(isSuccess: Boolean, isFree: Boolean) {
        val array = JSONArray()
        array.put(courseId.toString())
        array.put(currentLesson.id.toString())
        if (!isFree) {
            array.put(if (isSuccess) buyPrice.toString() else "0")
        }
    }

    /**
     * Logs event 7101 with the lesson id, the status callers pass (1 for live, 0 otherwise) and
     * the stored my-course A/B mode.
     */
    private fun reportLessonStatus(lessonId: Int, status: Int) {
        val params = paramsMap
        params["lesson_id"] = lessonId.toString()
        params["lesson_status"] = status.toString()
        params["ab_mode"] = PreferenceHelper.getInstance()
            .getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0).toString()
        ActiveLogHelper.logWithParams(7101, params)
    }

    /**
     * Fits the new-plan text on one line. The text is measured against the screen width minus 74
     * dp. If it is wider, characters before the closing 》 are cut one at a time. Example: maxWidth
     * 858 px and a 120 px tail give a head of at most 738 px. Text without the mark is shown
     * uncut, and a width of 0 leaves the old text.
     */
    private fun showMapName(mapName: String) {
        if (!::dataBinding.isInitialized) {
            return
        }
        val screenWidth = ScreenUtils2.getInstance().screenWidth
        val plan = getString(R.string.click_new_plan_b, mapName)
        val measureText = dataBinding.tvEighthLabel.paint.measureText(plan)
        val maxEms = screenWidth - AppConfig.getInstance().dip2px(homeActivity, 74f)
        if (measureText == 0f) {
            return
        }
        val maxWidth = maxEms.toFloat()
        if (measureText > maxWidth) {
            val bracketIndex = plan.indexOf("》")
            if (bracketIndex != -1) {
                var mapFront = plan.substring(0, bracketIndex)
                val mapBack = plan.substring(bracketIndex)
                val holdBack = "..." + mapBack
                var measureTextFront = dataBinding.tvEighthLabel.paint.measureText(mapFront)
                val measureTextBack = dataBinding.tvEighthLabel.paint.measureText(holdBack)
                // Trim the part before the closing bracket until the whole text fits
                while (maxWidth - measureTextFront < measureTextBack) {
                    mapFront = mapFront.substring(0, mapFront.length - 1)
                    measureTextFront = dataBinding.tvEighthLabel.paint.measureText(mapFront)
                }

                dataBinding.tvEighthLabel.text = mapFront + holdBack
            } else {
                dataBinding.tvEighthLabel.text = plan
            }
        } else {
            dataBinding.tvEighthLabel.text = plan
        }
    }

    /**
     * Restarts tracking for every list whose adapter exists. It runs after each scroll, refresh
     * and tab change.
     */
    private fun refreshAdapters() {
        if (!::dataBinding.isInitialized) {
            return
        }
        if (::interviewListAdapter.isInitialized) {
            exposeTrackerOn(interviewExposeTracker, dataBinding.missionList, interviewListAdapter.data)
        }
        if (::missionListAdapter.isInitialized) {
            exposeTrackerOn(missionExposeTracker, dataBinding.missionList, missionListAdapter.data)
        }
        if (::reciteListAdapter.isInitialized) {
            exposeTrackerOn(reciteExposeTracker, dataBinding.reciteList, reciteListAdapter.data)
        }
    }

    /**
     * Posting delays tracking until the RecyclerView has run its pending layout. Any null argument
     * skips tracking.
     */
    fun exposeTrackerOn(exposeTracker: ExposureTracker<YQMap>?, view: RecyclerView?, list: List<YQMap>?) {
        if (exposeTracker != null && view != null && list != null) {
            view.post { startExposeTracking(view, exposeTracker) }
        }
    }

    private fun startExposeTracking(view: RecyclerView, exposeTracker: ExposureTracker<YQMap>) {
        exposeTracker.track(view, object : ExposureTracker.ExposureListener<YQMap> {
            override fun onExposed(map: YQMap) = reportMapClick(map)
        })
    }

    /**
     * Gives the tracker the full list's ids, not just the visible page. A null list or tracker, or
     * an empty list, leaves the tracker as it was.
     */
    private fun setPageParamsFree(
        maps: List<YQMap>?,
        exposeTracker: ExposureTracker<YQMap>?
    ) {
        val ids = ArrayList<Int>()
        if (maps != null && exposeTracker != null) {
            for (map in maps) {
                ids.add(map.id)
            }
            if (ids.size == 0) return
            exposeTracker.setExposeIds(ids)
        }
    }

    /**
     * Example: ids [4, 9, 7] with id 7 become [7, 4, 9]. Only the first match moves, and a missing
     * id leaves the list unchanged.
     */
    private fun moveToFirst(list: MutableList<YQMap>, missionId: Int) {
        val iterator = list.iterator()
        var target: YQMap? = null
        while (iterator.hasNext()) {
            val map = iterator.next()
            if (map.id == missionId) {
                iterator.remove()
                target = map
                break
            }
        }
        if (target != null) {
            list.add(0, target)
        }
    }

    /**
     * all() is true for an empty list, so an empty list counts as not started.
     */
    private fun isAllNotStarted(list: List<YQMap>): Boolean {
        return list.all { it.objectivePracticeTotalDone == 0 && it.unlockedLevelCount == 0 }
    }

    private fun renderMissionLists(list: List<YQMap>?, reciteList: List<YQMap>?) {
        if (!::dataBinding.isInitialized) {
            return
        }
        if (!::homeActivity.isInitialized) {
            return
        }
        if (!homeActivity.isFinishing && isAdded) {
            // Re-read on every load, so a map practised since the last load moves to the top and
            // is highlighted.
            lastMissionId = PreferenceStore.getInstance().getInt(
                "KEY_MISSION_QUESTION" + UserSession.getInstance().userId,
                0
            )
            if (list != null) {
                // The content state is set first. An empty list then switches to the empty view of
                // whichever tab is checked, the recite tab's only while it lists no recite plan.
                setEmptyState(STATE_CONTENT)
                if (list.isEmpty() && dataBinding.rbMission.isChecked) {
                    setEmptyState(STATE_MISSION_EMPTY)
                } else if (list.isEmpty() && dataBinding.rbReciteThePlan.isChecked && reciteMissions.isEmpty()) {
                    setEmptyState(STATE_RECITE_EMPTY)
                }
                if (testType == getString(R.string.interview)) {
                    allInterViewFreeMap = list
                    dataBinding.rbReciteThePlan.visibility = View.GONE
                    val adapter = interviewListAdapter
                    adapter.selectedMissionId = lastMissionId
                    // A list longer than one page turns on the adapter's final-stage part.
                    // Example: pageSize 3 with 4 maps shows 3 rows plus the expand control.
                    adapter.isFinalStageShown = list.size > pageSize
                    val maps = ArrayList<YQMap>()
                    maps.addAll(list)
                    // In group 1 the list card appears once there is a map. setEmptyState hides it
                    // again for empty mission states.
                    if (AppConfig.getInstance().mapAbTest == 1 && maps.size > 0) {
                        dataBinding.planDContainer.visibility = View.VISIBLE
                    }
                    adapter.setNewData(if (maps.size > pageSize && !adapter.isExpanded) maps.subList(0, pageSize) else maps)
                    adapter.notifyDataSetChanged()
                    setPageParamsFree(list, interviewExposeTracker)
                } else {
                    dataBinding.rbReciteThePlan.visibility = View.VISIBLE
                    if (lastMissionId != 0) {
                        // Moves the last map to index 0 in place. The cast requires the view model
                        // to deliver a mutable list.
                        moveToFirst(list as MutableList<YQMap>, lastMissionId)
                    }
                    // The full list is kept before paging, so the expand callback can slice it
                    // again later.
                    allFreeMap = list
                    val adapter = missionListAdapter
                    adapter.currentMissionId = lastMissionId
                    adapter.compactMode = isAllNotStarted(list)
                    // moreAvailable makes the adapter show the challenge part on the last row.
                    adapter.moreAvailable = list.size > pageSize
                    val maps = ArrayList<YQMap>()
                    maps.addAll(list)
                    // The adapter gets a copy, or a page of the copy, so removing rows later does
                    // not change allFreeMap.
                    adapter.setNewData(if (maps.size > pageSize && !adapter.expanded) maps.subList(0, pageSize) else maps)
                    if (dataBinding.rbMission.isChecked) {
                        adapter.notifyDataSetChanged()
                    }
                    setPageParamsFree(list, missionExposeTracker)
                }
            }
            if (reciteList != null && reciteList.size == 0) {
                if (dataBinding.rbReciteThePlan.isChecked) {
                    setEmptyState(STATE_RECITE_EMPTY)
                }
            }
            if (testType != getString(R.string.interview)) {
                // The config map is handed to the recite adapter; the cast requires it to be a
                // HashMap at runtime.
                reciteListAdapter.setReciteCountMap(AppConfig.getInstance().reciteCountMap as HashMap<Int, Int>)
                if (!(reciteList == null || reciteList.isEmpty())) {
                    // A recite list with the same size and the same members returns early, before
                    // isFirstLoad is cleared.
                    if (reciteMissions.size == reciteList.size && reciteList.containsAll(reciteMissions)) {
                        return
                    }
                    reciteMissions = reciteList as ArrayList<YQMap>
                    reciteListAdapter.setNewData(reciteMissions)
                    reciteListAdapter.setLastMissionId(lastMissionId)
                    if (dataBinding.rbReciteThePlan.isChecked) {
                        setEmptyState(STATE_CONTENT)
                    }
                    val tracker = reciteExposeTracker
                    if (tracker != null) {
                        setPageParamsFree(reciteMissions, tracker)
                    }
                    // A new recite list starts the check for a new map to announce.
                    observeReciteList()
                }
            }
            isFirstLoad = false
        }
    }

    /**
     * STATE_CONTENT hides both empty views. STATE_MISSION_EMPTY and STATE_INTERVIEW_EMPTY show the
     * mission one and, in group 1, hide planDContainer. STATE_RECITE_EMPTY and STATE_NO_DATA show
     * the recite one. The failure view is hidden for every state.
     */
    fun setEmptyState(state: Int) {
        val hint = getString(R.string.go_to_add_the_mission_plan_b)
        var showMissionEmpty = true
        val showReciteEmpty: Boolean
        if (state != STATE_NO_DATA) {
            if (state == STATE_INTERVIEW_EMPTY || state == STATE_MISSION_EMPTY) {
                if (AppConfig.getInstance().mapAbTest == 1) {
                    dataBinding.planDContainer.visibility = View.GONE
                }
                showReciteEmpty = false
            } else {
                showReciteEmpty = state == STATE_RECITE_EMPTY
                showMissionEmpty = false
            }
        } else {
            showReciteEmpty = true
            showMissionEmpty = false
        }
        if (!::dataBinding.isInitialized) {
            return
        }
        val binding = dataBinding
        binding.missionEmptyViewPlanC.emptyText.text = hint
        binding.emptyViewFail.root.visibility = View.GONE
        binding.missionEmptyViewPlanC.rootLayout.visibility = if (showMissionEmpty) View.VISIBLE else View.GONE
        binding.reciteEmptyViewPlanC.root.visibility = if (showReciteEmpty) View.VISIBLE else View.GONE
    }

    /**
     * Asks the view model for pending course data and redraws the course entry with it.
     */
    fun observePendingStatus() {
        if (!::dataBinding.isInitialized) {
            return
        }
        missionLiveModel.checkMyPending3().observe(this, Observer { pending ->
            showCourseEntry(pending)
        })
    }

    /**
     * Every course label starts hidden; one branch then shows its set and tags tvSecondLabel for
     * the click handler. The order matters: an empty free-map list wins first, then a lesson
     * studied within 30 days while courses are owned, then the pack and new-user checks. Example:
     * 2 courses owned with the last lesson 40 days old lands on the total-course branch with tag
     * 1.
     */
    private fun showCourseEntry(pending: YQCheckMyPending) {
        val binding = dataBinding
        binding.tvSixthLabel.visibility = View.GONE
        binding.tvSeventhLabel.visibility = View.GONE
        binding.tvThirdLabel.visibility = View.GONE
        binding.tvSecondLabel.visibility = View.GONE
        binding.tvFourthLabel.visibility = View.GONE
        // Test types other than interview and written skip this check and go to the course
        // branches.
        if (testType == getString(R.string.interview) && (!::allInterViewFreeMap.isInitialized || allInterViewFreeMap.isEmpty()) ||
            testType == getString(R.string.written) && (!::allFreeMap.isInitialized || allFreeMap.isEmpty())
        ) {
            binding.tvSixthLabel.visibility = View.VISIBLE
            binding.tvSeventhLabel.visibility = View.VISIBLE
            binding.tvSixthLabel.text = getString(R.string.novice_gift_bag)
            binding.tvSeventhLabel.text = getString(R.string.wonderful_free)
            binding.tvSecondLabel.visibility = View.VISIBLE
            binding.tvSecondLabel.text = getString(R.string.collect_immediately)
            binding.tvSecondLabel.tag = 1
        } else {
            val localLessonList = CourseDao.getInstance().localLessonList
            val showStatus = pending.showStatus
            if (localLessonList.size > 0 &&
                TimeUtils.daysBetween(localLessonList[0].updateTime.toLong(), TimeUtils.getInstance().currentTime) <= 30 &&
                showStatus.userCourseCount > 0
            ) {
                binding.tvFourthLabel.visibility = View.VISIBLE
                binding.tvThirdLabel.visibility = View.VISIBLE
                binding.tvSecondLabel.visibility = View.VISIBLE
                val text = getString(R.string.my_course_last_study, localLessonList[0].name)
                // The span bounds passed are 0 and 5, with the theme color resolved from the
                // activity.
                binding.tvThirdLabel.text = StringUtils.getInstance().setColorSpan(
                    homeActivity,
                    text,
                    ThemeViewHelper.getInstance().resolveAttribute(
                        activity,
                        R.attr.color_ffd469_ffd469_44b6fe_44b6fe
                    ).resourceId,
                    0,
                    5
                )
                binding.tvSecondLabel.text = getString(R.string.continue_learn)
                binding.tvSecondLabel.tag = 4
                currentLesson = localLessonList[0]
                lesson = localLessonList[0]
                // The course query is kept only when the lesson has one. Without it,
                // startLessonFromMyCourse takes the together-course path.
                if (currentLesson.courseQuery != null) {
                    myCourseQuery = currentLesson.courseQuery
                }
                // Progress that arrived over the bus since the last load is copied into the cached
                // course query.
                applyProgressUpdate()
            } else if (!showStatus.isShowPack && showStatus.userCourseCount == 0) {
                binding.tvSixthLabel.visibility = View.VISIBLE
                binding.tvSixthLabel.text = getString(R.string.pick_the_right_course)
                binding.tvSecondLabel.visibility = View.VISIBLE
                binding.tvSecondLabel.text = getString(R.string.pick_course)
                binding.tvSecondLabel.tag = 2
            } else if (showStatus.isShowPack && AppConfig.getInstance().isNewUser && showStatus.userCourseCount == 0) {
                binding.tvSixthLabel.visibility = View.VISIBLE
                binding.tvSeventhLabel.visibility = View.VISIBLE
                binding.tvSixthLabel.text = getString(R.string.novice_gift_bag)
                binding.tvSeventhLabel.text = getString(R.string.wonderful_free)
                binding.tvSecondLabel.visibility = View.VISIBLE
                binding.tvSecondLabel.text = getString(R.string.collect_immediately)
                binding.tvSecondLabel.tag = 1
            } else if (showStatus.userCourseCount > 0) {
                binding.tvSixthLabel.visibility = View.VISIBLE
                binding.tvSeventhLabel.visibility = View.VISIBLE
                binding.tvSixthLabel.text = getString(R.string.total_course_bought, showStatus.userCourseCount)
                binding.tvSeventhLabel.text = getString(R.string.come_and_learn)
                binding.tvSecondLabel.visibility = View.VISIBLE
                binding.tvSecondLabel.text = getString(R.string.go_learn)
                binding.tvSecondLabel.tag = 1
            } else if (showStatus.isShowPack && !AppConfig.getInstance().isNewUser && showStatus.userCourseCount == 0) {
                binding.tvSixthLabel.visibility = View.VISIBLE
                binding.tvSixthLabel.text = getString(R.string.pick_the_right_course)
                binding.tvSecondLabel.visibility = View.VISIBLE
                binding.tvSecondLabel.text = getString(R.string.pick_course)
                binding.tvSecondLabel.tag = 2
            }
        }
    }

    /**
     * The loaded counts are formatted for display. An error shows "0" for both values.
     */
    fun observeTodayStudy() {
        if (!::dataBinding.isInitialized) {
            return
        }
        missionLiveModel.loadTodayStudyStats().observe(this, Observer { stats ->
            updateTodayStudy(FormatUtils.formatCount(stats.questionCount), FormatUtils.formatDuration(stats.lessonLength))
        })
        missionLiveModel.getStudyStatsErrorLiveData().observe(this, Observer {
            updateTodayStudy("0", "0")
        })
    }

    private fun updateTodayStudy(questionCount: String, lessonLength: String) {
        if (!::dataBinding.isInitialized) {
            return
        }
        val binding = dataBinding
        // The strip is hidden for an account created today that shows "0" questions and "0" lesson
        // time. Otherwise it follows the config flag. The values are written either way.
        if (AppConfig.getInstance().isTodayStudyEnabled &&
            TimeUtils.getInstance().isToday(TimeUtils.getInstance().parseTime(UserSession.getInstance().createTime)) &&
            questionCount == "0" && lessonLength == "0"
        ) {
            binding.headerContainer.visibility = View.GONE
        } else if (AppConfig.getInstance().isTodayStudyEnabled) {
            binding.headerContainer.visibility = View.VISIBLE
        }
        binding.tvThirdValue.text = questionCount
        binding.tvSecondValue.text = lessonLength
    }

    /**
     * Runs only when the plan tab button is visible, which renderMissionLists arranges for
     * non-interview pages.
     */
    private fun handleReciteModel(newMapsModel: YQNewMapsModel) {
        if (dataBinding.rbReciteThePlan.visibility == View.VISIBLE) {
            // Removing the sticky event stops later subscribers from switching tabs for the same
            // request.
            if (shouldRefreshRecite && pendingMissionId == position) {
                shouldRefreshRecite = false
                dataBinding.rgMyMissionTab.check(dataBinding.rbReciteThePlan.id)
                RxBus.getDefault().removeStickyEvent(IntPair::class.java)
            }
            // Kept so onCheckedChanged can redraw the hint when the tab changes.
            mapName = newMapsModel.name
            if (newMapsModel.name != "") {
                if (dataBinding.rbReciteThePlan.isChecked) {
                    dataBinding.ivThird.visibility = View.GONE
                    dataBinding.rlReciteNew.visibility = View.VISIBLE
                    reportPurchaseExpose()
                    showMapName(newMapsModel.name)
                } else {
                    dataBinding.ivThird.visibility = View.VISIBLE
                    dataBinding.rlReciteNew.visibility = View.GONE
                }
            } else {
                dataBinding.ivThird.visibility = View.GONE
                dataBinding.rlReciteNew.visibility = View.GONE
            }
        }
    }

    private fun observeReciteList() {
        // The last-click time on the new-map bar (0 if never) goes to checkNewMaps2.
        val lastTime = PreferenceStore.getInstance().getLong(
            "PREFERENCE_RECITE_LAST_CLICK_TIME" + UserSession.getInstance().userId,
            0L
        )
        missionLiveModel.checkNewMaps2(exam, testType, lastTime)
            .observe(this, Observer {
                handleReciteModel(it)
            })
    }

    /**
     * The buy button is added only when the map is neither off sale nor off shelf. Confirming
     * opens the detail page. The listener is set after commitAllowingStateLoss, which runs the
     * transaction later.
     */
    private fun showBuyDialog(map: YQMap) {
        val manager = homeActivity.supportFragmentManager
        val dialog = YQCommonBuyDialog()
        val bundle = Bundle()
        bundle.putInt("ARG_PARAM1", R.string.map_is_off_sale)
        if (!map.isOffSale && !map.isOffShelf) {
            bundle.putInt("ARG_PARAM2", R.string.go_to_buy)
        }
        bundle.putInt("ARG_PARAM3", R.string.close)
        dialog.arguments = bundle
        val transaction = manager.beginTransaction()
        transaction.add(dialog, "dialog")
        transaction.commitAllowingStateLoss()
        dialog.confirmListener = object : YQCommonBuyDialog.ConfirmListener {
            override fun onConfirm() {
                openDetailMode(map)
            }
        }
    }

    /**
     * Returns quietly when the saved chapter or level no longer exists in the map.
     */
    private fun openChallenge(map: YQMap, chapterId: Int, levelId: Int) {
        val chapterById = map.getChapterById(chapterId) ?: return
        val levelById = chapterById.getLevelById(levelId) ?: return
        findNextLevel(levelById, chapterById, map)
        requestChallengeQuestions(map, nextChapter!!, nextLevel!!)
    }

    // Picks the level after the given one when it already has stars, moving on to the next chapter if needed
    private fun findNextLevel(level: YQLevel, chapter: YQChapter, map: YQMap) {
        // Example: chapter 1 of 2 has levels [a, b, c]. b with stars gives c. c with stars gives
        // the first level of chapter 2. c in the last chapter stays c, as does any level without
        // stars. A following chapter with no levels leaves both unchanged, and a level id missing
        // from its chapter gives the chapter's first level.
        nextChapter = chapter
        nextLevel = level
        if (level.star > 0) {
            val levels = chapter.levels
            var nextIndex = 0
            levels.forEachIndexed { index, item ->
                if (item.id == level.id) {
                    nextIndex = index + 1
                }
            }
            if (nextIndex >= levels.size) {
                var nextChapterIndex = 0
                map.chapterData.forEachIndexed { index, item ->
                    if ((item as YQChapter).id == chapter.id) {
                        nextChapterIndex = index + 1
                    }
                }
                if (nextChapterIndex >= map.chapterData.size) {
                    nextLevel = level
                } else if (map.chapterData[nextChapterIndex] != null &&
                    (map.chapterData[nextChapterIndex] as YQChapter).levels.size != 0
                ) {
                    nextLevel = (map.chapterData[nextChapterIndex] as YQChapter).levels[0] as YQLevel
                    nextChapter = map.chapterData[nextChapterIndex] as YQChapter
                }
            } else {
                nextLevel = levels[nextIndex]
            }
        }
    }

    /**
     * Asks the level repository for the level's questions. Once they load, opening waits 1000 ms
     * on the main looper. A failure dismisses loading and shows the error.
     */
    private fun requestChallengeQuestions(map: YQMap, chapter: YQChapter, level: YQLevel) {
        try {
            val array = JSONArray()
            if (level.type == 1) {
                array.put(level.realLevelId)
            } else if (level.type == 2) {
                val levels = chapter.levels
                val size = levels.size
                for (i in 0 until size) {
                    if (levels[i].type != 2) {
                        array.put(levels[i].realLevelId)
                    }
                }
            }
            Injection.provideMapLevelRepository()
                .getQuestionQuery(map, chapter, level, 1, object : YQMapLevelDataSource.GetQuestionQueryCallback {
                    override fun onDataNotAvailable(error: ApiException) {
                        dismissLoading()
                        handleRequestError(error)
                    }

                    override fun onQuestionQueryLoaded(questionQueryModel: YQQuestionQueryModel) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            openChallengeQuestions(
                                level,
                                questionQueryModel.questions,
                                questionQueryModel.submitId,
                                chapter.id,
                                chapter.name,
                                map.id
                            )
                        }, 1000L)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openChallengeQuestions(
        level: YQLevel?,
        questions: ArrayList<YQQuestion>,
        submitId: Int,
        chapterId: Int,
        chapterName: String,
        missionId: Int
    ) {
        if (level == null) {
            return
        }
        // The questions are stored in the shared holder before navigating, so the challenge page
        // can read them from there.
        QuestionDataHolder.getInstance().setQuestions(questions)
        // An empty chapter name is replaced with a fixed placeholder text.
        openChallengeDetail(
            chapterId,
            if (TextUtils.isEmpty(chapterName)) "无效数据" else chapterName,
            level.id,
            missionId,
            level.type,
            level.realLevelId,
            submitId
        )
    }

    /**
     * Dismisses loading, then opens the question page with request code 5.
     */
    private fun openChallengeDetail(
        chapterId: Int,
        chapterName: String,
        levelId: Int,
        missionId: Int,
        levelType: Int,
        realLevelId: Int,
        submitId: Int
    ) {
        dismissLoading()
        ARouter.getInstance()
            .build("/challenge_detail/question")
            .withString("INTENT_FORWARD_TAG", "YQLevelListActivity")
            .withInt("CHAPTER_ID", chapterId)
            .withString("CHAPTER_NAME", chapterName)
            .withInt("LEVEL_ID", levelId)
            .withInt("MISSION_ID", missionId)
            .withInt("LEVEL_TYPE", levelType)
            .withInt("REAL_LEVEL_ID", realLevelId)
            .withInt("INTENT_SUBMIT_ID", submitId)
            .navigation(homeActivity, 5)
    }

    private fun startLessonFromMyCourse() {
        if (CourseDao.getInstance().localLessonList != null && CourseDao.getInstance().localLessonList.size >= 0) {
            if (!::currentLesson.isInitialized) {
                return
            }
            stopPageTracking()
            // With a course query, LessonAccessChecker decides. A vip_expired message shows the
            // renew dialog, any other refusal shows its message as a toast, and an allowed lesson
            // plays from download or online.
            if (currentLesson.courseQuery != null) {
                YQUserPrivilege.getInstance().model
                courseId = myCourseQuery.courseData.id
                val checkResult = LessonAccessChecker(myCourseQuery, homeActivity).checkAccess(currentLesson)
                intentResult = LessonIntentBuilder(myCourseQuery, homeActivity)
                if (!checkResult.isAllowed) {
                    if (checkResult.message.equals(getString(R.string.vip_expired))) {
                        val manager = homeActivity.supportFragmentManager
                        val vipOutDialog = YQVipOutDialog()
                        val transaction = manager.beginTransaction()
                        vipOutDialog.setContent(getString(R.string.save_vip_you_can_see_course))
                        transaction.add(vipOutDialog, "vipOutDialog")
                        transaction.commitAllowingStateLoss()
                        dismissLoading()
                        return
                    }
                    dismissLoading()
                    showToast(checkResult.message)
                    return
                }
                playDownloadedOrOnline()
            } else {
                // Without a course query, the together course's status decides. Bought,
                // today-recorded and free lessons load the classroom directly. A priced lesson
                // opens the buy dialog. VIP lessons reload through the VIP id when already added,
                // or are added first. Live lessons report status 1. Any other status does nothing.
                dismissLoading()
                togetherQuery = lesson.courseTogether
                courseId = lesson.courseTogether.courseData.id
                when (LessonStatusResolver(true).resolveStatus(lesson, togetherQuery.useVipExamTestType)) {
                    LessonStatusResolver.LessonStatus.BOUGHT,
                    LessonStatusResolver.LessonStatus.TODAY_RECORD,
                    LessonStatusResolver.LessonStatus.RECOMMEND_FREE -> {
                        reportLessonStatus(lesson.id, 0)
                        reportPurchase(false, true)
                        AppState.getInstance().setCourse(null)
                        loadClassroom()
                    }
                    LessonStatusResolver.LessonStatus.LESSON_PRICE -> {
                        showLessonBuyDialog(lesson.price, togetherQuery)
                    }
                    LessonStatusResolver.LessonStatus.VIP -> {
                        reportLessonStatus(lesson.id, 0)
                        if (lesson.isPrivilegeAdded) {
                            AppState.getInstance().setCourse(null)
                            retryLoad(togetherQuery.useVipId)
                        } else {
                            addLessonByVip()
                        }
                    }
                    LessonStatusResolver.LessonStatus.LIVE -> {
                        reportLessonStatus(lesson.id, 1)
                        reportPurchase(false, true)
                        AppState.getInstance().setCourse(null)
                        loadClassroom()
                    }
                    LessonStatusResolver.LessonStatus.TODAY,
                    LessonStatusResolver.LessonStatus.FUTURE,
                    LessonStatusResolver.LessonStatus.LESSON_TRIED,
                    LessonStatusResolver.LessonStatus.LESSON_FREE_TRY -> {
                        reportLessonStatus(lesson.id, 0)
                        loadClassroom()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * A lesson whose download status passes isCode600 plays from the local room, online or not.
     * Offline without it shows the no-network toast. Online without it requests the classroom.
     */
    private fun playDownloadedOrOnline() {
        val connected = NetworkUtils.isConnected()
        if (!connected) {
            if (RoomStatusCodes.isCode600(currentLesson.downloadStatus)) {
                room = LocalCacheDb().getRoom(myCourseQuery.courseId, lesson.id)
                playLessonWithRoom(false, true)
            } else {
                homeActivity.showNoNetworkToast()
                dismissLoading()
            }
        } else if (RoomStatusCodes.isCode600(lesson.downloadStatus)) {
            room = LocalCacheDb().getRoom(myCourseQuery.courseId, lesson.id)
            playLessonWithRoom(false, true)
        } else {
            playOnlineLesson(lesson)
        }
    }

    private fun playOnlineLesson(lesson: YQLesson) {
        requestClassroom(lesson)
    }

    /**
     * A null room only dismisses loading. A room plays live or recorded according to its isLive
     * flag.
     */
    private fun requestClassroom(lesson: YQLesson) {
        val connected = NetworkUtils.isConnected()
        if (connected) {
            stopPageTracking()
            Injection.provideLessonRepository().getCourseClassroom(
                myCourseQuery.courseId,
                lesson,
                object : YQICourseCallback<YQRoom> {
                    override fun onSuccess(result: YQRoom?) {
                        room = result
                        if (result != null) {
                            playLessonWithRoom(result.isLive, false)
                        } else {
                            dismissLoading()
                        }
                    }

                    override fun onFailure(error: ApiException?) {
                        handleRequestError(error)
                    }
                }
            )
        } else {
            homeActivity.showNoNetworkToast()
            dismissLoading()
        }
    }

    /**
     * Offline play records whether notes exist, looking in the store that matches the lesson's
     * player. The course is set in AppState before navigating.
     */
    private fun playLessonWithRoom(isLive: Boolean, isOffline: Boolean) {
        if (isOffline) {
            val useGenseePlayer = currentLesson.isUseGenseePlayer
            var hasNote = true
            if (useGenseePlayer) {
                if (DownloadDatabase.getCourseNotes(room.liveId).isEmpty()) {
                    hasNote = false
                }
            } else {
                if (DownloadStore.getNotes(room.liveId).isEmpty()) {
                    hasNote = false
                }
            }
            lesson.setHasNote(hasNote)
        }
        AppState.getInstance().setCourse(myCourseQuery)
        playMyCourseLesson(lesson, room, isOffline, isLive)
        dismissLoading()
    }

    private fun playMyCourseLesson(lesson: YQLesson, room: YQRoom, isOffline: Boolean, isLive: Boolean) {
        reportLessonStatus(lesson.id, if (isLive) 1 else 0)
        // The lesson's watch progress is attached to the room before the intent message is built.
        room.setWatchProgress(WatchProgressManager.getInstance().getWatchProgress(lesson.id, myCourseQuery.progress))
        val message = intentResult.buildIntentMessage(lesson, room, isOffline, isLive, true, myCourseQuery)
        val bundle = Bundle()
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", message)
        navigateToVideo(bundle)
    }

    /**
     * On success the lesson is marked as privilege-added, the course is cleared from AppState and
     * retryLoad runs with the same VIP id.
     */
    private fun addLessonByVip() {
        stopPageTracking()
        val vipId = togetherQuery.useVipId
        Injection.provideBuyGoodsRespoitory().addLessonByVip(courseId, lesson.id, vipId, object : YQResponseCallback {
            override fun onFailure(error: ApiException?) {
                handleRequestError(error)
            }

            override fun onSuccess() {
                dismissLoading()
                lesson.setPrivilegeAdded(true)
                AppState.getInstance().setCourse(null)
                YQUserPrivilege.getInstance().model
                retryLoad(vipId)
            }
        })
    }

    /**
     * Diamond buy sets the flag and submits the order. Open VIP goes to the VIP page with source
     * code 18.
     */
    private fun showLessonBuyDialog(price: Int, togetherQuery: YQTogetherCourseQuery) {
        val manager = homeActivity.supportFragmentManager
        val transaction = manager.beginTransaction()
        val dialog = YQCCLessonBuyDialog()
        val bundle = Bundle()
        bundle.putInt("ARG_COST_COUNT", price)
        bundle.putLong("ARG_TIME", togetherQuery.courseData.endTime)
        bundle.putString("ARG_EXAM_TEST_TYPE", togetherQuery.useVipExamTestType)
        dialog.arguments = bundle
        dialog.setOnSelectedListener { view ->
            val viewId = view?.id
            if (viewId == R.id.diamond_buy) {
                isDiamondBuy = true
                submitOrder()
            } else if (viewId == R.id.open_vip) {
                ARouter.getInstance()
                    .build("/privilege/vip_detail")
                    .withString("INTENT_EXAM_TEST_TYPE", togetherQuery.useVipExamTestType)
                    .withInt("INTENT_VIP_FROM_ORDER", 18)
                    .withFlags(335544320)
                    .navigation()
            }
        }
        transaction.add(dialog, "buyDialog")
        transaction.commitAllowingStateLoss()
    }

    /**
     * Order type 10. A diamond purchase carries one crystal entry (price, 2, lesson id) instead of
     * a current price. Example: a lesson priced 30 bought with diamonds sends the entry (30, 2,
     * id) and no current price.
     */
    private fun submitOrder() {
        homeActivity.showLoading(false)
        buyPrice = lesson.price
        val order = YQSubmitOrder()
        order.setId(courseId)
        order.setLessonId(lesson.id)
        if (isDiamondBuy) {
            val list = ArrayList<YQSubmitOrder.Crystal>()
            list.add(YQSubmitOrder.Crystal(buyPrice, 2, lesson.id))
            order.setCrystalList(list)
        } else {
            order.setCurrentPrice(buyPrice)
        }
        order.setOrderType(10)
        Injection.provideBuyGoodsRespoitory().getOrderPay(order, object : YQOrderPayListener {
            override fun onNetworkError(error: ApiException?) {
                handleRequestError(error)
            }

            override fun onPayFailListener(message: String?) {
                dismissLoading()
                showToast(message)
            }

            override fun onPaySuccessListener() {
                dismissLoading()
                markLessonBought()
                reportPurchase(isDiamondBuy, false)
                showResToast(R.string.pay_success)
            }

            // A charge from the order service is handed to Pingpp to start the payment; any
            // exception is printed.
            override fun onPingPayListener(charge: String, callback: YQPingPlusResponseListener?) {
                try {
                    Pingpp.createPayment(homeActivity, charge)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Marks the current lesson bought, updates the cached lesson and loads the classroom.
     */
    fun markLessonBought() {
        currentLesson.setBought(true)
        CourseDao.getInstance().updateLesson(lesson, "other")
        loadClassroom()
    }

    // Copies the latest watch progress pushed over the bus into the cached course progress
    private fun applyProgressUpdate() {
        if (progressUpdateBean != null) {
            if (::myCourseQuery.isInitialized) {
                val queryCourseId = myCourseQuery.courseId
                val bean = progressUpdateBean
                // Only an update for the same course applies, and only to the first classroom stat
                // of the matching lesson. The bean is cleared afterwards in every case, so an
                // update for another course is dropped.
                if (bean != null && queryCourseId == bean.courseId) {
                    val progress = myCourseQuery.progress
                    if (progress != null) {
                        val lessonsData = progress.lessonsData
                        if (lessonsData != null && lessonsData.size != 0) {
                            for (lessonData in lessonsData) {
                                val updateBean = progressUpdateBean
                                if (updateBean != null && lessonData.id == updateBean.lessonId) {
                                    val classroomsStats = lessonData.classroomsStats
                                    if (classroomsStats != null && classroomsStats.size != 0) {
                                        val currentDuration = progressUpdateBean?.currentDuration
                                        classroomsStats[0].curTime = currentDuration ?: classroomsStats[0].curTime
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        progressUpdateBean = null
    }

    /**
     * The free flag is set when the lesson has no course query. Live rooms also carry the lesson's
     * together ads.
     */
    override fun onPlayFreeLesson(type: Int, lesson: YQLesson, room: YQRoom, source: String?) {
        val message = YQVideoIntentMessage()
        message.setLesson(lesson)
        message.setRoom(room)
        message.setOffline(false)
        message.setPreview(false)
        message.setFromHome(true)
        message.setStatSource(getStatSource())
        message.setStatPage(getStatPage())
        message.setStatTab(getStatTab())
        if (lesson.courseQuery == null) {
            message.setFreeLesson(true)
        }
        if (room.isLive) {
            message.setLive(true)
            message.setHasTogetherAds(lesson.togetherAds.isNotEmpty())
            message.setTogetherAds(lesson.togetherAds)
        } else {
            message.setLive(false)
        }
        val bundle = Bundle()
        message.setFromPage("YQLessonListFragment")
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", message)
        navigateToVideo(bundle)
        dismissLoading()
    }

    /**
     * Sets the together course in AppState and copies contacts, appraisal ad and consult tab data
     * from the query when present. It waits for result code 22.
     */
    override fun onPlayTogetherLesson(
        type: Int,
        lesson: YQLesson,
        room: YQRoom,
        source: String?,
        query: YQTogetherCourseQuery?
    ) {
        super.onPlayTogetherLesson(type, lesson, room, source, query)
        AppState.getInstance().setCourse(query)
        val message = YQVideoIntentMessage()
        message.setFromPage("YQWelfareLessonActivity_Civil")
        message.setLesson(lesson)
        message.setRoom(room)
        message.setOffline(false)
        message.setPreview(false)
        message.setTogether(true)
        message.setFreeLesson(true)
        if (query != null) {
            room.setWatchProgress(WatchProgressManager.getInstance().getWatchProgress(lesson.id, query.progress))
            message.setContacts(YQGsonUtils.toJson(query.courseData.contacts))
            if (!TextUtils.isEmpty(query.courseData.appraisalAdImg)) {
                message.setAppraisalAdImg(query.courseData.appraisalAdImg)
            }
            if (!TextUtils.isEmpty(query.courseData.appraisalAdLink)) {
                message.setAppraisalAdLink(query.courseData.appraisalAdLink)
            }
            message.setTogetherCourseQuery(query)
            if (query.courseData.metadata != null) {
                message.setConsultTabName(query.courseData.metadata.consultTabName)
                message.setConsultTabNeedBg(query.courseData.metadata.consultTabNeedBg)
            }
        }
        message.setStatSource(getStatSource())
        message.setStatTab(getStatTab())
        message.setStatPage(getStatPage())
        if (room.isLive) {
            message.setLiveTogether(true)
            message.setHasTogetherAds(lesson.togetherAds.isNotEmpty())
            message.setTogetherAds(lesson.togetherAds)
            message.setEndTime(lesson.endTime)
        }
        val bundle = Bundle()
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", message)
        navigateToVideoForResult(bundle, 22)
    }

    /**
     * The reminder is hidden on pause. On every resume it is rebuilt with the current params,
     * which may also log its exposure.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun dismissMockReminderLayout() {
        if (::reminderManager.isInitialized) {
            reminderManager.hideReminder()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun showMockReminderLayout() {
        if (!::dataBinding.isInitialized) {
            return
        }
        val view = dataBinding.root.findViewById<View>(R.id.layout_reminder)
        reminderManager = MockExamReminder(homeActivity, view, position, paramsMap)
        reportMockReminder()
    }

    /**
     * Opens the detail page for result code 109, taking exam and test type from the map itself
     * rather than from the fragment.
     */
    class BuyDialogNavigator : YQCommonBuyDialog.ConfirmListener {

        private val map: YQMap
        private val fragment: YQMissionNewPlanCFragment
        constructor(map: YQMap, fragment: YQMissionNewPlanCFragment) {
            this.map = map
            this.fragment = fragment
        }

        override fun onConfirm() {
            ARouter.getInstance().build("/detail/mode")
                .withString("INTENT_FORWARD_TAG", "YQHomeActivity")
                .withInt("MISSION_ID", map.id)
                .withString("INTENT_EXAM_ARR", map.exam)
                .withString("INTENT_EXAM_TYPE_ARR", map.testTypeFirstIndex)
                .navigation(fragment.activity, 109)
        }
    }

    /**
     * The state codes match setEmptyState's branches. The tab codes are the values saved under the
     * per-exam tab preference.
     */
    companion object {
        private const val EXAM = "EXAM"
        private const val TEST_TYPE = "TEST_TYPE"
        private const val POSITION = "POSITION"
        private const val MAP_TYPE_RECITE = 4
        private const val MAP_TYPE_QUESTION_BANK = 5
        private const val STATE_NO_DATA = 0
        private const val STATE_INTERVIEW_EMPTY = 1
        private const val STATE_MISSION_EMPTY = 2
        private const val STATE_RECITE_EMPTY = 3
        private const val STATE_CONTENT = 4
        private const val PAGE_SIZE_COMPACT = 3
        private const val PAGE_SIZE_DEFAULT = 5
        private const val TAB_MISSION = 0
        private const val TAB_RECITE = 1

        fun newInstance(exam: String, testType: String, position: Int): YQMissionNewPlanCFragment {
            val fragment = YQMissionNewPlanCFragment()
            val bundle = Bundle()
            bundle.putString(EXAM, exam)
            bundle.putString(TEST_TYPE, testType)
            bundle.putInt(POSITION, position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
