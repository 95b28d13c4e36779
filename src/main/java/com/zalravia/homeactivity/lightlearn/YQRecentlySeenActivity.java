/*
 * Lists the user's recently viewed library materials page by page. onCreate builds the views and
 * starts the first request. Each successful page is merged into the accumulated records with
 * subject headers and divider lines recomputed, then the adapter is refreshed and offset advances
 * by pageSize. Pull-to-refresh clears the list and restarts at offset 0 with a new server time,
 * while load-more requests the next offset. Row taps route to video, article or e-book screens,
 * and items the exposure tracker reports as shown are tallied by type and logged on pause.
 */
package com.zalravia.homeactivity.lightlearn;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.YQRefreshFoot;
import com.zalravia.base.view.ExposureTracker;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQLibraryRecordsBean;
import com.zalravia.logicprocessor.model.user.YQLibraryRecordsList;
import com.zalravia.logicprocessor.model.user.YQLoginBackBean;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/library/recently_seen")
public class YQRecentlySeenActivity extends YQBaseActivity implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {
    /**
     * Read from the intent in initViews with a default of -1 and sent with every page request.
     */
    private int libraryId;
    private String examType;
    private View emptyView;
    /**
     * Only forwarded to the e-book details screen; it is -1 when the extra is absent.
     */
    private int examPosition;
    /**
     * Server time in seconds. It is fixed when a load cycle starts (first load, refresh or reload)
     * and sent unchanged with every page of that cycle.
     */
    private int requestTime;

    private SkeletonScreen skeleton;
    private SmartRefreshLayout refreshLayout;
    private YQLibraryMaterialAdapter libraryAdapter;
    private final int pageSize = 20;
    /**
     * Index of the next page's first record. It grows by pageSize per successful page even when a
     * page comes back short, and is reset to 0 by refresh and by the reload button.
     */
    private int offset = 0;

    /**
     * Accumulated records across pages. The same list object is handed to the adapter's
     * constructor, and the success handler appends to it before notifying the adapter.
     */
    private ArrayList<YQLibraryRecordsBean> records;
    private RecyclerView recordList;
    /**
     * Items the exposure tracker reported as shown since the last resume or exposure restart; they
     * are counted and logged in onPause.
     */
    private List<YQLibraryRecordsBean> visibleRecords = new ArrayList<>();
    private ExposureTracker<YQLibraryRecordsBean> exposureHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 19400);
        setContentView(R.layout.activity_recently_seen);
        initViews();
        // reloadRecords stamps requestTime before the first request; offset is still 0 at this
        // point.
        reloadRecords();
    }

    private void loadRecords() {
        showLoading();
        YQUserRepository.getInstance().libraryRecords(examType, libraryId, pageSize, offset, requestTime, new YQICourseCallback<YQLibraryRecordsList>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onSuccess(YQLibraryRecordsList list) {
                // Only the first page hides the skeleton placeholder shown in initViews.
                if (offset == 0) {
                    skeleton.hide();
                }
                // Refresh and load-more stay disabled from initViews until a page arrives.
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
                hideLoading();

                List<YQLibraryRecordsBean> records;
                // A null response is treated as an empty page.
                if (list != null) {
                    records = list.getList();
                } else {
                    records = new ArrayList<>();
                }
                emptyView.setVisibility(View.GONE);
                emptyView.findViewById(R.id.rl_no_net).setVisibility(View.GONE);
                // Restarts exposure tracking over the accumulated list held in the field, not over
                // the new page alone.
                updateExposure(YQRecentlySeenActivity.this.records);
                if (libraryAdapter != null) {
                    // An empty page ends both gestures and marks the list as having no more data.
                    if (records.isEmpty()) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // The empty state shows only when this page and everything loaded before are
                    // both empty. An empty later page falls into the else branch, appends nothing
                    // and still advances offset.
                    if (records.isEmpty() && YQRecentlySeenActivity.this.records.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.findViewById(R.id.rl_no_video).setVisibility(View.VISIBLE);
                        ((TextView) emptyView.findViewById(R.id.tv_video_empty)).setText(R.string.library_no_content);
                    } else {
                        int position = -1;
                        // Subject id of the last record already loaded, or -1 when there is none.
                        // The first new record therefore starts a new subject header unless it
                        // continues the previous page's subject.
                        int temp = YQRecentlySeenActivity.this.records.isEmpty() ? -1 : YQRecentlySeenActivity.this.records.get(YQRecentlySeenActivity.this.records.size() - 1).getSubjectId();
                        /*** 合并相同科目UI ***/
                        if (!records.isEmpty() && records.get(0).getSubjectId() == temp && !YQRecentlySeenActivity.this.records.isEmpty()) {
                            // The previous page ended its last record without a bottom line. When
                            // this page continues that subject, the line is turned back on so the
                            // group looks continuous.
                            YQRecentlySeenActivity.this.records.get(YQRecentlySeenActivity.this.records.size() - 1).setShowBottomLine(true);
                        }
                        // Trace with an old last subject of 5 and new subjects 5, 5, 7. The old
                        // last row regains its line, and positions 0 and 1 match temp. Position 2
                        // differs, so position 1 loses its line and position 2 shows the subject
                        // name; as the page's last row, position 2 also loses its line.
                        for (YQLibraryRecordsBean record : records) {
                            position++;
                            if (record.getSubjectId() != temp) {
                                // A new subject at position 0 has no predecessor in this page. The
                                // old list's last record already had its line removed in its own
                                // page's pass.
                                if (position - 1 >= 0) {
                                    records.get(position - 1).setShowBottomLine(false);
                                }
                                record.setShowName(true);
                                temp = record.getSubjectId();
                            }
                            if (position == records.size() - 1) {
                                records.get(position).setShowBottomLine(false);
                            }
                        }
                        YQRecentlySeenActivity.this.records.addAll(records);
                        libraryAdapter.notifyDataSetChanged();
                        // Advances by the full page size, not by records.size().
                        offset += pageSize;
                        // Empty pages were already finished above with the no-more-data flag, so
                        // these plain finish calls apply only to non-empty pages.
                        if (!records.isEmpty()) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.findViewById(R.id.rl_no_video).setVisibility(View.VISIBLE);
                    ((TextView) emptyView.findViewById(R.id.tv_video_empty)).setText(R.string.library_no_content);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onFailure(ApiException exception) {
                // Hides the skeleton for any page, not only the first, and closes both gestures so
                // their indicators stop.
                skeleton.hide();
                hideLoading();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showToast(exception.getMessage());
                // Reveals the no-network layout inside the empty view; records already loaded are
                // not cleared.
                emptyView.findViewById(R.id.rl_no_net).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Stamps a fresh server time and requests the page at the current offset, so a caller that
     * wants page one must set offset to 0 first, as onClick does.
     */
    private void reloadRecords() {
        requestTime = (int) TimeUtils.getInstance().getServerTimeSeconds();
        loadRecords();
    }

    private void initViews() {
        initToolbarTitle();
        initActionBar();

        // Missing extras give a null examType and -1 for both ints.
        examType = getIntent().getStringExtra("INTENT_EXAM_TYPE");
        libraryId = getIntent().getIntExtra("INTENT_LIBRARY_ID", -1);
        examPosition = getIntent().getIntExtra("INTENT_EXAM_POSITION", -1);

        emptyView = findViewById(R.id.rl_empty);
        emptyView.setVisibility(View.GONE);

        exposureHelper = new ExposureTracker<>(R.id.tag_library_material_expose);
        this.records = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recordList = findViewById(R.id.rv_material_list);
        refreshLayout = findViewById(R.id.swipe_layout);
        if (libraryAdapter == null) {
            libraryAdapter = new YQLibraryMaterialAdapter(this.records, this, true);
            // A View can have only one parent, so it is detached from the layout before the
            // adapter takes it as its empty view.
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            libraryAdapter.setEmptyView(emptyView);
            libraryAdapter.setOnItemChildClickListener(this);
        }
        recordList.setAdapter(libraryAdapter);
        recordList.setLayoutManager(layoutManager);
        refreshLayout.setRefreshFooter(new YQRefreshFoot(this, "INTENT_LIBRARY_MATERIAL_REFRESH_FOOT"));
        // Both gestures start off and are enabled by the first successful page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // Shows the placeholder layout over the list until the first page or a failure calls
        // skeleton.hide().
        skeleton = Skeleton.bind(recordList)
                .adapter(libraryAdapter)
                .load(R.layout.layout_sample_view)
                .show();
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Uses the current offset and requestTime, so the next page belongs to the same
                // time snapshot.
                loadRecords();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // An offline refresh keeps the current list and only stops both indicators.
                if (!NetworkUtils.isConnected()) {
                    showNoNetworkToast();
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                    return;
                }
                // Clearing the list, taking a new time snapshot and setting offset to 0 together
                // restart paging from the top.
                YQRecentlySeenActivity.this.records.clear();
                requestTime = (int) TimeUtils.getInstance().getServerTimeSeconds();
                offset = 0;
                loadRecords();
            }
        });

        // Only shows the no-network layout; reloadRecords still runs after initViews returns.
        if (!NetworkUtils.isConnected()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.rl_no_net).setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.rl_no_video).setVisibility(View.GONE);
        }
    }

    private void openVideoDetail(YQLibraryRecordsBean item, View view) {
        // Records the viewing before navigating.
        markRecordViewed(item, view.getId());
        int groupId = 0;
        // The group id falls back to 0 when the video has no groups; otherwise the first group's
        // id is sent.
        if (item.getInfo().getGroups() != null && !item.getInfo().getGroups().isEmpty()) {
            groupId = item.getInfo().getGroups().get(0).getId();
        }
        int id = item.getInfo().getId();
        //跳转视频详情
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/light/learn/details").withInt("KEY_VIDEO_ID", id).withInt("KEY_VIDEO_GROUP_ID", groupId).navigation();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is taken from the adapter's data list at the clicked position.
        YQLibraryRecordsBean item = (YQLibraryRecordsBean) adapter.getData().get(position);
        if (view.getId() == R.id.material_video_parent) {
            //跳转视频详情
            if (isPrivacyAgreed) {
                // When the inherited isPrivacyAgreed flag is true, this posts a login-back event
                // with back type 60 and hands off to interceptBasicWithActivity instead of opening
                // the video.
                YQLoginBackBean loginBackBean = new YQLoginBackBean();
                loginBackBean.setBackType(60);
                EventBusHelper.getInstance().post(loginBackBean);
                interceptBasicWithActivity(this, 1000);
                return;
            }
            // The detail screen is opened from the callback passed to requireAction, not directly.
            SdkInitializer.helper.requireAction(1, this, () -> openVideoDetail(item, view));
        } else if (view.getId() == R.id.material_parent) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/library/article").withInt("INTENT_ARTICLE_ID", item.getInfo().getId()).withInt("INTENT_RESOURCE_ID", item.getId()).navigation();
        } else if (view.getId() == R.id.material_book_parent) {
            // Passes examType and examPosition from the intent plus a fixed source value of 4.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/privilege/e_book_details").withInt("INTENT_TEXT_BOOK_ID", item.getInfo().getId()).withInt("INTENT_EXAM_TEST_TYPE_POSITION", examPosition).withInt("INTENT_SOURCE", 4).withString("INTENT_EXAM_TEST_TYPE", examType).navigation();
        }
    }

    public void reportVisibleCounts() {
        // Nothing is logged when no item was exposed.
        if (visibleRecords == null || visibleRecords.size() == 0) {
            return;
        }
        List<Integer> ids = new ArrayList<>();
        for (YQLibraryRecordsBean record : this.visibleRecords) {
            // The list holds each record's object type, not its id.
            ids.add(record.getObjectType());
        }
        int videoCount = 0;
        int articleCount = 0;
        int bookCount = 0;
        for (Integer id : ids) {
            // Type 1 counts as video, 2 as article and any other value as book. Types 1, 1, 2, 3,
            // 5 give video 2, article 1 and book 2, which makes three log calls.
            if (id == 1) {
                videoCount++;
            } else if (id == 2) {
                articleCount++;
            } else {
                bookCount++;
            }
        }
        if (videoCount > 0) {
            reportLibraryCount(1, videoCount);
        }
        if (articleCount > 0) {
            reportLibraryCount(2, articleCount);
        }
        if (bookCount > 0) {
            reportLibraryCount(3, bookCount);
        }
    }

    /**
     * Adds the category and count to the page parameters and logs event 11506 with them.
     */
    public void reportLibraryCount(int type, int count) {
        Map<String, String> params = getPageParams();
        params.put("library_type", String.valueOf(type));
        params.put("library_count", String.valueOf(count));
        ActiveLogHelper.logWithParams(11506, params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause reports what was exposed since the last resume or exposure restart; onResume
        // clears the list.
        reportVisibleCounts();
    }

    @Override
    public void onResume() {
        super.onResume();
        visibleRecords.clear();
    }

    public void markRecordViewed(YQLibraryRecordsBean item, int id) {
        // Article taps and null items send nothing.
        if (id == R.id.material_parent) return;
        if (item == null) return;
        // The request is sent without handling its result; both callbacks are empty.
        YQUserRepository.getInstance().libraryRecords(item.getId(), new YQICourseCallback<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(ApiException exception) {

            }
        });
    }

    public void updateExposure(List<YQLibraryRecordsBean> records) {
        // The list is cleared before the null checks, so even an early return resets it.
        visibleRecords.clear();
        if (null == exposureHelper || null == recordList || null == records) {
            return;
        }
        // Runs later on the view's message queue and reads records at that time, not at the moment
        // of the call.
        recordList.post(new Runnable() {
            @Override
            public void run() {
                List<Integer> ids = new ArrayList<>();
                for (YQLibraryRecordsBean record : records) {
                    ids.add(record.getId());
                }
                // With no ids there is nothing to track.
                if (0 == ids.size()) {
                    return;
                }
                exposureHelper.setIds(ids);
                exposureHelper.track(recordList, new ExposureTracker.OnExposureListener<YQLibraryRecordsBean>() {
                    @Override
                    public void onExposure(YQLibraryRecordsBean item) {
                        // Each item the tracker reports is appended here for reportVisibleCounts
                        // to tally.
                        visibleRecords.add(item);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_reload) {
            // Reset before reloadRecords so the reload asks for the first page.
            offset = 0;
            reloadRecords();
        }
    }
}
