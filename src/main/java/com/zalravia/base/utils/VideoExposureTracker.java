/*
 * Reports, once per id, the video groups whose rows appear on screen in one of two ListView-based
 * lists. A scroll listener set on the list walks its visible child views when scrolling stops, and
 * once on the tracker's first scroll callback. Each visible child tagged with a YQVideoGroupBean
 * under R.id.tag_light_history goes to the RecordCallback with its id and version, unless its id
 * is already in recordedIds. Binding either list clears recordedIds, and both bindings share
 * firstScroll.
 */
package com.zalravia.base.utils;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zalravia.R;
import com.zalravia.base.utils.LogUtils.LogUtils2;
import com.zalravia.base.view.PinnedHeaderExpandableListView;
import com.zalravia.base.view.YQCourseSearchListView;
import com.zalravia.logicprocessor.model.lightlearn.YQVideoGroupBean;

import java.util.concurrent.ConcurrentHashMap;

public class VideoExposureTracker {

    private RecordCallback callback;
    private boolean firstScroll = true;
    /**
     * Ids already reported, keyed by their decimal string, kept until clear or the next bind.
     */
    private ConcurrentHashMap<String, Integer> recordedIds = new ConcurrentHashMap<>();

    public interface RecordCallback {
        void record(int groupId, int version);
    }

    /**
     * Smallest first and largest last position across spans: first {2, 0, 1} and last {5, 7, 6}
     * give {0, 7}. Both arrays need at least one element.
     */
    private int[] mergeVisibleRange(int[] first, int[] last) {
        int firstPosition = first[0];
        int lastPosition = last[0];
        for (int i = 1; i < first.length; i++) {
            if (firstPosition > first[i]) {
                firstPosition = first[i];
            }
        }
        for (int i = 1; i < last.length; i++) {
            if (lastPosition < last[i]) {
                lastPosition = last[i];
            }
        }
        return new int[]{firstPosition, lastPosition};
    }

    private int[] getGridVisibleRange(GridLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }

    private int[] getLinearVisibleRange(LinearLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }

    private int[] getStaggeredVisibleRange(StaggeredGridLayoutManager layoutManager) {
        int[] first = new int[layoutManager.getSpanCount()];
        int[] last = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(first);
        layoutManager.findLastVisibleItemPositions(last);
        return mergeVisibleRange(first, last);
    }

    private void recordListVisibleItems(YQCourseSearchListView listView, int firstVisibleItem, int visibleItemCount) {
        if (listView != null && listView.getVisibility() == 0 && listView.isShown()) {
            if (listView.getGlobalVisibleRect(new Rect())) {
                // Child views are indexed from the first visible row, so the offset counts the
                // rows on screen: first 5 and last 9 walk children 0 to 4.
                int lastOffset = listView.getLastVisiblePosition() - firstVisibleItem;
                try {
                    for (int i = 0; i <= lastOffset; i++) {
                        recordViewExposure(listView.getChildAt(i));
                    }
                } catch (Exception e) {
                    // An exception stops the walk, and the remaining children wait for the next
                    // idle state.
                    e.printStackTrace();
                }
            }
        }
    }

    private void recordExpandableVisibleItems(PinnedHeaderExpandableListView listView, int firstVisibleItem, int visibleItemCount) {
        if (listView != null && listView.getVisibility() == 0 && listView.isShown()) {
            if (listView.getGlobalVisibleRect(new Rect())) {
                int lastOffset = listView.getLastVisiblePosition() - firstVisibleItem;
                try {
                    for (int i = 0; i <= lastOffset; i++) {
                        recordViewExposure(listView.getChildAt(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void recordViewExposure(View view) {
        // Any visible part counts here; unlike RecyclerExposureTracker there is no half-height
        // rule.
        if (view != null && view.getVisibility() == 0 && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            boolean visible = view.getGlobalVisibleRect(new Rect());
            StringBuilder sb = new StringBuilder();
            sb.append("recordViewCount");
            sb.append(visible);
            LogUtils2.logError(sb.toString());
            if (visible) {
                // The plain tag must be set as well as the keyed tag that holds the bean, or the
                // view is skipped.
                if (view.getTag() == null) {
                    return;
                }
                LogUtils2.logError("getTag()");
                YQVideoGroupBean videoGroupBean = (YQVideoGroupBean) view.getTag(R.id.tag_light_history);
                if (videoGroupBean == null) {
                    return;
                }
                String id = String.valueOf(videoGroupBean.getId());
                if (!TextUtils.isEmpty(id)) {
                    if (!recordedIds.containsKey(id)) {
                        // callback is called without a null check, so setCallback must come before
                        // the first pass. The version is sent only with an id's first report.
                        callback.record(videoGroupBean.getId(), videoGroupBean.getVersion());
                    }
                    recordedIds.put(id, videoGroupBean.getId());
                }
            }
        }
    }

    public void clear() {
        recordedIds.clear();
    }

    public void bindListView(YQCourseSearchListView listView) {
        recordedIds.clear();
        // The listener is set only if the list is visible at bind time, and setOnScrollListener
        // replaces any listener the list already had.
        if (listView != null && listView.getVisibility() == 0) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 0 is AbsListView.OnScrollListener.SCROLL_STATE_IDLE, so recording waits
                    // until scrolling settles.
                    if (scrollState == 0) {
                        recordListVisibleItems(listView, listView.getFirstVisiblePosition(), listView.getChildCount());
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // firstScroll is shared with bindExpandableListView and never reset, so only
                    // the tracker's first onScroll from either list records here.
                    if (firstScroll) {
                        recordListVisibleItems(listView, firstVisibleItem, totalItemCount);
                        firstScroll = false;
                    }
                }
            });
        }
    }

    public void bindExpandableListView(PinnedHeaderExpandableListView listView) {
        recordedIds.clear();
        if (listView != null && listView.getVisibility() == 0) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == 0) {
                        // Same idle-state pass as bindListView, walking the expandable list's
                        // child views.
                        recordExpandableVisibleItems(listView, listView.getFirstVisiblePosition(), listView.getCount());
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstScroll) {
                        recordExpandableVisibleItems(listView, firstVisibleItem, totalItemCount);
                        firstScroll = false;
                    }
                }
            });
        }
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }
}
