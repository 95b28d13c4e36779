package com.zalravia.map.missionmap

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalravia.R
import com.zalravia.base.utils.StringUtils
import com.zalravia.logicprocessor.model.mission.api.SubmitLog
import com.zalravia.logicprocessor.model.mission.api.YQHistoryLogGroup

/**
 * The random practice history: one header row a day (type 0, its title) and under it the day's
 * submissions (type 1: right answers of the questions asked, and the time used).
 */
class YQRandomExerciseHistoryAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /** Header and submission rows of all days together. */
    var rowCount = 0

    init {
        addItemType(0, R.layout.item_random_history_group)
        addItemType(1, R.layout.item_random_history_log)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (item is YQHistoryLogGroup) {
            helper?.setText(R.id.group_title, item.curData)
        } else if (item is SubmitLog) {
            helper?.setText(R.id.tv_correct_count, mContext.getString(R.string.rank_correct, item.correctCount, item.answerCount))
            helper?.setText(R.id.tv_use_time, StringUtils.getInstance().formatDurationSimple(item.sumCostTime.toLong()))
        }
    }
}
