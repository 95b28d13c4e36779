package com.zalravia.map.exercise;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The practice result: the objective result screen under the route that the practice screens
 * open. It reads the same extras (counts, result status, level and chapter) and answers with the
 * same result codes (100 redo, 101 next level, 102 back to the list).
 */
@Route(path = "/exercise/practice_result")
public class YQPracticeResultActivity extends YQObjectiveResultActivity {
}
