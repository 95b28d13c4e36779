/*
 * Shows the right-answer count, question count and time passed as intent extras. On "again" it
 * asks the view model for a new random set built from the mission's stored setting, then opens the
 * random practice detail. The questions travel through StudyDataManager, while the submit id and
 * mission id go as route extras, so the detail screen relies on both. Request errors come back on
 * the view model's liveData and go to handleApiError. The screen closes once the new set is opened
 * or when back is tapped.
 */
package com.zalravia.map.missionmap

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics2.EventKeys
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.cache.QuestionDatabase
import com.zalravia.map.missionmap.viewmodel.YQRandomResultViewModel

/**
 * The result of a random practice: right answers of the questions asked and the time used. "Again"
 * draws a new set with the same setting (count, new questions only, knowledge range) and opens
 * it. A result reached from a submission (not from the history) refreshes the practice screen.
 */
@Route(path = "/random/result_plan_b")
class YQRandomResultPlanBActivity : YQBaseActivity(), View.OnClickListener {
    private var missionId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_random_result_plan_b)
        initToolbarTitle()
        // Missing extras default to 0, so an incomplete intent shows 0 of 0.
        missionId = intent.getIntExtra("MISSION_ID", 0)
        val correct = intent.getIntExtra("CORRECT_COUNT", 0)
        val count = intent.getIntExtra("QUESTION_COUNT", 0)
        findViewById<TextView>(R.id.tv_correct_count).text = getString(R.string.rank_correct, correct, count)
        // use_time comes as an Int extra and is widened to Long for the formatter.
        findViewById<TextView>(R.id.tv_use_time).text =
            StringUtils.getInstance().formatDurationSimple(intent.getIntExtra("use_time", 0).toLong())
        findViewById<View>(R.id.tv_again).setOnClickListener(this)
        findViewById<View>(R.id.tv_back).setOnClickListener(this)
        // Only a visit from the history skips the refresh; a null or any other FROM_TYPE posts it.
        if (intent.getStringExtra("FROM_TYPE") != "TYPE_RANDOM_HISTORY") {
            RxBus.getInstance().post(EventKeys.REFRESH_RANDOM_EXERCISE_PLAN_B)
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_back) {
            finish()
            return
        }
        // Back is handled above, so only "again" goes through the fast-click check.
        if (checkFastClick()) {
            return
        }
        // Read again at each tap, so a range saved on the range screen takes effect.
        val setBean = QuestionDatabase.getInstance().loadRandomExerciseSet(missionId)
        val viewModel = ViewModelProvider(this).get(YQRandomResultViewModel::class.java)
        // Request errors arrive on liveData, not on the result returned below.
        viewModel.liveData.observe(this, Observer { handleApiError(this, it) })
        showLoading()
        // Extras, when present, replace the stored new-questions-only and whole-range flags;
        // otherwise the stored values are used.
        viewModel.loadRandomQuestions(
            missionId, setBean.realLevelId, intent.getIntExtra("INTENT_ONLY_NEW_QUESTION", setBean.onlyNewQuestion),
            intent.getIntExtra("INTENT_IS_ALL_LEVEL", setBean.partKnowledge), 1, setBean.limit
        ).observe(this, Observer {
            hideLoading()
            // The questions are handed over through StudyDataManager before navigating, because
            // only ids go in the route.
            StudyDataManager.getInstance().setQuestions(it.questions)
            ARouter.getInstance().build("/exercise/random_detail")
                .withString("INTENT_FORWARD_TAG", "YQPracticeFragment")
                .withInt("INTENT_SUBMIT_ID", it.submitId)
                .withInt("MISSION_ID", missionId)
                .withBoolean("INTENT_IS_RANDOM_CHALLENGE", true)
                .navigation()
            // Finishing after navigation keeps this result out of the back stack.
            finish()
        })
    }
}
