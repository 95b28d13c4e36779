/*
 * Shows a drawable under an image matrix that is fitted and centred on the first global layout.
 * The matrix is refitted after a configuration change. Pinch gestures scale the matrix between the
 * fitted scale and 4x. One-finger and multi-finger drags pan it, and after both kinds of change
 * the image is clamped or centred so that no gap appears on an axis it covers. onTouch passes
 * every event to both gesture detectors before handling the pan. All zoom and pan steps add to the
 * shared imageMatrix.
 */
package com.alsavik.questionbank.view;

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

/**
 * Usage : Support move and zoom <br/>
 * Limit : MAX scale should less than 4.0f <br/>
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private ScaleGestureDetector scaleDetector = null;
    private Matrix imageMatrix;
    private float baseScale = 1.0f;
    /**
     * Set when the matrix must be rebuilt on the next global layout. It stays set until a drawable
     * is present at that time.
     */
    private boolean needsFit = true;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    private GestureDetector gestureDetector;
    /**
     * Pointer count from the previous event. A change resets the pan reference point.
     */
    private int pointerCount;
    private float lastFocusX;
    private float lastFocusY;
    private int touchSlop;
    private boolean isDragging;
    private boolean canMoveVertically;
    private boolean canMoveHorizontally;
    Runnable postTask;
    View.OnClickListener clickListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageMatrix = new Matrix();
        gestureListener = new ZoomGestureListener(this);
        postTask = new ZoomPostTask(this);
        // MATRIX scale type is what makes setImageMatrix take effect.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        // Routes this view's touches into onTouch, which drives both detectors and the panning.
        setOnTouchListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    /**
     * Returns the drawable's on-screen rectangle under the current matrix. Without a drawable it
     * returns an empty rect at the origin.
     */
    private RectF getImageBounds() {
        Matrix matrix = imageMatrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered on attach and removed on detach, so fitting only happens while the view is in
        // a window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Refit needed
        needsFit = true;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (needsFit) {
            // A fresh matrix discards any earlier zoom and pan.
            imageMatrix = new Matrix();
            Drawable d = getDrawable();
            if (d != null) {
                int vWidth = getWidth();
                int vHeight = getHeight();
                int iWidth = d.getIntrinsicWidth();
                int iHeight = d.getIntrinsicHeight();
                float scale = 1.0f;

                // If only the width overflows, the image is scaled to fit it. For example, a
                // 2000x400 image in a 1000x500 view gets a scale of 0.5.
                if (iWidth > vWidth && iHeight <= vHeight) {
                    scale = (float) vWidth / (float) iWidth;
                }

                if (iHeight > vHeight && iWidth <= vWidth) {
                    scale = (float) vHeight / (float) iHeight;
                }

                // If both sides overflow or both are smaller, the tighter ratio is used, which
                // also enlarges small images. For example, 400x200 in 1000x500 gives min(2.5, 2.5)
                // = 2.5. Other shapes, such as one side exactly equal, keep a scale of 1.
                if ((iWidth > vWidth && iHeight > vHeight) ||
                        (iWidth < vWidth && iHeight < vHeight)) {
                    scale = Math.min((float) vWidth / (float) iWidth,
                            (float) vHeight / (float) iHeight);
                }

                // The fitted scale is the lower bound for pinch zoom.
                baseScale = scale;
                // First the image is centred at its intrinsic size. Then it is scaled about the
                // view centre, which keeps it centred.
                int deltaX = (vWidth - iWidth) / 2;
                int deltaY = (vHeight - iHeight) / 2;
                imageMatrix.postTranslate(deltaX, deltaY);
                imageMatrix.postScale(scale, scale, vWidth / 2, vHeight / 2);
                setImageMatrix(imageMatrix);

                needsFit = false;
            }

        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float mScale = values[Matrix.MSCALE_X];
        float factor = detector.getScaleFactor();
        // The gesture is ignored unless it zooms in while below 4x or zooms out while above the
        // fitted scale.
        if (getDrawable() == null || (!(mScale < 4.0F && factor > 1F) && !(mScale > baseScale && factor < 1F))) {
            return true;
        }

        // The factor is clamped so the result lands exactly on the bound. With mScale 1.2,
        // baseScale 1.0 and factor 0.5, the factor becomes 1/1.2 and the result is 1.0.
        if (factor * mScale < baseScale) {
            factor = baseScale / mScale;
        }

        if (factor * mScale > 4.0f) {
            factor = 4.0f / mScale;
        }
        imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        RectF rectF = getImageBounds();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float deltaX = 0;
        float deltaY = 0;

        // When the image is at least as wide as the view, any gap at the left or right edge is
        // closed.
        if (rectF.width() >= viewWidth) {
            if (rectF.left > 0) {
                deltaX = -rectF.left;
            }

            if (rectF.right < viewWidth) {
                deltaX = viewWidth - rectF.right;

            }
        }

        if (rectF.height() >= viewHeight) {
            if (rectF.top > 0) {
                deltaY = -rectF.top;
            }

            if (rectF.bottom < viewHeight) {
                deltaY = viewHeight - rectF.bottom;
            }
        }

        // center vertical
        if (rectF.height() < viewHeight) {
            float centerY = viewHeight * 0.5f - rectF.bottom + rectF.height() * 0.5f;
            deltaY = centerY;
        }

        // center horizontal
        if (rectF.width() < viewWidth) {
            deltaX = viewWidth * 0.5f - rectF.right + rectF.width() * 0.5f;
        }

        imageMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(imageMatrix);

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        scaleDetector.onTouchEvent(ev);

        // The pan follows the average position of all pointers.
        float sumX = 0, sumY = 0;
        final int count = ev.getPointerCount();
        for (int i = 0; i < count; i++) {
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        final float focusX = sumX / count;
        final float focusY = sumY / count;

        // When a finger is added or lifted, the reference point is reset so the focus shift does
        // not cause a jump.
        if (pointerCount != count) {
            isDragging = false;
            lastFocusX = focusX;
            lastFocusY = focusY;
        }

        pointerCount = count;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = focusX - lastFocusX;
                float dy = focusY - lastFocusY;
                if (!isDragging) {
                    // Panning starts only after the focus has moved more than the system touch
                    // slop from the reference point.
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) > touchSlop;
                }
                if (isDragging) {
                    final RectF imageBounds = getImageBounds();
                    if (getDrawable() != null) {
                        canMoveVertically = true;
                        canMoveHorizontally = true;
                        // An axis where the image is smaller than the view does not pan and is not
                        // clamped.
                        if (imageBounds.width() < getWidth()) {
                            canMoveHorizontally = false;
                            dx = 0;
                        }
                        if (imageBounds.height() < getHeight()) {
                            canMoveVertically = false;
                            dy = 0;
                        }
                        imageMatrix.postTranslate(dx, dy);
                        RectF rectF = getImageBounds();
                        float viewWidth = getWidth();
                        float viewHeight = getHeight();
                        float deltaX = 0, deltaY = 0;
                        // After the move, edges are clamped so no gap opens on an axis the image
                        // covers.
                        if (rectF.top > 0 && canMoveVertically)
                            deltaY = -rectF.top;

                        if (rectF.bottom < viewHeight && canMoveVertically)
                            deltaY = viewHeight - rectF.bottom;

                        if (rectF.left > 0 && canMoveHorizontally)
                            deltaX = -rectF.left;

                        if (rectF.right < viewWidth && canMoveHorizontally)
                            deltaX = viewWidth - rectF.right;
                        imageMatrix.postTranslate(deltaX, deltaY);
                        setImageMatrix(imageMatrix);
                    }
                    // The reference point moves only while dragging. Before that, small moves add
                    // up until the slop is passed.
                    lastFocusX = focusX;
                    lastFocusY = focusY;
                }
                break;
            default:
                break;
        }
        // Every touch is consumed.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // The listener is also kept in the package-visible clickListener field.
        clickListener = l;
    }

}
