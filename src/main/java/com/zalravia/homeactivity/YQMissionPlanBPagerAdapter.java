/*
 * Shows one pager page per map tab from the model, where each page holds a RecyclerView of sub-tab
 * rows driven by YQMissionPlanBSubTabAdapter. The constructor inflates one page view per tab, and
 * those views are reused. instantiateItem picks a view by position modulo the tab count, records
 * which position owns it, attaches it and binds it through loadPage and bindPage. The refresh,
 * expand and new-plan banner methods act on currentPage, so the caller must keep it in step
 * through setCurrentPage. Sub-tab events are forwarded to a single PageListener, and
 * onExpandChanged also receives the tab's unexpanded map list.
 */
package com.zalravia.homeactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.base.utils.ScreenUtils2;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapTab;
import com.zalravia.logicprocessor.model.mission.YQUserMapsModel;
import com.zalravia.logicprocessor.model.mission.api.YQNewMapsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YQMissionPlanBPagerAdapter extends PagerAdapter {
    /**
     * One inflated view per tab, built in the constructor, where a list index equals a tab index.
     */
    private List<View> pageViews;
    private YQUserMapsModel model;
    private final YQHomeActivity activity;
    /**
     * Page that refreshCurrentPage, refreshPageData, setExpanded and showNewPlanEntry act on; it
     * defaults to 0 and changes only through setCurrentPage.
     */
    private int currentPage = 0;
    /**
     * Passed unchanged to every sub-tab adapter this class creates.
     */
    private Map<Integer, Integer> categoryCounts;
    private List<YQMapTab> tabs;
    private String planType;
    public boolean expanded;
    /**
     * Indexed by view slot (position modulo tab count); it holds the pager position that last
     * instantiated the view in that slot, or -1 before any.
     */
    private int[] pageTabPositions; // 每个页面视图当前对应的位置
    private static final int VISIBLE_ROW_LIMIT = 3;

    public YQMissionPlanBPagerAdapter(Context context, YQUserMapsModel model, String planType, Map<Integer, Integer> categoryCounts) {
        // The context must be a YQHomeActivity or this cast throws ClassCastException; it is later
        // used for strings, dp conversion and layout managers.
        activity = (YQHomeActivity) context;
        this.model = model;
        this.tabs = model.getTabsByFilter();
        this.planType = planType;
        this.categoryCounts = categoryCounts;
        // Must run after tabs is assigned, because the array is sized from tabs.
        initPagePositions();
        pageViews = new ArrayList<>();
        for (int i = 0; i < getTabCount(); i++) {
            // Inflated without a parent so instantiateItem can attach it to the pager container
            // later.
            View view = LayoutInflater.from(context).inflate(R.layout.item_mission_plan_b_view, null);
            pageViews.add(view);
        }
    }

    private void initPagePositions() {
        pageTabPositions = new int[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            pageTabPositions[i] = -1; // 初始化为-1，表示没有对应的页面
        }
    }

    /**
     * Re-runs exposure tracking on the visible sub-tab rows of the current page; it does nothing
     * if that page has not been bound yet and has no adapter.
     */
    public void refreshCurrentPage() {
        if (pageViews != null && currentPage < pageViews.size()) {
            // The size guard already keeps currentPage below the view count, so the modulo leaves
            // it unchanged here, e.g. 3 tabs and currentPage 2 give view 2.
            View pageView = pageViews.get(currentPage % getTabCount());
            RecyclerView recyclerView = pageView.findViewById(R.id.rv_mission_plan_b);
            YQMissionPlanBSubTabAdapter subTabAdapter = (YQMissionPlanBSubTabAdapter) recyclerView.getAdapter();
            if (subTabAdapter != null) {
                subTabAdapter.exposeVisibleSubTabs(recyclerView);
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getTabCount() {
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 只移除仍属于该位置的页面
        if (getTabCount() > 0 && pageTabPositions[position % getTabCount()] == position) {
            container.removeView((View) object);
        }
    }

    public List<View> getPageViews() {
        return pageViews;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, so each page is rebound through loadPage.
        return POSITION_NONE;
    }

    /**
     * Gives the page a new LinearLayoutManager and a new sub-tab adapter built from the tab's
     * unexpanded maps. It returns early and leaves the old content when the position is out of
     * range or the tab has no maps.
     */
    public void bindPage(View rootView, int position) {
        if (tabs == null || position >= tabs.size()) {
            return;
        }
        // Final so the onExpandChanged callback below can pass this same list on to the page
        // listener.
        final List<YQMap> maps = model.filterTabData(tabs.get(position).getId(), false);
        if (maps.size() == 0) {
            return;
        }
        RecyclerView rvMapSubItems = rootView.findViewById(R.id.rv_mission_plan_b);
        rvMapSubItems.setLayoutManager(new LinearLayoutManager(activity));

        // The rows are the tab's sub-tabs as filtered against maps, so a sub-tab that
        // getSubTabByFilter drops gets no row.
        YQMissionPlanBSubTabAdapter subTabAdapter = new YQMissionPlanBSubTabAdapter(tabs.get(position).getSubTabByFilter(maps), tabs.get(position).getId(), model, planType, categoryCounts);
        subTabAdapter.setListener(new YQMissionPlanBSubTabAdapter.SubTabListener() {
            @Override
            public void onMapClick(YQMap map) {
                if (listener != null) {
                    listener.onMapClick(map);
                }
            }

            @Override
            public void onExpandChanged(boolean isExpanded) {
                if (listener != null) {
                    listener.onExpandChanged(isExpanded, maps);
                }
            }

            @Override
            public void onMapSelected(YQMap selectedItem, MissionPlanAdapter adapter, boolean hasPermission, int tabId, int subTabId) {
                if (listener != null) {
                    listener.onMapSelected(selectedItem, adapter, hasPermission, tabId, subTabId);
                }
            }

            @Override
            public void onMapLongClick() {
                if (listener != null) {
                    listener.onMapLongClick();
                }
            }
        });

        rvMapSubItems.setAdapter(subTabAdapter);
        subTabAdapter.notifyDataSetChanged();


    }

    @Override
    public int getCount() {
        return tabs == null ? 0: tabs.size();
    }

    /**
     * Refills the current page's adapter in place and leaves the other pages' data as it is.
     * Filtering reads the field this.model, while the parameter only reaches the current adapter
     * through setModel.
     */
    public void refreshPageData(YQUserMapsModel model) {
        if (pageViews != null && currentPage < pageViews.size()) {
            RecyclerView recyclerView = (RecyclerView) pageViews.get(currentPage % getTabCount()).findViewById(R.id.rv_mission_plan_b);
            List<YQMap> maps = this.model.filterTabData(tabs.get(currentPage).getId(), false);
            YQMissionPlanBSubTabAdapter adapter = (YQMissionPlanBSubTabAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                // Collapses the page, because the new sub-tab list was filtered with expanded set
                // to false.
                adapter.setExpanded(false);
                adapter.setNewData(tabs.get(currentPage).getSubTabByFilter(maps));
                adapter.setModel(model);
                adapter.notifyDataSetChanged();
            }
            // The other pages keep their sub-tab lists; notifying only re-runs convert, which
            // re-filters against each adapter's own model.
            for (int i = 0; i < pageViews.size(); i++) {
                if (i != currentPage) {
                    YQMissionPlanBSubTabAdapter other = (YQMissionPlanBSubTabAdapter) ((RecyclerView) pageViews.get(i).findViewById(R.id.rv_mission_plan_b))
                            .getAdapter();
                    if (other != null) {
                        other.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Later views shift down by one index, while tabs and pageTabPositions are left as they are.
     */
    public void removePageView(int position) {
        if (pageViews != null) {
            pageViews.remove(position);
        }
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        try {

            // With 0 tabs the modulo throws ArithmeticException, which the catch below turns into
            // a null return.
            View view = pageViews.get(position % getTabCount());
            pageTabPositions[position % getTabCount()] = position;

            // A reused view can still have a parent, and addView on such a view throws
            // IllegalStateException.
            if (view.getParent() != null) {
                container.removeView(view);
            }
            container.addView(view, 0);
            loadPage(position);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
    /**
     * Stores the flag and pushes it to the current page's sub-tab adapter only; other pages keep
     * their previous state until they are rebound.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (pageViews != null && currentPage < pageViews.size()) {
            YQMissionPlanBSubTabAdapter subTabAdapter = (YQMissionPlanBSubTabAdapter) ((RecyclerView) pageViews.get(currentPage % getTabCount())
                    .findViewById(R.id.rv_mission_plan_b)).getAdapter();
            if (subTabAdapter != null) {
                subTabAdapter.setExpanded(expanded);
                subTabAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setModel(YQUserMapsModel model) {
        this.model = model;
    }

    private PageListener listener;

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    interface PageListener {
        void onPageAttached(View view);
        void onExpandChanged(boolean isExpanded, List<YQMap> list);
        void onMapSelected(YQMap selectedItem, MissionPlanAdapter adapter, boolean hasPermission, int tabId, int subTabId);
        void onMapClick(YQMap map);
        void onMapLongClick();
        void onNewPlanClick(int position, int tabId, int subTabId);
    }

    /**
     * Shows or hides the new-plan banner on the current page. The position argument is only
     * forwarded to the listener on click and is not used to pick the page.
     */
    public void showNewPlanEntry(final int position, final YQNewMapsModel newPlan, boolean isShow) {
        if (pageViews != null && currentPage < pageViews.size()) {
            View view = pageViews.get(currentPage % getTabCount());
            final RelativeLayout rlNew = view.findViewById(R.id.rl_recite_new);
            final TextView tvNew = view.findViewById(R.id.tv_recite_new);
            if (!isShow) {
                rlNew.setVisibility(View.GONE);
                return;
            }
            rlNew.setVisibility(View.VISIBLE);
            int screenWidth = ScreenUtils2.getInstance().getScreenWidth();
            String planText = activity.getString(R.string.click_new_plan, newPlan.getName());
            float textWidth = tvNew.getPaint().measureText(planText);
            // The available text width is the screen width minus 74dp.
            float containerWidth = screenWidth - AppConfig.getInstance().dpToPxContext(activity, 74.0F);
            // A zero measured width returns with the banner visible but its text not updated.
            if (textWidth == 0) {
                return;
            }
            // The text is shortened before the last 》 while keeping that tail. Characters are cut
            // from part1 one at a time until part1 plus "..." plus the tail fits. For example,
            // with a container width of 300 and a tail width of 60, trimming stops once part1 is
            // no wider than 240.
            if (textWidth > containerWidth) {
                int index = planText.lastIndexOf("》");
                if (index != -1) {
                    String part1 = planText.substring(0, index);
                    String part2 = "..." + planText.substring(index);
                    float part1Width = tvNew.getPaint().measureText(part1);
                    float part2Width = tvNew.getPaint().measureText(part2);
                    while (containerWidth - part1Width < part2Width) {
                        part1 = part1.substring(0, part1.length() - 1);
                        part1Width = tvNew.getPaint().measureText(part1);
                    }
                    tvNew.setText(part1 + part2);
                } else {
                    // Without a 》 the full text is set unshortened.
                    tvNew.setText(planText);
                }
            } else {
                tvNew.setText(planText);
            }
            rlNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The banner hides itself before the listener is told, so it stays hidden
                    // until showNewPlanEntry runs again.
                    rlNew.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onNewPlanClick(position, newPlan.getTabId(), newPlan.getId());
                    }
                }
            });
        }
    }

    public void setTabs(List<YQMapTab> tabs) {
        // Neither pageViews nor pageTabPositions is resized here; both keep the count from
        // construction.
        this.tabs = tabs;
    }

    public void loadPage(int position) {
        // Binds only in-range, non-negative positions; the count check keeps the modulo below from
        // dividing by zero.
        if (tabs != null && position < tabs.size() && position >= 0 && getTabCount() != 0) {
            bindPage(pageViews.get(position % getTabCount()), position);
        }
    }
}
