/*
 * Registers seven activity routes for the "course_details" group. Three are view activities (the
 * audition list, the details page and the image page) and four are protocol activities (confirm,
 * details, person info and web details). loadInto only puts entries into the given map, so their
 * order does not matter for lookup, and any key already present for one of these paths is
 * replaced. Every entry repeats the path as both the map key and the RouteMeta path, with
 * "course_details" as the group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.coursedetails.protocol.YQConfirmAgreementPersonActivity;
import com.zalravia.coursedetails.protocol.YQCourseAgreementActivity;
import com.zalravia.coursedetails.protocol.YQCourseAgreementWebActivity;
import com.zalravia.coursedetails.protocol.YQPerfectAgreementPersonActivity;
import com.zalravia.coursedetails.view.YQCanTryAuditionListActivity;
import com.zalravia.coursedetails.view.YQCourseDetailsActivity;
import com.zalravia.coursedetails.view.YQShowImgPageActivity;

import java.util.Map;

public class ARouter$$Group$$course_details implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/course_details/audition_list", RouteMeta.build(RouteType.ACTIVITY, YQCanTryAuditionListActivity.class, "/course_details/audition_list", "course_details", null, -1, -2147483648));
    atlas.put("/course_details/details", RouteMeta.build(RouteType.ACTIVITY, YQCourseDetailsActivity.class, "/course_details/details", "course_details", null, -1, -2147483648));
    atlas.put("/course_details/details_show_img", RouteMeta.build(RouteType.ACTIVITY, YQShowImgPageActivity.class, "/course_details/details_show_img", "course_details", null, -1, -2147483648));
    // The four "protocol_" paths map to classes from the protocol package, and "protocol_details"
    // and "protocol_web_details" point to two different agreement activities, the second of which
    // is the web one.
    atlas.put("/course_details/protocol_confirm", RouteMeta.build(RouteType.ACTIVITY, YQConfirmAgreementPersonActivity.class, "/course_details/protocol_confirm", "course_details", null, -1, -2147483648));
    atlas.put("/course_details/protocol_details", RouteMeta.build(RouteType.ACTIVITY, YQCourseAgreementActivity.class, "/course_details/protocol_details", "course_details", null, -1, -2147483648));
    atlas.put("/course_details/protocol_person_info", RouteMeta.build(RouteType.ACTIVITY, YQPerfectAgreementPersonActivity.class, "/course_details/protocol_person_info", "course_details", null, -1, -2147483648));
    atlas.put("/course_details/protocol_web_details", RouteMeta.build(RouteType.ACTIVITY, YQCourseAgreementWebActivity.class, "/course_details/protocol_web_details", "course_details", null, -1, -2147483648));
  }
}
