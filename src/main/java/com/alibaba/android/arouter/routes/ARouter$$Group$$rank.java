/*
 * Registers the two "rank" list activities in the path map given to loadInto, each with a null
 * parameter-type map, priority -1 and extra -2147483648.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.challenge.YQRankingListActivity;
import com.zalravia.map.paymission.paymissiontest.YQLevelRankingListActivity;

import java.util.Map;

public class ARouter$$Group$$rank implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // "level_list" opens a class from paymission.paymissiontest, while "list" opens one from
    // challenge.
    atlas.put("/rank/level_list", RouteMeta.build(RouteType.ACTIVITY, YQLevelRankingListActivity.class, "/rank/level_list", "rank", null, -1, -2147483648));
    atlas.put("/rank/list", RouteMeta.build(RouteType.ACTIVITY, YQRankingListActivity.class, "/rank/list", "rank", null, -1, -2147483648));
  }
}
