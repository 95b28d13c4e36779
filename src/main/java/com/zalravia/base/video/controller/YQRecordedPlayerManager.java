package com.zalravia.base.video.controller;

import com.zalravia.base.video.VideoConfig;

/**
 * Gives the video page its recorded-lesson player: the Gensee player or the Polyv playback player,
 * by config.
 */
public class YQRecordedPlayerManager extends PlayerFactory {

    public BasePlaybackController getPlayer(VideoConfig config) {
        return createPlayer(config);
    }
}
