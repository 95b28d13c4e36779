/*
 * Adds the eight "privilege" routes to the path map handed to loadInto. The target classes come
 * from three packages (privilege, privilege.view and privilege.vipprivilegedetail), but all of
 * them share the one group name taken from the path prefix. Every entry is an activity with a null
 * parameter-type map, priority -1 and extra -2147483648, and the method only writes to the given
 * map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.privilege.YQVipPrivilegeDetailActivity;
import com.zalravia.privilege.view.YQVipEBookDetailsActivity;
import com.zalravia.privilege.view.YQVipEBookListActivity;
import com.zalravia.privilege.view.YQVipEBookReaderActivity;
import com.zalravia.privilege.view.YQVipEBookReaderWebViewActivity;
import com.zalravia.privilege.vipprivilegedetail.YQPayPrivilegeDetailActivity;
import com.zalravia.privilege.vipprivilegedetail.YQVipAllCoursesActivity;
import com.zalravia.privilege.vipprivilegedetail.YQVipPrivilegeListDetailActivity;

import java.util.Map;

public class ARouter$$Group$$privilege implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The three e-book routes point at three different activities in privilege.view: details, list
    // and reader.
    atlas.put("/privilege/e_book_details", RouteMeta.build(RouteType.ACTIVITY, YQVipEBookDetailsActivity.class, "/privilege/e_book_details", "privilege", null, -1, -2147483648));
    atlas.put("/privilege/e_book_list", RouteMeta.build(RouteType.ACTIVITY, YQVipEBookListActivity.class, "/privilege/e_book_list", "privilege", null, -1, -2147483648));
    atlas.put("/privilege/e_book_reader", RouteMeta.build(RouteType.ACTIVITY, YQVipEBookReaderActivity.class, "/privilege/e_book_reader", "privilege", null, -1, -2147483648));
    atlas.put("/privilege/list_detail", RouteMeta.build(RouteType.ACTIVITY, YQVipPrivilegeListDetailActivity.class, "/privilege/list_detail", "privilege", null, -1, -2147483648));
    atlas.put("/privilege/pay_vip_detail", RouteMeta.build(RouteType.ACTIVITY, YQPayPrivilegeDetailActivity.class, "/privilege/pay_vip_detail", "privilege", null, -1, -2147483648));
    atlas.put("/privilege/vip_all_courses", RouteMeta.build(RouteType.ACTIVITY, YQVipAllCoursesActivity.class, "/privilege/vip_all_courses", "privilege", null, -1, -2147483648));
    // "vip_detail" maps to YQVipPrivilegeDetailActivity from the top privilege package, while
    // "list_detail" and "pay_vip_detail" map to classes in vipprivilegedetail.
    atlas.put("/privilege/vip_detail", RouteMeta.build(RouteType.ACTIVITY, YQVipPrivilegeDetailActivity.class, "/privilege/vip_detail", "privilege", null, -1, -2147483648));
    // This path opens a separate activity from "/privilege/e_book_reader", so the two reader paths
    // are not interchangeable.
    atlas.put("/privilege/web_view_e_book_reader", RouteMeta.build(RouteType.ACTIVITY, YQVipEBookReaderWebViewActivity.class, "/privilege/web_view_e_book_reader", "privilege", null, -1, -2147483648));
  }
}
