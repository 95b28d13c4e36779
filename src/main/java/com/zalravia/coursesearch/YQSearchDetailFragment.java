/*
 * Shows the results of one search as a paged list of courses, videos or video groups, picked by
 * the fromType argument. For courses, the repository first returns every matching id.
 * splitCourseIdPages cuts the ids into pages of twenty, and loadCourses fetches one page at a time
 * into courseList, the list the adapter displays. For videos and groups the server pages the
 * results itself, using pageIndex2. Both paths post handler messages that stop the load-more
 * footer, and measureListHeight decides what shows when nothing more remains. The host must be a
 * YQCourseSearchActivity, and onCreateView must run before any search or load method, since it
 * creates the repository, lists and adapter.
 */
package com.zalravia.coursesearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.view.YQCourseSearchListView;
import com.zalravia.base.view.YQSearchListViewFooter;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.YQCourse;
import com.zalravia.logicprocessor.model.course.YQCourseList;
import com.zalravia.logicprocessor.model.course.YQProgressInCourse;
import com.zalravia.logicprocessor.model.course.api.YQCourseListModel;
import com.zalravia.logicprocessor.model.course.api.YQCourseSearchIdsModel;
import com.zalravia.logicprocessor.model.course.repository.YQCourseShowRepository;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

import java.util.ArrayList;
import java.util.List;

public class YQSearchDetailFragment extends YQBaseFragment implements YQCourseSearchListView.XListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
  /**
   * Argument keys read in onCreateView; KEY_FROM_TYPE is also reused as an extra key when routing
   * to the light-learn details page.
   */
  private static final String KEY_FROM_TYPE = "FROM_TYPE";
  private static final String KEY_HOT_WORD = "HOT_WORD";
  private static final String KEY_DIFFERENCE_ORIGINATE = "DIFFERENCE_ORIGINATE";
  /**
   * View states accepted by showState; their values overlap the handler message codes, but the two
   * sets are never mixed.
   */
  private static final int EXPAND_LIST_VIEW = 1;
  private static final int BALLOON_EMPTY = 2;
  private static final int RELOAD = 3;
  /**
   * Handler message codes: hide the loading footer for good, or only stop the current load so more
   * can follow.
   */
  private static final int MSG_HIDE_LOADING = 1;
  private static final int MSG_SHOW_LOAD_MORE = 2;
  /**
   * Sum of the measured heights of all list items plus dividers, recomputed by measureListHeight.
   */
  int listHeight;

  private YQCourseSearchListView listView;
  private View failView;
  private View emptyView;
  private TextView searchMoreView;
  private YQCourseShowRepository courseRepository;
  private CourseSearchAdapter adapter;
  private YQCourseSearchActivity searchActivity;
  /**
   * Index of the item opened for a result, read back in onActivityResult to update that same item.
   */
  private int clickedPosition;
  /**
   * The same instance is handed to the adapter in onCreateView, so adding to it and calling
   * notifyDataSetChanged updates the list.
   */
  private List<YQCourseList> courseList;
  private YQSearchListViewFooter footer;
  private String keyword;
  /**
   * Maps page number to a subList view of the course ids; it stays empty in video modes, which is
   * how onLoadMore and onClick tell the two modes apart.
   */
  private SparseArray<List<Integer>> pageCourseIds;
  private static final int PAGE_SIZE = 20;
  /**
   * Next page to fetch: an index into pageCourseIds for courses, or the page number sent to the
   * server for videos.
   */
  private int pageIndex2 = 0;
  private YQCourseSearchIdsModel searchIdsModel;
  /**
   * 0 means courses, 1 videos, 2 video groups, as the switch in search shows.
   */
  private int fromType;
  private int differenceOriginate;
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_HIDE_LOADING:
          listView.stopLoadMore();
          // listNotFull comes from the latest measureListHeight: a short list shows the separate
          // search-more view instead of the footer's no-more text.
          if (listNotFull) {
            searchMoreView.setVisibility(View.VISIBLE);
          } else {
            footer.showNoMoreData();
          }
          break;

        // More pages may still exist, so only the spinner stops and the footer stays able to load
        // more.
        case MSG_SHOW_LOAD_MORE:
          listView.stopLoadMore();
          break;
      }
    }
  };

  public YQSearchDetailFragment() {
  }


  /**
   * Chooses the no-results hint by fromType: 1 gives the video text, 2 the video-group text, any
   * other value the course text.
   */
  private int getEmptyHintResId() {
    switch (fromType) {
      case 1:
        return R.string.no_video_serch;

      case 2:
        return R.string.no_video_group_serch;

      default:
        return R.string.no_courses_serch;
    }
  }

  private void initScrollListener() {
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {


      }

    });
  }

  /**
   * A videoId of 0 means a whole group is opened, so request code 90 is used and onActivityResult
   * updates the group's concern state; opening a single video uses code 0, which matches no branch
   * there.
   */
  private void navigateToVideoDetail(int videoId, int videoGroupId, String videoGroupName) {
    int requestCode = 0;
    if (videoId == 0) {
      requestCode = 90;
    }
    ARouter.getInstance().build("/light/learn/details").withInt("KEY_VIDEO_ID", videoId)
        .withInt("KEY_VIDEO_GROUP_ID", videoGroupId)
        .withBoolean("KEY_VIDEO_PLAYER", false).withLong("KEY_VIDEO_POSITION", 0)
        // 轻学页面，来源名称列入
        .withString(KEY_FROM_TYPE, "LISTED")
        .navigation(searchActivity, requestCode);
  }

  /**
   * Arguments are stored in the bundle and only read back in onCreateView.
   */
  public static YQSearchDetailFragment newInstance(int fromType, String word, int differenceOriginate) {
    YQSearchDetailFragment fragment = new YQSearchDetailFragment();
    Bundle args = new Bundle();
    args.putInt(KEY_FROM_TYPE, fromType);
    args.putString(KEY_HOT_WORD, word);
    args.putInt(KEY_DIFFERENCE_ORIGINATE, differenceOriginate);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Fetches the page at pageIndex2. An index past the last page, or an empty page, ends loading at
   * once. Example: 45 ids make pages 0 and 1 of twenty and page 2 of five; after page 2 loads,
   * index 3 is not below size 3, so MSG_HIDE_LOADING is sent.
   */
  private void loadCourses(final boolean needLoading, final boolean needToast) {
    if (NetworkUtils.isNetworkAvailable()) {
      if (pageCourseIds.size() <= pageIndex2) {
        handler.sendEmptyMessage(MSG_HIDE_LOADING);
        return;
      }

      List<Integer> idList = pageCourseIds.get(pageIndex2);
      if (idList == null || idList.isEmpty()) {
        handler.sendEmptyMessage(MSG_HIDE_LOADING);
        return;
      }

      courseRepository.getCourseList(idList, new YQICourseCallback<YQCourseListModel>() {
        @Override
        public void onSuccess(YQCourseListModel dto) {
          dismissLoading();

          if (dto.getCourses().size() != 0) {
            courseList.addAll(dto.getCourses());
            adapter.notifyDataSetChanged();
            measureListHeight();
            // A page shorter than twenty must be the last one. A full page only stops the spinner,
            // and the next call may then reach the empty page that splitCourseIdPages adds after a
            // multiple of twenty.
            if (pageCourseIds.get(pageIndex2) != null
                && pageCourseIds.get(pageIndex2).size() < PAGE_SIZE) {
              handler.sendEmptyMessage(MSG_HIDE_LOADING);
            } else {
              handler.sendEmptyMessage(MSG_SHOW_LOAD_MORE);
            }
            // The index moves on only after a non-empty page, so a failed request leaves it
            // unchanged and a reload asks for the same page again.
            pageIndex2++;
          } else {
            handler.sendEmptyMessage(MSG_HIDE_LOADING);
          }
        }

        @Override
        public void onFailure(ApiException exception) {
          handleRequestError(exception);
        }
      });
    } else {
      searchActivity.showNoNetworkToast();
    }
  }

  /**
   * 将搜索接口返回的id切成每一页二十条，如果只有不足二十条，就显示全部，如果以二十条整除的数量，最后一页就显示0条
   */
  private void splitCourseIdPages(List<Integer> courseIds) {
    int allCourseCount = courseIds.size();
    int pageCount = allCourseCount / PAGE_SIZE;
    for (int i = 0; i < pageCount; i++) {
      List<Integer> pageCourseId = courseIds.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE);
      pageCourseIds.put(i, pageCourseId);
    }
    List<Integer> pageCourseId = courseIds.subList(pageCount > 0 ? (pageCount * PAGE_SIZE) : pageCount,
        allCourseCount);
    pageCourseIds.put(pageCount, pageCourseId);

    loadCourses(true, false);
  }

  /**
   * Puts paging and views back to their initial state; without it a new search would append to the
   * old results and keep the old page index.
   */
  public void resetSearch() {
    pageIndex2 = 0;
    courseList.clear();
    pageCourseIds.clear();
    adapter.notifyDataSetChanged();
    listView.setVisibility(View.VISIBLE);
    footer.resetState();
    emptyView.setVisibility(View.GONE);
    failView.setVisibility(View.GONE);
  }

  /**
   * Inflates every item through the adapter and measures it with unspecified size constraints. The
   * list counts as not full when the total is below the screen height minus 100dp. The cost grows
   * with the number of items, and it runs after each page is added.
   */
  public void measureListHeight() {
    DisplayMetrics dm = new DisplayMetrics();
    searchActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    int screenHeight = dm.heightPixels;
    listHeight = 0;
    int count = adapter.getCount();
    for (int j = 0; j < count; j++) {
      View listItem = adapter.getView(j, null, listView);
      listItem.measure(0, 0);
      int totalHeight = listItem.getMeasuredHeight() + listView.getDividerHeight();
      listHeight += totalHeight;
    }
    if (listHeight < screenHeight - AppConfig.getInstance().dpToPxContext(context, 100.0F)) {
      listNotFull = true;
    } else {
      listNotFull = false;
    }
  }

  boolean listNotFull = false;

  public void searchCourses(boolean needUpdate, int searchType, final String searchString) {
    hideProgressBar();
    // Only the list of ids comes back here; the courses themselves are fetched page by page
    // through splitCourseIdPages.
    courseRepository.getCourseSearchCourseList(searchString, new YQICourseCallback<YQCourseSearchIdsModel>() {
      @Override
      public void onSuccess(YQCourseSearchIdsModel model) {
        dismissLoading();
        searchIdsModel = model;

        // An empty id list shows the empty balloon, and the word is then not saved to history.
        if (model.getCourseIds().isEmpty()) {
          showState(BALLOON_EMPTY);
        } else {
          // 显示列表
          showState(EXPAND_LIST_VIEW);
          // 分页获取课程列表
          splitCourseIdPages(model.getCourseIds());
          searchActivity.saveHistoryWord(searchString);
        }
      }

      @Override
      public void onFailure(ApiException exception) {
        // 显示重新加载
        showState(RELOAD);
      }
    });
  }

  /**
   * 搜索课程或者视频
   */
  public void search(boolean needUpdate, int searchType, final String searchString) {
    // Kept so that reload and load-more can repeat the same query later.
    keyword = searchString;
    if (NetworkUtils.isNetworkAvailable()) {
      // Case 1 falls through to case 2, and searchVideos passes fromType on to the server to
      // choose between videos and groups.
      switch (fromType) {
        case 0: //课程
          searchCourses(needUpdate, searchType, searchString);
          break;
        case 1: //视频
          //搜索视频和视频组都是同一个接口，1是视频，2是视频组
        case 2: //视频组
          searchVideos(needUpdate, searchType, searchString);
          break;
      }
    } else {
      // With no network the reload view is shown and no request is made.
      showState(RELOAD);
    }
  }

  /**
   * Uses server-side paging: each success appends one page and raises pageIndex2. An empty first
   * page shows the empty state, and an empty later page just ends loading. A page shorter than
   * twenty also ends loading.
   */
  public void searchVideos(boolean needUpdate, int searchType, final String searchString) {
    hideProgressBar();
    courseRepository.getVideoSearchList(fromType, searchString, pageIndex2,
        new YQICourseCallback<YQCourseSearchIdsModel>() {
      @Override
      public void onSuccess(YQCourseSearchIdsModel model) {
        dismissLoading();
        searchIdsModel = model;
        List<YQCourseList> videos = searchIdsModel.getAllVideo();
        if (videos == null || videos.isEmpty()) {
          if (pageIndex2 == 0) {
            showState(BALLOON_EMPTY);
          }else {
            handler.sendEmptyMessage(MSG_HIDE_LOADING);
          }
        } else {
          if (videos.size() < PAGE_SIZE) {
            handler.sendEmptyMessage(MSG_HIDE_LOADING);
          } else {
            handler.sendEmptyMessage(MSG_SHOW_LOAD_MORE);
          }
          showState(EXPAND_LIST_VIEW);
          courseList.addAll(videos);
          adapter.notifyDataSetChanged();
          searchActivity.saveHistoryWord(searchString);
          measureListHeight();
        }
        // Raised on every success, empty or not, so later load-more calls ask for the following
        // page.
        pageIndex2++;
      }

      @Override
      public void onFailure(ApiException exception) {
        showState(RELOAD);
      }
    });
  }

  public List<YQCourseList> getCourseList() {
    return courseList;
  }

  /**
   * Exactly one of the three views is left visible for a known state; any other value changes
   * nothing.
   */
  public void showState(int state) {
    switch (state) {
      case EXPAND_LIST_VIEW:
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        break;
      case BALLOON_EMPTY:
        failView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        break;
      case RELOAD:
        failView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        break;
    }
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Runs for every returning activity, whatever the request code.
    footer.refreshState();

    // Code 19 comes from opening a course in onItemClick. The returned progress, protocol list and
    // buy flag are copied onto that item, and any exception in doing so is swallowed. The buy flag
    // defaults to 0 and is applied only when a protocol list came back.
    if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
      YQCourse courseItem = adapter.getItem(clickedPosition);
      if (courseItem == null) {
        return;
      }

      try {
        if (data != null) {
          YQProgressInCourse progress = data.getParcelableExtra("INTENT_COURSE_RESULT_PROGRESS");
          if (progress != null) {
            courseItem.setProgress(progress);
          }

          // 刷新购买情况
          ArrayList list = data.getParcelableArrayListExtra("INTENT_COURSE_COURSE_PROTOCOL_DATA");
          if (list != null) {
            courseItem.getCourseData().setCourseProtocolDatas(list);
          }
          // 返回刷新本地课程购买情况
          int protocolBuyFlag = data.getIntExtra("INTENT_COURSE_PROTOCOL_BUY_FLAG", 0);
            if (list != null) {
                courseItem.getCourseData().setProtocolBuyFlag(protocolBuyFlag);
            }
          adapter.notifyDataSetChanged();
        }
      } catch (Exception ignored) {
      }
    } else if (requestCode == 90 && resultCode == Activity.RESULT_OK ) {
      YQCourseList videoGroupsItem = adapter.getItem(clickedPosition);
      YQGroupsBean videoGroups = videoGroupsItem.videoGroups;
      videoGroups.setConcerned(data.getBooleanExtra("INTENT_LIGHT_LEARN_RESULT", false) ? 1 : 0);
      videoGroupsItem.setVideoGroups(videoGroups);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onAttach(Context activity) {
    // The cast requires the host to be a YQCourseSearchActivity; any other host throws
    // ClassCastException during attach.
    searchActivity = (YQCourseSearchActivity) activity;
    super.onAttach(activity);
  }

  @Override
  public void onClick(View v) {
    // The reload button, search-more view and footer hint all share this listener, but only the
    // reload id is matched. With no id pages (video mode or no result yet) the whole search runs
    // again; otherwise the current course page is fetched again.
    switch (v.getId()) {
      case R.id.button_reload:
        if (pageCourseIds.size() == 0) {
          search(true, 2, keyword);
        } else {
          loadCourses(false, false);
        }
        break;

    }
  }

  @Override
  public @Nullable View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    // Inflated with a null parent, so the layout's root layout parameters are not applied against
    // a container.
    View view = inflater.inflate(R.layout.fragment_search_detail, null);

    if (getArguments() != null) {
      keyword = getArguments().getString(KEY_HOT_WORD);
      fromType = getArguments().getInt(KEY_FROM_TYPE);
      differenceOriginate = getArguments().getInt(KEY_DIFFERENCE_ORIGINATE);
    }

    listView = view.findViewById(R.id.list_view);
    failView = view.findViewById(R.id.empty_view_fail);
    emptyView = view.findViewById(R.id.empty_view);

    searchMoreView = view.findViewById(R.id.search_more);

    view.findViewById(R.id.button_reload).setOnClickListener(this);
    view.findViewById(R.id.search_more).setOnClickListener(this);

    searchActivity.getString(R.string.search_to_all_course);
    TypedValue typedValue = new TypedValue();
    searchActivity.getTheme()
        .resolveAttribute(R.attr.color_27c2b2_e0e0e0_38b0fb_e0e0e0, typedValue, true);

    // These objects are created only here, so every other method depends on onCreateView having
    // run.
    courseRepository = Injection.provideCourseShowRepository();
    courseList = new ArrayList<YQCourseList>();
    pageCourseIds = new SparseArray<List<Integer>>();

    adapter = new CourseSearchAdapter(searchActivity);

    adapter.setItems(courseList);
    listView.setPullLoadEnable(true);
    listView.setXListViewListener(this);
    listView.setOnItemClickListener(this);
    listView.setAdapter(adapter);

    // The footer belongs to the custom list view; its hint text is set to the same no-results
    // string as the search-more view.
    footer = listView.getmFooterView();
    footer.findViewById(R.id.xlistview_footer_hint_textview).setOnClickListener(this);
    footer.setFooterText(getEmptyHintResId());
    searchMoreView.setText(getEmptyHintResId());
    // 初始化滚动加载监听器
    initScrollListener();
    // 搜索
    search(false, 0, keyword);
    return view;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (position < 0) {
      return;
    }
    // The item's own search type, not fromType, picks which screen to open.
    YQCourseList item = courseList.get(position);
    int searchType = item.getSearchType();
    switch (searchType) {

      case 0:
        //课程
        clickedPosition = position;
        // Request code 19 ties this navigation to the progress and purchase update in
        // onActivityResult.
        ARouter.getInstance().build("/course_details/details").withInt("INTENT_COURSE_ID",
            courseList.get(position).getCourseData().getId())
            .withString("INTENT_FORWARD_TAG", "YQCourseSearchFragment")
            .navigation(searchActivity, 19);

        break;
      case 2:
        //视频组
        if (NetworkUtils.isNetworkAvailable()) {
          // When isLoggedIn is true, navigateToIntercept is called with code 997 instead of
          // opening the group.
          if (isLoggedIn) {
            navigateToIntercept(searchActivity, 997);
          } else {
            clickedPosition = position;
            YQGroupsBean groups = item.getVideoGroups();
            navigateToVideoDetail(0, groups.getId(), groups.getName());
          }

        } else {
          searchActivity.showNoNetworkToast();
        }
        break;
      case 1:
        //视频
        if (NetworkUtils.isNetworkAvailable()) {
          if (isLoggedIn) {
            navigateToIntercept(searchActivity, 997);
          } else {
            // The video opens under the first group in its list.
            YQVideoGroupBean bean = item.getVideos();
            navigateToVideoDetail(bean.getId(), bean.getGroups().get(0).getId(),
                bean.getGroups().get(0).getName());
          }
        } else {
          searchActivity.showNoNetworkToast();
        }
        break;
    }
  }

  @Override
  public void onLoadMore() {
    if (pageCourseIds.size() == 0) {
      search(true, 2, keyword);
    } else {
      loadCourses(false, true);
    }
  }

}
