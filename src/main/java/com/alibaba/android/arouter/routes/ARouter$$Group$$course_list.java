/*
 * Adds the two "course_list" group routes to the router map: "/course_list/list" for the general
 * course list and "/course_list/vip_list" for the VIP course list. Each is an ACTIVITY built with
 * the same null parameter map, priority -1 and trailing Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.courselist.YQCourseListActivity;
import com.zalravia.courselist.YQVipCourseListActivity;

import java.util.Map;

public class ARouter$$Group$$course_list implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/course_list/list", RouteMeta.build(RouteType.ACTIVITY, YQCourseListActivity.class, "/course_list/list", "course_list", null, -1, -2147483648));
    atlas.put("/course_list/vip_list", RouteMeta.build(RouteType.ACTIVITY, YQVipCourseListActivity.class, "/course_list/vip_list", "course_list", null, -1, -2147483648));
  }
}
