package com.zalravia.mine.moduleuser

import com.zalravia.logicprocessor.model.user.YQUserErrorKnowledgeTreeModel

class YQUserErrorKnowledgePlanBActivity {

    internal class ErrorTimeComparator : Comparator<YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean> {

        /**
         * This orders by errorTime, smaller first. A null element throws NullPointerException.
         */
        override fun compare(o1: YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean?, o2: YQUserErrorKnowledgeTreeModel.ErrorQuestionsBean?): Int {
            return o1!!.errorTime - o2!!.errorTime
        }
    }
}
