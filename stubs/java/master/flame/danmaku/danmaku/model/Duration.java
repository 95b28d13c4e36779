package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's Duration (not served on Maven Central): how long a danmaku
 * stays on screen, as a base length times a factor.
 */
public class Duration implements Cloneable {

    private long mInitialDuration;
    private float factor = 1.0f;
    public long value;

    public Duration(long initialDuration) {
        mInitialDuration = initialDuration;
        value = initialDuration;
    }

    public void setValue(long initialDuration) {
        mInitialDuration = initialDuration;
        value = (long) (mInitialDuration * factor);
    }

    /** Stretches (factor above 1) or shortens the base length. */
    public void setFactor(float f) {
        if (factor != f) {
            factor = f;
            value = (long) (mInitialDuration * f);
        }
    }
}
