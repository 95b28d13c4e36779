/*
 * Registers four activity routes of the lesson group into the map ARouter passes to loadInto.
 * Their targets are YQLessonListActivity, YQReserveInformationActivity, YQMediaPreviewActivity and
 * YQCourseNoticeActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.lessonlist.homework.video.YQMediaPreviewActivity;
import com.zalravia.lessonlist.lessonlist.view.YQCourseNoticeActivity;
import com.zalravia.lessonlist.lessonlist.view.YQLessonListActivity;
import com.zalravia.lessonlist.lessonlist.view.YQReserveInformationActivity;

import java.util.Map;

public class ARouter$$Group$$lesson implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/lesson/lesson_list", RouteMeta.build(RouteType.ACTIVITY, YQLessonListActivity.class, "/lesson/lesson_list", "lesson", null, -1, Integer.MIN_VALUE));
    atlas.put("/lesson/lesson_reserveinfo", RouteMeta.build(RouteType.ACTIVITY, YQReserveInformationActivity.class, "/lesson/lesson_reserveinfo", "lesson", null, -1, Integer.MIN_VALUE));
    // /lesson/media_preview targets a class from the homework video package, so that package
    // supplies targets to both the homework and lesson groups. The group follows the path prefix,
    // not the class's package.
    atlas.put("/lesson/media_preview", RouteMeta.build(RouteType.ACTIVITY, YQMediaPreviewActivity.class, "/lesson/media_preview", "lesson", null, -1, Integer.MIN_VALUE));
    atlas.put("/lesson/notice", RouteMeta.build(RouteType.ACTIVITY, YQCourseNoticeActivity.class, "/lesson/notice", "lesson", null, -1, Integer.MIN_VALUE));
  }
}
