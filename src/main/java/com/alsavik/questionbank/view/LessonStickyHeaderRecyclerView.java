/*
 * Pins a section title over the rows of a lesson list, taken from the lesson at the first visible
 * position. onMeasure and onLayout size and place a header TextView that is never added as a
 * child, and dispatchDraw paints it on top of the rows while headerVisible is set. After every
 * layout pass, updateHeader picks the title, decides whether the header shows, and pushes it up
 * when the next row is a folder. setHeaderView must run before the first measure pass, because
 * onMeasure and onLayout use headerText without a null check.
 */
package com.alsavik.questionbank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavik.questionbank.R;
import com.alsavik.questionbank.adapter.LessonBaseAdapter;
import com.alsavik.questionbank.adapter.LessonListAdapter;
import com.alsavik.questionbank.adapter.LessonSectionAdapter;
import com.alsavik.questionbank.adapter.LessonTreeAdapter;
import com.alsavik.questionbank.model.Lesson;

public class LessonStickyHeaderRecyclerView extends BaseRecyclerView {

    /**
     * Set only by setAdapter, and only for the three lesson adapter types; its items are cast to
     * Lesson.
     */
    private LessonBaseAdapter lessonAdapter;

    private View headerView;
    private TextView headerText;
    private int headerWidth;
    private int headerHeight;
    /**
     * Written by updateHeader and read by dispatchDraw.
     */
    private boolean headerVisible;

    public LessonStickyHeaderRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public LessonStickyHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LessonStickyHeaderRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Field initializers run after the superclass constructor and before init, so this listener
     * already exists when init registers it.
     */
    private RecyclerView.OnScrollListener scrollListener = new LessonScrollListener(this);

    private void updateHeader(int firstVisiblePosition) {

        if (firstVisiblePosition < 0) {
            firstVisiblePosition = 0;
        }

        // Modes: 0 hides the header, 1 pins it at the top, 2 slides it up because the row after
        // the first visible one is a folder.
        int mode = 0;

        // Position 0 always hides the header, and that includes -1 (no visible item from
        // findFirstVisibleItemPosition) after it is clamped to 0.
        if (firstVisiblePosition <= 0) {
            mode = 0;
        } else if (lessonAdapter.getItemCount() <= 0) {
            mode = 0;
        } else if (firstVisiblePosition + 1 < lessonAdapter.getItems().size()
                && ((Lesson) lessonAdapter.getItems().get(firstVisiblePosition + 1)).isTypeFolder()) {
            mode = 2;
        } else {
            mode = 1;
        }

        // The title follows the first visible lesson even when the chosen mode hides the header.
        if (lessonAdapter != null && lessonAdapter.getItemCount() > 0) {
            Lesson lesson = (Lesson) lessonAdapter.getItems().get(firstVisiblePosition);
            String headerTitle = lesson.getTypeName();
            headerText.setText(headerTitle);
        }

        switch (mode) {
            case 0:
                headerVisible = false;
                break;

            case 1:
                if (headerText.getTop() != 0) {
                    headerText.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;

            case 2:
                // getChildAt(0) is the top row on screen. Example: its bottom at 30 px with a 50
                // px header gives newTop -20, so the header's bottom lines up with that row's
                // bottom and scrolls off as the folder row rises.
                int nextSectionTop = getChildAt(0).getBottom();
                int textViewHeight = headerText.getHeight();
                int newTop = 0;
                if (nextSectionTop < textViewHeight) {
                    newTop = nextSectionTop - textViewHeight;
                }
                if (headerText.getTop() != newTop) {
                    headerText.layout(0, newTop, headerWidth, newTop + headerHeight);
                }
                headerVisible = true;
                break;
        }
    }

    private void init(Context context) {
        addOnScrollListener(scrollListener);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public final void setHeaderView(View headerView) {
        this.headerView = headerView;
        this.headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only this TextView is measured, laid out and drawn; the container only supplies it and
        // gets width-filling layout params.
        headerText = (TextView) this.headerView.findViewById(R.id.header_text);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so it sits above them, at the position updateHeader last gave
            // it.
            drawChild(canvas, headerText, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reset to the top first so updateHeader starts without an old push-up offset, then
        // evaluated for the current first visible item.
        headerText.layout(0, 0, headerWidth, headerHeight);
        updateHeader(((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header is measured against the list's own specs, so it can be as wide as the list.
        measureChild(headerText, widthMeasureSpec, heightMeasureSpec);
        headerWidth = headerText.getMeasuredWidth();
        headerHeight = headerText.getMeasuredHeight();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type, and null, leaves lessonAdapter at its previous value.
        if (adapter instanceof LessonSectionAdapter) {
            lessonAdapter = (LessonSectionAdapter) adapter;
        } else if (adapter instanceof LessonTreeAdapter) {
            lessonAdapter = (LessonTreeAdapter) adapter;
        } else if (adapter instanceof LessonListAdapter) {
            lessonAdapter = (LessonListAdapter) adapter;
        }
    }
}
