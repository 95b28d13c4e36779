/*
 * Shows the result of a finished exam. It reads the exam from an intent extra or StudyDataManager
 * and the score log from StudyDataManager, then fills in the score digits, times, averages and the
 * per-type and knowledge lists, and lays out a comment area. onCreate sets the data binding first,
 * then wires the buttons, loads the exam data and builds the comment area, which reads the parsed
 * exam. Comment data reaches mCommentsBeans in three ways: from the discuss view's request
 * listener, from RxBus events filtered by showComments, and from a comment posted on the
 * write-comment screen. Each of these ends in refreshCommentsView. The analysis buttons collect
 * the wrong questions and open other screens through ARouter, and handleExit uses fromType to
 * decide how the screen closes.
 */
package com.zalravia.map.exam

import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.base.ShareBaseActivity
import com.zalravia.base.analytics.PageTrackManager
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.dialog.YQCoverDialog
import com.zalravia.base.dialog.YQShareCommunityDialog
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AdReporter
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.ImageUtils
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.view.discussview.YQCommentsShareDialog
import com.zalravia.base.view.discussview.YQDiscussView
import com.zalravia.databinding.ActivityExamResultPlanBBinding
import com.zalravia.logicprocessor.model.mission.YQExam
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.mission.api.YQComments
import com.zalravia.logicprocessor.model.mission.api.YQExamKnowledgeBean
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import io.reactivex.disposables.Disposable
import java.util.Random
import kotlin.properties.Delegates
import org.json.JSONException
import org.json.JSONObject

/**
 * Registered with ARouter under this path, so other screens open it by building that path.
 */
@Route(
        path = "/exam/result_plan_b"
)
class YQExamResultPlanBActivity : ShareBaseActivity(), View.OnClickListener {
    var loaded: Boolean = false

    /**
     * A copy of the shared StudyDataManager question list, made in loadExamData. The copy holds
     * the same question objects, so flags cleared through it also change the questions in the
     * shared list.
     */
    lateinit var questionList: java.util.ArrayList<com.zalravia.logicprocessor.model.mission.YQQuestion>

    lateinit var exam: com.zalravia.logicprocessor.model.mission.YQExam
    /**
     * Subscription to YQComments events on RxBus, created in initViews29 and registered with
     * DisposableManager.
     */
    lateinit var mSubscription: Disposable

    /**
     * Read by handleExit to choose how the screen closes. As a notNull delegate it throws if read
     * before loadExamData sets it, and that happens only after the exam JSON has parsed.
     */
    var fromType: Int by Delegates.notNull<Int>()

    var missionId: Int by Delegates.notNull<Int>()
    /**
     * Both ranks come from the intent and are passed back to the caller unchanged when fromType is
     * 5.
     */
    var allRank: Int by Delegates.notNull<Int>()
    var userRank: Int by Delegates.notNull<Int>()
    lateinit var dataBinding: ActivityExamResultPlanBBinding
    /**
     * The comments currently shown. It stays uninitialized until data arrives, and
     * refreshCommentsView treats that uninitialized state as still loading rather than as empty.
     */
    lateinit var mCommentsBeans: MutableList<YQComments.CommentsBean>
    /**
     * Answer time in the same unit as the ANSWER_LENTH extra and the stats use time; it is stored
     * in AppConfig once the scores are shown.
     */
    var localUserTime: Long by Delegates.notNull<Long>()
    /**
     * Set from the discuss view's last load. The more-comments link needs it to be true and also
     * needs a non-empty list.
     */
    var hasMore = false
    lateinit var topicSubscription: Disposable

    /**
     * Rebuilt from scratch by each collectWrongQuestions call and read right after it by the two
     * analysis buttons.
     */
    lateinit var errors: java.util.ArrayList<com.zalravia.logicprocessor.model.mission.YQQuestion>
    /**
     * Built in onCreate and sent with every expose-count report, on pause and on exit.
     */
    lateinit var pageTrackJSON: JSONObject

    public override fun initViews29() {
        super.initViews29()
        // Each YQComments event posted on RxBus goes to showComments, which trims it before
        // display. The event's comments are cast to ArrayList, so any other list type there makes
        // the cast throw.
        mSubscription = RxBus.getDefault().toObservable(YQComments::class.java)
                .subscribe { showComments(it.comments as java.util.ArrayList<YQComments.CommentsBean>, 1) }
        DisposableManager.addDisposable(mSubscription)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        trackPageEvent("page_id", 3200)
        trackPageEvent("ab_test_mode", 1)
        // The binding must exist before the next three calls, since all of them read dataBinding.
        // refreshCommentsView also reads the exam that loadExamData parses, so this order has to
        // stay.
        dataBinding = DataBindingUtil.setContentView(this, com.zalravia.R.layout.activity_exam_result_plan_b)
        bindClickListeners()
        // If loadExamData finishes the activity early, finish() does not stop onCreate, and the
        // steps below still run.
        loadExamData()
        refreshCommentsView()
        // Set here, before any onPause can run, so reportExposeCount finds it both on pause and on
        // exit.
        pageTrackJSON = PageTrackManager.getInstance().buildPreParams(1)

        pageTitle = intent.getStringExtra("INTENT_FORWARD_TAG")
        pageTitle?.let {
            // When the answer sheet screen opened this one, StudyDataManager records that the
            // answer sheet was shown.
            if (pageTitle!!.equals("YQAnswerSheetVarietyActivity")) {
                StudyDataManager.getInstance().setAnswerSheetShown(true)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Each pause reports how many comments the discuss view has exposed so far.
        reportExposeOnPause()
    }

    public override fun onResume() {
        super.onResume()
        showPostFirstCover()
    }

    public override fun onDestroyHook() {
        super.onDestroyHook()
        DisposableManager.addDisposableSafely(mSubscription)
    }

    /**
     * Rebuilds the comment area from mCommentsBeans, hasMore and the two AppMetaConfig comment
     * flags, and sets every listener again, replacing those from earlier calls. It runs after
     * every comment update, so each run sets every visibility from the current state instead of
     * toggling it.
     */
    fun refreshCommentsView() {
        val binding = dataBinding
        // With UGC comments switched off, the whole area stays hidden and no listener is set.
        if (!AppMetaConfig.getInstance().isShowUgcComment()) {
            binding.layoutComments.visibility = View.GONE
            return
        }
        // Any exception in this block is printed and skips every setup step after the point where
        // it was thrown.
        try {
            val value = TypedValue()
            // The theme attribute resolves to a resource id, which loadCircleImage receives
            // together with the user's photo URL.
            theme.resolveAttribute(com.zalravia.R.attr.course_ic_evaluate_head, value, true)
            ImageUtils.loadCircleImage(binding.ivUserHead, value.resourceId, UserSession.getInstance().getPhotoUrl())
            binding.discussView.setCorrect(0)
            // An initialized list, even an empty one, counts as loaded: the state panel hides and
            // the list goes to the discuss view. An uninitialized list means nothing has arrived
            // yet, so the loading view shows and the discuss view gets null.
            if (::mCommentsBeans.isInitialized && mCommentsBeans != null) {
                binding.layoutCommentState.visibility = View.GONE
                binding.layoutComments.visibility = View.VISIBLE
                binding.discussView.setCommentParams("FROM_QUESTION", "exam", exam.getId(), mCommentsBeans, 4)
            } else {
                binding.layoutCommentState.visibility = View.VISIBLE
                binding.layoutLoading.visibility = View.VISIBLE
                binding.tvReload.visibility = View.GONE
                binding.layoutComments.visibility = View.GONE
                binding.discussView.setCommentParams("FROM_QUESTION", "exam", exam.getId(), null, 4)
            }

            val array = resources.getStringArray(com.zalravia.R.array.knowledge)
            // nextInt needs a non-empty array, and each rebuild may pick a different tip.
            val randomNumber = Random().nextInt(array.size)
            binding.tvKnowledgeTip.text = array[randomNumber].toString()
            if (::mCommentsBeans.isInitialized && mCommentsBeans != null && mCommentsBeans.isNotEmpty()) {
                binding.layoutEmptyComments.visibility = View.GONE
                binding.discussView.visibility = View.VISIBLE
            } else {
                binding.layoutEmptyComments.visibility = View.VISIBLE
                binding.discussView.visibility = View.GONE
            }

            // The more-comments link needs both a possible further page and at least one shown
            // comment.
            if (hasMore && ::mCommentsBeans.isInitialized && mCommentsBeans != null && mCommentsBeans.isNotEmpty()) {
                binding.tvMoreComments.visibility = View.VISIBLE
            } else {
                binding.tvMoreComments.visibility = View.GONE
            }
            // The write-comment text depends on whether posting is allowed; the click handler
            // below checks the same flag.
            if (AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                binding.tvWriteComment.setText(com.zalravia.R.string.conclusion_knowledge)
            } else {
                binding.tvWriteComment.setText(com.zalravia.R.string.not_supported_comments)
            }
            binding.discussView.setRequestListener(object : YQDiscussView.RequestListener {
                // The discuss view reports each load here. The list it passes becomes
                // mCommentsBeans, so later rebuilds show that list without the loading state.
                override fun onCommentsLoaded(hasMore: Boolean, datas: MutableList<YQComments.CommentsBean>) {
                    this@YQExamResultPlanBActivity.mCommentsBeans = datas
                    this@YQExamResultPlanBActivity.hasMore = hasMore
                    binding.layoutCommentState.visibility = View.GONE
                    binding.layoutComments.visibility = View.VISIBLE
                    if (datas.isEmpty()) {
                        binding.layoutEmptyComments.visibility = View.VISIBLE
                        binding.discussView.visibility = View.GONE
                    } else {
                        binding.layoutEmptyComments.visibility = View.GONE
                        binding.discussView.visibility = View.VISIBLE
                    }
                    if (this@YQExamResultPlanBActivity.hasMore && !datas.isEmpty()) {
                        binding.tvMoreComments.visibility = View.VISIBLE
                    } else {
                        binding.tvMoreComments.visibility = View.GONE
                    }
                }

                // A failed load replaces the area with the state panel and its reload link, which
                // calls reloadComments through DiscussExpandClickListener.
                override fun onLoadFailed() {
                    binding.layoutCommentState.visibility = View.VISIBLE
                    binding.tvReload.visibility = View.VISIBLE
                    binding.layoutLoading.visibility = View.GONE
                    binding.layoutComments.visibility = View.GONE
                }
            })

            binding.discussView.setShareListener { commentsBean ->
                if (isPrivacyAgreed) {
                    // When isPrivacyAgreed is true, the share dialog does not open;
                    // interceptBasicWithActivity gets code 1006 instead.
                    this@YQExamResultPlanBActivity.interceptBasicWithActivity(this@YQExamResultPlanBActivity, 1006)

                    return@setShareListener
                }
                // The dialog title is the exam_name string built from the current title text. Both
                // share callbacks are empty, so the outcome changes nothing on this screen.
                showCommentsShareDialog(getString(com.zalravia.R.string.exam_name, binding.tvTitle.getText().toString()), commentsBean, object : YQCommentsShareDialog.ShareResultListener {
                    override fun onShareResult(success: Boolean, activityName: String?, iconResId: Int, nameResId: Int) {
                    }
                }, object : YQCommentsShareDialog.ShareCompleteListener {
                    override fun onShareComplete() {
                    }
                })

            }

            // Only the change to empty is handled: when a deletion leaves no comments, the empty
            // layout replaces the list. The index argument is ignored.
            binding.discussView.setDeleteEmptyListener({ isEmpty, i ->
                if (isEmpty) {
                    binding.layoutEmptyComments.visibility = View.VISIBLE
                    binding.discussView.visibility = View.GONE
                }
            })
            binding.tvReload.setOnClickListener(DiscussExpandClickListener(binding))
            binding.tvWriteComment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (this@YQExamResultPlanBActivity.isPrivacyAgreed) {
                        // As with sharing, isPrivacyAgreed routes to interceptBasicFunction, here
                        // with 1002, the same number onActivityResult answers with finish() on
                        // RESULT_OK.
                        this@YQExamResultPlanBActivity.interceptBasicFunction(this@YQExamResultPlanBActivity, 1002)
                        return
                    }
                    if (!AppMetaConfig.getInstance().isShowUgcCommentSpeak()) {
                        this@YQExamResultPlanBActivity.showToast(com.zalravia.R.string.only_browse)
                        return
                    }
                    // Request code 103 ties this screen to onActivityResult, which takes the
                    // posted comment from the result and puts it at the top of the list.
                    ARouter.getInstance().build("/mock/knowledge_summary").withString("FROM_TYPE", "FROM_DETAIL").withString("INTENT_FROM_SCENE", "exam").withInt("INTENT_KNOWLEDGE_SUMMARY", 0).withString("LEVEL_NAME", this@YQExamResultPlanBActivity.getString(com.zalravia.R.string.knowledge_name, binding.tvTitle.getText().toString())).withInt("INTENT_COMMENT_SOURCE", 4).withInt("INTENT_EXAM_ID", this@YQExamResultPlanBActivity.exam.getId()).navigation(this@YQExamResultPlanBActivity, 103)
                }
            })
            binding.tvMoreComments.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Logs a click of type 1 before opening the full comment list, which returns
                    // no result.
                    AdReporter.getInstance().reportClickType(1)
                    ARouter.getInstance().build("/base/comments").withString("FROM_TYPE", "FROM_DETAIL").withString("INTENT_FROM_SCENE", "exam").withString("LEVEL_NAME", this@YQExamResultPlanBActivity.getString(com.zalravia.R.string.knowledge_name, binding.tvTitle.getText().toString())).withInt("INTENT_COMMENT_SOURCE", 4).withInt("INTENT_EXAM_ID", this@YQExamResultPlanBActivity.exam.getId()).navigation()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A resultCode of -1 equals RESULT_OK. Each request code has its own branch: 101 shows
        // thanks for a report, 102 reloads the avatar and user info, 103 takes in a posted
        // comment, and 1002 closes the screen.
        if (requestCode == 101 && resultCode == -1) {
            showToast(com.zalravia.R.string.thank_you_for_your_report)
        } else if (requestCode == 102 && resultCode == -1) {
            try {
                refreshHeadImage()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        } else if (requestCode == 103 && resultCode == -1 && data != null) {
            // May be null if the extra is missing. addComment below takes it as it is, while the
            // empty-list branch asserts it is non-null with !!.
            var commentsBean = data.getParcelableExtra<YQComments.CommentsBean>("FROM_QUESTION_COMMENT")
            // After a first post, a cover dialog shows. Choosing disagree on it opens the
            // make_diamond screen with request code 94.
            if (data.getBooleanExtra("INTENT_POST_FIRST_POST", false)) {
                var coverDialog = YQCoverDialog()
                var bundle = Bundle()
                bundle.putString("FROM_TYPE", "INTENT_POST_FIRST_POST")
                coverDialog.arguments = bundle
                coverDialog.show(supportFragmentManager)
                coverDialog.setCallBack(object : YQCoverDialog.CoverCallback {
                    override fun onClickDisagree() {
                        ARouter.getInstance().build("/diamond/make_diamond").withString("INTENT_FORWARD_TAG", "YQCommunityFragment").navigation(this@YQExamResultPlanBActivity, 94)
                    }

                    override fun onRefresh() {
                    }

                })
            }
            // The new comment goes to index 0 of the discuss view. mCommentsBeans changes only
            // when it was empty, so that the rebuild leaves the empty state; when earlier comments
            // exist, only the discuss view holds the new one.
            dataBinding.discussView.addComment(0, commentsBean)
            if (::mCommentsBeans.isInitialized && mCommentsBeans != null && mCommentsBeans.size == 0) {
                mCommentsBeans.add(commentsBean!!)
                refreshCommentsView()
            }

        } else if (requestCode == 1002 && resultCode == android.app.Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * super is not called, so back never finishes the activity directly; handleExit throttles,
     * reports and chooses the result.
     */
    override fun onBackPressed() {
        handleExit()
    }

    fun bindClickListeners() {
        val binding = dataBinding
        // All four buttons send their clicks to this activity's onClick.
        binding.tvShare.setOnClickListener(this)
        binding.tvBack.setOnClickListener(this)
        binding.tvAllAnalytical.setOnClickListener(this)
        binding.tvWrongParsing.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The back arrow is throttled inside handleExit. Other taps share ClickThrottle with it,
        // so a quick back tap after another tap only shows a toast.
        if (v?.getId() == com.zalravia.R.id.tv_back) {
            handleExit()
            return
        }
        if (ClickThrottle.isRapidClick()) {
            showToast(com.zalravia.R.string.fast_text)
            return
        }

        when (v?.getId()) {
            com.zalravia.R.id.tv_share -> {
                // The share dialog gets the content view scExamContent and the title. When it
                // closes, the share spacer is set to 28dp and the comment area is made visible.
                showCommunityShareDialogForExamResult(dataBinding.scExamContent, dataBinding.tvTitle.text.toString(), object : YQShareCommunityDialog.DismissCallBack {
                    override fun onDismissed() {
                        val layoutParams = this@YQExamResultPlanBActivity.dataBinding.viewShareSpace.layoutParams

                        layoutParams.height = AppConfig.getInstance().dpToPxApply(28F)
                        this@YQExamResultPlanBActivity.dataBinding.viewShareSpace.layoutParams = layoutParams

                        this@YQExamResultPlanBActivity.dataBinding.layoutComments.visibility = View.VISIBLE
                    }
                })
            }
            com.zalravia.R.id.tv_back -> {
                handleExit()
            }
            com.zalravia.R.id.tv_all_analytical -> {
                // An empty question list leaves the screen without opening anything.
                if (questionList == null || questionList.isEmpty() || exam == null) {
                    return
                }

                // The answer sheet receives the wrong questions. is_clear is reset on every
                // question before it opens, and the full list goes to StudyDataManager after
                // navigation starts.
                collectWrongQuestions()
                /*** reset the clear flag of every question **/
                questionList.forEach {
                    it.is_clear = 0
                }
                startAnswerSheet(errors)
                StudyDataManager.getInstance().setQuestions(questionList)
            }
            com.zalravia.R.id.tv_wrong_parsing -> {
                collectWrongQuestions()
                // With no wrong questions, only a toast shows and the is_clear flags keep their
                // values.
                if (errors.size == 0) {
                    showToast(com.zalravia.R.string.result_has_no_wrong)
                    return
                }
                // showingError is false here. The flags are reset and the list stored only after
                // this call.
                openErrorExplain(missionId, exam.getId(), false, errors)
                /*** reset the clear flag of every question **/
                questionList.forEach {
                    it.is_clear = 0
                }
                StudyDataManager.getInstance().setQuestions(questionList)
            }
        }
    }

    /**
     * A subjective question counts as wrong only when its answer is empty or a decimal equal to
     * zero, so "0" and "0.00" count but "2.5" does not. Any other question counts as wrong when
     * isCorrect(3) is false. Wrong questions keep their order from questionList.
     */
    private fun collectWrongQuestions() {
        errors = java.util.ArrayList()
        questionList.forEach {
            if (it.isSubjective) {

                if (TextUtils.isEmpty(it.userAnswer) || (StringUtils.isDecimal(it.userAnswer) && it.userAnswer.toDouble() == 0.00)) {
                    errors.add(it)
                    // Acts as continue inside forEach and moves on to the next question.
                    return@forEach
                }

            } else if (!it.isCorrect(3)) {
                errors.add(it)
            }
        }
    }

    private fun startAnswerSheet(errors: java.util.ArrayList<YQQuestion>) {
        // Opens the answer sheet marked as finished, with FROM_TYPE 24, the exam id, the wrong
        // questions and the exam title. Its forward tag names this screen.
        ARouter.getInstance().build("/explain/variety_answer_sheet")
                .withString("INTENT_FORWARD_TAG", "YQExamResultPlanBActivity")
                .withBoolean("IS_ANSWER_FINISHED", true)
                .withBoolean("INTENT_ISFROM_HOMERESULT", false)
                .withInt("FROM_TYPE", 24)
                .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", false)
                .withInt("MOCK_EXAM_ID", exam.getId())
                .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", errors)
                .withString("LEVEL_NAME", getString(com.zalravia.R.string.exam_name, dataBinding.tvTitle.getText().toString()))
                .navigation()
    }

    private fun openErrorExplain(missionId: Int, examId: Int, showingError: Boolean, errors: java.util.ArrayList<YQQuestion>) {
        // Opens the wrong-question detail with FROM_TYPE 3, the mission and exam ids and the wrong
        // questions; showingError is passed through unchanged.
        ARouter.getInstance().build("/error/explain_detail")
                .withString("INTENT_FORWARD_TAG", "YQExamResultPlanBActivity")
                .withBoolean("INTENT_SHOWING_ERROR", showingError)
                .withInt("MISSION_ID", missionId)
                .withInt("FROM_TYPE", 3)
                .withInt("INTENT_EXAM_ID", examId)
                .withString("LEVEL_NAME", getString(com.zalravia.R.string.exam_name, dataBinding.tvTitle.getText().toString()))
                .withParcelableArrayList("ERROR_QUESTION_TO_MISTAKE_EXPLAIN", errors)
                .navigation()
    }


    /**
     * show the score digit by digit, with its decimal part
     */
    private fun setScoreText(score: String) {
        // Splits the integer part of the score into hundreds, tens and units for three digit
        // views, and assumes a non-negative score below 1000. For "87.5": percent = 0, deca = 8
        // and bit = 87, so the tens branch shows 8 and 7. For "100": percent = 1, deca = 10
        // becomes its second digit 0, and bit = 100 becomes its third digit 0, giving 1, 0, 0. For
        // "5", only the unit view shows 5.
        val binding = dataBinding

        val percent = (score.toDouble() / 100).toInt()
        var deca = (score.toDouble() / 10).toInt()
        if (percent != 0) {
            // For a three-digit score, the tens digit is the second digit of the floor of
            // score/10; for 150.5 that is 15, which gives 5.
            deca = deca.toString().substring(1, 2).toInt()
        } else if (percent == 0 && deca != 0) {
            deca = deca.toString().substring(0, 1).toInt()
        }
        var bit = score.toDouble().toInt()
        if (percent != 0) { //hundred column case
            binding.setShowHundred(true)
            binding.tvScoreHundred.text = percent.toString()
            binding.setShowTen(true)
            binding.tvScoreTen.text = deca.toString()
            bit = bit.toString().substring(2, 3).toInt()
        } else if (percent == 0 && deca != 0) { //decaColumn case
            binding.setShowTen(true)
            binding.tvScoreTen.text = deca.toString()
            bit = bit.toString().substring(1, 2).toInt()
        } else if (percent == 0 && deca == 0) { //just bit value case
            bit = bit.toString().substring(0, 1).toInt()
        }
        binding.setShowUnit(true)
        binding.tvScoreUnit.text = bit.toString()
        val first = score.toString().substring(0, 1).toInt()

        println(first)
        if (score.contains(".")) {
            val afterDot = score.substring(score.indexOf("."), score.length)
            binding.setShowDecimal(true)
            // The decimal part is shown only when it is not zero. "87.5" and "90.5" show ".5",
            // while "90.00" falls back to the plain score label.
            if (afterDot.toDouble() != 0.0) {
                binding.tvScoreDecimal.text = getString(com.zalravia.R.string.exam_result_my_score, afterDot)
            } else {
                binding.tvScoreDecimal.text = getString(com.zalravia.R.string.score)
            }
        } else {
            binding.setShowDecimal(true)
            binding.tvScoreDecimal.text = getString(com.zalravia.R.string.score)
        }
    }


    /**
     * show answer time
     */
    fun showAnswerTime(seconds: Long, s: String) {
        // 60 seconds or less uses the seconds-only string. Below 10, a "0" goes in front of the
        // formatted text, so seconds 7 gets "0" plus s.
        if (seconds > 60) {
            dataBinding.tvAnswerTime.text = getString(com.zalravia.R.string.answer_time, s)
        } else {
            dataBinding.tvAnswerTime.text = getString(com.zalravia.R.string.answer_time_second, if (seconds < 10) "0$s" else s)
        }
    }

    fun buildSpannedText(txt: String, proportion: Float, endPos: Int): Spanned {
        // The span runs from index 0 to txt.length - endPos and leaves out the last endPos
        // characters; for a 6-character text with endPos 2 it covers indices 0 to 4.
        return StringUtils.getInstance().sizeBoldSpan(this, txt, 0, txt.length - endPos, proportion)
    }

    fun handleExit() {
        // Shares ClickThrottle with onClick, so a quick repeat only shows a toast and the screen
        // stays open.
        if (ClickThrottle.isRapidClick()) {
            showToast(com.zalravia.R.string.fast_text)
            return
        }

        dataBinding.discussView?.let {
            // The expose count is reported before leaving, just as in onPause.
            reportExposeCount(it.getExposeListSize())
        }
        // fromType is 6 when the intent had no FROM_TYPE.
        if (fromType == 6) {
            // Type 6 goes to the card learning details screen; type 5 returns the exam id with
            // both rank extras; any other value returns only the exam id. Both returns use
            // RESULT_CANCELED, so a caller that reads these extras must not require RESULT_OK.
            openCardLearnDetails()
        } else if (fromType == 5) {
            var intent = Intent()
            intent.putExtra("EXAM_USER_RANK", userRank)
            intent.putExtra("EXAM_ALL_RANK", allRank)
            intent.putExtra("INTENT_EXAM_ID", exam.id)
            setResult(android.app.Activity.RESULT_CANCELED, intent)
            finish()
        } else {
            finishWithExamId(exam.getId())
        }
    }

    private fun openCardLearnDetails() {
        // NEW_TASK with CLEAR_TOP brings up the card details screen and closes the activities
        // above it if it is already running; this screen then finishes.
        ARouter.getInstance().build("/card/card_learn_details")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withString("INTENT_FORWARD_TAG", "YQExamResultActivity")
                .navigation()
        finish()
    }

    private fun finishWithExamId(examId: Int) {
        val intent = android.content.Intent()
        intent.putExtra("INTENT_EXAM_ID", examId)
        setResult(android.app.Activity.RESULT_CANCELED, intent)
        finish()
    }

    fun loadExamData() {
        // A new list over the shared questions. Changes to question fields reach
        // StudyDataManager's objects, but adding or removing items here does not.
        questionList = ArrayList(StudyDataManager.getInstance().questionList)
        // The exam JSON comes from the intent, or else from StudyDataManager's label. With
        // neither, or with JSON that fails to parse, an error toast shows and the screen finishes.
        var examJson = intent.getStringExtra("INTENT_EXTRA_STRING")
        try {

            if (TextUtils.isEmpty(examJson)) {
                examJson = StudyDataManager.getInstance().getLabel()
            }
            if (TextUtils.isEmpty(examJson)) {
                showToast(com.zalravia.R.string.unknown_error)
                finish()
                return
            }

            exam = YQGsonUtils.fromJson<YQExam>(JSONObject(examJson), YQExam::class.java)
        } catch (e: JSONException) {
            e.printStackTrace()

            showToast(com.zalravia.R.string.unknown_error)
            finish()
            return
        }

        trackPageEvent("exam_id", exam.getId())
        // The ids and ranks are read only once parsing has worked; after the early returns above
        // they stay unset.
        fromType = intent.getIntExtra("FROM_TYPE", 6)
        missionId = intent.getIntExtra("MISSION_ID", 0)
        allRank = intent.getIntExtra("EXAM_ALL_RANK", 0)
        userRank = intent.getIntExtra("EXAM_USER_RANK", 0)


        // An ANSWER_LENTH of 0 means no time was passed in, so the stats use time is shown and
        // stored instead.
        val preMissionAnswerTime = intent.getLongExtra("ANSWER_LENTH", 0)
        val binding = dataBinding
        // model and todayStatus are assigned only on the non-null branch. Every other way out of
        // this try returns, which lets the second try read them.
        val model: YQExamLogModel
        val todayStatus: YQExamLogModel.Data.Stats
        try {
            val log = StudyDataManager.getInstance().getTag()
            // Without a stored log, the method returns and leaves the title, times, scores and
            // lists unfilled.
            if (log == null) {
                return
            } else {
                model = YQGsonUtils.fromJson<YQExamLogModel>(log, YQExamLogModel::class.java)
                val detail = model.data.userScoreDetail
                todayStatus = model.data.stats
                //title
                binding.tvTitle.text = todayStatus.getTitle()
                //answer time
                if (preMissionAnswerTime != 0L) {
                    val formatTime = StringUtils.getInstance().formatMinuteSecondRetain(preMissionAnswerTime)
                    showAnswerTime(preMissionAnswerTime, formatTime)
                    localUserTime = preMissionAnswerTime
                } else {
                    val formatTime = StringUtils.getInstance().formatMinuteSecondRetain(todayStatus.getUseTime())
                    showAnswerTime(todayStatus.getUseTime(), formatTime)
                    localUserTime = todayStatus.getUseTime()
                }

                //set exam time
                binding.tvExamTime.text = getString(com.zalravia.R.string.exam_time, TimeUtils.getInstance().formatDotDateMinute(detail.getDate()))
                //class average score
                if (detail.getAverageScore() != null && detail.getAverageScore() != "0.00") {
                    // The average is skipped when it is null or exactly the string "0.00".
                    // Otherwise its fraction is cut off, so "86.50" shows 86, and the span covers
                    // all but the last two characters of the text. The empty text is spanned
                    // whole.
                    val avgScore = getString(com.zalravia.R.string.exam_result_my_score2, detail.getAverageScore().toDouble().toInt().toString())
                    val sizeSpanned = StringUtils.getInstance().sizeBoldSpan(this@YQExamResultPlanBActivity, avgScore, 0, avgScore.length - 2, 2f)
                    binding.tvAverageScore.text = sizeSpanned
                } else {
                    val avgScore = getString(com.zalravia.R.string.assess_empty)
                    val sizeSpanned = StringUtils.getInstance().sizeBoldSpan(this@YQExamResultPlanBActivity, avgScore, 0, avgScore.length + 0, 2f)
                    binding.tvAverageScore.text = sizeSpanned
                }
                //class overwhelm counts
                if (detail.getSurpassPercent() != null && detail.getSurpassPercent() != "0.00") {
                    // The surpass value is a fraction turned into a whole percent by truncation,
                    // so "0.853" gives 85. Null or "0.00" shows the empty text instead.
                    val examSurpass = getString(com.zalravia.R.string.assess_correct_rate2, (detail.getSurpassPercent().toDouble() * 100).toInt().toString())
                    val sizeSpanned = StringUtils.getInstance().sizeBoldSpan(this@YQExamResultPlanBActivity, examSurpass, 0, examSurpass.length - 2, 2f)
                    binding.tvSurpass.text = sizeSpanned
                } else {
                    val examSurpass = getString(com.zalravia.R.string.assess_empty)
                    val sizeSpanned = StringUtils.getInstance().sizeBoldSpan(this@YQExamResultPlanBActivity, examSurpass, 0, examSurpass.length + 0, 2f)
                    binding.tvSurpass.text = sizeSpanned
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {

            //My Score
            val myScore = getString(com.zalravia.R.string.exam_result_my_score2, todayStatus.getTotalScore().toInt().toString())
            // The total score keeps only its integer part, and the span again covers all but the
            // last two characters.
            val myScoredSpanned = StringUtils.getInstance().sizeBoldSpan(this@YQExamResultPlanBActivity, myScore, 0, myScore.length - 2, 2f)
            binding.tvTotalScore.text = myScoredSpanned
            // The raw score string is stored as the user level and the answer time as the
            // timestamp, before the digits are drawn.
            AppConfig.getInstance().setUserLevel(todayStatus.getMyScore())
            AppConfig.getInstance().setTimestamp(localUserTime)
            var myScoreD = todayStatus.getMyScore()
            // Any exception from here on is printed and leaves the type and knowledge lists
            // without data.
            setScoreText(myScoreD)
            //set each part result
            val mMockMissionAdapter = YQExamResultQustionTypeListAdapter()
            binding.rvQuestionType.layoutManager = LinearLayoutManager(this@YQExamResultPlanBActivity, LinearLayoutManager.VERTICAL, false)
            binding.rvQuestionType.adapter = mMockMissionAdapter
            // Nested scrolling is turned off so the lists move with the outer content instead of
            // scrolling on their own.
            binding.rvQuestionType.setNestedScrollingEnabled(false)
            mMockMissionAdapter.setNewData(model.data.typeScoreDetail)
            binding.rvQuestionType.setNestedScrollingEnabled(false)
            /*** set knowledge chapter point** */
            val examKnowledgeBean = YQExamKnowledgeBean()
            // handleKnowledge builds the parent list from the model before the adapter reads it.
            examKnowledgeBean.handleKnowledge(model)
            binding.rvKnowledge.layoutManager = LinearLayoutManager(this@YQExamResultPlanBActivity)
            var adapter = YQExamResultKnowledgeMultiItemAdapter(examKnowledgeBean.getParentList())
            binding.rvKnowledge.setNestedScrollingEnabled(false)
            binding.rvKnowledge.adapter = adapter

            // Selecting a knowledge item scrolls the list to that item's position.
            adapter.callBack = ScrollToPositionListener(binding)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A nested class rather than an inner one, so it holds the binding but no reference to the
     * activity.
     */
    class ScrollToPositionListener(val binding: ActivityExamResultPlanBBinding) : YQExamResultKnowledgeMultiItemAdapter.OnKnowledgeSelectListener {
        override fun onSelected(position: Int) {
            binding.rvKnowledge.smoothScrollToPosition(position)
        }
    }

    /**
     * Also nested, so the reload link keeps only the binding; the tap asks the discuss view to
     * load again.
     */
    class DiscussExpandClickListener(val binding: ActivityExamResultPlanBBinding) : View.OnClickListener {
        override fun onClick(v: View?) {
            binding.discussView.reloadComments()
        }
    }

    /**
     * Runs only with a network connection. With no current list or an empty one, it keeps the
     * first two incoming comments; with exactly one current comment, it keeps the first incoming
     * one. It then adds every incoming comment whose id matches a current one, without repeats.
     * Current [A] with incoming [B, A, C] gives [B, A]; current [A, B] with incoming [C, B] gives
     * [B]. The result replaces mCommentsBeans and the view is rebuilt.
     */
    private fun showComments(mDatas: java.util.ArrayList<YQComments.CommentsBean>, pos: Int) {
        if (NetworkUtils.isNetworkAvailable()) {
            val showCommentsBeans = java.util.ArrayList<YQComments.CommentsBean>()

            if (::mCommentsBeans.isInitialized && mCommentsBeans != null) {
                if (mDatas != null) {
                    if (mCommentsBeans.size == 0) {
                        if (mDatas.size > 2) {
                            showCommentsBeans.addAll(mDatas.subList(0, 2))
                        } else {
                            showCommentsBeans.addAll(mDatas)
                        }
                    } else if (mCommentsBeans.size == 1 && mDatas.size >= 1) {
                        showCommentsBeans.add(mDatas[0])
                    }
                    // keep the received comments that are already shown
                    for (dataBean in mDatas) {
                        for (commentsBean in mCommentsBeans) {
                            if (dataBean.getCommentId() == commentsBean.getCommentId()
                                && !showCommentsBeans.contains(dataBean)) {
                                showCommentsBeans.add(dataBean)
                            }
                        }
                    }
                }
            } else {
                if (mDatas.size > 2) {
                    showCommentsBeans.addAll(mDatas.subList(0, 2))
                } else {
                    showCommentsBeans.addAll(mDatas)
                }
            }

            mCommentsBeans = showCommentsBeans

            if (!showCommentsBeans.isEmpty()) {
                refreshCommentsView()
            }
            refreshCommentsView()

        }
    }

    /**
     * Reloads the discuss view's user info and the avatar, only when the network is available; it
     * runs when request 102 returns RESULT_OK.
     */
    private fun refreshHeadImage() {
        if (NetworkUtils.isNetworkAvailable()) {
            val binding = dataBinding
            binding.discussView.refreshUserInfo()
            val value = TypedValue()
            theme.resolveAttribute(com.zalravia.R.attr.course_ic_evaluate_head, value, true)
            ImageUtils.loadCircleImage(binding.ivUserHead, value.resourceId, UserSession.getInstance().getPhotoUrl())
        }
    }

    private fun reportExposeOnPause() {
        dataBinding.discussView?.let { reportExposeCount(it.getExposeListSize()) }
    }

    /**
     * Adds expose_count as a string to the page parameters and sends them together with
     * pageTrackJSON.
     */
    private fun reportExposeCount(exposeCount: Int) {
        val pageParams = getPageParams()
        pageParams["expose_count"] = exposeCount.toString()
        PageTrackManager.getInstance().reportPageWithParams(1803, pageParams, pageTrackJSON)
    }
}
