/*
 * Shows a list of missions of one kind, picked from the launching intent's title, and lets the
 * user narrow it with three dropdown filter tabs. loadMissions pulls the missions from
 * AppSettings, sorts them with already added ones last, and rebuilds the first two filter lists
 * from the missions' tags, provinces and exam types; the third list is a fixed status array. A tab
 * click records the tab in selectedFilter, and showFilterPopup, setupFilterPopup, updateTabIcon
 * and the item listener all switch on that field while sharing one FilterAdapter across the three
 * popups. Choosing an item filters or re-sorts the MissionAdapter, and clicking a mission opens
 * its details screen for a result.
 */
package com.alsavik.questionbank;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alsavik.questionbank.adapter.CommodityClickListener;
import com.alsavik.questionbank.adapter.FilterAdapter;
import com.alsavik.questionbank.adapter.MissionAdapter;
import com.alsavik.questionbank.model.Mission;
import com.alsavik.questionbank.model.UserInfo;
import com.alsavik.questionbank.util.AppSettings;
import com.alsavik.questionbank.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MissionAddActivity extends BaseActivity implements CommodityClickListener {

    /**
     * Labels restored on tabs 1 and 2 when their first item is picked; onCreate sets them from the
     * first item of each list after the first load, or to null when that list is empty.
     */
    String defaultFilter1;
    String defaultFilter2;

    /**
     * Position last picked in each tab's dropdown; position 0 reloads the full list instead of
     * filtering.
     */
    int selectedIndex1 = 0;
    int selectedIndex2 = 0;
    int selectedIndex3 = 0;
    /**
     * Tab whose popup is open or was last opened: 1, 2 or 3, or 0 before any tab click. Every
     * filter method reads it to pick the index, list, label and popup to use, so it must be set
     * before showFilterPopup runs.
     */
    int selectedFilter;
    int missionType;

    TextView filterLabel1;
    TextView filterLabel2;
    TextView filterLabel3;

    FilterAdapter filterAdapter;
    MissionAdapter adapter;
    /**
     * One popup per tab, created the first time that tab is opened, stored by setupFilterPopup and
     * reused afterwards to toggle the dropdown.
     */
    PopupWindow popupWindow1;
    PopupWindow popupWindow2;
    PopupWindow popupWindow3;

    /**
     * Current mission list taken from AppSettings; replaced on every loadMissions call and
     * reordered in place by sortMissions.
     */
    private ArrayList<Mission> missions;
    /**
     * Collections of filter items
     */
    private ArrayList<String> filterItems1;
    private ArrayList<String> filterItems2;
    private ArrayList<String> filterItems3;

    /**
     * Main content container
     */
    private BaseRecyclerView recyclerView;

    /**
     * Theme icon resolved once in onCreate and put on the tab whose dropdown is being shown.
     */
    private TypedValue themeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mission_add);

        initToolbar();

        // Expects the intent to carry this title extra; it sets the toolbar title and, by matching
        // the string resources below, missionType.
        String title = getIntent().getStringExtra("INTENT_ADD_MISSION_TYPE");
        setToolbarTitle(title);

        initActionBar();

        if (title.equals(getString(R.string.province_mission))) {
            missionType = 1; // 1 for province mission
        } else if (title.equals(getString(R.string.jiangsu_mission))) {
            missionType = 2; // 2 for JS mission
        } else if (title.equals(getString(R.string.yingcai_mission))) {
            missionType = 3; // 3 for Yingcai mission
        } else {
            missionType = 0; // 0 for other missions
        }

        // filter labels
        filterLabel1 = (TextView) findViewById(R.id.filter_name_1st_tab);
        filterLabel2 = (TextView) findViewById(R.id.filter_name_2nd_tab);
        filterLabel3 = (TextView) findViewById(R.id.filter_name_3rd_tab);

        // items of the third filter drop down
        filterItems3 = new ArrayList<>();

        // dropdown list adapter
        filterAdapter = new FilterAdapter(this);

        themeValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.newMissionIcon, themeValue, true);

        // The status filter does not depend on the missions, so it is filled once from a resource
        // array and never rebuilt.
        List<String> types = Arrays.asList(getResources().getStringArray(R.array.missions_status_array));
        for (String type : types) {
            filterItems3.add(type);
        }

        // mission content
        recyclerView = (BaseRecyclerView) findViewById(R.id.v_mission_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(MissionAddActivity.this));
        adapter = new MissionAdapter(MissionAddActivity.this);

        // Must run before the two lines below, because it is what creates filterItems1 and
        // filterItems2.
        loadMissions();

        defaultFilter1 = filterItems1.isEmpty() ? null : filterItems1.get(0);
        defaultFilter2 = filterItems2.isEmpty() ? null : filterItems2.get(0);

        // With no missions the recycler shows the empty view and the filter bar is hidden.
        if (missions == null || missions.size() == 0) {
            recyclerView.setEmptyView(findViewById(R.id.empty_view));
            findViewById(R.id.rl_actionbar).setVisibility(View.GONE);
        }

        adapter.setMissionType(missionType);
        adapter.setData(missions);
        adapter.setSourceData(missions);

        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);

        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts the missions and moves the already added ones to the end.
     */
    private void sortMissions(List<Mission> missions, final int order) {
        // Added missions are taken out, the rest are sorted in place, and the added ones are
        // appended in their previous relative order. Order 1 sorts by ascending price, order 2 by
        // descending price, and any other order compares all as equal, so the stable
        // Collections.sort keeps the current order. Example: A 30, B 10 (added), C 20 with order 1
        // gives C, A, B.
        if (missions != null) {
            List<Mission> addedMissions = new ArrayList<>();
            for (Mission mission : missions) {
                if (UserInfo.getInstance().isMissionAdded(mission.getId())) {
                    addedMissions.add(mission);
                }
            }
            missions.removeAll(addedMissions);
            Collections.sort(missions, new Comparator<Mission>() {
                @Override
                public int compare(Mission m1, Mission m2) {
                    if (order == 1) {
                        // cheaper missions first
                        return m1.getPrice() - m2.getPrice();
                    } else if (order == 2) {
                        // more expensive missions first
                        return m2.getPrice() - m1.getPrice();
                    }
                    return 0;
                }
            });
            missions.addAll(addedMissions);
            // The reordered list is handed to the adapter here, so every caller, loadMissions
            // included, updates the adapter's data through this call.
            adapter.setData(missions);
        }
    }

    /**
     * Mission item clicked callback.
     */
    @Override
    public final void onMissionClick(Object object, int requestCode) {
        // Missions of type 2 or lower open the details screen, with the request code passed
        // through so onActivityResult runs on return; higher types instead mark missions
        // unavailable in AppSettings and show the unavailable dialog.
        Mission mission = (Mission) object;
        if (mission.getType() <= 2) {
            // Open mission details
            Intent detailsIntent = new Intent(this, MissionDetailsActivity.class);
            detailsIntent.putExtra("MISSION_DETAILS", mission.getFullJsonString());
            startActivityForResult(detailsIntent, requestCode);
        } else {
            AppSettings.getInstance().setMissionAvailable(false);
            showUnavailableDialog(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Redraws the list on any return, whatever the request and result codes.
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    private void showFilterPopup(final View targetView, PopupWindow popupWindow) {
        // A null popup means this tab was never opened: the window is built, bound by
        // setupFilterPopup, which also stores it in the tab's field, and shown below the tab.
        // Otherwise the stored window is toggled: a showing one is dismissed and the method
        // returns before the icon update, a hidden one is rebound and shown again.
        if (popupWindow == null) {
            final PopupWindow window = new PopupWindow(getApplicationContext());

            window.setFocusable(true);
            window.setBackgroundDrawable(new BitmapDrawable());

            LayoutInflater layoutInflater = getLayoutInflater();
            View popupContentView = layoutInflater.inflate(R.layout.dropdown_menu_layout, null);

            window.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });

            window.setContentView(popupContentView);

            ListView listView = (ListView) popupContentView.findViewById(R.id.filter_menu_list);
            listView.setOnItemClickListener(itemClickListener);

            // dismiss the popup window when touched
            popupContentView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    window.dismiss();

                    return true;
                }
            });

            // Runs before the list gets its adapter so the shared adapter already holds this tab's
            // items and selection.
            setupFilterPopup(window);

            listView.setAdapter(filterAdapter);
            filterAdapter.notifyDataSetChanged();

            window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            window.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            window.showAsDropDown(targetView);

        } else {

            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            } else {
                setupFilterPopup(popupWindow);
                filterAdapter.notifyDataSetChanged();

                popupWindow.showAsDropDown(targetView);
            }
        }

        // Only reached when a popup has just been shown.
        updateTabIcon(themeValue.resourceId);
    }

    /**
     * Binds the dropdown adapter to the items of the selected filter tab.
     *
     * @param popupWindow Popup window of the selected filter tab
     */
    private void setupFilterPopup(PopupWindow popupWindow) {
        // One FilterAdapter serves all three popups, so its items and selected index are swapped
        // to the current tab's before each show. Storing the window in the tab's field is what
        // lets the next click on that tab find and toggle it.
        switch (selectedFilter) {
            case 1:
                filterAdapter.setSelectedIndex(selectedIndex1);
                filterAdapter.setItems(filterItems1);
                popupWindow1 = popupWindow;
                break;
            case 2:
                filterAdapter.setSelectedIndex(selectedIndex2);
                filterAdapter.setItems(filterItems2);
                popupWindow2 = popupWindow;
                break;
            case 3:
                filterAdapter.setSelectedIndex(selectedIndex3);
                filterAdapter.setItems(filterItems3);
                popupWindow3 = popupWindow;
                break;
            default:
                break;
        }
    }

    /**
     * Filter items selected listener
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            String selectedItem = (String) parent.getItemAtPosition(position);

            // Position 0 on tabs 1 and 2 is the "all" entry that loadMissions puts first, so it
            // reloads the whole list and restores the default label rather than filtering.
            switch (selectedFilter) {
                case 1:
                    selectedIndex1 = position;
                    if (selectedIndex1 == 0) {
                        loadMissions();
                        filterLabel1.setText(defaultFilter1);
                    } else {
                        filterLabel1.setText(selectedItem);
                        adapter.filterByFirstTab(selectedItem);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    selectedIndex2 = position;
                    if (selectedIndex2 == 0) {
                        loadMissions();
                        filterLabel2.setText(defaultFilter2);
                    } else {
                        filterLabel2.setText(selectedItem);
                        adapter.filterBySecondTab(selectedItem);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    // The tab 3 position doubles as the sortMissions order: 1 sorts by ascending
                    // price, 2 by descending price, and 0 reloads, which itself sorts with order
                    // 0.
                    selectedIndex3 = position;
                    if (selectedIndex3 == 0) {
                        loadMissions();
                    } else {
                        sortMissions(missions, selectedIndex3);
                    }
                    // Unlike tabs 1 and 2, this label takes the chosen text even for position 0.
                    filterLabel3.setText(selectedItem);
                    break;
                default:
                    break;
            }

            // The listener only fires from a popup that setupFilterPopup has already stored, so
            // the matching field is set by now.
            switch (selectedFilter) {
                case 1:
                    popupWindow1.dismiss();
                    break;
                case 2:
                    popupWindow2.dismiss();
                    break;
                case 3:
                    popupWindow3.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Change the drawable icon of filter tab when drop down list is expanded.
     *
     * @param drawableId Drawable resource ID
     */
    final void updateTabIcon(int drawableId) {
        // Only the selected tab's label gets the drawable, on its right side; the other labels
        // keep theirs.
        switch (selectedFilter) {
            case 1:
                filterLabel1.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
                break;
            case 2:
                filterLabel2.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
                break;
            case 3:
                filterLabel3.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
                break;
            default:
                break;
        }
    }

    private void loadMissions() {
        // Takes the list straight from AppSettings and sorts it with order 0, which only moves
        // added missions to the end.
        missions = AppSettings.getInstance().getMissions();
        sortMissions(missions, 0);

        try {
            // Both lists are allocated before anything else in the try, so they exist after this
            // call even if a later step throws, which onCreate relies on when it reads their first
            // items.
            filterItems1 = new ArrayList<>();
            filterItems2 = new ArrayList<>();
            ArrayList<String> types = new ArrayList<>();
            ArrayList<String> provinces = new ArrayList<>();
            ArrayList<String> examTypes = new ArrayList<>();

            // Each candidate list starts with the "all" entry, which makes position 0 of a tab
            // mean no filter.
            provinces.add(getString(R.string.all));
            types.add(getString(R.string.all));
            examTypes.add(getString(R.string.all));

            for (Mission mission : missions) {
                // A mission whose tag contains the yingcai tag adds five fixed type names, each at
                // most once, instead of its own tag; other tags, and every province and exam type,
                // go through addIfAbsent.
                if (mission.getTag().contains(getString(R.string.yingcai_tag))) {
                    // add sub categories from yingcai mission
                    if (!types.contains(getString(R.string.normal))) {
                        types.add(getString(R.string.normal));
                    }
                    if (!types.contains(getString(R.string.shenlun))) {
                        types.add(getString(R.string.shenlun));
                    }
                    if (!types.contains(getString(R.string.interview))) {
                        types.add(getString(R.string.interview));
                    }
                    if (!types.contains(getString(R.string.composition))) {
                        types.add(getString(R.string.composition));
                    }
                    if (!types.contains(getString(R.string.reasoning))) {
                        types.add(getString(R.string.reasoning));
                    }
                } else {
                    AppSettings.getInstance().addIfAbsent(types, mission.getTag());
                }
                AppSettings.getInstance().addIfAbsent(provinces, mission.getProvince());
                AppSettings.getInstance().addIfAbsent(examTypes, mission.getTestType());
            }

            // The yingcai tag itself is dropped from the types if it got in.
            if (types.contains(getString(R.string.yingcai_tag))) {
                types.remove(getString(R.string.yingcai_tag));
            }

            // missionType decides which lists feed the two tabs: 1 uses exam types then types, 2
            // and 3 use provinces then exam types, and 0 leaves both tab lists empty, which is why
            // the default labels can be null.
            switch (missionType) {
                case 1: // province mission is selected
                    filterItems1.addAll(examTypes);
                    examTypes.clear();
                    filterItems2.addAll(types);
                    types.clear();
                    filterLabel1.setText(getString(R.string.missions_province_label));
                    filterLabel2.setText(getString(R.string.types));
                    break;
                case 2: // JS or Yingcai mission is selected
                case 3:
                    filterItems1.addAll(provinces);
                    provinces.clear();
                    filterItems2.addAll(examTypes);
                    examTypes.clear();
                    filterLabel1.setText(R.string.missions_label);
                    filterLabel2.setText(R.string.missions_province_label);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        AppSettings.getInstance().getMissions().clear();
        super.onDestroy();
    }

    /**
     * Each tab sets selectedFilter before calling showFilterPopup, because that method and
     * everything it calls switch on it. Reload rebuilds the list and the first two filter lists
     * but leaves the selected indices as they were.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_tab1:
                selectedFilter = 1;
                showFilterPopup(view, popupWindow1);
                break;
            case R.id.filter_tab2:
                selectedFilter = 2;
                showFilterPopup(view, popupWindow2);
                break;
            case R.id.filter_tab3:
                selectedFilter = 3;
                showFilterPopup(view, popupWindow3);
                break;
            case R.id.reload_query:
                loadMissions();
                break;
            default:
                break;
        }
    }
}
