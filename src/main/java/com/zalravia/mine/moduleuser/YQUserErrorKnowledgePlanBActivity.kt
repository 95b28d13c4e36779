/*
 * Shows the user's wrong questions grouped into a knowledge tree, filtered by a range picker. From
 * the tree the user can practise a chapter, review today's mistakes, or switch into export or
 * remove mode to select questions. Each filter change goes through applyChoiceBean to the view
 * model, and its result replaces errorQuestions, rootList, knowledgeList and knowledgeTree before
 * refreshKnowledgeView redraws the adapter and footer. Practice loads question details in batches
 * through loadQuestionsBatch, stores them in StudyDataManager and routes to a challenge or explain
 * screen. Mode changes are posted as strings on RxBus, so onEventMessage also handles events this
 * screen posts itself. Selection lives on the tree beans as selectedStatus 0, 1 or 2 and in
 * pendingQuestions and selectedQuestions, which drive the bottom button.
 */
package com.zalravia.mine.moduleuser

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.text.Spanned
import android.util.Log
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseDataBindingActivity
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.EventPublisher
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.dialog.YQErrorQuestionExportDialog
import com.zalravia.base.dialog.YQExportDiamondNotEnoughDialog
import com.zalravia.base.dialog.YQExportFormatDialog
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.DelayedTrigger
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.view.ErrorLibraryChoiceListener
import com.zalravia.base.view.ErrorQuestionPopupWindow
import com.zalravia.cache.ErrorQuestionDatabase
import com.zalravia.cache.QuestionDatabase
import com.zalravia.databinding.ActivityUserErrorKnowledgePlanBBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.mission.YQErrorLibraryChoiceBean
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.logicprocessor.model.user.YQErrorExportLimitBean
import com.zalravia.logicprocessor.model.user.YQTodayErrorModel
import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel
import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean
import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel.KnowledgeListBean
import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel.KnowledgeRootListBean
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import com.zalravia.mine.adapter.YQUserErrorKnowledgeListAdapter
import com.zalravia.mine.moduleuser.viewmodel.YQUserErrorViewModel
import java.util.ArrayList
import java.util.Collections
import org.json.JSONArray
import io.reactivex.disposables.Disposable

/**
 * 结构树形式展示
 */
@Route(path = "/mine/error_knowledge_set_plan_b")
class YQUserErrorKnowledgePlanBActivity : YQBaseDataBindingActivity<ActivityUserErrorKnowledgePlanBBinding, YQUserErrorViewModel>(), View.OnClickListener, KnowledgeActionListener, AdapterView.OnItemClickListener {
    /** The base's binding and view model, under the names this screen uses. */
    private val binding get() = getBinding()
    private val viewModel get() = getViewModel()

    internal class ErrorTimeComparator : Comparator<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> {

        override fun compare(o1: YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean?, o2: YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean?): Int {
            return o1!!.errorTime - o2!!.errorTime
        }
    }

    /**
     * Root subjects from the last load; collectQuestionIdsAndSubjects maps selected questions to
     * these names for export.
     */
    private var rootList: List<KnowledgeRootListBean> = ArrayList()
    /**
     * Flat knowledge list from the last load, used only to find a question's rootId from its
     * knowledgeId.
     */
    private var knowledgeList: MutableList<KnowledgeListBean> = ArrayList()
    /**
     * Top-level nodes shown by listAdapter. The list is replaced on each load, then changed in
     * place by sortKnowledge, pruneEmptyKnowledge and the selection code.
     */
    private var knowledgeTree: MutableList<KnowledgeListBean> = ArrayList()
    /**
     * Created in initView; callbacks that find it null return early.
     */
    private var listAdapter: YQUserErrorKnowledgeListAdapter? = null

    /**
     * 是否为普通（非导出/移除）模式
     */
    private var isNormalMode = true

    /**
     * All wrong questions of the last load, null until one arrives. updateQuestionStates,
     * pruneEmptyKnowledge, aggregateChapter and handleManageClick dereference it with !!, so they
     * assume a load has completed.
     */
    private var errorQuestions: MutableList<ErrorQuestionsBean>? = null
    /**
     * Rebuilt in selectQuestionsInTree from every loaded question with selectedStatus 2. Its size
     * drives the bottom button and the export check.
     */
    private val selectedQuestions: MutableList<ErrorQuestionsBean> = ArrayList()

    /**
     * Leaf questions under the node last toggled in selection mode, filled by
     * collectErrorQuestions and applied by selectQuestionsInTree.
     */
    private var pendingQuestions: MutableList<ErrorQuestionsBean> = ArrayList()

    /**
     * Shared scratch value. updateRemoveButton, updateExportCount and resetExportUi resolve a
     * background attribute into it, and callers read resourceId right after, so those calls must
     * run first.
     */
    private var typedValue: TypedValue = TypedValue()


    /**
     * 是否是导出状态， true 导出状态，false， 非导出状态
     */
    private var isExportMode = false

    /**
     * 是否正在移除状态， true 移除状态，false， 非移除状态
     */
    private var isRemoveMode = false

    /**
     * Diamonds for the current selection, set by updateExportCount and shown again by the
     * not-enough-diamond dialog on error 609.
     */
    private var exportCrystalCost = 0

    /**水晶*/
    private var crystalsPerQuestion = 3
    /**
     * Defaults that stay in use until bindVipStatus copies the server's limits over them.
     */
    private var dailyExportLimit = 300

    /**会员水晶*/
    private var vipCrystalsPerQuestion = 1
    private var vipDailyExportLimit = 1000

    /**半年*/
    private var halfYearLimit = 3000

    /**会员半年*/
    private var vipHalfYearLimit = 10000


    /**
     * Copy of the list last passed to refreshQuestionAdapter.
     */
    private val displayedQuestions: MutableList<ErrorQuestionsBean> = ArrayList()

    /**页脚*/
    private var footerThreshold = 0
    /**
     * Inflated and added to the list in initView; refreshBottomBar does nothing while it is null.
     */
    private var footerView: View? = null
    /**
     * Pixel heights per tree level, converted once from the LEVEL*_HEIGHT_DP constants.
     * refreshBottomBar uses them to estimate the list height without measuring rows.
     */
    private var level1Height = 0
    private var level2Height = 0
    private var level3Height = 0
    private var level4Height = 0

    /**
     * Today's wrong question ids from bindTodayErrorModel; handleReviewClick practises these.
     */
    private var sortQuestionIds: MutableList<Int>? = null
    /**
     * Set by handleReviewClick and cleared by navigateToPractice after it is passed on.
     * reportExportParams logs nothing while it is set.
     */
    private var isTodayError = false
    /**
     * Chooses the challenge route in startPractice. onChallengeClick sets it; a row tap or the
     * review card clears it.
     */
    private var isChapterLongPress = false

    /**
     * Index of the next batch for loadQuestionsBatch, reset to 0 before each new practice load.
     */
    private var loadIndex = 0
    /**
     * Chapter being practised. It is null for today's review, and navigation extras then fall back
     * to -1 or 0.
     */
    private var currentChapter: KnowledgeListBean? = null
    /**
     * Collects the question details of every loaded batch before they are handed to
     * StudyDataManager.
     */
    private var unansweredQuestions: ArrayList<YQQuestion>? = null
    /**
     * When set, onBackPressed posts MINE_REFRESH_DATA on RxBus before leaving.
     */
    private var needRefresh = false
    //导出相关
    private var exportFormat = 0
    /**
     * Built by collectQuestionIdsAndSubjects just before each export request.
     */
    private var subjectNames: JSONArray? = null
    private var questionIds: JSONArray? = null
    //导出引导
    private var isGuideShowing = false
    /**
     * Ends the export guide three seconds after it appears.
     */
    private var guideTimer: DelayedTrigger? = null

    /**
     * RxBus string subscription from initViews29, handed to DisposableManager.
     */
    private var eventSubscription: Disposable? = null

    companion object {
        /**
         * Request codes passed with navigation. Results for both come back through
         * onActivityResult, which does not check the request code.
         */
        const val REQUEST_CODE_CHALLENGE = 0
        const val REQUEST_CODE_EXPLAIN = 1
        const val DAILY_EXPORT_LIMIT_DEFAULT = 300
        /**
         * Key type for the stored knowledge index in ErrorQuestionDatabase. navigateToPractice
         * reads it, and a manual range change clears it.
         */
        const val ERROR_SET_TYPE = 5
        /**
         * Row heights in dp per tree level; the level-4 height is also used for any other level.
         */
        const val LEVEL1_HEIGHT_DP = 70
        const val LEVEL2_HEIGHT_DP = 54
        const val LEVEL3_HEIGHT_DP = 49
        const val LEVEL4_HEIGHT_DP = 46
    }



    /**
     * Opens the export error dialog with the normal and member daily and half-year limits and the
     * member flag. commitAllowingStateLoss lets the add go through even after the state is saved.
     * The dialog's callback opens the member detail page.
     */
    @SuppressLint("SetTextI18n")
    private fun showExportErrorDialog(exportType: String) {
        val dialog = YQErrorQuestionExportDialog()
        dialog.setExportCount(dailyExportLimit)
        dialog.setDailyExportLimit(vipDailyExportLimit)
        dialog.setDisplayMillis(halfYearLimit)
        dialog.setTimeoutMillis(vipHalfYearLimit)
        dialog.setExportType(exportType)
        dialog.setVip(isVip)
        val ft = supportFragmentManager.beginTransaction()
        ft.add(dialog, "YQErrorQuestionExportDialog")
        ft.commitAllowingStateLoss()
        dialog.setCallback{
            openVipDetail()
        }
    }

    /**
     * Read from YQUserPrivilege on each access, so cost and limit checks follow the current
     * membership.
     */
    private val isVip: Boolean
        get() = YQUserPrivilege.getInstance().model.isHasValidVip

    /**
     * Opens the member detail page with INTENT_VIP_FROM_ORDER 15. FLAG_ACTIVITY_CLEAR_TOP clears
     * activities above an existing instance.
     */
    private fun openVipDetail() {
        ARouter.getInstance().build("/privilege/vip_detail")
            .withInt("INTENT_VIP_FROM_ORDER", 15)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigation()
    }

    /**
     * Resets the selection status of every top-level node through the view model; runs when export
     * mode is cancelled.
     */
    private fun refreshKnowledgeCounts() {
        if (knowledgeTree.size == 0) {
            return
        }
        for (bean in knowledgeTree) {
            viewModel.resetSelectStatus(bean)
        }
    }


    override fun onKnowledgeSelected(bean: KnowledgeListBean) {

    }
    /**
     * Tapping a row ends the export guide and sorts the chapter's questions by errorTime,
     * ascending and in place. In export or remove mode the tap then toggles the row's selection.
     * Otherwise it starts practice: the view model splits the ids into batches and
     * loadQuestionsBatch fetches them one after another. Rows with no questions do nothing.
     */
    override fun onKnowledgeItemClick(position: Int) {
        if(listAdapter == null ){ return }
        isChapterLongPress = false
        dismissExportGuide()
        loadIndex = 0
        currentChapter = (listAdapter?.getItem(position) as KnowledgeListBean?)
        if (currentChapter == null || currentChapter?.errorQuestions == null || currentChapter?.errorQuestions?.isEmpty()== true) {
            return
        }
        // 按出错时间排序
        currentChapter?.errorQuestions?.sortWith { o1: ErrorQuestionsBean, o2: ErrorQuestionsBean ->
            compareErrorTime(
                o1,
                o2
            )
        }
        if (isExportMode || isRemoveMode) {
            bindExportModeFlow(position, currentChapter!!)
            return
        }
        showLoading()
        unansweredQuestions = ArrayList()
        loadQuestionsBatch(viewModel.groupQuestionIds(currentChapter?.errorQuestions!!))
    }

    /**
     * Works like a row tap but marks the load for the challenge route, and ignores the selection
     * modes and the guide. compareBy sorts ascending by errorTime, the same order as
     * compareErrorTime.
     */
    override fun onChallengeClick(position: Int) {
        if(listAdapter == null){ return  }
        isChapterLongPress = true
        loadIndex = 0
        currentChapter = (listAdapter?.getItem(position) as KnowledgeListBean?)
        if (currentChapter == null || currentChapter?.errorQuestions == null || currentChapter?.errorQuestions?.isEmpty()== true) {
            return
        }
        Collections.sort(currentChapter!!.errorQuestions, compareBy<ErrorQuestionsBean> { it.errorTime })
        showLoading()
        unansweredQuestions = ArrayList()
        loadQuestionsBatch(viewModel.groupQuestionIds(currentChapter?.errorQuestions!!))

    }

    /**
     * Negative when the first question was wrong earlier, so sorting puts the oldest mistakes
     * first.
     */
    private fun compareErrorTime(questionsBean: ErrorQuestionsBean, otherBean: ErrorQuestionsBean): Int {
        return (questionsBean.errorTime - otherBean.errorTime).toInt()
    }

    /**
     * 底部导出/移除按钮点击
     */
    fun handleTagExportClick() {
        // In remove mode the tap asks to confirm removal; in export mode it needs at least one
        // selected question. When isPrivacyAgreed is true, requireLogin is called with request
        // code 1004 and nothing is exported. Otherwise the export check begins.
        dismissExportGuide()
        if (isRemoveMode) {
            confirmRemoveQuestions()
        } else {
            if (selectedQuestions.isEmpty()) { return }
            if(isPrivacyAgreed){
                requireLogin(this, 1004)
                return
            }
            observeExportData()

        }
    }

    /**
     * Collects the selected ids twice: as a JSONArray for the request and as an Int list for the
     * local update. The dialog title shows the count, so 4 selected questions give 4.
     */
    private fun confirmRemoveQuestions() {
        if (selectedQuestions.isEmpty()) {
            showToastRes(R.string.exception_data)
            return
        }
        val questionIds = JSONArray()
        val removeIdList = ArrayList<Int>()
        for (bean in selectedQuestions) {
            questionIds.put(bean.questionId)
            removeIdList.add(bean.questionId)
        }

        showDialogWithTitle(
            getString(R.string.sure_to_remove_error_count, questionIds.length()),
            getString(R.string.sure_to_remove_error_from_list),
            R.string.sure,
            R.string.cancel,
            { dialog, which -> onConfirmRemove(questionIds, removeIdList, dialog, which) },
            null,
            true
        )
    }

    /**
     * Shows loading, then observes both the remove result and the remove error from the view
     * model.
     */
    private fun onConfirmRemove(questionIds: JSONArray, removeIdList: List<Int>, dialog: DialogInterface, which: Int) {
        showLoading()
        viewModel.removeQuestions(questionIds).observe(this) { isSuccess ->
            onRemoveResult(removeIdList, isSuccess)
        }
        viewModel.removeError().observe(this) { e -> onRemoveError(e) }
    }

    /**
     * On any emitted result, drops the removed ids from the local lists and rebuilds the tree
     * counts, then leaves selection mode and hides loading.
     */
    private fun onRemoveResult(removeIdList: List<Int>, result: Boolean?) {
        updateQuestionStates(removeIdList, null, null)
        resetExportUi()
        hideLoading()
    }

    private fun onRemoveError(e: ApiException) {
        hideLoading()
        handleRequestError(this, e)
    }

    /**
     * Logs event 904 with the stored range choice when practice starts, and is skipped for today's
     * review. multiple_error is true only when the repeat-wrong range is 1.
     */
    private fun reportExportParams() {
        if (isTodayError){ return }
        val choice = QuestionDatabase.getInstance().getErrorLibraryChoice(0)
        val timeRange = choice.handleNormal(choice.timeRange)
        val difficultyRange = choice.handleNormal(choice.difficultlyRange)
        val collectionRange = choice.handleNormal(choice.collectionRange)
        val repeatWrongRange = choice.handleNormal(choice.repeatWrongRange)
        val params = paramsMap
        params["since_time"] = timeRange.toString()
        params["difficulty_level"] = difficultyRange.toString()
        params["favorite_type"] = collectionRange.toString()
        params["multiple_error"] = (repeatWrongRange == 1).toString()
        ActiveLogHelper.logWithParams(904, params)
    }


    /**
     * Applies changes made on a practice screen without reloading, and does nothing when all three
     * lists are null or empty. For each question, removal wins over favouriting, which wins over
     * unfavouriting: an id in both removeIdList and collectIdList is removed. pruneEmptyKnowledge
     * then rebuilds the tree counts, and an empty adapter switches to the empty view.
     */
    private fun updateQuestionStates(removeIdList: List<Int>?, collectIdList: List<Int>?, unCollectIdList: List<Int>?) {
        if ((removeIdList == null || removeIdList.isEmpty()) &&
            (collectIdList == null || collectIdList.isEmpty()) &&
            (unCollectIdList == null || unCollectIdList.isEmpty())) {
            return
        }

        val questionIterator = errorQuestions!!.iterator()
        while (questionIterator.hasNext()) {
            val bean = questionIterator.next()
            if (removeIdList != null && removeIdList.isNotEmpty() && removeIdList.contains(bean.questionId)) {
                questionIterator.remove()
            } else if (collectIdList != null && collectIdList.isNotEmpty() && collectIdList.contains(bean.questionId)) {
                bean.isFavorite = 1
            } else if (unCollectIdList != null && unCollectIdList.isNotEmpty() && unCollectIdList.contains(bean.questionId)) {
                bean.isFavorite = 0
            }
        }

        val treeIterator = errorQuestions!!.iterator()
        while (treeIterator.hasNext()) {
            val bean = treeIterator.next()
            if (removeIdList != null && removeIdList.isNotEmpty() && removeIdList.contains(bean.questionId)) {
                treeIterator.remove()
            } else if (collectIdList != null && collectIdList.isNotEmpty() && collectIdList.contains(bean.questionId)) {
                bean.isFavorite = 1
            } else if (unCollectIdList != null && unCollectIdList.isNotEmpty() && unCollectIdList.contains(bean.questionId)) {
                bean.isFavorite = 0
            }
        }

        pruneEmptyKnowledge()

        listAdapter?.apply {
            notifyDataSetChanged()
            if (items != null && items.isEmpty()) {
                binding.listView.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
                binding.bottomView.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Applies pendingQuestions only when questions are loaded, then shows the remove or export
     * label for the selection size. The background uses typedValue exactly as updateRemoveButton
     * or updateExportCount just set it.
     */
    private fun updateExportButton(selected: Boolean) {
        if (errorQuestions != null && errorQuestions?.isNotEmpty() == true) {
            selectQuestionsInTree(selected)
        }
        val selectedCount = selectedQuestions.size
        if (isRemoveMode){
            updateRemoveButton(selectedCount)
        }else{
            updateExportCount(selectedCount)
        }

        binding.llExportBottom.background = ContextCompat.getDrawable(this, typedValue.resourceId)
    }

    /**
     * Marks each loaded question whose id matches a pending one as fully selected (status 2), or
     * clears it. selectedQuestions is then rebuilt from all status-2 questions, so choices in
     * other chapters are kept: 3 picked in one chapter plus 2 in another give 5.
     * refreshQuestionAdapter then recomputes the tree's statuses.
     */
    private fun selectQuestionsInTree(select: Boolean) {
        var selectionCount = 0
        for (i in pendingQuestions.indices) {
            for (errorQuestion in errorQuestions.orEmpty()) {
                if (pendingQuestions[i].questionId == errorQuestion.questionId) {
                    if (select) {
                        errorQuestion.selectedStatus = 2
                        errorQuestion.isSelected = true
                        selectionCount++
                    } else {
                        errorQuestion.selectedStatus = 0
                        errorQuestion.isSelected = false
                    }
                }
            }
        }
        Log.e("选中", "错题状态：$selectionCount")

        selectedQuestions.clear()
        for (errorQuestion in errorQuestions.orEmpty()) {
            if (errorQuestion.selectedStatus == 2) {
                selectedQuestions.add(errorQuestion)
            }
        }
        Log.e("选中", "全部选中：" + selectedQuestions.size)

        // 刷新问题列表视图
        refreshQuestionAdapter(errorQuestions)
    }

    /**
     * 获取导出限制并按会员状态展示
     */
    private fun observeVipStatus(exportBean: YQVIPStatusModel?) {
        // bindVipStatus dereferences both the privilege model and the emitted limits with !!.
        viewModel.loadExportLimit().observe(this) { bean -> bindVipStatus(exportBean!!,bean) }
        viewModel.exportLimitError().observe(this) { e: ApiException? -> onVipStatusError(e) }
    }
    /**
     * Copies the server's six limits and shows the cost line for the current membership, then
     * picks the banner by vipStatus. 0 and 2 show viewVipStatus, with the open text when the
     * per-exam status is 0 and the expired text otherwise. 1 shows viewVipOpen and hides the cost
     * line. Other values change no visibility. The per-exam key is exam followed by testType;
     * Kotlin writes a null part as the text null.
     */
    private fun bindVipStatus(exportBean: YQVIPStatusModel, bean: YQErrorExportLimitBean?) {
        crystalsPerQuestion = bean!!.crystalsPerQuestion
        dailyExportLimit = bean.dailyExportLimit
        vipCrystalsPerQuestion = bean.vipCrystalsPerQuestion
        vipDailyExportLimit = bean.vipDailyExportLimit
        halfYearLimit = bean.halfAYearLimit
        vipHalfYearLimit = bean.vipHalfAYearLimit
        // For example, a member with 1 diamond per question and 1000 a day sees
        // 每导出1题需消耗1颗钻石，每天最多导出1000道.
        if (isVip) {
            binding.tvExportLimit.text = "每导出1题需消耗" + vipCrystalsPerQuestion + "颗钻石，每天最多导出" + vipDailyExportLimit + "道"
        } else {
            binding.tvExportLimit.text = "每导出1题需消耗" + crystalsPerQuestion + "颗钻石，每天最多导出" + dailyExportLimit + "道"
        }
        val exam: String? = UserSession.getInstance().exam
        val testType: String? = UserSession.getInstance().testType
        val vipStatus: Int = exportBean.vipStatus
        when (vipStatus) {
            0 -> {
                val didNotOpenVipTxt = this.getString(
                    R.string.vip_expired_export_count,  //过期
                    vipDailyExportLimit, vipCrystalsPerQuestion
                )
                val openVipDidNotTxt = this.getString(
                    R.string.open_vip_export_count,  //普通用户
                    vipDailyExportLimit, vipCrystalsPerQuestion
                )
                binding.viewVipStatus.setFromType(14)
                binding.viewVipStatus.updateVipStatus(exam + testType)
                val vipStatus1 = YQUserPrivilege.getInstance().model.getVipStatus(exam + testType)
                if (vipStatus1 == 0) {
                    binding.viewVipStatus.setDidNotOpenVipTxt(openVipDidNotTxt)
                } else {
                    binding.viewVipStatus.setExpiredVipTxt(didNotOpenVipTxt)
                }
                binding.viewVipStatus.visibility = View.VISIBLE
                binding.viewVipOpen.visibility = View.GONE
                binding.tvExportLimit.visibility = View.VISIBLE
            }

            1 -> {
                val vipTxt = this.getString(
                    R.string.vip_export_count, vipDailyExportLimit, vipCrystalsPerQuestion,
                    crystalsPerQuestion
                )
                binding.viewVipStatus.setFromType(14)
                binding.viewVipOpen.updateVipStatus(exam + testType)
                binding.viewVipOpen.setTakeEffectVipTxt(vipTxt)
                binding.viewVipStatus.visibility = View.GONE
                binding.viewVipOpen.visibility = View.VISIBLE
                binding.tvExportLimit.visibility = View.GONE
            }

            2 -> {
                val didNotOpenVipTxt2 = this.getString(
                    R.string.vip_expired_export_count,  //过期
                    vipDailyExportLimit, vipCrystalsPerQuestion
                )
                val openVipDidNotTxt2 = this.getString(
                    R.string.open_vip_export_count,  //普通用户
                    vipDailyExportLimit, vipCrystalsPerQuestion
                )
                binding.viewVipStatus.setFromType(14)
                binding.viewVipStatus.updateVipStatus(exam + testType)
                val vipStatus1 = YQUserPrivilege.getInstance().model.getVipStatus(exam + testType)
                if (vipStatus1 == 0) {
                    binding.viewVipStatus.setDidNotOpenVipTxt(openVipDidNotTxt2)
                } else {
                    binding.viewVipStatus.setExpiredVipTxt(didNotOpenVipTxt2)
                }
                binding.viewVipStatus.visibility = View.VISIBLE
                binding.viewVipOpen.visibility = View.GONE
                binding.tvExportLimit.visibility = View.VISIBLE
            }
        }
    }
    private fun loadVipStatus() {

        val exportBean = YQUserPrivilege.getInstance().model
        // Without a privilege model no limits are fetched.
        if (exportBean == null) { return }
        observeVipStatus(exportBean)
    }

    private fun onVipStatusError(e: ApiException?) {
        showToast(e!!.message)
    }



    /**
     * 801 opens the export error dialog with the server message as its type. 609 opens the
     * not-enough-diamond dialog with the cost from updateExportCount and the user's current
     * crystals. Any other code only hides loading.
     */
    private fun onExportError(e: ApiException) {
        hideLoading()
        if (e.code == 801) {
            if (e.message != null) {
                showExportErrorDialog(e.message!!)
            }
        }else if (e.code == 609) {
            YQExportDiamondNotEnoughDialog.newInstance()
                .setDiamondDeduct(exportCrystalCost)
                .setDiamondLeft(UserSession.getInstance().crystals)
                .showDirect(supportFragmentManager)
        }
    }

    /**
     * Whatever value the check emits, hides loading and asks for a format; the chosen format
     * starts exportQuestions. Errors from the check go to onExportError.
     */
    private fun onExportCheckResult(allow: Boolean?) {
        hideLoading()
        YQExportFormatDialog.newInstance()
            .setFormatListener { format -> onExportFormatSelected(format) }
            .showDirect(supportFragmentManager)
    }

    private fun observeExportData() {
       // First step of export: the selection size is checked with the server, and
       // onExportCheckResult or onExportError follows.
       showLoading()
       viewModel.checkExport(selectedQuestions.size).observe(this) { this.onExportCheckResult(it) }
       viewModel.checkExportError().observe(this) { this.onExportError(it) }
    }


    private fun onExportFormatSelected(format: Int) {
        exportFormat = format
        exportQuestions()
    }

    /**
     * questionIds and subjectNames must be filled first, because the request dereferences both
     * with !!.
     */
    fun exportQuestions() {
        showLoading()
        collectQuestionIdsAndSubjects()
        viewModel.exportQuestions(questionIds!!, exportFormat, subjectNames!!).observe(this) { this.onExportSuccess(it) }
        viewModel.exportError().observe(this) { this.onExportRequestError(it) }
    }

    private fun onExportRequestError(e: ApiException) {
        hideLoading()
        showToast(e.message)
    }

    private fun collectQuestionIdsAndSubjects() {
        // For each selected question, its knowledgeId finds the knowledge entry, whose rootId
        // finds the root subject name. The view model removes duplicate names, and 其他 is used when
        // nothing matches. Two questions under roots both named A give [A]; questions whose
        // knowledge ids match no entry give [其他].
        subjectNames = JSONArray()
        questionIds = JSONArray()
        val subjectList = ArrayList<String>()
        for (questionIndex in selectedQuestions.indices) {
            val questionId = selectedQuestions[questionIndex].questionId
            val knowledgeId = selectedQuestions[questionIndex].knowledgeId

            questionIds!!.put(questionId)
            if (rootList.isNotEmpty() && knowledgeList.isNotEmpty()) {
                for (listIndex in knowledgeList.indices) {
                    if (knowledgeId == knowledgeList[listIndex].id) {
                        for (rootIndex in rootList.indices) {
                            if (knowledgeList[listIndex].rootId == rootList[rootIndex].id) {
                                subjectList.add(rootList[rootIndex].name)
                            }
                        }
                    }
                }
            }
        }

        val uniqueNames = viewModel.distinctNames(subjectList)
        if (uniqueNames.isNotEmpty()) {
            for (i in uniqueNames.indices) {
                subjectNames!!.put(uniqueNames[i])
            }
        }
        if (subjectNames!!.length() == 0) {
            subjectNames!!.put("其他")
        }
        Log.e("array", "题目ID："+ questionIds.toString())
        Log.e("array", "学科信息："+ subjectNames.toString())
    }

    /**
     * On success, leaves export mode and opens the export records page with record_jump_page 1. A
     * false or null result only shows a failure toast.
     */
    private fun onExportSuccess(isSuccess: Boolean?) {
        hideLoading()
        if (isSuccess == true) {
            showToast("导出成功")
            resetExportUi()
            //跳转记录
            ARouter.getInstance().build("/mine/export_record")
                .withInt("record_jump_page",1)
                .navigation(this)

        } else {
            showToast("导出失败")
        }
    }



    fun refreshKnowledgeView(){
        // The bottom hint is shown first; when there are rows, refreshBottomBar then chooses
        // between it and the footer.
        binding.bottomView.visibility = View.VISIBLE
        if (knowledgeTree.isEmpty()) {
            binding.listView.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
            return
        }
        binding.listView.visibility = View.VISIBLE
        binding.emptyView.visibility = View.GONE
        listAdapter?.apply {
            setItems(knowledgeTree)
            refreshQuestionAdapter(displayedQuestions)
            notifyDataSetChanged()
            refreshBottomBar()
        }
    }

    override fun refreshBottomBar() {
        // Estimates the list height by summing per-level row heights instead of measuring. In
        // normal mode the footer shows once the sum reaches footerThreshold, and the bottom hint
        // shows otherwise; both hide in selection modes. With level1Height 210 px, eight level-1
        // rows give 1680 px, which reaches a threshold of 1500. Until appBar.post sets the
        // threshold it is 0, so in normal mode any sum passes.
        if (footerView == null || listAdapter == null) {
            return
        }
        val count = listAdapter!!.count
        var sumHeight = 0
        for (i in 0 until count) {
            val knowledgeListBean = listAdapter!!.items[i] as KnowledgeListBean?
            val bean = knowledgeListBean ?: KnowledgeListBean()
            val level = bean.level
            val singleHeight = when (level) {
                1 -> level1Height
                2 -> level2Height
                3 -> level3Height
                else -> level4Height
            }
            sumHeight += singleHeight
        }
        when {
            // 正常模式且高度足够 → 显示
            isNormalMode && sumHeight >= footerThreshold -> {
                footerView!!.visibility = View.VISIBLE
                binding.bottomView.visibility = View.GONE
            }

            // 正常模式但高度不足：隐藏页脚并显示提示
            isNormalMode -> {
                footerView!!.visibility = View.GONE
                binding.bottomView.visibility = View.VISIBLE
            }

            // 导出/移除模式 → 都隐藏
            else -> {
                footerView!!.visibility = View.GONE
                binding.bottomView.visibility = View.GONE
            }
        }
    }
    /**
     * 按筛选条件重新加载错题数据
     */
    private fun applyChoiceBean(dataBean: YQErrorLibraryChoiceBean) {
        // Reloads today's counts and the tree for the chosen filters. timeRange goes through
        // TimeUtils.getDayStartSecondsBefore, and the other three go through handleNormal. In a
        // selection mode the pending and selected questions are dropped, and the button returns to
        // its zero-count state.
        val timeRange = TimeUtils.getDayStartSecondsBefore(dataBean.timeRange)
        val difficultyRange = dataBean.handleNormal(dataBean.difficultlyRange)
        val collectionRange = dataBean.handleNormal(dataBean.collectionRange)
        val repeatWrongRange = dataBean.handleNormal(dataBean.repeatWrongRange)
        observeTodayErrorModel()
        loadKnowledgeData(timeRange, difficultyRange, collectionRange, repeatWrongRange)

        // 当处于导出或移除模式且选择发生变化时，重置选中列表
        if (isExportMode || isRemoveMode) {
            pendingQuestions.clear()
            selectedQuestions.clear()
            val selectedCount = selectedQuestions.size
            if (isRemoveMode) {
                updateRemoveButton(selectedCount)
            } else {
                updateExportCount(selectedCount)
            }
            // typedValue was just set by updateRemoveButton or updateExportCount.
            binding.llExportBottom.background = ContextCompat.getDrawable(this, typedValue.resourceId)
        }
    }


    private fun observeTodayErrorModel() {
        viewModel.loadTodayError().observe(this,
            Observer<YQTodayErrorModel> { yqTodayErrorModel ->
                bindTodayErrorModel(yqTodayErrorModel)
            })
    }
    /**
     * Stores today's ids for the review card and shows the total and today's counts with the
     * number styled. The today label hides when today's count is 0.
     */
    @SuppressLint("SetTextI18n")
    private fun bindTodayErrorModel(errorModel: YQTodayErrorModel) {
        sortQuestionIds = errorModel.sortQuestionIds
        val content = this.getString(R.string.study_question_count, errorModel.total.toString())
        binding.tvMistakeCount.text = this.buildSpannedText(content, 2.54f, 1)
        val todayContent = this.getString(R.string.study_question_count, errorModel.todayCount.toString())
        binding.tvTodayMistakeCount.text = this.buildSpannedText(todayContent, 2.54f, 1)
        binding.tvTodayMistake.visibility = if (errorModel.todayCount == 0) View.GONE else View.VISIBLE
    }

    /**
     * Styles characters from 0 until length minus endPos with the given proportion. With endPos 1,
     * a text like 12题 gets 12 enlarged and bold, and its last character stays plain.
     */
    fun buildSpannedText(txt: String, proportion: Float, endPos: Int): Spanned {
        return StringUtils.getInstance().sizeBoldSpan(this, txt, 0, txt.length - endPos, proportion)
    }
    /**
     * Each call observes the view model's tree and error results again; onKnowledgeLoaded or
     * onKnowledgeLoadError follows.
     */
    private fun loadKnowledgeData(timeRange: Long, difficultyRange: Int, collectionRange: Int, repeatWrongRange: Int) {
        showLoading()
        viewModel.loadKnowledgeTree(timeRange, difficultyRange, collectionRange, repeatWrongRange)
            .observe(this) { model -> onKnowledgeLoaded(model) }
        viewModel.knowledgeTreeError().observe(this) { e -> onKnowledgeLoadError(e) }

    }
    /**
     * Replaces all tree data from the model and enables the manage button only when there are
     * questions. It then builds and sorts the top-level tree and redraws.
     */
    private fun onKnowledgeLoaded(model: YQUserErrorKnowledgeTreeModel?) {
        model?.let {
            errorQuestions = it.errorQuestions
            if (errorQuestions != null && errorQuestions!!.isNotEmpty()) {
                setManageEnabled(true)
            } else {
                setManageEnabled(false)
            }
            rootList = it.knowledgeRootList
            knowledgeList = it.knowledgeList
            knowledgeTree = it.getKnowledgeTree(1, 7)

            it.sortKnowledge(knowledgeTree)

            refreshKnowledgeView()
            hideLoading()
        }
    }
    private fun onKnowledgeLoadError(e: ApiException) {
        hideLoading()
        showToast(e.message)
    }
    /**
     * Depth-first: grandchildren are pruned before the child itself is checked. Any child whose
     * count is 0 is removed together with its subtree.
     */
    private fun removeEmptyChildren(bean: KnowledgeListBean) {
        val iterator = bean.knowledgeList.iterator()
        while (iterator.hasNext()) {
            val child = iterator.next()
            if (child.knowledgeList.isNotEmpty()) {
                removeEmptyChildren(child)
            }
            if (child.count == 0) {
                iterator.remove()
            }
        }
    }

    /**
     * 汇总章节及其子章节的错题与数量
     */
    private fun aggregateChapter(chapter1: KnowledgeListBean): KnowledgeListBean {
        // Builds a chapter's count and question list bottom-up. Children whose parentId and rootId
        // match are aggregated first, and the chapter takes its own questions (knowledgeId equals
        // its id). When at least one child matches, every child's questions and count are added: 2
        // own questions plus children with 3 and 0 give 5. In that case the last child is flagged
        // isLast, or the second last when there are at least two and the last has count 0.
        var count = 0
        var hasKnowledge = false

        // 处理子章节
        for (childChapter in chapter1.knowledgeList) {
            if (chapter1.id == childChapter.parentId &&
                chapter1.rootId == childChapter.rootId) {
                aggregateChapter(childChapter)
                hasKnowledge = true
            }
        }

        // 处理本级错题
        val currentQuestions = mutableListOf<ErrorQuestionsBean>()
        errorQuestions!!.forEach { question ->
            if (chapter1.id == question.knowledgeId) {
                count++
                currentQuestions.add(question)
            }
        }

        if (hasKnowledge) {
            // 合并子章节错题
            chapter1.knowledgeList.forEach { child ->
                currentQuestions.addAll(child.errorQuestions)
                count += child.count
            }

            // 处理最后一章节标记
            val childSize = chapter1.knowledgeList.size
            if (childSize > 1 && chapter1.knowledgeList[childSize - 1].count == 0) {
                chapter1.knowledgeList[childSize - 2].isLast = true
            } else {
                chapter1.knowledgeList[childSize - 1].isLast = true
            }
        }

        chapter1.errorQuestions = currentQuestions
        chapter1.count = count
        return chapter1
    }
    private fun pruneEmptyKnowledge() {
        // Recomputes the top-level counts from errorQuestions and drops nodes left empty. A node
        // with rootId 0 collects the questions whose knowledgeId is 0. A level-1 node sums
        // aggregateChapter over its children and flags the last non-empty child. Other nodes keep
        // their counts. Empty children are pruned for every node except one with rootId 0.
        val iterator = knowledgeTree.iterator()
        while (iterator.hasNext()) {
            val bean = iterator.next()

            // 处理rootId为0的特殊情况
            if (bean.rootId == 0) {
                val newErrorQuestions = mutableListOf<ErrorQuestionsBean>()
                var count = 0
                errorQuestions!!.forEach { question ->
                    if (question.knowledgeId == 0) {
                        count++
                        newErrorQuestions.add(question)
                    }
                }
                bean.count = count
                bean.errorQuestions = newErrorQuestions
                if (bean.count == 0 && bean.knowledgeList.isEmpty()) {
                    iterator.remove()
                }
                continue
            }

            if (bean.level == 1) {
                val allErrorQuestions = mutableListOf<ErrorQuestionsBean>()
                var totalCount = 0

                bean.knowledgeList.forEach { childBean ->
                    val processedChild1 = aggregateChapter(childBean)
                    allErrorQuestions.addAll(processedChild1.errorQuestions)
                    totalCount += processedChild1.count
                }

                bean.count = totalCount
                bean.errorQuestions = allErrorQuestions

                // 更新最后一章节标记
                val size = bean.knowledgeList.size
                if (size > 1 && bean.knowledgeList[size - 1].count == 0) {
                    bean.knowledgeList[size - 2].isLast = true
                } else {
                    bean.knowledgeList[size - 1].isLast = true
                }
            }

            // 移除空子章节
            removeEmptyChildren(bean)

            // 检查是否需要删除当前节点
            if (bean.count == 0 && bean.knowledgeList.isEmpty()) {
                iterator.remove()
            }
        }
    }

    /**
     * The export guide uses this so the first top-level node is shown fully expanded.
     */
    private fun expandFirstChapter() {
        if (knowledgeTree.isNotEmpty()) {
            expandChapter(knowledgeTree[0])
        }
    }

    /**
     * Marks the node and every descendant as expanded, recursively.
     */
    private fun expandChapter(currentChapter: KnowledgeListBean) {
        currentChapter.isHasExpand = true
        if (currentChapter.isHasExpand && currentChapter.knowledgeList.isNotEmpty()) {
            for (childChapter in currentChapter.knowledgeList) {
                expandChapter(childChapter)
            }
        }
    }

    /**
     * 处理RxBus消息
     */
    private fun onEventMessage(action: String?) {
        // Handles string events from RxBus, including ones this screen posts itself.
        if (action == null) {
            return
        }

        when (action) {
            "USER_ERROR_KNOWLEDGE_REFRESH_DATA" -> {
                // Reloads with the stored range choice, leaves selection mode and sets
                // needRefresh.
                val model = QuestionDatabase.getInstance().getErrorLibraryChoice(0)
                applyChoiceBean(model)
                resetExportUi()
                needRefresh = true
            }
            "MAP_FINISH_ONE_ERROR_EXERCISE" ->{
                if ( binding.loginTipView != null ){
                    binding.loginTipView.onExerciseFinished()
                }
            }
            "MAP_REFRESH_EXERCISE_DATA" ->{
                showTrackTip()
                binding.loginTipView.refreshExercise()
            }
            "ready_export" -> {
                // Posted by the manage menu's export action. The adapter enters select mode, the
                // bottom hint and footer hide, and the export guide may appear.
                isExportMode = true
                listAdapter?.setSelectMode(true)
                isNormalMode = false;
                binding.bottomView.visibility = View.GONE
                footerView?.visibility = View.GONE
                showExportGuide()
                listAdapter?.notifyDataSetChanged()

            }
            "ready_remove" -> {
                // Posted by the remove action. The list changes as for export, but the export
                // panel is hidden and no guide is shown.
                isExportMode = true
                listAdapter?.setSelectMode(true)
                isNormalMode = false;
                binding.llExportParentBottom.visibility = View.GONE
                footerView?.visibility = View.GONE
                listAdapter?.notifyDataSetChanged()
            }
            "cancel_export" -> {
                // Posted by resetExportUi. The adapter leaves select mode and node statuses are
                // reset; normal mode then lets refreshBottomBar choose between footer and hint
                // again.
                isExportMode = false
                listAdapter?.setSelectMode(false)
                refreshKnowledgeCounts()
                listAdapter?.notifyDataSetChanged()
                isNormalMode = true
                refreshBottomBar()
            }
            "USER_ERROR_KNOWLEDGE_CLAIM" -> {
                needRefresh = true
            }
        }
    }

    private fun handleMultipleChoiceResult(dataBean: YQErrorLibraryChoiceBean) {
        applyChoiceBean(dataBean)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Practice screens return changed ids: removed ones, newly favourited ones and
        // unfavourited ones. Nothing happens without RESULT_OK, data and at least one non-empty
        // list. When online, the tree is reloaded with the stored choice after 600 ms; offline,
        // the lists are applied locally through updateQuestionStates.
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != RESULT_OK || data == null) {
            return
        }

        val questionIds = data.getIntegerArrayListExtra("INTENT_QUESTION_IDS")
        val collectIds = data.getIntegerArrayListExtra("INTENT_COLLECTION_LIST")
        val unCollectIds = data.getIntegerArrayListExtra("INTENT_CANCEL_COLLECTION_LIST")

        val hasUpdates = (questionIds != null && questionIds.isNotEmpty()) ||
                (collectIds != null && collectIds.isNotEmpty()) ||
                (unCollectIds != null && unCollectIds.isNotEmpty())

        if (!hasUpdates) {
            return
        }

        val choiceBean = QuestionDatabase.getInstance().getErrorLibraryChoice(0)
        val needUpdate = questionIds != null ||
                (collectIds != null && collectIds.isNotEmpty()) ||
                (unCollectIds != null && unCollectIds.isNotEmpty()) ||
                choiceBean.collectionRange == 1

        if (!needUpdate) {
            return
        }

        if (NetworkUtils.isNetworkAvailable()) {
            Handler().postDelayed({ handleMultipleChoiceResult(choiceBean) }, 600)
        } else if (resultCode == RESULT_OK) {
            updateQuestionStates(questionIds, collectIds, unCollectIds)
        }
    }

    override fun onBackPressed() {
        if (needRefresh) {
            RxBus.getInstance().post("MINE_REFRESH_DATA")
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back ->{
                onBackPressed()
            }
            R.id.tv_error_question_manage ->{
                handleManageClick()
            }
            R.id.cl_review ->{
                handleReviewClick()
            }
            R.id.rl_error_root ->{
                hideGuide()
            }
            R.id.ll_export_bottom ->{
                handleTagExportClick()
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        onKnowledgeItemClick(position)
    }

    fun handleManageClick(){
        // The manage label reads cancel while a mode is active, so comparing its text decides
        // between leaving the mode and opening the menu. Leaving clears both flags, resets the UI,
        // hides the guide and clears the selection on every loaded question.
        val view = binding
        if (view.tvErrorQuestionManage.text.toString() == this.resources.getString(R.string.cancel)) {
            isExportMode = false
            isRemoveMode = false
            resetExportUi()
            hideGuide()
            for (i1 in errorQuestions!!.indices) {
                errorQuestions?.get(i1)?.selectedStatus=0
                errorQuestions?.get(i1)?.isSelected = false
            }
        } else {
            val popWindow = ErrorQuestionPopupWindow(this, view.tvErrorQuestionManage)
            popWindow.setActionListener(object : ErrorQuestionPopupWindow.ActionListener {
                // Opens the export records and reports manage action 1; export and remove report 0
                // and 2.
                override fun onRecord() {
                    //export_record
                    ARouter.getInstance().build("/mine/export_record")
                        .withInt("record_jump_page",1) //跳转到导题记录
                        .navigation()
                    viewModel.reportManageAction(1,paramsMap)


                }

                override fun onExport() {
                    // Export needs loaded questions. It posts ready_export for onEventMessage,
                    // shows the bottom panel, turns the manage label into cancel and fetches the
                    // limits for the banner.
                    if (errorQuestions == null || errorQuestions!!.isEmpty()) {
                        return
                    }
                    RxBus.getInstance().post("ready_export")
                    isExportMode = true
                    isRemoveMode = false
                    setEmptyViewVisible(false)
                    view.llExportParentBottom.visibility = View.VISIBLE
                    view.tvErrorQuestionManage.setText(R.string.cancel)

                    loadVipStatus()
                    viewModel.reportManageAction(0,paramsMap)
                    hideTipView()

                }

                override fun onRemove() {
                    // Remove also needs loaded questions, and it hides the limit banners and the
                    // cost line that belong to export.
                    if (errorQuestions == null || errorQuestions!!.isEmpty()) {
                        return
                    }
                    RxBus.getInstance().post("ready_remove")
                    isExportMode = false
                    isRemoveMode = true
                    setEmptyViewVisible(false)
                    view.viewVipStatus.visibility = View.GONE
                    view.viewVipOpen.visibility = View.GONE
                    view.tvExportLimit.visibility = View.GONE
                    view.llExportParentBottom.visibility = View.VISIBLE
                    view.tvExportNumber.setText(R.string.error_question_remove)
                    view.tvErrorQuestionManage.setText(R.string.cancel)
                    viewModel.reportManageAction(2,paramsMap)
                    hideTipView()
                }
            })
            popWindow.show()
        }
    }

    fun hideTipView(){
        binding.loginTipView.visibility = View.GONE
    }

    private fun handleReviewClick(){
        // Ignored in selection modes or when there are no ids for today. It clears currentChapter
        // so navigation uses the -1 and 0 fallbacks, and it batches the ids with groupIds rather
        // than groupQuestionIds.
        if (isExportMode || isRemoveMode) { return }
        if (sortQuestionIds == null || sortQuestionIds!!.size == 0) {
            return
        }
        reportRedDotClicked()
        isTodayError = true
        currentChapter = null
        isChapterLongPress = false
        loadIndex = 0
        showLoading()
        unansweredQuestions = ArrayList()
        loadQuestionsBatch(viewModel.groupIds(sortQuestionIds!!))
    }

    override fun createBinding(): ActivityUserErrorKnowledgePlanBBinding {
        return DataBindingUtil.setContentView(this,R.layout.activity_user_error_knowledge_plan_b)
    }



    override fun initView() {
        ResourceHelper.getInstance().clearFlags()
        if (Build.VERSION.SDK_INT >= 21) {
            binding.clErrorView.setClipToOutline(true)
        }


        binding.clReview.setOnClickListener(this)
        binding.rlErrorRoot.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.tvErrorQuestionManage.setOnClickListener(this)
        binding.llExportBottom.setOnClickListener(this)

        binding.errorRangeView.fromType = 18
        binding.errorRangeView.callBack = (object : ErrorLibraryChoiceListener {
            // A manual range change also deletes the saved knowledge indexes of ERROR_SET_TYPE,
            // which navigateToPractice reads.
            override fun onChoiceSelected(choiceBean: YQErrorLibraryChoiceBean, isManual: Boolean) {
                System.out.println("-----dddd" + YQGsonUtils.toJson(choiceBean))
                applyChoiceBean(choiceBean)
                if (isManual) {
                    ErrorQuestionDatabase().deleteKnowledgeIndexByType(ERROR_SET_TYPE)
                }
            }
        })
        binding.errorRangeView.setup(this, 0)

        // Posted so appBar is laid out before its height is read. footerThreshold is the screen
        // height minus 45, 49 and 52 dp, the app bar and the status bar. With a 2340 px screen,
        // those dp values as 135, 147 and 156 px, a 600 px bar and a 75 px status bar, it is 1227
        // px.
        binding.appBar.post(Runnable {
            // 计算显示页脚所需的列表高度
            footerThreshold =
                ScreenUtils2.getInstance().screenHeight - ResourceHelper.getInstance().dpToPxApply(45f) -
                        ResourceHelper.getInstance().dpToPxApply(49f) - binding.appBar.height -
                        ScreenUtils2.getInstance().statusBarHeight - ResourceHelper.getInstance().dpToPxApply(52f)
            refreshBottomBar()
        })
        // Fixed once here: the screen height minus 45, 49 and 100 dp.
        val emptyViewHeight =
            ScreenUtils2.getInstance().screenHeight - ResourceHelper.getInstance().dpToPxApply(45f) -
                    ResourceHelper.getInstance().dpToPxApply(49f) -
                    ResourceHelper.getInstance().dpToPxApply(100f)
        val emptyViewLayoutParams = binding.emptyView.layoutParams as ConstraintLayout.LayoutParams
        emptyViewLayoutParams.height = emptyViewHeight
        binding.emptyView.setLayoutParams(emptyViewLayoutParams)

        //页脚
        level1Height = ResourceHelper.getInstance().dpToPxApply(LEVEL1_HEIGHT_DP.toFloat())
        level2Height = ResourceHelper.getInstance().dpToPxApply(LEVEL2_HEIGHT_DP.toFloat())
        level3Height = ResourceHelper.getInstance().dpToPxApply(LEVEL3_HEIGHT_DP.toFloat())
        level4Height = ResourceHelper.getInstance().dpToPxApply(LEVEL4_HEIGHT_DP.toFloat())


        // The adapter starts with the empty knowledgeTree, and refreshKnowledgeView gives it rows
        // after the first load.
        listAdapter = YQUserErrorKnowledgeListAdapter(this)
        listAdapter?.setListener(this)
        binding.listView.onItemClickListener = this
        listAdapter?.setItems(knowledgeTree)
        binding.listView.adapter = listAdapter

        // 添加页脚View到ListView
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_error_knowledge_list, null)
        // The footer is added after the adapter is set, and refreshBottomBar then decides its
        // visibility.
        binding.listView.addFooterView(footerView)
        refreshBottomBar()

    }

    override fun initData() {
        addTrackParam("page_id", 900)
        addTrackParam("my_ab_test",PreferenceHelper.getInstance().getInt(
            "KEY_AB_TEST_MY_COURSE_EXPOSE",0))
    }

    override fun createViewModel(): YQUserErrorViewModel {
        return YQUserErrorViewModel()
    }


    fun setEmptyViewVisible(visible: Boolean) {
        // Acts only while the tree is empty, when bottomView serves as the empty-state hint.
        if (knowledgeTree.isEmpty()) {
            binding.bottomView.visibility = if (visible) { View.VISIBLE } else{ View.GONE }
        }
    }

    /**
     * 设置管理按钮是否开启
     *
     * @param clickable
     */
    private fun setManageEnabled(clickable: Boolean) {
        // Enables or disables the manage label and colours it with the matching theme colour.
        val typedValue = TypedValue()
        if (clickable) {
            getTheme().resolveAttribute(R.attr.color_666666_7c7c7c,
                typedValue, true)
        } else {
            getTheme().resolveAttribute(R.attr.color_d7d7d7_242424,
                typedValue, true)
        }
        binding.tvErrorQuestionManage.setClickable(clickable)
        binding.tvErrorQuestionManage.setEnabled(clickable)
        binding.tvErrorQuestionManage.setTextColor(ContextCompat.getColor(this, typedValue.resourceId))
    }

    /**
     * 更新移除按钮状态
     *
     * @param count
     */
    private fun updateRemoveButton(count: Int) {
        // Shows the remove count or the plain label, and enables the button only when something is
        // selected. The background is only resolved into typedValue; callers apply it.
        if (count != 0) {
            binding.tvExportNumber.text = getString(R.string.error_question_remove_count, count)
            binding.tvExportDiamond.text = ""
            binding.llExportBottom.setEnabled(true)
            theme.resolveAttribute(R.attr.bg_6dp_solid_4bcbbe_7c7c7c_44b6fe, typedValue, true)
        } else {
            binding.tvExportNumber.setText(R.string.error_question_remove)
            binding.tvExportDiamond.text = ""
            binding.llExportBottom.setEnabled(false)
            theme.resolveAttribute(R.attr.bg_6dp_solid_d7d7d7_1b1b1b, typedValue, true)
        }
    }



    /**
     * 更新导出按钮状态
     *
     * @param count
     */
    @SuppressLint("StringFormatMatches", "SetTextI18n")
    private fun updateExportCount(count: Int) {
        // Cost is the count times the per-question rate for the current membership: a non-member
        // with 20 questions at 3 each pays 60. A count above the daily limit opens the export
        // error dialog with type 1 every time this runs with such a count.
        if (count != 0) {
            exportCrystalCost = if (isVip) count * vipCrystalsPerQuestion else count * crystalsPerQuestion
            binding.tvExportNumber.text = "导出$count" + "道"
            binding.tvExportDiamond.text = "  (消耗" + exportCrystalCost + "颗钻石)"
            binding.llExportBottom.setEnabled(true)
            theme.resolveAttribute(R.attr.bg_6dp_solid_4bcbbe_7c7c7c_44b6fe, typedValue, true)
            if (!isVip && count > dailyExportLimit || isVip && count > vipDailyExportLimit){
                showExportErrorDialog("1");
            }
            binding.tvExportNumber.setTextColor(ContextCompat.getColor(this, getEnabledTextColor()))
            binding.tvExportDiamond.setTextColor(ContextCompat.getColor(this, getEnabledTextColor()))
        } else {
            binding.tvExportNumber.text = "导出"
            binding.tvExportDiamond.text = ""
            binding.llExportBottom.setEnabled(false)
            theme.resolveAttribute(R.attr.bg_25dp_solid_d7d7d7_1b1b1b, typedValue, true)
            binding.tvExportNumber.setTextColor(ContextCompat.getColor(this, getDisabledTextColor()))
            binding.tvExportDiamond.setTextColor(ContextCompat.getColor(this, getDisabledTextColor()))
        }
    }

    /**
     * Text colour resource ids resolved from the theme, one for the enabled button and one for the
     * disabled button.
     */
    private fun getEnabledTextColor(): Int {
        return AttrResolver.getInstance().resolveThemeValue(this,R.attr.color_ffffff_e0e0e0).resourceId
    }

    private fun getDisabledTextColor(): Int {
        return AttrResolver.getInstance().resolveThemeValue(this,R.attr.color_ffffff_7c7c7c).resourceId
    }

    fun getExportFormat(): Int {
        return exportFormat
    }

fun setExportFormat(format: Int) {
        exportFormat = format
    }

    override fun initViews29() {
        super.initViews29()
        // Every String posted on RxBus reaches onEventMessage until the subscription is disposed.
        eventSubscription = RxBus.getInstance().toObservable(String::class.java)
            .subscribe(this::onEventMessage)
        DisposableManager.addDisposable(eventSubscription)
    }

    override fun onDestroyHook() {
        super.onDestroyHook()
        DisposableManager.addDisposableSafely(eventSubscription)


    }

    private fun reportRedDotClicked() {
        //进入今日错题相关的页面
        val params = paramsMap
        // Logs event 905 with red_dot 0 when today's review opens.
        params["red_dot"] = "0"
        ActiveLogHelper.logWithParams(905, params)
    }

    override fun onResume() {
        // Each resume redraws the tip and posts MAP_REFRESH_EXERCISE_DATA through
        // EventPublisher.postIfLoggedIn. ResourceHelper's collapsed flag is turned into
        // needRefresh and then cleared.
        super.onResume()
        showTrackTip()
        EventPublisher.getInstance().postIfLoggedIn("MAP_REFRESH_EXERCISE_DATA")
        if (ResourceHelper.getInstance().isCollapsed()) {
            needRefresh = true
            ResourceHelper.getInstance().setCollapsed(false)
        }
    }

    fun showTrackTip(){
        // The tip is left as it is in selection modes; otherwise it gets a copy of the page params
        // and is shown.
        if (isRemoveMode|| isExportMode){
            return
        }
        var model = getPageParams()
        binding.loginTipView.setParams(HashMap(model))
        binding.loginTipView.show()
    }
    fun refreshQuestionAdapter( listData: MutableList<ErrorQuestionsBean>?) {
        // Requires a non-null list. Each of the four view-model passes runs over all top-level
        // nodes before the next begins. So child statuses see the matched selections, parents see
        // the child statuses, and counts see the final statuses. The adapter is notified only when
        // the tree has rows.
        if(listAdapter == null ){ return }
        displayedQuestions.clear()
        displayedQuestions.addAll(listData!!)
        for (i in knowledgeTree.indices) {
            viewModel.matchSelectedQuestions(knowledgeTree[i], listData)
        }
        for (i in knowledgeTree.indices) {
            viewModel.updateChildStatus(knowledgeTree[i])
        }
        for (i in knowledgeTree.indices) {
            viewModel.updateParentStatus(knowledgeTree[i])
        }
        for (i in knowledgeTree.indices) {
            viewModel.updateSelectedCount(knowledgeTree[i])
        }
        if (knowledgeTree.size > 0) {
            listAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 显示导出引导
     */
    private fun showExportGuide() {
        // Returns when there is no adapter, or when the tree has rows and the guide was seen
        // before. Otherwise it expands the first chapter, shows the guide rows and starts a
        // three-second timer that dismisses the guide.
        if (listAdapter == null) {
            return
        }
        if (shouldShowExportGuide()) {
            return
        }
        isGuideShowing = true
        expandFirstChapter()
        listAdapter!!.setShowGuide(true)
        guideTimer = DelayedTrigger()
        guideTimer!!.rescheduleDelayed(3.0f)
        guideTimer!!.setListener { this.onGuideTimeout() }
    }

    /**
     * 隐藏导出引导
     */
    private fun dismissExportGuide() {
        // Acts only while the guide is showing: it stops the timer, records that the guide was
        // seen so shouldShowExportGuide blocks it later, and redraws without it.
        if (listAdapter == null) {
            return
        }
        if (isGuideShowing) {
            if (guideTimer != null) {
                guideTimer!!.cancel()
            }
            isGuideShowing = false
            PreferenceStore.getInstance()
                .putBoolean("ERROR_LIBRARY_EXPORT_GUIDE", true)
            listAdapter!!.setShowGuide(false)
            listAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 返回 true 时不再显示导出引导
     */
    private fun shouldShowExportGuide(): Boolean {
        // True means skip the guide. It applies once the guide has been dismissed and only while
        // the tree has rows.
        return knowledgeTree.isNotEmpty()
                && PreferenceStore.getInstance()
            .getBoolean2("ERROR_LIBRARY_EXPORT_GUIDE", false)
    }
    private fun onGuideTimeout() {
        dismissExportGuide()
    }
    fun loadQuestionsBatch(indexList: List<JSONArray>) {
        // Fetches the batch at loadIndex; onQuestionsLoaded advances loadIndex and calls back
        // until every batch is done. With three batches, loads run at indexes 0, 1 and 2, then the
        // questions are stored and practice starts. An empty list or an index past the end starts
        // nothing.
        if (indexList.isNotEmpty() && loadIndex < indexList.size) {
            viewModel.loadQuestions(indexList[loadIndex]).observe(this) { list -> onQuestionsLoaded(indexList,list) }
            viewModel.loadQuestionsError().observe(this) { e -> onDataLoadDone(e)}
        }
    }
    private fun onQuestionsLoaded(indexList: List<JSONArray>,  list: ArrayList<YQQuestion>?) {
        // A null or empty batch stops the whole load with a network error when offline, or a data
        // error toast otherwise.
        if (list != null && list.isNotEmpty()) {
            unansweredQuestions!!.addAll(list)
            loadIndex++
            if (loadIndex < indexList.size) {
                loadQuestionsBatch(indexList)
            } else {
                StudyDataManager.getInstance().setAndPersistQuestions(unansweredQuestions)
                startPractice()
                hideLoading()
            }
        } else {
            hideLoading()
            if (!NetworkUtils.isNetworkAvailable()) {
                showNetworkError()
            } else {
                showToastRes(R.string.exception_data)
            }
        }
    }
    private fun startPractice() {
        reportExportParams()
        // The challenge route gets the knowledge id array [0] plus the chapter id and name; other
        // taps go to a practice screen.
        if (isChapterLongPress) {
            val list = ArrayList<Int>()
            list.add(0)
            val jsonArray: JSONArray = JSONArray(list)
            navigateToChallenge(jsonArray.toString())
        } else {
            navigateToPractice()
        }
    }
    private fun navigateToChallenge(points: String) {
        ARouter.getInstance().build("/error/challenge")
            .withInt("FROM_TYPE", 18)
            .withString("KNOWLEDGE_ID_ARRAY", points)
            .withInt(
                "INTENT_KNOWLEDGE_ID",
                if (currentChapter == null) 0 else currentChapter!!.id
            )
            .withString(
                "CHAPTER_NAME",
                if (currentChapter == null || currentChapter!!.name == null) "" else currentChapter!!.name
            )
            .navigation(this,REQUEST_CODE_CHALLENGE)
    }
    private fun navigateToPractice() {
        hideLoading()
        // The saved position for this root and chapter is passed as CURRENT_INDEX; both ids are -1
        // for today's review. Preference ERROR_QUETION_TYPE 1 opens the multiple-question screen.
        // A current type listed in questionRenderTypeH5List opens the explain screen, and anything
        // else opens the explain detail screen. isTodayError is cleared after navigating.
        val index =
            ErrorQuestionDatabase().getKnowledgeIndex(ERROR_SET_TYPE,if (currentChapter?.rootId == null) -1 else currentChapter!!.rootId,
                if (currentChapter == null) -1 else currentChapter!!.id)
        var currentIndex = index
        // An index at or beyond the list end is moved to the last question, e.g. 12 with 10
        // questions becomes 9.
        if (unansweredQuestions!!.size <= currentIndex) {
            currentIndex = unansweredQuestions!!.size - 1
        }
        val questionForm: Int =
            PreferenceHelper.getInstance().getInt("ERROR_QUETION_TYPE", 0)
        if (questionForm == 1) {
            ARouter.getInstance().build("/error/multiple_questions")
                .withString("LEVEL_NAME", currentChapter?.name)
                .withInt("UNANSWERED_COUNT", unansweredQuestions!!.size)
                .withInt("CURRENT_INDEX", currentIndex)
                .withInt("INTENT_ROOT_KNOWLEDGE_ID",
                    if (currentChapter == null) -1 else currentChapter!!.rootId)
                .withInt("INTENT_KNOWLEDGE_ID",
                    if (currentChapter == null) -1 else currentChapter!!.id)
                .withBoolean("INTENT_TODAY_ERROR", isTodayError)
                .withInt("FROM_TYPE", 18)
                .withInt(
                    "INTENT_ERROR_KNOWLEDGE_SET_TYPE",
                    ERROR_SET_TYPE
                )
                .withString(
                    "CHAPTER_NAME",
                    if (currentChapter == null || currentChapter!!.name == null) "" else currentChapter!!.name
                )
                .withString(
                    "INTENT_MUILTIPLE_NAME",
                    if (isTodayError) "今日错题" else currentChapter?.name ?: ""
                )
                .navigation(this,REQUEST_CODE_EXPLAIN)
        } else if (AppMetaConfig.getInstance().questionRenderTypeH5List.contains(ScreenUtils2.getCurrentType())) {
            ARouter.getInstance().build("/error/explain").withString(
                "INTENT_FORWARD_TAG",
                "YQBaseErrorLibraryActivity"
            )
                .withInt("INTENT_ROOT_KNOWLEDGE_ID",if (currentChapter?.rootId == null) -1 else currentChapter!!.rootId)
                .withString("LEVEL_NAME",if (currentChapter == null) null else currentChapter!!.name)
                .withInt("INTENT_KNOWLEDGE_ID",
                    if (currentChapter == null) -1 else currentChapter!!.id)
                .withInt("FROM_TYPE", 18)
                .withInt("INTENT_ERROR_KNOWLEDGE_SET_TYPE",
                    ERROR_SET_TYPE)
                .withInt("CURRENT_INDEX", currentIndex)
                .withBoolean("INTENT_TODAY_ERROR", isTodayError)
                .withString("INTENT_MUILTIPLE_NAME", if (isTodayError) "今日错题" else currentChapter?.name ?: "")
                .navigation(this, REQUEST_CODE_EXPLAIN)
        } else {
            ARouter.getInstance().build("/error/explain_detail")
                .withString(
                    "INTENT_FORWARD_TAG",
                    "YQBaseErrorLibraryActivity"
                )
                .withInt("INTENT_ROOT_KNOWLEDGE_ID",
                    if (currentChapter == null) -1 else currentChapter!!.rootId)
                .withString(
                    "LEVEL_NAME", currentChapter?.name
                )
                .withInt("INTENT_KNOWLEDGE_ID",
                    if (currentChapter == null) -1 else currentChapter!!.id)
                .withInt("FROM_TYPE", 18)
                .withString(
                    "CHAPTER_NAME",
                    if (currentChapter == null || currentChapter!!.name.isNullOrEmpty()) "" else currentChapter!!.name
                )
                .withBoolean("INTENT_TODAY_ERROR", isTodayError)
                .withString(
                    "INTENT_MUILTIPLE_NAME",
                    if (isTodayError) "今日错题" else currentChapter?.name ?: ""
                )
                .withInt(
                    "INTENT_ERROR_KNOWLEDGE_SET_TYPE",
                    ERROR_SET_TYPE
                )
                .withInt("CURRENT_INDEX", currentIndex)
                .navigation(this,REQUEST_CODE_EXPLAIN)
        }
        isTodayError = false
    }
    private fun onDataLoadDone(e: ApiException) {
        hideLoading()
        showToast(e.message)
    }

    /**
     * Posts cancel_export so onEventMessage takes the adapter out of select mode. It then hides
     * the export panel and banners, disables the bottom button with its disabled background and
     * text colours, and restores the manage label. The empty hint and the tip are shown where
     * their own conditions allow.
     */
    @SuppressLint("SetTextI18n")
    private fun resetExportUi() {
        RxBus.getInstance().post("cancel_export")
        val binding = binding
        binding.llExportParentBottom.visibility = View.GONE
        binding.tvErrorQuestionManage.setText(R.string.error_question_manage)
        binding.tvExportNumber.text = "导出"
        binding.tvExportDiamond.text = ""
        binding.llExportBottom.isEnabled = false
        binding.viewVipStatus.visibility = View.GONE
        binding.viewVipOpen.visibility = View.GONE
        theme.resolveAttribute(R.attr.bg_25dp_solid_d7d7d7_1b1b1b, typedValue, true)
        binding.llExportBottom.background = ContextCompat.getDrawable(this, typedValue.resourceId)
        binding.tvExportNumber.setTextColor(ContextCompat.getColor(this, getDisabledTextColor()))
        binding.tvExportDiamond.setTextColor(ContextCompat.getColor(this, getDisabledTextColor()))
        setEmptyViewVisible(true)
        showTrackTip()
    }


    /**
     * 导出/移除列表点击事件处理，选中状态：0 未选，1 部分选中，2 全选
     */
    private fun bindExportModeFlow(
        position: Int,
        bean: KnowledgeListBean
    ) {
        // The adapter items are the tree flattened in display order, so a node's subtree is the
        // run of following rows with a deeper level. The tapped node and that run take the new
        // status. The rows up to the top-level node are then rechecked bottom-up to give each
        // ancestor 0, 1 or 2, and finally the node's questions are applied.
        val newSelected = !bean.isSelected
        var parentStatus = if (newSelected) 2 else 0
        var level = bean.level
        bean.isSelected = newSelected
        bean.selectedStatus = if (newSelected) 2 else 0
        // 同步子节点的选中状态
        for (i in position + 1..listAdapter!!.items.size) {
            // Toggling a level-2 row at position 3, with level-3 rows at 4 and 5 and a level-2 row
            // at 6, updates rows 4 and 5 and stops at 6.
            val itemBean = listAdapter!!.getItem(i) as KnowledgeListBean?
            if (itemBean == null || itemBean.level <= level) {
                break
            }
            itemBean.isSelected = newSelected
            itemBean.selectedStatus = if (newSelected) 2 else 0
        }

        // 找到当前一级节点下的最后一项
        var searchStart = position
        val itemCount = listAdapter!!.items.size
        // Moves searchStart to the last row before the next level-1 row or the end, and takes that
        // row's status as parentStatus. Reaching the item count resets searchStart to 0.
        while (true) {
            if (searchStart >= itemCount) {
                searchStart = 0
                break
            }
            val rootBean = listAdapter!!.getItem(searchStart + 1) as KnowledgeListBean?
            if (rootBean == null || rootBean.level == 1) {
                parentStatus = (listAdapter!!.getItem(searchStart) as KnowledgeListBean).selectedStatus
                break
            }
            searchStart++
        }

        // orMap holds, for each level minus one, the status combined so far for the group being
        // walked. It becomes 1 once a row differs from it, or when it is already 1. A row
        // shallower than the tracked level receives the combined status. For a level-1 row over
        // two level-2 rows, selecting one child while the other stays 0 gives the parent 1.
        val orMap = SparseIntArray()
        orMap.put(level - 1, parentStatus)

        // 自下而上更新父节点的选中状态
        for (searchIndex in searchStart downTo 0) {
            val beanInSearch = listAdapter!!.getItem(searchIndex - 1) as KnowledgeListBean?
            if (beanInSearch != null && level != 0) {
                if (beanInSearch.level == level) {
                    val orStatus = orMap.get(level - 1, -1)
                    if (orStatus == -1) {
                        orMap.put(level - 1, (listAdapter!!.getItem(searchIndex) as KnowledgeListBean).selectedStatus)
                    }
                    if ((orStatus == 0 && beanInSearch.selectedStatus != 0)
                        || (orStatus == 2 && beanInSearch.selectedStatus != 2)
                        || orStatus == 1) {
                        orMap.put(level - 1, 1)
                    }
                } else if (beanInSearch.level < level) {
                    level--
                    val orStatus = orMap.get(level, -1)
                    if (orStatus == -1) {
                        orMap.put(level, orMap.get(level + 1))
                    }
                    if ((orStatus == 0 && (listAdapter!!.getItem(searchIndex) as KnowledgeListBean).selectedStatus != 0)
                        || (orStatus == 2 && (listAdapter!!.getItem(searchIndex) as KnowledgeListBean).selectedStatus != 2)
                        || orStatus == 1) {
                        orMap.put(level, 1)
                    }
                    beanInSearch.selectedStatus = orMap.get(level)
                    beanInSearch.isSelected = orMap.get(level) != 0
                } else if (beanInSearch.level > level) {
                    val orStatus = orMap.get(level - 1, -1)
                    if (orStatus == -1) {
                        orMap.put(level - 1, (listAdapter!!.getItem(searchIndex) as KnowledgeListBean).selectedStatus)
                    }
                    if ((orStatus == 0 && (listAdapter!!.getItem(searchIndex) as KnowledgeListBean).selectedStatus != 0)
                        || (orStatus == 2 && (listAdapter!!.getItem(searchIndex) as KnowledgeListBean).selectedStatus != 2)
                        || orStatus == 1) {
                        orMap.put(level - 1, 1)
                    }
                    level++
                    orMap.put(level - 1, beanInSearch.selectedStatus)
                    val childStatus = orMap.get(level - 1, beanInSearch.selectedStatus)
                    if ((childStatus == 0 && beanInSearch.selectedStatus != 0)
                        || (childStatus == 2 && beanInSearch.selectedStatus != 2)
                        || childStatus == 1) {
                        orMap.put(level - 1, 1)
                    }
                }
                if (searchIndex == 0) {
                    break
                }
            } else {
                break
            }
        }

        applyExportSelection(bean, newSelected)
        listAdapter!!.notifyDataSetChanged()
    }

    private fun applyExportSelection(
        bean: KnowledgeListBean,
        newStatus: Boolean
    ) {
        //置空，在选中回调里面来更改
        pendingQuestions.clear()
        // pendingQuestions gets the leaf questions under the node, and updateExportButton then
        // applies them to all loaded questions.
        collectErrorQuestions(bean)
        updateExportButton(newStatus)
    }
    private fun collectErrorQuestions(bean: KnowledgeListBean) {
        // Only leaves add their errorQuestions; inner nodes are just recursed through.
        if (bean.knowledgeList.isNotEmpty()) {
            for (i in bean.knowledgeList.indices) {
                collectErrorQuestions(bean.knowledgeList[i])
            }
        } else {
            pendingQuestions.addAll(bean.errorQuestions)
        }
    }

    private fun hideGuide() {
        dismissExportGuide()
    }
}
