package com.zalravia.base.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalravia.base.play.view.gensee.YQVideoActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 1: a recorded lesson (yesterday's replay in the Live tab) opens in the player with its curriculum, chat and
 * notes; two chat messages are sent and listed; it plays, pauses, seeks and changes speed; its rate button says to wait
 * five minutes, then opens the rating; leaving it sends the watch log to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YQRecordedLessonTest extends YQBackendJobsSupport {
    @Test
    public void recordedLessonPlaysAndLogsTheWatch() {
        AppHost host = YQLoginJobsSupport.logIn();
        VideoJobsSupport.openYesterdaysReplay(host);
        host.waitFor(2);
        assertTrue(host.current() instanceof YQVideoActivity);
        String screen = host.describe();
        assertTrue(screen, screen.contains("[tv_tab_text] 聊天") && screen.contains("[tv_tab_text] 笔记"));
        android.graphics.Rect notes = new android.graphics.Rect();
        assertTrue("笔记 off screen", host.find("笔记").getGlobalVisibleRect(notes) && notes.width() == host.find("笔记").getWidth());
        assertEquals("00:00:30", VideoJobsSupport.text(host, "time_end"));
        // within five minutes of the start the rate button says when the rating opens
        host.tap("video_evaluation");
        host.waitFor(1);
        String early = host.describe();
        assertTrue(early, early.contains("toast: You can rate the class 5 minutes after it starts"));
        host.tap("guide_layout"); // the first-play guide over the video

        // playing: the clock moves; paused: it stands; played again: it moves on
        host.tap(VideoJobsSupport.control(host, "pause"));
        String paused = VideoJobsSupport.text(host, "time_now");
        host.waitFor(2);
        assertEquals(paused, VideoJobsSupport.text(host, VideoJobsSupport.control(host, "time_now")));
        host.tap(VideoJobsSupport.control(host, "pause"));
        host.waitFor(2);
        assertNotEquals(paused, VideoJobsSupport.text(host, VideoJobsSupport.control(host, "time_now")));

        // at 1.5x the recording moves on 1.5 s for each second that passes
        host.tap(VideoJobsSupport.control(host, "speed"));
        host.waitFor(1);
        host.tap("1.5x");
        assertEquals("1.5x", VideoJobsSupport.text(host, "speed"));
        // fullscreen turns the screen to landscape, where the player takes it all; Back first turns it upright again
        host.tap(VideoJobsSupport.control(host, "zoom_record"));
        String full = host.describe();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, host.current().getResources().getConfiguration().orientation);
        assertFalse(full, full.contains("[tv_tab_text] 聊天"));
        assertTrue(full, host.find("seek_bar").getWidth() > 0 && host.find("time_end").getRight() <= host.find("speed").getLeft());
        host.back();
        assertTrue(String.valueOf(host.current()), host.current() instanceof YQVideoActivity);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, host.current().getResources().getConfiguration().orientation);
        assertTrue(host.describe(), host.describe().contains("[tv_tab_text] 聊天"));
        SeekBar bar = (SeekBar) host.find("seek_bar");
        TextView now = (TextView) host.find("time_now"); // read while the controls hide again
        long from = android.os.SystemClock.uptimeMillis();
        int at = bar.getProgress();
        host.waitFor(6);
        int played = bar.getProgress() - at;
        long passed = android.os.SystemClock.uptimeMillis() - from;
        assertTrue(played + " ms played in " + passed + " ms", played >= passed * 1.25);
        // hidden, the controls come back with a tap on the video
        assertNull(host.find("time_now"));
        host.tap("cover_view");
        host.waitFor(1);
        assertTrue(host.describe(), host.describe().contains("[time_now]"));

        // seek: the progress bar dragged to 20 s
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(20000);
        drag.onStopTrackingTouch(bar);
        host.waitFor(1.2);
        assertTrue(now.getText().toString(), now.getText().toString().startsWith("00:00:2"));

        // the curriculum and notes pages
        host.tap("课表");
        host.waitFor(1);
        assertTrue(host.describe(), host.describe().contains("[tv_curriculum_title] 教育学基础回放") && host.describe().contains("[tv_curriculum_number] 1"));
        host.tap("笔记");
        host.waitFor(1);
        assertTrue(host.describe(), host.describe().contains("[nick_name] 教育的三要素：教育者、受教育者、教育影响"));

        // two chat messages sent from the chat box's dialog are listed
        host.tap("聊天");
        host.waitFor(1);
        host.tap("chat_edit_text");
        host.waitFor(1);
        for (String message : new String[] {"老师讲得好", "第二条消息"}) {
            host.type("dialog_edit_text", message);
            host.tap("dialog_btn_send");
            host.waitFor(1);
        }
        host.back();
        String chat = host.describe();
        assertTrue(chat, chat.contains("[content] Me：老师讲得好") && chat.contains("[content] Me：第二条消息"));

        // five minutes on (the last play's time moved back by them), the rate button opens the rating
        YQShareBaseVideoActivity player = (YQShareBaseVideoActivity) host.current();
        player.lastPlayTime -= 300;
        host.tap("video_evaluation");
        host.waitFor(1);
        String rating = host.describe();
        assertTrue(rating, rating.contains("window (dialog/popup):") && rating.contains("[btn_submit]"));
        host.back();
        player.lastPlayTime += 300;

        host.back();
        host.waitFor(2);
        String logs = backend.userRecord(YQLoginJobsSupport.PHONE, "lesson_watch_logs");
        assertNotNull(logs);
        assertTrue(logs, logs.contains("\"lesson_id\":3051"));
    }
}
