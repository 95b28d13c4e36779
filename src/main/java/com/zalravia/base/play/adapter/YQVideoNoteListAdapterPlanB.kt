/*
 * Lists course notes with their time. The row at selectedPosition gets darker text and a
 * highlighted background. A live note's time is turned into seconds since the start before
 * formatting.
 */
package com.zalravia.base.play.adapter

import android.util.TypedValue

import androidx.core.content.ContextCompat

import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.StringUtils
import com.zalravia.databinding.ItemVideoNoteRecordListPlanBBinding
import com.zalravia.logicprocessor.model.course.YQCourseNote

/**
 * 我的笔记列表Adapter
 */
class YQVideoNoteListAdapterPlanB(val isLive: Boolean) : YQDataBindingBaseAdapter<YQCourseNote, ItemVideoNoteRecordListPlanBBinding>(R.layout.item_video_note_record_list_plan_b) {

    /**
     * -1 means no row is highlighted, since bindItem only highlights positions 0 and above.
     */
    var selectedPosition = -1

    private var typedValue = TypedValue()

    override fun bindItem(binding: ItemVideoNoteRecordListPlanBBinding?, bean: YQCourseNote, position: Int) {
        // 仅第一项设置为 true
        binding?.let { it ->
            it.setPlanVisible(position == 0)

            it.tvNote.text = bean.msg
            // Both branches set the text colour and the background, so a recycled row never keeps
            // the highlight.
            if (selectedPosition >= 0 && selectedPosition == position) {
                context.theme.resolveAttribute(R.attr.color_222222_e0e0e0, typedValue, true)
                it.tvNote.setTextColor(ContextCompat.getColor(context, typedValue.resourceId))
                context.theme.resolveAttribute(R.attr.shape_corner_10dp_color_e8faf8_ebf9ff_2f3332_323538, typedValue, true)
                it.tvNote.setBackgroundResource(typedValue.resourceId)
            } else {
                context.theme.resolveAttribute(R.attr.color_666666_a0a0a0, typedValue, true)
                it.tvNote.setTextColor(ContextCompat.getColor(context, typedValue.resourceId))
                context.theme.resolveAttribute(R.attr.shape_10dp_f6f7f8_121212, typedValue, true)
                it.tvNote.setBackgroundResource(typedValue.resourceId)
            }

            // 直播时将毫秒换算为秒，再减去开始时间
            val dateTime = if (isLive) {
                (bean.time / 1000) - bean.startTime
            } else {
                bean.time
            }
            it.tvTime.text = StringUtils.getInstance().formatMinSecColon(dateTime)
        }
    }

    override fun prepareInflater() {

    }
}
