/*
 * Binds each mission map entry to a list row, showing tag chips, a capped name width, and either
 * status labels or two progress bars with numbers. Theme colours and the name width are resolved
 * once in prepareInflater and kept in fields that bindItem and its helpers read, so
 * prepareInflater has to run before any binding. bindItem clears and rebuilds the chips and sets
 * the binding's visibility flags. It then either hands off to bindStatusLabels when statusOnly is
 * set, or hides the progress views and lets showChallengeProgress or showPracticeProgress turn
 * back on the ones they fill. Both progress paths end in updateProgressBars, which scales ratios
 * for the bars and dims them in night mode.
 */
package com.zalravia.map.home

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.AppState
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.cache.QuestionDatabase
import com.zalravia.databinding.ItemMissionListPlanBBinding
import com.zalravia.logicprocessor.model.mission.YQMap

import kotlin.properties.Delegates

class YQMissionListPlanBAdapter :
    YQDataBindingBaseAdapter<YQMap, ItemMissionListPlanBBinding>(R.layout.item_mission_list_plan_b) {

    /**
     * Theme-resolved values; Delegates.notNull makes any read before prepareInflater assigns them
     * throw IllegalStateException.
     */
    var bgGray: TypedValue by Delegates.notNull()
    var colorRed: TypedValue by Delegates.notNull()
    var bgRed: TypedValue by Delegates.notNull()
    var colorDiscountInfo: TypedValue by Delegates.notNull()
    var colorTheme: TypedValue by Delegates.notNull()
    /**
     * Id of the mission to flag with the tag; 0 flags none, because bindItem checks for non-zero
     * before comparing ids.
     */
    var selectedMissionId = 0
    var maxWidth = 0
    /**
     * When true, rows show only the status label and people count, and the new label, selection
     * tag, challenge section and progress numbers are all turned off.
     */
    var statusOnly = false

    override fun prepareInflater() {
        bgGray = TypedValue()
        // With resolveRefs true, resourceId receives the drawable or colour the current theme maps
        // the attribute to, and the helpers pass that resourceId on.
        mContext.theme.resolveAttribute(R.attr.shape_2dp_f0f0f0_414141, bgGray, true)
        colorRed = TypedValue()
        mContext.theme.resolveAttribute(R.attr.color_f8726c_fbd7d6, colorRed, true)
        bgRed = TypedValue()
        mContext.theme.resolveAttribute(R.attr.shape_2dp_fff1ee_bb7c6f, bgRed, true)
        colorDiscountInfo = TypedValue()
        mContext.theme.resolveAttribute(R.attr.color_999999_7c7c7c, colorDiscountInfo, true)
        colorTheme = TypedValue()
        mContext.theme.resolveAttribute(R.attr.color_27c2b2_44b6fe, colorTheme, true)
        // Screen width less 70dp, for example 1080px at 3x density gives 1080 - 210 = 870px for
        // the name text cap.
        maxWidth = ScreenUtils2.getInstance().getScreenWidth() - AppConfig.getInstance().dpToPxApply(70f)
    }

    fun bindStatusLabels(mission: YQMap, binding: ItemMissionListPlanBBinding?) {
        if (binding == null) {
            return
        }
        if (mission.isAdd) {
            binding.mapStatus.text = mContext.getString(R.string.added)
            binding.mapStatus.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    colorDiscountInfo.resourceId
                )
            )
        } else {
            binding.mapStatus.text = mContext.getString(R.string.free)
            binding.mapStatus.setTextColor(ContextCompat.getColor(mContext, colorTheme.resourceId))
        }
        binding.tvPeople.text = mContext.getString(
            R.string.mission_people_number,
            if (mission.stats.people >= 10000) (mission.stats.people / 10000).toString() + " 万" else mission.stats.people.toString()
        )
        // Bought missions show the people count once expired and progress while still valid;
        // unbought missions show neither.
        binding.showPeople = mission.isBought && mission.isExpiration
        binding.showProgress = mission.isBought && !mission.isExpiration
    }

    override fun bindItem(binding: ItemMissionListPlanBBinding?, mission: YQMap, position: Int) {
        if (binding == null) {
            return
        }
        // List style 1 shows stars and collapses line2 to zero width; any other style gives it
        // 5dp.
        binding.showStar = AppConfig.getInstance().getMissionListStyle() == 1
        val layoutParams = binding.line2.layoutParams
        layoutParams.width =
            if (AppConfig.getInstance()
                    .getMissionListStyle() == 1
            ) AppConfig.getInstance().dpToPxApply(0f) else AppConfig.getInstance().dpToPxApply(5f)
        binding.line2.layoutParams = layoutParams

        // Recycled rows keep their old chips, so the layout is emptied before addTags appends new
        // ones.
        binding.labelLayout.removeAllViews()
        addTags(mission, binding)
        binding.mission = mission
        // The mission is kept on the root view under all_mission_expose, so it can be read back
        // from the view with getTag.
        binding.root.setTag(R.id.all_mission_expose, mission)

        binding.showLabel = if (statusOnly) false else mission.isNew
        binding.showTag =
            if (statusOnly) false else selectedMissionId != 0 && mission.id == selectedMissionId
        binding.showChallenge = if (statusOnly) false else true

        binding.nameText.currentMaxWidth = maxWidth

        // Status-only rows stop here, skipping the progress section entirely.
        if (statusOnly) {
            bindStatusLabels(mission, binding)
            return
        }

        // Hide every optional progress view first; the show methods re-show only those they fill,
        // so a recycled row does not keep views from the other mode.
        binding.challengeName.visibility = View.GONE
        binding.challengeProgressSymbol2.visibility = View.GONE
        binding.starProgressSymbol2.visibility = View.GONE
        binding.starProgressSymbol.visibility = View.GONE
        binding.challengeUnit.visibility = View.GONE
        binding.starProgressSymbol2.visibility = View.GONE

        // The last study type decides the view; without one, fall back to what has been done so far
        if (QuestionDatabase.getInstance()
                .getLastStudyType(mission.id) == 0
        ) {
            showChallengeProgress(binding, mission)
        } else if (QuestionDatabase.getInstance()
                .getLastStudyType(mission.id) == 1
        ) {
            showPracticeProgress(binding, mission)
        } else if (mission.unlockedLevelCount != 0 && mission.objectivePracticeTotalDone == 0) {
            showChallengeProgress(binding, mission)
        } else {
            showPracticeProgress(binding, mission)
        }
    }

    /**
     * The red new label always comes first, then each non-null tag in list order in gray; a null
     * list and null entries are skipped.
     */
    fun addTags(mission: YQMap, binding: ItemMissionListPlanBBinding?) {
        if (mission.isNew) {
            val label = mContext.getString(R.string.new_add)
            addTagView(binding, label, colorRed.resourceId, bgRed.resourceId)
        }
        if (mission.tags != null) {
            for (tag in mission.tags) {
                if (tag != null) {
                    addTagView(binding, tag, R.color.color_999999, bgGray.resourceId)
                }
            }
        }
    }

    /**
     * Builds one chip with 9sp text, 5dp side and 1dp top and bottom padding, and a 5dp right
     * margin to space it from the next chip. With a null binding the view is built but never
     * attached.
     */
    private fun addTagView(
        binding: ItemMissionListPlanBBinding?,
        text: String,
        color: Int,
        background: Int
    ) {
        val textView = TextView(mContext)
        textView.text = text
        textView.textSize = 9f
        textView.setTextColor(ContextCompat.getColor(mContext, color))
        textView.setBackgroundResource(background)
        textView.setPadding(
            AppConfig.getInstance().dpToPxApply(5f),
            AppConfig.getInstance()
                .dpToPxApply(1f),
            AppConfig.getInstance().dpToPxApply(5f),
            AppConfig.getInstance().dpToPxApply(1f)
        )

        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(0, 0, AppConfig.getInstance().dpToPxApply(5f), 0)
        textView.layoutParams = lp

        binding?.labelLayout?.addView(textView)
    }

    /**
     * Shows unlocked over total levels and earned over possible stars at three per level, for
     * example 4 of 10 levels and 9 of 30 stars.
     */
    fun showChallengeProgress(binding: ItemMissionListPlanBBinding?, mission: YQMap) {
        if (binding == null) return
        binding.challengeProgressSymbol2.visibility = View.VISIBLE
        binding.challengeName.visibility = View.VISIBLE
        binding.starProgressSymbol.visibility = View.VISIBLE
        binding.starProgressSymbol2.visibility = View.VISIBLE
        binding.challengeSymbol.text = mContext.getString(R.string.challenge_progress1)
        binding.starSymbol.text = mContext.getString(R.string.get_star1)

        setNumberPairText(
            binding.challengeCount,
            binding.challengeProgressSymbol2,
            mission.unlockedLevelCount,
            mission.levelCount
        )
        setNumberPairText(
            binding.challengeProgressSymbol,
            binding.starProgressSymbol2,
            mission.totalStar,
            mission.levelCount * 3
        )

        // A percent of 0.0 keeps both bars on the level and star ratios.
        updateProgressBars(binding, mission, 0.0)
    }

    // A non-zero percent switches the bars to practice progress and the given percent
    private fun updateProgressBars(
        binding: ItemMissionListPlanBBinding?,
        mission: YQMap,
        percent: Double
    ) {
        if (binding == null) return
        // Default ratios; with levelCount 0 these double divisions give NaN or Infinity rather
        // than throwing.
        var challengeProgress =
            (mission.unlockedLevelCount / mission.levelCount.toDouble())
        var starProgress =
            (mission.totalStar / (mission.levelCount.toDouble() * 3))

        if (percent != 0.0) {
            // The first bar becomes practice done over levelCount and the second the percent as a
            // fraction, for example percent 75 gives 0.75.
            val progress =
                mission.objectivePracticeTotalDone.toDouble() / mission.levelCount.toDouble()
            challengeProgress = progress
            starProgress = percent / 100
        }

        // Ratios are multiplied by 10 before setPercent, so a complete ratio of 1.0 passes 10 and
        // a half passes 5.
        binding.challengeProgress.setPercent((challengeProgress * 10).toFloat())
        binding.starProgress.setPercent((starProgress * 10).toFloat())

        // Night mode lowers both bars to ALPHA_DIMMED; day mode restores ALPHA_FULL so recycled
        // rows do not stay dimmed.
        if (AppState.getInstance().isNightMode()) {
            binding.challengeProgress.alpha = YQMissionListPlanBAdapter.ALPHA_DIMMED
            binding.starProgress.alpha = YQMissionListPlanBAdapter.ALPHA_DIMMED
        } else {
            binding.challengeProgress.alpha = YQMissionListPlanBAdapter.ALPHA_FULL
            binding.starProgress.alpha = YQMissionListPlanBAdapter.ALPHA_FULL
        }
    }

    private fun updateLevelProgress(binding: ItemMissionListPlanBBinding?, mission: YQMap) {
        binding?.let {
            val challengeProgress =
                mission.unlockedLevelCount / mission.levelCount.toDouble()
            val starProgress =
                mission.totalStar / (mission.levelCount.toDouble() * 3)

            it.challengeProgress.setPercent((challengeProgress * 10).toFloat())
            it.starProgress.setPercent((starProgress * 10).toFloat())

            if (AppState.getInstance().isNightMode()) {
                it.challengeProgress.alpha = ALPHA_DIMMED
                it.starProgress.alpha = ALPHA_DIMMED
            } else {
                it.challengeProgress.alpha = ALPHA_FULL
                it.starProgress.alpha = ALPHA_FULL
            }
        }
    }

    /**
     * Fills the practice view: the first number is the percent of questions done and the second
     * the percent correct of those done, both truncated by toInt. For example 40 done of 200 with
     * 30 correct gives 20 and 75.
     */
    @SuppressLint("SetTextI18n")
    fun showPracticeProgress(binding: ItemMissionListPlanBBinding?, mission: YQMap) {
        if (binding == null) return
        binding.challengeUnit.visibility = View.VISIBLE
        binding.starProgressSymbol2.visibility = View.VISIBLE

        binding.challengeSymbol.text = mContext.getString(R.string.practice_progress1)
        binding.starSymbol.text = mContext.getString(R.string.accuracy_progress)

        var progress1 =
            if (mission.objectivePracticeTotalDone != 0) (mission.objectivePracticeTotalDone / mission.objectivePracticeTotalQuestions.toFloat() * 100).toInt() else 0

        setNumberText(binding.challengeCount, progress1)

        val progress2 =
            if (mission.objectivePracticeTotalDone != 0) (mission.objectivePracticeTotalCorrect / mission.objectivePracticeTotalDone.toFloat() * 100).toInt() else 0

        // The bar percent becomes the accuracy once anything is done, otherwise 0, so an untouched
        // mission or one at 0% accuracy falls back to level and star ratios in updateProgressBars.
        progress1 = if (mission.objectivePracticeTotalDone != 0) (progress2) else progress1

        setNumberText(binding.challengeProgressSymbol, progress2)
        updateProgressBars(binding, mission, progress1.toDouble())

    }

    /**
     * Writes the two ints as plain decimal text into the two views.
     */
    private fun setNumberPairText(
        startTv: TextView, endTv: TextView,
        start: Int, end: Int
    ) {
        startTv.text = start.toString()
        endTv.text = end.toString()
    }

    private fun setNumberText(startTv: TextView, start: Int) {
        startTv.text = start.toString()
    }

    companion object {
        /**
         * Bar alpha used in night mode; ALPHA_FULL is used otherwise.
         */
        const val ALPHA_DIMMED = 0.7f
        const val ALPHA_FULL = 1.0f
        const val MODE_DEFAULT = 0
        const val MODE_COMPACT = 1
    }
}
