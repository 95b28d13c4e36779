/*
 * Shows a paged, scrollable list of library records for one exam type and library tab inside the
 * home activity. onCreate reads the arguments and onCreateView builds the list, then
 * refreshRecords starts a chain: the records request runs first, and its success triggers the
 * paged list request. Each page is appended to the shared records list after subject-header and
 * divider flags are set, and offset then advances by pageSize. Items seen on screen are collected
 * into exposedRecords, which onPause counts by object type and logs. Taps on row parts open detail
 * screens and log a click event, and a broadcast listener raises view counts.
 */
package com.zalravia.homeactivity.lightlearn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hyphenate.helpdesk.easeui.interfaces.IListener;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.analytics.ActiveLogHelper;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.EventBusHelper;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.base.utils.SdkInitializer;
import com.zalravia.base.model.UserSession;
import com.zalravia.base.utils.TimeUtils;
import com.zalravia.base.view.ExposureTracker;
import com.zalravia.base.view.RecyclerViewNoBugLinearLayoutManager;
import com.zalravia.base.view.YQRefreshFoot;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.logicprocessor.model.course.repository.YQICourseCallback;
import com.zalravia.logicprocessor.model.user.YQLibraryArticleBean;
import com.zalravia.logicprocessor.model.user.YQLibraryRecordsBean;
import com.zalravia.logicprocessor.model.user.YQLibraryRecordsInfo;
import com.zalravia.logicprocessor.model.user.YQLibraryRecordsList;
import com.zalravia.logicprocessor.model.user.YQLoginBackBean;
import com.zalravia.logicprocessor.model.user.YQUserRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own child-click listener for adapter rows, its own broadcast listener (notifyEvent)
 * and the click listener for the empty view's reload button.
 */
public class YQLibraryMaterialsFragment extends YQBaseFragment implements BaseQuickAdapter.OnItemChildClickListener, IListener, View.OnClickListener {

    private View contentView, emptyView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private com.ethanhua.skeleton.SkeletonScreen skeletonScreen;
    private YQHomeActivity homeActivity;
    private YQLibraryMaterialAdapter adapter;
    private String examType;
    /**
     * offset is the paging cursor sent with each list request, reset to 0 on pull-to-refresh;
     * userId is re-read from UserSession before each request chain.
     */
    private int libraryId, libraryType, userId, offset, examPosition;
    private final int pageSize = 20;
    /**
     * Holds the most recent records response; it is only stored here.
     */
    private YQLibraryRecordsList lastRecords;
    /**
     * Backing list handed to the adapter; pages are appended with addAll and a refresh clears it,
     * each change followed by an adapter notify call.
     */
    private ArrayList<YQLibraryRecordsBean> records;
    /**
     * A one-element array so the anonymous scroll listener can update the running scroll distance;
     * scrollToTop resets it to 0.
     */
    private final int[] scrollOffset = {0};
    private ExposureTracker<YQLibraryRecordsBean> exposeHelper;
    /**
     * The first onResume is skipped because onCreateView has already started a full refresh.
     */
    private boolean firstResume = true;
    private boolean noMoreData = false;
    /**
     * Items the exposure tracker reported on screen; cleared on each resume and on each
     * exposeItems call, drained into counts by reportExposure.
     */
    private List<YQLibraryRecordsBean> exposedRecords = new ArrayList<>();
    /**
     * While true, isTouchBlocked consumes every touch on the list; set by pull-to-refresh and
     * cleared by the list callbacks.
     */
    private boolean loading = false;

    /**
     * The four bundle keys written here are the ones onCreate reads back.
     */
    public static YQLibraryMaterialsFragment newInstance(String examType, int libraryId, int libraryType, int examPosition) {
        YQLibraryMaterialsFragment fragment = new YQLibraryMaterialsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("examType", examType);
        bundle.putInt("libraryId", libraryId);
        bundle.putInt("libraryType", libraryType);
        bundle.putInt("examPosition", examPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The page id is recorded before the arguments are read, so it is already in place when
        // resolveTestType adds test_type from initView.
        recordPageParam("page_id", 11500);
        if (getArguments() != null) {
            examType = getArguments().getString("examType");
            libraryId = getArguments().getInt("libraryId");
            libraryType = getArguments().getInt("libraryType");
            examPosition = getArguments().getInt("examPosition");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_library_material_home, container, false);
        // The empty view is inflated without being attached; initView hands it to the adapter as
        // the adapter's empty view.
        emptyView = inflater.inflate(R.layout.empty_video_view_fail, container, false);
        // initView must run before refreshRecords because the request callbacks use
        // skeletonScreen, refreshLayout and emptyView, which only initView assigns.
        initView();
        refreshRecords();
        // Registration here is paired with unRegisterListener in onDestroyView, so broadcasts
        // reach notifyEvent only while the view exists.
        ListenerManagerEase.getInstance().registerListener(this);
        return contentView;
    }

    @Override
    public void onPause() {

        super.onPause();
        // Exposures gathered since the last resume or page load are logged each time the fragment
        // pauses.
        reportExposure();
    }

    @Override
    public void onDestroyView() {

        ListenerManagerEase.getInstance().unRegisterListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        super.onResume();
        exposedRecords.clear();
        if (!firstResume) {
            // Later resumes call loadRecords with false, which updates lastRecords but does not
            // reload the list.
            loadRecords(false);
        }
        firstResume = false;
    }

    /**
     * Counts exposed items by object type and logs one event per non-zero bucket. Type 1 counts as
     * material and type 2 as video, and every other type falls into the third bucket. For example,
     * types [1, 1, 2, 5] give material 2, video 1 and other 1, so three log calls follow.
     */
    public void reportExposure() {

        if (exposedRecords == null || exposedRecords.size() == 0) return;
        List<Integer> LibraryTypes = new ArrayList<>();
        for (YQLibraryRecordsBean bean : exposedRecords) {
            LibraryTypes.add(bean.getObjectType());
        }
        int materialCount = 0;
        int videoCount = 0;
        int reportCount = 0;
        for (Integer libraryType : LibraryTypes) {
            if (libraryType == 1) {
                ++materialCount;
            } else if (libraryType == 2) {
                ++videoCount;
            } else {
                ++reportCount;
            }
        }
        if (materialCount > 0) reportLibraryCount(1, materialCount);
        if (videoCount > 0) reportLibraryCount(2, videoCount);
        if (reportCount > 0) reportLibraryCount(3, reportCount);
    }

    /**
     * Adds library_type and library_count to the page parameters and logs them under event 11506.
     */
    public void reportLibraryCount(int libraryType, int libraryCount) {

        Map<String, String> params = getPageParams();
        params.put("library_type", String.valueOf(libraryType));
        params.put("library_count", String.valueOf(libraryCount));
        ActiveLogHelper.logWithParams(11506, params);
    }

    public void recordView(YQLibraryRecordsBean bean, int viewId) {

        // Row containers and the three "see all" targets return early, so only taps on other child
        // views, such as the video row, send this record request.
        if (viewId == R.id.material_parent || bean == null) return;
        if (viewId == R.id.material_book_parent || viewId == R.id.see_all || viewId == R.id.book_see_all || viewId == R.id.video_see_all) return;
        // Reports the viewed item; the result is ignored.
        YQUserRepository.getInstance().libraryRecords(bean.getId(), new YQICourseCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(ApiException e) {
            }
        });
    }

    /**
     * Requests pageSize records starting at offset for the current exam type, library and user. On
     * success it either shows the empty state or annotates and appends the page, then restarts
     * exposure tracking over all loaded records.
     */
    private void loadLibraryList() {

        YQUserRepository.getInstance().libraryLists(examType, libraryId, pageSize, offset, userId, new YQICourseCallback<YQLibraryRecordsList>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onSuccess(YQLibraryRecordsList recordsList) {

                LogUtils2.e("getLibraryList");
                // Refresh and load-more start disabled in initView; the first successful response
                // enables them.
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
                emptyView.setVisibility(View.GONE);
                // The skeleton placeholder only covers the first page, so it is hidden only when
                // offset is 0.
                if (offset == 0) skeletonScreen.hide();
                emptyView.findViewById(R.id.rl_no_net).setVisibility(View.GONE);
                // A null adapter or null response shows the "no content" text for this tab and
                // marks the list as finished.
                if (adapter == null || recordsList == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.findViewById(R.id.rl_no_video).setVisibility(View.VISIBLE);
                    ((TextView) emptyView.findViewById(R.id.tv_video_empty)).setText(R.string.library_no_content_tab);
                    noMoreData = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    List<YQLibraryRecordsBean> list = recordsList.getList();
                    // An empty page means the end of the data; both refresh states are finished
                    // here because the non-empty branch further down skips them.
                    if (list.isEmpty()) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        noMoreData = true;
                    }
                    // Nothing returned and nothing loaded before: refresh and load-more are
                    // disabled, the full empty state is shown, and the method returns before
                    // exposeItems.
                    if (list.isEmpty() && records.isEmpty()) {
                        refreshLayout.setEnableRefresh(false);
                        refreshLayout.setEnableLoadMore(false);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.findViewById(R.id.rl_no_video).setVisibility(View.VISIBLE);
                        ((TextView) emptyView.findViewById(R.id.tv_video_empty)).setText(R.string.library_no_content);
                        loading = false;
                        return;
                    } else {
                        // tag holds the subject id of the last record already loaded, or -1 when
                        // none is loaded, so a page continuing that subject gets no new header.
                        int tag = -1;
                        if (!records.isEmpty()) {
                            tag = records.get(records.size() - 1).getSubjectId();
                        }
                        // When the new page continues the last loaded subject, the old last row is
                        // given its bottom line again, because its earlier page cleared that flag.
                        if (!list.isEmpty() && list.get(0).getSubjectId() == tag && !records.isEmpty()) {
                            records.get(records.size() - 1).setShowBottomLine(true);
                        }
                        int index = -1;
                        // For each item whose subject differs from the one before it, the previous
                        // item loses its bottom line and the item shows the subject name. The
                        // page's final item also loses its bottom line. Example: loaded rows end
                        // with subject 7 and the page has subjects [7, 7, 9]. The old last row
                        // gets a bottom line, item 2 starts a header and clears item 1's line, and
                        // item 2 as the last item clears its own.
                        for (YQLibraryRecordsBean bean : list) {
                            ++index;
                            if (bean.getSubjectId() != tag) {
                                int lastPosition = index - 1;
                                if (lastPosition >= 0) {
                                    list.get(lastPosition).setShowBottomLine(false);
                                }
                                bean.setShowName(true);
                                tag = bean.getSubjectId();
                            }
                            if (index == list.size() - 1) {
                                list.get(index).setShowBottomLine(false);
                            }
                        }
                        emptyView.setVisibility(View.GONE);
                        emptyView.findViewById(R.id.rl_no_video).setVisibility(View.GONE);
                        records.addAll(list);
                        adapter.notifyDataSetChanged();
                        loading = false;
                        // offset grows by pageSize, not by the returned count, so pages are
                        // requested at 0, 20, 40 and so on.
                        offset += pageSize;
                        // Finishing refresh and load-more for empty pages already happened above,
                        // so it is repeated here only for non-empty ones.
                        if (!list.isEmpty()) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (noMoreData) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }
                }
                // The whole loaded list is passed in, and exposure tracking restarts from an empty
                // exposedRecords after every load.
                exposeItems(records);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onFailure(ApiException e) {
                // On failure the skeleton, loading flag and both refresh states are reset. The
                // request error is handled only when the device is offline, and the no-network
                // panel is shown either way.
                skeletonScreen.hide();
                loading = false;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if(!NetworkUtils.isConnected()){
                    handleRequestError(e);
                }
                emptyView.findViewById(R.id.rl_no_net).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Re-reads the user id and sends the records request with the fixed values 2 and 0. Its
     * success stores lastRecords and, only when isRefresh is true, continues into loadLibraryList
     * with the current offset.
     */
    private void loadRecords(boolean isRefresh) {

        userId = (int) UserSession.getInstance().getId();
        YQUserRepository.getInstance().libraryRecords(examType, libraryId, 2, 0, userId, new YQICourseCallback<YQLibraryRecordsList>() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onSuccess(YQLibraryRecordsList recordsList) {

                if (lastRecords != null && lastRecords.getList().isEmpty()) {
                }
                lastRecords = recordsList;
                if (isRefresh) {
                    loadLibraryList();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onFailure(ApiException e) {
                // A failure here ends the chain, so every loading indicator is cleared and the
                // no-network panel replaces the no-content one.
                dismissLoading();
                handleRequestError(e);
                loading = false;
                skeletonScreen.hide();
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                emptyView.findViewById(R.id.rl_no_net).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.rl_no_video).setVisibility(View.GONE);
            }
        });
    }

    private void refreshRecords() {

        loadRecords(true);
    }

    /**
     * Fetches an article and, only for article type 3, walks its materials for a link. It looks at
     * content entries of type 2, then their elements of type 1, then their units of type 1. The
     * last matching unit's text becomes the URL, and without one nothing opens.
     */
    private void loadArticle(int articleId) {

        // The progress bar is hidden before the request, and both callbacks call dismissLoading.
        hideProgressBar();
        YQUserRepository.getInstance().articleQuery(articleId, new YQICourseCallback<YQLibraryArticleBean>() {
            @Override
            public void onSuccess(YQLibraryArticleBean articleBean) {

                dismissLoading();
                if (articleBean != null && articleBean.getArticle() != null) {
                    if (articleBean.getArticle().getArticleTypeEnum() != 3) return;
                    String url = "";
                    for (YQLibraryArticleBean.MaterialsBean.DocumentContentListBean contentListBean :
                            articleBean.getMaterials().getDocumentContentList()) {
                        if (contentListBean.getType() == 2) {
                            for (YQLibraryArticleBean.MaterialsBean.DocumentContentListBean.ContentElementListBean contentElementListBean :
                                    contentListBean.getContentElementList()) {
                                if (contentElementListBean.getElementType() == 1) {
                                    for (YQLibraryArticleBean.MaterialsBean.DocumentContentListBean.ContentElementListBean.ContentBean contentBean :
                                            contentElementListBean.getContent()) {
                                        if (contentBean.getUnitType() == 1) {
                                            url = contentBean.getText();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (TextUtils.isEmpty(url)) return;
                    YQAdsDeepLinkActivity adsDeepLinkActivity = new YQAdsDeepLinkActivity(homeActivity, "资料库跳转链接类型文章", null);
                    // A URL that the deep-link handler does not match opens in the web view route
                    // with sharing enabled.
                    if (!adsDeepLinkActivity.matchDeepLink(url)) {
                        //匹配不到 跳转到H5
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/base/web_view").withString("URL", url)
                                .withString("INTENT_FORWARD_TAG", "资料库跳转链接类型文章")
                                .withBoolean("INTENT_SHARE", true)
                                .navigation();
                    }
                }
            }

            @Override
            public void onFailure(ApiException e) {
                dismissLoading();
            }
        });
    }

    /**
     * Builds the list, adapter, skeleton placeholder, refresh handlers, scroll and touch
     * listeners. It returns early when the fragment is not attached to an activity.
     */
    private void initView() {

        if (!isAdded()) return;
        resolveTestType();
        // The tracker stores its state under a view tag id on list items.
        exposeHelper = new ExposureTracker<>(R.id.tag_library_material_expose);
        emptyView.setVisibility(View.GONE);
        records = new ArrayList<>();
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(homeActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView = contentView.findViewById(R.id.rv_material_list);
        refreshLayout = contentView.findViewById(R.id.swipe_layout);
        emptyView.findViewById(R.id.button_reload).setOnClickListener(this);
        if (adapter == null) {
            adapter = new YQLibraryMaterialAdapter(records, homeActivity, false);
            adapter.setEmptyView(emptyView);
            adapter.setOnItemChildClickListener(this);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setRefreshFooter(new YQRefreshFoot(homeActivity, "INTENT_LIBRARY_MATERIAL_REFRESH_FOOT"));
        skeletonScreen = com.ethanhua.skeleton.Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.layout_sample_view)
                .show();
        // Pulling and load-more stay off until the first page arrives, so the user cannot start a
        // second request chain while the skeleton is showing.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Offline pulls finish both refresh states at once so the header does not keep
                // spinning.
                if (!NetworkUtils.isConnected()) {
                    homeActivity.showNoNetworkToast();
                    if (YQLibraryMaterialsFragment.this.refreshLayout != null) {
                        YQLibraryMaterialsFragment.this.refreshLayout.finishLoadMore();
                        YQLibraryMaterialsFragment.this.refreshLayout.finishRefresh();
                    }
                    return;
                }
                // A refresh resets the paging state, clears the loaded rows and restarts the full
                // chain. loading stays true, and touches stay blocked, until a list callback
                // clears it.
                noMoreData = false;
                loading = true;
                records.clear();
                userId = (int) UserSession.getInstance().getId();
                offset = 0;
                loadRecords(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more requests the next page at the current offset and does not set loading,
                // so touches remain allowed.
                loadLibraryList();
            }
        });
        //没网络的时候
        if (!NetworkUtils.isConnected()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.rl_no_net).setVisibility(View.VISIBLE);
            emptyView.findViewById(R.id.rl_no_video).setVisibility(View.GONE);
        }
        final boolean[] hasTop = {false};
        // The screen height is the scroll-distance threshold for the scroll-to-top state.
        int isVisible = ScreenUtils2.getInstance().getScreenHeight();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                // Adds each scroll delta to the running total. When the total first exceeds one
                // screen height, it stores true under the key libraryId + "_" and broadcasts
                // scrollToTop true. Dropping back below stores and broadcasts false. With a 2000
                // px screen, reaching 2100 px sends true once, and further scrolling sends nothing
                // until the total falls to 2000 or below.
                scrollOffset[0] += dy;
                if (scrollOffset[0] > isVisible) {
                    if (!hasTop[0]) {
                        AppConfig.getInstance().setSetting(libraryId + "_", true);
                        ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", Boolean.TRUE);
                    }
                    hasTop[0] = true;
                } else {
                    if (hasTop[0]) {
                        AppConfig.getInstance().setSetting(libraryId + "_", false);
                        ListenerManagerEase.getInstance().sendBroadCast("scrollToTop", Boolean.FALSE);
                    }
                    hasTop[0] = false;
                }
            }
        });
        // Returning true consumes the event, so the list ignores touches while loading is set.
        recyclerView.setOnTouchListener((v, event) -> {
            return isTouchBlocked(v, event);
        });
    }

    /**
     * Reports whether touches are being blocked, which is exactly the loading flag.
     */
    private boolean isTouchBlocked(View v, MotionEvent event) {

        if (loading) return true;
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {

        // Attaching to any activity other than YQHomeActivity throws a ClassCastException here.
        homeActivity = (YQHomeActivity) context;
        super.onAttach(context);
    }

    /**
     * Does nothing but show a toast when offline. Otherwise it sends the view record, routes by
     * the tapped view id and then logs event 11509 with the tab, object id and type. The two
     * early-return paths skip that log.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        if (!NetworkUtils.isConnected()) {
            homeActivity.showNoNetworkToast();
            return;
        }
        if (adapter.getData().isEmpty()) return;
        YQLibraryRecordsBean bean = (YQLibraryRecordsBean) adapter.getData().get(position);
        recordView(bean, view.getId());
        if (view.getId() == R.id.material_video_parent) {
            // When isLoggedIn is set, a login-back event of type 60 is posted and
            // navigateToIntercept is called with 1000 instead of opening the video.
            if (isLoggedIn) {
                YQLoginBackBean loginBackBean = new YQLoginBackBean();
                loginBackBean.setBackType(60);
                EventBusHelper.getInstance().post(loginBackBean);
                navigateToIntercept(homeActivity, 1000);
                return;
            }
            SdkInitializer.helper.runAfterCheck(1, homeActivity, () -> {
                openDetails(bean);
            });
        } else if (view.getId() == R.id.material_parent) {
            // The view count is raised locally, and the row is redrawn 500 ms later so the new
            // count appears after navigation has started.
            bean.setSum(bean.getSum() + 1);
            // Object type 5 goes through loadArticle, which may open a deep link or web page;
            // other types open the article screen directly.
            if (bean.getObjectType() == 5) {
                loadArticle(bean.getInfo().getId());
            } else {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/library/article")
                        .withInt("INTENT_ARTICLE_ID", bean.getInfo().getId())
                        .withInt("INTENT_RESOURCE_ID", bean.getId())
                        .navigation();
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshItem(position);
                }
            }, 500);
        } else if (view.getId() == R.id.material_book_parent) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/privilege/e_book_details")
                    .withInt("INTENT_TEXT_BOOK_ID", bean.getInfo().getId())
                    .withInt("INTENT_MATERIAL_BOOK_ID", bean.getId())
                    .withInt("INTENT_MATERIAL_BOOK_POSITON", position)
                    .withInt("INTENT_EXAM_TEST_TYPE_POSITION", examPosition)
                    .withInt("INTENT_SOURCE", 4)
                    .withString("INTENT_EXAM_TEST_TYPE", examType)
                    .navigation(homeActivity);
        } else if (view.getId() == R.id.see_all || view.getId() == R.id.book_see_all || view.getId() == R.id.video_see_all) {
            // Users who are not VIP members are sent to the intercept screen with 998, and the
            // click is not logged.
            if (isNotVipMember()) {
                navigateToIntercept(homeActivity, 998);
                return;
            }

            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/library/recently_seen")
                    .withString("INTENT_EXAM_TYPE", examType)
                    .withInt("INTENT_LIBRARY_ID", libraryId)
                    .withInt("INTENT_EXAM_POSITION", examPosition)
                    .navigation(homeActivity);
        }

        Map<String, String> map = getPageParams();
        map.put("tab_id", String.valueOf(libraryId));
        map.put("library_id", String.valueOf(bean.getObjectId()));
        map.put("library_type", String.valueOf(bean.getObjectType()));
        ActiveLogHelper.logWithParams(11509, map);
    }

    /**
     * Opens the video details screen. The group id comes from the record's first group, or is 0
     * when the group list is null or empty, and the view count is raised locally first.
     */
    private void openDetails(YQLibraryRecordsBean bean) {

        int groupId = 0;
        if (bean.getInfo().getGroups() != null && !bean.getInfo().getGroups().isEmpty()) {
            groupId = ((YQLibraryRecordsInfo.GroupsBean) bean.getInfo().getGroups().get(0)).getId();
        }
        int videoId = bean.getInfo().getId();
        bean.setSum(bean.getSum() + 1);
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/light/learn/details")
                .withInt("KEY_VIDEO_ID", videoId)
                .withInt("KEY_VIDEO_GROUP_ID", groupId)
                .navigation(homeActivity);
    }

    /**
     * A "marialId" broadcast carrying an Integer raises the view count of every loaded record with
     * that id. No notify call is made, so the rows show the new count the next time they are
     * bound.
     */
    @Override
    public void notifyEvent(String key, Object value) {

        if (!TextUtils.isEmpty(key) && key.equals("marialId")) {
            if (value instanceof Integer) {
                for (YQLibraryRecordsBean bean : records) {
                    if (bean.getId() == (int) value) {
                        bean.setSum(bean.getSum() + 1);
                    }
                }
            }
        }
    }

    private void refreshItem(int position) {

        adapter.notifyItemChanged(position);
    }

    /**
     * Jumps the list to the first row and resets the scroll total. When all pages are loaded, it
     * also closes the footer and broadcasts noData.
     */
    @SuppressLint("RestrictedApi")
    public void scrollToTop() {

        if (recyclerView == null) return;
        if (noMoreData) {
            refreshLayout.closeHeaderOrFooter();
            ListenerManagerEase.getInstance().sendBroadCast("noData", Boolean.TRUE);
        }

        recyclerView.scrollToPosition(0);
        scrollOffset[0] = 0;
    }

    /**
     * Clears the collected exposures, then posts the tracking work so it runs after the list has
     * laid out the new rows. The tracker gets the ids of all given items, and each item it reports
     * is appended to exposedRecords. An empty item list leaves tracking untouched.
     */
    public void exposeItems(final List<YQLibraryRecordsBean> items) {

        exposedRecords.clear();
        if (exposeHelper == null || recyclerView == null || items == null)
            return;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                List<Integer> exposeList = new ArrayList<>();
                for (YQLibraryRecordsBean item : items) {
                    exposeList.add(item.getId());
                }
                if (exposeList.size() == 0) return;
                exposeHelper.setItemIds(exposeList);
                exposeHelper.track(recyclerView, new ExposureTracker.OnExposeListener<YQLibraryRecordsBean>() {
                    @Override
                    public void onExpose(YQLibraryRecordsBean item) {

                        exposedRecords.add(item);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Reload restarts the request chain without resetting offset or clearing the loaded rows.
        if (view.getId() == R.id.button_reload) {
            loadRecords(true);
        }
    }

    /**
     * Maps the four known exam type labels to test types 0 to 3 and records the result as a page
     * parameter. Other labels, or a null examType, record nothing.
     */
    private void resolveTestType() {

        if (examType == null) return;
        int testType;
        switch (examType) {
            case "教师资格证笔试":
                testType = 0;
                break;
            case "教师资格证面试":
                testType = 1;
                break;
            case "教师招聘笔试":
                testType = 2;
                break;
            case "教师招聘面试":
                testType = 3;
                break;
            default:
                testType = -1;
                break;
        }
        if (testType != -1) {
            recordPageParam("test_type", testType);
        }
    }
}
