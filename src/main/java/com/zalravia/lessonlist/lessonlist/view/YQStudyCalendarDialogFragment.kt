/*
 * Shows a bottom-anchored, full-screen dialog that lists study-calendar entries for a course and
 * passes the start time of a tapped task to the host. initData copies the creation arguments into
 * the fields. bindView then looks up the views and calls updateViews, which either shows the empty
 * view or fills the two day-count labels and the list adapter. A tapped task is handed to callBack
 * and the dialog closes, while tapping the rl_content view or cancel only closes it.
 */
package com.zalravia.lessonlist.lessonlist.view

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.R
import com.zalravia.base.dialog.YQBaseDialogFragment
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.lessonlist.lessonlist.adapter.YQStudyCalendarAdapter
import com.zalravia.logicprocessor.model.course.YQStudyCalendar
import com.zalravia.logicprocessor.model.course.YQStudyCalendarBean

class YQStudyCalendarDialogFragment : YQBaseDialogFragment(), View.OnClickListener, YQStudyCalendarAdapter.OnTaskClickListener {

    /**
     * The day counts and course id default to 0 and are overwritten from arguments in initData; a
     * missing key also yields 0.
     */
    var customizedPlanDay: Int = 0

    var completedPlanDay: Int = 0

    var courseId: Int = 0

    /**
     * Must be assigned, directly or through setCallBack, before any task is tapped, because
     * onTaskClick calls it without a check.
     */
    lateinit var callBack: StudyCalendarCallback

    /**
     * Empty by default; an empty list makes updateViews show the empty view instead of the list.
     */
    var studyCalendars = ArrayList<YQStudyCalendar>()

    interface StudyCalendarCallback {
        fun onDateSelected(date: Long)//日期
    }

    /**
     * Wraps a Kotlin lambda in a StudyCalendarCallback so callers need not write an object; it
     * replaces any earlier callBack.
     */
    fun setCallBack(onDateSelected: (Long) -> Unit) {
        callBack = object : StudyCalendarCallback {
            override fun onDateSelected(date: Long) = onDateSelected(date)
        }
    }

    lateinit var recyclerView: RecyclerView

    lateinit var daysOfCustomizedPlan: TextView

    lateinit var completedPlan: TextView

    lateinit var emptyView: LinearLayout

    lateinit var contentScrollView: ScrollView

    /**
     * The item at position is cast to YQStudyCalendarBean and its startTime is passed on; the
     * dialog is dismissed whether or not adapter was null.
     */
    override fun onTaskClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter != null) {
            var bean = adapter.getItem(position) as YQStudyCalendarBean
            callBack.onDateSelected(bean.startTime)
        }
        dismiss()
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_study_calendar
    }

    /**
     * Runs the base setup first, then reads the four argument keys; with no arguments bundle every
     * field keeps its default.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            this.courseId = it.getInt("INTENT_COURSE_ID")
            this.completedPlanDay = it.getInt("INTENT_COMPLETED_PLAN_DAY")
            this.customizedPlanDay = it.getInt("INTENT_CUSTOMIZED_PLAN")
            this.studyCalendars = it.getParcelableArrayList<YQStudyCalendar>("INTENT_STUDY_CALENDAR") as ArrayList<YQStudyCalendar>
        }
    }

    /**
     * The layout options are set before the views are looked up, and updateViews runs last because
     * it writes to the lateinit views assigned here.
     */
    override fun bindView(holder: ViewHolder?, fram: YQBaseDialogFragment?) {
        setGravityBottom(true)//设置为底部显示
        setFullScreen(true)//设置全屏显示
        holder?.let {
            recyclerView = it.findView(R.id.rv_study_plan_calendar)
            recyclerView.layoutManager = LinearLayoutManager(context)
            daysOfCustomizedPlan = it.findView(R.id.tv_days_of_customized_plan)
            completedPlan = it.findView(R.id.tv_completed_plan)
            it.setOnClickListener(com.hyphenate.helpdesk.R.id.rl_content, this)
            it.setOnClickListener(R.id.cancel, this)
            emptyView = it.findView(com.alsavik.questionbank.R.id.ll_empty)
            contentScrollView = it.findView(R.id.sc_content)
        }
        updateViews()
    }

    fun updateViews() {
        // Returns before any adapter is set, so in the empty case the list never gets one and the
        // labels keep their layout text.
        if (studyCalendars.size == 0) {
            emptyView.visibility = View.VISIBLE
            contentScrollView.visibility = View.GONE
            return
        }

        // The styled range starts at the digit count of the number and spans one character, e.g.
        // 12 gives 2 to 3; it is passed with a 0.44 size factor and a colour resolved from the
        // theme.
        daysOfCustomizedPlan.text = StringUtils.getInstance().sizeColorNormal(context,
                getString(R.string.plan_day, customizedPlanDay.toString())
                , customizedPlanDay.toString().length
                , customizedPlanDay.toString().length + 1
                , 0.44f, ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_666666_a0a0a0))
        completedPlan.text = StringUtils.getInstance().sizeColorNormal(context,
                getString(R.string.plan_day, completedPlanDay.toString())
                , completedPlanDay.toString().length
                , completedPlanDay.toString().length + 1
                , 0.44f, ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_666666_a0a0a0))
        // A new adapter is built on every call, and this fragment registers as its task listener
        // so taps reach onTaskClick.
        var studyCalendarAdapter = YQStudyCalendarAdapter(studyCalendars)
        recyclerView.adapter = studyCalendarAdapter
        studyCalendarAdapter.setTaskClickListener(this)
    }


    /**
     * Both the rl_content view and cancel close the dialog without calling callBack.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                com.hyphenate.helpdesk.R.id.rl_content -> {
                    dismiss()
                }
                R.id.cancel -> {
                    dismiss()
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
