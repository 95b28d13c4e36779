/*
 * Lists question groups on an answer sheet. Each row shows the group's name, an optional
 * description and a five-column grid of numbered cells from 1 to the group's count. Every bind
 * builds a nested YQQuestionExerciseAnswerSheetAdapter, fed with the shared stats, minimum page
 * and page index, and turns a cell tap into a position across all groups for callBack. stats,
 * mMinPage and callBack must be set before rows are bound or tapped.
 */
package com.zalravia.map.exercise

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalravia.R
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.view.YQGridItemDecoration
import com.zalravia.logicprocessor.model.mission.YQGroupClassifyBean
import kotlin.properties.Delegates
import org.json.JSONObject

class YQQuestionExerciseAnswerSheetTypeAdapter(data: List<YQGroupClassifyBean>?) :
    BaseQuickAdapter<YQGroupClassifyBean, BaseViewHolder>(R.layout.item_answer_sheet1_type, data) {
    lateinit var stats: JSONObject
    private var pageIndex: Int = 0
    var mMinPage: Int by Delegates.notNull()
    lateinit var callBack: OnItemClickListener
    override fun convert(helper: BaseViewHolder, item: YQGroupClassifyBean?) {
        if (null == item) {
            return
        }
        helper.setText(R.id.tv_answer_type_name, item.name)
        if (TextUtils.isEmpty(item.desc)) {
            // setGone here takes a visibility flag, so false hides the description when it is
            // empty.
            helper.setGone(R.id.tv_answer_describe, false)
        } else {
            helper.setGone(R.id.tv_answer_describe, true)
            helper.setText(R.id.tv_answer_describe, item.desc)
        }
        val list = ArrayList<Int>()
        // A count of 0 or less gives an empty range and an empty grid.
        for (i in 1..item.count) {
            list.add(i)
        }
        val gridView = helper.getView(R.id.grid_view) as RecyclerView
        // Row views are recycled, so the decoration is added only once per grid instead of
        // stacking on each bind.
        if (gridView.itemDecorationCount == 0) {
            gridView.addItemDecoration(
                YQGridItemDecoration(
                    AppConfig.getInstance().dpToPxContext(mContext, 25f), false)
            )
        }
        gridView.layoutManager = GridLayoutManager(mContext, 5)

        val adapter = YQQuestionExerciseAnswerSheetAdapter(list, 1)
        adapter.offset = item.index
        adapter.setAnswerStatus(stats)
        adapter.setPage(mMinPage)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Converts to the overall index: with item.index 11, tapping the first cell
                // (position 0) reports 10.
                callBack.onItemClick(position + item.index - 1)
            }
        })
        adapter.sheetCount = pageIndex
        gridView.adapter = adapter
    }

    fun getPageIndex(): Int {
        return pageIndex
    }

    fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

}
