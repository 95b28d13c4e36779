/*
 * Fills the error group of the ARouter route table: six paths lead to activities and one leads to
 * a fragment. loadInto only writes into the map it is given, so the caller owns that map and
 * decides when this group is loaded.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.YQErrorLibraryFragment;
import com.zalravia.map.error.YQMistakeChallengeActivity;
import com.zalravia.map.error.YQMistakeExplainActivity;
import com.zalravia.map.error.YQMistakeResultActivity;
import com.zalravia.map.error.mistakedetail.YQMistakeExplainDetailActivity;
import com.zalravia.map.error.mistakedetail.YQMultipleQuestionsActivity;
import com.zalravia.map.error.mistakedetail.YQSourceDetailActivity;

import java.util.Map;

public class ARouter$$Group$$error implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any earlier value under the same key, so a second put with an equal path
    // would silently win over the first. The seven keys here are all distinct.
    atlas.put("/error/challenge", RouteMeta.build(RouteType.ACTIVITY, YQMistakeChallengeActivity.class, "/error/challenge", "error", null, -1, Integer.MIN_VALUE));
    atlas.put("/error/explain", RouteMeta.build(RouteType.ACTIVITY, YQMistakeExplainActivity.class, "/error/explain", "error", null, -1, Integer.MIN_VALUE));
    atlas.put("/error/explain_detail", RouteMeta.build(RouteType.ACTIVITY, YQMistakeExplainDetailActivity.class, "/error/explain_detail", "error", null, -1, Integer.MIN_VALUE));
    // This is the group's only FRAGMENT entry, so navigating to /error/library yields a fragment
    // for the caller to place rather than starting an activity.
    atlas.put("/error/library", RouteMeta.build(RouteType.FRAGMENT, YQErrorLibraryFragment.class, "/error/library", "error", null, -1, Integer.MIN_VALUE));
    atlas.put("/error/multiple_questions", RouteMeta.build(RouteType.ACTIVITY, YQMultipleQuestionsActivity.class, "/error/multiple_questions", "error", null, -1, Integer.MIN_VALUE));
    atlas.put("/error/result", RouteMeta.build(RouteType.ACTIVITY, YQMistakeResultActivity.class, "/error/result", "error", null, -1, Integer.MIN_VALUE));
    atlas.put("/error/source_detail", RouteMeta.build(RouteType.ACTIVITY, YQSourceDetailActivity.class, "/error/source_detail", "error", null, -1, Integer.MIN_VALUE));
  }
}
