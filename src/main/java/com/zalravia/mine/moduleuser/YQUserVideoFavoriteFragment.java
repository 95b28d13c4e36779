/*
 * Shows the user's collected videos as a paged list with pull-to-refresh and load-more, and
 * reports which videos were seen. onCreateView builds the views and starts loadFavoriteVideos.
 * That method requests the current page, appends the results, advances page and shows the success,
 * empty or failed panel. Footer states are posted through uiHandler. Browse records go to
 * LightLearnBatcher in two ways: once for the first six items of the first page while the fragment
 * is visible, and for items the ExposureTracker reports, each id once. A refresh, or a return from
 * the detail screen, resets page to 0 and clears the list before reloading.
 */
package com.zalravia.mine.moduleuser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.ExposureTracker;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.LightLearnBatcher;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.view.YQCourseSearchListView;
import com.zalravia.base.view.YQSearchListViewFooter;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.logicprocessor.model.user.YQCollectVideoModel;
import com.zalravia.mine.adapter.YQUserVideoFavoriteListAdapter;

import java.util.ArrayList;
import java.util.List;

public class YQUserVideoFavoriteFragment extends YQBaseFragment
    implements OnRefreshListener, YQCourseSearchListView.XListViewListener, AdapterView.OnItemClickListener,
    View.OnClickListener {

  /**
   * Panel states for showStateView; callers pass the literal values 1, 2 and 3.
   */
  private static final int STATE_SUCCESS = 1;
  private static final int STATE_EMPTY = 2;
  private static final int STATE_FAILED = 3;

  /**
   * A page shorter than this ends paging: 20 returned items keep load-more on, 13 switch it off.
   */
  private static final int PAGE_SIZE = 20;
  /**
   * Message codes for uiHandler; onRefresh and onActivityResult send the literal 2, which is
   * MSG_HAS_MORE.
   */
  private static final int MSG_NO_MORE = 1;
  private static final int MSG_HAS_MORE = 2;
  private static final int MSG_LOAD_FAILED = 3;
  private SmartRefreshLayout refreshLayout;
  private View errorView;
  private View emptyView;
  private YQCourseSearchListView listView;

  private YQUserVideoFavoriteListAdapter adapter;
  /**
   * Created once in setupListView; later loads clear or append to this same list object and never
   * replace it.
   */
  private List<YQVideoGroupBean> videos;

  private YQCollectVideoModel collectModel;
  private YQSearchListViewFooter footer;
  private boolean isUserVisible = false;
  private boolean pendingFirstLoad = true;

  /**
   * Clears the flag only once the fragment is both visible and inflated. onCreateView calls it
   * after setting rootView, and setUserVisibleHint calls it too, so whichever of the two comes
   * last meets the check.
   */
  private void consumePendingLoad() {
    if (isUserVisible && rootView != null && pendingFirstLoad) {
      pendingFirstLoad = false;
    }
  }
  /**
   * Zero-based page to request next; reset to 0 by a refresh.
   */
  private int page = 0;
  /**
   * True until the first non-empty page arrives; gates the one-time report of the first items.
   */
  private boolean isFirstLoad = true;
  /**
   * The default Handler binds to the looper of the thread that creates the fragment, so footer
   * updates are queued and run after the load callback returns.
   */
  @SuppressLint("HandlerLeak")
  private Handler uiHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_NO_MORE:
          listView.setHasMore(false);
          break;
        case MSG_HAS_MORE:
          listView.setHasMore(true);
          break;
        case MSG_LOAD_FAILED:
          listView.showLoadMoreError();
          break;
      }
    }
  };

  private ExposureTracker<YQVideoGroupBean> exposureTracker;
  /**
   * Recreated in initView, so each id is reported through the tracker at most once per created
   * view.
   */
  private List<Integer> loggedVideoIds;
  /**
   * Never reset, so the first-page report happens at most once, from either the load callback or
   * setUserVisibleHint.
   */
  private boolean visibleReported = false;

  /**
   * The int version is stored as its decimal string, so 3 becomes "3"; every call site passes type
   * 6.
   */
  private void reportVideoBrowse(int videoId, int type, int videoVersion) {
    LogUtils2.logError("[[[[[" + videoId);
    YQBatchBean batchBean = new YQBatchBean();
    batchBean.setVideo_id(videoId);
    batchBean.setType(type);
    batchBean.setVersion(String.valueOf(videoVersion));
    LightLearnBatcher.getInstance().addBean(batchBean);
  }

  private void initView() {
    refreshLayout = rootView.findViewById(R.id.swipe_layout);
    refreshLayout.setOnRefreshListener(this);
    errorView = rootView.findViewById(R.id.empty_view_fail);
    emptyView = rootView.findViewById(R.id.empty_view);
    listView = rootView.findViewById(R.id.list_view);
    rootView.findViewById(R.id.button_reload).setOnClickListener(this);
    loggedVideoIds = new ArrayList<>();
    exposureTracker = new ExposureTracker<>(R.id.tag_light_history);
    exposureTracker.setListener(new ExposureTracker.ExposureListener<YQVideoGroupBean>() {
      @Override public void onExposed(YQVideoGroupBean item) {
        try {
          // Exceptions from the item getters are printed and swallowed, so one bad item does not
          // stop the tracker.
          if (!loggedVideoIds.contains(item.getId())) {
            loggedVideoIds.add(item.getId());
            reportVideoBrowse(item.getId(), 6, item.getVersion());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    exposureTracker.trackListView(listView);
  }

  public void loadFavoriteVideos() {
    // Offline, the failed panel is shown even for a load-more, and page is left unchanged.
    if (!NetworkUtils.isNetworkConnected()) {
      showStateView(3);
      return;
    }
    hideProgressBar();
    Injection.provideUserRepository().getMyCollectList(page, new YQICourseCallback<YQCollectVideoModel>() {
      @Override
      public void onSuccess(YQCollectVideoModel data) {
        // Re-enables load-more triggering before the result is handled, whether or not the page is
        // empty.
        listView.setCanLoading(true);
        dismissLoading();
        collectModel = data;
        List<YQVideoGroupBean> groupBeans = collectModel.getCollectVideo();
        // An empty first page shows the empty panel; an empty later page only turns load-more off
        // and keeps the items already shown.
        if (groupBeans == null || groupBeans.isEmpty()){
          if (page == 0) {
            showStateView(2);
          } else {
            uiHandler.sendEmptyMessage(MSG_NO_MORE);
          }

        }else {
          if (groupBeans.size() < PAGE_SIZE) {
            uiHandler.sendEmptyMessage(MSG_NO_MORE);
          } else {
            uiHandler.sendEmptyMessage(MSG_HAS_MORE);
          }

          // The index test limits the report to indices 0 to 5, so at most six items; if the
          // fragment is hidden now, setUserVisibleHint reports them later.
          if (isFirstLoad && getUserVisibleHint()) {
            for (int i = 0; i < groupBeans.size(); i++) {
              if (i <= 5) {
                reportVideoBrowse(groupBeans.get(i).getId(),6,groupBeans.get(i).getVersion());
              }
            }
            visibleReported = true;
          }
          isFirstLoad = false;
          showStateView(1);
          // Appends, so callers that start over must clear videos and reset page first.
          videos.addAll(groupBeans);
          adapter.notifyDataSetChanged();
        }
        // Advanced after every success, including an empty one, so the next load-more asks for the
        // following page.
        page++;
      }

      @Override
      public void onFailure(ApiException e) {
        // A failed first page shows the error panel with its reload button; a failed later page
        // shows the footer retry, and because page is not advanced the retry asks for the same
        // page.
        if (page == 0) {
          showStateView(3);
        } else {
          uiHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
      }

    });
  }

  /**
   * 刷新界面状态
   *
   * @param state 1成功，2空数据，3失败
   */
  public void showStateView(int state) {
    // Each state ends any running refresh animation and leaves exactly one of the error, empty and
    // list views visible; other values change nothing.
    switch (state) {
      case 1:
        refreshLayout.finishRefresh();
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        break;

      case 2:
        refreshLayout.finishRefresh();
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        break;

      case 3:
        refreshLayout.finishRefresh();
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        break;
    }
  }

  private YQUserFavoriteKnowledgeActivity activity;

  private void setupListView() {
    videos = new ArrayList<>();
    adapter = new YQUserVideoFavoriteListAdapter(activity);
    adapter.setItems(videos);
    listView.setPullLoadEnable(true);
    listView.setXListViewListener(this);
    listView.setOnItemClickListener(this);
    listView.setAdapter(adapter);
    // Both footer texts get this fragment as click listener, but onClick acts only on the retry
    // one.
    footer = listView.getmFooterView();
    footer.findViewById(R.id.xlistview_footer_hint_textview).setOnClickListener(this);
    footer.findViewById(R.id.xlistview_footer_retry_txt_textview).setOnClickListener(this);
    footer.setFooterText(R.string.no_video_serch);
  }

  private void openVideoDetail(int video_id, int group_id, String groupName) {
    // Request code 90 is the value onActivityResult checks before reloading.
    ARouter.getInstance().build("/light/learn/details").withInt("KEY_VIDEO_ID", video_id).withInt("KEY_VIDEO_GROUP_ID", group_id).withBoolean("KEY_VIDEO_PLAYER", false).withLong("KEY_VIDEO_POSITION", 0).withString("FROM_TYPE", "LISTED").withInt("KEY_VIDEO_PLAY_SOURCE", 1).navigation(this.activity, 90);
  }

  private View rootView;

  public static YQUserVideoFavoriteFragment newInstance() {
    YQUserVideoFavoriteFragment fragment = new YQUserVideoFavoriteFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    // Starts over: page 0, empty list, footer reset and load-more re-enabled before the first page
    // is requested again.
    this.page = 0;
    videos.clear();
    footer.resetState();
    uiHandler.sendEmptyMessage(2);
    loadFavoriteVideos();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //播放视频后返回刷新一次界面
    if (requestCode == 90 && resultCode == Activity.RESULT_OK) {
      // A result that arrives after the fragment is detached skips the reload.
      if (!isAdded()) return;
      this.page = 0;
      videos.clear();
      footer.resetState();
      uiHandler.sendEmptyMessage(2);
      loadFavoriteVideos();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException if the fragment is attached to any other activity.
    this.activity = (YQUserFavoriteKnowledgeActivity) context;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_reload:
        loadFavoriteVideos();
        break;

      case R.id.xlistview_footer_retry_txt_textview:
        listView.showLoadMoreLoading();
        loadFavoriteVideos();
        break;
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Order matters: initView needs rootView, setupListView needs the list view found by initView,
    // and the load needs the adapter and videos list.
    rootView = inflater.inflate(R.layout.fragment_user_video_favorite, null);
    consumePendingLoad();
    initView();
    setupListView();
    loadFavoriteVideos();
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // initView runs inside onCreateView, so the tracker is set here.
    exposureTracker.reset();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (!NetworkUtils.isNetworkConnected()) {
      activity.showNoNetworkToast();
      return;
    }
    // Requires the video to have at least one group; the first group's id goes to the detail
    // screen.
    YQVideoGroupBean groupBean = videos.get(position);
    openVideoDetail(groupBean.getId(), ((YQGroupsBean) groupBean.getGroups().get(0)).getId(), ((YQGroupsBean) groupBean.getGroups().get(0)).getName());
  }

  @Override
  public void onLoadMore() {
    // page was already advanced by the last success, so this fetches the next page.
    loadFavoriteVideos();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // On becoming visible after data has loaded, sends the first-page report once if the load
    // callback skipped it because the fragment was hidden then.
    if (getUserVisibleHint()) {
      isUserVisible = true;
      consumePendingLoad();
      if (videos != null && !isFirstLoad && !visibleReported) {
        for (int i = 0; i < videos.size() && i <= 5; i++) {
          if (videos.get(i) != null) {
            reportVideoBrowse(videos.get(i).getId(), 6, videos.get(i).getVersion());
          }
        }
        visibleReported = true;
      }
    } else {
      isUserVisible = false;
    }
    // Null before initView runs; otherwise exposure tracking restarts on every visibility change.
    if (exposureTracker != null) {
      exposureTracker.reset();
    }
  }
}
