package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.R2LDanmaku;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuFactory (not served on Maven Central): makes danmakus of
 * a type, each with its own duration (3.8 s for scrolling ones).
 */
public class DanmakuFactory {

    public static final long MIN_DANMAKU_DURATION = 4000;
    public static final long COMMON_DANMAKU_DURATION = 3800;

    /** A new danmaku of type, or null for a type this stand-in does not draw (only scrolling ones). */
    public BaseDanmaku createDanmaku(int type) {
        if (type == BaseDanmaku.TYPE_SCROLL_RL || type == BaseDanmaku.TYPE_SCROLL_LR) {
            return new R2LDanmaku(new Duration(COMMON_DANMAKU_DURATION));
        }
        return null;
    }
}
