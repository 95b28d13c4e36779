package com.pelrinex.livescenes.download;

import com.pelrinex.livescenes.playback.video.PLVPlaybackListType;
import java.io.File;

/**
 * Stand-in for the PLV live-scenes SDK's IPLVDownloader (vendor SDK under com.pelrinex, not on
 * Maven Central): one recording download.
 */
public interface IPLVDownloader {

    /** The key that names this download (recording, channel, directory). */
    String getKey();

    /** What to download and where. */
    class Builder {
        final String videoPoolId;
        final String channelId;
        PLVPlaybackListType playbackListType = PLVPlaybackListType.PLAYBACK;
        File downloadDir;

        public Builder(String videoPoolId, String channelId) {
            this.videoPoolId = videoPoolId;
            this.channelId = channelId;
        }

        public Builder setPlaybackListType(PLVPlaybackListType playbackListType) {
            this.playbackListType = playbackListType;
            return this;
        }

        public Builder downloadDir(File downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        String key() {
            return videoPoolId + "_" + channelId + "_" + playbackListType + "_"
                    + (downloadDir == null ? "" : downloadDir.getAbsolutePath());
        }
    }
}
