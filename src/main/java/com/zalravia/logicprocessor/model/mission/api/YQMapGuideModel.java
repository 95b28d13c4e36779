package com.zalravia.logicprocessor.model.mission.api;

/**
 * Reply of map/guide.
 */
public class YQMapGuideModel {
}
