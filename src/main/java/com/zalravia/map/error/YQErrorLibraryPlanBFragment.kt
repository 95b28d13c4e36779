/*
 * Shows one mission's wrong-answer questions as an expandable grouped list, filtered by a stored
 * choice of time, difficulty, favourite and repeat-wrong ranges, and lets the user export or
 * remove selected records. A load runs from applyChoice through loadErrorList and
 * onErrorListLoaded to showErrorList, which fills the adapter; the adapter reports selections back
 * through onSelectionChanged, which redraws the bottom button. Export goes from the bottom button
 * to a limit check, then a format dialog, then startExport; removal goes from a confirm dialog to
 * removeErrors and then a reload. The today-review card loads question groups one request at a
 * time and then routes to a practice screen. The isExporting and isRemoving flags decide what the
 * bottom bar does, and resetEditMode clears them.
 */
package com.zalravia.map.error

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase
import com.zalravia.R
import com.zalravia.base.analytics.ActiveLogHelper
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.dialog.YQBaseDialogFragment
import com.zalravia.base.dialog.YQErrorQuestionExportDialog
import com.zalravia.base.dialog.YQExportDiamondNotEnoughDialog
import com.zalravia.base.dialog.YQExportFormatDialog
import com.zalravia.base.fragment.YQBaseDataBindingFragment
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.DelayedTrigger
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.base.utils.TimeUtils
import com.zalravia.base.view.ErrorLibraryChoiceCallback
import com.zalravia.base.view.ErrorQuestionPopupWindow
import com.zalravia.cache.ErrorQuestionDatabase
import com.zalravia.cache.QuestionDatabase
import com.zalravia.databinding.FragmentErrorLibraryPlanBBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.mission.YQError
import com.zalravia.logicprocessor.model.mission.YQErrorLibraryChoiceBean
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.mission.api.YQUserErrorListModel
import com.zalravia.logicprocessor.model.privilege.YQUserPrivilege
import com.zalravia.logicprocessor.model.user.YQErrorExportLimitBean
import com.zalravia.logicprocessor.model.user.YQTodayErrorModel
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel
import com.zalravia.map.missionmap.YQQuestionMissionMapActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements ErrorListCallback so the adapter can push selection, guide and level details back
 * here, and View.OnClickListener for the four click targets wired in setupView.
 */
class YQErrorLibraryPlanBFragment : YQBaseDataBindingFragment<FragmentErrorLibraryPlanBBinding, YQErrorViewModel>(), ErrorListCallback, View.OnClickListener {

    /**
     * Read from the host activity's "MISSION_ID" extra in setupView, with 0 as the default. It is
     * the key for the stored choice, for every request, and for the today-error string written in
     * onPause.
     */
    private var missionId = 0
    /**
     * Taken from StudyDataManager in setupView. onErrorListLoaded refuses to show any list while
     * its chapterData is null or empty.
     */
    private var mission: YQMap? = null
    /**
     * Created only in setupView, and only when the mission has chapter data; while it is null,
     * showErrorList and filterList return at once.
     */
    private var adapter: ErrorListAdapter? = null
    /**
     * Set in onAttach by casting the context. Many methods dereference it with !!, so they must
     * run while the fragment is attached.
     */
    private var mapActivity: YQQuestionMissionMapActivity? = null

    // 导出/移除模式状态
    @JvmField
    var isExporting = false
    /**
     * True only between showExportGuide and hideGuide; hideGuide does nothing unless it is set.
     */
    private var isGuideShowing = false
    /**
     * The menu actions set this flag and isExporting as an opposite pair, and resetEditMode clears
     * both. onSelectionChanged and applyChoice read isRemoving to pick the remove button over the
     * export button.
     */
    @JvmField
    var isRemoving = false

    // 导出价格与上限，接口返回后覆盖默认值
    private var crystalsPerQuestion = 3
    /**
     * Compared with the number of selected records in updateExportButton; a count above it opens
     * the limit dialog. onVipStatusLoaded replaces all six of these defaults with server values.
     */
    private var dailyExportLimit = 300
    private var vipCrystalsPerQuestion = 1
    private var vipDailyExportLimit = 1000
    /**
     * halfYearLimit and vipHalfYearLimit are used only as values handed to the export dialog.
     */
    private var halfYearLimit = 3000
    private var vipHalfYearLimit = 10000

    /**
     * Holds the format picked in the export format dialog and is sent as the range argument of
     * exportErrors.
     */
    private var selectedRange: Int = 0

    // 导出消耗的钻石数
    private var exportCost = 0
    /**
     * Selected records as reported by the adapter; the button label and the displayed cost are
     * based on its size.
     */
    private var errorLogs: MutableList<YQUserErrorListModel.ErrorLogs> = ArrayList()
    /**
     * Question ids reported by the adapter with the selection. The limit check, the export request
     * and exportCost use this list, so it can be shorter than errorLogs when records repeat a
     * question.
     */
    private var questionIds: MutableList<Int> = ArrayList()
    /**
     * Must be set by onSelectionChanged before startExport, which dereferences it with !!.
     */
    private var subjectInfo: JSONArray? = null
    /**
     * Rebuilt from questionIds on every export by buildQuestionIdArray.
     */
    private var questionIdArray: JSONArray? = null
    /**
     * Shared scratch value for theme attribute lookups in the button-styling methods; each lookup
     * writes into it right before resourceId is read.
     */
    private val typedValue = TypedValue()
    /**
     * Filled by the list load, by the adapter callback or by setErrorListModel. The export and
     * remove menu actions only start when it is non-null.
     */
    private var errorListModel: YQUserErrorListModel? = null
    /**
     * The current group rows. countErrorQuestions sums them to decide the empty state, and
     * shouldShowExportGuide checks whether the list is empty.
     */
    private var errorGroups: List<YQError> = ArrayList()
    /**
     * Passed as the adapter mode and as the request code for every practice route.
     */
    private var requestCode = 0
    /**
     * Set true by the review card and cleared at the end of navigateToExplain. While it is true,
     * the practice routes get the today label and recordExportStats logs nothing.
     */
    private var todayErrorMode = false
    /**
     * Ids from the today-error response; the review card click starts practice only when this list
     * is non-empty.
     */
    private var sortQuestionIds: List<Int>? = null
    /**
     * Index of the next question group to fetch in the sequential load. startPracticeWithIds
     * resets it, and onQuestionGroupLoaded advances it.
     */
    private var groupIndex: Int = 0
    /**
     * Questions gathered across all group requests; it is cleared at the start of each practice
     * run.
     */
    private val collectedQuestions = ArrayList<YQQuestion>()
    /**
     * Timer that hides the export guide automatically; hideGuide cancels it.
     */
    private var delayTask: DelayedTrigger? = null
    /**
     * Chooses the challenge route (true) or the explain route (false) in navigateToExport. The
     * adapter sets it, and a review card click forces it to false.
     */
    private var singleQuestion = false
    private var chapterName = ""
    private var chapterId = 0
    private var knowledgeId = 0
    /**
     * Sent as a string to the challenge route. Calling toString on a null Kotlin reference yields
     * "null".
     */
    private var selectedArray: JSONArray? = null
    private var levelId = 0
    private var levelName = ""

    /**
     * Bus subscription created in onViewReady and disposed in onPreDestroy.
     */
    private var subscription: io.reactivex.disposables.Disposable? = null

    /**
     * Returns true once groups exist and hideGuide has stored the flag as true. A true result
     * makes showExportGuide return without showing the guide.
     */
    private fun shouldShowExportGuide(): Boolean {
        return errorGroups.isNotEmpty() &&
            PreferenceStore.getInstance().getBoolean("ERROR_LIBRARY_EXPORT_GUIDE", false)
    }

    /**
     * Pushes a freshly loaded model into the adapter, using the child lists for index 0, and then
     * switches between the empty state and the list.
     */
    private fun showErrorList(responseModel: YQUserErrorListModel) {
        if (adapter == null) {
            return
        }
        binding.layoutNoNetwork.clNoNetwork.visibility = View.GONE
        val dataGroup = responseModel.dataGroup
        errorGroups = dataGroup
        val dataChild = responseModel.getDataChild(0)
        adapter?.setErrorListModel(responseModel)
        adapter?.setMissionId(missionId)
        adapter?.setErrorList(errorGroups)
        adapter?.setChildErrorLists(dataChild)
        adapter?.notifyDataSetChanged()
        // Empty height is screen height minus the list's top, 114dp and the status bar. For
        // example, 2400 − 600 − 342 (114dp at density 3) − 72 = 1386 px.
        if (countErrorQuestions() <= 0) {
            binding.layoutEmpty.visibility = View.VISIBLE
            val lp = binding.layoutEmpty.layoutParams
            lp.height = ScreenUtils2.getInstance().getScreenHeight() - binding.llErrorList.top -
                AppConfig.getInstance().dpToPxApply(114f) -
                ScreenUtils2.getInstance().getStatusBarHeight()
            binding.layoutEmpty.layoutParams = lp
            setActionButtonEnabled(false)
        } else {
            // The broadcast is sent only when at least one error question exists.
            ListenerManagerEase.getInstance().sendBroadCast("ErrorModeCount", true)
            setActionButtonEnabled(true)
            binding.layoutEmpty.visibility = View.GONE
        }
        // Passing true for refreshing makes refreshList skip filterList, so only the adapter mode
        // is updated here.
        refreshList(requestCode, true)
    }

    /**
     * Needs subjectInfo to be set by a previous selection callback. It observes both the success
     * result and the error result, and each handler dismisses the loading view.
     */
    private fun startExport() {
        showLoading()
        buildQuestionIdArray()
        viewModel.exportErrors(missionId, questionIdArray!!, selectedRange, subjectInfo!!)
            .observe(this) { isExportSuccess -> onExportResult(isExportSuccess) }
        viewModel.getExportError().observe(this) { exception -> onExportError(exception) }
    }

    /**
     * On success it leaves edit mode before opening the export record page on tab 0; a false
     * result only shows a toast.
     */
    private fun onExportResult(isExportSuccess: Boolean) {
        dismissLoading()
        if (isExportSuccess) {
            showToast("导出成功")
            resetEditMode()
            ARouter.getInstance()
                .build("/mine/export_record")
                .withInt("record_jump_page", 0)
                .navigation(mapActivity)
        } else {
            showToast("导出失败")
        }
    }

    private fun onExportError(error: ApiException) {
        dismissLoading()
        showToast(error.message)
    }

    /**
     * Sends the question-id count for a server limit check. A pass opens the format dialog through
     * onExportLimitChecked; a failure is handled by onExportLimitError.
     */
    private fun checkAndPrepareExport() {
        showLoading()
        viewModel.checkExportLimit(questionIds.size).observe(this) { onExportLimitChecked() }
        viewModel.getCheckExportLimitError().observe(this) { error -> onExportLimitError(error) }
    }

    /**
     * The format dialog continues the flow: choosing a format calls onExportFormatChosen, which
     * calls startExport.
     */
    private fun onExportLimitChecked() {
        dismissLoading()
        val dialog: YQBaseDialogFragment = YQExportFormatDialog.newInstance()
            .setFormatListener { format -> onExportFormatChosen(format) }
        dialog.showDirect(mapActivity?.supportFragmentManager)

        // 去重后的题目数少于所选题目数时提示已自动过滤
        if (questionIds.size < errorLogs.size) {
            // For example, 12 selected records that share questions down to 10 ids give a toast
            // reporting 2 duplicates that were filtered out.
            val duplicateCount = errorLogs.size - questionIds.size
            showToast("经检查您导出的" + errorLogs.size + "中，有" + duplicateCount + "道重复的，已为您自动过滤。")
        }
    }

    /**
     * Of all string events on the bus, only "MAP_FINISH_ONE_ERROR_EXERCISE" does anything; it
     * refreshes the host's login tip.
     */
    private fun onBusEvent(event: String) {
        if (event == "MAP_FINISH_ONE_ERROR_EXERCISE") {
            mapActivity?.loginTipView?.refreshTip()
        }
    }

    /**
     * Stores the chosen format and starts the export request right away.
     */
    private fun onExportFormatChosen(format: Int) {
        selectedRange = format
        startExport()
    }

    /**
     * Builds one JSON object per selected record holding map_id, real_level_id and that record's
     * question_ids, and totals the ids for the dialog title. For example, records with 3 and 1
     * questions give a title count of 4.
     */
    private fun removeErrorQuestions() {
        if (mapActivity == null) {
            return
        }
        if (errorLogs.isNotEmpty()) {
            // A JSON failure is only printed: no dialog and no toast appear, and the method still
            // returns.
            try {
                val logs = JSONArray()
                var count = 0
                for (errorLog in errorLogs) {
                    val item = JSONObject()
                    item.put("map_id", missionId)
                    item.put("real_level_id", errorLog.realLevelId)
                    val ids = JSONArray()
                    for (question in errorLog.questions) {
                        ids.put(question.questionId)
                    }
                    item.put("question_ids", ids)
                    logs.put(item)
                    count += ids.length()
                }
                val activity = mapActivity
                if (activity != null) {
                    val title = activity.getString(R.string.sure_to_remove_error_count, count)
                    activity.showDialogWithTitle(
                        title, getString(R.string.sure_to_remove_error_from_list),
                        R.string.sure, R.string.cancel,
                        { _, _ -> onRemoveConfirmed(logs) }, null, true
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // Reached only when nothing is selected.
        showResToast(R.string.exception_data)
    }

    /**
     * Code 801 opens the export limit dialog, with the server message as its type. Code 609 opens
     * the not-enough-diamonds dialog, showing exportCost and the user's current crystals. Any
     * other code only hides the loading view.
     */
    private fun onExportLimitError(error: ApiException) {
        dismissLoading()
        if (error.code == 801) {
            val message = error.message
            if (message != null) {
                showExportQuestionDialog(message)
            }
        } else if (error.code == 609) {
            val dialog: YQBaseDialogFragment = YQExportDiamondNotEnoughDialog.newInstance()
                .setDiamondDeduct(exportCost)
                .setDiamondLeft(UserSession.getInstance().getCrystals())
            dialog.showDirect(mapActivity?.supportFragmentManager)
        }
    }

    /**
     * Sends every selected record in one request. Success reloads the list through
     * onErrorsRemoved; failure goes to handleRequestError.
     */
    private fun onRemoveConfirmed(logs: JSONArray) {
        showLoading()
        viewModel.removeErrors(missionId, logs).observe(this) { onErrorsRemoved() }
        viewModel.getRemoveErrorsError().observe(this) { error -> handleRequestError(error) }
    }

    /**
     * Reloads with the stored choice. Because remove mode is still on, applyChoice also empties
     * the selection and redraws the remove button.
     */
    private fun onErrorsRemoved() {
        dismissLoading()
        val errorLibraryChoiceBean = QuestionDatabase.getInstance().getErrorLibraryChoice(missionId)
        applyChoice(errorLibraryChoiceBean)
    }

    /**
     * The time range is converted with parseSinceTime, and the other three ranges go through
     * handleNormal before two requests start: today's counts and the filtered list.
     */
    private fun applyChoice(errorLibraryChoiceBean: YQErrorLibraryChoiceBean) {
        val timeRange = TimeUtils.parseSinceTime(errorLibraryChoiceBean.getTimeRange())
        val difficultlyRange = errorLibraryChoiceBean.handleNormal(errorLibraryChoiceBean.getDifficultlyRange())
        val collectionRange = errorLibraryChoiceBean.handleNormal(errorLibraryChoiceBean.getCollectionRange())
        val repeatWrongRange = errorLibraryChoiceBean.handleNormal(errorLibraryChoiceBean.getRepeatWrongRange())
        loadTodayErrorCount()
        // Argument order matches loadErrorList(day, range, type, ignore): time, difficulty,
        // favourites, repeat-wrong.
        loadErrorList(timeRange, difficultlyRange, collectionRange, repeatWrongRange)

        // 导出/移除模式下选择范围变更后刷新按钮显示
        if (!isExporting && !isRemoving) {
            return
        }
        // The previous selection is dropped, so the button shows its empty, disabled state until
        // the adapter reports a new selection.
        errorLogs.clear()
        questionIds.clear()
        if (isRemoving) {
            updateRemoveButton()
        } else {
            updateExportButton()
        }
    }

    /**
     * Sums the count field of each group row; an empty group list gives 0, which shows the empty
     * state.
     */
    private fun countErrorQuestions(): Int {
        var total = 0
        for (i in 0 until errorGroups.size) {
            total += errorGroups[i].count
        }
        return total
    }

    /**
     * Fetches only the group at groupIndex, so callers must reset groupIndex below the list size
     * first, as startPracticeWithIds does. Being offline shows the host's no-network view and
     * stops the chain.
     */
    private fun loadQuestionGroups(questionGroups: List<JSONArray>) {
        if (!NetworkUtils.isConnected()) {
            mapActivity?.showNoNetwork()
            return
        }

        if (questionGroups.isEmpty()) return

        viewModel.loadQuestions(questionGroups[groupIndex]).observe(this) { questions ->
            onQuestionGroupLoaded(questionGroups, questions)
        }
        viewModel.getLoadQuestionsError().observe(this) { exception -> onLoadFinished(exception) }
    }

    /**
     * Each non-empty result is appended and the next group is requested. For example, 3 groups
     * make three requests in a row, and only after the third does onQuestionsReady receive all the
     * questions.
     */
    private fun onQuestionGroupLoaded(questionGroups: List<JSONArray>, questions: ArrayList<YQQuestion>?) {
        if (questions != null && questions.isNotEmpty()) {
            collectedQuestions.addAll(questions)
            // 逐组拉取，全部拉取完成后进入练习
            if (++groupIndex < questionGroups.size) {
                loadQuestionGroups(questionGroups)
            } else {
                onQuestionsReady(collectedQuestions)
            }
            return
        }
        // A null or empty group ends the chain with a toast. Questions collected so far stay in
        // the list until the next startPracticeWithIds clears them.
        showResToast(R.string.exception_data)
    }

    /**
     * Offline, the no-network layout is shown with the same height formula as the empty layout,
     * and no request is made.
     */
    private fun loadErrorList(day: Long, range: Int, type: Int, ignore: Int) {
        if (!NetworkUtils.isConnected()) {
            mapActivity?.showNoNetwork()
            binding.layoutNoNetwork.clNoNetwork.visibility = View.VISIBLE
            val lp = binding.layoutNoNetwork.clNoNetwork.layoutParams
            lp.height = ScreenUtils2.getInstance().getScreenHeight() - binding.llErrorList.top -
                AppConfig.getInstance().dpToPxApply(114f) - ScreenUtils2.getInstance().getStatusBarHeight()
            binding.layoutNoNetwork.clNoNetwork.layoutParams = lp
            return
        }

        showLoading()
        viewModel.loadErrorList(missionId, day, range, type, ignore).observe(this) { model ->
            onErrorListLoaded(model)
        }
        viewModel.getLoadErrorListError().observe(this) { exception -> onErrorListLoadError(exception) }
    }

    /**
     * A failed question-group load only hides the loading view.
     */
    private fun onLoadFinished(error: ApiException) {
        dismissLoading()
    }

    /**
     * Without mission chapter data, the model is ignored: the empty state is shown and the header
     * button is disabled. Otherwise the model gets the mission name and must be non-null for
     * showErrorList.
     */
    private fun onErrorListLoaded(model: YQUserErrorListModel?) {
        dismissLoading()
        val chapterData = mission?.chapterData
        val noChapters = chapterData?.isEmpty() ?: true
        if (noChapters) {
            showResToast(R.string.exercise_data_error)
            binding.layoutNoNetwork.clNoNetwork.visibility = View.GONE
            binding.layoutEmpty.visibility = View.VISIBLE
            val para = binding.layoutEmpty.layoutParams
            para.height = ScreenUtils2.getInstance().getScreenHeight() - binding.llErrorList.top -
                AppConfig.getInstance().dpToPxApply(114f) -
                ScreenUtils2.getInstance().getStatusBarHeight()
            binding.layoutEmpty.layoutParams = para
            setActionButtonEnabled(false)
            return
        }
        this.errorListModel = model
        model?.setMissionName(mission?.name)
        showErrorList(this.errorListModel!!)
    }

    /**
     * Runs only when both the adapter and the activity exist. It clears both mode flags and the
     * adapter's selection, restores the header label, hides the bottom bar and applies the
     * disabled styling.
     */
    private fun resetEditMode() {
        val adapter = adapter
        if (adapter != null && mapActivity != null) {
            isExporting = false
            isRemoving = false
            adapter.setEditMode(false)
            adapter.clearSelection()
            adapter.notifyDataSetChanged()

            val binding = binding
            binding.tvErrorQuestionExport.setText(R.string.error_question_manage)
            binding.rlExportBottom.visibility = View.GONE
            binding.tvExport.text = "导出"
            binding.tvExportCost.text = ""
            binding.llExportBottom.isEnabled = false
            mapActivity?.theme?.resolveAttribute(R.attr.bg_25dp_solid_d7d7d7_1b1b1b, typedValue, true)
            binding.llExportBottom.background = ContextCompat.getDrawable(mapActivity!!, typedValue.resourceId)
            binding.tvExport.setTextColor(ContextCompat.getColor(mapActivity!!, getDisabledTextColorId()))
            binding.tvExportCost.setTextColor(ContextCompat.getColor(mapActivity!!, getDisabledTextColorId()))
            mapActivity?.checkLoginTip()
        }
    }

    /**
     * After a load failure, the no-network layout becomes the list's empty view.
     */
    private fun onErrorListLoadError(error: ApiException) {
        dismissLoading()
        binding.elvErrorList.emptyView = binding.layoutNoNetwork.clNoNetwork
    }

    /**
     * Two costs come from different lists. exportCost (questionIds) feeds the 609 dialog, and the
     * label cost (errorLogs) is what the user sees. For example, a non-VIP user at 3 per question
     * with 12 records and 10 ids sees 36 while exportCost is 30.
     */
    private fun updateExportButton() {
        if (mapActivity == null) return
        val binding = binding
        if (errorLogs.isNotEmpty()) {
            val cost: Int
            if (isVip()) {
                exportCost = questionIds.size * vipCrystalsPerQuestion
                cost = errorLogs.size * vipCrystalsPerQuestion
            } else {
                exportCost = questionIds.size * crystalsPerQuestion
                cost = errorLogs.size * crystalsPerQuestion
            }
            binding.tvExport.text = "导出" + errorLogs.size + "道"
            binding.tvExportCost.text = "  (消耗" + cost + "颗钻石)"
            binding.llExportBottom.isEnabled = true
            mapActivity?.theme?.resolveAttribute(R.attr.bg_6dp_solid_4bcbbe_7c7c7c_44b6fe, typedValue, true)
            binding.tvExport.setTextColor(ContextCompat.getColor(mapActivity!!, getAccentColorId()))
            binding.tvExportCost.setTextColor(ContextCompat.getColor(mapActivity!!, getAccentColorId()))

            // 超出每日导出限制弹窗
            val overLimit = (!isVip() && errorLogs.size > dailyExportLimit) ||
                (isVip() && errorLogs.size > vipDailyExportLimit)
            if (overLimit) {
                showExportQuestionDialog("1")
            }
        } else {
            binding.tvExport.text = "导出"
            binding.tvExportCost.text = ""
            binding.llExportBottom.isEnabled = false
            mapActivity?.theme?.resolveAttribute(R.attr.bg_25dp_solid_d7d7d7_1b1b1b, typedValue, true)
            binding.tvExport.setTextColor(ContextCompat.getColor(mapActivity!!, getDisabledTextColorId()))
            binding.tvExportCost.setTextColor(ContextCompat.getColor(mapActivity!!, getDisabledTextColorId()))
        }
        // Both branches resolve their background into typedValue first, so this single line
        // applies whichever one was chosen.
        binding.llExportBottom.background = ContextCompat.getDrawable(mapActivity!!, typedValue.resourceId)
    }

    /**
     * Starts a new array every call and copies questionIds into it in order; an empty list gives
     * an empty array.
     */
    private fun buildQuestionIdArray() {
        questionIdArray = JSONArray()
        if (questionIds.isNotEmpty()) {
            var i = 0
            val size = questionIds.size
            while (i < size) {
                questionIdArray?.put(questionIds[i])
                i++
            }
        }
    }

    private fun getAccentColorId(): Int {
        return ThemeViewHelper.getInstance().getTypedValue(mapActivity, R.attr.color_ffffff_e0e0e0).resourceId
    }

    /**
     * Always makes the header button visible and only toggles whether it is clickable, enabled and
     * how it is styled. It uses local TypedValue objects, so the shared typedValue field is
     * untouched.
     */
    private fun setActionButtonEnabled(enabled: Boolean) {
        val background = TypedValue()
        val textColor = TypedValue()
        if (enabled) {
            mapActivity?.theme?.resolveAttribute(R.attr.bg_6dp_solid_faa919_a0a0a0, background, true)
            mapActivity?.theme?.resolveAttribute(R.attr.color_ffffff_f3f3f3, textColor, true)
        } else {
            mapActivity?.theme?.resolveAttribute(R.attr.shape_corner_f3f3f3_a0a0a0, background, true)
            mapActivity?.theme?.resolveAttribute(R.attr.color_d7d7d7_242424, textColor, true)
        }
        val binding = binding
        binding.tvErrorQuestionExport.visibility = View.VISIBLE
        binding.tvErrorQuestionExport.isClickable = enabled
        binding.tvErrorQuestionExport.isEnabled = enabled
        binding.tvErrorQuestionExport.setBackgroundResource(background.resourceId)
        binding.tvErrorQuestionExport.setTextColor(ContextCompat.getColor(mapActivity!!, textColor.resourceId))
    }

    /**
     * Only the success result is observed; failures leave the counts as they were.
     */
    private fun loadTodayErrorCount() {
        viewModel.loadTodayErrors(missionId).observe(this) { model -> onTodayErrorsLoaded(model) }
    }

    /**
     * With no selection the label stays generic and the bar is disabled; otherwise the label
     * includes the number of selected records.
     */
    private fun updateRemoveButton() {
        if (mapActivity == null) return
        val binding = binding
        val backgroundColor: Int
        if (errorLogs.isEmpty()) {
            binding.tvExport.setText(R.string.error_question_remove)
            binding.tvExportCost.text = ""
            binding.llExportBottom.isEnabled = false
            backgroundColor = R.attr.bg_25dp_solid_d7d7d7_1b1b1b
        } else {
            binding.tvExport.text = getString(R.string.error_question_remove_count, errorLogs.size)
            binding.tvExportCost.text = ""
            binding.llExportBottom.isEnabled = true
            backgroundColor = R.attr.bg_6dp_solid_4bcbbe_7c7c7c_44b6fe
        }
        mapActivity?.theme?.resolveAttribute(backgroundColor, typedValue, true)
        binding.llExportBottom.background = ContextCompat.getDrawable(mapActivity!!, typedValue.resourceId)
    }

    /**
     * Text from the shared count string is scaled by 2.54 except for its last character. The today
     * row hides when todayCount is 0, and sortQuestionIds is kept for the review card.
     */
    private fun onTodayErrorsLoaded(model: YQTodayErrorModel) {
        val totalText = getString(R.string.study_question_count, model.total.toString())
        binding.tvTotalCount.text = buildSpannedText(totalText, 2.54f, 1)
        val todayText = getString(R.string.study_question_count, model.todayCount.toString())
        binding.tvTodayCount.text = buildSpannedText(todayText, 2.54f, 1)
        binding.llTodayError.visibility = if (model.todayCount == 0) View.GONE else View.VISIBLE
        sortQuestionIds = model.sortQuestionIds
    }

    /**
     * Selection states are recomputed only in export mode; the adapter is updated in every case.
     */
    private fun updateAdapterData(errorGroups: List<YQError>, errorChildren: List<List<YQError>>) {
        if (isExporting) {
            // 子项：任一错题记录被选中即视为选中
            for (childList in errorChildren) {
                for (child in childList) {
                    val errorLogsList = child.errorLogsList
                    if (errorLogsList.isNotEmpty()) {
                        var hasSelected = false
                        for (i in 0 until child.errorLogsList.size) {
                            val selectedStatus =
                                (child.errorLogsList[i] as YQUserErrorListModel.ErrorLogs).selectedStatus
                            if (selectedStatus == 2) {
                                hasSelected = true
                            }
                        }
                        if (hasSelected) {
                            child.setSelected(true)
                            child.setSelectedStatus(2)
                        } else {
                            child.setSelected(false)
                            child.setSelectedStatus(0)
                        }
                    }
                }
            }
            // 分组：全部子项选中为 2，部分选中为 1，未选中为 0
            for (groupPos in errorGroups.indices) {
                // The nested loops act only where the indices are equal, so group N pairs with
                // child list N. A group without a matching child list is left unchanged.
                for (childPos in errorChildren.indices) {
                    if (groupPos == childPos) {
                        val group = errorGroups[groupPos]
                        val childList = errorChildren[childPos]
                        var anySelected = false
                        var allSelected = true
                        for (child in childList) {
                            val selectedStatus = child.selectedStatus
                            if (selectedStatus == 0) {
                                allSelected = false
                            } else if (selectedStatus == 2) {
                                anySelected = true
                            }
                        }
                        // For example, children with statuses [2, 0, 2] give status 1, all 2 gives
                        // 2, and all 0 gives 0.
                        if (anySelected) {
                            if (allSelected) {
                                group.setSelectedStatus(2)
                            } else {
                                group.setSelectedStatus(1)
                            }
                            group.setSelected(true)
                        } else {
                            group.setSelectedStatus(0)
                            group.setSelected(false)
                        }
                    }
                }
            }
        }
        adapter?.setErrorList(errorGroups)
        adapter?.setChildErrorLists(errorChildren)
        adapter?.notifyDataSetChanged()
    }

    private fun getDisabledTextColorId(): Int {
        return ThemeViewHelper.getInstance().getTypedValue(mapActivity, R.attr.color_ffffff_121212).resourceId
    }

    /**
     * Opens a popup with three actions, each logged with its own index: 1 for export records, 0
     * for export and 2 for remove.
     */
    private fun showMoreMenu(view: View?) {
        if (adapter != null && mapActivity != null) {
            val binding = binding
            val popupWindow = ErrorQuestionPopupWindow(mapActivity, view, true)
            popupWindow.setActionListener(object : ErrorQuestionPopupWindow.ActionListener {
                override fun onRecord() {
                    ARouter.getInstance()
                        .build("/mine/export_record")
                        .withInt("record_jump_page", 0)
                        .navigation(mapActivity)
                    viewModel.reportMenuClick(1, getPageParams())
                }

                // Entering export mode requires a loaded model. It also shows the guide and
                // fetches VIP status and export limits for the tip views.
                override fun onExport() {
                    if (getErrorListModel() != null) {
                        isExporting = true
                        isRemoving = false
                        adapter?.setEditMode(true)
                        binding.rlExportBottom.visibility = View.VISIBLE
                        binding.tvErrorQuestionExport.setText(R.string.cancel)
                        showExportGuide()
                        observeVipPrivilege()
                        adapter?.notifyDataSetChanged()
                        viewModel.reportMenuClick(0, getPageParams())
                        mapActivity?.hideLoginTip()
                    }
                }

                // Remove mode hides both VIP views and the export tip, since no diamonds are
                // spent.
                override fun onRemove() {
                    if (getErrorListModel() != null) {
                        isExporting = false
                        isRemoving = true
                        adapter?.setEditMode(true)
                        binding.vipOpenView.visibility = View.GONE
                        binding.vipTakeEffectView.visibility = View.GONE
                        binding.tvExportTip.visibility = View.GONE
                        binding.rlExportBottom.visibility = View.VISIBLE
                        binding.tvExport.setText(R.string.error_question_remove)
                        binding.tvErrorQuestionExport.setText(R.string.cancel)
                        adapter?.notifyDataSetChanged()
                        viewModel.reportMenuClick(2, getPageParams())
                        mapActivity?.hideLoginTip()
                    }
                }
            })
            popupWindow.show()
        }
    }

    /**
     * Without a privilege model, no limits are fetched and the default prices and limits remain.
     */
    private fun observeVipPrivilege() {
        val yqVipStatusModel = YQUserPrivilege.getInstance().model ?: return

        viewModel.loadExportLimit().observe(this) { exportLimitBean -> onVipStatusLoaded(yqVipStatusModel, exportLimitBean) }
        viewModel.getExportLimitError().observe(this) { exception -> onExportLimitLoaded(exception) }
    }

    /**
     * Expands the first group so the adapter can draw the guide there, then schedules hideGuide
     * with a delay of 3.
     */
    private fun showExportGuide() {
        // 有错题且引导已展示过时不再显示
        if (shouldShowExportGuide()) return

        isGuideShowing = true
        binding.elvErrorList.expandGroup(0)
        adapter?.setShowGuide(true)

        delayTask = DelayedTrigger()
        delayTask?.setListener { hideGuide() }
        delayTask?.scheduleDelayed(3f)
    }

    /**
     * Overwrites all six limits first, so later cost and limit checks use the server values.
     */
    private fun onVipStatusLoaded(model: YQVIPStatusModel, bean: YQErrorExportLimitBean) {
        crystalsPerQuestion = bean.crystalsPerQuestion
        dailyExportLimit = bean.dailyExportLimit
        vipCrystalsPerQuestion = bean.vipCrystalsPerQuestion
        vipDailyExportLimit = bean.vipDailyExportLimit
        halfYearLimit = bean.halfAYearLimit
        vipHalfYearLimit = bean.vipHalfAYearLimit
        if (isVip()) {
            binding.tvExportTip.text =
                "每导出1题需消耗" + vipCrystalsPerQuestion + "颗钻石，每天最多导出" + vipDailyExportLimit + "道"
        } else {
            binding.tvExportTip.text =
                "每导出1题需消耗" + crystalsPerQuestion + "颗钻石，每天最多导出" + dailyExportLimit + "道"
        }
        val keyPrefix = UserSession.getInstance().getVipKeyPrefix()
        val keySuffix = UserSession.getInstance().getVipKeySuffix()
        val vipStatus = model.vipStatus
        // Status 1 shows the active-VIP view, while statuses 0 and 2 fall through to the open-VIP
        // view. Any other status returns having set only the tip text.
        if (vipStatus != 0) {
            if (vipStatus == 1) {
                val takeEffectText = getString(
                    R.string.vip_export_count, vipDailyExportLimit,
                    vipCrystalsPerQuestion, crystalsPerQuestion
                )
                binding.vipOpenView.setFromType(14)
                binding.vipTakeEffectView.updateVipStatus(keyPrefix + keySuffix)
                binding.vipTakeEffectView.setTakeEffectVipTxt(takeEffectText)
                binding.vipOpenView.visibility = View.GONE
                binding.vipTakeEffectView.visibility = View.VISIBLE
                binding.tvExportTip.visibility = View.GONE
                return
            }
            if (vipStatus != 2) {
                return
            }
        }
        val expiredText = getString(R.string.vip_expired_export_count, vipDailyExportLimit, vipCrystalsPerQuestion)
        val openText = getString(R.string.open_vip_export_count, vipDailyExportLimit, vipCrystalsPerQuestion)
        binding.vipOpenView.setFromType(14)
        binding.vipOpenView.updateVipStatus(keyPrefix + keySuffix)
        // The open-VIP view shows the never-opened text when the keyed status is 0, and the
        // expired text otherwise.
        if (YQUserPrivilege.getInstance().model.getVipStatus(keyPrefix + keySuffix) == 0) {
            binding.vipOpenView.setDidNotOpenVipTxt(openText)
        } else {
            binding.vipOpenView.setExpiredVipTxt(expiredText)
        }
        binding.vipOpenView.visibility = View.VISIBLE
        binding.vipTakeEffectView.visibility = View.GONE
        binding.tvExportTip.visibility = View.VISIBLE
    }

    private fun onExportLimitLoaded(error: ApiException) {
        showToast(error.message)
    }

    /**
     * Logs the current filter before routing: to the challenge page when singleQuestion is set,
     * otherwise to an explain page.
     */
    private fun navigateToExport(collectedList: ArrayList<YQQuestion>) {
        recordExportStats()
        if (singleQuestion) {
            navigateToErrorChallenge(missionId, chapterId, knowledgeId, chapterName, selectedArray.toString())
        } else {
            navigateToExplain(missionId, collectedList, chapterId, knowledgeId, chapterName, levelId, levelName)
        }
    }

    /**
     * Passes the four limit values, the type and the VIP flag to the dialog.
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state.
     * The dialog's callback opens the VIP detail page.
     */
    private fun showExportQuestionDialog(exportType: String) {
        if (mapActivity == null) return

        val dialog = YQErrorQuestionExportDialog()
        dialog.setExportCount(dailyExportLimit)
        dialog.setDailyExportLimit(vipDailyExportLimit)
        dialog.setDisplayMillis(halfYearLimit)
        dialog.setTimeoutMillis(vipHalfYearLimit)
        dialog.setExportType(exportType)
        dialog.setVip(isVip())

        val transaction = mapActivity?.supportFragmentManager?.beginTransaction()
        transaction?.add(dialog, "YQErrorQuestionExportDialog")
        transaction?.commitAllowingStateLoss()

        dialog.setCallback { navigateToVipDetail() }
    }

    /**
     * Stores the collected questions in StudyDataManager before routing, so the practice page can
     * read them.
     */
    private fun onQuestionsReady(collectedList: ArrayList<YQQuestion>) {
        StudyDataManager.getInstance().setAndPersistQuestions(collectedList)
        navigateToExport(collectedList)
    }

    private fun navigateToVipDetail() {
        ARouter.getInstance()
            .build("/privilege/vip_detail")
            .withInt("INTENT_VIP_FROM_ORDER", 15)
            .navigation()
    }

    /**
     * The LEVEL_ID extra comes from the levelId field, not from a parameter.
     */
    private fun navigateToErrorChallenge(missionId: Int, chapterId: Int, knowledgeId: Int, chapterName: String?, knowledgeIds: String?) {
        ARouter.getInstance()
            .build("/error/challenge")
            .withInt("MISSION_ID", missionId)
            .withInt("FROM_TYPE", 2)
            .withInt("CHAPTER_ID", chapterId)
            .withString("CHAPTER_NAME", chapterName)
            .withInt("LEVEL_ID", levelId)
            .withString("KNOWLEDGE_ID_ARRAY", knowledgeIds)
            .navigation(mapActivity, requestCode)
    }

    /**
     * The stored "ERROR_QUETION_TYPE" value 1 picks the multiple-questions page. Otherwise, a
     * device model found in AppMetaConfig's list picks the explain page, and every other device
     * gets the explain detail page.
     */
    private fun navigateToExplain(missionId: Int, errorQuestionArrayList: ArrayList<YQQuestion>, chapterId: Int, rootKnowledgeId: Int, chapterName: String?, levelId: Int, levelName: String?) {
        val questionType = PreferenceHelper.getInstance().getInt("ERROR_QUETION_TYPE", 0)
        var targetIndex = ErrorQuestionDatabase().getIndexById(rootKnowledgeId, levelId, missionId)
        // Only an index at or past the list size is clamped to the last item: 5 questions with a
        // stored index of 7 give 4. An empty list gives -1.
        if (errorQuestionArrayList.size <= targetIndex) {
            targetIndex = errorQuestionArrayList.size - 1
        }
        if (questionType == 1) {
            ARouter.getInstance()
                .build("/error/multiple_questions")
                .withInt("MISSION_ID", missionId)
                .withString("INTENT_MUILTIPLE_NAME", if (todayErrorMode) "今日错题" else levelName)
                .withString("LEVEL_NAME", levelName)
                .withBoolean("INTENT_TODAY_ERROR", todayErrorMode)
                .withInt("UNANSWERED_COUNT", errorQuestionArrayList.size)
                .withInt("CURRENT_INDEX", targetIndex)
                .withInt("INTENT_ROOT_KNOWLEDGE_ID", rootKnowledgeId)
                .withInt("INTENT_KNOWLEDGE_ID", levelId)
                .withInt("FROM_TYPE", 2)
                .withString("CHAPTER_NAME", chapterName)
                .navigation(mapActivity, requestCode)
        } else if (AppMetaConfig.getInstance().getDeviceModels().contains(ScreenUtils2.getDeviceModel())) {
            ARouter.getInstance()
                .build("/error/explain")
                .withString("INTENT_FORWARD_TAG", "YQBaseErrorLibraryActivity")
                .withInt("MISSION_ID", missionId)
                .withBoolean("INTENT_TODAY_ERROR", todayErrorMode)
                .withInt("CURRENT_INDEX", targetIndex)
                .withInt("FROM_TYPE", 2)
                .withInt("CHAPTER_ID", chapterId)
                .withInt("INTENT_ROOT_KNOWLEDGE_ID", rootKnowledgeId)
                .withString("CHAPTER_NAME", chapterName)
                .withInt("LEVEL_ID", levelId)
                .withInt("INTENT_KNOWLEDGE_ID", levelId)
                .withString("INTENT_MUILTIPLE_NAME", if (todayErrorMode) "今日错题" else levelName)
                .withString("LEVEL_NAME", levelName)
                .navigation(mapActivity, requestCode)
        } else {
            ARouter.getInstance()
                .build("/error/explain_detail")
                .withString("INTENT_FORWARD_TAG", "YQBaseErrorLibraryActivity")
                .withInt("MISSION_ID", missionId)
                .withBoolean("INTENT_TODAY_ERROR", todayErrorMode)
                .withInt("CURRENT_INDEX", targetIndex)
                .withInt("FROM_TYPE", 2)
                .withInt("CHAPTER_ID", chapterId)
                .withInt("INTENT_ROOT_KNOWLEDGE_ID", rootKnowledgeId)
                .withString("CHAPTER_NAME", chapterName)
                .withInt("LEVEL_ID", levelId)
                .withInt("INTENT_KNOWLEDGE_ID", levelId)
                .withString("LEVEL_NAME", levelName)
                .withString("INTENT_MUILTIPLE_NAME", if (todayErrorMode) "今日错题" else levelName)
                .navigation(mapActivity, requestCode)
        }
        // 跳转后关闭错题模式
        todayErrorMode = false
    }

    /**
     * Only vipStatus 1 counts as VIP; status 2 is priced and limited like non-VIP.
     */
    private fun isVip(): Boolean {
        return YQUserPrivilege.getInstance().model.vipStatus == 1
    }

    /**
     * Persists the guide flag as shown, so later shouldShowExportGuide calls return true whenever
     * groups exist.
     */
    override fun hideGuide() {
        if (isGuideShowing) {
            delayTask?.cancel()
            isGuideShowing = false
            PreferenceStore.getInstance().putBoolean("ERROR_LIBRARY_EXPORT_GUIDE", true)
            adapter?.setShowGuide(false)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun setLevelId(levelId: Int) {
        this.levelId = levelId
    }

    override fun setLevelName(levelName: String) {
        this.levelName = levelName
    }

    /**
     * Everything, including the adapter, is set up only when the mission has chapter data;
     * otherwise only a toast appears and the list methods stay inactive. A changed range choice
     * also deletes the stored knowledge index that navigateToExplain reads.
     */
    override fun setupView() {
        missionId = mapActivity?.intent?.getIntExtra("MISSION_ID", 0) ?: 0
        mission = StudyDataManager.getInstance().map
        if (mission?.chapterData != null) {
            recordEvent("map_id", missionId.toString())
            if (Build.VERSION.SDK_INT >= 21) {
                binding.clTopCard.clipToOutline = true
            }
            adapter = ErrorListAdapter(mapActivity, this)
            binding.elvErrorList.setAdapter(adapter)
            binding.layoutNoNetwork.buttonReload.setOnClickListener(this)
            binding.tvErrorQuestionExport.setOnClickListener(this)
            binding.llExportBottom.setOnClickListener(this)
            binding.clReview.setOnClickListener(this)
            binding.errorRangeChoiceView.loadMission(mapActivity!!, missionId)
            binding.errorRangeChoiceView.fromType = 2
            binding.errorRangeChoiceView.setCallBack(object : ErrorLibraryChoiceCallback {
                override fun onChoiceChanged(choiceBean: YQErrorLibraryChoiceBean, changed: Boolean) {
                    applyChoice(choiceBean)
                    if (changed) {
                        ErrorQuestionDatabase().deleteKnowledgeIndex(missionId)
                    }
                }
            })
            return
        }
        showResToast(R.string.unknown_error)
    }

    /**
     * When refreshing is false, the list is filtered again at position 0; the adapter mode is set
     * either way.
     */
    fun refreshList(loadPager: Int, refreshing: Boolean) {
        if (!refreshing) {
            filterList(0)
        }
        adapter?.setMode(requestCode)
    }

    /**
     * Lets the model filter itself by mission and position, then re-reads groups and the children
     * for that position and applies the same empty-state sizing as showErrorList.
     */
    fun filterList(pos: Int) {
        if (adapter == null) {
            return
        }
        errorListModel?.filter(missionId, pos)
        errorGroups = errorListModel?.dataGroup ?: ArrayList()
        val errorChildren: List<List<YQError>> = errorListModel?.getDataChild(pos) ?: ArrayList()
        adapter?.setErrorListModel(errorListModel)
        adapter?.setMissionId(missionId)
        updateAdapterData(errorGroups, errorChildren)
        if (countErrorQuestions() <= 0) {
            binding.layoutEmpty.visibility = View.VISIBLE
            val lp = binding.layoutEmpty.layoutParams
            lp.height = ScreenUtils2.getInstance().getScreenHeight() - binding.llErrorList.top -
                AppConfig.getInstance().dpToPxApply(114f) - ScreenUtils2.getInstance().getStatusBarHeight()
            binding.layoutEmpty.layoutParams = lp
        } else {
            binding.layoutEmpty.visibility = View.GONE
        }
    }

    /**
     * Reloads with the stored choice and then leaves edit mode.
     */
    fun refreshAfterChoice() {
        val errorLibraryChoiceBean = QuestionDatabase.getInstance().getErrorLibraryChoice(missionId)
        applyChoice(errorLibraryChoiceBean)
        resetEditMode()  // 退出编辑模式
    }

    /**
     * Here the time range goes through handleNormal, unlike applyChoice, which uses
     * parseSinceTime. multiple_error is "true" only when the value is 1, and the event is logged
     * as 207.
     */
    fun recordExportStats() {
        if (todayErrorMode) { // 今日错题不记录
            return
        }
        val errorLibraryChoiceBean = QuestionDatabase.getInstance().getErrorLibraryChoice(missionId)
        val timeRange = errorLibraryChoiceBean.handleNormal(errorLibraryChoiceBean.getTimeRange())
        val difficultlyRange = errorLibraryChoiceBean.handleNormal(errorLibraryChoiceBean.getDifficultlyRange())
        val collectionRange = errorLibraryChoiceBean.handleNormal(errorLibraryChoiceBean.getCollectionRange())
        val multipleError = errorLibraryChoiceBean.handleNormal(errorLibraryChoiceBean.getRepeatWrongRange())
        val params = getPageParams()
        params["since_time"] = timeRange.toString()
        params["difficulty_level"] = difficultlyRange.toString()
        params["favorite_type"] = collectionRange.toString()
        params["multiple_error"] = (multipleError == 1).toString()
        params["map_id"] = missionId.toString()
        ActiveLogHelper.logWithParams(207, params)
    }

    /**
     * Logs event 206 with red_dot set to 1 while the new-count badge is visible.
     */
    fun recordRedDotStats() {
        val params = getPageParams()
        params["red_dot"] = (if (binding.tvAddCount.visibility == View.VISIBLE) 1 else 0).toString()
        ActiveLogHelper.logWithParams(206, params)
    }

    override fun createViewModel(): YQErrorViewModel {
        return YQErrorViewModel()
    }

    /**
     * Receives every String posted on the bus; onBusEvent filters them. The subscription is
     * registered with DisposableManager and disposed in onPreDestroy.
     */
    override fun onViewReady() {
        super.onViewReady()
        subscription = RxBus.getInstance()
            .toObservable(String::class.java)
            .subscribe { event -> onBusEvent(event) }
        DisposableManager.addDisposable(subscription)
    }

    fun isTodayErrorMode(): Boolean = todayErrorMode

    override fun onPreDestroy() {
        super.onPreDestroy()
        DisposableManager.dispose(subscription)
    }

    override fun setChapterName(chapterName: String) {
        this.chapterName = chapterName
    }

    fun setTodayErrorMode(todayErrorMode: Boolean) {
        this.todayErrorMode = todayErrorMode
    }

    override fun setSelectedArray(array: JSONArray) {
        selectedArray = array
    }

    fun getSelectedRange(): Int = selectedRange

    fun setSelectedRange(range: Int) {
        selectedRange = range
    }

    override fun onSelectionChanged(
        model: YQUserErrorListModel?,
        logs: MutableList<YQUserErrorListModel.ErrorLogs>?,
        subjectInfo: JSONArray,
        questionsIdList: MutableList<Int>
    ) {
        errorListModel = model
        errorLogs = logs!!
        this.subjectInfo = subjectInfo
        questionIds = questionsIdList
        if (isRemoving) {
            updateRemoveButton()
        } else {
            updateExportButton()
        }
    }

    /**
     * The host must be a YQQuestionMissionMapActivity, or the cast throws ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mapActivity = context as YQQuestionMissionMapActivity
    }

    /**
     * Any click hides the guide first. The header button acts as cancel when its text equals the
     * cancel string, and opens the menu otherwise.
     */
    override fun onClick(v: View?) {
        hideGuide() // 任意点击关闭引导
        when (v?.id) {
            R.id.button_reload -> mapActivity?.refreshMapData()

            R.id.tv_error_question_export -> {
                if (binding.tvErrorQuestionExport.text.toString() == resources.getString(R.string.cancel)) {
                    resetEditMode()
                } else {
                    showMoreMenu(v)
                }
            }

            R.id.ll_export_bottom -> {
                if (isRemoving) {
                    removeErrorQuestions()
                } else if (errorLogs.isNotEmpty()) {
                    // When isLoggedIn is true, the click routes to the intercept page with code
                    // 1005 instead of running the limit check.
                    if (isLoggedIn) {
                        navigateToIntercept(mapActivity, 1005)
                        return
                    }
                    checkAndPrepareExport()
                }
            }

            // Starts today's review only if today's sorted ids exist, forcing today mode and the
            // multi-question route.
            R.id.cl_review -> {
                val ids = sortQuestionIds
                if (ids != null && ids.isNotEmpty()) {
                    recordRedDotStats()
                    todayErrorMode = true
                    singleQuestion = false
                    startPracticeWithIds(ids)
                }
            }
        }
    }

    /**
     * Writes "<missionId>_0" and hides the badge, so a shown new-count is cleared on pause; for
     * example, mission 42 writes "42_0".
     */
    override fun onPause() {
        super.onPause()
        AppConfig.getInstance().setTodayError(missionId.toString() + "_0")
        binding.tvAddCount.visibility = View.GONE
    }

    /**
     * Reloads with the stored choice each time the fragment resumes, then reads the today-error
     * string.
     */
    override fun onResume() {
        super.onResume()
        if (binding != null && isAdded) {
            val errorLibraryChoiceBean = QuestionDatabase.getInstance().getErrorLibraryChoice(missionId)
            applyChoice(errorLibraryChoiceBean)
            // 今日错题新增数量按 "地图id_数量" 保存
            if (AppConfig.getInstance().todayError != null) {
                val todayError = AppConfig.getInstance().todayError
                if (todayError.contains("_")) {
                    // Splits at the last '_'. For example, "42_5" on mission 42 shows "+5", "42_0"
                    // shows nothing, and another map id shows nothing.
                    val separatorIndex = AppConfig.getInstance().todayError.indexOfLast { it == '_' }
                    if (AppConfig.getInstance().todayError.contains('_')) {
                        val mapId = AppConfig.getInstance().todayError.substring(0, separatorIndex)
                        val addCount = AppConfig.getInstance().todayError
                            .substring(separatorIndex + 1, AppConfig.getInstance().todayError.length)
                        if (mapId == missionId.toString() && addCount != "0") {
                            binding.tvAddCount.text = "+" + addCount
                            binding.tvAddCount.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    fun setErrorListModel(model: YQUserErrorListModel?) {
        errorListModel = model
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FragmentErrorLibraryPlanBBinding {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_error_library_plan_b, container, false)
    }

    /**
     * Saves the mission id under a key that includes the user id, resets the sequential-load
     * state, and splits the ids into request groups with StudyDataManager.getIds.
     */
    override fun startPracticeWithIds(ids: List<Int>) {
        PreferenceStore.getInstance().putInt("KEY_MISSION_QUESTION" + UserSession.getInstance().id, missionId)

        groupIndex = 0
        collectedQuestions.clear()
        val questionGroups = StudyDataManager.getInstance().getIds(ids)

        loadQuestionGroups(questionGroups)
    }

    override fun setKnowledgeId(knowledgeId: Int) {
        this.knowledgeId = knowledgeId
    }

    fun getErrorListModel(): YQUserErrorListModel? {
        return errorListModel
    }

    override fun setSingleQuestion(singleQuestion: Boolean) {
        this.singleQuestion = singleQuestion
    }

    /**
     * Scales characters from 0 up to length − endPos. For example, a 3-character text with endPos
     * 1 scales its first 2 characters.
     */
    fun buildSpannedText(txt: String, proportion: Float, endPos: Int): Spanned {
        return StringUtils.getInstance().spanPartScale(mapActivity!!, txt, 0, txt.length - endPos, proportion)
    }

    override fun setChapterId(chapterId: Int) {
        this.chapterId = chapterId
    }

    override fun initArguments() {}

    companion object {

        private const val guideImage = 0

        private const val guideLayout = 1

        /**
         * Creates a new fragment with no arguments; initArguments reads nothing.
         */
        @JvmStatic
        fun newInstance(): YQErrorLibraryPlanBFragment {
            return YQErrorLibraryPlanBFragment()
        }
    }
}
