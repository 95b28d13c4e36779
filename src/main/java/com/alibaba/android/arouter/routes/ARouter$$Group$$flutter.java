/*
 * Adds two activity routes of the flutter group to ARouter's map: one to YQCommunityBaseActivity
 * and one to YQHxChatBaseActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.chat.view.YQHxChatBaseActivity;
import com.zalravia.homeactivity.lightlearn.YQCommunityBaseActivity;

import java.util.Map;

public class ARouter$$Group$$flutter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group name flutter comes only from the path prefix. The two targets are in separate
    // packages, chat and homeactivity.
    atlas.put("/flutter/base_community", RouteMeta.build(RouteType.ACTIVITY, YQCommunityBaseActivity.class, "/flutter/base_community", "flutter", null, -1, Integer.MIN_VALUE));
    atlas.put("/flutter/hx_chat", RouteMeta.build(RouteType.ACTIVITY, YQHxChatBaseActivity.class, "/flutter/hx_chat", "flutter", null, -1, Integer.MIN_VALUE));
  }
}
