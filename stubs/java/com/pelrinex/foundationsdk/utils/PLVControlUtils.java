package com.pelrinex.foundationsdk.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Stand-in for the PLV live-scenes SDK's PLVControlUtils (vendor SDK under com.pelrinex, not on
 * Maven Central): volume steps.
 */
public class PLVControlUtils {

    private PLVControlUtils() {
    }

    /**
     * How many percent of the 0-100 volume scale make up the given number of music-stream steps.
     */
    public static int getVolumeValidProgress(Context context, int steps) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager == null ? 0 : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (max <= 0) {
            return steps;
        }
        return Math.max(1, Math.round(steps * 100f / max));
    }
}
