/*
 * Shows a course's lesson schedule inside the course details activity and starts playback when a
 * lesson is tapped. setLessons sorts the lessons and picks one of three displays: an expandable
 * list backed by LessonPlanAdapter when the course is a folder type and the free-try-group-zero
 * flag is set, an expandable list backed by CourseLessonAdapter for other folder courses, or a
 * flat RecyclerView backed by YQLessonCanTryAdapter. For grouped displays, folder lessons are
 * bucketed by the course's folder groups into horizontal tabs, and selecting a tab refills
 * lessonGroup and lessonChildren in place from those buckets. Taps pass network, rapid-click and
 * permission checks before checkLessonPlayable decides between opening the course video, loading
 * the classroom, redirecting or showing a toast. playWithQuery, overridden from the base player
 * fragment, packs the lesson and room into a YQVideoIntentMessage and routes to a player screen.
 */
package com.zalravia.coursedetails.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.adapter.YQRecyclerViewAdapter
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.fragment.YQBasePlayerFragment
import com.zalravia.base.model.YQVideoIntentMessage
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.CourseDetailState
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PermissionDialogHelper
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.view.ChildScrollHelper
import com.zalravia.base.view.PinnedHeaderExpandableListView
import com.zalravia.base.view.YQDividerItemDecoration
import com.zalravia.coursedetails.adapter.CourseLessonAdapter
import com.zalravia.coursedetails.adapter.LessonPlanAdapter
import com.zalravia.coursedetails.adapter.YQCurriculumTabListAdapter
import com.zalravia.coursedetails.adapter.YQLessonCanTryAdapter
import com.zalravia.databinding.FragmentLessonListBinding
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery
import com.zalravia.logicprocessor.model.course.YQCourseQuery
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson
import com.zalravia.logicprocessor.model.course.coursedata.YQLessonFolderGroup
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom

/**
 * 课程课表。处理视频点击播放。
 */
class YQLessonListFragmentKt : YQBasePlayerFragment(), ChildScrollHelper.ContentViewProvider {

    /**
     * 课表布局
     */
    private lateinit var binding: FragmentLessonListBinding

    /**
     * Holds the binding's root, which onCreateView returns.
     */
    private var rootView: View? = null

    /**
     * 课程数据源
     */
    private lateinit var course: YQCourseQuery

    /**
     * 课程视频
     */
    private var lessonList: ArrayList<YQLesson>? = null

    /**
     * 课表分组列表
     */
    private var lessonGroup: ArrayList<YQLesson>? = null

    /**
     * 课表分组课程列表
     */
    private var lessonChildren: ArrayList<ArrayList<YQLesson>>? = null

    /**
     * Folder lessons keyed by folder group id, with -1 for folders that match no group; filled by
     * groupLessonsByFolder and read by selectFolderGroup.
     */
    private var lessonsByGroupId: HashMap<Int, ArrayList<YQLesson>>? = null
    /**
     * Parallel to lessonsByGroupId: for each group id, entry i is the child list of the folder at
     * entry i of that map, so both can be copied straight into lessonGroup and lessonChildren.
     */
    private var lessonChildrenByGroupId: HashMap<Int, ArrayList<ArrayList<YQLesson>>>? = null
    /**
     * Tab entries, sorted by power from high to low; position 0 is selected first.
     */
    private var folderGroups: ArrayList<YQLessonFolderGroup>? = null
    /**
     * True when the course has at least one folder group; recomputed at the start of
     * groupLessonsByFolder.
     */
    private var hasFolderGroups = false

    /**
     * 课表分组适配器
     */
    private var treeAdapter: CourseLessonAdapter? = null

    /**
     * 试听课程（多个视频课程）的适配器
     */
    private var expandableAdapter: LessonPlanAdapter? = null


    /**
     * 视频试听课程（单个视频课程）的适配器
     */
    private var canTryAdapter: YQLessonCanTryAdapter? = null

    /**
     * Created in setupFolderTabs; selectFolderGroup dereferences it with !!, so tab selection must
     * only happen after that setup.
     */
    private var tabAdapter: YQCurriculumTabListAdapter? = null

    /**
     * Set in onAttach; the cast throws ClassCastException if the fragment is attached to any other
     * activity type.
     */
    private var activity: YQCourseDetailsActivity? = null

    /**
     * The host activity supplies courseQuery, courseReadTracker and goCourseVideo used below.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as YQCourseDetailsActivity
    }

    /**
     * listview的group的view定制。
     */
    var headerUpdateListener: PinnedHeaderExpandableListView.OnHeaderUpdateListener = object : PinnedHeaderExpandableListView.OnHeaderUpdateListener {

        // Uses the same flag that selects LessonPlanAdapter to choose the header layout, so the
        // pinned header matches the rows; its height is fixed at 48dp.
        override fun getPinnedHeader(): View {
            val groupView: View = if (CourseDetailState.getInstance().isFreeTryGroupZero)
                layoutInflater.inflate(R.layout.layout_item_listview_group_plan_a, null)
            else
                layoutInflater.inflate(R.layout.layout_item_listview_group, null)
            groupView.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceHelper.getInstance().dpToPxApply(48f))

            return groupView
        }

        @SuppressLint("SetTextI18n")
        override fun updatePinnedHeader(header: View, groupPosition: Int) {
            // Skips updating while the adapter of the current mode is null or empty, so
            // lessonGroup is not indexed before data exists.
            if (CourseDetailState.getInstance().isFreeTryGroupZero) {
                if (expandableAdapter == null || expandableAdapter!!.isEmpty) {
                    return
                }
            } else {
                if (treeAdapter == null || treeAdapter!!.isEmpty) {
                    return
                }
            }

            try {
                val groupNameTV = header.findViewById<TextView>(R.id.group_name)
                // For a group whose typeName is "Unit 1" with 3 children this gives "Unit 1(3)";
                // an out-of-range index or a missing TextView is caught and printed, leaving the
                // header text unchanged.
                groupNameTV!!.text = lessonGroup!![groupPosition].typeName + "(" + lessonChildren!![groupPosition].size + ")"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * ListView的Group的点击事件监听器。
     */
    var groupClickListener = ExpandableListView.OnGroupClickListener { _, _, _, _ -> false }

    /**
     * ListView的Child的点击事件监听器。
     */
    var childClickListener = ExpandableListView.OnChildClickListener { _, _, groupPosition, childPosition, _ ->
        if (!NetworkUtils.isNetworkAvailable()) {
            // Checks run in order network, rapid click, negative position; each returns true so
            // the list treats the click as consumed.
            showResToast(R.string.no_network_message)
            return@OnChildClickListener true
        }
        if (ClickThrottle.isRapidClick()) {
            return@OnChildClickListener true
        }
        if (groupPosition < 0 || childPosition < 0) {
            return@OnChildClickListener true
        }
        if (isLoggedIn) {
            setGuestNickname()
        }

        // The course is stored globally here and again in checkLessonPlayable.
        AppState.getInstance().setCourse(course)

        // childPosition indexes lessonChildren, which selectFolderGroup refills per tab, so
        // positions always refer to the tab currently shown; lesson is the inherited field that
        // checkLessonPlayable reads.
        lesson = lessonChildren!![groupPosition][childPosition]
        // Playback checking waits until PermissionDialogHelper reports a grant for the lesson's
        // sdkScene; the shown code has no path for a denial.
        PermissionDialogHelper.checkPermission(lesson!!.sdkScene, activity!!, object : PermissionDialogHelper.GrantListener {
            override fun onGranted() {
                checkLessonPlayable()
            }
        })
        true
    }

    /**
     * 课表内单视频适配器的点击事件
     */
    var itemClickListener = object : YQRecyclerViewAdapter.OnItemClickListener<YQLesson> {
        /**
         * 课时的点击事件。
         *
         * @param lesson 课时数据。
         * @param pos    下标。
         */
        override fun onItemClick(lesson: YQLesson, pos: Int) {
            // Unlike the child listener, the permission check comes first and the network,
            // throttle and position checks run only after the grant.
            PermissionDialogHelper.checkPermission(lesson.sdkScene, activity!!, object : PermissionDialogHelper.GrantListener {
                override fun onGranted() {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showResToast(R.string.no_network_message)
                        return
                    }
                    if (ClickThrottle.isRapidClick()) {
                        return
                    }
                    if (pos < 0) {
                        return
                    }
                    if (isLoggedIn) {
                        setGuestNickname()
                    }
                    this@YQLessonListFragmentKt.lesson = lesson
                    // Only with the free-try-group-zero flag set and a try lesson does the tap go
                    // on to checkLessonPlayable; otherwise it just records the lesson.
                    if (CourseDetailState.getInstance().isFreeTryGroupZero && this@YQLessonListFragmentKt.lesson!!.isCanTry) {
                        checkLessonPlayable()
                    }
                }
            })
        }
    }

    /**
     * Locked means the user has neither bought nor VIP-added the course and the lesson is not a
     * free try; for example, not bought and isCanTry false gives true, while bought gives false
     * for every lesson.
     */
    private fun isLessonLocked(lesson: YQLesson): Boolean {
        return !course.isUserBoughtOrVipAddCourse && !lesson.isCanTry
    }

    /**
     * Adds course_id to the map from pageParams and logs event 6902.
     */
    private fun trackCourseView() {
        val params = pageParams
        params["course_id"] = course.courseId.toString()
        ActiveLogHelper.logWithParams(6902, params)
    }

    /**
     * Logs event 6907 with the lesson id and can_try as "1" or "0".
     */
    private fun trackLessonClick(lessonId: Int, canTry: Boolean) {
        val params = pageParams
        params["lesson_id"] = lessonId.toString()
        params["can_try"] = if (canTry) "1" else "0"
        ActiveLogHelper.logWithParams(6907, params)
    }

    /**
     * position must be a valid index into folderGroups; every tab is deselected and only the
     * chosen one marked selected.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun selectFolderGroup(position: Int) {
        val groups = folderGroups
        if (groups.isNullOrEmpty()) {
            return
        }
        groups.forEach { it.isSelected = false }
        val selectedGroup = groups[position]
        selectedGroup.isSelected = true
        tabAdapter!!.notifyDataSetChanged()

        // Collapses every group before swapping data so expansion state at an index does not carry
        // over to a different folder at the same index.
        val groupCount = binding.lessonExpandableList.count
        for (groupIndex in 0..<groupCount) {
            binding.lessonExpandableList.collapseGroup(groupIndex)
        }

        if (CourseDetailState.getInstance().isFreeTryGroupZero) {
            // Refills the existing lists in place rather than assigning new ones, so the header
            // and child listeners, which index these same fields, see the selected tab's data.
            lessonGroup?.clear()
            lessonChildren?.clear()
            // A group id with no bucket yields empty lists, leaving the list with no groups.
            lessonGroup?.addAll(lessonsByGroupId?.get(selectedGroup.groupId) ?: arrayListOf())
            lessonChildren?.addAll(lessonChildrenByGroupId?.get(selectedGroup.groupId) ?: arrayListOf())
            expandableAdapter!!.setGroupLessons(lessonGroup)
            expandableAdapter!!.setChildLessons(lessonChildren)
            expandableAdapter!!.notifyDataSetChanged()
        } else {
            lessonGroup?.clear()
            lessonChildren?.clear()
            lessonGroup?.addAll(lessonsByGroupId?.get(selectedGroup.groupId) ?: arrayListOf())
            lessonChildren?.addAll(lessonChildrenByGroupId?.get(selectedGroup.groupId) ?: arrayListOf())
            treeAdapter!!.setGroupLessons(lessonGroup)
            treeAdapter!!.setChildLessons(lessonChildren)
            treeAdapter!!.notifyDataSetChanged()
        }

        // After the refresh only group 0 is expanded; the loop visits every index but acts on
        // index 0 alone.
        val expandCount = binding.lessonExpandableList.count
        for (groupIndex in 0..<expandCount) {
            if (groupIndex == 0) {
                binding.lessonExpandableList.expandGroup(groupIndex)
            }
        }
    }

    /**
     * Refreshes only the try tip text with the same rules as updateTryAndHomework; it does not
     * change tip visibility or the homework button, and returns silently before course or lessons
     * exist.
     */
    private fun updateCourseTryText() {
        if (!::course.isInitialized) {
            return
        }
        if (lessonList.isNullOrEmpty()) {
            return
        }
        if (!course.isShowCourseTry) {
            binding.setShowTryTip(false)
            return
        }
        val alreadyTryCourseCount = CourseDetailState.getInstance().getUserCourseTryCount(course.courseId)
        val totalTryCourseCount = course.courseTryCount
        // With 3 total tries: 3 or more used gives the finished text, 0 gives the count text with
        // 3, and 1 gives "1 of 3" style used text; with 0 total, 0 used already satisfies 0 >= 0
        // and shows the finished text.
        if (alreadyTryCourseCount >= totalTryCourseCount) {
            binding.tryTipText.text = getString(
                R.string.tip_course_free_try_finish,
                totalTryCourseCount,
                totalTryCourseCount
            )
        } else if (alreadyTryCourseCount <= 0) {
            binding.tryTipText.text = getString(R.string.tip_course_free_try_count, totalTryCourseCount)
        } else {
            binding.tryTipText.text = getString(
                R.string.tip_course_free_try_used,
                alreadyTryCourseCount,
                totalTryCourseCount
            )
        }
    }

    /**
     * 设置空状态或数据状态。
     *
     * @param empty 空状态或数据状态。
     */
    private fun setEmptyState(empty: Boolean) {
        // Empty and data flags are always opposites here; the setup methods then narrow which of
        // the two lists is visible.
        binding.setIsEmpty(empty)
        binding.setShowRecyclerList(!empty)
        binding.setShowExpandableList(!empty)
    }

    /**
     * 检测课时是否可播放/可生成视频。
     */
    private fun checkLessonPlayable() {
        // Server time in seconds, compared against lesson.startTime in both try branches below.
        val nowTime = TimeUtils.getInstance().serverTimeSeconds

        // 通过课程信息，获取CourseId
        courseId = course.courseData.id

        // Order matters from here: the bought checks come before any try logic, so a buyer never
        // hits try counts or start-time toasts.
        AppState.getInstance().setCourse(course)

        // 如果用户购买了course，走正常流程
        if (course.isUserBoughtCourse && CourseDetailState.getInstance().isFreeTryGroupZero) {
            // A buyer in free-try-group-zero mode gets no action from this method.
            return
        }
        // Any other buyer goes straight to the course video, whatever lesson was tapped.
        if (course.isUserBoughtCourse) {
            activity!!.goCourseVideo(courseId, false)
            return
        }
        // 课时可以试听的流程
        if (lesson!!.isCanTry) {
            // A try lesson that has not started yet only shows a toast.
            if (lesson!!.startTime > nowTime) {
                showResToast(R.string.course_not_begin_try_other)
                return
            }
            // Try lessons that have started log the course view and load the classroom without
            // touching try counts.
            trackCourseView()
            loadClassroom()
            return
        }
        // Non-try lessons go on only when the course offers course tries.
        if (!course.isShowCourseTry) {
            return
        }
        // When isLoggedIn is true, the flow leaves for the intercept screen with request code 998
        // instead of playing.
        if (isLoggedIn) {
            navigateToInterceptForResult(activity!!, 998)
            return
        }
        // 检测课程试听次数
        val alreadyTryCourseCount = CourseDetailState.getInstance().getUserCourseTryCount(course.courseId)
        // The try limit is skipped for a lesson the user already tried: with 3 of 3 tries used, a
        // lesson whose isUserTry is true still continues.
        if (!lesson!!.isUserTry && alreadyTryCourseCount >= course.courseTryCount) {
            showResToast(R.string.user_course_try_count_over)
            return
        }
        // 试听时间比当前时间晚
        if (lesson!!.startTime > nowTime) {
            showResToast(R.string.user_course_try_not_start)
            return
        }
        // isCanTry is false on this path, so setTry gets true unless the course is bought or
        // VIP-added.
        lesson!!.setTry(isLessonLocked(lesson!!))
        loadClassroom()
    }

    /**
     * 设置课表子列表内容。
     *
     * @param lessonList 课表子列表。
     */
    fun setLessons(lessonList: ArrayList<YQLesson>?) {
        // Every early return shows the empty state. course is only reassigned when the activity
        // already holds a courseQuery. Before onCreateView there is no view yet: it loads them.
        if (!::binding.isInitialized) {
            // Before onCreateView there is no binding; onCreateView calls setLessons itself once
            // the view exists.
            return
        }
        if (lessonList.isNullOrEmpty()) {
            setEmptyState(true)
            return
        }
        if (activity == null) {
            setEmptyState(true)
            return
        }
        val courseQuery = activity!!.courseQuery
        if (courseQuery == null) {
            setEmptyState(true)
            return
        }
        // course is replaced by the activity's current query on each successful call, so all later
        // methods read that instance.
        this.course = courseQuery

        // 获取排序后的课时列表
        val list = course.getSortLessonList(lessonList)
        if (list.isEmpty()) {
            setEmptyState(true)
            return
        }
        setEmptyState(false)
        this.lessonList = list
        // Display choice: folder plus flag gives LessonPlanAdapter, folder alone gives
        // CourseLessonAdapter, and non-folder courses get the flat list.
        if (course.isTypeFolder && CourseDetailState.getInstance().isFreeTryGroupZero) {
            setupExpandableList()
        } else if (course.isTypeFolder) {
            setupTreeList()
        } else {
            setupCanTryList()
        }

        // Runs after setup because it reads lessonGroup and lessonChildren built by
        // buildLessonGroups; in flat mode these are still null on the first call, so no tabs are
        // made.
        groupLessonsByFolder()
        // Refreshes the try tip and homework button for the new lesson list.
        updateTryAndHomework()
    }

    /**
     * 对ListView-GroupView的数据加工：处理group和child的关系
     */
    private fun buildLessonGroups() {
        // Fresh group and child lists are created on every call; the reuse branches in the setup
        // methods hand them to existing adapters.
        val temps = lessonList
        lessonGroup = ArrayList()
        lessonChildren = ArrayList()

        if (temps.isNullOrEmpty()) {
            return
        }

        // group
        for (lesson in temps) {
            // Groups are the lessons flagged isTypeFolder, in the sorted order.
            if (lesson.isTypeFolder) {
                lessonGroup!!.add(lesson)
            }
        }

        // child
        for (lessonGroupElement in lessonGroup!!) {
            // Children of a folder are the lessons whose parentId equals the folder's id, kept in
            // sorted order; each folder scans the whole list.
            val childTemps = ArrayList<YQLesson>()
            for (lessonChild in temps) {
                if (lessonChild.parentId == lessonGroupElement.id) {
                    childTemps.add(lessonChild)
                }
            }
            // Empty child lists are skipped, and the loop below drops the same folders by the same
            // parentId test, so lessonChildren[i] always belongs to lessonGroup[i]; for folders id
            // 1 and id 2 where only parentId 2 occurs, groups become [folder 2] and children one
            // list.
            if (childTemps.isNotEmpty()) {
                lessonChildren!!.add(childTemps)
            }
        }

        // 移除没有子课时的分组
        val iterator = lessonGroup!!.iterator()
        while (iterator.hasNext()) {
            val lessonGroupElement = iterator.next()
            if (temps.none { lesson -> lesson.parentId == lessonGroupElement.id }) {
                iterator.remove()
            }
        }
    }

    /**
     * 设置课表分组。
     */
    private fun setupExpandableList() {
        // Shows the expandable list and hides the recycler before data is built.
        binding.setShowRecyclerList(false)
        binding.setShowExpandableList(true)

        buildLessonGroups()

        // 避免初始化Adapter多次
        if (expandableAdapter != null) {
            // When the adapter already exists it only receives the new lists, so listeners and the
            // empty view are registered once.
            expandableAdapter!!.setGroupLessons(lessonGroup)
            expandableAdapter!!.setChildLessons(lessonChildren)
            expandableAdapter!!.notifyDataSetChanged()
            return
        }

        if (lessonGroup == null || lessonChildren == null) {
            return
        }

        val binding = binding
        val activity = activity!!
        // The adapter is given the current lists, the activity and the list view it serves.
        expandableAdapter = LessonPlanAdapter(lessonGroup!!, lessonChildren!!, activity, binding.lessonExpandableList)
        expandableAdapter!!.setCourseQuery(course)

        // Set as the list's adapter, then refreshed.
        binding.lessonExpandableList.setAdapter(expandableAdapter)
        expandableAdapter!!.notifyDataSetChanged()

        // 设置课程试听列表列表为空视图。
        binding.lessonExpandableList.setEmptyView(binding.emptyView)
        // 设置分组头视图和子项点击事件。
        binding.lessonExpandableList.setOnHeaderUpdateListener(headerUpdateListener)
        // Both grouped modes share the same header, child and group listeners.
        binding.lessonExpandableList.setOnChildClickListener(childClickListener)
        // 设置课程试听分组点击事件。
        binding.lessonExpandableList.setOnGroupClickListener(groupClickListener, true)
    }

    /**
     * Builds the grouped list like setupExpandableList, but displays it through
     * CourseLessonAdapter.
     */
    private fun setupTreeList() {
        binding.setShowRecyclerList(false)
        binding.setShowExpandableList(true)

        buildLessonGroups()
        // 避免初始化Adapter多次
        if (treeAdapter != null) {
            // Reuse branch: passes the newly built lists to the existing adapter and refreshes it.
            treeAdapter!!.setGroupLessons(lessonGroup)
            treeAdapter!!.setChildLessons(lessonChildren)
            treeAdapter!!.notifyDataSetChanged()
            return
        }

        if (lessonGroup == null || lessonChildren == null) {
            return
        }

        val binding = binding
        val activity = activity!!
        expandableAdapter = LessonPlanAdapter(lessonGroup!!, lessonChildren!!, activity, binding.lessonExpandableList)
        // This adapter is the one set on the list and the one playWithQuery refreshes later.
        treeAdapter = CourseLessonAdapter(lessonGroup!!, lessonChildren!!, activity)
        // 添加课表适配器 添加数据源 注册点击事件
        treeAdapter!!.setCourseQuery(course)
        // Set as the list's adapter, then refreshed.
        binding.lessonExpandableList.setAdapter(treeAdapter)
        treeAdapter!!.notifyDataSetChanged()
        // 设置课程试听列表列表为空视图。
        binding.lessonExpandableList.setEmptyView(binding.emptyView)
        // 设置分组头视图和子项点击事件。
        binding.lessonExpandableList.setOnHeaderUpdateListener(headerUpdateListener)
        binding.lessonExpandableList.setOnChildClickListener(childClickListener)
        // 设置课程试听分组点击事件。
        binding.lessonExpandableList.setOnGroupClickListener(groupClickListener, true)
    }

    /**
     * 设置课表单视频的分组。
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setupCanTryList() {

        // Shows the flat list and hides the expandable one.
        binding.setShowRecyclerList(true)
        binding.setShowExpandableList(false)

        // 避免初始化Adapter多次
        if (canTryAdapter != null) {
            // Reuse branch: swaps in the new lesson list, so the divider decoration below is added
            // only once.
            canTryAdapter!!.setItems(lessonList)
            canTryAdapter!!.notifyDataSetChanged()
            return
        }

        // 读取分割线样式
        val typedValue = TypedValue()
        // Resolves the divider drawable from the theme attribute; its resourceId is used by the
        // decoration.
        activity!!.theme.resolveAttribute(R.attr.com_fra_course_divider_line_horizontal_shape, typedValue, true)

        if (lessonList != null) {
            val binding = binding
            val activity = activity!!
            // 公共适配器
            canTryAdapter = YQLessonCanTryAdapter(activity)
            // 注册点击事件
            canTryAdapter!!.setItemClickListener(itemClickListener)
            // 设置竖向列表布局 增加分割线 设置Adapter

            binding.lessonRecyclerView.setLayoutManager(LinearLayoutManager(getActivity()))
            // Added only on first creation, since the reuse branch returns earlier, so dividers do
            // not stack.
            binding.lessonRecyclerView.addItemDecoration(YQDividerItemDecoration(activity, typedValue.resourceId))
            // 设置课程试听列表为空视图
            binding.lessonRecyclerView.setEmptyView(binding.emptyView)
            binding.lessonRecyclerView.setAdapter(canTryAdapter)
            // 批量设置条目
            canTryAdapter!!.setItems(lessonList)
            // The adapter receives the course after the items; both are set before the final
            // refresh.
            canTryAdapter!!.setCourseQuery(course)
            canTryAdapter!!.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupFolderTabs() {
        // Needs course because the tabs belong to the current course's folder groups.
        if (!::course.isInitialized) {
            return
        }
        binding.setShowFolderTabs(true)
        // Tabs scroll horizontally.
        val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        binding.folderTabRecyclerView.layoutManager = linearLayoutManager
        tabAdapter = YQCurriculumTabListAdapter(folderGroups)
        binding.folderTabRecyclerView.adapter = tabAdapter
        // Tapping a tab child view switches the list to that folder group.
        tabAdapter!!.setOnItemChildClickListener { _, _, position ->
            selectFolderGroup(position)
        }
        tabAdapter!!.notifyDataSetChanged()
        // The first tab is selected immediately, which fills the list with the highest-power group
        // and expands its first folder.
        selectFolderGroup(0)
        // The tab row is made visible 100 ms later on the main looper.
        Handler(Looper.getMainLooper()).postDelayed({ binding.folderTabRecyclerView.visibility = View.VISIBLE }, 100)
    }

    /**
     * Returns early unless the course has folder groups and grouped data exists, so flat courses
     * never get tabs.
     */
    private fun groupLessonsByFolder() {
        hasFolderGroups = !(course.courseQueryLessonFolderGroups.isNullOrEmpty())
        if (!hasFolderGroups || lessonGroup.isNullOrEmpty() || lessonChildren.isNullOrEmpty()) {
            return
        }
        lessonsByGroupId = hashMapOf()
        lessonChildrenByGroupId = hashMapOf()
        folderGroups = arrayListOf()

        val groupsOfCourse = course.courseQueryLessonFolderGroups ?: return
        val withoutGroup = arrayListOf<YQLesson>()
        val withoutGroupChildren = arrayListOf<ArrayList<YQLesson>>()

        // Each folder is checked against every folder group whose objectId equals its id; the
        // first match for a group id creates its bucket and tab, later matches append, and a
        // folder matching several groups lands in each.
        lessonGroup!!.forEachIndexed { index, lesson ->
            var matched = false
            groupsOfCourse.forEach { group ->
                if (lesson.id == group.objectId) {
                    matched = true
                    lesson.setFolderGroupId(group.groupId)
                    if (lessonsByGroupId!!.containsKey(group.groupId)) {
                        lessonsByGroupId!![group.groupId]?.add(lesson)
                        lessonChildrenByGroupId!![group.groupId]?.add(lessonChildren!![index])
                    } else {
                        val groupLessonList = arrayListOf<YQLesson>()
                        groupLessonList.add(lesson)
                        lessonsByGroupId!![group.groupId] = groupLessonList

                        val groupLessonChildrenList = arrayListOf<ArrayList<YQLesson>>()
                        groupLessonChildrenList.add(lessonChildren!![index])
                        lessonChildrenByGroupId!![group.groupId] = groupLessonChildrenList

                        folderGroups!!.add(group)
                    }
                }
            }
            // Folders that match no group are collected and later kept under key -1.
            if (!matched) {
                withoutGroup.add(lesson)
                withoutGroupChildren.add(lessonChildren!![index])
            }
        }

        // A catch-all tab is added only when at least one folder went unmatched.
        if (withoutGroup.isNotEmpty()) {
            lessonsByGroupId!![-1] = withoutGroup
            lessonChildrenByGroupId!![-1] = withoutGroupChildren
            val uncategorizedGroup = YQLessonFolderGroup(-1, -1, -1, "其他", -1)
            folderGroups!!.add(uncategorizedGroup)
        }

        // Sorts by power from high to low; powers 5, 1, 3 become 5, 3, 1.
        folderGroups!!.sortWith { oldItem, newItem -> newItem.power - oldItem.power }
        // Tabs are built only after the buckets and the sorted tab list are ready.
        setupFolderTabs()
    }


    /**
     * Callable from outside after try counts change; it returns silently until course and lessons
     * exist.
     */
    fun updateTryAndHomework() {
        if (!::course.isInitialized) {
            return
        }
        if (lessonList.isNullOrEmpty()) {
            return
        }
        val list = lessonList ?: return
        if (!course.isShowCourseTry) {
            binding.setShowTryTip(false)
            return
        }

        // The tip is shown only when the course offers course tries.
        binding.setShowTryTip(true)

        val alreadyTryCourseCount = CourseDetailState.getInstance().getUserCourseTryCount(course.courseId)
        val totalTryCourseCount = course.courseTryCount

        // Same three-way text rule as updateCourseTryText.
        if (alreadyTryCourseCount >= totalTryCourseCount) {
            binding.tryTipText.text = getString(
                R.string.tip_course_free_try_finish,
                totalTryCourseCount,
                totalTryCourseCount
            )
        } else if (alreadyTryCourseCount <= 0) {
            binding.tryTipText.text = getString(R.string.tip_course_free_try_count, totalTryCourseCount)
        } else {
            binding.tryTipText.text = getString(
                R.string.tip_course_free_try_used,
                alreadyTryCourseCount,
                totalTryCourseCount
            )
        }

        // 作业和PDF
        CourseDetailState.getInstance().setCourseQuery(course)
        // When the course reports no homework or PDF for this list, the method stops here and the
        // button is left unchanged.
        if (course.isShowHomeworkAndPdf(list)) {
            binding.setShowHomeworkAndPdf(true)
        } else {
            return
        }
        binding.homeworkAndPdfButton.visibility = View.VISIBLE
        // The click stores a YQMyCourseQuery built from the course data and homework, and the full
        // lesson list, in shared singletons before routing to the homework and PDF screen.
        binding.homeworkAndPdfButton.setOnClickListener(View.OnClickListener {
            CourseDetailState.getInstance().hasLoaded = isFeatureEnabled
            val query = YQMyCourseQuery()
            query.setCourseData(course.courseData)
            query.setHomework(course.homework)
            StudyDataManager.getInstance().setQuery(query)
            CourseDetailState.getInstance().setCourseQueryLessons(lessonList!!)
            ARouter.getInstance().build("/lessonlist/homework_and_pdf").navigation()
        })
    }

    /**
     * Records destination 2 on the read tracker, marks the lesson's try state, builds the video
     * message and routes to a player.
     */
    override fun playWithQuery(position: Int, lesson: YQLesson, room: YQRoom, sdkScene: String?, togetherCourseQuery: YQTogetherCourseQuery?) {
        // The destination is recorded only when the activity is alive and has its read tracker.
        if (activity != null && !activity!!.isFinishing && activity!!.courseReadTracker != null) {
            activity!!.courseReadTracker.setDestination(2)
        }

        // isUserTry is set to 1 exactly when the lesson is locked under isLessonLocked.
        lesson.setIsUserTry(if (isLessonLocked(lesson)) 1 else 0)

        // The message always asks for unmuted autoplay and carries the course's try count and
        // teacher details from the base fragment.
        val message = YQVideoIntentMessage().apply {
            setLesson(lesson)
            setRoom(room)
            isMuted = false
            isAutoPlay = true
            isCanTry = lesson.isCanTry
            isTryLesson = isLessonLocked(lesson)
            courseTryCount = this@YQLessonListFragmentKt.course.courseTryCount
            teacherIds = this@YQLessonListFragmentKt.getTeacherIds()
            teacherNames = this@YQLessonListFragmentKt.getTeacherNames()
            teacherPhotos = this@YQLessonListFragmentKt.getTeacherPhotos()
        }

        // Only live rooms carry together ads; hasTogetherAds is true when that list is non-empty.
        if (room.isLive) {
            message.setLive(true)
            val togetherAds = lesson.togetherAds
            message.setHasTogetherAds(!togetherAds.isEmpty())
            message.setTogetherAds(togetherAds)
        } else {
            message.setLive(false)
        }

        // Metadata is optional; without it the PDF-try and consult-tab fields stay at the
        // message's defaults.
        val metadata = lesson.metadata
        if (metadata != null) {
            message.setPdfTry(metadata.isPdfTry)
            message.setConsultTabName(metadata.consultTabName)
            message.setConsultTabNeedBg(metadata.consultTabNeedBg)
        }

        // The player reads the message under this key, with the source tag set before it is added.
        val bundle = Bundle().apply {
            message.setSource("YQLessonListFragment")
            putParcelable("INTENT_VIDEO_MESSAGE", message)
        }
        // The player route depends on isVideoAccessible.
        val url = if (CourseDetailState.getInstance().isVideoAccessible()) "/video/gensee" else "/video/plan_b"
        ARouter.getInstance().build(url).with(bundle).navigation()
        // The click is logged after navigation starts.
        trackLessonClick(lesson.id, lesson.isCanTry)
        // Only in CourseLessonAdapter mode, the list and try text refresh 2000 ms later if the
        // activity is still alive; Looper.myLooper()!! throws when called on a thread without a
        // looper.
        if (treeAdapter != null) {
            Handler(Looper.myLooper()!!).postDelayed({
                if (!activity!!.isFinishing && !activity!!.isDestroyed) {
                    treeAdapter!!.notifyDataSetChanged()
                    updateCourseTryText()
                }
            }, 2000)
        }

        // Hides the loading indicator once routing is done.
        dismissLoading()
    }

    /**
     * Gives ChildScrollHelper the scrollable child: the expandable list for folder courses,
     * otherwise the recycler, or null before the view exists; an unset course is replaced by an
     * empty YQCourseQuery so isTypeFolder can be read.
     */
    override fun getContentView(isAppBarCollapse: Boolean): View? {
        if (!::course.isInitialized) {
            course = YQCourseQuery()
        }
        if (!::binding.isInitialized) {
            return null
        }
        return if (course.isTypeFolder) binding.lessonExpandableList else binding.lessonRecyclerView
    }

    /**
     * Inflates the layout; the binding must exist before setLessons does any work.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_lesson_list, container, false)
        rootView = binding.root

        // Loads lessons right away when the activity already holds a course query; otherwise
        // setLessons has to be called later with data.
        if (activity?.courseQuery != null) {
            course = activity!!.courseQuery!!
            setLessons(course.courseQueryLessons)
        }
        return rootView
    }

    /**
     * Only delegates to the base class; binding and adapters stay referenced.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
