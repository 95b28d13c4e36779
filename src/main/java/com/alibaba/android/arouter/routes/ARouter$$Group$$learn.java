/*
 * Registers the learn group as a single route, /learn/mode to YQLearnModeActivity, so loading this
 * group adds exactly one activity entry to the map ARouter supplies.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.payentry.learnmode.YQLearnModeActivity;

import java.util.Map;

public class ARouter$$Group$$learn implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/learn/mode", RouteMeta.build(RouteType.ACTIVITY, YQLearnModeActivity.class, "/learn/mode", "learn", null, -1, Integer.MIN_VALUE));
  }
}
