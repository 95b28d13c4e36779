/*
 * Binds each mock-exam row in a map's practice list: its name, its finished status, a PDF button,
 * a latest-result button and an expandable panel of practice modes. A tap on a row records its
 * position, rebinds the row that is open, and 200 ms later rebinds the tapped row, so bindItem
 * decides which panel shows. The action buttons carry their YQExam as the view tag, and
 * itemClickListener routes by view id to loading questions, opening the PDF dialog or fetching the
 * exam log. Loaded questions get render modes and are placed in the StudyDataManager singleton
 * before any exercise or result screen is opened through ARouter. A saved one-by-one attempt
 * resumes at once, while a saved full mock first shows a retry dialog whose callback finds its
 * exam through currentClickPosition.
 */
package com.zalravia.map.home

import android.app.FragmentTransaction
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat

import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.dialog.YQMockRetryDialog
import com.zalravia.base.dialog.YQOpenPDFDialog
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.LocaleManager
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.StorageUtils
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.cache.ExamCacheDao
import com.zalravia.cache.MockExamDao
import com.zalravia.cache.SubjectAnswerStore
import com.zalravia.databinding.ItemHomePaperPracticeListBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.coursedata.YQPdfInfo
import com.zalravia.logicprocessor.model.mission.YQExam
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource
import com.zalravia.logicprocessor.model.mission.YQMapFunctionRepository
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel
import com.zalravia.logicprocessor.model.mission.api.YQExamQueryModel
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import com.alibaba.android.arouter.launcher.ARouter

import java.io.File
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * 地图 -> 模拟考 -> 跳转
 */
class YQHomePaperPracticeListAdapter(val activity: YQBaseActivity) :
    YQDataBindingBaseAdapter<YQExam, ItemHomePaperPracticeListBinding>(R.layout.item_home_paper_practice_list) {

    /**
     * Shared buffer for every drawable attribute resolved in bindItem; each resolve overwrites it,
     * so its resourceId must be read before the next resolve into it.
     */
    val drawableValue = TypedValue()
    /**
     * Shared buffer for resolved color attributes; each branch in bindItem fills it and the
     * setTextColor call after the branch reads it.
     */
    val colorValue = TypedValue()
    var map: YQMap? = null
    /**
     * Assigned in the init block below and used for both the exam-query call and the exam-log
     * call.
     */
    private val mapFunctionRepository: YQMapFunctionRepository
    /**
     * Used only when a retry resets answers, to delete each question's uploaded answer.
     */
    private val answerStore = SubjectAnswerStore()
    /**
     * Answer records are keyed by exam id plus a mode flag, where 1 is one-by-one practice and 0
     * is the full mock.
     */
    private val examRecordStore = MockExamDao()
    /**
     * Index of the row whose panel is open, or -1 when none is open.
     */
    var expandedPosition = -1
    /**
     * Index of the last tapped row, or -1; the retry dialog callback also reads it to find its
     * exam.
     */
    var currentClickPosition = -1

    override fun prepareInflater() {

    }

    init {
        mapFunctionRepository = Injection.provideMapFunctionRepository()
    }

    /**
     * A null binding leaves the row unbound.
     */
    override fun bindItem(binding: ItemHomePaperPracticeListBinding?, bean: YQExam, position: Int) {
        if (binding != null) {
            //  是否隐藏分割线
            binding.showDivider = position != data.size - 1
            //  考试名字
            binding.tvName.text = bean.name
            //  是否完成
            if (bean.finished == 1) {
                binding.tvFinishStatus.text = context.getString(R.string.finished)
                context.theme.resolveAttribute(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe, colorValue, true)
            } else {
                binding.tvFinishStatus.text = context.getString(R.string.no_practice)
                context.theme.resolveAttribute(R.attr.color_aaaaaa_7c7c7c, colorValue, true)
            }
            // colorValue holds whichever status color the branch above resolved.
            binding.tvFinishStatus.setTextColor(ContextCompat.getColor(context, colorValue.resourceId))
            // The position is stored on the view, and the listener reads this tag back when the
            // row is tapped.
            binding.layoutContent.tag = position
            binding.layoutContent.setOnClickListener {
                currentClickPosition = binding.layoutContent.tag as Int
                // The open row is rebound first so that its bind takes the closing branch and
                // clears expandedPosition.
                if (expandedPosition >= 0) {
                    notifyItemChanged(expandedPosition)
                }
                // Example: row 2 is open and row 5 is tapped; the rebind of row 2 sets
                // expandedPosition to -1, then 200 ms later row 5 binds with expandedPosition -1
                // and currentClickPosition 5, so it opens.
                Handler(Looper.getMainLooper()).postDelayed({
                    notifyItemChanged(currentClickPosition)
                }, 200)
            }
            //  逐题练习
            binding.tvOneByOne.text = context.getString(R.string.practice_by_questions)
            //  完整模拟一次
            binding.tvExamTest.text = context.getString(R.string.practice_by_test)
            //  查看上次评估结果
            binding.tvPracticeRecord.text = context.getString(R.string.the_latest_results)
            //  下载 / 查看原pdf
            if (bean.pdfIsNull()) {
                binding.showPdf = false
            } else {
                binding.showPdf = true
                // The label only reflects whether a local copy exists; the click handler checks
                // again on disk.
                binding.tvPdfDownload.text = if (bean.hasLocalPdf()) context.getString(R.string.see_pdf) else context.getString(R.string.download_pdf)
                binding.tvPdfDownload.isEnabled = true
                context.theme.resolveAttribute(R.attr.act_exam_pdf_tab, drawableValue, true)
                binding.tvPdfDownload.setCompoundDrawablesWithIntrinsicBounds(0, drawableValue.resourceId, 0, 0)
                binding.tvPdfDownload.setOnClickListener(itemClickListener)
                // itemClickListener casts this tag to YQExam, so every view it handles must carry
                // the exam.
                binding.tvPdfDownload.tag = bean
            }
            //  最新成绩
            if (bean.finished == 1) {
                //  已成绩
                binding.tvPracticeRecord.isEnabled = true
                // The tag and listener are set only for finished exams; for unfinished ones the
                // disabled button keeps requestExamLog from being reached.
                binding.tvPracticeRecord.tag = bean
                binding.tvPracticeRecord.setOnClickListener(itemClickListener)
                // Both buffers are only filled here; the text color and icon are applied after the
                // if/else.
                context.theme.resolveAttribute(R.attr.ic_latest_achievements, drawableValue, true)
                context.theme.resolveAttribute(R.attr.color_222222_e0e0e0, colorValue, true)
            } else {
                //  没有成绩
                binding.tvPracticeRecord.isEnabled = false
                context.theme.resolveAttribute(R.attr.ic_latest_achievements_diasble, drawableValue, true)
                context.theme.resolveAttribute(R.attr.color_999999_414141, colorValue, true)
            }
            binding.tvPracticeRecord.setTextColor(ContextCompat.getColor(context, colorValue.resourceId))
            binding.tvPracticeRecord.setCompoundDrawablesWithIntrinsicBounds(0, drawableValue.resourceId, 0, 0)
            //  one by one && exam test 置为可用
            binding.tvOneByOne.isEnabled = true
            binding.tvExamTest.isEnabled = true
            // The two mode buttons always stay enabled and differ only in the isOneByOne flag that
            // loadExamQuery receives.
            binding.tvOneByOne.tag = bean
            binding.tvExamTest.tag = bean
            binding.tvOneByOne.setOnClickListener(itemClickListener)
            binding.tvExamTest.setOnClickListener(itemClickListener)
            // Expansion is decided while binding. A row opens only when nothing is open and it is
            // the tapped row. Tapping the open row again takes the second branch, which closes it
            // and clears both positions. Every other bind closes its row and clears
            // expandedPosition only when that row was the open one.
            if (expandedPosition == -1 && currentClickPosition == position) {
                context.theme.resolveAttribute(R.attr.act_paper_practice_more_color_triangle_icon, drawableValue, true)
                binding.showOneByOne = true
                expandedPosition = currentClickPosition
            } else if (expandedPosition == currentClickPosition && expandedPosition == position) {
                context.theme.resolveAttribute(R.attr.com_act_paper_practice_more_gray_triangle_icon, drawableValue, true)
                binding.showOneByOne = false
                expandedPosition = -1
                currentClickPosition = -1
            } else {
                context.theme.resolveAttribute(R.attr.com_act_paper_practice_more_gray_triangle_icon, drawableValue, true)
                binding.showOneByOne = false
                if (expandedPosition == position) {
                    expandedPosition = -1
                }
            }
            // drawableValue holds the triangle icon that the expansion branch above chose.
            binding.ivMore.setImageResource(drawableValue.resourceId)
        }
    }

    /**
     * Quick repeated taps are dropped before the tag is read.
     */
    private val itemClickListener = View.OnClickListener { view ->
        if (ClickThrottle.isQuickTap()) return@OnClickListener
        val exam = view.tag as YQExam
        when (view.id) {
            R.id.tv_exam_test -> loadExamQuery(exam, false)
            R.id.tv_one_by_one -> loadExamQuery(exam, true)
            R.id.tv_pdf_download -> {
                // Guards the pdfs[0] access below against an exam that has no PDF.
                if (exam.pdfIsNull()) {
                    return@OnClickListener
                }
                val pdfInfo = exam.pdfs[0]
                // A file already on disk opens without a network check.
                if (checkLocalPdf(pdfInfo)) {
                    showPdfDialog(pdfInfo)
                    return@OnClickListener
                }
                // With no network the tap does nothing more.
                if (!NetworkUtils.checkNetwork()) {
                    return@OnClickListener
                }
                showPdfDialog(pdfInfo)
            }
            R.id.tv_practice_record -> {
                requestExamLog(exam)
            }
        }
    }

    /**
     * Returns true only when a file named after the URL's last path segment exists in the lecture
     * subdirectory; a null info or an empty URL gives false.
     */
    private fun checkLocalPdf(pdfInfo: YQPdfInfo?): Boolean {
        if (pdfInfo != null) {
            val pdfUrl = pdfInfo.pdfUrl
            if (TextUtils.isEmpty(pdfUrl)) return false
            // For "a/b/c.pdf" the name is "c.pdf"; a URL with no slash gives an index of 0, so the
            // whole URL is used as the name.
            val startIndex = pdfUrl.lastIndexOf("/") + 1
            val subString = pdfUrl.substring(startIndex)
            val path = (StorageUtils().getOrCreateSubdir("/lecture/")) + File.separator + subString
            return File(path).exists()
        }
        return false
    }

    /**
     * On success the exam log is stored before the result page opens; on failure only the loading
     * indicator is hidden.
     */
    private fun requestExamLog(exam: YQExam) {
        activity.showLoading()
        mapFunctionRepository.getExamLog(exam.id, object : YQMapFunctionDataSource.GetExamLogCallback {

            override fun onExamLogLoaded(examLog: YQExamLogModel) {
                // openResultPage parses this tag string back, so it must be set before that call.
                StudyDataManager.getInstance().tag = JSONObject(YQGsonUtils.toJson(examLog)).toString()
                // The log's questions replace the singleton's question list for the result screen.
                StudyDataManager.getInstance().setQuestions(examLog.questions)
                val courseInfo = YQGsonUtils.toJson(exam)
                openResultPage(courseInfo, exam.mapId)
                activity.hideLoading()
            }

            override fun onDataNotAvailable(e: ApiException) {
                activity.hideLoading()
            }
        })
    }

    /**
     * Loads the exam's questions for either practice mode, then hands them to showRetestDialog.
     */
    private fun loadExamQuery(exam: YQExam, isOneByOne: Boolean) {
        activity.showLoading()
        mapFunctionRepository.getExamQuery(exam.mapId, exam.id, true, null, object : YQMapFunctionDataSource.GetExamQueryCallback {
            override fun onExamQueryLoaded(examQuery: YQExamQueryModel) {
                activity.hideLoading()
                // An empty or null question list hides the loading indicator and starts nothing.
                if (examQuery.questions.isNullOrEmpty()) {
                    return
                }
                // The questions are stored before showRetestDialog, which may then route on with
                // this list or with cached questions.
                StudyDataManager.getInstance().setQuestions(examQuery.questions as ArrayList<YQQuestion>?)
                //是否有做过记录,弹窗建,has_answer
                showRetestDialog(exam, examQuery.questions as ArrayList<YQQuestion>, isOneByOne)
            }

            override fun onDataNotAvailable(e: ApiException) {
                activity.hideLoading()
            }
        })
    }

    private fun showPdfDialog(pdfInfo: YQPdfInfo) {
        val fragmentManager = activity.fragmentManager
        val pdfDialog = YQOpenPDFDialog(pdfInfo, true)
        val ft = fragmentManager.beginTransaction()
        ft.add(pdfDialog, "openPDFDialog")
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, at the risk of losing it on restore.
        ft.commitAllowingStateLoss()
    }

    private fun openResultPage(courseInfo: String, mapId: Int) {
        // Default route, which is also kept when the stored tag fails to parse as JSON.
        var onwerId = "/exam/result"
        try {
            val tagString = StudyDataManager.getInstance().tag
            val examLogModel = YQGsonUtils.fromJson<YQExamLogModel>(JSONObject(tagString), YQExamLogModel::class.java)
            // The alternate result route is used only when data, knowledgeList and
            // knowledgeRootList are all non-null.
            if (examLogModel.data != null && examLogModel.data.knowledgeList != null && examLogModel.data.knowledgeRootList != null) {
                onwerId = "/exam/result_plan_b"
            } else {
                onwerId = "/exam/result"
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ARouter.getInstance().build(onwerId)
            .withString("INTENT_FORWARD_TAG", "YQPaperListAdapter")
            .withInt("MISSION_ID", mapId)
            .withInt("FROM_TYPE", 4)
            .withString("INTENT_EXTRA_STRING", courseInfo)
            .navigation(activity, 0)
    }

    /**
     * Chooses between starting fresh, resuming a saved one-by-one attempt and asking about a saved
     * full mock, based on stored answers for the mode.
     */
    fun showRetestDialog(exam: YQExam, questions: ArrayList<YQQuestion>, isOneByOne: Boolean) {
        // Sets render modes on the passed list in place before any route reads it.
        fillRenderModes(questions)

        //是否有做过记录,弹窗建,has_answer
        val fragmentManager = activity.fragmentManager
        val ft: FragmentTransaction = fragmentManager.beginTransaction()
        val retestDialog = YQMockRetryDialog()
        val bundle = Bundle()
        // The mode flag passed here matches the one used when the answer records are loaded: 1 for
        // one-by-one, 0 for the full mock.
        if (examRecordStore.hasAnswered(exam.id, if (isOneByOne) 1 else 0)) {
            if (isOneByOne) {
                // A saved one-by-one attempt resumes without a dialog.
                startSavedExam(exam)
            } else {
                // A saved full mock shows the retry dialog, and retestDialogCallback handles its
                // buttons.
                bundle.putInt("MOCK_MAKE_UP_STATUS", 1)
                retestDialog.arguments = bundle
                retestDialog.setListener(retestDialogCallback)
                ft.add(retestDialog, "retestBuyDialog")
                ft.commitAllowingStateLoss()
            }
        } else {
            val courseInfo = YQGsonUtils.toJson(exam)
            // With no saved answers the exercise starts at question 0.
            startExercise(courseInfo, questions, exam.id, exam.mapId, 0, isOneByOne)
        }
    }

    //题目类型转渲染方式
    private fun fillRenderModes(questions: List<YQQuestion>) {
        // Only questions whose renderMode is still 0 are changed, so modes set earlier are kept.
        for (question in questions) {
            if (question.renderMode == 0) {
                // Checks run in order and the first category that contains the type wins; a type
                // found in none of them gets 6.
                if (YQQuestion.SINGLE_SELECTION_QUESTION.contains(question.type)) {
                    question.renderMode = 1
                } else if (YQQuestion.MULTIPLE_SELECTION_QUESTION.contains(question.type)) {
                    question.renderMode = 2
                } else if (YQQuestion.SUBJECTIVITY_QUESTION.contains(question.type)) {
                    question.renderMode = 3
                } else if (YQQuestion.MATCHING_QUESTION.contains(question.type)) {
                    question.renderMode = 4
                } else if (YQQuestion.GAP_FILLING_QUESTION.contains(question.type)) {
                    question.renderMode = 5
                } else {
                    question.renderMode = 6
                }
            }
        }
    }

    /**
     * 保存的考试
     */
    private fun startSavedExam(exam: YQExam) {
        // Resumes one-by-one practice using questions read from ExamCacheDao, not the list that
        // was just loaded.
        val cacheDao = ExamCacheDao()
        val questions = cacheDao.getQuestions(exam.id)
        // firstUnansweredPos starts at the last index; each unanswered question with a lower index
        // lowers it, so it ends at the first unanswered question or at the last question when all
        // are answered. Example: with 5 questions and 0, 1 and 3 answered, it becomes 2.
        fillRenderModes(questions)
        // 从最后一题开始，取第一道未作答的题目
        var firstUnansweredPos = questions.size - 1

        //答题历史列表
        var questionAnswerRecords: List<YQQuestion> = examRecordStore.loadAnswerRecords(exam.id, 1)
        var isAnswered: Boolean
        for (i in questions.indices) {
            isAnswered = false
            // Each record with a matching id overwrites the answer fields, so when ids repeat the
            // last record wins.
            for (yqQuestionAnswerRecord in questionAnswerRecords) {
                if (questions[i].id == yqQuestionAnswerRecord.id) {
                    // A record with an empty userAnswer still copies its fields but counts as
                    // unanswered.
                    isAnswered = !TextUtils.isEmpty(yqQuestionAnswerRecord.userAnswer)
                    questions[i].answerTime = yqQuestionAnswerRecord.answerTime
                    questions[i].user_answer.elapsedTime = yqQuestionAnswerRecord.answerTime.toInt()
                    questions[i].correct = yqQuestionAnswerRecord.correct
                    questions[i].userAnswer = yqQuestionAnswerRecord.userAnswer
                    // userScore is copied only for non-subjective questions; subjective ones keep
                    // their own value.
                    if (!questions[i].isSubjective) {
                        questions[i].userScore = yqQuestionAnswerRecord.userScore
                    }
                }
            }
            if (!isAnswered && i < firstUnansweredPos) {
                firstUnansweredPos = i
            }
        }
        var courseInfo = YQGsonUtils.toJson(exam)
        startExercise(courseInfo, questions, exam.id, exam.mapId, firstUnansweredPos, true)
    }

    /**
     * Stores the questions in the singleton and opens one of two exercise screens at
     * startPosition.
     */
    private fun startExercise(
        courseInfo: String,
        questions: ArrayList<YQQuestion>,
        examId: Int, mapId: Int,
        startPosition: Int, isOneByOne: Boolean
    ) {
        // The target screen gets its questions from the singleton, so they are stored before
        // navigating.
        StudyDataManager.getInstance().setQuestions(questions)
        // If the current category is in the configured H5 list, the H5 exercise route is used;
        // otherwise the native route is used.
        if (AppMetaConfig.getInstance().questionRenderTypeH5List.contains(LocaleManager.getCurrentCategory())) {
            ARouter.getInstance().build("/exam/exercise")
                .withString("INTENT_FORWARD_TAG", "YQPaperListAdapter")
                .withInt("MISSION_ID", mapId)
                .withInt("FROM_TYPE", 4)
                .withInt("MOCK_EXAM_ID", examId)
                .withInt("CURRENT_INDEX", startPosition)
                .withString("INTENT_EXTRA_STRING", courseInfo)
                .navigation(activity, 0)
        } else {
            // Only the native route receives the one-by-one flag, passed through the singleton's
            // isLoaded.
            StudyDataManager.getInstance().isLoaded = isOneByOne
            ARouter.getInstance().build("/exam/map_exercise/test")
                .withString("INTENT_FORWARD_TAG", "YQPaperListAdapter")
                .withInt("MISSION_ID", mapId)
                .withInt("FROM_TYPE", 4)
                .withInt("MOCK_EXAM_ID", examId)
                .withInt("CURRENT_INDEX", startPosition)
                .withString("INTENT_EXTRA_STRING", courseInfo)
                .navigation(activity, 0)
        }
    }

    /**
     * Handles the retry dialog's buttons for the exam at currentClickPosition; -1 means no row is
     * selected and nothing happens.
     */
    private val retestDialogCallback = YQMockRetryDialog.RetryClickListener { view ->
        if (currentClickPosition < 0) {
            return@RetryClickListener
        }
        val exam = data[currentClickPosition]
        val cacheDao = ExamCacheDao()
        // Questions come from the local cache and get render modes before either branch uses them.
        val questions = cacheDao.getQuestions(exam.id)
        fillRenderModes(questions)
        // Only tag 1 is acted on: the positive button resumes the attempt and any other view with
        // tag 1 restarts it; other tags do nothing.
        val tag = view.tag as Int

        if (tag == 1 && (view.id) == R.id.positive) {
            // Resumes the full mock from its mode-0 records at the first unanswered question,
            // using the same scan as startSavedExam.
            val recordList: List<YQQuestion> = examRecordStore.loadAnswerRecords(exam.id, 0)
            var firstNoAnsPos = questions.size - 1
            var hasAnswered: Boolean
            for (i in questions.indices) {
                hasAnswered = false
                for (yqQuestionAnswerRecord in recordList) {
                    if (questions[i].id == yqQuestionAnswerRecord.id) {
                        hasAnswered = !TextUtils.isEmpty(yqQuestionAnswerRecord.userAnswer)

                        questions[i].answerTime = yqQuestionAnswerRecord.answerTime
                        questions[i].user_answer.elapsedTime = yqQuestionAnswerRecord.answerTime.toInt()
                        questions[i].correct = yqQuestionAnswerRecord.correct
                        questions[i].userAnswer = yqQuestionAnswerRecord.userAnswer

                        if (!questions[i].isSubjective) {
                            questions[i].userScore = yqQuestionAnswerRecord.userScore
                        }
                    }
                }
                if (!hasAnswered && i < firstNoAnsPos) {
                    firstNoAnsPos = i
                }
            }
            var courseInfo = YQGsonUtils.toJson(exam)
            startExercise(courseInfo, questions, exam.id, exam.mapId, firstNoAnsPos, false)
        } else if (tag == 1) {
            // Restarting clears the full-mock records, then for each question empties the long
            // answer, clears the selected photos and deletes its uploaded answer before starting
            // at question 0.
            examRecordStore.clearAnswers(exam.getId(), 0)
            for (i in questions.indices) {
                questions[i].user_answer.setLongAnswer("")
                questions[i].user_answer.selectPhoto.clear()
            answerStore.deleteUploadedAnswer(questions[i].id, 2, 1)
            }
            var courseInfo = YQGsonUtils.toJson(exam)

            startExercise(courseInfo, questions, exam.id, exam.mapId, 0, false)
        }
    }

}
