/*
 * Controls a Polyv playback video view. initPlayer takes the view from the VideoConfig, and each
 * control call acts on that view and then posts the matching message to the handler. The view is
 * null before initPlayer and after release, so control calls made then do nothing.
 */
package com.zalravia.base.video.controller;

import com.easefun.polyv.businesssdk.api.common.player.IPolyvBaseVideoView;
import com.zalravia.account.AppContext;
import com.zalravia.base.video.VideoConfig;

/**
 * <p>
 * 录播播放器（保利威回放）：在配置的回放视图中播放，并把开始、暂停、继续通知给视图
 */
class RecordedPlayer extends BasePlaybackController {
    private final VideoConfig config;
    /**
     * Set by initPlayer. Before that the control calls do nothing.
     */
    private IPolyvBaseVideoView videoView;

    /**
     * Creates the handler with this controller as its target, so the messages posted below come
     * back to it.
     */
    RecordedPlayer(VideoConfig config) {
        handler = new PlaybackMessageHandler(this);
        // The context is the application-wide one from AppContext, not a page context.
        context = AppContext.getInstance().getContext();
        this.config = config;
    }

    /**
     * Nothing to prepare here, because the view is fetched in initPlayer.
     */
    @Override
    public void prepare() {

    }

    @Override
    public void initPlayer() {
        // The view is read from the config only here, so a view set on the config after this call
        // is not picked up.
        videoView = config.getPolyvVideoView();
        // MSG_INIT_DONE is sent even when the config had no view.
        handler.sendEmptyMessage(MSG_INIT_DONE);
    }

    @Override
    public void play() {
        if (videoView != null) {
            videoView.start();
            handler.sendEmptyMessage(MSG_VIDEO_START);
        }
    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.pause();
            handler.sendEmptyMessage(MSG_PLAY_PAUSE);
        }
    }

    @Override
    public void resume() {
        if (videoView != null) {
            videoView.start();
            handler.sendEmptyMessage(MSG_PLAY_RESUME);
        }
    }

    @Override
    public void stop() {
        // Stop only pauses the view and keeps it, so play can start it again; release is what
        // destroys it.
        if (videoView != null) {
            videoView.pause();
            handler.sendEmptyMessage(MSG_PLAY_STOP);
        }
    }

    @Override
    public void release() {
        if (videoView != null) {
            videoView.destroy();
            // Clearing the view makes later control calls and a second release do nothing, so the
            // view is never destroyed twice.
            videoView = null;
        }
    }

    /**
     * Index to speed: 0 normal, 1 is 1.25x, 2 is 1.5x, 3 is 1.75x, 4 is 2x, 6 is 3x, as in the
     * Gensee player. Any other index leaves the speed unchanged.
     */
    @Override
    public void setSpeed(int speedIndex) {
        // Index 5 holds -1, which fails the check below, so setSpeed(5) leaves the speed
        // unchanged.
        float[] speeds = {1f, 1.25f, 1.5f, 1.75f, 2f, -1f, 3f};
        if (videoView != null && speedIndex >= 0 && speedIndex < speeds.length && speeds[speedIndex] > 0) {
            videoView.setSpeed(speeds[speedIndex]);
        }
    }

    @Override
    public void seekTo(int time) {
        if (videoView != null) {
            videoView.seekTo(time);
            // The seek time travels in the message's arg1, with arg2 set to 0.
            handler.obtainMessage(MSG_SEEK, time, 0).sendToTarget();
        }
    }

    @Override
    public void destroy() {
        release();
    }
}
