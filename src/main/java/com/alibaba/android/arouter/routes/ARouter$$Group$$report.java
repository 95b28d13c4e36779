/*
 * Adds a single route, "/report/result" opening YQCommentReportActivity, to the given map under
 * group "report", with no parameter-type map, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.report.YQCommentReportActivity;

import java.util.Map;

public class ARouter$$Group$$report implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/report/result", RouteMeta.build(RouteType.ACTIVITY, YQCommentReportActivity.class, "/report/result", "report", null, -1, -2147483648));
  }
}
