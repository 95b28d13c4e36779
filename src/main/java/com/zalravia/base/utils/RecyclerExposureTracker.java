/*
 * Reports, once per id, the course groups shown inside the rows of an outer RecyclerView. The scan
 * runs when the outer list stops scrolling and on the tracker's first scroll callback. It finds
 * the outer visible range and keeps rows that are at least half on screen. From each such row's
 * tags it reads a LinearLayoutManager and the list of groups that manager displays. Every group in
 * the inner visible range whose id is not yet in recordedIds goes to the listener. setPendingIds
 * and bindRecyclerView seed recordedIds with ids that are never reported, and clear empties both.
 */
package com.zalravia.base.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.course.YQCourseTogetherModel;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RecyclerExposureTracker {

    private GroupExposureListener listener;
    private boolean firstScroll = true;
    /**
     * Ids already reported or pre-seeded, keyed by their decimal string. The stored value is the
     * id itself and is not read here.
     */
    private ConcurrentHashMap<String, Integer> recordedIds = new ConcurrentHashMap<>();
    /**
     * Kept by reference, so clear also empties the caller's list. bindRecyclerView re-seeds
     * recordedIds from it after clearing.
     */
    private List<Integer> pendingIds;

    public interface GroupExposureListener {
        void onGroupExposed(YQCourseTogetherModel.YQCoursesGroup yQCoursesGroup);
    }

    /**
     * Collapses per-span positions into one range: the lowest first position and the highest last
     * position. For first {4, 3} and last {9, 10} it returns {3, 10}. Both arrays need at least
     * one element.
     */
    private int[] mergeVisibleRange(int[] firstVisibleItems, int[] sencondVisibleItems) {
        int[] firstVisibleItem = new int[]{firstVisibleItems[0], sencondVisibleItems[0]};
        for (int i = 1; i < firstVisibleItems.length; i++) {
            if (firstVisibleItem[0] > firstVisibleItems[i]) {
                firstVisibleItem[0] = firstVisibleItems[i];
            }
        }
        for (int i = 1; i < sencondVisibleItems.length; i++) {
            if (firstVisibleItem[1] < sencondVisibleItems[i]) {
                firstVisibleItem[1] = sencondVisibleItems[i];
            }
        }
        return firstVisibleItem;
    }

    private int[] getGridVisibleRange(GridLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }

    private int[] getLinearVisibleRange(LinearLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }

    private int[] getStaggeredVisibleRange(StaggeredGridLayoutManager layoutManager) {
        int[] firstVisibleItems = new int[layoutManager.getSpanCount()];

        int[] sencondVisibleItems = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(firstVisibleItems);
        layoutManager.findLastVisibleItemPositions(sencondVisibleItems);
        return mergeVisibleRange(firstVisibleItems, sencondVisibleItems);
    }

    private void recordRecyclerVisibleItems(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getVisibility() == 0 && recyclerView.isShown()) {
            if (recyclerView.getGlobalVisibleRect(new Rect())) {
                try {
                    int[] visibleRange = new int[2];
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // A layout manager of none of these types leaves the range at {0, 0}, so only
                    // position 0 is checked.
                    if (layoutManager instanceof LinearLayoutManager) {
                        visibleRange = getLinearVisibleRange((LinearLayoutManager) layoutManager);
                    } else if (layoutManager instanceof GridLayoutManager) {
                        visibleRange = getGridVisibleRange((GridLayoutManager) layoutManager);
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        visibleRange = getStaggeredVisibleRange((StaggeredGridLayoutManager) layoutManager);
                    }
                    if (visibleRange != null) {
                        if (visibleRange.length >= 2) {
                            // An empty list gives -1 for both ends, and findViewByPosition(-1)
                            // returns null, which recordItemExposure ignores.
                            for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
                                recordItemExposure(layoutManager.findViewByPosition(i));
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception while walking the rows is printed and ends that pass. Rows not
                    // yet visited wait for the next idle state.
                    e.printStackTrace();
                }
            }
        }
    }

    private void recordItemExposure(View view) {
        if (view != null && view.getVisibility() == 0 && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            Rect visibleRect = new Rect();
            // At least half the measured height, rounded down, must be on screen: a 301 px row
            // needs 150 px visible.
            if (view.getGlobalVisibleRect(visibleRect) && visibleRect.height() >= view.getMeasuredHeight() / 2) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getTag(R.id.tag_light_collect_manager);
                List<YQCourseTogetherModel.YQCoursesGroup> videos = (List) view.getTag(R.id.tag_light_collect_videos);
                if (manager != null && videos != null && !videos.isEmpty()) {
                    for (int i = manager.findFirstVisibleItemPosition(); i <= manager.findLastVisibleItemPosition(); i++) {
                        // Inner positions index videos directly, so the tagged list must be in the
                        // same order as the inner adapter's items.
                        YQCourseTogetherModel.YQCoursesGroup group = (YQCourseTogetherModel.YQCoursesGroup) videos.get(i);
                        if (!recordedIds.containsKey(String.valueOf(group.getId()))) {
                            // listener is called without a null check, so setListener must come
                            // before the first pass.
                            listener.onGroupExposed(group);
                        }
                        recordedIds.put(String.valueOf(group.getId()), group.getId());
                    }
                }
            }
        }
    }

    public void clear() {
        recordedIds.clear();
        if (pendingIds != null) {
            pendingIds.clear();
        }
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        recordedIds.clear();
        if (pendingIds != null) {
            for (Integer id : pendingIds) {
                recordedIds.put(String.valueOf(id), id);
            }
        }
        if (recyclerView == null) {
            return;
        }
        // Each call adds another listener, and listeners from earlier calls stay attached.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so exposure is measured once scrolling
                // settles.
                if (newState == 0) {
                    recordRecyclerVisibleItems(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // firstScroll belongs to the tracker and is not reset by clear or
                // bindRecyclerView, so only its first onScrolled takes this path.
                if (firstScroll) {
                    recordRecyclerVisibleItems(recyclerView);
                    firstScroll = false;
                }
            }
        });
    }

    public void setPendingIds(List<Integer> pendingIds) {
        this.pendingIds = pendingIds;
        if (pendingIds != null) {
            for (Integer id : pendingIds) {
                this.recordedIds.put(String.valueOf(id), id);
            }
        }
    }

    public void setListener(GroupExposureListener listener) {
        this.listener = listener;
    }
}
