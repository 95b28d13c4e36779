/*
 * Callback contract for room member events. It covers camera, speaking and position changes,
 * visible ranges, and online and offline member lists as DownloadRecord. It also covers message
 * pages, counters such as count and rank, and entry, kick, mute and role changes. None of the
 * methods has a default body, so an implementer must provide every one.
 */
package com.zalravia.chat.callback;

import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.extensible.video.model.PageItem;

import java.util.List;

public interface RoomMemberListener {
    void onCameraChanged(boolean isOpen);

    void onPositionChanged(int index, int maxNum, int currentIndex);

    void onRollCall();

    void onRangeChanged(int first, int last, int firstVisibleItem);

    void onMemberListReady();

    void onOnlineListChanged(List<DownloadRecord> model);

    void onSpeakChanged(boolean isSpeak);

    void onOfflineListChanged(List<DownloadRecord> model);

    void onTimeChanged(long time);

    void onStatusChanged(int status);

    void onCountChanged(int count);

    void onRankChanged(int rank);

    void onGroupChanged();

    void onProgressChanged(long dpi, boolean isFinish);

    void onMessagesReceived(List<PageItem> pageItem);

    void onNameChanged(String name);

    void onRoomEnter();

    void onMemberKicked();

    void onMemberMuted();

    void onRoleChanged(String code);
}
