/*
 * Renders a bar of four filter labels plus a reset button, and keeps the chosen index for each
 * filter in a YQErrorLibraryChoiceBean that is loaded from and written back to QuestionDatabase
 * per mission id. Clicking the time, difficulty or collection label builds a ChoiceAdapter and
 * opens a FilterPopupWindow list below that label; picking a row stores its index, redraws every
 * label, persists the bean and reports it through callBack. The repeat-wrong label toggles its
 * index in place without a popup, and reset sets all four indices back to -1. setup must run
 * before any label is clicked, because the popups are built from mActivity.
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
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.zalravia.R
import com.zalravia.base.adapter.ChoiceAdapter
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.ResourceHelper
import com.zalravia.cache.QuestionDatabase
import com.zalravia.databinding.LayoutUserErrorRangeChoiceBinding
import com.zalravia.logicprocessor.model.mission.YQErrorLibraryChoiceBean

class YQErrorSetRangeChoiceView : FrameLayout, View.OnClickListener {

    /**
     * Maps view ids to views already looked up, so that repeated lookups skip findViewById;
     * entries stay until clearViewCache is called.
     */
    var viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        // The non-local return leaves the map untouched when findViewById gives null, so a missing
        // id is looked up again next time instead of being cached.
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }

    fun release() {}


    companion object {
        /**
         * Filter type keys, used both to pick a popup's list and to decide which bean field a
         * clicked row writes to.
         */
        const val TIME_TYPE = "TIME"
        const val COLLECTION_TYPE = "COLLECTION"
        const val DEGREE_OF_DIFFICULTY_TYPE = "DEGREE_OF_DIFFICULTY"
        const val REPEAT_WRONG_TYPE = "REPEAT_WRONG"

        /**
         * A bean index of -1 means nothing has been chosen; STATE_CLOSED is passed while a popup
         * is showing and STATE_OPEN once it is gone or was never shown.
         */
        const val STATE_UNSET = -1
        const val STATE_CLOSED = 1
        const val STATE_OPEN = 2

        /**
         * When fromType equals this value, labels use one pair of theme backgrounds and the popup
         * gets 15dp side margins; any other value switches to the alternate theme attributes.
         */
        const val FROM_TYPE_DEFAULT = 2
    }

    /**
     * Property initializers and the init block run before this body, so they must not read
     * mContext.
     */
    constructor(@NonNull context: Context) : super(context) {
        mContext = context
    }

    constructor(@NonNull context: Context, @Nullable attr: AttributeSet) : super(context, attr) {
        mContext = context
    }

    constructor(@NonNull context: Context, @Nullable attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        mContext = context
    }

    /**
     * Optional receiver of every saved choice; saveAndNotify checks that it is initialized before
     * calling it.
     */
    lateinit var callBack : ErrorLibraryChoiceListener

    /**
     * Set by setup; onClick and showPopup use it to build adapters, popups and the popup layout,
     * so a click before setup throws.
     */
    lateinit var mActivity : Activity

    private var missionId = 0

    //记录被选中筛选的index
    var choiceBean = YQErrorLibraryChoiceBean()

    /**
     * Inflated with attachToRoot true, so the label layout becomes this FrameLayout's child during
     * construction.
     */
    val binding: LayoutUserErrorRangeChoiceBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_user_error_range_choice, this, true)

    /**
     * Replaced by a new adapter on each popup-label click; itemClickListener updates whichever
     * adapter was made last.
     */
    private lateinit var chooseAdapter: ChoiceAdapter

    /**
     * Fallback captions indexed by bindRangeLabel's defaultIndex: 0 time, 1 difficulty, 2
     * collection, 3 repeat-wrong.
     */
    val defaultList = arrayOf("时间", "难易度", "收藏", "错多次")

    private val timeList = arrayListOf("全部", "近两天", "近一周", "近一月", "近三月")

    private val difficultyList = arrayListOf("全部", "简单题", "易错题", "普通题")

    private val collectionList = arrayListOf("全部", "我的收藏", "同学收藏")

    /**
     * Only indices 0 and 1 are ever written for repeat-wrong, and bindRangeLabel shows an entry
     * only for index 1.
     */
    private val repeatWrongList = arrayListOf("错多次","错多次","错多次","错多次","错多次")

    private val difficultyHints = arrayListOf("", "送分题", "抢分题", "拉开差距题")
    private val accuracyHints = arrayListOf("", "全站正确率≥70%", "全站正确率≤50%", "50＜全站正确率＜70")
    private val collectionHints = arrayListOf("", "自己收藏的错题", "自己做错，又有很多同学收藏的题")

    /**
     * The most recently created popup; showPopup and the repeat-wrong click check it to close an
     * open popup instead of opening another.
     */
    private var popupWindow: FilterPopupWindow? = null

    //选中标签的类型 默认是2
    var fromType = FROM_TYPE_DEFAULT
    //记录当前弹出的类型，用于切换选中时设置相对应的筛选范围
    private var currentType = TIME_TYPE
    var mContext: Context

    init {
        currentType = TIME_TYPE
        fromType = FROM_TYPE_DEFAULT
        binding.tvReset.setOnClickListener(this)
        binding.tvTime.setOnClickListener(this)
        binding.tvDegreeOfDifficulty.setOnClickListener(this)
        binding.tvCollection.setOnClickListener(this)
        binding.tvRepeatWrong.setOnClickListener(this)
    }

    /**
     * Height in dp is rows × 45 + 10 + 45 before pixel conversion; for the five time entries that
     * is 5 × 45 + 55 = 280dp.
     */
    private fun getListHeight(type: String): Int {
        return when (type) {
            TIME_TYPE -> ResourceHelper.getInstance().dpToPxContext(mContext, (timeList.size * 45 + 10 + 1 * 45).toFloat())
            COLLECTION_TYPE -> ResourceHelper.getInstance().dpToPxContext(mContext, (collectionList.size * 45 + 10 + 1 * 45).toFloat())
            DEGREE_OF_DIFFICULTY_TYPE -> ResourceHelper.getInstance().dpToPxContext(mContext, (difficultyList.size * 45 + 10 + 45).toFloat())
            else -> 0
        }
    }

    /**
     * Gives the row to highlight in a popup, with unset -1 mapped to the first row.
     */
    private fun getSelectedRange(type: String): Int {
        return when (type) {
            TIME_TYPE -> choiceBean.timeRange.ensureRange()
            COLLECTION_TYPE -> choiceBean.collectionRange.ensureRange()
            DEGREE_OF_DIFFICULTY_TYPE -> choiceBean.difficultlyRange.ensureRange()
            else -> 0
        }
    }

    /**
     * Each label is drawn in its resting state from the bean's current index.
     */
    private fun refreshAllLabels() {
        updateLabel(TIME_TYPE, STATE_OPEN)
        updateLabel(DEGREE_OF_DIFFICULTY_TYPE, STATE_OPEN)
        updateLabel(COLLECTION_TYPE, STATE_OPEN)
        updateLabel(REPEAT_WRONG_TYPE, STATE_OPEN)
    }

    private fun getDefaultColor(): Int {
        return AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.color_222222_e0e0e0).resourceId
    }

    /**
     * Both background getters read fromType at call time, so changing fromType only shows after
     * the labels are redrawn.
     */
    private fun getNormalBg(): Int {
        return AttrResolver.getInstance()
            .resolveThemeValue(
                mContext,
                if (FROM_TYPE_DEFAULT == fromType) R.attr.bg_6dp_f6f7f8_242424_shape else R.attr.bg_17dp_f6f7f8_242424_shape
            ).resourceId
    }

    private fun getSelectBg(): Int {
        return AttrResolver.getInstance().resolveThemeValue(mContext, if (FROM_TYPE_DEFAULT == fromType) R.attr.shape_range_choice else R.attr.shape_user_range_choice).resourceId
    }

    private fun getSelectColor(): Int {
        return AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.color_27c2b2_27c2b2_44b6fe_44b6fe).resourceId
    }

    private fun getCloseDrawableRightBg(): Int {
        return AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.icon_target_selection2_closed_default).resourceId
    }

    private fun getOpenDrawableRightBg(): Int {
        return AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.icon_target_selection2_open_default).resourceId
    }

    private fun getSelectDrawableRightBg(): Int {
        return AttrResolver.getInstance().resolveThemeValue(mContext, R.attr.icon_target_selection2_open_selected).resourceId
    }

    /**
     * Loads the saved filter for this mission, draws the labels from it, then saves it back and
     * notifies with isUserClick false, so the listener can tell startup from a user choice.
     */
    fun setup(activity: Activity, missionId: Int) {
        mActivity = activity
        this.missionId = missionId
        choiceBean = QuestionDatabase.getInstance().getErrorLibraryChoice(missionId)
        refreshAllLabels()
        saveAndNotify(false)
    }

    //指示器范围默认值为-1  但弹出popup时要看到默认值 就得把指示器范围默认-1 转成 0
    private fun Int.ensureRange(): Int {
        // Example: -1 becomes 0 and 3 stays 3.
        return if (this == -1) this + 1 else this
    }

    /**
     * A touch that no child of the content view consumes closes the popup; returning true marks
     * the touch handled.
     */
    private fun setDismissOnTouch(window: FilterPopupWindow, view: View) {
        view.setOnTouchListener { v, _ ->
            window.dismiss()
            v.performClick()
            true
        }
    }

    /**
     * Setting all four to -1 makes isValid false for each, so every label falls back to its
     * default caption.
     */
    private fun resetRanges() {
        choiceBean.timeRange = -1
        choiceBean.difficultlyRange = -1
        choiceBean.collectionRange = -1
        choiceBean.repeatWrongRange = -1
        refreshAllLabels()
    }

    /**
     * The last argument picks the defaultList caption; repeat-wrong passes false for
     * showRightIcon, so it never gets a right-hand arrow icon.
     */
    private fun updateLabel(type: String, state: Int) {
        when (type) {
            TIME_TYPE -> bindRangeLabel(state, choiceBean.timeRange, timeList, binding.tvTime, binding.vTimeLeft, binding.vTimeRight, binding.vTimeBottom, true, 0)
            COLLECTION_TYPE -> bindRangeLabel(state, choiceBean.collectionRange, collectionList, binding.tvCollection, binding.vCollectionLeft, binding.vCollectionRight, binding.vCollectionBottom, true, 2)
            DEGREE_OF_DIFFICULTY_TYPE -> bindRangeLabel(state, choiceBean.difficultlyRange, difficultyList, binding.tvDegreeOfDifficulty, binding.vDegreeOfDifficultyLeft, binding.vDegreeOfDifficultyRight, binding.vDegreeOfDifficultyBottom, true, 1)
            REPEAT_WRONG_TYPE -> bindRangeLabel(state, choiceBean.repeatWrongRange, repeatWrongList, binding.tvRepeatWrong, binding.vCollectionLeft, binding.vCollectionLeft, binding.vCollectionLeft, false, 3)
        }
    }

    /**
     * If a popup is already showing, this click only closes it and restores the label recorded in
     * currentType, even when a different label was clicked.
     */
    private fun showPopup(v: View, window: FilterPopupWindow?, adapter: ChoiceAdapter, range: List<String>, type: String) {
        if (window != null && window.isShowing) {
            window.dismiss()
            updateLabel(currentType, STATE_OPEN)
            return
        }
        // Set before the list is bound so that itemClickListener writes the clicked row into this
        // popup's bean field.
        currentType = type
        val mPopupWindow = FilterPopupWindow(mActivity, fromType)
        mPopupWindow.apply {
            isFocusable = true
            setBackgroundDrawable(BitmapDrawable())
        }
        val view = mActivity.layoutInflater.inflate(R.layout.default_popupwindw_sceening, null)
        // Dismissal by any path (row pick, outside touch, second click) returns this label to its
        // resting look.
        mPopupWindow.setOnDismissListener {
            updateLabel(type, STATE_OPEN)
        }
        mPopupWindow.contentView = view
        // The 15dp side margins apply only for the default fromType.
        if (FROM_TYPE_DEFAULT == fromType) {
            val mRelativeLayout = view.findViewById(R.id.rl_sceening) as RelativeLayout
            val layoutParams = mRelativeLayout.layoutParams as RelativeLayout.LayoutParams
            layoutParams.leftMargin = ResourceHelper.getInstance().dpToPxApply(15f)
            layoutParams.rightMargin = ResourceHelper.getInstance().dpToPxApply(15f)
            mRelativeLayout.layoutParams = layoutParams
        }
        //listview设置绑定
        val listView = view.findViewById(R.id.listview) as ListView
        //popup里listview的高度
        val listViewParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceHelper.getInstance().dpToPxContext(mContext, (range.size * 45 + 10).toFloat()))
        // List height is rows × 45 + 10 dp; with the three collection entries that is 145dp.
        listView.layoutParams = listViewParams
        listView.onItemClickListener = itemClickListener
        setDismissOnTouch(mPopupWindow, view)
        adapter.setItems(range)
        //选中 listview里的tab
        popupWindow = mPopupWindow
        listView.adapter = adapter
        // Highlights the stored choice, for example timeRange 2 highlights the third time row,
        // while -1 highlights the first.
        adapter.setSelectedPosition(getSelectedRange(type))
        adapter.notifyDataSetChanged()
        mPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The label switches to its popup-showing look only after the popup is on screen.
        mPopupWindow.showAsDropDown(v)
        updateLabel(type, STATE_CLOSED)
    }

    private val itemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        // 被点击到的下标位置不等于已选中的下标位置
        if (getSelectedRange(currentType) == position) {
            // Tapping the already-highlighted row keeps the popup open and saves nothing; with
            // timeRange at -1, tapping row 0 also lands here, so the field stays -1.
            return@OnItemClickListener
        }
        if (!this::chooseAdapter.isInitialized && chooseAdapter.getItems() == null) {
            return@OnItemClickListener
        }
        //选中哪个tab
        chooseAdapter.setSelectedPosition(position)
        // Example: with the time popup open and timeRange -1, tapping row 3 sets timeRange to 3,
        // the time label shows timeList[3], the bean is saved with isUserClick true, and the popup
        // closes.
        chooseAdapter.notifyDataSetChanged()
        //设置 时间、难易度、收藏的筛选
        when (currentType) {
            DEGREE_OF_DIFFICULTY_TYPE -> {
                choiceBean.difficultlyRange = position
            }

            COLLECTION_TYPE -> {
                choiceBean.collectionRange = position
            }

            TIME_TYPE -> {
                choiceBean.timeRange = position
            }

            REPEAT_WRONG_TYPE -> {
                choiceBean.repeatWrongRange = position
            }
        }
        // All four labels are redrawn, not just the current one, in their resting look.
        refreshAllLabels()
        //设置完立即写入缓存中
        saveAndNotify(true)
        //筛选范围选中后隐藏popup
        popupWindow?.dismiss()

    }

    /**
     * The bean is written to QuestionDatabase on every change, before the listener hears of it.
     */
    private fun saveAndNotify(isUserClick: Boolean) {
        QuestionDatabase.getInstance().saveErrorLibraryChoice(missionId, choiceBean)
        if (this::callBack.isInitialized) {
            callBack.onChoiceSelected(choiceBean, isUserClick)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_time -> {
                chooseAdapter = ChoiceAdapter(mActivity)
                chooseAdapter.setType(TIME_TYPE)
                showPopup(binding.tvTime, popupWindow, chooseAdapter, timeList, TIME_TYPE)
            }
            R.id.tv_degree_of_difficulty -> {
                chooseAdapter = ChoiceAdapter(mActivity)
                chooseAdapter.setType(DEGREE_OF_DIFFICULTY_TYPE)
                chooseAdapter.setDescriptions(difficultyHints)
                chooseAdapter.setSubDescriptions(accuracyHints)
                showPopup(binding.tvDegreeOfDifficulty, popupWindow, chooseAdapter, difficultyList, DEGREE_OF_DIFFICULTY_TYPE)
            }
            R.id.tv_collection -> {
                chooseAdapter = ChoiceAdapter(mActivity)
                chooseAdapter.setType(COLLECTION_TYPE)
                chooseAdapter.setDescriptions(collectionHints)
                showPopup(binding.tvCollection, popupWindow, chooseAdapter, collectionList, COLLECTION_TYPE)
            }
            R.id.tv_repeat_wrong ->{
                // As with the popup labels, a click while a popup is showing only closes it.
                if (popupWindow != null && popupWindow?.isShowing == true) {
                    popupWindow?.dismiss()
                    updateLabel(currentType, STATE_OPEN)
                    return
                }

                // Toggles between 0 and 1: an unset -1 or 0 becomes 1, and 1 becomes 0; isValid
                // treats 0 as unset, so the label shows its default caption again.
                if(choiceBean.repeatWrongRange != -1 && choiceBean.repeatWrongRange !=0){
                    choiceBean.repeatWrongRange = 0
                    updateLabel(REPEAT_WRONG_TYPE,STATE_OPEN)
                }else{
                    choiceBean.repeatWrongRange = 1
                    updateLabel(REPEAT_WRONG_TYPE,STATE_OPEN)
                }
                saveAndNotify(true)
            }
            // Reset redraws the labels and saves in one step, notifying as a user action.
            R.id.tv_reset -> {
                resetRanges()
                saveAndNotify(true)
            }
        }
    }

    /**
     * Styles one label from its stored index: a valid index shows rangeList[value] with the
     * selected look, anything else shows defaultList[defaultIndex]; the three side views show only
     * while a popup is open.
     */
    fun bindRangeLabel(
        state: Int,
        value: Int,
        rangeList: ArrayList<String>,
        choiceTv: TextView,
        leftView: View,
        rightView: View,
        bottomView: View,
        showRightIcon: Boolean,
        defaultIndex: Int
    ) {
        // value is also used to index rangeList, so it must be below rangeList.size whenever it is
        // valid.
        val hasChoice = value.isValid()
        when (state) {
            // The caption text is left as it is while the popup shows; only colours, background
            // and icon change.
            STATE_CLOSED -> {
                //弹窗展开时
                choiceTv.setBackgroundResource(getNormalBg())
                choiceTv.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (showRightIcon) getCloseDrawableRightBg() else 0,
                    0
                )
                choiceTv.setTextColor(ContextCompat.getColor(mContext, getDefaultColor()))
                leftView.visibility = View.VISIBLE
                rightView.visibility = View.VISIBLE
                bottomView.visibility = View.VISIBLE
            }

            STATE_OPEN -> {
                if (hasChoice) {
                    //点击标签后 有选择东西
                    choiceTv.text = rangeList[value]
                    choiceTv.setBackgroundResource(getSelectBg())
                    choiceTv.setTextColor(ContextCompat.getColor(mContext, getSelectColor()))
                    choiceTv.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        if (showRightIcon) getSelectDrawableRightBg() else 0,
                        0
                    )
                } else {
                    //点击标签后 没有选择东西
                    choiceTv.text = defaultList[defaultIndex]
                    choiceTv.setBackgroundResource(getNormalBg())
                    choiceTv.setTextColor(ContextCompat.getColor(mContext, getDefaultColor()))
                    choiceTv.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        if (showRightIcon) getOpenDrawableRightBg() else 0,
                        0
                    )
                }
                // INVISIBLE keeps the bottom view's space in the layout, while GONE removes the
                // side views from it.
                leftView.visibility = View.GONE
                rightView.visibility = View.GONE
                bottomView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Both -1 and 0 count as no choice, so the first entry of each list never replaces the default
     * caption.
     */
    private fun Int.isValid(): Boolean {
        // -1  0  是默认值
        return this != -1 && this != 0
    }
}
