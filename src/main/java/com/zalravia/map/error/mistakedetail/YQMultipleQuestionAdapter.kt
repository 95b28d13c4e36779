/*
 * Binds each mistake question row: the stem rendered from HTML, the multi-select answer view with
 * its answer shown or hidden per question, the check box and two blank click areas shown only in
 * edit mode, and the favourite mark. Clicks on those child views are registered with the base
 * adapter, so the screen handles them through its child click listener.
 */
package com.zalravia.map.error.mistakedetail

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.R
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.view.answer.YQMultipleSelectedAnswerView
import com.zalravia.cache.FavoriteDao
import com.zalravia.logicprocessor.model.mission.YQQuestion

/**
 * 错题多题列表适配器：题干、选项（按需显示答案）、收藏、移除；管理模式下显示勾选框
 */
class YQMultipleQuestionAdapter(
    questions: ArrayList<YQQuestion>,
    val missionId: Int,
    val activity: Activity
) : BaseQuickAdapter<YQQuestion, BaseViewHolder>(R.layout.item_multiple_question, questions) {

    /* 管理模式 */
    private var editMode = false

    /**
     * Only stores the flag; rows change when convert runs again, so the caller has to refresh the
     * list after switching.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    override fun convert(helper: BaseViewHolder, item: YQQuestion) {
        // A null stem becomes an empty string before HTML parsing.
        helper.setText(R.id.tv_question, Html.fromHtml(item.questionTrunk ?: ""))

        val answerView = helper.getView<YQMultipleSelectedAnswerView>(R.id.answer_view)
        answerView.setQuestionData(item)
        answerView.updateAnswerStatus(item.isShowMultipleErrorAnswer)

        // 管理模式：显示勾选框，空白区域接收点击
        val visibility = if (editMode) View.VISIBLE else View.GONE
        val checkBox = helper.getView<CheckBox>(R.id.cb_check)
        checkBox.visibility = visibility
        // Set on every bind, so a recycled row does not keep the previous item's tick.
        checkBox.isChecked = item.isErrorselect
        helper.getView<View>(R.id.manager_empty_view).visibility = visibility
        helper.getView<View>(R.id.manager_empty_view2).visibility = visibility

        // 收藏状态：联网时取题目字段，离线时取本地收藏记录
        val favorite = if (NetworkUtils.isNetworkConnected()) {
            item.favorite == 1
        } else {
            FavoriteDao().isMapQuestionFavorited(missionId, item.id.toLong())
        }
        helper.getView<View>(R.id.tv_collection).isSelected = favorite

        // The check box and both blank areas are registered, so the whole row area can be handled
        // as a selection tap in edit mode.
        helper.addOnClickListener(
            R.id.manager_empty_view, R.id.manager_empty_view2, R.id.cb_check,
            R.id.tv_remove_error_question, R.id.tv_collection
        )
    }
}
