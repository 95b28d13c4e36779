/*
 * Builds one check box per chapter and per level from the view model's chapter list, seeded from
 * the mission's stored random practice setting, and writes the ticked levels back when saving.
 * onCreate fills levelBoxes, and onClick reads it twice over: to copy the all-knowledge box onto
 * every level and to collect the selected level ids. A tap on any chapter or level box clears the
 * all-knowledge box, so a choice made by hand ends the all state. Saving reloads the stored
 * setting before changing it, posts a range refresh event and closes the screen.
 */
package com.zalravia.map.missionmap

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalravia.R
import com.zalravia.base.YQBaseActivity
import com.zalravia.base.analytics2.EventKeys
import com.zalravia.base.analytics2.RxBus
import com.zalravia.cache.QuestionDatabase
import com.zalravia.logicprocessor.model.mission.YQRandomLevel
import com.zalravia.map.missionmap.viewmodel.YQRandomRangeViewModel

/**
 * The range of the random practice: all knowledge points, or the chapters and levels ticked here
 * (levels without questions are not offered). Saving stores the range with the practice setting of
 * the map and tells the practice screen to reload it.
 */
@Route(path = "/exercise/random_setting")
class YQRandomRangeSetActivity : YQBaseActivity(), View.OnClickListener {
    /**
     * Read from the MISSION_ID extra, with 0 as the default; it keys the load in onCreate and the
     * load and save in onClick.
     */
    private var missionId = 0
    private lateinit var allBox: CheckBox
    /**
     * Every level box of every chapter, paired with its level, in display order.
     */
    private val levelBoxes = ArrayList<Pair<YQRandomLevel, CheckBox>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_random_range_set)
        initToolbarTitle()
        missionId = intent.getIntExtra("MISSION_ID", 0)
        val setBean = QuestionDatabase.getInstance().loadRandomExerciseSet(missionId)
        val viewModel = ViewModelProvider(this).get(YQRandomRangeViewModel::class.java)
        // A partKnowledge of 1 stands for the whole range; then null is passed in place of the
        // stored level ids.
        val all = setBean.partKnowledge == 1
        val chapters = viewModel.buildRandomChapters(if (all) null else setBean.realLevelId)

        allBox = findViewById(R.id.cb_all_knowledge)
        allBox.isChecked = all
        allBox.setOnClickListener(this)
        val container = findViewById<LinearLayout>(R.id.ll_range)
        for (chapter in chapters) {
            val chapterBox = CheckBox(this)
            chapterBox.text = getString(R.string.random_range_item, chapter.name, chapter.questionCount)
            // With the whole range set, every box starts ticked; otherwise a selectedStatus of 2
            // ticks it.
            chapterBox.isChecked = all || chapter.selectedStatus == 2
            container.addView(chapterBox)
            val boxes = ArrayList<CheckBox>()
            for (level in chapter.levels) {
                val levelBox = CheckBox(this)
                levelBox.text = getString(R.string.random_range_item, level.name, level.questionCount)
                levelBox.isChecked = all || level.selectedStatus == 2
                // setPadding takes pixels; 48 indents levels under their chapter.
                levelBox.setPadding(48, 0, 0, 0)
                // Ticking or clearing a level by hand leaves the all state.
                levelBox.setOnClickListener { allBox.isChecked = false }
                container.addView(levelBox)
                boxes.add(levelBox)
                levelBoxes.add(Pair(level, levelBox))
            }
            // A chapter ticks or clears all of its levels.
            chapterBox.setOnClickListener {
                boxes.forEach { it.isChecked = chapterBox.isChecked }
                allBox.isChecked = false
            }
        }
        findViewById<View>(R.id.tv_save).setOnClickListener(this)
    }

    /**
     * Serves both the all-knowledge box and the save button, told apart by view id.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.cb_all_knowledge) {
            // Copies the all box onto every level box; chapter boxes keep their state.
            levelBoxes.forEach { it.second.isChecked = allBox.isChecked }
            return
        }
        val selected = levelBoxes.filter { it.second.isChecked }.map { it.first.realLevelId }
        // With the all box off, at least one level must be ticked; if every box is cleared, a
        // toast shows and nothing is saved.
        if (!allBox.isChecked && selected.isEmpty()) {
            showToast(R.string.random_range_empty)
            return
        }
        // Reloaded, so fields not edited on this screen keep their stored values.
        val setBean = QuestionDatabase.getInstance().loadRandomExerciseSet(missionId)
        setBean.mapId = missionId
        // Ticking every level by hand counts as all: with 5 level boxes and 5 ticked,
        // partKnowledge becomes 1 although the all box is off.
        setBean.partKnowledge = if (allBox.isChecked || selected.size == levelBoxes.size) 1 else 0
        // The ticked ids are stored even when partKnowledge is 1.
        setBean.realLevelId = selected.toTypedArray()
        QuestionDatabase.getInstance().saveRandomExerciseSet(missionId, setBean)
        // Posted before finishing, so the practice screen reloads the range.
        RxBus.getInstance().post(EventKeys.REFRESH_RANDOM_RANGE)
        finish()
    }
}
