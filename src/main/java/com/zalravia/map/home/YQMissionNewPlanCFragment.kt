package com.zalravia.map.home

import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.base.fragment.YQBaseFragment
import com.zalravia.base.fragment.YQCommonBuyDialog
import com.zalravia.logicprocessor.model.mission.YQMap

class YQMissionNewPlanCFragment : YQBaseFragment() {

    class BuyDialogNavigator : YQCommonBuyDialog.ConfirmListener {

        private val map: YQMap
        private val fragment: YQMissionNewPlanCFragment
        constructor(map: YQMap, fragment: YQMissionNewPlanCFragment) {
            this.map = map
            this.fragment = fragment
        }

        /**
         * Opens the detail mode page for this mission with its exam and test-type data. Request
         * code 109 lets the caller pick this result out in onActivityResult.
         */
        override fun onConfirm() {
            ARouter.getInstance().build("/detail/mode")
                .withString("INTENT_FORWARD_TAG", "YQHomeActivity")
                .withInt("MISSION_ID", map.id)
                .withString("INTENT_EXAM_ARR", map.exam)
                .withString("INTENT_EXAM_TYPE_ARR", map.testTypeFirstIndex)
                .navigation(fragment.activity, 109)
        }
    }
}
