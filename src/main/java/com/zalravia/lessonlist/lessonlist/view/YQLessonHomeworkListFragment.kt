/*
 * Shows a course's homework list in a RecyclerView and, when a row is tapped, loads that homework
 * and routes to its detail or result screen. The list and course come from newInstance, which also
 * stores them in CourseDetailState; when the fields are unset at view creation, they are read back
 * from that singleton. A tap passes network, throttle, login, type, try-limit and start-time
 * checks. It then fetches the homework through the lesson repository, stores it in
 * StudyDataManager and navigates with ARouter using request code 95. Two RxBus subscriptions set
 * in onViewReady update the list's try and finished flags in place. Every activity result
 * refreshes the try-count view.
 */
package com.zalravia.lessonlist.lessonlist.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.entity.LocalMedia
import com.zalravia.R
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.fragment.YQBaseFragment
import com.zalravia.base.play.playhelper.TargetInfoManager
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.CourseDetailState
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.TimeUtils
import com.zalravia.databinding.FragmentLessonHomeworkPdfListBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.lessonlist.lessonlist.adapter.YQLessonHomeworkListAdapter
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.YQCourseQuery
import com.zalravia.logicprocessor.model.course.YQHomework
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel
import io.reactivex.disposables.Disposable

/**
 * The host must be a YQHomeworkAndPdfActivity, because onAttach casts the context to that type.
 */
class YQLessonHomeworkListFragment : YQBaseFragment() {
    private lateinit var dataBinding: FragmentLessonHomeworkPdfListBinding
    /**
     * Row positions index straight into this list, and the RxBus handlers change its entries in
     * place.
     */
    private lateinit var homeworks: ArrayList<YQHomework>
    /**
     * Supplies the course id, the try limit, the course name, and the activity type and end time
     * that are passed to the routed screens.
     */
    private lateinit var course: YQCourseQuery
    private lateinit var homeworkListAdapter: YQLessonHomeworkListAdapter

    /**
     * Created in onViewReady and registered with DisposableManager together with
     * userTrySubscription.
     */
    private var homeworkSubscription: Disposable? = null
    private var userTrySubscription: Disposable? = null

    /**
     * Called from the buy-now click before the dialog or purchase flow starts.
     */
    fun trackPageShow() {
        val params = pageParams
        ActiveLogHelper.logWithParams(20001, params)
    }

    /**
     * Adds the homework id under "homework_id" to the page parameters before logging.
     */
    private fun trackHomeworkClick(objectHomeworkId: Int) {
        val params = pageParams
        params["homework_id"] = objectHomeworkId.toString()
        ActiveLogHelper.logWithParams(20004, params)
    }

    /**
     * Requests the homework with its id and 0. A null result only dismisses loading and opens
     * nothing, and a failure goes to handleRequestError.
     */
    private fun openHomework(homework: YQHomework) {
        hideProgressBar()
        Injection.provideLessonRepository().getHomeworkQueryUserTry(homework.id, 0, object : YQICourseCallback<YQHomework?> {
            override fun onSuccess(homeworkData: YQHomework?) {
                dismissLoading()
                if (homeworkData != null) {
                    homeworkData.courseName = course.courseName
                    homeworkData.courseType = course.courseData.depositActivityType

                    // The try flag is copied from the tapped list entry, not from the fetched
                    // data, so an entry the RxBus handler marked as tried keeps that state.
                    if (homework.isUserTry) {
                        homeworkData.setIsUserTry(1)
                    } else {
                        homeworkData.setIsUserTry(0)
                    }

                    // The homework is stored in StudyDataManager before any route starts.
                    StudyDataManager.getInstance().setHomework(homeworkData)

                    // Finished subjective work opens the object result with questionAndUserAnswer.
                    // Finished exams get their logged answers merged first and then open the exam
                    // result. Unfinished work of either type opens subject details.
                    if (homeworkData.isTypeSubjective) {
                        if (homeworkData.isFinished()) {
                            StudyDataManager.getInstance().setAndPersistQuestions(homeworkData.questionAndUserAnswer)
                            openObjectResult()
                        } else {
                            // 打开作业详情
                            openSubjectDetails()
                        }
                    } else if (homeworkData.isTypeExam) {
                        if (homeworkData.isFinished()) {
                            //打开考试结果
                            val questions = homeworkData.question
                            // Changes the question objects in place, so the list persisted on the
                            // next line already carries the user's answers.
                            applyUserAnswers(homeworkData, questions)
                            StudyDataManager.getInstance().setAndPersistQuestions(homeworkData.question)
                            openExamResult()
                        } else {
                            //打开考试详情
                            openSubjectDetails()
                        }
                    }
                }
            }

            override fun onFailure(apiException: ApiException) {
                handleRequestError(apiException)
            }
        })
    }

    /**
     * Builds three maps keyed by question id string from userSubmitLog; if an id repeats, the
     * later log entry wins. Any exception, such as a null log or null image list, is caught and
     * printed. Questions handled before it stay updated, and the rest are left as they were.
     */
    private fun applyUserAnswers(homework: YQHomework, questions: ArrayList<YQQuestion>) {
        try {
            val userSubmitQuestions: List<YQExamLogModel.Data.UserAnswer?> =
                homework.userSubmitLog!!.questions
            val userAnswerMap = HashMap<String, String?>()
            val correctMap: MutableMap<String, Any?> = HashMap()
            val userAnswerModelMap = HashMap<String, YQExamLogModel.Data.UserAnswer?>()
            for (questionLog in userSubmitQuestions) {
                userAnswerMap[questionLog!!.questionId] = questionLog.answer
                correctMap[questionLog.questionId] = questionLog.correct
                userAnswerModelMap[questionLog.questionId] = questionLog
            }

            for (question in questions) {
                val answer = userAnswerMap[question.id.toString()]
                // Every question needs a log entry with a numeric correct value; otherwise this
                // line throws and the catch ends the loop.
                val correct = (correctMap[question.id.toString()]!! as Number).toInt()
                val userAnswer = userAnswerModelMap[question.id.toString()]
                if (answer != null) {
                    question.setUserAnswer(answer)
                    // Marked correct if the answer matches the key ignoring case or the server
                    // reported 1. For example, answer "a" against key "A" gives 1 even when the
                    // server sent 0.
                    question.setCorrect(
                        if (answer.equals(
                                question.getAnswer().answer,
                                ignoreCase = true
                            ) || correct == 1
                        ) 1 else 0
                    )
                    // For subjective questions, the long answer is copied, and each image path
                    // becomes a LocalMedia compress path. The photo list is set only when metadata
                    // exists.
                    if (question.isSubjective) {
                        question.getUser_answer().setLongAnswer(userAnswer!!.longAnswer)

                        val listImage: MutableList<LocalMedia> = ArrayList()
                        if (userAnswer.metadata != null) {
                            for (item in userAnswer.metadata!!.imgs!!) {
                                val media = LocalMedia()
                                media.setCompressPath(item)
                                listImage.add(media)
                            }

                            question.getUser_answer().setSelectPhoto(listImage)
                        }
                    }
                }

                // Set for every question, answered or not.
                question.setFromType(2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * onActivityResult can arrive before onCreateView has set dataBinding, so the binding is
     * checked first.
     */
    private fun refreshTryCount() {
        if (::dataBinding.isInitialized) {
            dataBinding.userTryCountView.bindTryCount(course.courseId, course.courseTryCount, 2)
        }
    }

    /**
     * Started for a result with code 95, which comes back through onActivityResult.
     */
    fun openExamResult() {
        ARouter.getInstance().build("/homework/exam_homework_result")
            .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
            .withBoolean("INTENT_FROM_FORWORD", false)
            .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", false)
            .navigation(activity, 95)
    }

    /**
     * Unlike the exam result, this route also passes the course's activity end time and type.
     */
    fun openObjectResult() {
        ARouter.getInstance().build("/homework/object_result")
            .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
            .withBoolean("INTENT_FROM_FORWORD", false)
            .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", false)
            .withString(
                "COURSE_HOME_WORK_END_TIME",
                course.courseData.depositActivityEndTime
            )
            .withInt("COURSE_HOME_WORK_TYPE", course.courseData.depositActivityType)
            .navigation(activity, 95)
    }

    /**
     * Always sends KEY_IS_FROM_USER_TRY as true, whatever the homework's own try flag is.
     */
    fun openSubjectDetails() {
        ARouter.getInstance().build("/homework/subject_details")
            .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
            .withString(
                "COURSE_HOME_WORK_END_TIME",
                course.courseData.depositActivityEndTime
            )
            .withInt("COURSE_HOME_WORK_TYPE", course.courseData.depositActivityType)
            .withBoolean("KEY_IS_FROM_USER_TRY", true)
            .navigation(activity, 95)
    }

    /**
     * The first stream is sticky, so a homework id posted before subscribing is still delivered. A
     * matching entry not yet tried is marked tried and the course try count goes up by one. An
     * entry already tried is skipped, so repeated posts of the same id count only once.
     */
    override fun onViewReady() {
        userTrySubscription =
            RxBus.getInstance().toObservableWithSticky(Int::class.javaObjectType).subscribe {
                for (homework1 in homeworks) {
                    if (it == homework1.id) {
                        if (!homework1.isUserTry) {
                            homework1.setIsUserTry(1)
                            CourseDetailState.getInstance()
                                .incrementUserHomeworkTryCount(course.courseId)
                            homeworkListAdapter.notifyDataSetChanged()
                        }
                        break
                    }
                }
            }

        // Copies the finished flag from a posted homework onto the list entry with the same id,
        // then redraws the list.
        homeworkSubscription =
            RxBus.getInstance().toObservable(YQHomework::class.java).subscribe { homework1 ->
                // 遍历并修改匹配项
                for (homework in homeworks) {
                    if (homework.id == homework1.id) {
                        homework.setIsFinished(homework1.getIsFinished())
                        homeworkListAdapter.notifyDataSetChanged()
                        break
                    }
                }
            }
        // Both subscriptions are handed to DisposableManager rather than kept only in this
        // fragment.
        DisposableManager.addDisposable(userTrySubscription)
        DisposableManager.addDisposable(homeworkSubscription)
    }

    override fun onPreDestroy() {
        DisposableManager.addDisposableSafely(userTrySubscription)
        DisposableManager.addDisposableSafely(homeworkSubscription)
    }

    /**
     * Refreshes the try count for every result, whatever the request or result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        refreshTryCount()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is any other activity.
        this.activity = context as YQHomeworkAndPdfActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_lesson_homework_pdf_list, container, false)
        // Covers the fragment being created without newInstance, for example when the system
        // recreates it. newInstance saved both values in CourseDetailState for this case.
        if (!::homeworks.isInitialized) {
            homeworks = CourseDetailState.getInstance().homeworks
        }

        if (!::course.isInitialized) {
            course = CourseDetailState.getInstance().courseQuery
        }

        dataBinding.setIsShow(true)
        // A new adapter is made on every onCreateView and given the same homeworks list.
        homeworkListAdapter = YQLessonHomeworkListAdapter()
        dataBinding.recyclerView.layoutManager = LinearLayoutManager(
            this.activity,
            RecyclerView.VERTICAL,
            false
        )
        dataBinding.recyclerView.adapter = homeworkListAdapter
        homeworkListAdapter.setNewData(homeworks)
        // The checks run in order, and the first one that fails ends the click with a toast or
        // navigation.
        homeworkListAdapter.setOnItemClickListener { adapter, view, position ->
            // 网络不可用
            if (!NetworkUtils.isNetworkAvailable()) {
                this.showResToast(R.string.no_network_message)
                return@setOnItemClickListener
            }

            //点击事件保护
            if (ClickThrottle.isRapidClick()) {
                this.showResToast(R.string.fast_text)
                return@setOnItemClickListener
            }

            // 游客模式
            if (this.isLoggedIn) {
                // 998 is the request code passed to navigateToIntercept.
                navigateToIntercept(this.activity, 998)
                return@setOnItemClickListener
            }

            // Relies on the adapter showing homeworks in the same order as this list.
            val homework = homeworks[position]
            if (!homework.isTypeExam && !homework.isTypeSubjective) {
                return@setOnItemClickListener
            }

            // The limit applies only to homework not yet tried. For example, with a limit of 3 and
            // a count of 3, an untried item is blocked while a tried item still opens.
            val userTryTime =
                CourseDetailState.getInstance().getUserHomeworkTryCount(course.courseId)
            if (!homework.isUserTry) {
                if (userTryTime >= course.courseTryCount) {
                    val value = this.activity
                        .getString(R.string.user_course_try_homework_end_to_buy, course.courseTryCount)
                    showToast(value)
                    return@setOnItemClickListener
                }
            }

            // Server time in seconds is compared with the homework's startTime, and work that has
            // not started yet is not opened.
            if (TimeUtils.getInstance().getServerTimeSeconds() < homework.startTime) {
                this.showResToast(R.string.object_homework_over)
                return@setOnItemClickListener
            }

            trackHomeworkClick(homework.id)
            openHomework(homework)
        }

        dataBinding.userTryCountView.bindTryCount(course.courseId, course.courseTryCount, 2)
        // Checks the network and logs the page show. When the target-info layout is visible and
        // the user was never added by privilege, the target-info dialog is shown. Otherwise the
        // purchase starts.
        dataBinding.userTryCountView.setOnClickBuyNowListener(object : YQUserTryCountView.OnBuyNowClickListener {
            override fun onBuyNowClick() {
                if (!NetworkUtils.isNetworkAvailable()) {
                    this@YQLessonHomeworkListFragment.showResToast(R.string.network_error)
                    return
                }

                trackPageShow()

                if (course.isLayoutTargetInfoVisibility) {
                    if (!course.isUserEverAddByPrivilege) {
                        TargetInfoManager.getInstance()
                            .showTargetInfoDialog(this@YQLessonHomeworkListFragment.activity)
                        return
                    }
                }

                TargetInfoManager.getInstance()
                    .startPurchase(this@YQLessonHomeworkListFragment.activity)
            }
        })

        return dataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(
            courseQuery: YQCourseQuery,
            data: ArrayList<YQHomework>
        ): YQLessonHomeworkListFragment {
            // Sets the fields directly and also writes them into the CourseDetailState singleton,
            // so each call replaces the shared list and course for every other instance.
            val fragment = YQLessonHomeworkListFragment()
            fragment.homeworks = data
            fragment.course = courseQuery

            CourseDetailState.getInstance().setHomeworks(fragment.homeworks)
            CourseDetailState.getInstance().setCourseQuery(courseQuery)
            return fragment
        }
    }
}
