/*
 * Registers three activity destinations under the lessonlist group by writing one RouteMeta per
 * path into the map it is handed; the router looks a path up in that map to find the class to
 * start.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.lessonlist.lessonlist.view.YQHomeworkAndPdfActivity;
import com.zalravia.lessonlist.lessonlist.view.YQLessonPersonalListActivityKotlin;
import com.zalravia.lessonlist.lessonlist.view.YQLessonRoastDetailsActivity;

import java.util.Map;

public class ARouter$$Group$$lessonlist implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps upper-case letters while the path stored in the metadata is all lower case, so
    // the two strings are not equal.
    atlas.put("/lessonlist/LESSON_PERSONAL_LIST", RouteMeta.build(RouteType.ACTIVITY, YQLessonPersonalListActivityKotlin.class, "/lessonlist/lesson_personal_list", "lessonlist", null, -1, Integer.MIN_VALUE));
    atlas.put("/lessonlist/homework_and_pdf", RouteMeta.build(RouteType.ACTIVITY, YQHomeworkAndPdfActivity.class, "/lessonlist/homework_and_pdf", "lessonlist", null, -1, Integer.MIN_VALUE));
    atlas.put("/lessonlist/roast", RouteMeta.build(RouteType.ACTIVITY, YQLessonRoastDetailsActivity.class, "/lessonlist/roast", "lessonlist", null, -1, Integer.MIN_VALUE));
  }
}
