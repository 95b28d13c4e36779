package com.zalravia.mine.moduleuser

import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel

/**
 * Callbacks of the knowledge tree rows: a row tapped, its practice button, the bottom bar to
 * refresh and a node selected.
 */
interface KnowledgeActionListener {
    fun onKnowledgeItemClick(position: Int)

    fun onChallengeClick(position: Int)

    fun refreshBottomBar()

    fun onKnowledgeSelected(knowledgeNode: YQUserErrorKnowledgeTreeModel.KnowledgeListBean)
}
