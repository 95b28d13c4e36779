/*
 * Shows a mission's favorite entries as an expandable list of groups: group headers load first,
 * and each group's entries load only when that group is opened. Results arrive through repository
 * callbacks. An initial load builds the list, while a refresh reuses the adapter and reloads the
 * group at groupIndex. Clicking an entry fetches learnt data for every entry in its group and
 * opens the challenge screen with groupIndex as the request code. A result code of 56 comes back
 * here and refreshes that group. The adapter and listView exist only after the first successful
 * initial load.
 */
package com.zalravia.map.entry;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.utils.ClickThrottle;
import com.zalravia.base.utils.NetworkUtils;
import com.zalravia.base.utils.StudyDataManager;
import com.zalravia.cache.EntryDao;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.extensible.request.RequestError;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.logicprocessor.model.mission.YQEntryGroup;
import com.zalravia.logicprocessor.model.mission.YQMapEntryDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapEntryRepository;
import com.zalravia.logicprocessor.model.mission.api.YQUserFavoriteEntriesModel;
import com.zalravia.logicprocessor.model.mission.api.YQUserLearntEntriesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under "/entry/favorite"; the activity handles its own group clicks.
 */
@Route(path = "/entry/favorite")
public class YQEntryFavoriteActivity extends YQBaseActivity implements ExpandableListView.OnGroupClickListener {

    /**
     * INITIAL_LOAD creates the adapter, or expands just the clicked group; REFRESH_LOAD reuses the
     * adapter, so it needs an earlier successful initial load.
     */
    private static final int INITIAL_LOAD = 1;
    private static final int REFRESH_LOAD = 2;


    /**
     * Starts at 0, and init passes it as the fallback when the intent has no MISSION_ID.
     */
    private int missionId;
    private ExpandableListView listView;
    private List<YQEntry> favoriteEntries;
    private YQMapEntryRepository repository;
    private ArrayList<YQEntryGroup> entryGroups;
    /**
     * Per-group child entry lists from the latest entries response, indexed by group position;
     * each load replaces them all.
     */
    private ArrayList<ArrayList<YQEntry>> entries;
    private int favoriteCount = 0;
    private TextView titleView;
    private YQEntryPageExpandableListAdapter adapter;
    /**
     * Last opened group; set by group clicks and by onActivityResult from the returned request
     * code.
     */
    private int groupIndex = 0;
    /**
     * Group of the most recently clicked entry.
     */
    private int groupPosition;
    /**
     * Latest entries response; its groups go to the challenge screen as group titles.
     */
    private YQUserFavoriteEntriesModel favoriteModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPageEvent("page_id", 4900);
        setContentView(R.layout.activity_entry_favorite);
        // Runs after setContentView because it looks up views in the inflated layout.
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void init() {
        repository = Injection.provideMapEntryRepository();
        missionId = getIntent().getIntExtra("MISSION_ID", missionId);
        favoriteCount = getIntent().getIntExtra("INTENT_FAVORITE_COUNT", 0);

        initToolbarTitle();
        initActionBar();

        // Shows the count from the intent until the server's count replaces it.
        String title = getString(R.string.title_activity_entry_favorite_count, favoriteCount);
        titleView = findViewById(R.id.text_title);
        titleView.setText(buildTitle(title));
        loadFavoriteGroups(INITIAL_LOAD);
    }

    private void loadFavoriteGroups(int loadType) {
        showLoading();
        repository.getFavoriteEntryGroup(missionId, 1, new YQMapEntryDataSource.GetFavoriteGroupEntriesCallback() {
            @Override
            public void onFavoriteGroupEntriesLoaded(YQUserFavoriteEntriesModel model) {
                hideLoading();
                // No groups means the empty view with a count of 0. The return comes before the
                // adapter is touched, so a first load that ends here leaves the list unbuilt.
                if (model.getEntryGroups() == null || model.getEntryGroups().isEmpty()) {
                    showEmptyView();
                    return;
                }
                // Clears the empty and failure views left by an earlier attempt.
                findViewById(R.id.empty_view_fail).setVisibility(View.GONE);
                findViewById(R.id.empty_view).setVisibility(View.GONE);
                // The cast requires the model to hand back an ArrayList.
                entryGroups = (ArrayList<YQEntryGroup>) model.getEntryGroups();
                setFavoriteCount(model.getFavorites());
                if (loadType == REFRESH_LOAD) {
                    adapter.setGroups(entryGroups);
                    // Example: groupIndex 3 with only 2 groups left. The group no longer exists,
                    // so the list is only redrawn; otherwise that group's entries are reloaded.
                    if (groupIndex >= entryGroups.size()) {
                        adapter.notifyDataSetChanged();
                    } else {
                        loadFavoriteEntries(groupIndex, entryGroups.get(groupIndex).getId(), loadType);
                    }
                } else {
                    // Only headers are shown at first; entries are fetched when a group is
                    // clicked.
                    initExpandableList();
                }
            }

            @Override
            public void onDataNotAvailable(final RequestError e) {
                hideLoading();
                showMessage(e.getMessage());
                showFailView();
            }
        });
    }

    /**
     * The groupIndex parameter shadows the field; the refresh branch below uses the field on
     * purpose.
     */
    private void loadFavoriteEntries(final int groupIndex, int groupId, final int loadType) {
        showLoading();
        repository.getFavoriteEntryLists(missionId, groupId, 1, new YQMapEntryDataSource.GetFavoriteEntriesCallback() {

            @Override
            public void onFavoriteEntriesLoaded(YQUserFavoriteEntriesModel model) {
                hideLoading();
                // With no children the adapter keeps its previous data and nothing expands.
                if (model.getChilds() == null || model.getChilds().isEmpty()) {
                    return;
                }
                entries = model.getChilds();
                favoriteModel = model;
                adapter.setEntries(model.getGroups());
                adapter.setChildEntries(model.getChilds());
                // An initial load expands only the requested group. A refresh collapses and
                // re-expands the stored group so its rows are rebuilt from the new children.
                if (loadType == INITIAL_LOAD) {
                    expandOnlyGroup(groupIndex);
                } else {
                    if (listView != null) {
                        listView.collapseGroup(YQEntryFavoriteActivity.this.groupIndex);
                        listView.expandGroup(YQEntryFavoriteActivity.this.groupIndex);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(final RequestError e) {
                // Unlike a failed group load, no failure view is shown here.
                showMessage(e.getMessage());
                hideLoading();
            }
        });
    }

    private void initExpandableList() {
        // Only the initial path creates the adapter; progress display and last-learned data are
        // turned off for the favorites view.
        adapter = new YQEntryPageExpandableListAdapter(this);
        listView = findViewById(R.id.lv_expand);
        listView.setAdapter(adapter);
        adapter.setGroups(entryGroups);
        adapter.setShowProgress(false);
        adapter.setLastLearnedData(null);
        adapter.notifyDataSetChanged();
        listView.setOnGroupClickListener(this);
        adapter.setItemClickListener(childClickListener);
    }

    /**
     * Expands the selected index and collapses every other group, leaving one open group.
     */
    public void expandOnlyGroup(int selectedIndex) {
        for (int i = 0; i < entryGroups.size(); i++) {
            if (i == selectedIndex) {
                listView.expandGroup(selectedIndex);
            } else {
                listView.collapseGroup(i);
            }
        }
        // The groups above the selected one are now collapsed, so each takes one row before it.
        listView.smoothScrollToPosition(selectedIndex);
    }

    private ArrayList<Integer> getGroupEntryIds(int groupIndex) {
        // Returns the ids in list order, matching the order used to compute entryIndex.
        ArrayList<YQEntry> groupEntries = entries.get(groupIndex);
        ArrayList<Integer> groupEntryIds = new ArrayList<>();
        for(int i =0;i<groupEntries.size();i++) {
            groupEntryIds.add(groupEntries.get(i).getId());
        }
        return groupEntryIds;
    }

    YQEntryPageExpandableListAdapter.ItemClickListener childClickListener = new YQEntryPageExpandableListAdapter.ItemClickListener() {
        @Override
        public void onEntryItemClick(AdapterView<?> parent, View v, int position, long id, int groupIndex) {
            // Without a connection the click only shows a toast.
            if (!NetworkUtils.isConnected()) {
                showNoNetworkToast();
                return;
            }
            groupPosition = groupIndex;
            // A null item from the clicked list's adapter ends the click silently.
            YQEntry entry = (YQEntry) parent.getAdapter().getItem(position);
            if (entry == null)
                return;
            // Index of the clicked entry within its group, 0 if it is not found
            int entryIndex = 0;
            // Matches by id. Example: clicked id 17 in a group with ids [5, 17, 9] gives
            // entryIndex 1.
            for (int pos = 0; pos < YQEntryFavoriteActivity.this.entries.get(groupIndex).size(); pos++) {
                if (entry.getId() == YQEntryFavoriteActivity.this.entries.get(groupIndex).get(pos).getId()) {
                    entryIndex = pos;
                    break;
                }
            }

            // The throttle is checked after the lookup; a click that comes too fast shows a toast
            // and opens nothing.
            if (ClickThrottle.isFastClick()) {
                showToast(R.string.fast_text);
                return;
            }

            // Sends every id in the group, so the challenge screen gets learnt data for the whole
            // group and starts at entryIndex.
            loadLearntEntriesAndOpen(entryIndex, getGroupEntryIds(groupPosition), groupPosition);
        }

    };

    private void loadLearntEntriesAndOpen(final int entryIndex, ArrayList<Integer> yqEntries, final int groupPosition) {
        // On success the returned entry data becomes the challenge screen's entry list.
        repository.entryQuery(missionId, yqEntries, new YQMapEntryDataSource.GetLearntEntriesCallback() {
            @Override
            public void onLearntEntriesLoaded(YQUserLearntEntriesModel yqUserLearntEntriesModel) {
                openChallengeFromList(entryIndex, missionId, yqUserLearntEntriesModel.getEntryDatas(), groupPosition);
            }

            // On failure nothing opens and the error message is shown.
            @Override
            public void onDataNotAvailable(RequestError e) {
                showMessage(e.getMessage());
            }
        });
    }

    public void setFavoriteCount(int count) {
        // Called with the server's favorites count on every successful group load.
        String title = getString(R.string.title_activity_entry_favorite_count, count);
        titleView.setText(buildTitle(title));
    }

    // Shrinks everything after the first two characters of the title
    public SpannableString buildTitle(String str) {
        SpannableString ss = new SpannableString(str);
        // setSpan needs at least two characters. Example: a 10-character title keeps characters
        // 0–1 full size and shows 2–9 at 60%.
        ss.setSpan(new RelativeSizeSpan(0.6f), 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public void showEmptyView() {
        // Resets the title count to 0 and hides the list if one was built.
        setFavoriteCount(0);
        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    public void showFailView() {
        // Only shows the failure view; the reload button is handled in onClick.
        findViewById(R.id.empty_view_fail).setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the groupIndex passed in openChallengeFromList, so the refresh
        // reloads the group the challenge was opened from.
        if (56 == resultCode) {
            groupIndex = requestCode;
            loadFavoriteGroups(REFRESH_LOAD);
        }
    }

    public void onClick(View v) {
        // Reload uses INITIAL_LOAD, which rebuilds the adapter if groups arrive.
        if (v.getId() == R.id.button_reload) {
            loadFavoriteGroups(INITIAL_LOAD);
        }
    }



    /**
     * Opens the challenge screen with ENTRY_TYPE 2 and FROM_TYPE 1 and asks for no result.
     */
    private void openChallenge(int entryIndex, int missionId, ArrayList<YQEntry> entries) {
        ARouter.getInstance().build("/entry/challenge").withString("INTENT_FORWARD_TAG", "YQEntryFavoriteActivity").withInt("ENTRY_INDEX", entryIndex).withInt("ENTRY_TYPE", 2)
                .withInt("MISSION_ID", missionId).withInt("FROM_TYPE", 1).
                withParcelableArrayList("LIST_ENTRY_TYPE", entries).navigation();
    }
    /**
     * Stores every group's entries in the StudyDataManager singleton before navigating.
     * navigation(this, groupIndex) delivers the result to onActivityResult, and favoriteModel is
     * set by the same load that filled entries.
     */
    private void openChallengeFromList(int entryIndex, int missionId, ArrayList<YQEntry> entries, int currentPosition) {
        StudyDataManager.getInstance().setEntryGroups(this.entries);
        ARouter.getInstance().build("/entry/challenge").withString("INTENT_FORWARD_TAG", "YQEntryListFragment").withInt("ENTRY_INDEX", entryIndex).withInt("INTENT_POSITION", currentPosition).withInt("INTENT_GROUP_POSITION", groupPosition)
                .withInt("MISSION_ID", missionId).withInt("FROM_TYPE", 3).
                withParcelableArrayList("LIST_ENTRY_TYPE", entries).withParcelableArrayList("INTENT_LIST_ENTRY_GROUP", this.entryGroups).withParcelableArrayList("INTENT_LIST_ENTRY_GROUP_TITLE", new ArrayList<>(favoriteModel.getGroups())).navigation(this,groupIndex);
    }
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Always returns true, so the list never expands on its own; a collapsed group opens only
        // after its entries load. It is blocked offline when no cached entries exist, online while
        // pending sync data remains, and on throttled clicks.
        if (!parent.isGroupExpanded(groupPosition)) {
            int groupId = entryGroups.get(groupPosition).getId();
            if (!NetworkUtils.isConnected() && EntryDao.getInstance().getEntries(missionId, groupId).size() == 0) {
                showNoNetworkToast();
                return true;
            }
            if (NetworkUtils.isConnected() && !EntryDao.getInstance().isPendingStatusEmpty(missionId)) {
                showToast(R.string.data_syncing);
                return true;
            }
            if (ClickThrottle.isFastClick()) {
                showToast(R.string.fast_text);
                return true;
            }
            groupIndex = groupPosition;
            loadFavoriteEntries(groupPosition, entryGroups.get(groupPosition).getId(), INITIAL_LOAD);
        } else {
            // An expanded group collapses at once with no request.
            listView.collapseGroup(groupPosition);
        }
        return true;
    }

}
