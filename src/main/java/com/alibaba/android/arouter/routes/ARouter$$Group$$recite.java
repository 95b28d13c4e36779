/*
 * Puts the four "recite" activities into the map passed to loadInto, keyed by full path. The
 * classes come from the map root package and from three payentry subpackages, yet every entry uses
 * group "recite", priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.YQReciteListActivity;
import com.zalravia.map.payentry.reciteplan.YQRecitePlanActivity;
import com.zalravia.map.payentry.recitestudy.YQRecitesStudyActivity;
import com.zalravia.map.payentry.recitewrite.YQReciteWriteActivity;

import java.util.Map;

public class ARouter$$Group$$recite implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/recite/plan", RouteMeta.build(RouteType.ACTIVITY, YQRecitePlanActivity.class, "/recite/plan", "recite", null, -1, -2147483648));
    // YQReciteListActivity is the only class here from the root map package. Its key repeats
    // "recite" as in "/recite/recite_list", and that full string is what the map is searched by.
    atlas.put("/recite/recite_list", RouteMeta.build(RouteType.ACTIVITY, YQReciteListActivity.class, "/recite/recite_list", "recite", null, -1, -2147483648));
    atlas.put("/recite/recite_write", RouteMeta.build(RouteType.ACTIVITY, YQReciteWriteActivity.class, "/recite/recite_write", "recite", null, -1, -2147483648));
    atlas.put("/recite/study", RouteMeta.build(RouteType.ACTIVITY, YQRecitesStudyActivity.class, "/recite/study", "recite", null, -1, -2147483648));
  }
}
