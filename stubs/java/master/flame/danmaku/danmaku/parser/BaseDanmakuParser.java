package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser (not served on Maven Central): gives a
 * DanmakuView its first danmakus, from parse().
 */
public abstract class BaseDanmakuParser {

    protected DanmakuContext mContext;
    private IDanmakus mDanmakus;

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    /** The parsed danmakus (parse runs once). */
    public IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();

    public void release() {
        mDanmakus = null;
    }
}
