/*
 * Runs the mission-map screen. It hands out one-shot LiveData for map lists, map queries,
 * vouchers, ads, today's study stats and deletions, and it logs analytics events tagged with a map
 * or ad id. To start practice, startMapPractice resets state and queries the map. loadMapPractice
 * then picks the chapter, level and type, and records their positions in ExercisePositionStore.
 * Level questions come back through mapWriteLevelCallback, which merges and saves exercise
 * records. loadQuestions fetches one page of questions by id, and navigateToChallenge builds the
 * route with extras. These steps share the private level fields, and navigation needs the activity
 * set by startMapPractice.
 */
package com.zalravia.map.home.viewmodel

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ExercisePositionStore
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.base.viewmodel.YQSingleLiveData
import com.zalravia.cache.ExerciseAnswerStore
import com.zalravia.cache.PracticeCache
import com.zalravia.api.AppConstants
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.message.YQAd
import com.zalravia.logicprocessor.model.message.YQMessageRepository
import com.zalravia.logicprocessor.model.message.YQMetaAdsTargetsModel
import com.zalravia.logicprocessor.model.mission.YQChapter
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats
import com.zalravia.logicprocessor.model.mission.YQGroupClassifyBean
import com.zalravia.logicprocessor.model.mission.YQLevel
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource
import com.zalravia.logicprocessor.model.mission.YQMapPracticeModel
import com.zalravia.logicprocessor.model.mission.YQMapWriteLevelQuestionModel
import com.zalravia.logicprocessor.model.mission.YQMapsDataSource
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.mission.YQStudyCardBean
import com.zalravia.logicprocessor.model.mission.api.YQNewMapsModel
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel
import com.zalravia.logicprocessor.model.user.YQCheckMyPending
import com.zalravia.logicprocessor.model.user.YQTodayStudyStats
import com.zalravia.logicprocessor.model.user.YQUserRepository
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import com.zalravia.logicprocessor.model.voucher.YQVoucherMyModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class YQMissionViewModel : YQBaseViewModel() {

    /**
     * Each of these lateinit holders is created anew by its loader on every call and then
     * returned. Reading one before its loader has run throws, and an observer of an older instance
     * gets no later results.
     */
    private lateinit var isExistMap: YQSingleLiveData<Boolean>
    private lateinit var deletMapSuccess: YQSingleLiveData<Boolean>
    private lateinit var mFreeMap: YQSingleLiveData<List<YQMap>>
    private lateinit var mPayMap: YQSingleLiveData<List<YQMap>>
    private lateinit var mapQuerySuccess: YQSingleLiveData<YQMap>
    private lateinit var mapRefreshSuccess: YQSingleLiveData<YQMap>
    private lateinit var mVoucher: YQSingleLiveData<YQVoucherMyModel>
    private lateinit var newMaps: YQSingleLiveData<YQNewMapsModel>
    private lateinit var todayStudyModel: YQSingleLiveData<YQTodayStudyStats>
    private lateinit var checkMyPending: YQSingleLiveData<YQCheckMyPending>
    private lateinit var mInterviewMap: YQSingleLiveData<List<YQMap>>
    /**
     * The user-map loaders assign a fresh instance before posting each error. An observer attached
     * to an earlier instance therefore misses the new error, and callers must re-read this
     * property or getRecommendMapsErrorLiveData after a failure.
     */
    var userMapsErrorLiveData: YQSingleLiveData<ApiException> = YQSingleLiveData()
    var voucherErrorLiveData: YQSingleLiveData<ApiException> = YQSingleLiveData()
    /**
     * deleteMap replaces this instance on each failure before posting, just as the user-map
     * loaders do with userMapsErrorLiveData.
     */
    private var deleteErrorLiveData: YQSingleLiveData<ApiException> = YQSingleLiveData()
    private lateinit var mMetaAds: YQSingleLiveData<YQMetaAdsTargetsModel>
    /**
     * Unlike the other error holders, this one is never replaced. loadTodayStudyStats posts into
     * the same instance every time.
     */
    private var todayStudyErrorLiveData: YQSingleLiveData<ApiException> = YQSingleLiveData()

    private lateinit var mapContinueLastChallenge: YQSingleLiveData<YQMap>

    /**
     * Both values are copied from the level-question model in mapWriteLevelCallback and passed
     * unchanged as navigation extras.
     */
    private var exerciseUpdateTime: Long = 0
    private var currentIndex: Int = 0

    /**
     * 是否为体验题组：为true时最多加载5道体验题
     */
    private var showExperienceToast = true

    /**
     * The identity of the selected level. loadMapPractice writes these fields,
     * mapWriteLevelCallback uses mapId, realLevelId and type as cache keys, and
     * navigateToChallenge sends them all as extras. mapId is written even when the map has no
     * chapters and the flow stops early.
     */
    private var mapId: Int = 0
    private var levelId: Int = 0
    private var realLevelId: Int = 0
    private var chapterId: Int = 0
    private var realChapterId: Int = 0
    /**
     * Taken from the level-question model after the experience cap. For example, a model count of
     * 12 becomes 5 in experience mode.
     */
    private var questionCount: Int = 0
    private var levelName: String = ""
    private var chapterName: String = ""
    private var type: String = ""
    private var isLocked: Boolean = false
    private var isLast: Boolean = false
    /**
     * Comes from getExercisesExceptCard(false) on the chosen level. navigateToChallenge attaches
     * groupClassify only when this is 0 or 1.
     */
    private var groupClassifyType: Int = 0
    /**
     * Replaced only when the model carries a non-null list. startMapPractice does not clear it, so
     * a start whose model lacks the list keeps the previous value.
     */
    private var groupClassify: ArrayList<YQGroupClassifyBean> = arrayListOf()
    /**
     * Exercise records for the current start. startMapPractice clears the list, the level callback
     * appends to it and then prunes it, and it is serialized both to ExerciseAnswerStore and to
     * StudyDataManager.sessionKey.
     */
    private val exerciseData = ArrayList<YQQuestionExerciseModel.DataBean>()
    /**
     * Questions gathered for the current start, in local id order. The list is cleared in
     * startMapPractice and handed to StudyDataManager just before navigation.
     */
    private val questions = ArrayList<YQQuestion>()
    /**
     * navigateToChallenge indexes this list with the chapter and level positions stored in
     * ExercisePositionStore. Those positions must therefore refer to this same list, which holds
     * in both branches of loadMapPractice.
     */
    private var chapters: List<YQChapter> = ArrayList()

    /* 通过本地的题目id过滤服务器获取的题目 */
    private fun filterQuestionsByIds(questions: MutableList<YQQuestion>): List<YQQuestion> = mutableListOf<YQQuestion>().apply {
        /* 遍历本地的题目id列表 */
        StudyDataManager.getInstance().idList.forEach {
            /* 遍历服务获取的题目集合 */
            val iterator = questions.iterator()
            // Each match is removed from the server list, so a repeated local id is matched only
            // once unless the server also repeats it. The caller's list is mutated, and whatever
            // remains after the loop is discarded.
            while (iterator.hasNext()) {
                val question = iterator.next()
                // For example, a local idList of [7, 3, 9] and a server list of [3, 9, 5] give [3,
                // 9]. Id 7 has no server question and 5 is not in the local list, so neither
                // appears. The result follows the local order, not the server order.
                if (it == question.id) {
                    this.add(question)
                    iterator.remove()
                    break
                }
            }
        }
    }

    /**
     * 对服务端获取的关卡数据进行映射，方便后续处理
     */
    private fun prepareChapters(selected: Boolean, data: YQMap): List<YQChapter> {
        // Records which flag was used (1 for selected, 0 otherwise) in global config. It is
        // written before the tree is built, so it is set even if annotation fails.
        AppConfig.getInstance().pageIndex = if (selected) 1 else 0
        val chapters = data.getExerciseChapters(selected) as List<YQChapter>

        // Any exception stops the annotation where it happened. The chapters are still returned,
        // partly numbered.
        try {
            // Gives every node in the chapter, level, type and card tree its path of indices. For
            // example, the fourth card under the first type of the third level of the second
            // chapter ends up with positions 1, 2, 0, 3. A chapter stores its own index in
            // levelFirstPos.
            for (j in chapters.indices) {
                chapters[j].levelFirstPos = j
                chapters[j].subItems = chapters[j].getExerciseLevels(selected)
                chapters[j].isExpanded = false

                for (k in 0 until chapters[j].getExerciseLevels(selected).size) {
                    val level = chapters[j].getExerciseLevels(selected)[k] as YQLevel
                    level.levelFirstPos = j
                    level.levelSecondPos = k

                    val levels: MutableIterator<YQExerciseQuestionStats.Stats.TypeStats> = level.getExercises(selected).iterator()

                    // Types named 简答填空 are dropped from the level's exercise list before subItems
                    // and the third index are assigned, which are both read through the same
                    // getter afterwards. With types [A, 简答填空, B], B receives index 1.
                    while (levels.hasNext()) {
                        if (levels.next().type == "简答填空") {
                            levels.remove()
                        }
                    }

                    level.subItems = level.getExercises(selected)
                    level.isExpanded = false

                    for (l in 0 until level.getExercises(selected).size) {
                        val stats = level.getExercises(selected)[l] as YQExerciseQuestionStats.Stats.TypeStats
                        stats.levelFirstPos = j
                        stats.levelSecondPos = k
                        stats.levelThirdPos = l
                        // A type without a study list gets null children, and none of its cards
                        // are numbered.
                        stats.subItems = if (stats.getStudyList(selected) != null) stats.getStudyList(selected) else null
                        stats.isExpanded = false

                        if (stats.getStudyList(selected) != null) {
                            for (m in 0 until stats.getStudyList(selected).size) {
                                val bean = stats.getStudyList(selected)[m] as YQStudyCardBean
                                bean.levelFirstPos = j
                                bean.levelSecondPos = k
                                bean.levelThirdPos = l
                                bean.levelFourPos = m
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return chapters
    }

    /**
     * 关卡题目回调：保存练习记录后按页（每页100道）加载题目
     */
    val mapWriteLevelCallback = object : YQMapPracticeDataSource.GetMapWriteLevelQuestionCallback {
        // Errors go to the shared base liveData, not to any of the per-call holders.
        override fun onDataNotAvailable(apiException: ApiException?) {
            liveData.value = apiException
        }

        override fun onMapWriteLevelQuestionLoaded(model: YQMapWriteLevelQuestionModel) {
            try {
                // When offline, the model is ignored entirely: no records are saved, no counts are
                // cached and no question page is requested.
                if (NetworkUtils.isConnected()) {
                    /*
                     * 练习记录（答案、索引、时间等）
                     */
                    if (model.exerciseData.isNotEmpty()) {
                        exerciseData.addAll(model.exerciseData)
                    }

                    // Experience mode caps the count at 5. A count of 3 stays 3, and 12 becomes 5.
                    if (showExperienceToast) {
                        model.questionCount = if (model.getQuestionCount() <= 5) {
                            model.getQuestionCount()
                        } else {
                            5
                        }
                    }
                    exerciseUpdateTime = model.exerciseUpdateTime
                    // The index is reset first, so a model without exerciseStats starts at
                    // question 0 instead of keeping the value from an earlier start.
                    currentIndex = 0
                    if (model.exerciseStats != null) {
                        currentIndex = model.exerciseStats.currentIndex
                    }

                    if (model.groupClassify != null) {
                        this@YQMissionViewModel.groupClassify = (model.groupClassify as ArrayList<YQGroupClassifyBean>)
                    }

                    // From here on, the model's question ids are the source of order for
                    // filterQuestionsByIds and the source of pages for getIdPage.
                    StudyDataManager.getInstance().idList = model.questionIds

                    // Keeps only the records whose question is in the new id list. For example,
                    // records for ids 4 and 8 with idList [8, 9] leave only the record for 8.
                    val iterator = exerciseData.iterator()
                    val idList = StudyDataManager.getInstance().idList as MutableList<Int>
                    while (iterator.hasNext()) {
                        val bean = iterator.next()
                        if (!idList.contains(bean.id)) {
                            iterator.remove()
                        }
                    }
                    // The count and the records are cached under the same mapId, realLevelId and
                    // type key set by loadMapPractice.
                    PracticeCache.getInstance().updateQuestionCount(mapId, realLevelId, type, model.questionCount)
                    questionCount = model.questionCount

                    //保存练习记录
                    val jsonArray = JSONArray(YQGsonUtils.toJson(exerciseData))
                    ExerciseAnswerStore().saveAnswers(mapId, realLevelId, type, jsonArray)

                    // The page offset is 0 in experience mode, because startMapPractice resets it.
                    // Otherwise it is the page computed in loadMapPractice from the saved answer
                    // index.
                    loadQuestions(questionOffset)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A page number, not an item index: the saved answer index divided by PAGE_SIZE. For example,
     * index 250 gives page 2.
     */
    private var questionOffset = 0
    /**
     * 分批查询
     */
    private fun loadQuestions(offset: Int) {
        // Asks StudyDataManager for ids using the current offset and PAGE_SIZE 100, then fetches
        // those questions from the level repository.
        val ids = StudyDataManager.getInstance().getIdPage(offset, PAGE_SIZE)
        Injection.provideMapLevelRepository().getQuestionByIds(ids, object : YQMapLevelDataSource.GetQuestionByIdsCallback {
            override fun onDataNotAvailable(error: ApiException) {
                // Fetch errors go to the shared base liveData, and no navigation follows.
                liveData.value = error
            }

            override fun onQuestionByIdsLoaded(list:
                                               ArrayList<YQQuestion>) {
                // An offline result is dropped. Nothing is added, cached or navigated.
                if (NetworkUtils.isConnected()) {
                    /*对比业务接口获取的题目列表，提取id列表对应的题目*/
                    val questionList = filterQuestionsByIds(list)
                    /*
                     * 体验题组最多取5道
                     */
                    if (showExperienceToast) {
                        // Experience mode keeps at most the first five filtered questions. Eight
                        // filtered questions become the first five, and three stay three.
                        this@YQMissionViewModel.questions.addAll(questionList.subList(0, if (questionList.size <= 5) questionList.size else 5))
                    } else {
                        this@YQMissionViewModel.questions.addAll(questionList)
                    }

                    //保存题目
                    PracticeCache.getInstance().saveQuestions(mapId, realLevelId, this@YQMissionViewModel.questions)
                    // Navigation happens only when at least one question survived filtering.
                    // Otherwise the flow stops after the questions are cached.
                    if (this@YQMissionViewModel.questions.isNotEmpty()) {
                        navigateToChallenge()
                    }
                }
            }
        })
    }

    /**
     * 跳转到挑战页面
     */
    private fun navigateToChallenge() {
        // Hides the loading indicator that startMapPractice showed. This is the only place in the
        // flow where it is hidden.
        activity?.hideLoading()
        // The challenge screen gets its question list from StudyDataManager, not from the extras,
        // so this call must come before navigation.
        StudyDataManager.getInstance().setQuestions(questions)
        // Both branches of loadMapPractice write these positions. In experience mode they point
        // at the first chapter and level.
        val levelPosition: Int = ExercisePositionStore.getInstance().getLevelPosition()
        val chapterPosition: Int = ExercisePositionStore.getInstance().getChapterPosition()
        ExercisePositionStore.getInstance().getTypePosition()
        val postcard: Postcard
        // Screens whose type is in the configured H5 render list open the detail route; all others
        // open the regular challenge route.
        if (AppMetaConfig.getInstance().questionRenderTypeH5List.contains(ScreenUtils2.getScreenType())) {
            postcard = ARouter.getInstance().build("/exercise/detail_challenge")
        } else {
            postcard = ARouter.getInstance().build("/exercise/challenge")
        }

        // Clearing the key to null when there are no records keeps a previous start's records from
        // reaching the new screen.
        if (exerciseData.isNotEmpty()) {
            StudyDataManager.getInstance().sessionKey = YQGsonUtils.toJson(exerciseData)
        } else {
            StudyDataManager.getInstance().sessionKey = null
        }
        // Sends the level identity, counts, resume index and mode flag that loadMapPractice and
        // the level callback stored in the fields.
        postcard.withInt("MISSION_ID", mapId)
                .withInt("REAL_LEVEL_ID", realLevelId)
                .withInt("LEVEL_ID", levelId)
                .withString("LEVEL_NAME", levelName)
                .withInt("CHAPTER_ID", chapterId)
                .withString("CHAPTER_NAME", chapterName)
                .withString("TYPE", type)
                .withInt("FROM_TYPE", 22)
                .withBoolean("INTENT_IS_LOCK", !isLocked)
                .withInt("EXERCISE_MODEL", 1)
                .withInt("QUESTION_COUNT", questionCount)
                .withInt("INTENT_SOURCE", 0)
                .withBoolean("INTENT_IS_LAST", isLast)
                .withInt("REAL_CHAPTER_ID", realChapterId)
                .withBoolean("INTENT_LEARN_CARD_LEVEL", true)
                .withLong("INTENT_EXERCISE_UPDATE_TIME", exerciseUpdateTime)
                .withInt("CURRENT_INDEX", currentIndex)
                .withBoolean("INTENT_SHOW_EXPERIENCE_TOAST", this@YQMissionViewModel.showExperienceToast)
        /*
         * 传递题目分组信息
         */
        if (groupClassifyType == 1 || groupClassifyType == 0) {
            // Classification groups are sent only for group types 0 and 1.
            postcard.withParcelableArrayList("INTENT_GROUP_CLASSIFY", groupClassify)
        }

        // Serializes the chosen type's stats from the level at the stored chapter and level
        // positions. A JSONException only leaves the STATS extra out.
        var nodeStats0: JSONObject? = null
        try {
            nodeStats0 = JSONObject(YQGsonUtils.toJson((chapters[chapterPosition].getExerciseLevels()[levelPosition] as YQLevel).getExerciseType(type)))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if (nodeStats0 != null) {
            postcard.withString("STATS", nodeStats0.toString())
        }
        // Uses request code 8 for the result. This needs the activity set by startMapPractice, and
        // a null activity throws here.
        postcard.navigation(activity!!, 8)
    }

    /**
     * 加载关卡题目
     */
    fun loadMapPractice(map: YQMap, chapterRealId: Int, levelRealId: Int, beforeType: String) {
        // Errors go to the shared base liveData, and the positions and level fields stay as they
        // were.
        Injection.provideMapPracticeRepository().getMapPractice(map, object : YQMapPracticeDataSource.GetMapPracticeCallback {
            override fun onDataNotAvailable(error: ApiException) {
                liveData.value = error
            }

            override fun onMapPracticeLoaded(model: YQMapPracticeModel) {
                // Set first, so the cache keys use this map even if the flow returns early below.
                mapId = map.id
                if (showExperienceToast) {
                    /**
                     * 体验题组：直接加载第一个章节的第一个关卡
                     */
                    chapters = prepareChapters(false, map)
                    // A map without chapters stops the flow silently. No question request is made
                    // and no navigation follows.
                    if (chapters.size == 0) {
                        return
                    }

                    val firstChapter = chapters[0]
                    // Always takes the first level of the first chapter and the first type of that
                    // level's stats. These reads throw if the level or stats list is empty.
                    val bean = firstChapter.getExerciseLevels(false)[0] as YQLevel
                    type = (((bean.getStats()).getTypeStats(false)[0]) as YQExerciseQuestionStats.Stats.TypeStats).getType()
                    realLevelId = bean.getRealLevelId()
                    levelId = bean.getId()
                    levelName = bean.getName()
                    realChapterId = firstChapter.getRealChapterId()
                    chapterId = firstChapter.getId()
                    chapterName = firstChapter.getName()
                    groupClassifyType = bean.getExercisesExceptCard(false)

                    // Positions are all zero here because the first chapter, first level and first
                    // type were chosen above.
                    ExercisePositionStore.getInstance().setLevelPosition(0)
                    ExercisePositionStore.getInstance().setChapterPosition(0)
                    ExercisePositionStore.getInstance().setTypePosition(0)

                    // When the first type has zero questions, no question request is made and the
                    // flow ends here.
                    if ((bean.getStats().getTypeStats(false)[0] as YQExerciseQuestionStats.Stats.TypeStats).getCount() != 0) {
                        /*
                         * 获取关卡题目
                         */
                        Injection.provideMapPracticeRepository().getMapPracticeLevelQuestions(
                                map.id,
                                bean.getRealLevelId(),
                                type,
                                mapWriteLevelCallback)
                    }
                } else {
                    /**
                     * 非体验题组：按传入的章节、关卡id定位，并记录所在位置
                     */
                    chapters = map.chapterData
                    if (chapters.size == 0) {
                        return
                    }

                    // An unknown chapter or level id ends the flow silently. By then chapters and
                    // mapId have already been replaced.
                    val chapter = map.getChapterByRealId(chapterRealId) ?: return
                    val level = chapter.getLevelByRealLevelId(levelRealId) ?: return
                    type = beforeType
                    realLevelId = level.getRealLevelId()
                    levelId = level.getId()
                    levelName = level.getName()
                    realChapterId = chapter.getRealChapterId()
                    chapterId = chapter.getId()
                    chapterName = chapter.getName()
                    groupClassifyType = level.getExercisesExceptCard(false)

                    // navigateToChallenge later reads these positions against map.chapterData, the
                    // same list stored in chapters.
                    val levelPosition = chapter.getExerciseLevels().indexOf(level)
                    /**
                     * 记录关卡、章节所在位置，跳转时取出对应的关卡数据
                     */
                    ExercisePositionStore.getInstance().setLevelPosition(levelPosition)
                    ExercisePositionStore.getInstance().setChapterPosition(map.chapterData.indexOf(chapter))
                    ExercisePositionStore.getInstance().setTypePosition(0)

                    /* 获取测试题的进度答题索引，也就是需要跳转的题目位置 */
                    val index = ExerciseAnswerStore().getCurrentIndex(level.getRealLevelId(), beforeType, UserSession.getInstance().id)
                    questionOffset = index / PAGE_SIZE
                    StudyDataManager.getInstance().setSelectedId(questionOffset)

                    // The request uses the levelRealId and beforeType arguments, which match the
                    // level and type values stored above.
                    Injection.provideMapPracticeRepository().getMapPracticeLevelQuestions(
                            map.id,
                            levelRealId,
                            beforeType,
                            mapWriteLevelCallback)

                }
            }
        })
    }

    /**
     * 查询关卡地图数据
     */
    fun loadMapsQuery(mission: YQMap): YQSingleLiveData<YQMap> {
        // A fresh holder is made on each call, so only the caller of this call sees the result.
        // Errors go to the shared base liveData.
        mapQuerySuccess = YQSingleLiveData()
        Injection.provideMapsRepository().getMapQuery(mission, object : YQMapsDataSource.GetMapQueryCallback {
            override fun onDataNotAvailable(error: ApiException) {
                liveData.value = error
            }

            // The repository result is posted as is. Unlike startMapPractice, this path starts no
            // practice.
            override fun onMapQueryLoaded(map: YQMap) {
                mapQuerySuccess.value = map
            }
        })
        return mapQuerySuccess
    }

    /**
     * Set by startMapPractice. navigateToChallenge uses it to hide the loading indicator and to
     * navigate.
     */
    var activity: YQBaseActivity? = null

    /**
     * 刷新关卡地图数据
     */
    fun refreshMap(mission: YQMap): YQSingleLiveData<YQMap> {
        // Makes the same repository call as loadMapsQuery but posts to its own holder, so refresh
        // observers and query observers do not receive each other's results.
        mapRefreshSuccess = YQSingleLiveData()
        Injection.provideMapsRepository().getMapQuery(mission, object : YQMapsDataSource.GetMapQueryCallback {
            override fun onDataNotAvailable(error: ApiException) {
                liveData.value = error
            }

            override fun onMapQueryLoaded(map: YQMap) {
                mapRefreshSuccess.value = map
            }
        })
        return mapRefreshSuccess
    }

    /**
     * 查询关卡地图数据，用于继续上次挑战
     */
    fun continueLastChallenge(mission: YQMap, index: Int): YQSingleLiveData<YQMap> {
        // Another map query with its own holder, used to resume a challenge.
        mapContinueLastChallenge = YQSingleLiveData()
        Injection.provideMapsRepository().getMapQuery(mission, object : YQMapsDataSource.GetMapQueryCallback {
            override fun onDataNotAvailable(error: ApiException) {
                liveData.value = error
            }

            override fun onMapQueryLoaded(map: YQMap) {
                // A result is posted only when index is nonzero. With index 0, the caller's holder
                // never receives a value.
                if (mission != null && index != 0) {
                    mapContinueLastChallenge.value = map
                }
            }
        })
        return mapContinueLastChallenge
    }

    /**
     * 开始关卡
     */
    fun startMapPractice(mContext: YQBaseActivity, mission: YQMap, showExperienceToast: Boolean, chapterRealId: Int, levelRealId: Int, beforeType: String) {
        // The activity and mode must be set before the async chain, since the callbacks and
        // navigation read them.
        activity = mContext
        this.showExperienceToast = showExperienceToast

        // Clearing these lists and the offset keeps a second start from appending to the questions
        // and records of the previous one.
        questions.clear()
        exerciseData.clear()
        questionOffset = 0
        // navigateToChallenge hides the indicator once the questions are loaded.
        activity?.showLoading()
        Injection.provideMapsRepository().getMapQuery(mission, object : YQMapsDataSource.GetMapQueryCallback {
            override fun onDataNotAvailable(error: ApiException) {
                liveData.value = error
            }

            // The freshly queried map, not the passed mission, drives chapter and level selection.
            override fun onMapQueryLoaded(map: YQMap) {
                loadMapPractice(map, chapterRealId, levelRealId, beforeType)
            }
        })
    }

    /**
     * 查询免费关卡
     */
    fun loadUserMaps(exam: String, testType: String): YQSingleLiveData<List<YQMap>> {
        // Free maps go into a new holder on each call. Failures go to a newly created
        // userMapsErrorLiveData.
        mFreeMap = YQSingleLiveData()
        Injection.provideMapsRepository().getUserMaps(exam, testType, object :
                YQMapsDataSource.LoadUserMapsAndReciteCallback {
            override fun onDataNotAvailable(error: ApiException?) {
                userMapsErrorLiveData = YQSingleLiveData()
                userMapsErrorLiveData.value = error
            }

            override fun onUserMapsLoaded(maps: List<YQMap>) {
                mFreeMap.value = maps
            }
        })
        return mFreeMap
    }

    /**
     * 查询推荐关卡
     */
    fun loadUserRecommendMaps(exam: String, testType: String): YQSingleLiveData<List<YQMap>> {
        // Goes through the YQUserRepository singleton instead of Injection. The list may be null
        // and is posted as is.
        mPayMap = YQSingleLiveData()
        YQUserRepository.getInstance().getUserRecommendMaps(exam, testType, object : YQMapsDataSource.LoadUserMapsCallback {
            override fun onUserMapsLoaded(learnToPracticeMaps: List<YQMap>?) {
                mPayMap.value = learnToPracticeMaps
            }

            override fun onDataNotAvailable(error: ApiException?) {
                userMapsErrorLiveData = YQSingleLiveData()
                userMapsErrorLiveData.value = error
            }
        })
        return mPayMap
    }

    /**
     * 查询最新的关卡
     */
    fun checkNewMaps2(exam: String, testType: String, refreshTime: Long): YQSingleLiveData<YQNewMapsModel> {
        // The -1 argument is passed through unexplained. A null model is not posted, and failures
        // are ignored.
        newMaps = YQSingleLiveData()
        Injection.provideMapsRepository().checkNewMaps(exam, testType, refreshTime, -1, object : YQMapsDataSource.CheckNewMapsCallback {
            override fun onSuccess(data: YQNewMapsModel?) {
                data?.let { newMapsModel -> newMaps.value = newMapsModel }
            }

            override fun onFailure(error: ApiException?) {
            }
        })
        return newMaps
    }


    fun checkMyPending3(): YQSingleLiveData<YQCheckMyPending> {
        // Null data is posted as is. Failures are ignored, so the holder stays empty on error.
        checkMyPending = YQSingleLiveData()
        Injection.provideUserRepository().checkMyPending(object : YQICourseCallback<YQCheckMyPending> {
            override fun onSuccess(data: YQCheckMyPending?) {
                checkMyPending.value = data
            }

            override fun onFailure(error: ApiException?) {
            }
        })
        return checkMyPending
    }

    /**
     * Each getter returns the instance current at the time of the call. For the replaced holders,
     * that may be a newer object than one obtained earlier.
     */
    fun getRecommendMapsErrorLiveData() = userMapsErrorLiveData

    fun getMapErrorLiveData() = voucherErrorLiveData

    fun getDeleteMapErrorLiveData() = deleteErrorLiveData

    fun getStudyStatsErrorLiveData() = todayStudyErrorLiveData

    /**
     * 查询是否存在关卡
     */
    fun checkExistMaps2(exam: String, testType: String): YQSingleLiveData<Boolean> {
        // Failures are ignored, so the caller's holder gets no value when the check fails.
        isExistMap = YQSingleLiveData()
        Injection.provideMapsRepository().checkExistMaps(exam, testType, object : YQMapsDataSource.CheckExistMapsCallback {
            override fun onFailure(error: ApiException?) {
            }

            override fun onSuccess(exist: Boolean) {
                isExistMap.value = exist
            }
        })
        return isExistMap
    }

    /**
     * 删除关卡
     */
    fun deleteMap(id: Int): YQSingleLiveData<Boolean> {
        // true is posted only on success. A failure posts to a newly created deleteErrorLiveData
        // instead.
        deletMapSuccess = YQSingleLiveData()
        Injection.provideMapsRepository().deleteMap(id, object : YQMapsDataSource.DeleteUserMapCallback {
            override fun onFailure(error: ApiException?) {
                deleteErrorLiveData = YQSingleLiveData()
                deleteErrorLiveData.value = error
            }

            override fun onSuccess() {
                deletMapSuccess.value = true
            }
        })
        return deletMapSuccess
    }

    /**
     * 关卡埋点
     */

    fun reportMapPause(data: YQMap, paramsMap: Map<String, String>) {
        // The cast throws ClassCastException unless the caller passes a HashMap. The caller's map
        // is then changed in place with map_id added.
        paramsMap as HashMap<String, String>
        paramsMap.put("map_id", data.id.toString())
        ActiveLogHelper.logWithParams(125, paramsMap)
    }

    /**
     * Same pattern as reportMapPause, logged with event code 123.
     */
    fun reportMapStart(data: YQMap, paramsMap: Map<String, String>) {
        paramsMap as HashMap<String, String>
        paramsMap.run {
            put("map_id", data.id.toString())
        }
        ActiveLogHelper.logWithParams(123, paramsMap)
    }

    /**
     * Same pattern, logged with event code 126.
     */
    fun reportMapFinish(data: YQMap, paramsMap: Map<String, String>) {
        paramsMap as HashMap<String, String>
        paramsMap.run {
            put("map_id", data.id.toString())
        }
        ActiveLogHelper.logWithParams(126, paramsMap)
    }

    /**
     * Same pattern, logged with event code 124.
     */
    fun reportMapLearn(data: YQMap, paramsMap: Map<String, String>) {
        paramsMap as HashMap<String, String>
        paramsMap.run {
            put("map_id", data.id.toString())
        }
        ActiveLogHelper.logWithParams(124, paramsMap)
    }

    /**
     * Takes the map id directly instead of a map and logs with event code 122.
     */
    fun reportMapEdit(paramsMap: Map<String, String>, id: Int) {
        paramsMap as HashMap<String, String>
        paramsMap.run {
            put("map_id", id.toString())
        }
        ActiveLogHelper.logWithParams(122, paramsMap)
    }

    /**
     * Same as reportMapEdit, logged with event code 121.
     */
    fun reportMapShare(paramsMap: Map<String, String>, id: Int) {
        paramsMap as HashMap<String, String>
        paramsMap.run {
            put("map_id", id.toString())
        }
        ActiveLogHelper.logWithParams(121, paramsMap)
    }

    /**
     * Adds is_default as "1" or "0" along with map_id, then logs with event code 120.
     */
    fun setDefaultMap(paramsMap: Map<String, String>, id: Int, isDefault: Boolean) {
        paramsMap as HashMap<String, String>
        paramsMap.run {
            put("map_id", id.toString())
            put("is_default", if (isDefault) "1" else "0")
        }
        ActiveLogHelper.logWithParams(120, paramsMap)
    }

    /* 代金券查询 */
    fun loadVoucher(): YQSingleLiveData<YQVoucherMyModel> {
        // On failure, the config int map is first replaced with an empty HashMap, and then the
        // error is posted to the shared voucherErrorLiveData.
        mVoucher = YQSingleLiveData()
        Injection.provideVoucherRepository().getVoucherMy(0, 0, AppConstants.VOUCHER_QUERY_TYPE,
                object : YQICourseCallback<YQVoucherMyModel> {
                    override fun onFailure(error: ApiException) {
                        AppConfig.getInstance().setConfigIntMap(HashMap())
                        voucherErrorLiveData.value = error
                    }

                    override fun onSuccess(model: YQVoucherMyModel?) {
                        mVoucher.value = model
                    }
                })
        return mVoucher
    }

    /**
     * 拉取Mission Map配置类Ad
     */
    fun loadMetaAds(examTarget: String): YQSingleLiveData<YQMetaAdsTargetsModel> {
        // A null model is not posted. Errors go to the base liveData, not to a dedicated error
        // holder.
        mMetaAds = YQSingleLiveData()
        YQMessageRepository.getInstance().getMissionMap(examTarget,
                object : YQICourseCallback<YQMetaAdsTargetsModel> {
                    override fun onSuccess(model: YQMetaAdsTargetsModel?) {
                        model?.let { targetModel ->
                            mMetaAds.value = targetModel
                        }
                    }

                    override fun onFailure(error: ApiException?) {
                        liveData.value = error
                    }

                })
        return mMetaAds
    }

    /**
     * Novice ads (isNovice == 1) add the A/B value and log code 14. Other ads add ad_target and
     * log code 114. In both cases ad_id is added to the caller's map.
     */
    fun reportAdClick(ad: YQAd, paramsMap: Map<String, String>) {
        paramsMap as HashMap<String, String>
        paramsMap.run {
            put("ad_id", ad.id.toString())
        }
        if (ad.isNovice == 1) {
            paramsMap.run {
                put("ab_test_32", AppConfig.getInstance().newGiftBagAb.toString())
            }
            ActiveLogHelper.logWithParams(14, paramsMap)
        } else {
            paramsMap.run {
                put("ad_target", ad.target)
            }
            ActiveLogHelper.logWithParams(114, paramsMap)
        }
    }

    /**
     * 每日学习时间相关数据
     */
    fun loadTodayStudyStats(): YQSingleLiveData<YQTodayStudyStats> {
        // Success goes to a new holder, and failure goes to the single, never-replaced
        // todayStudyErrorLiveData.
        todayStudyModel = YQSingleLiveData()
        Injection.provideUserRepository().todayStudyStats(object : YQICourseCallback<YQTodayStudyStats> {
            override fun onFailure(error: ApiException?) {
                todayStudyErrorLiveData.value = error
            }

            override fun onSuccess(stats: YQTodayStudyStats?) {
                todayStudyModel.value = stats
            }

        })
        return todayStudyModel
    }

    /* 礼包广告曝光埋点 */
    fun reportAdImpression(ad: YQAd, paramsMap: Map<String, String>) {
        paramsMap as HashMap<String, String>
        paramsMap.run {
            put("ad_id", ad.id.toString())
        }
        if (ad.isNovice == 1) {
            paramsMap.run {
                put("ab_test_32", AppConfig.getInstance().newGiftBagAb.toString())
            }
            ActiveLogHelper.logWithParams(15, paramsMap)
        } else {
            paramsMap.run {
                put("ad_target", ad.target)
            }
            ActiveLogHelper.logWithParams(115, paramsMap)
        }
    }

    /**
     * 拉取线上使用Map
     */
    fun loadUserMapsOnline(exam: String, testType: String): YQSingleLiveData<List<YQMap>> {
        // Same pattern as loadUserMaps, but uses the online-maps endpoint and its own holder.
        mInterviewMap = YQSingleLiveData()
        Injection.provideMapsRepository().getUserMapsOnline(exam, testType, object : YQMapsDataSource.LoadUserMapsCallback {
            override fun onUserMapsLoaded(maps: List<YQMap>) {
                mInterviewMap.value = maps
            }

            override fun onDataNotAvailable(error: ApiException?) {
                userMapsErrorLiveData = YQSingleLiveData()
                userMapsErrorLiveData.value = error
            }
        })
        return mInterviewMap
    }

    /**
     * PAGE_SIZE sets both the page size requested from getIdPage and the divisor that turns a
     * saved answer index into questionOffset.
     */
    companion object {
        /* 每页查询的题目数量 */
        private const val PAGE_SIZE = 100
    }
}
