/*
 * Opens a free lesson that is on air and checks that the live screen reports a failed connection
 * and, once its dialog is confirmed, returns to home. It then builds one chat row by hand through
 * the chat list adapter and reads the text the row shows.
 */
package com.zalravia.base.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalravia.R;
import com.zalravia.base.play.adapter.YQVideoChatListAdapter;
import com.zalravia.base.play.view.gensee.YQVideoActivity;
import com.zalravia.extensible.video.model.DownloadRecord;
import com.zalravia.homeactivity.YQHomeActivity;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: a lesson on air opens the live screen, which shows that the room can't be joined and leaves. */
@RunWith(RobolectricTestRunner.class)
public class YQLiveLessonTest extends YQBackendJobsSupport {
    @Test
    public void liveRoomReportsThatItCannotConnect() {
        AppHost host = YQLoginJobsSupport.logIn();
        VideoJobsSupport.openFreeLessons(host, "教师招聘笔试");
        host.tap("班级管理直播课");
        host.waitFor(3);
        assertTrue(host.current() instanceof YQVideoActivity);
        String screen = host.describe();
        // The failure toast and the dialog's message must both be on screen at the same moment.
        assertTrue(screen, screen.contains("toast: 连接失败"));
        assertTrue(screen, screen.contains("[message] Network error. Please join again"));
        assertTrue(screen, screen.contains("[tv_tab_text] 聊天"));
        // button1 is the dialog's positive button; pressing it leaves the live screen.
        host.tap("button1");
        host.waitFor(1);
        assertTrue(host.current() instanceof YQHomeActivity);

        // A system line shorter than the rules link's offsets shows as it is.
        YQVideoChatListAdapter adapter = new YQVideoChatListAdapter(host.current());
        DownloadRecord line = new DownloadRecord();
        line.setPath("9999");
        line.setTitle("欢迎来到直播间");
        adapter.setItems(Collections.singletonList(line));
        // A null convertView makes the adapter inflate a new row; the FrameLayout only serves as
        // the parent for layout parameters.
        View row = adapter.getView(0, null, new FrameLayout(host.current()));
        assertEquals("欢迎来到直播间", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }
}
