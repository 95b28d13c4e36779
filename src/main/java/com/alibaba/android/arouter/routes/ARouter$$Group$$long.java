/*
 * Registers one activity route, /long/term, under the long group, whose name is the path's first
 * segment; each loadInto call adds exactly that one key to the map it is handed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.longterm.YQLongTermPlanActivity;

import java.util.Map;

public class ARouter$$Group$$long implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/long/term", RouteMeta.build(RouteType.ACTIVITY, YQLongTermPlanActivity.class, "/long/term", "long", null, -1, Integer.MIN_VALUE));
  }
}
