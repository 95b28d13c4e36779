/*
 * Adds the two level-group routes to the caller's route table, each keyed by its path and pointing
 * at an activity class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.challenge.YQQuestionLevelListActivity;
import com.zalravia.map.challenge.YQQuestionLevelListPlanBActivity;

import java.util.Map;

public class ARouter$$Group$$level implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The null argument records no declared parameter types, -1 is ARouter's default priority and
    // Integer.MIN_VALUE its default extras value, the same for both entries here.
    atlas.put("/level/question_list", RouteMeta.build(RouteType.ACTIVITY, YQQuestionLevelListActivity.class, "/level/question_list", "level", null, -1, Integer.MIN_VALUE));
    atlas.put("/level/question_list_plan_b", RouteMeta.build(RouteType.ACTIVITY, YQQuestionLevelListPlanBActivity.class, "/level/question_list_plan_b", "level", null, -1, Integer.MIN_VALUE));
  }
}
