/*
 * Shows a drawable in an ImageView driven by its own Matrix, so the user can pinch to zoom, drag
 * to pan and tap to click. On the first global layout, and the first after a configuration change,
 * the drawable is centered and fitted, and that fit becomes the minimum scale.
 * ScaleGestureDetector feeds onScale, which clamps the scale between that minimum and 4 and
 * recenters the image. onTouch tracks the average finger position for panning and keeps the image
 * edges against the view. A GestureDetector turns single taps into a delayed click, because the
 * touch listener consumes every event.
 */
package com.zalravia.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class YQZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener,ViewTreeObserver.OnGlobalLayoutListener{

    /**最大缩放值**/
    private static final float MAX_SCALE = 4.0f;
    /**最小缩放值**/
    private float minScale = 1f;
    /**是否需要初始化图片矩阵**/
    private boolean needsLayout = true;

    private ScaleGestureDetector scaleDetector = null;
    /**图片缩放参数**/
    private Matrix matrix = new Matrix();
    /**滑动阈值**/
    private int touchSlop;
    /**
     * Pointer count of the previous event, used to detect fingers being added or lifted.
     */
    private int pointerCount;
    /**是否可移动**/
    private boolean canMoveVertically;
    private boolean canMoveHorizontally;
    /**是否正在拖动**/
    private boolean isDragging;
    /**上一次焦点的X坐标**/
    private float lastFocusX;
    /**上一次焦点的Y坐标**/
    private float lastFocusY;
    /**点击监听**/
    private View.OnClickListener clickListener;

    private GestureDetector gestureDetector;

    @SuppressLint("ClickableViewAccessibility")
    public YQZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX scale type is required for setImageMatrix to take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        this.setOnTouchListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The registered click listener fires 250 ms after the tap through clickRunnable,
                // because onTouch returns true and the normal click path never runs.
                postDelayed(clickRunnable,250);
                return super.onSingleTapUp(e);
            }


        };
       gestureDetector = new GestureDetector(context, simpleOnGestureListener);
    }

    public YQZoomImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public YQZoomImageView(Context context) {
        this(context,null);
    }

    /**初始化**/
    @SuppressWarnings("deprecation")
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        // The listener is removed again in onDetachedFromWindow.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        needsLayout = true;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {

        if(needsLayout) {
            matrix = new Matrix();

            Drawable drawable = getDrawable();
            // Returning before needsLayout is cleared lets a later layout pass try again once a
            // drawable has been set.
            if (drawable == null) return;

            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            float scale = 1.0f;

            // Only the width is too large, so the image is fitted to the width. For example, view
            // 1080x1920 and drawable 2160x1000 give 0.5.
            if (drawableWidth > viewWidth && drawableHeight <= viewHeight) {
                scale = (viewWidth * 1.0f) / drawableWidth;
            }
            if (drawableHeight > viewHeight && drawableWidth <= viewWidth) {
                scale = (viewHeight * 1.0f) / drawableHeight;
            }
            // When both sides are too large or both are smaller, the smaller ratio fits the whole
            // image. For example, drawable 540x800 in a 1080x1920 view gives min(2, 2.4) = 2.
            // Cases with a side exactly equal to the view keep 1.
            if ((drawableWidth > viewWidth && drawableHeight > viewHeight)
                    || (drawableWidth < viewWidth && drawableHeight < viewHeight)) {
                scale = Math.min((viewWidth * 1.0f) / drawableWidth, (viewHeight * 1.0f) / drawableHeight);
            }

            minScale = scale;
            // Centers the drawable using integer division, then scales about the view's center so
            // the image stays centered.
            matrix.postTranslate((viewWidth - drawableWidth) / 2, (viewHeight - drawableHeight) / 2);
            matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
            setImageMatrix(matrix);

            needsLayout = false;
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        float currentScale = getScale();
        float delta = detector.getScaleFactor();

        if(getDrawable() == null) return true;

        // Zooming in is allowed only below 4, and zooming out only above the minimum. Other events
        // leave the matrix alone.
        if ((currentScale < MAX_SCALE && delta > 1.0f) || (currentScale > minScale && delta < 1.0f)) {

            // Clamps the factor so the result lands exactly on the bound. For example, scale 3.5
            // with factor 1.5 would give 5.25, so the factor becomes 4 / 3.5.
            if (delta * currentScale < minScale) {
                delta = minScale / currentScale;
            }

            if (delta * currentScale > MAX_SCALE) {
                delta = MAX_SCALE / currentScale;
            }

            matrix.postScale(delta, delta, detector.getFocusX(), detector.getFocusY());
            // Scaling about the focus point can pull the image's edges inside the view, so the
            // bounds are corrected before the matrix is applied.
            adjustToBounds();
            setImageMatrix(matrix);
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**触屏**/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        float focusX = 0.0f;
        float focusY = 0.0f;

        int pointerCount = event.getPointerCount();

        for(int i=0; i<pointerCount; ++i){
            focusX += event.getX(i);
            focusY += event.getY(i);
        }

        // The average position of all pointers is the focus used for panning.
        focusX /= pointerCount;
        focusY /= pointerCount;

        // When a finger is added or lifted, the focus point jumps. The baseline is therefore
        // reset, and dragging must pass the slop again.
        if(this.pointerCount != pointerCount){
            isDragging = false;
            lastFocusX = focusX;
            lastFocusY = focusY;
        }

        this.pointerCount = pointerCount;

        switch (event.getAction()){

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.pointerCount = 0;
                break;

            case MotionEvent.ACTION_MOVE:

                float deltaX = focusX - lastFocusX;
                float deltaY = focusY - lastFocusY;

                if(!isDragging){
                    // Once past the touch slop, dragging stays on for as long as the pointer count
                    // is unchanged.
                    isDragging = isBeyondTouchSlop(deltaX, deltaY);
                }

                if(isDragging){

                    RectF rectF = getMatrixRectF();

                    if(getDrawable() != null){

                        canMoveVertically = canMoveHorizontally = true;

                        // An image narrower or shorter than the view cannot pan along that axis.
                        if(rectF.width() < getWidth()){
                            canMoveHorizontally = false;
                            deltaX = 0.0f;
                        }

                        if(rectF.height() < getHeight()){
                            canMoveVertically = false;
                            deltaY = 0.0f;
                        }


                        matrix.postTranslate(deltaX, deltaY);
                        // Pulls back any edge that moved inside the view on an axis that is
                        // allowed to move.
                        adjustToEdges();
                        setImageMatrix(matrix);
                    }
                }

                // The baseline advances on every move, so each translation covers only the step
                // since the previous event.
                lastFocusX = focusX;
                lastFocusY = focusY;

                break;
        }

        return true;
    }

    /**自适应界限**/
    private void adjustToBounds() {

        float translationX = 0;
        float translationY = 0;

        RectF rectF = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();

        // When the image covers an axis, any gap at either edge is closed. If both edges show a
        // gap, the right or bottom check wins.
        if(rectF.width() >= width){
            if(rectF.left > 0){
                translationX = -rectF.left;
            }
            if(rectF.right < width){
                translationX = width - rectF.right;
            }
        }

        if(rectF.height() >= height){
            if(rectF.top > 0){
                translationY = -rectF.top;
            }
            if(rectF.bottom < height){
                translationY = height - rectF.bottom;
            }
        }

        if(rectF.width() < width){
            // Moves the image's center onto the view's center. For example, view 1000 wide and
            // rect 100..500 give 500 - 500 + 200 = 200, so the image lands at 300..700.
            translationX = width * 0.5f - rectF.right + 0.5f * rectF.width();
        }
        if(rectF.height() < height){
            translationY = height * 0.5f - rectF.bottom + 0.5f * rectF.height();
        }

        matrix.postTranslate(translationX, translationY);
    }

    /**自适应边**/
    private void adjustToEdges() {

        float translationX = 0;
        float translationY = 0;

        RectF rectF = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();

        // Same edge rules as adjustToBounds, but applied only to axes the current drag may move,
        // and with no centering.
        if(rectF.top > 0 && canMoveVertically){
            translationY = -rectF.top;
        }
        if(rectF.bottom < height && canMoveVertically){
            translationY = height - rectF.bottom;
        }
        if(rectF.left > 0 && canMoveHorizontally){
            translationX = -rectF.left;
        }
        if(rectF.right < width && canMoveHorizontally){
            translationX = width - rectF.right;
        }

        matrix.postTranslate(translationX, translationY);
    }

    /**超出touch slop**/
    private boolean isBeyondTouchSlop(float deltaX, float deltaY) {
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY) > touchSlop;
    }

    private Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            if(clickListener != null) {
                clickListener.onClick(YQZoomImageView.this);
            }
        }
    };

    /**获取图片当前的显示区域**/
    private RectF getMatrixRectF(){
        Matrix matrix = this.matrix;
        RectF rectF = new RectF();
        Drawable bitmap = getDrawable();

        if(bitmap != null){
            // Maps the drawable's intrinsic bounds through the matrix to get its on-screen
            // rectangle. With no drawable, the rectangle stays at all zeros.
            rectF.set(0,0,bitmap.getIntrinsicWidth(),bitmap.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }

        return rectF;
    }

    /**获取尺度**/
    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The matrix only ever receives uniform scales and translations here, so the x scale
        // stands for the whole scale.
        return values[Matrix.MSCALE_X];
    }


    @Override
    public void setOnClickListener(OnClickListener listener) {
       // The listener is also kept in this field, because clicks are delivered only through
       // clickRunnable.
       super.setOnClickListener(listener);
        this.clickListener = listener;
    }
}
