package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmaku (not served on Maven Central): one comment shown
 * over the video from its time on, for its duration, with its text, colours, size and padding.
 */
public abstract class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_SPECIAL = 7;

    /** Show time in ms of play time. */
    private long time;
    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public int underlineColor = 0;
    /** Text size in pixels; -1 for the view's default. */
    public float textSize = -1;
    public int borderColor = 0;
    public int padding = 0;
    public byte priority = 0;
    public Duration duration;
    public boolean isLive;
    public Object tag;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDuration() {
        return duration == null ? 0 : duration.value;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    /** Whether the danmaku is on screen at play time currTime. */
    public boolean isTimeOut(long currTime) {
        return currTime - time >= getDuration();
    }

    public abstract int getType();
}
