/*
 * Callback contract for a video room. It covers play and video start and stop, boolean toggles for
 * audio, video, mute, hand and recording, and member join and leave as DownloadRecord. It also
 * covers documents added or removed as TestQuestionModel, and layout, volume, page, size, state
 * and reconnect notices. Every method is abstract.
 */
package com.zalravia.chat.callback;

import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.extensible.video.model.TestQuestionModel;

public interface VideoRoomListener {
    void onVideoStart();

    void onMemberJoin(DownloadRecord downloadRecord);

    void onAudioChanged(boolean flag);

    void onVideoChanged(boolean flag);

    void onVideoStop();

    void onTitleChanged(String title);

    void onMuteChanged(boolean flag);

    void onHandChanged(boolean flag);

    void onRoomReady();

    void onRoomClosed();

    void onNoticeChanged(String notice);

    void onPageChanged(int total, int current);

    void onPlayStart();

    void onPlayStop();

    void onPlayPause();

    void onDocAdded(TestQuestionModel model);

    void onDocCleared();

    void onDocRemoved(TestQuestionModel model);

    void onRoomLeave();

    void onLayoutChanged(int mode);

    void onVolumeChanged(int volume);

    void onReconnecting();

    void onMemberLeave(DownloadRecord downloadRecord);

    void onStateChanged(int state);

    void onSizeChanged(int width, int height, int r);

    void onRecordChanged(boolean flag);
}
