/*
 * Callbacks delivering a text prompt, a PlaybackVideo object, or a prompt with time and duration.
 */
package com.zalravia.chat.callback;

import com.zalravia.base.video.PlaybackVideo;

public interface MessageListener {
    void onMessageText(String prompt);

    void onMessageObject(PlaybackVideo obj);

    void onMessageTimed(String prompt, long time, int duration);
}
