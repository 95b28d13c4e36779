/*
 * Registers the six "service" group activities from com.zalravia.chat.view in the map given to
 * loadInto. Each path key is repeated as the path argument, with group "service", a null
 * parameter-type map, priority -1 and extra Integer.MIN_VALUE. The method keeps no state and only
 * adds entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.chat.view.YQChatActivity;
import com.zalravia.chat.view.YQChooseConsultActivity;
import com.zalravia.chat.view.YQNewLeaveMessageActivity;
import com.zalravia.chat.view.YQSatisfactionActivity;
import com.zalravia.chat.view.YQTicketDetailActivity;
import com.zalravia.chat.view.YQTicketListActivity;

import java.util.Map;

public class ARouter$$Group$$service implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The segment "chat" and the class YQChatActivity are the group's entry screen by path only,
    // since nothing here orders the routes beyond the map's keys.
    atlas.put("/service/chat", RouteMeta.build(RouteType.ACTIVITY, YQChatActivity.class, "/service/chat", "service", null, -1, -2147483648));
    atlas.put("/service/choose_consult", RouteMeta.build(RouteType.ACTIVITY, YQChooseConsultActivity.class, "/service/choose_consult", "service", null, -1, -2147483648));
    atlas.put("/service/new_leave_message", RouteMeta.build(RouteType.ACTIVITY, YQNewLeaveMessageActivity.class, "/service/new_leave_message", "service", null, -1, -2147483648));
    atlas.put("/service/satisfaction", RouteMeta.build(RouteType.ACTIVITY, YQSatisfactionActivity.class, "/service/satisfaction", "service", null, -1, -2147483648));
    // "ticket_detail" and "ticket_list" open two distinct activities, so each needs its own key.
    atlas.put("/service/ticket_detail", RouteMeta.build(RouteType.ACTIVITY, YQTicketDetailActivity.class, "/service/ticket_detail", "service", null, -1, -2147483648));
    atlas.put("/service/ticket_list", RouteMeta.build(RouteType.ACTIVITY, YQTicketListActivity.class, "/service/ticket_list", "service", null, -1, -2147483648));
  }
}
