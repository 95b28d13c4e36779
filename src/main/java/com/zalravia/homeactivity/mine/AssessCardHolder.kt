/*
 * Drives the assessment card on a screen: it finds the card's views, observes the user's latest
 * assessment from the view model and redraws the card for its status. After a redraw it may ask
 * the view model to start a new assessment, but only when the stored request time is not in the
 * same week as the server time. It then polls the assessment detail on a Handler, with delays
 * taken from transferMap, until a new finished result arrives or the counter reaches its limit.
 * Red-dot, last-start and weekly timestamps live in UserPreferences under keys that end with the
 * session user id. observeLatestAssess must be called to start this flow.
 */
package com.zalravia.homeactivity.mine

import android.os.Handler
import android.text.TextUtils
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.UserPreferences
import com.zalravia.homeactivity.viwemodel.YQMineViewModel
import com.zalravia.logicprocessor.model.user.YQUserAssessModel

class AssessCardHolder(
    var rootView: View,
    var activity: YQBaseActivity,
    var viewModel: YQMineViewModel,
    var clickCallBack: AssessClickCallback
) {

    var assessLayout:RelativeLayout
    private var createTimeText: TextView
    private var redDot: View
    private var correctRateText: TextView
    private var speedText: TextView
    /**
     * Latest assessment from loadUserAssess. It is null until the first emission, and
     * refreshAssessView does nothing while it is null.
     */
    private var userAssess: YQUserAssessModel? = null
    private var noRecordsLayout: LinearLayout
    private var labelResultLayout: LinearLayout
    private var correctRateStatus: View
    private var speedStatus: View
    /**
     * Created only when the start-assess result arrives, so scheduleRetry posts nothing before
     * then.
     */
    var handler: Handler? = null
    /**
     * Poll counter kept in a one-element array so retryTask and the observers share and change it.
     * It starts at 1, polls are scheduled while it is below 6, and retryTask stops at 10, the
     * value that success sets to end polling.
     */
    val count = intArrayOf(1)
    /**
     * Delay in milliseconds for each poll, keyed by the current counter value.
     */
    var transferMap: SparseArray<Long> = SparseArray<Long>()
    /**
     * Last detail LiveData observed, compared by identity so the same LiveData does not get a
     * second observer on later polls.
     */
    private var assessDetailData: Any? = null
    /**
     * Ensures the error observer is attached only once.
     */
    private var assessErrorObserved = false

    init {
        assessLayout = rootView.findViewById<RelativeLayout>(R.id.rl_mine_assess)
        // A click before the first assessment loads does nothing. After that, it forwards the
        // latest assessment to clickCallBack.
        assessLayout.setOnClickListener{
            userAssess?.let {
                clickCallBack.onAssessSelected(it)
            }
        }
        createTimeText = rootView.findViewById<TextView>(R.id.tv_assess_create_time)
        redDot = rootView.findViewById<View>(R.id.v_assess_red_dot)
        correctRateText = rootView.findViewById<TextView>(R.id.tv_assess_correct_rate)
        speedText = rootView.findViewById<TextView>(R.id.tv_assess_speed)
        noRecordsLayout = rootView.findViewById<LinearLayout>(R.id.ll_assess_answer_records_not_found)
        labelResultLayout = rootView.findViewById<LinearLayout>(R.id.ll_assess_label_result)
        correctRateStatus = rootView.findViewById<View>(R.id.v_assess_correct_rate_status)
        speedStatus = rootView.findViewById<View>(R.id.v_assess_speed_status)
        rootView.findViewById<View>(R.id.divide_line_assess).visibility = View.GONE
    }


    /**
     * Each emission replaces userAssess and redraws the card. The observer is bound to the
     * activity lifecycle, so it stops when the activity is destroyed.
     */
    fun observeLatestAssess() {
        viewModel.loadUserAssess().observe(activity, Observer { userAssess ->
            this@AssessCardHolder.userAssess = userAssess
            refreshAssessView()
        })
    }

    private fun refreshAssessView() {
        val assess = userAssess ?: return

        val assessId = userAssess?.userAssessId
        val assessChangeId = UserPreferences.getInstance().getString2("ASSESS_CHANGE_ID", "")
        // When the loaded assessment differs from the one stored under ASSESS_CHANGE_ID, the
        // red-dot flag is cleared; a null id never matches. A false flag is what makes the dot
        // visible in statuses 2, 4, 5 and 6.
        if (!assessId.equals(assessChangeId)) {
            val key = "ASSESS_RED_DOT" + UserSession.getInstance().id
            UserPreferences.getInstance().putBoolean(key, false)
        }


        // createTimeText is always overwritten, even with an empty string. An empty rate or speed
        // skips the span update below, so statuses 1 and 4 leave those views with their previous
        // text.
        var assessCreateTime = ""
        var assessCorrectRate = ""
        var assessSpeed = ""

        // Status 1 hides the card. States 2 and 3 show placeholder rate and speed. State 4 shows
        // the no-records layout. States 5 and 6 show values, and 6 adds trend icons. Any other
        // value leaves visibility untouched, except that the trend icons are hidden.
        correctRateStatus.visibility = View.GONE
        speedStatus.visibility = View.GONE
        when (assess.assessStatus) {
            1 -> {
                assessLayout.visibility = View.GONE
            }
            2 -> {
                assessLayout.visibility = View.VISIBLE
                labelResultLayout.visibility = View.VISIBLE
                noRecordsLayout.visibility = View.GONE
                assessCreateTime = activity.getString(R.string.not_assess_history)
                redDot.visibility = if (UserPreferences.getInstance().getBoolean2("ASSESS_RED_DOT" + UserSession.getInstance().id, false)) View.GONE else View.VISIBLE
                assessCorrectRate = activity.getString(R.string.assess_history_correct_rate_empty)
                assessSpeed = activity.getString(R.string.assess_history_speed_empty)
            }
            3 -> {
                labelResultLayout.visibility = View.VISIBLE
                noRecordsLayout.visibility = View.GONE
                assessLayout.visibility = View.VISIBLE
                assessCreateTime = activity.getString(R.string.assess_under_evaluation)
                assessCorrectRate = activity.getString(R.string.assess_history_correct_rate_empty)
                assessSpeed = activity.getString(R.string.assess_history_speed_empty)
            }
            4 -> {
                assessLayout.visibility = View.VISIBLE
                redDot.visibility = if (UserPreferences.getInstance().getBoolean2("ASSESS_RED_DOT" + UserSession.getInstance().id, false)) View.GONE else View.VISIBLE
                noRecordsLayout.visibility = View.VISIBLE
                labelResultLayout.visibility = View.GONE
                assessCreateTime = activity.getString(R.string.assess_create_time, assess.assessCreateTime)
            }
            5 -> {
                assessLayout.visibility = View.VISIBLE
                labelResultLayout.visibility = View.VISIBLE
                noRecordsLayout.visibility = View.GONE
                assessCreateTime = activity.getString(R.string.assess_create_time, assess.assessCreateTime)
                assessCorrectRate = activity.getString(R.string.assess_correct_rate, assess.assessCorrectRate.toString())
                assessSpeed = activity.getString(R.string.assess_speed, assess.assessSpeed.toString())
                redDot.visibility = if (UserPreferences.getInstance().getBoolean2("ASSESS_RED_DOT" + UserSession.getInstance().id, false)) View.GONE else View.VISIBLE
            }
            6 -> {
                assessLayout.visibility = View.VISIBLE
                labelResultLayout.visibility = View.VISIBLE
                noRecordsLayout.visibility = View.GONE
                assessCreateTime = activity.getString(R.string.assess_create_time, assess.assessCreateTime)
                assessCorrectRate = activity.getString(R.string.assess_correct_rate, assess.assessCorrectRate.toString())
                assessSpeed = activity.getString(R.string.assess_speed, assess.assessSpeed.toString())
                redDot.visibility = if (UserPreferences.getInstance().getBoolean2("ASSESS_RED_DOT" + UserSession.getInstance().id, false)) View.GONE else View.VISIBLE
                correctRateStatus.setBackgroundResource(getAssessStatus(0))
                correctRateStatus.visibility = View.VISIBLE
                speedStatus.setBackgroundResource(getAssessStatus(1))
                speedStatus.visibility = View.VISIBLE
            }
        }
        // Runs after the status branch, so when privacy is agreed the dot is hidden whatever the
        // status chose.
        if (activity.isPrivacyAgreed) {
            redDot.visibility = View.GONE
        }
        createTimeText.text = assessCreateTime
        val typedValue = TypedValue()
        // The themed colour is resolved into typedValue and passed to the span helper for both
        // texts.
        activity.theme.resolveAttribute(R.attr.color_666666_a0a0a0, typedValue, true)
        if (assessCorrectRate.isNotEmpty()) {
            // The end index passed is length - 1; for a 4-character text the helper receives 0 and
            // 3.
            val span = StringUtils.getInstance().colorEnlargeSpan(activity, assessCorrectRate, 0, assessCorrectRate.length - 1, typedValue)
            correctRateText.text = span
        }
        if (assessSpeed.isNotEmpty()) {
            val span = StringUtils.getInstance().colorEnlargeSpan(activity, assessSpeed, 0, assessSpeed.length - 1, typedValue)
            speedText.text = span
        }
        // 每周最多主动发起一次评估
        val lastRequestTime = UserPreferences.getInstance().getLong2(UserSession.getInstance().id.toString() + "week", 0L)
        val isSameWeekDay = TimeUtils.getInstance().isWithinSameWeek(lastRequestTime, TimeUtils.getInstance().toMillis(TimeUtils.getInstance().getServerTimeSeconds()))
        if (!isSameWeekDay) {
            val lastUpdateAssessTime =
                UserPreferences.getInstance().getLong2("LAST_START_ASSESS_TIME" + UserSession.getInstance().id, 0L)
            // A start is requested only if history exists, the network is connected, and the last
            // start time is at least an hour apart from the server time in seconds.
            if (userAssess?.assessHistoryNotEmpty() == true && NetworkUtils.isConnected()
                && TimeUtils.getInstance().isAtLeastOneHourApart(lastUpdateAssessTime, TimeUtils.getInstance().serverTimeSeconds)
            ) {
                // The week timestamp is written before the request, so later refreshes in the same
                // week skip the start even if the request fails.
                UserPreferences.getInstance()
                    .putLong(UserSession.getInstance().id.toString() + "week", TimeUtils.getInstance().toMillis(TimeUtils.getInstance().serverTimeSeconds))
                fetchStartAssess()
            }
        }
    }

    private fun fetchStartAssess() {
        // A missing detail id is sent as an empty string.
        viewModel.loadStartAssess(userAssess?.toDetailAssessId ?: "")
            .observe(activity, Observer { yqStartAssessModel ->
                UserPreferences.getInstance().putString(
                    "USER_ASSESS_ID",
                    yqStartAssessModel.userAssessId
                )
                // A new Handler is made on each start result, on the thread that delivers LiveData
                // values, and polling begins from the current counter.
                handler = Handler()
                scheduleRetry()
            })
    }


    // 轮询评估结果，延时取自 transferMap
    private fun scheduleRetry() {
        // Polls are posted only with counter values 1 through 5, and nothing is posted while
        // handler is null.
        if (count[0] < 6) {
            handler?.postDelayed({ retryTask(count) }, transferMap.get(count[0]))
        }
    }

    private fun retryTask(count: IntArray) {
        // A counter of 10 or more, set when a new result is found, turns any poll still pending
        // into a no-op.
        if (count[0] >= 10) {
            return
        }
        observeAssessData()
        // The counter is raised after the request starts, so a response arriving later schedules
        // its poll with the next delay slot.
        count[0]++
    }

    private fun observeAssessData() {
        val assessDetailLiveData = viewModel.loadAssessDetail()
        if (assessDetailLiveData !== assessDetailData) {
            assessDetailData = assessDetailLiveData
            // A detail counts as a new finished result when its id differs from the card's
            // assessment and its evaluationStatus is 2 or 4. Then the red-dot flag is cleared,
            // createTime is stored as the last start time, the card reloads and polling ends. Any
            // other detail schedules the next poll.
            assessDetailLiveData.observe(activity, Observer { assess ->
                if (!TextUtils.equals(assess.userAssessDetail.id, userAssess?.userAssessId) && (assess.evaluationStatus == 2 || assess.evaluationStatus == 4)) {
                    UserPreferences.getInstance().putBoolean("ASSESS_RED_DOT" + UserSession.getInstance().id, false)
                    UserPreferences.getInstance().putLong("LAST_START_ASSESS_TIME" + UserSession.getInstance().id, assess.userAssessDetail.createTime)
                    observeLatestAssess()
                    count[0] = 10
                } else {
                    scheduleRetry()
                }
            })
        }

        if (!assessErrorObserved) {
            assessErrorObserved = true
            // Each detail error is reported through the activity and then schedules another poll.
            viewModel.assessDetailError.observe(activity, Observer { apiException ->
                activity.handleRequestError(activity, apiException)
                scheduleRetry()
            })
        }
    }

    /**
     * Index 0 serves the correct-rate icon and 1 the speed icon. Statuses 1, 2 and 3 pick the
     * rise, decline and unchanged theme drawables. Any other value, or a null assessment, leaves
     * resourceId at 0, which clears the view's background.
     */
    private fun getAssessStatus(index: Int): Int {
        val typedValue = TypedValue()
        when (userAssess?.getAssessStatus(index)) {
            1 -> activity.theme.resolveAttribute(R.attr.fra_mine_assess_rise, typedValue, true)
            2 -> activity.theme.resolveAttribute(R.attr.fra_mine_assess_decline, typedValue, true)
            3 -> activity.theme.resolveAttribute(R.attr.fra_mine_assess_unchanged, typedValue, true)
        }
        return typedValue.resourceId
    }
}
