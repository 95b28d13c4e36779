/*
 * Unlike a real live player view, no stream is opened or drawn: playback calls only store a flag,
 * speed, position or line index, and playByMode always ends in an error posted to the main thread.
 */
package com.pelrinex.livescenes.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.easefun.polyv.businesssdk.api.common.player.IPolyvBaseVideoView;
import com.easefun.polyv.businesssdk.api.common.player.PolyvPlayError;
import com.easefun.polyv.businesssdk.api.common.player.listener.IPolyvVideoViewListenerEvent;
import com.pelrinex.business.api.common.player.listener.IPLVVideoViewListenerEvent;
import com.pelrinex.business.model.video.PLVLiveVideoParams;
import com.pelrinex.livescenes.video.api.IPLVLiveListenerEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PLV live-scenes SDK's PLVLiveVideoView (vendor SDK under com.pelrinex, not on
 * Maven Central): the live player view; a plain FrameLayout, as no stream can be reached.
 */
public class PLVLiveVideoView extends FrameLayout implements IPolyvBaseVideoView {

    /** The line list of a channel. */
    public static class ModleVO {
        private final List<String> lines = new ArrayList<>();

        public List<String> getLines() {
            return lines;
        }
    }

    /** Error code of a stream that can't be reached. */
    protected static final int ERROR_CONNECT = -1;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IPolyvVideoViewListenerEvent.OnErrorListener onErrorListener;
    /**
     * This listener and the prepared listener below are stored but never called here, so callers
     * never hear no-live, stop, end or prepared events as they would from a live stream.
     */
    private IPLVLiveListenerEvent.OnNoLiveAtPresentListener onNoLiveAtPresentListener;
    private IPLVVideoViewListenerEvent.OnPreparedListener onPreparedListener;
    private int linesPos;
    private boolean playing;
    private float speed = 1f;
    private int position;

    public PLVLiveVideoView(Context context) {
        super(context);
    }

    public PLVLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Plays the channel; its stream can't be reached, so the error listener hears it. */
    public void playByMode(PLVLiveVideoParams params, int mode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(new PolyvPlayError(PolyvPlayError.PLAY_STAGE_MAIN, ERROR_CONNECT,
                            "live stream unavailable", null));
                }
            }
        });
    }

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public void seekTo(int timeMs) {
        this.position = timeMs;
    }

    public int getCurrentPosition() {
        return position;
    }

    @Override
    public void destroy() {
        playing = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void changeLines(int linesPos) {
        this.linesPos = linesPos;
    }

    public int getLinesPos() {
        return linesPos;
    }

    /** The channel's lines; null, as the channel never loads. */
    public ModleVO getModleVO() {
        return null;
    }

    /** "audio" or "video" link-mic; null, as link-mic never opens. */
    public String getLinkMicType() {
        return null;
    }

    public void removeRenderView() {
        removeAllViews();
    }

    /** The window brightness (0-100), or the system's when the window sets none. */
    public int getBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            int system = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
            return system * 100 / 255;
        }
        return (int) (brightness * 100);
    }

    /** The music volume (0-100). */
    public int getVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return 0;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public void setOnErrorListener(IPolyvVideoViewListenerEvent.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnNoLiveAtPresentListener(IPLVLiveListenerEvent.OnNoLiveAtPresentListener listener) {
        this.onNoLiveAtPresentListener = listener;
    }

    public void setOnPreparedListener(IPLVVideoViewListenerEvent.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    // The listeners below hear events of a playing stream; none ever plays, so they are kept only.

    public void setOnLinesChangedListener(IPLVLiveListenerEvent.OnLinesChangedListener listener) {
    }

    public void setOnGetWatermarkVOListener(IPLVLiveListenerEvent.OnGetWatermarkVOListener listener) {
    }

    public void setOnGetMarqueeVoListener(IPolyvVideoViewListenerEvent.OnGetMarqueeVoListener listener) {
    }

    public void setOnGestureClickListener(IPLVVideoViewListenerEvent.OnGestureListener listener) {
    }

    public void setOnGestureLeftDownListener(IPLVVideoViewListenerEvent.OnGestureListener listener) {
    }

    public void setOnGestureLeftUpListener(IPLVVideoViewListenerEvent.OnGestureListener listener) {
    }

    public void setOnGestureRightDownListener(IPLVVideoViewListenerEvent.OnGestureListener listener) {
    }

    public void setOnGestureRightUpListener(IPLVVideoViewListenerEvent.OnGestureListener listener) {
    }

    public void setOnDanmuServerOpenListener(IPLVLiveListenerEvent.OnDanmuServerOpenListener listener) {
    }

    public void setMicroPhoneListener(IPLVLiveListenerEvent.OnMicroPhoneStatusListener listener) {
    }

    public void setOnPPTShowListener(IPLVLiveListenerEvent.OnPPTShowListener listener) {
    }

    public void setOnSupportRTCListener(IPLVLiveListenerEvent.OnSupportRTCListener listener) {
    }

    public void setOnSEIRefreshListener(IPLVVideoViewListenerEvent.OnSEIRefreshListener listener) {
    }

    public void setOnNetworkStateListener(IPLVVideoViewListenerEvent.OnNetworkStateListener listener) {
    }

    public void setOnLowLatencyNetworkQualityListener(IPLVLiveListenerEvent.OnLowLatencyNetworkQualityListener listener) {
    }

    public void setOnGetLogoListener(IPLVLiveListenerEvent.OnGetLogoListener listener) {
    }

    public void setOnVideoPauseListener(IPLVVideoViewListenerEvent.OnVideoPauseListener listener) {
    }

    public void setOnOnlyAudioListener(IPLVLiveListenerEvent.OnOnlyAudioListener listener) {
    }

    public void setOnSessionIdChangedListener(IPLVLiveListenerEvent.OnSessionIdChangedListener listener) {
    }

    public void setOnRTCPlayEventListener(IPLVLiveListenerEvent.OnRTCPlayEventListener listener) {
    }
}
