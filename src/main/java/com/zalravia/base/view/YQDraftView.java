/*
 * A finger drawing board that paints strokes into an offscreen bitmap and copies that bitmap to
 * the screen in onDraw. onTouchEvent builds each one-finger stroke as a Path plus a list of
 * points, and on lift saveStrokeToHistory stores it in drawingHistory. undo and redo move entries
 * between drawingHistory and redoHistory, then redrawDrawings replays the whole history. A second
 * finger turns the gesture into dragging the view itself through layout(), which also scrolls two
 * slider cursors that are hidden again 1500 ms after the lift. setDraftData restores saved lists,
 * and saveDraft writes them as JSON to DraftRecordStore.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.ResourceHelper;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.logicprocessor.model.user.YQUserDraftModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All drawing shares one Paint. setMode switches its xfermode and stroke width, and redrawDrawings
 * forces the pen settings temporarily and then restores them. Both cursors are dereferenced
 * without null checks in touch handling, redrawHistory and scrollCursors, so setVerticalCursor and
 * setHorizontalCursor must be called first.
 */
public class YQDraftView extends View {

    /**
     * Once drawingHistory holds 100 strokes, saveStrokeToHistory drops the oldest stroke before
     * adding a new one.
     */
    private static final int MAX_HISTORY_SIZE = 100;
    /**
     * Zero is the single-touch value of multiTouchState, the "no bound set" value of maxWidth and
     * maxHeight, and the edge that dragView compares positions against.
     */
    private static final int DEFAULT_ZERO = 0;

    //双指拖动状态
    public static final int POINTER_COUNT_TWO = 1;
    /**
     * 默认画笔宽度
     */
    private static final float DEFAULT_STROKE_WIDTH = 5f;
    /**
     * 画笔宽度的一半，用于扩展画笔的dirtyrect
     */
    private static final float INVALIDATE_PADDING = DEFAULT_STROKE_WIDTH / 2f;
    /**
     * 双指拖动时上一次的原始触摸坐标
     */
    private int lastRawX, lastRawY;
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 当前手势的路径
     */
    private Path path;
    /**
     * 点手势时上一个点的x坐标
     */
    private float lastX;
    /**
     * 点手势时上一个点的y坐标
     */
    private float lastY;
    /**
     * 绘制的图像缓存bitmap
     */
    private Bitmap cacheBitmap;
    /**
     * 缓存bitmap对应的canvas
     */
    private Canvas cacheCanvas;
    /**
     * 绘制路径记录list
     */
    private List<YQUserDraftModel.DrawingInfo> drawingHistory;
    /**
     * 回退路径记录list
     */
    private List<YQUserDraftModel.DrawingInfo> redoHistory;
    /**
     * YQDraftView移动到当前位置的布局记录list
     */
    private List<YQUserDraftModel.LayoutInfo> layoutInfos;
    /**
     * Xfermode
     */
    private Xfermode srcXfermode, clearXfermode;
    /**
     * 画笔宽度
     */
    private int penSize;
    /**
     * 橡皮宽度
     */
    private int eraserSize;
    /**
     * 当前是否有已绘制的笔画
     */
    private boolean hasDrawn;
    /**
     * 当前编辑草稿的回调
     */
    private DraftCallback callback;
    /**
     * 画笔的颜色attr
     */
    private int penColorAttr;
    /**
     * draftView布局位置所能到达的最大宽度
     */
    private int maxWidth;
    /**
     * draftView布局位置所能到达的最大高度
     */
    private int maxHeight;
    /**
     * 垂直滚动cursor
     */
    private YQSliderCursor verticalCursor;
    /**
     * 水平滚动cursor
     */
    private YQSliderCursor horizontalCursor;
    /**
     * 透明度
     */
    private int penAlpha = 255;
    /**
     * 是否是多点操作
     */
    private int multiTouchState = DEFAULT_ZERO;
    /**
     * cursor隐藏延迟的handler
     */
    private Handler handler;
    /**
     * 顶部垂直偏移量，用于计算cursor滚动距离
     */
    private int topVerticalOffset = 0;
    /**
     * 是否需要初始化画板已经绘制的路径
     */
    private boolean haveHistoryRecord = false;
    /**
     * 画笔模式
     */
    private DrawMode mode = DrawMode.DRAW;
    /**
     * 这次手势是否已经有笔画产生
     */
    boolean hasStroke = false;
    /**
     * 当前笔画经过的点，用于保存和恢复路径
     */
    private List<YQUserDraftModel.DrawingInfo.MoveLine> currentMoveLines;

    /**
     * Posted 1500 ms after a two-finger gesture lifts. ACTION_POINTER_DOWN removes it so the
     * cursors stay visible while a new drag begins, and saveDraft removes all pending callbacks.
     */
    private Runnable hideCursorsRunnable = new Runnable() {
        @Override
        public void run() {
            verticalCursor.setVisibility(INVISIBLE);
            horizontalCursor.setVisibility(INVISIBLE);
        }
    };

    /**
     * Reused on every draw-mode move. It is reset to the segment from the last point to the
     * current one, then widened by the batched points, so only that area is invalidated.
     */
    private final RectF dirtyRect = new RectF();
    /**
     * initPaint runs from the constructors and uses this to resolve the pen color from the theme.
     */
    private Context context;

    /**
     * Every constructor calls initPaint, so paint, handler, layoutInfos and path exist whichever
     * one is used. The cache bitmap is not created here because the view has no size before
     * layout.
     */
    public YQDraftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    public YQDraftView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public YQDraftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    /**
     * 当前是否有可恢复的撤销记录
     *
     * @return boolean
     */
    public boolean hasRedoRecords() {
        // redoHistory is created lazily by undo or setDraftData, so null counts as empty.
        return redoHistory != null && redoHistory.size() > 0;
    }

    /**
     * 当前是否有路径记录存在
     *
     * @return boolean
     */
    public boolean hasUndoRecords() {
        return drawingHistory != null && drawingHistory.size() > 0;
    }

    public int getEraserSize() {
        return eraserSize;
    }

    public DrawMode getMode() {
        return mode;
    }

    public int getPenAlpha() {
        return penAlpha;
    }

    public int getPenColor() {
        // Reads from the paint, so the value includes the alpha that setPenColor or setPenAlpha
        // applied.
        return paint.getColor();
    }

    public int getPenSize() {
        return penSize;
    }

    /**
     * 清空绘制路径数据、视图
     */
    public void clearAll() {
        // Does nothing until the cache bitmap exists, which happens on the first stroke or in
        // setDraftData. layoutInfos is left untouched, so the dragged position survives a clear.
        if (cacheBitmap != null) {
            if (drawingHistory != null) {
                drawingHistory.clear();
            }
            if (redoHistory != null) {
                redoHistory.clear();
            }
            hasDrawn = false;
            // Erasing the pixels in place keeps cacheCanvas bound to the same bitmap.
            cacheBitmap.eraseColor(Color.TRANSPARENT);
            invalidate();
            notifyDraftChanged();
        }
    }

    /**
     * 从绘制缓存生成位图
     *
     * @return bitmap
     */
    public Bitmap getDrawingBitmap() {
        // Relies on setDrawingCacheEnabled(true) from initPaint. The copy is made before
        // destroyDrawingCache releases the cache.
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        destroyDrawingCache();
        return bitmap;
    }

    /**
     * 设置草稿板需要绘制的数据，路径，layout等
     *
     * @param drawHistoryList 路径
     * @param redoHistoryList 撤销记录
     * @param layoutInfoList  布局信息即位置等
     */
    public void setDraftData(List<YQUserDraftModel.DrawingInfo> drawHistoryList,
                             List<YQUserDraftModel.DrawingInfo> redoHistoryList,
                             List<YQUserDraftModel.LayoutInfo> layoutInfoList) {
        // Each list replaces the current one only when it is non-empty, and it is kept by
        // reference. A null or empty argument leaves the existing list in place, so this method
        // cannot clear history.
        if (drawHistoryList != null && drawHistoryList.size() > 0) {
            drawingHistory = drawHistoryList;
            hasDrawn = true;
        }
        if (redoHistoryList != null && redoHistoryList.size() > 0) {
            redoHistory = redoHistoryList;
        }
        if (layoutInfoList != null && layoutInfoList.size() > 0) {
            layoutInfos = layoutInfoList;
        }
        // The cache bitmap is sized from getWidth and getHeight, and Bitmap.createBitmap throws
        // for a zero size, so this must run after the view has been laid out.
        if (cacheBitmap == null) {
            createCacheBitmap();
        }

        // The saved position is applied inside redrawHistory's check for strokes, so a draft that
        // has only redo or layout data is invalidated and reported but not moved.
        if ((drawHistoryList != null && drawHistoryList.size() > 0)
                || (redoHistoryList != null && redoHistoryList.size() > 0)
                || (layoutInfoList != null && layoutInfoList.size() > 0)) {
            redrawHistory(cacheCanvas);
            invalidate();
            notifyDraftChanged();
        }
    }

    private void notifyDraftChanged() {
        if (callback != null) {
            callback.onDraftChanged();
        }
    }

    /**
     * Rebuilds each stored stroke from its points and paints it onto cacheCanvas with the paint's
     * current settings.
     */
    private void redrawHistory(Canvas canvas) {
        if (drawingHistory != null && drawingHistory.size() > 0) {
            for (YQUserDraftModel.DrawingInfo info : drawingHistory) {
                if (info != null && info.getMoveLineList() != null && info.getMoveLineList().size() != 0) {
                    // moveTo the first point, then lineTo every point, including the first again.
                    // The contour is appended to the path's existing content, not substituted for
                    // it.
                    info.getPath().moveTo(info.getMoveLineList().get(0).getX(), info.getMoveLineList().get(0).getY());
                    for (YQUserDraftModel.DrawingInfo.MoveLine moveLine : info.getMoveLineList()) {
                        info.getPath().lineTo(moveLine.getX(), moveLine.getY());
                    }
                    drawPath(info.getPath(), paint, cacheCanvas);
                }
            }
            // The cursors are hidden while restoring; dragging shows them again.
            horizontalCursor.setVisibility(INVISIBLE);
            verticalCursor.setVisibility(INVISIBLE);
            if (layoutInfos != null && layoutInfos.size() > 0) {
                // The move is deferred through the cursor's message queue so it runs after the
                // current pass. Only entry 0 is read because dragView keeps a single LayoutInfo.
                verticalCursor.post(new Runnable() {
                    @Override
                    public void run() {
                        YQDraftView.this.layout(layoutInfos.get(0).getLeft(), layoutInfos.get(0).getTop(),
                                layoutInfos.get(0).getRight(), layoutInfos.get(0).getBottom());
                        scrollCursors(layoutInfos.get(0).getLeft(), layoutInfos.get(0).getTop());
                    }
                });
            }
        }
    }

    /**
     * 按历史触摸点扩展脏矩形
     *
     * @param x x
     * @param y y
     */
    private void expandDirtyRect(float x, float y) {
        // The else-if is enough because resetDirtyRect leaves left ≤ right and top ≤ bottom, so no
        // point can lie beyond both sides. For a horizontal span [10, 20], x = 5 sets left to 5
        // and x = 25 sets right to 25.
        if (x < dirtyRect.left) {
            dirtyRect.left = x;
        } else if (x > dirtyRect.right) {
            dirtyRect.right = x;
        }

        if (y < dirtyRect.top) {
            dirtyRect.top = y;
        } else if (y > dirtyRect.bottom) {
            dirtyRect.bottom = y;
        }
    }

    private void createCacheBitmap() {
        // ARGB_4444 keeps the alpha channel that CLEAR erasing needs. The bitmap is not resized if
        // the view's size changes later.
        cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        cacheCanvas = new Canvas(cacheBitmap);
    }

    /**
     * 初始paint，canvas等
     */
    private void initPaint() {
        // getDrawingBitmap depends on this cache.
        setDrawingCacheEnabled(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The pen is 4 dp and the eraser 30 dp, both converted to pixels.
        penSize = ResourceHelper.getInstance().dpToPxApply(4);
        eraserSize = ResourceHelper.getInstance().dpToPxApply(30);
        paint.setStrokeWidth(penSize);
        penColorAttr = R.attr.color_000000_e0e0e0;
        TypedValue colorTypedValue = new TypedValue();
        // resolveRefs is true, so resourceId holds the color resource that the theme attribute
        // points to.
        context.getTheme().resolveAttribute(penColorAttr, colorTypedValue, true);
        paint.setColor(ContextCompat.getColor(context, colorTypedValue.resourceId));
        // SRC replaces the pixels under a stroke with the pen color, alpha included, instead of
        // blending with them. CLEAR sets them to transparent, which is how the eraser removes ink.
        srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(srcXfermode);
        // Uses the main looper so that hideCursorsRunnable changes the cursors on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        layoutInfos = new ArrayList<>();
        path = new Path();
    }

    /**
     * Erases the cache and replays every stroke with the current paint in draw mode. Strokes store
     * no color, width or mode, so they are replayed with the pen width and SRC mode. With
     * haveHistoryRecord set, each path is first rebuilt from its points.
     */
    private void redrawDrawings() {
        if (drawingHistory != null) {
            // Every stroke is redrawn from scratch, so the pixels of an undone stroke disappear.
            cacheBitmap.eraseColor(Color.TRANSPARENT);
            // The mode's xfermode and width are saved here and restored after the loop, so eraser
            // mode keeps CLEAR and its width after an undo or redo.
            Xfermode currentXfermode = paint.getXfermode();
            float currentStrokeWidth = paint.getStrokeWidth();
            paint.setXfermode(srcXfermode);
            paint.setStrokeWidth(penSize);
            for (YQUserDraftModel.DrawingInfo info : drawingHistory) {
                if (haveHistoryRecord) {
                    if (info != null && info.getMoveLineList() != null && info.getMoveLineList().size() != 0) {
                        info.getPath().moveTo(info.getMoveLineList().get(0).getX(), info.getMoveLineList().get(0).getY());
                        for (YQUserDraftModel.DrawingInfo.MoveLine moveLine : info.getMoveLineList()) {
                            info.getPath().lineTo(moveLine.getX(), moveLine.getY());
                        }
                        drawPath(info.getPath(), paint, cacheCanvas);
                    }
                } else {
                    drawPath(info.getPath(), paint, cacheCanvas);
                }
            }
            paint.setXfermode(currentXfermode);
            paint.setStrokeWidth(currentStrokeWidth);
            invalidate();
        }
    }

    /**
     * 以上一个点和当前点重置脏矩形
     *
     * @param x  x
     * @param y y
     */
    private void resetDirtyRect(float x, float y) {
        // Runs before lastX and lastY are updated at the end of ACTION_MOVE, so the rect spans
        // from the previous event to the current one. With lastX = 10 and x = 4, left is 4 and
        // right is 10.
        dirtyRect.left = Math.min(lastX, x);
        dirtyRect.right = Math.max(lastX, x);
        dirtyRect.top = Math.min(lastY, y);
        dirtyRect.bottom = Math.max(lastY, y);
    }

    private void saveStrokeToHistory() {
        if (drawingHistory == null) {
            // 缓存当前绘制数组，便于复原
            drawingHistory = new ArrayList<>(MAX_HISTORY_SIZE);
        } else if (drawingHistory.size() == MAX_HISTORY_SIZE) {
            // The 101st stroke removes index 0, and that stroke's pixels disappear at the next
            // replay.
            drawingHistory.remove(0);
        }
        // A copy is stored because the field path is reset after saving and reused for the next
        // gesture.
        Path currentSavePath = new Path(path);
        //当前绘制路径存入操作历史中
        YQUserDraftModel.DrawingInfo drawingInfo = new YQUserDraftModel.DrawingInfo();
        drawingInfo.setPath(currentSavePath);
        // The list itself is stored, not copied. ACTION_DOWN assigns a new list, so a saved list
        // is not appended to afterwards.
        drawingInfo.setMoveLineList(currentMoveLines);
        drawingHistory.add(drawingInfo);
        hasDrawn = true;
        notifyDraftChanged();
    }

    /**
     * 使用两个手指移动yqdraftview，当左右，上下时影响cursor的移动
     *
     * @param event
     */
    private void dragView(MotionEvent event) {
        // Uses raw screen coordinates because the view itself moves; local coordinates would shift
        // along with it.
        int dx = (int) event.getRawX() - lastRawX;
        int dy = (int) event.getRawY() - lastRawY;
        int mLeft = getLeft() + dx;
        int mTop = getTop() + dy;
        int mRight = getRight() + dx;
        int mBottom = getBottom() + dy;
        //右、下边界不能超过最大宽高
        if (maxWidth != DEFAULT_ZERO && maxHeight != DEFAULT_ZERO) {
            if (mLeft < DEFAULT_ZERO) {
                mRight = mLeft + getWidth();
            }
            // The right edge is clamped and the width kept. With maxWidth = 1000, width 800 and
            // mRight = 1020, right becomes 1000 and left becomes 200.
            if (mRight > maxWidth) {
                mRight = maxWidth;
                mLeft = maxWidth - getWidth();
            }
            if (mTop < DEFAULT_ZERO) {
                mBottom = mTop + getHeight();
            }
            if (mBottom > maxHeight) {
                mBottom = maxHeight;
                mTop = maxHeight - getHeight();
            }
        }
        // With left = -300 and right = 500, maxHorizontalDx = 1000 - 300 = 700. With top = -900
        // and bottom = 100, maxVerticalDy = -800.
        int maxHorizontalDx = Math.abs(mRight) * 2 + mLeft;
        int maxVerticalDy = Math.abs(mBottom) + mTop;
        // Only positions with left and top at or below zero are accepted, and a negative
        // maxHorizontalDx or maxVerticalDy is rejected, so the second example above is dropped. A
        // rejected event leaves lastRawX and lastRawY as they were, so the next move measures from
        // the last accepted point.
        if (mTop > DEFAULT_ZERO || mLeft > DEFAULT_ZERO || maxHorizontalDx < DEFAULT_ZERO || maxVerticalDy < DEFAULT_ZERO) {
            return;
        }
        layout(mLeft, mTop, mRight, mBottom);
        //重复利用，记录布局位移
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
        //计算滚动cursor位置
        scrollCursors(mLeft, mTop);
        //记录布局位置
        layoutInfos.clear();
        // Only the latest position is kept. saveDraft persists it and redrawHistory restores entry
        // 0.
        layoutInfos.add(0, new YQUserDraftModel.LayoutInfo(mLeft, mTop, mRight, mBottom));
    }

    /**
     * 恢复重置画板的位置到初始默认位置
     */
    public void resetPosition() {
        // layoutInfos is not cleared, so a later saveDraft still stores the last dragged position.
        layout(0, 0, getWidth(), getHeight());
        verticalCursor.scrollTo(0, 0);
        horizontalCursor.scrollTo(0, 0);
    }

    public void redo() {
        // Last in, first out: the most recently undone stroke returns to the end of
        // drawingHistory, and then the whole history is replayed.
        int size = redoHistory == null ? 0 : redoHistory.size();
        if (size > 0) {
            YQUserDraftModel.DrawingInfo item = redoHistory.remove(size - 1);
            if (drawingHistory == null) {
                drawingHistory = new ArrayList<>();
            }
            drawingHistory.add(item);
            hasDrawn = true;
            redrawDrawings();
            notifyDraftChanged();
        }
    }


    public void saveDraft(String draftId, String draftName) {
        // An empty or null history is saved as an empty string. layoutInfos is always serialized
        // because initPaint creates it and it is never set to null.
        String drawingHistoryJson = drawingHistory != null && drawingHistory.size() > 0 ? YQGsonUtils.toJson(drawingHistory) : "";
        String redoHistoryJson = redoHistory != null && redoHistory.size() > 0 ? YQGsonUtils.toJson(redoHistory) : "";
        String layoutInfosJson = YQGsonUtils.toJson(layoutInfos);
        DraftRecordStore.getInstance().saveDraft(draftId, draftName, drawingHistoryJson,
                redoHistoryJson, layoutInfosJson);
        if (handler != null) {
            // Removes any pending hideCursorsRunnable as well, so the cursors keep their current
            // visibility.
            handler.removeCallbacksAndMessages(null);
        }
    }


    public void setDraftCallback(DraftCallback callback) {
        this.callback = callback;
    }

    /**
     * The paint is not updated here. The new width takes effect the next time setMode switches to
     * ERASER.
     */
    public void setEraserSize(int eraserSize) {
        this.eraserSize = eraserSize;
    }

    public void setHaveHistoryRecord(boolean haveHistoryRecord) {
        this.haveHistoryRecord = haveHistoryRecord;
    }

    public void setHorizontalCursor(YQSliderCursor horizontalCursor) {
        this.horizontalCursor = horizontalCursor;
    }

    public void setMode(DrawMode mode) {
        // Setting the same mode again does nothing, so the paint keeps any changes made since the
        // last switch.
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;
        if (this.mode == DrawMode.DRAW) {
            paint.setXfermode(srcXfermode);
            paint.setStrokeWidth(penSize);
            paint.setAlpha(penAlpha);
        } else {
            // The eraser draws with CLEAR at eraserSize and leaves the paint's alpha unchanged.
            paint.setXfermode(clearXfermode);
            paint.setStrokeWidth(eraserSize);
        }
    }

    public void setPenAlpha(int penAlpha) {
        this.penAlpha = penAlpha;
        // The value is always stored but reaches the paint only in draw mode; setMode applies it
        // again when switching back to DRAW.
        if (this.mode == DrawMode.DRAW) {
            paint.setAlpha(penAlpha);
        }
    }

    public void setPenColor(int color) {
        // Paint.setColor also replaces the alpha with the color's own, so the pen alpha is applied
        // again afterwards.
        paint.setColor(color);
        paint.setAlpha(penAlpha);
    }

    public void setPenRawSize(int penSize) {
        this.penSize = penSize;
        // In eraser mode only the stored size changes, and setMode applies it on the next switch
        // to DRAW.
        if (this.mode == DrawMode.DRAW) {
            paint.setStrokeWidth(penSize);
        }
    }

    public void setTopVerticalOffset(int topVerticalOffset) {
        this.topVerticalOffset = topVerticalOffset;
    }

    public void setVerticalCursor(YQSliderCursor verticalCursor) {
        this.verticalCursor = verticalCursor;
    }

    /**
     * 移动YQDraftView最大移动范围
     *
     * @param maxWidth  maxWidth
     * @param maxHeight maxHeight
     */
    public void setBounds(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * 根据画板位置滑动两个滑动cursor
     *
     * @param newLeft newLeft
     * @param newTop  newTop
     */
    public void scrollCursors(float newLeft, float newTop) {
        // Example: maxHeight = 1000 and topVerticalOffset = 100 give maxBottomRightHeight = 800
        // and unitViewTranslateY = 2400 / 800 = 3. newTop = -300 then scrolls the vertical cursor
        // by 100, and newLeft = -300 scrolls the horizontal cursor by 100. maxHeight must differ
        // from twice the offset, otherwise this integer division throws.
        int maxBottomRightHeight = maxHeight - topVerticalOffset * 2;
        int unitViewTranslateY = (topVerticalOffset * 2 + maxHeight) * 2 / maxBottomRightHeight;
        int scrollCursorY = (int) Math.abs(newTop / unitViewTranslateY);
        int scrollCursorX = (int) Math.abs(newLeft / 3.0F);
        verticalCursor.scrollTo(0, -scrollCursorY);
        horizontalCursor.scrollTo(-scrollCursorX, 0);
        invalidate();
    }

    /**
     * 绘制画笔已走过的路径数据
     *
     * @param path  path
     * @param paint paint
     * @param canvas canvas
     */
    public void drawPath(Path path, Paint paint, Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    public void undo() {
        // An empty or null history makes undo a no-op.
        int size = drawingHistory == null ? 0 : drawingHistory.size();
        if (size > 0) {
            YQUserDraftModel.DrawingInfo removeItem = drawingHistory.remove(size - 1);
            if (redoHistory == null) {
                redoHistory = new ArrayList<>(MAX_HISTORY_SIZE);
            }
            // Removing the last stroke sets hasDrawn to false, which stops the eraser from
            // drawing.
            if (size == 1) {
                hasDrawn = false;
            }
            redoHistory.add(removeItem);
            redrawDrawings();
            notifyDraftChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            // The cache is drawn unscaled at the view's origin.
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
    }

    /**
     * 处理绘制、擦除及双指拖动手势
     *
     * @param event event
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false on a disabled view lets the parent handle the events.
            return false;
        }
        //区分多点触控和单点触控
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        // Dragging needs exactly two pointers, so a third finger pauses the drag.
        boolean isPointTwo = event.getPointerCount() == 2;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each ACTION_DOWN starts a single-touch gesture: it clears the drag flag and the
                // stroke flag and seeds both the path and the point list with the touch point.
                multiTouchState = DEFAULT_ZERO;
                hasStroke = false;
                lastX = x;
                lastY = y;
                if (path == null) {
                    path = new Path();
                }
                path.reset();
                path.moveTo(x, y);
                currentMoveLines = new ArrayList<>();
                currentMoveLines.add(new YQUserDraftModel.DrawingInfo.MoveLine(x, y));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                // The rest of the gesture becomes a drag. Any stroke begun before the second
                // finger is not saved on lift, because ACTION_UP saves only when multiTouchState
                // is zero.
                multiTouchState = POINTER_COUNT_TWO;
                //显示cursor
                verticalCursor.setVisibility(VISIBLE);
                horizontalCursor.setVisibility(VISIBLE);
                if (handler != null) {
                    handler.removeCallbacks(hideCursorsRunnable);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //根据不同的绘画情况分别处理
                if (mode == DrawMode.DRAW) {
                    if (multiTouchState == POINTER_COUNT_TWO) {
                        if (isPointTwo) {
                            dragView(event);
                        }
                    } else {
                        hasStroke = true;
                        resetDirtyRect(x, y);
                        // Points that Android batched since the last event are added too, so fast
                        // strokes follow the finger.
                        int historySize = event.getHistorySize();
                        float historicalX, historicalY;
                        for (int i = 0; i < historySize; i++) {
                            historicalX = event.getHistoricalX(i);
                            historicalY = event.getHistoricalY(i);
                            expandDirtyRect(historicalX, historicalY);
                            currentMoveLines.add(new YQUserDraftModel.DrawingInfo.MoveLine(historicalX, historicalY));
                            path.lineTo(historicalX, historicalY);
                        }
                        currentMoveLines.add(new YQUserDraftModel.DrawingInfo.MoveLine(x, y));
                        path.lineTo(x, y);
                        if (cacheBitmap == null) {
                            createCacheBitmap();
                        }
                        // The whole path is drawn again on each move. With SRC, pixels the path
                        // already covered are rewritten with the same color instead of being
                        // darkened.
                        cacheCanvas.drawPath(path, paint);
                        // Only the touched area is redrawn, padded by half the stroke width on each side.
                        float padding = Math.max(INVALIDATE_PADDING, paint.getStrokeWidth() / 2f);
                        invalidate((int) (dirtyRect.left - padding),
                                (int) (dirtyRect.top - padding),
                                (int) (dirtyRect.right + padding),
                                (int) (dirtyRect.bottom + padding));
                    }
                } else {
                    // Eraser strokes are smoothed with a quadratic curve. Its control point is the
                    // last point and its end is the midpoint, so last (0,0) and current (10,4) end
                    // the curve at (5,2).
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    if (cacheBitmap == null) {
                        createCacheBitmap();
                    }
                    //没有已绘制的笔画时橡皮擦不进行绘制
                    if (mode == DrawMode.ERASER && !hasDrawn) {
                        // Returning here skips the lastX and lastY update, so the curve's control
                        // point stays at the last stored point.
                        return true;
                    }
                    cacheCanvas.drawPath(path, paint);
                    // The eraser invalidates the whole view, not a dirty rect.
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                //根据不同的绘画情况分别处理，保存笔画记录等
                if (mode == DrawMode.DRAW || hasDrawn) {
                    if (multiTouchState == DEFAULT_ZERO && hasStroke) {
                        // A new stroke ends the redo chain.
                        if (redoHistory != null) {
                            redoHistory.clear();
                        }
                        saveStrokeToHistory();
                        // 重置当前路径
                        path.reset();
                    }
                    if (multiTouchState == POINTER_COUNT_TWO) {
                        if (handler != null) {
                            handler.postDelayed(hideCursorsRunnable, 1500);
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Every event is consumed so that the following MOVE and UP events keep arriving.
        return true;
    }

    /**
     * 草稿板状态变化的回调接口
     */
    public interface DraftCallback {

        /**
         * Called after clearAll, setDraftData, a saved stroke, undo and redo. Dragging does not
         * call it.
         */
        void onDraftChanged();

    }

    //绘画模式
    public enum DrawMode {
        /**
         * Only DRAW records strokes and allows two-finger dragging. ERASER draws with CLEAR at the
         * eraser width.
         */
        DRAW, ERASER
    }

}
