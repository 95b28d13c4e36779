/*
 * Fills the "detail" group with six activity routes whose classes come from several packages: a
 * pay-map details page, a pay-mission test page and its result page, a level video list and
 * player, and an exam waiting page. Every path begins with "/detail/", the segment that matches
 * the group argument. The method only adds entries to the given map and keeps no state of its own.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.paymapdetail.YQPayMapDetailsActivity;
import com.zalravia.map.paymission.paymissiontest.YQLevelVideoListActivity;
import com.zalravia.map.paymission.paymissiontest.YQLevelVideoPlayerActivity;
import com.zalravia.map.paymission.paymissiontest.YQPayMissionTestActivity;
import com.zalravia.map.paymission.paymissiontest.YQPayMissionTestResultActivity;
import com.zalravia.map.plan.YQExamWaitingActivity;

import java.util.Map;

public class ARouter$$Group$$detail implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/detail/exam_wait_page", RouteMeta.build(RouteType.ACTIVITY, YQExamWaitingActivity.class, "/detail/exam_wait_page", "detail", null, -1, -2147483648));
    // "/detail/mode" opens YQPayMapDetailsActivity, a name that does not echo the path, so trace
    // navigation by the path rather than the class name.
    atlas.put("/detail/mode", RouteMeta.build(RouteType.ACTIVITY, YQPayMapDetailsActivity.class, "/detail/mode", "detail", null, -1, -2147483648));
    atlas.put("/detail/pay_mission_test", RouteMeta.build(RouteType.ACTIVITY, YQPayMissionTestActivity.class, "/detail/pay_mission_test", "detail", null, -1, -2147483648));
    atlas.put("/detail/pay_mission_test_result", RouteMeta.build(RouteType.ACTIVITY, YQPayMissionTestResultActivity.class, "/detail/pay_mission_test_result", "detail", null, -1, -2147483648));
    atlas.put("/detail/video_list", RouteMeta.build(RouteType.ACTIVITY, YQLevelVideoListActivity.class, "/detail/video_list", "detail", null, -1, -2147483648));
    // "video_list_player" extends the "video_list" path, but both are exact keys, so neither
    // matches the other.
    atlas.put("/detail/video_list_player", RouteMeta.build(RouteType.ACTIVITY, YQLevelVideoPlayerActivity.class, "/detail/video_list_player", "detail", null, -1, -2147483648));
  }
}
