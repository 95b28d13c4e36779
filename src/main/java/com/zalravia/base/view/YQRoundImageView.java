/*
 * Shows a bitmap as a circle by wrapping it in a RoundedBitmapDrawable marked circular and handing
 * that drawable to the image view.
 */
package com.zalravia.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * An image view that shows a bitmap (the user's avatar) as a circle.
 */
public class YQRoundImageView extends AppCompatImageView {

    public YQRoundImageView(Context context) {
        super(context);
    }

    public YQRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YQRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(Bitmap bitmap) {
        // A null bitmap clears the image instead of building a drawable, so an earlier avatar does
        // not stay on screen.
        if (bitmap == null) {
            setImageDrawable(null);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // setCircular overrides any corner radius on the drawable, so it is drawn as a circle.
        drawable.setCircular(true);
        setImageDrawable(drawable);
    }
}
