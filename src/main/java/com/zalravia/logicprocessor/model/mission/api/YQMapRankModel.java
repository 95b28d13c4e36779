package com.zalravia.logicprocessor.model.mission.api;

/**
 * Reply of map/rank.
 */
public class YQMapRankModel {
}
