/*
 * Drives the random-exercise screen for one mission: today's progress, overall totals, the current
 * exercise settings and a paged history of past submissions grouped by day. initView reads the
 * mission id from the intent. initData then wires the clicks, builds the history list and footer,
 * and starts reloadData and loadExerciseSetting, each of which observes LiveData returned by the
 * view model. History pages build up in dataMap keyed by day, and every page rebuilds
 * historyGroups from the whole map. String events from RxBus, subscribed in initViews29, re-run
 * either the full reload or the settings load.
 */
package com.zalravia.map.missionmap

import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zalravia.R
import com.zalravia.base.YQBaseDataBindingActivity
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.dialog.SizeChangeListener
import com.zalravia.base.dialog.YQCoverDialog
import com.zalravia.base.dialog.YQNumberOfQuestionsDialog
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.view.YQRefreshFoot
import com.zalravia.cache.QuestionDatabase
import com.zalravia.databinding.ActivityKnowledgeRandomExerciseBinding
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.mission.api.SubmitLog
import com.zalravia.logicprocessor.model.mission.api.YQHistoryLogGroup
import com.zalravia.logicprocessor.model.mission.api.YQKnowledgeRandomSetBean
import com.zalravia.map.missionmap.viewmodel.YQKnowledgeRandomExerciseViewModel
import io.reactivex.disposables.Disposable
import java.util.Collections

/**
 * Registered with ARouter under this path, so other screens open it by path and pass MISSION_ID as
 * an extra.
 */
@Route(path = "/exercise/random_exercise")
class YQKnowledgeRandomExerciseActivity : YQBaseDataBindingActivity<ActivityKnowledgeRandomExerciseBinding, YQKnowledgeRandomExerciseViewModel>(), View.OnClickListener,
    BaseQuickAdapter.OnItemClickListener {

    companion object {
        /**
         * Page size sent with every history request; a returned page shorter than this ends
         * paging, e.g. a page of 7 logs calls finishLoadMoreWithNoMoreData.
         */
        private const val PAGE_SIZE = 10
    }

    /**
     * Filled from the MISSION_ID extra in initView, 0 when absent, and passed to every view model
     * and QuestionDatabase call on this screen.
     */
    var missionId: Int = 0
    lateinit var historyAdapter: YQRandomExerciseHistoryAdapter

    /**
     * Each flag is set by its own observer in loadStatistics, and both are cleared together in
     * refreshTotalExerciseText once the combined text has been written.
     */
    var rateLoaded: Boolean = false
    var countLoaded: Boolean = false

    /**
     * Latest setting from loadRandomSetBean; stays null until that first result arrives, and while
     * null the question-count dialog cannot update its limit.
     */
    var setBean: YQKnowledgeRandomSetBean? = null
    /**
     * RxBus subscription made in initViews29 and handed to DisposableManager again in
     * onDestroyHook.
     */
    private var subscription: Disposable? = null

    /**
     * Page number starting at 1; reloadData resets it and onLoadMore increments it before
     * requesting, so the first load-more asks for page 2.
     */
    private var pageNo = 1

    /**
     * Backing list of the history adapter; handleSubmitLogs clears it and rebuilds it from dataMap
     * on every page.
     */
    private val historyGroups = ArrayList<YQHistoryLogGroup>()

    /**
     * Day key from getYearAndMonthAndDay mapped to that day's logs, so a day split across two
     * pages becomes one group; only reloadData clears it.
     */
    val dataMap = hashMapOf<String, List<SubmitLog>>()

    /**
     * Last values from the statistics observers, "0" until a result arrives.
     */
    var rateText = "0"
    var countText = "0"

    /**
     * True at first open; the REFRESH_RANDOM_RANGE event sets it false so later setting loads also
     * refill paramsMap from the new setting.
     */
    var isLoad = true

    private val binding get() = getBinding()

    private val viewModel get() = getViewModel()


    override fun initView() {
        addPageParam("page_id", 20400)

        initToolbarTitle()

        // Falls back to 0 when the extra is missing.
        missionId = intent.getIntExtra("MISSION_ID", 0)
    }

    /**
     * Writes only after both statistics of a round have arrived: if the rate comes first,
     * countLoaded is still false and nothing changes; when the count then lands, both are true,
     * the text gets count then rate, and both flags are reset for the next round.
     */
    private fun refreshTotalExerciseText() {
        if (rateLoaded && countLoaded) {
            binding.tvNumber.text = getString(R.string.total_exercise_cover, countText, rateText)
            rateLoaded = false
            countLoaded = false
        }
    }

    override fun createViewModel(): YQKnowledgeRandomExerciseViewModel {
        return YQKnowledgeRandomExerciseViewModel()
    }

    override fun createBinding(): ActivityKnowledgeRandomExerciseBinding {
        return DataBindingUtil.setContentView(this, R.layout.activity_knowledge_random_exercise)
    }

    /**
     * Order matters: the adapter and refresh footer must exist before reloadData, because history
     * results go straight into historyAdapter and srlLayout.
     */
    override fun initData() {
        binding.ivTitle.setOnClickListener(this)
        binding.tvDoRandomExercise.setOnClickListener(this)
        binding.tvCover.setOnClickListener(this)
        binding.rlSelectedQuestions.setOnClickListener(this)
        binding.tvRangeQuestion.setOnClickListener(this)

        binding.rcvHistory.visibility = View.VISIBLE
        binding.rcvHistory.layoutManager = LinearLayoutManager(this)
        // The adapter is built over historyGroups; its empty view title reuses the group-title
        // string filled with today's month-day and weekday, so the empty state reads like a header
        // for today.
        historyAdapter = YQRandomExerciseHistoryAdapter(historyGroups)

        //空布局
        historyAdapter.setEmptyView(R.layout.empty_random_exercise_history, binding.rcvHistory)
        (historyAdapter.getEmptyView().findViewById<TextView>(R.id.group_title)).text =
            getString(
                R.string.empty_random_history,
                TimeUtils.getInstance().formatMonthDay(TimeUtils.getInstance().getCurrentTime()),
                TimeUtils.getInstance()
                    .getWeekText(TimeUtils.getInstance().getDayOfWeek(TimeUtils.getInstance().getCurrentTime()))
            )

        historyAdapter.setOnItemClickListener(this)
        binding.rcvHistory.adapter = historyAdapter
        binding.rcvHistory.isNestedScrollingEnabled = false

        // 加载更多，
        binding.srlLayout.setEnableRefresh(false)
        // Initial state only; handleSubmitLogs turns load-more off whenever no groups exist and
        // back on otherwise.
        binding.srlLayout.setEnableLoadMore(true)

        initRefreshLayout()
        reloadData()
        loadExerciseSetting()

        // Shared error stream of the view model: hides the loading indicator first, then code 689
        // gets the insufficient-questions toast centred and any other code goes to handleError.
        viewModel.liveData.observe(this, Observer {
            hideLoading()
            if (it.code == 689) {
                showGravityToast(R.string.number_of_questions_is_insufficient, Gravity.CENTER)
            } else {
                handleError(this, it)
            }
        })
    }

    private fun initRefreshLayout() {

        binding.srlLayout.setRefreshFooter(YQRefreshFoot(this, "INTENT_RANDOM_EXERCISE_FOOT"))

        binding.srlLayout.setEnableRefresh(false)
        binding.srlLayout.setEnableAutoLoadMore(true)
        binding.srlLayout.setEnableFooterFollowWhenNoMoreData(true)
        binding.srlLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新
            }

            // Pull-to-refresh is disabled, so only this load-more callback does work; it always
            // passes true to loadHistory.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多
                pageNo++
                loadHistory(true)
            }
        })
    }

    /**
     * Handles strings posted on RxBus; any string other than the two listed is ignored.
     */
    private fun refresh(s: String) {
        when (s) {
            "REFRESH_RANDOM_EXERCISE_PLAN_B" -> {//随机练习Plan_B
                reloadData()
            }
            "REFRESH_RANDOM_RANGE" -> {
                // Must be cleared before the load so that its observer calls fillRequestParams
                // with the new setting.
                isLoad = false
                loadExerciseSetting()

            }
            else -> {
            }
        }
    }

    /**
     * dataMap and pageNo are reset before the history request, otherwise groups from the old state
     * would be merged with the fresh first page.
     */
    private fun reloadData() {
        dataMap.clear()
        pageNo = 1
        binding.srlLayout.autoRefresh()
        //重新加载各种数据
        loadTodayLog()
        loadStatistics()
        loadHistory(true)
    }

    /**
     * 修改的章节范围，题目数量，正确率又重新加载数据更新
     */
    private fun loadExerciseSetting() {
        showLoading()
        viewModel.loadRandomSetBean(missionId).observe(this, Observer {
            hideLoading()
            setBean = it

            if (!isLoad) {
                viewModel.fillRequestParams(missionId, paramsMap, setBean)
            }

            // Shows the question limit from the setting.
            binding.tvNumberQuestions.text = getString(R.string.answer_count, it.limit.toString())
            // partKnowledge equal to 1 picks the all-knowledges label and any other value the
            // partial one; onlyNewQuestion equal to 0 picks the all-questions label.
            val range = getString(
                if (it.partKnowledge == 1) {
                    R.string.all_knowledges
                } else {
                    R.string.part_knowledge
                }
            )

            val questionType =
                getString(if (it.onlyNewQuestion == 0) R.string.knowledge_all_question else R.string.knowledge_only_question)
            binding.tvRandomType.text = getString(R.string.random_type, range, questionType)
        })
    }

    /**
     * A null todayLog or zero answers leaves the screen in its start state; otherwise the count
     * and rate are shown and the more link appears.
     */
    private fun loadTodayLog() {
        showLoading()
        viewModel.loadTodayLog(missionId).observe(this, Observer {
            hideLoading()
            if (it.todayLog == null) {
                showStartButton(true)
                return@Observer
            } else {
                it.todayLog?.let {
                    // showStartButton always hides tvMore, so it must run before tvMore is made
                    // visible below.
                    showStartButton(it.answerCount == 0)

                    if (it.answerCount == 0) {
                        return@Observer
                    }

                    // Proportion 3.125 with endPos 1 applies the span to every character except
                    // the last, e.g. a 4-character text gets it on characters 0 to 2.
                    binding.tvAnswerCount.text =
                        buildPartSpannedText(
                            getString(R.string.answer_count, it.answerCount.toString()),
                            3.125F,
                            1
                        )

                    binding.tvCorrectRate.text =
                        buildPartSpannedText(
                            getString(R.string.assess_correct_rate, it.correctRate.toString()),
                            3.125F,
                            1
                        )

                    binding.tvMore.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * True hides the four statistic views and shows the no-practice hint; the button text switches
     * between start and continue.
     */
    private fun showStartButton(isShow: Boolean) {
        binding.tvAnswerCount.visibility = if (isShow) View.GONE else View.VISIBLE
        binding.tvTipAnswerCount.visibility = if (isShow) View.GONE else View.VISIBLE
        binding.tvCorrectRate.visibility = if (isShow) View.GONE else View.VISIBLE
        binding.tvTipCorrectRate.visibility = if (isShow) View.GONE else View.VISIBLE
        binding.tvNoPracticeHint.visibility = if (isShow) View.VISIBLE else View.GONE
        binding.tvDoRandomExercise.text = getString(if (isShow) R.string.start_random_exercise else R.string.continue_random_exercise)
        binding.tvMore.visibility = View.GONE
    }

    /**
     * The rate comes from the chapter-statistics LiveData and the count from
     * viewModel.totalAnswerCount; whichever arrives second triggers the combined text.
     */
    fun loadStatistics() {
        showLoading()
        viewModel.loadChapterStatistics(missionId).observe(this, Observer {
            hideLoading()
            rateLoaded = true
            rateText = it.rate.toString()
            refreshTotalExerciseText()
        })

        viewModel.totalAnswerCount.observe(this, Observer {
            countText = it.toString()
            countLoaded = true
            refreshTotalExerciseText()
        })
    }

    /**
     * isLoadMore is passed through to the view model unchanged; paging state lives in pageNo.
     */
    fun loadHistory(isLoadMore: Boolean) {
        showLoading()
        viewModel.loadHistoryLogs(missionId, pageNo, PAGE_SIZE, isLoadMore).observe(this, Observer {
            // A full page of exactly PAGE_SIZE keeps the footer open, so a further request is made
            // even if that next page turns out empty.
            if (it.size < PAGE_SIZE) {
                binding.srlLayout.finishLoadMoreWithNoMoreData()
            } else {
                binding.srlLayout.finishLoadMore()
            }

            // hideLoading for this request happens inside handleSubmitLogs after the list is
            // rebuilt.
            handleSubmitLogs(it)
        })
    }

    /**
     * Merges a page of logs into dataMap by day, rebuilds all groups from the map, sorts them
     * newest first and hands them to the adapter with a row count.
     */
    private fun handleSubmitLogs(submitLogs: List<SubmitLog>) {
        val map = submitLogs.groupBy {
            // buildMonthDay is called for its effect on the log before the day key is taken.
            it.buildMonthDay()
            return@groupBy it.getYearAndMonthAndDay()
        }

        map.forEach { (day, dayLogs) ->
            if (dataMap.get(day) == null) {
                dataMap.put(day, dayLogs)
            } else {
                val oldLogs: MutableList<SubmitLog> = ArrayList(dataMap.get(day)!!)
                val submitIds: MutableList<Int> = ArrayList()
                oldLogs.forEach {
                    submitIds.add(it.getSubmitId())
                }

                dayLogs.forEach {
                    if (!submitIds.contains(it.getSubmitId())) {
                        oldLogs.add(it)
                    }
                }

                if (oldLogs.size > 1) {
                    Collections.sort(oldLogs, object : Comparator<SubmitLog> {
                        override fun compare(o1: SubmitLog?, o2: SubmitLog?): Int {
                            return o2?.getSubmitId()?.compareTo(o1?.getSubmitId()!!)!!
                        }

                    })
                }

                dataMap.put(day, oldLogs)
            }
        }


        // Total adapter rows across all groups, fed to historyAdapter.rowCount.
        var size = 0

        historyGroups.clear()
        for ((key, value) in dataMap) {
            val historyLogGroup = YQHistoryLogGroup()
            // Group date and title come from the first log of the day, which for a merged day is
            // the one with the highest submit id; an empty list leaves the group without date or
            // title.
            if (!value.isEmpty()) {
                val submitLog = value[0]
                historyLogGroup.setDate(TimeUtils.getInstance().parseMinuteMillis(value[0].getDate()))
                // The year appears in the title only when the log is not from the current year.
                if (TimeUtils.getInstance().isCurrentYear(submitLog.getYear().toInt())) {
                    historyLogGroup.setCurData(
                        getString(
                            R.string.empty_random_history, submitLog.getMonthAndDay(),
                            TimeUtils.getInstance().formatEnglishWeekday(historyLogGroup.getDate())
                        )
                    )
                } else {
                    historyLogGroup.setCurData(
                        getString(
                            R.string.empty_random_history, submitLog.getYearAndMonthAndDay(),
                            TimeUtils.getInstance().formatEnglishWeekday(historyLogGroup.getDate())
                        )
                    )
                }
            }
            // each group counts its items plus its header row
            size += value.size + 1
            historyLogGroup.setSubItems(value)
            historyGroups.add(historyLogGroup)
        }

        // dataMap is a HashMap with no defined order, so this sort by date, newest first, sets the
        // order shown.
        if (historyGroups.size > 1) {
            Collections.sort(historyGroups, object : Comparator<YQHistoryLogGroup> {
                override fun compare(o1: YQHistoryLogGroup?, o2: YQHistoryLogGroup?): Int {
                    return o2?.getDate()?.compareTo(o1?.getDate()!!)!!
                }
            })
        }

        hideLoading()
        // With no groups at all there is nothing to page past, so load-more is switched off.
        if (historyGroups.isEmpty()) {
            binding.srlLayout.setEnableLoadMore(false)
        } else {
            binding.srlLayout.setEnableLoadMore(true)
        }

        // Example: two days with 3 and 2 logs give 3 + 1 + 2 + 1 = 7 rows.
        historyAdapter.rowCount = size
        historyAdapter.setNewData(historyGroups as List<MultiItemEntity>)
        // Expanded so each day's logs show under its header without a tap.
        historyAdapter.expandAll()
        historyAdapter.notifyDataSetChanged()
    }

    /**
     * The question list goes through StudyDataManager rather than the route extras; only the
     * index, submit id, mission id and flags travel with the navigation.
     */
    fun openRandomDetail(questionList: ArrayList<YQQuestion>, position: Int, submitId: Int) {
        StudyDataManager.getInstance().setQuestions(questionList)
        ARouter.getInstance().build("/exercise/random_detail")
            .withString("INTENT_FORWARD_TAG", "YQPracticeFragment")
            .withInt("INTENT_SUBMIT_ID", submitId)
            .withInt("MISSION_ID", missionId)
            .withBoolean("INTENT_IS_RANDOM_CHALLENGE", true)
            .withInt("CURRENT_INDEX", position)
            .navigation()
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps get a toast and nothing else.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text)
            return
        }
        when (v?.id) {
            R.id.iv_title -> {
                finish()
            }
            // Settings for the request (level, limit, new-only) come from the locally stored set,
            // not from setBean.
            R.id.tv_do_random_exercise -> {
                viewModel.reportEvent20401(paramsMap)
                showLoading()
                val range = QuestionDatabase.getInstance().loadRandomExerciseSet(missionId)
                viewModel.loadRandomQuestions(
                    missionId, range.getRealLevelId(),
                    1, 2, range.getLimit(), range.getOnlyNewQuestion()
                ).observe(this, Observer {
                    // Network state is checked when the response arrives, not before the request.
                    if (NetworkUtils.isConnected()) {

                        val questionList = it.questions

                        questionList.forEach {
                            // Only questions with renderMode 0 are assigned: single choice 1,
                            // multiple choice 2, subjective 3, matching 4, gap filling 5, any
                            // other type 6.
                            if (it.renderMode == 0) {
                                if (YQQuestion.SINGLE_SELECTION_QUESTION.contains(it.type)) {
                                    it.renderMode = 1
                                } else if (YQQuestion.MULTIPLE_SELECTION_QUESTION.contains(it.type)) {
                                    it.renderMode = 2
                                } else if (YQQuestion.SUBJECTIVITY_QUESTION.contains(it.type)) {
                                    it.renderMode = 3
                                } else if (YQQuestion.MATCHING_QUESTION.contains(it.type)) {
                                    it.renderMode = 4
                                } else if (YQQuestion.GAP_FILLING_QUESTION.contains(it.type)) {
                                    it.renderMode = 5
                                } else {
                                    it.renderMode = 6
                                }
                            }
                        }

                        // With local answers stored, the dialog offers starting over (onRefresh)
                        // or resuming (onClickDisagree); without them the new list opens at index
                        // 0.
                        val hasAnswerRecord: Boolean =
                            QuestionDatabase.getInstance().hasAnswerRecord(missionId)
                        hideLoading()
                        if (hasAnswerRecord) {
                            val dialog = YQCoverDialog()
                            val bundle = Bundle()
                            bundle.putString("FROM_TYPE", "TYPE_CONTINUE")
                            dialog.arguments = bundle
                            dialog.showDirect(supportFragmentManager)
                            dialog.setCallBack(object : YQCoverDialog.CoverCallback {
                                // Deletes stored answers and clears long answers and photos on the
                                // fresh list before opening it at the first question.
                                override fun onRefresh() {
                                    QuestionDatabase.getInstance()
                                        .deleteRandomExerciseAnswers(missionId)

                                    val size = questionList.size
                                    for (f in 0 until size) {
                                        questionList[f].getUser_answer().setLongAnswer("")
                                        questionList[f].getUser_answer().getSelectPhoto().clear()
                                    }

                                    openRandomDetail(questionList, 0, it.submitId)
                                }

                                override fun onClickDisagree() {
                                    // Resumes from the stored question list and copies each
                                    // matching answer record onto its question.
                                    val questions =
                                        QuestionDatabase.getInstance()
                                            .loadRandomExerciseQuestions(missionId)
                                    val answerRecords =
                                        QuestionDatabase.getInstance().loadAnswerRecords(missionId)
                                    // Starts at the last index and drops to the lowest index with
                                    // no non-empty answer; e.g. five questions with answers only
                                    // at 0 and 1 give 2, and if every question is answered it
                                    // stays at 4.
                                    var first = questions.size - 1

                                    var i = 0
                                    val len = questions.size
                                    while (i < len) {
                                        val q = questions.get(i)
                                        var found = false
                                        var j = 0
                                        val len = answerRecords.size
                                        while (j < len) {
                                            val a = answerRecords.get(j++)
                                            // On a match, time, correctness and answer are copied,
                                            // and the score only for non-subjective questions;
                                            // with several records for one id, the last one
                                            // decides found.
                                            if (q.getId() == a.getId()) {
                                                found =
                                                    !TextUtils.isEmpty(a.getUserAnswer())
                                                q.setAnswerTime(a.getAnswerTime())
                                                q.getUser_answer()
                                                    .setElapsedTime(a.getAnswerTime().toInt())
                                                q.setCorrect(a.getCorrect())
                                                q.setUserAnswer(a.getUserAnswer())

                                                if (!q.isSubjective) {
                                                    q.setUserScore(a.getUserScore())
                                                }
                                            }
                                        }

                                        if (!found && i < first) {
                                            first = i
                                        }
                                        i++
                                    }

                                    // The stored questions open with the submit id from the new
                                    // response.
                                    openRandomDetail(questions, first, it.submitId)
                                }
                            })
                        } else {
                            openRandomDetail(questionList, 0, it.submitId)
                        }

                    } else {
                        hideLoading()
                        showToast(R.string.no_network_message)
                    }
                })
            }
            // onRefresh reloads statistics and history without resetting pageNo or dataMap, so the
            // returned page is merged into the existing days.
            R.id.tv_cover -> {
                val dialog = YQCoverDialog()
                val bundle = Bundle()
                bundle.putString("FROM_TYPE", "TYPE_NORMAL")
                dialog.arguments = bundle
                dialog.showDirect(supportFragmentManager)
                dialog.setCallBack(object : YQCoverDialog.CoverCallback {
                    override fun onRefresh() {
                        loadStatistics()
                        loadHistory(false)
                    }

                    override fun onClickDisagree() {

                    }
                })
            }
            // The dialog gets the locally stored question count and is added with
            // commitAllowingStateLoss, so it is shown even after the state has been saved.
            R.id.rl_selected_questions -> {
                val dialog = YQNumberOfQuestionsDialog()
                val bundle = Bundle()
                val count = QuestionDatabase.getInstance().getRandomExerciseCount(missionId)
                bundle.putInt("QUESTION_COUNT", count)
                dialog.arguments = bundle
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(dialog, "YQNumberOfQuestionsDialog")
                transaction.commitAllowingStateLoss()
                dialog.setOnSizeChangeListener(object : SizeChangeListener {
                    // sideSize is always written to setBean's limit, but when it equals mainSize
                    // nothing is saved and paramsMap is left as it was.
                    override fun onSizeChanged(mainSize: Int, sideSize: Int) {
                        setBean?.let {
                            it.limit = sideSize
                        }


                        if (mainSize == sideSize) return
                        //保存 answer count
                        viewModel.updateSelectedCount(missionId, sideSize).observe(this@YQKnowledgeRandomExerciseActivity, Observer {
                            binding.tvNumberQuestions.text = getString(R.string.answer_count, it.toString())
                        })

                        viewModel.fillRequestParams(missionId, paramsMap, setBean)
                    }

                })
            }
            // Opens the range setting screen with request code 107.
            R.id.rl_range_question -> {
                ARouter.getInstance().build("/exercise/random_setting")
                    .withInt("MISSION_ID", missionId)
                    //startActivityForResult
                    .navigation(this, 107)
            }
            else -> {
            }
        }
    }

    /**
     * Hides loading in every case but navigates to the result screen only when b1 is true.
     */
    private fun navigateToResult(submitLog: SubmitLog, isAllLevel: Int, b1: Boolean) {
        hideLoading()
        if (b1) {
            ARouter.getInstance()
                .build("/random/result_plan_b").withInt("MISSION_ID", missionId)
                .withInt("QUESTION_COUNT", submitLog.getAnswerCount())
                .withInt(
                    "INTENT_ONLY_NEW_QUESTION",
                    submitLog.getOnlyNewQuestion()
                )
                .withInt(
                    "INTENT_IS_ALL_LEVEL",
                    isAllLevel
                )/*是否是所有的知识点*/
                .withInt("use_time", submitLog.getSumCostTime())
                .withString("FROM_TYPE", "TYPE_RANDOM_HISTORY")
                .withInt("CORRECT_COUNT", submitLog.getCorrectCount())
                .navigation()
        }
    }


    /*单击每一个子 item*/
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text)
            return
        }

        // View type 0 rows are the day headers, which do nothing when tapped.
        if (adapter?.getItemViewType(position) == 0) {
            return
        }

        if (adapter?.getData() == null) {
            return
        }
        // Only SubmitLog rows continue past this point.
        if (adapter.getData().get(position) !is SubmitLog) return

        viewModel.reportEvent20403(paramsMap)
        val log = adapter.getData().get(position) as SubmitLog

        // A null isAllLevel counts as 1, any nonzero value as 1, and only 0 gives 0.
        val isAllLevel = if (log.isAllLevel != null) {
            if (log.isAllLevel?.toInt() != 0) {
                1
            } else {
                0
            }
        } else {
            1
        }

        showLoading()
        // The Boolean loaded for this submit id decides, in navigateToResult, whether the result
        // screen opens.
        viewModel.loadUserLogDetails(log.getSubmitId()).observe(this, Observer {
            navigateToResult(log, isAllLevel, it)
        })
    }

    /**
     * Every String posted on RxBus is routed to refresh, and the subscription is also registered
     * with DisposableManager.
     */
    override fun initViews29() {
        super.initViews29()
        val disposable = RxBus.getInstance()
            .toObservable(String::class.java)
            .subscribe { s -> refresh(s) }
        subscription = disposable
        DisposableManager.addDisposable(disposable)
    }

    /**
     * The stored subscription is passed to DisposableManager.addDisposableSafely when the screen
     * is destroyed.
     */
    override fun onDestroyHook() {
        super.onDestroyHook()
        subscription?.run { DisposableManager.addDisposableSafely(subscription!!) }
    }

    /**
     * Applies the span over characters 0 to length minus endPos with the given proportion, e.g.
     * "85%" with endPos 1 covers "85".
     */
    fun buildPartSpannedText(txt: String, proportion: Float, endPos: Int): Spanned {
        return StringUtils.getInstance().sizeBoldSpan(this, txt, 0, txt.length - endPos, proportion)
    }
}
