/*
 * An activity, routed at "/entry/list", that shows one group's entries for a mission across three
 * tabs of a view pager. Mission id, group id and group name come from the intent. The repository
 * result is kept as three per-tab lists (groups, children, data). bindTabs turns those lists into
 * the header counts and the YQEntryListFragment pages. The first successful load creates the
 * fragments and adapter; reloads in onRestart reuse them and only push new data. The three header
 * views restyle themselves to match the selected page.
 */
package com.zalravia.map.entry;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalravia.R;
import com.zalravia.base.YQBaseActivity;
import com.zalravia.base.adapter.YQBasePagerAdapter;
import com.zalravia.base.utils.ThemeViewHelper;
import com.zalravia.base.view.YQViewPager;
import com.zalravia.extensible.request.ApiException;
import com.zalravia.extensible.request.RequestError;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQEntry;
import com.zalravia.logicprocessor.model.mission.YQMapEntryDataSource;
import com.zalravia.logicprocessor.model.mission.YQMapEntryRepository;
import com.zalravia.logicprocessor.model.mission.api.YQEntryListsModel;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/entry/list")
public class YQEntryListActivity extends YQBaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Sizes the header view arrays and the pager's offscreen limit, so all pages stay alive.
     */
    private static final int TAB_COUNT = 3;
    private YQMapEntryRepository repository;
    private YQViewPager viewPager;
    private List<YQEntryListFragment> fragments;
    private List<String> titles;
    //tab
    private View[] tabContainers;
    private TextView[] countViews;
    private TextView[] labelViews;
    private YQBasePagerAdapter pagerAdapter;
    private TypedValue typedValue;
    //param
    private int missionId;
    private String groupName;
    private int groupId;
    //entry
    private List<ArrayList<YQEntry>> groups;
    private List<ArrayList<ArrayList<YQEntry>>> children;
    private List<ArrayList<YQEntry>> entries;

    public int getMissionId() {
        return missionId;
    }

    /**
     * Adds up the inner list sizes; for example, sizes 3, 0 and 5 give 8, and an empty list gives
     * 0.
     */
    protected int countEntries(List<ArrayList<YQEntry>> tabTypes) {
        int sum = 0;
        for (int j = 0; j < tabTypes.size(); j++) {
            sum += tabTypes.get(j).size();
        }
        return sum;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void bindTabs() {
        for (int i = 0; i < countViews.length; i++) {
            // An empty children list yields 0, the same value countEntries would return.
            int size = (children.get(i).size() == 0) ? 0 : countEntries(children.get(i));
            countViews[i].setText(String.valueOf(size));
            // The first bind adds fragments in tab order; later binds push the new lists into the
            // existing ones. In both paths, groups feeds setEntries and children feeds setGroups.
            if (fragments.size() < 3) {
                YQEntryListFragment fragment = createTabFragment(groups.get(i), children.get(i), i, entries.get(i));
                fragments.add(fragment);
            } else {
                YQEntryListFragment fragment = fragments.get(i);
                fragment.setMode(i);
                fragment.setEntries(groups.get(i));
                fragment.setGroups(children.get(i));
                fragment.setReviewEntries(entries.get(i));
            }
        }
    }

    protected YQEntryListFragment createTabFragment(ArrayList<YQEntry> entriesIn, ArrayList<ArrayList<YQEntry>> groupsIn, int modeIn, ArrayList<YQEntry> reviewEntriesIn) {
        YQEntryListFragment fragment = new YQEntryListFragment();
        fragment.setEntries(entriesIn);
        fragment.setGroups(groupsIn);
        fragment.setMode(modeIn);
        fragment.setReviewEntries(reviewEntriesIn);
        return fragment;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showEntryLists() {
        dismissLoading();
        setTextTitleText(groupName);
        bindTabs();
        // The adapter and page listener are set up once. Later loads only rebind data through
        // bindTabs.
        if (null == pagerAdapter) {
            pagerAdapter = new YQBasePagerAdapter(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);
        }
    }

    /**
     * Maps the left, center and right tab containers to pages 0, 1 and 2.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.title_center) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.title_right) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_list);
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only after the first load has built the adapter.
        if (null != pagerAdapter) {
            loadEntryLists();
        }
    }

    private void init() {
        initToolbarTitle();
        initActionBar();
        repository = Injection.provideMapEntryRepository();
        groupName = getIntent().getStringExtra("GROUP_NAME");
        missionId = getIntent().getIntExtra("MISSION_ID", 0);
        groupId = getIntent().getIntExtra("GROUP_ID", 0);
        fragments = new ArrayList<>();
        viewPager = findViewById(com.alsavik.questionbank.R.id.view_pager);
        viewPager.setOffscreenPageLimit(TAB_COUNT);
        initTabViews();
        typedValue = new TypedValue();
        // Styles the first tab as selected before any data arrives.
        updateTabStyle(0);
        loadEntryLists();
    }

    private void loadEntryLists() {
        repository.getEntryLists(missionId, groupId, -1, -1, new YQMapEntryDataSource.GetEntryListCallback() {
            @Override
            public void onEntryListLoaded(YQEntryListsModel model) {
                // Drops the result when the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                groups = model.getGroups();
                children = model.getChildren();
                entries = model.getData();
                showEntryLists();
            }

            @Override
            public void onDataNotAvailable(RequestError exception) {
                showToast(exception.getMessage());
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        updateTabStyle(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initTabViews() {
        int[] containers = new int[]{R.id.title_left, R.id.title_center, R.id.title_right};
        int[] counts = new int[]{R.id.top_one, R.id.top_two, R.id.top_three};
        int[] labels = new int[]{R.id.bottom_one, R.id.bottom_two, R.id.bottom_three};
        // Header label order: not remembered, remembered, all.
        int[] labelStrings = new int[]{R.string.not_remember, R.string.already_remember, R.string.all_grope};
        tabContainers = new View[TAB_COUNT];
        countViews = new TextView[TAB_COUNT];
        labelViews = new TextView[TAB_COUNT];
        titles = new ArrayList<>();
        for (int i = 0; i < TAB_COUNT; i++) {
            tabContainers[i] = findViewById(containers[i]);
            countViews[i] = findViewById(counts[i]);
            labelViews[i] = findViewById(labels[i]);
            titles.add(getString(labelStrings[i]));
        }
    }

    /**
     * The selected tab gets the themed tab drawable and accent colour; every other tab gets the
     * selectable background and the grey colour.
     */
    private void updateTabStyle(int selectedPosition) {
        for (int index = 0; index < tabContainers.length; index++) {
            if (index == selectedPosition) {
                getTheme().resolveAttribute(R.attr.com_act_entry_list_tab_bg_drawable, typedValue, true);
                tabContainers[index].setBackgroundResource(typedValue.resourceId);
                // The helper returns its own TypedValue, which replaces the field. Later
                // resolveAttribute calls then write into that returned object.
                typedValue = ThemeViewHelper.getInstance().resolveThemeValue(this, R.attr.color_27c2b2_a0a0a0_38b0fb_44b6fe);
                countViews[index].setTextColor(getResources().getColor(typedValue.resourceId));
                labelViews[index].setTextColor(getResources().getColor(typedValue.resourceId));

            } else {
                getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
                tabContainers[index].setBackgroundResource(typedValue.resourceId);
                getTheme().resolveAttribute(R.attr.color_9b9b9b_7c7c7c, typedValue, true);
                countViews[index].setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
                labelViews[index].setTextColor(ContextCompat.getColor(this, typedValue.resourceId));
            }
        }
    }
}
