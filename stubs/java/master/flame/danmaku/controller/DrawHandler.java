package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Stand-in for DanmakuFlameMaster's DrawHandler (not served on Maven Central): holds the Callback
 * through which a DanmakuView reports its progress.
 */
public class DrawHandler {

    /** Told when the view is prepared, as play time advances, per danmaku shown, and when all are drawn. */
    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
