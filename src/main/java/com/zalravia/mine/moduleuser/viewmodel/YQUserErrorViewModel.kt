package com.zalravia.mine.moduleuser.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.YQResponseCallback
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.user.YQErrorExportLimitBean
import com.zalravia.logicprocessor.model.user.YQTodayErrorModel
import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel
import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean
import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel.KnowledgeListBean
import com.zalravia.logicprocessor.model.user.YQUserRepository
import org.json.JSONArray

/**
 * The error book's requests (the knowledge tree, today's count, export, removal, questions by id)
 * and the rules of its selection tree: a question is ticked (2) or not (0), and a knowledge point
 * is ticked when all its questions are, partly ticked (1) when some are.
 */
class YQUserErrorViewModel : YQBaseViewModel() {
    private val knowledgeTreeError = MutableLiveData<ApiException>()
    private val exportLimitError = MutableLiveData<ApiException>()
    private val checkExportError = MutableLiveData<ApiException>()
    private val exportError = MutableLiveData<ApiException>()
    private val removeError = MutableLiveData<ApiException>()
    private val loadQuestionsError = MutableLiveData<ApiException>()

    /** A request's answer as LiveData; a failure goes to the given error LiveData. */
    private fun <T> callback(result: MutableLiveData<T>, error: MutableLiveData<ApiException>) =
        object : YQICourseCallback<T> {
            override fun onSuccess(data: T) {
                result.value = data
            }

            override fun onFailure(e: ApiException) {
                error.value = e
            }
        }

    fun loadKnowledgeTree(timeRange: Long, difficultyRange: Int, collectionRange: Int, repeatWrongRange: Int): LiveData<YQUserErrorKnowledgeTreeModel> {
        val tree = MutableLiveData<YQUserErrorKnowledgeTreeModel>()
        YQUserRepository.getInstance().getUserErrorKnowledgeTree(timeRange, difficultyRange, collectionRange, repeatWrongRange,
            object : YQICourseCallback<YQUserErrorKnowledgeTreeModel> {
                override fun onSuccess(model: YQUserErrorKnowledgeTreeModel) {
                    model.initKnowledgeTree()
                    tree.value = model
                }

                override fun onFailure(e: ApiException) {
                    knowledgeTreeError.value = e
                }
            })
        return tree
    }

    fun knowledgeTreeError(): LiveData<ApiException> = knowledgeTreeError

    /** Today's mistakes over all maps. */
    fun loadTodayError(): LiveData<YQTodayErrorModel> {
        val today = MutableLiveData<YQTodayErrorModel>()
        YQUserRepository.getInstance().getTodayErrorCountInfo(0, callback(today, MutableLiveData()))
        return today
    }

    fun loadExportLimit(): LiveData<YQErrorExportLimitBean> {
        val limit = MutableLiveData<YQErrorExportLimitBean>()
        YQUserRepository.getInstance().getExportLimit(callback(limit, exportLimitError))
        return limit
    }

    fun exportLimitError(): LiveData<ApiException> = exportLimitError

    fun checkExport(count: Int): LiveData<Boolean> {
        val allowed = MutableLiveData<Boolean>()
        YQUserRepository.getInstance().checkExportQuestion(count, callback(allowed, checkExportError))
        return allowed
    }

    fun checkExportError(): LiveData<ApiException> = checkExportError

    /** Exports the questions of the error book (type 1, all maps) in the chosen format. */
    fun exportQuestions(questionIds: JSONArray, format: Int, subjects: JSONArray): LiveData<Boolean> {
        val done = MutableLiveData<Boolean>()
        YQUserRepository.getInstance().questionExport(1, 0, questionIds, format, subjects, callback(done, exportError))
        return done
    }

    fun exportError(): LiveData<ApiException> = exportError

    fun removeQuestions(questionIds: JSONArray): LiveData<Boolean> {
        val done = MutableLiveData<Boolean>()
        Injection.provideMapFunctionRepository().deleteErrorQuestion(questionIds, object : YQResponseCallback {
            override fun onSuccess() {
                done.value = true
            }

            override fun onFailure(e: ApiException) {
                removeError.value = e
            }
        })
        return done
    }

    fun removeError(): LiveData<ApiException> = removeError

    fun loadQuestions(questionIds: JSONArray): LiveData<ArrayList<YQQuestion>> {
        val questions = MutableLiveData<ArrayList<YQQuestion>>()
        Injection.provideMapLevelRepository().getQuestionByIds(questionIds, object : YQMapLevelDataSource.GetQuestionByIdsCallback {
            override fun onQuestionByIdsLoaded(list: ArrayList<YQQuestion>) {
                questions.value = list
            }

            override fun onDataNotAvailable(e: ApiException) {
                loadQuestionsError.value = e
            }
        })
        return questions
    }

    fun loadQuestionsError(): LiveData<ApiException> = loadQuestionsError

    /** The questions' ids in batches of at most BATCH_SIZE, as the questions are fetched. */
    fun groupQuestionIds(questions: List<ErrorQuestionsBean>): List<JSONArray> = groupIds(questions.map { it.questionId })

    fun groupIds(ids: List<Int>): List<JSONArray> = ids.chunked(BATCH_SIZE).map { JSONArray(it) }

    fun distinctNames(names: List<String>): List<String> = names.distinct()

    /** Reports a tap in the manage menu: 0 export, 1 export records, 2 remove. */
    fun reportManageAction(action: Int, params: Map<String, String>) {
        val report = HashMap(params)
        report["click_index"] = action.toString()
        ActiveLogHelper.logWithParams(901, report)
    }

    /** Unticks a node, everything under it and its questions. */
    fun resetSelectStatus(node: KnowledgeListBean) {
        node.isSelected = false
        node.selectedStatus = 0
        node.errorQuestions?.forEach {
            it.isSelected = false
            it.selectedStatus = 0
        }
        node.knowledgeList?.forEach { resetSelectStatus(it) }
    }

    /** Copies the ticks of the given questions onto the same questions in the tree. */
    fun matchSelectedQuestions(node: KnowledgeListBean, selected: List<ErrorQuestionsBean>) {
        node.errorQuestions?.forEach { question ->
            selected.firstOrNull { it.questionId == question.questionId }?.let {
                question.isSelected = it.isSelected
                question.selectedStatus = it.selectedStatus
            }
        }
        node.knowledgeList?.forEach { matchSelectedQuestions(it, selected) }
    }

    /** The points with no points under them take their status from their questions. */
    fun updateChildStatus(node: KnowledgeListBean) {
        val children = node.knowledgeList
        if (children.isNullOrEmpty()) {
            setStatus(node, node.errorQuestions.orEmpty().map { it.selectedStatus })
        } else {
            children.forEach { updateChildStatus(it) }
        }
    }

    /** The points with points under them take their status from those, bottom up. */
    fun updateParentStatus(node: KnowledgeListBean) {
        val children = node.knowledgeList
        if (!children.isNullOrEmpty()) {
            children.forEach { updateParentStatus(it) }
            setStatus(node, children.map { it.selectedStatus })
        }
    }

    /** A node's count becomes the number of its questions. */
    fun updateSelectedCount(node: KnowledgeListBean) {
        node.knowledgeList?.forEach { updateSelectedCount(it) }
        node.count = node.errorQuestions?.size ?: 0
    }

    private fun setStatus(node: KnowledgeListBean, statuses: List<Int>) {
        node.selectedStatus = when {
            statuses.isEmpty() || statuses.all { it == 0 } -> 0
            statuses.all { it == 2 } -> 2
            else -> 1
        }
        node.isSelected = node.selectedStatus == 2
    }

    companion object {
        /** At most this many questions are asked for at once. */
        const val BATCH_SIZE = 300
    }
}
