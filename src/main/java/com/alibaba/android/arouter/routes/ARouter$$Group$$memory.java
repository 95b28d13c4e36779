/*
 * Registers the memory group's only route, /memory/challenge, as an activity with no declared
 * parameter types, priority -1 and the default Integer.MIN_VALUE extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.payentry.entrychallenge.YQEntryMemoryChallengeActivity;

import java.util.Map;

public class ARouter$$Group$$memory implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/memory/challenge", RouteMeta.build(RouteType.ACTIVITY, YQEntryMemoryChallengeActivity.class, "/memory/challenge", "memory", null, -1, Integer.MIN_VALUE));
  }
}
