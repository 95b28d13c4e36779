/*
 * Adds the one route of group "togethehome". ARouter loads it when a /togethehome path is first
 * requested, and a FRAGMENT route returns a new YQTogetherFragment rather than starting an
 * activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.homeactivity.YQTogetherFragment;

import java.util.Map;

/**
 * The group table ARouter's annotation processor writes for the @Route of YQTogetherFragment
 * ("/togethehome/together").
 */
public class ARouter$$Group$$togethehome implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/togethehome/together", RouteMeta.build(RouteType.FRAGMENT, YQTogetherFragment.class, "/togethehome/together", "togethehome", null, -1, Integer.MIN_VALUE));
  }
}
