/*
 * Supplies the mission group's fourteen activity routes to the router's table, keyed by path in
 * alphabetical order. Destination classes come from several packages under map, including
 * recruitment and payentry, yet every entry shares the group name mission, no declared parameter
 * types, priority -1 and Integer.MIN_VALUE extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.map.YQInterviewExplainActivity;
import com.zalravia.map.YQInterviewMissionMapActivity;
import com.zalravia.map.YQInterviewPrepareGuideActivity;
import com.zalravia.map.YQRecruitmentFeedBackActivity;
import com.zalravia.map.home.YQStudyWeeklyActivity;
import com.zalravia.map.mapadd.YQMissionDetailsActivity;
import com.zalravia.map.mapadd.YQMissionTypeActivity;
import com.zalravia.map.mapshow.YQMissionInfoActivity;
import com.zalravia.map.missionmap.YQMissionMapFavoritesActivity;
import com.zalravia.map.missionmap.YQQuestionMissionMapActivity;
import com.zalravia.map.payentry.recitesummary.YQReciteSummaryActivity;
import com.zalravia.map.recruitment.YQRecruitmentFavoriteActivity;
import com.zalravia.map.recruitment.YQRecruitmentMissionMapActivity;
import com.zalravia.map.recruitment.YQTextBookMaterialActivity;

import java.util.Map;

/**
 * The class holds no fields; loadInto is its only behavior and can be called again to rebuild the
 * same fourteen entries.
 */
public class ARouter$$Group$$mission implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key and stored path are the same string for each entry, so the metadata reports the key it
    // was found under.
    atlas.put("/mission/details", RouteMeta.build(RouteType.ACTIVITY, YQMissionDetailsActivity.class, "/mission/details", "mission", null, -1, Integer.MIN_VALUE));
    atlas.put("/mission/favorites_mission_map", RouteMeta.build(RouteType.ACTIVITY, YQMissionMapFavoritesActivity.class, "/mission/favorites_mission_map", "mission", null, -1, Integer.MIN_VALUE));
    atlas.put("/mission/feed_back", RouteMeta.build(RouteType.ACTIVITY, YQRecruitmentFeedBackActivity.class, "/mission/feed_back", "mission", null, -1, Integer.MIN_VALUE));
    atlas.put("/mission/info", RouteMeta.build(RouteType.ACTIVITY, YQMissionInfoActivity.class, "/mission/info", "mission", null, -1, Integer.MIN_VALUE));
    atlas.put("/mission/interview_explain", RouteMeta.build(RouteType.ACTIVITY, YQInterviewExplainActivity.class, "/mission/interview_explain", "mission", null, -1, Integer.MIN_VALUE));
    // The key is spelled interview_perpare_guide as written; a caller using a different spelling
    // finds no entry.
    atlas.put("/mission/interview_perpare_guide", RouteMeta.build(RouteType.ACTIVITY, YQInterviewPrepareGuideActivity.class, "/mission/interview_perpare_guide", "mission", null, -1, Integer.MIN_VALUE));
    atlas.put("/mission/map_interview", RouteMeta.build(RouteType.ACTIVITY, YQInterviewMissionMapActivity.class, "/mission/map_interview", "mission", null, -1, Integer.MIN_VALUE));
    atlas.put("/mission/question_mission_map", RouteMeta.build(RouteType.ACTIVITY, YQQuestionMissionMapActivity.class, "/mission/question_mission_map", "mission", null, -1, Integer.MIN_VALUE));
    atlas.put("/mission/recite_summary", RouteMeta.build(RouteType.ACTIVITY, YQReciteSummaryActivity.class, "/mission/recite_summary", "mission", null, -1, Integer.MIN_VALUE));
    // The three rectuitment_ keys use that spelling; this one points at a class from the
    // recruitment package whose name differs from the key's wording, so the key, not the class
    // name, is what callers must use.
    atlas.put("/mission/rectuitment_detail", RouteMeta.build(RouteType.ACTIVITY, YQTextBookMaterialActivity.class, "/mission/rectuitment_detail", "mission", null, -1, Integer.MIN_VALUE));
    atlas.put("/mission/rectuitment_favorite", RouteMeta.build(RouteType.ACTIVITY, YQRecruitmentFavoriteActivity.class, "/mission/rectuitment_favorite", "mission", null, -1, Integer.MIN_VALUE));
    atlas.put("/mission/rectuitment_interview", RouteMeta.build(RouteType.ACTIVITY, YQRecruitmentMissionMapActivity.class, "/mission/rectuitment_interview", "mission", null, -1, Integer.MIN_VALUE));
    // study_weekly points at a class from the home package, unlike its neighbors.
    atlas.put("/mission/study_weekly", RouteMeta.build(RouteType.ACTIVITY, YQStudyWeeklyActivity.class, "/mission/study_weekly", "mission", null, -1, Integer.MIN_VALUE));
    // Last entry; afterward the map holds all fourteen mission routes.
    atlas.put("/mission/type", RouteMeta.build(RouteType.ACTIVITY, YQMissionTypeActivity.class, "/mission/type", "mission", null, -1, Integer.MIN_VALUE));
  }
}
