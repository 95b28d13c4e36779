/*
 * Shows a list of error-book questions taken from StudyDataManager, with two modes, and returns
 * the user's changes to the caller as an activity result. In browse mode, tapping a question or
 * the one-by-one button opens an explain screen and finishes this one. In manage mode, taps toggle
 * ids in selectedIds, and the bottom button opens a confirm dialog that removes the selected
 * questions through the view model. manageMode, answerVisible and selectedIds are shared state
 * that updateManageViews and updateBottomButtons redraw from, so handlers change them first and
 * then call those methods. removedIds, collectionList and cancelCollectionList build up over the
 * session and are packed into the result by submitResult, which runs on back, on the back icons
 * and before opening the explain screen.
 */
package com.zalravia.map.error.mistakedetail

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalravia.R
import com.zalravia.base.YQBaseDataBindingActivity
import com.zalravia.base.dialog.YQCoverDialog
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.cache.ErrorQuestionDatabase
import com.zalravia.cache.FavoriteDao
import com.zalravia.databinding.ActivityMultipleQuestionsBinding
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.map.error.YQMultipleQuestionModel
import org.json.JSONArray

/**
 * 错题多题列表页：支持管理（移除错题）、收藏、显示/隐藏答案以及逐个重做。
 */
@Route(path = "/error/multiple_questions")
class YQMultipleQuestionsActivity :
    YQBaseDataBindingActivity<ActivityMultipleQuestionsBinding, YQMultipleQuestionModel>(),
    View.OnClickListener,
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Index of the first fully visible row, set by the scroll listener in initView once scrolling
     * stops. It stays 0 until the first scroll. One-by-one redo starts here, and submitResult
     * saves it as the resume position.
     */
    private var visiblePosition: Int = 0
    private var missionId: Int = 0
    /**
     * Row the list is scrolled to when it is first shown. visiblePosition is not set from it.
     */
    private var currentIndex: Int = 0
    /**
     * Shown in the title and reset to the remaining list size after a removal; while it is 0 the
     * answer toggle in browse mode does nothing.
     */
    private var unansweredCount: Int = 0 // 待答错题数
    private var rootKnowledgeId: Int = 0 // 根知识点 id
    private var knowledgeId: Int = 0 // 知识点 id
    /**
     * Defaults to -1 when the extra is absent; used only for the fromType 18 index save and as a
     * route extra.
     */
    private var errorSetType: Int = 0 // 错题集类型
    /**
     * Defaults to 7. The value 18 selects the set-based index save and the favourite lists; 2
     * makes a favourite change call setResult(1).
     */
    private var fromType: Int = 0 // 错题集来源

    private var todayError = false // 今日错题

    /**
     * Set to true by the bottom button and to false by a row tap, always just before openExplain.
     * It is passed to the native explain route and keeps submitResult from writing
     * ERROR_QUETION_TYPE.
     */
    private var clickExerciseOneByOne = false // 添加变量用来区分当前是从多选题一出还是从逐个重做进入的解析页
    /**
     * Read from the intent; onStart tracks source 1 when it is 1, and source 0 when it is 0 and
     * the stored question type is 1.
     */
    private var clickMultipleFlag: Int = 0

    /**
     * Kept so a new favourite toast cancels the one still showing instead of queuing behind it.
     */
    protected var toast: Toast? = null

    /**
     * Null until initView creates it, and submitResult dereferences it with !!. Only filled when
     * fromType is 18, and kept disjoint from cancelCollectionList.
     */
    private var collectionList: ArrayList<Int>? = null // 收藏列表
    private var cancelCollectionList: ArrayList<Int>? = null // 取消收藏列表
    /**
     * Grows across several removals in one visit; submitResult returns it under
     * INTENT_QUESTION_IDS.
     */
    private var removedIds: ArrayList<Int>? = null // 当前移除的错题 id

    /**
     * Taken from StudyDataManager.orderedQuestions. Removals trim it in place, and openExplain
     * hands it back to StudyDataManager so the explain screen sees the trimmed list.
     */
    protected var questions: ArrayList<YQQuestion>? = null

    /**
     * Assigned in initView only after the empty-data check, so it stays uninitialised when
     * initView finishes early.
     */
    private lateinit var adapter: YQMultipleQuestionAdapter

    /**
     * Whether answers are shown on every row; flipped by the answer button in browse mode and
     * pushed to each question.
     */
    private var answerVisible = false // 答案可见
    private var manageMode = false // 管理模式

    /**
     * Set from the answer button's label when it is tapped in manage mode, not kept in step with
     * single-row toggles.
     */
    private var selectAll = false // 全选标记
    private var levelName = "今日错题"
    private var multipleName = "今日错题"
    private var chapterName = ""
    /**
     * Used as a set, with each question id as both key and value. Its size is compared with
     * questions.size to choose the label: with 5 questions and 5 ids it reads 取消全选, and with 4 ids
     * it reads 全选.
     */
    private var selectedIds = HashMap<Int, Int>()

    // 修改管理模式
    private fun updateManageViews() {
        // Redraws the answer button and the bottom button from manageMode. In manage mode the
        // label reflects the selection count; in browse mode the icon and label reflect
        // answerVisible.
        val binding: ActivityMultipleQuestionsBinding = getBinding()
        if (manageMode) {
            // 管理模式
            binding.tvAnswerFunction.text =
                if (questions != null && questions!!.size == selectedIds.size) "取消全选" else "全选"
            // Drops the eye icon, which only belongs to browse mode.
            binding.tvAnswerFunction.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.tvAnswerFunction.setTextColor(
                ContextCompat.getColor(
                    this,
                    ThemeViewHelper.getInstance().resolveThemeValue(
                        this,
                        R.attr.color_222222_e0e0e0
                    ).resourceId
                )
            )
            updateBottomButtons(true)
            binding.tvFunction.text = "移除错题"
        } else {
            // 解析模式
            binding.tvAnswerFunction.setTextColor(
                ContextCompat.getColor(
                    this,
                    ThemeViewHelper.getInstance().resolveThemeValue(
                        this,
                        R.attr.color_666666_e0e0e0
                    ).resourceId
                )
            )
            // Resolves the theme attribute into a TypedValue with references followed, so
            // resourceId holds the actual drawable for the current theme.
            binding.tvAnswerFunction.setCompoundDrawablesWithIntrinsicBounds(
                run {
                    val value = TypedValue()
                    theme.resolveAttribute(
                        if (answerVisible) R.attr.com_password_see_icon
                        else R.attr.com_password_not_see_icon,
                        value,
                        true
                    )
                    value
                }.resourceId,
                0,
                0,
                0
            )
            // The label follows answerVisible in the same way as the toggle in onClick, so both
            // places draw the same state.
            getBinding().tvAnswerFunction.text = getString(
                if (answerVisible) R.string.display_the_answer
                else R.string.hide_answer
            )
            updateBottomButtons(false)
            binding.tvFunction.text = getString(R.string.return_exercise_one_by_one)
            // Leaving manage mode drops any picks, so a later entry into manage mode starts with
            // nothing selected.
            selectAll = false
            selectedIds.clear()
        }
    }

    /**
     * i is an index into questions. The route is the H5 explain screen when the current type id is
     * listed in questionRenderTypeH5List, and the native one otherwise. Both are started for a
     * result with request code 1, then this screen records its own result and finishes.
     */
    private fun openExplain(i: Int) {
        // Publishes the possibly trimmed list so the explain screen reads the same questions and
        // indices.
        StudyDataManager.getInstance().setQuestions(questions)
        this@YQMultipleQuestionsActivity.dismissLoading()
        // The H5 route does not receive CHAPTER_NAME or CLICK_EXERCISE_ONE_BY_ONE; the native
        // route below does.
        if (AppMetaConfig.getInstance().questionRenderTypeH5List.contains(ScreenUtils2.currentTypeId())) {
            ARouter.getInstance().build("/error/explain")
                .withInt("MISSION_ID", missionId)
                .withString("INTENT_FORWARD_TAG", "YQBaseErrorLibraryActivity")
                .withInt("INTENT_ROOT_KNOWLEDGE_ID", rootKnowledgeId) // 根知识点 id
                .withInt("INTENT_KNOWLEDGE_ID", knowledgeId) // 知识点 id
                .withInt("FROM_TYPE", fromType)
                .withBoolean("INTENT_TODAY_ERROR", todayError)
                .withInt("LEVEL_ID", knowledgeId)
                .withInt("INTENT_ERROR_KNOWLEDGE_SET_TYPE", errorSetType)
                .withString("INTENT_MUILTIPLE_NAME", multipleName)
                .withInt("CURRENT_INDEX", i).navigation(this@YQMultipleQuestionsActivity, 1)
        } else {
            ARouter.getInstance().build("/error/explain_detail")
                .withInt("MISSION_ID", missionId)
                .withString("INTENT_FORWARD_TAG", "YQBaseErrorLibraryActivity")
                .withInt("INTENT_ROOT_KNOWLEDGE_ID", rootKnowledgeId) // 根知识点 id
                .withInt("INTENT_KNOWLEDGE_ID", knowledgeId) // 知识点 id
                .withInt("LEVEL_ID", knowledgeId)
                .withInt("FROM_TYPE", fromType)
                .withBoolean("INTENT_TODAY_ERROR", todayError)
                .withString("CHAPTER_NAME", chapterName)
                .withInt("INTENT_ERROR_KNOWLEDGE_SET_TYPE", errorSetType)
                .withInt("CURRENT_INDEX", i)
                .withString("INTENT_MUILTIPLE_NAME", multipleName)
                .withBoolean("CLICK_EXERCISE_ONE_BY_ONE", clickExerciseOneByOne)
                .navigation(this@YQMultipleQuestionsActivity, 1)
        }
        // setResult must come before finish so the caller receives the removed and favourite ids.
        submitResult()
        finish()
    }

    /**
     * Saves the resume position and sets RESULT_OK with the session's changes. It depends on
     * initView having created the three lists, because each is dereferenced with !!.
     */
    private fun submitResult() {
        // onStart reads this preference later to decide whether page tracking runs.
        if (!clickExerciseOneByOne) {
            //开始解析题目后改变标记的值为1
            PreferenceHelper.getInstance().putInt("ERROR_QUETION_TYPE", 1)
        }
        // fromType 18 keys the saved index by set type, root and knowledge id; every other source
        // keys it by root, knowledge and mission id.
        if (fromType == 18) {
            ErrorQuestionDatabase().saveSetKnowledgeIndex(
                errorSetType, rootKnowledgeId, knowledgeId, this@YQMultipleQuestionsActivity.visiblePosition
            )
        } else {
            ErrorQuestionDatabase().saveKnowledgeIndex(
                rootKnowledgeId,
                knowledgeId,
                missionId,
                this@YQMultipleQuestionsActivity.visiblePosition
            )
        }
        // 当前错题集移除的题目 id

        val intent = Intent()
        // Each extra is added only when its list has entries, so the caller sees an absent extra
        // rather than an empty list.
        if (removedIds!!.isNotEmpty())
        intent.putIntegerArrayListExtra("INTENT_QUESTION_IDS", removedIds)

        if (collectionList!!.isNotEmpty())
            intent.putIntegerArrayListExtra("INTENT_COLLECTION_LIST", collectionList) // 收藏列表

        if (cancelCollectionList!!.isNotEmpty())
            intent.putIntegerArrayListExtra(
                "INTENT_CANCEL_COLLECTION_LIST",
                cancelCollectionList
            ) // 取消收藏列表
        // RESULT_OK is set even when nothing changed, with an intent that may carry no extras.
        setResult(RESULT_OK, intent)
    }

    /**
     * manageMode is true in manage mode, where the button removes the selection and is greyed and disabled
     * while nothing is selected. When manageMode is false, the button is the enabled one-by-one redo
     * button.
     */
    private fun updateBottomButtons(manageMode: Boolean) {
        val binding: ActivityMultipleQuestionsBinding = getBinding()
        // The parameter shadows the field of the same name; callers pass either the field or a
        // literal.
        if (!manageMode) {
            // --- 逐个重做
            binding.rlBackExerciseOneByOne.setBackgroundResource(
                ThemeViewHelper.getInstance().resolveThemeValue(
                    this@YQMultipleQuestionsActivity,
                    R.attr.shape_corner_18_point_5_e8faf8_2f3332_ebf9ff_323538
                ).resourceId
            )
            binding.tvFunction.setTextColor(
                ContextCompat.getColor(
                    this@YQMultipleQuestionsActivity,
                    ThemeViewHelper.getInstance().resolveThemeValue(
                        this@YQMultipleQuestionsActivity,
                        R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe
                    ).resourceId
                )
            )
            binding.tvFunction.setCompoundDrawablesWithIntrinsicBounds(
                ThemeViewHelper.getInstance().resolveThemeValue(
                    this@YQMultipleQuestionsActivity,
                    R.attr.ic_return_to_exercise_one_by_one
                ).resourceId, 0, 0, 0
            )
            binding.rlBackExerciseOneByOne.setEnabled(true)
        } else {
            // --- 移除错题
            binding.rlBackExerciseOneByOne.setBackgroundResource(
                ThemeViewHelper.getInstance().resolveThemeValue(
                    this@YQMultipleQuestionsActivity, if (selectedIds.size == 0) R.attr.shape_corner_18_point_5_f6f7f8_242424
                    else R.attr.shape_corner_18_point_5_e8faf8_2f3332_ebf9ff_323538
                ).resourceId
            )


            binding.tvFunction.setTextColor(
                ContextCompat.getColor(
                    this@YQMultipleQuestionsActivity,
                    ThemeViewHelper.getInstance().resolveThemeValue(
                        this@YQMultipleQuestionsActivity,
                        if (selectedIds.size == 0) R.attr.color_999999_414141 else R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe
                    ).resourceId
                )
            )
            binding.tvFunction.setCompoundDrawablesWithIntrinsicBounds(
                ThemeViewHelper.getInstance().resolveThemeValue(
                    this@YQMultipleQuestionsActivity,
                    if (selectedIds.size != 0) R.attr.topic_icon_remove_bottom_available
                    else R.attr.topic_icon_remove_bottom
                ).resourceId,
                0,
                0,
                0
            )

            binding.rlBackExerciseOneByOne.setEnabled(if (selectedIds.size == 0) false else true)
        }
    }


    /**
     * fromRemove is true for the per-row remove link in browse mode and false for the bottom
     * button in manage mode. The dialog shows the number of selected ids, and the removal runs in
     * the onClickDisagree callback.
     */
    private fun showRemoveDialog(fromRemove: Boolean) {
        val dialog = YQCoverDialog()
        val bundle = Bundle()
        bundle.putString("FROM_TYPE", "IS_REMOVE")
        bundle.putInt("INTENT_IS_SHOW_LEFT_COUNT", selectedIds.size)
        dialog.arguments = bundle
        dialog.showDirect(supportFragmentManager)
        dialog.setCallBack(object : YQCoverDialog.CoverCallback {
            // Nothing to do on refresh; only confirmation triggers the request.
            override fun onRefresh() {}
            override fun onClickDisagree() {
                // Snapshots the ids before the request, because the success handler clears
                // selectedIds.
                val array = JSONArray()
                val removeIds: ArrayList<Int> = ArrayList()
                for (id in selectedIds.keys) {
                    array.put(id)
                    removeIds.add(id)
                }
                this@YQMultipleQuestionsActivity.showLoading()
                val data = getViewModel().removeErrorQuestions(array)
                // On success, the removed ids are recorded, dropped from questions, the title is
                // recounted and the selection is cleared.
                data.observe(this@YQMultipleQuestionsActivity) {

                    this@YQMultipleQuestionsActivity.showToast(R.string.remove_success)
                    removedIds?.addAll(removeIds) // 当前移除列表
                    // An explicit iterator lets questions be removed while they are being walked.
                    val iterator = questions!!.iterator()
                    while (iterator.hasNext()) {
                        val question = iterator.next()
                        if (removeIds.isNotEmpty() && removeIds.contains(question.id)) {
                            iterator.remove()
                        }
                    }
                    // Once no questions are left, the mode controls are hidden and the bottom bar
                    // is recoloured, leaving the adapter's empty view with its back button.
                    if (questions != null && questions!!.size == 0) {
                        manageMode = false
                        getBinding().tvAnswerFunction.visibility = (View.GONE)
                        getBinding().rlBackExerciseOneByOne.visibility = (View.GONE)
                        getBinding().clBottom.setBackgroundResource(
                            ThemeViewHelper.getInstance().resolveThemeValue(
                                this@YQMultipleQuestionsActivity,
                                R.attr.color_f7f7f7_121212
                            ).resourceId
                        )
                        getBinding().tvManager.visibility = (View.GONE)

                    }
                    // Counts all remaining questions. For example, 6 questions with 2 removed
                    // makes the title show 4.
                    unansweredCount = questions?.size ?: 0
                    this@YQMultipleQuestionsActivity.getBinding().tvTitle.text = getString(
                        R.string.error_multiple_questions,
                        multipleName,
                        unansweredCount
                    )
                    selectedIds.clear()
                    // Only the manage-mode path redraws the bottom button, which now shows its
                    // disabled style; the browse-mode single removal leaves the one-by-one button
                    // as it was.
                    if (!fromRemove) {
                        updateBottomButtons(true)
                    }
                    dismissLoading()
                    adapter.notifyDataSetChanged()

                }

                // A failed removal closes the loading indicator and passes the error to
                // handleRequestError.
                val data1 = getViewModel().removeErrorLiveData()
                data1.observe(this@YQMultipleQuestionsActivity) { error ->
                    this@YQMultipleQuestionsActivity.dismissLoading()
                    this@YQMultipleQuestionsActivity.handleRequestError(
                        this@YQMultipleQuestionsActivity,
                        error
                    )
                }
            }
        })
    }

    override fun onItemClick(
        baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int
    ) {
        // A call without an adapter is ignored.
        if (baseQuickAdapter == null) {
            return
        }

        // In manage mode a tap flips the row's isErrorselect and mirrors it in selectedIds, then
        // refreshes the label, the bottom button and only that row.
        if (manageMode) {
            // Assumes every adapter item is a YQQuestion.
            val question = baseQuickAdapter.data[i] as YQQuestion
            question.isErrorselect = !question.isErrorselect
            if (question.isErrorselect) {
                selectedIds[question.id] = question.id
            } else {
                selectedIds.remove(question.id)
            }
            // 先设isSelect 再判断所有选中状态
            getBinding().tvAnswerFunction.text =
                if (questions != null && questions!!.size == selectedIds.size) "取消全选" else "全选"
            updateBottomButtons(true)
            baseQuickAdapter.notifyItemChanged(i)
        } else {
            // A row tap in browse mode opens the explain screen at that row rather than at the
            // visible position.
            clickExerciseOneByOne = false
            openExplain(i)
        }
    }


    override fun initIntentData() {
        // Page tracking is held back here and only started by onStart when its conditions hold.
        setSkipTracking(true)
        addTrackParam("page_id", 20800)
        setupStatusBar()
        missionId = intent.getIntExtra("MISSION_ID", 0)
        // Missing name extras fall back to 今日错题.
        multipleName = intent.getStringExtra("INTENT_MUILTIPLE_NAME") ?: "今日错题"
        levelName = intent.getStringExtra("LEVEL_NAME") ?: "今日错题"
        unansweredCount = intent.getIntExtra("UNANSWERED_COUNT", 0)
        currentIndex = intent.getIntExtra("CURRENT_INDEX", 0)
        rootKnowledgeId = intent.getIntExtra("INTENT_ROOT_KNOWLEDGE_ID", 0) // 根知识点 id
        knowledgeId = intent.getIntExtra("INTENT_KNOWLEDGE_ID", 0) // 知识点 id
        errorSetType = intent.getIntExtra("INTENT_ERROR_KNOWLEDGE_SET_TYPE", -1) // 错题集类型
        chapterName = intent.getStringExtra("CHAPTER_NAME") ?: ""
        // Falls back to 7 when the caller passes no source.
        fromType = intent.getIntExtra("FROM_TYPE", 7) // 错题集来源
        todayError = intent.getBooleanExtra("INTENT_TODAY_ERROR", false) // 今日错题
        this.clickMultipleFlag = intent.getIntExtra("INTENT_IS_CLICK_MUILTIPLE", 0)
    }

    override fun initView() {
        // Set to 1 here and reset to 0 when one-by-one redo is chosen.
        PreferenceHelper.getInstance().putInt("ERROR_INTENT_TYPE", 1)
        // The lists are created before the empty-data check, so they exist even when the screen
        // finishes early.
        collectionList = ArrayList() // 收藏列表
        cancelCollectionList = ArrayList() // 取消收藏列表
        removedIds = ArrayList() // 当前移除的错题 id
        questions = StudyDataManager.getInstance().orderedQuestions


        getBinding().ivBack.setOnClickListener(this)
        getBinding().tvManager.setOnClickListener(this)
        getBinding().tvAnswerFunction.setOnClickListener(this)
        getBinding().rlBackExerciseOneByOne.setOnClickListener(this)

        getBinding().tvTitle.text =
            getString(R.string.error_multiple_questions, multipleName, unansweredCount)

        // Without questions the screen shows a toast and closes before the adapter is built.
        if (questions == null || questions!!.isEmpty()) {
            showToast(R.string.exception_data)
            finish()
            return
        }
        manageMode = false
        // Starts in browse mode, which also clears any selection.
        updateManageViews()


        // The list is built before the item-click listeners are attached.
        adapter = YQMultipleQuestionAdapter(questions!!, missionId, this)
        val layoutManager = LinearLayoutManager(this)
        getBinding().rvMultiple.setLayoutManager(layoutManager)
        // Without an item animator, notifyItemChanged redraws a row without a change animation.
        getBinding().rvMultiple.setItemAnimator(null)
        getBinding().rvMultiple.setAdapter(adapter)
        adapter.setOnItemClickListener(this)
        adapter.setOnItemChildClickListener(this)
        // 错题集空数据
        adapter.setEmptyView(R.layout.layout_multiple_empty, getBinding().rvMultiple)
        adapter.getEmptyView().findViewById<TextView>(R.id.back).setOnClickListener(this@YQMultipleQuestionsActivity)

        // 默认选中的题
        layoutManager.scrollToPositionWithOffset(currentIndex, 0)
        // General request errors from the view model, such as favourite changes, go to
        // handleRequestError.
        getViewModel().errorLiveData().observe(this) { error ->
            handleRequestError(
                this@YQMultipleQuestionsActivity,
                error
            )
        }

        // When scrolling stops, walks the visible range and takes the first row whose on-screen
        // rectangle covers its full measured size. With row 3 half hidden and row 4 fully shown,
        // visiblePosition becomes 4. If no row in the range is fully shown, the previous value is
        // kept.
        getBinding().rvMultiple.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取屏幕上第一个和最后一个可见的位置
                    val firstItem: IntArray = IntArray(2) //0: 开始位置 1: 结束位置
                    firstItem[0] =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    firstItem[1] =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    var position = firstItem[0]
                    while (position <= firstItem[1]) {
                        val rect = Rect()
                        val itemView =
                            (recyclerView.layoutManager as LinearLayoutManager).findViewByPosition(
                                position
                            )
                        if (itemView != null) {
                            // A row view that has no visible area at all resets the position to 0
                            // and ends the walk.
                            if (!itemView.getGlobalVisibleRect(rect)) {
                                visiblePosition = 0
                                break
                            } else if (rect.width() >= itemView.measuredWidth && rect.height() >= itemView.measuredHeight) {
                                visiblePosition = position
                                break
                            }
                        }
                        // Stops at the last visible position, the same bound as the loop
                        // condition.
                        if (position == firstItem[1]) {
                            break
                        }
                        position++
                    }
                }
            }
        })
    }

    /**
     * Dispatches clicks on the views inside a row by their id: selection areas, the remove link
     * and the favourite star.
     */
    override fun onItemChildClick(
        baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int
    ) {
        if (baseQuickAdapter == null) {
            return
        }
        val question = baseQuickAdapter.data[i] as YQQuestion
        val id = view?.id
        // The blank areas and the checkbox reuse onItemClick, so they toggle selection in manage
        // mode and open the explain screen in browse mode.
        if (id == R.id.manager_empty_view || id == R.id.manager_empty_view2 || id == R.id.cb_check) {
            //管理模式点击题目空白区域
            onItemClick(baseQuickAdapter, view, i)
            return
        } else if (id == R.id.tv_remove_error_question) {
            if (manageMode) {
                // 管理页面禁用移除
                return
            }
            // The single removal reuses selectedIds with only this id. This is possible because
            // manage mode, the only place picks are kept, is excluded above.
            selectedIds.clear()
            selectedIds.put(question.id, question.id)
            showRemoveDialog(true)
        } else if (id == R.id.tv_collection) {
            if (manageMode) {
                // 管理页面禁用收藏
                return
            }
            // 收藏
            if (isPrivacyAgreed) {
                // When isPrivacyAgreed is true, the login screen is started with request code 1002
                // and the favourite is not changed.
                startLogin(
                    this@YQMultipleQuestionsActivity,
                    1002
                )
                return
            }
            // 收藏已收藏 (状态已收藏)
            val isCollect = if (NetworkUtils.isNetworkConnected()) {
                question.favorite == 1
            } else {
                FavoriteDao().isMapQuestionFavorited(missionId, question.id.toLong())
            }
            // Flips the local flag right away so the redrawn row shows the new state;
            // setFavoriteSync runs only while online.
            question.favorite = if (isCollect) 0 else 1
            if (NetworkUtils.isNetworkConnected()) {
                question.setFavoriteSync(if (isCollect) 0 else 1)
            }

            baseQuickAdapter.notifyItemChanged(i)
            // Cancelling the previous toast makes fast repeated taps show only the latest message.
            if (toast != null) {
                toast?.cancel()
            }
            toast = Toast.makeText(
                this@YQMultipleQuestionsActivity,
                if (isCollect) R.string.removed_favorite else R.string.collection_success,
                Toast.LENGTH_SHORT
            )

            toast?.show()
            // Keeps the two lists disjoint. Favouriting id 12, then unfavouriting it, then
            // favouriting it again leaves 12 once in collectionList and nowhere in
            // cancelCollectionList.
            if (fromType == 18) {
                if (!isCollect) {
                    collectionList?.add(question.id)
                    val cancelCollectionIterator = cancelCollectionList?.iterator()
                    if (cancelCollectionIterator != null) {
                        while (cancelCollectionIterator.hasNext()) {
                            val id = cancelCollectionIterator.next()
                            if (id == question.id) {
                                cancelCollectionIterator.remove()
                            }
                        }
                    }
                } else {
                    cancelCollectionList?.add(question.id)
                    val collectionListIterator = collectionList?.iterator()
                    if (collectionListIterator != null) {
                        while (collectionListIterator.hasNext()) {
                            val id = collectionListIterator.next()
                            if (id == question.id) {
                                collectionListIterator.remove()
                            }
                        }
                    }
                }
            } else if (fromType == 2) {
                // submitResult later replaces this with RESULT_OK on the exits that call it.
                setResult(1)
            }
            // Sends the new state, which is the opposite of the state read above.
            getViewModel().changeFavorite(missionId, question.id, !isCollect)
        }
    }

    /**
     * Nothing to load here; the list comes from StudyDataManager in initView.
     */
    override fun initData() {}

    override fun createViewModel(): YQMultipleQuestionModel {
        return YQMultipleQuestionModel()
    }

    override fun createBinding(): ActivityMultipleQuestionsBinding {
        // Inflates the layout and sets it as the content view in one step.
        return DataBindingUtil.setContentView(this, R.layout.activity_multiple_questions)
    }

    /**
     * The result is set before super finishes the screen.
     */
    override fun onBackPressed() {
        submitResult()
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        // Fast repeated taps are rejected with a toast before any id is checked.
        if (isFastClick()) {
            showToast(R.string.fast_text)
            return
        }
        val id = view?.id
        if (id == R.id.iv_back || id == R.id.back) {
            // Unlike submitResult, this path writes the question type as 1 whatever
            // clickExerciseOneByOne holds.
            PreferenceHelper.getInstance().putInt("ERROR_QUETION_TYPE", 1)
            submitResult()
            finish()
            return
        } else if (id == R.id.tv_manager) {
            // Entering manage mode clears earlier picks. The adapter switches its edit mode and
            // rebinds every row before the buttons are redrawn.
            manageMode = !manageMode
            if (manageMode) {
                selectedIds.clear()
                getBinding().tvManager.text = getString(R.string.cancel)
            } else {
                getBinding().tvManager.text = getString(R.string.manage)
            }
            adapter.setEditMode(manageMode)
            adapter.notifyDataSetChanged()
            updateManageViews()
            return
        } else if (id == R.id.tv_answer_function) {
            if (manageMode) {
                // 全选不区分待答错题和已答错题
                selectAll = (getBinding().tvAnswerFunction.text == "全选")
                for (question in adapter.data) {
                    question.isErrorselect = selectAll
                }
                if (selectAll) {
                    if (questions != null) {
                        // selectedIds is filled from questions so its size matches the list, which
                        // makes updateManageViews show 取消全选.
                        for (question in questions!!) {
                            selectedIds.put(question.id, question.id)
                        }
                    }
                } else {
                    selectedIds.clear()
                }
                // updateManageViews() 会更新文本
                updateManageViews()
                adapter.notifyDataSetChanged()
                return
            } else {
                // 待答错题为0 禁用 答案描述
                if (unansweredCount == 0) return
                // 切换答案可见状态
                answerVisible = !answerVisible
                getBinding().tvAnswerFunction.setCompoundDrawablesWithIntrinsicBounds(
                    run {
                        val value = TypedValue()
                        theme.resolveAttribute(
                            if (answerVisible) R.attr.com_password_see_icon
                            else R.attr.com_password_not_see_icon,
                            value,
                            true
                        )
                        value
                    }.resourceId,
                    0,
                    0,
                    0
                )
                getBinding().tvAnswerFunction.text = getString(
                    if (answerVisible) R.string.display_the_answer
                    else R.string.hide_answer
                )
                // 刷新
                for (question in adapter.data) {
                    question.setShowMultipleErrorAnswer(answerVisible)
                }

                adapter.setNewData(adapter.data)
            }
        } else if (id == R.id.rl_back_exercise_one_by_one) {
            // 管理模式下为移除错题，否则为逐个重做
            if (manageMode) {
                // 移除错题
                showRemoveDialog(false)
            } else {
                //重置标记的值为0
                PreferenceHelper.getInstance().putInt("ERROR_INTENT_TYPE", 0)
                // The stored flags go back to 0 before one-by-one redo, which makes onStart skip
                // tracking on this path.
                PreferenceHelper.getInstance().putInt("ERROR_QUETION_TYPE", 0)

                // One-by-one redo starts at the first fully visible row rather than at a tapped
                // one.
                clickExerciseOneByOne = true
                openExplain(visiblePosition)
            }
        }
    }

    /**
     * Runs on every start. It tracks source 1 when the caller passed flag 1, and source 0 when the
     * flag is 0 and the stored question type is 1; otherwise tracking stays skipped.
     */
    override fun onStart() {
        super.onStart()
        val questiontType = PreferenceHelper.getInstance().getInt("ERROR_QUETION_TYPE", 0)
        if (clickMultipleFlag == 1) {
            addTrackParam("source", 1)
        } else if (clickMultipleFlag == 0 && questiontType == 1) {
            addTrackParam("source", 0)
        } else {
            return
        }
        setSkipTracking(false)
        trackPageStart()
    }
}
