package com.zalravia.map.challenge;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The level list of a chapter when the level challenge is on: the same list (MISSION_ID,
 * CHAPTER_ID) under the route that the challenge tab opens then.
 */
@Route(path = "/level/question_list_plan_b")
public class YQQuestionLevelListPlanBActivity extends YQQuestionLevelListActivity {
}
