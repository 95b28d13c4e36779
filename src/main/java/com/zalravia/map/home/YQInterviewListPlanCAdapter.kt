/*
 * Binds maps into list rows that carry two title variants, two tabs, a progress line and a
 * continue button. prepareInflater computes two title width caps, and bindItem uses the row
 * position against the current data size to choose which first-row and last-row elements are
 * enabled. Button and tab clicks reach missionPlanCallBack only after it has been assigned. Each
 * tab click reports the current isExpanded and then flips it, and the labels change only when rows
 * are bound again.
 */
package com.zalravia.map.home

import android.view.View
import android.view.ViewGroup
import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.databinding.ItemInterviewListPlanCBinding
import com.zalravia.logicprocessor.model.mission.YQMap

/**
 * 地图列表适配器
 */
class YQInterviewListPlanCAdapter : YQDataBindingBaseAdapter<YQMap, ItemInterviewListPlanCBinding>(R.layout.item_interview_list_plan_c) {

    /**
     * The value 0 means no map is selected, since both comparisons in bindItem require a nonzero
     * id.
     */
    var selectedMissionId = 0
    /**
     * The final-stage element appears only on the last row, and only while this flag is true.
     */
    var isFinalStageShown = false
    /**
     * Every listener checks isInitialized, so clicks made before assignment do nothing instead of
     * throwing.
     */
    lateinit var missionPlanCallBack: MapActionListener
    var isFooterEnabled = false

    // 是否展开
    var isExpanded = false

    /**
     * The expanded cap is screen width minus dpToPxApply(110f), narrower than the default cap of
     * minus dpToPxApply(50f). For example, 1080 with returns of 330 and 150 gives 750 and 930.
     */
    var expandedMaxWidth = 0
    var defaultMaxWidth = 0

    override fun prepareInflater() {
        expandedMaxWidth = ScreenUtils2.getInstance().screenWidth -
                AppConfig.getInstance().dpToPxApply(110f)
        defaultMaxWidth = ScreenUtils2.getInstance().screenWidth -
                AppConfig.getInstance().dpToPxApply(50f)
    }

    override fun bindItem(binding: ItemInterviewListPlanCBinding?, mission: YQMap, position: Int) {
        binding?.let {
            it.root.setTag(R.id.all_mission_expose, mission)
            it.mapVo = mission
            it.isSelected = selectedMissionId != 0 && mission.id == selectedMissionId
            // For 3 items, row 0 enables follow and the mission number, and row 2 enables the
            // empty-follow and final stage. With a single item, row 0 is both first and last, and
            // the mission number stays hidden.
            it.isFollowThisMissionEnabled = position == 0
            it.isMissionNumVisible = data.size != 1 && position == 0
            it.isEmptyFollowEnabled = position == data.size - 1
            it.isFinalStageEnabled = isFinalStageShown && position == data.size - 1
            it.isNeedShowTab = true
            it.isHasModules = mission.isAdd
            // 切换地图
            it.btnContinuePractice.setOnClickListener {
                if (::missionPlanCallBack.isInitialized) {
                    // The map passed is the item captured when this row was bound.
                    missionPlanCallBack.onMapStarted(mission)
                }
            }

            // The selected row gets the narrower expanded cap, and every other row gets the
            // default cap.
            it.llTitle.currentMaxWidth = if (selectedMissionId != 0 && mission.id == selectedMissionId) expandedMaxWidth else defaultMaxWidth
            it.llTitle2.currentMaxWidth = expandedMaxWidth
            it.isShowExpire = mission.isBought && mission.isExpiration
            it.isShowExpire2 = mission.isBought && mission.isExpiration
            it.isShowBought = mission.isBought && !mission.isExpiration
            it.isShowBought2 = mission.isBought && !mission.isExpiration

            val layoutParams: ViewGroup.LayoutParams = it.mask.layoutParams
            // The first two rows get a 3dp mask height, and all later rows get 15dp.
            layoutParams.height = if (position == 0 || position == 1)
                AppConfig.getInstance().dpToPxApply(3f) else AppConfig.getInstance().dpToPxApply(15f)
            it.mask.layoutParams = layoutParams

            it.tvTab2.text = if (isExpanded) "收起" else "展开全部"
            it.tvTab2.isSelected = isExpanded
            // 题型切换
            if (it.tvTab2.visibility == View.VISIBLE) {
                // This listener is attached only if tvTab2 is visible at bind time. It reports the
                // old state, so with isExpanded false the call is onTabChanged(0, false) and
                // isExpanded then becomes true.
                it.llTab1.setOnClickListener {
                    if (::missionPlanCallBack.isInitialized) {
                        missionPlanCallBack.onTabChanged(0, isExpanded)
                    }
                    isExpanded = !isExpanded
                }
            }

            it.llTab2.setOnClickListener {
                if (::missionPlanCallBack.isInitialized) {
                    missionPlanCallBack.onTabChanged(1, isExpanded)
                }
                isExpanded = !isExpanded
            }

            // 配置进度文字
            if (mission.type == 2) {
                // This uses the same guarded, truncated percentage as elsewhere, for example 7 of
                // 20 gives 35.
                var percent = 0
                if (mission.learnQuestionCount != 0 && mission.totalQuestionCount != 0) {
                    percent = (mission.learnQuestionCount.toFloat() / mission.totalQuestionCount * 100).toInt()
                }

                it.tvStudyProgress.text = mContext.getString(R.string.study_progress2, percent.toString())
                it.tvStudyProgress2.text = mContext.getString(R.string.study_progress2, percent.toString())
                // The enter label shows only when nothing has been learned. For example, 1 of 200
                // truncates to 0 percent but still shows continue, because learnQuestionCount is
                // nonzero.
                it.btnContinuePractice.text = if (percent == 0 && mission.learnQuestionCount == 0)
                    mContext.getString(R.string.enter_map) else mContext.getString(R.string.continue_exercise)
            } else {
                it.btnContinuePractice.text = mContext.getString(R.string.enter_map)
                it.tvStudyProgress.text = mContext.getString(R.string.include_content, mission.levelCount.toString())
                it.tvStudyProgress2.text = mContext.getString(R.string.include_content, mission.levelCount.toString())
            }
        }
    }
}
