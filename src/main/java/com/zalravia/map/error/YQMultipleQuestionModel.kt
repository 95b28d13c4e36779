/*
 * Backs the multi-question mistake list. removeErrorQuestions sends the chosen ids to the map
 * function repository's deleteErrorQuestion, and changeFavorite sends one question's favourite
 * state through setQuestionFavoriteOrDelete. Each removal returns its own SingleLiveData, which
 * receives true on success. Every removal failure goes to the one shared removeErrorData, so a
 * caller observes both. Favourite failures land in the base class's liveData, exposed by
 * errorLiveData, and a successful favourite change publishes nothing.
 */
package com.zalravia.map.error

import androidx.lifecycle.MutableLiveData
import com.zalravia.base.SingleLiveData
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import org.json.JSONArray

/**
 * 错题多题列表页的 ViewModel：移除错题、收藏/取消收藏
 */
class YQMultipleQuestionModel : YQBaseViewModel() {
    /* 移除错题失败 */
    private val removeErrorData = MutableLiveData<ApiException>()

    /**
     * 移除错题，成功后返回的 LiveData 收到 true；失败发到 removeErrorLiveData
     */
    fun removeErrorQuestions(questionIds: JSONArray): SingleLiveData<Boolean> {
        // A new holder is made per call, so only the observer of this call sees this removal's
        // success.
        val result = SingleLiveData<Boolean>()
        Injection.provideMapFunctionRepository().deleteErrorQuestion(questionIds, object : YQResponseCallback {
            override fun onSuccess() {
                result.value = true
            }

            override fun onFailure(e: ApiException) {
                removeErrorData.value = e
            }
        })
        return result
    }

    /**
     * Shared by all removals, so a failure cannot be told apart by which call caused it.
     */
    fun removeErrorLiveData(): MutableLiveData<ApiException> = removeErrorData

    /**
     * 其他请求（收藏）的错误
     */
    fun errorLiveData(): MutableLiveData<ApiException> = liveData

    /**
     * 收藏或取消收藏地图里的一道题
     */
    fun changeFavorite(missionId: Int, questionId: Int, favorite: Boolean) {
        Injection.provideMapFunctionRepository().setQuestionFavoriteOrDelete(
            1, 1, missionId, questionId, 0, 0, 0, 1, 0, favorite,
            object : YQResponseCallback {
                override fun onSuccess() {}

                override fun onFailure(e: ApiException) {
                    // Writes the inherited liveData that errorLiveData returns.
                    liveData.value = e
                }
            })
    }
}
