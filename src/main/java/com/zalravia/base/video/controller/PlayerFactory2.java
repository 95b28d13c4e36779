package com.zalravia.base.video.controller;

import com.zalravia.base.video.VideoConfig;

public class PlayerFactory2 {

    public BaseLiveController createPlayer(VideoConfig config) {
        // A Gensee config gets the Gensee presenter; every other config gets the Polyv live player.
        if (config.isUseGensee()) {
            return new GenseePlayerPresenter(config);
        } else {
            return new YQPolyvLivePlayer(config);
        }
    }
}
