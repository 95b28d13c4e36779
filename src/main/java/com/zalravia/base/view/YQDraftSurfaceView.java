/*
 * Provides a transparent SurfaceView drawn above the window, for freehand pen and eraser strokes
 * with undo, redo, two-finger panning, saving and restoring. Touch moves extend one shared Path
 * that is never reset between strokes, so it builds up every stroke. On finger up, a copy of that
 * cumulative Path goes into pathHistory, and the stroke's MoveLine points go into drawings. Undo
 * and redo move the last entry between these lists and the redo lists. drawRunnable then repaints
 * only the newest snapshot on a thread pool and makes it the working Path. Pans shift the view's
 * layout and scroll two YQSliderCursor views, which must be set before a two-finger touch, a
 * layout restore or a reset; changes are reported through DraftCallback.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.zalravia.R;
import com.zalravia.base.utils.AppConfig;
import com.zalravia.cache.DraftRecordStore;
import com.zalravia.logicprocessor.model.user.YQUserDraftModelForPath;
import com.zalravia.logicprocessor.model.user.YQUserDraftSurfaceViewModel;
import com.zalravia.logicprocessor.model.utils.YQGsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YQDraftSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private int boundsWidth, boundsHeight;
    private Context context;
    /**
     * Theme attribute that init resolves against the current theme to get the starting pen colour.
     */
    private int penColorAttr = R.attr.color_000000_e0e0e0;
    /**
     * Value pointerMode takes while a second finger is down; in that state moves never draw, they
     * only pan.
     */
    public static final int ERASER_MODE = 1;
    /**
     * penAlpha starts fully opaque and is applied again whenever the paint returns to DRAW or gets
     * a new colour.
     */
    private int penSize, eraserSize, penAlpha = 255;
    private Bitmap bitmap;
    /**
     * downX/downY keep the ACTION_DOWN point so a tap can be detected; lastX/lastY keep the
     * previous point, which is the control point of each quadratic segment.
     */
    private float lastX, lastY, downX, downY;
    private Canvas canvas;
    /**
     * Cap on pathHistory; recordStroke drops the oldest snapshot once this many are held.
     */
    private static final int MAX_HISTORY = 100;
    private Paint paint;                                    //画笔
    private Path path;
    private Xfermode clearXfermode, srcXfermode;          //黑板擦模式/画笔模式
    /**
     * Redo stack of cumulative path snapshots; the entry at the end is the one redo restores next.
     */
    private List<YQUserDraftModelForPath> undonePaths;
    /**
     * Each entry is a copy of the whole working path at the end of a stroke, so the last entry
     * alone shows everything drawn.
     */
    private List<YQUserDraftModelForPath> pathHistory;
    /**
     * Raw MoveLine points kept in step with pathHistory and undonePaths; these, not the Path
     * objects, are what saveDrawings serializes and restoreDrawings replays.
     */
    private List<YQUserDraftSurfaceViewModel.DrawingInfo> drawings, undoneDrawings;
    private ExecutorService executor;
    private Handler handler;
    private static final int DRAW_MODE = 0;
    private int pointerMode = DRAW_MODE;
    private int touchStartX, touchStartY;
    /**
     * Read only by scrollCursors to scale vertical cursor movement.
     */
    private int topVerticalOffset = 0;
    private YQDraftView.DrawMode mode = YQDraftView.DrawMode.DRAW;
    private YQSliderCursor verticalCursor;
    private YQSliderCursor horizontalCursor;
    private SurfaceHolder surfaceHolder = null;
    /**
     * The entry at index 0 holds the view's left, top, right and bottom after a pan, reset or
     * restore.
     */
    private List<YQUserDraftSurfaceViewModel.LayoutInfo> layouts;
    /**
     * Set on each handled move and cleared on ACTION_DOWN, so ACTION_UP can tell a tap from a
     * stroke.
     */
    private boolean moved;
    volatile boolean panned = false;
    /**
     * With no drawings the eraser neither repaints nor records; undo clears this flag when the
     * last stroke goes.
     */
    private boolean hasDrawings;

    private DraftCallback callback;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Repaints the newest snapshot once the surface exists; before that, lockCanvas returns
        // null and drawRunnable exits without drawing.
        redraw(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * synchronized locks on the view, so redraws queued on the executor never touch the holder,
     * the shared path or the history while touch, undo or redo change them.
     */
    private Runnable drawRunnable = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void run() {
            synchronized (YQDraftSurfaceView.this) {
                //获取画布对象
                Canvas canvas = surfaceHolder.lockCanvas();
                // With no surface there is nothing to draw and no canvas to unlock.
                if (null == canvas) {
                    return;
                }
                //清空画布
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                //从历史记录里面拿出最后一个路径重新绘制
                if (pathHistory != null) {
                    // After undo removes the last stroke, the working path must also be emptied,
                    // or the next stroke would still carry the undone lines.
                    if (pathHistory.size() == 0) {
                        //收集起来的坐标点也要清空
                        path.reset();
                    }
                    if (pathHistory.size() > 0) {
                        // Only the last snapshot is drawn because every snapshot already includes
                        // all earlier strokes.
                        YQUserDraftModelForPath yqUserDraftModelForPath = pathHistory.get(pathHistory.size() - 1);
                        Path midPath = new Path(yqUserDraftModelForPath.getPath());
                        // The copy becomes the working path, so after undo or redo new strokes
                        // continue on top of exactly what is shown.
                        path = midPath;
                        // The paint may be in eraser state (CLEAR, eraserSize). It is forced to
                        // SRC and penSize for the repaint and then restored, so the current mode
                        // is not disturbed.
                        Xfermode currentXfermode = paint.getXfermode();
                        float currentStrokeWidth = paint.getStrokeWidth();
                        paint.setXfermode(srcXfermode);
                        paint.setStrokeWidth(penSize);
                        canvas.drawPath(midPath, paint);
                        paint.setXfermode(currentXfermode);
                        paint.setStrokeWidth(currentStrokeWidth);
                    }
                }
                //将画布提交
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    };

    public YQDraftSurfaceView(Context context) {
        super(context);
        // init needs the context to resolve the theme colour, so it is stored first.
        this.context=context;
        init();
    }

    public YQDraftSurfaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public YQDraftSurfaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    /**
     * Shared setup for all constructors: registers this view as holder callback, sets up the
     * round-capped anti-aliased paint with 4 dp pen and 30 dp eraser widths in pixels, and creates
     * the lists, main-thread handler and executor used later.
     */
    private void init() {
        //获取SurfaceHolder对象
        surfaceHolder = this.getHolder();
        //注册回调方法
        surfaceHolder.addCallback(this);
        //设置缓存
        setDrawingCacheEnabled(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        //设置平滑效果
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        penSize = AppConfig.getInstance().dpToPxApply(4.0F);
        eraserSize = AppConfig.getInstance().dpToPxApply(30.0F);
        paint.setStrokeWidth(penSize);
        TypedValue typedValue = new TypedValue();
        // The attribute resolves to a colour resource id, which ContextCompat turns into the
        // colour value.
        context.getTheme().resolveAttribute(penColorAttr, typedValue,true);
        int colorFromAttr =  ContextCompat.getColor(context, typedValue.resourceId);
        paint.setColor(colorFromAttr);
        srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(srcXfermode);
        // Main-looper handler used only to delay and cancel hiding the cursors.
        handler = new Handler(Looper.getMainLooper());
        layouts = new ArrayList<>();
        path = new Path();
        // Places the surface above the window with a translucent format, so cleared pixels show
        // the content beneath.
        setZOrderOnTop(true);//置于窗口顶层
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);     //设置为透明格式
        // Each redraw(true) is submitted here; a cached pool can start several repaints at once,
        // and the lock in drawRunnable runs them one at a time.
        executor = Executors.newCachedThreadPool();
        drawings = new ArrayList<>();
        undoneDrawings = new ArrayList<>();
    }

    /**
     * 记录笔迹 用于撤销
     */
    private void recordStroke() {
        // Created lazily; once it holds MAX_HISTORY entries the oldest is removed first, so the
        // list never grows past the cap.
        if (pathHistory == null) {
            pathHistory = new ArrayList<YQUserDraftModelForPath>(MAX_HISTORY);
        } else if (pathHistory.size() == MAX_HISTORY) {
            pathHistory.remove(0);
        }
        // A copy is stored because path keeps growing with later strokes.
        Path toAddPath = new Path(path);
        YQUserDraftModelForPath yqUserDraftModelForPath = new YQUserDraftModelForPath();
        yqUserDraftModelForPath.setPath(toAddPath);
        pathHistory.add(yqUserDraftModelForPath);
        YQUserDraftSurfaceViewModel.DrawingInfo drawingInfo = new YQUserDraftSurfaceViewModel.DrawingInfo();
        // Stores the list created at ACTION_DOWN for this stroke; the next ACTION_DOWN makes a
        // fresh list, so this entry is not changed afterwards.
        drawingInfo.setMoveLineList(moveLines);
        drawings.add(drawingInfo);
        hasDrawings = true;
        notifyCallback();
    }

    /**
     * 撤销最后一笔，移入重做列表
     * */
    public synchronized void undo(){
        // Both stacks are checked because they move in step; an entry is taken from each only when
        // both have one.
        int pathHistorySize = pathHistory == null ? 0 : pathHistory.size();
        int drawingsSize = drawings == null ? 0 : drawings.size();
        if (pathHistorySize > 0 && drawingsSize >0) {
            YQUserDraftModelForPath toUndoPath = pathHistory.remove(pathHistorySize - 1);
            YQUserDraftSurfaceViewModel.DrawingInfo toUndoDrawing = drawings.remove(drawingsSize - 1);
            if (undonePaths == null) {
                undonePaths = new ArrayList<YQUserDraftModelForPath>(MAX_HISTORY);
            }
            if (undoneDrawings == null) {
                undoneDrawings = new ArrayList<YQUserDraftSurfaceViewModel.DrawingInfo>(MAX_HISTORY);
            }
            // Example: with one stroke left, both sizes are 1, so after this removal nothing is
            // drawn and hasDrawings turns false.
            if (pathHistorySize == 1 || drawingsSize==1){
                hasDrawings = false;
            }
            undonePaths.add(toUndoPath);
            undoneDrawings.add(toUndoDrawing);
            // The queued repaint waits for this method's lock, then draws the new last snapshot,
            // or resets path when history is empty.
            redraw(true);
            notifyCallback();
        }
    }

    public int getEraserSize() {
        return eraserSize;
    }

    public YQDraftView.DrawMode getMode() {
        return mode;
    }

    public int getPenAlpha() {
        return penAlpha;
    }

    public int getPenColor() {
        return paint.getColor();
    }

    public int getPenSize() {
        return penSize;
    }

    //重新恢复surface起始位置
    public void resetLayout() {
        // Moves the view back to the origin at its current size, scrolls both cursors to zero and
        // replaces the saved layout with that single origin entry.
        layout(0, 0, getWidth(), getHeight());
        verticalCursor.scrollTo(0, 0);
        horizontalCursor.scrollTo(0, 0);
        layouts.clear();
        layouts.add(0, new YQUserDraftSurfaceViewModel.LayoutInfo(0, 0, getWidth(), getHeight()));
        panned = false;
        notifyCallback();
    }

    public Bitmap getDrawingBitmap() {
        // Copies the drawing cache enabled in init, then discards the cache so the next call
        // builds a fresh one.
        Bitmap bitmap=   Bitmap.createBitmap(getDrawingCache());
        destroyDrawingCache();
        return bitmap;
    }

    public boolean canRedo() {
        // Only the path stacks are checked here; undo and redo also require the matching drawing
        // lists to be non-empty.
        return undonePaths != null && undonePaths.size() > 0;
    }

    public boolean canUndo() {
        return pathHistory != null && pathHistory.size() > 0;
    }

    /**
     * Empties all four lists and the working path. Drawing the reset path then clears the visible
     * surface on the caller's thread, without the executor.
     */
    public void clearAll() {

        if (pathHistory != null) {
            pathHistory.clear();
        }

        if (drawings != null) {
            drawings.clear();
        }

        if (undonePaths != null) {
            undonePaths.clear();
        }

        if (undoneDrawings != null) {
            undoneDrawings.clear();
        }
        hasDrawings = false;
        path.reset();
        drawPathOnSurface(path);
        notifyCallback();
    }

    /**
     * Clears the whole surface and draws the full working path with the current paint, so each
     * move repaints the stroke in progress along with every earlier stroke in path.
     */
    private void drawPathOnSurface(Path path) {
        //获取画布对象
        Canvas canvas = surfaceHolder.lockCanvas();
        if (null == canvas) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //绘制图画
        canvas.drawPath(path, paint);
        //将画布提交
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * Clears only what is visible; history, path and layout stay, so a later redraw shows the
     * drawing again.
     */
    public void clearSurface() {
        //获取画布对象
        Canvas surfaceCanvas = surfaceHolder.lockCanvas();
        if (null == surfaceCanvas) {
            return;
        }
        //清空画布
        surfaceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //将画布提交
        surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
    }

    /**
     * Returns true for every event while enabled, so the rest of the gesture keeps arriving; a
     * disabled view returns false and ignores it.
     */
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        //未启用时不处理事件
        if (!isEnabled()) {
            return false;
        }
        //获取动作
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        // Panning needs exactly two pointers; with three or more, moves neither pan nor draw.
        boolean twoFingers = event.getPointerCount() == 2;

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Raw screen coordinates are used as the pan origin because view-relative ones
                // shift as the view itself moves.
                touchStartX = (int) event.getRawX();
                touchStartY = (int) event.getRawY();
                pointerMode = ERASER_MODE;
                verticalCursor.setVisibility(VISIBLE);
                horizontalCursor.setVisibility(VISIBLE);
                if (handler != null)
                    handler.removeCallbacks(hideCursorsRunnable);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // In ERASER mode nothing is recorded until there is something to erase.
                if (mode == YQDraftView.DrawMode.DRAW || hasDrawings) {
                    if (pointerMode == DRAW_MODE) {
                        //新笔画清空重做记录
                        if (undonePaths != null && undoneDrawings != null) {
                            undonePaths.clear();
                            undoneDrawings.clear();
                        }
                        //原地点按未移动时不记录笔迹
                        if (downX == event.getX() && downY == event.getY() && !moved) {
                        } else {
                            recordStroke();
                        }
                    }
                    if (pointerMode == ERASER_MODE) {
                        // After a two-finger gesture the cursors stay visible for 1500 ms, then
                        // hideCursorsRunnable hides them.
                        if (handler != null)
                            handler.postDelayed(hideCursorsRunnable, 1500);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                moved = false;
                // Each gesture starts in draw state; only a second finger switches it to pan.
                pointerMode = DRAW_MODE;
                //捕获手指触摸按下动作开始绘制
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                // moveTo on the existing path starts a new contour without clearing earlier
                // strokes, which is what keeps path cumulative.
                path.moveTo(lastX, lastY);
                moveLines = new ArrayList<>();
                // The first MoveLine has equal current and previous points; restoreDrawings takes
                // it as the start point when replaying.
                moveLines.add(new YQUserDraftSurfaceViewModel.DrawingInfo.MoveLine(x, y, lastX, lastY));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //move line
                if (mode == YQDraftView.DrawMode.DRAW) {
                    //两个手指触屏时 平移触摸界面
                    if (pointerMode == ERASER_MODE) {
                        if (twoFingers) {
                            panByTouch(event);
                        }
                    } else {
                        //平滑过渡画线
                        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                        moveLines.add(new YQUserDraftSurfaceViewModel.DrawingInfo.MoveLine(x, y, lastX, lastY));
                        drawPathOnSurface(path);
                    }
                } else {
                    //平滑过渡画线
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    // With nothing drawn, this returns before lastX, lastY and moved are updated.
                    if (mode == YQDraftView.DrawMode.ERASER && !hasDrawings) {
                        return true;
                    }
                    drawPathOnSurface(path);
                }
                lastX = x;
                lastY = y;
                moved = true;
                break;
            }
        }

        return true;
    }

    /**
     * Points of the stroke in progress; replaced at each ACTION_DOWN and inside restoreDrawings.
     */
    private List<YQUserDraftSurfaceViewModel.DrawingInfo.MoveLine> moveLines;
    /**
     * Points of the redo stroke being rebuilt in restoreDrawings.
     */
    private List<YQUserDraftSurfaceViewModel.DrawingInfo.MoveLine> redoMoveLines;

    /**
     * Rebuilds state from saved MoveLine lists by replaying the same quadTo steps the touch
     * handler uses. It appends to the current history and redo lists rather than replacing them,
     * and skips null or empty entries.
     */
    public void restoreDrawings(List<YQUserDraftSurfaceViewModel.DrawingInfo> previousDrawings, List<YQUserDraftSurfaceViewModel.DrawingInfo> undoneDrawings, List<YQUserDraftSurfaceViewModel.LayoutInfo> viewInfos) {
        //处理已经画的
        if (previousDrawings != null && previousDrawings.size() > 0) {
            for (YQUserDraftSurfaceViewModel.DrawingInfo eachList : previousDrawings) {
                if (eachList == null || eachList.getMoveLineList() == null || eachList.getMoveLineList().size() == 0) {
                    continue;
                }
                // Fresh list, so each rebuilt DrawingInfo owns its points.
                moveLines = new ArrayList<>();
                //设置起始坐标点
                path.moveTo(eachList.getMoveLineList().get(0).getX(), eachList.getMoveLineList().get(0).getY());
                for (YQUserDraftSurfaceViewModel.DrawingInfo.MoveLine moveLine : eachList.getMoveLineList()) {
                    //平滑过渡画线
                    path.quadTo(moveLine.getmLastX(), moveLine.getmLastY(), (moveLine.getX() + moveLine.getmLastX()) / 2, (moveLine.getY() + moveLine.getmLastY()) / 2);
                    moveLines.add(new YQUserDraftSurfaceViewModel.DrawingInfo.MoveLine(moveLine.getX(), moveLine.getY(), moveLine.getmLastX(), moveLine.getmLastY()));
                }
                YQUserDraftModelForPath yqUserDraftModelForPath = new YQUserDraftModelForPath();
                // As in recordStroke, the snapshot is a copy of the cumulative path after this
                // stroke.
                yqUserDraftModelForPath.setPath(new Path(path));
                //装载历史记录集合
                if (pathHistory == null) {
                    pathHistory = new ArrayList<YQUserDraftModelForPath>(MAX_HISTORY);
                }
                pathHistory.add(yqUserDraftModelForPath);
                YQUserDraftSurfaceViewModel.DrawingInfo eachDrawingInfo = new YQUserDraftSurfaceViewModel.DrawingInfo();
                eachDrawingInfo.setMoveLineList(moveLines);
                //装载画图坐标集合
                drawings.add(eachDrawingInfo);
                hasDrawings = true;
            }
        }
        //处理已撤销的笔迹
        if (undoneDrawings != null && undoneDrawings.size() > 0) {
            //坑 重做列表的顺序是颠倒的所以倒过来生成
            Path drawnPath = new Path(path);
            // Replays from the last undone entry to the first, each on top of the one before,
            // inserting at index 0. Saved list [C, B] builds B (drawn + B), then C (drawn + B +
            // C), giving undonePaths [C, B], so redo restores B first, then C.
            for (int index = undoneDrawings.size() - 1; index >= 0; index--) {
                YQUserDraftSurfaceViewModel.DrawingInfo eachList = undoneDrawings.get(index);
                if (eachList == null || eachList.getMoveLineList() == null || eachList.getMoveLineList().size() == 0) {
                    continue;
                }
                redoMoveLines = new ArrayList<>();
                //设置起始坐标点
                path.moveTo(eachList.getMoveLineList().get(0).getX(), eachList.getMoveLineList().get(0).getY());
                for (int j = 0; j < eachList.getMoveLineList().size(); j++) {
                    YQUserDraftSurfaceViewModel.DrawingInfo.MoveLine moveLine = eachList.getMoveLineList().get(j);
                    //平滑过渡画线
                    path.quadTo(moveLine.getmLastX(), moveLine.getmLastY(), (moveLine.getX() + moveLine.getmLastX()) / 2, (moveLine.getY() + moveLine.getmLastY()) / 2);
                    redoMoveLines.add(new YQUserDraftSurfaceViewModel.DrawingInfo.MoveLine(moveLine.getX(), moveLine.getY(), moveLine.getmLastX(), moveLine.getmLastY()));
                }
                YQUserDraftModelForPath yqUserDraftModelForPath = new YQUserDraftModelForPath();
                yqUserDraftModelForPath.setPath(new Path(path));
                //装载重做历史记录集合
                if (undonePaths == null) {
                    undonePaths = new ArrayList<YQUserDraftModelForPath>(MAX_HISTORY);
                }
                undonePaths.add(0,yqUserDraftModelForPath);
                YQUserDraftSurfaceViewModel.DrawingInfo eachDrawingInfo = new YQUserDraftSurfaceViewModel.DrawingInfo();
                eachDrawingInfo.setMoveLineList(redoMoveLines);
                //装载重做坐标集合
                this.undoneDrawings.add(0,eachDrawingInfo);
            }
            //恢复为已画的笔迹
            path.set(drawnPath);
        }
        //设置上次保存的位置信息
        if (viewInfos != null && viewInfos.size()>0){
            // A non-empty saved list replaces the current layouts; null or empty keeps the
            // existing ones.
            this.layouts = viewInfos;
        }
        //应用布局
        applySavedLayout(null);

        if (this.layouts!=null && this.layouts.size()>0){
            // Example: a restored first layout with left -200 and top 0 sets panned true.
            if (this.layouts.get(0).getLeft() ==0 && this.layouts.get(0).getTop()==0){
                panned =false;
            }else {
                panned =true;
            }
        }else {
            panned =false;
        }
        notifyCallback();
    }

    private void notifyCallback() {

        if (callback != null) {
            callback.onDraftChanged();
        }
    }

    /**
     * Starts an asynchronous repaint and hides the cursors. The layout and cursor scroll go
     * through the vertical cursor's post, so they run later on the main thread.
     */
    private void applySavedLayout(Canvas canvas) {

        redraw(true);
        verticalCursor.setVisibility(INVISIBLE);
        horizontalCursor.setVisibility(INVISIBLE);
        if (layouts != null && layouts.size() > 0) {
            verticalCursor.post(new Runnable() {
                @Override
                public void run() {
                    layout(YQDraftSurfaceView.this.layouts.get(0).getLeft(), YQDraftSurfaceView.this.layouts.get(0).getTop(), YQDraftSurfaceView.this.layouts.get(0).getRight(), YQDraftSurfaceView.this.layouts.get(0).getBottom());
                    scrollCursors(YQDraftSurfaceView.this.layouts.get(0).getLeft(), YQDraftSurfaceView.this.layouts.get(0).getTop());
                }
            });
        }
    }

    /**
     * true hands drawRunnable to the executor; false runs it on the calling thread, still under
     * the view's lock.
     */
    private void redraw(boolean post) {
        if (post) {
            executor.execute(drawRunnable);
        } else {
            drawRunnable.run();
        }
    }

    private void panByTouch(MotionEvent event) {
        // Offsets are measured from the last accepted position; touchStart is reset only when a
        // move is applied, so refused moves add up until one fits.
        int xOffset = ((int) event.getRawX() - touchStartX);
        int yOffset = ((int) event.getRawY() - touchStartY);

        int midLeftLayout = getLeft() + xOffset;
        int midTopLayout = getTop() + yOffset;
        int midRightLayout = getRight() + xOffset;
        int midBottomLayout = getBottom() + yOffset;

        int leftLayout, topLayout, rightLayout, bottomLayout;

        /* 有边界时限制在边界内*/
        if (boundsWidth != 0 && boundsHeight != 0) {
            //当左坐标小于0时，右坐标按视图宽度计算
            if (midLeftLayout < 0) {
                leftLayout = midLeftLayout;
                rightLayout = leftLayout + getWidth();
            } else {
                leftLayout = midLeftLayout;
                rightLayout = midRightLayout;
            }

            //右边缘值达到指定值后保持不变
            if (rightLayout > boundsWidth) {
                rightLayout = boundsWidth;
                leftLayout = rightLayout - getWidth();
            } else {
                leftLayout = midLeftLayout;
            }

            if (midTopLayout < 0) {
                topLayout = midTopLayout;
                bottomLayout = topLayout + getHeight();
            } else {
                topLayout = midTopLayout;
                bottomLayout = midBottomLayout;
            }

            //底部边缘值达到指定值后保持不变
            if (bottomLayout > boundsHeight) {
                bottomLayout = boundsHeight;
                topLayout = bottomLayout - getHeight();
            } else {
                topLayout = midTopLayout;
            }
        } else {
            /* 无边界时直接平移*/
            leftLayout = midLeftLayout;
            rightLayout = midRightLayout;
            topLayout = midTopLayout;
            bottomLayout = midBottomLayout;
        }


        //控制surfaceview特定边缘值

        int layoutLeft = leftLayout + Math.abs(rightLayout) * 2;
        int layoutTop = topLayout + Math.abs(bottomLayout);

        // Example: dragging down from top 0 gives a top above zero, so the move is ignored.
        if (topLayout <= 0 && leftLayout <= 0 && layoutLeft >= 0 && layoutTop >= 0) {
            layout(leftLayout, topLayout, rightLayout, bottomLayout);
            touchStartX = (int) event.getRawX();
            touchStartY = (int) event.getRawY();
            scrollCursors(leftLayout, topLayout);
            layouts.clear();
            // Replaces the single saved layout, so saveDrawings stores the latest position.
            layouts.add(0, new YQUserDraftSurfaceViewModel.LayoutInfo(leftLayout, topLayout, rightLayout, bottomLayout));
        }

        // panned and the callback are updated on every pan event, refused ones included.
        if (leftLayout == 0 && topLayout == 0) {
            panned = false;
        } else {
            panned = true;
        }
        notifyCallback();
        System.out.println("xx2" + panned);
    }

    public void setDraftCallback(DraftCallback callback) {
        this.callback = callback;
    }

    public void setEraserSize(int eraserSize) {
        this.eraserSize = eraserSize;
    }

    public void setHorizontalCursor(YQSliderCursor horizontalCursor) {
        this.horizontalCursor = horizontalCursor;
    }

    /**
     * The paint is changed only when the mode differs. DRAW restores SRC, pen width and alpha; any
     * other mode switches to CLEAR with the eraser width, so the path paints transparent pixels.
     */
    public void setMode(YQDraftView.DrawMode modeToSet) {
        if (modeToSet != mode) {
            this.mode = modeToSet;
            if (modeToSet == YQDraftView.DrawMode.DRAW) {
                paint.setXfermode(srcXfermode);
                paint.setStrokeWidth(penSize);
                paint.setAlpha(penAlpha);
            } else {
                paint.setXfermode(clearXfermode);
                paint.setStrokeWidth(eraserSize);
            }
        }
    }

    public void setPenAlpha(int alpha) {
        // Stored even in eraser mode, so setMode(DRAW) applies it later.
        this.penAlpha=alpha;
        if (mode == YQDraftView.DrawMode.DRAW) {
            paint.setAlpha(alpha);
        }
    }

    public void setPenColor(int color) {
        // setColor replaces the paint's alpha with the colour's own, so penAlpha is applied again.
        paint.setColor(color);
        paint.setAlpha(penAlpha);
    }

    public void setPenRawSize(int penSize) {
        // In eraser mode only the stored size changes; setMode(DRAW) applies it later.
        this.penSize = penSize;
        if (mode == YQDraftView.DrawMode.DRAW) {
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
     * The vertical divisor uses integer division: with boundsHeight 1000 and topVerticalOffset 100
     * it is 2400 / 800 = 3, so yPos -300 scrolls the vertical cursor by 100. Horizontal movement
     * is a third of xPos.
     */
    public void scrollCursors(float xPos, float yPos) {
        int verticalOffset = (int) Math.abs(yPos / ((2 * (boundsHeight + 2 * topVerticalOffset)) / (boundsHeight - 2 * topVerticalOffset)));
        int horizOffset = (int) Math.abs(xPos / 3);
        verticalCursor.scrollTo(0, -verticalOffset);
        horizontalCursor.scrollTo(-horizOffset, 0);
    }

    /**
     * Posted when a two-finger gesture ends; a new second finger or saveDrawings cancels it.
     */
    private Runnable hideCursorsRunnable = new Runnable() {
        @Override
        public void run() {
            verticalCursor.setVisibility(INVISIBLE);
            horizontalCursor.setVisibility(INVISIBLE);
        }
    };

    /**
     * Moves the last redo entry back onto both history lists and repaints asynchronously; that
     * snapshot already contains every stroke beneath it.
     */
    public synchronized void redo() {
        int redoListSize = undonePaths == null ? 0 : undonePaths.size();
        int redoDrawingsSize = undoneDrawings == null ? 0 : undoneDrawings.size();
        if (redoListSize > 0 && redoDrawingsSize >0) {
            YQUserDraftModelForPath yqUserDraftModelForPath = undonePaths.remove(redoListSize - 1);
            YQUserDraftSurfaceViewModel.DrawingInfo toRedoDrawings = undoneDrawings.remove(redoListSize - 1);
            //恢复路径集合
            if (pathHistory == null) {
                pathHistory = new ArrayList<YQUserDraftModelForPath>(MAX_HISTORY);
            }
            pathHistory.add(yqUserDraftModelForPath);
            //恢复坐标值集合
            this.drawings.add(toRedoDrawings);
            hasDrawings = true;
            redraw(true);
            notifyCallback();
        }
    }

    /**
     * Turns drawings and undoneDrawings into JSON, writing an empty string for a null or empty
     * list, and always serializes layouts. All of it goes to DraftRecordStore under the given id
     * and name. Clearing handler messages afterwards drops any pending cursor hide.
     */
    public void saveDrawings(String notebookPathId, String notebookPathName) {
        String drawingsString = "";
        if (drawings!=null && drawings.size() >0){
            drawingsString = YQGsonUtils.toJson(drawings);
        }
        String undoneDrawingsString = "";
        if (undoneDrawings!=null && undoneDrawings.size() >0){
            undoneDrawingsString = YQGsonUtils.toJson(undoneDrawings);
        }
        String layoutsString = YQGsonUtils.toJson(layouts);
        DraftRecordStore.getInstance().saveDraft(notebookPathId, notebookPathName, drawingsString,undoneDrawingsString,layoutsString);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sets the area panByTouch clamps to; zero in either dimension turns the clamp off.
     */
    public void setBounds(int wide, int tall) {
        this.boundsWidth = wide;
        this.boundsHeight = tall;
    }

    public boolean isPanned() {
        return panned;
    }

    /**
     * Fired after strokes, undo, redo, clearAll, pans, resets and restores.
     */
    public interface DraftCallback {
        void onDraftChanged();
    }

    public enum PenMode {
        DRAW,
        ERASER
    }
}
