package com.zalravia.base.video.controller;

import com.zalravia.base.video.VideoConfig;

/**
 * Gives the video page its live player: the Gensee presenter or the Polyv live player, by config.
 */
public class YQLivePlayerManager extends PlayerFactory2 {

    public BaseLiveController getPlayer(VideoConfig config) {
        return createPlayer(config);
    }
}
