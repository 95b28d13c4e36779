/*
 * Registers every route group of the app with ARouter: each key is a group name and each value is
 * the class whose loadInto adds that group's routes. ARouter calls this once when it starts and
 * keeps only the classes. It creates a group class the first time a path in that group is
 * requested, so a group left out here makes all of its paths unroutable. Keys must equal the group
 * strings the group classes pass to RouteMeta.build.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The root route table that ARouter's annotation processor generates for the app module: group name to
 * the group's table. Lists the group tables in the build (written by the build's route step, see README).
 */
public class ARouter$$Root$$app implements IRouteRoot {
  /**
   * Puts 56 entries into the map ARouter passes in. A key put twice would keep only the later
   * class, so each group name appears once.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Keys are listed in character order, with '_' sorting before letters. The map is read by key,
    // so the order carries no meaning.
    routes.put("account", ARouter$$Group$$account.class);
    routes.put("assess", ARouter$$Group$$assess.class);
    routes.put("base", ARouter$$Group$$base.class);
    routes.put("card", ARouter$$Group$$card.class);
    routes.put("challenge", ARouter$$Group$$challenge.class);
    routes.put("challenge_detail", ARouter$$Group$$challenge_detail.class);
    routes.put("collage", ARouter$$Group$$collage.class);
    routes.put("commodity", ARouter$$Group$$commodity.class);
    routes.put("course_details", ARouter$$Group$$course_details.class);
    routes.put("course_list", ARouter$$Group$$course_list.class);
    routes.put("coursehome", ARouter$$Group$$coursehome.class);
    routes.put("courseshelf", ARouter$$Group$$courseshelf.class);
    routes.put("courseshop", ARouter$$Group$$courseshop.class);
    routes.put("detail", ARouter$$Group$$detail.class);
    routes.put("diamond", ARouter$$Group$$diamond.class);
    routes.put("entry", ARouter$$Group$$entry.class);
    routes.put("error", ARouter$$Group$$error.class);
    routes.put("exam", ARouter$$Group$$exam.class);
    routes.put("exercise", ARouter$$Group$$exercise.class);
    routes.put("explain", ARouter$$Group$$explain.class);
    routes.put("flutter", ARouter$$Group$$flutter.class);
    routes.put("header", ARouter$$Group$$header.class);
    routes.put("homeactivity", ARouter$$Group$$homeactivity.class);
    routes.put("homework", ARouter$$Group$$homework.class);
    routes.put("learn", ARouter$$Group$$learn.class);
    routes.put("learncard", ARouter$$Group$$learncard.class);
    routes.put("lesson", ARouter$$Group$$lesson.class);
    routes.put("lessonlist", ARouter$$Group$$lessonlist.class);
    routes.put("level", ARouter$$Group$$level.class);
    routes.put("library", ARouter$$Group$$library.class);
    routes.put("light", ARouter$$Group$$light.class);
    routes.put("log", ARouter$$Group$$log.class);
    routes.put("login", ARouter$$Group$$login.class);
    routes.put("long", ARouter$$Group$$long.class);
    routes.put("memory", ARouter$$Group$$memory.class);
    routes.put("mine", ARouter$$Group$$mine.class);
    routes.put("mission", ARouter$$Group$$mission.class);
    routes.put("mock", ARouter$$Group$$mock.class);
    routes.put("my_course", ARouter$$Group$$my_course.class);
    routes.put("myaddress", ARouter$$Group$$myaddress.class);
    routes.put("order", ARouter$$Group$$order.class);
    routes.put("pdf", ARouter$$Group$$pdf.class);
    routes.put("privilege", ARouter$$Group$$privilege.class);
    routes.put("question", ARouter$$Group$$question.class);
    routes.put("random", ARouter$$Group$$random.class);
    routes.put("rank", ARouter$$Group$$rank.class);
    routes.put("recite", ARouter$$Group$$recite.class);
    routes.put("report", ARouter$$Group$$report.class);
    routes.put("search", ARouter$$Group$$search.class);
    routes.put("service", ARouter$$Group$$service.class);
    routes.put("setting", ARouter$$Group$$setting.class);
    // The last five entries name the group classes for the together fragment, the welfare lesson,
    // the player, voucher and whitelist routes. For example "video" loads ARouter$$Group$$video,
    // whose four paths all start with /video.
    routes.put("togethehome", ARouter$$Group$$togethehome.class);
    routes.put("togethercourse", ARouter$$Group$$togethercourse.class);
    routes.put("video", ARouter$$Group$$video.class);
    routes.put("voucher", ARouter$$Group$$voucher.class);
    // A path such as /whitelist/permission resolves in two steps. Its first segment selects this
    // entry, and then the loaded group table maps the full path to YQWhitelistPermissionActivity.
    routes.put("whitelist", ARouter$$Group$$whitelist.class);
  }
}
