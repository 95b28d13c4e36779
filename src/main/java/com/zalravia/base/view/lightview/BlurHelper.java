/*
 * Produces a blurred, reduced-size copy of a bitmap: the source is scaled down by a factor of 16
 * and then blurred with the RenderScript blur intrinsic, and the small result is returned to the
 * caller. getInstance hands out one shared instance, which keeps no state between calls.
 */
package com.zalravia.base.view.lightview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurHelper {
    private static BlurHelper instance;
    private static final int BLUR_DOWNSCALE = 16;

    private BlurHelper() {
    }

    public static BlurHelper getInstance() {
        if (instance == null) {
            synchronized (BlurHelper.class) {
                if (instance == null) {
                    instance = new BlurHelper();
                }
            }
        }
        return instance;
    }

    @TargetApi(17)
    public Bitmap blur(Context ctx, Bitmap in, float radius, int w, int h) {
        // Integer division shrinks each side: a 1080 x 1920 target gives a 67 x 120 bitmap, and a
        // w or h below 16 gives 0, which Bitmap.createScaledBitmap rejects.
        int width = w / BLUR_DOWNSCALE;
        int height = h / BLUR_DOWNSCALE;
        Bitmap ret = Bitmap.createScaledBitmap(in, width, height, false);
        Bitmap blurred = Bitmap.createBitmap(ret);

        RenderScript renderScript = RenderScript.create(ctx);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation inputAlloc = Allocation.createFromBitmap(renderScript, ret);
        Allocation outputAlloc = Allocation.createFromBitmap(renderScript, blurred);

        // ScriptIntrinsicBlur takes radii above 0 and up to 25, measured in pixels of the
        // downscaled bitmap.
        blurScript.setRadius(radius);
        blurScript.setInput(inputAlloc);
        blurScript.forEach(outputAlloc);
        outputAlloc.copyTo(blurred);
        inputAlloc.destroy();
        outputAlloc.destroy();
        blurScript.destroy();
        renderScript.destroy();

        return blurred;
    }
}
