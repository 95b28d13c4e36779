/*
 * Shows the locally cached course browse history in an expandable list with a pinned header,
 * grouped by date and loaded thirty entries at a time. reloadLogs resets the page cursor and
 * starts LoadLogsTask. That task reads every log from CourseDao in the background, slices the logs
 * into pages and groups the first page by date. onPostExecute then hands the header and child
 * lists to the adapter, expands the groups and sets up the refresh layout. Each load-more gesture
 * groups the next page into the same shared lists, so pageIndex, pages, groupHeaders and
 * groupedLogs must stay in step across these calls.
 */
package com.zalravia.courseshop.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.PinnedHeaderExpandableListView;
import com.zalravia.base.view.YQRefreshFoot;
import com.zalravia.cache.CourseDao;
import com.zalravia.courseshop.adapter.CourseBrowseAdapter;
import com.zalravia.logicprocessor.model.course.YQCourseQuery;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pinned-header provider, group click listener and course click listener for the
 * list and the adapter.
 */
@Route(path = "/courseshop/watch_browse_log")
public class YQCourseWatchBrowseActivity extends YQBaseActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener, ExpandableListView.OnGroupClickListener, CourseBrowseAdapter.CourseClickListener {
    private PinnedHeaderExpandableListView expandableListView;
    private CourseBrowseAdapter adapter;
    private RelativeLayout emptyView;
    /**
     * Index of the next page in pages to group; reloadLogs sets it to 0 and each successful load
     * or load-more adds one, so it is 1 after the first load.
     */
    private int pageIndex = 0;
    private SmartRefreshLayout refreshLayout;
    private List<YQCourseQuery> browseLogs;

    /**
     * Distinct short date strings already seen, used to keep one header per date across pages.
     */
    private ArrayList<String> groupTitles;
    /**
     * One synthetic YQCourseQuery per distinct date, whose typeName holds the date title and whose
     * browse time is that of the first course seen for that date; these are the adapter's groups.
     */
    private ArrayList<YQCourseQuery> groupHeaders;
    /**
     * Child lists for the adapter, filled by groupCoursesByDate by position alongside
     * groupHeaders.
     */
    private ArrayList<ArrayList<YQCourseQuery>> groupedLogs;
    /**
     * Maps a page number to a subList view of browseLogs; splitIntoPages puts pagesNum + 1
     * entries.
     */
    private SparseArray<List<YQCourseQuery>> pages;
    private static final int PAGE_SIZE = 30;
    private static final int GROUP_TODAY = 1;
    private static final int GROUP_YESTERDAY = 2;

    /**
     * Inner task, so it reads and replaces the activity's fields directly; false means no page
     * could be grouped or loading threw.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadLogsTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected final Boolean doInBackground(Void... params) {
            try {
                if (pages != null) {
                    pages.clear();
                }
                if (groupTitles != null) {
                    groupTitles.clear();
                }
                // Fresh containers on every load; the old lists shown by the adapter are left as
                // they are until onPostExecute hands over the new ones.
                pages = new SparseArray<>();
                groupTitles = new ArrayList<>();
                groupHeaders = new ArrayList<>();
                groupedLogs = new ArrayList<>();

                browseLogs = CourseDao.getInstance().getBrowseLogs();


                // An empty history returns true, but onPostExecute still shows the empty view
                // because it checks browseLogs.isEmpty() first.
                if (browseLogs.isEmpty()) {
                    hideLoading();
                    return true;
                } else {
                    splitIntoPages();
                    // After splitIntoPages, pages holds at least one entry, and since reloadLogs
                    // set pageIndex to 0, the page grouped here is the first one.
                    if (pages.size() > 0) {
                        if (pages.size() != pageIndex) {
                            groupCoursesByDate(pages.get(pageIndex));
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (browseLogs.isEmpty() || !result) {
                expandableListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                hideLoading();
            } else {
                // Page 0 has now been grouped, so the cursor moves to 1 for the first load-more.
                pageIndex++;
                if (adapter != null) {
                    adapter.setGroups(groupHeaders);
                    adapter.setChildren(groupedLogs);
                    adapter.notifyDataSetChanged();
                }

                // Every group present after the first page is expanded so its children show
                // without tapping.
                int groupCount = groupHeaders.size();
                for (int i = 0; i < groupCount; i++) {
                    expandableListView.expandGroup(i);
                }
                expandableListView.setOnHeaderUpdateListener(YQCourseWatchBrowseActivity.this);

                expandableListView.setOnGroupClickListener(YQCourseWatchBrowseActivity.this, false);

                // The refresh layout is configured only after pages is filled, because
                // initRefreshLayout decides from pages.size() whether load-more is possible.
                initRefreshLayout();
                refreshLayout.finishRefresh();
                hideLoading();
            }
        }
    }

    /**
     * Makes one header per distinct date title, then collects the page's courses whose parentId
     * matches that title, ignoring case. Today's items go into list 0 and yesterday's into list 1.
     * Other dates go into list i, which is appended when it does not exist yet. If a header's time
     * fails to parse, its items are dropped.
     */
    private void groupCoursesByDate(List<YQCourseQuery> pageCourses) {
        addGroupTitles(pageCourses);
        LogUtils2.logError("-----" + groupHeaders.size());
        // The loop covers all headers collected so far, including those from earlier pages, so a
        // load-more page can add items to an existing date's list. Example: a first page with
        // courses from today and three days ago gives headers 0 and 1; header 0 is today and
        // creates list 0, header 1 is neither, and with only one list present it creates list 1.
        for (int i = 0; i < groupHeaders.size(); i++) {
            ArrayList<YQCourseQuery> groupItems = new ArrayList<>();
            YQCourseQuery course = groupHeaders.get(i);
            for (YQCourseQuery query : pageCourses) {
                if (query.getParentId().equalsIgnoreCase(course.getTypeName())) {
                    groupItems.add(query);
                }
            }
            try {
                LogUtils2.logError("-----" + course.getBrowseUpdateTime());
                if (TimeUtils.getInstance().isToday(TimeUtils.getInstance().formatDateTimeFull(course.getBrowseUpdateTime()))) {
                    if (groupedLogs.size() != 0) {
                        groupedLogs.get(0).addAll(groupItems);
                    } else {
                        groupedLogs.add(groupItems);
                    }
                } else if (TimeUtils.getInstance().isYesterday(TimeUtils.getInstance().formatDateTimeFull(course.getBrowseUpdateTime()))) {
                    // GROUP_YESTERDAY is 2, so a size of at least 2 means list 1 already exists.
                    if (groupedLogs.size() >= GROUP_YESTERDAY) {
                        groupedLogs.get(1).addAll(groupItems);
                    } else {
                        groupedLogs.add(groupItems);
                    }
                } else {
                    if (groupedLogs.size() > i) {
                        groupedLogs.get(i).addAll(groupItems);
                    } else {
                        groupedLogs.add(groupItems);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Looks up and configures the SmartRefreshLayout and registers the refresh and load-more
     * callbacks; it runs after every successful load, replacing the previous listener.
     */
    private void initRefreshLayout() {
        //自定义底部上拉
        refreshLayout = findViewById(R.id.refresh_view);
        YQRefreshFoot refreshFoot = new YQRefreshFoot(this, "INTENT_WATCH_BROWSE_LOG_TO_REFRESH_FOOT");
        refreshLayout.setRefreshFooter(refreshFoot);
        refreshLayout.setEnableLoadMore(true);

        // With a single page there is nothing further to load, so load-more is turned off again;
        // for example 25 logs give one page and 65 logs give three.
        if (pages.size() > 1) {
            refreshLayout.setEnableRefresh(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        refreshLayout.setEnableAutoLoadMore(true);

        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                LogUtils2.logError("ffffffff");
                // Pull-to-refresh reloads everything from CourseDao only when there is more than
                // one page; otherwise it just ends the refresh animation.
                if (pages.size() <= 1) {
                    YQCourseWatchBrowseActivity.this.refreshLayout.finishRefresh();
                    return;
                }
                reloadLogs();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex equal to pages.size() means every page has already been grouped.
                if (pages.size() == pageIndex) {
                    return;
                }
                if (adapter != null && pages.get(pageIndex) != null) {
                    // A page shorter than PAGE_SIZE is the last slice from splitIntoPages, so the
                    // footer switches to no-more-data. With 65 logs, page 1 holds 30 items and
                    // ends normally, then page 2 holds 5 and ends with no more data.
                    if (pages.get(pageIndex).size() < PAGE_SIZE) {
                        YQCourseWatchBrowseActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        YQCourseWatchBrowseActivity.this.refreshLayout.finishLoadMore();
                    }
                    groupCoursesByDate(pages.get(pageIndex));
                    adapter.notifyDataSetChanged();
                    int groupCount = groupHeaders.size();
                    // Expands the groups at positions 1 and 2 when they exist; group 0 was
                    // expanded by the initial load.
                    if (groupCount >= 2) {
                        expandableListView.expandGroup(GROUP_YESTERDAY - 1);
                    }
                    if (groupCount >= 3) {
                        expandableListView.expandGroup(3 - 1);
                    }
                    pageIndex = pageIndex + 1;
                } else {
                    YQCourseWatchBrowseActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    /**
     * Adds a header for each course whose short month-day string is not yet in groupTitles, so the
     * first course seen for a date sets that header's browse time; a course whose time fails to
     * format is skipped.
     */
    private void addGroupTitles(List<YQCourseQuery> cours) {
        for (YQCourseQuery course : cours) {
            try {
                String title = TimeUtils.getInstance().formatChineseMonthDayShort(course.getBrowseUpdateTime());
                if (!groupTitles.contains(TimeUtils.getInstance().formatChineseMonthDayShort(course.getBrowseUpdateTime()))) {
                    YQCourseQuery query = new YQCourseQuery();
                    query.setTypeName(title);
                    query.setBrowseUpdateTime(course.getBrowseUpdateTime());
                    groupTitles.add(title);
                    groupHeaders.add(query);
                    LogUtils2.logError("dddddd" + groupHeaders.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cuts browseLogs into subList views of PAGE_SIZE items, plus one final slice for the
     * remainder. With 65 logs pagesNum is 2, giving pages 0 (0 to 30), 1 (30 to 60) and 2 (60 to
     * 65); with 60 logs the final slice is subList(60, 60) and is empty.
     */
    private void splitIntoPages() {
        int mockLogSize = browseLogs.size();
        int pagesNum = mockLogSize / PAGE_SIZE;

        for (int i = 0; i < pagesNum; ++i) {
            List<YQCourseQuery> list = browseLogs.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE);
            pages.put(i, list);
        }
        int begin = 0;
        if (pagesNum > 0) {
            begin = pagesNum * PAGE_SIZE;
        }
        List<YQCourseQuery> list = browseLogs.subList(begin, mockLogSize);
        pages.put(pagesNum, list);
    }


    /**
     * Shows the loading indicator and restarts from page 0; the task replaces all grouping
     * containers, so this also serves as a full reload.
     */
    @SuppressLint("NewApi")
    public void reloadLogs() {
        showLoading();
        pageIndex = 0;
        LoadLogsTask loadLogsTask = new LoadLogsTask();
        loadLogsTask.execute();
    }

    @Override
    public void updateHeader(View view, int groupPosition) {
        // Skips header updates until the adapter has groups to read.
        if (adapter == null || adapter.isEmpty()) return;

        YQCourseQuery group = (YQCourseQuery) adapter.getGroup(groupPosition);
        TextView headerTitle = view.findViewById(R.id.group_title);
        try {
            // Labels the pinned header as today, yesterday or a short month-day date taken from
            // the group's browse time; on a parse failure the previous text stays.
            headerTitle.setText(TimeUtils.getInstance().isToday(TimeUtils.getInstance().formatDateTimeFull(group.getBrowseUpdateTime())) ? getString(R.string.today_time) : TimeUtils.getInstance().isYesterday(TimeUtils.getInstance().formatDateTimeFull(group.getBrowseUpdateTime())) ? getString(R.string.yesterday) : TimeUtils.getInstance().formatChineseMonthDayShort(group.getBrowseUpdateTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * 悬浮header要显示的内容
     *
     * @return 内容view
     */
    @Override
    public View createHeader() {
        // Inflates the group row layout with no parent and gives it a fixed 48 dp height so it can
        // serve as the floating header.
        View view = getLayoutInflater().inflate(R.layout.item_watch_browse_log_group_list, null);
        view.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AppConfig.getInstance().dpToPxApply(48.0F)));
        return view;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks every group click as handled by this listener.
        return true;
    }

    @Override
    public void onCourseClick(YQCourseQuery courseQuery) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackPageEvent("page_id", 11100);

        setContentView(R.layout.activity_watch_browse_log_list);

        initToolbarTitle();
        initActionBar();

        expandableListView = findViewById(R.id.lesson_list_folder);
        expandableListView.setVisibility(View.VISIBLE);


        // groupHeaders and groupedLogs are still null here; the adapter receives the real lists
        // through setGroups and setChildren after the first load.
        adapter = new CourseBrowseAdapter(groupHeaders, groupedLogs, this);
        adapter.setListener(this);

        expandableListView.setAdapter(adapter);
        emptyView = findViewById(R.id.empty_logs);

        reloadLogs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
