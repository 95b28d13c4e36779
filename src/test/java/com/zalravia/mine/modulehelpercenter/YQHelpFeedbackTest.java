package com.zalravia.mine.modulehelpercenter;

import static com.zalravia.homeactivity.YQMineJobsSupport.on;
import static com.zalravia.homeactivity.YQMineJobsSupport.open;
import static com.zalravia.homeactivity.YQMineJobsSupport.shows;
import static com.zalravia.homeactivity.YQMineJobsSupport.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.helpdesk.easeui.util.ListenerManagerEase;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalravia.R;

import com.zalravia.homeactivity.YQMineJobsSupport;
import com.zalravia.host.AppHost;
import com.zalravia.login.YQBackendJobsSupport;
import com.zalravia.login.YQLoginJobsSupport;
import com.zalravia.map.guidancequestion.YQGuidanceQuestionActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Help and feedback job: a help answer is read, a feedback with a tag can't be sent empty, is sent with its text and
 * then listed in the records and on its page; the picture cell opens the picture selector. A feedback sent by the
 * app's log upload carries the log; a question screen left unsent stays unsent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture grid lays out its cells, as the launcher shows them
public class YQHelpFeedbackTest extends YQBackendJobsSupport {
    @Test
    public void readHelpThenSendFeedback() {
        AppHost host = YQMineJobsSupport.openMine();
        tap(host, "layout_help_center");
        tap(host, "如何修改昵称？");
        on(host, YQUserQuestionDetailsActivity.class);
        shows(host, "[question_answer] 在“我的”页点“我的资料”");
        host.back();

        tap(host, "roast");
        tap(host, "功能建议");
        on(host, YQRoastDetailsActivity.class);
        tap(host, "课程");
        assertFalse(host.current().findViewById(R.id.feed_commit).isEnabled()); // an empty feedback can't be sent
        host.type("feed_edit", "希望增加夜间模式");
        tap(host, "fiv");
        tap(host, "agree");
        on(host, PictureSelectorActivity.class);
        tap(host, "picture_right");
        tap(host, "feed_commit");
        host.waitFor(1);
        on(host, YQUserFeedSuccessActivity.class);

        tap(host, "back");
        on(host, YQUserHelperCenterActivity.class);
        tap(host, "record");
        on(host, YQUserFeedRecordListActivity.class);
        shows(host, "[name] 希望增加夜间模式");
        tap(host, "希望增加夜间模式"); // its page on the site lists what the user sent
        host.waitFor(2);
        shows(host, "qbweb/feedback/index-new.php", "功能建议 课程: 希望增加夜间模式");

        host.back();
        host.waitFor(1);
        host.back();
        host.waitFor(1);
        on(host, YQUserHelperCenterActivity.class);
        tap(host, "roast");
        tap(host, "功能建议");
        tap(host, "题库");
        host.type("feed_edit", "做题时闪退了");
        // with no picture chosen, the app's uploaded log is what sends the feedback
        ListenerManagerEase.getInstance().sendBroadCast("log_upload_success", new JSONArray().put("logStore/10001android1.log"));
        host.waitFor(1);
        on(host, YQUserFeedSuccessActivity.class);
        String sent = backend.userRecord(YQLoginJobsSupport.PHONE, "mine");
        assertTrue(sent, sent.contains("\"feedback\":\"做题时闪退了\",\"type\":\"功能建议\",\"tag\":\"题库\",\"attachments\":[\"logStore/10001android1.log\"]"));

        // a question asked with a picture and then left unsent stays unsent when another page's picture is uploaded
        YQGuidanceQuestionActivity ask = open(host, ARouter.getInstance().build("/explain/guidance_question_edit"), YQGuidanceQuestionActivity.class);
        host.type("et_content", "这道题怎么做");
        LocalMedia picture = LocalMedia.parseLocalMedia("/sdcard/DCIM/1.jpg", 0, 0);
        picture.setCompressPath("/sdcard/DCIM/1.jpg");
        ask.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picture)))); // as the picture selector answers
        host.back();
        host.waitFor(1);
        ListenerManagerEase.getInstance().sendBroadCast("picture_upload_success", new JSONArray().put("roast/2.jpg"));
        host.waitFor(1);
        assertFalse(backend.userRecord(YQLoginJobsSupport.PHONE, "mine").contains("这道题怎么做"));
    }
}
