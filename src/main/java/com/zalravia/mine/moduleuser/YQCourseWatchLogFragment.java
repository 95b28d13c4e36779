/*
 * Shows the locally stored watch history as an expandable list grouped under Today, Yesterday and
 * older headers, and opens a tapped lesson for playback or purchase. A background task reads every
 * logged lesson from CourseDao and cuts the list into pages of ten. The first page is shown when
 * the task ends, and later pages are appended by the refresh layout's load-more callback, with
 * pageIndex3 marking the next page. Tapping a child records its group and child position and goes
 * through openCourseLesson. That method either checks access for a lesson with its own course
 * query or resolves a status for a together-course lesson, then fetches a classroom, shows a buy
 * dialog, grants the lesson by VIP or starts playback. The shared fields lesson, room, courseId,
 * courseQuery and togetherQuery carry state between these steps, so each step relies on an earlier
 * one having set them.
 */
package com.zalravia.mine.moduleuser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pingplusplus.android.Pingpp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.dialog.YQCCLessonBuyDialog;
import com.zalravia.base.dialog.YQVipOutDialog;
import com.zalravia.base.fragment.YQBasePlayerFragment;
import com.zalravia.base.model.YQVideoIntentMessage;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.AppState;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.ConfigManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.PreferenceStore;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.utils.permission.PermissionManager;
import com.zalravia.base.view.PinnedHeaderExpandableListView;
import com.zalravia.base.view.YQRefreshFoot;
import com.zalravia.base.viewmodel.LessonAccessChecker;
import com.zalravia.base.viewmodel.LessonIntentBuilder;
import com.zalravia.base.viewmodel.LessonStatusResolver;
import com.zalravia.cache.CourseDao;
import com.zalravia.cache.LocalCacheDb;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.YQResponseCallback;
import com.zalravia.logicprocessor.model.activitys.YQTogetherCourseQuery;
import com.zalravia.logicprocessor.model.course.YQMyCourseQuery;
import com.zalravia.logicprocessor.model.course.coursedata.YQLesson;
import com.zalravia.logicprocessor.model.course.coursedata.YQRoom;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.pay.YQOrderPayListener;
import com.zalravia.logicprocessor.model.pay.YQPingPlusResponseListener;
import com.zalravia.logicprocessor.model.pay.YQSubmitOrder;
import com.zalravia.logicprocessor.model.user.YQVIPStatusModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;
import com.zalravia.mine.adapter.WatchLogExpandableAdapter;
import com.zalravia.video.download.DownloadDatabase;
import com.zalravia.video.download.DownloadStore;
import com.zalravia.chat.role.RoomStatusCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 类描述：慕课历史、公开课回放的课程历史
 */
public class YQCourseWatchLogFragment extends YQBasePlayerFragment implements YQRecyclerViewAdapter.OnItemClickListener<YQLesson>, PinnedHeaderExpandableListView
    .OnHeaderUpdateListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

  private static final int GROUP_DEFAULT = 0;
  /**
   * GROUP_FIRST and GROUP_SECOND are the ids of the Today and Yesterday header rows built in
   * addDateGroupTitles; the older header uses id 3. onLoadMore also passes these two constants to
   * expandGroup, which treats them as positions.
   */
  private static final int GROUP_FIRST = 1;
  private static final int GROUP_SECOND = 2;

  // 观看历史3的分页操作所使用的参数pageSize和pageIndex
  private static final int PAGE_SIZE = 10;
  /**
   * Index of the next page in pagedLessons to show. onPostExecute resets it to 0, shows that page
   * and moves it to 1, and each load-more step that finds a page increments it again.
   */
  private int pageIndex3 = 0;
  /**
   * Every logged lesson as read by the background task. pagedLessons holds subList views into this
   * list, and the shown code only replaces it, never alters it.
   */
  private List<YQLesson> allLessons;
  //观看记录
  private SparseArray<List<YQLesson>> pagedLessons;

  /**
   * Shown instead of the list when the log is empty; it is looked up in initListView.
   */
  private RelativeLayout emptyView;

  /**
   * 已添加的分组标题
   */
  private ArrayList<String> addedGroupTitles;

  /**
   * Host cast in onAttach; used for dialogs, toasts, receiver registration and as the adapter's
   * context.
   */
  private YQUserCourseWithLightVideoWatchLogActivity hostActivity;

  /**
   * Built in openCourseLesson for lessons with a course query and read by playVideo, so playVideo
   * needs that path to have run first.
   */
  private LessonIntentBuilder messageBuilder;
  /**
   * One child list per header, at the same index as its header in groupLessons. Both lists start
   * null and are created in onPostExecute.
   */
  private ArrayList<ArrayList<YQLesson>> childLessons;
  private ArrayList<YQLesson> groupLessons;
  private SmartRefreshLayout refreshLayout;
  private int pendingPosition;
  private boolean receiverRegistered;
  /**
   * Position of the last tapped child, set in onChildClick. reportWatchLog and onActivityResult
   * read the lesson back from the adapter at these positions.
   */
  private int groupIndex;
  private int childIndex;
  /**
   * Price captured in payForLesson so that reportWatchLog can include it for a diamond purchase.
   */
  private int lessonPrice;

  private WatchLogExpandableAdapter adapter;
  private View rootView;
  /**
   * Ping++ callback handed over in onPingPayListener and invoked from onActivityResult when the
   * payment screen returns RESULT_OK.
   */
  private YQPingPlusResponseListener pingListener;
  /**
   * Set when the diamond option is picked in the buy dialog; payForLesson then builds a crystal
   * order instead of a priced one.
   */
  private boolean useDiamond;
  private PinnedHeaderExpandableListView listView;
  private YQMyCourseQuery courseQuery;
  /**
   * Registered in startLoading for the "syncLessonStatus" action. On each broadcast that arrives
   * while the network is up, it resets the stored offline watch count to 0.
   */
  private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (NetworkUtils.isConnected()) {
        PreferenceStore.getInstance().putInt("PREFERENCE_OFFLINE_WATCH_COUNT", 0);
      }
    }
  };

  /**
   * 分页加载客户端的观看记录数据
   */
  class LoadLogsTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Runs off the main thread: resets the page map and the seen-title list, reads all logged
     * lessons and splits them into pages. An empty log returns early with no pages, and
     * onPostExecute then shows the empty view. An exception is printed and yields false, which
     * onPostExecute does not read.
     */
    @Override
    protected final Boolean doInBackground(Void... params) {
      try {
        //离线的观看记录
        pagedLessons = new SparseArray<>();
        addedGroupTitles = new ArrayList<>();
        allLessons = CourseDao.getInstance().getCourseLogLessons();
        if (allLessons.isEmpty()) {
          dismissLoading();
          return true;
        }
        paginateLessons();
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
      return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      super.onPostExecute(aBoolean);
      // The task can finish after the host has closed or the fragment has been detached, so the UI
      // is touched only while both are still live.
      if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
        return;
      }
      if (groupLessons == null) {
        groupLessons = new ArrayList<>();
      }
      if (childLessons == null) {
        childLessons = new ArrayList<>();
      }
      // The lists are cleared so that a reload starts from an empty grouping instead of appending
      // to the previous one.
      groupLessons.clear();
      childLessons.clear();
      if (allLessons.isEmpty()) {
        //没课程，展示没有课程UI界面
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
      } else {
        // Shows page 0 only, then points pageIndex3 at page 1 for the first load-more call.
        pageIndex3 = 0;
        fillChildLessons(pagedLessons.get(pageIndex3));
        pageIndex3++;
        if (adapter != null) {
          adapter.setGroupLessons(groupLessons);
          adapter.setChildLessons(childLessons);
          adapter.notifyDataSetChanged();
        }
        // Expands each group row the list counts, so every section starts open.
        int groupCount = listView.getCount();
        for (int i = 0; i < groupCount; i++) {
          listView.expandGroup(i);
        }
        listView.setOnHeaderUpdateListener(YQCourseWatchLogFragment.this);
        listView.setOnChildClickListener(YQCourseWatchLogFragment.this);
        listView.setPinnedHeader(YQCourseWatchLogFragment.this, false);
        // The refresh layout is set up only once data exists, because whether load-more is enabled
        // depends on how many pages were cut.
        initRefreshLayout();
        dismissLoading();
      }
    }
  }

  @SuppressLint("NewApi")
  private void tryStartCourse() {
    // Used for together-course lessons. With a network, a lesson whose start time is still after
    // the server clock gets a not-begun dialog; otherwise the course is stored in AppState and the
    // classroom is loaded. Offline, it only shows a toast.
    long currentTimeStamp = TimeUtils.getInstance().getServerTimeSeconds();
    YQTogetherCourseQuery togetherQuery = this.togetherQuery;
    courseId = togetherQuery.getCourseData().getId();
    if (NetworkUtils.isConnected()) {
      if (lesson.getStartTime() > currentTimeStamp) {
        hostActivity.showConfirmDialog(R.string.prompt,getString(R.string.course_not_begin), R.string.got_it, 0, null, null);
      } else {
        AppState.getInstance().setCourse(togetherQuery);
        loadClassroom();
      }
    } else {
      showResToast(R.string.no_network_message);
    }
  }

  /**
   * Each group's children go to the child slot at that group's position in groupLessons, so the
   * slots line up with the group rows in whatever order the groups were first added.
   */
  private void fillChildLessons(List<YQLesson> onePageLessonList) {
    // Headers for this page's dates are added first, so the loop below also visits headers that
    // first appear on this page.
    addDateGroupTitles(onePageLessonList);
    //设置孩子的数据元素
    for (YQLesson itemGroup : groupLessons) {
      ArrayList<YQLesson> childList = new ArrayList<>();
      // A lesson joins a header only when its parent id equals that header's id (1, 2 or 3). A
      // lesson with any other parent id lands in no child list.
      for (YQLesson lesson : onePageLessonList) {
        if (lesson.getParentId() == itemGroup.getId()) {
          childList.add(lesson);
        }
      }

      // Trace: page 0 holds today and older lessons, giving headers [Today, Older] with child
      // lists at slots 0 and 1. If page 1 brings a yesterday lesson, Yesterday becomes slot 2,
      // which childLessons does not have yet, so a new list is appended. Slots 0 and 1 get this
      // page's lessons added to their existing lists.
      int slot = groupLessons.indexOf(itemGroup);
      // All three branches act the same way: they extend the existing list at the slot, or append
      // a new list when childLessons is too short.
      if (itemGroup.getId() == GROUP_FIRST) {//今天
        if (childLessons.size() > slot) {
          childLessons.get(slot).addAll(childList);
        } else {
          childLessons.add(childList);
        }
      } else if (itemGroup.getId() == GROUP_SECOND) {//昨天
        if (childLessons.size() <= slot) {
          childLessons.add(childList);
        } else {
          childLessons.get(slot).addAll(childList);
        }
      } else { //一个月前
        if (childLessons.size() <= slot) {
          childLessons.add(childList);
        } else {
          childLessons.get(slot).addAll(childList);
        }
      }
    }
  }

  private void initListView() {
    // groupLessons and childLessons are still null on the first call; the adapter receives the
    // real lists through its setters in onPostExecute.
    adapter = new WatchLogExpandableAdapter(groupLessons, childLessons, hostActivity);
    listView.setAdapter(adapter);
    emptyView = rootView.findViewById(R.id.empty_logs);
    //异步加载客户端的观看记录数据
    startLoading();
  }

  @SuppressLint("NewApi")
  private void startLessonPlayback() {
    // A lesson whose download status passes isCode600 plays from the room stored in LocalCacheDb,
    // whether or not the network is up. Any other lesson needs a network and goes through
    // openLesson; offline, it shows the no-network toast.
    if (!NetworkUtils.isConnected()) {
      if (RoomStatusCodes.isCode600(lesson.getDownloadStatus())) {
        room = new LocalCacheDb().getRoom(courseQuery.getCourseId(), lesson.getId());
        openVideoPlayer(false, true);
      } else {
        hostActivity.showNoNetworkToast();
        dismissLoading();
      }
    } else {
      if (RoomStatusCodes.isCode600(lesson.getDownloadStatus())) {
        room = new LocalCacheDb().getRoom(courseQuery.getCourseId(), lesson.getId());
        openVideoPlayer(false, true);
      } else {
        openLesson(lesson);
      }
    }
  }

  private void grantLessonByVip() {
    hideProgressBar();
    // Asks the server to add this lesson under the course's VIP id. On success the lesson is
    // flagged privilegeAdded, so the VIP case in openCourseLesson goes straight to retryLoad next
    // time. The stored course is cleared before reloading with the same VIP id.
    final int vipId = togetherQuery.getUseVipId();
    Injection.provideBuyGoodsRespoitory().addLessonByVip(courseId, lesson.getId(), vipId,
        new YQResponseCallback() {
          @Override
          public void onFailure(ApiException e) {
            handleRequestError(e);
          }

          @Override
          public void onSuccess() {
            dismissLoading();
            lesson.setPrivilegeAdded(true);
            AppState.getInstance().setCourse(null);
            retryLoad(vipId);
          }
        });
  }

  private void initRefreshLayout() {
    refreshLayout = rootView.findViewById(R.id.refresh_view);
    // initRefreshLayout runs from every onPostExecute that has data, so the footer and listener
    // are set on each such load.
    final YQRefreshFoot footer = new YQRefreshFoot(hostActivity, "INTENT_WATCH_LOG_TO_REFRESH_FOOT");
    refreshLayout.setRefreshFooter(footer);
    refreshLayout.setEnableRefresh(false);
    // Example: 25 lessons give pages 0 to 2, so load-more is on; 7 lessons give only page 0, so it
    // is off. Exactly 20 lessons give a third, empty page, so load-more stays on.
    if (pagedLessons.size() > 1) {
      // 说明已分页
      refreshLayout.setEnableLoadMore(true);
    } else {
      // 说明未分页
      refreshLayout.setEnableLoadMore(false);
    }
    refreshLayout.setEnableAutoLoadMore(true);
    refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout layout) {
      }

      @Override
      public void onLoadMore(@NonNull RefreshLayout layout) {
        if (hostActivity == null || hostActivity.isFinishing() || !isAdded()) {
          return;
        }
        // Example with 25 lessons: the first call shows page 1 (10 lessons) and ends normally. The
        // second shows page 2 (5 lessons, under PAGE_SIZE) and marks no more data. A call after
        // that finds no page and marks no more data again.
        if (adapter != null && (pagedLessons.get(pageIndex3) != null)) {
          if (pagedLessons.get(pageIndex3).size() < PAGE_SIZE) {
            refreshLayout.finishLoadMoreWithNoMoreData();
          } else {
            refreshLayout.finishLoadMore();
          }
          fillChildLessons(pagedLessons.get(pageIndex3));
          adapter.notifyDataSetChanged();
          // expandGroup takes a position, so these calls open the second and third header rows
          // when they exist; rows present at the first load were already opened in onPostExecute.
          int groupCount = groupLessons.size();
          //保证今天，昨天，更早的展开
          if (groupCount >= 2) {
            listView.expandGroup(GROUP_FIRST);
          }
          if (groupCount >= 3) {
            listView.expandGroup(GROUP_SECOND);
          }
          pageIndex3++;
        } else {
          refreshLayout.finishLoadMoreWithNoMoreData();
        }
      }
    });
  }

  private void openMakeDiamond() {
    ARouter.getInstance().build("/diamond/make_diamond")
        .withString("INTENT_FORWARD_TAG", "YQCourseWatchLogActivity")
        .navigation();
  }

  private void addDateGroupTitles(List<YQLesson> list) {
    // 把某些条目当做分类条目添加
    for (int index = 0; index < list.size(); index++) {
      try {
        YQLesson i = list.get(index);
        // 在时间前面添加一个类型标签
        if (TimeUtils.getInstance().isToday(TimeUtils.getInstance().formatDateTimeFull(i.getUpdateTime()))) {
          if (!addedGroupTitles.contains(getString(R.string.today_time))) {
            YQLesson lesson = new YQLesson();
            lesson.setId(GROUP_FIRST);
            lesson.setTypeName(getString(R.string.today_time));
            addedGroupTitles.add(getString(R.string.today_time));
            groupLessons.add(lesson);
          }
        } else if (TimeUtils.getInstance().isYesterday(TimeUtils.getInstance().formatDateTimeFull(i.getUpdateTime()))) {
          if (!addedGroupTitles.contains(getString(R.string.yesterday))) {
            YQLesson lesson = new YQLesson();
            lesson.setId(GROUP_SECOND);
            lesson.setTypeName(getString(R.string.yesterday));
            addedGroupTitles.add(getString(R.string.yesterday));
            groupLessons.add(lesson);
          }
        } else {
          if (!addedGroupTitles.contains(getString(R.string.month))) {
            YQLesson lesson = new YQLesson();
            // 3 is the id of the "older" header; fillChildLessons puts its lessons in the slot at
            // this header's own index.
            lesson.setId(3);
            lesson.setTypeName(getString(R.string.month));
            addedGroupTitles.add(getString(R.string.month));
            groupLessons.add(lesson);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void openCourseLesson() {
    hideProgressBar();
    // Lessons carrying their own course query take the access-check path; all others are handled
    // as together-course lessons below.
    if (lesson.getCourseQuery() != null) {
      //课时课程
      courseQuery = lesson.getCourseQuery();
      courseId = courseQuery.getCourseData().getId();
      // The access result's message decides the reaction: when it equals the VIP-expired string, a
      // renewal dialog is shown; any other refusal is shown as a toast.
      LessonAccessChecker checker = new LessonAccessChecker(courseQuery, hostActivity);
      LessonAccessChecker.AccessResult accessResult = checker.checkAccess(lesson);
      messageBuilder = new LessonIntentBuilder(courseQuery, hostActivity);

      if (!accessResult.isAllowed()) {
        if (accessResult.getMessage().equals(getString(R.string.vip_expired))) {
          FragmentManager fm = ((YQUserCourseWithLightVideoWatchLogActivity) context).getSupportFragmentManager();
          YQVipOutDialog dialog = new YQVipOutDialog();
          FragmentTransaction transaction = fm.beginTransaction();
          dialog.setContent(getString(R.string.save_vip_you_can_see_course));
          transaction.add(dialog, "vipOutDialog");
          transaction.commitAllowingStateLoss();
          dismissLoading();
        } else {
          dismissLoading();
          showToast(accessResult.getMessage());
        }
        return;
      }

      startLessonPlayback();
      return;
    }
    //慕课课程
    dismissLoading();
    togetherQuery = lesson.getCourseTogether();
    courseId = lesson.getCourseTogether().getCourseData().getId();
    // The resolver maps the lesson and the course's VIP exam type to one status. That status
    // chooses between loading the classroom, the buy dialog and the VIP grant; any status not
    // listed does nothing.
    LessonStatusResolver resolver = new LessonStatusResolver(true);


    switch (resolver.resolveStatus(lesson, togetherQuery.getUseVipExamTestType())) {
      // Owned or free lessons log status 0, report the watch, clear the stored course and load the
      // classroom.
      case BOUGHT://购买单独买下这节课
      case TODAY_RECORD:
      case RECOMMEND_FREE:
        trackLessonStatus(lesson.getId(), 0);
        reportWatchLog(false, true);
        AppState.getInstance().setCourse(null);
        loadClassroom();
        break;

      case LESSON_PRICE://可钻石购买，也可开通VIP
        showBuyLessonDialog(lesson.getPrice(), togetherQuery);
        break;

      case VIP://VIP,已购买VIP权益
        trackLessonStatus(lesson.getId(), 0);
        // A lesson already granted under VIP reloads with the course's VIP id; otherwise the grant
        // request runs first and reloads on success.
        if (lesson.isPrivilegeAdded()) {
          AppState.getInstance().setCourse(null);
          retryLoad(togetherQuery.getUseVipId());
        } else {
          grantLessonByVip();
        }
        break;

      case LIVE://直播
        // Live lessons log status 1, so the analytics event separates them from recorded ones.
        trackLessonStatus(lesson.getId(), 1);
        reportWatchLog(false, true);
        AppState.getInstance().setCourse(null);
        loadClassroom();
        break;
      case TODAY:
      case FUTURE:
      case LESSON_TRIED://试听
      case LESSON_FREE_TRY://免费试听
        trackLessonStatus(lesson.getId(), 0);
        loadClassroom();
        break;

      default:
        break;
    }
  }

  public static YQCourseWatchLogFragment newInstance() {
    return new YQCourseWatchLogFragment();
  }

  private void reportWatchLog(boolean useDiamond, boolean isFree) {
    // Builds an array of the course id and the id of the lesson at the last tapped position, plus,
    // when isFree is false, the diamond price or 0. It reads from the adapter, so onChildClick
    // must have set groupIndex and childIndex first.
    JSONArray activities = new JSONArray();
    activities.put(String.valueOf(courseId));
    YQLesson lesson = (YQLesson) adapter.getChild(groupIndex, childIndex);
    activities.put(String.valueOf(lesson.getId()));
    if (!isFree) {
      activities.put(String.valueOf(useDiamond ? lessonPrice : 0));
    }
  }

  private void fetchClassroom(YQLesson lesson) {
    if (NetworkUtils.isConnected()) {
      hideProgressBar();
      // vipId stays 0 unless the course is marked VIP and
      // getUserValidMaxEndTimeVipBeanInCourseVips returns a bean, whose vid is then sent with the
      // request.
      int vipId = 0;
      //不是免费，是VIP课程
      if (courseQuery.getCourseData().isVip()) {
        YQVIPStatusModel.VIPBean vipBean = courseQuery.getUserValidMaxEndTimeVipBeanInCourseVips();
        if (vipBean != null) {
          vipId = vipBean.getVid();
        }
      }
      Injection.provideLessonRepository().getCourseClassroom(courseQuery.getCourseId(), lesson, vipId, new YQICourseCallback<YQRoom>() {
        @Override
        public void onSuccess(YQRoom room) {
          // The room is stored on the fragment first because openVideoPlayer and playVideo read
          // the shared field; a null room only dismisses loading.
          YQCourseWatchLogFragment.this.room = room;
          if (room != null) {
            {
              openVideoPlayer(room.isLive(), false);
            }
          } else {
            dismissLoading();
          }
        }

        @Override
        public void onFailure(ApiException e) {
          handleRequestError(e);
        }
      });
    } else {
      hostActivity.showNoNetworkToast();
      dismissLoading();
    }
  }

  private void paginateLessons() {
    // Full pages of PAGE_SIZE go under keys 0 to pageNumber-1, and the remainder goes under key
    // pageNumber. Example: 25 lessons give pageNumber 2, pages [0,10) and [10,20), then
    // pagePosition 25-20 = 5 and a last page [20,25). 7 lessons give pageNumber 0 and one page
    // [0,7). Each ternary equals pageNumber * PAGE_SIZE, since that product is 0 when pageNumber
    // is 0.
    int total = allLessons.size();
    int pageNumber = total / PAGE_SIZE;
    for (int i = 0; i < pageNumber; i++) {
      List<YQLesson> onePageLessonList = allLessons.subList(i * PAGE_SIZE, ((i + 1) * PAGE_SIZE));
      pagedLessons.put(i, onePageLessonList);
    }
    int pagePosition = (total - (pageNumber > 0 ? (pageNumber * PAGE_SIZE) : pageNumber));
    List<YQLesson> onePageLessonList = allLessons.subList((pageNumber > 0 ? (pageNumber * PAGE_SIZE) : pageNumber), pagePosition + (pageNumber >
        0 ? (pageNumber * PAGE_SIZE) : pageNumber));
    pagedLessons.put(pageNumber, onePageLessonList);
  }

  private void showBuyLessonDialog(int lessonPrice, YQTogetherCourseQuery query) {
    FragmentTransaction transaction = ((YQUserCourseWithLightVideoWatchLogActivity) context)
        .getSupportFragmentManager().beginTransaction();
    YQCCLessonBuyDialog dialog = new YQCCLessonBuyDialog();
    Bundle bundle = new Bundle();
    // The dialog receives the price, the course end time and the VIP exam type as arguments.
    // Picking diamonds starts payForLesson. Picking VIP opens the VIP detail route in a new,
    // cleared task, with INTENT_VIP_FROM_ORDER set to 18.
    bundle.putInt("ARG_COST_COUNT", lessonPrice);
    bundle.putLong("ARG_TIME", query.getCourseData().getEndTime());
    bundle.putString("ARG_EXAM_TEST_TYPE", query.getUseVipExamTestType());
    dialog.setArguments(bundle);
    dialog.setOnSelectedListener(new YQCCLessonBuyDialog.OnSelectedListener() {
      @Override
      public void onSelected(View view) {
        int id = view.getId();
        if (id == R.id.diamond_buy) {
          useDiamond = true;
          payForLesson();
        } else if (id == R.id.open_vip) {
          ARouter.getInstance().build("/privilege/vip_detail")
              .withString("INTENT_EXAM_TEST_TYPE", query.getUseVipExamTestType())
              .withInt("INTENT_VIP_FROM_ORDER", 18)
              .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
              .navigation();
        }
      }
    });
    transaction.add(dialog, "buyDialog");
    transaction.commitAllowingStateLoss();
  }

  private void markLessonBought() {
    // Runs after payment succeeds: the lesson is marked bought and saved back to the course log,
    // the list is redrawn and the classroom is loaded.
    lesson.setBought(true);
    CourseDao.getInstance().saveCourseLog(lesson, "other");
    adapter.notifyDataSetChanged();
    loadClassroom();
  }

  /**
   * 购买单节课
   */
  @SuppressLint("NewApi")
  private void payForLesson() {
    hostActivity.showLoading(false);
    // The price is kept in lessonPrice for reportWatchLog. A diamond order carries one Crystal
    // built from the price, 2 and the lesson id; otherwise the price is set as the order's current
    // price.
    lessonPrice = lesson.getPrice();
    YQSubmitOrder order = new YQSubmitOrder();
    order.setId(courseId);
    order.setLessonId(lesson.getId());
    if (useDiamond) {
      ArrayList<YQSubmitOrder.Crystal> crystals = new ArrayList<>();
      crystals.add(new YQSubmitOrder.Crystal(lessonPrice, 2, lesson.getId()));
      order.setCrystalList(crystals);
    } else {
      order.setCurrentPrice(lessonPrice);
    }
    order.setOrderType(10);
    Injection.provideBuyGoodsRespoitory().getOrderPay(order, new YQOrderPayListener() {
      @Override
      public void onPingPayListener(String json, YQPingPlusResponseListener listener) {
        // The listener is kept because the payment screen's result arrives later in
        // onActivityResult, which passes the returned data back to it.
        pingListener = listener;
        try {
          Pingpp.createPayment(YQCourseWatchLogFragment.this, json);
        } catch (Exception e) {
          e.printStackTrace();
          dismissLoading();
          if (e.getMessage() != null) {
            showToast(e.getMessage());
          }
        }
      }

      @Override
      public void onPaySuccessListener() {
        dismissLoading();
        // markLessonBought runs before reportWatchLog, and both read the current lesson fields.
        markLessonBought();
        reportWatchLog(useDiamond, false);
        showResToast(R.string.pay_success);
      }

      @Override
      public void onPayFailListener(String order_id) {
        dismissLoading();
        showToast(order_id);
      }

      @Override
      public void onNetworkError(ApiException e) {
        handleRequestError(e);
      }
    });
  }

  public void trackLessonStatus(int courseId, int status) {
    // 课时播放状态的统计
    Map<String, String> map = getPageParams();
    //加入课时id和视频的类型status
    map.put("lesson_id", courseId + "");
    map.put("lesson_status", status + "");
    ActiveLogHelper.logWithParams(7101, map);
  }

  /**
   * 直播教室
   */
  public void openLesson(YQLesson lesson) {
    fetchClassroom(lesson);
  }

  /**
   * 异步加载观看记录的数据
   */
  @SuppressLint("NewApi")
  public void startLoading() {
    if (hostActivity != null) {
      // The flag is set only when the receiver is registered here, so onDestroy unregisters it
      // only in that case.
      receiverRegistered = true;
      IntentFilter intentFilter = new IntentFilter();
      // 变化要监听的广播：同步课时的状态
      intentFilter.addAction("syncLessonStatus");
      // 注册BroadcastReceiver
      hostActivity.registerReceiver(syncReceiver, intentFilter);
    }
    hideProgressBar();
    // The log is read in an AsyncTask, so the list only fills in once onPostExecute runs.
    LoadLogsTask task = new LoadLogsTask();
    task.execute();//分页加载客户端的观看记录数据
  }

  protected void playVideo(YQLesson lesson, YQRoom room, boolean isOffline, boolean isLive) {
    // Needs courseQuery and messageBuilder from openCourseLesson. The room's watch progress is
    // taken from ConfigManager for this lesson and the course progress before the intent message
    // is built.
    trackLessonStatus(lesson.getId(), isLive ? 1 : 0);
    room.setWatchProgress(ConfigManager.getInstance().getWatchProgress(lesson.getId(), courseQuery.getProgress()));
    YQVideoIntentMessage msg = messageBuilder.buildIntentMessage(lesson, room,
        isOffline, isLive, true, courseQuery);
    Bundle bundle = new Bundle();
    bundle.putParcelable("INTENT_VIDEO_MESSAGE", msg);
    navigateToVideo(bundle);
  }

  @Override
  protected void startPlayback(int sectionIndex, YQLesson lesson, YQRoom room, String flag) {
    // Builds a replay message: lessons without a course query are flagged standalone, and live
    // rooms also carry the lesson's together ads.
    YQVideoIntentMessage intentMessage = new YQVideoIntentMessage();
    intentMessage.setLesson(lesson);
    intentMessage.setRoom(room);
    intentMessage.setOffline(false);
    intentMessage.setPreview(false);
    intentMessage.setAllowSeek(true);
    intentMessage.setTeacherIds(getTeacherIds());
    intentMessage.setTeacherNames(getTeacherNames());
    intentMessage.setTeacherPhotos(getTeacherPhotos());
    if (lesson.getCourseQuery() == null) {
      intentMessage.setStandalone(true);
    }
    if (!room.isLive()) {
      intentMessage.setLiveRoom(false);
    } else {
      intentMessage.setLiveRoom(true);
      intentMessage.setHasTogetherAds(!lesson.getTogetherAds().isEmpty());
      intentMessage.setTogetherAds(lesson.getTogetherAds());
    }

    Bundle bundle = new Bundle();
    intentMessage.setSourceTag("YQLessonListFragment");
    bundle.putParcelable("INTENT_VIDEO_MESSAGE", intentMessage);
    navigateToVideo(bundle);
    dismissLoading();
  }

  @SuppressLint("NewApi")
  @Override
  protected void playWithQuery(int sectionIndex, YQLesson lesson, YQRoom room, String flag, YQTogetherCourseQuery
      query) {
    super.playWithQuery(sectionIndex, lesson, room, flag, query);
    // The query is stored in AppState before the player opens. With a query, the message also gets
    // watch progress, contacts, the appraisal ad fields when non-empty, and the consult tab
    // settings when metadata exists. A live room adds ads and the end time, and the player opens
    // for a result with request code 22.
    AppState.getInstance().setCourse(query);
    YQVideoIntentMessage msg = new YQVideoIntentMessage();
    // 观看历史的flag: YQWelfareLessonActivity
    msg.setSourceTag("YQWelfareLessonActivity_Civil");
    msg.setLesson(lesson);
    msg.setRoom(room);
    msg.setOffline(false);
    msg.setPreview(false);
    msg.setFromTogether(true);
    msg.setStandalone(true);
    if (query != null) {
      room.setWatchProgress(ConfigManager.getInstance().getWatchProgress(lesson.getId(), query.getProgress()));
      msg.setContactsJson(YQGsonUtils.toJson(query.getCourseData().getContacts()));

      if (!TextUtils.isEmpty(query.getCourseData().getAppraisalAdImg())) {
        msg.setAppraisalAdImg(query.getCourseData().getAppraisalAdImg());
      }
      if (!TextUtils.isEmpty(query.getCourseData().getAppraisalAdLink())) {
        msg.setAppraisalAdLink(query.getCourseData().getAppraisalAdLink());
      }
      msg.setTogetherQuery(query);

      if (query.getCourseData().getMetadata() != null) {
        msg.setConsultTabName(query.getCourseData().getMetadata().getConsultTabName());
        msg.setConsultTabNeedBg(query.getCourseData().getMetadata().getConsultTabNeedBg());
      }
    }
    msg.setTeacherIds(getTeacherIds());
    msg.setTeacherPhotos(getTeacherPhotos());
    msg.setTeacherNames(getTeacherNames());
    if (room.isLive()) {
      msg.setLiveSession(true);
      msg.setHasTogetherAds(!lesson.getTogetherAds().isEmpty());
      msg.setTogetherAds(lesson.getTogetherAds());
      msg.setEndTime(lesson.getEndTime());
    }

    Bundle bundle = new Bundle();
    bundle.putParcelable("INTENT_VIDEO_MESSAGE", msg);
    navigateToVideoForResult(bundle, 22);
  }

  @Override
  public void onItemClick(YQLesson item, int position) {
    onLessonClick(item, position);
  }

  @Override
  public void updateHeader(View headerView, int headerPosition) {
    // The pinned header shows the typeName of the group at headerPosition; an empty adapter or a
    // negative position leaves the header as it is.
    if (adapter == null || adapter.isEmpty() || headerPosition < 0) {
      return;
    }
    YQLesson lesson = (YQLesson) adapter.getGroup(headerPosition);
    TextView title = headerView.findViewById(R.id.group_title);
    title.setText(lesson.getTypeName());
  }

  public void onLessonClick(YQLesson lesson, int groupPosition) {
    if (groupPosition < 0) {
      return;
    }
    // The lesson is stored before the try check, so it becomes current even when the click stops
    // there. Rapid repeat clicks only show a toast, and the start runs through the SDK gate for
    // the lesson's scene.
    this.lesson = lesson;

    if (!lesson.isCanTry()) {
      return;
    }
    if (ClickThrottle.isRapidClick()) {
      showResToast(R.string.fast_text);
      return;
    }
    SdkInitializer.helper.runWithGate(this.lesson.getSDKScene(), hostActivity, () -> tryStartCourse());
  }

  @Override
  public View createGroupView() {
    View groupView = getLayoutInflater().inflate(R.layout.item_watch_log_group_list, null);
    // Group rows have a fixed height of 48dp, converted to pixels by AppConfig.
    groupView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxApply(48.0F)));
    return groupView;
  }

  @SuppressLint("NewApi")
  public void openVideoPlayer(boolean isLive, boolean isOffline) {
    // 离线时检查是否有笔记
    if (isOffline) {
      // For offline playback, hasNote is read from the note store matching the lesson's player:
      // DownloadDatabase for Gensee lessons, DownloadStore otherwise, both keyed by the room's
      // live id.
      lesson.setHasNote(lesson.isUseGenseePlayer() ? !DownloadDatabase.getCourseNotes(room.getLiveId()).isEmpty() : !DownloadStore.listNotes(room
          .getLiveId()).isEmpty());
    }
    // The course query is stored in AppState before playVideo builds the message.
    AppState.getInstance().setCourse(courseQuery);
    playVideo(lesson, room, isOffline, isLive);
    dismissLoading();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // For request 19 with result 1, the lesson at the last tapped position is marked bought and
    // given an expiration 31104000 seconds after the server time.
    if (requestCode == 19 && resultCode == 1) {
      YQLesson lesson = (YQLesson) adapter.getChild(groupIndex, childIndex);
      if (lesson != null) {
        lesson.getCourseQuery().getProgress().setIsBought(1);
        lesson.getCourseQuery().getProgress().setExpiration(TimeUtils.getInstance().getServerTimeSeconds() + 31104000L);
      }
    }
    // The adapter is refreshed for every result, not only for the ones handled here.
    if (adapter != null) {//更新UI
      adapter.notifyDataSetChanged();
    }
    // Only a successful Ping++ payment result is passed to the listener saved in payForLesson.
    if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
      if (resultCode == Activity.RESULT_OK) {
        if (pingListener != null) {
          pingListener.onPingPlusCallback(data);
        }
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast requires the host to be YQUserCourseWithLightVideoWatchLogActivity; any other host
    // throws ClassCastException here.
    hostActivity = (YQUserCourseWithLightVideoWatchLogActivity) context;
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    // The positions are stored before the bounds check, so that reportWatchLog and
    // onActivityResult later find the same lesson. The child is read directly from childLessons,
    // and returning true marks the click as handled.
    this.groupIndex = groupPosition;
    this.childIndex = childPosition;
    if (groupPosition >= 0 && childPosition >= 0) {
      YQLesson lesson = childLessons.get(groupPosition).get(childPosition);
      this.lesson = lesson;
      SdkInitializer.helper.runWithGate(lesson.getSDKScene(), hostActivity, () -> openCourseLesson());
    }
    return true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent; the list is made visible at once, and initListView starts the
    // load.
    rootView = inflater.inflate(R.layout.activity_watch_log_list, null);
    listView = rootView.findViewById(R.id.lesson_list_folder);
    listView.setVisibility(View.VISIBLE);
    initListView();
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters only when startLoading registered the receiver, since unregistering a receiver
    // that was never registered throws.
    if (hostActivity != null && syncReceiver != null && receiverRegistered) {
      hostActivity.unregisterReceiver(syncReceiver);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
      grantResults) {
    // A grant of the first requested permission resumes playback; the result is then passed on to
    // the base class and to PermissionManager.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      startLessonPlayback();
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
  }

  @Override
  public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
    // 返回true禁止super默认事件:Group不能被点击
    return true;
  }
}
