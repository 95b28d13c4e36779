/*
 * Shows the result screen for a finished exam-type homework and lets the user review wrong
 * questions, review every question, or take the homework again. The homework and its question list
 * come from StudyDataManager when the screen is created. The score, elapsed time, per-type scores
 * and knowledge points are then bound, and the submitted answers from the submit log are copied
 * onto each question. Clicks lead to other screens through ARouter; the question list is put back
 * into StudyDataManager before each one. A retake first fetches the homework again. If local
 * answer records exist, a dialog lets the user resume from the first unanswered question or clear
 * the records.
 */
package com.zalravia.lessonlist.homework.`object`

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.entity.LocalMedia
import com.zalravia.R
import com.zalravia.base.ShareBaseActivity
import com.zalravia.base.analytics.PageTrackManager
import com.zalravia.base.dialog.YQMockRetryDialog
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.TimeUtils
import com.zalravia.cache.DraftRecordStore
import com.zalravia.cache.QuestionStore
import com.zalravia.cache.SubjectAnswerStore
import com.zalravia.data.cache.YQMockDAO
import com.zalravia.databinding.ActivityExamHomeworkResultBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.YQExamHomeworkKnowledgeHelper
import com.zalravia.logicprocessor.model.course.YQHomework
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.mission.YQExam
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import com.zalravia.map.exam.YQExamResultKnowledgeMultiItemAdapter
import com.zalravia.map.exam.YQExamResultQustionTypeListAdapter

import kotlin.properties.Delegates

import org.json.JSONObject

@Route(path = "/homework/exam_homework_result")
class YQExamHomeworkResultActivity : ShareBaseActivity(), View.OnClickListener {

    /**
     * Set in both branches of loadHomeworkData; reading it before then throws
     * IllegalStateException, as Delegates.notNull does.
     */
    var localUserTime by Delegates.notNull<Long>()
    /**
     * Built at the end of onCreate, so trackExposeCount can only report after onCreate has run.
     */
    lateinit var pageTrackJSON: JSONObject
    lateinit var dataBinding: ActivityExamHomeworkResultBinding
    lateinit var homework: YQHomework
    lateinit var questionList: ArrayList<YQQuestion>
    /**
     * Rebuilt by collectErrorQuestions on every call; as a lateinit, it must not be read before
     * that method has run once.
     */
    lateinit var errors: ArrayList<YQQuestion>
    var isFromHomeWorkSheet: Boolean = false


    /**
     * Every button other than back passes through ClickThrottle here, so rapid repeat taps show a
     * toast instead of opening a second screen.
     */
    override fun onClick(v: View?) {
        // The back arrow is throttled inside finishWithResult.
        if (v?.id == R.id.tv_back) {
            finishWithResult()
            return
        }
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text)
            return
        }
        when (v?.id) {
            R.id.tv_back -> finishWithResult()
            R.id.tv_homework_wrong_parsing -> {
                //错题解析跳转逻辑
                collectErrorQuestions()
                if (errors.size == 0) {
                    showToast(R.string.result_has_no_wrong)
                    return
                }
                // The target screen reads the full list from StudyDataManager; only the wrong
                // questions travel as an extra.
                StudyDataManager.getInstance().setQuestions(questionList)
                navigateToErrorExplain(errors)
                // is_clear is reset only after navigation here, while the all-analysis branch
                // resets it before storing the list.
                for (question in questionList) {
                    question.is_clear = 0
                }
            }
            R.id.tv_homework_all_analytical -> {
                //查看全部解析跳转逻辑
                if (questionList.isEmpty()) {
                    return
                }
                collectErrorQuestions()
                for (question in questionList) {
                    question.is_clear = 0
                }
                StudyDataManager.getInstance().setQuestions(questionList)
                navigateToAnswerSheet(errors)
            }

            R.id.tv_homework_do_again -> {
                //再测一次逻辑
                if (homework.endTime < TimeUtils.getInstance().serverTimeSeconds) {
                    showToastText(getString(R.string.object_homework_over))
                    return
                }
                // Drafts are keyed by the type prefix joined to the homework id, so only this
                // homework's drafts are deleted.
                DraftRecordStore.getInstance().deleteDraftsByType("DRAFT_TYPE_HOMEWORK" + homework.id)
                retryHomework()
            }
        }
    }

    /**
     * Fetches the homework again, keeps the course name and type from the current copy, and stores
     * the fresh copy as the shared homework. If YQMockDAO holds answer records for this homework,
     * the resume-or-restart dialog is shown; otherwise the exercise opens at question 0. Loading
     * is hidden only on success; failures go to handleError.
     */
    private fun retryHomework() {
        showLoading()
        val lessonRepository = Injection.provideLessonRepository()
        lessonRepository.getHomeworkQuery(
                homework.courseId, homework.lessonId, homework.id,
                homework.isTypeSubjective,
                homework.isFinished(),
                object : YQICourseCallback<YQHomework> {
                    override fun onSuccess(yqHomework: YQHomework) {
                        hideLoading()
                        yqHomework.courseName = homework.courseName
                        yqHomework.courseType = homework.courseType
                        StudyDataManager.getInstance().homework = yqHomework
                        if (YQMockDAO().hasAnswered(homework.id, 0)) {
                            showRetestBuyDialog(yqHomework)
                        } else {
                            openExamMapExercise(yqHomework.question, 0)
                        }
                    }

                    override fun onFailure(error: ApiException) {
                        handleError(this@YQExamHomeworkResultActivity, error)
                    }
                })
    }


    /**
     * The dialog only acts when the clicked view has tag 1. The positive button copies each saved
     * record's answer, time, correctness and, for objective questions only, its score onto the
     * matching question by id. The exercise then opens at the first question with no non-empty
     * saved answer.
     */
    private fun showRetestBuyDialog(homework: YQHomework) {
        val transaction = fragmentManager.beginTransaction()
        val retryDialog = YQMockRetryDialog()
        val bundle = Bundle()
        bundle.putInt("MOCK_MAKE_UP_STATUS", 1)
        retryDialog.arguments = bundle
        retryDialog.setListener { view ->
            if (view.tag == 1) {
                if (view.id == R.id.positive) {
                    val answers = YQMockDAO().getUserQuestions(homework.id, 0)
                    // Starts at the last index, so when every question has an answer the exercise
                    // opens on the final one. For example, with five questions and only question 2
                    // unanswered, the start index becomes 2.
                    var firstNoUserAnswerIndex = homework.question.size - 1
                    for (index in homework.question.indices) {
                        val question = homework.question[index]
                        var isAnswer = false
                        for (record in answers) {
                            if (question.id == record.id ){
                                isAnswer = !TextUtils.isEmpty(record.userAnswer)
                                // 记录用户答案,耗时
                                question.answerTime = record.answerTime
                                question.user_answer.elapsedTime = record.answerTime.toInt()
                                question.correct = record.correct
                                question.userAnswer = record.userAnswer
                                if (!question.isSubjective) {
                                    question.userScore = record.userScore
                                }
                            }
                        }
                        // 找出第一道未作答题目的序号，为接下来进入试题列表做准备
                        if (!isAnswer && index < firstNoUserAnswerIndex) {
                            firstNoUserAnswerIndex = index
                        }
                    }
                    openExamMapExercise(homework.question, firstNoUserAnswerIndex)
                } else {
                    // 清除作答记录，从第一题重新开始
                    val answerTemps = SubjectAnswerStore()
                    var firstNoUserAnswerIndex = 0
                    // Saved answers are cleared and the exercise reopened at question 0 only for
                    // exam-type homework.
                    if (homework.isTypeExam()) {
                        for (question in homework.question) {
                            answerTemps.markAnswerUploaded(question.id, 2, 1)
                        }
                        YQMockDAO().clearAnswers(homework.id, 0)
                        openExamMapExercise(homework.question, firstNoUserAnswerIndex)
                    }
                }
            }
        }
        transaction.add(retryDialog, "retestBuyDialog")
        // commitAllowingStateLoss lets the dialog be added even if the activity state was already
        // saved, accepting that it may be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Adds the error count to the page parameters and reports page 1803 with the tracking JSON
     * from onCreate.
     */
    private fun trackExposeCount(errorCount: Int) {
        val map = pageParams
        map["expose_count"] = errorCount.toString()
        PageTrackManager.getInstance().reportPageWithParams(1803, map, pageTrackJSON)
    }

    // 按百位、十位、个位拆分显示分数
    private fun showScore(score: String) {
        val scoreFloat = score.toDouble()
        var z = 0
        val x = (scoreFloat / 100).toInt()
        val y = (score.toDouble() / 10).toInt()
        // The hundreds row and the do-again button are shown only when the score reaches 100.
        // Below that, a non-zero tens digit shows only the do-again button.
        if (x != 0) {
            z = y.toString().substring(1, 2).toInt()
        } else if (x == 0 && y != 0) {
            z = y.toString().substring(0, 1).toInt()
        }
        var digit = score.toDouble().toInt()
        if (x != 0) {
            dataBinding.scoreDetailVisible = true
            dataBinding.scoreHundredText.text = x.toString()
            dataBinding.doAgainVisible = true
            dataBinding.scoreTenText.text = z.toString()
            digit = digit.toString().substring(2, 3).toInt()
        } else if (x == 0 && y != 0) {
            dataBinding.doAgainVisible = true
            dataBinding.scoreTenText.text = z.toString()
            digit = digit.toString().substring(1, 2).toInt()
        } else if (x == 0 && y == 0) {
            digit = digit.toString().substring(0, 1).toInt()
        }
        dataBinding.analyticalVisible = true
        dataBinding.scoreUnitText.text = digit.toString()

        val amount = score.substring(0, 1)
        println(amount.toInt())

        if (score.contains(".")) {
            val size = score.indexOf(".", 0)
            val mantissa = score.substring(size, score.length)
            dataBinding.wrongParsingVisible = true
            // A decimal part ending in 0, such as "7.0", gets the plain score label, as does a
            // score with no decimal point.
            if (score.endsWith("0")) {
                dataBinding.wrongParsingHintText.text = getString(R.string.score)
            } else {
                dataBinding.wrongParsingHintText.text = getString(R.string.exam_result_my_score, mantissa)
            }
        } else {
            dataBinding.wrongParsingVisible = true
            dataBinding.wrongParsingHintText.text = getString(R.string.score)
        }

    }

    /**
     * An objective question counts as wrong when isCorrect(3) is false. A subjective question
     * counts as wrong when its answer is empty, or when the answer is a number equal to 0. Any
     * other non-empty text does not count as wrong. Each question's doubt flag is also refreshed
     * from QuestionStore for this homework.
     */
    private fun collectErrorQuestions() {
        errors = ArrayList()

        for (question in questionList) {
            if (!question.isSubjective) {
                // 判断是否做对
                if (!question.isCorrect(3)) {
                    errors.add(question)
                }
            } else {
                if (!TextUtils.isEmpty(question.userAnswer)) {
                    //分数为0的算错题
                    if (StringUtils.isDecimal(question.userAnswer)) {
                        if (question.userAnswer.toDouble() == 0.0) {
                            errors.add(question)

                        }
                    }
                } else {
                    errors.add(question)
                }


            }
            //标记题目的疑问标记
            question.hasDoubt = QuestionStore.getInstance()
                    .hasDoubtSign(homework.id, question.id)
        }
    }

    private fun navigateToErrorExplain(error: ArrayList<YQQuestion>) {
        // FROM_TYPE 26 and the homework id go with the wrong-question list; the level name is
        // built from the exam name already shown in the layout.
        ARouter.getInstance().build("/error/explain_detail")
                .withString("INTENT_FORWARD_TAG",
                        "YQExamResultPlanBActivity")
                .withBoolean("INTENT_SHOWING_ERROR", false)
                .withInt("FROM_TYPE", 26)
                .withInt("HOMEWORK_ID", homework.id)
                .withString("LEVEL_NAME", getString(R.string.exam_name, dataBinding.examName.text.toString()))
                .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", error).navigation()
    }

    private fun navigateToAnswerSheet(error: ArrayList<YQQuestion>) {
        // Opens the answer sheet as finished, and still passes the wrong questions so that screen
        // can tell them apart.
        ARouter.getInstance().build("/explain/variety_answer_sheet")
                .withString("INTENT_FORWARD_TAG",
                        "YQExamResultPlanBActivity")
                .withBoolean("IS_ANSWER_FINISHED", true)
                .withBoolean("INTENT_ISFROM_HOMERESULT", false)
                .withInt("FROM_TYPE", 26)
                .withInt("HOMEWORK_ID", homework.id)
                .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", false)
                .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", error)
                .withString("LEVEL_NAME", getString(R.string.exam_name, dataBinding.examName.text.toString()))
                .navigation()
    }

    private fun navigateToCardLearnDetails() {
        ARouter.getInstance().build("/card/card_learn_details")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withString("INTENT_FORWARD_TAG", "YQExamResultActivity")
                .navigation()
        finish()
    }

    /**
     * Builds a minimal exam from the homework name and id with scoreRate 1, stores the questions
     * and an unfinished state in StudyDataManager, and opens the exercise at the given index. The
     * exam object is passed as JSON and FROM_TYPE is 25.
     */
    private fun openExamMapExercise(questions: ArrayList<YQQuestion>, index: Int) {
        val exam = YQExam()
        exam.name = homework.name
        exam.id = homework.id
        exam.scoreRate = 1
        StudyDataManager.getInstance().setQuestions(questions)
        StudyDataManager.getInstance().setExamFinished(false)
        ARouter.getInstance().build("/exam/map_exercise/test")
                .withString("INTENT_FORWARD_TAG", "INTENT_FORWARD_EXAM_HOMEWORK_RESULT")
                .withInt("HOMEWORK_ID", homework.id)
                .withInt("FROM_TYPE", 25)
                .withInt("CURRENT_INDEX", index)
                .withString("INTENT_EXTRA_STRING", YQGsonUtils.toJson(exam))
                .navigation()
    }

    /**
     * Indexes the submit log by question id string, then sets each question's answer. A question
     * counts as correct when its answer matches the right answer ignoring case, or when the log
     * marks it correct with 1. Subjective questions also get the long text and image paths,
     * wrapped as LocalMedia compress paths. Every question reached gets fromType 2; an exception
     * stops the updates at the question where it occurs.
     */
    private fun applyUserAnswers() {
        try {
            //从日志中获取判分情况
            val list = homework.userSubmitLog.questions
            val answers: MutableMap<String, String> = HashMap()
            val correctMap: MutableMap<String, Int> = HashMap()
            val answersMap: MutableMap<String, YQExamLogModel.Data.UserAnswer> = HashMap()
            for (userAnswer in list) {
                answers[userAnswer.questionId] = userAnswer.answer
                correctMap[userAnswer.questionId] = userAnswer.correct
                answersMap[userAnswer.questionId] = userAnswer
            }
            for (question in questionList) {
                val answer = answers[question.id.toString()]
                // A question with no log entry has no answer, so only its fromType is set below.
                val correctInteger = correctMap[question.id.toString()]?.toInt() ?: 0
                val userAnswer = answersMap[question.id.toString()]
                //设置用户答案跟答案是否正确标志
                if (answer != null) {
                    question.userAnswer = answer
                    val rightAnswer = question.answer.answer
                    val isEquals = answer.equals(rightAnswer, ignoreCase = true)
                    question.correct = if (isEquals or (correctInteger == 1)) 1 else 0
                    //需要处理用户的主观题文字和图片
                    if (question.isSubjective) {
                        val u_answer = question.user_answer
                        // For a question found in answers, the same id is also in answersMap,
                        // since all three maps are filled from the same log entry.
                        u_answer.longAnswer = userAnswer!!.longAnswer
                        val localMedia: ArrayList<LocalMedia> = ArrayList()
                        if (userAnswer.metadata != null) {
                            for (img in userAnswer.metadata.imgs) {
                                val media = LocalMedia()
                                media.setCompressPath(img as String)
                                localMedia.add(media)
                            }
                            question.user_answer.selectPhoto = localMedia
                        }

                    }
                }
                question.fromType = 2
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The content view must be bound before initViews and loadHomeworkData, because both use
     * dataBinding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        trackPageEvent("page_id", 19900)
        dataBinding = DataBindingUtil.setContentView<ActivityExamHomeworkResultBinding>(this, R.layout.activity_exam_homework_result)
        initViews()
        loadHomeworkData()
        pageTrackJSON = PageTrackManager.getInstance().buildPreParams(1)
    }

    /**
     * Returns RESULT_CANCELED with the exam id as an extra, then closes the screen.
     */
    private fun finishWithExamId(id: Int) {
        val intent = Intent()
        intent.putExtra("INTENT_EXAM_ID", id)
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the screen opened with request code 1002 returns RESULT_OK, this screen closes too.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }


    fun initViews() {
        with(dataBinding) {
            backImage.setOnClickListener(this@YQExamHomeworkResultActivity)
            doAgainText.setOnClickListener(this@YQExamHomeworkResultActivity)
            allAnalyticalText.setOnClickListener(this@YQExamHomeworkResultActivity)
            wrongParsingText.setOnClickListener(this@YQExamHomeworkResultActivity)
        }
    }

    /**
     * Closes the screen at once if no homework is stored. Otherwise it copies the question list,
     * so later changes to the list itself don't alter the shared one. An elapsed time of 0 in the
     * intent falls back to the elapsed time in the submit result. Any exception while binding is
     * printed and the rest of the binding is skipped.
     */
    fun loadHomeworkData() {

        val currentHomework: YQHomework? = StudyDataManager.getInstance().homework
        if (currentHomework == null) {
            finish()
            return
        }
        homework = currentHomework

        questionList = ArrayList(StudyDataManager.getInstance().questionList)
        val time = intent.getLongExtra("ANSWER_LENTH", 0)
        isFromHomeWorkSheet = intent.getBooleanExtra("INTENT_FROM_HOME_WORK_SHEET_TYPE",false)

        val binding = dataBinding
        try {
            //结果
            val result = homework.submitResult
            val examData = result.examStats
            binding.examName.text = homework.name
            if (time != 0L) {
                val answThmer = StringUtils.getInstance()
                        .formatMinuteSecondRetain(time)
                setAnswerTimeText(time, answThmer)
                localUserTime = time
            } else {
                localUserTime = result.elapsedTime.toLong()
                val answThmer = StringUtils.getInstance()
                        .formatMinuteSecondRetain(localUserTime)
                setAnswerTimeText(localUserTime, answThmer)
            }
            //获取考试时间
            val examTime = result.finish
            // The finish time from the result is shown as a dotted date with minutes.
            with(binding.answerTime) { text = getString(R.string.exam_time, TimeUtils.getInstance().formatDotDateMinute(examTime.toLong())) }
            binding.homeworkTotalScore.text = getString(R.string.exam_result_total_my_score2, result.totalScore)
            showScore(result.myScore.toString())


            //这里需要设置recycle的数据等
            val adapter = YQExamResultQustionTypeListAdapter()
            //不展示平均数
            adapter.averageVisible = false
            //自己设置是否嵌套滚动
            binding.scoreRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            binding.scoreRecyclerView.adapter = adapter
            binding.scoreRecyclerView.isNestedScrollingEnabled = false
            // The list adapter is attached before its data is set, and nested scrolling is off so
            // the list scrolls with its parent.
            adapter.setNewData(result.examStats.typeScoreDetail)
            binding.scoreRecyclerView.isNestedScrollingEnabled = false

            /**
             * 知识点类型
             */
            val knowledgeHelper = YQExamHomeworkKnowledgeHelper()
            // handleKnowledge must run before the adapter is built, since the adapter takes the
            // helper's parentList.
            knowledgeHelper.handleKnowledge(result.examStats)
            binding.knowledgeRecyclerView.layoutManager = LinearLayoutManager(this)
            val knowledgeAdapter = YQExamResultKnowledgeMultiItemAdapter(knowledgeHelper.parentList)
            knowledgeAdapter.averageVisible = false
            binding.knowledgeRecyclerView.setNestedScrollingEnabled(false)
            binding.knowledgeRecyclerView.setAdapter(knowledgeAdapter)
            knowledgeAdapter.callBack = SmoothScrollListener(binding)
            //给question设置userAnswers，方便展示用户的答案，主观题要设置 图片跟文字
            applyUserAnswers()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Static nested class that holds only the binding; selecting a knowledge item scrolls the
     * knowledge list to that position.
     */
    class SmoothScrollListener(private val binding: ActivityExamHomeworkResultBinding) : YQExamResultKnowledgeMultiItemAdapter.OnKnowledgeSelectListener {
        override fun onSelected(position: Int) {
            binding.knowledgeRecyclerView.smoothScrollToPosition(position)
        }

    }

    fun setAnswerTimeText(locateTime: Long, s: String) {
        // Times over 60 use the minute text. Shorter times use the seconds text, and a "0" is put
        // in front of s when the time is under 10.
        if (locateTime > 60) {
            dataBinding.userTimeText.text = getString(R.string.answer_time, s)

        } else {
            dataBinding.userTimeText.text = getString(R.string.answer_time_second,
                    if (locateTime < 10) "0$s" else "$s")
        }
    }

    override fun onBackPressed() {
        finishWithResult()
    }

    /**
     * Applies the size and bold span from the start of txt up to endPos characters before its end;
     * for "85分" with endPos 1, the span covers "85".
     */
    fun getProportionSpanned(txt: String, proportion: Float, endPos: Int): Spanned {
        return StringUtils.getInstance()
                .sizeBoldSpan(this, txt, 0, txt.length - endPos, proportion)
    }

    /**
     * 原生返回
     */
    fun finishWithResult() {
        // Shared by the back button and system back, so both are throttled in the same way and
        // both return RESULT_CANCELED with an empty intent.
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text)
            return
        }

        val intent = Intent()
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }


}
