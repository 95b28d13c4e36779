/*
 * Loads the question query for a practice level and the page's meta ads, returning each as a fresh
 * SingleLiveData the caller observes. Both loaders replace their field with a new SingleLiveData
 * on every call, and the callbacks read the field when they fire, so a late answer to an earlier
 * request lands in the newest instance. Failures from either repository go to the shared liveData
 * inherited from YQBaseViewModel rather than to the returned object.
 */
package com.zalravia.map.exercise.viewmodel

import com.zalravia.base.SingleLiveData
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.message.YQAd
import com.zalravia.logicprocessor.model.message.YQMetaAdsModel
import com.zalravia.logicprocessor.model.mission.YQChapter
import com.zalravia.logicprocessor.model.mission.YQLevel
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource
import com.zalravia.logicprocessor.model.mission.api.YQQuestionQueryModel
import org.json.JSONArray

/**
 * 练习结果页的viewModel
 */
class YQPracticeResultViewModel : YQBaseViewModel() {

    /**
     * Reading it before loadQuestions has run throws UninitializedPropertyAccessException; the
     * same holds for metaAds and loadMetaAds.
     */
    lateinit var queryModel: SingleLiveData<YQQuestionQueryModel>
    lateinit var metaAds: SingleLiveData<YQMetaAdsModel>

    fun loadQuestions(
        map: YQMap,
        chapter: YQChapter,
        level: YQLevel
    ): SingleLiveData<YQQuestionQueryModel> {
        queryModel = SingleLiveData()
        try {
            val jsonArray = JSONArray()
            if (level.type == 1) {
                jsonArray.put(level.realLevelId)
            }
            // Handed to the repository empty.
            val candidateList = ArrayList<Int>()
            val repository = Injection.provideMapLevelRepository()
            // The fifth argument is fixed at 1. The result may arrive after this method returns,
            // so the caller must observe the returned object rather than read its value at once.
            repository.getQuestionLevelQuery(
                map,
                candidateList,
                chapter,
                level,
                1,
                object : YQMapLevelDataSource.GetQuestionQueryCallback {
                    override fun onQuestionQueryLoaded(questionQueryModel: YQQuestionQueryModel) {
                        queryModel.value = questionQueryModel
                    }

                    override fun onDataNotAvailable(error: ApiException) {
                        liveData.value = error
                    }
                }
            )
        } catch (e: Exception) {
            // An exception while building or sending the request is only printed; the caller still
            // gets queryModel, which then never receives a value.
            e.printStackTrace()
        }
        return queryModel
    }

    fun reportAdExposure(ad: YQAd) {
        val messageRepository = Injection.provideMessageRepository()
        messageRepository.adExposure(ad)
    }

    fun loadMetaAds(): SingleLiveData<YQMetaAdsModel> {
        metaAds = SingleLiveData()

        // With no network no request is made, so the returned metaAds never gets a value and no
        // error is posted.
        if (NetworkUtils.isConnected()) {
            val messageRepository = Injection.provideMessageRepository()
            messageRepository.metaAds("exercise_page", object : YQICourseCallback<YQMetaAdsModel> {
                override fun onSuccess(model: YQMetaAdsModel?) {
                    // A null model is posted as null.
                    metaAds.value = model
                }

                override fun onFailure(error: ApiException) {
                    liveData.value = error
                }
            })
        }
        return metaAds
    }
}
