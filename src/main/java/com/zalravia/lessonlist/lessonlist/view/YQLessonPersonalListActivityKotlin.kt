/*
 * Shows a one-to-one study plan. It loads the study calendar for courseId, then the course query,
 * then the tasks for one plan day, and lets the user open each task's homework, pick a day from a
 * calendar dialog, batch-download lessons and reach support contacts. Control runs onCreate →
 * loadStudyCalendar(false) → loadCourseQuery → loadStudyPlanTasks, and the YQLessonListCard
 * callbacks re-enter loadStudyPlanTasks or openLessonTask. currentPos and studyDateList together
 * pick the day to request. mCourseQuery is set only after the course query succeeds and must exist
 * before any support, download or homework action runs. Task query results go to later screens
 * through the shared YQLessonPersonalUtil and StudyDataManager state.
 */
package com.zalravia.lessonlist.lessonlist.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hyphenate.helpdesk.easeui.interfaces.IListener
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase
import com.zalravia.R
import com.zalravia.base.UrlConfig
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.dialog.YQConsultDialogFragment
import com.zalravia.base.dialog.YQFreeWechatDialog
import com.zalravia.base.dialog.YQWechatDialog
import com.zalravia.base.fragment.YQQqDialog
import com.zalravia.base.model.UserSession
import com.zalravia.base.model.YQVideoIntentMessage
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.ImageUtils
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.UserPreferences
import com.zalravia.cache.CourseDao
import com.zalravia.extensible.request.ApiException
import com.zalravia.lessonlist.lessonlist.viewmodel.TitleViewHelper
import com.zalravia.lessonlist.lessonlist.viewmodel.YQLessonListViewModel
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.DataBean
import com.zalravia.logicprocessor.model.course.YQHomework
import com.zalravia.logicprocessor.model.course.YQLessonPersonalUtil
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery
import com.zalravia.logicprocessor.model.course.YQStudyCalendarModel
import com.zalravia.logicprocessor.model.course.YQStudyPlanLessons
import com.zalravia.logicprocessor.model.course.YQStudyPlanTasks
import com.zalravia.logicprocessor.model.course.coursedata.YQContact
import com.zalravia.logicprocessor.model.course.coursedata.YQVideoUrlInTeacherInfo
import com.zalravia.logicprocessor.model.course.repository.YQCourseShowRepository
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import kotlin.properties.Delegates

/**
 * 课程列表-单对单
 *
 */
@Route(path = "/lessonlist/LESSON_PERSONAL_LIST")
class YQLessonPersonalListActivityKotlin : YQBaseActivity(), View.OnClickListener, IListener {
    /**
     * 从VIP进入课程列表
     */
    var fromVip: Boolean = false
    /**
     * If read before onCreate assigns it, the notNull delegate throws IllegalStateException.
     * onCreate sets it from INTENT_COURSE_ID, with 0 when the extra is absent.
     */
    var courseId: Int by Delegates.notNull()

    /**
     * Assigned only when the course query succeeds. Every handler that reads it (support dialogs,
     * batch download, task opening, onRestart) throws UninitializedPropertyAccessException if it
     * runs before that or after a failed load.
     */
    lateinit var mCourseQuery: YQMyCourseQuery
    /**
     * Fetched again on every loadCourseQuery call. ViewModelProviders returns the same instance
     * for this activity, so repeated calls reuse it.
     */
    lateinit var viewModel: YQLessonListViewModel;
    /**
     * Stays null until a batch-download lesson request succeeds. onRestart uses it to rebind the
     * course to the dialog.
     */
    var batchDownloadFragment: YQBatchDownloadDialogFragment? = null
    lateinit var titleViewHelper: TitleViewHelper
    /**
     * Set by loadStudyCalendar's success callback before showStudyCalendar reads it.
     */
    lateinit var studyCalendarModel: YQStudyCalendarModel

    /**
     * Index into studyDateList of the day whose tasks are shown; -1 means no day is selected, so
     * today is requested. It comes from the CURRENT_INDEX extra, the card's position callback or
     * the calendar dialog.
     */
    var currentPos = -1
    /**
     * Updated only when a clicked card is a second test. notifyEvent scrolls to the card row for
     * this id.
     */
    var planDetailId = 0
    /**
     * Copied from the last card click and stored with YQLessonPersonalUtil when a task opens.
     */
    var secondTest = false
    var scrollView: ScrollView? = null
    /**
     * Plan dates as Long time values. Replaced wholesale with the calendar's studyPlanDateList on
     * each successful calendar load.
     */
    var studyDateList: ArrayList<Long> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackPageEvent("page_id", 19300)
        setContentView(R.layout.activity_personal_course_list)
        // onDestroy removes this same registration, so the two calls must stay paired.
        ListenerManagerEase.getInstance().registerListener(this)

        val toolBar = findViewById<RelativeLayout>(R.id.tool_bar)
        val options = findViewById<RelativeLayout>(R.id.options)
        val scrollView = findViewById<ScrollView>(R.id.scroll_view)

        // The helper receives the toolbar, options bar and scroll view. It is bound to course data
        // later in loadCourseQuery.
        titleViewHelper = TitleViewHelper(this, toolBar, options, scrollView)

        // Extras are read before any loading starts, since loadStudyCalendar and the later task
        // load use courseId and currentPos.
        intent?.run {
            fromVip = getBooleanExtra("INTENT_LESSON_LIST_FROM_VIP", false)
            courseId = getIntExtra("INTENT_COURSE_ID", 0)
            currentPos = getIntExtra("CURRENT_INDEX", -1)
        }


        bindUserInfo()
        initListeners()
        // false means the calendar result only feeds the card and then triggers loadCourseQuery,
        // instead of opening the calendar dialog.
        loadStudyCalendar(false)
        // Must stay after the intent read, because reading courseId's delegate before assignment
        // throws.
        trackPageEvent("course_id", courseId)
    }

    private fun initListeners() {

        // Only these four buttons get this activity as their click listener here, although onClick
        // also handles other ids.
        findViewById<TextView>(R.id.calendar).setOnClickListener(this)
        findViewById<TextView>(R.id.record).setOnClickListener(this)
        findViewById<TextView>(R.id.homework).setOnClickListener(this)
        findViewById<TextView>(R.id.noun).setOnClickListener(this)

        findViewById<YQLessonListCard>(R.id.lesson_card).setCallBack(object : YQLessonListCard.CallBack {
            // Changing the selected card position re-requests the tasks for the day at that index.
            override fun onPositionChanged(selectedPosition: Int, oldPosition: Int) {
                currentPos = selectedPosition
                loadStudyPlanTasks()
            }

            // planDetailId is replaced only for second-test cards. For other cards it keeps the
            // value from an earlier click, or 0 at first.
            override fun onCardClick(`object`: DataBean, isSecondTest: Boolean) {
                secondTest = isSecondTest
                if (secondTest) {
                    planDetailId = `object`.planDetailId
                }
                onLessonClick(`object`)
            }

            // Reloading fetches the calendar with true, which opens the calendar dialog rather
            // than reloading the course query.
            override fun onReload() {
                loadStudyCalendar(true)
            }

            // Only test entries start the player. Any other entry shows a toast and plays nothing.
            override fun onVideoUrlEntered(videoUrl: YQVideoUrlInTeacherInfo, isTest: Boolean) {
                if (!isTest) showToast(R.string.please_enter_the_after)
                else openVideoPlayer(videoUrl)
            }

        })
    }

    private fun onLessonClick(`object`: DataBean) {
        // Network availability is checked before the rapid-click throttle, so an offline tap shows
        // the no-network toast and is not counted as a click.
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(R.string.no_network_message)
            return
        }
        if (ClickThrottle.isRapidClick()) {
            showToast(R.string.fast_text)
            return
        }
        openLessonTask(`object`)
    }


    private fun loadCourseQuery() {
        showLoading()
        viewModel = ViewModelProviders.of(this).get(YQLessonListViewModel::class.java)

        viewModel.loadCourseQuery(courseId, fromVip)
            .observe(this, Observer { resource ->
                hideLoading()
                // A null resource is ignored, leaving the screen as it is once loading is hidden.
                if (resource == null) {
                    return@Observer
                }
                // Status 0 is the success case. Any other status shows resource.error.
                if (resource.status == 0) {
                    mCourseQuery = resource.data!!
                    // A query without progress is treated as bad data: the course's cached log is
                    // deleted, the course is marked completed in the cache and the screen closes.
                    if (mCourseQuery.progress == null) {
                        showToast(R.string.exception_data)
                        CourseDao.getInstance().deleteCourseLog(courseId)
                        CourseDao.getInstance().markCourseCompleted(courseId)
                        finish()
                        return@Observer
                    }
                    titleViewHelper.bind(mCourseQuery)

                    val learnAnalysisSurvey = mCourseQuery.courseData.isHasLearnAnalysisSurvey
                    //调查问卷
                    if (learnAnalysisSurvey) {
                        // A course that already has the learning-analysis survey hides the
                        // questionnaire button. onActivityResult also hides it when the
                        // questionnaire page returns OK.
                        findViewById<TextView>(R.id.noun).visibility = View.GONE
                    }
                    //作业
                    if (mCourseQuery.lessonsDataModel.homework != null) {
                        // The homework button stays visible only for a non-null, non-empty
                        // homework list. Both null and empty hide it.
                        val subjectList = mCourseQuery.lessonsDataModel.homework
                        if (subjectList.isEmpty()) {
                            findViewById<TextView>(R.id.homework).visibility = View.GONE
                        }
                    } else {
                        findViewById<TextView>(R.id.homework).visibility = View.GONE
                    }

                    // With a recordCount of 0 the record button is hidden.
                    if (mCourseQuery.lessonsDataModel.recordCount == 0) {
                        findViewById<TextView>(R.id.record).visibility = View.GONE
                    }

                    // Tasks are requested only after the query succeeds, so the card gets its
                    // tasks after the title is bound.
                    loadStudyPlanTasks()

                } else {
                    showError(this, resource!!.error)
                }
            })
    }

    @SuppressLint("NewApi")
    private fun openHomeworkDetails(paper: YQHomework?, isParsed: Boolean, `object`: DataBean) {
        // A null paper gives an empty list; otherwise the list holds one element.
        val subjectList = ArrayList<YQHomework>()
        if (paper != null) {
            subjectList.add(paper)
        }
        // The list, the course query and the paper are placed on the shared StudyDataManager
        // before navigation. The route itself carries only flags and query fields.
        StudyDataManager.getInstance().homeworks = subjectList
        StudyDataManager.getInstance().query = mCourseQuery
        StudyDataManager.getInstance().homework = paper
        // isParsed comes from mCourseQuery.isBought when called from openLessonTask.
        ARouter.getInstance().build("/homework/subject_details")
            .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
            .withBoolean("INTENT_IS_BOUGHT", isParsed)
            .withString("COURSE_HOME_WORK_END_TIME", mCourseQuery.depositActivityEndTime)
            .withInt("COURSE_HOME_WORK_TYPE", mCourseQuery.depositActivityType)
            .withBoolean("INTENT_EXISTENCE_PAID_AMOUNT", mCourseQuery.existenceOfPaidAmount())
            .withBoolean("INTENT_FROM_LESSON_PERSONAL", true)
            .navigation()


    }

    private fun openHomeworkResult(paper: YQHomework?, `object`: DataBean) {
        val subjectList = ArrayList<YQHomework>()
        if (paper != null) {
            subjectList.add(paper)
        }
        StudyDataManager.getInstance().homeworks = subjectList
        StudyDataManager.getInstance().query = mCourseQuery
        StudyDataManager.getInstance().homework = paper

        // Unlike openHomeworkDetails, this route starts for a result and reads isBought from the
        // query directly.
        ARouter.getInstance().build("/homework/object_result")
            .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
            .withBoolean("INTENT_FROM_FORWORD", false)
            .withBoolean("INTENT_IS_BOUGHT", mCourseQuery.isBought)
            .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", false)
            .withString("COURSE_HOME_WORK_END_TIME", mCourseQuery.depositActivityEndTime)
            .withInt("COURSE_HOME_WORK_TYPE", mCourseQuery.depositActivityType)
            .withBoolean("INTENT_FROM_LESSON_PERSONAL", true)
            .navigation(this, 95)

    }


    private fun bindUserInfo() {
        val photoUrl = UserSession.getInstance().photoUrl
        // 如果没加载到头像, 则加载一张本地的头像
        // 本地头像可能是默认的也可能是用户自定义的
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.color_ffffff_a0a0a0, typedValue, true)
        // A stored non-zero drawable id is reused. A value of 0 means none has been chosen yet, so
        // one is picked and saved for later loads.
        var resId = UserPreferences.getInstance().getInt("PREFERENCE_DEFAULT_PHOTO", 0)
        if (resId == 0) {
            // Whatever randomInt returns, 0 and 1 map to the first two drawables and any other
            // value maps to the third.
            resId = when (AppConfig.getInstance().randomInt(2)) {
                0 -> R.drawable.bg_default_avatar1
                1 -> R.drawable.bg_default_avatar2
                else -> R.drawable.bg_default_avatar3
            }
            UserPreferences.getInstance().putInt("PREFERENCE_DEFAULT_PHOTO", resId)
        }
        // resId is the fallback drawable for photoUrl. The border is 1dp wide, and its color
        // switches between two color resources on isNightMode.
        ImageUtils.loadRoundedImage(
            findViewById(R.id.my_photo),
            resId,
            photoUrl,
            AppConfig.getInstance().dpToPxApply(1f).toFloat(),
            resources.getColor(if (isNightMode) R.color.color_a0a0a0 else R.color.color_ffffff)
        )


        // Night mode uses a lower avatar alpha; otherwise the avatar is fully opaque at 255.
        if (isNightMode){
            findViewById<ImageView>(R.id.my_photo).imageAlpha = 165
        }else{
            findViewById<ImageView>(R.id.my_photo).imageAlpha = 255
        }
        findViewById<TextView>(R.id.tv_user_name).text =
            getString(R.string.one_to_one_planning, UserSession.getInstance().username)
    }


    fun loadStudyCalendar(isShowCalendar: Boolean) {
        showLoading()
        // Both the first screen load and the calendar button go through this request.
        YQCourseShowRepository.getInstance().getStudyCalendar(
            courseId,
            object : YQICourseCallback<YQStudyCalendarModel> {
                override fun onSuccess(data: YQStudyCalendarModel?) {
                    hideLoading()
                    // A null result only hides loading; neither the card nor the course query is
                    // updated.
                    if (data == null) {
                        return
                    }
                    studyCalendarModel = data
                    studyDateList = data.studyPlanDateList
                    // true opens the calendar dialog with the fresh data. false hands the dates
                    // and courseId to the card and then loads the course query.
                    if (isShowCalendar) {
                        showStudyCalendar()
                    } else {
                        findViewById<YQLessonListCard>(R.id.lesson_card).setStudyDate(studyDateList)
                        findViewById<YQLessonListCard>(R.id.lesson_card).setCourseId(courseId)
                        loadCourseQuery()
                    }
                }
                override fun onFailure(error: ApiException) {
                    hideLoading()
                    showError(this@YQLessonPersonalListActivityKotlin, error)
                }
            });
    }

    fun showStudyCalendar() {
        val calendarDialogFragment = YQStudyCalendarDialogFragment()
        val bundle = Bundle()
        bundle.putInt("INTENT_COURSE_ID", courseId)
        // The dialog receives the filtered study days and the completed and customized day counts
        // from the last loaded calendar.
        bundle.putParcelableArrayList("INTENT_STUDY_CALENDAR", studyCalendarModel.filterStudy)
        bundle.putInt("INTENT_COMPLETED_PLAN_DAY", studyCalendarModel.completedPlanDay)
        bundle.putInt("INTENT_CUSTOMIZED_PLAN", studyCalendarModel.ofCustomizedPlanDay)
        calendarDialogFragment.arguments = bundle
        calendarDialogFragment.setDismissible(false)
        calendarDialogFragment.showIn(supportFragmentManager)
        // The picked time is looked up in studyDateList. If it is absent, indexOf returns -1 and
        // loadStudyPlanTasks falls back to today.
        calendarDialogFragment.setCallBack { time ->
            //根据时间加载列表
            currentPos = studyDateList.indexOf(time)
            //重新请求
            loadStudyPlanTasks()
        }
    }

    fun loadStudyPlanTasks() {
        // 默认请求当天的任务，选中日期后请求所选日期的任务
        var day = TimeUtils.getInstance().formatDateOnlyIso(TimeUtils.getInstance().currentTime)
        // takeUnless yields null when nothing is selected or the list is empty, which skips run.
        // For example, currentPos 2 with five dates requests the ISO date of studyDateList[2].
        currentPos.takeUnless { currentPos == -1 || studyDateList.size <= 0 }
            ?.run {day = TimeUtils.getInstance().formatDateOnlyIso(studyDateList[this].toLong())  }
        showLoading()
        YQCourseShowRepository.getInstance().studyPlanTasks(courseId, day, object : YQICourseCallback<YQStudyPlanTasks> {
            override fun onSuccess(data: YQStudyPlanTasks?) {
                hideLoading()
                // data may be null. The card receives it together with the current position.
                findViewById<YQLessonListCard>(R.id.lesson_card).bindTasks(data, currentPos)
            }

            override fun onFailure(error: ApiException) {
                hideLoading()
                showError(this@YQLessonPersonalListActivityKotlin, error)
            }
        })

    }

    /**
     * 批量下载
     */
    private fun startBatchDownload() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetworkToast()
            return
        }

        Injection.provideCourseShowRepository().studyPlanLessons(courseId, object : YQICourseCallback<YQStudyPlanLessons> {
            override fun onSuccess(data: YQStudyPlanLessons?) {
                // Only a non-null, empty lessons list stops here. Null data or null lessons fall
                // through and store null lessons on the query and in the cache.
                if (data != null && data.lessons != null && data.lessons!!.isEmpty()) {
                    showToast("暂无可下载课件")
                    return
                }
                //在Query中保存课程列表
                mCourseQuery.studyPlanLessons = data?.lessons
                //修改缓存中课程列表的数据
                CourseDao.getInstance().saveLessonList(courseId, data?.lessons)
                // Each successful request replaces any earlier dialog held in
                // batchDownloadFragment. The flag marks the lessons as study-plan task lessons.
                batchDownloadFragment = YQBatchDownloadDialogFragment()
                val args = Bundle()
                args.putBoolean("ARG_IS_STUDY_PLAN_TASK_LESSONS", true)
                batchDownloadFragment!!.arguments = args
                batchDownloadFragment?.show(supportFragmentManager, "target")
            }

            // Failures show a retry toast and open no dialog.
            override fun onFailure(error: ApiException?) {
                showToast(R.string.data_exception_retry)
            }
        })

    }

    override fun notifyEvent(eventName: String?, eventValue: Any?) {
        // Only the toComplete event acts; eventValue is ignored.
        if (eventName != null && eventName == "toComplete") {
            // Posting to the card waits until it has been laid out, so positionOffset and top are
            // current. The scroll target is the card's top plus the row offset for planDetailId:
            // for example, a top of 400 and an offset of 120 scroll to y 520.
            findViewById<YQLessonListCard>(R.id.lesson_card).post {
                findViewById<ScrollView>(R.id.scroll_view).scrollTo(
                    0,
                    findViewById<YQLessonListCard>(R.id.lesson_card).positionOffset(planDetailId) + findViewById<YQLessonListCard>(
                        R.id.lesson_card
                    ).top
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 113 is the request code used when the noun button opens the questionnaire web page. An
        // OK result hides that button.
        if (requestCode == 113 && resultCode == Activity.RESULT_OK) {
            findViewById<TextView>(R.id.noun).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ListenerManagerEase.getInstance().unRegisterListener(this)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.wx_service -> {
                showWechatDialog()
            }
            R.id.qq_service -> {
                showQqDialog()
            }
            R.id.customer_service -> {
                showConsultDialog()
            }
            R.id.roast -> {
                openHelpFeed()
            }
            R.id.back -> {
                super.onBackPressed()
            }
            R.id.batch_download -> {
                startBatchDownload()
            }
            R.id.record -> {
                // Opens the lesson list in personal mode, with CURRENT_INDEX set to Int.MAX_VALUE.
                ARouter.getInstance().build("/lesson/lesson_list")
                    .withBoolean("INTENT_ISFROM_HOMERESULT", false)
                    .withBoolean("INTENT_LESSON_LIST_FROM_PERSONAL", true).withInt("INTENT_COURSE_ID", courseId)
                    .withInt("CURRENT_INDEX",Int.MAX_VALUE)
                    .navigation()
            }
            R.id.calendar -> {
                loadStudyCalendar(true)
            }
            R.id.homework -> {

                // Uses the same route with INTENT_ISFROM_HOMERESULT true and no personal flag.
                ARouter.getInstance().build("/lesson/lesson_list")
                    .withBoolean("INTENT_ISFROM_HOMERESULT", true)
                    .withInt("INTENT_COURSE_ID", courseId)
                    .navigation()
            }

            R.id.noun -> {
                // The URL template is formatted with courseId, and night mode appends &mode=1.
                var url: String = if (isNightMode) {
                    String.format(UrlConfig.getStudyPlanQuestionsUrl(), courseId) + "&mode=1"
                } else {
                    String.format(UrlConfig.getStudyPlanQuestionsUrl(), courseId)
                }
                // Started for result 113, so onActivityResult can hide the button after an OK
                // return.
                ARouter.getInstance().build("/base/web_view")
                    .withString("INTENT_FORWARD_TAG", "YQLessonPersonalListActivity")
                    .withString("URL", url)
                    .withString(
                        "INTENT_WEBVIEW_TITLE",
                        getString(R.string.base_answer_information)
                    ).navigation(this, 113);
            }
        }
    }

    /**
     * 带排队信息进入客服聊天页面
     *
     * @param queueInfo
     */
    override fun onPageMissing(queueInfo: String?) {
        super.onPageMissing(queueInfo)
        // counselKey holds the value last set by showConsultDialog. The course name sent is the
        // user-name text shown on this screen.
        ARouter.getInstance().build("/service/chat")
            .withString("INTENT_CODE_COURSE_NAME", counselKey)
            .withString("extra_queue_info", queueInfo)
            .withInt("INTENT_COURSE_ID", mCourseQuery.courseId)
            .withDouble("INTENT_COURSE_PRICE", mCourseQuery.currentRMBPrice)
            .withString("INTENT_COURSE_NAME", findViewById<TextView>(R.id.tv_user_name).text.toString())
            .withBoolean("IS_HAS_EXTRA_QUEUE_INFO", true)
            .withString("INTENT_FORWARD_TAG", "YQCourseDetailsActivity")
            .navigation()
    }

    /**
     * 客服咨询
     */
    private fun showConsultDialog() {
        // counselKey joins the course name with the mobile_url string formatted with the course
        // id. onPageMissing reuses it later.
        counselKey = mCourseQuery.courseData.name + getString(R.string.mobile_url, mCourseQuery.courseData.id)

        // Courses with only online service skip the dialog. Outside the test environment a silent
        // login check runs; inside it, the work-time check runs with this course's key.
        if (mCourseQuery.isOnlyHasOnlineService) {
            if (!isTestEnv) {
                checkLoginSilentlyAfterConsent(this, "订单与售后")
            } else {
                checkWorkTimeAndLeave(
                    this, true, courseId, counselKey, "订单与售后",
                    "YQLessonListActivity"
                )
            }
        } else {
            // Otherwise the consult dialog gets the course id, the shown name and the query's
            // contact list.
            val consultDialog = YQConsultDialogFragment()
            val arguments = Bundle()
            arguments.putInt("course_id", mCourseQuery.courseId)
            arguments.putBoolean("INTENT_IS_FROM_LESSON", true)
            arguments.putString("INTENT_COURSE_NAME", findViewById<TextView>(R.id.tv_user_name).text.toString())
            arguments.putString("INTENT_FORWARD_TAG", "8")
            consultDialog.arguments = arguments
            consultDialog.setContacts(mCourseQuery.contactList)
            consultDialog.setFreeWechat(true)
            consultDialog.show(supportFragmentManager, "consult")
        }
    }

    /**
     * 打开回馈反馈页面
     */
    private fun openHelpFeed() {
        ARouter.getInstance().build("/mine/help_feed_type")
            .withString("INTENT_FORWARD_TAG", "YQLessonListActivity")
            .withBoolean("INTENT_FROM_LESSON_LIST", true).withInt("INTENT_COURSE_ID", courseId)
            .navigation()
    }

    /**
     * qq群咨询
     */
    private fun showQqDialog() {
        // The animation flag on the query is cleared before the dialog opens.
        mCourseQuery.setQQGroupAnimationDisappera()
        val contact = mCourseQuery.qqServiceContact
        val list = ArrayList<YQContact>()
        list.add(contact)
        // Uses the framework fragmentManager, while the free dialog in showWechatDialog uses
        // supportFragmentManager. commitAllowingStateLoss lets the add go through even after state
        // has been saved.
        val fm = fragmentManager
        val dialog = YQQqDialog()
        dialog.setContacts(list, mCourseQuery.courseId)
        val fragmentTransition = fm.beginTransaction()
        fragmentTransition.add(dialog, "qq")
        fragmentTransition.commitAllowingStateLoss()
    }

    /**
     * 微信咨询
     */
    private fun showWechatDialog() {
        // A key opens the group dialog; otherwise non-empty wxNumbers open the free dialog. With
        // neither, the tap does nothing.
        if (mCourseQuery.isHasWxKey) {
            val fm = fragmentManager
            val dialog = YQWechatDialog(
                this, mCourseQuery.wxKey,
                mCourseQuery.wxGroupPath
            )
            val fragmentTransition = fm.beginTransaction()
            fragmentTransition.add(dialog, "wechat")
            fragmentTransition.commitAllowingStateLoss()
        } else if (!TextUtils.isEmpty(mCourseQuery.progress.classInCourseProgress.wxNumbers)) {
            val fragmentTransition = supportFragmentManager.beginTransaction()
            val dialog = YQFreeWechatDialog("8")
            val bundle = Bundle()
            bundle.putString("wxNumber", mCourseQuery.progress.classInCourseProgress.wxNumbers)
            dialog.arguments = bundle
            fragmentTransition.add(dialog, "freeWeChat")
            fragmentTransition.commitAllowingStateLoss()
        }
    }

    /**
     * 播放课件
     *
     * @param info 播放链接信息
     */
    private fun openVideoPlayer(info: YQVideoUrlInTeacherInfo?) {
        // Loading is shown and hidden only around the navigation call.
        showLoading()
        val videoMessage = YQVideoIntentMessage()
        val bundle = Bundle()
        videoMessage.forwardTag = "YQLessonPersonalListActivity"
        videoMessage.videoUrlInfo = info
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", videoMessage)
        navigateVideoWithTag(bundle, "YQLessonPersonalListActivity")
        hideLoading()
    }


    private fun openLessonTask(`object`: DataBean) {
        showLoading()
        YQCourseShowRepository.getInstance().queryByScene(
            `object`.taskId,
            `object`.sceneId,
            `object`.sceneKey,
            `object`.planDetailId,
            courseId,
            `object`.finished,
            object :
                YQICourseCallback<YQHomework> {
                override fun onSuccess(paper: YQHomework?) {
                    hideLoading()
                    // A null paper only hides loading and opens nothing.
                    if (paper == null) {
                        return
                    }
                    // The returned paper is stamped with the screen's name text, the deposit
                    // activity type, and the card's name and task id before it is passed on.
                    paper.courseName = findViewById<TextView>(R.id.tv_user_name).text.toString()
                    paper.courseType = (mCourseQuery.depositActivityType)
                    paper.name = (`object`.name)
                    paper.id = `object`.taskId
                    // The card's identifiers, secondTest, courseId and currentPos are stored on
                    // YQLessonPersonalUtil before any navigation.
                    YQLessonPersonalUtil.setSceneId(`object`.sceneId)//更新数据
                    YQLessonPersonalUtil.setSceneKey(`object`.sceneKey)//更新数据
                    YQLessonPersonalUtil.setPlanDetailId(`object`.planDetailId)//更新数据
                    YQLessonPersonalUtil.setTaskId(`object`.taskId) //更新数据
                    YQLessonPersonalUtil.setSecondTest(secondTest)
                    YQLessonPersonalUtil.setCurrentCourseId(courseId)
                    YQLessonPersonalUtil.setCurrentPos(currentPos)
                    YQLessonPersonalUtil.setName(`object`.name)
                    // Finished tasks persist the user's answers and open the result screen.
                    // Unfinished tasks open the detail screen with isBought.
                    if (`object`.finished) {
                        StudyDataManager.getInstance().setAndPersistQuestions(paper.questionAndUserAnswer)
                        openHomeworkResult(paper, `object`)
                    } else {
                        openHomeworkDetails(paper, mCourseQuery.isBought, `object`)
                    }

                }

                override fun onFailure(error: ApiException?) {
                    showError(this@YQLessonPersonalListActivityKotlin, error)
                }
            })
    }

    override fun onRestart() {
        super.onRestart()
        // On returning to the activity, an existing batch-download dialog is rebound to the
        // current course query.
        if (batchDownloadFragment != null) {
            batchDownloadFragment?.bindCourse(mCourseQuery)
        }
    }
}
