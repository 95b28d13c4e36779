/*
 * Shows one course's homework as a list, split into to-do and finished, optionally filtered by
 * folder-group tabs, and opens the chosen homework on the matching screen. onCreateView takes the
 * course query from the activity's shared view model and calls setupViews, which builds the list
 * adapter and then setupFolderTabs; that either renders all homework or selects a tab, and both
 * paths end in showHomeworkList. A click goes through onItemClick's gates, then a repository query
 * in openHomework, then an ARouter route chosen from the homework's type and finish state. RxBus
 * updates and results for request codes 49 and 95 call setupFolderTabs again, which rebuilds the
 * tabs and re-renders the list.
 */
package com.zalravia.lessonlist.homework

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.adapter.YQRecyclerViewAdapter
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.dialog.YQCommonDialog
import com.zalravia.base.fragment.YQBaseFragment
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.view.ChildScrollHelper
import com.zalravia.base.viewmodel.YQLessonsDataModel
import com.zalravia.cache.CourseDao
import com.zalravia.coursedetails.adapter.YQCurriculumTabListAdapter
import com.zalravia.databinding.FragmentHomeworkBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.lessonlist.lessonlist.view.YQLessonListActivity
import com.zalravia.lessonlist.lessonlist.viewmodel.YQLessonListViewModel
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.YQCourse
import com.zalravia.logicprocessor.model.course.YQHomework
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery
import com.zalravia.logicprocessor.model.course.coursedata.YQCourseUserData
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonFolderGroup
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import kotlin.jvm.JvmStatic
import io.reactivex.disposables.Disposable

/**
 * Supplies the homework RecyclerView as the scrollable content view and receives item clicks from
 * YQHomeworkListViewAdapter through onItemClick.
 */
class YQHomeworkFragmentKt : YQBaseFragment(), ChildScrollHelper.ContentViewProvider, YQRecyclerViewAdapter.OnItemClickListener<YQHomework> {

    /**
     * Inflated in onCreateView, so no method that touches the views may run before it.
     */
    private lateinit var binding: FragmentHomeworkBinding
    private var rootView: View? = null
    /**
     * Assigned in onAttach by a hard cast, so the fragment can only be attached to a
     * YQLessonListActivity; a null value here makes onCreateView skip setupViews.
     */
    private var mActivity: YQLessonListActivity? = null
    private var homeworkAdapter: YQHomeworkListViewAdapter? = null
    /**
     * Comes from the lessons data model, or from StudyDataManager when the model returns null;
     * RxBus events change its entries in place, and it is written back to StudyDataManager before
     * a homework screen opens.
     */
    private var homeworkList: ArrayList<YQHomework>? = null
    private var courseQuery: YQMyCourseQuery? = null
    private var lessonsDataModel: YQLessonsDataModel? = null
    /**
     * Maps a folder group id to that group's homework; selectFolderGroup reads it by the selected
     * group's id.
     */
    private var homeworkGroupMap: java.util.HashMap<Int, ArrayList<YQHomework>>? = null
    /**
     * A new list, but it holds the same group objects as the course query, so setSelected also
     * changes the query's groups.
     */
    private var folderGroups: ArrayList<YQLessonFolderGroup>? = null
    private var tabAdapter: YQCurriculumTabListAdapter? = null

    /**
     * Set to true once the ad request answers, on success or failure, so no later check asks
     * again.
     */
    private var adShown: Boolean = false

    private var subscription: Disposable? = null

    /**
     * 检查作业是否全部完成，全部完成时获取作业完成广告
     */
    private fun checkHomeworkCompleteAd() {
        // A request is skipped once an ad answer has arrived, or when there is no course query to
        // take the course id from.
        if (adShown) return
        val q = courseQuery ?: return

        // 检查是否所有作业都已完成
        var allFinished = true
        // When the data model or its homework groups are null, allFinished stays true and the ad
        // is still requested. The check reads the model's groups, not homeworkList, which may come
        // from the StudyDataManager fallback.
        val dataModel = lessonsDataModel
        if (dataModel != null) {
            val hwGroups = dataModel.getHomeworkGroups()
            if (hwGroups != null) {
                for (hw in hwGroups) {
                    if (!hw.isFinished()) {
                        allFinished = false
                        break
                    }
                }
            }
        }

        if (!allFinished) return

        // The second argument is a constant 0.
        Injection.provideLessonRepository().getHomeworkCompleteAd(q.getCourseId(), 0, object : YQICourseCallback<YQHomeworkCompleteAdBean?> {
            override fun onSuccess(bean: YQHomeworkCompleteAdBean?) {
                // Returns without setting adShown, so a later check can ask again once the
                // fragment has an activity.
                if (mActivity == null) return
                // Only the first ad in the list is shown, and only when the list is not empty;
                // adShown is set either way.
                if (bean != null && bean.getAds() != null && !bean.getAds().isEmpty()) {
                    // Passes the id of the radio button checked right now, so the banner is set
                    // for the tab the user is on.
                    mActivity!!.updateBannerForPage(binding.rgHomework.checkedRadioButtonId)
                    mActivity!!.showHomeworkBanner(bean.getAds().get(0))
                }
                adShown = true
            }

            override fun onFailure(error: ApiException) {
                adShown = true
            }
        })
    }

    /**
     * 设置课程夹 Tabs
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setupFolderTabs() {
        // Without folder grouping, without folders in the model, or with no groups, all of
        // homeworkList is shown under the generic course name. The !! calls need courseQuery and
        // lessonsDataModel, which setupViews sets before calling here.
        if (!courseQuery!!.isShowLessonFolderGroup || !lessonsDataModel!!.hasFolder() || courseQuery!!.getFolderGroups().isEmpty()) {
            val displayName: String = mActivity!!.getString(R.string.course)
            showHomeworkList(displayName, homeworkList)
            return
        }

        // Each call builds a new tab adapter, so calls after an RxBus event or an activity result
        // reset the tab list as well.
        folderGroups = ArrayList(courseQuery!!.getFolderGroups())
        homeworkGroupMap = courseQuery!!.mapHomeworkGroup

        // Show tab layout
        binding.setShowFolderGroup(true)
        // Tabs scroll sideways in their own RecyclerView.
        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        binding.rvFolderGroup.setLayoutManager(layoutManager)
        tabAdapter = YQCurriculumTabListAdapter(folderGroups)
        binding.rvFolderGroup.setAdapter(tabAdapter)
        // The clicked tab's adapter position goes straight to selectFolderGroup.
        tabAdapter?.setOnItemClickListener { _, _, position ->
            selectFolderGroup(position)
        }
        tabAdapter?.notifyDataSetChanged()

        // Restore the last selected folder group
        val defaultIndex: Int = CourseDao.getInstance().getLastWatchFolderGroup(courseQuery!!.getCourseId())
        // Selects the index stored for this course on every rebuild, not the tab shown before. An
        // index outside the list clears all tabs and leaves the list unchanged.
        selectFolderGroup(defaultIndex)
    }

    private fun setupViews() {
        // Needs courseQuery set; onCreateView only calls this after checking it.
        lessonsDataModel = courseQuery!!.getLessonsDataModel()
        homeworkList = lessonsDataModel!!.getHomeworkGroups()
        if (homeworkList == null) {
            homeworkList = StudyDataManager.getInstance().getHomeworks()
        }

        // The adapter must be attached before setupFolderTabs, because showHomeworkList hands its
        // items to this adapter.
        homeworkAdapter = YQHomeworkListViewAdapter(activity)
        homeworkAdapter?.setDisplayMode(courseQuery!!.getDepositActivityType())
        // The refund rule and accuracy threshold are passed on only when the query is a YQCourse
        // that has course data; otherwise the adapter keeps its own defaults.
        if (courseQuery is YQCourse && (courseQuery as YQCourse).getCourseData() != null) {
            val accuracyThreshold: Int = (courseQuery as YQCourse).getCourseData().getDepositActivityRefundAccuracy()
            val courseType: Int = (courseQuery as YQCourse).getCourseData().getDepositActivityRefundRule()
            homeworkAdapter?.setCourseType(courseType)
            homeworkAdapter?.setAccuracyThreshold(accuracyThreshold)
        }

        // The list is shown here and showHomeworkList then sets the final visibility from the
        // counts.
        binding.setShowList(true)
        binding.rvHomeworkList.setVisibility(View.VISIBLE)
        binding.rvHomeworkList.setLayoutManager(LinearLayoutManager(activity))
        binding.rvHomeworkList.setItemAnimator(DefaultItemAnimator())
        binding.rvHomeworkList.setAdapter(homeworkAdapter)
        // Clicks come back to onItemClick.
        homeworkAdapter?.setItemClickListener(this)

        // Setup tabs and render the homework list
        setupFolderTabs()

        // 检查是否所有作业都已完成，获取作业完成广告
        checkHomeworkCompleteAd()
    }

    /**
     * Splits the homework into finished and unfinished and picks one of three layouts: empty, all
     * finished, or two radio tabs. For example, 3 unfinished and 2 finished items give the labels
     * with counts 3 and 2 and show the 3 unfinished items when the to-do tab is checked.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showHomeworkList(displayName: String?, homeworks: ArrayList<YQHomework>?) {
        val completeList = java.util.ArrayList<YQHomework>()
        val undoneList = java.util.ArrayList<YQHomework>()
        if (homeworks != null) {
            for (hw in homeworks) {
                // 未设置任务截止时间时，使用作业结束时间
                if (hw.getTaskEndTime() == 0L) {
                    // Changes the homework object itself, so the copied end time stays on the
                    // shared item after this call.
                    hw.setTaskEndTime(hw.getEndTime())
                }
                if (hw.isFinished()) {
                    completeList.add(hw)
                } else {
                    undoneList.add(hw)
                }
            }
        }

        // An empty or null input shows only the empty state.
        if (completeList.isEmpty() && undoneList.isEmpty()) {
            binding.setShowRadioTabs(false)
            binding.setShowAllFinished(false)
            binding.setShowList(false)
            binding.setShowNoFinished(false)
            binding.setShowEmpty(true)
        } else if (undoneList.isEmpty()) {
            binding.setShowEmpty(false)
            binding.setShowRadioTabs(false)
            binding.setShowAllFinished(true)
            binding.setShowList(true)
            binding.setShowNoFinished(false)
            binding.tvFinishAll.setText(mActivity?.getString(R.string.you_has_finish_all, displayName))
            homeworkAdapter?.setItems(completeList)
            homeworkAdapter?.notifyDataSetChanged()
        } else {
            binding.setShowRadioTabs(true)
            binding.setShowAllFinished(false)
            binding.setShowList(true)
            binding.setShowNoFinished(false)
            binding.setShowEmpty(false)

            // The listener holds this call's two lists; each render replaces the listener, so a
            // later tab switch shows the lists from the most recent render.
            binding.rgHomework.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    if (checkedId == R.id.rb_homework_to_do) {
                        setCheckedStyle(binding.rbHomeworkToDo)
                        setUncheckedStyle(binding.rbHomeworkFinish)
                        binding.setShowNoFinished(false)
                        binding.setShowList(true)
                        homeworkAdapter?.setItems(undoneList)
                    } else {
                        setCheckedStyle(binding.rbHomeworkFinish)
                        setUncheckedStyle(binding.rbHomeworkToDo)
                        if (completeList.isEmpty()) {
                            binding.setShowList(false)
                            binding.setShowNoFinished(true)
                        } else {
                            homeworkAdapter?.setItems(completeList)
                        }
                    }
                    homeworkAdapter?.notifyDataSetChanged()
                }
            })
            // Setting a listener does not fire it, so the tab that is already checked is applied
            // here by hand. A checked finished tab with no finished items shows the no-finished
            // placeholder instead of the list.
            if (binding.rbHomeworkToDo.isChecked()) {
                setCheckedStyle(binding.rbHomeworkToDo)
                setUncheckedStyle(binding.rbHomeworkFinish)
                binding.setShowNoFinished(false)
                binding.setShowList(true)
                homeworkAdapter?.setItems(undoneList)
            } else {
                setCheckedStyle(binding.rbHomeworkFinish)
                setUncheckedStyle(binding.rbHomeworkToDo)
                if (completeList.isEmpty()) {
                    binding.setShowList(false)
                    binding.setShowNoFinished(true)
                } else {
                    homeworkAdapter?.setItems(completeList)
                }
            }
            homeworkAdapter?.notifyDataSetChanged()
            // The counts are taken from this call's lists, so they match the selected folder group
            // only.
            binding.rbHomeworkToDo.setText(mActivity?.getString(R.string.wait_homework, undoneList.size))
            binding.rbHomeworkFinish.setText(mActivity?.getString(R.string.past_mock_finished, completeList.size))
        }
    }

    /**
     * Request code 95 brings the result back to onActivityResult, which renders the list again.
     */
    private fun openExamHomeworkResult() {
        ARouter.getInstance().build("/homework/exam_homework_result").withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
                .withBoolean("INTENT_FROM_FORWORD", false)
                .withBoolean("INTENT_IS_BOUGHT", courseQuery!!.isBought())
                .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", false)
                .navigation(activity, 95)
    }

    /**
     * The list and query are stored in StudyDataManager before navigating; request code 49 makes
     * onActivityResult render the list again on return.
     */
    private fun openHomeworkDetails(homework: YQHomework, videoLength: Int) {
        StudyDataManager.getInstance().setHomeworks(homeworkList)
        StudyDataManager.getInstance().setQuery(courseQuery)
        ARouter.getInstance().build("/homework/details").withParcelable("HOMEWORK_DETAIL", homework)
                .withInt("INTENT_HOMEWORK_VIDEO_LENGTH", videoLength)
                .withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
                .withString("COURSE_HOME_WORK_END_TIME", courseQuery!!.getDepositActivityEndTime())
                .withInt("COURSE_HOME_WORK_TYPE", courseQuery!!.getDepositActivityType())
                .navigation(activity, 49)
    }

    /**
     * 跳转到客观答案结果
     */
    private fun openObjectResult() {
        // Opened for a finished subjective homework, after its questions and answers have been
        // stored; uses request code 95 like the exam result.
        ARouter.getInstance().build("/homework/object_result").withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
                .withBoolean("INTENT_FROM_FORWORD", false)
                .withBoolean("INTENT_IS_BOUGHT", courseQuery!!.isBought())
                .withBoolean("INTENT_FROM_HOME_WORK_SHEET_TYPE", false)
                .withString("COURSE_HOME_WORK_END_TIME", courseQuery!!.getDepositActivityEndTime())
                .withInt("COURSE_HOME_WORK_TYPE", courseQuery!!.getDepositActivityType())
                .navigation(activity, 95)
    }

    /**
     * 跳转到主观做题页面
     */
    private fun openSubjectDetails(isBought: Boolean) {
        // navigation() is called without an activity or request code, so no result from this page
        // reaches onActivityResult.
        ARouter.getInstance().build("/homework/subject_details").withString("INTENT_FORWARD_TAG", "YQHomeworkFragment")
                .withBoolean("INTENT_IS_BOUGHT", isBought)
                .withString("COURSE_HOME_WORK_END_TIME", courseQuery!!.getDepositActivityEndTime())
                .withInt("COURSE_HOME_WORK_TYPE", courseQuery!!.getDepositActivityType())
                .withBoolean("INTENT_EXISTENCE_PAID_AMOUNT", courseQuery!!.existenceOfPaidAmount())
                .navigation()
    }

    /**
     * Has no body; the dialog's OK listener calls it so that the click does nothing.
     */
    private fun ignoreClick(view: View?) {
    }

    /**
     * Clears every tab first and only then checks the range. With 3 groups, position 3 leaves all
     * tabs unselected and returns before the adapter is notified and before the list is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun selectFolderGroup(position: Int) {
        if (folderGroups == null || folderGroups!!.isEmpty()) {
            return
        }

        for (group in folderGroups!!) {
            group.setSelected(false)
        }

        if (position < 0 || position >= folderGroups!!.size) {
            return
        }

        val selectedGroup: YQLessonFolderGroup = folderGroups!!.get(position)
        selectedGroup.setSelected(true)
        tabAdapter!!.notifyDataSetChanged()

        val displayName: String? = selectedGroup.getGroupName()
        // A group id missing from the map gives null, which showHomeworkList renders as the empty
        // state.
        val homeworks: ArrayList<YQHomework>? = homeworkGroupMap!!.get(selectedGroup.getGroupId())

        showHomeworkList(displayName, homeworks)
        homeworkAdapter?.notifyDataSetChanged()
    }

    /**
     * Resolves theme attributes into resource ids. The one TypedValue is overwritten by each
     * resolveAttribute, so each id must be used before the next lookup.
     */
    private fun setCheckedStyle(radioButton: RadioButton) {
        val typedValue = TypedValue()
        activity.getTheme().resolveAttribute(R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe, typedValue, true)
        radioButton.setTextColor(ContextCompat.getColor(activity, typedValue.resourceId))
        activity.getTheme().resolveAttribute(R.attr.ic_homework_list_checked, typedValue, true)
        radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0)
        activity.getTheme().resolveAttribute(R.attr.shape_12dp_e8faf8_2f3332_ebf9ff_323538, typedValue, true)
        radioButton.setBackgroundResource(typedValue.resourceId)
    }

    /**
     * Mirrors setCheckedStyle with the unchecked color, icon and background attributes, reusing
     * one TypedValue in the same way.
     */
    private fun setUncheckedStyle(radioButton: RadioButton) {
        val typedValue = TypedValue()
        activity.getTheme().resolveAttribute(R.attr.color_999999_7c7c7c, typedValue, true)
        radioButton.setTextColor(ContextCompat.getColor(activity, typedValue.resourceId))
        activity.getTheme().resolveAttribute(R.attr.ic_homework_list_unchecked, typedValue, true)
        radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(typedValue.resourceId, 0, 0, 0)
        activity.getTheme().resolveAttribute(R.attr.shape_12dp_f6f7f8_121212, typedValue, true)
        radioButton.setBackgroundResource(typedValue.resourceId)
    }

    /**
     * 打开作业
     */
    private fun openHomework(videoLength: Int, homework: YQHomework) {
        // Fetches the full homework, then routes on the clicked item's flags. Subjective and
        // finished goes to the object result; objective exam and finished goes to the exam result;
        // subjective or exam homework that is not finished goes to subjective answering; any other
        // homework goes to details with the fetched homework.
        hideProgressBar()
        Injection.provideLessonRepository().getHomeworkQuery(homework.getCourseId(), homework.getLessonId(), homework.getId(), homework.isTypeSubjective(), homework.isFinished(), object : YQICourseCallback<YQHomework> {
            override fun onSuccess(reponseHomework: YQHomework) {
                dismissLoading()
                // The callback can arrive after the fragment has lost its query, and then nothing
                // is opened.
                if (courseQuery == null) {
                    return
                }
                // The fetched homework carries the course name and the deposit activity type from
                // the query, and is stored in StudyDataManager for the next screen.
                reponseHomework.setCourseName(courseQuery!!.getCourseName())
                reponseHomework.setCourseType(courseQuery!!.getDepositActivityType())
                StudyDataManager.getInstance().setHomeworks(homeworkList)
                StudyDataManager.getInstance().setQuery(courseQuery)
                StudyDataManager.getInstance().setHomework(reponseHomework)
                // The route is chosen from the clicked list item, not from the fetched response.
                if (homework.isTypeSubjective()) {
                    // 1.打开主观作业
                    if (homework.isFinished()) {
                        // 已完成
                        StudyDataManager.getInstance().setAndPersistQuestions(reponseHomework.getQuestionAndUserAnswer())
                        openObjectResult()
                    } else {
                        // 未完成
                        openSubjectDetails(courseQuery!!.isBought())
                    }
                } else {
                    // 2.打开客观作业
                    if (homework.isTypeExam()) {
                        // 1.打开模考作业
                        if (homework.isFinished()) {
                            // 已完成
                            StudyDataManager.getInstance().setAndPersistQuestions(reponseHomework.getQuestionAndUserAnswer())
                            openExamHomeworkResult()
                        } else {
                            // 未完成
                            openSubjectDetails(courseQuery!!.isBought())
                        }
                    } else {
                        openHomeworkDetails(reponseHomework, videoLength)
                    }
                }
            }

            override fun onFailure(error: ApiException) {
                handleRequestError(error)
            }
        })
    }

    /**
     * 显示已经预约结束的对话框
     */
    private fun showReserveEndDialog() {
        // A title-and-message dialog with only an OK button; tapping outside it closes it and back
        // does not.
        YQCommonDialog(activity, R.style.MyDialog)
                .setCancelableOnTouchOutside(true)
                .setTitleVisible(true)
                .setCenterVisible(false)
                .setCancelVisible(false)
                .setHorizontalMargin(ResourceHelper.getInstance().dpToPxApply(25f))
                .setBackPressable(false)
                .setOkLineVisible(false)
                .setCenterLineVisible(false)
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .setTitleText(getString(R.string.homework_do_not_commit))
                .setTitleColorAttr(R.attr.color_222222_e0e0e0)
                .setContentText(getString(R.string.reserve_is_end))
                .setContentColorAttr(R.attr.color_666666_7c7c7c)
                .setTitleTextSize(16)
                .setContentTextSize(14)
                .setTitleBold(true)
                .setContentBold(false)
                .setOkText(getString(R.string.confirm))
                .setOkColorAttr(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0)
                .setOkListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ignoreClick(v)
                    }
                })
                .show()
    }

    /**
     * Maps the course's reserve state to a prompt. States 0 and 2 show the reserve-ended dialog, 4
     * shows a cannot-submit message, and 1, 3 and 5 offer to open the reserve-info form. Any other
     * state does nothing.
     */
    private fun handleReserveState(data: YQCourseUserData) {
        if (courseQuery == null) {
            return
        }
        if (mActivity == null) {
            return
        }
        val reserveState: Int = courseQuery!!.getReserveState()
        if (reserveState == 0 || reserveState == 2) {
            // 预约已结束提示
            showReserveEndDialog()
        } else if (reserveState == 4) {
            // 无法提交作业提示
            mActivity!!.showMessageRes(R.string.homework_do_not_commit, R.string.reserve_is_end)
        } else if (reserveState == 1 || reserveState == 3 || reserveState == 5) {
            // 提示去填写预约信息
            activity.showCustomDialog(0, getString(R.string.home_work_info_dialog), R.string.go_write, R.string.cancel,
                    DialogInterface.OnClickListener { di, i ->
                        val bundle = Bundle()
                        bundle.putParcelable("INTENT_COURSE_USER_DATA", data.getUserData())

                        // Request code 22 is not one that onActivityResult handles, so coming back
                        // from this form does not render the list again.
                        ARouter.getInstance().build("/lesson/lesson_reserveinfo").with(bundle)
                                .withInt("INTENT_CLASS_ID", courseQuery!!.getClassNumber())
                                .withInt("INTENT_COURSE_ID", courseQuery!!.getCourseId())
                                .withInt("INTENT_DESIGNATE_TEACHER_NUM", data.getDesignateTeacherStudentNum())
                                .withBoolean("INTENT_LESSON_LIST_FROM_VIP", mActivity!!.fromVip)
                                .withBoolean("INTENT_HAS_SOURCE_CLASS_ID", (courseQuery as YQCourse?)!!.getProgress().getClassInCourseProgress().getSourceClassId() != 0)
                                .withBoolean("INTENT_LESSON_LIST_FROM_TEA_VIP", mActivity!!.fromTeacherVip)
                                .withBoolean("INTENT_ISFROM_HOMERESULT", mActivity!!.fromHomeworkResult)
                                .navigation(activity, 22)
                    }, null, false)
        }
    }

    /**
     * Returns the homework list whatever ignoreTypes is.
     */
    override fun getContentView(ignoreTypes: Boolean): View {
        return binding.rvHomeworkList
    }

    override fun onViewReady() {
        // Each posted YQHomework updates every list entry with the same id: finish state, finish
        // time, comment flags and best accuracy. Afterwards the tabs and the list are rebuilt, so
        // split counts and tabs follow the new state.
        subscription = RxBus.getInstance().toObservable(YQHomework::class.java).subscribe { homework ->
            val list = homeworkList
            if (list != null) {
                for (hw in list) {
                    if (hw.getId() == homework.getId()) {
                        hw.setIsFinished(homework.getIsFinished())
                        hw.setFinishTime(homework.getFinishTime())
                        hw.setIsComment(homework.getIsComment())
                        hw.setIsCommented(homework.getIsCommented())
                        hw.setMaxAccuracyTask(homework.getMaxAccuracyTask())
                        hw.setMaxAccuracy(homework.getMaxAccuracy())
                    }
                }
            }
            setupFolderTabs()
        }
        // The subscription is registered with DisposableManager; onPreDestroy hands it over again
        // before the fragment goes away.
        DisposableManager.addDisposable(subscription)
    }

    override fun onPreDestroy() {
        DisposableManager.addDisposableSafely(subscription)
    }

    /**
     * Gates run in order: null item, not yet started, objective exam over time, objective homework
     * offline, then a rapid-click throttle. Only the last two show a toast. For example, a server
     * time of 1000 seconds with a start time of 1200 ignores the click without any message.
     */
    override fun onItemClick(item: YQHomework?, position: Int) {
        if (item == null) {
            return
        }

        if (TimeUtils.getInstance().getServerTimeSeconds() < item.getStartTime()) {
            return
        }

        // 客观题考试已超时，不允许进入答题
        if (item.isObjectiveExamOverTime()) {
            return
        }

        // Subjective homework passes this step without a network check.
        if (!item.isTypeSubjective() && !NetworkUtils.isNetworkConnected()) {
            showResToast(R.string.no_network_message)
            return
        }

        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text)
            return
        }

        // Interview courses fetch the user's enrollment data first; every other course opens the
        // homework straight away.
        if ((courseQuery != null) && courseQuery!!.isClassInterview()) {
            // 面试课程，先检查报名状态
            loadUserDataThenOpen(item)
        } else {
            // 直接打开作业
            openHomework(item.getLength(), item)
        }
    }

    /**
     * Looks up user data by the query's class number. With enrollment data present the homework
     * opens; without it, handleReserveState chooses a prompt from the reserve state.
     */
    fun loadUserDataThenOpen(data: YQHomework) {
        hideProgressBar()
        Injection.provideLessonRepository().getCourseUserData(courseQuery!!.getClassNumber(), object : YQICourseCallback<YQCourseUserData> {
            override fun onSuccess(courseUserData: YQCourseUserData) {
                dismissLoading()
                if (courseUserData.getUserData() != null) {
                    // 已有报名数据，直接打开作业
                    openHomework(data.getLength(), data)
                } else {
                    // 无报名数据，按预约状态处理
                    handleReserveState(courseUserData)
                }
            }

            override fun onFailure(error: ApiException) {
                dismissLoading()
                handleRequestError(error)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Codes 49 and 95 come from the detail and result routes, and both rebuild the tabs and
        // the list; any other code is ignored.
        if (requestCode == 49) {
            //看完作业回来
            setupFolderTabs()
        } else if (requestCode == 95) {
            setupFolderTabs()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not a YQLessonListActivity throws a ClassCastException here.
        mActivity = context as YQLessonListActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_homework, container, false)
        rootView = binding.root
        // The view model is scoped to the activity, so this query is the same object the activity
        // holds.
        val viewModel: YQLessonListViewModel = ViewModelProviders.of(activity).get<YQLessonListViewModel>(YQLessonListViewModel::class.java)
        courseQuery = viewModel.query
        // Without a query or an activity the layout is returned unconfigured, and no list, tabs or
        // ad check are set up.
        if (courseQuery == null) {
            return rootView
        }

        if (mActivity == null) {
            return rootView
        }

        // The binding and courseQuery must both be set before this call, since setupViews and
        // everything it calls use them with !!.
        setupViews()
        return rootView
    }

    /**
     * newInstance takes no arguments; the fragment reads its course from the activity's view model
     * instead of from arguments.
     */
    companion object {
        @JvmStatic
        fun newInstance(): YQHomeworkFragmentKt {
            return YQHomeworkFragmentKt()
        }
    }
}
