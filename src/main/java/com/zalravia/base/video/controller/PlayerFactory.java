/*
 * Picks the playback controller: GenseeRecordedPlayer when the config uses Gensee, otherwise
 * RecordedPlayer.
 */
package com.zalravia.base.video.controller;

import com.zalravia.base.video.VideoConfig;

/**
 * <p>
 * 播放器工厂
 */
public class PlayerFactory {

    public BasePlaybackController createPlayer(VideoConfig config) {
        if (config.isUseGensee()) {
            return new GenseeRecordedPlayer(config);
        }

        return new RecordedPlayer(config);
    }
}
