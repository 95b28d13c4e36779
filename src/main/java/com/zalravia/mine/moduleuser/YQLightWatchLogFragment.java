/*
 * Shows the locally cached light-learning watch history as an expandable list grouped under Today,
 * Yesterday and a third month bucket, revealing it in pages of 20 as the user scrolls. Loading
 * runs in LoadWatchLogTask: the background step reads every cached video and slices it into
 * pagedVideos, then onPostExecute merges page 0 into groupHeaders/groupedVideos through
 * groupVideos and wires the list and load-more footer. Each load-more merges the page at pageIndex
 * into the same two parallel lists, which the adapter reads by index. Videos are reported to
 * LightLearnBatcher with type 6 when they scroll into view and, for up to six of them, when the
 * fragment first becomes visible.
 */
package com.zalravia.mine.moduleuser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalravia.R;
import com.zalravia.base.fragment.YQBasePlayerFragment;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ExposureTracker;
import com.zalravia.base.utils.LightLearnBatcher;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.PinnedHeaderExpandableListView;
import com.zalravia.base.view.YQRefreshFoot;
import com.zalravia.cache.BrowseLogCache;
import com.zalravia.logicprocessor.model.lightlearn.YQBatchBean;
import com.zalravia.logicprocessor.model.lightlearn.YQGroupsBean;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;
import com.zalravia.mine.adapter.LightWatchLogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看记录（轻学）YQLightWatchLogFragment
 */

public class YQLightWatchLogFragment extends YQBasePlayerFragment implements PinnedHeaderExpandableListView.OnHeaderUpdateListener,
 ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * Group type constants; the header id stored in each group bean is the type plus one, so ids
     * run 1 to 3.
     */
    private static final int GROUP_TYPE_TODAY = 0;
    private static final int GROUP_TYPE_YESTERDAY = 1;
    private static final int GROUP_TYPE_MONTH = 2;
    /**
     * Number of videos revealed per load-more step; also the size of every page but the last in
     * pagedVideos.
     */
    private static final int PAGE_SIZE = 20;
    private LightWatchLogAdapter adapter;
    private PinnedHeaderExpandableListView listView;
    /**
     * Group header beans in the order each group was first found; index i here matches index i in
     * groupedVideos.
     */
    private ArrayList<YQVideoGroupBean> groupHeaders;
    /**
     * Child lists parallel to groupHeaders, grown page by page so one group can hold videos from
     * several pages.
     */
    private ArrayList<ArrayList<YQVideoGroupBean>> groupedVideos;
    private View rootView;
    private RelativeLayout emptyView;
    private int selectedGroup;
    private int selectedChild;
    private ExposureTracker<YQVideoGroupBean> exposureTracker;
    /**
     * Ids already reported through the exposure listener, so each video is reported at most once
     * per created view.
     */
    private List<Integer> exposedVideoIds;
    /**
     * Becomes true the first time the fragment is visible, so the first-page report in
     * setUserVisibleHint runs once.
     */
    private boolean hasLoaded;
    private SmartRefreshLayout refreshLayout;
    private YQUserCourseWithLightVideoWatchLogActivity hostActivity;
    /**
     * Titles already given a header in the current load; reset in doInBackground and used to stop
     * duplicate headers.
     */
    private ArrayList<String> groupTitles;
    /**
     * Page number to slice of allVideos, filled by splitIntoPages.
     */
    private SparseArray<List<YQVideoGroupBean>> pagedVideos;
    /**
     * Next page in pagedVideos to merge; reset to 0 by loadWatchLogs and advanced after each
     * merge.
     */
    private int pageIndex = 0;
    private int unusedFlag;
    private List<YQVideoGroupBean> allVideos;

    public YQLightWatchLogFragment() {
        // Required empty public constructor
    }

    public static YQLightWatchLogFragment newInstance() {
        return new YQLightWatchLogFragment();
    }

    /**
     * Slices allVideos into consecutive PAGE_SIZE pieces keyed 0, 1, 2 and puts the remainder
     * under the next key. Example with 45 videos: fullPages is 2, keys 0 and 1 get [0,20) and
     * [20,40), and the loop leaves i at 2, so key 2 gets [40,45).
     */
    private void splitIntoPages() {
        int total = allVideos.size();
        int fullPages = total / PAGE_SIZE;
        int i = 0;
        while (i < fullPages) {
            List<YQVideoGroupBean> page = allVideos.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE);
            pagedVideos.put(i, page);
            ++i;
        }
        // The remainder starts at fullPages * PAGE_SIZE, which is 0 when there are fewer than 20
        // videos, so a short history becomes a single page 0.
        List<YQVideoGroupBean> lastPage = allVideos.subList(
                (fullPages > 0 ? fullPages * PAGE_SIZE : fullPages), total);
        pagedVideos.put(i, lastPage);
    }

    /**
     * Queues one log entry for batched upload; this class always passes type 6 and sends the
     * version as a string.
     */
    private void reportWatchLog(int videoId, int reportType, int version) {
        YQBatchBean wLog = new YQBatchBean();
        wLog.setVideo_id(videoId);
        wLog.setType(reportType);
        wLog.setVersion(String.valueOf(version));
        LightLearnBatcher.getInstance().addBean(wLog);
    }

    /**
     * Merges one page into groupedVideos. Header ids are group type + 1 (1 today, 2 yesterday, 3
     * month). The slot at that header's position in groupHeaders gets the videos for that id, so later pages extend existing groups
     * instead of adding new ones.
     */
    private void groupVideos(List<YQVideoGroupBean> videos) {
        // Headers must exist before matching, since each video is put into the slot whose header
        // id equals its parent id.
        collectGroupHeaders(videos);

        // Each slot walks the whole page, so a video lands in at most one group and one whose
        // parent id matches no header is left out.
        for (int slot = 0; slot < groupHeaders.size(); slot++) {
            YQVideoGroupBean header = groupHeaders.get(slot);
            ArrayList<YQVideoGroupBean> child = new ArrayList<YQVideoGroupBean>();
            for (YQVideoGroupBean video : videos) {
                if (video.getParentId() == header.getId()) {
                    child.add(video);
                }
            }
            // 分页加载时，新一页的结果并入已有分组，不按页拆分
            if (header.getId() == GROUP_TYPE_TODAY + 1) {
                // A slot already in groupedVideos is extended; otherwise the new list is appended,
                // which lands at index slot because slots are visited in order.
                if (groupedVideos.size() > slot) {
                    groupedVideos.get(slot).addAll(child);
                } else {
                    groupedVideos.add(child);
                }

            } else if (header.getId() == GROUP_TYPE_YESTERDAY + 1) {
                if (groupedVideos.size() > slot) {
                    groupedVideos.get(slot).addAll(child);
                } else {
                    groupedVideos.add(child);
                }

            } else {
                if (groupedVideos.size() > slot) {
                    groupedVideos.get(slot).addAll(child);
                } else {
                    groupedVideos.add(child);
                }
            }
        }
    }

    /**
     * Configures the footer-only pull layout after the first page is shown; returns early without
     * a host activity.
     */
    private void setupRefresh() {
        if (hostActivity == null) {
            return;
        }
        TextView txt_nodata = rootView.findViewById(R.id.no_data);
        YQRefreshFoot refreshFoot = new YQRefreshFoot(hostActivity, "INTENT_LIGHT_WATCH_LOG_TO_REFRESH_FOOT");
        refreshLayout.setRefreshFooter(refreshFoot);
        refreshLayout.setEnableRefresh(false);

        // Load-more is offered when there is more than one page, or when the single page holds at
        // least 4 videos; a single page of 0 to 3 videos shows the no_data text and turns
        // load-more off.
        if (pagedVideos.size() > 1) {
            refreshLayout.setEnableLoadMore(true);
        } else if (pagedVideos.get(0).size() < 4) {
            txt_nodata.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableOverScrollDrag(false);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            }

            // Merges the page at pageIndex and advances it. Example with 45 videos: the first load
            // used page 0, so the first load-more merges page 1 (20 items, footer stays active)
            // and the next merges page 2 (5 items, footer set to no more data while still merging
            // those 5).
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Past the last key, SparseArray.get returns null, which ends loading without
                // changing the list.
                if (adapter == null || pagedVideos.get(pageIndex) == null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    if (pagedVideos.get(pageIndex).size() < PAGE_SIZE) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    groupVideos(pagedVideos.get(pageIndex));
                    adapter.notifyDataSetChanged();
                    int groupCount = groupHeaders.size();
                    // Group 0 is expanded by onPostExecute; these lines also expand groups 1 and 2
                    // when present, since a new page may have added them.
                    if (groupCount >= 2) {
                        listView.expandGroup(1);
                    }
                    if (groupCount >= 3) {
                        listView.expandGroup(2);
                    }
                    pageIndex++;
                }
            }
        });
    }

    /**
     * Classifies each video by its update time as today, yesterday or older, adding a header the
     * first time each title is seen. Any exception ends the loop early and is only printed,
     * leaving headers for the videos already seen.
     */
    private void collectGroupHeaders(List<YQVideoGroupBean> videos) {
        try {
            for (YQVideoGroupBean video : videos) {

                if (TimeUtils.getInstance().isToday(TimeUtils.getInstance().formatDateTimeFull(video.getUpdateTime()))) {
                    // <editor-fold desc="今天">
                    if (!groupTitles.contains(getString(R.string.today_time))) {
                        YQVideoGroupBean header = new YQVideoGroupBean();
                        header.setId(GROUP_TYPE_TODAY +1);
                        header.setTypeName(getString(R.string.today_time));
                        groupTitles.add(getString(R.string.today_time));
                        groupHeaders.add(header);
                    }
                    // </editor-fold>
                } else if (TimeUtils.getInstance().isYesterday(TimeUtils.getInstance().formatDateTimeFull(video.getUpdateTime()))) {
                    // <editor-fold desc="昨天">
                    if (!groupTitles.contains(getString(R.string.yesterday))) {
                        YQVideoGroupBean header = new YQVideoGroupBean();
                        header.setId(GROUP_TYPE_YESTERDAY +1);
                        header.setTypeName(getString(R.string.yesterday));
                        groupTitles.add(getString(R.string.yesterday));
                        groupHeaders.add(header);
                    }
                    // </editor-fold>
                } else {
                    // <editor-fold desc="一个月以前">
                    if (!groupTitles.contains(getString(R.string.month))) {
                        YQVideoGroupBean header = new YQVideoGroupBean();
                        header.setId(GROUP_TYPE_MONTH +1);
                        header.setTypeName(getString(R.string.month));
                        groupTitles.add(getString(R.string.month));
                        groupHeaders.add(header);
                    }
                    // </editor-fold>
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the pinned header's title to the type name of the group at the top of the list; does
     * nothing while the adapter is missing or empty or the position is negative.
     */
    @Override
    public void updateGroupHeader(View headerView, int firstVisibleGroupPos) {
        if (adapter == null || adapter.isEmpty() || firstVisibleGroupPos < 0) {
            return;
        }
        YQVideoGroupBean firstVisibleGroup =
                (YQVideoGroupBean)adapter.getGroup(firstVisibleGroupPos);
        TextView groupTitle = headerView.findViewById(R.id.group_title);
        groupTitle.setText(firstVisibleGroup.getTypeName());
    }

    @Override
    public View createGroupHeaderView() {
        // Builds the floating header from the group row layout at a fixed height of 48dp.
        View groupHeader = (getLayoutInflater()).inflate(R.layout.item_watch_log_group_list, null);
        groupHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxApply(48.0F)));
        return groupHeader;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Redraws the list with the current data when another screen returns a result.
        super.onActivityResult(requestCode, resultCode, data);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        hostActivity = (YQUserCourseWithLightVideoWatchLogActivity)context;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {

        // The selection is stored before the range check, so negative positions are kept too.
        selectedGroup = groupPosition;
        selectedChild = childPosition;

        if(groupPosition < 0 || childPosition < 0) {
            return true;
        }

        // With network, opens the details route for the tapped video, passing its id, the id of
        // its first group, its saved position and play source 2; without network only a toast is
        // shown.
        if (NetworkUtils.isNetworkAvailable()) {
            refreshLayout.autoRefresh();
            YQVideoGroupBean video = (YQVideoGroupBean)groupedVideos.get(groupPosition).
                    get(childPosition);
            ARouter.getInstance().build("/light/learn/details")
                    .withInt("KEY_VIDEO_ID", video.getId())
                    .withInt("KEY_VIDEO_GROUP_ID", ((YQGroupsBean) video.getGroups().get(0)).getId())
                    .withBoolean("KEY_VIDEO_PLAYER", false)
                    .withLong("KEY_VIDEO_POSITION", video.getCurrentPosition())
                    .withString("FROM_TYPE", "LISTED")
                    .withInt("KEY_VIDEO_PLAY_SOURCE", 2)
                    .navigation();
        } else {
            hostActivity.showNoNetworkToast();
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_light_watch_log_list, null);
        listView = (PinnedHeaderExpandableListView)rootView.findViewById(R.id.lesson_list_folder);

        listView.setVisibility(View.VISIBLE);
        // On the first load the group lists are created in onPostExecute, so the adapter is handed
        // them again there through setGroups and setChildren.
        adapter = new LightWatchLogAdapter(groupHeaders, groupedVideos, hostActivity);
        listView.setAdapter(adapter);

        emptyView = rootView.findViewById(R.id.empty_logs);

        refreshLayout = (com.scwang.smart.refresh.layout.SmartRefreshLayout)rootView.findViewById(R.id.refresh_view);

        // Started before the exposure tracker is set up; results arrive on the main thread only
        // after this method returns.
        loadWatchLogs();

        exposedVideoIds = new ArrayList<Integer>();
        exposureTracker = new ExposureTracker<>(R.id.tag_light_history);
        // Reports a video as type 6 the first time it becomes exposed; ids in exposedVideoIds are
        // skipped.
        exposureTracker.setListener(new ExposureTracker.ExposureListener<YQVideoGroupBean>() {
            @Override
            public void onExposed(YQVideoGroupBean video) {
                try {
                    if (!exposedVideoIds.contains(video.getId())) {
                        exposedVideoIds.add(video.getId());
                        reportWatchLog(video.getId(), 6, video.getVersion());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        exposureTracker.trackExpandableList(listView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the tracker so a rebuilt view starts tracking from scratch.
        if (exposureTracker != null) {
            exposureTracker.reset();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On the first visible call with page 0 loaded, reports the first videos; the break at i >
        // 5 stops after indices 0 to 5, so at most 6 are sent.
        if (pagedVideos != null && pagedVideos.get(0) != null && getUserVisibleHint()) {
            if (!hasLoaded) {
                int count = pagedVideos.get(0).size();
                for (int i = 0; i < count; i++) {
                    if (i > 5) {
                        break;
                    }
                    reportWatchLog(pagedVideos.get(0).get(i).getId(), 6, pagedVideos.get(0).get(i).getVersion());
                }
            }
        }
        if (getUserVisibleHint()) {
            hasLoaded = true;
        }
        // Flushes queued entries on every visibility change, shown or hidden.
        LightLearnBatcher.getInstance().submitPending();
        if (exposureTracker != null) {
            exposureTracker.reset();
        }
    }

    @SuppressLint("NewApi")
    public void loadWatchLogs() {
        showLoading();
        pageIndex = 0;
        new LoadWatchLogTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    class LoadWatchLogTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected final Boolean doInBackground(Void... voids) {
            try {
                // Fresh page map and title set on each load; groupHeaders and groupedVideos are
                // cleared later on the main thread.
                pagedVideos = new SparseArray<List<YQVideoGroupBean>>();
                groupTitles = new ArrayList<>();
                allVideos = BrowseLogCache.getInstance().loadBrowseLogs();

                // An empty history returns true with no pages; onPostExecute sees the empty
                // allVideos and shows the empty view.
                if (allVideos.isEmpty()) {
                    dismissLoadingView();
                    return true;
                }
                splitIntoPages();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure reading or slicing the cache yields false, which onPostExecute
                // treats like an empty history.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            // A fragment not attached to its host skips all view work.
            if (hostActivity == null) {
                return;
            }

            if (groupHeaders == null) {
                groupHeaders = new ArrayList<YQVideoGroupBean>();
            }
            if (groupedVideos == null) {
                groupedVideos = new ArrayList<ArrayList<YQVideoGroupBean>>();
            }
            // Both lists are emptied before merging, so a reload does not add groups or videos on
            // top of the previous ones.
            groupHeaders.clear();
            groupedVideos.clear();
            if (!success || allVideos == null || allVideos.isEmpty()) {
                dismissLoadingView();
                if (listView != null) {
                    listView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // Page 0 is merged even when the adapter is absent, but pageIndex only moves on to
                // 1 when the adapter exists.
                groupVideos(pagedVideos.get(pageIndex));
                if (adapter != null) {
                    pageIndex++;

                    adapter.setGroups(groupHeaders);
                    adapter.setChildren(groupedVideos);
                    adapter.notifyDataSetChanged();
                }
                if (listView != null) {
                    // Every group present after the first page is expanded, so videos are shown
                    // without tapping headers.
                    int groupCount = listView.getExpandableListAdapter().getGroupCount();
                    for (int i = 0; i < groupCount; i++) {
                        listView.expandGroup(i);
                    }
                    listView.setOnHeaderUpdateListener(YQLightWatchLogFragment.this);
                    listView.setOnChildClickListener(YQLightWatchLogFragment.this);
                    listView.setOnGroupClickListener(YQLightWatchLogFragment.this, false);
                }
                if (refreshLayout != null) {
                    setupRefresh();
                }
                dismissLoadingView();
            }
        }
    }
}
