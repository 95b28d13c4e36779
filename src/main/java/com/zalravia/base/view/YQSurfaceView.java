package com.zalravia.base.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.zalravia.extensible.homeworkvideo.YQMediaController;

/**
 * The homework video player view. It is the player of its YQMediaController, and once the video
 * is prepared it sizes itself to the video's aspect ratio within its container's width.
 */
public class YQSurfaceView extends VideoView implements YQMediaController.MediaPlayerControl {
    private ViewGroup container;
    private YQSurfaceView companionView;
    private int videoWidth;
    private int videoHeight;
    private MediaPlayer.OnPreparedListener preparedListener;

    public YQSurfaceView(Context context) {
        this(context, null);
    }

    public YQSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YQSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
    }

    /** The container whose width bounds the view, and the view that is resized. */
    public void bindContainer(ViewGroup container, YQSurfaceView view) {
        this.container = container;
        this.companionView = view;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setMediaController(YQMediaController controller) {
        controller.setMediaPlayer(this);
    }

    /** Fits the video's aspect ratio into the container width (the screen width without one). */
    public void resizeToVideo() {
        if (companionView == null || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        int width = container != null && container.getWidth() > 0 ? container.getWidth()
                : getResources().getDisplayMetrics().widthPixels;
        final ViewGroup.LayoutParams params = companionView.getLayoutParams();
        params.width = width;
        params.height = width * videoHeight / videoWidth;
        companionView.post(new Runnable() {
            @Override
            public void run() {
                companionView.setLayoutParams(params);
            }
        });
    }

    public void startPlayback() {
        start();
    }

    public void resumePlayback() {
        start();
    }
}
