/*
 * Drives the practice map screen: it shows an expandable list of chapters, levels, exercise-type
 * entries and study-card or video rows, and starts the matching exercise, study-card or video
 * screen when a row is tapped. `convert` binds each row by its view type, and every row kind after
 * the chapter row finds its chapter, level and type in `chapters` through the item's
 * `levelFirstPos`/`levelSecondPos`/`levelThirdPos`. A tap writes the target chapter, level and
 * type into the adapter's fields and into `ExercisePositionStore`. It then calls `startPractice`,
 * which asks for the level's question ids through `mapWriteLevelCallback`, loads one batch of
 * questions with `loadQuestionPage` and ends in `openExercise`. `goToNext` reads the stored
 * positions back, moves them one step forward and runs the same request chain again.
 */
package com.zalravia.map.practice

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.luck.picture.lib.tools.DoubleUtils
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.model.AppMetaConfig
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.ExercisePositionStore
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.utils.ThemeViewHelper
import com.zalravia.cache.ExerciseAnswerStore
import com.zalravia.cache.PracticeCache
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean
import com.zalravia.logicprocessor.model.mission.YQChapter
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats.Stats
import com.zalravia.logicprocessor.model.mission.YQGroupClassifyBean
import com.zalravia.logicprocessor.model.mission.YQLevel
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapLevelDataSource
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource
import com.zalravia.logicprocessor.model.mission.YQMapVideo
import com.zalravia.logicprocessor.model.mission.YQMapWriteLevelQuestionModel
import com.zalravia.logicprocessor.model.mission.YQQuestion
import com.zalravia.logicprocessor.model.mission.YQStudyCardBean
import com.zalravia.logicprocessor.model.mission.api.YQQuestionExerciseModel
import com.zalravia.logicprocessor.model.utils.YQGsonUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * `mchapter` is passed to the base adapter as the list data and is also copied into `chapters`.
 * Row items index into that copy by position, so the copy and the shown list must describe the
 * same chapters. `map` supplies the mission id, the unlock pattern and the full exercise chapter
 * list that `goToNext` checks against.
 */
class YQPracticeStudyAdapter(mchapter: List<YQChapter>,
                             context: YQBaseActivity,
                             map: YQMap,
                             isSubjective: Boolean) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(mchapter) {

    /**
     * These three fields hold the chapter id, level id and type saved for this user and mission,
     * filled by `loadSavedMissionData`. `convert` compares them with each row to decide whether
     * the `tv_before_level` marker is shown.
     */
    private var beforeChapterId = 0
    private var beforeLevelId = 0
    private var beforeType = ""

    /**
     * This flag is set to false by both tap handlers and to true by `goToNext` just before it
     * calls `startPractice`.
     */
    private var isNextStep = false
    /**
     * The fields from here to `levelName` describe the practice target of the pending request. Tap
     * handlers, `setChapterTitle` and the `advance*` methods write them. `requestQuestions`, the
     * callback and `openExercise` read them.
     */
    private var chapterId = 0
    private var realChapterId = 0
    private var levelId = 0
    private var realLevelId = 0
    /**
     * This is the zero-based page of `BATCH_SIZE` question ids to load. It is reset to 0 in
     * `startPractice` and then derived in `requestQuestions` and clamped in the callback.
     */
    private var pageCount = 0
    private var exerciseUpdateTime = 0L
    /**
     * This holds the server-side answer index taken from the response's `exerciseStats`, or 0 when
     * none is present. It is sent to the exercise screen as `CURRENT_INDEX`.
     */
    private var currentIndex = 0
    /**
     * This is the question total from the last response, sent as `QUESTION_COUNT`. The level
     * branch of `convert` declares a local of the same name, which does not touch this field.
     */
    private var questionCount = 0
    /**
     * This is computed by both tap handlers just before a request, and `openExercise` passes its
     * negation as `INTENT_IS_LOCK`.
     */
    private var isLocked = false
    /**
     * Only `onTypeStatsClicked` assigns this, so a practice started from `onLevelClicked` or
     * `goToNext` reuses the last assigned value. `openExercise` attaches the group classification
     * only when the value is 0 or 1.
     */
    private var exercisesExceptCard = 0
    /**
     * This guard makes the entry-level auto-expand happen at most once for the life of this
     * adapter, not once per bind.
     */
    private var entryLevelExpanded = false
    /**
     * This is read once in `init`. It picks the layout for row type 2 and switches many styling
     * branches in `convert` and `updateLines`.
     */
    private var isPlanB = false
    private var chapters: List<YQChapter> = ArrayList()
    private var chapterName = ""
    private var type = ""
    private var levelName = ""
    /**
     * Question pages are appended here after `startPractice` clears the list, and the whole list
     * goes to `StudyDataManager` in `openExercise`.
     */
    private var questions = ArrayList<YQQuestion>()
    /**
     * This holds the saved answers returned with the question ids. It is filtered to the returned
     * ids, persisted, and serialized as the session key.
     */
    private var exerciseData = ArrayList<YQQuestionExerciseModel.DataBean>()
    /**
     * This is replaced only when a response carries a non-null classification, so otherwise it
     * keeps the previous request's value.
     */
    private var groupClassify = ArrayList<YQGroupClassifyBean>()
    private var missionId = 0
    private var isSubjective = false
    /**
     * These are shared scratch values that every `resolveAttribute` call overwrites. Each
     * `resourceId` must be read before the next resolve into the same object.
     */
    private var attrValue: TypedValue
    private var bgAttrValue: TypedValue
    private var inflater: LayoutInflater
    private lateinit var context: YQBaseActivity
    private var map: YQMap

    init {
        this.context = context
        this.map = map
        this.isSubjective = isSubjective
        this.chapters = mchapter.toMutableList()
        // Plan B is active only when the stored integer equals 1. A missing key defaults to 0 and
        // selects the other layout and styling.
        isPlanB = PreferenceHelper.getInstance().getInt("KEY_AB_TEST_STUDY_CARD", 0) == 1
        // View type 0 is a chapter, 1 is a level, 2 is an exercise-type entry and 3 is a
        // study-card or video row. `convert` casts the item according to these numbers.
        addItemType(0, R.layout.item_practice_chapter)
        addItemType(1, R.layout.item_practice_level)
        if (isPlanB) {
            addItemType(2, R.layout.item_practice_level_type_plan_b)
        } else {
            addItemType(2, R.layout.item_practice_level_type)
        }
        addItemType(3, R.layout.item_practice_level_type_study)
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        missionId = map.id
        this.attrValue = TypedValue()
        this.bgAttrValue = TypedValue()
        questions = ArrayList<YQQuestion>()
        exerciseData = ArrayList<YQQuestionExerciseModel.DataBean>()
        // This must run after `missionId` is assigned, because the preference key it reads
        // includes the mission id.
        loadSavedMissionData()
    }

    /**
     * This replaces both the indexed copy and the adapter data, so the position lookups in
     * `convert` stay consistent with the shown rows.
     */
    fun setChapters(chapters: List<YQChapter>) {
        this.chapters = chapters
        setNewData(this.chapters.toMutableList<MultiItemEntity>())
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // The page index is set to 1 for the subjective list and 0 otherwise, on every bind and
        // again in every tap handler below.
        AppConfig.getInstance().setPageIndex(if (isSubjective) 1 else 0)
        try {
            if (helper == null) return
            when (helper.itemViewType) {
                0 -> try {
                    // A failed cast or lookup in the chapter branch is caught and printed here,
                    // which leaves that row partly bound.
                    val chapterItem = item as YQChapter
                    var chapterExerciseCount = 0
                    chapterExerciseCount = chapterItem.getChapterExercisedTotalCount(isSubjective)
                    helper.setText(R.id.count, context.getString(R.string.rank_correct,
                            chapterExerciseCount,
                            chapterItem.getChapterExerciseTotalCount(isSubjective)))
                    // The guide image appears only on the chapter with `levelFirstPos` 0 and only
                    // until the preference flag is set. Every other chapter, or any chapter after
                    // the flag is set, hides it. In BaseViewHolder, `setGone(id, true)` shows a
                    // view and `false` hides it.
                    if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_PRATCIE", false)) {
                        if (chapterItem.levelFirstPos == 0) {
                            helper.setGone(R.id.iv_mission_guide, true)
                            val requestOptions = RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .fitCenter()
                            Glide.with(context)
                                .load(R.drawable.ic_guide_select_a_knowledge_chapter_lets_practice)
                                    .apply(requestOptions)
                                    .into(helper.getView(R.id.iv_mission_guide) as ImageView)
                        } else {
                            helper.setGone(R.id.iv_mission_guide, false)
                        }
                    } else {
                        helper.setGone(R.id.iv_mission_guide, false)
                    }
                    helper.setText(R.id.name, chapterItem.name)
                    // An expanded chapter gets the selected icon and a top-rounded background so
                    // that it joins its child rows. A collapsed chapter gets the default icon and
                    // a fully rounded background. Plan B only changes the stroke-width variant.
                    if (chapterItem.isExpanded) {
                        context.theme.resolveAttribute(R.attr.fra_error_set_level1_selected, attrValue, true)
                        if (isPlanB) {
                            context.theme.resolveAttribute(R.attr.bg_shape_top_radius_6dp_stroke_point_5dp_e3e5e9_121212, bgAttrValue, true)
                        } else {
                            context.theme.resolveAttribute(R.attr.bg_shape_top_radius_6dp_stroke_1dp_e3e5e9_121212, bgAttrValue, true)
                        }
                    } else {
                        context.theme.resolveAttribute(R.attr.fra_error_set_level1_default, attrValue, true)
                        if (isPlanB) {
                            context.theme.resolveAttribute(R.attr.bg_shape_radius_6dp_stroke_point_5dp_e3e5e9_121212, bgAttrValue, true)
                        } else {
                            context.theme.resolveAttribute(R.attr.bg_shape_radius_6dp_stroke_1dp_e3e5e9_121212, bgAttrValue, true)
                        }
                    }
                    helper.setImageResource(R.id.image_view, attrValue.resourceId)
                    helper.setBackgroundRes(R.id.content_layout, bgAttrValue.resourceId)
                    helper.itemView.setOnClickListener { view ->
                        AppConfig.getInstance().setPageIndex(if (isSubjective) 1 else 0)
                        // The first chapter tap sets the preference and hides the guide on the
                        // tapped row. Other rows pick up the flag on their next bind.
                        if (!PreferenceStore.getInstance().getBoolean2("PREFERENCE_HAS_SHOW_PRATCIE", false)) {
                            PreferenceStore.getInstance().putBoolean("PREFERENCE_HAS_SHOW_PRATCIE", true)
                            helper.setGone(R.id.iv_mission_guide, false)
                        }
                        // The position is read when the tap happens, not at bind time, so it still
                        // matches after earlier rows expand or collapse.
                        val position = helper.absoluteAdapterPosition
                        if (chapterItem.isExpanded()) {
                            collapse(position, false)
                        } else {
                            expand(position, false)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                1 -> {
                    val levelItem = item as YQLevel
                    helper.setText(R.id.name, levelItem.name)
                    // Auto-expands the level matching the entry index only when it has more than
                    // one exercise, on the first bind of that row only. The 200 ms delay lets the
                    // list finish laying out, and the position is read when the post runs.
                    if (levelItem.id == StudyDataManager.getInstance().entryIndex) {
                        if (levelItem.exercises.size > 1 && !entryLevelExpanded) {
                            entryLevelExpanded = true
                            Handler().postDelayed(
                                    { expand(helper.absoluteAdapterPosition, false) },
                                    200)
                        }
                    }
                    // The displayed done count is the sum of `correct + wrong` over the level's
                    // exercises. For example, exercises with 3+1 and 2+0 give 6. A failure while
                    // summing is printed and the partial sum is still shown.
                    val exercises = levelItem.getExercises(isSubjective) as List<Stats.TypeStats>
                    var questionCount = 0
                    try {
                        for (exercise in exercises) {
                            questionCount += exercise.correct + exercise.wrong
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    helper.setText(R.id.count, context.getString(R.string.rank_correct,
                            questionCount,
                            levelItem.getExercisesLevelTotalCount(isSubjective)))

                    //判断是不是当前分组中的最后一项
                    val isLastLevel = levelItem.levelSecondPos == chapters[levelItem.levelFirstPos].getExerciseLevels(isSubjective).size - 1
                    // A level with more than one type expands into child rows, so it shows no
                    // forward arrow and its bottom edge is drawn by the child rows while it is
                    // open.
                    if (levelItem.stats.getTypeStats(isSubjective).size > 1) {
                        val tvCount = helper.getView(R.id.count) as TextView
                        tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        if (levelItem.isExpanded) {
                            helper.setGone(R.id.upper_line, false)
                            context.theme.resolveAttribute(R.attr.fra_error_set_level3_selected, attrValue, true)
                            helper.setImageResource(R.id.image_view, attrValue.resourceId)
                            helper.setGone(R.id.under_line, true)
                            updateLines(helper, false, levelItem.isExpanded, helper.itemViewType, isLastLevel)
                        } else {
                            context.theme.resolveAttribute(R.attr.fra_error_set_level3_default, attrValue, true)
                            helper.setImageResource(R.id.image_view, attrValue.resourceId)
                            helper.setGone(R.id.upper_line, false)
                            helper.setGone(R.id.under_line, false)
                            updateLines(helper, isLastLevel, levelItem.isExpanded, helper.itemViewType, isLastLevel)
                        }
                    } else {
                        // A level with a single type starts practice directly when tapped, so it
                        // gets a plain dot and a forward arrow on the count text instead of the
                        // expand icon.
                        helper.setGone(R.id.upper_line, false)
                        helper.setGone(R.id.under_line, false)
                        context.theme.resolveAttribute(R.attr.fra_error_set_level_dot, attrValue, true)
                        helper.setImageResource(R.id.image_view, attrValue.resourceId)
                        context.theme.resolveAttribute(R.attr.fra_forward_icon_13_22, attrValue, true)
                        val tvCount = helper.getView(R.id.count) as TextView
                        tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, attrValue.resourceId, 0)
                        updateLines(helper, isLastLevel, levelItem.isExpanded, helper.itemViewType, isLastLevel)
                    }
                    if (isPlanB) {
                        helper.setGone(R.id.bottom_view_line, false)
                    }

                    // The "before" marker is shown here only for a single-exercise level that
                    // matches the saved chapter and level. Levels with several exercises show it
                    // on the matching type row in view type 2 instead.
                    helper.setGone(R.id.tv_before_level, false)
                    val chapterItem = chapters[levelItem.levelFirstPos]
                    if (chapterItem.realChapterId == beforeChapterId
                            && levelItem.realLevelId == beforeLevelId
                            && levelItem.exercises.size <= 1) {
                        helper.setGone(R.id.tv_before_level, true)
                    }
                    if (isPlanB) {
                        val tvCount = helper.getView(R.id.count) as TextView
                        tvCount.setTextSize(12f)
                    }
                    helper.itemView.setOnClickListener { view ->
                        AppConfig.getInstance().setPageIndex(if (isSubjective) 1 else 0)
                        setChapterTitle(chapterItem)
                        val position = helper.absoluteAdapterPosition
                        // A true result means practice was started, so the row is not toggled. A
                        // false result, including the rapid-click case, falls through to expand or
                        // collapse.
                        if (onLevelClicked(chapterItem, levelItem)) return@setOnClickListener
                        if (levelItem.isExpanded) {
                            collapse(position, false)
                        } else {
                            expand(position, false)
                        }
                    }
                }
                2 -> {
                    val typeStats = item as Stats.TypeStats

                    // The stats shown are looked up again from `chapters` through the item's three
                    // positions, and `typeStats` itself is used only for the name, the positions
                    // and the expanded state.
                    val stats = (chapters[typeStats.levelFirstPos]
                            .getExerciseLevels(isSubjective)[typeStats.levelSecondPos] as YQLevel).getExercises(isSubjective)[typeStats.levelThirdPos] as Stats.TypeStats

                    val totalCount = stats.correct + stats.wrong
                    // A card entry shows its card count, a video entry shows its length in
                    // minutes, and any other entry shows answered against total. For example,
                    // correct 3, wrong 2 and count 10 pass 5 and 10 to `rank_correct`.
                    var totalCountStr = if (stats.isLearnCard) {
                        context.getString(if (isPlanB) R.string.card_count else R.string.total_card, stats.learnCardCount)
                    } else if (stats.isLearnVideo) {
                        context.getString(R.string.video_minute, stats.video.minuteLength)
                    } else {
                        context.getString(R.string.rank_correct,
                                totalCount,
                                stats.count)
                    }
                    helper.setText(R.id.name, typeStats.type)
                    context.theme.resolveAttribute(R.attr.fra_error_set_level_dot, attrValue, true)

                    // Both flags must be true for the entry to close the chapter's rounded box.
                    // That means the entry sits in the chapter's last level and is the last
                    // exercise in that level.
                    val isLastPracticeItem = typeStats.levelSecondPos == chapters[typeStats.levelFirstPos].getExerciseLevels(isSubjective).size - 1
                    val isLastPracticeAndChapterItem = typeStats.levelThirdPos == (chapters[typeStats.levelFirstPos].getExerciseLevels(isSubjective)[typeStats.levelSecondPos] as YQLevel).getExercises(isSubjective).size - 1
                    val chapterRealId = chapters[typeStats.levelFirstPos].realChapterId
                    val levelItem = chapters[typeStats.levelFirstPos].getExerciseLevels(isSubjective)[typeStats.levelSecondPos] as YQLevel
                    val chapterItem = chapters[typeStats.levelFirstPos]
                    helper.setImageResource(R.id.image_view, attrValue.resourceId)
                    if (isLastPracticeAndChapterItem && isLastPracticeItem) {
                        helper.setGone(R.id.under_line, false)
                        // A card entry that also has a video is expandable. When it is expanded in
                        // plan B, its side lines are drawn as 0.5 dp lines and its own background
                        // is cleared so that the study rows below continue the box.
                        if (stats.isLearnCard && stats.video != null) {
                            if (typeStats.isExpanded) {
                                helper.setGone(R.id.view_line, false)
                                val left = helper.getView<View>(R.id.view_line_left)
                                val right = helper.getView<View>(R.id.view_line_right)
                                val params = left.layoutParams
                                val params2 = right.layoutParams
                                if (isPlanB) {
                                    params.width = AppConfig.getInstance().dpToPxApply(0.5f)
                                    params2.width = AppConfig.getInstance().dpToPxApply(0.5f)
                                    left.layoutParams = params
                                    right.layoutParams = params2

                                    context.theme.resolveAttribute(R.attr.color_e3e5e9_414141, attrValue, true)
                                    left.setBackgroundColor(ContextCompat.getColor(context, attrValue.resourceId))
                                    right.setBackgroundColor(ContextCompat.getColor(context, attrValue.resourceId))
                                    helper.setBackgroundRes(R.id.content_layout, 0)
                                    helper.setGone(R.id.view_line_left, true)
                                    helper.setGone(R.id.view_line_right, true)
                                }
                            } else {
                                updateLines(helper, true, levelItem.isExpanded, helper.itemViewType, false)
                            }
                        } else {
                            updateLines(helper, true, levelItem.isExpanded, helper.itemViewType, false)
                        }
                    } else {
                        updateLines(helper, false, levelItem.isExpanded, helper.itemViewType, false)
                        helper.setGone(R.id.under_line, !isLastPracticeAndChapterItem)
                        // Entries that do not close the chapter show the under line only when they
                        // are not the last exercise of their level, and they tint the upper line.
                        helper.setImageResource(R.id.upper_line, getGreenTextAttr(context).resourceId)
                    }

                    helper.setGone(R.id.tv_before_level, false)
                    // This matches the saved type as well as the chapter and level, and only for
                    // levels with several exercises, which complements the level-row check in view
                    // type 1.
                    if (typeStats.type == beforeType && chapterRealId == beforeChapterId && levelItem.realLevelId == beforeLevelId && levelItem.exercises.size > 1) {
                        helper.setGone(R.id.tv_before_level, true)
                    }
                    val tvCount = helper.getView(R.id.count) as TextView
                    if (isPlanB) {
                        helper.setImageResource(R.id.line_bottom, getBlueLineAttr(context).resourceId)
                        // The bottom line is tinted blue by default and turned gray when the next
                        // exercise in the level is a card or has a video. The size check keeps the
                        // lookup of index `levelThirdPos + 1` within range.
                        if (levelItem.getExercises(isSubjective).size > typeStats.levelThirdPos + 1) {
                            if ((levelItem.getExercises(isSubjective)[typeStats.levelThirdPos + 1] as Stats.TypeStats).isLearnCard
                                    || (levelItem.getExercises(isSubjective)[typeStats.levelThirdPos + 1] as Stats.TypeStats).video != null) {
                                helper.setImageResource(R.id.line_bottom, getGrayLineAttr(context).resourceId)
                            }
                        }
                        helper.setBackgroundRes(R.id.rl_bubble, ThemeViewHelper.getInstance().resolveThemeValue(context, if (!stats.isLearnCard && stats.video == null) R.attr.icon_bubble else R.attr.icon_bubble_gruy).resourceId)
                        val statParams = tvCount.layoutParams as RelativeLayout.LayoutParams
                        // In plan B, an entry that is both a card and a video gets a 46 dp gray
                        // bubble with a second-kind label and an up or down arrow that follows its
                        // expanded state. The 5 dp bottom margin is kept only when it is collapsed
                        // and closes the chapter.
                        if (stats.isLearnCard && stats.video != null) {
                            val rlLayoutParams = (helper.getView(R.id.rl_bubble) as RelativeLayout).layoutParams as RelativeLayout.LayoutParams
                            rlLayoutParams.height = AppConfig.getInstance().dpToPxApply(46f)
                            helper.setBackgroundRes(R.id.rl_bubble, ThemeViewHelper.getInstance().resolveThemeValue(context, if (stats.isExpanded) R.attr.icon_bubble_gruy_square else R.attr.icon_bubble_gruy).resourceId)
                            if (!typeStats.isExpanded && isLastPracticeAndChapterItem && isLastPracticeItem) {
                                rlLayoutParams.bottomMargin = AppConfig.getInstance().dpToPxApply(5f)
                            } else {
                                rlLayoutParams.bottomMargin = AppConfig.getInstance().dpToPxApply(0f)
                            }
                            statParams.rightMargin = AppConfig.getInstance().dpToPxApply(3f)
                            totalCountStr = context.getString(R.string.the_second_kind)
                            tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeViewHelper.getInstance().resolveThemeValue(context, if (stats.isExpanded) R.attr.common_icon_next_default_gruy_up else R.attr.common_icon_next_default_gruy_down).resourceId, 0)
                            tvCount.setTextColor(ContextCompat.getColor(context, getLightGrayTextAttr(context).resourceId))
                            val tvName = helper.getView(R.id.name) as TextView
                            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                            helper.setImageResource(R.id.upper_line, getGrayLineAttr(context).resourceId)
                            helper.setImageResource(R.id.image_view, getDotAttr(context).resourceId)
                        } else if (!typeStats.isLearnCard && typeStats.video == null) {
                            statParams.rightMargin = AppConfig.getInstance().dpToPxApply(10f)
                            val tvName = helper.getView(R.id.name) as TextView
                            tvName.setTextColor(ContextCompat.getColor(context, ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_222222_e0e0e0).resourceId))
                            tvCount.compoundDrawablePadding = AppConfig.getInstance().dpToPxApply(5f)
                            tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.fra_forward_icon_13_22).resourceId, 0)
                            tvCount.setTextColor(ContextCompat.getColor(context, getGrayTextAttr(context).resourceId))
                        } else {
                            statParams.rightMargin = AppConfig.getInstance().dpToPxApply(3f)
                            val tvName = helper.getView(R.id.name) as TextView
                            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                            tvCount.setTextColor(ContextCompat.getColor(context, getLightGrayTextAttr(context).resourceId))
                            tvCount.compoundDrawablePadding = AppConfig.getInstance().dpToPxApply(3f)
                            tvCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.common_icon_next_default_gruy_right).resourceId, 0)
                            helper.setImageResource(R.id.upper_line, getGrayLineAttr(context).resourceId)
                            helper.setImageResource(R.id.image_view, getDotAttr(context).resourceId)
                        }
                        tvCount.layoutParams = statParams
                    }

                    // The text is set only after the plan B branch, which can replace it with the
                    // second-kind label.
                    helper.setText(R.id.count, totalCountStr)
                    helper.itemView.setOnClickListener { view ->
                        AppConfig.getInstance().setPageIndex(if (isSubjective) 1 else 0)
                        setChapterTitle(chapterItem)
                        val position = helper.absoluteAdapterPosition
                        // `onTypeStatsClicked` returns false on every path, so the expand or
                        // collapse toggle below runs after each tap as well.
                        if (onTypeStatsClicked(chapterItem, levelItem, stats)) {
                            return@setOnClickListener
                        }
                        if (typeStats.isExpanded) {
                            collapse(position, false)
                        } else {
                            expand(position, false)
                        }
                    }
                }

                3 -> {
                    // Study rows sit under an expanded card entry. `levelFourPos` 0 is the upper
                    // row and 1 is the lower one, and each can be a card row or a video row.
                    val cardType = item as YQStudyCardBean
                    val levelItem = chapters[cardType.levelFirstPos].getExerciseLevels(isSubjective)[cardType.levelSecondPos] as YQLevel
                    val chapterItem = chapters[cardType.levelFirstPos]
                    helper.setText(R.id.tv_study_type, cardType.name)
                    // Type 0 is a study-card row showing its card count, and any other type shows
                    // the video's minute length.
                    if (cardType.type == 0) {
                        helper.setText(R.id.study_card_count, context.getString(R.string.card_count, cardType.learnCardCount))
                    } else {
                        helper.setText(R.id.study_card_count, context.getString(R.string.video_minute, cardType.video.minuteLength))
                    }
                    val isLastLevel = cardType.levelSecondPos == chapters[cardType.levelFirstPos].getExerciseLevels(isSubjective).size - 1
                    val isLastExercise = cardType.levelThirdPos ==
                            (chapters[cardType.levelFirstPos].getExerciseLevels(isSubjective)[cardType.levelSecondPos] as YQLevel).getExercises(isSubjective).size - 1

                    // Only the lower of the two study rows (`levelFourPos` 1) can close the
                    // chapter's box, and only when its entry is the last exercise in the chapter's
                    // last level.
                    val isLastStudyCard = cardType.levelFourPos == 1

                    // The top line is shown on the upper row, and the bottom line area is shown on
                    // the lower row.
                    helper.setGone(R.id.view_top_line, cardType.levelFourPos == 0)
                    helper.setGone(R.id.rl_bottom_line, cardType.levelFourPos == 1)

                    val rl = helper.getView(R.id.content_layout) as RelativeLayout
                    val rlParams = rl.layoutParams
                    if (!(isLastLevel && isLastExercise && isLastStudyCard)) {
                        helper.setGone(R.id.view_bottom_left, true)
                        helper.setGone(R.id.view_bottom_white_line, false)
                        helper.setGone(R.id.view_bottom_right, true)
                        helper.setBackgroundRes(R.id.rl_study_bg, 0)

                        // Rows inside the box are 40 dp, or 51 dp for the lower row, and have no
                        // background. The closing row is 64 dp and gets the bottom-rounded
                        // background.
                        rlParams.height = AppConfig.getInstance().dpToPxApply(if (cardType.levelFourPos == 1) 51f else 40f)
                    } else {
                        rlParams.height = AppConfig.getInstance().dpToPxApply(64f)
                        helper.setGone(R.id.view_bottom_left, true)
                        helper.setGone(R.id.view_bottom_white_line, true)
                        helper.setGone(R.id.view_bottom_right, true)
                        context.theme.resolveAttribute(R.attr.bg_shape_bottom_radius_6dp_stroke_point_5dp_e3e5e9_121212, attrValue, true)
                        helper.setBackgroundRes(R.id.rl_study_bg, attrValue.resourceId)
                    }

                    rl.layoutParams = rlParams
                    helper.itemView.setOnClickListener { v ->
                        AppConfig.getInstance().setPageIndex(if (isSubjective) 1 else 0)
                        // A card row opens the study-card screen after storing the next type
                        // position. Any other row opens its video.
                        if (cardType.type == 0) {
                            advanceToNextType(cardType.levelThirdPos, levelItem, chapterItem)
                        } else {
                            openVideo(cardType.video, levelItem.realLevelId, chapterItem.realChapterId)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This handles taps on a level row and returns true only when a practice request was started.
     * Levels with no type stats show an error toast, and levels with several types return false so
     * the row expands instead.
     */
    private fun onLevelClicked(mChapterData: YQChapter, mLevelData: YQLevel): Boolean {
        // A rapid tap is rejected here, and the caller then only toggles the row.
        if (context.isRapidClickWithToast()) return false
        if (mLevelData.stats != null && !mLevelData.stats.getTypeStats(isSubjective).isNullOrEmpty()) {
            val levelFirstPos = mLevelData.levelFirstPos
            val levelSecondPos = mLevelData.levelSecondPos
            // The level position is stored before the multi-type check, so even a tap that only
            // expands the row updates the stored level.
            ExercisePositionStore.getInstance().setLevelPosition(levelSecondPos)

            if (mLevelData.stats.getTypeStats(isSubjective).size > 1) {
                return false
            }

            isNextStep = false
            // A single-type level always practices its first type, so the type position is reset
            // to 0.
            type = (mLevelData.stats.getTypeStats(isSubjective)[0] as Stats.TypeStats).type
            levelId = mLevelData.id
            realLevelId = mLevelData.realLevelId
            levelName = mLevelData.name
            ExercisePositionStore.getInstance().setChapterPosition(mLevelData.levelFirstPos)
            ExercisePositionStore.getInstance().setTypePosition(0)
            // The level counts as `isLocked` when any of these hold: the unlock pattern is 2, this
            // chapter has progress, this is the first chapter, or the previous chapter's
            // `curLevel` equals its `totalLevel`. Because `||` short-circuits, `levelFirstPos - 1`
            // is only indexed when `levelFirstPos` is not 0.
            isLocked = (map.metaData.unlockPattern == 2 || mChapterData.curLevel > 0 || levelFirstPos == 0)
                    || chapters[levelFirstPos - 1].curLevel ==
                                    chapters[levelFirstPos - 1].totalLevel
            startPractice()
            return true
        } else {
            context.showToast(R.string.exercise_data_error)
            return false
        }
    }

    /**
     * This handles taps on an exercise-type entry. Depending on the entry, it starts practice,
     * opens a study card or opens a video. Every path returns false, so the caller also toggles
     * the row.
     */
    private fun onTypeStatsClicked(mChapterData: YQChapter, mLevelData: YQLevel, stats: Stats.TypeStats): Boolean {
        try {
            if (context.isRapidClickWithToast()) return false
            // Entries with sub-items only expand, and no target state is written.
            if (stats.subItems != null && stats.subItems.size > 0) {
                return false
            }
            isNextStep = false

            levelId = mLevelData.id
            realLevelId = mLevelData.realLevelId
            levelName = mLevelData.name
            val levelFirstPos = mLevelData.levelFirstPos
            val levelSecondPos = mLevelData.levelSecondPos
            ExercisePositionStore.getInstance().setLevelPosition(levelSecondPos)
            ExercisePositionStore.getInstance().setChapterPosition(mLevelData.levelFirstPos)
            isLocked = (map.metaData.unlockPattern == 2 || mChapterData.curLevel > 0 || levelFirstPos == 0)
                    || chapters[levelFirstPos - 1].curLevel ==
                                    chapters[levelFirstPos - 1].totalLevel
            // This value is captured here for `openExercise`, which uses it to decide whether to
            // attach the group classification.
            exercisesExceptCard = mLevelData.getExercisesExceptCard(isSubjective)
            if (stats.isLearnCard()) {
                // A card entry with a study list only expands to show its study rows. A card entry
                // without one opens the study-card screen directly, with the following type stored
                // as the next position.
                if (stats.getStudyList(isSubjective) != null && stats.getStudyList(isSubjective).size > 0) {
                    return false
                }
                advanceToNextType(stats.levelThirdPos, mLevelData, mChapterData)
            } else if (stats.isLearnVideo()) {
                openVideo(stats.video, mLevelData.realLevelId, mChapterData.realChapterId)
                return false
            } else {
                // The type position is set from the entry's levelThirdPos here. goToNext later treats it as
                // the index into the level's type list.
                ExercisePositionStore.getInstance().setTypePosition(stats.levelThirdPos)
                type = stats.getType()
                ExercisePositionStore.getInstance().setType(type)
                startPractice()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * This starts a practice request for the target currently held in the fields. It requires
     * `realLevelId`, `type` and the `ExercisePositionStore` positions to be set first by a tap
     * handler or by `goToNext`.
     */
    private fun startPractice() {
        // When DoubleUtils.isFastDoubleClick() reports true, only a toast is shown. No loading indicator is shown and no
        // request is made.
        val isFastClick = DoubleUtils.isFastDoubleClick()
        if (isFastClick) {
            context.showToast(R.string.fast_text)
            return
        }

        // The loading indicator shown here is hidden by the callback or by `loadQuestionPage` on
        // success, on a request error, or when there is no network.
        context.showLoading()
        // Both lists are cleared so the new request does not mix with earlier results, because the
        // callback and `loadQuestionPage` append to them.
        questions.clear()
        exerciseData.clear()
        pageCount = 0
        requestQuestions()
    }

    private fun requestQuestions() {
        // This local holds the locally saved answer index for this level, type and user. It is
        // separate from the `currentIndex` field that the response fills later.
        val currentIndex = ExerciseAnswerStore().getCurrentIndex(realLevelId, type, UserSession.getInstance().id)
        // The saved index chooses the starting page. For example, index 250 with a batch size of
        // 100 gives page 2, and the callback may lower it later.
        pageCount = currentIndex / BATCH_SIZE
        Injection.provideMapPracticeRepository().getMapPracticeLevelQuestions(missionId, realLevelId, type, mapWriteLevelCallback)
    }

    /**
     * An empty chapter name is replaced by the invalid-data string so that the exercise screen
     * always receives a non-empty `CHAPTER_NAME`.
     */
    private fun setChapterTitle(item: YQChapter) {
        chapterId = item.id
        chapterName = if (TextUtils.isEmpty(item.name)) {
            context.getString(R.string.invalid_data)
        } else {
            item.name
        }
        realChapterId = item.realChapterId
    }

    /**
     * This draws a row's connecting lines and background. `isBottom` gives the bottom-rounded
     * background and hides the lines. Otherwise the row gets a solid background with its side
     * lines shown.
     */
    private fun updateLines(holder: BaseViewHolder, isBottom: Boolean,
                            isExpanded: Boolean, viewType: Int, isLastLevel: Boolean) {
        var tvViewId = R.id.view_line
        // In plan B, level rows other than the chapter's last use a separate connector view.
        if (isPlanB && viewType == 1 && !isLastLevel) {
            tvViewId = R.id.view_line_plan_b
        }
        // In plan B, the connector shows while the row is collapsed. In the other layout it shows
        // while the row is not the bottom one.
        var isCanVisible = false
        if (isPlanB) {
            isCanVisible = !isExpanded
        } else {
            isCanVisible = !isBottom
        }
        val left = holder.getView<View>(R.id.view_line_left)
        val right = holder.getView<View>(R.id.view_line_right)
        val params = left.layoutParams
        val params2 = right.layoutParams

        // Plan B narrows both side lines to 0.5 dp and colors them from the theme, which applies
        // in both the bottom and non-bottom cases.
        if (isPlanB) {
            params.width = AppConfig.getInstance().dpToPxApply(0.5f)
            params2.width = AppConfig.getInstance().dpToPxApply(0.5f)
            left.layoutParams = params
            right.layoutParams = params2
            context.theme.resolveAttribute(R.attr.color_e3e5e9_414141, attrValue, true)
            left.setBackgroundColor(ContextCompat.getColor(context, attrValue.resourceId))
            right.setBackgroundColor(ContextCompat.getColor(context, attrValue.resourceId))
        }

        if (isBottom) {
            if (isPlanB) {
                context.theme.resolveAttribute(R.attr.bg_shape_bottom_radius_6dp_stroke_point_5dp_e3e5e9_121212, attrValue, true)
            } else {
                context.theme.resolveAttribute(R.attr.bg_shape_bottom_radius_6dp_stroke_1dp_e3e5e9_121212, attrValue, true)
            }
            holder.setBackgroundRes(R.id.content_layout, attrValue.resourceId)
            holder.setGone(tvViewId, false)

            holder.setGone(R.id.view_line_left, false)
            holder.setGone(R.id.view_line_right, false)
        } else {
            // A non-bottom row gets an opaque theme color instead of the rounded shape, so stacked
            // rows appear as one box.
            context.theme.resolveAttribute(R.attr.color_ffffff_1b1b1b, attrValue, true)
            holder.setBackgroundColor(R.id.content_layout, ContextCompat.getColor(context, attrValue.resourceId))

            holder.setGone(tvViewId, isCanVisible)
            holder.setGone(R.id.view_line_left, true)
            holder.setGone(R.id.view_line_right, true)
        }
    }

    /**
     * These helpers each resolve a theme attribute into a new `TypedValue` through
     * `ThemeViewHelper`, so they do not overwrite `attrValue`.
     */
    private fun getDotAttr(context: Context): TypedValue {
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.fra_gray_level_dot)
    }

    private fun getGrayTextAttr(context: Context): TypedValue {
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_9b9b9b_7c7c7c)
    }

    private fun getLightGrayTextAttr(context: Context): TypedValue {
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_d4d4d4_7c7c7c)
    }

    private fun getGreenTextAttr(context: Context): TypedValue {
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0)
    }

    private fun getBlueLineAttr(context: Context): TypedValue {
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_27c2b2_a0a0a0_44b6fe_a0a0a0)
    }

    private fun getGrayLineAttr(context: Context): TypedValue {
        return ThemeViewHelper.getInstance().resolveThemeValue(context, R.attr.color_c7c7c7_7c7c7c)
    }


    /**
     * This receives the question-id response for the request made in `requestQuestions`, and on
     * success it hands off to `loadQuestionPage`.
     */
    val mapWriteLevelCallback: YQMapPracticeDataSource.GetMapWriteLevelQuestionCallback = object : YQMapPracticeDataSource.GetMapWriteLevelQuestionCallback {
        override fun onDataNotAvailable(error: ApiException?) {
            context.hideLoading()
            context.handleRequestError(context, error)
        }

        // The network is checked again on arrival. With no network, the model's answers and
        // questions replace the lists, the loading indicator is hidden and no page is loaded.
        override fun onMapWriteLevelQuestionLoaded(model: YQMapWriteLevelQuestionModel) {
            try {
                if (!NetworkUtils.isNetworkAvailable()) {
                    context.hideLoading()
                    context.showNoNetworkToast()
                    exerciseData = model.exerciseData as ArrayList<YQQuestionExerciseModel.DataBean>
                    questions = model.questions
                } else {
                    // Answers are appended onto the list that `startPractice` cleared.
                    if (model.exerciseData.isNotEmpty()) {
                        exerciseData.addAll(model.exerciseData)
                    }
                    exerciseUpdateTime = model.exerciseUpdateTime
                    // The index is reset before reading stats, so a response without stats yields
                    // 0 rather than a stale value.
                    currentIndex = 0
                    if (model.exerciseStats != null) {
                        currentIndex = model.exerciseStats.currentIndex
                    }

                    if (model.groupClassify != null) {
                        groupClassify = model.groupClassify as ArrayList<YQGroupClassifyBean>;
                    }

                    // The returned ids become the shared id list that both the filter below and
                    // `extractQuestionsById` rely on.
                    StudyDataManager.getInstance().setIdList(model.questionIds)
                    // Saved answers whose question id is not in the returned id list are dropped
                    // before the answers are persisted.
                    val itor = exerciseData.iterator()
                    val idList = StudyDataManager.getInstance().idList as MutableList<Int>
                    while (itor.hasNext()) {
                        val dataBean = itor.next()
                        if (!idList.contains(dataBean.id)) {
                            itor.remove()
                        }
                    }

                    // The question count is cached per mission, level and type, and it is also
                    // kept for the `QUESTION_COUNT` extra.
                    PracticeCache.getInstance().updateQuestionCount(missionId, realLevelId, type, model.questionCount);

                    questionCount = model.questionCount;
                    // The filtered answers are serialized and stored for this mission, level and
                    // type, which replaces what `requestQuestions` read the index from.
                    val jsonArr = JSONArray(YQGsonUtils.toJson(exerciseData))
                    ExerciseAnswerStore().saveAnswers(missionId, realLevelId, type, jsonArr)

                    val count = model.questionIds.size
                    // keep the saved page within the pages that the returned ids cover
                    pageCount = pageCount.coerceAtMost((count - 1) / BATCH_SIZE)
                    // For example, with 150 ids and a saved page of 2, the cap is (150 − 1) / 100
                    // = 1, so page 1 is loaded. With no ids, Kotlin's truncating division gives (0
                    // − 1) / 100 = 0.
                    StudyDataManager.getInstance().setSelectedId(pageCount)
                    loadQuestionPage(pageCount)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * This loads one page of questions by id and opens the exercise screen when it gets any.
     */
    private fun loadQuestionPage(page: Int) {
        // The page is taken from the shared id list in slices of `BATCH_SIZE`.
        val idPage = StudyDataManager.getInstance().getIdPage(page, BATCH_SIZE)
        Injection.provideMapLevelRepository().getQuestionByIds(idPage, object : YQMapLevelDataSource.GetQuestionByIdsCallback {
            override fun onQuestionByIdsLoaded(list: ArrayList<YQQuestion>) {
                if (NetworkUtils.isNetworkAvailable()) {
                    // Returned questions are reordered to follow the id list before they are
                    // appended, and the accumulated list is cached for this mission and level.
                    questions.addAll(extractQuestionsById(list))
                    PracticeCache.getInstance().saveQuestions(missionId, realLevelId, questions)
                    // An empty result only hides the loading indicator and navigates nowhere.
                    if (questions.isNotEmpty()) {
                        openExercise()
                    }
                    context.hideLoading()
                } else {
                    context.hideLoading()
                    context.showNoNetworkToast()
                }
            }

            override fun onDataNotAvailable(error: ApiException) {
                context.hideLoading()
                context.handleRequestError(context, error)
            }
        })
    }

    /**
     * This sends everything the exercise screen needs. Questions go through `StudyDataManager`,
     * and the ids, names, type, counts and positions go as router extras.
     */
    private fun openExercise() {
        StudyDataManager.getInstance().setQuestions(questions)
        // The stored positions come from the last tap handler or from `goToNext`. They index
        // `chapters` for the last-item check and the stats below.
        val levelIndex = ExercisePositionStore.getInstance().levelPosition
        val chapterIndex = ExercisePositionStore.getInstance().chapterPosition
        val typeIndex = ExercisePositionStore.getInstance().typePosition

        // Exam types listed in the H5 render list open the detail challenge route, and all others
        // open the plain challenge route.
        val routerPath = if (AppMetaConfig.getInstance().questionRenderTypeH5List.contains(ScreenUtils2.getCurrentExamType()))
            ARouter.getInstance().build("/exercise/detail_challenge")
        else ARouter.getInstance().build("/exercise/challenge")

        // The session key holds the serialized answers, or null when there are none.
        if (!exerciseData.isEmpty()) {
            StudyDataManager.getInstance().setSessionKey(YQGsonUtils.toJson(exerciseData))
        } else {
            StudyDataManager.getInstance().setSessionKey(null)
        }
        // `INTENT_IS_LAST` is true only when the chapter, level and type indexes are all last. For
        // example, with 3 chapters, chapter index 2, level index 1 of 2 levels and type index 0 of
        // 1 type, all three checks pass.
        routerPath.withInt("MISSION_ID", missionId)
                .withInt("REAL_LEVEL_ID", realLevelId)
                .withInt("LEVEL_ID", levelId)
                .withString("LEVEL_NAME", levelName)
                .withInt("CHAPTER_ID", chapterId)
                .withString("CHAPTER_NAME", chapterName)
                .withString("TYPE", type)
                .withInt("FROM_TYPE", 22)
                .withBoolean("INTENT_IS_LOCK", !isLocked)
                .withInt("EXERCISE_MODEL", 1)
                .withInt("QUESTION_COUNT", questionCount)
                .withInt("INTENT_SOURCE", 0)
                .withBoolean("INTENT_IS_LAST",
                        chapterIndex + 1 == map.getExerciseChapters(isSubjective).size && levelIndex + 1 == chapters[chapterIndex].getExerciseLevels(isSubjective).size && typeIndex + 1 == (chapters[chapterIndex]
                                .getExerciseLevels(isSubjective)[levelIndex] as YQLevel).stats.getTypeStats(isSubjective).size)
                .withInt("REAL_CHAPTER_ID", realChapterId)
                .withBoolean("INTENT_LEARN_CARD_LEVEL", true)
                .withLong("INTENT_EXERCISE_UPDATE_TIME", exerciseUpdateTime)
                .withInt("CURRENT_INDEX", currentIndex)

        if (exercisesExceptCard == 1 || exercisesExceptCard == 0) {
            routerPath.withParcelableArrayList("INTENT_GROUP_CLASSIFY", groupClassify);
        }

        // The stats for the current type are attached as JSON only when parsing succeeds. A
        // `JSONException` leaves the extra out.
        var statsJSONObject: JSONObject? = null
        try {
            val item = chapters[chapterIndex].getExerciseLevels(isSubjective)[levelIndex] as YQLevel
            statsJSONObject = JSONObject(YQGsonUtils.toJson(item.getExerciseType(type)))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if (statsJSONObject != null) {
            routerPath.withString("STATS", statsJSONObject.toString())
        }
        // Navigation starts with request code 8 against the hosting activity.
        routerPath.navigation(context, 8)

    }

    /**
     * This returns the questions of `list` in the order of the shared id list. Each matched
     * question is removed from `list`, so a question is used at most once, and ids with no match
     * are skipped.
     */
    private fun extractQuestionsById(list: MutableList<YQQuestion>): List<YQQuestion> {
        val idList = StudyDataManager.getInstance().idList
        val selectedQuestions: MutableList<YQQuestion> = ArrayList()
        idList.forEach {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (it == next.id) {
                    selectedQuestions.add(next)
                    iterator.remove()
                    break
                }
            }
        }

        return selectedQuestions
    }

    /**
     * This moves the stored position one step forward: the next type in the level, else the next
     * level in the chapter, else the next chapter. It then starts practice for it, and when the
     * last type of the last chapter is reached it does nothing.
     */
    fun goToNext() {
        try {
            // These are the positions written by the last tap handler or by a previous `goToNext`.
            val levelSecondPosition = ExercisePositionStore.getInstance().levelPosition
            val chapterFirstPosition = ExercisePositionStore.getInstance().chapterPosition
            val studyCard = ExercisePositionStore.getInstance().typePosition

            // 获取当前分组
            val chapterData = chapters[chapterFirstPosition]
            // 获取当前分组的行
            val levelData = chapters[chapterFirstPosition].getExerciseLevels(isSubjective)[levelSecondPosition] as YQLevel
            // For example, type position 1 in a level with 3 types moves to type 2. Type position
            // 2 in that level moves on to the next level when there is one.
            if (studyCard + 1 < levelData.stats.getTypeStats(isSubjective).size) {
                //当前行的下一行
                advanceToNextTypeStats(levelData)
            } else if (levelSecondPosition + 1 < chapterData.getExerciseLevels(isSubjective).size) {
                //当前分组的下一行
                advanceToNextLevel(chapterData)
            } else if ((chapterFirstPosition) + 1 < map.getExerciseChapters(isSubjective).size) {
                //下一个分组
                advanceToNextChapter()
            } else
                return

            // Practice restarts only when one of the three branches moved the position, because
            // the final `else` returns first.
            isNextStep = true
            startPractice()
        } catch (e: Exception) {
        }
    }

    /**
     * This moves to the first level and first type of the next chapter in `map`'s exercise chapter
     * list and updates the name and ids for the request.
     */
    private fun advanceToNextChapter() {
        val newFirstLevelIndex = ExercisePositionStore.getInstance().chapterPosition + 1
        ExercisePositionStore.getInstance().setChapterPosition(newFirstLevelIndex)
        ExercisePositionStore.getInstance().setLevelPosition(0)
        ExercisePositionStore.getInstance().setTypePosition(0)
        val exerciseChapters = map.getExerciseChapters(isSubjective) as List<YQChapter>
        val newChapterData = exerciseChapters[newFirstLevelIndex]
        chapterName = newChapterData.name
        chapterId = newChapterData.id
        realChapterId = newChapterData.realChapterId
        // The level and type fields are updated only when the new chapter has levels, and
        // otherwise they keep their previous values.
        if (exerciseChapters.isNotEmpty()
                && newChapterData.getExerciseLevels(isSubjective).isNotEmpty()) {
            val newLevelSecondPosition = 0
            val newExercisesData = newChapterData.getExerciseLevels(isSubjective)[newLevelSecondPosition] as YQLevel
            val item = newExercisesData.getExercises(isSubjective)[0] as Stats.TypeStats
            type = item.type
            levelId = newExercisesData.id
            realLevelId = newExercisesData.realLevelId
            levelName = newExercisesData.name
        }
    }


    /**
     * This moves to the next level of the same chapter and resets to its first type.
     */
    private fun advanceToNextLevel(chapterData: YQChapter) {
        val newLevelSecondPosition = ExercisePositionStore.getInstance().levelPosition + 1
        ExercisePositionStore.getInstance().setLevelPosition(newLevelSecondPosition)
        val newExercisesData = chapterData.getExerciseLevels(isSubjective)[newLevelSecondPosition] as YQLevel
        val newChapterThirdPosition = 0
        ExercisePositionStore.getInstance().setTypePosition(newChapterThirdPosition)
        val item = newExercisesData.getExercises(isSubjective)[newChapterThirdPosition] as Stats.TypeStats
        type = item.type

        levelId = newExercisesData.id
        realLevelId = newExercisesData.realLevelId
        levelName = newExercisesData.name
    }

    /**
     * This moves to the next type within the same level. The level and chapter fields are left
     * unchanged.
     */
    private fun advanceToNextTypeStats(levelData: YQLevel) {

        val newChapterThirdPosition = ExercisePositionStore.getInstance().typePosition + 1
        ExercisePositionStore.getInstance().setTypePosition(newChapterThirdPosition)
        val item = levelData.getExercises(isSubjective)[newChapterThirdPosition] as Stats.TypeStats
        type = item.type
    }

    /**
     * This stores the entry after the given one as the next type, when the level has one, and then
     * opens the study-card screen. For example, index 1 in a level of 3 exercises stores position
     * 2, while index 2 stores nothing but still opens the screen.
     */
    private fun advanceToNextType(levelSecondPosition: Int, levelData: YQLevel, chapterData: YQChapter) {
        val newTypeSecondPosition = levelSecondPosition + 1
        if (levelData.getExercises(isSubjective).size > newTypeSecondPosition) {
            ExercisePositionStore.getInstance().setTypePosition(newTypeSecondPosition)
            type = (levelData.getExercises(isSubjective)[newTypeSecondPosition] as Stats.TypeStats).type
            ExercisePositionStore.getInstance().setType(type)
        }

        openStudyCard(missionId, levelData.realLevelId, chapterData.id,
                levelData.id, chapterData.realChapterId)
    }

    /**
     * This opens the study-card screen. The route depends on the card style test flag, and the ids
     * are passed as given.
     */
    private fun openStudyCard(missionId: Int,
                              realLevelId: Int,
                              chapterId: Int,
                              levelId: Int,
                              realChapterId: Int) {
        val routerPath = if (StudyDataManager.getInstance().isLearnCardStyleTest)
            ARouter.getInstance().build("/card/study_plan_b")
        else ARouter.getInstance().build("/card/study")

        routerPath
                .withInt("MISSION_ID", missionId)
                .withInt("REAL_LEVEL_ID", realLevelId)
                .withInt("CHAPTER_ID", chapterId)
                .withInt("LEVEL_ID", levelId)
                .withInt("REAL_CHAPTER_ID", realChapterId)
                .withBoolean("INTENT_LEARN_CARD_LEVEL", true)
                .withBoolean("FROM_SUBJECT", isSubjective)
                .navigation()
    }

    /**
     * This opens the video player with a video group built from the entry's video. Without a
     * network it only shows a toast.
     */
    private fun openVideo(video: YQMapVideo, realLevelId: Int, realChapterId: Int) {
        if (!NetworkUtils.isNetworkAvailable()) {
            context.showNoNetworkToast()
            return
        }

        val item = YQVideoGroupBean()
        item.name = video.name
        item.roomId = video.roomId
        item.coverUrl = video.coverUrl
        item.password = video.clientPassword
        item.duration = video.length
        item.id = video.dataCenterId
        item.type = video.type.toString()
        item.sdkId = video.videoId
        item.listed = video.listed
        // The driver is 3 for video type 0 and 4 for type 1. Other types keep the video's own
        // driver value.
        item.driver = when (video.type) {
            0 -> 3
            1 -> 4
            else -> video.driver
        }
        ARouter.getInstance()
                .build("/exercise/video_list_player")
                .withParcelable("INTENT_VIDEO_GROUP", item)
                .withInt("REAL_LEVEL_ID", realLevelId)
                .withInt("MISSION_ID", missionId)
                .withInt("REAL_CHAPTER_ID", realChapterId)
                .navigation()
    }

    /**
     * This reads the saved "before" position for this user and mission and fills the three
     * `before*` fields. When nothing is saved, the fields keep their defaults and no row gets the
     * marker.
     */
    fun loadSavedMissionData() {
        val key = "${UserSession.getInstance().id}${missionId}KEY_NEW_PRACTICE_QUESTION_BEFORE"
        val questionBefore = PreferenceStore.getInstance().getString2(key, null)
        if (!TextUtils.isEmpty(questionBefore)) {
            // The saved value is split on commas. The first two parts are parsed as the chapter
            // and level ids, and the third is kept as the type string.
            val beforeArr = questionBefore!!.split(",")
            this.beforeChapterId = beforeArr[0].toInt()
            this.beforeLevelId = beforeArr[1].toInt()
            this.beforeType = beforeArr[2]
        }
    }

    companion object {
        /**
         * This is the number of question ids per page. It sets both the starting page in
         * `requestQuestions` and the slice size in `loadQuestionPage`.
         */
        private const val BATCH_SIZE = 100
    }
}
