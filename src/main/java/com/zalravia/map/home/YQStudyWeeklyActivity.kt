/*
 * Shows a weekly study report with two switchable modes: question counts (type 0) and lesson
 * duration (type 1), each with its own chart, day selection and previous/next week arrows.
 * onCreate finds the week of the account's creation and loads the current week with type -1, which
 * fetches both stats from YQStudyWeeklyViewModel. Once both have arrived, bindModeSwitch wires the
 * radio group and checks the saved tab, and its listener renders the day details. After that, each
 * arrow reloads only its own mode through loadWeek, and chart taps come back through
 * onDaySelected; both paths end in renderStats, which also recomputes the arrow limits that
 * onClick checks. weekDates, the selected indices and both stats beans are shared by all these
 * paths.
 */
package com.zalravia.map.home

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.R
import com.zalravia.base.ShareBaseActivity
import com.zalravia.base.dialog.YQShareCommunityDialog
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.ToTenThousand
import com.zalravia.base.utils.getTimeToMinute
import com.zalravia.base.view.calendar.WeekCalendar
import com.zalravia.databinding.ActivityStudyWeeklyBinding
import com.zalravia.logicprocessor.model.user.DailyStats
import com.zalravia.logicprocessor.model.user.YQCharXDateBean
import com.zalravia.logicprocessor.model.user.YQLessonStatsBean
import com.zalravia.logicprocessor.model.user.YQQuestionStatsBean
import com.zalravia.map.home.viewmodel.YQStudyWeeklyViewModel

import kotlin.properties.Delegates

/**
 * Opened through this router path; it handles its own clicks and also receives day selections from
 * WeeklyStudyChart.
 */
@Route(path = "/mission/study_weekly")
class YQStudyWeeklyActivity : ShareBaseActivity(), WeeklyStudyChart.ChartCallback, View.OnClickListener {

    /**
     * Set in onCreate; each load call returns something that is observed with this activity as
     * lifecycle owner.
     */
    private lateinit var viewModel: YQStudyWeeklyViewModel
    private lateinit var dataBinding: ActivityStudyWeeklyBinding

    /**
     * Time in seconds of the question day last tapped. The notNull delegate throws if it is read
     * before onCreate sets it to the server time. bindModeSwitch passes it to renderStats when the
     * question tab is checked.
     */
    private var lastClickQuestionTime: Long by Delegates.notNull()

    /**
     * Lesson counterpart of lastClickQuestionTime, used when the lesson tab is checked.
     */
    private var lastClickLessonTime: Long by Delegates.notNull()

    /**
     * Position of the selected day within the week, used as an index into weekDates, dailyStats
     * and weekDayImageIdList, so each of these lists needs at least index+1 entries. It holds
     * NO_POSITION only until onCreate sets it.
     */
    private var selectedQuestionIndex = NO_POSITION
    private var selectedLessonIndex = NO_POSITION
    /**
     * Latest beans delivered by the view model. They stay unset until the first emission, which is
     * why several readers check isInitialized first.
     */
    private lateinit var lessonStats: YQLessonStatsBean
    private lateinit var questionStats: YQQuestionStatsBean
    /**
     * Set by each observer when its data arrives and cleared by reloadWeek; bindModeSwitch and
     * updateWeekSummary do nothing until both are true.
     */
    var isQustionDataLoaded = false
    var isLessonDataLoaded = false
    /**
     * Dates of the week that contains the account creation time; its first date is the lower limit
     * for the previous arrows.
     */
    private var createWeekDates = arrayListOf<YQCharXDateBean>()
    /**
     * True when the week last loaded for questions starts on the same date as the creation week,
     * so iv_previous is ignored and its arrow is drawn disabled. The lesson flag below does the
     * same in lesson mode.
     */
    private var isEarlierThanCreateTime = false
    private var isLessonEarlierThanCreateTime = false
    /**
     * Set in renderStats to whether the shown week contains today. When true, that mode's later
     * arrow is ignored and drawn disabled, so navigation cannot go past the current week.
     */
    private var isQuestionEarlierThanCurrentWeek = false
    private var isLessonEarlierThanCurrentWeek = false
    /**
     * Dates of the week most recently loaded by either mode. Both charts and renderStats read it,
     * so a lesson reload also replaces the dates used for question rendering.
     */
    private var weekDates = arrayListOf<YQCharXDateBean>()
    /**
     * Seven day markers in the same order as the week positions; renderStats leaves only the
     * selected one visible.
     */
    lateinit var weekDayImageIdList: List<ImageView>
    /**
     * Holds "start~end" of the question week. Only observeQuestionStats sets it, and it is sent
     * with the share dialog.
     */
    private var currentShowWeek: String = ""


    /**
     * Must run before any load result arrives, because renderStats iterates weekDayImageIdList;
     * onCreate calls it right after inflating the binding.
     */
    fun initWeekViews() {
        dataBinding.ivShare.setOnClickListener(this)
        dataBinding.ivBack.setOnClickListener(this)
        dataBinding.ivPrevious.setOnClickListener(this)
        dataBinding.ivLater.setOnClickListener(this)
        dataBinding.ivLessonLater.setOnClickListener(this)
        dataBinding.ivLessonPrevious.setOnClickListener(this)
        weekDayImageIdList = listOf(
            dataBinding.ivTodayStudyMon, dataBinding.ivTodayStudyTue,
            dataBinding.ivTodayStudyWed, dataBinding.ivTodayStudyThurs,
            dataBinding.ivTodayStudyFri, dataBinding.ivTodayStudySat,
            dataBinding.ivTodayStudySun
        )
    }

    /**
     * Starts from today's server time and type 0, so a view whose id matches no branch reloads the
     * question week that contains today. Each arrow instead takes a day one step outside the shown
     * week, and loadWeek expands that day to its whole week. For example, one day before the first
     * shown day lies in the preceding week.
     */
    override fun onClick(v: View?) {
        //日期
        var time = TimeUtils.getInstance().serverTimeSeconds
        //0题量
        var type = 0
        when (v?.id) {
            R.id.tv_back -> finish()
            R.id.tv_share -> {
                // Sharing needs both beans, because the dialog carries the week range, the
                // combined study-day count and both weekly totals.
                if (!this::lessonStats.isInitialized || !this::questionStats.isInitialized) return
                showCommunityShareDialogForWeekly(
                    currentShowWeek,
                    getStudyDay(),
                    questionStats.thisWeekQuestionCount.toString(),
                    lessonStats.thisWeekLearnDuration.toString(),
                    ShareCallback()
                )

            }
            R.id.iv_previous -> {
                // The shown week is the creation week, so no earlier week is loaded.
                if (isEarlierThanCreateTime) {
                    return
                }
                if (!this::questionStats.isInitialized) return
                // dailyStats[0] is the first day of the shown week; its time is in seconds, like
                // serverTimeSeconds.
                time = TimeUtils.getInstance()
                    .subtractDaysSeconds(questionStats.learnDayTimes.dailyStats[0].time, 1)
            }
            R.id.iv_later -> {
                // Ignored while the shown question week contains today.
                if (isQuestionEarlierThanCurrentWeek) return
                if (!this::questionStats.isInitialized) return
                val learnDayTimes = questionStats.learnDayTimes
                // One day after the last shown day lies in the following week.
                time = TimeUtils.getInstance().addDaysSeconds(
                    learnDayTimes.dailyStats[learnDayTimes.dailyStats.size - 1].time,
                    1
                )
            }
            R.id.iv_lesson_previous -> {
                if (isLessonEarlierThanCreateTime) {
                    return
                }
                if (!this::lessonStats.isInitialized) return
                // Same step as the question arrow, but type 1 makes loadWeek reload only lesson
                // stats and only the lesson creation-week flag.
                time = TimeUtils.getInstance()
                    .subtractDaysSeconds(lessonStats.learnDayTimes.dailyStats[0].time, 1)
                type = 1
            }
            R.id.iv_lesson_later -> {
                if (isLessonEarlierThanCurrentWeek) return
                if (!this::lessonStats.isInitialized) return
                val learnDayTimes = lessonStats.learnDayTimes
                time = TimeUtils.getInstance()
                    .addDaysSeconds(learnDayTimes.dailyStats[learnDayTimes.dailyStats.size - 1].time, 1)
                type = 1
            }
        }
        loadWeek(time, type)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPageParam("page_id", 19600)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_study_weekly)
        initWeekViews()
        viewModel = ViewModelProviders.of(this).get(YQStudyWeeklyViewModel::class.java)
        lastClickQuestionTime = TimeUtils.getInstance().serverTimeSeconds
        lastClickLessonTime = TimeUtils.getInstance().serverTimeSeconds

        // The server time is multiplied by 1000 because getDayFromMonday takes milliseconds; both
        // modes start with today's position selected.
        selectedQuestionIndex =
            WeekCalendar.getInstance().getDayFromMonday(TimeUtils.getInstance().serverTimeSeconds * 1000)
        selectedLessonIndex = selectedQuestionIndex

        val createTime = UserSession.getInstance().createTime
        // The creation time is formatted to a date and expanded to its week; loadWeek compares
        // each loaded week against createWeekDates[0].
        createWeekDates = WeekCalendar.getInstance().getWeekBeansForDate(TimeUtils.getInstance().formatTimeYMD(createTime))
        //刷数据
        loadWeek(TimeUtils.getInstance().serverTimeSeconds, -1)
    }

    /**
     * Page tracking starts on every resume, not only on the first.
     */
    override fun onResume() {
        super.onResume()
        trackPageStart()
    }


    /**
     * Expands time (in seconds) to the week that contains it and reloads stats for that range.
     * Type 0 reloads questions, 1 reloads lessons, and any other value (onCreate passes -1)
     * reloads both. The creation-week flags change only for the modes being reloaded: type 0 sets
     * the question flag, 1 the lesson flag, and -1 both.
     */
    fun loadWeek(time: Long, type: Int) {
        weekDates = WeekCalendar.getInstance().getWeekBeansForDate(TimeUtils.getInstance().formatTimeYMD(time))
            .also {
                //判断当前最小的日期和 创建日期比较
                val isCreateWeek = it[0].date == createWeekDates[0].date
                if (type != 1) isEarlierThanCreateTime = isCreateWeek
                if (type != 0) isLessonEarlierThanCreateTime = isCreateWeek
            }
        // The range passed on is the yymmdd of the first and last day of the week.
        when (type) {
            0 -> observeQuestionStats(weekDates[0].yymmdd, weekDates[weekDates.size - 1].yymmdd, type)
            1 -> observeLessonStats(weekDates[0].yymmdd, weekDates[weekDates.size - 1].yymmdd, type)
            else -> reloadWeek(weekDates[0].yymmdd, weekDates[weekDates.size - 1].yymmdd)
        }
    }

    /**
     * Clearing both loaded flags first makes bindModeSwitch and updateWeekSummary wait until both
     * new results have arrived. Both observers get -1, so neither renders a single mode by itself.
     */
    fun reloadWeek(startTime: String, endTime: String) {
        isQustionDataLoaded = false
        isLessonDataLoaded = false
        //brush_question
        observeQuestionStats(startTime, endTime, -1)
        observeLessonStats(startTime, endTime, -1)
    }

    /**
     * Each call starts a new load and observes its result with this activity's lifecycle. On every
     * emission it stores the bean and builds a fresh WeeklyStudyChart on combinedChart in mode 0
     * with the selected question day. For the initial load it then hands over to bindModeSwitch;
     * otherwise it re-renders the question details for that day.
     */
    fun observeQuestionStats(startTime: String, endTime: String, type: Int) {
        currentShowWeek = startTime + "~" + endTime
        viewModel.loadQuestionStats(startTime, endTime)
            .observe(this) {
                val chart = WeeklyStudyChart()
                questionStats = it
                chart.setupChart(
                    this,
                    dataBinding.combinedChart,
                    0,
                    it.charYProgressList,
                    it.learnDayTimes.dailyStats,
                    it.isNotEmpty,
                    it.isHaveHistory, it.isCurrentWeekEmpty, selectedQuestionIndex
                )
                chart.updateChartData(weekDates)
                chart.callBack = this
                isQustionDataLoaded = true
                if (type == NO_POSITION) {
                    bindModeSwitch()
                } else {
                    // The selected day's yymmdd is parsed to milliseconds and divided by 1000 so
                    // renderStats gets seconds. The isInitialized check always passes here because
                    // the bean was just assigned above.
                    renderStats(
                        0,
                        TimeUtils.getInstance().parseDateMillis(weekDates[selectedQuestionIndex].yymmdd) / 1000,
                        if (this::questionStats.isInitialized)
                            questionStats.learnDayTimes.dailyStats[selectedQuestionIndex]
                        else null
                    )
                }
                // Refreshes the weekly totals; this waits until both modes are loaded.
                updateWeekSummary()
            }
    }

    /**
     * Mirrors observeQuestionStats for lessons, using combinedChartLesson, mode 1 and
     * selectedLessonIndex; it leaves currentShowWeek unchanged.
     */
    fun observeLessonStats(startTime: String, endTime: String, type: Int) {
        viewModel.loadLessonStats(startTime, endTime)
            .observe(this) {
                lessonStats = it
                val chart = WeeklyStudyChart()
                chart.setupChart(
                    this,
                    dataBinding.combinedChartLesson,
                    1,
                    it.charYProgressList,
                    it.learnDayTimes.dailyStats,
                    it.isNotEmpty,
                    it.isHaveHistory, it.isCurrentWeekEmpty, selectedLessonIndex
                )
                chart.updateChartData(weekDates)
                chart.callBack = this
                isLessonDataLoaded = true
                if (type == NO_POSITION) {
                    bindModeSwitch()
                } else {
                    renderStats(
                        1,
                        TimeUtils.getInstance().parseDateMillis(weekDates[selectedLessonIndex].yymmdd) / 1000,
                        if (this::lessonStats.isInitialized)
                            lessonStats.learnDayTimes.dailyStats[selectedLessonIndex]
                        else null
                    )
                }
                updateWeekSummary()
            }

    }

    fun bindModeSwitch() {
        // Both observers call this after the initial load. The first to arrive returns here, and
        // the second wires the tab listener and restores the saved tab.
        if (!isLessonDataLoaded || !isQustionDataLoaded) return
        // The listener restyles both buttons, swaps chart and arrow visibility, renders the last
        // tapped day of the chosen mode, and saves the choice as 0 or 1 under the preference key.
        dataBinding.todayStudyGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_brush_question -> {
                    styleSelectedButton(dataBinding.rbBrushQuestion)
                    styleUnselectedButton(dataBinding.rbAttendedLectures)
                    setChartMode(true)
                    renderStats(
                        0,
                        lastClickQuestionTime,
                        if (this::questionStats.isInitialized)
                            questionStats.learnDayTimes.dailyStats[selectedQuestionIndex]
                        else null
                    )
                    PreferenceHelper.getInstance().putInt("KEY_LAST_STDUY_WEEKLY_CHECK", 0)

                }
                R.id.rb_attended_lectures -> {
                    styleSelectedButton(dataBinding.rbAttendedLectures)
                    styleUnselectedButton(dataBinding.rbBrushQuestion)
                    setChartMode(false)

                    renderStats(
                        1,
                        lastClickLessonTime,
                        if (this::lessonStats.isInitialized)
                            lessonStats.learnDayTimes.dailyStats[selectedLessonIndex]
                        else null
                    )
                    PreferenceHelper.getInstance().putInt("KEY_LAST_STDUY_WEEKLY_CHECK", 1)

                }
            }
        }
        // Checking a button fires the listener above, which does the first render. A missing value
        // defaults to questions, and any stored value other than 0 selects lessons.
        if (PreferenceHelper.getInstance().getInt("KEY_LAST_STDUY_WEEKLY_CHECK", 0) == 0) {
            dataBinding.todayStudyGroup.check(R.id.rb_brush_question)
        } else {
            dataBinding.todayStudyGroup.check(R.id.rb_attended_lectures)
        }
    }

    /**
     * Dismissal callback passed to the share dialog; nothing happens on dismiss.
     */
    public class ShareCallback : YQShareCommunityDialog.DismissCallBack {
        override fun onDismissed() {}
    }

    /**
     * Question mode shows combinedChart, the top view, wrapperLayout and the question arrows;
     * lesson mode shows only the lesson chart and lesson arrows. renderStats then sets the arrow
     * visibility again.
     */
    fun setChartMode(isQuestionMode: Boolean) {
        dataBinding.combinedChart.visibility = if (isQuestionMode) View.VISIBLE else View.GONE
        dataBinding.combinedChartLesson.visibility = if (isQuestionMode) View.GONE else View.VISIBLE
        dataBinding.viewTodayStudyTop.visibility = if (isQuestionMode) View.VISIBLE else View.GONE
        dataBinding.wrapperLayout.visibility = if (isQuestionMode) View.VISIBLE else View.GONE
        dataBinding.ivPrevious.visibility = if (isQuestionMode) View.VISIBLE else View.GONE
        dataBinding.ivLater.visibility = if (isQuestionMode) View.VISIBLE else View.GONE

        dataBinding.ivLessonLater.visibility = if (isQuestionMode) View.GONE else View.VISIBLE
        dataBinding.ivLessonPrevious.visibility = if (isQuestionMode) View.GONE else View.VISIBLE
    }

    /**
     * Chart callback. value is the tapped day's position in the week and mode is the chart's mode.
     * It stores that day's time and position for the mode, then renders that day's stats. Any
     * other mode renders the current server time with no stats.
     */
    override fun onDaySelected(value: Int, mode: Int) {
        var time = TimeUtils.getInstance().serverTimeSeconds
        var stats: DailyStats? = null
        when (mode) {
            0 -> {
                // questionStats is read here without a check. This holds because the question
                // chart gets this callback only in its observer, after the bean was assigned.
                lastClickQuestionTime = questionStats.learnDayTimes.dailyStats[value].time
                selectedQuestionIndex = value
                time = lastClickQuestionTime
                stats = if (this::questionStats.isInitialized)
                    questionStats.learnDayTimes.dailyStats[selectedQuestionIndex]
                else null
            }
            1 -> {
                if (!this::lessonStats.isInitialized) return
                lastClickLessonTime = lessonStats.learnDayTimes.dailyStats[value].time
                selectedLessonIndex = value
                time = lastClickLessonTime
                stats = if (this::lessonStats.isInitialized)
                    lessonStats.learnDayTimes.dailyStats[selectedLessonIndex]
                else null
            }
        }
        renderStats(mode, time, stats)
    }

    /**
     * Clearing the chart selection leaves the last chosen day's details on screen.
     */
    override fun onSelectionCleared() {

    }

    /**
     * Fills the detail panel for one day given in seconds. The labels say "today" or name the
     * weekday. Type 0 shows question counts and type 1 lesson minutes in the main and history
     * counters, while both progress panels always show question count, accuracy and time spent. It
     * also decides whether the shown week contains today, which sets the later-arrow state and
     * flag, and it moves the day marker.
     */
    private fun renderStats(type: Int, time: Long, dailyStats: DailyStats?) {
        val serverDate = TimeUtils.getInstance().formatDateTimeFull(time)
        val isToday = TimeUtils.getInstance().isToday(serverDate)
        val timeMillis = time * 1000
        val weekday = WeekCalendar.getInstance().getWeekdayName(timeMillis)
        val isQuestionOrLesson = type == 0
        var myQuestionTotalText = getString(R.string.my_questions_total)
        var brushDataToday: String = getString(R.string.brush_data_today)
        val historyBrush = getString(R.string.brush_history_data, weekday)
        var questionCountHasInWeek = false
        // Ends true only if some day of weekDates is today; the break keeps a later day from
        // resetting it to false.
        for (weekDate in weekDates) {
            questionCountHasInWeek = weekDate.isToday
            if (questionCountHasInWeek) break
        }
        // For another day, type 0 also relabels the first progress panel with the weekday; the
        // history label always names the weekday.
        if (isToday) {
            when (type) {
                0 ->
                    myQuestionTotalText = getString(R.string.my_questions_total)

                1 ->
                    myQuestionTotalText = getString(R.string.my_lesson_duration)
            }
        } else {
            when (type) {
                0 -> {
                    myQuestionTotalText =
                        getString(R.string.today_questions_total, weekday)
                    brushDataToday = getString(R.string.brush_data, weekday)
                }
                1 ->
                    myQuestionTotalText =
                        getString(R.string.today_lesson_duration, weekday)

            }
        }
        dataBinding.tvMyQuestionsTotal.text = myQuestionTotalText
        // bold
        val myQuestionTotal = if (isQuestionOrLesson) {
            getString(
                R.string.study_question_count,
                dailyStats?.todayQuestionCount?.ToTenThousand()
            )
        } else {
            getString(
                R.string.study_minue,
                dailyStats?.todayLessonDuration?.getTimeToMinute().toString()
            )
        }
        // Only the start of the text is enlarged and tinted: the last character stays plain for
        // questions, the last two for lessons.
        dataBinding.tvMyQuestionsTotalCount.text =
            buildColoredSpanned(
                myQuestionTotal,
                2f,
                if (isQuestionOrLesson) 1 else 2,
                ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_222222_e0e0e0)
            )

        val averageQuestionsText = when (type) {

            0 ->
                getString(R.string.history_brush_questions)
            else ->
                getString(R.string.history_lesson_duration)
        }
        dataBinding.tvAverageQuestions.text = averageQuestionsText


        val questionItemCount = if (isQuestionOrLesson) {
            getString(
                R.string.study_question_count,
                dailyStats?.pastQuestionCount?.ToTenThousand()
            )
        } else {
            getString(
                R.string.study_minue,
                dailyStats?.pastLessonDuration?.getTimeToMinute().toString()
            )
        }
        dataBinding.tvAverageQuestionsCount.text =
            buildColoredSpanned(
                questionItemCount,
                2f,
                if (isQuestionOrLesson) 1 else 2,
                ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_222222_e0e0e0)
            )
        dataBinding.studyProgressFirst.apply {
            showDetail = true
            selectDataText.text = brushDataToday
            thirdLabel.text =
                buildTrimmedSpanned(
                    getString(
                        R.string.study_question_count,
                        dailyStats?.todayQuestionCount?.ToTenThousand()
                    ), 2.2f, 1
                )
            firstLabel.text =
                buildTrimmedSpanned(getString(R.string.acc_percent, dailyStats?.correctPercent ?: 0), 2.2f, 1)

            fifthLabel.text =
                buildTrimmedSpanned(
                    getString(R.string.study_minue, dailyStats?.todaySumCostTime?.getTimeToMinute()),
                    2.2f,
                    2
                )
        }

        dataBinding.studyProgressSecond.apply {
            selectDataText.text = historyBrush
            // History details appear when there is no day data or the day has past questions; a
            // day whose pastQuestionCount is 0 hides them.
            if (dailyStats == null || dailyStats.pastQuestionCount != 0) {
                showDetail = true
                thirdLabel.text =
                    buildTrimmedSpanned(
                        getString(
                            R.string.study_question_count,
                            dailyStats?.pastQuestionCount?.ToTenThousand()
                        ), 2.2f, 1
                    )
                //acc
                firstLabel.text =
                    buildTrimmedSpanned(
                        getString(R.string.acc_percent, dailyStats?.historyCorrectPercent ?: 0),
                        2.2f,
                        1
                    )
                fifthLabel.text =
                    buildTrimmedSpanned(
                        getString(R.string.study_minue, dailyStats?.pastSumCostTime?.getTimeToMinute()),
                        2.2f,
                        2
                    )
            } else showDetail = false
        }
        // Only the active mode's empty text and arrows are shown. The other mode's arrows are
        // hidden again here as well as in setChartMode.
        when (type) {
            0 -> {
                dataBinding.tvQuestionEmpty.visibility = if (questionStats.isNotEmpty) View.GONE else View.VISIBLE
                dataBinding.tvLessonEmpty.visibility = View.GONE
                dataBinding.ivPrevious.visibility = View.VISIBLE
                // The later arrow is blocked and drawn disabled when the week contains today, and
                // the previous arrow in the creation week. For example, on the current week of an
                // account created this week, both arrows are disabled.
                isQuestionEarlierThanCurrentWeek = questionCountHasInWeek
                setArrowIcon(!isEarlierThanCreateTime, dataBinding.ivPrevious, true)
                setArrowIcon(!questionCountHasInWeek, dataBinding.ivLater, false)
                dataBinding.ivLessonLater.visibility = View.GONE
                dataBinding.ivLessonPrevious.visibility = View.GONE
            }
            1 -> {
                dataBinding.tvLessonEmpty.visibility =
                    if (this::lessonStats.isInitialized && lessonStats.isNotEmpty) View.GONE else View.VISIBLE
                dataBinding.tvQuestionEmpty.visibility = View.GONE
                dataBinding.ivLessonPrevious.visibility = View.VISIBLE
                isLessonEarlierThanCurrentWeek = questionCountHasInWeek
                setArrowIcon(!isLessonEarlierThanCreateTime, dataBinding.ivLessonPrevious, true)
                setArrowIcon(!questionCountHasInWeek, dataBinding.ivLessonLater, false)
                dataBinding.ivPrevious.visibility = View.GONE
                dataBinding.ivLater.visibility = View.GONE
            }
        }
        // Only the marker at selectedQuestionIndex stays visible, in either mode.
        var index = 0

        for (imageV in weekDayImageIdList) {
            if (index == selectedQuestionIndex) {
                imageV.visibility = View.VISIBLE
            } else imageV.visibility = View.INVISIBLE
            index++
        }
    }


    /**
     * Counts the distinct values in both beans' learnDayTimes lists, each converted to Long before
     * comparing. For example, question [3, 5] and lesson [5, 6] give 3. A null list adds nothing,
     * and lesson values are added only once lessonStats is set, but questionStats must already be
     * set.
     */
    fun getStudyDay(): Int {
        val list = ArrayList<Long>()
        questionStats.learnDayTimes.learnDayTimes?.let {
            for (i in it) {
                if (!list.contains(i.toLong())) {
                    list.add(i.toLong())
                }
            }
        }
        if (this::lessonStats.isInitialized) {
            lessonStats.learnDayTimes.learnDayTimes?.let {
                for (i in it) {
                    if (!list.contains(i.toLong())) {
                        list.add(i.toLong())
                    }
                }
            }
        }
        return list.size
    }

    /**
     * Writes the study-day count, the week's question total and the lesson duration. It does
     * nothing until both loads are done, and it skips the lesson line while lessonStats is unset.
     */
    fun updateWeekSummary() {
        if (!isLessonDataLoaded || !isQustionDataLoaded) return
        dataBinding.tvStudyDay.text =
            buildTrimmedSpanned(getString(R.string.amount_day, getStudyDay()), 2.58f, 1)
        dataBinding.tvBrushQuestion.text =
            buildTrimmedSpanned(
                getString(R.string.study_question_count, questionStats.thisWeekQuestionCount),
                2.58f,
                1
            )
        if (!this::lessonStats.isInitialized) return
        dataBinding.tvAttendedLectures.text =
            buildTrimmedSpanned(
                getString(R.string.study_minue, lessonStats.thisWeekLearnDuration.toString()),
                2.58f,
                2
            )
    }

    /**
     * Enabled arrows get the normal themed icon and disabled ones the empty variant; isPrevious
     * picks the previous-arrow attributes, otherwise the right ones.
     */
    fun setArrowIcon(enable: Boolean, view: ImageView, isPrevious: Boolean) {
        var typedValue = TypedValue()
        if (enable) {
            typedValue = if (isPrevious) {
                ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.icon_study_arrow_b)
            } else
                ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.icon_study_right_b)
        } else {
            typedValue = if (isPrevious) {
                ThemeViewHelper.getInstance()
                    .resolveThemeValue(this, R.attr.icon_study_arrow_b_empty)
            } else
                ThemeViewHelper.getInstance()
                    .resolveThemeValue(this, R.attr.icon_study_right_b_empty)
        }
        // The attribute resolved against the current theme gives the drawable's resourceId.
        view.setImageDrawable(ContextCompat.getDrawable(this, typedValue.resourceId))
    }

    // Enlarges and bolds the text except for its last endPos characters.
    fun buildTrimmedSpanned(
        txt: String,
        proportion: Float,
        endPos: Int
    ): Spanned =
        StringUtils.getInstance()
            .sizeBoldSpan(this, txt, 0, txt.length - endPos, proportion)

    // Like buildTrimmedSpanned, also tinting the enlarged part with the given theme colour.
    fun buildColoredSpanned(
        txt: String,
        proportion: Float,
        endPos: Int,
        typedValue: TypedValue
    ): Spanned =
        StringUtils.getInstance()
            .sizeColorBold(this, txt, 0, txt.length - endPos, proportion, typedValue)


    /**
     * Styles the checked tab with the primary theme text colour, a bottom indicator drawable
     * pulled 2dp closer by negative padding, and bold text.
     */
    private fun styleSelectedButton(button: RadioButton) {
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true)
        button.setTextColor(ContextCompat.getColor(this, typedValue.resourceId))
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            0,
            R.drawable.shape_radius_2dp_color_theme_width_7dp_height_3dp
        )
        button.setCompoundDrawablePadding(AppConfig.getInstance().dpToPxApply(-2f))
        button.setTypeface(null, Typeface.BOLD)
    }

    /**
     * Reverses the checked style with the secondary theme colour, no drawables and normal weight.
     */
    private fun styleUnselectedButton(button: RadioButton) {
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.color_666666_7c7c7c, typedValue, true)
        button.setTextColor(ContextCompat.getColor(this, typedValue.resourceId))
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        button.setTypeface(null, Typeface.NORMAL)
    }

    /**
     * NO_POSITION (-1) also serves as the load-both type; observers compare their type to it to
     * decide whether to call bindModeSwitch.
     */
    companion object {
        const val NO_POSITION = -1
    }
}
