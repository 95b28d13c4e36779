/*
 * Binds a two-level results list: type 0 rows are knowledge groups (KnowledgeRootListBean) and
 * type 1 rows are their children (YQKnowledgeListBean), each showing counts, elapsed time and
 * score percentages. A click on a group row runs a small state machine over selectedPosition,
 * allExpanded and collapseNext. This state machine collapses any expanded group, expands or closes
 * the clicked one through the base adapter's expand and collapse, and reports the result to
 * callBack. Child rows read selectedPosition and mKnowledgeList to find the open group's last
 * child and style it. averageVisible controls the average-score views in both row types.
 */
package com.zalravia.map.exam

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalravia.R
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.StringUtils
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.logicprocessor.model.mission.api.YQExamLogModel
import com.zalravia.logicprocessor.model.mission.api.YQKnowledgeListBean

class YQExamResultKnowledgeMultiItemAdapter(
    knowledgeList: List<MultiItemEntity>
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(knowledgeList) {

    /**
     * Size of the constructor list, taken once at construction. The code treats it as the number
     * of group rows: it bounds the collapse loop over mKnowledgeList and marks the last group.
     */
    var knowledgeSize = knowledgeList.size
    /**
     * Adapter position of the group chosen by the latest click, or -1 before any click. Child rows
     * index mKnowledgeList with it, so children must only be bound after a click has set it.
     */
    var selectedPosition: Int = -1
    /**
     * Must be assigned before any group row is clicked, since every handled click ends with
     * onSelected.
     */
    lateinit var callBack: OnKnowledgeSelectListener
    /**
     * Read by group index to get each KnowledgeRootListBean and the size of its child list.
     */
    lateinit var mKnowledgeList: List<MultiItemEntity>

    init {
        mKnowledgeList = knowledgeList
        // View types 0 and 1 map to the group and child layouts, and convert switches on the same
        // two numbers.
        addItemType(
            0,
            R.layout.item_exam_result_knowledge_list
        )
        addItemType(
            1,
            R.layout.item_exam_result_knowledge_child_list
        )
    }

    override fun getData(): MutableList<MultiItemEntity> {
        return super.getData()
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        when (helper.itemViewType) {
            0 -> {
                val knowledgeRootBean: YQExamLogModel.KnowledgeRootListBean =
                    item as YQExamLogModel.KnowledgeRootListBean

                val adapterPosition = helper.absoluteAdapterPosition
                // An expanded group keeps the flat color because its children follow it. A
                // collapsed group that is the last item in data gets the rounded bottom shape
                // instead.
                if (knowledgeRootBean.isExpanded) {
                    helper.setBackgroundRes(
                        R.id.ll_exam_question,
                        ThemeViewHelper.getInstance()
                            .resolveThemeValue(mContext, R.attr.color_f6f7f7_121212).resourceId
                    )
                } else {
                    helper.setBackgroundRes(
                        R.id.ll_exam_question,
                        ThemeViewHelper.getInstance()
                            .resolveThemeValue(
                                mContext,
                                if (adapterPosition == data.size - 1) R.attr.shape_9dp_f6f7f8_121212_bottom else R.attr.color_f6f7f7_121212
                            ).resourceId
                    )
                }
                if (!knowledgeRootBean.knowledgeList.isNullOrEmpty()) {
                    helper.setVisible(R.id.iv_knowledge_points, true)
                } else {
                    helper.setVisible(R.id.iv_knowledge_points, false)
                }

                // The separator's visibility depends on whether this row's absolute position
                // equals knowledgeSize - 1, the last group index before any expansion.
                helper.setGone(
                    R.id.view_question_type_line,
                    helper.absoluteAdapterPosition != (knowledgeSize - 1)
                )
                helper.setGone(R.id.view_bottom_line, knowledgeRootBean.isExpanded)
                helper.setGone(R.id.tv_average_score, averageVisible)
                helper.setGone(R.id.tv_average, averageVisible)
                // The top header block's visibility is tied to position 0, so only the first row
                // is set differently.
                helper.setGone(R.id.cl_exam_top, helper.absoluteAdapterPosition == 0)
                helper.setText(R.id.tv_knowledge_name, knowledgeRootBean.name)
                helper.setText(
                    R.id.tv_knowledge_count,
                    mContext.getString(
                        R.string.correct_count,
                        knowledgeRootBean.totalCount,
                        knowledgeRootBean.correctCount
                    )
                )
                if (knowledgeRootBean.elapsedTime != null && knowledgeRootBean.elapsedTime != "null") {
                    val seconds: Long = knowledgeRootBean.elapsedTime!!.toDouble().toInt().toLong()
                    val strTime =
                        StringUtils.getInstance().formatMinuteSecondRetain(seconds)

                    val tv_spent_time: TextView = helper.getView(R.id.tv_spent_time)
                    showElapsedTime(seconds, strTime, tv_spent_time)
                }
                // Integer percent, truncated: 7 of 9 gives 77. A questionScore of 0 gives 100.
                helper.setText(
                    R.id.tv_scoring_average,
                    mContext.getString(
                        R.string.acc_percent, if (knowledgeRootBean.questionScore.toDouble() == 0.0) 100 else (
                                (knowledgeRootBean.userScore / knowledgeRootBean.questionScore.toDouble()) * 100
                                ).toInt()
                    )
                )

                // Cleared first because holders are recycled; without this, a group with no
                // averageScore would keep the text of the row bound before it.
                helper.setText(R.id.tv_average_score, "")
                if (knowledgeRootBean.averageScore != null) {
                    helper.setText(
                        R.id.tv_average_score,
                        mContext.getString(
                            R.string.acc_percent, if (knowledgeRootBean.questionScore.toDouble() == 0.0) 100 else (
                                    (knowledgeRootBean.averageScore!! / knowledgeRootBean.questionScore.toDouble()) * 100
                                    ).toInt()
                        )
                    )
                }
                // The arrow drawable follows isExpanded, so it is re-resolved on every bind after
                // expand or collapse.
                helper.setImageResource(
                    R.id.iv_knowledge_points,
                    ThemeViewHelper.getInstance().resolveThemeValue(
                        mContext,
                        if (knowledgeRootBean.isExpanded) {
                            R.attr.ic_knowledge_points_open
                        } else {
                            R.attr.ic_knowledge_points_close
                        }
                    ).resourceId
                )

                val layoutParam: ViewGroup.MarginLayoutParams =
                    (helper.getView(R.id.iv_knowledge_points) as ImageView).layoutParams as ConstraintLayout.LayoutParams
                // A group whose name equals this literal gets a 7dp icon with a 3dp left margin
                // and the oval stroke shape, which replaces the arrow set above. Every other group
                // is reset to 13dp with no margin, which recycled holders need.
                if ("其他" == knowledgeRootBean.name) {
                    layoutParam.width = AppConfig.getInstance().dpToPxApply(7f)
                    layoutParam.height = AppConfig.getInstance().dpToPxApply(7f)
                    layoutParam.setMargins(AppConfig.getInstance().dpToPxApply(3f), 0, 0, 0)
                    helper.setImageResource(
                        R.id.iv_knowledge_points,
                        ThemeViewHelper.getInstance().resolveThemeValue(
                            mContext,
                            R.attr.shape_oval_stroke
                        ).resourceId
                    )
                } else {
                    layoutParam.width = AppConfig.getInstance().dpToPxApply(13f)
                    layoutParam.height = AppConfig.getInstance().dpToPxApply(13f)
                    layoutParam.setMargins(0, 0, 0, 0)
                }
                val clKnowledge: ConstraintLayout = helper.getView(R.id.cl_knowledge)

                clKnowledge.setOnClickListener {
                    // Groups without children, and the group named by the literal, ignore clicks,
                    // so callBack is not called for them.
                    if (knowledgeRootBean.knowledgeList.isNullOrEmpty() || "其他" == knowledgeRootBean.name) return@setOnClickListener
                    // bindingAdapterPosition is read at click time, so it counts child rows
                    // inserted by an earlier expansion. isOpen compares it with the previous
                    // selection before anything is collapsed.
                    var position = helper.bindingAdapterPosition
                    val isOpen = selectedPosition == position

                    // While a group is open, every group flagged isExpanded is collapsed without
                    // animation. Group indices are passed straight to collapse, which matches
                    // adapter positions as long as at most one group is open. A second click on
                    // the open group also clears allExpanded here.
                    if (allExpanded) {
                        for (pos in 0 until knowledgeSize) {
                            val childItem = mKnowledgeList[pos] as YQExamLogModel.KnowledgeRootListBean
                            if (childItem.isExpanded) {
                                collapse(pos, false)
                            }
                        }
                        if (isOpen) {
                            allExpanded = false
                        }
                    }

                    if (allExpanded) {
                        // Children of the previously expanded group shift the clicked position
                        val childSize = (mKnowledgeList[selectedPosition] as YQExamLogModel.KnowledgeRootListBean).knowledgeList.size
                        // Example: group 1 is open with 3 children, so group 2 sits at position 5.
                        // After group 1 collapses, 5 - 3 = 2 is its real position. Clicks above
                        // the open group need no shift.
                        if (position > selectedPosition) {
                            if (position - childSize > 0) {
                                position -= childSize
                            }
                        }
                    }

                    // A different group is selected and expanded, and collapseNext is set so the
                    // next click on this same group closes it.
                    if (!isOpen) {
                        selectedPosition = position
                        expand(selectedPosition, false)
                        allExpanded = true
                        collapseNext = true
                    } else {
                        selectedPosition = position
                        // For the same group, collapseNext alternates, so clicks toggle close,
                        // open, close. After a close, allExpanded and collapseNext are both false,
                        // so the next click skips the collapse loop and reaches this branch to
                        // expand again.
                        if (!collapseNext) {
                            collapseNext = true
                            allExpanded = true
                            expand(selectedPosition, false)
                        } else {
                            collapseNext = false
                            collapse(selectedPosition, false)
                        }
                    }
                    // Reports the group's adapter position after any shift, which is its position
                    // once other groups are collapsed.
                    callBack.onSelected(selectedPosition)
                }
            }
            1 -> {
                val knowledgeBean: YQKnowledgeListBean = item as YQKnowledgeListBean
                val adapterPosition = helper.absoluteAdapterPosition
                // Adapter position of the open group's last child. A group at 1 with 3 children
                // gives 4, with its children at 2 to 4.
                val mLastPosition = selectedPosition + (mKnowledgeList[selectedPosition] as YQExamLogModel.KnowledgeRootListBean).knowledgeList.size

                helper.setBackgroundRes(
                    R.id.ll_exam_question,
                    ThemeViewHelper.getInstance().resolveThemeValue(
                        mContext,
                        if (selectedPosition == knowledgeSize - 1 && adapterPosition == mLastPosition) {
                            R.attr.shape_9dp_f6f7f8_121212_bottom
                        } else {
                            R.attr.color_f6f7f7_121212
                        }
                    ).resourceId
                )
                helper.setGone(
                    R.id.view_question_type_line,
                    selectedPosition == knowledgeSize - 1 && adapterPosition == mLastPosition
                )
                // The bottom line's visibility depends on whether this child is the open group's
                // last child.
                helper.setGone(R.id.view_bottom_line, adapterPosition != mLastPosition)
                helper.setGone(R.id.tv_average_score, averageVisible)
                helper.setText(R.id.tv_knowledge_name, knowledgeBean.name)
                helper.setText(
                    R.id.tv_knowledge_count,
                    mContext.getString(
                        R.string.correct_count,
                        knowledgeBean.totalCount,
                        knowledgeBean.correctCount
                    )
                )

                if (knowledgeBean.elapsedTime != null && knowledgeBean.elapsedTime != "null") {
                    val seconds: Long = knowledgeBean.elapsedTime!!.toDouble().toInt().toLong()
                    val strTime =
                        StringUtils.getInstance().formatMinuteSecondRetain(seconds)

                    val tv_spent_time: TextView = helper.getView(R.id.tv_spent_time)
                    showElapsedTime(seconds, strTime, tv_spent_time)
                }
                // Same truncated percentage as group rows; a questionScore of 0 shows 100.
                helper.setText(
                    R.id.tv_scoring_average, mContext.getString(
                        R.string.acc_percent, if (knowledgeBean.questionScore.toDouble() == 0.0) 100 else (
                                (knowledgeBean.userScore / knowledgeBean.questionScore.toDouble()) * 100
                                ).toInt()
                    )
                )

                helper.setText(R.id.tv_average_score, "")
                if (knowledgeBean.averageScore != null) {
                    helper.setText(
                        R.id.tv_average_score,
                        mContext.getString(
                            R.string.acc_percent, if (knowledgeBean.questionScore.toDouble() == 0.0) 100 else (
                                    (knowledgeBean.averageScore!! / knowledgeBean.questionScore.toDouble()) * 100
                                    ).toInt()
                        )
                    )
                }
            }
        }
    }

    /**
     * Picks the format by duration. Above 60 seconds, s fills express_item_name_no. Exactly 0
     * fills assess_speed1 with "0". Otherwise s fills assess_speed1, prefixed with "0" below 10
     * seconds, so 5 seconds gets a leading zero.
     */
    fun showElapsedTime(seconds: Long, s: String, view: TextView) {
        if (seconds > 60) {
            view.text = mContext.getString(
                R.string.express_item_name_no,
                s
            )
        } else if (seconds == 0L) {
            view.text = mContext.getString(
                R.string.assess_speed1,
                "0"
            )
        } else {
            view.text = mContext.getString(
                R.string.assess_speed1,
                if (seconds < 10) "0$s" else s
            )
        }
    }

    /**
     * Passed to setGone for the average views of both row types. Changing it affects only rows
     * bound afterwards, since nothing here refreshes the list.
     */
    var averageVisible: Boolean = true
    /**
     * Set once a click has expanded a group. It makes the next click collapse open groups and
     * shift its position.
     */
    var allExpanded = false
    /**
     * Decides whether the next click on the selected group collapses it (true) or expands it again
     * (false).
     */
    var collapseNext: Boolean = false

    /**
     * Receives the selected group's adapter position after every handled click.
     */
    interface OnKnowledgeSelectListener {
        fun onSelected(pos: Int)
    }
}
