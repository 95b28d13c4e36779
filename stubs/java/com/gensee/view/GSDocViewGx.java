package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.gensee.pdu.GSDocView;

/**
 * Stand-in for the Gensee live/VOD SDK's GSDocViewGx (vendor SDK, not on Maven Central): the
 * document view; shows its default picture, as no page ever arrives.
 */
public class GSDocViewGx extends GSDocView {

    private final ImageView defaultImage;
    private boolean adaptView;
    private boolean zoomForbidden;

    public GSDocViewGx(Context context) {
        this(context, null);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultImage = new ImageView(context);
        defaultImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(defaultImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The picture shown while there is no document page; stretch fills the view. */
    public void setDefImg(Bitmap bitmap, boolean stretch) {
        defaultImage.setScaleType(stretch ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        defaultImage.setImageBitmap(bitmap);
    }

    /** Fits pages to the view instead of showing them at their size. */
    public void showAdaptView() {
        adaptView = true;
    }

    public boolean isAdaptView() {
        return adaptView;
    }

    /** Turns pinch-zoom of the document off (true) or on. */
    public void forbidZoomGestrue(boolean forbid) {
        this.zoomForbidden = forbid;
    }

    public boolean isZoomForbidden() {
        return zoomForbidden;
    }
}
