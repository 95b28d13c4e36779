/*
 * Fills the entry group of the ARouter route table with five activity routes. The router hands
 * loadInto its shared map, and each put binds a path to a RouteMeta that holds the route type, the
 * target class, the path and the group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.entry.YQEntryChallengeActivity;
import com.zalravia.map.entry.YQEntryFavoriteActivity;
import com.zalravia.map.entry.YQEntryListActivity;
import com.zalravia.map.entry.detection.YQEntryDetectionActivity;
import com.zalravia.map.payentry.entrytest.YQEntryChallengeTestActivity;

import java.util.Map;

public class ARouter$$Group$$entry implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The first segment of each path equals the group argument, so /entry/challenge sits in group
    // entry. The remaining arguments (null parameter types, priority -1 and extra
    // Integer.MIN_VALUE) are the same on all five entries.
    atlas.put("/entry/challenge", RouteMeta.build(RouteType.ACTIVITY, YQEntryChallengeActivity.class, "/entry/challenge", "entry", null, -1, Integer.MIN_VALUE));
    atlas.put("/entry/challenge_detection", RouteMeta.build(RouteType.ACTIVITY, YQEntryDetectionActivity.class, "/entry/challenge_detection", "entry", null, -1, Integer.MIN_VALUE));
    atlas.put("/entry/favorite", RouteMeta.build(RouteType.ACTIVITY, YQEntryFavoriteActivity.class, "/entry/favorite", "entry", null, -1, Integer.MIN_VALUE));
    atlas.put("/entry/list", RouteMeta.build(RouteType.ACTIVITY, YQEntryListActivity.class, "/entry/list", "entry", null, -1, Integer.MIN_VALUE));
    atlas.put("/entry/test", RouteMeta.build(RouteType.ACTIVITY, YQEntryChallengeTestActivity.class, "/entry/test", "entry", null, -1, Integer.MIN_VALUE));
  }
}
