package com.zalravia.base.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Watches the system settings and reports the media volume whenever they change. Register it on
 * Settings.System.CONTENT_URI.
 */
public class VolumeChangeContentObserver extends ContentObserver {

    /** Receives the media (music stream) volume after a change. */
    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private final Context context;
    private VolumeChangeListener listener;

    public VolumeChangeContentObserver(Context context, Handler handler) {
        super(handler);
        this.context = context.getApplicationContext();
    }

    public void setListener(VolumeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && listener != null) {
            listener.onVolumeChanged(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }
}
