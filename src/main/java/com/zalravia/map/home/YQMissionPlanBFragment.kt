package com.zalravia.map.home

import android.os.Bundle
import com.zalravia.homeactivity.YQMyMissionPlanBFragment

/**
 * Mission page of A/B group 1 for user categories 0 and 2: the plan B page of my question maps
 * (tabs of maps with their sub-tabs), placed directly in YQContainerFragment's pager. The position
 * argument is the user's exam target index in the container.
 */
class YQMissionPlanBFragment : YQMyMissionPlanBFragment() {

    private var visibleHintGiven = false

    override fun onCreate(savedInstanceState: Bundle?) {
        val parent = parentFragment
        val args = arguments
        if (args != null && !args.containsKey(POSITION) && parent is YQContainerFragment) {
            args.putInt(POSITION, parent.getExamTargetIndex())
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The container's ViewPager2 shows its page by resuming it and gives no visible hint, so the
     * first resume stands for it.
     */
    override fun onResume() {
        super.onResume()
        if (!visibleHintGiven) {
            visibleHintGiven = true
            setUserVisibleHint(true)
        }
    }

    companion object {
        private const val EXAM = "EXAM"
        private const val TEST_TYPE = "TEST_TYPE"
        private const val POSITION = "POSITION"

        @JvmStatic
        fun createInstance(exam: String, testType: String): YQMissionPlanBFragment {
            val fragment = YQMissionPlanBFragment()
            val bundle = Bundle()
            bundle.putString(EXAM, exam)
            bundle.putString(TEST_TYPE, testType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
