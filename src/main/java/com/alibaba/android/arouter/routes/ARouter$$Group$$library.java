/*
 * Fills the library group's part of the route table with two activity routes, each key equal to
 * the path it stores.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.homeactivity.lightlearn.YQLibraryArticleActivity;
import com.zalravia.homeactivity.lightlearn.YQRecentlySeenActivity;

import java.util.Map;

public class ARouter$$Group$$library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The two puts write distinct keys; a second put with the same key would replace the first,
    // since Map.put keeps one value per key.
    atlas.put("/library/article", RouteMeta.build(RouteType.ACTIVITY, YQLibraryArticleActivity.class, "/library/article", "library", null, -1, Integer.MIN_VALUE));
    atlas.put("/library/recently_seen", RouteMeta.build(RouteType.ACTIVITY, YQRecentlySeenActivity.class, "/library/recently_seen", "library", null, -1, Integer.MIN_VALUE));
  }
}
