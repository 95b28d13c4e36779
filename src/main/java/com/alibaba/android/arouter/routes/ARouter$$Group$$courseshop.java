/*
 * Registers the single "courseshop" route, mapping "/courseshop/watch_browse_log" to
 * YQCourseWatchBrowseActivity, built as an ACTIVITY with null parameter types, priority -1 and
 * Integer.MIN_VALUE as the last argument.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.courseshop.view.YQCourseWatchBrowseActivity;

import java.util.Map;

public class ARouter$$Group$$courseshop implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/courseshop/watch_browse_log", RouteMeta.build(RouteType.ACTIVITY, YQCourseWatchBrowseActivity.class, "/courseshop/watch_browse_log", "courseshop", null, -1, -2147483648));
  }
}
