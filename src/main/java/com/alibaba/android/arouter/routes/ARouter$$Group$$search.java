/*
 * Adds a single route, "/search/course_search" opening YQCourseSearchActivity, to the map passed
 * to loadInto under group "search", with priority -1 and extra -2147483648.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.coursesearch.YQCourseSearchActivity;

import java.util.Map;

public class ARouter$$Group$$search implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/search/course_search", RouteMeta.build(RouteType.ACTIVITY, YQCourseSearchActivity.class, "/search/course_search", "search", null, -1, -2147483648));
  }
}
