/*
 * Adds one route to the map passed to loadInto: "/my_course/container" opens YQMyCoursesActivity
 * as an activity in group "my_course", with no parameter-type map, priority -1 and extra
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.coursemy.courselist.YQMyCoursesActivity;

import java.util.Map;

public class ARouter$$Group$$my_course implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/my_course/container", RouteMeta.build(RouteType.ACTIVITY, YQMyCoursesActivity.class, "/my_course/container", "my_course", null, -1, -2147483648));
  }
}
