/*
 * Adds the two "random" result routes to the given map. The two target classes sit in different
 * packages, challenge and missionmap, but share the group and the flags priority -1 and extra
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.challenge.YQRandomResultActivity;
import com.zalravia.map.missionmap.YQRandomResultPlanBActivity;

import java.util.Map;

public class ARouter$$Group$$random implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/random/result", RouteMeta.build(RouteType.ACTIVITY, YQRandomResultActivity.class, "/random/result", "random", null, -1, -2147483648));
    // The suffix "_plan_b" is the only difference in the key, and it selects
    // YQRandomResultPlanBActivity.
    atlas.put("/random/result_plan_b", RouteMeta.build(RouteType.ACTIVITY, YQRandomResultPlanBActivity.class, "/random/result_plan_b", "random", null, -1, -2147483648));
  }
}
