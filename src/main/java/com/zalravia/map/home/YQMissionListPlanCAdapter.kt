/*
 * Binds one card per free map in the mission list and shows, on each card, a progress percent and
 * a level title taken from either challenge or practice data. On the first row only, it can also
 * show a banner to resume or quick-start. The host fragment sets currentMissionId, moreAvailable,
 * compactMode and expanded before data arrives, and it assigns missionPlanCallBack. bindItem reads
 * those fields on every bind and reports the first-row state and every tap back through that
 * callback. prepareInflater must run before rows bind, because it fixes the two name widths. The
 * expanded flag only flips here; the callback's owner supplies the shortened or full list.
 */
package com.zalravia.map.home

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalravia.R
import com.zalravia.base.YQDataBindingBaseAdapter
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.cache.QuestionDatabase
import com.zalravia.databinding.ItemMissionListPlanCBinding
import com.zalravia.logicprocessor.model.mission.YQMap

class YQMissionListPlanCAdapter : YQDataBindingBaseAdapter<YQMap, ItemMissionListPlanCBinding>(R.layout.item_mission_list_plan_c) {
    /**
     * Width caps in pixels for the two name views. prepareInflater computes them once, and they
     * stay 0 until it runs.
     */
    private var maxWidthWide = 0
    private var maxWidthNarrow = 0
    var compactMode: Boolean = false
    /**
     * Id of the map the user last worked in, or 0 for none. When it is 0, no row gets the tag or
     * the first name width.
     */
    var currentMissionId: Int = 0
    /**
     * The fragment sets this when its list is longer than one page. Only then does the last row
     * show the challenge part.
     */
    var moreAvailable: Boolean = false
    /**
     * Whether the full list is showing. The callback receives the value from before the flip, so
     * true asks to collapse and false asks to show everything.
     */
    var expanded: Boolean = false

    lateinit var missionPlanCallBack: MapActionListener

    /**
     * Example on a 1080 px screen at density 3: maxWidthWide = 1080 - 330 = 750 and maxWidthNarrow
     * = 1080 - 150 = 930. The name on the current mission's row is therefore capped tighter than
     * on other rows.
     */
    override fun prepareInflater() {
        val nameText1MaxWidth = ScreenUtils2.getInstance().screenWidth - AppConfig.getInstance().dpToPxApply(110f)
        val nameText2MaxWidth = ScreenUtils2.getInstance().screenWidth - AppConfig.getInstance().dpToPxApply(50f)

        maxWidthWide = nameText1MaxWidth
        maxWidthNarrow = nameText2MaxWidth
    }

    override fun bindItem(binding: ItemMissionListPlanCBinding?, mission: YQMap, position: Int) {
        if (binding == null) return
        // Tags the row root with its map, so an ExposureTracker built with R.id.all_mission_expose
        // can tell which map a visible row holds.
        binding.root.setTag(R.id.all_mission_expose, mission)

        binding.mission = mission
        // These flags drive the item layout. The progress block shows on the first row only when
        // there is more than one row. The label shows on the last row. The challenge part shows on
        // the last row only while moreAvailable is set.
        binding.showTag = currentMissionId != 0 && mission.id == currentMissionId
        binding.showMap = position == 0
        binding.showProgress = data.size != 1 && position == 0
        binding.showLabel = position == data.size - 1
        binding.showChallenge = moreAvailable && position == data.size - 1
        binding.showPeople = true
        binding.showStar = mission!!.isAdd
        // missionPlanCallBack is lateinit, so every listener checks isInitialized first. Taps on
        // an adapter whose callback was never assigned are ignored.
        binding.starText.setOnClickListener({
            if (::missionPlanCallBack.isInitialized) missionPlanCallBack.onMapStarted(mission)
        })

        binding.nameText1.currentMaxWidth = if (currentMissionId != 0 && mission.id == currentMissionId) maxWidthWide else maxWidthNarrow
        binding.nameText2.currentMaxWidth = maxWidthWide

        // Rows 0 and 1 get a 3 dp top line and every other row 15 dp. The params are assigned back
        // so the view applies the new height.
        val layoutParams = binding.topLine.layoutParams
        layoutParams.height = if (position == 0 || position == 1) {
            AppConfig.getInstance().dpToPxApply(3f)
        } else {
            AppConfig.getInstance().dpToPxApply(15f)
        }
        binding.topLine.layoutParams = layoutParams

        // The title shows the collapse or expand-all text and mirrors expanded through its
        // selected state.
        binding.titleText.text = if (expanded) "收起" else "展开全部"
        binding.titleText.isSelected = expanded
        // The bottom line gets a listener only when the title is visible at bind time; a recycled
        // row keeps a listener it was given earlier. Both handlers report the old flag and only
        // then flip it.
        if (binding.titleText.visibility == View.VISIBLE) {
            binding.bottomLine.setOnClickListener {
                if (::missionPlanCallBack.isInitialized) missionPlanCallBack.onTabChanged(0, expanded)
                expanded = !expanded
            }
        }
        binding.labelLayout.setOnClickListener {
            if (::missionPlanCallBack.isInitialized) missionPlanCallBack.onTabChanged(0, expanded)
            expanded = !expanded
        }
        // Inputs for the resume banner. unlocked needs all of these: a new user whose map has 0 on
        // both question counters, the per-user SHOW_RECENTLY_EXERCISE flag still true, experiment
        // group 2, and the module check.
        val hitExperimentGroup = AppConfig.getInstance().newUserExerciseGroup == 2
        val showRecentlyExercise = PreferenceHelper.getInstance().getBoolean("SHOW_RECENTLY_EXERCISEUSER_ID" + UserSession.getInstance().id, true)
        val newUserMode = UserSession.getInstance().isNewUser
        val noQuestionsForNewUser = (mission.totalQuestions == 0 && mission.objectivePracticeTotalQuestions == 0 && newUserMode)
        // The module check passes when there is no module list or no connection. Otherwise it
        // passes only if some module has type 4.
        val moduleA = mission.metaData.moduleInfos
        // 存在类型为 4 的模块时才展示
        val hasHighFrequencyBrushQuestion =
                if (moduleA.isEmpty() || !NetworkUtils.isConnected()) true else {
                    var hasHigh = false
                    for (info in moduleA) {
                        if (info.type == 4) {
                            hasHigh = true
                        }
                    }
                    hasHigh
                }
        // The challenge record is keyed by user id then map id and holds two comma-separated ints.
        // The practice record reverses the key order and holds three parts. An empty or missing
        // string counts as no record.
        val missionId = mission.id
        // 上次挑战题目的记录
        val levelBefore = PreferenceStore.getInstance().getString2(UserSession.getInstance().id.toString() + "" + mission.id + "KEY_CHALLENGE_QUESTION_BEFORE", null)
        val levelBeforeValidate = !TextUtils.isEmpty(levelBefore)
        // 上次练习题目的记录
        val nextStudyBefore = PreferenceStore.getInstance().getString2(missionId.toString() + UserSession.getInstance().id.toString() + "KEY_NEW_PRACTICE_QUESTION_BEFORE", null)
        val nextStudyBeforeValidate = !TextUtils.isEmpty(nextStudyBefore)
        // When this is 0, a tap resumes the practice record if one exists; any other value goes to
        // the challenge record.
        val lastOperation = PreferenceHelper.getInstance().getInt("KEY_MISSION_LAST_OPERATION", 0)
        // Both flags feed the first-row branch below. When both are true, unlocked decides the
        // callback, the colors and the click, while the two texts follow taken.
        val unlocked = noQuestionsForNewUser && showRecentlyExercise && hitExperimentGroup && hasHighFrequencyBrushQuestion
        // 是否有上次的记录
        val taken = hitExperimentGroup && (levelBeforeValidate || nextStudyBeforeValidate)

        // Only the first row shows the banner, and the callback fires on every bind of that row.
        // The fragment keeps lists of reported ids, so each map is reported once.
        if (position == 0 && (unlocked || taken)) {
            if (::missionPlanCallBack.isInitialized) {
                if (unlocked) {
                    missionPlanCallBack.onMapUnlocked(mission)
                } else if (taken) {
                    missionPlanCallBack.onMapSelected(mission)
                }
            }
            binding.starText.visibility = View.GONE
            binding.progressLayout.visibility = View.VISIBLE
            // The two buttons swap filled and outlined shapes. unlocked fills statusText;
            // otherwise starValue is the filled one and statusText gets the outline.
            binding.starValue.setBackgroundResource(ThemeViewHelper.getInstance().resolveThemeValue(mContext,
                    if (unlocked) R.attr.shape_stock_1dp_corner_24dp_17dcb6_27c2b2_44b6fe_44b6fe else R.attr.shape_24dp_17dcb6_17c9a7).resourceId)
            binding.statusText.setBackgroundResource(ThemeViewHelper.getInstance().resolveThemeValue(mContext,
                    if (unlocked) R.attr.shape_24dp_17dcb6_17c9a7 else R.attr.shape_stock_1dp_corner_24dp_17dcb6_27c2b2_44b6fe_44b6fe).resourceId)
            binding.starValue.setTextColor(ContextCompat.getColor(mContext, if (unlocked) ThemeViewHelper.getInstance().resolveThemeValue(mContext, R.attr.color_17dcb6_27c2b2_44b6fe_44b6fe).resourceId else R.color.color_ffffff))
            binding.statusText.setTextColor(ContextCompat.getColor(mContext, if (unlocked) R.color.color_ffffff else ThemeViewHelper.getInstance().resolveThemeValue(mContext, R.attr.color_17dcb6_27c2b2_44b6fe_44b6fe).resourceId))
            binding.starValue.text = mContext.getString(if (taken) R.string.intent_practice else R.string.enter_map)
            binding.statusText.text = mContext.getString(if (taken) R.string.continue_with_the_previous_progress else R.string.quick_experience)
            // Quick start when unlocked, resume otherwise. Example: lastOperation 0 with a
            // practice record "2,5,x" calls onMapAction(mission, 2, 5, "x"). A practice record
            // with another part count is ignored, and the challenge record is then not tried.
            binding.statusText.setOnClickListener {
                if (::missionPlanCallBack.isInitialized) {
                    if (unlocked) {
                        missionPlanCallBack.onMapFinished(mission)
                    } else {
                        if ((lastOperation == 0 && nextStudyBefore != null)) {
                            val trimLevelBefore = nextStudyBefore.split(",")
                            if (trimLevelBefore.size == 3) {
                                val testTypeIndex = trimLevelBefore[0].toInt()
                                val courseIndex = trimLevelBefore[1].toInt()
                                val testCourseIndex = trimLevelBefore[2]
                                missionPlanCallBack.onMapAction(mission, testTypeIndex, courseIndex, testCourseIndex)
                            }
                        } else if (levelBefore != null) {
                            val trimLevelBefore = levelBefore.split(",")
                            if (trimLevelBefore.size == 2) {
                                val dayIndex = trimLevelBefore[0].toInt()
                                val testLevel = trimLevelBefore[1].toInt()
                                missionPlanCallBack.onMapProgress(mission, dayIndex, testLevel)
                            }
                        }
                    }
                }
            }
        } else {
            // Rows without the banner reset both views, because a recycled first-row view may
            // still show it.
            binding.starText.visibility = View.VISIBLE
            binding.progressLayout.visibility = View.GONE
        }

        // The last study type stored for the map picks the progress source: 0 is challenge, 1 is
        // practice. With neither, a map that has unlocked levels and no practice answers shows
        // challenge progress; any other map shows practice progress.
        if (QuestionDatabase.getInstance().getLastStudyType(mission.id) == 0) {
            showChallengeProgress(binding, mission)
        } else if (QuestionDatabase.getInstance().getLastStudyType(mission.id) == 1) {
            showPracticeProgress(binding, mission)
        } else {
            //没有闯关或练习记录
            if (mission!!.unlockedLevelCount != 0 && mission!!.objectivePracticeTotalDone == 0) {
                showChallengeProgress(binding, mission)
            } else {
                showPracticeProgress(binding, mission)
            }
        }
    }

    /**
     * The bands are 1–24, 25–49, 50–74, 75–99 and exactly 100, each with its own title. 0,
     * negatives and values above 100 all get the last title. Example: 66 falls in the 50–74 band.
     */
    fun applyLevelTitle(percent: Int, nameText: TextView) {
        val levelTitle = if (1 <= percent && percent < 25) {
            "初学乍练"
        } else if (25 <= percent && percent < 50) {
            "日积月累"
        } else if (50 <= percent && percent < 75) {
            "登堂入室"
        } else if (75 <= percent && percent < 100) {
            "炉火纯青"
        } else if (percent == 100) {
            "百炼成钢"
        } else {
            "跃跃欲试"
        }
        nameText.text = levelTitle
    }

    /**
     * The percent is unlocked levels over all levels, truncated: 2 of 3 gives 66.66, shown as 66.
     * Both text views and both title views get the same values. The button shows the enter text
     * only when nothing is unlocked. Example: 1 of 200 levels gives 0 percent but still shows
     * continue, because the count is not 0.
     */
    fun showChallengeProgress(binding: ItemMissionListPlanCBinding?, mission: YQMap) {
        if (binding == null) return
        var percent = 0
        val totalLevel = mission!!.levelCount
        if (mission!!.unlockedLevelCount != 0) {
            percent = (mission!!.unlockedLevelCount.toFloat() / totalLevel * 100).toInt()
        }
        binding.nameText3.text = mContext.getString(R.string.challenge_progress2, percent.toString())
        binding.nameText6.text = mContext.getString(R.string.challenge_progress2, percent.toString())
        applyLevelTitle(percent, binding.nameText4)
        applyLevelTitle(percent, binding.nameText5)
        binding.starText.text = if (percent == 0 && mission!!.unlockedLevelCount == 0) mContext.getString(R.string.enter_map) else mContext.getString(R.string.continue_exercise)
        binding.starValue.text = if (percent == 0 && mission!!.unlockedLevelCount == 0) mContext.getString(R.string.enter_map) else mContext.getString(R.string.intent_practice)
    }

    /**
     * Works like the challenge version but over practice answers. Example: 45 done of 60 questions
     * gives 75, which lands in the 75–99 band and shows continue.
     */
    fun showPracticeProgress(binding: ItemMissionListPlanCBinding?, mission: YQMap) {
        if (binding == null) return
        var percent = 0
        if (mission!!.objectivePracticeTotalDone != 0) {
            percent = (mission!!.objectivePracticeTotalDone.toFloat() / mission!!.objectivePracticeTotalQuestions * 100).toInt()
        }
        binding.nameText3.text = mContext.getString(R.string.practice_progress2, percent.toString())
        binding.nameText6.text = mContext.getString(R.string.practice_progress2, percent.toString())
        applyLevelTitle(percent, binding.nameText4)
        applyLevelTitle(percent, binding.nameText5)
        binding.starText.text = if (percent == 0 && mission!!.objectivePracticeTotalDone == 0) mContext.getString(R.string.enter_map) else mContext.getString(R.string.continue_exercise)
        binding.starValue.text = if (percent == 0 && mission!!.objectivePracticeTotalDone == 0) mContext.getString(R.string.enter_map) else mContext.getString(R.string.intent_practice)
    }
}
