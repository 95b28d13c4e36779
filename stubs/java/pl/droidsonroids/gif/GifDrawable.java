/*
 * Stand-in for android-gif-drawable 1.2.28's GifDrawable (pl.droidsonroids.gif), which replaces the
 * served AAR's class in the build: the library decodes with a native library built for Android
 * devices, which the JVM host can't load. This one shows the GIF's first frame, decoded by the
 * platform, and keeps the running state and loop count that the app sets.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private boolean running = true;
    private int loopCount;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getLoopCount() {
        return loopCount;
    }
}
