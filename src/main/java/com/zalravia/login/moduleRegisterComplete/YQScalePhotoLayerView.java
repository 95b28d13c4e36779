package com.zalravia.login.moduleRegisterComplete;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

/**
 * Crop frame laid over the photo on the scale-photo page: the area outside a centred square dims,
 * and the square gets a white border. The square's side is two thirds of the view width, the
 * same size YQScalePhotoActivity crops.
 */
public class YQScalePhotoLayerView extends View {
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Rect outerRect = new Rect();
    private final Rect innerRect = new Rect();

    public YQScalePhotoLayerView(Context context) {
        this(context, null);
    }

    public YQScalePhotoLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clipping with Region.Op.DIFFERENCE needs the software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        dimPaint.setARGB(160, 20, 20, 20);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
    }

    /**
     * Side of the crop square for a view of the given width.
     */
    public static int getCropSize(int width) {
        return (width << 1) / 3;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int cropSize = getCropSize(w);
        int left = (w - cropSize) / 2;
        int top = (h - cropSize) / 2;
        outerRect.set(0, 0, w, h);
        innerRect.set(left, top, left + cropSize, top + cropSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipRect(innerRect, Region.Op.DIFFERENCE);
        canvas.drawRect(outerRect, dimPaint);
        canvas.restore();
        canvas.drawRect(innerRect, borderPaint);
    }
}
