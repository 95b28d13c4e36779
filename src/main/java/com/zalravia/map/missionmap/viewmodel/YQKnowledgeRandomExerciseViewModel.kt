/*
 * Backs the random-exercise screen, where each load method creates a new SingleLiveData, starts a
 * callback-based repository request and returns the holder that the callback fills later. Every
 * request failure goes to the liveData inherited from YQBaseViewModel, not to the returned holder.
 * The set bean and the selected count are read and written synchronously through QuestionDatabase.
 * loadUserLogDetails chains two requests: the log gives the answered question ids, those ids fetch
 * the full questions, and mergeAnswers joins the two before StudyDataManager stores them.
 * fillRequestParams turns a set bean into request parameters and logs them as an event.
 */
package com.zalravia.map.missionmap.viewmodel

import com.zalravia.base.SingleLiveData
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.cache.QuestionDatabase
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.mission.YQUserMaps
import com.zalravia.logicprocessor.model.mission.api.ChapterStatistics
import com.zalravia.logicprocessor.model.mission.api.SubmitLog
import com.zalravia.logicprocessor.model.mission.api.YQChapterStatistics
import com.zalravia.logicprocessor.model.mission.api.YQKnowledgeRandomSetBean
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel
import com.zalravia.logicprocessor.model.mission.api.YQRandomExerciseTodayLog
import com.zalravia.logicprocessor.model.mission.api.YQSubmitLogs
import com.zalravia.logicprocessor.model.mission.api.YQUserLogDetailsModel
import org.json.JSONArray

class YQKnowledgeRandomExerciseViewModel : YQBaseViewModel() {


    /**
     * Posted by loadHistoryLogs on every successful history response, and set to null when the
     * response model is null.
     */
    var totalAnswerCount: SingleLiveData<Int> = SingleLiveData()
    /**
     * Holds the last count passed to updateSelectedCount, which has already been stored for the
     * map.
     */
    var selectedCount: SingleLiveData<Int> = SingleLiveData()
    var randomSetBean: SingleLiveData<YQKnowledgeRandomSetBean> = SingleLiveData()

    /**
     * Each of these lateinit holders is assigned again by its load method before the request
     * starts, so reading one before its method has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var historyLogs: SingleLiveData<List<SubmitLog>>
    private lateinit var todayLog: SingleLiveData<YQRandomExerciseTodayLog>
    private lateinit var chapterStatistics: SingleLiveData<ChapterStatistics>
    private lateinit var questionList: SingleLiveData<YQQuestionQueryModel>
    private lateinit var getQuestionSuccess: SingleLiveData<Boolean>

    fun loadHistoryLogs(
        mapId: Int,
        limit: Int,
        offset: Int,
        updateTotal: Boolean
    ): SingleLiveData<List<SubmitLog>> {
        this.historyLogs = SingleLiveData()
        Injection.provideMapPracticeRepository().randomExerciseHistoryLog(
            mapId,
            limit,
            offset,
            object : YQMapPracticeDataSource.GetRandomExerciseHistoryLogCallback {
                override fun onRandomExerciseHistoryLogLoaded(model: YQSubmitLogs?) {
                    // The submit log list is posted only when the caller asks for updateTotal and
                    // the response has a list; otherwise the returned holder stays empty while the
                    // total below is still updated.
                    if (model?.submitLog != null && updateTotal) {
                        historyLogs.value = model.submitLog
                    }
                    totalAnswerCount.value = model?.totalAnswerCount
                }

                override fun onDataNotAvailable(error: ApiException?) {
                    // Failures go to the shared base liveData rather than the holder returned
                    // here, so callers have to observe both.
                    liveData.value = error
                }
            }
        )
        return historyLogs
    }

    fun loadTodayLog(mapId: Int): SingleLiveData<YQRandomExerciseTodayLog> {
        this.todayLog = SingleLiveData()
        Injection.provideMapPracticeRepository().randomExerciseTodayLog(mapId,
            object : YQMapPracticeDataSource.GetRandomExerciseTodayLogCallback {
                override fun onRandomExerciseTodayLogLoaded(model: YQRandomExerciseTodayLog?) {
                    todayLog.value = model
                }

                override fun onDataNotAvailable(error: ApiException?) {
                    liveData.value = error
                }
            }
        )
        return todayLog
    }

    fun loadChapterStatistics(mapId: Int): SingleLiveData<ChapterStatistics> {
        this.chapterStatistics = SingleLiveData()
        Injection.provideMapPracticeRepository().randomExerciseChapterStatistics(
            mapId,
            object : YQMapPracticeDataSource.GetRandomExerciseChapterStatisticsCallback {
                override fun onRandomExerciseChapterStatisticsLoaded(model: YQChapterStatistics?) {
                    // A response without chapter statistics posts nothing, and the returned holder
                    // gets no value.
                    model?.chapterStatistics?.let {
                        chapterStatistics.value = it
                    }
                }

                override fun onDataNotAvailable(error: ApiException?) {
                    liveData.value = error
                }
            }
        )
        return chapterStatistics
    }

    fun loadRandomQuestions(
        realMapId: Int,
        realLevelIds: Array<Int>?,
        isNewQuestion: Int,
        partKnowledge: Int,
        allQuestionType: Int,
        limit: Int
    ): SingleLiveData<YQQuestionQueryModel> {
        val result = SingleLiveData<YQQuestionQueryModel>()
        questionList = result
        Injection.provideMapLevelRepository().getRandomQuestionExercise(
            realMapId,
            realLevelIds,
            isNewQuestion,
            partKnowledge,
            allQuestionType,
            limit,
            object : YQMapLevelDataSource.GetQuestionQueryCallback {

                override fun onQuestionQueryLoaded(questionQueryModel: YQQuestionQueryModel?) {
                    result.value = questionQueryModel
                }

                override fun onDataNotAvailable(error: ApiException?) {
                    liveData.value = error
                }
            }
        )
        return questionList
    }

    fun loadRandomSetBean(mapId: Int): SingleLiveData<YQKnowledgeRandomSetBean>{
        // Reads the saved settings for the map synchronously and posts them before returning the
        // holder, so a new observer receives the value at once.
        randomSetBean.value = QuestionDatabase.getInstance().loadRandomExerciseSet(mapId)
        return randomSetBean
    }

    fun updateSelectedCount(mapId: Int, selectedCount: Int): SingleLiveData<Int>{
        // The count is stored first and then posted, so observers only see a value that is already
        // persisted.
        QuestionDatabase.getInstance().setRandomExerciseCount(mapId, selectedCount)
        this.selectedCount.value = selectedCount
        return this.selectedCount
    }

    fun reportEvent20401(params: Map<String, String>) {
        ActiveLogHelper.logWithParams(20401, params)
    }

    fun reportEvent20403(params: Map<String, String>) {
        ActiveLogHelper.logWithParams(20403, params)
    }

    fun loadUserLogDetails(summaryId: Int): SingleLiveData<Boolean>{
        getQuestionSuccess = SingleLiveData()

        Injection.provideMapFunctionRepository().getUserLogDetails(summaryId,
            object : YQMapFunctionDataSource.GetLogDetailsCallback {
                override fun onLogDetailsLoaded(model: YQUserLogDetailsModel?
                ) {
                    // The request for the full questions starts only when the log has a question
                    // list; otherwise the returned holder gets no value at all, not even false.
                    if (model != null && model.log != null && model.log.data != null && model.log.data.questions != null) {

                        val answerQuestions = model.log?.data?.questions ?: return

                        // Ids keep the answer order; for example, answers for questions 12 and
                        // then 5 give the array [12,5].
                        val questionIds = JSONArray()
                        for (question in answerQuestions) {
                            questionIds.put(question.id)
                        }

                        Injection.provideMapLevelRepository().getQuestionByIds(questionIds,
                            object : YQMapLevelDataSource.GetQuestionByIdsCallback {
                                override fun onQuestionByIdsLoaded(list: ArrayList<YQQuestion>) {
                                    // The questions are merged and stored only while the network
                                    // is available; offline, the loaded list is dropped and
                                    // getQuestionSuccess gets no value.
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        var mQuestions = mergeAnswers(list, answerQuestions)
                                        StudyDataManager.getInstance()
                                            .setAndPersistQuestions(mQuestions)
                                        // True is posted only after StudyDataManager holds the
                                        // merged questions, so observers can read them as soon as
                                        // they see it; false is never posted.
                                        getQuestionSuccess.value = true
                                    }
                                }

                                override fun onDataNotAvailable(error: ApiException) {
                                    liveData.value = error
                                }

                            })
                    }
                }

                override fun onDataNotAvailable(error: ApiException?) {
                    liveData.value = error
                }
            })

        return getQuestionSuccess
    }

    // Copies the user's answers onto the matching questions, in the order of the answers
    fun mergeAnswers(
        list: ArrayList<YQQuestion>,
        answerQuestion: List<YQUserLogDetailsModel.Log.Questions>
    ): ArrayList<YQQuestion> {
        val result = ArrayList<YQQuestion>()
        for (question in answerQuestion) {
            // Each matched question is removed from list, so the caller's list changes: with list
            // [A,B,C] and answers for C and then A, the result is [C,A] and list is left with [B].
            // An answer that has no match, or that repeats an id already matched, adds nothing to
            // the result.
            val mIterator = list.iterator()
            while (mIterator.hasNext()) {
                val q = mIterator.next()
                if (question.id == q.id) {
                    q.userAnswer = question.answer
                    q.correct = if (question.correct) 1 else 0
                    // toInt drops any fractional part of elapsedtime.
                    q.user_answer.elapsedTime = question.elapsedtime.toInt()
                    result.add(q)
                    mIterator.remove()
                    break
                }
            }
        }
        return result
    }


    fun fillRequestParams(mapId: Int, paramMap: MutableMap<String, String>, randomSetBean: YQKnowledgeRandomSetBean?) {
        // Without a set bean the map is left unchanged and no event is logged.
        if (randomSetBean == null) return
        paramMap["limit"] = randomSetBean.limit.toString()
        paramMap["only_new_question"] = randomSetBean.onlyNewQuestion.toString()
        // The is_all_level key carries the partKnowledge value unchanged.
        paramMap["is_all_level"] = randomSetBean.partKnowledge.toString()
        // When no levels were chosen, every level of the map from YQUserMaps is sent; for a map
        // whose levels have real ids 3, 4 and 9, the value is the string [3,4,9].
        if (randomSetBean.realLevelId == null) {
            val map = YQUserMaps.getInstance().getMapById(mapId)
            val realLevelParams = getRealLevelIds(map).toString()
            paramMap["real_level_ids"] = realLevelParams
        } else {
            val realLevelParams = getRealLevelIds(randomSetBean.realLevelId).toString()
            paramMap["real_level_ids"] = realLevelParams
        }

        // The event is logged with the filled map, so it also includes any keys the caller had
        // already put in.
        ActiveLogHelper.logWithParams(20402, paramMap)
    }

    private fun getRealLevelIds(map: YQMap): JSONArray{
        val jsonArray = JSONArray()
        val realLevelIdList = ArrayList<Int>()
        // Ids follow chapter order and then level order within each chapter, and duplicates are
        // kept.
        map.chapterData.forEach { chapter->
            chapter.levels.forEach { level->
                realLevelIdList.add(level.realLevelId)
            }
        }
        for (id in realLevelIdList) {
            jsonArray.put(id)
        }
        return jsonArray
    }

    private fun getRealLevelIds(realLevelIdArray: Array<Int>?): JSONArray {
        val jsonArray = JSONArray()
        // A null array gives an empty JSONArray, whose string form is [].
        if (realLevelIdArray == null) {
            return jsonArray
        }
        for (id in realLevelIdArray) {
            jsonArray.put(id)
        }
        return jsonArray
    }
}
