/*
 * Adds the one route of group "togethercourse", which ARouter loads on the first request for a
 * path under /togethercourse.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.togethercourse.YQWelfareLessonActivity;

import java.util.Map;

/**
 * The group table ARouter's annotation processor writes for the @Route of YQWelfareLessonActivity
 * ("/togethercourse/welfare_lesson").
 */
public class ARouter$$Group$$togethercourse implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key, the path argument and the group argument must stay in step with the root
    // table's "togethercourse" key, or navigation to this path finds no route.
    atlas.put("/togethercourse/welfare_lesson", RouteMeta.build(RouteType.ACTIVITY, YQWelfareLessonActivity.class, "/togethercourse/welfare_lesson", "togethercourse", null, -1, Integer.MIN_VALUE));
  }
}
