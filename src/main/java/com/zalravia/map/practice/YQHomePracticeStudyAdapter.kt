/*
 * Shows a map's practice content as an expandable list of chapters, levels, exercise types and
 * study-card or video rows, and opens the exercise, study-card or video screen for the row that is
 * tapped. convert binds each row by view type and sets click listeners that either toggle
 * expansion or call selectLevel or selectType. The selection methods write the chosen chapter,
 * level and type into adapter fields and into ExercisePositionStore. reloadQuestions then clears
 * the lists, and requestQuestions asks the repository for the level's questions through callback,
 * which filters and caches the data, picks a page and calls loadQuestions. When that page arrives,
 * openExercise passes the shared fields to the exercise screen, and moveToNextExercise advances
 * the stored position and runs the same request path again.
 */
package com.zalravia.map.practice

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.zalravia.base.utils.AttrResolver
import com.zalravia.base.utils.ClickThrottle
import com.zalravia.base.utils.ExercisePositionStore
import com.zalravia.base.utils.NetworkUtils
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.PreferenceStore
import com.zalravia.base.utils.ScreenUtils2
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.cache.ExerciseAnswerStore
import com.zalravia.cache.PracticeCache
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean
import com.zalravia.logicprocessor.model.mission.YQChapter
import com.zalravia.logicprocessor.model.mission.YQExerciseQuestionStats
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
import kotlin.ranges.coerceAtMost

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * mchapter becomes the adapter's data set, while chapters keeps its own copy for looking up parent
 * chapters and levels by levelFirstPos and levelSecondPos. isSubjective picks which levels,
 * exercises and counts every lookup reads, and it is also sent as page index 1 (subjective) or 0.
 */
class YQHomePracticeStudyAdapter(mchapter: List<YQChapter>, context: YQBaseActivity, private val map: YQMap, private val isSubjective: Boolean) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(mchapter) {
    //数据全局上下文
    private lateinit var context: YQBaseActivity
    private var layoutInflater: LayoutInflater? = null

    /**
     * Lookup list for the position fields that every item carries. init stores a copy of the
     * constructor list, while updateChapters stores the caller's list as given and also hands it
     * to setNewData.
     */
    var chapters: List<YQChapter> = ArrayList()
    /**
     * Set once from map.id in init. It feeds the preference key in loadLastPosition, the cache and
     * answer-store keys, and every navigation extra.
     */
    private var missionId: Int
    /**
     * lastChapterId, lastLevelId and lastType hold the last practised position read by
     * loadLastPosition. Rows whose real ids and type match get the tv_before_level marker. Without
     * a stored value they stay 0 and empty.
     */
    private var lastChapterId: Int = 0
    private var lastLevelId: Int = 0
    private var lastType = ""
    private var isNewLevel: Boolean = false
    /**
     * The chapter, level and type fields from here down to currentType describe the current
     * selection. selectLevel, selectType and the moveTo methods fill them, and requestQuestions,
     * the callback and openExercise read them. They must be set before reloadQuestions is called.
     */
    private var chapterId: Int = 0
    private var realChapterId: Int = 0
    private var chapterName = ""
    private var levelId: Int = 0
    private var realLevelId: Int = 0
    private var currentType = ""
    private var levelName: String = ""
    /**
     * Page index in units of PAGE_SIZE ids. requestQuestions derives it from the stored answer
     * index, and the callback clamps it to the last page before loadQuestions uses it.
     */
    private var pageCount: Int = 0
    /**
     * Scratch TypedValue reused by almost every resolveAttribute call, including the one in
     * applyItemBackground. Each resourceId has to be read right after it is resolved, because the
     * next resolve overwrites it.
     */
    private val backgroundValue: TypedValue = TypedValue()
    private val selectedBackgroundValue: TypedValue = TypedValue()
    /**
     * exerciseUpdateTime and currentIndex come from the latest callback response and are forwarded
     * unchanged as extras by openExercise.
     */
    private var exerciseUpdateTime: Long = 0
    private var currentIndex: Int = 0
    private var questionCount: Int = 0
    /**
     * Questions for the current page, in idList order. The success path of loadQuestions appends
     * to it, so reloadQuestions clears it before every request.
     */
    private var questionList: ArrayList<YQQuestion> = ArrayList()
    /**
     * Exercise records from the response, trimmed to the returned question ids. They are saved as
     * JSON to ExerciseAnswerStore and also serialized into sessionKey by openExercise.
     */
    private var exerciseList: ArrayList<YQQuestionExerciseModel.DataBean> = ArrayList()
    /**
     * Replaced only when a response carries groupClassify, so otherwise the list from an earlier
     * response stays in place.
     */
    private var groupClassifyList: ArrayList<YQGroupClassifyBean> = ArrayList()
    /**
     * Computed by selectLevel or selectType. openExercise sends its negation as INTENT_IS_LOCK.
     */
    private var isLocked = false
    /**
     * Only selectType writes this. openExercise attaches the group classify list only when the
     * value is 0 or 1.
     */
    private var exerciseCountExceptCard = 0
    /**
     * One-shot guard, so the entry level is auto-expanded at most once for the life of this
     * adapter.
     */
    private var entryLevelExpanded = false

    /**
     * View types 0 to 3 map to the chapter, level, exercise-type and study-card or video layouts,
     * and convert switches on the same numbers. loadLastPosition runs last because its key needs
     * missionId.
     */
    init {
        chapters = ArrayList(mchapter)
        addItemType(0, R.layout.item_home_practice_chapter)
        addItemType(1, R.layout.item_home_practice_level)
        addItemType(2, R.layout.item_home_practice_level_type)
        addItemType(3, R.layout.item_home_practice_level_type_study)
        this.context = context
        this.layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        missionId = map.id
        loadLastPosition()
    }

    /**
     * Copies the chapter's identity into the selection fields that openExercise sends. An empty
     * name is replaced by the invalid_data string, so CHAPTER_NAME is never sent empty.
     */
    private fun updateChapterInfo(chapter: YQChapter) {
        chapterId = chapter.id
        chapterName = if (TextUtils.isEmpty(chapter.name)) context.getString(R.string.invalid_data) else chapter.name
        realChapterId = chapter.realChapterId
    }

    /**
     * With isSelected true, the row gets the bottom-rounded bordered shape that closes a chapter
     * card, and false is passed to setGone for all three line views. With false, it gets a plain
     * theme colour and true is passed to setGone for all three. Both branches overwrite
     * backgroundValue.
     */
    private fun applyItemBackground(holder: BaseViewHolder, isSelected: Boolean) {
        if (isSelected) {
            context.theme.resolveAttribute(R.attr.bg_shape_bottom_radius_6dp_stroke_1dp_e3e5e9_1b1b1b_no_top, backgroundValue, true)
            holder.setBackgroundRes(R.id.content_layout, backgroundValue.resourceId)
            holder.setGone(R.id.view_line, false)
            holder.setGone(R.id.view_line_left, false)
            holder.setGone(R.id.view_line_right, false)
        } else {
            context.theme.resolveAttribute(R.attr.color_ffffff_1b1b1b, backgroundValue, true)
            holder.setBackgroundColor(R.id.content_layout, ContextCompat.getColor(context, backgroundValue.resourceId))
            holder.setGone(R.id.view_line, true != isSelected)
            holder.setGone(R.id.view_line_left, true)
            holder.setGone(R.id.view_line_right, true)
        }
    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param item   The item to render at the given position.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity?) {
        // Written on every bind, and again inside each click listener, so the page index matches
        // isSubjective when a click runs.
        AppConfig.instance.setPageIndex(if (isSubjective) 1 else 0)
        // Any exception while binding is printed and the row stays partly bound. The chapter and
        // level branches also have their own inner try.
        try {
            when (holder.itemViewType) {
                0 -> {
                    try {
                        val chapter: YQChapter = item as YQChapter
                        // Shows the exercised total against the chapter's total for the current
                        // isSubjective side, formatted with rank_correct.
                        val totalCount = chapter.getChapterExercisedTotalCount(isSubjective)
                        holder.setText(R.id.count, context.getString(R.string.rank_correct, totalCount, chapter.getChapterExerciseTotalCount(isSubjective)))
                        // The guide animation is handled only for the first chapter (levelFirstPos
                        // 0) while the preference flag is unset. The first chapter click sets the
                        // flag and flips the guide view back.
                        if (!PreferenceStore.instance.getBoolean2("PREFERENCE_HAS_SHOW_PRATCIE", false) && chapter.levelFirstPos == 0) {
                            holder.setGone(R.id.iv_mission_guide, true)
                            // RESOURCE disk caching stores the decoded resource, so rebinding the
                            // guide does not decode it again.
                            val options = RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .fitCenter()
                            Glide.with(context)
                                    .load(R.drawable.ic_guide_select_a_knowledge_chapter_lets_practice)
                                    .apply(options)
                                    .into(holder.getView(R.id.iv_mission_guide) as ImageView)
                        } else {
                            holder.setGone(R.id.iv_mission_guide, false)
                        }
                        holder.setText(R.id.name, chapter.name)
                        // An expanded chapter uses a top-rounded shape, so the level rows below
                        // can continue the card. A collapsed one uses a fully rounded shape. Both
                        // values are resolved here and applied after the marker is set.
                        if (chapter.isExpanded) {
                            context.theme.resolveAttribute(R.attr.fra_error_set_level1_selected_theme_color, backgroundValue, true)
                            context.theme.resolveAttribute(R.attr.bg_shape_top_radius_6dp_stroke_1dp_e3e5e9_1b1b1b_no_bottom, selectedBackgroundValue, true)
                        } else {
                            context.theme.resolveAttribute(R.attr.fra_error_set_level1_default_theme_color, backgroundValue, true)
                            context.theme.resolveAttribute(R.attr.bg_shape_radius_6dp_stroke_1dp_e3e5e9_121212, selectedBackgroundValue, true)
                        }
                        holder.setGone(R.id.tv_before_level, false)
                        // The last-position marker is set on the chapter only while it is
                        // collapsed. Once it is expanded, the marker logic moves to the matching
                        // child rows.
                        if (!chapter.isExpanded && chapter.realChapterId == lastChapterId) {
                            holder.setGone(R.id.tv_before_level, true)
                        }
                        holder.setImageResource(R.id.image_view, backgroundValue.resourceId)
                        holder.setBackgroundRes(R.id.content_layout, selectedBackgroundValue.resourceId)
                        holder.itemView.setOnClickListener(View.OnClickListener { view: View? ->
                            AppConfig.instance.setPageIndex(if (isSubjective) 1 else 0)
                            if (!PreferenceStore.instance.getBoolean2("PREFERENCE_HAS_SHOW_PRATCIE", false)) {
                                PreferenceStore.instance.putBoolean("PREFERENCE_HAS_SHOW_PRATCIE", true)
                                holder.setGone(R.id.iv_mission_guide, false)
                            }
                            // The position is read when the click runs rather than when the row is
                            // bound, because expanding or collapsing other rows shifts positions.
                            val clickPosition = holder.getAbsoluteAdapterPosition()
                            if (chapter.isExpanded) {
                                // expand and collapse insert or remove the item's children
                                // directly below it, with animation turned off.
                                collapse(clickPosition, false)
                            } else {
                                expand(clickPosition, false)
                            }
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                1 -> {
                    val level: YQLevel
                    try {
                        level = item as YQLevel
                        holder.setText(R.id.name, level.name)
                        // Expands the level matching entryIndex when it has more than one
                        // exercise. The 200 ms delay reads the adapter position when it runs, not
                        // when it is posted. The expand is posted only on the first bind of that row.
                        if (level.id == StudyDataManager.getInstance().entryIndex && level.exercises.size > 1 && !entryLevelExpanded) {
                            entryLevelExpanded = true
                            // The level found here has more than one exercise, so expanding it
                            // shows its type rows.
                            Handler(Looper.getMainLooper()).postDelayed({ expand(holder.getAbsoluteAdapterPosition(), false) }, 200)
                        }
                        // Sums correct plus wrong over the level's types. For example, types with
                        // 3+2 and 4+0 give 9. The inner try keeps a bad element from failing the
                        // row, and the count then holds the partial sum.
                        val levelTypeStats = level.getExercises(isSubjective) as List<YQExerciseQuestionStats.Stats.TypeStats>
                        var count = 0
                        try {
                            for (levelTypeStat in levelTypeStats) {
                                count += levelTypeStat.correct + levelTypeStat.wrong
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        holder.setText(R.id.count, context.getString(R.string.rank_correct, count, level.getExercisesLevelTotalCount(isSubjective)))
                        // True when this level is its chapter's final one on the current side. For
                        // example, with 4 levels that is levelSecondPos 3. The last row closes the
                        // chapter card with a bottom-rounded border.
                        val isLastLevel: Boolean = (level.levelSecondPos == chapters[level.levelFirstPos].getExerciseLevels(isSubjective).size - 1)
                        // A level with several types can be expanded: it has no forward arrow, and
                        // its icon reflects whether it is expanded. A level with one type shows a
                        // dot and a forward arrow, and a tap starts practice through selectLevel.
                        if (level.stats.getTypeStats(isSubjective).size > 1) {
                            (holder.getView(R.id.count) as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            if (level.isExpanded) {
                                holder.setGone(R.id.upper_line, false)
                                context.theme.resolveAttribute(R.attr.fra_error_set_level2_selected_theme_color, backgroundValue, true)
                                // The image is set before applyItemBackground, because that call
                                // overwrites backgroundValue.
                                holder.setImageResource(R.id.image_view, backgroundValue.resourceId)
                                holder.setGone(R.id.under_line, true)
                                // An expanded level is followed by its own type rows, so it gets
                                // the plain background whether or not it is the last level.
                                if (isLastLevel) {
                                    applyItemBackground(holder, false)
                                } else {
                                    applyItemBackground(holder, false)
                                }
                            } else {
                                context.theme.resolveAttribute(R.attr.fra_error_set_level2_default_theme_color, backgroundValue, true)
                                holder.setImageResource(R.id.image_view, backgroundValue.resourceId)
                                holder.setGone(R.id.upper_line, false)
                                holder.setGone(R.id.under_line, false)
                                if (isLastLevel) {
                                    applyItemBackground(holder, true)
                                } else {
                                    applyItemBackground(holder, false)
                                }
                            }
                        } else {
                            holder.setGone(R.id.upper_line, false)
                            holder.setGone(R.id.under_line, false)
                            context.theme.resolveAttribute(R.attr.fra_error_set_level_dot, backgroundValue, true)
                            holder.setImageResource(R.id.image_view, backgroundValue.resourceId)
                            // backgroundValue is reused for the arrow. This is safe only because
                            // the dot image has already been applied.
                            context.theme.resolveAttribute(R.attr.fra_forward_icon_13_22, backgroundValue, true)
                            (holder.getView(R.id.count) as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, backgroundValue.resourceId, 0)
                            if (isLastLevel) {
                                applyItemBackground(holder, true)
                            } else {
                                applyItemBackground(holder, false)
                            }
                        }
                        holder.setGone(R.id.view_line, false)
                        holder.setGone(R.id.tv_before_level, false)
                        val chapter = chapters[level.levelFirstPos]
                        // The collapsed level that matches the last chapter and level ids gets the
                        // marker. Once expanded, the marker check passes to its type rows.
                        if (!level.isExpanded && chapter.realChapterId == lastChapterId && level.realLevelId == lastLevelId) {
                            holder.setGone(R.id.tv_before_level, true)
                        }
                        holder.itemView.setOnClickListener(View.OnClickListener { view: View ->
                            AppConfig.instance.setPageIndex(if (isSubjective) 1 else 0)
                            // Fills the chapter fields that openExercise sends. It must run before
                            // selectLevel, which can start the request at once.
                            updateChapterInfo(chapter)
                            val clickPosition = holder.getAbsoluteAdapterPosition()
                            // selectLevel returns true only after it has started practice for a
                            // single-type level. In that case the row is not toggled.
                            if (selectLevel(chapter, level)) return@OnClickListener
                            if (level.isExpanded) {
                                collapse(clickPosition, false)
                            } else {
                                expand(clickPosition, false)
                            }
                        })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                2 -> {
                    // item1 gives only positions and the type label. The counts are read again
                    // through chapters using the three positions, so they reflect the current
                    // chapters data.
                    val item1: YQExerciseQuestionStats.Stats.TypeStats = item as YQExerciseQuestionStats.Stats.TypeStats
                    val itemExercise = (chapters[item1.levelFirstPos].getExerciseLevels(isSubjective)[item1.levelSecondPos] as YQLevel).getExercises(isSubjective)[item1.levelThirdPos] as YQExerciseQuestionStats.Stats.TypeStats
                    val correctCount: Int = itemExercise.correct + itemExercise.wrong
                    // The count text depends on the row: a learn card shows its card count, a
                    // video shows its minutes, and any other type shows answered against total.
                    val countTxt: String = if (itemExercise.isLearnCard) {
                        context.getString(R.string.card_count, itemExercise.learnCardCount)
                    } else if (itemExercise.isLearnVideo) {
                        context.getString(R.string.video_minute, itemExercise.video.minuteLength)
                    } else {
                        context.getString(R.string.rank_correct, correctCount, itemExercise.count)
                    }
                    holder.setText(R.id.name, item1.type)
                    // lastLevel and bottomType together mark the final type of the final level,
                    // which is the bottom row of the chapter card.
                    val lastLevel: Boolean = (item1.levelSecondPos == chapters[item1.levelFirstPos].getExerciseLevels(isSubjective).size - 1)
                    val bottomType: Boolean = (item1.levelThirdPos == (chapters[item1.levelFirstPos].getExerciseLevels(isSubjective)[item1.levelSecondPos] as YQLevel).getExercises(isSubjective).size - 1)
                    val chapterId = chapters[item1.levelFirstPos].realChapterId
                    val level = chapters[item1.levelFirstPos].getExerciseLevels(isSubjective)[item1.levelSecondPos] as YQLevel
                    val chapter = chapters[item1.levelFirstPos]
                    if (bottomType && lastLevel) {
                        holder.setGone(R.id.under_line, false)
                        // An expanded learn-card type that also has a video has its study rows
                        // below it. It keeps view_line and does not get the bottom-rounded
                        // background.
                        if (itemExercise.isLearnCard && itemExercise.video != null) {
                            if (item1.isExpanded) {
                                holder.setGone(R.id.view_line, false)
                            } else {
                                applyItemBackground(holder, true)
                            }
                        } else {
                            applyItemBackground(holder, true)
                        }
                    } else {
                        applyItemBackground(holder, false)
                        holder.setGone(R.id.under_line, false == bottomType)
                        // The upper_line image is taken from the theme line-colour attribute
                        // resolved by resolveLineColor.
                        holder.setImageResource(R.id.upper_line, resolveLineColor(context).resourceId)
                    }
                    holder.setGone(R.id.tv_before_level, false)
                    // The marker needs the type label, real chapter id and real level id all to
                    // match the last stored position.
                    if (item1.type == lastType && chapterId == lastChapterId && level.realLevelId == lastLevelId) {
                        holder.setGone(R.id.tv_before_level, true)
                    }
                    holder.getView<View>(R.id.count)
                    holder.setText(R.id.count, countTxt)
                    holder.itemView.setOnClickListener(View.OnClickListener { view: View? ->
                        AppConfig.instance.setPageIndex(if (isSubjective) 1 else 0)
                        val clickPosition = holder.getAbsoluteAdapterPosition()
                        // On every path shown, selectType returns false, so the expansion toggle
                        // below runs after each selection attempt.
                        if (selectType(chapter, level, itemExercise)) return@OnClickListener
                        if (item1.isExpanded) {
                            collapse(clickPosition, false)
                        } else {
                            expand(clickPosition, false)
                        }
                    })
                }

                3 -> {
                    val studyCardBean: YQStudyCardBean = item as YQStudyCardBean
                    // Level and chapter are looked up from the row's positions, so the click opens
                    // the study or video screen with real ids.
                    val level: YQLevel = chapters[studyCardBean.levelFirstPos].getExerciseLevels(isSubjective)[studyCardBean.levelSecondPos] as YQLevel
                    val chapter: YQChapter = chapters[studyCardBean.levelFirstPos]
                    holder.setText(R.id.tv_study_type, studyCardBean.name)
                    // Type 0 is treated as a learn card with a card count. Any other value is
                    // treated as a video, and video.minuteLength is read.
                    if (studyCardBean.type == 0) {
                        holder.setText(R.id.study_card_count, context.getString(R.string.card_count, studyCardBean.learnCardCount))
                    } else {
                        holder.setText(R.id.study_card_count, context.getString(R.string.video_minute, studyCardBean.video.minuteLength))
                    }

                    // 判断是否显示最后一个节点。
                    val isLastLevel: Boolean = (studyCardBean.levelSecondPos == this.chapters[studyCardBean.levelFirstPos].getExerciseLevels(isSubjective).size - 1)
                    val isLastType: Boolean = (studyCardBean.levelThirdPos == (this.chapters[studyCardBean.levelFirstPos].getExerciseLevels(isSubjective)[studyCardBean.levelSecondPos] as YQLevel).getExercises(isSubjective).size - 1)
                    // A row with levelFourPos 1 is treated as the lower of the sub-rows. The
                    // top-line and bottom-line views are switched by levelFourPos 0 and 1.
                    val isBottom: Boolean = studyCardBean.levelFourPos == 1
                    if (studyCardBean.levelFourPos == 0) {
                        holder.setGone(R.id.view_top_line, true)
                    } else {
                        holder.setGone(R.id.view_top_line, false)
                    }
                    if (studyCardBean.levelFourPos == 1) {
                        holder.setGone(R.id.rl_bottom_line, true)
                    } else {
                        holder.setGone(R.id.rl_bottom_line, false)
                    }
                    val rlContent: RelativeLayout = holder.getView(R.id.content_layout) as RelativeLayout
                    val llp: ViewGroup.LayoutParams = rlContent.layoutParams
                    // The lower sub-row of the last type of the last level ends the chapter card:
                    // it is 64dp tall with a bottom-rounded border. Any other row has no
                    // background and is 51dp tall for levelFourPos 1, or 40dp otherwise.
                    if (isLastLevel && isLastType && isBottom) {
                        llp.height = AppConfig.instance.dpToPxApply(64F)
                        holder.setGone(R.id.view_bottom_left, true)
                        holder.setGone(R.id.view_bottom_white_line, true)
                        holder.setGone(R.id.view_bottom_right, true)
                        context.theme.resolveAttribute(R.attr.bg_shape_bottom_radius_6dp_stroke_point_5dp_e3e5e9_121212, backgroundValue, true)
                        holder.setBackgroundRes(R.id.rl_study_bg, backgroundValue.resourceId)
                    } else {
                        holder.setGone(R.id.view_bottom_left, true)
                        holder.setGone(R.id.view_bottom_white_line, false)
                        holder.setGone(R.id.view_bottom_right, true)
                        holder.setBackgroundRes(R.id.rl_study_bg, 0)
                        if (studyCardBean.levelFourPos == 1) {
                            llp.height = AppConfig.instance.dpToPxApply(51F)
                        } else {
                            llp.height = AppConfig.instance.dpToPxApply(40F)
                        }
                    }
                    // The layout params are assigned back so the changed height causes a new
                    // layout pass.
                    rlContent.layoutParams = llp
                    holder.itemView.setOnClickListener { view ->
                        AppConfig.instance.setPageIndex(if (isSubjective) 1 else 0)
                        // A card row moves to the type after levelThirdPos and opens the study
                        // screen. Any other row opens the video with the level's and chapter's
                        // real ids.
                        if (studyCardBean.type == 0) {
                            openNextStudy(studyCardBean.levelThirdPos, level, chapter)
                        } else {
                            openVideo(studyCardBean.video, level.realLevelId, chapter.realChapterId)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resolves the theme's line-colour attribute. Its resourceId is used as the upper_line image
     * in type rows.
     */
    private fun resolveLineColor(context: Context) = AttrResolver.instance.resolveThemeValue(context, R.attr.color_27c2b2_a0a0a0_38b0fb_a0a0a0)

    /**
     * The same list object becomes both the lookup list and the adapter data, so item positions
     * and chapters indexes stay aligned.
     */
    fun updateChapters(chapters: List<YQChapter>) {
        this.chapters = chapters
        setNewData(chapters)
    }

    /**
     * Orders questions by the shared idList. For each id in turn, the first matching question is
     * moved from list into the result. For example, with ids [7,3,9] and list [9,3], the result is
     * [3,9]: 7 is skipped because it is missing. The input list is changed, and questions whose
     * ids are not in idList are left in it and dropped.
     */
    private fun extractAnsweredQuestions(list: MutableList<YQQuestion>): List<YQQuestion> {
        val idList = StudyDataManager.getInstance().idList
        val restList = ArrayList<YQQuestion>()
        for (qid in idList) {
            val it = list.iterator()
            while (it.hasNext()) {
                val q = it.next()
                if (qid == q.id) {
                    restList.add(q)
                    it.remove()
                    break
                }
            }
        }
        return restList
    }

    /**
     * Handles the response to requestQuestions. It is also handed out by getCallback, so callers
     * outside the adapter deliver to the same state.
     */
    private val callback = object : YQMapPracticeDataSource.GetMapWriteLevelQuestionCallback {
        // On failure, only the loading view and an error are handled. The selection fields and the
        // cleared lists stay as they are.
        override fun onDataNotAvailable(apiException: ApiException?) {
            context.hideLoading()
            context.showRequestError(context, apiException)
        }

        override fun onMapWriteLevelQuestionLoaded(practiceModel: YQMapWriteLevelQuestionModel) {
            try {
                // Only the online path goes on to load questions. The offline path keeps the
                // response data but opens nothing.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (practiceModel.exerciseData.isNotEmpty()) {
                        // This appends, which relies on reloadQuestions having cleared the list
                        // first.
                        exerciseList.addAll(practiceModel.exerciseData)
                    }
                    exerciseUpdateTime = practiceModel.exerciseUpdateTime
                    // Reset to 0 so that a response without exerciseStats does not carry over an
                    // earlier index.
                    currentIndex = 0
                    if (practiceModel.exerciseStats != null) {
                        currentIndex = practiceModel.exerciseStats.currentIndex
                    }
                    if (practiceModel.groupClassify != null) groupClassifyList = practiceModel.groupClassify as ArrayList<YQGroupClassifyBean>
                    val studyDataManager = StudyDataManager.getInstance()
                    // The id list is stored globally. loadQuestions pages through it with
                    // getIdPage, and extractAnsweredQuestions uses it to order results.
                    studyDataManager.idList = practiceModel.questionIds
                    val it = exerciseList.iterator()
                    val ids = studyDataManager.idList as MutableList<Int>
                    // Removes exercise records whose id is not among the returned questionIds, so
                    // saved answers match the question set.
                    while (it.hasNext()) {
                        val model = it.next()
                        if (!ids.contains(model.id)) it.remove()
                    }
                    // The question count is cached per mission, real level and type, and also kept
                    // for the QUESTION_COUNT extra.
                    PracticeCache.getInstance().updateQuestionCount(missionId, realLevelId, currentType, practiceModel.questionCount)
                    questionCount = practiceModel.questionCount
                    val questionJson = JSONArray(YQGsonUtils.toJson(exerciseList))
                    ExerciseAnswerStore().saveAnswers(missionId, realLevelId, currentType, questionJson)
                    // Last page index, so 250 ids give 2 and 100 ids give 0.
                    val pageable = ((practiceModel.questionIds.size - 1) / PAGE_SIZE)
                    // Clamps the stored page to the last page. For example, a stored page of 3
                    // with 250 ids becomes 2.
                    pageCount = pageCount.coerceAtMost(pageable)
                    StudyDataManager.getInstance().selectedId = pageCount
                    loadQuestions(pageCount)
                } else {
                    context.hideLoading()
                    context.showNoNetworkToast()
                    // Offline, the response lists replace the fields outright, without filtering
                    // or caching.
                    exerciseList = practiceModel.exerciseData as ArrayList<YQQuestionExerciseModel.DataBean>
                    questionList = practiceModel.questions
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the same callback instance that requestQuestions uses.
     */
    fun getCallback(): YQMapPracticeDataSource.GetMapWriteLevelQuestionCallback {
        return callback
    }

    /**
     * Fetches the question objects for one PAGE_SIZE slice of idList. On success they are ordered
     * by idList, appended and cached, and the exercise screen opens only when questionList is not
     * empty.
     */
    private fun loadQuestions(pageCount: Int) {
        val idPage = StudyDataManager.getInstance().getIdPage(pageCount, PAGE_SIZE)
        Injection.provideMapLevelRepository().getQuestionByIds(idPage, object : YQMapLevelDataSource.GetQuestionByIdsCallback {
            override fun onDataNotAvailable(apiException: ApiException) {
                context.hideLoading()
                context.showRequestError(context, apiException)
            }

            override fun onQuestionByIdsLoaded(list: ArrayList<YQQuestion>) {
                // Connectivity is checked again when the response arrives. Offline, the loaded
                // page is discarded.
                if (NetworkUtils.isNetworkAvailable()) {
                    val list1: List<YQQuestion> = extractAnsweredQuestions(list)
                    questionList.addAll(list1)
                    PracticeCache.getInstance().saveQuestions(missionId, realLevelId, questionList)
                    if (questionList.isNotEmpty()) openExercise()
                    context.hideLoading()
                } else {
                    context.hideLoading()
                    context.showNoNetworkToast()
                }
            }
        })
    }

    /**
     * Publishes questionList through StudyDataManager and picks the H5 challenge route when the
     * current screen type is in the configured list. It then sends the selection fields, reading
     * the stored chapter, level and type positions.
     */
    private fun openExercise() {
        StudyDataManager.getInstance().setQuestions(questionList)
        val selectedLevelPosition = ExercisePositionStore.instance.levelIndex
        val selectedChapterPosition = ExercisePositionStore.instance.chapterIndex
        val selectedTypePosition = ExercisePositionStore.instance.typeIndex
        val postcard = if (AppMetaConfig.getInstance().getQuestionRenderTypeH5List().contains(ScreenUtils2.getScreenType())) {
            ARouter.getInstance().build("/exercise/detail_challenge")
        } else {
            ARouter.getInstance().build("/exercise/challenge")
        }
        // sessionKey carries the exercise records as JSON. It is set to null when there are none,
        // so an earlier level's records are not reused.
        if (!exerciseList.isNullOrEmpty()) {
            StudyDataManager.getInstance().sessionKey = YQGsonUtils.toJson(exerciseList)
        } else {
            StudyDataManager.getInstance().sessionKey = null
        }
        // INTENT_IS_LAST is true only when the chapter, level and type positions are each the last
        // on the current side. For example, with 3 chapters, 5 levels and 2 types, that means
        // positions 2, 4 and 1.
        postcard.withInt("MISSION_ID", missionId)
                .withInt("REAL_LEVEL_ID", realLevelId)
                .withInt("LEVEL_ID", levelId)
                .withString("LEVEL_NAME", levelName)
                .withInt("CHAPTER_ID", chapterId)
                .withString("CHAPTER_NAME", chapterName)
                .withString("TYPE", currentType)
                .withInt("FROM_TYPE", 22)
                .withBoolean("INTENT_IS_LOCK", !isLocked)
                .withInt("EXERCISE_MODEL", 1)
                .withInt("QUESTION_COUNT", questionCount)
                .withInt("INTENT_SOURCE", 0)
                .withBoolean("INTENT_IS_LAST", selectedChapterPosition + 1 == map
                        .getExerciseChapters(isSubjective).size &&
                        selectedLevelPosition + 1 == chapters[selectedChapterPosition]
                                .getExerciseLevels(isSubjective).size &&
                        (selectedTypePosition + 1) == ((chapters[selectedChapterPosition].getExerciseLevels(isSubjective)[selectedLevelPosition] as YQLevel)
                                .stats.getTypeStats(isSubjective).size))
                .withInt("REAL_CHAPTER_ID", realChapterId)
                .withBoolean("INTENT_LEARN_CARD_LEVEL", true)
                .withLong("INTENT_EXERCISE_UPDATE_TIME", exerciseUpdateTime)
                .withInt("CURRENT_INDEX", currentIndex)
        // Group classify data goes only to levels with at most one exercise that is not a card.
        if (exerciseCountExceptCard == 1 || exerciseCountExceptCard == 0) {
            postcard.withParcelableArrayList("INTENT_GROUP_CLASSIFY", groupClassifyList)
        }
        // STATS is the JSON of the selected level's stats for currentType. A JSONException leaves
        // statsJson null, and the extra is then left out.
        var statsJson: JSONObject? = null
        try {
            val level = chapters[selectedChapterPosition].getExerciseLevels(isSubjective)[selectedLevelPosition] as YQLevel
            statsJson = JSONObject(YQGsonUtils.toJson(level.getExerciseType(currentType)))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (null != statsJson) postcard.withString("STATS", statsJson.toString())
        // Started with request code 8, the same code used by openStudyCardLevel.
        postcard.navigation(context, 8)
    }

    /**
     * The flag isLearnCardStyleTest chooses between two study-card routes. Both get the same ids
     * plus FROM_SUBJECT.
     */
    private fun openStudyCardLevel(missionId: Int, realLevelId: Int, chapterId: Int, levelId: Int, realChapterId: Int) {
        val path = if (StudyDataManager.getInstance().isLearnCardStyleTest) "/card/study_plan_b" else "/card/study"
        ARouter.getInstance().build(path)
                .withInt("MISSION_ID", missionId)
                .withInt("REAL_LEVEL_ID", realLevelId)
                .withInt("CHAPTER_ID", chapterId)
                .withInt("LEVEL_ID", levelId)
                .withInt("REAL_CHAPTER_ID", realChapterId)
                .withBoolean("INTENT_LEARN_CARD_LEVEL", true)
                .withBoolean("FROM_SUBJECT", isSubjective)
                .navigation(context, 8)
    }

    /**
     * Without a network it shows a toast and does nothing else. Otherwise it copies the video
     * fields into a group bean and opens the player without a request code.
     */
    private fun openVideo(video: YQMapVideo, realLevelId: Int, realChapterId: Int) {
        if (!NetworkUtils.isNetworkAvailable()) {
            context.showNoNetworkToast()
            return
        }
        val videoGroup = YQVideoGroupBean()
        videoGroup.name = video.name
        videoGroup.roomId = video.roomId
        videoGroup.coverUrl = video.coverUrl
        videoGroup.password = video.clientPassword
        videoGroup.duration = video.length
        videoGroup.id = video.dataCenterId
        videoGroup.type = video.type.toString()
        videoGroup.sdkId = video.videoId
        videoGroup.listed = video.listed
        // Type 0 uses driver 3 and type 1 uses driver 4. Any other type keeps the video's own
        // driver.
        when (video.type) {
            0 -> videoGroup.driver = 3
            1 -> videoGroup.driver = 4
            else -> videoGroup.driver = video.driver
        }
        ARouter.getInstance().build("/exercise/video_list_player")
                .withParcelable("INTENT_VIDEO_GROUP", videoGroup)
                .withInt("REAL_LEVEL_ID", realLevelId)
                .withInt("MISSION_ID", missionId)
                .withInt("REAL_CHAPTER_ID", realChapterId)
                .navigation()
    }

    /**
     * When DoubleUtils.isFastDoubleClick() is true, only a toast is shown and nothing is requested. Otherwise both lists
     * are cleared before the request, because the response callback appends to them.
     */
    fun reloadQuestions() {
        if (DoubleUtils.isFastDoubleClick()) {
            context.showToast(R.string.fast_text)
            return
        }
        // showLoading is matched by hideLoading in the callback's failure and offline paths, and
        // in the responses handled by loadQuestions.
        context.showLoading()
        questionList.clear()
        exerciseList.clear()
        // This value is replaced straight away, because requestQuestions computes the page from
        // the stored answer index.
        pageCount = 0
        requestQuestions()
    }

    /**
     * Reads the last practised position under a key built from userSession.id + missionId plus a
     * suffix for the current side. The value is expected to be "chapterId,levelId,type". For
     * example, "12,34,A" gives 12, 34 and "A".
     */
    fun loadLastPosition() {
        val stringBuilder = StringBuilder()
        val userSession = UserSession.instance

        stringBuilder.append(userSession.id + missionId)
        stringBuilder.append(
                if (isSubjective) "KEY_HOME_PRACTICE_SUBJECTIVE_QUESTION_BEFORE"
                else "KEY_HOME_PRACTICE_OBJECTIVE_QUESTION_BEFORE")
        val beforePositionString = PreferenceHelper.getInstance().getString(stringBuilder.toString())

        // Precondition: a non-empty value has at least three comma parts, and the first two are
        // integers. Otherwise parseInt or the index throws.
        if (!TextUtils.isEmpty(beforePositionString)) {
            val positionArray = beforePositionString.split(",")
            val chapterIdBefore: Int = Integer.parseInt(positionArray[0])
            val levelIdBefore: Int = Integer.parseInt(positionArray[1])
            val typeBefore: String = positionArray[2]
            lastChapterId = chapterIdBefore
            lastLevelId = levelIdBefore
            lastType = typeBefore
        }
    }

    /**
     * Callers must check first that a next level exists. This method advances the stored level
     * index, resets the type index to 0, and loads the first type and the identity of the new
     * level.
     */
    private fun moveToNextLevel(chapter: YQChapter) {
        val nextLevelPosition = ExercisePositionStore.instance.levelIndex + 1
        ExercisePositionStore.instance.levelIndex = nextLevelPosition
        val level = chapter.getExerciseLevels(isSubjective)[nextLevelPosition] as YQLevel
        ExercisePositionStore.instance.typeIndex = 0
        currentType = (level.getExercises(isSubjective)[0] as YQExerciseQuestionStats.Stats.TypeStats).type
        levelId = level.id
        realLevelId = level.realLevelId
        levelName = level.name
    }

    /**
     * Callers must check first that a next type exists. Only the type changes; the level and
     * chapter fields stay as they are.
     */
    private fun moveToNextType(level: YQLevel) {
        val nextTypePosition = ExercisePositionStore.instance.typeIndex + 1
        ExercisePositionStore.instance.typeIndex = nextTypePosition
        currentType = (level.getExercises(isSubjective)[nextTypePosition] as YQExerciseQuestionStats.Stats.TypeStats).type
    }

    /**
     * The next chapter comes from map.getExerciseChapters rather than from chapters. If that
     * chapter has no levels, the level fields and currentType keep their previous values.
     */
    private fun moveToNextChapter() {
        val nextChapterPosition = ExercisePositionStore.instance.chapterIndex + 1
        ExercisePositionStore.instance.chapterIndex = nextChapterPosition
        ExercisePositionStore.instance.levelIndex = 0
        ExercisePositionStore.instance.typeIndex = 0
        val exerciseChapters = map.getExerciseChapters(isSubjective)
        val chapter = exerciseChapters[nextChapterPosition]
        chapterName = chapter.name
        chapterId = chapter.id
        realChapterId = chapter.realChapterId
        if (exerciseChapters.isNotEmpty()) {
            if (chapter.getExerciseLevels(isSubjective).isNotEmpty()) {
                val level = chapter.getExerciseLevels(isSubjective)[0] as YQLevel
                currentType = (level.getExercises(isSubjective)[0] as YQExerciseQuestionStats.Stats.TypeStats).type
                levelId = level.id
                realLevelId = level.realLevelId
                levelName = level.name
            }
        }
    }

    /**
     * Advances in this order: next type, then next level, then next chapter. For example, on the
     * last type of level 1 of a 2-level chapter, it moves to chapter+1, level 0, type 0. At the
     * very end it returns without loading, and any exception is ignored.
     */
    fun moveToNextExercise() {
        try {
            val currentLevelPosition = ExercisePositionStore.instance.levelIndex
            val currentChapterPosition = ExercisePositionStore.instance.chapterIndex
            val currentTypePosition = ExercisePositionStore.instance.typeIndex
            val currentChapter = chapters[currentChapterPosition]
            val currentLevel = chapters[currentChapterPosition].getExerciseLevels(isSubjective)[currentLevelPosition] as YQLevel
            if (currentTypePosition + 1 < currentLevel.stats.getTypeStats(isSubjective).size) {
                moveToNextType(currentLevel)
            } else {
                if (currentLevelPosition + 1 < currentChapter.getExerciseLevels(isSubjective).size) {
                    moveToNextLevel(currentChapter)
                } else {
                    if (currentChapterPosition + 1 < map.getExerciseChapters(isSubjective).size) {
                        moveToNextChapter()
                    } else {
                        return
                    }
                }
            }
            // Only reached after a move, so the stored position has already changed when the new
            // request starts.
            isNewLevel = true
            reloadQuestions()
        } catch (e: Exception) {
        }
    }

    /**
     * Acts only on types without sub-items. It returns false on every path, so the row listener
     * always decides on expansion. A learn card that has study rows therefore just toggles open.
     */
    fun selectType(chapter: YQChapter, level: YQLevel,
                   typeStats: YQExerciseQuestionStats.Stats.TypeStats): Boolean {
        try {
            // A fast repeated click returns before any field changes.
            if (context.checkFastClick()) return false
            if (null == typeStats.subItems || typeStats.subItems.size <= 0) {
                isNewLevel = false
                levelId = level.id
                realLevelId = level.realLevelId
                levelName = level.name
                ExercisePositionStore.instance.levelIndex = level.levelSecondPos
                ExercisePositionStore.instance.chapterIndex = level.levelFirstPos
                // isLocked is false only when unlockPattern is not 2, this chapter's curLevel is
                // at most 0, it is not the first chapter, and the previous chapter's curLevel
                // differs from its totalLevel. The levelFirstPos != 0 check comes before the index
                // at levelFirstPos - 1.
                isLocked = !(map.metaData.unlockPattern != 2
                        && chapter.curLevel <= 0
                        && level.levelFirstPos != 0
                        && chapters[level.levelFirstPos - 1].curLevel != chapters[level.levelFirstPos - 1].totalLevel)
                exerciseCountExceptCard = level.getExercisesExceptCard(isSubjective)
                if (typeStats.isLearnCard) {
                    // A card type with no study list on this side goes straight to the study
                    // screen. With a list, its rows are shown by expanding instead.
                    if (typeStats.getStudyList(isSubjective) == null || typeStats.getStudyList(isSubjective).size <= 0) {
                        openNextStudy(typeStats.levelThirdPos, level, chapter)
                    } else {
                        return false
                    }
                } else if (typeStats.isLearnVideo) {
                    val video: YQMapVideo = typeStats.video
                    openVideo(video, level.realLevelId, chapter.realChapterId)
                    return false
                } else {
                    // Only ordinary exercise types record their type index and name before loading
                    // questions. Card and video types leave the stored type as it was.
                    ExercisePositionStore.instance.typeIndex = typeStats.levelThirdPos
                    currentType = typeStats.type
                    ExercisePositionStore.instance.currentType = currentType
                    reloadQuestions()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * A rapid click or invalid stats returns false, and the caller then toggles expansion as
     * usual.
     */
    private fun selectLevel(chapter: YQChapter, level: YQLevel): Boolean {
        if (ClickThrottle.isRapidClick()) return false
        // Missing or empty stats show an error toast and start nothing.
        if (level.stats == null || level.stats.getTypeStats(isSubjective).isNullOrEmpty()) {
            context.showToast(R.string.exercise_data_error)
            return false
        }
        val chapterPosition = level.levelFirstPos
        val levelPosition = level.levelSecondPos
        ExercisePositionStore.instance.levelIndex = levelPosition
        // A level with one type skips expanding and starts practice straight away on type
        // 0. Returning true tells the click listener not to toggle expansion.
        if (level.stats.getTypeStats(isSubjective).size <= 1) {
            isNewLevel = false
            currentType = level.stats.getTypeStats(isSubjective)[0].type
            levelId = level.id
            realLevelId = level.realLevelId
            levelName = level.name
            ExercisePositionStore.instance.chapterIndex = level.levelFirstPos
            ExercisePositionStore.instance.typeIndex = 0
            // When the first three conditions hold, isLocked is whether the previous chapter's
            // curLevel equals its totalLevel. Otherwise it is true.
            isLocked = if (map.metaData.unlockPattern != 2 &&
                    chapter.curLevel <= 0 &&
                    level.levelFirstPos != 0) {
                (chapters[chapterPosition - 1].curLevel ==
                        chapters[chapterPosition - 1].totalLevel)
            } else {
                true
            }
            reloadQuestions()
            return true
        }
        return false
    }

    /**
     * If the type after currentTypePosition exists, it becomes the stored type. For example, with
     * 3 types, a card at 1 moves to 2, and a card at 2 changes nothing. The study screen opens
     * either way.
     */
    private fun openNextStudy(currentTypePosition: Int, level: YQLevel, chapter: YQChapter) {
        val nextTypePosition = currentTypePosition + 1
        if (level.getExercises(isSubjective).size > nextTypePosition) {
            ExercisePositionStore.instance.typeIndex = nextTypePosition
            currentType = (level.getExercises(isSubjective)[nextTypePosition] as YQExerciseQuestionStats.Stats.TypeStats).type
            ExercisePositionStore.instance.currentType = currentType
        }
        openStudyCardLevel(missionId, level.realLevelId, chapter.id, level.id, chapter.realChapterId)
    }

    /**
     * The starting page comes from the answer index stored for this level, type and user. For
     * example, index 230 gives page 2. The callback clamps it later against the real id count.
     */
    private fun requestQuestions() {
        val exerciseAnswerStore = ExerciseAnswerStore()
        pageCount = exerciseAnswerStore.getCurrentIndex(realLevelId, currentType, UserSession.instance.id) / PAGE_SIZE
        Injection.provideMapPracticeRepository().getMapPracticeLevelQuestions(missionId, realLevelId, currentType, callback)
    }

    companion object {
        /**
         * Ids per page for getIdPage, and the divisor for both page calculations.
         */
        private const val PAGE_SIZE = 100
    }
}
