/*
 * Picks the concrete player from the config: isUseGensee() true builds VideoVodPlayer (video
 * view), false builds DocVodPlayer (document view).
 */
package com.zalravia.lightplayer;

import com.zalravia.base.video.VideoConfig;
import com.zalravia.video.presenter.gensee.DocVodPlayer;
import com.zalravia.video.presenter.gensee.VideoVodPlayer;

public class PlayerFactory {

    public  BasePlayer createPlayer(VideoConfig videoInfo) {
        BasePlayer player;
        if (videoInfo.isUseGensee()) {
            player = new VideoVodPlayer(videoInfo);
        } else {
            player = new DocVodPlayer(videoInfo);
        }
        return player;
    }
}
