/*
 * Shows a mission's entry groups as an expandable list, loads each group's entries on demand, and
 * opens a challenge page for a tapped entry. The first group request runs once the fragment is
 * visible and has its view. Its success builds the adapter, footer and ad banner, and later
 * refreshes reuse that adapter. Tapping a collapsed group fetches its entries and expands only
 * that group. Tapping an entry asks which entries the user has learnt, then routes to the
 * challenge page with this.groupPosition as request code; a result code of 56 sends that code back
 * as groupPosition and reloads groups and entries.
 */
package com.zalravia.map.entry;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalravia.R;
import com.zalravia.base.YQAdsDeepLinkActivity;
import com.zalravia.base.fragment.YQBaseFragment;
import com.zalravia.base.utils.AdReporter;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.LocaleManager;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.cache.EntryDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.extensible.request.RequestError;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.course.homework.YQHomeworkCompleteAdBean;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.logicprocessor.model.mission.YQEntryGroup;
import com.zalravia.logicprocessor.model.mission.YQLastLearnedData;
import com.zalravia.logicprocessor.model.mission.YQMapEntryDataSource;
import com.zalravia.logicprocessor.model.mission.api.YQEntryListsModel;
import com.zalravia.logicprocessor.model.mission.api.YQMapEntryGroupsModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLearntEntriesModel;
import com.zalravia.map.missionmap.YQQuestionMissionMapActivity;

import java.util.ArrayList;

public class YQEntryPageFragment extends YQBaseFragment implements ExpandableListView.OnGroupClickListener {
    private static final String ENTRY_GROUP_EXTRA = "ENTRY_GROUP";
    /**
     * EXPAND builds the view on the first load and expands only the chosen group; REFRESH reuses
     * the adapter and re-expands the stored group.
     */
    private static final int LOAD_MODE_EXPAND = 1;
    private static final int LOAD_MODE_REFRESH = 2;
    private View rootView;
    private ExpandableListView expandableListView;
    private YQEntryPageExpandableListAdapter adapter;
    private YQQuestionMissionMapActivity mapActivity;
    private ArrayList<YQEntryGroup> groups;
    /**
     * Child entries per group from the last successful entry list response, indexed like groups.
     */
    private ArrayList<ArrayList<YQEntry>> childEntries;
    /**
     * fromType 1 and 2 become entry types 0 and 1 in both requests, and any other value becomes
     * -1; a value of 0 also turns on progress in the adapter.
     */
    private int fromType = 0;
    /**
     * Group last opened by a tap or restored from a challenge page result; it is also the request
     * code used when routing to that page.
     */
    private int groupPosition = 0;
    private int missionId;
    /**
     * Cleared before the first group request, so loadDataIfVisible sends it at most once.
     */
    private boolean firstLoad = true;
    private YQEntryListsModel entryListsModel;
    private ImageView bottomBanner;
    private ImageView footerBanner;
    private View footerPlaceholder;
    private YQHomeworkCompleteAdBean.AdsBean adsBean;
    /**
     * Set once the banner is laid out, so showAdBanner configures it only once.
     */
    private boolean adShown = false;
    private boolean userVisible = false;
    private int clickedGroupPosition;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be the map activity; any other host fails this cast.
        mapActivity = (YQQuestionMissionMapActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            missionId = getArguments().getInt("MISSION_ID");
            fromType = getArguments().getInt("FROM_TYPE");
            adsBean = getArguments().getParcelable("INTENT_AD");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_entry_page, container, false);
        expandableListView = rootView.findViewById(R.id.lv_expand);
        // Called here and from setUserVisibleHint because either may come first; the load waits
        // until both have happened.
        loadDataIfVisible();
        return rootView;
    }

    private void initView() {
        bottomBanner = rootView.findViewById(R.id.iv_bottom_banner);
        // The footer holds the in-list banner and a placeholder, and it is added before
        // setAdapter, which older platform versions require for footers.
        View footerView = getLayoutInflater().inflate(R.layout.footer_entry_bottom_ad, null);
        if (footerView != null) {
            footerBanner = footerView.findViewById(R.id.iv_footer_bottom_banner);
            footerPlaceholder = footerView.findViewById(R.id.footer_bottom_placeholder);
            expandableListView.addFooterView(footerView);
        }
        // initView runs only from a successful first group load, so groups is already filled here.
        YQLastLearnedData lastLearnedData = EntryDao.getInstance().getLastLearnedData(missionId);
        adapter = new YQEntryPageExpandableListAdapter(context);
        expandableListView.setAdapter(adapter);
        adapter.setGroups(groups);
        adapter.setShowProgress(fromType == 0);
        adapter.setLastLearnedData(lastLearnedData);
        adapter.notifyDataSetChanged();
        expandableListView.setOnGroupClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            expandableListView.setNestedScrollingEnabled(true);
        }

        adapter.setItemClickListener(childClickListener);
        // The banner needs the group count to choose its place, so it runs after the groups are
        // set.
        showAdBanner();
    }

    private void loadEntryList(final int groupPosition, int groupId, int mode) {
        int entryType = -1;
        if (fromType == 1) {
            entryType = 0;
        } else if (fromType == 2) {
            entryType = 1;
        }

        // On success the adapter gets the group titles and children; an empty or missing child
        // list leaves both the adapter and the expanded state untouched.
        Injection.provideMapEntryRepository().getEntryLists(missionId, groupId, entryType, -1, new YQMapEntryDataSource.GetEntryListCallback() {
            @Override
            public void onEntryListLoaded(YQEntryListsModel entryListsModel) {
                dismissLoading();
                if (entryListsModel.getChild() == null || entryListsModel.getChild().isEmpty()) {
                    return;
                }
                childEntries = entryListsModel.getChild();
                YQEntryPageFragment.this.entryListsModel = entryListsModel;
                adapter.setEntries(entryListsModel.getCurrentGroup());
                adapter.setChildEntries(childEntries);
                // EXPAND uses the position passed in; REFRESH collapses and re-expands the stored
                // this.groupPosition so that group shows the new children.
                if (mode == LOAD_MODE_EXPAND) {
                    expandOnlyGroup(groupPosition);
                } else if (expandableListView != null) {
                    expandableListView.collapseGroup(YQEntryPageFragment.this.groupPosition);
                    expandableListView.expandGroup(YQEntryPageFragment.this.groupPosition);
                }

            }

            @Override
            public void onDataNotAvailable(RequestError e) {
                showToast(e.getMessage());
                dismissLoading();
            }
        });
    }

    //点击子item的时候，点击事件监听
    YQEntryPageExpandableListAdapter.ItemClickListener childClickListener = new YQEntryPageExpandableListAdapter.ItemClickListener() {

        @Override
        public void onEntryItemClick(AdapterView<?> parent, View view, final int position, long id, int groupPosition) {
            //  判断网络状态
            if (!NetworkUtils.isConnected()) {
                mapActivity.showNoNetworkToast();
                return;
            }
            clickedGroupPosition = groupPosition;

            // The tapped entry is found again by id in childEntries to get its index there, and
            // index 0 is used if no id matches. Example: ids [7, 9, 12] and a tapped id 12 give
            // realPosition 2.
            YQEntry entry = (YQEntry) parent.getAdapter().getItem(position);
            if (entry == null) {
                return;
            }
            //防止越界
            if (childEntries == null || childEntries.isEmpty()) {
                return;
            }
            if (groupPosition >= childEntries.size()) {
                return;
            }

            int realPosition = 0;
            for (int i = 0; i < childEntries.get(groupPosition).size(); i++) {
                if (entry.getId() == childEntries.get(groupPosition).get(i).getId()) {
                    realPosition = i;
                    break;
                }
            }
            // The throttle is checked only after the entry has been located.
            if (ClickThrottle.isRapidClick()) {
                showResToast(R.string.fast_text);
                return;
            }
            // All ids of the tapped group are sent, not only the tapped one.
            queryLearntEntriesAndOpen(realPosition, getChildEntryIds(groupPosition), groupPosition);
        }
    };

    private ArrayList<YQEntry> getAllEntries(int groupPosition) {
        ArrayList<YQEntry> entries = new ArrayList<>();
        for (int i = 0; i < childEntries.size(); i++) {
            entries.addAll(childEntries.get(i));
        }
        return entries;
    }

    /*
     * 从childEntries中提取ID
     * */
    private ArrayList<Integer> getChildEntryIds(int groupPosition) {
        // groupPosition must be within childEntries; the click handler checks this before calling.
        ArrayList<YQEntry> entries = childEntries.get(groupPosition);
        ArrayList<Integer> entryIds = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            entryIds.add(entries.get(i).getId());
        }
        return entryIds;
    }

    //点击每个子条跳转到子题目页面
    private void queryLearntEntriesAndOpen(final int position, ArrayList<Integer> entryIds, final int groupPosition) {
        showLoading();
        // Loading stays shown until the callback; on failure handleRequestError takes over, and
        // any error that is not an ApiException is wrapped with code 0.
        Injection.provideMapEntryRepository().entryQuery(missionId, entryIds, new YQMapEntryDataSource.GetLearntEntriesCallback() {
            @Override
            public void onLearntEntriesLoaded(YQUserLearntEntriesModel learntEntries) {
                dismissLoading();
                navigateToChallenge(position, missionId, learntEntries.getEntryDatas(), groupPosition);
            }

            @Override
            public void onDataNotAvailable(RequestError apiException) {
                handleRequestError(apiException instanceof ApiException ? (ApiException) apiException : new ApiException(apiException.getMessage(), 0));
            }
        });
    }

    /*
     * 跳转到相应题目页面
     * */
    private void navigateToChallenge(int position, int missionId, ArrayList<YQEntry> list, int groupPosition) {
        // The full child lists go into a shared manager before routing. entryListsModel is set
        // together with childEntries, so it is non-null whenever a tap got this far.
        StudyDataManager.getInstance().setEntryGroups(childEntries);
        // INTENT_POSITION carries the tapped group and INTENT_GROUP_POSITION the stored group; the
        // stored group is also the request code that onActivityResult reads back.
        ARouter.getInstance().build("/entry/challenge")
                .withString("INTENT_FORWARD_TAG", "YQEntryListFragment")
                .withInt("ENTRY_INDEX", position)
                .withInt("INTENT_POSITION", groupPosition)
                .withInt("INTENT_GROUP_POSITION", this.groupPosition)
                .withInt("MISSION_ID", missionId)
                .withInt("FROM_TYPE", fromType)
                .withParcelableArrayList("LIST_ENTRY_TYPE", list)
                .withParcelableArrayList("INTENT_LIST_ENTRY_GROUP", groups)
                .withParcelableArrayList("INTENT_LIST_ENTRY_GROUP_TITLE",
                        entryListsModel.getCurrentGroup())
                .navigation(mapActivity, this.groupPosition);
    }

    /**
     * The arguments written here are read back in onCreate under the same keys.
     */
    public static YQEntryPageFragment newInstance(int missionId, int fromType, YQHomeworkCompleteAdBean.AdsBean adsBean) {
        YQEntryPageFragment fragment = new YQEntryPageFragment();
        Bundle args = new Bundle();
        args.putInt("MISSION_ID", missionId);
        args.putInt("FROM_TYPE", fromType);
        args.putParcelable("INTENT_AD", adsBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is stored before the check so loadDataIfVisible sees the new value.
        userVisible = isVisibleToUser;
        loadDataIfVisible();
    }

    private void loadDataIfVisible() {
        // Example: a visible hint that arrives before onCreateView returns here because rootView
        // is null, and the later call from onCreateView then sends the request.
        if (userVisible && rootView != null && firstLoad && isAdded()) {
            firstLoad = false;
            loadEntryGroups(LOAD_MODE_EXPAND);
        }
    }

    private void showAdBanner() {
        if (getContext() == null) {
            return;
        }

        if (groups == null || groups.isEmpty()) {
            return;
        }

        if (adsBean == null || adShown || !adsBean.isShowAd()) {
            return;
        }

        // Marked as shown before layout, so a repeated call returns early.
        adShown = true;

        int statusBarHeight = LocaleManager.getInstance().getStatusBarHeight();
        // Example: with 3 groups, the usable height must exceed 1135 + 606 plus 95dp in pixels for
        // the fixed bottom banner; otherwise the banner sits in the list footer.
        int realScreenHeight = LocaleManager.getInstance().getScreenHeight() - statusBarHeight;
        if (realScreenHeight > 1135 + 202 * groups.size() + ResourceHelper.getInstance().dpToPxContext(getContext(), 95)) {
            bottomBanner.setVisibility(View.VISIBLE);
            // The placeholder is shown with the fixed banner and hidden with the footer banner.
            footerPlaceholder.setVisibility(View.VISIBLE);
            footerBanner.setVisibility(View.GONE);
            loadAdBackground(bottomBanner);
        } else {
            footerBanner.setVisibility(View.VISIBLE);
            footerPlaceholder.setVisibility(View.GONE);
            loadAdBackground(footerBanner);
        }
        // Both banners get the same click handler, whichever one is visible.
        footerBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClick();
            }
        });
        bottomBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClick();
            }
        });
    }

    private void loadAdBackground(ImageView imageView) {
        if (getContext() == null) {
            return;
        }

        if (adsBean == null) {
            return;
        }

        // Corners are rounded by 10dp converted to pixels for this screen.
        RequestOptions options = RequestOptions.bitmapTransform(
                new RoundedCorners(
                        ResourceHelper.getInstance().dpToPxContext(this.getContext(), 10)
                )
        );
        Glide.with(this.getContext()).load(adsBean.getBgUrl()).apply(options).into(imageView);
    }

    private void onAdClick() {
        if (getContext() == null) {
            return;
        }

        if (adsBean != null && !TextUtils.isEmpty(adsBean.getLink())) {
            YQAdsDeepLinkActivity deepLinkActivity = new YQAdsDeepLinkActivity(this.getContext(), "YQEntryFragment", null);
            // A link that matches no deep link route opens in the web view page instead; the click
            // is reported in both cases.
            boolean matched = deepLinkActivity.matchDeepLink(adsBean.getLink());
            if (!matched) {
                ARouter.getInstance().build("/base/web_view")
                        .withString("INTENT_FORWARD_TAG", "YQEntryFragment")
                        .withString("URL", adsBean.getLink())
                        .withString("INTENT_WEBVIEW_TITLE", adsBean.getTitle()).navigation();
            }

            AdReporter.getInstance().reportAdClick(missionId, adsBean.getId());
        }

    }

    public void expandOnlyGroup(int groupPosition) {
        // Every other group is collapsed, so at most one stays open; groups must already be
        // loaded.
        for (int i = 0; i < groups.size(); i++) {
            if (i == groupPosition) {
                expandableListView.expandGroup(groupPosition);
            } else {
                expandableListView.collapseGroup(i);
            }
        }
        expandableListView.smoothScrollToPosition(groupPosition);
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    /**
     * REFRESH relies on the adapter built by an earlier EXPAND load.
     */
    public void loadEntryGroups(final int mode) {
        int entryType = -1;
        if (fromType == 1) {
            entryType = 0;
        } else if (fromType == 2) {
            entryType = 1;
        }

        Injection.provideMapEntryRepository().getEntryGroup(missionId, entryType, -1, new YQMapEntryDataSource.GetEntryGroupCallback() {
            @Override
            public void onEntryGroupLoaded(YQMapEntryGroupsModel entryGroupsModel) {
                dismissLoading();
                // An empty or missing group list hides the list and shows the empty view, and no
                // adapter is created.
                if (entryGroupsModel.getEntryGroups() == null || entryGroupsModel.getEntryGroups().isEmpty()) {
                    expandableListView.setVisibility(View.GONE);
                    showEmptyView();
                    return;
                }
                expandableListView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                groups = entryGroupsModel.getEntryGroups();
                if (mode == LOAD_MODE_REFRESH) {
                    adapter.setGroups(groups);
                    // When groupPosition is not below the group count, the groups are only redrawn
                    // and no entry list is requested.
                    if (groupPosition < groups.size()) {
                        loadEntryList(groupPosition, groups.get(groupPosition).getId(), mode);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    initView();
                }
            }

            @Override
            public void onDataNotAvailable(RequestError e) {
                handleRequestError(e instanceof ApiException ? (ApiException) e : new ApiException(e.getMessage(), 0));
            }
        });
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true on every path keeps the list from toggling by itself; a group opens only
        // after its entry list loads.
        if (!parent.isGroupExpanded(groupPosition)) {
            int groupId = groups.get(groupPosition).getId();
            // Offline taps go through only when the cache already has entries for this group.
            if (!NetworkUtils.isConnected()) {
                if (EntryDao.getInstance().getEntries(missionId, groupId).size() == 0) {
                    mapActivity.showNoNetworkToast();
                    return true;
                }
            }
            // While online, the tap is refused if this mission still has pending statuses in the
            // cache.
            if (NetworkUtils.isConnected() && !EntryDao.getInstance().isPendingStatusEmpty(missionId)) {
                showResToast(R.string.data_syncing);
                return true;
            }
            if (ClickThrottle.isRapidClick()) {
                showResToast(R.string.fast_text);
                return true;
            }
            // Stored before the request so a later refresh and navigation use this group.
            this.groupPosition = groupPosition;
            loadEntryList(groupPosition, groups.get(groupPosition).getId(), LOAD_MODE_EXPAND);
        } else {
            expandableListView.collapseGroup(groupPosition);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the request code carries the group position used when the challenge page was opened
        if (56 == resultCode) {
            this.groupPosition = requestCode;
            // REFRESH keeps the current adapter and reloads the stored group's entries.
            loadEntryGroups(LOAD_MODE_REFRESH);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read from the cache on every resume so the last-learned marker follows its current
        // value; nothing is updated until initView has built the adapter.
        YQLastLearnedData lastLearnedData = EntryDao.getInstance().getLastLearnedData(missionId);
        if (adapter != null) {
            adapter.setLastLearnedData(lastLearnedData);
            adapter.notifyDataSetChanged();
        }
    }

    public void showEmptyView() {
        View emptyView = rootView.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.VISIBLE);
        TextView textView = rootView.findViewById(R.id.tv_entry_page);
        // fromType 1 shows the grasp text, and any other value shows grasp_empty.
        int empty = fromType == 1 ?
                R.string.grasp : R.string.grasp_empty;
        textView.setText(empty);
    }

    public void showFailView() {
        View failView = rootView.findViewById(R.id.empty_view_fail);
        failView.setVisibility(View.VISIBLE);
    }
}
