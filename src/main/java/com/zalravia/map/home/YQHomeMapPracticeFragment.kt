/*
 * Shows a map's practice content as two expandable lists, one for objective and one for subjective
 * exercises, with progress text and an optional random-exercise entry. The map comes from
 * StudyDataManager, and its practice model arrives through the repository callback in
 * loadMapPractice. Once the model is loaded, refreshPracticeViews sets up the type switch, the
 * entry buttons and the progress text. initRecyclerViews then builds both adapters from chapter
 * trees that buildChapters numbers. The visible list follows isObjectiveMode, which is stored per
 * map and per user under practiceStateKey in PreferenceHelper. RxBus events and activity results
 * write the model to PracticeCache and notify the adapters, and these paths rely on map and
 * practiceModel having been set by a finished load.
 */
package com.zalravia.map.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics2.DisposableManager
import com.zalravia.base.analytics2.RxBus
import com.zalravia.base.fragment.YQBaseDataBindingFragment
import com.zalravia.base.model.UserSession
import com.zalravia.base.utils.AppConfig
import com.zalravia.base.utils.PreferenceHelper
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.cache.PracticeCache
import com.zalravia.databinding.FragmentHomePracticeBinding
import com.zalravia.extensible.request.ApiException
import com.zalravia.logicprocessor.model.Injection
import com.zalravia.logicprocessor.model.mission.YQChapter
import com.zalravia.logicprocessor.model.mission.YQMap
import com.zalravia.logicprocessor.model.mission.YQMapPracticeDataSource
import com.zalravia.logicprocessor.model.mission.YQMapPracticeModel
import com.zalravia.logicprocessor.model.mission.YQQuestionPracticeBean
import com.zalravia.map.practice.YQHomePracticeStudyAdapter
import io.reactivex.disposables.Disposable

/**
 * 首页地图练习页面，展示客观题与主观题两个练习列表
 */
class YQHomeMapPracticeFragment : YQBaseDataBindingFragment<FragmentHomePracticeBinding, YQBaseViewModel>() {

    /**
     * Assigned in onAttach by casting the context, so reading it before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: YQBaseActivity
    /**
     * Read from ARG_MAP_ID in initArguments and left at 0 when no arguments are set. It is used in
     * the preference key, in the random-exercise route and to filter RxBus events.
     */
    private var mapId: Int = 0

    /**
     * Taken from StudyDataManager at load time, not looked up by mapId. Later code unwraps it with
     * !! once a load has succeeded.
     */
    private var map: YQMap? = null
    private var normalAdapter: YQHomePracticeStudyAdapter? = null
    private var subjectiveAdapter: YQHomePracticeStudyAdapter? = null
    /**
     * Set only in onMapPracticeLoaded. While it is null, refreshPracticeViews and both refresh
     * paths do nothing.
     */
    private var practiceModel: YQMapPracticeModel? = null

    /**
     * True shows the objective list. When both types exist it comes from the stored index;
     * otherwise it follows whether objective questions exist.
     */
    private var isObjectiveMode: Boolean = true
    /**
     * Preference key that holds the chosen type index, where 0 means objective. It is assigned in
     * refreshPracticeViews only when both question types are present.
     */
    private var practiceStateKey: String = ""

    override fun createViewModel(): YQBaseViewModel = YQBaseViewModel()

    override fun initArguments() {
        arguments?.let { args -> mapId = args.getInt(ARG_MAP_ID) }
    }

    /**
     * Loading starts as soon as the view is set up, but the lists are only created after the
     * repository answers.
     */
    override fun setupView() {
        loadMapPractice()
    }

    /**
     * Does nothing when StudyDataManager holds no map. On success it stores the model and, unless
     * the activity is finishing, refreshes the header before building the lists. The order matters
     * because initRecyclerViews reads the isObjectiveMode value that refreshPracticeViews sets.
     */
    fun loadMapPractice() {
        map = StudyDataManager.getInstance().map
        map?.let { m ->
            hideProgressBar()
            Injection.provideMapPracticeRepository().getMapPractice(
                m,
                object : YQMapPracticeDataSource.GetMapPracticeCallback {

                    // Failures go to the base fragment's error handling, practiceModel keeps its
                    // old value and no list is built.
                    override fun onDataNotAvailable(exception: ApiException) {
                        handleRequestError(exception)
                    }

                    override fun onMapPracticeLoaded(mapPracticeModel: YQMapPracticeModel) {
                        practiceModel = mapPracticeModel
                        dismissLoading()
                        // Stops here when the host activity is closing, so its views are not
                        // touched; the loading indicator has already been dismissed above.
                        if (mActivity.isFinishing) return
                        refreshPracticeViews()
                        initRecyclerViews()
                    }
                }
            )
        }
    }

    private fun refreshPracticeViews() {
        val practiceData = practiceModel ?: return

        // The counts pick the header mode. When both are above 0 the type switch is enabled.
        // Otherwise the switch is hidden and the mode follows the type that exists; for example, 0
        // objective and 5 subjective gives subjective mode.
        val hasSubjective = practiceData.getSubjectiveTotalCount() > 0
        val hasObjective = practiceData.getTotalCount() > 0

        if (hasSubjective && hasObjective) {
            binding.questionTypeSwitch.visibility = View.VISIBLE
            binding.questionTypeSwitch.text = getString(R.string.objective_question)

            // The icon and background are theme attributes, resolved to resource ids through the
            // activity theme so that they follow the current theme.
            val typesTypeValue = TypedValue()
            mActivity.theme.resolveAttribute(R.attr.ic_switch_question_types, typesTypeValue, true)
            binding.questionTypeSwitch.setCompoundDrawablesRelativeWithIntrinsicBounds(typesTypeValue.resourceId, 0, 0, 0)

            val bgTypeValue = TypedValue()
            mActivity.theme.resolveAttribute(R.attr.bg_shape_radius_10dp_stroke_999999_7c7c7c, bgTypeValue, true)
            binding.questionTypeSwitch.setBackgroundResource(bgTypeValue.resourceId)
            binding.questionTypeSwitch.isEnabled = true
            binding.questionTypeSwitch.setOnClickListener(View.OnClickListener { view ->
                showQuestionTypePopup(hasObjective, view)
            })

            // The key joins the prefix, mapId and user id, so each map and user keeps a separate
            // selection; for example, map 12 and user 34 give KEY_CURRENT_PRACTICE1234.
            val mapIdPracticeKey = StringBuilder().append("KEY_CURRENT_PRACTICE")
                .append(mapId.toString())
                .append(UserSession.getInstance().getId()).toString()
            this.practiceStateKey = mapIdPracticeKey
            // A stored 0, or no stored value, means objective; any other value means subjective.
            val typesIndex = PreferenceHelper.getInstance().getInt(practiceStateKey, 0)
            isObjectiveMode = typesIndex == 0
            binding.questionTypeSwitch.text = if (isObjectiveMode) {
                getString(R.string.objective_question)
            } else {
                getString(R.string.subjective_questions)
            }
        } else {
            isObjectiveMode = hasObjective
            binding.questionTypeSwitch.visibility = View.GONE
            binding.questionTypeSwitch.text =
                if (hasObjective) getString(R.string.objective_question) else getString(R.string.subjective_questions)
            binding.questionTypeSwitch.isEnabled = false

            // Passing 0 to these setters clears the drawable and the background instead of naming
            // a resource.
            val zeroTypePadding = 0
            binding.questionTypeSwitch.setCompoundDrawablesRelativeWithIntrinsicBounds(zeroTypePadding, 0, 0, 0)
            binding.questionTypeSwitch.setBackgroundResource(zeroTypePadding)
        }

        // The random exercise entry appears only when the map's metaData module list contains 1,
        // objective mode is active and objective questions exist. A missing map, metaData or
        // module counts as false.
        val icon = map?.let {
            it.metaData?.module?.contains(1)
        } ?: false
        if (icon && isObjectiveMode && hasObjective) {
            // The two buttons do the same thing, and isCreateDateMatched picks which one is
            // visible.
            if (UserSession.getInstance().isCreateDateMatched) {
                binding.randomExercise.visibility = View.GONE
                binding.randomExerciseAlt.visibility = View.VISIBLE
            } else {
                binding.randomExercise.visibility = View.VISIBLE
                binding.randomExerciseAlt.visibility = View.GONE
            }

            // Both buttons open the same route, passing mapId as MISSION_ID.
            binding.randomExercise.setOnClickListener(View.OnClickListener { view ->
                ARouter.getInstance().build("/exercise/random_exercise").withInt(
                    "MISSION_ID",
                    mapId
                ).navigation()
            })
            binding.randomExerciseAlt.setOnClickListener(View.OnClickListener { view ->
                ARouter.getInstance().build("/exercise/random_exercise").withInt(
                    "MISSION_ID",
                    mapId
                ).navigation()
            })
        } else {
            binding.randomExercise.visibility = View.GONE
            binding.randomExerciseAlt.visibility = View.GONE
        }

        // Accuracy is correct answers divided by finished ones, capped at 100, and 0 when nothing
        // is finished. For example, 7 correct out of 9 finished gives 700 / 9 = 77 by integer
        // division.
        val finishCount = practiceData.getFinishCount()
        val percent = if (finishCount != 0) {
            100.coerceAtMost(
                (practiceData.getCorrectCount() * 100) / finishCount
            )
        } else 0
        binding.objectiveProgress.text = getString(
            R.string.home_practice_objective_progress,
            finishCount,
            practiceData.getTotalCount(),
            percent
        )

        // Subjective progress shows only the counts, with no percentage.
        binding.subjectiveProgress.text = getString(
            R.string.home_practice_subjective_progress,
            practiceData.getSubjectiveFinishCount(),
            practiceData.getSubjectiveTotalCount()
        )
    }

    /**
     * Darkens the status bar while the popup is open and sets it back to transparent on dismiss,
     * on API 21 and later. The dismiss listener re-reads the index under practiceStateKey, so
     * whatever is stored there at dismiss time decides the mode. It then reapplies the switch
     * text, the list visibility and the random-exercise buttons using the same rule as
     * refreshPracticeViews.
     */
    private fun showQuestionTypePopup(hasObjective: Boolean, anchor: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActivity.window.statusBarColor = resources.getColor(R.color.color_99000000)
        }
        val popup = QuestionTypePopup(mActivity, anchor, mapId)
        popup.setOnDismissListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mActivity.window.statusBarColor = Color.TRANSPARENT
            }
            val practiceType = PreferenceHelper.getInstance().getInt(practiceStateKey, 0)
            isObjectiveMode = practiceType == 0
            // Data binding switches the visible list; the adapters are not rebuilt.
            binding.setSubjectiveMode(!isObjectiveMode)
            binding.questionTypeSwitch.text = if (isObjectiveMode) {
                getString(R.string.objective_question)
            } else {
                getString(R.string.subjective_questions)
            }

            val icon = map?.let {
                it.metaData?.module?.contains(1)
            } ?: false
            if (icon && isObjectiveMode && hasObjective) {
                if (UserSession.getInstance().isCreateDateMatched) {
                    binding.randomExercise.visibility = View.GONE
                    binding.randomExerciseAlt.visibility = View.VISIBLE
                } else {
                    binding.randomExercise.visibility = View.VISIBLE
                    binding.randomExerciseAlt.visibility = View.GONE
                }
            } else {
                binding.randomExercise.visibility = View.GONE
                binding.randomExerciseAlt.visibility = View.GONE
            }
        }
        popup.showAtAnchor()
    }

    /**
     * Builds both adapters at once, so switching type later only changes visibility. Nested
     * scrolling is turned off on both lists. buildChapters runs with false and then with true, and
     * each call also sets AppConfig's page index, which ends at 1.
     */
    private fun initRecyclerViews() {
        binding.setSubjectiveMode(!isObjectiveMode)
        binding.objectivePracticeList.isNestedScrollingEnabled = false
        binding.subjectivePracticeList.isNestedScrollingEnabled = false
        binding.objectivePracticeList.layoutManager = LinearLayoutManager(mActivity)
        binding.subjectivePracticeList.layoutManager = LinearLayoutManager(mActivity)

        normalAdapter = YQHomePracticeStudyAdapter(
            buildChapters(false),
            mActivity,
            map!!,
            false
        )
        binding.objectivePracticeList.adapter = normalAdapter
        subjectiveAdapter = YQHomePracticeStudyAdapter(
            buildChapters(true),
            mActivity,
            map!!,
            true
        )
        binding.subjectivePracticeList.adapter = subjectiveAdapter
    }

    /**
     * Prepares the chapter tree for one question type. Every chapter, level, exercise and study
     * item gets its zero-based positions down to its own depth, subItems link each node to the
     * next level, and every node starts collapsed.
     */
    private fun buildChapters(subjectiveType: Boolean): List<YQChapter> {
        AppConfig.getInstance().setPageIndex(if (subjectiveType) 1 else 0)
        val mapData = map
        val chapters = mapData?.getExerciseChapters(subjectiveType) as List<YQChapter>

        try {
            // Worked example: the second study item of the third exercise, in the first level of
            // chapter 0, gets positions 0, 0, 2, 1.
            var chapterIndex = 0
            for (chapter in chapters) {
                chapter.levelFirstPos = chapterIndex
                chapter.subItems = chapter.getExerciseLevels(subjectiveType)
                chapter.setExpanded(false)

                var levelSecondPos = 0
                for (level in chapter.getExerciseLevels(subjectiveType)) {
                    level.levelFirstPos = chapterIndex
                    level.levelSecondPos = levelSecondPos

                    // Exercises typed 简答填空 are removed through the iterator while looping, which
                    // avoids ConcurrentModificationException. The subItems assignment and the loop
                    // below call getExercises again.
                    val iterator = level.getExercises(subjectiveType).iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().type == "简答填空") {
                            iterator.remove()
                        }
                    }

                    level.subItems = level.getExercises(subjectiveType)
                    level.setExpanded(false)

                    var exerciseIndex = 0
                    for (exercise in level.getExercises(subjectiveType)) {
                        exercise.levelFirstPos = chapterIndex
                        exercise.levelSecondPos = levelSecondPos
                        exercise.levelThirdPos = exerciseIndex

                        // Exercises without a study list keep null subItems and give no positions
                        // to study items.
                        if (exercise.getStudyList(subjectiveType) != null) {
                            exercise.subItems = exercise.getStudyList(subjectiveType)
                        } else {
                            exercise.subItems = null
                        }
                        exercise.setExpanded(false)

                        if (exercise.getStudyList(subjectiveType) != null) {
                            var studyIndex = 0
                            for (study in exercise.getStudyList(subjectiveType)) {
                                study.levelFirstPos = chapterIndex
                                study.levelSecondPos = levelSecondPos
                                study.levelThirdPos = exerciseIndex
                                study.levelFourPos = studyIndex
                                studyIndex += 1
                            }
                        }

                        exerciseIndex += 1
                    }

                    levelSecondPos += 1
                }

                chapterIndex += 1
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return chapters
    }

    /**
     * Subscribes to two RxBus streams and registers both with DisposableManager.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onViewReady() {
        super.onViewReady()

        // A question practice event for this map selects the matching chapter, level and exercise
        // type in the objective adapter, with the chapter and level lookups unwrapped by !!. The
        // sticky event is removed after every delivery, whatever its map.
        questionSubscription = RxBus.getInstance().toObservable(YQQuestionPracticeBean::class.java)
            .subscribe { questionPracticeBean ->
                val realLevelId = questionPracticeBean.getRealLevelId()
                val realChapterId = questionPracticeBean.getRealChapterId()
                val questionType = questionPracticeBean.getType()
                val isCurrentMap = questionPracticeBean.getMapId() == mapId
                if (isCurrentMap && map != null) {
                    val chapterData =
                        map!!.getChapterByRealId(realChapterId)!!
                    val levelData =
                        chapterData.getLevelByRealLevelId(realLevelId)!!
                    val typeStats =
                        levelData.getExerciseType(questionType)
                    if (normalAdapter != null) {
                        normalAdapter!!.selectType(chapterData, levelData, typeStats)
                    }
                }
                RxBus.getInstance().removeSticky(YQQuestionPracticeBean::class.java)
            }

        // Handles map events whose POST_DATA_MAP_KEY is REFRESH_EXERCISE_DATA and whose MISSION_ID
        // matches. It writes the model's exercise and question-count data to PracticeCache, clears
        // the cached question data, reinitializes the model from map and redraws only the
        // objective list.
        mapSubscription = RxBus.getInstance().toObservable(
            HashMap::class.java
        ).subscribe {
            val updateExerciseData = it["POST_DATA_MAP_KEY"] == "REFRESH_EXERCISE_DATA"
            if (updateExerciseData && it["MISSION_ID"] == mapId && practiceModel != null) {
                PracticeCache.getInstance().saveExerciseData(
                    map!!.getId(),
                    practiceModel!!.getExerciseData()
                )
                PracticeCache.getInstance().clearQuestionData(map!!.getId())
                PracticeCache.getInstance().saveQuestionCountData(
                    map!!.getId(),
                    practiceModel!!.getQuestionCountData()
                )
                // The model is reinitialized only after the cache writes; onActivityResult keeps
                // the same save, clear, save, init order.
                practiceModel!!.initMapPracticeData(map)
                if (normalAdapter != null) {
                    normalAdapter!!.notifyDataSetChanged()
                }
            }

            RxBus.getInstance().removeSticky(HashMap::class.java)
        }
        DisposableManager.addDisposable(questionSubscription)
        DisposableManager.addDisposable(mapSubscription)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        StudyDataManager.getInstance().setMapIndex(-1)
        StudyDataManager.getInstance().setEntryIndex(-1)
        if (resultCode == 101) {
            if (isObjectiveMode && normalAdapter != null) {
                normalAdapter!!.moveToNextExercise()
            } else if (!isObjectiveMode && subjectiveAdapter != null) {
                subjectiveAdapter!!.moveToNextExercise()
            }
        }
        if (practiceModel != null) {

            PracticeCache.getInstance().saveExerciseData(
                map!!.getId(),
                practiceModel!!.getExerciseData()
            )
            PracticeCache.getInstance().clearQuestionData(map!!.getId())
            PracticeCache.getInstance().saveQuestionCountData(
                map!!.getId(),
                practiceModel!!.getQuestionCountData()
            )
            practiceModel!!.initMapPracticeData(map)
            refreshPracticeViews()
            if (normalAdapter != null) {
                normalAdapter!!.notifyDataSetChanged()
            }
            if (subjectiveAdapter != null) {
                subjectiveAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Held so that onViewReady can register them with DisposableManager.
     */
    private var questionSubscription: Disposable? = null
    private var mapSubscription: Disposable? = null
    /**
     * The host must be a YQBaseActivity; otherwise the cast throws ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as YQBaseActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Inflates without attaching to the container, since the fragment framework adds the view
     * itself.
     */
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentHomePracticeBinding {
        return DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_home_practice,
            container,
            false
        )
    }

    /**
     * Passes mapId through the arguments bundle, which the system keeps across recreation, so
     * initArguments reads it back.
     */
    companion object Factory {

        const val ARG_MAP_ID: String = "MAP_ID"

        @JvmStatic
        fun createInstance(mapId: Int): YQHomeMapPracticeFragment {
            val fragment = YQHomeMapPracticeFragment()
            val arguments = Bundle()
            arguments.putInt(
                ARG_MAP_ID, mapId
            )
            fragment.setArguments(arguments)
            return fragment
        }
    }
}
