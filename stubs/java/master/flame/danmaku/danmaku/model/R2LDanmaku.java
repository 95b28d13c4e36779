package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster's R2LDanmaku (not served on Maven Central): a danmaku that
 * scrolls from the right edge to the left.
 */
public class R2LDanmaku extends BaseDanmaku {

    public R2LDanmaku(Duration duration) {
        this.duration = duration;
    }

    @Override
    public int getType() {
        return TYPE_SCROLL_RL;
    }
}
