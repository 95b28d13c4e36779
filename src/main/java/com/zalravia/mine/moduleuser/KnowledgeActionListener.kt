package com.zalravia.mine.moduleuser

import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel

/**
 * Callbacks for position changes, retry, a loaded knowledge list and tab selection.
 */
interface KnowledgeActionListener {
    fun onPositionChanged(position: Int)

    fun onRetry()

    fun onKnowledgeListLoaded(knowledgeListModel: YQUserErrorKnowledgeTreeModel.KnowledgeListBean)

    fun onTabSelected(position: Int)
}
