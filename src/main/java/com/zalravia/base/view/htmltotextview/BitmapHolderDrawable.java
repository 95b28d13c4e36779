/*
 * Draws a bitmap that is set after creation on top of the normal BitmapDrawable output, so a
 * drawable handed out early can show an image loaded later.
 */
package com.zalravia.base.view.htmltotextview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class BitmapHolderDrawable extends BitmapDrawable {
    public Bitmap bitmap;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(null != bitmap)
        {
            // Drawn at the drawable's own origin with the drawable's paint, and only once the
            // bitmap field has been set.
            canvas.drawBitmap(bitmap, 0 ,0, getPaint());
        }
    }
}
