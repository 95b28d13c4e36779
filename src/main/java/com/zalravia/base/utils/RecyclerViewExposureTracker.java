/*
 * Reports nested video items once each as they scroll into view inside a RecyclerView whose rows
 * hold their own inner lists. bindRecyclerView installs a scroll listener that calls
 * reportVisibleItems on the first scroll and whenever scrolling stops. That method finds the outer
 * visible position range for the layout manager in use and hands each row to reportItemView. For
 * each row that is at least half visible, reportItemView reads the inner LinearLayoutManager and
 * video list from view tags and passes every inner visible video not yet in reportedIds to the
 * listener. Ids given through setExposedIds are preloaded as already reported, so those videos are
 * skipped.
 */
package com.zalravia.base.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RecyclerViewExposureTracker {
    /**
     * Keys are String.valueOf of the video id; the map is shared by every callback and seeded from
     * exposedIds.
     */
    private ConcurrentHashMap<String, Integer> reportedIds = new ConcurrentHashMap<>();
    /**
     * Holds the caller's list itself, so clear() also empties that list.
     */
    private List<Integer> exposedIds;
    private boolean initialScroll = true;
    private VideoExposureListener listener;

    public interface VideoExposureListener {
        void onExposed(YQVideoGroupBean item);
    }

    /**
     * Merges per-span staggered ranges into one by taking the smallest first position and the
     * largest last position; for example, starts {4, 2} and ends {8, 9} give {2, 9}.
     */
    private int[] mergeRange(int[] runningStarts, int[] runningEnds) {
        int start = runningStarts[0];
        int end = runningEnds[0];
        for (int index = 1; index < runningStarts.length; index++) {
            if (start > runningStarts[index]) {
                start = runningStarts[index];
            }
        }
        for (int index = 1; index < runningEnds.length; index++) {
            if (end < runningEnds[index]) {
                end = runningEnds[index];
            }
        }
        return new int[]{start, end};
    }

    private int[] getGridRange(GridLayoutManager manager) {
        return new int[]{manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition()};
    }

    private int[] getLinearRange(LinearLayoutManager manager) {
        return new int[]{manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition()};
    }

    private int[] getStaggeredRange(StaggeredGridLayoutManager manager) {
        int[] runningStarts, runningEnds;
        runningStarts = new int[manager.getSpanCount()];
        runningEnds = new int[manager.getSpanCount()];
        manager.findFirstVisibleItemPositions(runningStarts);
        manager.findLastVisibleItemPositions(runningEnds);
        return mergeRange(runningStarts, runningEnds);

    }

    private void reportVisibleItems(RecyclerView view) {
        if (view == null)
            return;
        if (view.getVisibility() != View.VISIBLE || !view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        try {
            int[] range = new int[2];
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            // A layout manager of any other type leaves range at {0, 0}, so only position 0 is
            // examined.
            if (layoutManager instanceof LinearLayoutManager)
                range = getLinearRange((LinearLayoutManager) layoutManager);
            else if (layoutManager instanceof GridLayoutManager)
                range = getGridRange((GridLayoutManager) layoutManager);
            else if (layoutManager instanceof StaggeredGridLayoutManager)
                range = getStaggeredRange((StaggeredGridLayoutManager) layoutManager);
            if (range == null || range.length < 2)
                return;
            // Each position has its own try, so a failure on one row, such as a video list shorter
            // than the inner positions, does not stop the remaining rows.
            for (int i = range[0]; i <= range[1]; i++) {
                try {
                    reportItemView(layoutManager.findViewByPosition(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportItemView(View itemView) {
        if (itemView == null)
            return;
        if (itemView.getVisibility() != View.VISIBLE || !itemView.isShown() || !itemView.getGlobalVisibleRect(new Rect()))
            return;
        Rect rect = new Rect();
        if (!itemView.getGlobalVisibleRect(rect))
            return;
        // The row must show at least half its measured height; integer division means a 301-pixel
        // row needs 150 visible pixels.
        if (rect.height() < itemView.getMeasuredHeight()/2)
            return;
        // Each row's binding code must set both tags: the inner list's layout manager and the
        // videos backing that inner list, indexed the same way as its adapter positions.
        LinearLayoutManager layoutManager = (LinearLayoutManager) itemView.getTag(R.id.tag_light_collect_manager);
        List<YQVideoGroupBean> videoList = (List<YQVideoGroupBean>) itemView.getTag(R.id.tag_light_collect_videos);
        if (layoutManager == null || videoList == null || videoList.isEmpty()) {
            return;
        }
        // Math.max guards against NO_POSITION (-1), which an empty inner list returns; the last
        // position is then also -1 and the loop does not run.
        for (int i = Math.max(0, layoutManager.findFirstVisibleItemPosition()); i <= layoutManager.findLastVisibleItemPosition(); i++) {
            YQVideoGroupBean video = videoList.get(i);
            // The listener is called only the first time an id is seen and must be set beforehand;
            // the put then marks the id as reported.
            if (!reportedIds.containsKey(String.valueOf(video.getId()))) {
                listener.onExposed(video);
            }
            reportedIds.put(String.valueOf(video.getId()), video.getId());
        }
    }

    public void clear() {
        reportedIds.clear();
        if (exposedIds != null) {
            exposedIds.clear();
        }
    }

    /**
     * Resets the history to exactly the preloaded ids. Each call adds another scroll listener
     * rather than replacing an earlier one.
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        reportedIds.clear();
        if (exposedIds != null) {
            for (Integer id : exposedIds) {
                reportedIds.put(String.valueOf(id), id);
            }
        }
        if (recyclerView == null)
            return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // initialScroll belongs to the tracker, so only the first onScrolled it receives
                // triggers this immediate report.
                if (initialScroll) {
                    reportVisibleItems(recyclerView);
                    initialScroll = false;
                }
            }
        });
    }

    /**
     * Adds the ids to the current history without clearing it, and keeps the list for later
     * rebinds.
     */
    public void setExposedIds(List<Integer> exposedIds) {
        this.exposedIds = exposedIds;
        if (exposedIds != null) {
            for (Integer id : exposedIds) {
                reportedIds.put(String.valueOf(id), id);
            }
        }
    }

    public void setListener(VideoExposureListener listener) {
        this.listener = listener;
    }
}
