/*
 * A vertical list of chapter and level rows that draws one pinned chapter title over its top edge.
 * This view measures and lays out the title, then draws it by hand in dispatchDraw. After each
 * scroll and layout, updateStickyHeader sets the title text to the chapter of the first visible
 * row. It then uses the row after that one to decide whether to pin the title at the top, push it
 * up as the next chapter row arrives, or hide it. setStickyHeaderView must be called before the
 * list is first measured, because onMeasure, onLayout and scroll handling all use the title view.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.mission.YQChapterLevelDetail;

public class YQLevelStickyHeaderRecyclerView extends YQBaseRecyclerView {
    /**
     * How the pinned title behaves: NONE hides it, LEVEL keeps it at the top, and CHAPTER slides
     * it up so the next chapter row can take its place.
     */
    private static final int STICKY_NONE = 0;//没有sticky
    private static final int STICKY_LEVEL = 1;
    private static final int STICKY_CHAPTER = 2;

    private TextView stickyHeaderView;
    /**
     * Set by updateStickyHeader and read by dispatchDraw to decide whether to draw the title.
     */
    private boolean stickyVisible;
    /**
     * Measured size of the title, stored in onMeasure and reused for each layout of it.
     */
    private int headerWidth;
    private int headerHeight;

    private YQMissionDetailLevelListAdapter levelAdapter;

    public YQLevelStickyHeaderRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public YQLevelStickyHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YQLevelStickyHeaderRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The cast relies on init having set a LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            updateStickyHeader(firstVisibleItemPosition);
        }
    };

    /**
     * Decides from the item after position. If that item is a chapter, the title must give way;
     * otherwise it stays pinned. The last item, or any position with no following item, gives
     * NONE.
     */
    private int getStickyType(int position) {
        if (position < 0) return STICKY_NONE;
        if (levelAdapter == null || levelAdapter.getItemCount() < 0) return STICKY_NONE;
        if (levelAdapter.getItems() == null || position + 1 >= levelAdapter.getItems().size()) return STICKY_NONE;
        YQChapterLevelDetail nextLevelDetail = (YQChapterLevelDetail) levelAdapter.getItems().get(position + 1);
        if (nextLevelDetail.isChapter()) {
            return STICKY_CHAPTER;
        } else {
            return STICKY_LEVEL;
        }
    }

    private void updateStickyHeader(int position) {
        // A first visible position of -1, as LinearLayoutManager returns when no row is visible,
        // is treated as 0.
        if (position < 0) position = 0;
        int type = getStickyType(position);
        if (levelAdapter != null && levelAdapter.getItems() != null && levelAdapter.getItems().size() != 0) {
            YQChapterLevelDetail chapterLevelDetail = (YQChapterLevelDetail) levelAdapter.getItems().get(position);
            stickyHeaderView.setText(chapterLevelDetail.getChapter());
        }
        switch (type) {
            case STICKY_NONE:
                stickyVisible = false;
                break;
            case STICKY_LEVEL:
                // The title is laid out again only if it has moved, which puts it back at the top
                // after a chapter push.
                if (stickyHeaderView.getTop() != 0) {
                    stickyHeaderView.layout(0, 0, headerWidth, headerHeight);
                }
                stickyVisible = true;
                break;
            case STICKY_CHAPTER:
                int chapterOffset;
                // Example: with a 48 px title and the first child's bottom at 30 px, the offset is
                // -18. The title is laid out from -18 to 30, so its bottom meets the incoming
                // chapter row. Once that bottom reaches 48 or more, the offset is 0.
                View firstItem = getChildAt(0);
                int top = firstItem.getBottom();
                int stickyHeight = stickyHeaderView.getHeight();
                if (top < stickyHeight) {
                    chapterOffset = top - stickyHeight;
                } else {
                    chapterOffset = 0;
                }
                if (stickyHeaderView.getTop() != chapterOffset) {
                    stickyHeaderView.layout(0, chapterOffset, headerWidth, headerHeight + chapterOffset);
                }
                stickyVisible = true;
                break;
        }
    }

    private void init(Context context) {
        // Every constructor installs the scroll listener and a LinearLayoutManager, which the
        // scroll code and onLayout cast to.
        addOnScrollListener(scrollListener);
        setLayoutManager(new LinearLayoutManager(context));
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the title after the children keeps it above the rows.
        super.dispatchDraw(canvas);
        if (stickyVisible) {
            drawChild(canvas, stickyHeaderView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Resets the title to the top, then lets updateStickyHeader move or hide it for the
        // current scroll state.
        stickyHeaderView.layout(0, 0, headerWidth, headerHeight);
        updateStickyHeader(((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // The title is measured with the list's own specs, and its measured size is kept for
        // layout.
        measureChild(stickyHeaderView, widthSpec, heightSpec);
        headerWidth = stickyHeaderView.getMeasuredWidth();
        headerHeight = stickyHeaderView.getMeasuredHeight();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The cast means any adapter passed in must be a YQMissionDetailLevelListAdapter, whose
        // items getStickyType and updateStickyHeader read.
        levelAdapter = (YQMissionDetailLevelListAdapter) adapter;
    }

    public void setStickyHeaderView(View view) {
        // Layout params are set on the passed view, but only its child with id
        // mission_detail_chapter is kept and used as the title.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        stickyHeaderView = view.findViewById(R.id.mission_detail_chapter);
    }
}
