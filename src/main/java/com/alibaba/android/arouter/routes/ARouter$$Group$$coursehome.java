/*
 * Registers two activity routes in the "coursehome" group whose paths differ only by a "_course"
 * suffix: "free_live_all" opens YQFreeLiveAllActivity and "free_live_all_course" opens
 * YQFreeLiveAllCoursesActivity. Because lookup uses the whole path as the key, the shorter path
 * never matches the longer one.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.homeactivity.YQFreeLiveAllActivity;
import com.zalravia.homeactivity.YQFreeLiveAllCoursesActivity;

import java.util.Map;

public class ARouter$$Group$$coursehome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/coursehome/free_live_all", RouteMeta.build(RouteType.ACTIVITY, YQFreeLiveAllActivity.class, "/coursehome/free_live_all", "coursehome", null, -1, -2147483648));
    atlas.put("/coursehome/free_live_all_course", RouteMeta.build(RouteType.ACTIVITY, YQFreeLiveAllCoursesActivity.class, "/coursehome/free_live_all_course", "coursehome", null, -1, -2147483648));
  }
}
