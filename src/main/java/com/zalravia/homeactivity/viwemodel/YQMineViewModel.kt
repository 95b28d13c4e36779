/*
 * Loads the data for a user-facing account screen: assessments, courses, pending items, tasks,
 * messages, ad targets and offline info. Each load method asks a repository from Injection (or a
 * singleton repository or local cache), writes the callback result into one of the
 * YQSingleLiveData fields below, and returns that same field for the caller to observe. Some
 * failures go to a matching error field, some to the shared errorMessage text, some to the base
 * class liveData, and some are dropped. arrangeCourses is the one local computation. It takes a
 * YQUserCoursesModel, for example the one loadUserCourses delivers, and publishes expired courses,
 * gathers, tab positions and an ordered course list.
 */
package com.zalravia.homeactivity.viwemodel

import androidx.lifecycle.viewModelScope
import com.zalravia.R
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.base.viewmodel.YQSingleLiveData
import com.zalravia.cache.AssessCache
import com.zalravia.cache.CourseDao
import com.zalravia.cache.MessageCacheDao
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQMineFunctionBean
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.course.YQCourseCheckMyCourseModel
import com.zalravia.logicprocessor.model.course.YQCourseReceiveModel
import com.zalravia.logicprocessor.model.course.YQCourseTabBean
import com.zalravia.logicprocessor.model.course.YQGather
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery
import com.zalravia.logicprocessor.model.course.YQUserCourse
import com.zalravia.logicprocessor.model.course.api.YQCourseUserOfflineInfoModel
import com.zalravia.logicprocessor.model.course.api.YQUserCoursesModel
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.crystal.YQTaskMyModel
import com.zalravia.logicprocessor.model.message.YQMessageRepository
import com.zalravia.logicprocessor.model.message.YQMetaAdsTargetsModel
import com.zalravia.logicprocessor.model.user.YQAssessDetailModel
import com.zalravia.logicprocessor.model.user.YQCheckMyPending
import com.zalravia.logicprocessor.model.user.YQStartAssessModel
import com.zalravia.logicprocessor.model.user.YQUserAssessModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

/**
 * Holds one long-lived observable per result, so repeated calls to a load method reuse the same
 * holder and only replace its value.
 */
class YQMineViewModel : YQBaseViewModel() {
    /**
     * messageSent and messageError are filled only by loadUserMessage.
     */
    var messageSent: YQSingleLiveData<Boolean> = YQSingleLiveData()
    var messageError: YQSingleLiveData<ApiException> = YQSingleLiveData()
    /**
     * Set from the local message cache's unread count, not from the network.
     */
    var crystalCount: YQSingleLiveData<Int> = YQSingleLiveData()

    /**
     * Receives only non-null results of loadCheckMyPending; a null result leaves the previous
     * value.
     */
    var pending: YQSingleLiveData<YQCheckMyPending> = YQSingleLiveData()
    /**
     * Always two groups of five function entries after loadFunctionGroups runs.
     */
    var functionGroups: YQSingleLiveData<ArrayList<ArrayList<YQMineFunctionBean>>> =
        YQSingleLiveData()
    var metaAdsTargets: YQSingleLiveData<YQMetaAdsTargetsModel> = YQSingleLiveData()
    var userAssess: YQSingleLiveData<YQUserAssessModel> = YQSingleLiveData()
    var assessDetail: YQSingleLiveData<YQAssessDetailModel> = YQSingleLiveData()
    var assessDetailError: YQSingleLiveData<ApiException> = YQSingleLiveData()
    var startAssess: YQSingleLiveData<YQStartAssessModel> = YQSingleLiveData()

    var taskMy: YQSingleLiveData<YQTaskMyModel> = YQSingleLiveData()

    var userCoursesLive: YQSingleLiveData<YQUserCoursesModel> = YQSingleLiveData()
    var userCoursesError: YQSingleLiveData<ApiException> = YQSingleLiveData()

    /**
     * True only when the receive-notice model reports receiveVoucher == 1.
     */
    var receiveVoucher: YQSingleLiveData<Boolean> = YQSingleLiveData()
    var receiveNoticeError: YQSingleLiveData<ApiException> = YQSingleLiveData()

    var deleteSuccess: YQSingleLiveData<Boolean> = YQSingleLiveData()

    /**
     * Shared failure text for loadCourseQuery, deleteCourse3, refundOrder and loadOfflineInfo, so
     * observers cannot tell which call failed.
     */
    var errorMessage: YQSingleLiveData<String> = YQSingleLiveData()

    var offlineInfo: YQSingleLiveData<YQCourseUserOfflineInfoModel> = YQSingleLiveData()

    /**
     * This field and those through courseTabs are written together at the end of arrangeCourses,
     * in one pass.
     */
    var hasResortedCourses: YQSingleLiveData<Boolean> = YQSingleLiveData()
    var expiredCourses: YQSingleLiveData<ArrayList<YQUserCourse>> = YQSingleLiveData()
    var sortedCourses: YQSingleLiveData<ArrayList<YQUserCourse>> = YQSingleLiveData()
    var gatherList: YQSingleLiveData<ArrayList<YQGather>> = YQSingleLiveData()
    var courseTabs: YQSingleLiveData<ArrayList<YQCourseTabBean>> = YQSingleLiveData()
    /**
     * Written only when arrangeCourses builds a non-empty group for gather id 100000000, with the
     * size of that resorted group.
     */
    var topCount: YQSingleLiveData<Int> = YQSingleLiveData()
    /**
     * Set to true once a pin request finishes, whether it succeeded, failed, or was stored locally
     * while offline.
     */
    var courseTopDone: YQSingleLiveData<Boolean> = YQSingleLiveData()


    /**
     * Before the network request, copies the id of the first cached assess-history entry into
     * preferences under ASSESS_CHANGE_ID. Nothing is written when the history or its list is null
     * or empty.
     */
    fun loadUserAssess(): YQSingleLiveData<YQUserAssessModel> {
        val assessHistory = AssessCache.getInstance().assessHistory
        if (assessHistory?.assessHistory != null && assessHistory.assessHistory!!.size > 0){
            val historyModel = assessHistory.assessHistory!![0]
            PreferenceStore.getInstance()
                .putString("ASSESS_CHANGE_ID", historyModel.id)
        }
        Injection.provideUserRepository()
            .getUserAssess(object : YQICourseCallback<YQUserAssessModel> {
                override fun onSuccess(model: YQUserAssessModel) {
                    userAssess.value = model
                }

                override fun onFailure(error: ApiException?) {
                    // Failures go to the base class liveData, which loadCheckMyPending and
                    // loadMetaAdsTargets also use.
                    liveData.value = error
                }
            })

        return userAssess
    }


    /**
     * Filled by loadCheckMyCourse. That method ignores failures, so an observer sees nothing when
     * the request fails.
     */
    val myCourseCheck: YQSingleLiveData<YQCourseCheckMyCourseModel> = YQSingleLiveData()
    /**
     * Set by refundOrder after a successful refund request.
     */
    val withdrawDone: YQSingleLiveData<Boolean> =
        YQSingleLiveData()

    /**
     * userCoursesResult and userCoursesFailure belong to loadUserCourses. userCoursesLive and
     * userCoursesError below hold the same repository call's results for loadUserCoursesLive.
     */
    val userCoursesResult: YQSingleLiveData<YQUserCoursesModel> = YQSingleLiveData()
    val userCoursesFailure: YQSingleLiveData<ApiException> = YQSingleLiveData()
    val courseQuery: YQSingleLiveData<YQMyCourseQuery> = YQSingleLiveData()

    /**
     * Requests the assess detail for the id stored under USER_ASSESS_ID, or for an empty string
     * when none is stored, with 0 as the second argument.
     */
    fun loadAssessDetail(): YQSingleLiveData<YQAssessDetailModel> {

        Injection.provideUserRepository()
            .getUserAssessDetail(PreferenceStore.getInstance().getString("USER_ASSESS_ID",""),0 ,object :YQICourseCallback<YQAssessDetailModel>{
                override fun onSuccess(t: YQAssessDetailModel?) {
                    assessDetail.value = t
                }

                override fun onFailure(error: ApiException?) {
                    assessDetailError.value = error
                }
            })

        return assessDetail
    }

    /**
     * Also called from refundOrder's success path, so a refund refreshes this holder.
     */
    fun loadUserCourses(): YQSingleLiveData<YQUserCoursesModel> {
        Injection.provideCourseRepository()
            .getUserCourses(object : YQICourseCallback<YQUserCoursesModel> {
                override fun onSuccess(courses: YQUserCoursesModel?) {
                    userCoursesResult.value = courses
                }

                override fun onFailure(error: ApiException) {
                     userCoursesFailure.value = error
                }
            })
        return userCoursesResult
    }

    /**
     * Sends two empty strings along with assessId. A failure leaves startAssess unchanged.
     */
    fun loadStartAssess(assessId: String): YQSingleLiveData<YQStartAssessModel> {
        Injection.provideUserRepository()
            .getUserStartAssess("","",assessId,object : YQICourseCallback<YQStartAssessModel> {
                override fun onSuccess(model: YQStartAssessModel) {
                    startAssess.value = model
                }

                override fun onFailure(error: ApiException?) {
                }
            })
       return startAssess
    }

    fun loadReceiveNotice(): YQSingleLiveData<Boolean> {
        Injection.provideCourseShowRepository()
            .getCourseReceiveNotice(object : YQICourseCallback<YQCourseReceiveModel> {
                override fun onSuccess(model: YQCourseReceiveModel) {
                    // Any value other than 1, such as 0 or 2, publishes false.
                    receiveVoucher.value = (model.receiveVoucher == 1)
                }

                override fun onFailure(error: ApiException?) {
                    receiveNoticeError.value = error
                }
            })
        return receiveVoucher
    }

    fun loadCheckMyCourse(): YQSingleLiveData<YQCourseCheckMyCourseModel> {
        Injection.provideCourseShowRepository()
            .getCheckMyCourse(object : YQICourseCallback<YQCourseCheckMyCourseModel> {
                override fun onSuccess(model: YQCourseCheckMyCourseModel) {
                    myCourseCheck.value = model
                }

                override fun onFailure(error: ApiException) {}
            })
        return myCourseCheck
    }

    /**
     * Pins a course at the given timestamp. Without a network it writes the pin state straight to
     * the local CourseDao and signals done at once. Otherwise it sends the request to the course
     * repository. In both cases courseTopDone is the completion signal, not a success flag.
     */
    fun topCourse(userCourse: YQUserCourse, timestamp: Long): YQSingleLiveData<Boolean> {
        if (!NetworkUtils.isNetworkAvailable()) {
            CourseDao.getInstance().updateCourseTopState(
                userCourse.courseData.id,
                timestamp
            )
            courseTopDone.value = true
            return courseTopDone
        }
        Injection.provideCourseRepository()
            .setCourseTop(
                userCourse.courseData.id,
                timestamp,
                object : YQResponseCallback {
                    // Failure is reported as true, like success, so observers only learn that the
                    // request ended.
                    override fun onFailure(error: ApiException) {
                        courseTopDone.value = true
                    }

                    override fun onSuccess() {
                        courseTopDone.value = true
                    }
                })
        return courseTopDone
    }


    /**
     * Builds the two icon groups locally, with no network call. The contents depend only on
     * AppMetaConfig's isBookShow flag, which is read when the coroutine runs.
     */
    fun loadFunctionGroups():YQSingleLiveData<ArrayList<ArrayList<YQMineFunctionBean>>> {

       viewModelScope.launch {
            launch(Dispatchers.Main){
                val bookShow = AppMetaConfig.getInstance().isBookShow
                // With isBookShow, the first group ends with BOOK_E and MY_EXPRESS moves to the
                // front of the second group. Without it, MY_EXPRESS ends the first group.
                val firstGroup = if (bookShow) {
                    arrayListOf(
                        YQMineFunctionBean(
                            "错题集",
                            R.drawable.my_icon_error_set_plan_b,
                            "ERROR_SET"
                        ),
                        YQMineFunctionBean(
                            "收藏夹",
                            R.drawable.my_icon_favorites_plan_b,
                            "COLLECTIONS"
                        ),
                        YQMineFunctionBean(
                            "笔记本",
                            R.drawable.my_icon_notebook_plan_b,
                            "NOTE_BOOK"
                        ),
                        YQMineFunctionBean(
                            "学练计划",
                            R.drawable.my_icon_plan_plan_b,
                            "MY_PLAN"
                        ),
                        YQMineFunctionBean(
                            "学习资料",
                            R.drawable.my_icon_e_book_plan_b,
                            "BOOK_E"
                        )
                    )
                } else {
                    arrayListOf(
                        YQMineFunctionBean(
                            "错题集",
                            R.drawable.my_icon_error_set_plan_b,
                            "ERROR_SET"
                        ),
                        YQMineFunctionBean(
                            "收藏夹",
                            R.drawable.my_icon_favorites_plan_b,
                            "COLLECTIONS"
                        ),
                        YQMineFunctionBean(
                            "笔记本",
                            R.drawable.my_icon_notebook_plan_b,
                            "NOTE_BOOK"
                        ),
                        YQMineFunctionBean(
                            "学练计划",
                            R.drawable.my_icon_plan_plan_b,
                            "MY_PLAN"
                        ),
                        YQMineFunctionBean(
                            "订单",
                            R.drawable.my_icon_order_plan_b,
                            "MY_EXPRESS"
                        )
                    )
                }
                val secondGroup = if (bookShow) {
                    arrayListOf(
                        YQMineFunctionBean(
                            "订单",
                            R.drawable.my_icon_order_plan_b,
                            "MY_EXPRESS"
                        ),
                        YQMineFunctionBean(
                            "优惠券",
                            R.drawable.my_icon_voucher_plan_b,
                            "COURSE_VOUCHER"
                        ),
                        YQMineFunctionBean(
                            "考试目标",
                            R.drawable.my_icon_target_plan_b,
                            "EXAM_TARGET"
                        ),
                        YQMineFunctionBean(
                            "帮助中心",
                            R.drawable.my_icon_group_consult_plan_b,
                            "HELP_CENTER"
                        ),
                        YQMineFunctionBean(
                            "离线下载",
                            R.drawable.my_icon_offline_download_plan_b,
                            "OFFLINE_DOWNLOAD"
                        )
                    )
                } else {
                    // Without isBookShow, the second group gets a trailing placeholder with an
                    // empty label, icon 0 and key EMPTY, so both groups hold five entries.
                    arrayListOf(
                        YQMineFunctionBean(
                            "优惠券",
                            R.drawable.my_icon_voucher_plan_b,
                            "COURSE_VOUCHER"
                        ),
                        YQMineFunctionBean(
                            "考试目标",
                            R.drawable.my_icon_target_plan_b,
                            "EXAM_TARGET"
                        ),
                        YQMineFunctionBean(
                            "帮助中心",
                            R.drawable.my_icon_group_consult_plan_b,
                            "HELP_CENTER"
                        ),
                        YQMineFunctionBean(
                            "离线下载",
                            R.drawable.my_icon_offline_download_plan_b,
                            "OFFLINE_DOWNLOAD"
                        ),
                        YQMineFunctionBean("", 0, "EMPTY")
                    )
                }
                // postValue delivers asynchronously, so functionGroups is usually still empty when
                // the method returns and is filled on a later main-thread pass.
                functionGroups.postValue(arrayListOf(firstGroup, secondGroup))
            }
        }
        return functionGroups
    }

    fun loadCheckMyPending(): YQSingleLiveData<YQCheckMyPending> {

        Injection.provideUserRepository()
            .checkMyPending(object : YQICourseCallback<YQCheckMyPending> {
                override fun onSuccess(t: YQCheckMyPending?) {
                    // A null result returns early and does not overwrite pending.
                    if (t==null){
                        return
                    }
                   pending.value = t
                }

                override fun onFailure(error: ApiException?) {
                    liveData.value = error
                }
            })
        return pending
    }

    /**
     * Passes false as the second argument for every query type. A failure publishes only the
     * exception's message, which may be null.
     */
    fun loadCourseQuery(type: Int): YQSingleLiveData<YQMyCourseQuery> {
        Injection.provideCourseRepository()
            .getCourseQuery(
                type,
                false,
                object : YQICourseCallback<YQMyCourseQuery> {
                    override fun onSuccess(query: YQMyCourseQuery?) {
                       courseQuery.value = query
                    }

                    override fun onFailure(error: ApiException) {
                        errorMessage.value = error.message
                    }
                })
        return courseQuery
    }

    /**
     * Success sets deleteSuccess to true. Failure puts the message into the shared errorMessage,
     * so deleteSuccess is never set to false.
     */
    fun deleteCourse3(courseId: Int): YQSingleLiveData<Boolean> {
        Injection.provideCourseRepository()
            .deleteCourse(courseId, object : YQResponseCallback {
                override fun onFailure(error: ApiException) {
                    errorMessage.value = error.message
                }

                override fun onSuccess() {
                    deleteSuccess.value = true
                }
            })
        return deleteSuccess
    }


    fun loadCrystalCount(): YQSingleLiveData<Int> {

        viewModelScope.launch {
            // viewModelScope ties this read to the ViewModel's lifetime; the count is assigned
            // when the coroutine runs, not before the method returns.
            crystalCount.value = MessageCacheDao().countUnreadUserMessages()
        }

        return crystalCount
    }

    /**
     * The product-group request is keyed by exam + testType from the current UserSession, read
     * once per call.
     */
    fun loadMetaAdsTargets(): YQSingleLiveData<YQMetaAdsTargetsModel> {
        val exam = UserSession.getInstance().exam
        val testType = UserSession.getInstance().testType
        YQMessageRepository.getInstance()
            .productGroupWord(exam + testType, object : YQICourseCallback<YQMetaAdsTargetsModel> {
                override fun onSuccess(t: YQMetaAdsTargetsModel) {
                    metaAdsTargets.value = t
                }

                override fun onFailure(error: ApiException?) {
                    liveData.value = error
                }

            })
        return metaAdsTargets
    }

    /**
     * Builds the grouped course list. It merges the live, pinned and remaining slices, takes out
     * expired courses, forms a gather list, moves each course into the first gather it matches,
     * and records where each non-empty group starts. year, month, includeTop and sourceTab only
     * affect which courses the model's three slicing methods return.
     */
    fun arrangeCourses(userCoursesModel: YQUserCoursesModel, includeTop:Boolean, year:String?, month:String?, sourceTab:YQUserCourse?) {
        val userCourseArrayList: ArrayList<YQUserCourse> = ArrayList()
        val expiredCourseList = ArrayList<YQUserCourse>()
        val resortedList = ArrayList<YQUserCourse>()
        val localGather = ArrayList<YQGather>()
        val courseTabList = ArrayList<YQCourseTabBean>()

        val liveCourseLists = userCoursesModel.getLiveCourse(year, month)
        val notTopAndLiveCourses =
            userCoursesModel.getCourseExceptTopAndLive(year, month, sourceTab)
        val courseTopList = userCoursesModel.getResortCourseTop(year, month, includeTop, sourceTab)
        // Live first, then pinned, then the rest. The matching loop scans in this order, so a
        // group keeps it unless its resort method changes it.
        userCourseArrayList.addAll(liveCourseLists)
        userCourseArrayList.addAll(courseTopList)
        userCourseArrayList.addAll(notTopAndLiveCourses)

        for (userCourse: YQUserCourse in userCourseArrayList) {
            val progress = userCourse.progress
            // A course counts as expired only when its progress exists, isBought is not 1, status
            // is 0 and isVip is true. A course with no progress always stays in the main list.
            if (progress != null && progress.isBought != 1 && progress.status == 0&&progress.isVip) {
                expiredCourseList.add(userCourse)
            }
        }
        // Expired courses leave the working list before grouping, so they appear only in
        // expiredCourses, never in sortedCourses.
        userCourseArrayList.removeAll(expiredCourseList)

        val allGather = userCoursesModel.gather

        // This test looks at the original live slice. If every live course was expired, the gather
        // is still added, then dropped by the loop because its group comes out empty.
        if (liveCourseLists.isNotEmpty()) {
            val live = YQGather()
            live.name = "直播中"
            live.id = 100000000
            localGather.add(live)
        }

        // The pinned gather uses id Int.MAX_VALUE, so the loop can tell it apart from the live
        // gather (100000000) and from the model's gathers.
        if (courseTopList.isNotEmpty()) {
            val top = YQGather()
            top.name = "置顶"
            top.id = Int.MAX_VALUE
            localGather.add(top)
        }

        // Model gathers keep their order and come after the live and pinned entries.
        if (allGather != null) {
            for (gather in allGather) {
                localGather.add(gather)
            }
        }

        if (localGather.isEmpty()) {
            resortedList.addAll(userCourseArrayList)
        }

        // A while loop with a manual index is needed because both the gather list and the course
        // list shrink during iteration.
        var i = 0
        while (i < localGather.size) {
            val gatherCourses: ArrayList<YQUserCourse> = ArrayList()
            val gather = localGather[i]
            val gatherId = gather.id
            val gatherName = gather.name
            var j = 0
            while (j < userCourseArrayList.size) {
                val course = userCourseArrayList[j]
                // Three clauses can claim a course. Its gatherId equals this gather's id. Or its
                // gatherId is at least 214748364 and this gather is named 置顶. Or its gatherId lies
                // in [100000000, 214748364); that clause ignores the gather, so such a course goes
                // to whichever gather is scanned first.
                if ((course.courseData.gatherId == gatherId
                            || (course.courseData.gatherId >= 214748364 && "置顶" == gatherName)
                            || ((course.courseData.gatherId >= 100000000
                            && course.courseData.gatherId < 214748364))
                            )
                ) {
                    gatherCourses.add(course)
                    // Removing the claimed course shifts later courses down by one. Decrementing j
                    // here, before j++, rechecks the same index, so no course is skipped. A course
                    // can therefore belong to only one gather.
                    userCourseArrayList.remove(course)
                    j--
                }
                j++
            }

            if (gatherCourses.size != 0) {
                // The live group is reordered by resortLiveCourseExceptTop. The pinned group keeps
                // scan order. Any other group goes through resortLiveCourseTop.
                when (gatherId) {
                    100000000 -> {
                        val resorted =
                            userCoursesModel.resortLiveCourseExceptTop(gatherCourses)
                        topCount.value = resorted.size
                        resortedList.addAll(resorted)
                    }
                    Int.MAX_VALUE -> {
                        resortedList.addAll(gatherCourses)
                    }
                    else -> {
                        resortedList.addAll(userCoursesModel.resortLiveCourseTop(gatherCourses))
                    }
                }
                // Only the first course of the matched group is tagged with its gather.
                gatherCourses[0].tag = gather
                // Start index of the new group. For example, with 4 courses already in
                // resortedList and a pinned group of 3 appended, the size becomes 7 and the
                // position is 7 − 3 = 4. The tab also records i, the gather's index in
                // localGather.
                val position: Int = resortedList.size - gatherCourses.size
                val courseTabBean = YQCourseTabBean(gatherName, position, i)
                courseTabList.add(courseTabBean)
            } else {
                // An empty gather is removed from localGather, so gatherList only publishes
                // gathers with courses. Decrementing i makes the next pass read the gather that
                // shifted into this slot.
                localGather.remove(gather)
                i--
            }

            // Courses no gather claimed are appended once, after the last gather. This also runs
            // when that last gather was empty: with 3 gathers and the third removed, i drops to 1,
            // which equals the new size minus one. If localGather starts empty, those courses are
            // appended before the loop instead.
            if (i == localGather.size - 1) {
                resortedList.addAll(userCourseArrayList)
            }
            i++
        }

        // True only when at least one course was expired and the resorted list is not empty.
        hasResortedCourses.value = ((expiredCourseList.isNotEmpty() && resortedList.isNotEmpty()))
        expiredCourses.value = expiredCourseList
        gatherList.value = localGather
        courseTabs.value = courseTabList
        sortedCourses.value = resortedList
    }

    /**
     * Copies the crystal count from the task model into UserSession before publishing the model. A
     * failure changes neither.
     */
    fun loadTaskMy(): YQSingleLiveData<YQTaskMyModel> {
        Injection.provideCrystalRepository()
            .getTaskMy(object : YQICourseCallback<YQTaskMyModel> {
                override fun onSuccess(model: YQTaskMyModel) {
                    UserSession.getInstance().setCrystals(model.crystals)
                    taskMy.value = model
                }

                override fun onFailure(error: ApiException?) {
                }
            })
        return taskMy
    }

    /**
     * Sends a refund request for the order with 1 as the second argument. On success it first
     * reloads the user's courses through loadUserCourses, then signals withdrawDone.
     */
    fun refundOrder(orderId: Int): YQSingleLiveData<Boolean> {
        Injection.provideOrderRepository()
            .setWithdrawnOrderRefund(orderId, 1, object : YQICourseCallback<ResponseBody> {
                override fun onSuccess(t: ResponseBody?) {
                    loadUserCourses()
                    withdrawDone.value = true
                }

                override fun onFailure(error: ApiException) {
                    errorMessage.value = error.message
                }
            })
        return withdrawDone
    }

    /**
     * Success publishes true to messageSent; failure publishes the exception, possibly null, to
     * messageError.
     */
    fun loadUserMessage(): YQSingleLiveData<Boolean> {

        Injection.provideMessageRepository()
            .userMessage(object : YQResponseCallback {
                override fun onFailure(error: ApiException?) {
                    messageError.value = error
                }

                override fun onSuccess() {
                    messageSent.value = true
                }
            })
        return messageSent
    }

    /**
     * Makes the same getUserCourses request as loadUserCourses but publishes into the separate
     * userCoursesLive and userCoursesError holders, so observers of one holder are not triggered
     * by the other's calls.
     */
    fun loadUserCoursesLive(): YQSingleLiveData<YQUserCoursesModel> {

        Injection.provideCourseRepository()
            .getUserCourses(object : YQICourseCallback<YQUserCoursesModel> {
                override fun onSuccess(model: YQUserCoursesModel) {
                    userCoursesLive.value = model
                }

                override fun onFailure(error: ApiException?) {
                    userCoursesError.value = error
                }
            })

        return userCoursesLive
    }

    /**
     * Loads offline info for one course id. A failure publishes only its message text to the
     * shared errorMessage.
     */
    fun loadOfflineInfo(courseId: Int): YQSingleLiveData<YQCourseUserOfflineInfoModel> {

        Injection.provideCourseShowRepository()
            .getCourseUserOfflineInfo(
                courseId,
                object : YQICourseCallback<YQCourseUserOfflineInfoModel> {
                    override fun onSuccess(model: YQCourseUserOfflineInfoModel) {
                        offlineInfo.value = model
                    }

                    override fun onFailure(error: ApiException) {
                        errorMessage.value = error.message
                    }
                })
        return offlineInfo
    }
}
