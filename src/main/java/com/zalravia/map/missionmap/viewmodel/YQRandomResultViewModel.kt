/*
 * Loads a random question set for the result screen. loadRandomQuestions sends the chosen map,
 * levels and filters to the level repository and returns a holder that receives the loaded model,
 * while errors go to the liveData inherited from the base view model.
 */
package com.zalravia.map.missionmap.viewmodel

import com.zalravia.base.SingleLiveData
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel

class YQRandomResultViewModel : YQBaseViewModel() {
    private lateinit var questionList: SingleLiveData<YQQuestionQueryModel>

    fun loadRandomQuestions(
        realMapId: Int,
        realLevelIds: Array<Int>?,
        isNewQuestion: Int,
        partKnowledge: Int,
        allQuestionType: Int,
        limit: Int
    ): SingleLiveData<YQQuestionQueryModel> {
        // Each call replaces questionList, and the callback writes to the instance created by
        // its own call.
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
                    // The model is posted as it arrives, null included, so observers need to
                    // handle a null value.
                    result.value = questionQueryModel
                }

                override fun onDataNotAvailable(error: ApiException?) {
                    // Errors do not reach the returned holder, so callers must also observe the
                    // base liveData to learn that a request failed.
                    liveData.value = error
                }
            }
        )
        return questionList
    }
}
