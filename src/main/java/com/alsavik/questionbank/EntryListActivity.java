/*
 * Shows one group's entries within a mission in a three-page pager (unlearnt, learnt, all), with a
 * row of tabs that follows the current page and shows each page's count. With a network, onCreate
 * requests the group with the stored latest time; handleResponse saves the reply and the new time
 * to EntryDatabase, then loadEntries and setupPager rebuild from the database. Offline, those two
 * run directly on local data. entriesByState, tabViews, tabCounts and tabTitles all use the same
 * index as the pager pages. collectChildren sets childEntries, which groupByFolder reads, so
 * collectChildren has to run first.
 */
package com.alsavik.questionbank;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.alsavik.questionbank.adapters.EntryPagerAdapter;
import com.alsavik.questionbank.db.EntryDatabase;
import com.alsavik.questionbank.common.NetworkUtils;
import com.alsavik.questionbank.model.Entry;
import com.alsavik.questionbank.view.QViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryListActivity extends BaseActivity2 implements OnPageChangeListener {

    private int missionId;
    private int groupId;
    /**
     * Loaded from EntryDatabase in onCreate and sent as latest_time.
     */
    private long latestTime;
    private String groupName;

    // toggle tabs
    private View[] tabViews;
    /**
     * Index 0 is unlearnt, 1 is learnt and 2 is all, matching the pager pages and the click
     * handling in onClick.
     */
    private TextView[] tabCounts;
    private TextView[] tabTitles;

    // ViewPager references
    private QViewPager viewPager;
    private EntryPagerAdapter pagerAdapter;
    /**
     * A scratch value shared by every theme lookup; each resolveAttribute overwrites it, so its
     * resourceId has to be read right after the call.
     */
    private TypedValue typedValue;

    // data sources
    private List<Entry> folders;
    /**
     * Written by collectChildren and read by groupByFolder.
     */
    private List<Entry> childEntries;
    /**
     * Exactly three lists: unlearnt, learnt, all.
     */
    private List<ArrayList<Entry>> entriesByState;

    /**
     * Theme attributes are resolved on every call, so the colors follow whatever theme is active;
     * only the tab at position gets the selected background and text colors.
     */
    private void highlightTab(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            if (i == position) {
                getTheme().resolveAttribute(R.attr.entry_bg_selected, typedValue, true);
                tabViews[i].setBackgroundResource(typedValue.resourceId);

                getTheme().resolveAttribute(R.attr.entry_tab_text_selected, typedValue, true);
                tabCounts[i].setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                tabTitles[i].setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
            } else {
                getTheme().resolveAttribute(R.attr.entry_bg, typedValue, true);
                tabViews[i].setBackgroundResource(typedValue.resourceId);

                getTheme().resolveAttribute(R.attr.entry_tab_text, typedValue, true);
                tabCounts[i].setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                tabTitles[i].setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
            }
        }
    }

    // 从本地加载数据
    private void loadEntries() {
        // Always reads the database, even after a network reply, so the pages show the stored
        // entries rather than only the latest reply.
        List<Entry> entries = EntryDatabase.getInstance().getGroupEntries(missionId, groupId);

        folders = new ArrayList<Entry>();
        // Each leaf goes into list 0 or list 1 by its learnt flag and always into list 2, so
        // size(2) = size(0) + size(1); folders go only into folders.
        entriesByState = new ArrayList<ArrayList<Entry>>(3);
        for (int i = 0; i < 3; ++i) {
            entriesByState.add(new ArrayList<Entry>());
        }
        for (Entry entry : entries) {
            if (entry.isFolder()) {
                folders.add(entry);
            } else {
                if (entry.isLearnt()) {
                    entriesByState.get(1).add(entry);
                } else {
                    entriesByState.get(0).add(entry);
                }
                entriesByState.get(2).add(entry);
            }
        }
    }

    // 配置ViewPager页面
    private void setupPager() {
        dismissProgress();

        setHeaderText(groupName);

        viewPager = (QViewPager) findViewById(R.id.pager_entry);
        // A limit of 3 is more than the two neighbours a three-page pager can have, so every page
        // stays alive.
        viewPager.setOffscreenPageLimit(3);

        // A new adapter is built from the current entriesByState each time setupPager runs.
        pagerAdapter = new EntryPagerAdapter(getSupportFragmentManager(), entriesByState);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        updateTabCounts();
    }

    private void updateTabCounts() {
        // Tab i shows the size of entriesByState.get(i), e.g. 4 unlearnt and 6 learnt give the
        // counts 4, 6 and 10.
        for (int i = 0; i < tabCounts.length; ++i) {
            tabCounts[i].setText(String.valueOf(entriesByState.get(i).size()));
        }
    }

    // 请求服务端数据
    private void requestEntries() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("map_id", missionId);
            requestJson.put("group_id", groupId);
            requestJson.put("latest_time", latestTime);

            // The reply comes back through onResponse and handleResponse under code 226; a
            // JSONException is only printed and no pager is set up.
            sendRequest(requestJson, 226);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void handleResponse(Request request, JSONObject response) {
        switch (request.getCode()) {
        case 226:
            // Stores the current time in seconds, which the next visit sends as latest_time.
            EntryDatabase.getInstance().setLatestTime(missionId, groupId, System.currentTimeMillis() / 1000);
            // Saving before loadEntries lets the rebuild read the new entries back from the
            // database.
            EntryDatabase.getInstance().saveEntries(response.optJSONArray("entries"), missionId);
            loadEntries();
            setupPager();
            break;
        default: 
            break;
        }
    }

    /**
     * Picks out the folders that are parents of the given leaves, then sorts them by Entry's
     * natural order. Example: leaves with parents 5, 2, 5 give parentIds [5, 2]; the folders with
     * ids 5 and 2 are added and then sorted. getId() is unboxed here because parentId is a
     * primitive long.
     */
    public final List<Entry> collectChildren(List<Entry> leafEntries) {
        childEntries = new ArrayList<Entry>();
        List<Long> parentIds = new ArrayList<Long>();
        for (Entry entry : leafEntries) {
            if (!parentIds.contains(entry.getParentId())) {
                parentIds.add(entry.getParentId());
            }
        }
        for (long parentId : parentIds) {
            for (Entry folder : folders) {
                if (folder.getId() == parentId) {
                    childEntries.add(folder);
                }
            }
        }
        Collections.sort(childEntries);
        return childEntries;
    }

    public final List<List<Entry>> groupByFolder(List<Entry>individualEntries) {
        List<List<Entry>> entryGroups = new ArrayList<List<Entry>>();
        // Groups follow childEntries' order, so result i belongs to childEntries.get(i); a folder
        // with no matching entries yields an empty list.
        for (Entry folder : childEntries) {
            List<Entry> entries = new ArrayList<Entry>();
            for (Entry entry : individualEntries) {
                if (folder.getId().longValue() == entry.getParentId().longValue()) {
                    entries.add(entry);
                }
            }
            Collections.sort(entries);
            entryGroups.add(entries);
        }
        return entryGroups;
    }

    public final int getMissionId() {
        return missionId;
    }

    /**
     * A tab tap only changes the page; onPageSelected then moves the highlight.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.toggle_unlearnt_container: 
            viewPager.setCurrentItem(0);
            break;
        case R.id.toggle_learnt_container: 
            viewPager.setCurrentItem(1);
            break;
        case R.id.toggle_all_container: 
            viewPager.setCurrentItem(2);
            break;
        default: 
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entries);
        initToolbar();
        initViews();

        groupName = getIntent().getStringExtra("GROUP_NAME");
        // Missing extras fall back to 0 for both ids.
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        groupId = getIntent().getIntExtra("GROUP_ID", 0);

        // Read before any request, because requestEntries sends it.
        latestTime = EntryDatabase.getInstance().getLatestTime(missionId, groupId);

        // init toggle tabs
        int[] tabViewIds = {R.id.toggle_unlearnt_container, R.id.toggle_learnt_container, R.id.toggle_all_container};
        int[] tabCountIds = {R.id.toggle_unlearnt_count, R.id.toggle_learnt_count, R.id.toggle_all_count};
        int[] tabTitleIds = {R.id.toggle_unlearnt_title, R.id.toggle_learnt_title, R.id.toggle_all_title};
        tabViews = new View[3];
        tabCounts = new TextView[3];
        tabTitles = new TextView[3];
        for (int i = 0; i < tabViewIds.length; i++) {
            tabViews[i] = findViewById(tabViewIds[i]);
            tabCounts[i] = (TextView) findViewById(tabCountIds[i]);
            tabTitles[i] = (TextView) findViewById(tabTitleIds[i]);
        }
        typedValue = new TypedValue();

        // Page 0 is highlighted at the start to match the pager's first page.
        highlightTab(0);

        if (NetworkUtils.isNetworkAvailable()) {
            requestEntries();
        } else {
            loadEntries();
            setupPager();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        highlightTab(position);
    }

    @Override
    public void onResponse(Request request, Object response) {
        handleResponse(request, (JSONObject) response);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A null adapter means setupPager has not run yet, so there is nothing to refresh.
        if (pagerAdapter != null) {
            loadEntries();
            // The existing adapter gets the new lists instead of being replaced, and the tab
            // counts are recomputed from them.
            pagerAdapter.setEntries(entriesByState);
            pagerAdapter.notifyDataSetChanged();
            updateTabCounts();
        }
    }

}
