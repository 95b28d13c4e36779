/*
 * Shows the user's course watch history as an expandable list grouped under today, yesterday and
 * earlier headers, and starts playback, VIP redemption or purchase when a lesson row is tapped.
 * onResume registers a broadcast receiver and calls loadWatchLog, which reads the logged lessons
 * from CourseDao on the IO dispatcher, cuts them into pages of PAGE_SIZE in lessonArray and groups
 * the first page into watchLogLevels and watchLogLists for the adapter; load-more groups each next
 * page into the same lists. A tap runs a permission check and then branches: lessons with a course
 * query go through LessonAccessChecker and playCurrentLesson, the others through
 * LessonStatusResolver and the matching play, redeem or buy flow. The tapped lesson, room, course
 * id and queries sit in properties shared by these flows, so each flow reads what onItemClick or
 * onTryLessonClick stored last.
 */
package com.zalravia.homeactivity.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pingplusplus.android.Pingpp
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zalravia.R
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.dialog.YQCCLessonBuy2Dialog
import com.zalravia.base.dialog.YQVipOutDialog
import com.zalravia.base.fragment.YQBasePlayerFragment
import com.zalravia.base.model.YQVideoIntentMessage
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.ConfigManager
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PermissionDialogHelper
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.utils.UserPreferences
import com.zalravia.base.utils.permission.PermissionManager
import com.zalravia.base.view.YQRefreshFoot
import com.zalravia.base.viewmodel.LessonAccessChecker
import com.zalravia.base.viewmodel.LessonIntentBuilder
import com.zalravia.base.viewmodel.LessonStatusResolver
import com.zalravia.cache.CourseDao
import com.zalravia.cache.LocalCacheDb
import com.zalravia.chat.role.RoomStatusCodes
import com.zalravia.databinding.FragmentMineCourseWatchLogBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.homeactivity.YQHomeActivity
import com.zalravia.homeactivity.mine.adapter.YQMineCourseWatchLogAdapter
import com.zalravia.homeactivity.viwemodel.YQMineViewModel
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom
import com.zalravia.logicprocessor.model.course.coursedata.YQWatchLogLevel
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener
import com.zalravia.logicprocessor.model.pay.YQSubmitOrder
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import com.zalravia.video.download.DownloadDatabase
import com.zalravia.video.download.DownloadStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * Acts as its own adapter's item click listener; initView wires this up, so onItemClick receives
 * taps on header rows as well as lesson rows.
 */
class YQMineCourseWatchLogFragment : YQBasePlayerFragment(), BaseQuickAdapter.OnItemClickListener {
    lateinit var dataBinding: FragmentMineCourseWatchLogBinding
    private var pingPlusListener: YQPingPlusResponseListener? = null
    /**
     * Adapter position of the last tapped lesson row, read back by onActivityResult when request
     * code 19 returns result code 1.
     */
    private var clickedPosition = 0
    /**
     * Set to true only when the buy dialog's diamond button is pressed; payForLesson then pays
     * with a crystal entry instead of a plain current price.
     */
    private var useCrystal = false
    /**
     * Price of the lesson being paid for, copied in payForLesson and reused by reportWatchEvent as
     * the third element for crystal payments.
     */
    private var price = 0
    /**
     * All logged lessons as read from CourseDao; null or empty means the empty view is shown.
     */
    private var localLessonList: MutableList<YQLesson>? = null
    private var expandableAdapter: YQMineCourseWatchLogAdapter? = null
    /**
     * Key in lessonArray of the last page grouped into the list; load-more increments it before
     * grouping the next page.
     */
    private var index = 0
    private var vipStatus: YQVIPStatusModel? = null
    private var homeActivity: YQHomeActivity? = null
    /**
     * Header rows in order of first appearance; watchLogLists holds the lessons for the header at
     * the same index, so both lists must keep the same order.
     */
    private var watchLogLevels = arrayListOf<YQWatchLogLevel>()
    private var watchLogLists = arrayListOf<ArrayList<YQLesson>>()
    /**
     * Number of rows after grouping: all lessons plus one less than the header count, handed to
     * the adapter as selectedPosition.
     */
    private var itemCount = 0
    /**
     * Header titles already added during the current load, so each title is created once even when
     * later pages hold lessons of the same day bucket.
     */
    private var dateTitles: ArrayList<String>? = null
    /**
     * Pages of localLessonList keyed 0, 1, 2 and so on; each value is a subList view over
     * localLessonList.
     */
    private var lessonArray: SparseArray<List<YQLesson>>? = null
    /**
     * Course query of the tapped lesson when it has one; the classroom and player paths
     * dereference it with !! and so need onItemClick to have set it.
     */
    private var myCourseQuery: YQMyCourseQuery? = null

    /**
     * Built in onItemClick for lessons with a course query; openVideoPlayer does nothing while it
     * is null.
     */
    private var intentResult: LessonIntentBuilder? = null
    /**
     * Becomes true on the first onResume with a host activity, so onDestroy only unregisters a
     * receiver that was registered.
     */
    private var receiverRegistered = false

    /**
     * Handles the syncLessonStatus broadcast registered in onResume; when the device is online it
     * resets the stored offline watch count to 0, and while offline it leaves the count unchanged.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (NetworkUtils.isConnected()) {
                UserPreferences.getInstance().putInt("PREFERENCE_OFFLINE_WATCH_COUNT", 0)
            }
        }
    }

    /**
     * The lesson is looked up by clickedPosition, which onItemClick records before any purchase flow
     * starts. If the list changes in between, the wrong row is marked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val adapter = expandableAdapter ?: return
        // Request code 19 with result code 1 marks the lesson at clickedPosition as bought on its
        // course query and sets its expiry; a header row at that position fails the type check and
        // is skipped.
        if (requestCode == 19) {
            if (resultCode == 1) {
                val multiItemEntity =
                    adapter.getItem(clickedPosition)
                if (multiItemEntity is YQLesson) {
                    val item =
                        multiItemEntity
                    val query = item.getCourseQuery()
                    query.getProgress().setIsBought(1)
                    // valid for 360 days from now
                    query.getProgress().setExpiration(TimeUtils.getInstance().serverTimeSeconds + 31104000)
                }
            }
        }
        //更新状态
        adapter.notifyDataSetChanged()
        // Ping++ payment results are forwarded only on RESULT_OK, to the listener stored by
        // onPingPayListener in payForLesson; while that listener is null this does nothing.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                pingPlusListener?.onPingPlusCallback(data)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a YQHomeActivity; any other context makes this cast throw
        // ClassCastException, and the many homeActivity!! uses below rely on it being set here.
        homeActivity = context as YQHomeActivity
    }

    /**
     * Builds the player message for a lesson opened from the watch log, with the offline-play and
     * download-list flags off, and marks it a together course when the lesson has no course query.
     * Live rooms also carry the lesson's together ads, with the has-ads flag set only when that
     * list is non-empty.
     */
    override fun startPlayback(position: Int, lesson: YQLesson, room: YQRoom, s: String?) {
        val message = YQVideoIntentMessage().apply {
            setLesson(lesson)
            setRoom(room)
            setOfflinePlay(false)
            setFromDownloadList(false)
            setFromWatchLog(true)
            setTeacherIds(getTeacherIds())
            setTeacherNames(getTeacherNames())
            setTeacherPhotos(getTeacherPhotos())
            if (lesson.getCourseQuery() == null) {
                setTogetherCourse(true)
            }
            if (room.isLive) {
                setLive(true)
                val togetherAds = lesson.getTogetherAds()
                setHasTogetherAds(!togetherAds.isEmpty()) //直播是带有广告跳转的
                setTogetherAds(lesson.getTogetherAds())
            } else {
                setLive(false)
            }
        }

        val bundle = Bundle().apply {
            message.setFromPage("YQLessonListFragment")
            putParcelable("INTENT_VIDEO_MESSAGE", message)
        }
        navigateToVideo(bundle)
        dismissLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiverRegistered guard matters because unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        if (homeActivity != null && receiver != null && receiverRegistered) {
            homeActivity!!.unregisterReceiver(receiver)
        }
    }

    /**
     * Public entry point that fetches the classroom for the given lesson over the network;
     * playCurrentLesson calls it for lessons that are not available as downloads.
     */
    fun playLesson(lessonId: YQLesson) {
        loadClassroomForLesson(lessonId)
    }

    /**
     * Requires myCourseQuery to be set. onItemClick assigns it before playCurrentLesson can reach this
     * path.
     */
    private fun loadClassroomForLesson(lessonToPlay: YQLesson) {
        if (NetworkUtils.isConnected()) {
            hideProgressBar()
            // vipId stays 0 unless the course is a VIP course and the user holds a valid VIP entry
            // for it; a non-VIP course sends 0.
            val isVip = myCourseQuery!!.courseData.isVip
            var vipId = 0
            if (isVip) {
                val vipBean = myCourseQuery!!.userValidMaxEndTimeVipBeanInCourseVips
                if (vipBean != null) {
                    vipId = vipBean.vid
                }
            }
            val repository = Injection.provideLessonRepository()
            repository.getCourseClassroom(
                myCourseQuery!!.courseId,
                lessonToPlay,
                vipId,
                object : YQICourseCallback<YQRoom> {
                    override fun onSuccess(data: YQRoom?) {
                        // The fetched room is stored in the shared room property before openPlayer
                        // reads it; a null room only dismisses loading.
                        room = data
                        if (room != null) {
                            openPlayer(room.isLive, false)
                        } else {
                            dismissLoading()
                        }
                    }

                    override fun onFailure(error: ApiException) {
                        // Request errors go to handleRequestError instead of dismissing loading
                        // here.
                        handleRequestError(error)
                    }
                }
            )
        } else {
            // Offline: shows the no-network toast and stops loading without any request.
            homeActivity!!.showNoNetworkToast()
            dismissLoading()
        }
    }

    /**
     * Plays a lesson from a together-course query. The query is stored as the app-wide course
     * before the message is built, and the player is started for a result with request code 22.
     */
    override fun playWithQuery(
        position: Int,
        lesson: YQLesson,
        room: YQRoom,
        s: String?,
        query: YQTogetherCourseQuery?
    ) {
        super.playWithQuery(position, lesson, room, s, query)
        AppState.getInstance().setCourse(query)
        val message = YQVideoIntentMessage().apply {
            setFromPage("YQWelfareLessonActivity_Civil")
            setLesson(lesson)
            setRoom(room)
            setOfflinePlay(false)
            setFromDownloadList(false)
            setFromTogether(true)
            setTogetherCourse(true)
            query?.let {
                // Watch progress comes from ConfigManager using the lesson id and the query's
                // progress, and is written onto the room before the room goes into the message.
                room.setWatchProgress(ConfigManager.getInstance().getWatchProgress(lesson.getId(), it.progress))
                setContactsJson(YQGsonUtils.toJson(it.courseData.contacts))
                // Appraisal image and link are copied only when non-empty, so empty values leave
                // the message's own defaults in place.
                if (!TextUtils.isEmpty(it.courseData.appraisalAdImg)) {
                    setAppraisalAdImg(it.courseData.appraisalAdImg)
                }
                if (!TextUtils.isEmpty(it.courseData.appraisalAdLink)) {
                    setAppraisalAdLink(it.courseData.appraisalAdLink)
                }
                setTogetherCourseQuery(it)
                // Consult tab settings are copied only when the course data has metadata.
                it.getCourseData().getMetadata()?.let { metadata ->
                    setConsultTabName(metadata.getConsultTabName())
                    setConsultTabNeedBg(metadata.getConsultTabNeedBg())
                }
            }
            setTeacherIds(getTeacherIds())
            setTeacherPhotos(getTeacherPhotos())
            setTeacherNames(getTeacherNames())
            // Live rooms carry the lesson end time and together ads; recorded rooms get none of
            // these live-only fields.
            if (room.isLive) {
                setLiveSession(true)
                val togetherAds = lesson.getTogetherAds()
                setHasTogetherAds(!togetherAds.isEmpty()) //直播是带有广告跳转的
                setTogetherAds(lesson.getTogetherAds())
                setLessonEndTime(lesson.getEndTime())
            }
        }
        val bundle = Bundle().apply {
            putParcelable("INTENT_VIDEO_MESSAGE", message)
        }
        navigateToVideoForResult(bundle, 22)
    }

    /**
     * Loads the watch log off the main thread, then refreshes the list.
     */
    @SuppressLint("NewApi")
    fun loadWatchLog() {
        // launchWhenResumed suspends the block while the fragment is below RESUMED, so the list is
        // only touched while the fragment is on screen.
        lifecycleScope.launchWhenResumed {
            withContext(Dispatchers.IO) {
                try {
                    // Both collections are recreated on every load, so pages and seen titles from
                    // an earlier load are dropped before the new data is read.
                    lessonArray = SparseArray()
                    dateTitles = arrayListOf() //用于防止重复的日期标签添加
                    //耗时操作
                    localLessonList = CourseDao.getInstance().courseLogLessons
                } catch (e: Exception) {
                    // On failure localLessonList keeps whatever it held before, and the list below
                    // is rebuilt from that.
                    e.printStackTrace()
                }
            }
            if (homeActivity == null || homeActivity!!.isFinishing || !isAdded) { //这种情况下可以不用执行下面操作
                return@launchWhenResumed
            }
            // The binding is assigned in onCreateView; without it there is nothing to fill.
            if (!::dataBinding.isInitialized) {
                return@launchWhenResumed
            }
            // Headers and groups are cleared before regrouping; without this each resume would
            // append duplicate headers and lessons.
            watchLogLevels.clear()
            watchLogLists.clear()
            if (!localLessonList.isNullOrEmpty()) { //拆分成多个list
                splitLessonsIntoPages()
                // Only the page at index is grouped here; later pages are added by load-more.
                groupLessonsByDate(lessonArray!![index])
            }
            if (localLessonList.isNullOrEmpty()) {
                // An empty or unread log shows the full-height empty view set up in initView.
                expandableAdapter!!.getEmptyView().visibility = View.VISIBLE
            } else {
                if (expandableAdapter != null) {
                    val levels = watchLogLevels
                    expandableAdapter!!.getEmptyView().visibility = View.GONE
                    expandableAdapter!!.selectedPosition = itemCount
                    expandableAdapter!!.yqvipStatusModel = YQUserPrivilege.getInstance().model
                    // The adapter receives a copy of the header list; expandAll then inserts each
                    // header's sub items beneath it, so lessons show without tapping a header.
                    expandableAdapter!!.setNewData(ArrayList<MultiItemEntity>(levels))
                    expandableAdapter!!.expandAll()
                    expandableAdapter!!.notifyDataSetChanged()
                }
                // Load-more is configured only when there is data to page through.
                setupRefreshLayout()
            }
        }
    }

    /**
     * Cuts localLessonList into full pages of PAGE_SIZE plus one final page with the rest, which
     * may be empty. With 25 lessons pages is 2: keys 0 and 1 hold lessons 0 to 9 and 10 to 19, key
     * 2 holds 20 to 24. With 20 lessons key 2 holds an empty list, and with 5 lessons pages is 0
     * so key 0 holds all 5.
     */
    private fun splitLessonsIntoPages() {
        val list = localLessonList ?: return
        val listSize = list.size
        val pages = listSize / PAGE_SIZE
        for (i in 0 until pages) { //只要lessonArray的长度==1，就不显示无更多
            val subList = list.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE)
            lessonArray!!.put(i, subList)
        }
        // pages * PAGE_SIZE is already 0 when pages is 0, so both branches give the start of the
        // remainder.
        val fromIndex = if (pages > 0) {
            pages * PAGE_SIZE
        } else {
            pages
        }
        val subList = list.subList(fromIndex, listSize)
        lessonArray!!.put(pages, subList)
    }

    /**
     * Returns silently unless intentResult was built in onItemClick. Also requires myCourseQuery.
     */
    protected fun openVideoPlayer(
        currentLesson: YQLesson,
        room: YQRoom,
        hasNote: Boolean,
        isLiveLesson: Boolean
    ) {
        if (intentResult == null) {
            return
        }
        // Reported as status 1 when isLiveLesson is true, else 0, before the watch progress is
        // applied to the room.
        reportLessonStatus(currentLesson.getId(), if (isLiveLesson) 1 else 0)
        room.setWatchProgress(ConfigManager.getInstance().getWatchProgress(currentLesson.getId(), myCourseQuery!!.progress))
        val message = intentResult!!.buildIntentMessage(
            currentLesson,
            room,
            hasNote,
            isLiveLesson,
            true,
            myCourseQuery!!
        )
        val bundle = Bundle()
        bundle.putParcelable("INTENT_VIDEO_MESSAGE", message)
        navigateToVideo(bundle)
    }

    /**
     * Rows of view type 0 and rows whose data is not a YQLesson are ignored. For a lesson the
     * position is saved and the shared lesson set, then the permission check for the lesson's
     * sdkScene runs and only onGranted continues.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter != null) {
            val type = adapter.getItemViewType(position)
            if (type == 0) {
                return
            }
        }
        if (adapter == null || adapter.getData() == null) {
            return
        }
        if (adapter.getData()[position] !is YQLesson) {
            return
        }
        clickedPosition = position
        val multiItemEntity = adapter.getData()[position]
        lesson = multiItemEntity as YQLesson

        PermissionDialogHelper
            .checkPermission(lesson.sdkScene, homeActivity!!, object : PermissionDialogHelper.GrantListener {
                override fun onGranted() {
                    hideProgressBar()
                    // Lessons with a course query take the access-checker path; an allowed lesson
                    // is played through playCurrentLesson.
                    if (lesson.getCourseQuery() != null) {
                        vipStatus = YQUserPrivilege.getInstance().model
                        myCourseQuery = lesson.getCourseQuery()
                        courseId = myCourseQuery!!.courseData.id
                        val privilegeResult = LessonAccessChecker(
                            myCourseQuery!!,
                            homeActivity!!
                        ).checkAccess(lesson)
                        intentResult =
                            LessonIntentBuilder(myCourseQuery!!, homeActivity!!)
                        if (privilegeResult.isAllowed) {
                            playCurrentLesson()
                        } else {
                            // The VIP-expired case is detected by comparing the checker's message
                            // with the vip_expired string; it shows the renew dialog, and every
                            // other refusal shows the message as a toast.
                            if (privilegeResult.message == getString(R.string.vip_expired)) {
                                val fm: FragmentManager = childFragmentManager
                                val dialog = YQVipOutDialog()
                                val ft: FragmentTransaction = fm.beginTransaction()
                                dialog.setContent(
                                    getString(R.string.save_vip_you_can_see_course)
                                )
                                ft.add(dialog, "vipOutDialog")
                                // commitAllowingStateLoss lets the dialog be added even after the
                                // host state is saved, where commit would throw
                                // IllegalStateException.
                                ft.commitAllowingStateLoss()
                                dismissLoading()
                            } else {
                                dismissLoading()
                                showToast(privilegeResult.message)
                            }
                        }
                    } else {
                        // Lessons without a course query use the together-course query;
                        // LessonStatusResolver picks the flow from the lesson and the VIP exam
                        // test type.
                        dismissLoading()
                        togetherQuery = lesson.getCourseTogether()
                        courseId = lesson.getCourseTogether().courseData.id
                        when (LessonStatusResolver(true).resolveStatus(
                            lesson,
                            togetherQuery.useVipExamTestType
                        )) {
                            // These statuses only report status 0 and load the classroom; the
                            // app-wide course is left as it is.
                            LessonStatusResolver.LessonStatus.TODAY,
                            LessonStatusResolver.LessonStatus.FUTURE,
                            LessonStatusResolver.LessonStatus.LESSON_TRIED,
                            LessonStatusResolver.LessonStatus.LESSON_FREE_TRY -> {
                                reportLessonStatus(lesson.getId(), 0)
                                loadClassroom()
                            }
                            // Free, bought and recorded-today lessons also build the watch event
                            // and clear the app-wide course before loading the classroom.
                            LessonStatusResolver.LessonStatus.TODAY_RECORD,
                            LessonStatusResolver.LessonStatus.RECOMMEND_FREE,
                            LessonStatusResolver.LessonStatus.PRICE_FREE,
                            LessonStatusResolver.LessonStatus.BOUGHT -> {
                                reportLessonStatus(lesson.getId(), 0)
                                reportWatchEvent(false, true)
                                AppState.getInstance().setCourse(null)
                                loadClassroom()
                            }
                            // A lesson in progress is reported with lesson_status 1.
                            LessonStatusResolver.LessonStatus.LIVE -> {
                                reportLessonStatus(lesson.getId(), 1)
                                reportWatchEvent(false, true)
                                AppState.getInstance().setCourse(null)
                                loadClassroom() //课程进行中,直播
                            }
                            // VIP lessons enter directly when the privilege was already added;
                            // otherwise the lesson is first redeemed with the VIP, which then
                            // retries with the same VIP id.
                            LessonStatusResolver.LessonStatus.VIP -> {
                                reportLessonStatus(lesson.getId(), 0)
                                if (lesson.isPrivilegeAdded) { //加了权限就进入直播间
                                    AppState.getInstance().setCourse(null)
                                    retryLoad(togetherQuery.useVipId)
                                } else {
                                    redeemLessonWithVip()
                                }
                            }
                            // Paid lessons open the buy dialog with the lesson price; any other
                            // status does nothing beyond the loading already dismissed above.
                            LessonStatusResolver.LessonStatus.LESSON_PRICE -> {
                                showBuyDialog(lesson.getPrice(), togetherQuery)
                            }
                            else -> {
                            }
                        }
                    }
                }
            })
    }

    /**
     * lesson_status is 1 for live lessons and 0 otherwise. Event 7101 is logged with the shared
     * page params, and ab_mode defaults to 0.
     */
    fun reportLessonStatus(lessonId: Int, status: Int) {
        // The keys are written into the shared pageParams map, so each call overwrites the
        // previous lesson's values before logging.
        pageParams.run {
            put("lesson_id", lessonId.toString())
            put("lesson_status", status.toString())
            put("ab_mode", PreferenceHelper.getInstance().getInt("KEY_AB_TEST_MY_COURSE_EXPOSE", 0).toString())
            ActiveLogHelper.logWithParams(
                7101,
                this
            )
        }
    }

    /**
     * Adds the current lesson using the together query's VIP id and the shared courseId; errors go
     * to handleRequestError.
     */
    private fun redeemLessonWithVip() {
        hideProgressBar()
        val vipId = togetherQuery.useVipId
        val buyGoodsRespoitory = Injection.provideBuyGoodsRespoitory()
        buyGoodsRespoitory.addLessonByVip(
            courseId,
            lesson.getId(),
            vipId,
            object : YQResponseCallback {
                override fun onFailure(error: ApiException) {
                    handleRequestError(error)
                }

                override fun onSuccess() {
                    dismissLoading()
                    // The flag is set before retrying, so the VIP branch in onItemClick goes straight to
                    // retryLoad next time.
                    lesson.isPrivilegeAdded = true
                    AppState.getInstance().setCourse(null)
                    retryLoad(vipId)
                }
            }
        )
    }

    @SuppressLint("NewApi")
    private fun payForLesson() {
        homeActivity!!.showLoading(false)
        price = lesson.getPrice()
        val order = YQSubmitOrder().apply {
            id = courseId
            lessonId = lesson.getId()
            if (useCrystal) {
                val crystals = ArrayList<YQSubmitOrder.Crystal>().apply {
                    add(YQSubmitOrder.Crystal(price, 2, lesson.getId())) //2 钻石
                }
                crystalList = crystals
            } else {
                currentPrice = price
            }
            orderType = 10
        }
        val buyGoodsRespoitory = Injection.provideBuyGoodsRespoitory()
        buyGoodsRespoitory.getOrderPay(order, object : YQOrderPayListener {
            override fun onNetworkError(error: ApiException) {
                handleRequestError(error)
            }

            override fun onPayFailListener(message: String) {
                dismissLoading()
                showToast(message)
            }

            override fun onPaySuccessListener() {
                dismissLoading()
                markLessonBought()
                reportWatchEvent(useCrystal, false)
                showResToast(R.string.pay_success)
            }

            override fun onPingPayListener(order: String, listener: YQPingPlusResponseListener) {
                // The listener is kept before createPayment so onActivityResult can hand the
                // Ping++ result to it.
                pingPlusListener = listener
                try {
                    Pingpp.createPayment(
                        this@YQMineCourseWatchLogFragment,
                        order
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    dismissLoading()
                    // A thrown exception ends loading and shows its message, if it has one.
                    e.message?.let { showToast(it) }
                }
            }
        }
        )
    }

    /**
     * Marks the current lesson bought, saves it to the course log under the "other" tag, refreshes
     * the rows and loads the classroom; nothing happens while the adapter is null.
     */
    private fun markLessonBought() {
        if (expandableAdapter == null) {
            return
        }
        lesson.setBought(true)
        CourseDao.getInstance().saveCourseLog(lesson, "other")
        expandableAdapter!!.notifyDataSetChanged()
        loadClassroom()
    }

    /**
     * Shows the purchase dialog with the price, course end time and VIP exam test type as
     * arguments. The diamond button pays with crystals; the VIP button opens the VIP detail route
     * with the exam test type and INTENT_VIP_FROM_ORDER set to 18, in a new task with CLEAR_TOP.
     */
    private fun showBuyDialog(price: Int, query: YQTogetherCourseQuery) {
        val ft = childFragmentManager.beginTransaction()
        val buyDialog = YQCCLessonBuy2Dialog()
        val bundle = Bundle().apply {
            putInt("ARG_COST_COUNT", price)
            putLong("ARG_TIME", query.courseData.endTime)
            putString("ARG_EXAM_TEST_TYPE", query.useVipExamTestType)
        }
        buyDialog.setArguments(bundle)
        buyDialog.setOnSelectedListener { view ->
            when (view.id) {
                R.id.diamond_buy -> {
                    useCrystal = true
                    payForLesson()
                }
                R.id.open_vip -> ARouter.getInstance().build("/privilege/vip_detail")
                        .withString("INTENT_EXAM_TEST_TYPE", query.useVipExamTestType)
                        .withInt("INTENT_VIP_FROM_ORDER", 18)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation()
            }
        }
        ft.add(buyDialog, "buyDialog")
        ft.commitAllowingStateLoss()
    }

    /**
     * Lessons whose download status passes RoomStatusCodes.isCode600 play from the room in
     * LocalCacheDb whether or not the device is online; the others need a network and go through
     * playLesson, and offline they get the no-network toast.
     */
    private fun playCurrentLesson() {
        if (!NetworkUtils.isConnected()) { //离线,做离线处理
            if (RoomStatusCodes.isCode600(lesson.getDownloadStatus())) { //离线可看
                room = LocalCacheDb().getRoom(myCourseQuery!!.courseId, lesson.getId())
                openPlayer(false, true)
            } else {
                homeActivity!!.showNoNetworkToast()
                dismissLoading()
            }
        } else { //在线
            if (RoomStatusCodes.isCode600(lesson.getDownloadStatus())) {
                room = LocalCacheDb().getRoom(myCourseQuery!!.courseId, lesson.getId())
                openPlayer(false, true)
            } else {
                playLesson(lesson)
            }
        }
    }

    /**
     * Used by the try-lesson flow: a start time after the server time shows the not-begun dialog,
     * while an earlier or equal start time stores the together query as the app-wide course and
     * loads the classroom. Offline only shows a toast.
     */
    private fun startLessonPlayback() {
        val serverTime = TimeUtils.getInstance().serverTimeSeconds
        courseId = togetherQuery.courseData.id
        if (NetworkUtils.isConnected()) {
            if (lesson.getStartTime() > serverTime) {
                homeActivity!!.showConfirmDialog(
                    R.string.prompt,
                    getString(R.string.course_not_begin),
                    R.string.got_it, 0, null, null
                )
            } else { //早于当前时间
                AppState.getInstance().setCourse(togetherQuery) //设置全局version 意味着来源什么地方,需要在进入播放间前设置
                loadClassroom()
            }
        } else {
            showResToast(R.string.no_network_message)
        }
    }

    /**
     * Negative positions and lessons that cannot be tried are ignored, but the lesson is stored
     * before the isCanTry check. Rapid repeat clicks show a toast; otherwise playback starts after
     * the permission check.
     */
    fun onTryLessonClick(data: YQLesson, position: Int) {
        if (position < 0) return
        lesson = data

        if (!lesson.isCanTry) return

        if (ClickThrottle.isRapidClick()) {
            showResToast(R.string.fast_text)
        } else {
            PermissionDialogHelper
                .checkPermission(lesson.sdkScene, homeActivity!!, object : PermissionDialogHelper.GrantListener {
                    override fun onGranted() {
                        startLessonPlayback()
                    }
                })
        }
    }

    /**
     * Needs both the binding and lessonArray. Pull-to-refresh is off; load-more is on only when
     * lessonArray has more than one page. With exactly 10 lessons there are two keys, the second
     * empty, so load-more is on and the first load-more ends with no more data.
     */
    private fun setupRefreshLayout() {
        if (!::dataBinding.isInitialized || lessonArray == null) {
            return
        }
        dataBinding.run {
            refreshView.setRefreshFooter(
                YQRefreshFoot(
                    homeActivity!!,
                    "INTENT_WATCH_LOG_TO_REFRESH_NOT_FOOT"
                )
            )
            refreshView.setEnableRefresh(false)

            when {
                lessonArray!!.size() > 1 -> {
                    refreshView.setEnableLoadMore(true)
                }
                else -> {
                    refreshView.setEnableLoadMore(false)
                }
            }
            refreshView.setEnableAutoLoadMore(true)
            refreshView.setEnableFooterFollowWhenNoMoreData(true)
            refreshView.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {}
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    if (homeActivity != null && !homeActivity!!.isFinishing && isAdded) {
                        // Advanced first, because the page at the current index is already grouped.
                        index++
                        if (expandableAdapter == null ||
                            lessonArray!![index] == null
                        ) {
                            refreshView.finishLoadMoreWithNoMoreData()
                            return
                        }
                        // A page shorter than PAGE_SIZE is the last one: with 25 lessons, index 1
                        // has 10 and keeps load-more, index 2 has 5 and ends it.
                        if (lessonArray!![index].size < PAGE_SIZE) {
                            refreshView.finishLoadMoreWithNoMoreData() //没有更多
                        } else {
                            refreshView.finishLoadMore() //有更多
                        }
                        // The new page is grouped into the existing headers and lists, so its
                        // lessons join the matching day groups below the earlier ones.
                        groupLessonsByDate(lessonArray!![index])
                        expandableAdapter!!.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    /**
     * Creates the adapter over watchLogLevels and sets its empty view, so loadWatchLog can later
     * fill or hide it.
     */
    private fun initView() {
        if (!::dataBinding.isInitialized) {
            return
        }
        dataBinding.run {
            lessonList.visibility = View.VISIBLE
            lessonList.layoutManager = LinearLayoutManager(homeActivity)
            expandableAdapter = YQMineCourseWatchLogAdapter(watchLogLevels)
            expandableAdapter!!.setEmptyView(R.layout.empty_mine_course_watch, lessonList)
            expandableAdapter!!.getEmptyView().run {
                updateLayoutParams {
                    // The empty view fills the screen minus the status bar, navigation bar and
                    // 157dp; for example a 2000px screen with 60px and 120px bars and 157dp at 3x
                    // (471px) gives 1349px.
                    height = ScreenUtils2.getInstance().getScreenHeight() - ScreenUtils2.getInstance().getStatusBarHeight() - ScreenUtils2.getInstance()
                        .getNavigationBarHeight() - ResourceHelper.getInstance().dpToPxApply(157f)
                }
            }
            expandableAdapter!!.yqvipStatusModel = YQUserPrivilege.getInstance().model
            expandableAdapter!!.setOnItemClickListener(this@YQMineCourseWatchLogFragment)
            lessonList.adapter = expandableAdapter
            refreshView.setEnableRefresh(false)
        }
    }

    /**
     * For live lessons the lesson's hasNote flag is set from whether saved notes exist for the
     * room's live id, read from DownloadDatabase for Gensee-player lessons and DownloadStore
     * otherwise. It then stores myCourseQuery as the app-wide course, which must be non-null, and
     * hands over to openVideoPlayer.
     */
    fun openPlayer(hasNote: Boolean, isLiveLesson: Boolean) {
        if (isLiveLesson) {
            if (lesson.isUseGenseePlayer()) {
                lesson.setHasNote(
                    DownloadDatabase.getCourseNotes(room.getLiveId()).isNotEmpty()
                )
            } else {
                lesson.setHasNote(DownloadStore.getNotes(room.getLiveId()).isNotEmpty())
            }
        }
        AppState.getInstance().setCourse(myCourseQuery!!)
        openVideoPlayer(lesson, room, isLiveLesson, hasNote)
        dismissLoading()
    }

    /**
     * Returns early when the adapter or lesson is missing. The array holds the course id and
     * lesson id as strings; for non-live events a third element follows, the crystal price when
     * isUseCandy is true and "0" otherwise, so live events carry two elements.
     */
    private fun reportWatchEvent(isUseCandy: Boolean, isLive: Boolean) {
        if (expandableAdapter == null) {
            return
        }
        if (lesson == null) {
            return
        }
        val extraParams = JSONArray()
        extraParams.put(courseId.toString()) //课程id
        extraParams.put(lesson.getId().toString()) //课时id
        if (!isLive) { //不是直播，直播不需要传第三个参数
            if (isUseCandy) {
                extraParams.put(price)
            } else {
                extraParams.put("0")
            }
        }
    }

    /**
     * Adds new headers for this page through buildWatchLogLevels, then puts each lesson whose
     * parentId equals a header's id into the list at that header's index, appending on later pages
     * and adding a new list the first time. Each list becomes its header's sub items. Example:
     * today with 2 lessons and yesterday with 3 gives itemCount = 5 + (2 - 1) = 6.
     */
    private fun groupLessonsByDate(list: List<YQLesson>) {
        var i = 0
        itemCount = 0
        buildWatchLogLevels(list)
        if (watchLogLevels.size == 0) return
        for (level: YQWatchLogLevel in watchLogLevels) {
            val lessons = ArrayList<YQLesson>()
            for (lesson: YQLesson in list) {
                if (lesson.parentId == level.getId()) {
                    lessons.add(lesson)
                }
            }
            // The slot is the header's position, which stays fixed across pages because headers
            // are only appended.
            val slot = watchLogLevels.indexOf(level)
            if (level.getId() == 1) { //今天
                if (watchLogLists.size <= slot) {
                    watchLogLists.add(lessons)
                } else {
                    watchLogLists[slot].addAll(lessons)
                }
            } else if (level.getId() == 2) { //昨天
                if (watchLogLists.size > slot) {
                    watchLogLists[slot].addAll(lessons)
                } else {
                    watchLogLists.add(lessons)
                }
            } else { //以前
                if (watchLogLists.size > slot) {
                    watchLogLists[slot].addAll(lessons)
                } else {
                    watchLogLists.add(lessons)
                }
            }
        }
        // Lists and headers are paired by position; one list was added per header above.
        for (list in watchLogLists) {
            val entities = list
            itemCount += entities.size
            watchLogLevels[i].setSubItems(entities)
            i++
        }
        itemCount += watchLogLevels.size - 1
    }

    /**
     * Classifies each lesson's update time as today (id 1), yesterday (id 2) or earlier (id 3) and
     * appends a header the first time its title is seen in dateTitles. A lesson whose time cannot
     * be formatted or checked is caught and adds no header.
     */
    private fun buildWatchLogLevels(list: List<YQLesson>) {
        for (lesson in list) {
            try {
                when {
                    TimeUtils.getInstance().isToday(TimeUtils.getInstance().formatDateTimeFull(lesson.getUpdateTime().toLong())) -> {
                        if (!dateTitles!!.contains(getString(R.string.today_time))) {
                            val item = YQWatchLogLevel(getString(R.string.today_time), 1)
                            dateTitles?.add(getString(R.string.today_time))
                            watchLogLevels.add(item)
                        }
                    }
                    TimeUtils.getInstance().isYesterday(TimeUtils.getInstance().formatDateTimeFull(lesson.getUpdateTime().toLong())) -> {
                        if (!dateTitles!!.contains(getString(R.string.yesterday))) {
                            val item = YQWatchLogLevel(getString(R.string.yesterday), 2)
                            dateTitles?.add(getString(R.string.yesterday))
                            watchLogLevels.add(item)
                        }
                    }
                    else -> {
                        if (!dateTitles!!.contains(getString(R.string.month))) {
                            val item = YQWatchLogLevel(getString(R.string.month), 3)
                            dateTitles?.add(getString(R.string.month))
                            watchLogLevels.add(item)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Page size used both for splitting and for detecting the last page in load-more.
         */
        private const val PAGE_SIZE = 10

        @JvmStatic
        fun newInstance(): YQMineCourseWatchLogFragment {
            return YQMineCourseWatchLogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records page id 8200 as a page parameter when the fragment is created.
        recordPageParam("page_id", 8200)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must be assigned before initView, which returns early without it.
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_mine_course_watch_log, container, false
        )
        viewModel = ViewModelProviders.of(this).get(
            YQMineViewModel::class.java
        )
        initView()

        return dataBinding.root
    }

    /**
     * The receiver is registered on each resume while the activity is set, and the watch log is
     * reloaded every time the fragment comes back.
     */
    override fun onResume() {
        super.onResume()
        if (homeActivity != null) {
            receiverRegistered = true
            val filter = IntentFilter()
            filter.addAction("syncLessonStatus")
            homeActivity!!.registerReceiver(receiver, filter)
        }
        loadWatchLog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    lateinit var viewModel: YQMineViewModel

    /**
     * When the first requested permission is granted, playCurrentLesson is retried whatever the
     * request code; the result is then passed on to PermissionManager.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            playCurrentLesson()
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults)
    }
}
