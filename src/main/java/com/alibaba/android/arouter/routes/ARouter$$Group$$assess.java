/*
 * Adds four activity routes in the "assess" group to the map given to loadInto, and each path
 * starts with "/assess/" to match the group argument passed to RouteMeta.build. The entries are
 * put in alphabetical order of path, which does not affect lookup because the map is keyed by the
 * full path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.assess.YQAssessDetailActivity;
import com.zalravia.assess.YQAssessHistoryActivity;
import com.zalravia.assess.YQFirstAssessActivity;
import com.zalravia.assess.YQSpecialAssessActivity;

import java.util.Map;

public class ARouter$$Group$$assess implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // After the class come the path, the group, a null parameter-type map, priority -1 and a final
    // int equal to Integer.MIN_VALUE, and all four routes here pass the same trailing values.
    atlas.put("/assess/detail", RouteMeta.build(RouteType.ACTIVITY, YQAssessDetailActivity.class, "/assess/detail", "assess", null, -1, -2147483648));
    atlas.put("/assess/first", RouteMeta.build(RouteType.ACTIVITY, YQFirstAssessActivity.class, "/assess/first", "assess", null, -1, -2147483648));
    atlas.put("/assess/history", RouteMeta.build(RouteType.ACTIVITY, YQAssessHistoryActivity.class, "/assess/history", "assess", null, -1, -2147483648));
    atlas.put("/assess/special", RouteMeta.build(RouteType.ACTIVITY, YQSpecialAssessActivity.class, "/assess/special", "assess", null, -1, -2147483648));
  }
}
