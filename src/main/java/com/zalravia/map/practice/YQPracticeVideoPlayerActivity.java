package com.zalravia.map.practice;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.zalravia.map.paymission.paymissiontest.YQLevelVideoPlayerActivity;

/**
 * The video of a practice level: the level video player under the route that the practice lists
 * open, with the same extras (INTENT_VIDEO_GROUP, REAL_LEVEL_ID, MISSION_ID, REAL_CHAPTER_ID).
 */
@Route(path = "/exercise/video_list_player")
public class YQPracticeVideoPlayerActivity extends YQLevelVideoPlayerActivity {
}
