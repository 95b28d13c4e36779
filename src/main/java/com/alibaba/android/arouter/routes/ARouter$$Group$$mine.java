/*
 * Supplies the mine group's twenty-three activity routes to the router's table in one loadInto
 * call, keyed by path in alphabetical order. Destinations come from helper-center, redeem, user,
 * notebook and plan packages, but all share the same group name, priority and extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalravia.mine.modulehelpercenter.YQRoastDetailsActivity;
import com.zalravia.mine.modulehelpercenter.YQUserFeedQuestionTypeActivity;
import com.zalravia.mine.modulehelpercenter.YQUserFeedRecordListActivity;
import com.zalravia.mine.modulehelpercenter.YQUserFeedSuccessActivity;
import com.zalravia.mine.modulehelpercenter.YQUserHelperCenterActivity;
import com.zalravia.mine.modulehelpercenter.YQUserQuestionDetailsActivity;
import com.zalravia.mine.moduleredeem.YQRedeemCodeActivity;
import com.zalravia.mine.moduleredeem.YQRedeemCodeSuccessActivity;
import com.zalravia.mine.moduleredeem.YQRedeemRecordActivity;
import com.zalravia.mine.moduleuser.YQSimpleInputActivity;
import com.zalravia.mine.moduleuser.YQTestUserInfoActivity;
import com.zalravia.mine.moduleuser.YQUserCourseWithLightVideoWatchLogActivity;
import com.zalravia.mine.moduleuser.YQUserErrorKnowledgeActivity;
import com.zalravia.mine.moduleuser.YQUserErrorKnowledgePlanBActivity;
import com.zalravia.mine.moduleuser.YQUserFavoriteKnowledgeActivity;
import com.zalravia.mine.moduleuser.YQUserInfoActivity;
import com.zalravia.mine.moduleuser.exportrecord.YQErrorExportRecordActivity;
import com.zalravia.mine.moduleuser.notebook.YQNoteBookActivity;
import com.zalravia.mine.moduleuser.notebook.YQNoteBookDetailActivity;
import com.zalravia.mine.moduleuser.notebook.YQNoteBookEditActivity;
import com.zalravia.mine.moduleuser.notebook.YQNoteBookListActivity;
import com.zalravia.mine.moduleuser.notebook.YQQuestionDetailActivity;
import com.zalravia.mine.myplan.YQMyPlanActivity;

import java.util.Map;

/**
 * The router gets these routes only through loadInto; the class holds no state, so each call
 * builds new RouteMeta objects.
 */
public class ARouter$$Group$$mine implements IRouteGroup {
  /**
   * The map argument is only written to, never read; entries already in it under other keys stay
   * untouched.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each entry passes the same string as key and as stored path, so in this group a route's
    // metadata reports the key it was found under.
    atlas.put("/mine/error_knowledge_set", RouteMeta.build(RouteType.ACTIVITY, YQUserErrorKnowledgeActivity.class, "/mine/error_knowledge_set", "mine", null, -1, Integer.MIN_VALUE));
    // This key differs from the one above only by its plan_b suffix; the two are separate entries
    // with separate destination classes.
    atlas.put("/mine/error_knowledge_set_plan_b", RouteMeta.build(RouteType.ACTIVITY, YQUserErrorKnowledgePlanBActivity.class, "/mine/error_knowledge_set_plan_b", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/export_record", RouteMeta.build(RouteType.ACTIVITY, YQErrorExportRecordActivity.class, "/mine/export_record", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/favorite", RouteMeta.build(RouteType.ACTIVITY, YQUserFavoriteKnowledgeActivity.class, "/mine/favorite", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/feed_success", RouteMeta.build(RouteType.ACTIVITY, YQUserFeedSuccessActivity.class, "/mine/feed_success", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/help_center", RouteMeta.build(RouteType.ACTIVITY, YQUserHelperCenterActivity.class, "/mine/help_center", "mine", null, -1, Integer.MIN_VALUE));
    // help_details, help_feed_record and help_feed_type share the help_ prefix but are independent
    // keys; nothing groups them below mine.
    atlas.put("/mine/help_details", RouteMeta.build(RouteType.ACTIVITY, YQUserQuestionDetailsActivity.class, "/mine/help_details", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/help_feed_record", RouteMeta.build(RouteType.ACTIVITY, YQUserFeedRecordListActivity.class, "/mine/help_feed_record", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/help_feed_type", RouteMeta.build(RouteType.ACTIVITY, YQUserFeedQuestionTypeActivity.class, "/mine/help_feed_type", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/my_plan", RouteMeta.build(RouteType.ACTIVITY, YQMyPlanActivity.class, "/mine/my_plan", "mine", null, -1, Integer.MIN_VALUE));
    // Five notebook routes follow, each naming a different class; the question-detail key,
    // note_nook_question_detail, must be used exactly as written.
    atlas.put("/mine/note_book", RouteMeta.build(RouteType.ACTIVITY, YQNoteBookActivity.class, "/mine/note_book", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/note_book_detail", RouteMeta.build(RouteType.ACTIVITY, YQNoteBookDetailActivity.class, "/mine/note_book_detail", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/note_book_edit", RouteMeta.build(RouteType.ACTIVITY, YQNoteBookEditActivity.class, "/mine/note_book_edit", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/note_book_list", RouteMeta.build(RouteType.ACTIVITY, YQNoteBookListActivity.class, "/mine/note_book_list", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/note_nook_question_detail", RouteMeta.build(RouteType.ACTIVITY, YQQuestionDetailActivity.class, "/mine/note_nook_question_detail", "mine", null, -1, Integer.MIN_VALUE));
    // The three redeem_ routes point at classes from the same redeem package.
    atlas.put("/mine/redeem_code", RouteMeta.build(RouteType.ACTIVITY, YQRedeemCodeActivity.class, "/mine/redeem_code", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/redeem_code_success", RouteMeta.build(RouteType.ACTIVITY, YQRedeemCodeSuccessActivity.class, "/mine/redeem_code_success", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/redeem_record", RouteMeta.build(RouteType.ACTIVITY, YQRedeemRecordActivity.class, "/mine/redeem_record", "mine", null, -1, Integer.MIN_VALUE));
    // /mine/roast is distinct from /lessonlist/roast registered by the lessonlist group; the two
    // keys differ in their first segment and point at different classes.
    atlas.put("/mine/roast", RouteMeta.build(RouteType.ACTIVITY, YQRoastDetailsActivity.class, "/mine/roast", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/simple_input", RouteMeta.build(RouteType.ACTIVITY, YQSimpleInputActivity.class, "/mine/simple_input", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/user_info", RouteMeta.build(RouteType.ACTIVITY, YQUserInfoActivity.class, "/mine/user_info", "mine", null, -1, Integer.MIN_VALUE));
    // user_info_test is its own key pointing at a separate class, registered alongside user_info
    // with the same settings.
    atlas.put("/mine/user_info_test", RouteMeta.build(RouteType.ACTIVITY, YQTestUserInfoActivity.class, "/mine/user_info_test", "mine", null, -1, Integer.MIN_VALUE));
    // Last entry; after it the map holds all twenty-three mine routes in addition to whatever it
    // held before.
    atlas.put("/mine/video_watch_log", RouteMeta.build(RouteType.ACTIVITY, YQUserCourseWithLightVideoWatchLogActivity.class, "/mine/video_watch_log", "mine", null, -1, Integer.MIN_VALUE));
  }
}
