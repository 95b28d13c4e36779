/*
 * Turns the current map's exercise chapters into selectable chapter and level rows for picking a
 * random-exercise range, and marks a level as selected when its real id is in the given array.
 * Only levels that are not type 2 and have at least one question are listed. Each chapter's
 * question count and selection status come from the levels it keeps.
 */
package com.zalravia.map.missionmap.viewmodel

import com.zalravia.base.SingleLiveData
import com.zalravia.base.utils.StudyDataManager
import com.zalravia.base.viewmodel.YQBaseViewModel
import com.zalravia.logicprocessor.model.mission.YQRandomChapter
import com.zalravia.logicprocessor.model.mission.YQRandomLevel
import com.zalravia.logicprocessor.model.utils.YQGsonUtils

class YQRandomRangeViewModel : YQBaseViewModel() {

    var selectedLevelIds: SingleLiveData<Array<Int>> = SingleLiveData()

    fun buildRandomChapters(realLevelIdArray: Array<Int>?): ArrayList<YQRandomChapter> {
        // With no current map in StudyDataManager, the picker gets an empty list.
        val currentMap = StudyDataManager.getInstance().map ?: return arrayListOf()
        var chapters = currentMap.getExerciseChapters(false)
        val result = ArrayList<YQRandomChapter>()
        val allRealLevelIds = ArrayList<Int>()
        chapters.forEachIndexed { index, chapter ->
            val randomChapter = YQRandomChapter()
            randomChapter.realChapterId = chapter.realChapterId
            randomChapter.name = chapter.name

            System.out.println(YQGsonUtils.toJson(chapter))

            var sumCount = 0

            var selectChildCount = 0
            var childCount = 0
            val levelList = ArrayList<YQRandomLevel>()
            chapter.levels.forEachIndexed { childIndex, level ->
                if (level.type != 2) {
                    var levelCount = 0
                    // A level's question count is the sum of its type stats counts; missing stats
                    // count as zero, and levels that total zero are left out.
                    if (level.stats != null && level.stats.typeStats != null) {
                        for (typeStat in level.stats.typeStats) {
                            levelCount += typeStat.count
                        }
                    }
                    if (levelCount != 0) {
                        val randomLevel = YQRandomLevel()
                        randomLevel.realLevelId = level.realLevelId
                        randomLevel.name = level.name
                        randomLevel.selectedStatus =
                            if (realLevelIdArray?.contains(level.realLevelId) == true) {
                                2
                            } else {
                                0
                            }
                        // childPosition is the index in chapter.levels, not in levelList, so
                        // skipped levels leave gaps: with levels [a type 2 level, L], L gets
                        // childPosition 1 although it sits at index 0 of levelList.
                        randomLevel.childPosition = childIndex
                        randomLevel.parentPosition = index
                        randomLevel.questionCount = levelCount
                        allRealLevelIds.add(level.realLevelId)
                        levelList.add(randomLevel)

                        sumCount += levelCount

                        if(randomLevel.selectedStatus == 2){
                            selectChildCount++
                        }
                        childCount++
                    }
                }
            }
            // 2: all levels selected, 1: some selected, 0: none selected
            randomChapter.selectedStatus = if(selectChildCount == childCount) 2 else (if(selectChildCount == 0) 0 else 1)

            randomChapter.levels = levelList
            randomChapter.questionCount = sumCount
            randomChapter.subItems = levelList
            // Every chapter is added even when none of its levels qualified; such a chapter has no
            // levels, questionCount 0 and selectedStatus 2, because 0 selected children equals 0
            // children.
            result.add(randomChapter)
        }
        System.out.println("==result${YQGsonUtils.toJson(result)}")
        result.forEach {
            System.out.println("===rrr===${YQGsonUtils.toJson(it)}")
        }

        return result
    }
}
