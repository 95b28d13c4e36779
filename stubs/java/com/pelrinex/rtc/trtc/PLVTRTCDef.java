package com.pelrinex.rtc.trtc;

/**
 * Stand-in for the PLV SDK's TRTC definitions (vendor SDK under com.pelrinex, not on Maven
 * Central): values of real-time room callbacks.
 */
public class PLVTRTCDef {

    private PLVTRTCDef() {
    }

    /** The network quality of a user: 0 unknown, 1 best ... 6 down. */
    public static class TRTCQuality {
        public String userId;
        public int quality;

        public TRTCQuality() {
        }

        public TRTCQuality(String userId, int quality) {
            this.userId = userId;
            this.quality = quality;
        }
    }

    /** The voice volume of a user (0-100). */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;

        public TRTCVolumeInfo() {
        }

        public TRTCVolumeInfo(String userId, int volume) {
            this.userId = userId;
            this.volume = volume;
        }
    }
}
