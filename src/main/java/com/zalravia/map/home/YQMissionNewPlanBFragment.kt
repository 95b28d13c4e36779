/*
 * Shows the maps of one exam and test type on the home page. Interview pages get a single list;
 * other pages get a mission tab and a recite plan tab, with an ad header and views for empty lists
 * or a lost network. Call order: onCreate reads the newInstance arguments, onAttach stores the
 * host activity, onCreateView inflates the binding and header, and onFirstResume builds the
 * adapters in initView and then calls refreshData. Loaded lists arrive through updateMapLists,
 * which fills the adapters and hands map ids to ExposureTracker instances that log each map once
 * it is shown. A long press deletes a map through the view model. A tap routes by map type,
 * purchase and trial state to an ARouter page. The chosen tab is saved in UserPreferences per exam
 * and test type.
 */
package com.zalravia.map.home

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.adapter.YQRecyclerViewAdapter
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.analytics.PageTrackManager
import com.zalravia.base.bean.IntPair
import com.zalravia.base.fragment.YQBaseFragment
import com.zalravia.base.fragment.YQCommonBuyDialog
import com.zalravia.base.fragment.YQLifecycleBaseFragment
import com.zalravia.base.model.UserSession
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.UserPreferences
import com.zalravia.base.view.ExposureTracker
import com.zalravia.cache.MapCache
import com.zalravia.cache.MockExamDao
import com.zalravia.databinding.ActivityMissionNewPlanBBinding
import com.zalravia.homeactivity.MockExamReminder
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.message.YQAd
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapsRepository
import com.zalravia.logicprocessor.model.mission.YQUserMaps
import com.zalravia.map.home.viewmodel.YQMissionViewModel
import io.reactivex.disposables.Disposable
import kotlin.properties.Delegates

// ---------------- 删除了题库b版本 使用了新的b版本 ----------------------
@Deprecated("删除了题库b版本 使用了新的b版本")
class YQMissionNewPlanBFragment : YQLifecycleBaseFragment(),
    YQRecyclerViewAdapter.OnItemClickListener<YQMap>,
    YQRecyclerViewAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, OnRefreshListener,
    View.OnClickListener, RadioGroup.OnCheckedChangeListener, LifecycleObserver {
    /**
     * Delegates.notNull throws if read before the first write. onCreate writes exam, testType and
     * position only when arguments exist.
     */
    private var exam: String by Delegates.notNull()
    private var testType: String by Delegates.notNull()
    private var position: Int by Delegates.notNull()
    var repository: YQMapsRepository by Delegates.notNull()
    /**
     * initView creates the interview adapter only for the interview test type, and the mission and
     * recite adapters only for other types. Code that touches them checks isInitialized or the
     * test type first.
     */
    private lateinit var interviewListAdapter: YQInterviewListPlanBAdapter
    private lateinit var missionListAdapter: YQMissionListPlanBAdapter
    private lateinit var reciteListAdapter: YQReciteListPlanBAdapter
    /**
     * Like the adapters, each tracker is written in initView only for the matching test type, and
     * reading one that was never written throws.
     */
    private var missionExpose: ExposureTracker<YQMap> by Delegates.notNull()
    private var reciteExpose: ExposureTracker<YQMap> by Delegates.notNull()
    private var interviewExpose: ExposureTracker<YQMap> by Delegates.notNull()
    /**
     * Id of the last practised map, read per user from UserPreferences; 0 means none. It decides
     * which row moves to the top and which rows are highlighted.
     */
    private var lastMissionId by Delegates.notNull<Int>()
    private lateinit var headerView: YQMissionNewPlanBHeaderHelper
    /**
     * Footer below the recite list that holds the more-plans button. It is hidden while the plan
     * tab shows its empty view.
     */
    private lateinit var footerView: View//我的计划的
    private lateinit var reminderManager: MockExamReminder
    /**
     * True until the first tab switch is logged. It picks event 102 instead of 101.
     */
    private var isFirstTabSwitch: Boolean = true //第一次打开Tab切换页面

    /**
     * Codes for updateFooterState: 0 shows the network failure view, 1 and 2 the empty mission
     * view, and 3 the empty recite view. 4 and 5 match no branch, so every empty view is hidden.
     */
    companion object {
        private const val STATE_ZERO = 0
        private const val STATE_ONE = 1
        private const val STATE_TWO = 2
        private const val STATE_FOUR = 4
        private const val STATE_FIVE = 5
        private const val FOOTER_HIDDEN = 0
        private const val FOOTER_EMPTY_MISSION = 1
        private const val FOOTER_EMPTY_ALT = 4
        private const val FOOTER_PLAN_SHOWN = 3
        // Intent extras
        private const val EXTRA_EXAM = "EXAM"
        private const val EXTRA_TEST_TYPE = "TEST_TYPE"
        private const val EXTRA_POSITION = "POSITION"

        // Factory method
        fun newInstance(exam: String, testType: String, position: Int): YQMissionNewPlanBFragment {
            // onCreate reads these values back under the same keys.
            return YQMissionNewPlanBFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_EXAM, exam)
                    putString(EXTRA_TEST_TYPE, testType)
                    putInt(EXTRA_POSITION, position)
                }
            }
        }
    }

    /**
     * The question bank, recite plan and long-term helpers share the same extras and start through
     * homeActivity. They pass false for the paid-map flag.
     */
    private fun navigateToQuestionBank(bean: YQMap) {
        ARouter.getInstance().build("/question/bank")
            .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME")
            .withInt("MISSION_ID", bean.id)
            .withString("INTENT_EXAM_ARR", exam)
            .withString("INTENT_EXAM_TYPE_ARR", testType)
            .withBoolean("INTENT_FROM_PAY_MAP", false)
            .navigation(homeActivity)
    }

    private fun navigateToRecitePlan(map: YQMap) {
        ARouter.getInstance().build("/recite/plan")
            .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME")
            .withInt("MISSION_ID", map.id)
            .withString("INTENT_EXAM_ARR", exam)
            .withString("INTENT_EXAM_TYPE_ARR", testType)
            .withBoolean("INTENT_FROM_PAY_MAP", false)
            .navigation(homeActivity)
    }

    private fun navigateToLongTerm(map: YQMap) {
        ARouter.getInstance().build("/long/term")
            .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME")
            .withInt("MISSION_ID", map.id)
            .withString("INTENT_EXAM_ARR", exam)
            .withString("INTENT_EXAM_TYPE_ARR", testType)
            .withBoolean("INTENT_FROM_PAY_MAP", false)
            .navigation(homeActivity)
    }

    /**
     * Unlike the other helpers, this one starts the detail page for a result, using position as
     * the request code.
     */
    private fun navigateToDetail(map: YQMap) {
        ARouter.getInstance().build("/detail/mode")
            .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_MISSION_TYPE_HOME")
            .withInt("MISSION_ID", map.id)
            .withString("INTENT_EXAM_ARR", exam)
            .withString("INTENT_EXAM_TYPE_ARR", testType)
            .navigation(getActivity(), position)
    }

    /**
     * 上报地图曝光
     *
     * @param bean 地图数据
     */
    private fun reportMapClick(bean: YQMap) {
        // Logs event 105 with the map's id and type and the external question A/B value.
        // bindExpose calls it for each map the tracker reports as shown.
        val map = pageParams
        map["map_id"] = bean.id.toString()
        map["map_type"] = bean.type.toString()
        map["map_ab_test"] = AppConfig.getInstance().abTestQuestionExternal.toString()
        ActiveLogHelper.logWithParams(105, map)
    }

    /**
     * If either argument is null, no tracking starts. Otherwise the listener forwards every shown
     * map to reportMapClick.
     */
    private fun bindExpose(listView: RecyclerView?, expose: ExposureTracker<YQMap>?) {
        if (listView != null && expose != null) {
            expose.track(listView, object : ExposureTracker.ExposureListener<YQMap> {
                override fun onExposed(map: YQMap) = reportMapClick(map)
            })
        }
    }

    lateinit var missionLiveModel: YQMissionViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so the LiveData observed later with this
        // owner lives exactly as long as the fragment.
        this.missionLiveModel = ViewModelProviders.of(this).get(YQMissionViewModel::class.java)
        arguments?.let {
            exam = it.getString(EXTRA_EXAM).toString()
            testType = it.getString(EXTRA_TEST_TYPE).toString()
            // position is used again as the tab index in the page params, the reminder lookup and
            // the detail request code.
            position = it.getInt(EXTRA_POSITION)

            // 记录页面参数
            recordPageParam("page_id", 100)
            recordPageParam("test_type", position)
            recordPageParam("map_ab_test", AppConfig.getInstance().abTestQuestionExternal)
        }
    }

    private lateinit var homeActivity: YQBaseActivity
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a YQBaseActivity. Every navigation helper
        // and dialog here depends on homeActivity.
        this.homeActivity = context as YQBaseActivity // 强制转换为 YQBaseActivity
    }

    private lateinit var dataBinding: ActivityMissionNewPlanBBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding =
            DataBindingUtil.inflate(inflater, R.layout.activity_mission_new_plan_b, container, false)
        // The footer is inflated against the container but not attached. initView adds it to the
        // recite adapter.
        footerView = inflater.inflate(R.layout.footer_pay_mission, container, false)
        // Registers the fragment as its own lifecycle observer, so the ON_PAUSE and ON_RESUME
        // methods below run.
        lifecycle.addObserver(this)

        // Ad exposure is reported both to the event log and to the message repository. Ad clicks
        // go only to the log.
        headerView = YQMissionNewPlanBHeaderHelper(homeActivity, dataBinding.layoutMissionHeader).apply {
            adCallBack = object : YQMissionNewPlanBHeaderHelper.AdCallback {
                override fun onAdExpose(ad: YQAd) {
                    reportAdExposure(ad)
                    Injection.provideMessageRepository().adExposure(ad)
                }

                override fun onAdListExpose(ads: ArrayList<YQAd>) {
                    val messageRepository = Injection.provideMessageRepository()
                    messageRepository.adExposure(ads)
                    ads.forEach { reportAdExposure(it) }
                }

                override fun onAdClick(ad: YQAd) {
                    reportAdClick(ad)
                }
            }
        }
        return dataBinding.root
    }

    /**
     * 报告广告曝光
     * @param ad 广告数据
     */
    fun reportAdExposure(ad: YQAd) {
        // Logs event 114 with the ad's target and id.
        val map = pageParams
        map.put("ad_target", ad.target)
        map.put("ad_id", ad.id.toString())
        ActiveLogHelper.logWithParams(114, map)
    }

    /**
     * 报告广告点击
     * @param ad 广告数据
     */
    fun reportAdClick(ad: YQAd) {
        // Logs event 115 with the same fields as the exposure.
        val map = pageParams
        map.put("ad_target", ad.target)
        map.put("ad_id", ad.id.toString())
        ActiveLogHelper.logWithParams(115, map)
    }

    /**
     * Set from the sticky RxBus event in onViewReady and consumed in observeReciteClickTime. The
     * plan tab is switched only when the event's position equals this fragment's position.
     */
    private var hasPendingScroll = false // 是否需要切换到计划Tab
    private var eventPosition = 0
    private var mSubscription: Disposable by Delegates.notNull()
    /**
     * 观察计划Tab的新地图
     */
    fun observeReciteClickTime() {
        // The stored time of the last click on the new-map bar (0 if never) goes to checkNewMaps2.
        // An empty name in the result means there is no new map to announce.
        if (!::dataBinding.isInitialized) return
        // 从UserPreferences获取点击时间
        val clickTime = UserPreferences.getInstance()
            .getLong2("PREFERENCE_RECITE_LAST_CLICK_TIME${UserSession.getInstance().id}", 0L)
        // 调用ViewModel方法并设置观察者
        missionLiveModel.checkNewMaps2(exam, testType, clickTime).observe(this@YQMissionNewPlanBFragment) { newMapsModel ->
            if (dataBinding.rbReciteThePlan.visibility == View.VISIBLE) {
                // 收到对应位置的事件时切换到计划Tab
                if (hasPendingScroll && eventPosition == position) {
                    hasPendingScroll = false
                    dataBinding.rgMyMissionTab.check(dataBinding.rbReciteThePlan.id)
                    // Removing the sticky event stops later subscribers from switching tabs for
                    // the same request.
                    RxBus.getDefault().removeSticky(IntPair::class.java)
                }
                // Kept so onCheckedChanged can redraw the new-map hint when the tab changes.
                mapName = newMapsModel.name

                if (newMapsModel.name != "")
                {
                    // The full bar with the map name appears only on the plan tab. On the mission
                    // tab ivRenew is shown instead.
                    if (dataBinding.rbReciteThePlan.isChecked) {
                        dataBinding.rlReciteNew.visibility = View.VISIBLE
                        dataBinding.ivRenew.visibility = View.GONE
                        reportPlanBarExposure()
                        showMapName(newMapsModel.name)
                    } else {
                        dataBinding.rlReciteNew.visibility = View.GONE
                        dataBinding.ivRenew.visibility = View.VISIBLE
                    }
                } else {
                    dataBinding.rlReciteNew.visibility = View.GONE
                    dataBinding.ivRenew.visibility = View.GONE
                }
            }
        }
    }
    private var mapName: String = ""
    /**
     * Logs event 104 only while the new-map bar is visible, so it counts views of the bar rather
     * than loads.
     */
    fun reportPlanBarExposure() {
        if (!::dataBinding.isInitialized) return

        if (dataBinding.rlReciteNew != null && dataBinding.rlReciteNew.visibility == View.VISIBLE) {
            ActiveLogHelper.logWithParams(
                104,
                pageParams
            )
        }
    }

    fun deleteMap(map: YQMap, isRecite: Boolean) {
        // The success observer dismisses loading, drops the map from MapCache and removes the row
        // at deletePosition.
        hideProgressBar()

        missionLiveModel.deleteMap(map.id)
            .observe(this) {
                dismissLoading()

                // 本地缓存处理
                MapCache.getInstance().remove(map.id)
                // 界面操作
                removeMapItem(isRecite)
            }
        // 错误处理
        missionLiveModel.getDeleteMapErrorLiveData().removeObservers(this)
        // Earlier error observers are removed first, so repeated deletions do not stack handlers
        // on the same LiveData.
        missionLiveModel.getDeleteMapErrorLiveData().observe(this) { e ->
            dismissLoading()
            handleRequestError(e) // 基类错误处理
        }
    }

    /**
     * onItemLongClick sets this before the confirm dialog opens, and removeMapItem reads it after
     * the server confirms. Reading it before any long press throws.
     */
    var deletePosition by Delegates.notNull<Int>()
    fun removeMapItem(isRecite: Boolean) {
        lateinit var map : YQMap


        // Interview pages remove from the interview list; other pages use isRecite to pick the
        // list. An index past the end returns without updating YQUserMaps.
        if (testType == getString(R.string.interview)) {
            if (deletePosition >= interviewListAdapter.data.size) {
                return
            }
            map = interviewListAdapter.data.get(deletePosition) as YQMap
            interviewListAdapter.remove(deletePosition)
            if (interviewListAdapter.data != null) {
                if (interviewListAdapter.data.size == 0) {
                    updateFooterState(FOOTER_EMPTY_MISSION)
                }
            } else {
                updateFooterState(FOOTER_EMPTY_MISSION)
            }
        } else {
            if (isRecite) {
                if (deletePosition >= reciteListAdapter.data.size) {
                    return
                }
                map = reciteListAdapter.data.get(deletePosition) as YQMap
                reciteListAdapter.remove(deletePosition)
            } else {
                if (deletePosition >= missionListAdapter.data.size) {
                    return
                }
                map = missionListAdapter.data.get(deletePosition) as YQMap
                missionListAdapter.remove(deletePosition)
                if (missionListAdapter.data != null) {
                    if (missionListAdapter.data.size == 0) {
                        // 2 shows the empty mission view, the same as FOOTER_EMPTY_MISSION.
                        updateFooterState(2)
                    }
                } else {
                    updateFooterState(2)
                }
            }
        }
        // Keeps the shared user-map set in step with the removed row.
        YQUserMaps.getInstance().removeMap(map)
    }

    /**
     * Stays true until updateMapLists first runs to its end; onCheckedChanged skips adapter work
     * on the mission tab until then.
     */
    var isFirstLoad = true
    fun onMapClick(data: YQMap) {
        // Rapid taps and a lost network both stop the tap before any routing or state change.
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text)
            return
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            homeActivity.showNoNetworkToast()
            return
        }
        try {
            // Types up to 3 are question maps opened through navigateToMapDetail. Higher types are
            // plan maps, routed by purchase state.
            if (data.type <= 3) {
                // A new map is marked used in the repository, and its flag is cleared so the
                // redrawn row loses its new mark.
                if (data.isNew) {
                    repository.mapUsed(data)
                    if (testType == getString(R.string.interview)) {
                        val m = interviewListAdapter.data
                        data.isNew = false
                        interviewListAdapter.setNewData(m)
                        interviewListAdapter.notifyDataSetChanged()
                    } else {
                        val m = missionListAdapter.data
                        data.isNew = false
                        missionListAdapter.setNewData(m)
                        missionListAdapter.notifyDataSetChanged()
                    }
                }
                // Records, once per install, that the user has entered a mission.
                if (!UserPreferences.getInstance()
                        .getBoolean2("PREFERENCE_HAS_ENTER_MISSION", false)
                ) {
                    UserPreferences.getInstance().putBoolean(
                        "PREFERENCE_HAS_ENTER_MISSION",
                        true
                    )
                }
                navigateToMapDetail(data)
            } else {
                // If the tapped map is not in the recite list, the method returns here, and no
                // navigation below runs.
                if (data.isNew && repository != null) {
                    repository.mapUsed(data)
                    if (testType != getString(R.string.interview)) {
                        if (::reciteListAdapter.isInitialized && reciteListAdapter.data != null) {
                            val m = reciteListAdapter.data
                            val index = m.indexOf(data)
                            if (index < 0 || index >= m.size)
                            {
                                return
                            }
                            m.get(index).isNew = false
                            reciteListAdapter.setNewData(m)
                            reciteListAdapter.notifyDataSetChanged()
                        }
                    }
                }
                // Trace: a map added under VIP but not bought, and not allowed for VIP, gets the
                // buy dialog whether or not it is off sale. Otherwise, a bought map, a VIP-allowed
                // map or an unbought map on trial opens by type: 5 question bank, 6 long term,
                // anything else the recite plan. Every other map opens the detail page.
                if (data.isVipAddedNoBought && !data.isAllowVips && data.isOffSale) {
                    showBuyDialog(data)
                } else if (data.isVipAddedNoBought && !data.isAllowVips) {
                    showBuyDialog(data)
                } else if (data.bought == 1 || data.isVipAddedAndAllowVips || data.bought != 1 && data.isTrial == 1) {
                    if (data.type == 5) { //题库单地图
                        navigateToQuestionBank(data)
                    } else if (data.type == 6) { //长期地图类型
                        navigateToLongTerm(data)
                    } else {
                        navigateToRecitePlan(data)
                    }
                } else {
                    navigateToDetail(data)
                }
            }
        } catch (e: Exception) {
            // A routing exception is printed and not rethrown.
            e.printStackTrace()
        }
    }

    /**
     * The buy button is added only when the map is neither off sale nor off shelf, and confirming
     * opens the detail page. commitAllowingStateLoss runs the transaction later, so setting the
     * listener after the commit still takes effect.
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
                navigateToDetail(map)
            }
        }
    }

    /**
     * Both click interfaces end in onMapClick. The quick-adapter version casts its item to YQMap.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val bean = adapter.data[position] as YQMap
        onMapClick(bean)
    }

    override fun onItemClick(data: YQMap, position: Int) {
        onMapClick(data)
    }

    /**
     * Returns true, so the long press is consumed and no click follows it.
     */
    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ): Boolean {
        onItemLongClick(view, position)
        return true
    }

    fun updateMapLists(
        response: List<YQMap>?,
        reciteResponses: List<YQMap>?
    ) {
        // Results can arrive after the view or activity is gone. Such calls return without
        // touching any view.
        if (!::dataBinding.isInitialized) return
        if (!::homeActivity.isInitialized) return

        if (homeActivity.isFinishing || !isAdded) return

        // Re-read on every load, so a mission practised since the last load moves to the top.
        lastMissionId = UserPreferences.getInstance().getInt2("KEY_MISSION_QUESTION${UserSession.getInstance().id}", 0)
        // An empty list shows the empty state of whichever tab is checked: 2 for missions, 3 for
        // pageParams.
        if (response != null) {
            if (response.isEmpty() && dataBinding.rbMission.isChecked) {
                updateFooterState(STATE_TWO)
            } else if (response.isEmpty() && dataBinding.rbReciteThePlan.isChecked) {
                updateFooterState(FOOTER_PLAN_SHOWN)
            }

            if (testType == getString(R.string.interview)) {
                dataBinding.rbReciteThePlan.setVisibility(View.GONE)
                interviewListAdapter.setNewData(response)
                interviewListAdapter.notifyDataSetChanged()
                if (interviewExpose != null) {
                    exposeMaps(response, interviewExpose)
                }
            } else {
                // 将 lastMissionId 对应的地图移到列表首位
                dataBinding.rbReciteThePlan.setVisibility(View.VISIBLE)
                // Moves the last map to index 0 in place. The cast requires the view model to
                // deliver a mutable list.
                if (lastMissionId != 0) {
                    moveItemToTop(response as MutableList<YQMap>, lastMissionId)
                }
                missionListAdapter.selectedMissionId = lastMissionId
                missionListAdapter.setNewData(response)
                // notifyDataSetChanged runs only on the mission tab, because the plan tab shows
                // the other list.
                if (dataBinding.rbMission.isChecked) {
                    missionListAdapter.notifyDataSetChanged()
                }
                if (missionExpose != null) {
                    exposeMaps(response, missionExpose)
                }
            }
        }

        if (reciteResponses != null && reciteResponses.isEmpty()) {
            if (dataBinding.rbReciteThePlan.isChecked) {
                updateFooterState(FOOTER_PLAN_SHOWN)
            }
        }
        if (testType != getString(R.string.interview)) {
            // The config map is handed to the recite adapter; the cast requires it to be a HashMap
            // at runtime.
            val vouchMap = AppConfig.getInstance().configIntMap
            reciteListAdapter.vouchMap = (
                vouchMap as HashMap<Int, Int>
            )
            if (reciteResponses != null && !reciteResponses.isEmpty()) {
                // A recite list with the same size and the same members returns early, before
                // isFirstLoad is cleared.
                if (reciteMaps.size == reciteResponses.size && reciteResponses.containsAll(reciteMaps)) {
                    return
                }
                reciteMaps = reciteResponses as ArrayList<YQMap>
                reciteListAdapter.setNewData(reciteMaps)
                reciteListAdapter.highlightMapId = lastMissionId
                if (reciteExpose != null) {
                    exposeMaps(reciteMaps, reciteExpose)
                }
                // The footer becomes visible once the recite list has items, and
                // observeReciteClickTime then checks for a new map.
                footerView.visibility = View.VISIBLE
                observeReciteClickTime()
            }
        }
        isFirstLoad = false
    }

    /**
     * Example: ids [4, 9, 7] with target 7 become [7, 4, 9]. Only the first match moves, and a
     * missing id leaves the list unchanged.
     */
    fun moveItemToTop(responseModel: MutableList<YQMap>, targetId: Int) {
        // 查找并移除目标地图
        var foundMap: YQMap? = null
        val iterator = responseModel.iterator()
        while (iterator.hasNext()) {
            val map = iterator.next()
            if (map.id == targetId) {
                iterator.remove()
                foundMap = map
                break
            }
        }
        // 移动到列表首位
        if (foundMap != null) {
            responseModel.add(0, foundMap)
        }
    }

    /**
     * Fits the new-plan text on one line. The whole string is measured against the screen width
     * minus 74 dp. If it is wider, characters before the closing 》 are cut one at a time and an
     * ellipsis is placed before the mark. Example: maxWidth 858 px and a 120 px tail give a head
     * of at most 738 px. Text without the mark is shown uncut.
     */
    fun showMapName(mapName: String) {
        if (!::dataBinding.isInitialized) return

        var screenWidth: Int = ScreenUtils2.getInstance().screenWidth
        var title: String = getString(R.string.click_new_plan_b, mapName)
        var textWidth: Float = dataBinding.tvReciteNew.getPaint().measureText(title)
        var dps: AppConfig = AppConfig.getInstance()
        var maxWidth: Int = screenWidth - dps.dpToPxContext(homeActivity, 74f)
        // A width of 0 leaves the previous text in place.
        if (textWidth == 0f) return
        if (textWidth > maxWidth) {

            // maxWidth:一行显示文字的最大宽
            var fromIndex: Int = title.indexOf("》")
            if (fromIndex != -1) {
                // fromIndex:截断部分文字的末尾位置
                var before: String = title.substring(0, fromIndex) // 可截断的部分
                var after: String = title.substring(fromIndex) // 保留的部分
                after = "..." + after
                var subTextWidth: Float = dataBinding.tvReciteNew.paint.measureText(before)
                var finalStringWidth: Float = dataBinding.tvReciteNew.paint.measureText(after)
                // 超过一行显示的最大宽度，逐字截掉末尾
                while ((maxWidth - subTextWidth) < finalStringWidth) {
                    before = before.substring(0, before.length - 1)
                    subTextWidth = dataBinding.tvReciteNew.paint.measureText(before)
                }
                dataBinding.tvReciteNew.text = before + after
            } else {
                dataBinding.tvReciteNew.text = title
            }
        } else {
            dataBinding.tvReciteNew.text = title
        }
    }

    /**
     * The recite list last shown; updateMapLists compares new results against it and replaces it.
     */
    private var reciteMaps: ArrayList<YQMap> = ArrayList<YQMap>()

    fun postExpose(
        expose: ExposureTracker<YQMap>,
        listView: RecyclerView,
        map: List<YQMap>
    ) {
        // Posting delays tracking until the RecyclerView has run its pending layout.
        listView.post { bindExpose(listView, expose) }
    }

    /**
     * An empty list returns without calling setExposeIds, so the tracker keeps its previous ids.
     */
    fun exposeMaps(maps: List<YQMap>, expose: ExposureTracker<YQMap>) {
        val ids = ArrayList<Int>()
        for (bean in maps) {
            ids.add(bean.id)
        }
        if (ids.size == 0) {
            return
        }
        expose.setExposeIds(ids)
    }

    /**
     * 报告tab点击事件
     */
    fun reportTabClick() {
        // Logs event 108 with tab index 1 on the plan tab and 0 otherwise.
        val map = pageParams
        map.put("tab_index", if (dataBinding.rbReciteThePlan.isChecked()) "1" else "0")
        ActiveLogHelper.logWithParams(108, map)
    }

    /**
     * Tab 切换埋点
     */
    fun reportTabSwitch(index: Int, isFirstOpen: Boolean) {
        // initView sets the checked button after registering the listener, so restoring the saved
        // tab can count as the first switch and log event 102.
        val map = pageParams
        map["tab_index"] = index.toString()
        if (isFirstOpen) {
            ActiveLogHelper.logWithParams(102, map)
        } else {
            ActiveLogHelper.logWithParams(101, map)
        }
        isFirstTabSwitch = false // 切换后设为false
    }

    /**
     * Restarts tracking for every list whose adapter exists. It runs after each scroll and tab
     * change, so rows are counted as they come into view.
     */
    fun exposeVisibleItems() {
        if (!::dataBinding.isInitialized) return

        if (::interviewListAdapter.isInitialized) {
            val interviewMaps = interviewListAdapter.data
            postExpose(interviewExpose, dataBinding.missionList, interviewMaps)
        }

        if (::missionListAdapter.isInitialized) {
            val missionMaps = missionListAdapter.data
            postExpose(missionExpose, dataBinding.missionList, missionMaps)
        }

        if (::reciteListAdapter.isInitialized) {
            val reciteMaps = reciteListAdapter.data
            postExpose(reciteExpose, dataBinding.reciteList, reciteMaps)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshData()
    }

    /**
     * Reloads the header, logs the bar, asks the parent container to refresh this page and tracks
     * exposure again. The cast throws if the parent is not a YQContainerFragment.
     */
    fun refreshData() {
        if (::headerView.isInitialized) {
            headerView.initialize(
                missionLiveModel,
                activity,
                this@YQMissionNewPlanBFragment,
                exam,
                testType,
                position
            )
        }
        reportPlanBarExposure()
        if (getParentFragment() != null) {
            ((getParentFragment()) as YQContainerFragment).refreshCurrentFragment(
                true
            )
        }
        exposeVisibleItems()
    }

    /**
     * Logs event 109 at most once: after the first report PageTrackManager's flag blocks later
     * ones. It also skips when the reminder manager has not been built yet.
     */
    fun reportMockExamExposure() {
        val isFromMine = PageTrackManager.getInstance().isFromMine
        if (::reminderManager.isInitialized && !isFromMine) {
            val upcomingMockExam = MockExamDao().findUpcomingReminder(position)
            if (upcomingMockExam != null) {
                val map = pageParams
                map["activity_id"] = upcomingMockExam.activityId.toString()
                map["group_id"] = upcomingMockExam.groupId.toString()
                map["exam_id"] = upcomingMockExam.id.toString()
                ActiveLogHelper.logWithParams(109, map)
                PageTrackManager.getInstance().setFromMine(true)
            }
        }
    }

    /**
     * Generic so one method serves both list adapters. With items, the mission adapter sets state
     * 4, which hides every empty view; the recite adapter does so only on the plan tab. With no
     * items, offline shows the failure view; online hides it and shows the empty mission view on
     * the mission tab.
     */
    fun <T> refreshAdapter(adapter: T?, itemCount: Int, needNotify: Boolean) {
        if (adapter == null) {
            return
        }
        if (!::dataBinding.isInitialized) return
        if (itemCount > 0) {
            if (adapter is YQMissionListPlanBAdapter) {
                updateFooterState(4)
                if (needNotify) {
                    adapter.notifyDataSetChanged()
                }
            } else {
                if (needNotify) {
                    if (adapter is YQReciteListPlanBAdapter) {
                        adapter.notifyDataSetChanged()
                    }
                }
                if (dataBinding.rbReciteThePlan.isChecked()) {

                    updateFooterState(4)
                }
            }
        } else if (!NetworkUtils.isNetworkAvailable()) {

            updateFooterState(STATE_ZERO)
        } else {
            dataBinding.emptyViewFail.root.setVisibility(View.GONE)
            if (adapter is YQMissionListPlanBAdapter) {
                dataBinding.missionEmptyViewPlanB.rootLayout.setVisibility(if (dataBinding.rbMission.isChecked()) View.VISIBLE else View.GONE)
            }
        }
    }


    /*
     * 底部无数据样式
     *
     *
     * @param state
     */
    fun updateFooterState(state: Int) {
        val emptyTip =
        getString(R.string.go_to_add_the_mission_plan_b)

        if (!::dataBinding.isInitialized) return
        var emptyMissionStatus = false
        var networkErrorStatus = false
        var emptyReciteStatus = false
        // Example: state 3 hides the footer and shows the empty recite view. State 4 matches no
        // branch, so all three views are hidden.
        when (state) {
            STATE_ZERO -> networkErrorStatus = true

            STATE_ONE, STATE_TWO -> emptyMissionStatus = true
            FOOTER_PLAN_SHOWN -> { // == my_learning_plan_tab
                emptyReciteStatus = true
                footerView.visibility = View.GONE
                // Sized after layout, when the empty view's bottom edge is known. Height = screen
                // height - bottom - 51 dp, for example 2000 - 800 - 153 = 1047 px at density 3.
                // layoutAdjusted limits this to once per fragment.
                dataBinding.reciteEmptyViewPlanB.root.post {
                    if (layoutAdjusted) return@post
                    val screenHeight = ScreenUtils2.getInstance().screenHeight
                    val bottomBarHeight = AppConfig.getInstance().dpToPxApply(51f)
                    val topBarHeight = dataBinding.reciteEmptyViewPlanB.root.bottom
                    val availableHeight = screenHeight - topBarHeight - bottomBarHeight
                    val params = dataBinding.reciteEmptyViewPlanB.root.layoutParams
                    params.height = availableHeight
                    dataBinding.reciteEmptyViewPlanB.root.layoutParams = params
                    layoutAdjusted = true
                }
            }
        }
        dataBinding.missionEmptyViewPlanB.emptyText.text = emptyTip
        dataBinding.emptyViewFail.root.setVisibility(if (networkErrorStatus) View.VISIBLE else View.GONE)
        dataBinding.missionEmptyViewPlanB.rootLayout.setVisibility(if (emptyMissionStatus) View.VISIBLE else View.GONE)
        dataBinding.reciteEmptyViewPlanB.root.setVisibility(if (emptyReciteStatus) View.VISIBLE else View.GONE)
    }

    /**
     * The reminder is hidden on pause. On every resume it is rebuilt with the current page params,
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
        val view = dataBinding.root.findViewById<View>(R.id.layout_reminder) as View
        reminderManager = MockExamReminder(homeActivity, view, position, pageParams)
        reportMockExamExposure()
    }

    /**
     * Set once the empty recite view has been sized, so later state changes keep the first height.
     */
    var layoutAdjusted = false
    /**
     * 显示状态初始化的
     */
    private fun initView() {
        if (!::dataBinding.isInitialized) return

        // The repository must exist before onMapClick can mark maps as used.
        repository = Injection.provideMapsRepository()
        dataBinding.missionList.layoutManager = LinearLayoutManager(homeActivity)
        dataBinding.missionList.itemAnimator = DefaultItemAnimator()
        // Both lists leave scrolling to missionScroll, whose listener drives exposure tracking.
        dataBinding.missionList.isNestedScrollingEnabled = false
        dataBinding.reciteList.layoutManager = LinearLayoutManager(homeActivity)
        dataBinding.reciteList.itemAnimator = DefaultItemAnimator()
        dataBinding.reciteList.isNestedScrollingEnabled = false
        if (testType == homeActivity.getString(R.string.interview)) {
            // All trackers share the tag id that rows set on their root to carry their map.
            interviewExpose = ExposureTracker<YQMap>(R.id.all_mission_expose)
            interviewListAdapter = YQInterviewListPlanBAdapter()
            interviewListAdapter.setOnItemClickListener(this)
            interviewListAdapter.setOnItemLongClickListener(this)
            dataBinding.missionList.adapter = interviewListAdapter
        } else {
            missionExpose = ExposureTracker<YQMap>(R.id.all_mission_expose)
            reciteExpose = ExposureTracker<YQMap>(R.id.all_mission_expose)
            missionListAdapter = YQMissionListPlanBAdapter()
            missionListAdapter.setOnItemClickListener(this)
            missionListAdapter.setOnItemLongClickListener(this)
            lastMissionId = UserPreferences.getInstance().getInt2("KEY_MISSION_QUESTION${UserSession.getInstance().id}", 0)
            missionListAdapter.selectedMissionId = this.lastMissionId
            dataBinding.missionList.adapter = missionListAdapter
            reciteListAdapter = YQReciteListPlanBAdapter()
            reciteListAdapter.setNewData(reciteMaps)
            reciteListAdapter.setOnItemClickListener(this)
            // The row root has no plain tag; layout_item carries R.id.tag_recite, which marks a plan row.
            reciteListAdapter.setOnItemLongClickListener { _, view, position ->
                onItemLongClick(view?.findViewById<View>(R.id.layout_item), position)
                true
            }
            reciteListAdapter.highlightMapId = lastMissionId
            dataBinding.reciteList.adapter = reciteListAdapter
            // The footer counts toward itemCount, which is why onCheckedChanged treats a count of
            // 1 as an empty plan list.
            reciteListAdapter.addFooterView(footerView)

            val lookMore: TextView = footerView.findViewById(R.id.look_more_plans)
            lookMore.setOnClickListener(this@YQMissionNewPlanBFragment)
            lookMore.setText(R.string.More_learning_plans)

            // Resolves the theme's down icon, so the button arrow follows the active theme.
            val btmb = TypedValue()
            activity?.theme?.resolveAttribute(R.attr.icon_down_b, btmb, true)
            lookMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, btmb.resourceId, 0)
            lookMore.setCompoundDrawablePadding(0)
        }
        dataBinding.tvRightMenu.setOnClickListener(this)
        dataBinding.rlReciteNew.setOnClickListener(this)
        dataBinding.missionEmptyViewPlanB.addMapText.setOnClickListener(this)
        dataBinding.reciteEmptyViewPlanB.root.findViewById<View>(R.id.tv_recite_empty_add_recite)?.setOnClickListener(this)
        dataBinding.emptyViewFail.reloadButton.setOnClickListener(this)
        dataBinding.refreshableView.setOnRefreshListener(this)
        dataBinding.refreshableView.setFooterHeight(0f)
        dataBinding.rgMyMissionTab.setOnCheckedChangeListener(this)

        // Restores the tab saved by onCheckedChanged: 0 is the mission tab, any other value the
        // plan tab.
        if (UserPreferences.getInstance().getInt2("PREFERENCE_MISSION_PLAN_A_TAB$exam$testType", 0) == 0) {
            dataBinding.tvRightMenu.text = getString(R.string.add_mission)
            dataBinding.rbMission.isChecked = true
        } else {
            dataBinding.tvRightMenu.text = getString(R.string.my_learning_plan)
            dataBinding.rbReciteThePlan.isChecked = true
        }

        // View.setOnScrollChangeListener needs API 23, so older devices get no scroll-driven
        // exposure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dataBinding.missionScroll.setOnScrollChangeListener(
                View.OnScrollChangeListener { _: View?, _: Int, _: Int, _: Int, _: Int ->
                    exposeVisibleItems()
                })
        }
    }

    /**
     * A lambda, so exam and testType are read on each call, after onCreate has set them.
     */
    val isTeacherInterviewPlan: () -> Boolean = {
        exam == getString(R.string.teacher_recruitment) &&
                testType == getString(R.string.interview)
    }

    /**
     * open mission type page
     *
     */
    fun openMissionTypePage() {
        if (!NetworkUtils.isNetworkAvailable()) {
            homeActivity.showNoNetworkToast()
            return
        }
        if (!::dataBinding.isInitialized) return

        // 1 tells the type page that it was opened from the plan tab.
        var missionTypeFrom = 0
        if (dataBinding.rbReciteThePlan.isChecked) {
            missionTypeFrom = 1
        }
        reportTabClick()
        ARouter.getInstance().build("/mission/type")
            .withString("ENTRY_TYPE", exam)
            .withString("INTENT_EXAM_TYPE_ARR", testType)
            .withBoolean("INTENT_SHOW_RECITE", true)
            .withInt("MISSION_TYPE_FROM_TYPE", missionTypeFrom)
            .navigation(homeActivity)
    }

    /**
     * Opens the my plan page
     * Navigates to the learning plan page
     */
    fun openMyPlan() {
        ARouter.getInstance().build("/mine/my_plan").navigation()
    }

    /**
     * Uses request code 53. Interview maps of type 2 open the interview map. Type 3 under teacher
     * certification opens the recruitment interview on the certification channel; other interview
     * maps use the other channel. Question maps pass 1 when they are the last practised map, and 1
     * for the animation when sortTime is not on the current server day.
     */
    fun navigateToMapDetail(map: YQMap) {
        if (testType == homeActivity.getString(R.string.interview)) {
            if (map.type == 2) {
                ARouter.getInstance().build("/mission/map_interview")
                    .withString("INTENT_FORWARD_TAG", "YQMyMissionFragment")
                    .withInt("MISSION_ID", map.id)
                    .navigation(activity, 53)
            } else if (exam == homeActivity.getString(R.string.teacher_certification) && map.type == 3) {
                ARouter.getInstance().build("/mission/rectuitment_interview")
                    .withString("INTENT_FORWARD_TAG", "YQMyMissionFragment")
                    .withInt("MISSION_ID", map.id)
                    .withBoolean("INTENT_FROM_INTERVIEW_TEST_MAP", true)
                    .withString("INTENT_FROM_INTERVIEW_TEST_MAP_NAME_CHANNEL", "考证面试")
                    .navigation(getActivity(), 53)
            } else {
                ARouter.getInstance().build("/mission/rectuitment_interview")
                    .withString("INTENT_FORWARD_TAG", "YQMyMissionFragment")
                    .withInt("MISSION_ID", map.id)
                    .withString("INTENT_FROM_INTERVIEW_TEST_MAP_NAME_CHANNEL", "考编面试")
                    .navigation(homeActivity, 53)
            }
        } else {
            ARouter.getInstance().build("/mission/question_mission_map")
                .withString("INTENT_FORWARD_TAG", "YQMyMissionFragment")
                .withInt("MISSION_ID", map.id)
                .withInt("KEY_MISSION_BEFORE_QUESTION", if (lastMissionId != 0 && map.id == lastMissionId) 1 else 0)
                .withInt(
                    "KEY_MISSION_BEFORE_ANIMATION",
                    if (!TimeUtils.getInstance().isSameDay(map.sortTime, TimeUtils.getInstance().serverTimeSeconds)) 1 else 0
                )
                .navigation(homeActivity, 53)
        }
    }

    /**
     * Every branch is throttled. The header, empty-view and footer buttons all lead to the type
     * page, except reload and the right menu.
     */
    override fun onClick(view: View?) {
        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text)
            return
        }

        when (view?.id) { // 使用安全调用
            R.id.rl_recite_new -> {
                if (!::dataBinding.isInitialized) return
                dataBinding.rlReciteNew.setVisibility(View.GONE)
                // The time stored here is the last-click time that observeReciteClickTime passes
                // to checkNewMaps2.
                UserPreferences.getInstance().putLong(
                    "PREFERENCE_RECITE_LAST_CLICK_TIME${UserSession.getInstance().id}",
                    TimeUtils.getInstance().serverTimeSeconds
                )
                openMissionTypePage()
            }

            R.id.button_reload -> refreshData()
            // The right menu opens the type page on the mission tab and the plan page on the plan
            // tab.
            R.id.tv_right_menu -> {
                if (!::dataBinding.isInitialized) return
                if (dataBinding.rbMission.isChecked()) {
                    openMissionTypePage()
                } else {
                    openMyPlan()
                }
            }

            R.id.tv_mission_empty_add_map,
            R.id.tv_recite_empty_add_recite,
            R.id.tv_go_plan -> openMissionTypePage()

            R.id.look_more_plans -> openMissionTypePage()
        }
    }

    /**
     * Offline shows the failure view and loads nothing. Teacher interview plans load online maps
     * only. Other pages load user maps and, once those arrive, the recommended recite maps, so
     * each result calls updateMapLists with the other side null.
     */
    fun loadData() {
        if (!::dataBinding.isInitialized) return

        dataBinding.rgMyMissionTab.setVisibility(View.VISIBLE)
        if (!NetworkUtils.isNetworkAvailable()) {
            updateFooterState(STATE_ZERO)
            return
        }
        if (isTeacherInterviewPlan()) {
            missionLiveModel.loadUserMapsOnline(
                exam, testType
            ).observe(this@YQMissionNewPlanBFragment) { response ->
                dataBinding.refreshableView.finishRefresh()
                updateMapLists(response, null)
            }
        } else {
            missionLiveModel.loadUserMaps(
                exam, testType
            ).observe(this@YQMissionNewPlanBFragment) { response ->
                dataBinding.refreshableView.finishRefresh()
                updateMapLists(response, null)

                missionLiveModel.loadUserRecommendMaps(exam, testType)
                    .observe(this@YQMissionNewPlanBFragment) { resEntityResponse ->
                        updateMapLists(null, resEntityResponse)
                    }
            }
        }

        // Any load error shows the network failure view, state 0.
        missionLiveModel.userMapsErrorLiveData.observe(this@YQMissionNewPlanBFragment) { response ->
            handleRequestError(response)
            dataBinding.refreshableView.finishRefresh()
            updateFooterState(0)
        }
    }

    /**
     * Saves the choice per exam and test type for initView. Before the first load completes, the
     * mission branch returns early, while the plan branch still runs its view work.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (!::dataBinding.isInitialized) return

        if (checkedId == R.id.rb_mission) {
            UserPreferences.getInstance().putInt("PREFERENCE_MISSION_PLAN_A_TAB$exam$testType", 0)
            reportTabSwitch(0, isFirstTabSwitch)
            if (isFirstLoad) return
            refreshAdapter(missionListAdapter, missionListAdapter.itemCount, false)
            // The new-map hint follows the tab: ivRenew on the mission tab, the bar with the name
            // on the plan tab.
            if (mapName.isNotEmpty()) {
                dataBinding.ivRenew.visibility = View.VISIBLE
            }
            dataBinding.rlReciteNew.visibility = View.GONE
            dataBinding.tvRightMenu.text = getString(R.string.add_mission)
        } else {
            UserPreferences.getInstance().putInt("PREFERENCE_MISSION_PLAN_A_TAB$exam$testType", 1)

            dataBinding.ivRenew.visibility = View.GONE
            if (mapName.isNotEmpty()) {
                dataBinding.rlReciteNew.visibility = View.VISIBLE
                showMapName(mapName)
            } else {
                dataBinding.rlReciteNew.visibility = View.GONE
            }

            refreshAdapter(reciteListAdapter, reciteListAdapter.itemCount, false)
            if (!isFirstLoad) {
                // On the plan tab, an itemCount of 1 means only the footer row is present.
                if (reciteListAdapter.itemCount == 1) {
                    updateFooterState(FOOTER_PLAN_SHOWN)
                }
            }
            reportTabSwitch(1, isFirstTabSwitch)
            dataBinding.tvRightMenu.setText(getString(R.string.my_learning_plan))
        }
        updateTabVisibility()
    }

    /**
     * 初始化TabView的显示状态
     */
    fun updateTabVisibility() {
        // On the plan tab the empty mission view is also hidden, so it cannot show over the recite
        // list.
        if (!::dataBinding.isInitialized) return

        if (dataBinding.rbMission.isChecked) { // 任务列表
            dataBinding.missionList.visibility = View.VISIBLE
            dataBinding.reciteList.visibility = View.GONE
        } else { // 我的计划
            dataBinding.missionEmptyViewPlanB.rootLayout.visibility = View.GONE
            dataBinding.missionList.visibility = View.GONE
            dataBinding.reciteList.visibility = View.VISIBLE
        }

        exposeVisibleItems()
    }

    /**
     * A negative position does nothing. A map whose bought interview period has expired gets no
     * dialog, and a bought plan gets a toast. For other plans, trialDays 0 sets isDelete to false,
     * which gives type 4 plans an empty title and the delete text as the message. Confirming calls
     * deleteMap with the captured map.
     */
    override fun onItemLongClick(view: View?, position: Int) {
        if (view == null) return
            // Only plan rows carry R.id.tag_recite, which the recite adapter's long-press wrapper
            // passes in.
            val isRecite = view.tag != null && view.tag == R.id.tag_recite
            if (position <= -1) {

            } else {
                notifyDeletePosition = position
                deletePosition = position
                var isDelete = true
                var bean: YQMap? = null
                if (testType == getString(R.string.interview)) {
                    bean =
                        interviewListAdapter.data
                            .get(deletePosition) as YQMap
                } else {
                    if (isRecite) {

                        bean = reciteListAdapter.data
                            .get(deletePosition) as YQMap
                        isDelete = if (bean.trialDays == 0)
                            false
                        else true

                    } else {
                        bean = missionListAdapter.data
                            .get(deletePosition) as YQMap
                    }
                }


                if (bean!!.isBoughtInterViewMapExpiration) {

                } else if (bean.isBought && isRecite) {
                    showResToast(R.string.deletion_is_not_supported)
                } else {
                    val dialog = AlertDialog.Builder(homeActivity)
                    if (isRecite) {
                        if (bean.type == 4) {
                            dialog.setTitle(if (isDelete) R.string.delete_recite else R.string.empty_string)
                            dialog.setMessage(if (isDelete) R.string.delete_recite_content else R.string.delete_recite
                            )
                        } else {
                            dialog.setTitle(R.string.delete_recite)
                            dialog.setMessage(R.string.pay_mission_delete_content)
                        }
                        dialog.setNegativeButton(R.string.cancel, null)
                    } else {
                        dialog.setTitle(R.string.confirm_delete_mission)
                        dialog.setMessage(R.string.message_delete_mission)
                    }
                    val finalbean = bean
                    val finalRecite = isRecite
                    dialog.setPositiveButton(R.string.ok) { dialogInterface: DialogInterface?, i: Int ->
                        deleteMap(finalbean, finalRecite)
                    }
                    val dia = dialog.create()
                    dia.show()
                }
            }

    }

    var notifyDeletePosition by Delegates.notNull<Int>()

    /**
     * Runs on the first resume. The adapters must exist before refreshData runs.
     */
    override fun onFirstResume() {
        initView()
        refreshData()
    }

    override fun onViewReady() {
        super.onViewReady()

        // The subscription is sticky, so an event posted before this fragment subscribed is still
        // delivered. first == 1 is a request to open the plan tab on the page at position second.
        mSubscription = RxBus.getDefault().toObservableWithSticky(IntPair::class.java)
            .subscribe { event ->
                if (event.first == 1) { // 类型匹配
                    // 记录事件位置，设置标志位
                    eventPosition = event.second
                    hasPendingScroll = true
                }
            }
        DisposableManager.addDisposable(mSubscription)
    }

    override fun onPreDestroy() {
        super.onPreDestroy() // 调用父类方法
        DisposableManager.addDisposableSafely(mSubscription)
    }

    /**
     * Opens the detail page for result code 109, taking exam and test type from the map itself
     * rather than from the fragment.
     */
    class BuyDialogNavigator : YQCommonBuyDialog.ConfirmListener {

        private val map: YQMap
        private val fragment: YQMissionNewPlanBFragment
        constructor(map: YQMap, fragment: YQMissionNewPlanBFragment) {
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
}
