/*
 * Registers the three homeactivity routes (home, map_list and notice) into the map ARouter passes
 * to loadInto. Each one opens an activity from the homeactivity package.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.homeactivity.YQMapListActivity;
import com.zalravia.homeactivity.YQNoticeActivity;

import java.util.Map;

public class ARouter$$Group$$homeactivity implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each entry has null parameter types, priority -1 and extra Integer.MIN_VALUE, so the three
    // entries differ only in their path and target class.
    atlas.put("/homeactivity/home", RouteMeta.build(RouteType.ACTIVITY, YQHomeActivity.class, "/homeactivity/home", "homeactivity", null, -1, Integer.MIN_VALUE));
    atlas.put("/homeactivity/map_list", RouteMeta.build(RouteType.ACTIVITY, YQMapListActivity.class, "/homeactivity/map_list", "homeactivity", null, -1, Integer.MIN_VALUE));
    atlas.put("/homeactivity/notice", RouteMeta.build(RouteType.ACTIVITY, YQNoticeActivity.class, "/homeactivity/notice", "homeactivity", null, -1, Integer.MIN_VALUE));
  }
}
