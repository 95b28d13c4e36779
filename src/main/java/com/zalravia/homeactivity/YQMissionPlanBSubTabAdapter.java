/*
 * Renders one RecyclerView row per sub-tab of a single tab, with a title, a GridView of maps
 * through MissionPlanAdapter, and an expand toggle when a sub-tab has more than three maps. Each
 * convert re-filters the model's maps, first for the tab using the adapter-wide expanded flag and
 * then for the sub-tab, so rows follow the current model. Grid clicks, long clicks, check changes
 * and exposures go out through SubTabListener, and exposures reuse onMapClick.
 * exposeVisibleSubTabs re-binds exposure tracking for rows that are laid out.
 */
package com.zalravia.homeactivity;

import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravia.R;
import com.zalravia.base.utils.GridExposureTracker;
import com.zalravia.logicprocessor.model.Injection;
import com.zalravia.logicprocessor.model.mission.YQMap;
import com.zalravia.logicprocessor.model.mission.YQMapTab;
import com.zalravia.logicprocessor.model.mission.YQUserMapsModel;

import java.util.List;
import java.util.Map;

public class YQMissionPlanBSubTabAdapter extends BaseQuickAdapter<YQMapTab.SubTab, BaseViewHolder> {
    /**
     * Adapter-wide flag used for tab filtering and the grid's select mode; it also stops blank
     * padding cells from being added. Set through setExpanded.
     */
    public boolean expanded;
    private final int tabId;
    private YQUserMapsModel model;
    private SubTabListener listener;
    private final String planType;

    /**
     * Reused for every theme lookup; its resourceId is read straight after each resolveAttribute
     * call.
     */
    private final TypedValue iconValue;
    private final Map<Integer, Integer> categoryCounts;

    public YQMissionPlanBSubTabAdapter(@Nullable List<YQMapTab.SubTab> data, int tabId, YQUserMapsModel model, String planType, Map<Integer, Integer> categoryCounts) {
        super(R.layout.item_mission_plan_b_sub_tab, data);
        this.model = model;
        this.tabId = tabId;
        this.planType = planType;
        this.categoryCounts = categoryCounts;
        iconValue = new TypedValue();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final YQMapTab.SubTab item) {
        helper.setText(R.id.tv_sub_title, item.getName());
        final RelativeLayout rlFlowOpen = helper.getView(R.id.rl_flow_open);
        final TextView tvFlowOpen = helper.getView(R.id.tv_flow_open);
        final GridView rvMap = helper.getView(R.id.rv_map);
        // Row views are recycled, so the previous row's toggle, grid adapter and listeners are
        // cleared first; otherwise an early return below would leave them showing.
        rlFlowOpen.setVisibility(View.GONE);
        rvMap.setAdapter(null);
        rvMap.setOnItemClickListener(null);
        rvMap.setOnItemLongClickListener(null);
        List<YQMap> filterList = model.filterTabData(tabId, expanded);
        if(filterList.size() == 0)
            return;
        List<YQMap> mapList = model.filterSubTabData(filterList, item.getId());
        if (mapList.size() == 0) {
            return;
        }
        final MissionPlanAdapter gridAdapter = new MissionPlanAdapter(mContext, planType, categoryCounts);

        // More than three maps shows the toggle, whose text and arrow icon follow this sub-tab's
        // own expand flag, not the adapter-wide one.
        if (mapList.size() > 3) {
            rlFlowOpen.setVisibility(View.VISIBLE);
            if (item.isExpand()) {
                tvFlowOpen.setText("收起");
                mContext.getTheme().resolveAttribute(R.attr.icon_corner_up, iconValue, true);
            } else {
                tvFlowOpen.setText("展开");
                mContext.getTheme().resolveAttribute(R.attr.icon_corner_down, iconValue, true);
            }
            tvFlowOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconValue.resourceId, 0);
            mapList.subList(0, 3);
        } else {
            rlFlowOpen.setVisibility(View.GONE);
        }
        // When not expanded, one blank YQMap is added if the count is not a multiple of 3, e.g. 5
        // maps become 6 entries and 4 become 5. This mutates the list that filterSubTabData
        // returned.
        if (mapList.size() % 3 != 0) {
            YQMap mapEmpty = new YQMap();
            if (!expanded) {
                mapList.add(mapEmpty);
            }
        }

        // A collapsed sub-tab shows only the first three entries; for example, 7 maps with padding
        // become 8 entries, and collapsed shows 3 of them.
        gridAdapter.setItems(mapList.size() > 3 && !item.isExpand() ? mapList.subList(0, 3) : mapList);
        rvMap.setAdapter(gridAdapter);

        gridAdapter.setSelectMode(expanded);
        gridAdapter.notifyDataSetChanged();

        final int firstVisible = rvMap.getFirstVisiblePosition();
        final int lastVisible = rvMap.getLastVisiblePosition();
        // A new tracker is bound on every convert, keyed by the view tag id
        // tag_mission_plan_b_expose.
        GridExposureTracker<YQMap> exposureTracker = new GridExposureTracker<>(R.id.tag_mission_plan_b_expose);
        exposureTracker.setListener(new GridExposureTracker.ItemExposureListener<YQMap>() {
            @Override
            public void onExposed(YQMap item) {
                try {
                    if (listener != null) {
                        listener.onMapClick(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        exposureTracker.bindGridView(rvMap);

        gridAdapter.setCheckListener(new MissionPlanAdapter.CheckedChangeListener() {
            @Override
            public void onChecked(boolean isExpand) {
                try {
                    if (listener != null) {
                        // The grid's check change is forwarded as the sub-tab listener's
                        // onExpandChanged.
                        listener.onExpandChanged(isExpand);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rvMap.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (parent != null && parent.getAdapter() != null) {
                        YQMap map = (YQMap) parent.getAdapter().getItem(position);
                        // Only entries with a non-zero id reach the listener, so blank padding
                        // cells are ignored.
                        if (map != null && map.getId() != 0) {
                            if (listener != null) {
                                listener.onMapLongClick();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long press, including on padding cells, so no item
                // click follows it.
                return true;
            }
        });

        helper.setOnClickListener(R.id.tv_flow_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is negative while the row is not bound, and mData may have
                // shrunk since this listener was set.
                if (mData == null || helper.getAdapterPosition() < 0 || helper.getAdapterPosition() >= mData.size()) {
                    return;
                }
                try {

                    // Flips only this sub-tab's flag and rebinds its row, so convert rebuilds the
                    // grid with three or all entries.
                    item.setExpand(!item.isExpand());
                    notifyItemChanged(helper.getAdapterPosition());
                    gridAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rvMap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                if(parent == null)
                    return;
                if (listener != null) {
                    // Positions come from the grid, but items are read from the adapter's list, so
                    // an out-of-range index is ignored.
                    if (position >= gridAdapter.getItems().size()) {
                        return;
                    }
                    YQMap map = (YQMap) gridAdapter.getItems().get(position);
                    if (map == null) {
                        return;
                    }
                    try {

                        // A real map that is still marked new is reported as used and un-flagged;
                        // both branches do the same thing whatever its type.
                        if (map.getId() != 0) {
                            if (map.getType() <= 3) {
                                if (map.isNew()) {
                                    Injection.provideMapsRepository().mapUsed(map);
                                    map.setNew(false);
                                }
                            } else {
                                if (map.isNew()) {
                                    Injection.provideMapsRepository().mapUsed(map);
                                    map.setNew(false);
                                }
                            }
                        }

                        // The flag passed third is true only for blank cells, whose id is 0.
                        listener.onMapSelected(map, gridAdapter, map.getId() == 0, tabId, item.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Skips rows that are not laid out and continues with the rest.
     */
    public void exposeVisibleSubTabs(RecyclerView recyclerView) {
        if (mData == null || recyclerView == null) return;
        
        // The cast requires a LinearLayoutManager or a subclass; bindPage sets one.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        for (int i = 0; i < mData.size(); i++) {
            if (layoutManager.getItemCount() < 1) return;
            final RelativeLayout subTabView = (RelativeLayout) layoutManager.findViewByPosition(i);
            // Rows that are off screen or not laid out return null and are skipped.
            if (subTabView == null) continue;
            
            // Relies on the row root being a RelativeLayout whose second child is the grid;
            // reordering the row layout breaks this cast.
            final GridView gridView = (GridView) subTabView.getChildAt(1);
            if (gridView != null) {
                // The tracker is bound 300 ms later through the grid's message queue, not during
                // this call.
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GridExposureTracker<YQMap> exposureTracker = new GridExposureTracker<>(R.id.tag_mission_plan_b_expose);
                        exposureTracker.setListener(new GridExposureTracker.ItemExposureListener<YQMap>() {
                            @Override
                            public void onExposed(YQMap item) {
                                if (listener != null) {
                                    listener.onMapClick(item);
                                }
                            }
                        });
                        exposureTracker.bindGridView(gridView);
                    }
                }, 300L);
            }
        }
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged for rows to rebind with the new
     * flag.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setModel(YQUserMapsModel model) {
        // Takes effect only at the next convert, because existing rows keep the grids they were
        // bound with.
        this.model = model;
    }

    public void setListener(SubTabListener listener) {
        this.listener = listener;
    }

    interface SubTabListener {
        void onExpandChanged(boolean isExpanded);
        void onMapSelected(YQMap selectedItem, MissionPlanAdapter adapter, boolean hasPermission, int tabId, int subTabId);
        void onMapClick(YQMap map);
        void onMapLongClick();
    }
}
