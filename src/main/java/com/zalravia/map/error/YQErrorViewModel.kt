/*
 * Turns each repository call into a LiveData. Every request method creates a fresh
 * MutableLiveData, passes a callback that sets it on success, and returns it for the caller to
 * observe. Failures never touch that result. They go to one error LiveData per kind of request,
 * shared by all calls of that kind, and loadTodayErrors reports into the base class's liveData
 * instead. courseCallback builds the callback used by the user-repository requests. Because
 * setValue is used, the repository must answer on the main thread.
 */
package com.zalravia.map.error

import androidx.lifecycle.MutableLiveData
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.mission.YQMapFunctionDataSource
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorListModel
import com.zalravia.logicprocessor.model.user.YQErrorExportLimitBean
import com.zalravia.logicprocessor.model.user.YQTodayErrorModel
import org.json.JSONArray

/**
 * The plan-B error library's requests: the map's mistakes, the questions to practise, removal,
 * export and its limits. Each load returns a fresh result; failures go to the error of its kind.
 */
class YQErrorViewModel : YQBaseViewModel() {
    /**
     * One per kind of request, shared by all its calls, so an observer sees every call's failures
     * of that kind. If several arrive before it runs, it sees only the latest.
     */
    private val loadErrorListError = MutableLiveData<ApiException>()
    private val loadQuestionsError = MutableLiveData<ApiException>()
    private val removeErrorsError = MutableLiveData<ApiException>()
    private val exportError = MutableLiveData<ApiException>()
    private val checkExportLimitError = MutableLiveData<ApiException>()
    private val exportLimitError = MutableLiveData<ApiException>()

    /**
     * Each returns the same instance on every call, unlike the request methods.
     */
    fun getLoadErrorListError() = loadErrorListError
    fun getLoadQuestionsError() = loadQuestionsError
    fun getRemoveErrorsError() = removeErrorsError
    fun getExportError() = exportError
    fun getCheckExportLimitError() = checkExportLimitError
    fun getExportLimitError() = exportLimitError

    /**
     * A failed load leaves the returned LiveData without a value, so its observers get nothing.
     */
    fun loadErrorList(mapId: Int, day: Long, range: Int, type: Int, ignore: Int): MutableLiveData<YQUserErrorListModel> {
        val result = MutableLiveData<YQUserErrorListModel>()
        Injection.provideMapFunctionRepository().getErrorList(mapId, day, range, type, ignore,
            object : YQMapFunctionDataSource.GetErrorListCallback {
                override fun onErrorListLoaded(data: YQUserErrorListModel) {
                    result.value = data
                }

                override fun onDataNotAvailable(error: ApiException) {
                    loadErrorListError.value = error
                }
            })
        return result
    }

    fun loadQuestions(ids: JSONArray): MutableLiveData<ArrayList<YQQuestion>> {
        val result = MutableLiveData<ArrayList<YQQuestion>>()
        Injection.provideMapLevelRepository().getQuestionByIds(ids, object : YQMapLevelDataSource.GetQuestionByIdsCallback {
            override fun onQuestionByIdsLoaded(data: ArrayList<YQQuestion>) {
                result.value = data
            }

            override fun onDataNotAvailable(error: ApiException) {
                loadQuestionsError.value = error
            }
        })
        return result
    }

    /**
     * The result only ever becomes true; a failed removal shows up only in removeErrorsError.
     */
    fun removeErrors(mapId: Int, logs: JSONArray): MutableLiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        Injection.provideMapFunctionRepository().deleteErrorQuestion(mapId, logs, object : YQResponseCallback {
            override fun onSuccess() {
                result.value = true
            }

            override fun onFailure(e: ApiException) {
                removeErrorsError.value = e
            }
        })
        return result
    }

    /** Exports the selected questions of one map (type 2) in the chosen format. */
    fun exportErrors(mapId: Int, questionIds: JSONArray, format: Int, subjects: JSONArray): MutableLiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        Injection.provideUserRepository().questionExport(2, mapId, questionIds, format, subjects, courseCallback(result, exportError))
        return result
    }

    fun checkExportLimit(count: Int): MutableLiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        // The result takes whatever Boolean the repository passes; a failure goes to
        // checkExportLimitError instead.
        Injection.provideUserRepository().checkExportQuestion(count, courseCallback(result, checkExportLimitError))
        return result
    }

    fun loadExportLimit(): MutableLiveData<YQErrorExportLimitBean> {
        val result = MutableLiveData<YQErrorExportLimitBean>()
        // Failures go to exportLimitError, which is separate from checkExportLimitError.
        Injection.provideUserRepository().getExportLimit(courseCallback(result, exportLimitError))
        return result
    }

    fun loadTodayErrors(mapId: Int): MutableLiveData<YQTodayErrorModel> {
        val result = MutableLiveData<YQTodayErrorModel>()
        // Unlike the other loads, a failure here goes to the base class's liveData.
        Injection.provideUserRepository().getTodayErrorCountInfo(mapId, courseCallback(result, liveData))
        return result
    }

    /** Click indices as the menu passes them: 0 export, 1 record, 2 remove. */
    fun reportMenuClick(clickIndex: Int, params: MutableMap<String, String>) {
        // Writes into the caller's map, so the caller's params still carry click_index afterwards;
        // index 2 is sent as "2".
        params["click_index"] = clickIndex.toString()
        // Logs event 203 with the given params.
        ActiveLogHelper.logWithParams(203, params)
    }

    /**
     * Generic adapter from YQICourseCallback to a result LiveData and an error LiveData, used by
     * the four user-repository requests.
     */
    private fun <T> courseCallback(result: MutableLiveData<T>, error: MutableLiveData<ApiException>) =
        object : YQICourseCallback<T> {
            override fun onSuccess(data: T) {
                result.value = data
            }

            override fun onFailure(exception: ApiException) {
                error.value = exception
            }
        }
}
