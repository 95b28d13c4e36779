package com.pelrinex.livescenes.model;

/**
 * Stand-in for the PLV live-scenes SDK's PLVTempStorePlaybackVideoVO (vendor SDK under
 * com.pelrinex, not on Maven Central): the details of a stored recording.
 */
public class PLVTempStorePlaybackVideoVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** The recording. */
    public static class DataBean {
        private String fileId;
        private String filename;
        private String duration;
        private String liveType;
        private String channelSessionId;
        private String originSessionId;
        private String startTime;
        private boolean playbackCacheEnable;
        private VideoCacheBean videoCache;

        public String getFileId() {
            return fileId;
        }

        public String getFilename() {
            return filename;
        }

        /** e.g. "01:02:03". */
        public String getDuration() {
            return duration;
        }

        public String getLiveType() {
            return liveType;
        }

        public String getChannelSessionId() {
            return channelSessionId;
        }

        public String getOriginSessionId() {
            return originSessionId;
        }

        public String getStartTime() {
            return startTime;
        }

        public boolean isPlaybackCacheEnable() {
            return playbackCacheEnable;
        }

        public VideoCacheBean getVideoCache() {
            return videoCache;
        }
    }

    /** The downloadable file of a recording. */
    public static class VideoCacheBean {
        private String videoUrl;
        private long videoSize;

        public String getVideoUrl() {
            return videoUrl;
        }

        public long getVideoSize() {
            return videoSize;
        }
    }
}
