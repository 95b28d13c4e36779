package com.easefun.polyv.businesssdk.api.common.player.listener;

import com.easefun.polyv.businesssdk.api.common.player.PolyvPlayError;
import com.easefun.polyv.businesssdk.model.video.PolyvLiveMarqueeVO;

/**
 * Stand-in for the Polyv live SDK's IPolyvVideoViewListenerEvent (vendor SDK, not on Maven
 * Central): player listeners.
 */
public interface IPolyvVideoViewListenerEvent {

    /** Playing failed: a player error (what, extra) or an SDK error. */
    abstract class OnErrorListener {
        public abstract void onError(int what, int extra);

        public abstract void onError(PolyvPlayError error);
    }

    /** The channel's marquee setting arrived. */
    abstract class OnGetMarqueeVoListener {
        public abstract void onGetMarqueeVo(PolyvLiveMarqueeVO marqueeVo);
    }
}
