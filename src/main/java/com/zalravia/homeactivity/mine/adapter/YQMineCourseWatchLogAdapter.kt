/*
 * Binds a watch-history list that mixes group header rows (view type 0, YQWatchLogLevel) with
 * lesson rows (ITEM_TYPE_LESSON, YQLesson), and opens a lesson screen when a lesson row's course
 * name is tapped. For each lesson row, convert picks a status case and passes the chosen texts,
 * visibilities and theme attributes to setStats. The case comes from the purchase, expiry, VIP and
 * trial flags of the lesson's courseQuery, or from LessonStatusResolver when the lesson only has a
 * courseTogether. setStats writes these values into the row's course and lesson status views and,
 * for live lessons, starts a looping Lottie animation. convert also stores the course object and
 * the lesson as view tags on the lesson name TextView, and onLessonClick reads those tags back, so
 * a row must be bound before its tap is handled.
 */
package com.zalravia.homeactivity.mine.adapter

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalravia.R
import com.zalravia.account.AppContext
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.dialog.YQVipOutDialog
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.viewmodel.LessonAccessChecker
import com.zalravia.base.viewmodel.LessonStatusResolver
import com.zalravia.base.viewmodel.LessonStatusResolver.LessonStatus
import com.zalravia.chat.role.RoomStatusCodes
import com.zalravia.homeactivity.YQHomeActivity
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson
import com.zalravia.logicprocessor.model.course.coursedata.YQWatchLogLevel
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel

/**
 * 我的：我的课程 - 观看记录下的 Adapter
 */
class YQMineCourseWatchLogAdapter(video: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(video) {

    /**
     * View-type codes for the multi-item list. init registers a layout only for ITEM_TYPE_LESSON
     * and for the literal 0 used by group headers, and convert handles only those two.
     */
    companion object {
        const val ITEM_TYPE_LESSON = 1
        const val ITEM_TYPE_2 = 2
        const val ITEM_TYPE_3 = 3
        const val ITEM_TYPE_4 = 4
        const val ITEM_TYPE_5 = 5
        const val ITEM_TYPE_6 = 6
    }

    /**
     * Adapter position whose lesson row shows tv_keep_records_within and hides bottom_line2, while
     * every other lesson row does the reverse. It is compared with absoluteAdapterPosition, so
     * header rows count toward the index. Assigning it does not rebind any row by itself.
     */
    var selectedPosition = 0
    /**
     * Filled from YQUserPrivilege whenever a lesson row reaches the not-bought branch of convert,
     * that is, a course that is not bought or was deleted by others. Reading it before such a row
     * has been bound throws UninitializedPropertyAccessException.
     */
    lateinit var yqvipStatusModel: YQVIPStatusModel

    init {
        // Type 0 is the group header layout and ITEM_TYPE_LESSON is the lesson row layout, matching the
        // two cases in convert.
        addItemType(0, R.layout.item_mine_watch_log_group_list)
        addItemType(ITEM_TYPE_LESSON, R.layout.item_mine_watch_log_list)
    }

    /**
     * Runs when the course name of a lesson row is tapped, but reads its data from the lesson name
     * TextView passed in as view, where convert sets tag_course_data and tag_lesson_data on every
     * lesson row. A YQMyCourseQuery tag goes through the access check and opens the lesson list. A
     * YQTogetherCourseQuery tag opens the welfare lesson screen, and any other tag makes the tap
     * do nothing.
     */
    private fun onLessonClick(view: TextView, adapter: YQMineCourseWatchLogAdapter, clickedView: View) {
        // Both locals are declared as non-null Any, so Kotlin's null check on these platform-typed
        // results throws if a tag was never set. Both tags are read before the network check runs.
        val courseDataTag: Any = view.getTag(R.id.tag_course_data)
        val lessonDataTag: Any = view.getTag(R.id.tag_lesson_data)
        // With no network, the tap ends here with a toast, before any access check or navigation
        // happens.
        if (!NetworkUtils.isNetworkConnected()) {
            (adapter.mContext as YQBaseActivity).showNoNetworkToast()
            return
        }

        // Own-course tags are checked by a LessonAccessChecker built from the course query and the
        // adapter's context. The lesson tag is cast to YQLesson without a type test, which matches
        // what convert stores under tag_lesson_data.
        if (courseDataTag is YQMyCourseQuery) {
            val courseDataTagQuery: YQMyCourseQuery = courseDataTag
            val result = LessonAccessChecker(courseDataTagQuery, adapter.mContext).checkAccess(lessonDataTag as YQLesson)
            val courseId = courseDataTagQuery.courseData.id

            // A denied result is split by comparing its message text with the vip_expired string.
            // An exact match shows the VIP purchase dialog, and any other message is shown as it
            // stands. The split therefore relies on the checker returning exactly that resource
            // string.
            if (!result.isAllowed()) {
                if (result.getMessage() == adapter.mContext.getString(R.string.vip_expired)) {
                    // This cast requires the host context to be a YQHomeActivity. Any other host
                    // throws ClassCastException on this path and on the message path below.
                    val fragmentManager = (adapter.mContext as YQHomeActivity).supportFragmentManager
                    val vipPurchaseDialog: YQVipOutDialog = YQVipOutDialog()
                    val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                    vipPurchaseDialog.setContentText(adapter.mContext.getString(R.string.save_vip_you_can_see_course))
                    transaction.add(vipPurchaseDialog, "vipOutDialog")
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state, where a plain commit would throw IllegalStateException.
                    transaction.commitAllowingStateLoss()
                } else {
                    (adapter.mContext as YQHomeActivity).showMessage(result.getMessage())
                }
                // A denied result never reaches the navigation below.
                return
            }

            // Opens the lesson list for this course through ARouter with the host Activity and
            // request code 68, so the result is delivered to that Activity's onActivityResult.
            ARouter.getInstance().build("/lesson/lesson_list")
                .withString("INTENT_FORWARD_TAG", "YQCourseWatchLogActivity")
                .withInt("INTENT_COURSE_ID", courseId)
                .navigation(adapter.mContext as Activity, 68)
        } else {
            // The bundle is built before the type test. A tag that is not a YQTogetherCourseQuery
            // returns here with no feedback to the user.
            val bundle = Bundle()
            if (courseDataTag !is YQTogetherCourseQuery) {
                return
            }

            // The welfare extras are copied straight from the course data, and the index extra is
            // always 1.
            bundle.putInt("WELFARE_LESSON_COURSE", courseDataTag.courseData.id)
            bundle.putInt("INTENT_COURSE_WATCH_USER_COUNT", courseDataTag.courseData.watchUserCount)
            bundle.putInt("INTENT_WELFARE_LESSON_COURSE_INDEX", 1)
            bundle.putBoolean("INTENT_IN_SUBSCRIBE_TO_WELFARE_LESSON", courseDataTag.courseData.isSubscribe)

            // The bundle extras are merged first and the forward tag is added after them. This
            // path uses the same request code 68 as the lesson-list path.
            ARouter.getInstance().build("/togethercourse/welfare_lesson").with(bundle)
                .withString("INTENT_FORWARD_TAG", "YQFreeLiveFragment")
                .navigation(adapter.mContext as Activity, 68)
        }
    }

    /**
     * Handles view type 0 (group header, YQWatchLogLevel) and ITEM_TYPE_LESSON (lesson row, YQLesson).
     * The item is cast to the class that matches the holder's type, so a mismatched item throws.
     * Holders of other types are left as they are.
     */
    override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {

        // A null holder gives a null view type, which matches neither branch.
        when (holder?.itemViewType) {
            ITEM_TYPE_LESSON -> {
                val lesson: YQLesson = item as YQLesson

                // Server time in seconds is read once per bind and is the clock for every live and
                // expiry test below. A lesson counts as live only when startTime < currentTime <
                // endTime. For example, with start 1000 and end 4600, a time of 1000 or 4600 is
                // not live, while 1001 is.
                val currentTime = TimeUtils.getInstance().serverTimeSeconds

                // Here setGone(id, true) shows a view and false hides it. So only the row at
                // selectedPosition shows the keep-records text, and it loses its bottom divider.
                if (holder.absoluteAdapterPosition == selectedPosition) {
                    holder.setGone(R.id.tv_keep_records_within, true)
                    holder.getView<View>(R.id.bottom_line2).visibility = View.GONE
                } else {
                    holder.setGone(R.id.tv_keep_records_within, false)
                    holder.getView<View>(R.id.bottom_line2).visibility = View.VISIBLE
                }
                // A recycled row may still show the live animation, its divider or the diamond
                // icon from an earlier bind. These are hidden first, and setStats or the price
                // branch turns them back on only where a case needs them.
                holder.setGone(R.id.watch_log_live, false)
                holder.setGone(R.id.view_live_line, false)
                holder.setGone(R.id.lesson_stats_diamonds, false)

                // The getView results are cast to TextView, so the lesson layout must use
                // TextViews for lesson_name and name.
                val tvLessonName: TextView = holder.getView(R.id.lesson_name) as TextView
                val tvCourseName: TextView = holder.getView(R.id.name) as TextView
                // The listener sits on the course name but hands onLessonClick the lesson name
                // view, because that view carries the data tags. It is attached again on every
                // bind.
                tvCourseName.setOnClickListener {
                    onLessonClick(tvLessonName, this, it) }
                tvLessonName.setTag(R.id.tag_lesson_data, lesson)

                // When a courseQuery is present, its flags decide the status. Without one,
                // courseTogether and LessonStatusResolver decide it. Whichever object is used
                // becomes tag_course_data, and it decides which screen onLessonClick opens.
                if (lesson.courseQuery != null) {
                    tvLessonName.setTag(R.id.tag_course_data, lesson.courseQuery)
                    tvCourseName.text = lesson.courseQuery.courseData.name
                    tvLessonName.text = lesson.name

                    //取出购买状态
                    val tmpProgress = lesson.courseQuery.progress
                    // A course that is bought and not deleted by others takes the purchased path.
                    // Every other case, including a bought course deleted by others, falls to the
                    // VIP, trial and fallback checks in the else branch.
                    if (lesson.courseQuery.isBought && !lesson.courseQuery.isDeleteByOthers) {

                        //0、假如当前用户购买了这门课程
                        if (!TextUtils.isEmpty(lesson.courseQuery.courseData.afterName)) {
                            tvCourseName.text = lesson.courseQuery.courseData.afterName
                        } else {
                            tvCourseName.text = lesson.courseQuery.courseData.originName
                        }

                        // When progress is null, neither tag_status nor setStats is applied, and
                        // the status views are left as they are.
                        if (tmpProgress != null) {
                            // The expiry test is strict: an expiration equal to currentTime counts
                            // as expired and goes to the else branch.
                            if (tmpProgress.expiration > currentTime) {
                                //1、该课程没到期，就是购买了的
                                tvLessonName.setTag(R.id.tag_status, 1)

                                // Worked case: expiration 2000, now 1500, start 1000 and end 1800
                                // give a bought, live row. Both status texts are hidden (option2
                                // and option3 are GONE) and only the live animation shows.
                                if (lesson.startTime < currentTime && lesson.endTime > currentTime){
                                    setStats(
                                        holder,
                                        View.GONE,
                                        View.GONE,
                                        View.GONE,
                                        mContext.getString(R.string.bought),
                                        mContext.getString(R.string.now_live),
                                        R.attr.color_999999_7c7c7c,
                                        R.attr.act_class_record_bought,
                                        R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe,
                                        R.attr.act_ic_live ,
                                        true
                                    )
                                } else if (RoomStatusCodes.isCode600(lesson.downloadStatus)) {
                                    //主课程状态展示
                                    val courseStatus = mContext.getString(R.string.bought)
                                    //Tag状态展示
                                    val lessonTagStatus = mContext.getString(R.string.offline)
                                    // When RoomStatusCodes.isCode600 holds for the download
                                    // status, a bought row shows only the offline tag in the
                                    // lesson status area. The bought course text is set but stays
                                    // hidden.
                                    setStats(
                                        holder,
                                        View.GONE,
                                        View.GONE,
                                        View.VISIBLE,
                                        courseStatus,
                                        lessonTagStatus,
                                        R.attr.color_999999_7c7c7c,
                                        R.attr.act_class_record_bought,
                                        R.attr.color_d7d7d7_a0a0a0,
                                        0,
                                        false
                                    )
                                } else {
                                    // A bought row that is neither live nor offline hides both
                                    // status views. It passes an empty lesson text, which setStats
                                    // skips.
                                    setStats(
                                        holder,
                                        View.GONE,
                                        View.GONE,
                                        View.GONE,
                                        mContext.getString(R.string.bought),
                                        "",
                                        R.attr.color_999999_7c7c7c,
                                        R.attr.act_class_record_bought,
                                        0,
                                        0,
                                        false
                                    )
                                }
                            } else {
                                //2、有没有日志记录都是过期了，就是过期了的
                                tvLessonName.setTag(R.id.tag_status, 6)
                                // An expired purchase shows the over_bought course text, and the
                                // offline tag is added only when isCode600 holds. No live check is
                                // made on this path, so an expired course never shows the
                                // animation.
                                if (RoomStatusCodes.isCode600(lesson.downloadStatus)) {
                                    //主课程状态展示
                                    val courseStatus = mContext.getString(R.string.over_bought)
                                    //Tag状态展示
                                    val lessonTagStatus = mContext.getString(R.string.offline)
                                    setStats(
                                        holder,
                                        View.GONE,
                                        View.VISIBLE,
                                        View.VISIBLE,
                                        courseStatus,
                                        lessonTagStatus,
                                        R.attr.color_999999_7c7c7c,
                                        R.attr.act_class_record_bought_over,
                                        R.attr.color_d7d7d7_a0a0a0,
                                        0,
                                        false
                                    )
                                } else {
                                    //主课程状态展示
                                    val courseStatus = mContext.getString(R.string.course_expiration_end_my_course)
                                    // Expired and not offline: only the course-expiration text is
                                    // visible.
                                    setStats(
                                        holder,
                                        View.GONE,
                                        View.VISIBLE,
                                        View.GONE,
                                        courseStatus,
                                        "",
                                        R.attr.color_999999_7c7c7c,
                                        R.attr.act_class_record_bought_over,
                                        0,
                                        0,
                                        false
                                    )
                                }
                            }
                        }
                    } else {
                        //3、假设当前用户没有购买当前课程，就还有两种身份。只是是否过期的问题
                        yqvipStatusModel = YQUserPrivilege.getInstance().getModel()

                        // The order of checks decides the case: a VIP-expiration record wins over
                        // a trial, a trial wins over a VIP-added course, and a VIP-added course
                        // wins over the fallback. Among these not-bought cases, only this first
                        // one stores a tag_status.
                        if (lesson.courseQuery.isAddCourseByVipExpirationEnd) {
                            //当前用户是VIP会员到期生成的课程记录
                            tvLessonName.setTag(R.id.tag_status, 3)

                            // A live row here shows the VIP-expiration text in course_stats plus
                            // the animation. lesson_stats stays hidden because option3 is GONE, so
                            // the now_live text is set but not seen.
                            if (lesson.startTime < currentTime && lesson.endTime > currentTime){
                                setStats(
                                    holder,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.GONE,
                                    mContext.getString(R.string.vip_expiration_end_my_course),
                                    mContext.getString(R.string.now_live),
                                    R.attr.color_999999_7c7c7c,
                                    0,
                                    R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe,
                                    R.attr.act_ic_live,
                                    true
                                )
                            } else {
                                setStats(
                                    holder,
                                    View.VISIBLE,
                                    View.VISIBLE,
                                    View.GONE,
                                    mContext.getString(R.string.vip_expiration_end_my_course),
                                    "",
                                    R.attr.color_999999_7c7c7c,
                                    0,
                                    0,
                                    0,
                                    false
                                )
                            }

                        } else {
                            // A trial record shows the experiencing text, and its live variant
                            // adds only the animation.
                            if (lesson.courseQuery.isNoviceTrying) {
                                //当前用户体验权限生成的记录
                                if (lesson.startTime < currentTime && lesson.endTime >  currentTime){
                                    setStats(
                                        holder,
                                        View.GONE,
                                        View.VISIBLE,
                                        View.GONE,
                                        mContext.getString(R.string.experiencing),
                                        mContext.getString(R.string.now_live),
                                        R.attr.color_999999_7c7c7c,
                                        R.attr.act_class_record_bought,
                                        R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe,
                                        R.attr.act_ic_live,
                                        true
                                    )
                                } else {
                                    setStats(
                                        holder,
                                        View.GONE,
                                        View.VISIBLE,
                                        View.GONE,
                                        mContext.getString(R.string.experiencing),
                                        "",
                                        R.attr.color_999999_7c7c7c,
                                        R.attr.act_class_record_bought,
                                        0,
                                        0,
                                        false
                                    )
                                }
                            } else {
                                // A course added through VIP shows the vip_free text, with the
                                // animation while the lesson is live.
                                if (lesson.courseQuery.isAddCourseByVip) {
                                    //当前用户通过VIP添加的免费记录
                                    if (lesson.startTime < currentTime && lesson.endTime > currentTime){
                                        setStats(
                                            holder,
                                            View.VISIBLE,
                                            View.VISIBLE,
                                            View.GONE,
                                            mContext.getString(R.string.vip_free),
                                            mContext.getString(R.string.now_live),
                                            R.attr.color_999999_7c7c7c,
                                            0,
                                            R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe,
                                            R.attr.act_ic_live,
                                            true
                                        )
                                    } else {
                                        setStats(
                                            holder,
                                            View.VISIBLE,
                                            View.VISIBLE,
                                            View.GONE,
                                            mContext.getString(R.string.vip_free),
                                            "",
                                            R.attr.color_999999_7c7c7c,
                                            0,
                                            0,
                                            0,
                                            false
                                        )
                                    }
                                } else {
                                    // Fallback for the remaining not-bought rows: when progress
                                    // reports isBought == 0 and an expiration strictly before now,
                                    // the row shows the expiration text and convert returns at
                                    // once. For example, expiration 900 at time 1000 is expired,
                                    // while expiration 1000 at time 1000 falls through to the
                                    // vip_free display.
                                    if (tmpProgress != null){
                                        if (tmpProgress.isBought == 0 && tmpProgress.expiration < currentTime) {
                                            //课程已经过期
                                            setStats(
                                                holder,
                                                View.GONE,
                                                View.VISIBLE,
                                                View.GONE,
                                                mContext.getString(R.string.course_expiration_end_my_course),
                                                "",
                                                R.attr.color_999999_7c7c7c,
                                                R.attr.act_class_record_bought_over,
                                                0,
                                                0,
                                                false
                                            )
                                            // This return only leaves convert, and nothing else
                                            // follows for this row.
                                            return
                                        }
                                    }
                                    // A fallback row that is not expired reuses the vip_free
                                    // wording and the live check of the VIP-added case.
                                    if (lesson.startTime < currentTime && lesson.endTime > currentTime){
                                        setStats(
                                            holder,
                                            View.VISIBLE,
                                            View.VISIBLE,
                                            View.GONE,
                                            mContext.getString(R.string.vip_free),
                                            mContext.getString(R.string.now_live),
                                            R.attr.color_999999_7c7c7c,
                                            0,
                                            R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe,
                                            R.attr.act_ic_live,
                                            true
                                        )
                                    } else {
                                        setStats(
                                            holder,
                                            View.VISIBLE,
                                            View.VISIBLE,
                                            View.GONE,
                                            mContext.getString(R.string.vip_free),
                                            "",
                                            R.attr.color_999999_7c7c7c,
                                            0,
                                            0,
                                            0,
                                            false
                                        )
                                    }
                                }

                            }
                        }
                    }
                } else {
                    //没有课程查询时按公益课处理
                    val tmpCourse = lesson.courseTogether
                    // The welfare course object is stored as tag_course_data, so a tap on this row
                    // opens the welfare lesson screen.
                    tvLessonName.setTag(R.id.tag_course_data, tmpCourse)
                    tvCourseName.text = tmpCourse.courseData.name
                    tvLessonName.text = lesson.name

                    // The status comes from LessonStatusResolver, using the lesson and the
                    // course's useVipExamTestType. Statuses not listed below hit the empty else
                    // and leave the status views untouched.
                    val status = LessonStatusResolver(true)
                        .resolveStatus(lesson, tmpCourse.useVipExamTestType)
                    when (status) {
                        // Tried and free-try lessons show the free_live course text, with no live
                        // check and no tag_status.
                        LessonStatus.LESSON_TRIED,
                            LessonStatus.LESSON_FREE_TRY -> {
                            //主课程状态展示
                            holder.setGone(R.id.course_stats, true)
                            // setStats then sets these same three views again from its arguments,
                            // with the same result.
                            holder.setGone(R.id.lesson_stats, false)
                            holder.setGone(R.id.ll_lesson_stats, false)

                            val courseStatus = mContext.getString(R.string.free_live)

                            setStats(
                                holder,
                                View.GONE,
                                View.VISIBLE,
                                View.GONE,
                                courseStatus,
                                "",
                                R.attr.color_999999_7c7c7c,
                                R.attr.act_class_record_bought,
                                0,
                                0,
                                false
                            )
                        }

                        // BOUGHT stores tag_status 4 and shows free_live. It adds the animation
                        // while startTime < now < endTime, and the now_live text stays hidden
                        // because option3 is GONE.
                        LessonStatus.BOUGHT -> {
                            tvLessonName.setTag(R.id.tag_status, 4)

                            if (lesson.startTime < currentTime && lesson.endTime > currentTime){
                                val courseStatus = mContext.getString(R.string.free_live)
                                val lessonTagStatus = mContext.getString(R.string.now_live)

                                setStats(
                                    holder,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.GONE,
                                    courseStatus,
                                    lessonTagStatus,
                                    R.attr.color_999999_7c7c7c,
                                    R.attr.act_class_record_bought,
                                    R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe,
                                    R.attr.act_ic_live,
                                    true
                                )
                            } else {
                                holder.setGone(R.id.course_stats, true)
                                holder.setGone(R.id.lesson_stats, false)
                                holder.setGone(R.id.ll_lesson_stats, false)
                                val courseStatus = mContext.getString(R.string.free_live)
                                setStats(
                                    holder,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.GONE,
                                    courseStatus,
                                    "",
                                    R.attr.color_999999_7c7c7c,
                                    R.attr.act_class_record_bought,
                                    0,
                                    0,
                                    false
                                )
                            }
                        }

                        // A priced lesson stores tag_status 5 and shows its price in lesson_stats
                        // (option3 is VISIBLE) next to free_live. showLive is false, so the
                        // diamond attribute does not start any animation.
                        LessonStatus.LESSON_PRICE -> {
                            //主课程状态展示
                            tvLessonName.setTag(R.id.tag_status, 5)

                            setStats(
                                holder,
                                View.GONE,
                                View.VISIBLE,
                                View.VISIBLE,
                                mContext.getString(R.string.free_live),
                                lesson.price.toString(),
                                R.attr.color_999999_7c7c7c,
                                R.attr.act_class_record_bought,
                                R.attr.color_222222_e0e0e0,
                                // 价格样式：带一个钻石小图标
                                R.attr.act_record_diamond,
                                false
                            )

                            // The diamond icon is turned on after setStats, because convert hid it
                            // earlier in this bind.
                            val px = holder.getView(R.id.lesson_stats_diamonds) as ImageView
                            px.visibility = View.VISIBLE
                        }

                        // The recommend-free, price-free, VIP, today-record and live statuses all
                        // share the BOUGHT display and tag_status 4.
                        LessonStatus.RECOMMEND_FREE,
                            LessonStatus.PRICE_FREE,
                            LessonStatus.VIP,
                            LessonStatus.TODAY_RECORD,
                            LessonStatus.LIVE -> {
                            //直播间状态展示
                            tvLessonName.setTag(R.id.tag_status, 4)

                            if (lesson.startTime < currentTime && lesson.endTime > currentTime){
                                val courseStatus = mContext.getString(R.string.free_live)
                                val lessonTagStatus = mContext.getString(R.string.now_live)

                                // The named arguments show the mapping used by every positional
                                // call: option2 drives course_stats, and option3 drives
                                // lesson_stats together with its container.
                                setStats(
                                    holder,
                                    option1_invisible = View.GONE,
                                    option2_invisible = View.VISIBLE,
                                    option3_invisible = View.GONE,
                                    courseText = courseStatus,
                                    lessonText = lessonTagStatus,
                                    textColorCourseAttr = R.attr.color_999999_7c7c7c,
                                    textBackgroundAttr = R.attr.act_class_record_bought,
                                    textColorLessonAttr = R.attr.color_27c2b2_27c2b2_38b0fb_44b6fe,
                                    drawableIconLesson = R.attr.act_ic_live ,
                                    showLive = true
                                )
                            } else {
                                holder.setGone(R.id.course_stats, true)
                                holder.setGone(R.id.lesson_stats, false)
                                holder.setGone(R.id.ll_lesson_stats, false)
                                val courseStatus = mContext.getString(R.string.free_live)
                                setStats(
                                    holder,
                                    View.GONE,
                                    View.VISIBLE,
                                    View.GONE,
                                    courseStatus,
                                    "",
                                    R.attr.color_999999_7c7c7c,
                                    R.attr.act_class_record_bought,
                                    0,
                                    0,
                                    false
                                )
                            }
                        }

                        else -> {}
                    }
                }
            }
            // For a group header row, the title comes from the level's typeName.
            0 -> {
                val group: YQWatchLogLevel = item as YQWatchLogLevel
                // 这里的每一个的 Item 都是 Level 的头部
                holder.setText(R.id.group_title, group.typeName)
                // The top divider is hidden only for the header at position 0, so the first group
                // has no line above it.
                holder.setVisible(R.id.top_line, holder.absoluteAdapterPosition != 0)
            }
        }

    }

    /**
     * 设置课程状态、课时状态的显示，需要时播放直播动画
     */
    fun setStats(
        holder: BaseViewHolder,
        option1_invisible: Int,
        option2_invisible: Int,
        option3_invisible: Int,
        courseText: String,
        lessonText: String,
        textColorCourseAttr: Int,
        textBackgroundAttr: Int,
        textColorLessonAttr: Int,
        drawableIconLesson: Int,
        showLive: Boolean
    ) {
        // The views are looked up and cast directly on every call, so a row layout without these
        // IDs, or with other view classes, throws.
        val courseStatTv: TextView = holder.getView(R.id.course_stats) as TextView
        val lessonStatTv: TextView = holder.getView(R.id.lesson_stats) as TextView
        val llLessonStat: LinearLayout = holder.getView(R.id.ll_lesson_stats) as LinearLayout

        // option2 sets the visibility of course_stats. option3 sets both lesson_stats and its
        // LinearLayout, so the lesson text and its container always appear or vanish together. The
        // values are View constants such as View.GONE or View.VISIBLE.
        courseStatTv.visibility = option2_invisible
        lessonStatTv.visibility = option3_invisible
        llLessonStat.visibility = option3_invisible

        // An empty text leaves the current text in place rather than clearing it. This is why
        // callers pass an empty string when they want no new lesson text.
        if (!TextUtils.isEmpty(courseText)) {
            courseStatTv.text = courseText
        }

        // The colour is applied only for a non-zero attribute and a visible course view. The theme
        // attribute is resolved to a colour resource id through AttrResolver, then to a colour
        // with ContextCompat.getColor. Every call in convert passes color_999999_7c7c7c here.
        if (textColorCourseAttr != 0) {
            if (option2_invisible == View.VISIBLE) {
                courseStatTv.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        AttrResolver.getInstance().resolveThemeValue(mContext, textColorCourseAttr).resourceId
                    )
                )
            }
        }

        // The same rule holds for lesson text: an empty lessonText keeps the earlier text.
        if (!TextUtils.isEmpty(lessonText)) {
            lessonStatTv.text = lessonText
        }

        // The animation starts only for a non-zero icon attribute together with showLive true.
        // Every call in convert that passes showLive true also passes act_ic_live.
        if (drawableIconLesson != 0 && showLive) {
            // These calls show the animation view and its divider, which convert hid at the start
            // of the bind.
            holder.setGone(R.id.watch_log_live, true)
            holder.setGone(R.id.view_live_line, true)
            // The composition is parsed synchronously from an asset on every live bind, and
            // AppContext.isReady() decides which of the two JSON files is loaded. The !! throws if
            // loading returns null. setRepeatCount(-1) then loops the animation without end on the
            // view that was just made visible.
            val lottieComposition = LottieComposition.Factory.fromFileSync(
                mContext,
                if (AppContext.getInstance().isReady()) "ic_live_broadcast_js.json" else "ic_live_broadcast_gk.json",
            )!!
            (holder.getView(R.id.watch_log_live) as LottieAnimationView).setComposition(lottieComposition)
            (holder.getView(R.id.watch_log_live) as LottieAnimationView).setRepeatCount(-1)
            (holder.getView(R.id.watch_log_live) as LottieAnimationView).playAnimation()
        }
    }
}
