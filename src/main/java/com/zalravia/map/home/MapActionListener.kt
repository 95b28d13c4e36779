/*
 * Callback interface for learning-map events: a map being selected, unlocked, started,
 * progressing, finished or sent a generic action, and tab changes.
 */
package com.zalravia.map.home

import com.zalravia.logicprocessor.model.mission.YQMap

/**
 * 学习地图交互回调接口
 */
interface MapActionListener {

    fun onMapSelected(map: YQMap)

    fun onMapUnlocked(map: YQMap)

    fun onMapStarted(map: YQMap)

    fun onMapProgress(map: YQMap, current: Int, total: Int)

    fun onMapFinished(map: YQMap)

    fun onMapAction(map: YQMap, action: Int, value: Int, buffer: String)

    fun onTabChanged(type: Int, state: Boolean)
}
