package com.zalravia.diamond;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.logicprocessor.model.crystal.YQTaskMyModel;

import java.util.List;

/**
 * The type Yq pinned header list view.
 */
public class YQPinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private View pinnedHeaderView;

    private boolean headerVisible;

    /**
     * The State none.
     */
    private static final int STATE_NONE = 0;
    /**
     * The State normal.
     */
    private static final int STATE_NORMAL = 1;
    /**
     * The State section.
     */
    private static final int STATE_SECTION = 2;

    /**
     * The Adapter.
     */
    private MakeDiamondAdapter adapter;

    private int headerWidth;
    private int headerHeight;

    private TextView headerTitle;

    /**
     * Instantiates a new Yq pinned header list view.
     *
     * @param context the context
     */
    public YQPinnedHeaderListView(Context context) {
        super(context);
        setupScrollListener();
    }

    /**
     * Instantiates a new Yq pinned header list view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public YQPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScrollListener();
    }

    /**
     * Instantiates a new Yq pinned header list view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public YQPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupScrollListener();
    }

    /**
     * Update pinned header.
     *
     * @param firstVisibleItem the first visible item
     */
    private void updatePinnedHeader(int firstVisibleItem) {
        // Repositions the pinned header for the row now at the top of the list. Does nothing until
        // setPinnedHeaderView has been called.
        if (pinnedHeaderView == null) {
            return;
        }

        int state = getItemState(firstVisibleItem);
        // The title always follows the top visible row, even when the state hides the header.
        setHeaderData(firstVisibleItem);

        switch (state) {

            case STATE_NONE:
                headerVisible = false;
                break;

            case STATE_NORMAL:
                // Lays the header out again only if it has moved, so most scroll events skip the
                // layout call.
                if (pinnedHeaderView.getTop() != 0) {
                    pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;

            case STATE_SECTION:
                // The next row starts a section, so the header is pushed up by the top row's
                // bottom edge. Example: header height 60 and top row bottom 20 give top = 20 - 60
                // = -40, so only the lower 20 px show. A bottom of 60 or more keeps it at 0.
                int nextSectionTop = getChildAt(0).getBottom();
                int headerHeight = pinnedHeaderView.getHeight();

                int top = ((nextSectionTop < headerHeight) ? (nextSectionTop - headerHeight) : 0);

                if (pinnedHeaderView.getTop() != top) {
                    pinnedHeaderView.layout(0, top, headerWidth, this.headerHeight + top);
                }

                headerVisible = true;
                break;
        }

    }

    /**
     * Gets item state.
     *
     * @param firstVisibleItem the first visible item
     * @return the item state
     */
    private int getItemState(int firstVisibleItem) {
        // A negative position or an empty adapter gives STATE_NONE, which hides the header.
        if (firstVisibleItem < 0) {
            return STATE_NONE;
        }
        if (adapter.getCount() == 0) {
            return STATE_NONE;
        }
        List<YQTaskMyModel.TaskGroups.Tasks> mList = adapter.getItems();
        // Checks the row after the top one. If that row is a section title, the header has to
        // slide out. The last row has no row after it.
        if (firstVisibleItem + 1 >= mList.size()) {
            return STATE_NORMAL;
        }
        YQTaskMyModel.TaskGroups.Tasks taskGroups = mList.get(firstVisibleItem + 1);
        if (taskGroups.isSectionTitle()) {
            return STATE_SECTION;
        }
        return STATE_NORMAL;
    }

    /**
     * Setup scroll listener.
     */
    private void setupScrollListener() {
        // The list listens to its own scrolling so the header is updated on every scroll step.
        setOnScrollListener(this);
    }

    /**
     * Sets header data.
     *
     * @param position the position of the header view
     */
    private void setHeaderData(int position) {
        // A negative position or an empty adapter leaves the previous title in place.
        if (position >= 0 && adapter.getCount() != 0) {
            List<YQTaskMyModel.TaskGroups.Tasks> mList = adapter.getItems();
            YQTaskMyModel.TaskGroups.Tasks taskGroup = mList.get(position);

            String type = taskGroup.getType();
            headerTitle.setText(type);
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so that it covers them. It is never added as a child
        // view.
        super.dispatchDraw(canvas);

        if (headerVisible) {
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            // 把头部View放置在ListView的顶部
            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
            // Applies the scroll-based offset again after the reset above, because layout can run
            // without a scroll event.
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (pinnedHeaderView != null) {
            // The header is measured with the list's own specs. Its size is kept for every later
            // layout call.
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeaderView.getMeasuredWidth();
            headerHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updatePinnedHeader(firstVisibleItem);
    }

    /**
     * Sets pinned header view.
     *
     * @param pinnedHeaderView the pinned header view
     */
    public void setPinnedHeaderView(View pinnedHeaderView) {
        this.pinnedHeaderView = pinnedHeaderView;
        // 为PinnedHeaderView指定默认的LayoutParams
        this.pinnedHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The header must contain a view with id group_name, because setHeaderData writes the
        // title into it.
        headerTitle = this.pinnedHeaderView.findViewById(R.id.group_name);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for any other adapter type. The header logic needs
        // getItems().
        this.adapter = (MakeDiamondAdapter) adapter;
    }
}
