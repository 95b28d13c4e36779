package com.zalravia.homeactivity.learncard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource

/**
 * The requests of a card page in the plan B card details: a card's live course link, the
 * exposure of its feedback bar, and a feedback score.
 */
class YQLibraryCardDetailViewModel : YQBaseViewModel() {

    /** The live course link of a card; nothing is posted when the request fails. */
    fun getLiveUrl(materialId: Int, code: String): LiveData<String> {
        val url = MutableLiveData<String>()
        Injection.provideMapLevelRepository().getMaterialLive(materialId, code, object : YQMapLevelDataSource.GetMaterialLiveCallback {
            override fun onMaterialLiveLoaded(liveUrl: String) {
                url.postValue(liveUrl)
            }

            override fun onDataNotAvailable(exception: ApiException) {
            }
        })
        return url
    }

    fun reportFeedbackExpose(materialId: Int, version: Int) {
        Injection.provideMapFunctionRepository().getRecruitmentTextBookFeedbackExposure(materialId, version, object : YQResponseCallback {
            override fun onSuccess() {
            }

            override fun onFailure(e: ApiException) {
            }
        })
    }

    /** Sends a card's score (5, 3 or 0); posts whether it was taken. */
    fun submitFeedback(materialId: Int, version: Int, score: Int): LiveData<Boolean> {
        val done = MutableLiveData<Boolean>()
        Injection.provideMapFunctionRepository().getRecruitmentTextBookFeedback(materialId, version, score, 3, null, object : YQResponseCallback {
            override fun onSuccess() {
                done.postValue(true)
            }

            override fun onFailure(e: ApiException) {
                done.postValue(false)
            }
        })
        return done
    }
}
