/*
 * Shows a course list for one exam and test type, loads it from the activity repository, and lets
 * the user narrow it by province, segment and course through a filter bar. The three selections
 * start from defaults. In onCreateView they are replaced by values stored under keys built from a
 * prefix, the session user id, exam and testType, and they are stored again whenever the filter
 * changes. After a successful load, the returned model feeds the VIP section, the filter item
 * lists and the filter bar, in that order, and getGroupCourseList picks the visible courses.
 * setViewState switches the data-binding visibility flags among empty, error, no-result and
 * content layouts.
 */
package com.zalravia.privilege.vipprivilegedetail

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.fragment.YQLifecycleBaseFragment
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.view.filter.FilterPopup
import com.zalravia.databinding.FragmentVipAllCoursesBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.homeactivity.YQFreeLiveAllCoursesListAdapter
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.YQCourseScannerData
import com.zalravia.logicprocessor.model.course.YQCourseTogetherModel
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege

class YQVipAllCoursesFragment : YQLifecycleBaseFragment() {

    /**
     * Assigned in onCreateView. Because it is lateinit, any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentVipAllCoursesBinding
    /**
     * Set in onCreate from the arguments and reused in the preference keys, the repository
     * request, the adapter and the VIP status key.
     */
    private lateinit var exam: String
    private lateinit var testType: String
    private var position: Int = 0
    private var adapter: YQFreeLiveAllCoursesListAdapter? = null
    /**
     * Stays null until the first successful load. updateVipStatus, buildFilterLists and the filter
     * listener all check it before using it.
     */
    private var model: YQCourseTogetherModel? = null
    private var isVip: Boolean = false
    /**
     * These three hold display labels, not codes. The same text serves as the popup's default
     * text, the stored preference and the argument to getGroupCourseList.
     */
    private var province = DEFAULT_PROVINCE
    private var segment = DEFAULT_SEGMENT
    private var course = DEFAULT_COURSE
    /**
     * Once built, each list begins with its default entry, so a size of 1 means the model offered
     * no real choice for that filter.
     */
    private val provinceItems: MutableList<YQCourseScannerData> = mutableListOf()
    private val segmentItems: MutableList<YQCourseScannerData> = mutableListOf()
    private val courseItems: MutableList<YQCourseScannerData> = mutableListOf()

    companion object Factory {
        private const val EXTRA_EXAM = "EXAM"
        private const val EXTRA_TEST_TYPE = "TEST_TYPE"
        private const val EXTRA_POSITION = "POSITION"
        private const val STATE_EMPTY = 0
        private const val STATE_ERROR = 1
        private const val STATE_NO_RESULT = 2
        private const val STATE_CONTENT = 3
        private const val DEFAULT_PROVINCE = "全国"
        private const val DEFAULT_SEGMENT = "全部学段"
        private const val DEFAULT_COURSE = "全部学科"

        // Arguments go into a Bundle rather than the constructor, so onCreate can read them back
        // from the fragment's arguments.
        fun newInstance(exam: String, testType: String, position: Int): YQVipAllCoursesFragment {
            val fragment = YQVipAllCoursesFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_EXAM, exam)
            bundle.putString(EXTRA_TEST_TYPE, testType)
            bundle.putInt(EXTRA_POSITION, position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, toString on the null result yields the text "null", not a
        // Kotlin null.
        exam = arguments?.getString(EXTRA_EXAM).toString()
        testType = arguments?.getString(EXTRA_TEST_TYPE).toString()
        // The !! throws if the fragment has no arguments at all; a missing key alone falls back to
        // 0.
        position = arguments?.getInt(EXTRA_POSITION, 0)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // restorePreferences must run after onCreate has set exam and testType, because both are
        // part of the stored keys.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_vip_all_courses, container, false)
        restorePreferences()
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not a YQBaseActivity; later builders
        // and adapters rely on this reference.
        activity = context as YQBaseActivity
    }

    override fun onResume() {
        super.onResume()
        // Before the first load the model is null, so this call returns without touching the
        // views.
        updateVipStatus()
    }

    override fun onFirstResume() {
        // The course request starts here, while onResume only refreshes the VIP section.
        fetchCourses()
    }

    private fun getTypeFlag(type: String, subject: String): Int {
        return if (type == getString(R.string.teacher_certification)) {
            if (subject == getString(R.string.exam_written)) {
                1
            } else {
                2
            }
        } else {
            if (subject == getString(R.string.exam_written)) {
                4
            } else {
                8
            }
        }
    }

    /**
     * Example: with user id 42, exam "A" and testType "B", the province key is
     * "LIVE_PREFERENCE_PROVINCE_42_A_B". The filter listener writes to the same three keys, so a
     * user's last choice per exam and test type survives a restart.
     */
    fun restorePreferences() {
        val saveProvince = AppConfig.getInstance().getStringValue(
            StringBuilder().append("LIVE_PREFERENCE_PROVINCE_").append(UserSession.getInstance().id).append('_').append(exam).append('_').append(testType).toString()
        )
        val saveSegment = AppConfig.getInstance().getStringValue(
            StringBuilder().append("LIVE_PREFERENCE_SEGMENT_").append(UserSession.getInstance().id).append('_').append(exam).append('_').append(testType).toString()
        )
        val saveCourse = AppConfig.getInstance().getStringValue(
            StringBuilder().append("LIVE_PREFERENCE_COURSES_").append(UserSession.getInstance().id).append('_').append(exam).append('_').append(testType).toString()
        )
        // An empty or absent stored value leaves the default label in place.
        if (!TextUtils.isEmpty(saveProvince)) {
            province = saveProvince
        }
        if (!TextUtils.isEmpty(saveSegment)) {
            segment = saveSegment
        }
        if (!TextUtils.isEmpty(saveCourse)) {
            course = saveCourse
        }
    }

    private fun updateVipStatus() {
        // Without courses there is nothing to attach VIP status to, so the content area is left as
        // it is.
        val courseList = model?.courses
        if (courseList.isNullOrEmpty()) {
            return
        }
        val privilege = YQUserPrivilege.getInstance().model
        if (privilege != null) {
            isVip = true
            binding.llContent.visibility = View.VISIBLE
            // The status view is keyed by exam and testType joined with no separator, for example
            // "A" + "B" gives "AB".
            binding.vipStatusView.setFromType(2)
            binding.vipStatusView.updateVipStatus(exam + testType)
        } else {
            binding.llContent.visibility = View.GONE
        }
    }

    private fun showChooser() {
        // Each list always holds its default entry, so if every list has at most one item there is
        // nothing to choose and no filter bar is added.
        if (provinceItems.size <= 1 && segmentItems.size <= 1 && courseItems.size <= 1) {
            return
        }
        // The builder's grade, region and category slots receive the province, segment and course
        // lists respectively, and the default texts follow the same order.
        val filterPopup = FilterPopup.Builder(activity)
            .setDefaultText0(province)
            .setDefaultText1(segment)
            .setDefaultText2(course)
            .setGradeItems(provinceItems)
            .setRegionItems(segmentItems)
            .setCategoryItems(courseItems)
            .setSelectedColorAttr(R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe)
            .setNormalColorAttr(R.attr.color_222222_7c7c7c)
            .setSelectedIconAttr(R.attr.target_selection_close_default)
            .setPopupHeight(500)
            .setCompactRows(true)
            .setLimitHeight(true)
            .setNormalIconAttr(R.attr.target_selection_open_default)
            .setFilterChangedListener { labelProvince: CharSequence?,
                                        labelSegment: CharSequence?,
                                        labelCourse: CharSequence?,
                                        labelTest: CharSequence?,
                                        valueProvinceFilter: String?,
                                        valueSegmentFilter: String?,
                                        valueCourseFilter: String? ->
                province = labelProvince.toString()
                segment = labelSegment.toString()
                course = labelCourse.toString()
                // Labels are saved before the model check, so a selection is remembered even if no
                // data has loaded.
                AppConfig.getInstance().putStringValue(
                    StringBuilder().append("LIVE_PREFERENCE_PROVINCE_").append(UserSession.getInstance().id).append('_').append(exam).append('_').append(testType).toString(),
                    province
                )
                AppConfig.getInstance().putStringValue(
                    StringBuilder().append("LIVE_PREFERENCE_SEGMENT_").append(UserSession.getInstance().id).append('_').append(exam).append('_').append(testType).toString(),
                    segment
                )
                AppConfig.getInstance().putStringValue(
                    StringBuilder().append("LIVE_PREFERENCE_COURSES_").append(UserSession.getInstance().id).append('_').append(exam).append('_').append(testType).toString(),
                    course
                )
                if (model == null) {
                    return@setFilterChangedListener
                }
                // 都处理为“全...”
                if (TextUtils.isEmpty(province)) {
                    province = DEFAULT_PROVINCE
                }
                if (TextUtils.isEmpty(segment)) {
                    segment = DEFAULT_SEGMENT
                }
                var isFilterLink: Int? = null
                if (labelProvince == province) {
                    isFilterLink = if (labelSegment != segment) {
                        2
                    } else if (labelCourse != course) {
                        2
                    } else {
                        -1
                    }
                } else {
                    isFilterLink = 1
                }
                // Filtering is done locally on the loaded model, with no new network request.
                val selectedCourses = model!!.getGroupCourseList(province, segment, course)
                if (selectedCourses.isEmpty()) {
                    setViewState(STATE_NO_RESULT)
                } else {
                    setViewState(STATE_CONTENT)
                    // The adapter exists after a first load that produced content; otherwise it is
                    // created here.
                    val listAdapter = adapter ?: YQFreeLiveAllCoursesListAdapter(activity, exam, testType)
                    adapter = listAdapter
                    listAdapter.items = selectedCourses
                    // A new layout manager and item animator are attached each time the filter
                    // changes, along with the updated adapter.
                    val linearLayoutManager = LinearLayoutManager(activity)
                    binding.courseList.layoutManager = linearLayoutManager
                    binding.courseList.itemAnimator = DefaultItemAnimator()
                    binding.courseList.adapter = adapter
                    // Scrolling back to the top shows the new result set from its first item.
                    binding.nestedScroll.scrollTo(0, 0)
                }
            }
            .build()
        // Clearing first keeps repeated loads, for example after the reload button, from stacking
        // several filter bars.
        binding.llTop.removeAllViews()
        val contentView = filterPopup.contentView
        // The bar spans the full width (-1 is MATCH_PARENT) and is 40 dp tall, converted to pixels
        // for this activity.
        contentView.layoutParams = LinearLayout.LayoutParams(-1, AppConfig.getInstance().dpToPxContext(activity, 40f))
        binding.llTop.addView(contentView)
    }

    /**
     * Fills the three item lists that showChooser reads, so it must run before showChooser. Each
     * list is cleared and rebuilt with its default entry first.
     */
    private fun buildFilterLists() {
        if (model == null) {
            return
        }
        val provinces = AppMetaConfig.getInstance().provinceList
        // The default province goes at index 0 of the candidate list before the model narrows it.
        provinces.add(0, DEFAULT_PROVINCE)
        val segments = mutableListOf<String>()
        for (bb in activity.resources.getStringArray(R.array.exam_segment_option)) {
            segments.add(bb)
        }
        val courses = mutableListOf<String>()
        for (bb in activity.resources.getStringArray(R.array.all_course_list)) {
            courses.add(bb)
        }
        provinceItems.clear()
        var base = YQCourseScannerData()
        base.setTitle(DEFAULT_PROVINCE)
        provinceItems.add(base)
        // The model receives all candidate labels, and each element it returns becomes one item
        // via toString.
        for (bb in model!!.getProvinceList(provinces)) {
            base = YQCourseScannerData()
            base.setTitle(bb.toString())
            provinceItems.add(base)
        }
        segmentItems.clear()
        base = YQCourseScannerData()
        base.setTitle(DEFAULT_SEGMENT)
        segmentItems.add(base)
        for (bb in model!!.getSegmentList(segments)) {
            base = YQCourseScannerData()
            base.setTitle(bb.toString())
            segmentItems.add(base)
        }
        courseItems.clear()
        base = YQCourseScannerData()
        base.setTitle(DEFAULT_COURSE)
        courseItems.add(base)
        for (bb in model!!.getCourseList(courses)) {
            base = YQCourseScannerData()
            base.setTitle(bb.toString())
            courseItems.add(base)
        }
    }

    private fun fetchCourses() {
        val activityRepository = Injection.provideActivityRepository()
        activityRepository.getCivilCourseTogether(
            exam,
            testType,
            object : YQICourseCallback<YQCourseTogetherModel> {
                // The order matters: model is set first because updateVipStatus and
                // buildFilterLists read it, and the lists are built before showChooser so the bar
                // can decide whether to appear.
                override fun onSuccess(t: YQCourseTogetherModel) {
                    dismissLoading()
                    model = t
                    val allCourses = t.courses
                    // A null or empty course list shows the empty layout and skips the filter bar
                    // and VIP section.
                    if (allCourses.isNullOrEmpty()) {
                        setViewState(STATE_EMPTY)
                        return
                    }
                    updateVipStatus()
                    buildFilterLists()
                    showChooser()
                    // The current labels are either the restored preferences or the defaults, so
                    // the first list already reflects the user's last filter.
                    val selectedCourses = t.getGroupCourseList(province, segment, course)
                    if (selectedCourses.isEmpty()) {
                        setViewState(STATE_NO_RESULT)
                    } else {
                        setViewState(STATE_CONTENT)
                        // Created when the first filtered result is non-empty; the filter
                        // listener reuses it, or creates it if missing.
                        adapter = YQFreeLiveAllCoursesListAdapter(activity, exam, testType)
                        adapter!!.items = selectedCourses
                        val linearLayoutManager = LinearLayoutManager(activity)
                        binding.courseList.layoutManager = linearLayoutManager
                        binding.courseList.itemAnimator = DefaultItemAnimator()
                        binding.courseList.adapter = adapter
                    }
                }

                override fun onFailure(exception: ApiException?) {
                    // Any repository failure, including a null exception, shows the error layout.
                    setViewState(STATE_ERROR)
                }
            }
        )
    }

    /**
     * Mapping of states to flags: content shows header and footer; empty shows only
     * contentVisible; no-result shows only vipInfoVisible; error sets all five flags to false. Any
     * other value leaves the flags unchanged.
     */
    private fun setViewState(state: Int) {
        when (state) {
            STATE_CONTENT -> {
                binding.listVisible = false
                binding.contentVisible = false
                binding.headerVisible = true
                binding.vipInfoVisible = false
                binding.footerVisible = true
            }
            STATE_EMPTY -> {
                binding.listVisible = false
                binding.contentVisible = true
                binding.headerVisible = false
                binding.vipInfoVisible = false
                binding.footerVisible = false
            }
            STATE_ERROR -> {
                binding.listVisible = false
                binding.contentVisible = false
                binding.headerVisible = false
                binding.vipInfoVisible = false
                binding.footerVisible = false
            }
            STATE_NO_RESULT -> {
                binding.listVisible = false
                binding.contentVisible = false
                binding.headerVisible = false
                binding.vipInfoVisible = true
                binding.footerVisible = false
            }
        }
    }

    fun onClick(view: View) {
        // Rapid repeated taps are ignored, so a double tap on reload sends only one request.
        if (ClickThrottle.isRapidClick()) {
            return
        }
        when (view.id) {
            // Reload runs the same load path as the first resume, including rebuilding the filter
            // bar and the adapter.
            R.id.button_reload -> {
                fetchCourses()
            }
        }
    }
}
