/*
 * Binds each map item into a data-bound list row that shows either a study-progress area or a
 * count of included levels. prepareInflater fills the theme-resolved TypedValue fields and the
 * title width cap, and bindItem then sets binding variables and view visibility per item. Type 2
 * items get a progress bar and a truncated percentage, and other types get a level count.
 * selectedMissionId marks one row as selected.
 */
package com.zalravia.map.home

import android.util.TypedValue
import android.view.View
import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.databinding.ItemInterviewListPlanBBinding
import com.zalravia.logicprocessor.model.mission.YQMap
import kotlin.properties.Delegates

class YQInterviewListPlanBAdapter : YQDataBindingBaseAdapter<YQMap, ItemInterviewListPlanBBinding>(
        R.layout.item_interview_list_plan_b) {

    /**
     * These fields use Delegates.notNull, so reading one before prepareInflater assigns it throws
     * IllegalStateException.
     */
    var bgGray by Delegates.notNull<TypedValue>()
    var colorRed by Delegates.notNull<TypedValue>()
    var bgRed by Delegates.notNull<TypedValue>()
    var colorDiscountInfo by Delegates.notNull<TypedValue>()
    var colorTheme by Delegates.notNull<TypedValue>()

    /**
     * Title width cap in pixels, and 0 until prepareInflater runs.
     */
    var maxWidth = 0

    /**
     * The value 0 means no selection, because bindItem checks for a nonzero id before it compares.
     */
    var selectedMissionId = 0

    /**
     * resolveAttribute with resolveRefs true follows attribute references, so each TypedValue
     * holds the final resolved resource.
     */
    override fun prepareInflater() {
        bgGray = TypedValue()
        mContext.theme.resolveAttribute(R.attr.shape_2dp_f0f0f0_414141, bgGray, true)
        colorRed = TypedValue()
        mContext.theme.resolveAttribute(R.attr.color_f8726c_fbd7d6, colorRed, true)
        bgRed = TypedValue()
        mContext.theme.resolveAttribute(R.attr.shape_2dp_fff1ee_bb7c6f, bgRed, true)
        colorDiscountInfo = TypedValue()
        mContext.theme.resolveAttribute(R.attr.color_999999_7c7c7c, colorDiscountInfo, true)
        colorTheme = TypedValue()
        mContext.theme.resolveAttribute(R.attr.color_27c2b2_44b6fe, colorTheme, true)

        // For example, a screenWidth of 1080 and a dpToPxApply(70f) result of 210 give a maxWidth
        // of 870.
        maxWidth = ScreenUtils2.getInstance().screenWidth - AppConfig.getInstance()
                .dpToPxApply(70f)
    }

    override fun bindItem(binding: ItemInterviewListPlanBBinding?, mission: YQMap, position: Int) {
        binding?.let {
            // The flag is true only when abTestQuestionExternal is exactly 1.
            val abTest = AppConfig.getInstance().abTestQuestionExternal == 1
            it.isAbTest = abTest
            it.mapVo = mission
            // The item is stored on the row view under all_mission_expose, so code holding only
            // the view can get the map it shows.
            it.root.setTag(R.id.all_mission_expose, mission)
            it.isLastUnpay = mission.isNew
            // Because of the nonzero check, a map with id 0 is never marked selected.
            it.isSelected = selectedMissionId != 0 && mission.id == selectedMissionId
            it.llTitle.currentMaxWidth = maxWidth
            // Expired and bought are mutually exclusive here, and both are false when the map is
            // not bought.
            it.isShowExpire = mission.isBought && mission.isExpiration
            it.isShowBought = mission.isBought && !mission.isExpiration
            it.progressWrapper.visibility = if (mission.type == 2) View.VISIBLE else View.GONE
            it.tvInclude.visibility = if (mission.type == 2) View.GONE else View.VISIBLE
            // The group is hidden before the type check, so every non-type-2 item ends with it
            // hidden whatever the view showed before.
            it.studyProgressGroup.visibility = View.GONE
            if (mission.type == 2) {
                it.studyProgressGroup.visibility = View.VISIBLE

                var percent = 0
                // Both counts must be nonzero, so missing counts give 0 instead of a division. For
                // example, 7 of 20 gives 35, and 1 of 3 gives 33 because toInt truncates.
                if (mission.learnQuestionCount != 0 && mission.totalQuestionCount != 0) {
                    percent = (mission.learnQuestionCount.toFloat() / mission.totalQuestionCount * 100).toInt()
                }

                // Passing 0.0 makes updateProgress use unlockedLevelCount for the ratio.
                updateProgress(it, mission, 0.0)
                it.description.text = mContext.getString(R.string.study_progress3)

                it.tvPercent.text = percent.toString()
            } else {
                it.tvInclude.text = mContext.getString(R.string.include_content, mission.levelCount.toString())
            }
        }

    }

    /**
     * A nonzero ignoreOrder switches the numerator to objectivePracticeTotalDone. The ratio is
     * scaled by 10, so 3 of 6 levels unlocked gives 0.5 and a bar percent of 5.0f.
     */
    private fun updateProgress(it: ItemInterviewListPlanBBinding?, map: YQMap, ignoreOrder: Double) {
        it?.let{
            var progress = map.unlockedLevelCount.toDouble() / map.levelCount

            if (ignoreOrder != 0.0) {
                progress = map.objectivePracticeTotalDone.toDouble() / map.levelCount
            }

            it.progressBar.percent = (progress * 10).toFloat()

            // In night mode the bar is drawn at 0.7 alpha, otherwise fully opaque.
            if (AppState.getInstance().isNightMode) {
                it.progressBar.alpha = DIMMED_ALPHA
            } else {
                it.progressBar.alpha = FULL_ALPHA
            }
        }
    }


    companion object {
        const val DIMMED_ALPHA = 0.7f
        const val FULL_ALPHA = 1.0f
        const val TYPE_BASIC = 0
        const val TYPE_ADVANCED = 1
    }
}
