/*
 * Shows the chapter list of the map held by StudyDataManager, with a progress line and a button
 * that opens the log list. setupView fills a YQHomeChapterListAdapter once and routes each item
 * click through a lock check, a one-time preference flag and openQuestionList. onResume refreshes
 * the progress text and the adapter each time the fragment resumes. The mapId from the arguments
 * is used only as a route extra and for the adapter's selection, while the chapter data itself
 * comes from the shared map.
 */
package com.zalravia.map.home

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.fragment.YQBaseDataBindingFragment
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.databinding.FragmentHomeChallengeBinding
import com.zalravia.logicprocessor.model.mission.YQChapter
import com.zalravia.logicprocessor.model.mission.YQMap

class YQHomeMapChallengeFragment : YQBaseDataBindingFragment<FragmentHomeChallengeBinding, YQBaseViewModel>() {

    /**
     * Read from the arguments in initArguments; it is 0 when the key is absent, which is the
     * Bundle default.
     */
    private var mapId: Int = 0
    private var map: YQMap? = null
    private lateinit var mActivity: YQBaseActivity
    /**
     * Computed once in setupView; the click check also blocks chapters when this is -1.
     */
    private var lastUnlockedChapterPos: Int = 0
    private var chapterAdapter: YQHomeChapterListAdapter? = null

    override fun createViewModel() = YQBaseViewModel()

    override fun initArguments() {
        arguments?.let {
            mapId = it.getInt(ARG_MAP_ID)
        }
    }

    override fun setupView() {
        map = StudyDataManager.getInstance().map
        // When the shared map is null, no listener or adapter is set, and onResume skips its
        // refresh too.
        if (null != map) {
            binding.logButton.setOnClickListener {
                if (NetworkUtils.isNetworkAvailable()) {
                    ARouter.getInstance().build("/log/list")
                        .withInt("MISSION_ID", mapId)
                        .navigation()
                } else {
                    showResToast(R.string.please_check_it_when_networking)
                }
            }

            binding.recyclerView.isNestedScrollingEnabled = false
            // Uses mActivity, so onAttach must have run before setupView.
            binding.recyclerView.layoutManager = LinearLayoutManager(mActivity)
            chapterAdapter = YQHomeChapterListAdapter()
            chapterAdapter!!.setNewData(map?.chapterData)
            chapterAdapter!!.map = map
            // The same index is handed to the adapter as unlockBarrier, so the list and the click
            // check work from one value.
            lastUnlockedChapterPos = map?.getLastChapterUnLockPos(map!!.chapterData)!!
            chapterAdapter!!.unlockBarrier = lastUnlockedChapterPos
            binding.recyclerView.adapter = chapterAdapter
            chapterAdapter!!.setOnItemClickListener { adapter, view, pos ->
                if (ClickThrottle.isRapidClick()) return@setOnItemClickListener
                // The first chapter opens with no check, and so does every chapter when
                // unlockPattern is 2.
                if (pos == 0 || map!!.metaData.unlockPattern == 2) {
                    // allow to click
                } else {
                    // a locked chapter opens only once the previous chapter is completed
                    if (lastUnlockedChapterPos == -1 || pos > lastUnlockedChapterPos) {
                        // Blocks only a chapter not yet started whose previous chapter is not
                        // fully completed. For example, with lastUnlockedChapterPos 2, tapping pos
                        // 3 with curLevel 0 while chapter 2 stands at 4 of 5 levels shows the
                        // dialog, but at 5 of 5 the chapter opens.
                        if (map!!.chapterData[pos].curLevel <= 0 && map!!.chapterData[pos - 1].curLevel != map!!.chapterData[pos - 1].totalLevel) {
                            activity.showConfirmDialog(R.string.prompt,
                                getString(R.string.message_complete_previous_chapters),
                                R.string.got_it,
                                0,
                                null,
                                null)
                            return@setOnItemClickListener
                        }
                    }
                }

                val yqChapter = adapter.data[pos] as YQChapter
                // Records in preferences that a challenge was entered; the write happens only
                // while the flag is still false.
                val value = PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_ENTER_CHALLENGE", false)
                if (!value) {
                    PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_ENTER_CHALLENGE", true)
                }
                openQuestionList(mapId, yqChapter.id)
            }
        }
    }

    private fun openQuestionList(missionId: Int, chapterId: Int) {
        // Both routes carry the same two extras; the plain question list is used when
        // isLevelChallengeOff is true, and the plan_b list otherwise.
        if (StudyDataManager.getInstance().isLevelChallengeOff) {
            ARouter.getInstance().build("/level/question_list")
                .withInt("MISSION_ID", missionId)
                .withInt("CHAPTER_ID", chapterId)
                .navigation()
        } else {
            ARouter.getInstance().build("/level/question_list_plan_b")
                .withInt("MISSION_ID", missionId)
                .withInt("CHAPTER_ID", chapterId)
                .navigation()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host activity is not a YQBaseActivity.
        this.mActivity = context as YQBaseActivity
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FragmentHomeChallengeBinding {
        return DataBindingUtil.inflate<FragmentHomeChallengeBinding>(inflater, R.layout.fragment_home_challenge, container, false)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()

        if (map != null) {
            // Fills in the unlocked and total level counts, the stars earned and the star maximum
            // at three per level, so a map of 10 levels shows a maximum of 30.
            binding.progressText.text = getString(R.string.home_challenge_progress,
                map?.getUnlockedLevelCount(),
                map?.getLevelCount(),
                map?.getStars(),
                map?.getLevelCount()?.times(3) ?: 0)
            if (chapterAdapter != null) {
                // Reapplies the selection for mapId, then redraws every row from the adapter's
                // current data.
                chapterAdapter!!.loadSelectedId(mapId)
            }
            chapterAdapter?.notifyDataSetChanged()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(missionId: Int) = YQHomeMapChallengeFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_MAP_ID, missionId)
            }
        }

        const val ARG_MAP_ID = "MAP_ID"
    }

}
