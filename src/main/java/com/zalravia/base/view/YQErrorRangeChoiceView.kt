/*
 * Draws a four-chip filter bar (time, difficulty, collection, repeat-wrong) for one mission's
 * wrong-question list and keeps its choice in `choiceBean`. `loadMission` must run first, because
 * it sets `mActivity`, which every popup and `ChoiceAdapter` needs, and it loads the saved bean
 * from `QuestionDatabase`. The first three chips open a `FilterPopupWindow` listing their options;
 * picking a row writes its index into the bean. The repeat-wrong chip toggles in place, and reset
 * clears every field. After each change the chips are redrawn through `updateChoiceView` and
 * `bindChoiceView`, the bean is saved under `missionId`, and `callBack` is notified.
 */
package com.zalravia.base.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.adapter.ChoiceAdapter
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.cache.QuestionDatabase
import com.zalravia.databinding.LayoutErrorRangeChoiceBinding
import com.zalravia.logicprocessor.model.mission.YQErrorLibraryChoiceBean

class YQErrorRangeChoiceView : FrameLayout, View.OnClickListener {

    // ============================================================
    // 1. Companion Object (常量)
    // ============================================================
    companion object {
        /**
         * Range value meaning nothing chosen; reset writes it, and for display it counts the same
         * as index 0.
         */
        const val NO_SELECTION = -1

        /**
         * CLOSED is applied to a chip while its popup is showing (end of `showPopup`). OPEN is
         * applied when no popup is up: after a dismiss, a selection, a reset or a load.
         */
        const val STATE_CLOSED = 1
        const val STATE_OPEN = 2

        /**
         * Default source type. It picks the mission theme shapes and the 15dp popup margins, and
         * it is passed to `FilterPopupWindow`. Any other value switches to the user-range shapes.
         */
        const val FROM_TYPE_MISSION = 2

        /**
         * Keys for `currentType`. They pick which bean field and option list a chip or popup uses,
         * and are passed to `ChoiceAdapter.setType`.
         */
        const val TYPE_TIME = "TIME"
        const val TYPE_DEGREE_OF_DIFFICULTY = "DEGREE_OF_DIFFICULTY"
        const val TYPE_COLLECTION = "COLLECTION"
        const val TYPE_REPEAT_WRONG = "REPEAT_WRONG"
    }

    // ============================================================
    // 2. Properties (属性定义)
    // ============================================================

    // --- 外部依赖属性 (最上方) ---
    lateinit var mActivity: Activity
    /**
     * Kotlin would give this property's setter the same JVM signature as the explicit
     * `setCallBack` below, so the setter is renamed to avoid the clash.
     */
    @set:JvmName("setCallBackField")
    lateinit var callBack: ErrorLibraryChoiceCallback

    fun setCallBack(callBack: ErrorLibraryChoiceCallback) {
        this.callBack = callBack
    }
    /**
     * Not initialised at declaration; every constructor assigns it, which Kotlin requires for a
     * non-null property without an initialiser.
     */
    var mContext: Context

    // --- 状态属性 ---
    var choiceBean: YQErrorLibraryChoiceBean = YQErrorLibraryChoiceBean()
    /**
     * Key under which `saveAndCallBack` stores the choice; set by `loadMission`.
     */
    private var missionId: Int = 0
    /**
     * Last popup shown. It is kept so a later chip tap can see that it is still showing and close
     * it instead of opening another.
     */
    private var popupWindow: FilterPopupWindow? = null
    /**
     * Type whose list the open popup shows; `itemClickListener` writes the picked row into the
     * bean field for this type.
     */
    private var currentType: String = TYPE_TIME
    private lateinit var chooseAdapter: ChoiceAdapter

    // 来源类型配置
    var fromType = FROM_TYPE_MISSION

    // --- 选项数据 ---
    val defaultList = arrayOf("时间", "难易度", "收藏", "错多次")

    /**
     * Index 0 ("all") is treated as no filter by `isRangeSelected`, so the chip then shows its
     * plain label from `defaultList`.
     */
    private val timeOptions =
        arrayListOf("全部", "近两天", "近一周", "近一月", "近三月")

    private val difficultyOptions =
        arrayListOf("全部", "简单题", "易错题", "普通题")

    private val collectionOptions =
        arrayListOf("全部", "我的收藏", "同学收藏")

    /**
     * The toggle in `onClick` only ever writes 0 or 1 here, so through the toggle the chip shows
     * entry 1 when active.
     */
    private val repeatWrongOptions =
        arrayListOf("错多次", "错多次", "错多次", "错多次", "错多次")

    /**
     * Tip lists run parallel to the option lists by index, with an empty entry at 0 to match
     * "all".
     */
    private val difficultyTips =
        arrayListOf("", "送分题", "抢分题", "拉开差距题")

    private val correctRateTips =
        arrayListOf("", "全站正确率≥70%", "全站正确率≤50%", "50＜全站正确率＜70")

    private val collectionTips =
        arrayListOf("", "自己收藏的错题", "自己做错，又有很多同学收藏的题")

    // ============================================================
    // 弹窗列表项点击：更新当前类型的选择，刷新并回调
    //--------------------------------------------------
    private val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        val selectedRange = getSelectedRange(currentType)
        // Compares against the normalised range, so a row that is already highlighted does
        // nothing. Example: with `timeRange` -1, tapping row 0 returns here and nothing is saved;
        // the popup stays open.
        if (selectedRange == position) {
            return@OnItemClickListener
        }
        chooseAdapter.setSelectedPosition(position)
        chooseAdapter.notifyDataSetChanged()

        // `currentType` was set by `showPopup`, so the row index lands in the field for the list
        // on screen.
        when (currentType) {
            TYPE_DEGREE_OF_DIFFICULTY -> choiceBean.difficultlyRange = position
            TYPE_COLLECTION -> choiceBean.collectionRange = position
            TYPE_TIME -> choiceBean.timeRange = position
            TYPE_REPEAT_WRONG -> choiceBean.repeatWrongRange = position
        }

        // All chips are redrawn before saving, and the popup is dismissed last. Its dismiss
        // listener then applies OPEN to this chip again.
        refreshAllViews()
        saveAndCallBack(true)
        popupWindow?.dismiss()
    }

    // ============================================================
    // 3. Constructor (构造方法)
    // ============================================================
    // 由 XML 生成的 DataBinding
    val binding: LayoutErrorRangeChoiceBinding
    // 构造方法
    constructor(context: Context) : super(context) {
        // Inflates the layout and attaches it to this `FrameLayout`; all four chips and reset
        // route clicks to `onClick`. The three constructor bodies are identical.
        binding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_error_range_choice, this, true)

        binding.tvReset.setOnClickListener(this)
        binding.clTime.setOnClickListener(this)
        binding.clDegreeOfDifficulty.setOnClickListener(this)
        binding.clCollection.setOnClickListener(this)
        binding.clRepeatWrong.setOnClickListener(this)
        mContext = context
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_error_range_choice, this, true)

        binding.tvReset.setOnClickListener(this)
        binding.clTime.setOnClickListener(this)
        binding.clDegreeOfDifficulty.setOnClickListener(this)
        binding.clCollection.setOnClickListener(this)
        binding.clRepeatWrong.setOnClickListener(this)
        mContext = context
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        binding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_error_range_choice, this, true)

        binding.tvReset.setOnClickListener(this)
        binding.clTime.setOnClickListener(this)
        binding.clDegreeOfDifficulty.setOnClickListener(this)
        binding.clCollection.setOnClickListener(this)
        binding.clRepeatWrong.setOnClickListener(this)
        mContext = context
    }

    // ============================================================
    // 4. Private/Helper Methods (私有方法，按功能模块分组)
    // ============================================================

    // --- UI 刷新与更新 ---

    /**
     * 绑定选择 View：根据状态 (OPEN/CLOSED) 显示/隐藏
     */
    fun bindChoiceView(
        state: Int,
        range: Int,
        rangeList: ArrayList<String>,
        choiceTv: TextView,
        leftView: View,
        rightView: View,
        bottomView: View,
        showRight: Boolean,
        defaultPos: Int
    ) {
        // True only for an index above 0, since -1 and 0 both mean no filter.
        val selected = isRangeSelected(range)
        when (state) {
            // The text is left as it was; only the background, colour and arrow change, and the
            // separator views are shown.
            STATE_CLOSED -> {
                choiceTv.setBackgroundResource(getNormalBg())
                choiceTv.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (showRight) getCloseDrawableRightBg() else 0,
                    0
                )
                choiceTv.setTextColor(ContextCompat.getColor(mContext, getDefaultColor()))
                leftView.visibility = View.VISIBLE
                rightView.visibility = View.VISIBLE
                bottomView.visibility = View.VISIBLE

            }
            STATE_OPEN -> {
                if (selected) {
                    // Example: `timeRange` 2 shows `timeOptions[2]` with the select background,
                    // colour and arrow. `timeRange` 0 falls to the else branch and shows
                    // `defaultList[0]`.
                    choiceTv.text = rangeList.get(range)
                    choiceTv.setBackgroundResource(getSelectBg())
                    choiceTv.setTextColor(ContextCompat.getColor(mContext, getSelectColor()))
                    choiceTv.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (showRight) getSelectDrawableRightBg() else 0,
                        0
                    )
                } else {
                    choiceTv.text = defaultList.get(defaultPos)
                    choiceTv.setBackgroundResource(getNormalBg())
                    choiceTv.setTextColor(ContextCompat.getColor(mContext, getDefaultColor()))
                    choiceTv.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (showRight) getOpenDrawableRightBg() else 0,
                        0
                    )
                }
                // Separator views are hidden in OPEN state and shown only in CLOSED state.
                leftView.visibility = View.GONE
                rightView.visibility = View.GONE
                bottomView.visibility = View.GONE
            }
        }
    }

    /**
     * 刷新所有 View 的状态
     */
    private fun refreshAllViews() {
        // Every chip gets OPEN, so this is only called when no popup is meant to be showing.
        updateChoiceView(TYPE_TIME, STATE_OPEN)
        updateChoiceView(TYPE_DEGREE_OF_DIFFICULTY, STATE_OPEN)
        updateChoiceView(TYPE_COLLECTION, STATE_OPEN)
        updateChoiceView(TYPE_REPEAT_WRONG, STATE_OPEN)
    }

    // 统一接口：根据 type 更新对应的 UI，状态
    private fun updateChoiceView(type: String, state: Int) {
        when (type) {
            // The last argument indexes `defaultList` for the chip's plain label; the boolean says
            // whether the chip has a right arrow.
            TYPE_TIME -> bindChoiceView(
                state,
                choiceBean.timeRange,
                timeOptions,
                binding.tvTime,
                binding.vTimeLeft,
                binding.vTimeRight,
                binding.vTimeBottom,
                true
                /**0，是“时间” */
                ,0
            )
            TYPE_DEGREE_OF_DIFFICULTY -> bindChoiceView(
                state,
                choiceBean.difficultlyRange,
                difficultyOptions,
                binding.tvDegreeOfDifficulty,
                binding.vDegreeOfDifficultyLeft,
                binding.vDegreeOfDifficultyRight,
                binding.vDegreeOfDifficultyBottom,
                true,
                /**1，是“难易度” */
                1
            )
            TYPE_COLLECTION -> bindChoiceView(
                state,
                choiceBean.collectionRange,
                collectionOptions,
                binding.tvCollection,
                binding.vCollectionLeft,
                binding.vCollectionRight,
                binding.vCollectionBottom,
                true,
                /**2，是“收藏" */
                2
            )
            // Repeat-wrong has no dropdown, so it gets no arrow drawable.
            TYPE_REPEAT_WRONG -> bindChoiceView(
                state,
                choiceBean.repeatWrongRange,
                repeatWrongOptions,
                binding.tvRepeatWrong,
                binding.vRepeatWrongLeft,
                binding.vRepeatWrongRight,
                binding.vRepeatWrongBottom,
                false,
                /**3，是“错多次" */
                3
            )
        }
    }

    // --- 弹窗相关逻辑 (Popup Window) ---

    /**
     * 显示筛选弹窗
     */
    private fun showPopup(
        anchor: View,
        existingPopup: FilterPopupWindow?,
        adapter: ChoiceAdapter,
        options: List<String>,
        type: String
    ) {
        // Tapping any chip while a popup is up only closes it and restores the chip it belonged
        // to; no new popup opens.
        if (existingPopup != null && existingPopup.isShowing) {
            existingPopup.dismiss()
            updateChoiceView(currentType, STATE_OPEN)
            return
        }

        // Must be set before the list can be tapped, because `itemClickListener` reads it.
        currentType = type

        val popup = FilterPopupWindow(mActivity, fromType)
        val view = mActivity.layoutInflater.inflate(R.layout.default_popupwindw_sceening, null)
        popup.isFocusable = true
        popup.setBackgroundDrawable(BitmapDrawable())

        // Runs on every dismiss (row pick, outside touch, chip tap) and puts the chip back to
        // OPEN.
        popup.setOnDismissListener {
            updateChoiceView(type,STATE_OPEN)
        }
        popup.contentView = view

        // Margins are only added for the mission source type.
        if (fromType == FROM_TYPE_MISSION) {
            // 左右各留 15dp 边距
            val rlScreening = view.findViewById<RelativeLayout>(R.id.rl_sceening)
            val lp = rlScreening.layoutParams as RelativeLayout.LayoutParams
            lp.leftMargin = ResourceHelper.getInstance().dpToPx(15f)
            lp.rightMargin = ResourceHelper.getInstance().dpToPx(15f)
            rlScreening.layoutParams = lp
        }

        val listView: ListView = view.findViewById(R.id.listview)
        // Height is 45dp per row plus 10dp. Example: 5 time options give 5*45+10 = 235dp; 3
        // collection options give 145dp.
        listView.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            //每个子项45dp，另加10dp
            ResourceHelper.getInstance().dp2px(mContext, (options.size * 45 + 10).toFloat())
        )

        listView.onItemClickListener = itemClickListener

        setTouchDismissListener(popup, view)
        adapter.setItems(options)

        // Stored before showing so the next chip tap can find it.
        popupWindow = popup
        listView.adapter = adapter

        // A -1 range is normalised to 0, so the "all" row is highlighted when nothing is chosen.
        adapter.setSelectedPosition(getSelectedRange(type))
        adapter.notifyDataSetChanged()

        popup.width = ViewGroup.LayoutParams.MATCH_PARENT
        popup.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Shown below the chip at full width and height; the chip then switches to CLOSED look
        // while the list is up.
        popup.showAsDropDown(anchor)
        updateChoiceView(type, STATE_CLOSED)
    }

    /**
     * 设置点击外部关闭弹窗
     */
    private fun setTouchDismissListener(popup: FilterPopupWindow, view: View) {
        // A touch on the popup content that the list does not consume dismisses the popup. The
        // touch is consumed, and `performClick` is called for the click contract.
        view.setOnTouchListener { _, _ ->
            popup.dismiss()
            view.performClick()
            true
        }
    }

    // --- 数据处理 ---

    private fun getPopupHeight(type: String): Int {
        // Reserves one row more than the options. Example: time gives (5+1)*45+10 = 280dp before
        // conversion; repeat-wrong and unknown types give 0.
        return when (type) {
            TYPE_TIME -> ResourceHelper.getInstance().dp2px(mContext, ((timeOptions.size + 1) * 45 + 10).toFloat())
            TYPE_COLLECTION -> ResourceHelper.getInstance().dp2px(mContext, ((collectionOptions.size + 1) * 45 + 10).toFloat())
            TYPE_DEGREE_OF_DIFFICULTY -> ResourceHelper.getInstance().dp2px(mContext, ((difficultyOptions.size + 1) * 45 + 10).toFloat())
            else -> 0
        }
    }

    /**
     * Repeat-wrong falls to the else branch and reports 0.
     */
    private fun getSelectedRange(type: String): Int {
        return when (type) {
            TYPE_TIME -> normalizeRange(choiceBean.timeRange)
            TYPE_COLLECTION -> normalizeRange(choiceBean.collectionRange)
            TYPE_DEGREE_OF_DIFFICULTY -> normalizeRange(choiceBean.difficultlyRange)
            else -> 0
        }
    }

    /**
     * Redraws, but does not save; the caller saves.
     */
    private fun resetRanges() {
        choiceBean.timeRange = NO_SELECTION
        choiceBean.difficultlyRange = NO_SELECTION
        choiceBean.collectionRange = NO_SELECTION
        choiceBean.repeatWrongRange = NO_SELECTION
        refreshAllViews()
    }

    /**
     * Writes the bean under `missionId` first, then notifies. If `setCallBack` was never called,
     * the notification is skipped but the save still happens.
     */
    private fun saveAndCallBack(isShareCancel: Boolean) {
        QuestionDatabase.getInstance().saveErrorLibraryChoice(missionId, choiceBean)
        if (this::callBack.isInitialized) {
            callBack.onChoiceChanged(choiceBean, isShareCancel)
        }
    }

    // ============================================================
    // 工具方法 (Getter/Checker)
    // ============================================================

    //<attr name="shape_range_choice" format="reference"/>
    private fun getSelectBg(): Int {
        // Each theme helper resolves a theme attribute to a resource id for the current
        // `mContext`; background and colour pick between user and mission variants by `fromType`.
        return AttrResolver.getInstance().resolveThemeValue(
            mContext, if (fromType != FROM_TYPE_MISSION) R.attr.shape_user_range_choice else R.attr.shape_range_choice
        ).resourceId
    }

    //<attr name="icon_target_selection2_open_selected" format="reference"/>
    private fun getSelectDrawableRightBg(): Int {
        return AttrResolver.getInstance().resolveThemeValue(
            mContext, R.attr.icon_target_selection2_open_selected
        ).resourceId
    }

    //<!--按钮默认状态：非onClick事件下的默认状态-->
    //<attr name="bg_17dp_f6f7f8_242424_shape" format="reference" />
    private fun getNormalBg(): Int {
        return AttrResolver.getInstance().resolveThemeValue(
            mContext, if (fromType != FROM_TYPE_MISSION) R.attr.bg_17dp_f6f7f8_242424_shape else R.attr.bg_6dp_f6f7f8_242424_shape
        ).resourceId
    }


    //<attr name="color_27c2b2_27c2b2_44b6fe_44b6fe" format="reference"/>
    private fun getSelectColor(): Int {
        return AttrResolver.getInstance().resolveThemeValue(
            mContext, R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe
        ).resourceId
    }



    //<attr name="color_222222_e0e0e0" format="reference"/>
    private fun getDefaultColor(): Int {
        return AttrResolver.getInstance().resolveThemeValue(
            mContext, R.attr.color_222222_e0e0e0
        ).resourceId
    }

    // <attr name="icon_target_selection2_open_default" format="reference"/>
    private fun getOpenDrawableRightBg(): Int {
        return AttrResolver.getInstance().resolveThemeValue(
            mContext, R.attr.icon_target_selection2_open_default
        ).resourceId
    }

    //<attr name="icon_target_selection2_closed_default" format="reference" />
    private fun getCloseDrawableRightBg(): Int {
        return AttrResolver.getInstance().resolveThemeValue(
            mContext, R.attr.icon_target_selection2_closed_default
        ).resourceId
    }

    /**
     * Maps -1 to 0 and leaves other values as they are, so popups always get a valid row index to
     * highlight.
     */
    private fun normalizeRange(rawRange: Int): Int = if (rawRange == NO_SELECTION) rawRange + 1 else rawRange

    /**
     * Both -1 and 0 count as no filter.
     */
    private fun isRangeSelected(rawRange: Int): Boolean =  rawRange != NO_SELECTION && rawRange != 0

    /**
     * Caches `findViewById` results by id until `clearViewCache` is called.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        // Only found views are cached; a missing id is looked up again on each call.
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    // ============================================================
    // 5. Public API (公开方法)
    // ============================================================
    fun loadMission(activity: Activity, missionId: Int) {
        // Replaces the bean with the stored one, redraws, then saves it straight back and notifies
        // with false. User-driven changes pass true.
        mActivity = activity
        this.missionId = missionId
        choiceBean = QuestionDatabase.getInstance().getErrorLibraryChoice(missionId)
        refreshAllViews()
        saveAndCallBack(false)
    }

    // ============================================================
    // 6. Listener Callbacks (监听器回调)
    // ============================================================
    override fun onClick(v: View?) {
        // `v` may be null; the safe call then matches no branch.
        when (v?.id) {
            R.id.tv_reset -> {
                // Clears all four ranges to -1 and saves, whether or not a popup is open.
                resetRanges()
                saveAndCallBack(true)
            }
            R.id.cl_time -> {
                // A fresh adapter is built on every tap, even when `showPopup` will only close the
                // current popup.
                chooseAdapter = ChoiceAdapter(mActivity)
                chooseAdapter.setType(TYPE_TIME)
                showPopup(
                    binding.clTime,
                    popupWindow,
                    chooseAdapter,
                    timeOptions,
                    TYPE_TIME
                )
            }
            R.id.cl_degree_of_difficulty -> {
                chooseAdapter = ChoiceAdapter(mActivity)
                chooseAdapter.setType(TYPE_DEGREE_OF_DIFFICULTY)
                chooseAdapter.setTipList(difficultyTips)
                chooseAdapter.setSubTipList(correctRateTips)
                showPopup(
                    binding.clDegreeOfDifficulty,
                    popupWindow,
                    chooseAdapter,
                    difficultyOptions,
                    TYPE_DEGREE_OF_DIFFICULTY
                )
            }

            R.id.cl_collection -> {
                chooseAdapter = ChoiceAdapter(mActivity)
                chooseAdapter.setType(TYPE_COLLECTION)
                chooseAdapter.setTipList(collectionTips)
                showPopup(
                    binding.clCollection,
                    popupWindow,
                    chooseAdapter,
                    collectionOptions,
                    TYPE_COLLECTION
                )
            }
            R.id.cl_repeat_wrong -> {
                // As with the other chips, a tap while a popup is up only closes it, and the
                // repeat-wrong value is unchanged.
                if (popupWindow?.isShowing == true) {
                    popupWindow?.dismiss()
                    updateChoiceView(currentType, STATE_OPEN)
                    return
                }
                // Toggles between off and on. Example: -1 or 0 becomes 1 and the chip shows
                // `repeatWrongOptions[1]` as selected; 1, or any other value, becomes 0 and the
                // chip shows `defaultList[3]`.
                if (choiceBean.repeatWrongRange == NO_SELECTION || choiceBean.repeatWrongRange == 0) {
                    choiceBean.repeatWrongRange = 1
                    updateChoiceView(TYPE_REPEAT_WRONG, STATE_OPEN)
                } else {
                    choiceBean.repeatWrongRange = 0
                    updateChoiceView(TYPE_REPEAT_WRONG, STATE_OPEN)
                }
                saveAndCallBack(true)
            }
        }
    }
}
