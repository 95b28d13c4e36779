/*
 * Shows an image-and-text encouragement after a correct objective answer, for newly created users
 * in the new-user exercise group. It chooses between two messages using counters kept in
 * preferences. showEncouragement filters the question and records the day of the first question,
 * then tries the correct-answer milestone before the low-correct-rate message. The milestone runs
 * only on that first day and fires when the running correct count exactly hits 30, 50 or 120 (3, 5
 * or 12 in some test setups). The low-rate message is limited to once per view and a few times per
 * day.
 */
package com.zalravia.map.exercise

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.TimeUtils
import com.zalravia.logicprocessor.model.mission.YQQuestion

class YQPracticeEncourageView : LinearLayout {
    /**
     * Set once a low-correct-rate message is shown; after that, checkDifficultQuestion refuses for
     * the life of this view.
     */
    var hasShowDifficult: Boolean = false

    companion object {
        const val TOP50_PERCENT_COUNT: Int = 30
        const val DIFFICULT_THRESHOLD_HIGH: Int = 30
        const val TOP50_PERCENT_TEST_MODE: Int = 3
        const val TOP30_PERCENT_COUNT: Int = 50
        const val TOP30_PERCENT_TEST_MODE: Int = 5
        const val TOP10_PERCENT_COUNT: Int = 120
        const val TOP10_PERCENT_TEST_MODE: Int = 12

        const val DIFFICULT_SHOW_TIMES_KEY = "KEY_DIFFICULT_SHOW_TIMES"
        const val DIFFICULT_SHOW_TODAY_ZERO_TIME_KEY = "KEY_DIFFICULT_SHOW_TIMES_TODAY_ZERO_TIME"
        const val NEW_USER_FIRST_BRUSH_TIME_KEY = "KEY_NEW_USER_BRUSH_QUESTION_FIRST_TIME"
        const val NEW_USER_CORRECT_TIMES_KEY = "KEY_NEW_USER_CORRECT_TIMES"
    }

    /**
     * Start of the current day, read once at construction and compared against stored day values;
     * a view kept past midnight keeps the old value.
     */
    private val todayZeroTime: Long = (TimeUtils.getInstance().dayStartSeconds)
    private val activity: YQBaseActivity?
    private val encourageEnabled: Boolean

    private lateinit var imageView: ImageView
    private lateinit var textView: TextView
    /**
     * Day start of the first question seen, loaded from preferences; 0 means none has been
     * recorded yet, and showEncouragement fills it in.
     */
    private var firstBrushTime:Long=0L


    private fun initViews() {
        val view: View = inflate(context, R.layout.layout_practice_good_job, null)
        imageView = view.findViewById(R.id.imageView)
        textView = view.findViewById(R.id.textView)
        firstBrushTime = PreferenceHelper.getInstance().getLongOrDefault(NEW_USER_FIRST_BRUSH_TIME_KEY, 0L)
        addView(view)
    }

    /**
     * All three constructors set the same fields; activity is null when the context is not a
     * YQBaseActivity, and the check methods then throw at activity!! when they build a message.
     */
    constructor(context: Context) : super(context) {
        activity = context as? YQBaseActivity
        encourageEnabled = UserSession.getInstance().isRecentlyCreated
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        activity = context as? YQBaseActivity
        encourageEnabled = UserSession.getInstance().isRecentlyCreated
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        activity = context as? YQBaseActivity
        encourageEnabled = UserSession.getInstance().isRecentlyCreated
        initViews()
    }


    /**
     * 首次刷题当天，答对题数达到阈值时展示鼓励
     */
    private fun checkCorrectMilestone(): Boolean {
        if (!encourageEnabled) {
            return false
        }
        if (firstBrushTime != todayZeroTime) {
            return false
        }
        // The counter rises once for each correct answer that reaches this point, which happens
        // only on the first day and only for enabled users, and it is stored before any threshold
        // test.
        val count: Int =
            PreferenceHelper.getInstance().getInt(NEW_USER_CORRECT_TIMES_KEY) + 1
        PreferenceHelper.getInstance().putInt(NEW_USER_CORRECT_TIMES_KEY, count)
        if (count < getTop50CorrectQuestionCount()) {
            return false
        }
        val percent: Int
        // Only exact hits produce a message: with production counts, 30 gives 50, 50 gives 70 and
        // 120 gives 90, while counts such as 31 or 60 fall to 0 and show nothing.
        percent = if (count == getTop50CorrectQuestionCount()) {
            50
        } else if (count == getTop30CorrectQuestionCount()) {
            70
        } else if (count == getTop10CorrectQuestionCount()) {
            90
        } else {
            0
        }
        if (percent == 0) {
            return false
        }
        imageView.setImageResource(R.drawable.ic_toast_that_great)

        val message: String = activity!!.getString(R.string.practice_great_encourage, percent)
        // The colored span is a fixed character range, 14 to 17, of the formatted message, so it
        // depends on the string resource's layout and on the width of the percent.
        val spanned = StringUtils.getInstance()
            .setColorSpan(activity, message, R.color.color_ffad04, 14, 17)
        textView.text = spanned
        return true
    }


    /**
     * 答对正确率较低的题时展示鼓励，每天限制展示次数
     */
    private fun checkDifficultQuestion(question: YQQuestion): Boolean {
        if (question.getAnswerNumber() <= 0){
            return false
        }
        if (question.answerNumber <= 0 && question.correctNumber <= 0) {
            return false
        }
        // correctRate is correct answers times 100 divided by answers, a percentage. Only rates
        // below 30 continue, and the message shows its complement, so a rate of 20 shows 80.
        val correctRate =
            AppConfig.getInstance()
                .divideInt(question.correctNumber * 100, question.answerNumber)
        if (correctRate >= DIFFICULT_THRESHOLD_HIGH) {
            return false
        }
        if (hasShowDifficult) {
            return false
        }
        // Daily cap: on a new day the count resets to 1 and the increment stores 2, and later
        // calls store 3 and then 4. Once the stored value exceeds 3 on the same day, nothing
        // shows, which allows three displays a day.
        var count: Int =
            PreferenceHelper.getInstance().getIntOrDefault(DIFFICULT_SHOW_TIMES_KEY, 1)
        val sameDay = todayZeroTime == PreferenceHelper.getInstance()
            .getLong(DIFFICULT_SHOW_TODAY_ZERO_TIME_KEY)
        if (count > 3 && sameDay) {
            return false
        }
        if (!sameDay) {
            count = 1
            PreferenceHelper.getInstance().putInt(DIFFICULT_SHOW_TIMES_KEY, count)
            PreferenceHelper.getInstance()
                .putLong(DIFFICULT_SHOW_TODAY_ZERO_TIME_KEY, todayZeroTime)
        }

        count++
        PreferenceHelper.getInstance().putInt(DIFFICULT_SHOW_TIMES_KEY, count)
        imageView.setImageResource(R.drawable.ic_toast_too_strong)

        val message: String =
            activity!!.getString(R.string.practice_good_encourage, 100 - correctRate)
        // Same fixed-range coloring as the milestone, here covering characters 19 to 22.
        val spanned = StringUtils.getInstance()
            .setColorSpan(activity, message, R.color.color_ffad04, 19, 22)
        textView.text = spanned
        return true
    }

    /**
     * The three threshold getters share one rule. Outside test mode, or when the stored host type
     * is 0 or 2, the production count applies. Any other type, including the missing-value default
     * of -1, uses the small test count.
     */
    private fun getTop50CorrectQuestionCount(): Int {
        var questionCount = TOP50_PERCENT_COUNT
        if (AppState.getInstance().isTestMode) {
            val envType =
                PreferenceHelper.getInstance()
                    .getIntOrDefault("PREFERENCE_TYPE_OF_API_HOST", -1)
            when (envType) {
                0 -> {
                    questionCount = TOP50_PERCENT_COUNT
                }
                2 -> {
                    questionCount = TOP50_PERCENT_COUNT
                }
                else -> {
                    questionCount = TOP50_PERCENT_TEST_MODE
                }
            }
        }
        return questionCount
    }

    private fun getTop30CorrectQuestionCount(): Int {
        var questionCount = TOP30_PERCENT_COUNT
        if (AppState.getInstance().isTestMode) {
            val envType =
                PreferenceHelper.getInstance()
                    .getIntOrDefault("PREFERENCE_TYPE_OF_API_HOST", -1)
            questionCount = when (envType) {
                0 -> {
                    TOP30_PERCENT_COUNT
                }
                2 -> {
                    TOP30_PERCENT_COUNT
                }
                else -> {
                    TOP30_PERCENT_TEST_MODE
                }
            }
        }
        return questionCount
    }

    private fun getTop10CorrectQuestionCount(): Int {
        var questionCount = TOP10_PERCENT_COUNT
        if (AppState.getInstance().isTestMode) {
            val envType =
                PreferenceHelper.getInstance()
                    .getIntOrDefault("PREFERENCE_TYPE_OF_API_HOST", -1)
            when (envType) {
                0 -> {
                    questionCount = TOP10_PERCENT_COUNT
                }
                2 -> {
                    questionCount = TOP10_PERCENT_COUNT
                }
                else -> {
                    questionCount = TOP10_PERCENT_TEST_MODE
                }
            }
        }
        return questionCount
    }

    fun showEncouragement(question: YQQuestion?): Boolean {
        if (!AppConfig.getInstance().isNewUserExerciseGroup) {
            return false
        }
        if (question == null) {
            return false
        }
        if (question.isSubjective) {
            return false
        }
        // Recorded before the correctness check, so even a wrong first answer fixes the first day.
        if (firstBrushTime == 0L) {
            firstBrushTime = todayZeroTime
            PreferenceHelper.getInstance().putLong(NEW_USER_FIRST_BRUSH_TIME_KEY, firstBrushTime)
        }
        if (!question.isCorrect(19)) {
            return false
        }
        // The milestone is tried first; when it shows, the difficult-question check and its daily
        // counter are skipped for this answer.
        if (checkCorrectMilestone()) {
            return true
        }
        if (checkDifficultQuestion(question)) {
            hasShowDifficult = true
            return true
        }
        return false
    }


}
